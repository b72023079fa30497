/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Only the members this app calls, written from its callers.
 */
package com.github.mikephil.charting.data;

/** One bar: its index on the x axis and its height. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
