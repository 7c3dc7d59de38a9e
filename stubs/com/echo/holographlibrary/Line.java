// Stand-in written for this project for com.echo.holographlibrary.Line (HoloGraphLibrary):
// a series of LinePoints drawn by LineGraph in one colour, optionally with point dots.
package com.echo.holographlibrary;

import android.graphics.Color;

import java.util.ArrayList;

public class Line {

    private final ArrayList<LinePoint> points = new ArrayList<>();
    private int color = Color.BLACK;
    private boolean showingPoints = true;

    public void addPoint(LinePoint point) {
        points.add(point);
    }

    public ArrayList<LinePoint> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isShowingPoints() {
        return showingPoints;
    }

    public void setShowingPoints(boolean showingPoints) {
        this.showingPoints = showingPoints;
    }
}
