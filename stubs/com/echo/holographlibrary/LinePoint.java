// Stand-in written for this project for com.echo.holographlibrary.LinePoint (HoloGraphLibrary):
// one x/y point of a Line.
package com.echo.holographlibrary;

public class LinePoint {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
