/*
 * Pairs a photo's bitmap with its file path.
 */
package cn.zaldarix.app.bean;

import android.graphics.Bitmap;

/**
 * 车损/评价照片
 */
public class CarDamageBean {
    public Bitmap picBitmap;
    public String picPath;
}
