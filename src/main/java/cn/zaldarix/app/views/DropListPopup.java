/*
 * A PopupWindow that, on API 24 and later, shrinks a full-height popup to the space below its
 * anchor before showing it as a drop-down.
 */
package cn.zaldarix.app.views;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 显示在锚点下方的下拉弹窗。Android 7.0 起全屏高度的 PopupWindow 会盖住锚点，
 * 这里把高度改为锚点以下的可见高度。
 */
public class DropListPopup extends PopupWindow {

    public DropListPopup() {
        super();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // -1 is MATCH_PARENT. After setHeight the height is no longer -1, so it is worked out on
        // the first show and kept for later shows.
        if (Build.VERSION.SDK_INT >= 24 && getHeight() == -1) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Screen height minus the anchor's visible bottom edge: a 1920 px screen with the
            // anchor ending at 300 px gives 1620.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
