// Stand-in for MPAndroidChart's ChartData: the series a chart shows.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<D extends IDataSet<? extends Entry>> {
    protected final List<D> dataSets;
    private int valueTextColor;
    private float valueTextSize;

    protected ChartData(List<D> dataSets) {
        this.dataSets = new ArrayList<>(dataSets);
    }

    public List<D> getDataSets() {
        return dataSets;
    }

    public void addDataSet(D dataSet) {
        dataSets.add(dataSet);
    }

    /**
     * These two setters only store the value, unlike MPAndroidChart, which passes it on to every
     * data set.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (D set : dataSets)
            for (Entry e : set.getEntries())
                min = Math.min(min, e.getX());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (D set : dataSets)
            for (Entry e : set.getEntries())
                max = Math.max(max, e.getX());
        return max;
    }
}
