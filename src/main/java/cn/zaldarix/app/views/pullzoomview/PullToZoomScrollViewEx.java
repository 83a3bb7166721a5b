/*
 * A ScrollView whose top header grows while the user keeps pulling down at the top. The
 * constructor builds a fixed tree: a vertical root holding the header frame, with the zoom
 * container at the bottom of that frame and the header view over it, followed by the content view.
 * onTouchEvent turns downward drags at scroll position 0 into header height, setHeaderHeight
 * scales the zoom view by the same ratio, and release animates the height back. Zooming stays off
 * until setHeaderLayoutParams supplies a positive height.
 */
package cn.zaldarix.app.views.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 顶部可下拉放大的 ScrollView：头部由放大视图(zoomView)和覆盖其上的 headerView 组成，下面是内容视图。
 * 在顶部继续下拉时头部变高、放大视图随之放大，松手后回弹。
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * Drag distance is divided by this: 100 px of pull grows the header by 50 px.
     */
    private static final float FRICTION = 2.0f;

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private final FrameLayout zoomContainer;
    private View headerView;
    private View zoomView;
    private View contentView;

    private int headerHeight;
    /**
     * -1 means no last position. It is set on down and cleared on up or cancel.
     */
    private float lastY = -1;
    /**
     * True while the header is taller than its normal height.
     */
    private boolean zooming;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        zoomContainer = new FrameLayout(context);
        // The zoom container is added first, so the header view added later draws on top of it.
        headerContainer.addView(zoomContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 覆盖在放大视图上的头部视图
     */
    public void setHeaderView(View view) {
        // Replaces any earlier header view and leaves the zoom container in place.
        if (headerView != null) {
            headerContainer.removeView(headerView);
        }
        headerView = view;
        if (view != null) {
            headerContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 下拉时放大的视图
     */
    public void setZoomView(View view) {
        // Holds one zoom view at a time.
        zoomContainer.removeAllViews();
        zoomView = view;
        if (view != null) {
            zoomContainer.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 头部下面的内容视图
     */
    public void setScrollContentView(View view) {
        if (contentView != null) {
            rootContainer.removeView(contentView);
        }
        contentView = view;
        if (view != null) {
            rootContainer.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 头部的布局参数（决定头部的正常高度）
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        headerContainer.setLayoutParams(params);
        // The normal height comes from params. MATCH_PARENT and WRAP_CONTENT are negative, so they
        // leave zooming off.
        headerHeight = params.height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with no earlier down here, for example after a child took the down,
                // starts from the current y, so its dy is 0.
                if (lastY < 0) {
                    lastY = ev.getY();
                }
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Only at the very top. While zooming, upward moves with negative dy are also
                // handled, so the header shrinks back.
                if (getScrollY() == 0 && headerHeight > 0 && (dy > 0 || zooming)) {
                    ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
                    // Never below the normal height: a 300 px header at 350 px, dragged 200 px
                    // upward, gives max(300, 250) = 300.
                    int height = (int) Math.max(headerHeight, lp.height + dy / FRICTION);
                    // Zooming ends once the header is back to normal, so further upward drags
                    // scroll as usual.
                    zooming = height > headerHeight;
                    setHeaderHeight(height);
                    if (zooming) {
                        // Consuming the move keeps the ScrollView from scrolling at the same time.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (zooming) {
                    zooming = false;
                    // The release is consumed and the header animates back instead of the view
                    // flinging.
                    smoothScrollToTop();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = height;
        headerContainer.setLayoutParams(lp);
        if (zoomView != null && headerHeight > 0) {
            // The scale is the height ratio, for example 350/300 ≈ 1.17, applied to both axes.
            float scale = (float) height / headerHeight;
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }

    /**
     * 头部回弹到正常高度
     */
    private void smoothScrollToTop() {
        // Animates from the current height to the normal height over 200 ms, setting each frame
        // through setHeaderHeight so the scale follows.
        ValueAnimator animator = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
