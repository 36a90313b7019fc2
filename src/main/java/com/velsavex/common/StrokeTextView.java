/*
 * Paints its text twice on every draw. The first pass strokes the glyphs in black, 2 dp wide; the
 * second fills them on top in the view's own colour, so the text looks outlined. Colours are
 * switched through setTextColor during onDraw, and the isDrawing flag keeps those switches from
 * asking for another redraw.
 */
package com.velsavex.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velsavex.floatView.FloatUtils;

/**
 * TextView whose text is drawn outlined: a stroke pass in the outline colour, then the fill.
 */
public class StrokeTextView extends TextView {
    private static final int STROKE_COLOR = Color.BLACK;
    /**
     * True only inside onDraw; invalidate reads it to ignore the requests caused by setTextColor.
     */
    private boolean isDrawing = false;

    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void invalidate() {
        // The colour swaps in onDraw must not schedule another draw.
        if (!isDrawing) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        isDrawing = true;
        // Saved before the outline pass so the fill pass can restore the colour the caller chose.
        int textColor = getCurrentTextColor();
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(FloatUtils.dip2px(getContext(), 2));
        setTextColor(STROKE_COLOR);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Restoring the colour also keeps getCurrentTextColor correct for the next frame.
        setTextColor(textColor);
        super.onDraw(canvas);
        isDrawing = false;
    }
}
