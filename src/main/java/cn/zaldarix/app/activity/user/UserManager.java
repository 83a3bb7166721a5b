/*
 * Keeps one shared UserInfo for the process and fills in its company contact from the COMPANY_INFO
 * response when loadUserInfo succeeds. getUserInfo, getUser and getCompanyInfo all return that
 * same object, so callers read whatever value has arrived so far. That value is an empty string
 * before the response arrives, and it stays unchanged after an empty or non-JSON response.
 */
package cn.zaldarix.app.activity.user;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.resid.util.StringUtils;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

/**
 * 用户所属公司的信息（客服电话），启动时由 loadUserInfo 从服务器获取。
 */
public class UserManager {

    private static UserManager instance;

    private final UserInfo userInfo = new UserInfo();

    private UserManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 获取公司信息
     */
    public void loadUserInfo() {
        NetHelper.request(MyApplication.getAppContext(), ApiUrls.COMPANY_INFO, null, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (StringUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // optString yields an empty string when the key is absent, so a response
                    // without that key clears any earlier value.
                    userInfo.companyContact = json.optString("companyContact");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getUser() {
        return userInfo;
    }

    public UserInfo getCompanyInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String companyContact = "";

        /**
         * 公司客服电话
         */
        public String getCompanyContact() {
            return companyContact;
        }
    }
}
