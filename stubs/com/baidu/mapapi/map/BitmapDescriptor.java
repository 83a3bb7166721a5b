// Stand-in for the Baidu Map SDK's BitmapDescriptor: a marker image (a bitmap, or a drawable resource id).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;
    private android.view.View view;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    BitmapDescriptor(Bitmap bitmap, android.view.View view) {
        this(bitmap, 0);
        this.view = view;
    }

    /** For tests: the view this image was drawn from (fromView), or null. */
    public android.view.View getView() {
        return view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
