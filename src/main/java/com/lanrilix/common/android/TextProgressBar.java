/*
 * Draws the bar as usual, then draws text over it with a public Paint set to centre alignment.
 * Each setter changes the text or the paint and calls invalidate, so the next onDraw shows the
 * change.
 */
package com.lanrilix.common.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress bar that draws a line of text centred over the bar.
 */
public class TextProgressBar extends ProgressBar {
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String text = "";

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so this centres the glyph box. At height 40 with ascent -12 and
        // descent 4, y = 20 + 4 = 24, which puts the text between 12 and 28.
        float y = getHeight() / 2.0F - (textPaint.descent() + textPaint.ascent()) / 2.0F;
        canvas.drawText(text, getWidth() / 2.0F, y, textPaint);
    }
}
