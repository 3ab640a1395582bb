/*
 * Draws one string at the centre of the drawable's bounds with an anti-aliased, centre-aligned
 * Paint. It reports the given view size as its intrinsic size, so a host view gives it that size.
 * Alpha and colour filter are passed to the paint and trigger a redraw.
 */
package com.c2.mobile.runtime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A text drawn as an image, centred in a view of the given size (a title-bar button with a word).
 */
public class FontDrawable extends Drawable {
    private final String string;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int viewWidth;
    private final int viewHeight;

    /**
     * @param textSize text size in px; null takes 14sp
     */
    public FontDrawable(Context context, String string, Float textSize, int textColor, int viewWidth, int viewHeight) {
        this.string = string;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        // A given size is used as px without scaling. The 14sp default is converted with the
        // display's font scale.
        paint.setTextSize(textSize != null ? textSize
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's middle. Subtracting it puts that middle on the centre. Example:
        // ascent -30, descent 8, centre 50 gives 50 - (-22)/2 = 61.
        float baseline = bounds.exactCenterY() - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(string, bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return viewWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return viewHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyphs are painted; the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
