/*
 * Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout), which no registry
 * serves: a frame that shows its content when expanded and hides it when collapsed, without the
 * animation. It starts collapsed.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes go only to FrameLayout, so el_expanded is ignored and the layout always
        // starts collapsed, unlike the library, which starts expanded when that attribute is true.
        setVisibility(View.GONE);
    }

    public boolean isExpanded() {
        return getVisibility() == View.VISIBLE;
    }

    public void expand() {
        setVisibility(View.VISIBLE);
    }

    public void collapse() {
        setVisibility(View.GONE);
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }
}
