/*
 * Shows the personal-centre screen and acts as the view side of MimeContract. The presenter pushes
 * login state, user data, loading, errors and credit results into it, and its click handlers
 * either open other screens or call back into the presenter. Each onResume asks the presenter to
 * refresh, which leads to updateLoginState and, when logged in, to showUserInfo. The user field
 * serves as the login gate for most menu entries, and the charge type set by the host activity
 * decides which account screen opens. The loading and logout dialogs are built once in initView,
 * after view binding.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;
import cn.zaldarix.handsomedog.R;

/**
 * 我的
 */
public class MimeFragment extends MvpBaseFragment implements MimeContract.View {

    /**
     * These fields are filled by ButterKnife.bind in initViews and set back to null by unbind in
     * onDestroy, so they are only usable between those two calls.
     */
    @Bind(R.id.iv_head)
    CircleImageViewPower iv_head;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rl_head2)
    RelativeLayout rl_head2;
    @Bind(R.id.rl_head)
    RelativeLayout rl_head;
    @Bind(R.id.zhi_ma_rl)
    RelativeLayout zhi_ma_rl;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_auth)
    TextView tv_auth;
    @Bind(R.id.tv_menu)
    TextView tv_menu;
    @Bind(R.id.view_margintop)
    View view_margintop;
    @Bind(R.id.itemview_illegal_log)
    ItemView itemview_illegal_log;
    @Bind(R.id.itemview_feedback)
    ItemView itemview_feedback;
    @Bind(R.id.itemview_help_center)
    ItemView itemview_help_center;
    @Bind(R.id.e_xiangxing)
    RelativeLayout e_xiangxing;

    /**
     * Set by the presenter's constructor through setPresenter; onResume calls it without a null
     * check, so the presenter must be attached before the fragment first resumes.
     */
    private MimeContract.Presenter presenter;
    /**
     * The last user passed to showUserInfo; it stays null until a load succeeds, and checkLogin
     * treats null as logged out.
     */
    private UserBean user;
    private String orderChargeType = "0";//0:预付费 1：后付费
    private LoadingDialog loadingDialog;
    private CommonDialog logoutDialog;
    private CommonDialog unboundDeviceDialog;
    /**
     * Holds the value from the last updateLoginState call and decides whether tv_menu logs out or
     * opens registration.
     */
    private boolean loggedIn;

    public static MimeFragment newInstance() {
        return new MimeFragment();
    }

    /**
     * Called by MimeActivity while it builds the fragment; a value other than "0" or "1" makes
     * onToMyAccount open nothing.
     */
    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Binding must come first, because initView touches the bound fields.
        ButterKnife.bind(this, rootView);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mime;
    }

    @Override
    public void setPresenter(MimeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state is checked again every time the screen returns to the foreground, for
        // example after coming back from the login screen.
        presenter.refresh();
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless when several presenter
        // calls overlap.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    @Override
    public void showUserInfo(UserBean userBean) {
        // Returns early when the host or the bound views are already gone, because a response can
        // arrive after the fragment has been detached or unbound.
        if (hostActivity == null || zhi_ma_rl == null || this == null) {
            return;
        }
        user = userBean;
        //芝麻信用
        if ("0".equals(userBean.zmCreditView)) {
            zhi_ma_rl.setVisibility(View.GONE);
        } else {
            zhi_ma_rl.setVisibility(View.VISIBLE);
        }
        //头像
        if (!StringUtils.isEmpty(userBean.headPic)) {/*加载用户头像*/
            // The avatar is loaded only when headPic is non-empty, and AppUtils receives just the
            // image view, not the value itself.
            AppUtils.showUserHead(MyApplication.getAppContext(), iv_head);
        }
        //手机号
        tv_phone.setText(StringUtils.isBlank(userBean.phone) ? "" : userBean.phone);
        // status is parsed to an integer. Only 1 to 5 change the label: 3 shows the certified text
        // with a check icon, and 1, 2, 4 or 5 show the not-certified text. A missing, unparsable
        // or out-of-range value leaves tv_auth unchanged.
        if (!StringUtils.isEmpty(userBean.status)) {
            Integer status = StringUtils.toInteger(userBean.status);
            if (status != null && status > 0 && status < 6) {
                if (status == 3) {//已认证
                    tv_auth.setText(getString(R.string.user_certified));
                    Drawable drawable = getResources().getDrawable(R.drawable.checked);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    //未认证
                    tv_auth.setText(getString(R.string.un_auth));
                    Drawable drawable = getResources().getDrawable(R.drawable.cbx_no_orange);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }

            }
        }
    }

    @Override
    public void updateLoginState(boolean loginState) {
        // Logged in: the margin view and rl_head2 are shown, rl_head is hidden, and the menu reads
        // quit login. Logged out is the reverse, and the menu reads register.
        loggedIn = loginState;
        view_margintop.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        rl_head.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        rl_head2.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        tv_menu.setText(loggedIn ? getString(R.string.quit_login) : getString(R.string.regist));
    }

    /**
     * Called by MimeActivity on ShowNewHeadEvent; it reads user, so it relies on showUserInfo
     * having stored one.
     */
    public void refreshHeadPic() {
        if (!StringUtils.isEmpty(user.headPic))/*加载用户头像*/ {
            AppUtils.showUserHead(MyApplication.getAppContext(), iv_head);
        }
    }

    @Override
    public void showErrorDialog(String code, String message) {
        // The retry button reloads the user info, which is the request whose failure leads here.
        hostActivity.showRequestError(code, message, new BaseActivity.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                presenter.loadUserInfo();
            }
        });
    }

    @Override
    public void navigateHome() {
        // Opens home and closes this screen; the presenter calls this after a successful logout.
        hostActivity.openActivityAndFinish(HomeActivity.class);
    }

    @Override
    public void showZhiMaResult(String score, String scoreLine, String msg, boolean isSuccess) {
        // Packs the credit result under the keys score, scoreLine, msg and isSuccess for
        // ZhiMaActivity.
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        bundle.putString("scoreLine", scoreLine);
        bundle.putString("msg", msg);
        bundle.putBoolean("isSuccess", isSuccess);
        hostActivity.openActivity(ZhiMaActivity.class, bundle);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(MyApplication.getAppContext(), message);
    }

    @Override
    public Activity getHostActivity() {
        // The cast expects the host to be a MimeActivity; the presenter passes this activity to
        // the credit SDK to start authorization.
        return (MimeActivity) hostActivity;
    }

    @OnClick(R.id.tv_menu)
    public void onTvMenu() {
        //退出登录
        if (loggedIn) {
            // Opens a confirm dialog whose right button calls presenter.logout.
            logoutDialog.showTips();
        } else {
            hostActivity.openActivity(RegistStepOneActivity.class);
        }
    }


    @OnClick(R.id.btn_login)
    public void onToLogin() {
        hostActivity.openActivity(LoginActivity.class);
    }

    @OnClick(R.id.rl_head2)
    public void onToProfile() {
        //个人资料入口
        if (checkLogin()) {
            hostActivity.openActivity(ProfileActivity.class);
        }
    }

    @OnClick(R.id.itemview_order_manage)
    public void onToOrderManage() {
        if (checkLogin()) {
            hostActivity.openActivity(OrdersManageActivity.class);
        }
    }

    @OnClick(R.id.e_xiangxing)
    public void onToHistory() {
        if (checkLogin()) {
            hostActivity.openActivity(HistoryOrdersActivity.class);
        }

    }

    @OnClick(R.id.itemview_help_center)
    public void onToHelpCenter() {
        hostActivity.openActivity(HelpCenterActivity.class);
    }

    @OnClick(R.id.itemview_illegal_log)
    public void onToIllegal() {
        if (checkLogin()) {
            hostActivity.openActivity(ViolationCenterActivity.class);
        }
    }

    @OnClick(R.id.itemview_my_account)
    public void onToMyAccount() {
        if (checkLogin()) {
            // "0" always opens the prepaid account screen. "1" opens the same screen when any of
            // the six AppUtils company checks matches, and the post-paid screen otherwise.
            if (orderChargeType.equals("0")) {  //0:预付费 1：后付费
                hostActivity.openActivity(AccountInfoActivity.class);
            } else if (orderChargeType.equals("1")) {
                if (AppUtils.isBeijingComCode(getContext())
                        || AppUtils.isBeijingContractCarComCode(getContext())
                        || AppUtils.isGuangzhouComCode(getContext())
                        || AppUtils.isPrepaidPartnerComCode(getContext())
                        || AppUtils.isNewEnergyComCode(getContext())
                        || AppUtils.isChargingComCode(getContext())) { //这些公司在后付费模式下仍访问预付费页面
                    hostActivity.openActivity(AccountInfoActivity.class);
                } else {
                    hostActivity.openActivity(AccountInfoPayAfterActivity.class);
                }
            }
        }
    }

    @OnClick(R.id.itemview_contact_waitress)
    public void onToWaitress() {
        //联系客服
        hostActivity.openActivity(WaitressActivity.class);
    }

    @OnClick(R.id.itemview_feedback)
    public void onToFeedBack() {
        if (checkLogin()) {
            //意见反馈
            hostActivity.openActivity(FeedbackActivity.class);
        }
    }

    @OnClick(R.id.itemview_coupon)
    public void onToCoupon() {
        if (checkLogin()) {
            //我的优惠券
            hostActivity.openActivity(CouponActivity.class);
        }
    }

    @OnClick(R.id.zhi_ma_rl)
    public void onToZhiMa() {
        if (checkLogin()) {
            //芝麻信用授权
            presenter.authorizeZhiMa(user.phone);
        }
    }

    /**
     * The test is the loaded user, not loggedIn, so until user info arrives even a logged-in user
     * is sent to the login screen.
     */
    private boolean checkLogin() {
        boolean isLogin = user != null;
        if (!isLogin) {
            hostActivity.openActivity(LoginActivity.class);
        }
        return isLogin;
    }

    private void initView() {
        // The history entry is only made visible for matching company codes; otherwise it keeps
        // whatever visibility the layout gives it.
        if(AppUtils.isHistoryOrdersComCode(getContext())){
            e_xiangxing.setVisibility(View.VISIBLE);
        }
        itemview_illegal_log.hideDeadline();
        itemview_help_center.hideDeadline();
        loadingDialog = new LoadingDialog(hostActivity, getString(R.string.waiting));
        // Not cancelable, so the back key cannot dismiss it during a request; only hideLoading
        // closes it.
        loadingDialog.setCancelable(false);

        ToolbarHelper.setupTitleToolbar(hostActivity, toolbar, R.string.my_zone);

        // The left button only closes the dialog. The right button closes it and asks the
        // presenter to log out, which navigates home on success.
        logoutDialog = new CommonDialog(hostActivity, false);
        logoutDialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.logout_sure),
                getString(R.string.cancel1),
                getString(R.string.comfirm),
                new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        logoutDialog.dismiss();
                    }
                },
                new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        logoutDialog.dismiss();
                        presenter.logout();
                    }
                });
        // Both buttons first clear the stored login info; the left one then opens login and the
        // right one opens password reset.
        unboundDeviceDialog = new CommonDialog(hostActivity, false, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                MyApplication.clearLoginInfo(MyApplication.getAppContext());
                hostActivity.openActivity(LoginActivity.class);
            }

            @Override
            public void onRightClick() {
                MyApplication.clearLoginInfo(MyApplication.getAppContext());
                hostActivity.openActivity(ForgetPwdActivity.class);
            }
        });
        unboundDeviceDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red,
                getString(R.string.not_common_device),
                getString(R.string.comfirm), getString(R.string.modify_pwd));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the bound views, which makes showUserInfo's null check on zhi_ma_rl ignore
        // responses that arrive late.
        ButterKnife.unbind(this);
        presenter = null;
    }

}
