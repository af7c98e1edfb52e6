/*
 * Draws, in this order, a filled centre circle, a full outline ring and, unless indeterminate, a
 * progress arc over that ring. Every setter stores its value and calls invalidateSelf, so the host
 * view redraws. The Builder gathers the four constructor values, and any value left unset stays 0.
 */
package com.lanriza.saveit.ui.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled centre circle inside a ring: the ring's outline is drawn whole and the progress arc
 * runs clockwise from the top over it. While indeterminate no arc is drawn.
 */
public class CircularProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private final int ringWidth;
    private final int outlineColor;
    private int ringColor;
    private int centerColor;
    private float progress;
    /**
     * Multiplies the centre circle's radius; 1 reaches the inner edge of the ring and 0 hides the
     * circle.
     */
    private float circleScale = 1;
    private boolean indeterminate;
    /**
     * The drawable-wide alpha, applied on top of each colour's own alpha in setPaintColor.
     */
    private int alpha = 255;

    CircularProgressDrawable(int ringWidth, int outlineColor, int ringColor, int centerColor) {
        this.ringWidth = ringWidth;
        this.outlineColor = outlineColor;
        this.ringColor = ringColor;
        this.centerColor = centerColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Uses the shorter side, so the ring stays round inside non-square bounds.
        float size = Math.min(bounds.width(), bounds.height());
        // The stroke is centred on this radius: with bounds 100×80 and ringWidth 10, radius = 35
        // and the ring spans 30 to 40 px, which fits inside the 80 px side.
        float radius = (size - ringWidth) / 2;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();

        paint.setStyle(Paint.Style.FILL);
        setPaintColor(centerColor);
        // In that example the centre circle's radius is (35 − 5)·circleScale, so at scale 1 it
        // reaches the ring's inner edge at 30 px.
        canvas.drawCircle(cx, cy, (radius - ringWidth / 2f) * circleScale, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        setPaintColor(outlineColor);
        canvas.drawCircle(cx, cy, radius, paint);

        if (!indeterminate) {
            setPaintColor(ringColor);
            arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starts at −90°, the top, and sweeps clockwise 360·progress degrees: progress 0.25
            // ends at three o'clock. Progress is used unclamped.
            canvas.drawArc(arcBounds, -90, 360 * progress, false, paint);
        }
    }

    private void setPaintColor(int color) {
        paint.setColor(color);
        // Scales the colour's alpha by the drawable's: a colour alpha of 128 with setAlpha(128)
        // gives 128·128/255 = 64.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    /**
     * @param progress from 0 (empty ring) to 1 (full ring)
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        invalidateSelf();
    }

    /**
     * Size of the centre circle, 1 filling the inside of the ring.
     */
    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
        invalidateSelf();
    }

    public int getCenterColor() {
        return centerColor;
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
        invalidateSelf();
    }

    public void setRingColor(int ringColor) {
        this.ringColor = ringColor;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reports translucent because the colours and setAlpha can both make pixels partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private int ringWidth;
        private int outlineColor;
        private int ringColor;
        private int centerColor;

        public Builder setRingWidth(int ringWidth) {
            this.ringWidth = ringWidth;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public Builder setRingColor(int ringColor) {
            this.ringColor = ringColor;
            return this;
        }

        public Builder setCenterColor(int centerColor) {
            this.centerColor = centerColor;
            return this;
        }

        /**
         * Fields never set pass 0, which gives a zero-width ring or a zero colour.
         */
        public CircularProgressDrawable create() {
            return new CircularProgressDrawable(ringWidth, outlineColor, ringColor, centerColor);
        }
    }
}
