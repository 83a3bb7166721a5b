/*
 * Draws a circular score gauge: a ring of 90 short arcs, lit with a three-stop color gradient up
 * to the current progress and drawn in the inactive color beyond it, with a title, the score and a
 * description text in the middle. setValue picks the description from the score band and starts a
 * two-second linear animation of the score toward the target. Each frame maps the score from the
 * 350–950 range to 0–100 progress and redraws. Sizes, offsets and stroke width come from styled
 * attributes, and the view measures to 250dp unless its parent caps it lower.
 */
package cn.zaldarix.app.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.zaldarix.app.res.ViewStyleables;
import cn.zaldarix.handsomedog.R;

public class ZhiMaView extends View {

    /**
     * Score range that maps to progress 0–100. For example, a score of 650 gives (650-350)*100/600
     * = 50.
     */
    private static final float INIT_VALUE = 350;
    private static final float MAX_VALUE = 950;
    private int width, height;
    private Paint arcPaint, textPaint;
    private RectF arcBounds;
    private String description = "";

    /**
     * 90 segments, each 4° after the previous one, make up the full 360° ring.
     */
    private int segmentCount = 90;
    //总进度
    private float progress = 0;
    // 需要显示的分数
    private int score = 350;

    private int targetScore = 950;


    private int defaultSize;

    private int centerX;//中心点
    private Context context;

    //标题字体大小
    private float titleTextSize;
    //分数字体大小
    private float scoreTextSize;
    //底部信用提示偏移
    private float descriptionOffset;
    //上部标题偏移
    private float titleOffset;
    //分数偏移
    private float scoreOffset;


    /**
     * Gradient stops for lit segments. All three have alpha FF, so toHexString produces the eight
     * digits that blendHex expects.
     */
    private int startColor = 0xFFFF460C, middleColor = 0xFF91E81B, endColor = 0xFF2BD136;
    private float strokeWidth = 36;
    /**
     * Color for segments beyond the current progress.
     */
    private int inactiveColor = getResources().getColor(R.color.black_share);
    public ZhiMaView(Context context) {
        this(context, null);
    }

