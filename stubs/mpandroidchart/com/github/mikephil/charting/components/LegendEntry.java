// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.components), which no registry
// here serves: one item of a custom legend (label, form shape, size and colour).
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {

    public String label;
    public Legend.LegendForm form;
    /** Form size in dp; NaN takes the legend's default. */
    public float formSize;
    /** Line-form width in dp; NaN takes the legend's default. */
    public float formLineWidth;
    public DashPathEffect formLineDashEffect;
    public int formColor;

    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formSize = formSize;
        this.formLineWidth = formLineWidth;
        this.formLineDashEffect = formLineDashEffect;
        this.formColor = formColor;
    }
}
