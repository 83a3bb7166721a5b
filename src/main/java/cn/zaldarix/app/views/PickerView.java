/*
 * Draws a vertical wheel picker: the selected string is centred, and the other strings get smaller
 * and fainter the farther they are from the centre. To keep the selection at one index, the list
 * itself is rotated in place. Dragging adds to scrollOffset and rotates the list each time the
 * offset passes half an item spacing. On release, a Timer task sends a message every 10 ms to a
 * Handler that moves the offset 2 px toward zero, then reports the selection once it settles.
 * onMeasure derives the text sizes from the view height, and nothing is drawn until it has run.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    // item间距与非选中项字体大小的比例
    private static final float ITEM_HEIGHT_ASPECT = 2.8F;

    /**
     * 回调接口
     */
    public interface OnSelectListener {

        void onSelect(String text);
    }

    // 回调
    private OnSelectListener onSelectListener;

    /**
     * A single Timer is created in initPaints, and each release schedules a new SmoothScrollTask
     * on it.
     */
    private Timer timer;
    private SmoothScrollTask scrollTask;

    // 数据源
    private List<String> data;
    // 当前选择的item index
    private int selectedIndex;
    /**
     * primaryPaint draws only the centred item; secondaryPaint draws all others and is resized
     * before each one.
     */
    private Paint primaryPaint;
    private Paint secondaryPaint;

    // 选中项字体大小、非选中项字体大小
    private float maxTextSize = 80f;
    /**
     * Despite its name, this is the smallest text size, half of maxTextSize; onMeasure replaces
     * both starting values.
     */
    private float itemHeight = 40f;

    // 控件宽度、高度
    private int viewHeight;
    private int viewWidth;
    // 上次滑动的y坐标
    private float lastTouchY;
    // 最大、最小透明度
    private float maxAlpha = 255;
    private float minAlpha = 120;
    /**
     * The colour's alpha byte has no effect, because drawItem calls setAlpha before every draw.
     */
    private int normalColor = 0x333333;
    // item间滑动时的偏移值
    private float scrollOffset = 0;
    // 是否完成测量
    private boolean measured = false;

    // 用于平滑回到当前位置的handler
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick either snaps an offset below 2 px to zero or moves it 2 px toward zero;
            // for example, 7 goes to 5, then 3, then 1, and then snaps to 0.
            if (Math.abs(scrollOffset) < 2) {
                scrollOffset = 0;
                if (scrollTask != null) {
                    scrollTask.cancel();
                    scrollTask = null;
                    // The listener is called only while a task is still set, so messages still
                    // queued after cancel do not report again.
                    notifySelected();
                }
            } else {
                scrollOffset -= scrollOffset / Math.abs(scrollOffset) * 2;
            }
            invalidate();
        }
    };

    public PickerView(Context context) {
        super(context);
        initPaints();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    private void notifySelected() {
        if (onSelectListener != null) {
            // Reports the string at selectedIndex, which is the item drawn at the centre.
            onSelectListener.onSelect(data.get(selectedIndex));
        }
    }

    public void setData(List<String> data) {
        // The list object passed in is kept and rotated in place by the shift methods, so the
        // caller sees its order change.
        this.data = data;
        // The first selection is a quarter of the size; for example, 12 items select index 3.
        selectedIndex = data.size() / 4;
        invalidate();
    }

    public void setSelected(int selected) {
        selectedIndex = selected;
        // Rotates the list so that the chosen item ends at index size/2. For example, size 10 and
        // selected 7 give a distance of -2, so there are two shiftUps and the index goes from 7 to
        // 6 to 5.
        int distance = data.size() / 2 - selectedIndex;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                shiftUp();
                selectedIndex--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                shiftDown();
                selectedIndex++;
            }
        }
        invalidate();
    }

    /**
     * Only the first equal string is used; if there is no match, the selection does not change.
     */
    public void setSelected(String selected) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(selected)) {
                setSelected(i);
                break;
            }
        }
    }

    // 向上滑动 去上面的view显示下面的数据
    private void shiftUp() {
        // Rotates left: the first item moves to the end, and every other item moves down one
        // index.
        String str = data.get(0);
        data.remove(0);
        data.add(str);
    }

    // 向下滑动 去下面的view显示上面的数据
    private void shiftDown() {
        // Rotates right: the last item moves to the front, and every other item moves up one
        // index.
        String str = data.get(data.size() - 1);
        data.remove(data.size() - 1);
        data.add(0, str);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // For example, a height of 700 gives a maxTextSize of 100, an itemHeight of 50 and an item
        // spacing of 140.
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // 确定默认字体大小，选中项的大小为高度的1/7
        maxTextSize = viewHeight / 7f;
        // 非选中项的大小是选中项的一半
        itemHeight = maxTextSize / 2f;
        // onDraw checks this flag, so nothing is drawn with the starting sizes before a measure.
        measured = true;
        invalidate();
    }

    private void initPaints() {
        timer = new Timer();
        data = new ArrayList<String>();
        // 画笔
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setTextAlign(Paint.Align.CENTER);
        primaryPaint.setColor(getResources().getColor(R.color.colorPrimary));

        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setTextAlign(Paint.Align.CENTER);
        secondaryPaint.setColor(normalColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (measured) {
            drawItems(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        // 居中位置的选中项
        float scale = computeScale(viewHeight / 4f, scrollOffset);
        float size = (maxTextSize - itemHeight) * scale + itemHeight;
        primaryPaint.setTextSize(size);
        primaryPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + scrollOffset);
        Paint.FontMetricsInt fmi = primaryPaint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom moves the baseline so that the
        // text's vertical centre falls on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex), x, baseline, primaryPaint);// 根据index和paint得出要画的文字，宽和baseline居中

        // 上方文字
        for (int i = 1; (selectedIndex - i) >= 0; i++) {
            drawItem(canvas, i, -1);
        }
        // 下方文字
        for (int i = 1; (selectedIndex + i) < data.size(); i++) {
            drawItem(canvas, i, 1);
        }

    }

    private void drawItem(Canvas canvas, int index, int type) {
        // type 1表示选中项下方，-1表示选中项上方
        float d = ITEM_HEIGHT_ASPECT * itemHeight * index + type * scrollOffset;
        float scale = computeScale(viewHeight / 4f, d);
        float size = (maxTextSize - itemHeight) * scale + itemHeight;
        secondaryPaint.setTextSize(size);
        secondaryPaint.setAlpha((int) ((maxAlpha - minAlpha) * scale + minAlpha));

        // text居中绘制，注意baseline的计算才能达到居中，y值是text中心坐标
        float x = (float) (viewWidth / 2.0);
        // A type of -1 puts the item d pixels above the centre, and +1 puts it below.
        float y = (float) (viewHeight / 2.0 + type * d);
        Paint.FontMetricsInt fmi = secondaryPaint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(data.get(selectedIndex + type * index), x, baseline, secondaryPaint);// 根据index和paint得出要画的文字，宽和baseline居中
    }

    // 原理为 1-Math.pow(偏移值/d1, 2)，即1-(偏移值/d1)的平方，结果小于0时取0，
    // 这么做就是为了绘制，使文字从中间位置（偏移值为0），向两边滑动，所形成了缩小的趋势
    private float computeScale(float d1, float d2) {
        // Past d1 the result would be negative, so it is clamped to 0, giving the smallest size
        // and minAlpha.
        float result = (float) (1 - Math.pow((d2 / d1), 2));
        return result < 0 ? 0 : result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            default:
                break;
        }

        // Returning true for every event keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    private void onActionDown(MotionEvent e) {
        // A new touch stops any settling animation and keeps the current offset, so the drag goes
        // on from there.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastTouchY = e.getY();
    }

    private void onActionMove(MotionEvent e) {
        scrollOffset += e.getY() - lastTouchY;
        // 滑动得超过item高度的一半，切换成新的item
        if (scrollOffset > itemHeight * ITEM_HEIGHT_ASPECT / 2) {
            shiftDown();
            scrollOffset -= itemHeight * ITEM_HEIGHT_ASPECT;
        } else if (scrollOffset < -itemHeight * ITEM_HEIGHT_ASPECT / 2) {
            shiftUp();
            scrollOffset += itemHeight * ITEM_HEIGHT_ASPECT;
        }
        // Updating lastTouchY on every move makes the offset build up from small steps instead of
        // being measured from the touch-down point.
        lastTouchY = e.getY();
        invalidate();
    }

    private void onActionUp(MotionEvent e) {
        // With no net movement there is no animation and no listener call.
        if (Math.abs(scrollOffset) < 0.0001) {
            scrollOffset = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new SmoothScrollTask(scrollHandler);
        // The task runs at once and then every 10 ms until the handler cancels it.
        timer.schedule(scrollTask, 0, 10);
    }

    // 流畅的滑动
    static class SmoothScrollTask extends TimerTask {

        Handler handler;

        public SmoothScrollTask(Handler handler) {
            this.handler = handler;

        }

        @Override
        public void run() {
            // Runs on the Timer thread and only posts a message, so the offset changes and
            // invalidate run on the handler's thread.
            handler.sendMessage(handler.obtainMessage());
        }
    }

    // 是否允许滑动
    private boolean canScroll = true;

    /**
     * When false, dispatchTouchEvent returns false, so onTouchEvent never gets the events.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canScroll) {
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }
}
