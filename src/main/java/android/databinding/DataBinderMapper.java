/*
 * Lets the data binding runtime turn a layout id or a view tag into a binding object. A root view
 * whose layout id matches activity_sms_login is bound through ActivitySmsLoginBinding, and every
 * other layout yields null. getLayoutId maps a view tag back to a layout id, and
 * convertBrIdToString looks up a variable id in BR_NAMES.
 */
package android.databinding;

import android.view.View;

import cn.zaldarix.app.databinding.ActivitySmsLoginBinding;
import cn.zaldarix.handsomedog.R;

/**
 * 数据绑定编译器生成的布局与绑定类的对应表，DataBindingUtil 通过它创建绑定类。
 * 本应用只有 activity_sms_login 使用数据绑定，变量 presenter 的 BR id 为 1。
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 14;

    private static final String[] BR_NAMES = {"_all", "presenter"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_sms_login) {
            return ActivitySmsLoginBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if ("layout/activity_sms_login_0".equals(tag)) {
            return R.layout.activity_sms_login;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        // Negative ids, or ids of 2 and up, return null instead of throwing an array index
        // exception.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