    public ZhiMaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initPaints because the arc paint uses strokeWidth.
     */
    public ZhiMaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs, defStyleAttr);
        initPaints();
    }

    private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray attr = context.obtainStyledAttributes(attrs, ViewStyleables.ZhiMaView, defStyleAttr, 0);

        if (attr != null) {
                // Attributes are read by index in ViewStyleables.ZhiMaView; each default, in
                // pixels, applies when the attribute is absent.
                titleTextSize=attr.getDimension(5,56);
                scoreTextSize=attr.getDimension(4,200);
                descriptionOffset=attr.getDimension(3,140);
                titleOffset=attr.getDimension(2,180);
                scoreOffset=attr.getDimension(1,65);
                strokeWidth=attr.getDimension(0,36);
        }
        attr.recycle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initPaints() {

        defaultSize = dpToPx(250);
        arcPaint = new Paint();
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measureDimension(widthMeasureSpec, defaultSize);
        final int height = measureDimension(heightMeasureSpec, defaultSize);
        setMeasuredDimension(width, height);
    }

    // 仅在AT_MOST模式下受限于给定大小，其余情况使用默认大小
    private int measureDimension(int measureSpecSize, int defaultSize) {
        // Example: with density 2, defaultSize is 500px. An AT_MOST spec of 400 gives 400, while
        // an EXACTLY spec of 800 still gives 500.
        final int size = View.MeasureSpec.getSize(measureSpecSize);
        final int mode = View.MeasureSpec.getMode(measureSpecSize);

        int result = defaultSize;
        switch (mode) {
            case View.MeasureSpec.AT_MOST:
                result = Math.min(size, defaultSize);
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        centerX = width / 2;
        // A 36px inset on every side keeps the default 36px stroke, which reaches half its width
        // outside the oval, inside the view.
        arcBounds = new RectF(36, 36, width - 36,
                height - 36);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLabels(canvas);
        // Arcs are drawn after the labels, so they cover the labels where the two overlap.
        drawArcs(canvas);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void drawArcs(Canvas canvas) {
        // Canvas angles run clockwise from three o'clock, so 90° starts the ring at the bottom and
        // the segments proceed clockwise.
        final int tempStartAngles = 90;
        int arcStep = 4;
        //进度
        int steps = (int) (progress / 100 * segmentCount);
        for (int i = 0; i < segmentCount; i++) {
            if (i < steps) {
                // The first 45 segments blend start to middle with ratio i/44, so segment 44 is
                // exactly the middle color. Segments 45–89 blend middle to end with ratio
                // (i-45)/45, which tops out at 44/45 for segment 89.
                int color = (i < segmentCount / 2) ? blendColor(startColor,
                        middleColor, (i * 1f) / (segmentCount / 2 - 1)) : blendColor(
                        middleColor, endColor,
                        ((i - segmentCount / 2) * 1f)
                                / (segmentCount / 2));

                arcPaint.setColor(color);
            } else {
                arcPaint.setColor(inactiveColor);
            }
            int currentStartAngle = (tempStartAngles) + i * (arcStep);// 起始角度
            // Each arc sweeps only 0.8° of its 4° step, leaving a 3.2° gap before the next
            // segment.
            canvas.drawArc(arcBounds, currentStartAngle, 0.8f, false, arcPaint);
        }
    }

    // 画标题
    private void drawLabels(Canvas canvas) {
        //画标题
        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(getResources().getColor(R.color.navy_blue));
        // centerX also serves as the vertical reference, so the text is placed around (centerX,
        // centerX), which is the center only when the view is square.
        canvas.drawText("信用度", centerX, centerX  - titleOffset, textPaint);
        //画分数
        textPaint.setTextSize(scoreTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawText(String.valueOf(score), centerX, centerX + scoreOffset, textPaint);
        //画底部状态
        textPaint.setTextSize(titleTextSize);
        textPaint.setColor(getResources().getColor(R.color.white));
        canvas.drawText(description, centerX, centerX + descriptionOffset, textPaint);
    }

    @TargetApi(11)
    public void startAnimation() {
        // Animates from the current score, not from 350. After setValue(0), a later setValue(700)
        // runs from 0, and no segment lights until the score passes 350.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(score, targetScore);
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object curValue = animation.getAnimatedValue();
                if (curValue != null) {
                    score = (Integer) curValue;
                } else {
                    // A null animated value falls back to the bottom of the range, which is
                    // progress 0.
                    score = (int) INIT_VALUE;
                }
                progress = (score - INIT_VALUE) * 100 / (MAX_VALUE - INIT_VALUE);
                // postInvalidate requests the redraw from whichever thread delivers the update.
                postInvalidate();
            }
        });
        valueAnimator.start();
    }


    /**
     * 设置分数
     *
     * @param value current value
     */
    public void setValue(int value) {
        // Zero sets the score and description directly with no animation. progress keeps its last
        // value.
        if (value == 0) {
            score = 0;
            description = "信用不详";
            postInvalidate();
        } else {
            // Bands: up to 549 shares one text, then 550–599, 600–649 and 650–699 each have their
            // own text, and 700–950 has another. A value above 950 leaves the previous description
            // in place but still animates.
            targetScore = value;
            if (value <= 350) {
                description = "信用较差";
            } else if (value < 550) {
                description = "信用较差";
            } else if (value < 700) {
                if (value >= 550 && value < 600) {
                    description = "信用中等";
                } else if (value >= 600 && value < 650) {
                    description = "信用良好";
                } else {
                    description = "信用优秀";
                }
            } else if (value <= 950) {
                description = "信用极好";
            }
            startAnimation();
        }
    }


    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 250dp at density
        // 2 gives 500.5, which becomes 500.
        return (int) (dp * density + 0.5f);
    }

    public static int blendColor(int color1, int color2, float ratio) {
        // Blends by way of "#AARRGGBB" strings and parses the result back into a color int.
        String hexColor1 = "#" + Integer.toHexString(color1);
        String hexColor2 = "#" + Integer.toHexString(color2);
        final String hexBlend = blendHex(hexColor1, hexColor2, ratio);
        return Color.parseColor(hexBlend);
    }

    public static String blendHex(String hex1, String hex2, float ratio) {
        // #AARRGGBB
        int a1 = Integer.parseInt(hex1.substring(1, 3), 16);
        int r1 = Integer.parseInt(hex1.substring(3, 5), 16);
        int g1 = Integer.parseInt(hex1.substring(5, 7), 16);
        int b1 = Integer.parseInt(hex1.substring(7), 16);

        int a2 = Integer.parseInt(hex2.substring(1, 3), 16);
        int r2 = Integer.parseInt(hex2.substring(3, 5), 16);
        int g2 = Integer.parseInt(hex2.substring(5, 7), 16);
        int b2 = Integer.parseInt(hex2.substring(7), 16);

        // Each channel is interpolated linearly and truncated. Ratio 0 returns color1, and
        // channels 0x20 and 0x40 at ratio 0.5 give 0x30.
        int a = (int) ((a1 + (a2 - a1) * ratio));
        int r = (int) (r1 + (r2 - r1) * ratio);
        int g = (int) (g1 + (g2 - g1) * ratio);
        int b = (int) (b1 + (b2 - b1) * ratio);

        return "#" + padHex(a) + padHex(r) + padHex(g) + padHex(b);
    }

    public static String padHex(int hex) {
        String part = Integer.toHexString(hex);
        // Channels from 0 to 15 produce a single hex digit, so a leading zero is added to keep two
        // digits per channel, for example "a" becomes "0a".
        if (part.length() == 1) part = "0" + part;
        return part;
    }
}
