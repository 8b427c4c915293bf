// Stand-in for MPAndroidChart 3.0 (com.github.mikephil.charting.data), which no registry here
// serves: one point of a chart, x and y.
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
