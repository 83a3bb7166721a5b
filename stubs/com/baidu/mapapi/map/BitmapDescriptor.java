// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image (a bitmap drawn from a View, or a
// drawable resource).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private Bitmap bitmap;
    private final android.view.View view;

    BitmapDescriptor(Bitmap bitmap, android.view.View view) {
        this.bitmap = bitmap;
        this.view = view;
    }

    /** For tests: the view this image was drawn from (fromView), or null. */
    public android.view.View getView() {
        return view;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
