/*
 * Draws one dot per page of the attached ViewPager and fills the current page's dot in a different
 * color. setViewPager takes over the pager's single page-change listener and forwards every
 * callback to the listener passed in, so that listener must not be null. Selecting a page redraws
 * the dots, and setCurrentItem moves the pager and redraws.
 */
package com.melsarix.sms.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current one filled. It takes the pager's page-change slot
 * and hands the changes on.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager, ViewPager.OnPageChangeListener listener) {
        this.pager = pager;
        this.listener = listener;
        pager.setOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        pager.setCurrentItem(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pager the count is 0 and nothing is drawn.
        int count = pager == null ? 0 : pager.getAdapter().getCount();
        // The radius is a fifth of the height, and dot centers are four radii apart. Example:
        // height 20 gives radius 4 and step 16; three dots in a width of 100 start at (100 - 32) /
        // 2 = 34, so the centers are 34, 50 and 66.
        float radius = getHeight() / 5f;
        float step = radius * 4;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == pager.getCurrentItem() ? 0xFF1976D2 : 0xFFBDBDBD);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        invalidate();
        listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        listener.onPageScrollStateChanged(state);
    }
}
