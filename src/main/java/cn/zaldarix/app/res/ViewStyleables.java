/*
 * Holds the attribute id arrays that custom views pass to obtainStyledAttributes; each view then
 * reads values from the returned TypedArray at the positions marked beside each entry.
 */
package cn.zaldarix.app.res;

import cn.zaldarix.handsomedog.R;

/**
 * 自定义 View 的属性数组（相当于 R.styleable），下标即各 View 中读取属性的位置。
 * 属性定义在 res/values/attrs_infra.xml，按这里的顺序声明，资源 id 递增。
 */
public final class ViewStyleables {

    /** ItemView / ItemOfApplyFailView */
    public static final int[] item_view = {
            R.attr.itemDash,          // 0
            R.attr.itemShowDeadline,  // 1
            R.attr.itemShowFlag,      // 2
            R.attr.itemIcon,          // 3
            R.attr.itemTitle,         // 4
            R.attr.itemTitleColor,    // 5
            R.attr.itemValue,         // 6
            R.attr.itemValueColor,    // 7
            R.attr.itemViewTitle,     // 8
    };

    /**
     * These positions are part of the contract: inserting or reordering an entry shifts every
     * later index and makes the views read the wrong attribute.
     */
    public static final int[] SearchView = {
            R.attr.svTextColor,       // 0
            R.attr.svHintColor,       // 1
            R.attr.svTextSize,        // 2
            R.attr.svCloseIcon,       // 3
            R.attr.svHint,            // 4
            R.attr.svClearIcon,       // 5
            R.attr.svSuggestionIcon,  // 6
            R.attr.svUpIcon,          // 7
            R.attr.svBackground,      // 8
    };

    /**
     * Four entries, so valid TypedArray indices for this array are 0 to 3.
     */
    public static final int[] RedTipButton = {
            R.attr.rtbColor,          // 0
            R.attr.rtbOffsetRight,    // 1
            R.attr.rtbOffsetTop,      // 2
            R.attr.rtbRadius,         // 3
    };

    public static final int[] ZhiMaView = {
            R.attr.zmStrokeWidth,        // 0
            R.attr.zmScoreOffset,        // 1
            R.attr.zmTitleOffset,        // 2
            R.attr.zmDescriptionOffset,  // 3
            R.attr.zmScoreTextSize,      // 4
            R.attr.zmTitleTextSize,      // 5
    };

    /**
     * Private constructor; the class holds only constants.
     */
    private ViewStyleables() {
    }
}
