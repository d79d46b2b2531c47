/*
 * Feeds every touch to a GestureDetector before the pager's own dispatch, so a single tap calls
 * the registered listener while the full event stream still reaches ViewPager for swiping.
 */
package com.DalroVo.YoYo.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a tap on its page; a swipe still turns the page and is not reported.
 */
public class ClickableViewPager extends ViewPager {

    public interface OnClickListener {
        void onViewPagerClick(ViewPager viewPager);
    }

    private OnClickListener onClickListener;
    private final GestureDetector tapDetector;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (onClickListener != null) {
                    onClickListener.onViewPagerClick(ClickableViewPager.this);
                }
                return true;
            }
        });
    }

    public void setOnViewPagerClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is discarded, so taps are only observed here and every event still
        // goes through ViewPager's dispatch and swipe handling.
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
