/*
 * Draws a centred row of dots, one per adapter page of the attached ViewPager. setViewPager must
 * run first; until then the page count is 0, so the view measures to its padding and draws
 * nothing. Selection events update currentPage and redraw. Scroll, select and state events are all
 * passed on to the optional second listener.
 */
package com.lanriza.saveit.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot opaque. It listens to the pager itself
 * and hands every page change on to the listener set with setOnPageChangeListener.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private int currentPage;

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp: at density 2 the radius becomes 8 px and the gap between dots 16 px.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Seeds the highlight from the pager's page, because onPageSelected fires only on later
        // changes.
        currentPage = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(this);
        // The measured width depends on the page count, so a new pager needs a new layout pass and
        // not only a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    private int getPageCount() {
        // Returns 0 without a pager or adapter, which makes both onMeasure and onDraw produce an
        // empty row.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 3 pages, radius 8 and spacing 16, the width is 3·16 + 2·16 = 80 px plus padding;
        // Math.max keeps 0 pages at 0 rather than −16.
        int width = (int) (count * 2 * radius + Math.max(count - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most parent size override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float rowWidth = count * 2 * radius + Math.max(count - 1, 0) * spacing;
        // Starts at the first dot's centre, so the row is centred even when the view is wider than
        // the dots.
        float x = (getWidth() - rowWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // Other pages get white at alpha 0x80, about half opacity.
            paint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
