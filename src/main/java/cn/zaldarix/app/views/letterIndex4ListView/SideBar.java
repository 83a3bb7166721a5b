/*
 * A vertical index bar of 27 labels, A to Z and #, each drawn in an equal slot of the view's
 * height. A touch is mapped from its y position to a slot. Entering a new slot notifies the
 * listener, shows the letter in the optional TextView, and highlights it. Lifting or cancelling
 * clears the highlight and hides the TextView.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条。触摸时回调所选字母，并在 setTextView 设置的 TextView 中显示该字母。
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView dialogText;
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示当前字母的 TextView
     */
    public void setTextView(TextView textView) {
        this.dialogText = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // For example, a 540 px bar gives each letter a 20 px slot.
        float singleHeight = (float) height / LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < LETTERS.length; i++) {
            // The paint is reset and rebuilt for each letter. Only the color differs, depending on
            // choose.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(textSize);
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // Centers the letter horizontally by subtracting half its measured width.
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits at the slot middle plus half the text size. With 20 px slots and
            // 36 px text, slot 2 draws at 40 + 10 + 18 = 68.
            float y = singleHeight * i + singleHeight / 2f + textSize / 2f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The y position as a fraction of the height, times 27: y = 100 in a 540 px bar gives 5,
        // which is "F". The cast truncates toward zero, so a touch less than one slot above the
        // top still gives 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (dialogText != null) {
                    dialogText.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Moves within the same slot do nothing. Indices past the bottom, or more than a
                // slot above the top, are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (dialogText != null) {
                        dialogText.setText(LETTERS[index]);
                        dialogText.setVisibility(View.VISIBLE);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        // Returning true for every event keeps the whole gesture coming to the bar. Because super
        // is never called, touch listeners and onTouchEvent do not run.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
