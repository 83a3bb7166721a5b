/*
 * Drives the SMS-code step of a login. It takes a phone number and password from the launching
 * intent and asks the server to send a code. It runs a 60-second resend countdown on the button,
 * then submits the typed code together with the password. The last send time and phone are static,
 * so a countdown started by one instance carries over when the screen is opened again for the same
 * number and is dropped for a different one. A successful verification stores the user and token
 * in preferences, then either warns about a simple password or leaves the login screens.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.CommonDialog.LeftButtonListener;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.UserStore;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入验证码的界面
 * 
 */
public class InputValidCodeActivity extends BaseActivity {

	private static final Object TAG = "InputValidCodeActivity";

	private TextView tvPhone;
	private EditText etValidCode;
	private Button btnGetValidCode;
	private CheckBox cbCommonDevice;
	private Button btnLogin;

	private String phone;
	private String password;

	private boolean codeRequested = false;
	private Toolbar toolbar;

	/**
	 * Shared by all instances: the time of the last send in milliseconds, or -1 when no countdown
	 * is running. The handler resets it to -1 once more than 60 s have passed.
	 */
	private static long lastSendTime = -1;
	private static String lastSendPhone = null;
	private String target;
	/**
	 * Read from the extra isLastPhone. After a strong-password login it chooses between finishing
	 * the stacked activities and opening the home screen on a cleared top.
	 */
	private boolean isLastPhone;
	private CommonDialog tipDialog;
	private LoadingDialog loadingDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_valid_code;
	}

	@Override
	public void initView() {
		readIntentExtras();
		findViews();
		setupViews();

		// Must run before the timing check below, so a timestamp left by another number cannot
		// hold back sending to this one.
		if (!phone.equals(lastSendPhone)) {// 跟上次发送的手机号码不一样 （即更换了手机号码），则清除之前的计数，重新获取验证码
			lastSendTime = -1;
			lastSendPhone = null;
		}

		if(lastSendTime > 0) {// 小于0，代表没点击过获取验证码。
			// 计时验证是否已经超过60s了。
			long timeSpan = System.currentTimeMillis() - lastSendTime;// 距离上次发送短信经过的时间
			// Example: a code sent 25.4 s ago gives timeSpan 25400, so the button stays off and
			// the next tick shows 35 seconds left. A negative span, from a clock set back, falls
			// to the expired branch.
			if(timeSpan < 60 * 1000 && timeSpan > 0) {// 未超时，计时继续
				timerHandler.sendEmptyMessageDelayed(7, 1000);
				btnGetValidCode.setEnabled(false);
			} else {// 已超时
				// Expired: send a new code at once and restart the 60 s window from now.
				requestValidCode();// 发送验证码
				btnGetValidCode.setEnabled(false);
				lastSendTime = System.currentTimeMillis();// 重记当前的时间
				lastSendPhone = phone;// 重记当前的手机号码
				timerHandler.sendEmptyMessageDelayed(7, 1000);// 验证码已发送，倒计时
			}
		} else {
			if (!codeRequested) {
				requestValidCode();// 初始时发送验证码
				btnGetValidCode.setEnabled(false);// 只有1分钟后才可以点击获取验证码
				lastSendTime = System.currentTimeMillis();// 记录当前的时间
				lastSendPhone = phone;// 重记当前的手机号码
				timerHandler.sendEmptyMessageDelayed(7, 1000);// 验证码已发送，倒计时
				
				codeRequested = true;// 记录已经发送了验证码
			} else {// 后面回到这个界面时
				btnGetValidCode.setEnabled(true);
				btnGetValidCode.setText(getString(R.string.get_valid_code));// 显示初始文案
			}
		}
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	private void setupViews() {
		loadingDialog = new LoadingDialog(this, getString(R.string.logining));
		ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.validMsgCode);
		
		btnGetValidCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);

		// Formats the number for display. For example, 13812345678 becomes 138 12345678, then 138
		// 1234 5678, then +86 138 1234 5678. The second index counts the space added by the first,
		// so the number needs at least 7 characters or insert throws.
		StringBuilder sb = new StringBuilder(phone);
		sb.insert(3, " ");
		sb.insert(8, " ");
		sb.insert(0, "+86 ");
		tvPhone.setText(sb.toString());// 显示手机号给用户，以便确认是否发到了正确的手机
	}

	private void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		btnGetValidCode = (Button) findView(R.id.btn_get_valid_code);
		cbCommonDevice = (CheckBox) findView(R.id.cbx);
		// Checked by default, so isCommon is sent as true unless the user clears it.
		cbCommonDevice.setChecked(true);
		btnLogin = (Button) findView(R.id.btn_login);
		etValidCode = (EditText) findView(R.id.et_valid_code);
		tvPhone = (TextView) findView(R.id.tv_phone);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				phone = extras.getString("phone");
				password = extras.getString("pwd");
				target = extras.getString("target");
				isLastPhone = extras.getBoolean("isLastPhone");
				Logger.debug(TAG, "target = = " + target);
				Logger.debug(TAG, "isLastPhone = = " + isLastPhone);

				// A missing phone or password aborts with a RuntimeException, because verifyCode
				// needs both. With no extras at all, the fields stay null.
				if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(password)) {
					Logger.warn(TAG, "传递过来的参数 phone= " + phone);
					throw new RuntimeException();
				}
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_valid_code:
			requestValidCode();
			// The button stays off until the send request's success callback starts the countdown,
			// or its failure callback turns the button back on.
			btnGetValidCode.setEnabled(false);// 只有1分钟后才可以点击获取验证码
			break;
		case R.id.btn_login:// 用户点击登录之后调接口校验验证码并登录
			String validCode = etValidCode.getText().toString();
			// Empty input and a malformed code give different toasts; only a code that passes
			// isValidCode reaches the server.
			if (StringUtils.isEmpty(validCode)) {
				ToastUtils.show(this, getString(R.string.please_full_info));
			} else if (!StringUtils.isValidCode(validCode)) {
				ToastUtils.show(this, getString(R.string.input_correct_code));
			} else {
				verifyCode(validCode);// 验证验证码
			}

			break;
		}
	}

	/**
	 * 输入的验证码去跟服务器校验
	 * 
	 * @param validCode
	 */
	private void verifyCode(String validCode) {
		// 1.组装服务器请求参数
		String url = ApiUrls.VALID_CODE_LOGIN;// 提交验证码地址
		Map<String, String> params = new HashMap<String, String>();
		String isCommon = cbCommonDevice.isChecked() ? "true" : "false";// 是否常用设备
		params.put("phone", phone);
		params.put("password", password);
		params.put("validCode", validCode);
		params.put("isCommon", isCommon);
		params.put("commonDevice", MyApplication.getCommonDevice(this));
		params.put("deviceType", MyApplication.getDeviceType(this));
		// 日志中不输出密码
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("password");
		Logger.debug(TAG, logParams);
		loadingDialog.show();

		// 2.发请求
		NetHelper.request(this, url, params, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				// An empty response body only closes the loading dialog; nothing is stored and the
				// screen stays.
				if (!StringUtils.isEmpty(response)) {
					// 登录成功后
					// 获取用户信息
					UserBean parseResponseToBean = JsonUtils.fromJson(response, UserBean.class);
					// The preferences below are written even when parsing fails, and the token
					// then falls back to an empty string.
					if (parseResponseToBean != null && !StringUtils.isEmpty(parseResponseToBean.id)) {
						UserStore.save(getApplication(), parseResponseToBean);
					} else {
						Logger.error(TAG, "登录成功,解析UserBean 失败, UserBean is null or UserBean.id is empty.");
					}
					// 登录成功后，做以下事：
					// 1.把登录成功的json字符串保存到Preference
					PrefsUtils.put(getApplicationContext(), "login_user", response);
					// 2.保存登录的手机号码 和 密码是否过于简单（不保存密码）
					PrefsUtils.put(getApplicationContext(), "user_phone", InputValidCodeActivity.this.phone);
					PrefsUtils.put(getApplicationContext(), "weak_pwd", !StringUtils.isStrongPassword(InputValidCodeActivity.this.password));
					PrefsUtils.put(getApplicationContext(), "user_login_token", parseResponseToBean != null ? parseResponseToBean.loginToken : "");
					// A weak password shows a dialog whose confirm button opens ResetPwdActivity,
					// and the navigation below is skipped.
					if (!StringUtils.isStrongPassword(password)) {
						tipDialog = new CommonDialog(InputValidCodeActivity.this, false);
						tipDialog.setTextsWithListeners(null, getString(R.string.pwd_tosimple), getString(R.string.comfirm), null, new LeftButtonListener() {
							
							@Override
							public void onClick() {
								tipDialog.dismiss();
								openActivity(ResetPwdActivity.class);
							}
						}, null);
						tipDialog.showTips();
						
					} else {
						
						// 3.跳转回主页，或者关闭自身
						if (isLastPhone) { 
							if (!StringUtils.isEmpty(target)) {
								try {
									// target is a class name resolved by reflection. The activity
									// is opened, then finishAll is called on ActivityStack; an
									// unknown name skips the open but still calls finishAll.
									Class c = Class.forName(target);
									openActivity(c);
									ActivityStack.getInstance().finishAll();
								} catch (ClassNotFoundException e) {
									e.printStackTrace();
									ActivityStack.getInstance().finishAll();
								}
								
								
							} else {
								ActivityStack.getInstance().finishAll();
							}
						} else {
							openActivityClearTop(getApplicationContext(), HomeActivity.class, null);
						}
					}
				}
			}

			@Override
			public void onFailure(String result, String strMsg) {
				loadingDialog.dismiss();
				// Closes the loading dialog before the base failure handling and a toast of the
				// server message.
				super.onFailure(result, strMsg);
				ToastUtils.show(InputValidCodeActivity.this, strMsg);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the timing check each time the screen returns, because onPause removed the
		// pending ticks. With no live countdown, the button gets its initial text and is enabled.
		if (lastSendTime > 0) {// 小于0，代表没点击过获取验证码。
			// 计时验证是否已经超过60s了。
			long timeSpan = System.currentTimeMillis() - lastSendTime;// 距离上次发送短信经过的时间
			if (timeSpan < 60 * 1000 && timeSpan > 0) {// 未超时，计时继续
				timerHandler.sendEmptyMessageDelayed(7, 1000);
				btnGetValidCode.setEnabled(false);
				return;
			}
		}
		// 超时了，或者没点击过获取验证码。
		btnGetValidCode.setEnabled(true);
		btnGetValidCode.setText(getString(R.string.get_valid_code));// 显示初始文案

	}

	@Override
	public void onPause() {
		// Drops every pending tick, so the handler stops touching the button while paused.
		timerHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	/**
	 * Handles only message 7, one countdown tick. Each tick recomputes the time left from the
	 * static timestamp instead of decrementing a counter, then posts the next tick one second
	 * later.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				long timeSpan = System.currentTimeMillis() - lastSendTime;// 距离上次发送短信经过的时间
				// Ending resets both static fields, so the next entry treats the number as never
				// sent. Exactly 60000 ms passes this check, so the button shows 0 for one more
				// tick.
				if (lastSendTime < 0 || timeSpan > 60 * 1000 || timeSpan < 0) {// 倒计时结束或无效，恢复按钮
					lastSendTime = -1;
					lastSendPhone = null;// 重置上次发送短信的手机号码
					btnGetValidCode.setText(getString(R.string.get_valid_code));
					btnGetValidCode.setEnabled(true);
					return;
				}
				// Whole seconds left: 41999 ms elapsed gives 60 - 41 = 19.
				long tmp = 60 - timeSpan / 1000;
				btnGetValidCode.setEnabled(false);// 只有1分钟后才可以点击获取验证码
				btnGetValidCode.setText(tmp + getString(R.string.second_get));
				timerHandler.sendEmptyMessageDelayed(7, 1000);// 每秒显示剩余的时间
				break;
			}
		};
	};

	private boolean pendingFlag = false;

	/**
	 * 请求后台发送验证码
	 */
	private void requestValidCode() {
		// Only a non-empty number that passes isPhone after trimming is sent; otherwise no request
		// is made.
		if(!StringUtils.isEmpty(phone) && StringUtils.isPhone(phone.trim())) {
			String url = ApiUrls.SEND_VALID_CODE;
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("type", "2");// 验证码类型
			NetHelper.request(this, url, params, new ResponseCallback() {
				@Override
				public void onSuccess(String response) {
					Logger.debug(TAG, "获取校验码获得的数据：" + response);
					ToastUtils.show(InputValidCodeActivity.this, getString(R.string.check_code));

					// The countdown restarts from the server's confirmation, replacing the time
					// set in initView before the request.
					lastSendTime = System.currentTimeMillis();
					lastSendPhone = phone;
					timerHandler.sendEmptyMessageDelayed(7, 1000);// 验证码已发送，倒计时
				};

				@Override
				public void onFailure(String result, String msg) {
					// Turns the button back on for a retry; a toast appears only when the server
					// gave a message.
					btnGetValidCode.setEnabled(true);
					if (!StringUtils.isEmpty(msg)) {
						ToastUtils.show(InputValidCodeActivity.this, msg);
					}
				}
			});
		}
	}

}
