/*
 * An ImageView that draws its content inside a circle. Each onDraw rebuilds a circular path
 * centered in the view, clips the canvas to it, and lets the normal image drawing run inside that
 * clip.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形显示的 ImageView（头像）
 */
public class CircleImageViewPower extends AppCompatImageView {

    /**
     * Reused on every draw instead of allocating a new path each frame.
     */
    private final Path clipPath = new Path();

    public CircleImageViewPower(Context context) {
        this(context, null);
    }

    public CircleImageViewPower(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_CROP fills the whole view, so the inscribed circle is always covered by the
        // image.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 200×100 view gets radius 50, centered at (100,
        // 50).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after the image.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
