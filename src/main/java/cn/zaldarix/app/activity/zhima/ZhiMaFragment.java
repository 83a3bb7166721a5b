/*
 * Shows the outcome of a score check passed in as fragment arguments: a score, a threshold, a
 * message and a success flag. setupView binds the views, then readArguments copies the bundle into
 * fields, then refreshViews draws the status text, the gauge value and the text from buildMessage.
 * Refreshing before reading would draw only the defaults. The commit button opens the next screen
 * and closes MimeActivity, and the back button finishes the host.
 */
package cn.zaldarix.app.activity.zhima;

import app.resid.util.StringUtils;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.views.ZhiMaView;
import cn.zaldarix.handsomedog.R;

public class ZhiMaFragment extends MvpBaseFragment {

    @Bind(R.id.zhima_view)
    ZhiMaView zhima_view;
    @Bind(R.id.authorize_tv)
    TextView authorize_tv;
    @Bind(R.id.authorize_desc_tv)
    TextView authorize_desc_tv;
    @Bind(R.id.use_car_commit)
    TextView use_car_commit;

    /**
     * These defaults apply only when there is no arguments bundle; with a bundle, a missing key
     * yields null from getString.
     */
    private String score = "0";
    private String scoreLine = "0";
    private String msg;
    private boolean isSuccess = false;

    public static ZhiMaFragment newInstance(Bundle bundle) {
        ZhiMaFragment fragment = new ZhiMaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        readArguments();
        refreshViews();
    }

    private void refreshViews() {
        authorize_desc_tv.setText(buildMessage());
        if (isSuccess) {
            authorize_tv.setText("认证成功");
            // A score that StringUtils treats as empty shows 350 on the gauge; a failed check sets
            // the gauge to 0.
            zhima_view.setValue(StringUtils.isEmpty(score) ? 350 : Integer.parseInt(score));
        } else {
            authorize_tv.setText("认证失败");
            zhima_view.setValue(0);
        }
    }

    private String buildMessage() {
        StringBuilder sb = new StringBuilder();
        if (isSuccess) {
            // Example: score "620" and scoreLine "600" give 620 >= 600 and the congratulation
            // text; score "550" gives the text naming 600 as the score required.
            if ((StringUtils.isEmpty(score) ? 350 : Integer.parseInt(score)) >= Integer.parseInt(scoreLine)) {
                sb.append("恭喜您获得了免保证金的特权");
            } else {
                sb.append(scoreLine + "分以上才能享受免保证金的特权哟");
            }
        } else {
            // On failure, a non-empty msg is prefixed with a full-width comma ahead of the
            // threshold text.
            sb.append((!StringUtils.isEmpty(msg)) ? msg + "，" : "");
            sb.append(scoreLine + "分以上才能享受免保证金的特权哟");
        }
        return sb.toString();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            score = arguments.getString("score");
            scoreLine = arguments.getString("scoreLine");
            msg = arguments.getString("msg");
            isSuccess = arguments.getBoolean("isSuccess");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_zhi_ma;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.use_car_commit)
    public void onUseCar() {
        // PayAfterMapActivity opens only when AppUtils.isHwComCode returns false, but MimeActivity
        // is finished in both cases.
        if (!AppUtils.isHwComCode(getContext())) {
            hostActivity.openActivity(PayAfterMapActivity.class);
        }
        ActivityStack.getInstance().finishActivity(MimeActivity.class);
    }

    @OnClick(R.id.zhima_back)
    public void onBack() {
        hostActivity.finish();
    }

}
