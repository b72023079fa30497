/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Only the members this app calls, written from its callers; it draws its entries plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.List;

/** Joins the entries with a line, with a circle on each and, if asked, the area below filled. */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    protected void drawDataSet(Canvas canvas, DataSet<? extends Entry> set) {
        LineDataSet line = (LineDataSet) set;
        List<Entry> entries = line.getEntries();
        if (entries.isEmpty()) return;
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY()));
            else path.lineTo(px(e.getX()), py(e.getY()));
        }
        if (line.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(entries.get(entries.size() - 1).getX()), py(yMin));
            fill.lineTo(px(entries.get(0).getX()), py(yMin));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getFillColor());
            // The fill is painted fully opaque here, whereas MPAndroidChart applies the set's fill
            // alpha, 85 of 255 by default.
            canvas.drawPath(fill, paint);
        }
        float density = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.getLineWidth() * density);
        paint.setColor(line.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(line.getCircleColor());
        for (Entry e : entries) {
            // Circles are solid here, while MPAndroidChart by default draws a hole in each.
            canvas.drawCircle(px(e.getX()), py(e.getY()), line.getCircleRadius() * density, paint);
            drawValue(canvas, set, e, px(e.getX()), py(e.getY()) - line.getCircleRadius() * density);
        }
    }
}
