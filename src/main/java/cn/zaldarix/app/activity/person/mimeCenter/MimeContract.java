/*
 * Defines the two sides of the personal-center screen. The presenter handles refresh, user-info
 * loading, logout and ZhiMa authorization. The view answers through loading, user-info,
 * login-state, error, navigation, score-result and toast calls.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;

import cn.zaldarix.app.bean.UserBean;

/**
 * 我的界面 view / presenter 约定
 */
public interface MimeContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        void showUserInfo(UserBean userBean);

        void updateLoginState(boolean loginState);

        void showErrorDialog(String code, String message);

        void navigateHome();

        void showZhiMaResult(String score, String scoreLine, String msg, boolean isSuccess);

        void showToast(String message);

        Activity getHostActivity();
    }

    interface Presenter {
        void refresh();

        void loadUserInfo();

        void logout();

        void authorizeZhiMa(String phone);
    }
}
