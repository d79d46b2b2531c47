/*
 * Stand-in for the StepView module (com.example.stepviewlib), which is not in this tree and no
 * registry serves: a row of step labels in which the steps reached so far are marked, without
 * the animation.
 */
package com.example.stepviewlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class StepView extends LinearLayout {
    private static final int REACHED = Color.rgb(0x38, 0x8E, 0x3C);
    private static final int AHEAD = Color.rgb(0x9E, 0x9E, 0x9E);
    private int currentStep = -1;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setSteps(List<String> steps) {
        removeAllViews();
        for (String step : steps) {
            TextView label = new TextView(getContext());
            label.setText(step);
            label.setGravity(Gravity.CENTER);
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        go(currentStep, false);
    }

    /**
     * Marks the steps up to and including the given one as reached.
     */
    public void go(int step, boolean animate) {
        currentStep = step;
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setTextColor(i <= step ? REACHED : AHEAD);
            label.setTypeface(null, i <= step ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
