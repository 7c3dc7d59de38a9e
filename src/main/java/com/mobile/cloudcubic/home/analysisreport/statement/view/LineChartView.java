/*
 * Composite line chart that inflates a layout holding a left and a right chart view and feeds both
 * the same data. Each add passes one point to both halves and asks each to re-layout. clearData
 * empties both, and setTitle is passed only to the right half. The child views are looked up in
 * onFinishInflate, so none of these methods may run before inflation finishes.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mobile.cloudcubic.R;

/**
 * Description:报表联动折线图
 */
public class LineChartView extends LinearLayout {

    private LineChartLeftView lineChartLeftView;
    private LineChartRightView lineChartRightView;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.line_chart_view, this);
        lineChartLeftView = findViewById(R.id.line_chart_left);
        lineChartRightView = findViewById(R.id.line_chart_right);
    }

    public void add(String name, String yValue, String xValue) {
        lineChartLeftView.add(name, yValue, xValue);
        lineChartRightView.add(name, yValue, xValue);
        // The re-layout is requested straight after the point is added, so the new point is
        // measured and placed without the caller doing anything more.
        lineChartLeftView.requestLayout();
        lineChartRightView.requestLayout();
    }

    public void clearData() {
        lineChartLeftView.clearData();
        lineChartRightView.clearData();
    }

    public void setTitle(String leftText, String rightText) {
        lineChartRightView.setTitle(leftText, rightText);
    }

}
