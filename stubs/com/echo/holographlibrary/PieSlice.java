// Stand-in written for this project for com.echo.holographlibrary.PieSlice (HoloGraphLibrary):
// one slice of a PieGraph, a colour and a value.
package com.echo.holographlibrary;

import android.graphics.Color;

public class PieSlice {

    private int color = Color.BLACK;
    private float value;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
