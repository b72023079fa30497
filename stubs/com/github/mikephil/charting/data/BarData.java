/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Only the members this app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

/** The data of a bar chart. */
public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
