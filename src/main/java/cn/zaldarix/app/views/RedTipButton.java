/*
 * A RadioButton that can draw a filled dot near its top-right corner, or beside its top compound
 * drawable when there is one. The dot's colour, radius and offsets start from density-scaled
 * defaults and can be overridden by RedTipButton attributes. setmRedTipOn turns the dot on or off
 * and redraws the button.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import cn.zaldarix.app.res.ViewStyleables;
import cn.zaldarix.handsomedog.R;

public class RedTipButton extends RadioButton {
    public RedTipButton(Context context) {
        // Every constructor passes through the three-argument one, so initAttributes always runs.
        this(context, null);
    }

    private Paint paint;
    private boolean tipVisible = false;
    /**
     * The radius and offsets are whole pixels, set in initAttributes.
     */
    int dotColor;
    int dotRadius, offsetTop, offsetRight;
    private Context context;

    public RedTipButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedTipButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttributes(attrs, defStyle);
    }

    private void initAttributes(AttributeSet attrs, int defStyle) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float scale = dm.density;
        // The defaults scale with density; for example, density 3 gives radius 9 (9.6 truncated)
        // and offsets of 6.
        dotRadius = (int) (3.2 * scale);
        offsetTop = (int) (2 * scale);
        offsetRight = (int) (2 * scale);
        dotColor = context.getResources().getColor(R.color.orange);
        TypedArray array = null;
        try {
            array = context.obtainStyledAttributes(attrs, ViewStyleables.RedTipButton, defStyle, 0);
            if (array != null) {
                // hasValue means only attributes that are actually set override the defaults;
                // getDimension returns pixels, which are then truncated.
                if (array.hasValue(0)) {
                    dotColor = array.getColor(0, context.getResources().getColor(R.color.orange));
                }
                if (array.hasValue(3)) {
                    dotRadius = (int) array.getDimension(3, 3.2f);
                }
                if (array.hasValue(2)) {
                    offsetTop = (int) array.getDimension(2, 2f);
                }

                if (array.hasValue(1)) {
                    offsetRight = (int) array.getDimension(1, 2f);
                }
            }
        } finally {
            // The array is recycled in finally, so it is released even if a read throws.
            if (null != array) {
                array.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tipVisible) {
            // By default the dot's centre sits one radius plus the offset in from the right and
            // top edges.
            float centerX = getWidth() - offsetRight - dotRadius;
            float centerY = offsetTop + dotRadius;

            Drawable topDrawable = getCompoundDrawables()[1];
            if (topDrawable != null) {
                int drawableWidth = topDrawable.getIntrinsicWidth();
                if (drawableWidth > 0) {
                    // With a top drawable of known width, the dot's left edge touches the
                    // drawable's right edge. For example, width 200 and drawable width 48 give a
                    // centre of 100 + 24 + 9 = 133.
                    centerX = getWidth() / 2 + drawableWidth / 2 + dotRadius;
                }
            }

            // The button's own paint is used after super.onDraw, so the text has already been
            // drawn when its colour and style are changed.
            paint = getPaint();
            paint.setColor(dotColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY,
                    dotRadius, paint);
        }
    }

    /**
     * 设置提示小圆点是否显示
     */
    public void setmRedTipOn(boolean on) {
        // invalidate makes onDraw run again, so the change shows on the next frame.
        tipVisible = on;
        invalidate();
    }
}
