// Stand-in for aakira expandable-layout's ExpandableWeightLayout: here the same expanding layout as
// ExpandableRelativeLayout (no weight handling).
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableWeightLayout extends ExpandableRelativeLayout {

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
