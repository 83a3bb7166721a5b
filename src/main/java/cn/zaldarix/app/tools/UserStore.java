/*
 * Holds the logged-in user in a static field. When the field is empty, getUser fills it by parsing
 * the "login_user" preference. save and clear change only the in-memory field and never write the
 * preference.
 */
package cn.zaldarix.app.tools;

import android.content.Context;

import app.resid.util.JsonUtils;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import cn.zaldarix.app.bean.UserBean;

/**
 * 当前登录用户。登录用户的 json 保存在偏好 "login_user" 中，这里保存解析后的对象。
 */
public class UserStore {

    private static UserBean user;

    /**
     * 保存登录成功的用户
     */
    public static void save(Context context, UserBean userBean) {
        user = userBean;
    }

    public static void saveUser(Context context, UserBean userBean) {
        save(context, userBean);
    }

    /**
     * 从偏好 "login_user" 重新读取用户，未登录时为 null
     */
    public static void refresh(Context context) {
        String json = PrefsUtils.getString(context, "login_user", "");
        // An empty or missing preference gives null; otherwise the field holds the object parsed
        // from the JSON.
        user = StringUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, UserBean.class);
    }

    public static UserBean getUser(Context context) {
        if (user == null) {
            // A null field triggers a reload, so after clear the next getUser reads the preference
            // again. The user stays logged out only if the preference was removed as well.
            refresh(context);
        }
        return user;
    }

    /**
     * 退出登录时清除
     */
    public static void clear() {
        user = null;
    }
}
