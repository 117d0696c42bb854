/*
 * A ViewPager that reports any nested ViewPager as scrollable, so drags that start over an inner
 * pager are left to it.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import android.support.v4.view.ViewPager;

public class ParentViewPager extends ViewPager {

    public ParentViewPager(Context context) {
        super(context);
    }

    public ParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // let nested view pagers handle their own horizontal scrolling
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // The v != this test is needed because the pager first checks itself. True is returned for
        // any direction, even at an inner pager's last page.
        if (v != this && v instanceof ViewPager) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }



}
