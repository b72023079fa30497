/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Only the members this app calls, written from its callers; it draws its entries plainly.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * A chart with an x axis below or above, a left and a right y axis, a legend and a description.
 * Subclasses draw the entries of each data set inside the plot area that this class lays out.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    /**
     * The description is never drawn here, unlike MPAndroidChart, which draws its text at the
     * bottom right while it is enabled.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is never drawn and its range is ignored, while MPAndroidChart draws it by
     * default.
     */
    private final YAxis axisRight = new YAxis();
    private T data;
    /**
     * These touch flags are only stored: nothing here handles touch, so unlike MPAndroidChart the
     * chart never drags, scales or zooms.
     */
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float left, top, right, bottom;
    protected float xMin, xMax, yMin, yMax;

    public Chart(Context context) { this(context, null); }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
    }

    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public T getData() { return data; }
    public void setData(T data) { this.data = data; invalidate(); }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public boolean isScaleEnabled() { return scaleEnabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }

    /** Removes the data; the chart then shows its empty text. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Maps an x value into the plot area. */
    protected float px(float x) {
        return xMax == xMin ? (left + right) / 2 : left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    /** Maps a y value into the plot area. */
    protected float py(float y) {
        return yMax == yMin ? bottom : bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = textPaint.getTextSize();
        if (data == null || data.getDataSets().isEmpty()) {
            canvas.drawText("No chart data available.", text, getHeight() / 2f, textPaint);
            return;
        }
        left = text * 3;
        right = getWidth() - text;
        top = text * 2;
        bottom = getHeight() - text * (legend.isEnabled() ? 4 : 2);
        xMin = Float.isNaN(xAxis.getAxisMinimum()) ? data.getXMin() - 0.5f : xAxis.getAxisMinimum();
        xMax = Float.isNaN(xAxis.getAxisMaximum()) ? data.getXMax() + 0.5f : xAxis.getAxisMaximum();
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? Math.min(0f, data.getYMin()) : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? data.getYMax() : axisLeft.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        if (axisLeft.isEnabled()) {
            // This always draws five left labels, ignoring the label count, and rounds each to a
            // whole number before formatting, unlike MPAndroidChart.
            for (int i = 0; i <= 4; i++) {
                float y = yMin + (yMax - yMin) * i / 4;
                if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(left, py(y), right, py(y), paint);
                canvas.drawText(axisLeft.getFormattedLabel(Math.round(y)), 0, py(y), textPaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            float step = Math.max(1f, xAxis.getGranularity());
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + text * 1.2f : top - text * 0.4f;
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                String label = xAxis.getFormattedLabel(x);
                canvas.drawText(label, px(x) - textPaint.measureText(label) / 2, labelY, textPaint);
            }
        }
        for (DataSet<? extends Entry> set : data.getDataSets()) drawDataSet(canvas, set);
        if (legend.isEnabled()) {
            float x = left;
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x, getHeight() - text * 1.8f, x + text, getHeight() - text * 0.8f, paint);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x + text * 1.4f, getHeight() - text, textPaint);
                x += text * 3 + textPaint.measureText(label);
            }
        }
    }

    /** Draws one data set inside the plot area. */
    protected abstract void drawDataSet(Canvas canvas, DataSet<? extends Entry> set);

    /** Writes an entry's value above its point, when the set asks for it. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        String value = set.formatValue(e.getY());
        // Values use the chart's text size, not the set's value text size that MPAndroidChart
        // applies.
        canvas.drawText(value, x - textPaint.measureText(value) / 2, y - textPaint.getTextSize() * 0.3f, textPaint);
    }
}
