// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.components), which no registry
// here serves: the chart's description label. Callers only switch it off, and this chart gives it
// no text, so it draws nothing.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
