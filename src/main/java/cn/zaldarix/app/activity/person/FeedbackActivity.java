/*
 * Collects a feedback text and a contact entry and posts them to the feedback URL. initViews sets
 * length filters and a watcher on et_content that flips canCommit and the button colour;
 * widgetClick submits only while canCommit is true. submitFeedback shows a loading dialog, sends
 * content and phone, and on success shows the server's hint and closes the screen.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.TimeLimitBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈
 */
public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.et_content)
    EditText et_content;
    @Bind(R.id.et_qq_tel_mail)
    EditText et_qq_tel_mail;
    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;
    /**
     * False until the content field holds non-empty text; only the watcher in initViews sets it,
     * so an untouched field never submits.
     */
    private boolean canCommit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit_feedback:
                // While canCommit is false a click on the submit button does nothing.
                if(canCommit){
                    String etContent=StringUtils.sanitize(et_content.getText().toString());
                    String phone=StringUtils.sanitize(et_qq_tel_mail.getText().toString());
                    submitFeedback(etContent,phone);
                }
                break;
        }
    }

    private void initViews() {
        ToolbarHelper.setupTitleToolbar(this,toolbar,R.string.feed_back);
        btn_commit_feedback.setOnClickListener(this);
        // et_content gets the filters built for 100 and et_qq_tel_mail those built for 20, both
        // from StringUtils.createLengthFilters.
        InputFilter[]filter= StringUtils.createLengthFilters(100);
        et_content.setFilters(filter);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit: typing one character sets canCommit and the green
                // background, and deleting back to empty restores false and gray.
                if(!StringUtils.isEmpty(et_content.getText().toString())){
                    canCommit=true;
                    btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
                }else{
                    canCommit=false;
                    btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
                }
            }
        });
        InputFilter[]filters=StringUtils.createLengthFilters(20);
        et_qq_tel_mail.setFilters(filters);
    }

    private void submitFeedback(String feedSrt,String phoneStr) {
        final LoadingDialog loadingDialog=new LoadingDialog(this);
        String url= ApiUrls.feedbackUrl;
        Map<String,String>paramsMap=new HashMap<>();
        // The contact entry is sent under the phone key whatever it holds.
        paramsMap.put("content", feedSrt);
        paramsMap.put("phone", phoneStr);
        Logger.log("content",feedSrt);
        ResponseCallback result = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // The reply is parsed as TimeLimitBean and only its hint is used, as a toast shown
                // before the activity finishes.
                TimeLimitBean timeLimitBean= JsonUtils.fromJson(data, TimeLimitBean.class);
                ToastUtils.showToast(FeedbackActivity.this, timeLimitBean.hint);
                loadingDialog.dismiss();
                FeedbackActivity.this.finish();
            }

            @Override
            public void onFailure(String code, String msg) {
                // onFailure and onMessage both toast the given msg and keep the screen open with
                // the input intact; onError only removes the dialog.
                ToastUtils.showToast(FeedbackActivity.this, msg);
                loadingDialog.dismiss();

            }
            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(FeedbackActivity.this, msg);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        };
        // The dialog is shown just before the request goes out, and every callback dismisses it.
        loadingDialog.show();
        NetHelper.request(this,url,paramsMap,result);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
