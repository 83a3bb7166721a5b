// Stand-in for the Baidu Map SDK's Stroke: an outline width and colour.
package com.baidu.mapapi.map;

public class Stroke {
    private final int strokeWidth;
    private final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
