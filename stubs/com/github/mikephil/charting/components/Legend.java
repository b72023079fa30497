/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 */
package com.github.mikephil.charting.components;

/** The chart's legend: the label of each data set beside its colour. */
public class Legend extends ComponentBase {
}
