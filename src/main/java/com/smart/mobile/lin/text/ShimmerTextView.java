/*
 * Paints the text through a LinearGradient shader. refresh builds the gradient from the current
 * text width and colours, and setSweep moves it with a translation matrix.
 */
package com.smart.mobile.lin.text;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text shimmers: a band of the highlight colour sweeps across it.
 */
public class ShimmerTextView extends TextView {
    private final Matrix matrix = new Matrix();
    private LinearGradient gradient;
    private float bandWidth;

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restarts the sweep for the current text and colours.
     */
    public void refresh() {
        // A third of the text's width, and at least 1 px: text 300 px wide gives a 100 px band.
        bandWidth = Math.max(1F, getPaint().measureText(getText().toString()) / 3F);
        int color = getCurrentTextColor();
        // Clamp mode paints the plain text colour outside the band. Before translation, the band
        // runs from minus the band width to 0.
        gradient = new LinearGradient(-bandWidth, 0F, 0F, 0F, new int[]{color, getHighlightColor(), color}, null, Shader.TileMode.CLAMP);
        getPaint().setShader(gradient);
        setSweep(0F);
    }

    /**
     * Moves the band: 0 is left of the view, 1 past its right edge.
     */
    public void setSweep(float fraction) {
        if (gradient != null) {
            // Shifts by the view width plus the band width. With width 600, band 100 and fraction
            // 0.5, the band moves to 250..350. Until refresh has run, gradient is null and nothing
            // happens.
            matrix.setTranslate(fraction * (getWidth() + bandWidth), 0F);
            gradient.setLocalMatrix(matrix);
            invalidate();
        }
    }
}
