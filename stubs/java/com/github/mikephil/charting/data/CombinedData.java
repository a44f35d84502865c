// Stand-in for MPAndroidChart's CombinedData: bar and line data shown in one chart; its data sets
// are those of both.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private BarData barData;
    private LineData lineData;

    public CombinedData() {
        super(Collections.emptyList());
    }

    public void setData(BarData data) {
        barData = data;
        collect();
    }

    public void setData(LineData data) {
        lineData = data;
        collect();
    }

    private void collect() {
        dataSets.clear();
        for (ChartData<?> data : getAllData())
            dataSets.addAll(data.getDataSets());
    }

    public List<ChartData<?>> getAllData() {
        List<ChartData<?>> all = new ArrayList<>();
        if (barData != null)
            all.add(barData);
        if (lineData != null)
            all.add(lineData);
        return all;
    }
}
