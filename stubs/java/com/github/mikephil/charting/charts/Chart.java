// Stand-in for MPAndroidChart's Chart: a plain view keeping its data, axes, description, legend,
// marker and selection listener; draws only its background. A tap selects the entry nearest to
// the tapped x position: the marker is refreshed and the listener told.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private T data;
    private MarkerView marker;
    private OnChartValueSelectedListener selectionListener;
    private boolean drawGridBackground, drawBorders, touchEnabled = true, dragEnabled = true,
            scaleEnabled = true, pinchZoom;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the data; the library's setData also recalculates the chart's ranges and
     * offsets.
     */
    public void setData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /**
     * A lone ACTION_UP counts as a tap here, and x maps linearly over the full width; the library
     * detects taps with a gesture detector and highlights in the chart's value space.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || getWidth() == 0)
            return false;
        if (event.getAction() == MotionEvent.ACTION_UP)
            selectAt(data.getXMin() + event.getX() / getWidth() * (data.getXMax() - data.getXMin()));
        return true;
    }

    private void selectAt(float x) {
        Entry nearest = null;
        int setIndex = -1;
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++)
            for (Entry e : sets.get(i).getEntries())
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                    setIndex = i;
                }
        if (nearest == null) {
            if (selectionListener != null)
                selectionListener.onNothingSelected();
            return;
        }
        Highlight highlight = new Highlight(nearest.getX(), nearest.getY(), setIndex);
        // The marker is refreshed at selection time; the library refreshes it while drawing.
        if (marker != null)
            marker.refreshContent(nearest, highlight);
        if (selectionListener != null)
            selectionListener.onValueSelected(nearest, highlight);
    }
}
