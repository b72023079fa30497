/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Only the members this app calls, written from its callers; it draws its entries plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/** Draws each entry as a bar from the bottom of the plot area up to its value. */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> set) {
        // Bars are 0.7 of an x unit wide here; MPAndroidChart's BarData defaults to 0.85.
        float halfWidth = (px(1f) - px(0f)) * 0.35f;
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : set.getEntries()) {
            paint.setColor(set.getColor());
            float x = px(e.getX());
            canvas.drawRect(x - halfWidth, py(e.getY()), x + halfWidth, py(yMin), paint);
            drawValue(canvas, set, e, x, py(e.getY()));
        }
    }
}
