/*
 * Shows the service agreement in a web view and lets the user accept or decline it, as the view
 * side of a presenter contract. initViews binds the views and builds a loading dialog and a
 * phone-already-registered tip dialog. onResume asks the presenter to start and decides whether
 * the agree and decline buttons are shown. Presenter callbacks push HTML, loading state, errors,
 * the phone tip or a jump to registration back into this fragment. presenter is used without null
 * checks, so setPresenter must run before onResume or any button click.
 */
package cn.zaldarix.app.activity.login.protocol;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.handsomedog.R;

public class ProtocolFragment extends MvpBaseFragment implements ProtocolContract.ProtocolView {

    @Bind(R.id.webview)
    WebView webView;
    @Bind(R.id.ll_btn_container)
    LinearLayout llBtnContainer;
    private ProtocolContract.ProtocolPresenter presenter;
    private TextView tipView;
    private CommonDialog tipDialog;
    private LoadingDialog loadingDialog;

    public ProtocolFragment() {

    }

    public static ProtocolFragment newInstance() {
        return new ProtocolFragment();
    }

    @Override
    public void showLoading() {
        // loadingDialog is created in initViews, so this needs initViews to have run; the
        // isShowing guard makes repeated calls harmless.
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
    public void showError(String msg) {
        // Messages that StringUtils counts as empty produce no toast at all.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.show(context, msg);
        }
    }

    @Override
    public void loadHtml(String html) {
        // Removing these named JavaScript interfaces and switching JavaScript off before loading
        // makes the agreement HTML render as static content with no script bridge into the app.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(false);
        // Relative links and resources in the HTML resolve against the API base URL.
        webView.loadDataWithBaseURL(ApiUrls.getBaseUrl(), html, "text/html", "utf-8", null);
    }

    @Override
    public void setPresenter(ProtocolContract.ProtocolPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        View phoneView = View.inflate(getActivity(), R.layout.dialog_common_tips, null);
        tipView = (TextView) phoneView.findViewById(R.id.tv_content_tips);
        // This is only the initial text; showPhoneTip rebuilds it with the real number.
        tipView.setText("\t\t"+getString(R.string.tel_registed));
        tipDialog = new CommonDialog(getActivity(), false);
        tipDialog.setButtonTexts(getString(R.string.retrieve_pwd), getString(R.string.comfirm));
        // The left button opens ForgetPwdActivity through the host, which must be a BaseActivity
        // or the cast fails; the right button finishes the host activity.
        tipDialog.setCustomViewWithButtons(getString(R.string.tip), tipView, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                ((BaseActivity) getActivity()).openActivity(ForgetPwdActivity.class);
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                getActivity().finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protocol_;
    }

    @OnClick(R.id.btn_unagree)
    public void unagree() {
        getActivity().finish();
    }

    @OnClick(R.id.btn_agree)
    public void agree() {
        presenter.onAgree();
    }

    @Override
    public void showPhoneTip(String phone) {
        // The text is rebuilt from the string resource each time rather than edited in place, so
        // the xxx placeholder is always there to replace with the given phone.
        tipView.setText(("\t\t"+getActivity().getString(R.string.tel_registed)).replace("xxx", phone));
        tipDialog.showTips();
    }

    @Override
    public void jumpToRegister(Bundle extras) {
        // useAlternateRegistration picks which registration screen opens; both receive the
        // presenter's extras unchanged.
        if (AppUtils.useAlternateRegistration(getContext())) {
            ((BaseActivity) getActivity()).openActivity(IDRegister4BeiQiActivity.class, extras);
        } else {
            ((BaseActivity) getActivity()).openActivity(IDRegisterActivity.class, extras);
        }
        // Every activity tracked by ActivityStack is closed so registration starts fresh, and the
        // host is also finished explicitly.
        ActivityStack.getInstance().finishAll();
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        // This check runs on every resume, after start, so button visibility follows the
        // presenter's current state.
        if (presenter.shouldShowButtons()) {
            llBtnContainer.setVisibility(View.VISIBLE);
        } else {
            llBtnContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // After unbinding, webView and llBtnContainer are null, so a presenter callback that
        // arrives later and touches them would hit null.
        ButterKnife.unbind(this);
        presenter = null;
        super.onDestroy();
    }
}
