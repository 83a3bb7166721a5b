/*
 * Runs password login. It reads from the launching intent where to go after login, checks the
 * typed phone and password locally, and posts them with device info to the server. On success it
 * stores the user bean, raw response, phone, a weak-password flag and the token in preferences,
 * and clears saved Bluetooth info. A weak password then gets a dialog leading to a password reset;
 * otherwise onLoginSuccess opens the target screen, finishes, or goes home. A server result asking
 * for phone verification passes phone, password, target and a same-phone flag to
 * ValidPhoneActivity.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.CommonDialog.ButtonListener;
import cn.zaldarix.app.tools.CommonDialog.LeftButtonListener;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.ToolbarHelper.ToolbarBackListener;
import cn.zaldarix.app.tools.UserStore;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面，手机号 + 密码 + 登录 + 注册 + 忘记密码
 * 
 * 登录成功之后的操作： 1.把登录成功的json字符串保存到Preference 2.保存登录的手机号码 和 密码 3.跳回进入登录界面的地方，或回到主页
 * 
 */
public class LoginActivity extends BaseActivity {

	private static final Object TAG = "LoginActivity";

	private TextView phoneInput, passwordInput;
	private Button loginButton;
	private TextView registView, forgetPwdView;
	private ImageView phoneErrorIcon;
	private ImageView pwdErrorIcon;
	private TextView smsLoginView;

	private String phone;
	private String password;
	private Toolbar toolbar;
	private LoadingDialog loadingDialog;
	/**
	 * From the extra back2homePage. When true, the system back key and the toolbar arrow both open
	 * HomeActivity instead of just closing this screen.
	 */
	private boolean backToHome = false;
	/**
	 * Phone of the previous login, from the extra user_phone. Null means none, which both
	 * onLoginSuccess and the verification hand-off treat like the same user.
	 */
	private String lastPhone;// 上次登录的手机号码
	private CommonDialog tipDialog;
	/**
	 * Fully qualified class name of the activity to open after login, loaded by reflection.
	 */
	private String target;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	public void initView() {
		MyApplication.init((Context) this);

		readIntentExtras();
		findViews();
		setupViews();
	}

	@Override
	protected void initData() {
		// Prefills the phone field when the intent carries extras.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			String phone = bundle.getString("phone");
			phoneInput.setText(phone);
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				backToHome = extras.getBoolean("back2homePage");
				lastPhone = extras.getString("user_phone");
				target = extras.getString("target");
				Logger.debug(TAG, "target = = " + target);

			}
		}
	}

	@Override
	public void onBackPressed() {
		if (backToHome) {
			// Opens the home screen without calling super, so this activity is not finished here.
			openActivity(HomeActivity.class);
		} else {
			super.onBackPressed();
		}
	}

	private void setupViews() {

		// 这个Dialog公用
		loadingDialog = new LoadingDialog(this, getString(R.string.logining));

		if (toolbar != null) {
			// The toolbar arrow opens HomeActivity on a cleared top, unlike the system back key,
			// which only opens it.
			ToolbarHelper.setupMapToolbar(LoginActivity.this, toolbar, R.string.login, new ToolbarBackListener() {

				@Override
				public void onBack() {
					if (backToHome) {
						openActivityClearTop(LoginActivity.this, HomeActivity.class, null);
					} else {
						finish();
					}

				}
			});
		}

		loginButton.setOnClickListener(this);
		registView.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
	}

	private void findViews() {
		toolbar = (Toolbar) findView(R.id.toolbar);
		phoneInput = (TextView) findView(R.id.et_phone);
		passwordInput = (TextView) findView(R.id.et_pwd);
		loginButton = (Button) findView(R.id.btn_login);
		registView = (TextView) findView(R.id.tv_regist);
		forgetPwdView = (TextView) findView(R.id.tv_forget_pwd);
		phoneErrorIcon = (ImageView) findView(R.id.iv_wrong_tip_4phone);
		pwdErrorIcon = (ImageView) findView(R.id.iv_wrong_tip_4pwd);
		smsLoginView = (TextView) findView(R.id.tv_sms_login);
		smsLoginView.setOnClickListener(this);
		CommonDialog commonDialog = new CommonDialog(this, true, new ButtonListener() {
			
			@Override
			public void onRightClick() {
			}
			
			@Override
			public void onLeftClick() {
			}
		});
		commonDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString(R.string.pwd_error_four), getString(R.string.comfirm), getString(R.string.forget_pwd2));
	}

	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login:// 点击登录
			if (validateInput()) {// 输入正确，执行登录逻辑
				doLogin();
			}
			break;
		case R.id.tv_forget_pwd:// 忘记密码
			openActivity(ForgetPwdActivity.class);
			break;
		case R.id.tv_regist:
			openActivity(RegistStepOneActivity.class);
			break;
		case R.id.tv_sms_login:
			openActivity(SMSLoginActivity.class);
			break;
		}
	}

	/**
	 * 校验用户输入的登录信息
	 * 
	 * @return 输入有误，false; 都正确, true.
	 */
	private boolean validateInput() {
		// b2 and b3 record a valid phone and a valid password. errorOccur makes only the first
		// problem show a toast, while both error icons are still updated.
		boolean b2 = false;

		phone = phoneInput.getText().toString();
		password = passwordInput.getText().toString();
		boolean errorOccur = false;

		if (!StringUtils.isEmpty(phone)) {// 手机号码不为空
			if (StringUtils.isPhone(phone)) {// 手机号码格式正确
				phoneErrorIcon.setVisibility(View.INVISIBLE);
				b2 = true;
			} else {// 手机号码格式错误
				phoneErrorIcon.setVisibility(View.VISIBLE);
				errorOccur = true;
				ToastUtils.show(getApplicationContext(), getString(R.string.err_phone));
			}
		} else {
			phoneErrorIcon.setVisibility(View.VISIBLE);
			errorOccur = true;
			ToastUtils.show(getApplicationContext(), getString(R.string.please_full_info));
		}
		boolean b3 = false;
		if (!StringUtils.isEmpty(password)) {// 密码不为空
			if (StringUtils.isPassword(password)) {// 密码格式正确
				b3 = true;
				pwdErrorIcon.setVisibility(View.INVISIBLE);
			} else {// 密码格式错误
				pwdErrorIcon.setVisibility(View.VISIBLE);
				if (!errorOccur) {// 避免2个错误时，都弹出了Toast
					// A 5-character password gets err_pwd, while a 10-character one that fails
					// isPassword gets err_pwd_format.
					if (password.length() >= 6 && password.length() <= 16) {
						ToastUtils.show(getApplicationContext(), getString(R.string.err_pwd_format));
					} else {
						ToastUtils.show(getApplicationContext(), getString(R.string.err_pwd));
					}
				}
			}
		} else {
			pwdErrorIcon.setVisibility(View.VISIBLE);
			if (!errorOccur) {// 避免同时弹出2个Toast
				ToastUtils.show(getApplicationContext(), getString(R.string.please_full_info));
			}
		}
		return b2 && b3;// 都正确才会true，有一个错误就false。
	}

	/**
	 * 真正去服务器登录 1.创建服务器请求参数 2.显示logining界面 3.发送登录请求，接收服务器返回的数据 4. 登录结果失败或成功的处理
	 */
	private void doLogin() {
		// 1.创建服务器请求参数
		String url = ApiUrls.LOGIN;// 登录地址
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("commonDevice", MyApplication.getCommonDevice(this));
		params.put("deviceType", MyApplication.getDeviceType(this));
		// autoRelogin is a static switch on NetHelper. It is turned off before this request and is
		// not set back here.
		NetHelper.autoRelogin = false;
		// 2.显示logining界面
		loadingDialog.show();
		// 3.发送登录请求，接收服务器返回的数据
		NetHelper.request(this, url, params, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				loadingDialog.dismiss();
				Logger.debug(TAG, "获得返回的数据");
				// An empty body only closes the loading dialog.
				if (!StringUtils.isEmpty(response)) {
					UserBean parseResponseToBean = JsonUtils.fromJson(response, UserBean.class);
					if (parseResponseToBean != null && !StringUtils.isEmpty(parseResponseToBean.id)) {
						UserStore.save(getApplication(), parseResponseToBean);
					} else {
						Logger.error(TAG, "登录成功,解析UserBean 失败, UserBean is null.");
					}
					// 登录成功后，做以下事：
					// 1.把登录成功的json字符串保存到Preference
					PrefsUtils.put(LoginActivity.this, "login_user", response);
					// 2.保存登录的手机号码 和 密码是否过于简单（不保存密码）
					PrefsUtils.put(LoginActivity.this, "user_phone", phone);
					PrefsUtils.put(LoginActivity.this, "weak_pwd", !StringUtils.isStrongPassword(password));
					// 3.保存登录的user_token
					PrefsUtils.put(LoginActivity.this, "user_login_token", parseResponseToBean != null ? parseResponseToBean.loginToken : "");
					// 清除蓝牙信息
					PrefsUtils.put(LoginActivity.this, "bluetoothInfo", "");
					
					// 检查是否是简单密码，是的话，给予提示
					if (!StringUtils.isStrongPassword(password)) {
						tipDialog = new CommonDialog(LoginActivity.this, false);
						tipDialog.setTextsWithListeners(null, getString(R.string.pwd_tosimple), getString(R.string.comfirm), null, new LeftButtonListener() {
							
							@Override
							public void onClick() {
								tipDialog.dismiss();
								openActivity(ResetPwdActivity.class);
							}
						}, null);
						tipDialog.showTips();
						
					} else {
						onLoginSuccess(response);
					}
				}
			};

			@Override
			public void onFailure(String result, String strMsg) {
				loadingDialog.dismiss();
				// 需要验证手机号，进入验证界面
				if ("ec00044".equals(result)) {
					// Result ec00044 leads to ValidPhoneActivity, and the message is cleared so no
					// toast follows.
					Bundle extras = new Bundle();
					extras.putString("phone", phone);
					extras.putString("pwd", password);
					extras.putString("target", target);
					// True when the same phone logs in again or there is no previous phone. For
					// example, a null lastPhone gives true even for a new number.
					extras.putBoolean("isLastPhone", phone.equals(lastPhone) || lastPhone == null);
					openActivity(ValidPhoneActivity.class, extras);
					strMsg = "";// 不弹出提示
				}
				if (!StringUtils.isEmpty(strMsg)) {
					ToastUtils.show(getApplicationContext(), strMsg);
				}
			};
		});
	}

	private void onLoginSuccess(String json) {
		ToastUtils.show(this, getString(R.string.login_success));
		
		// A different previous user goes home on a cleared top, ignoring target. Otherwise the
		// target is opened, or the activity just finishes when target is empty.
		if (!phone.equals(lastPhone) && lastPhone != null) {
			openActivityClearTop(LoginActivity.this, HomeActivity.class, null);
		} else {
			// 跳转回进入登录界面的地方，或者关闭自身
			if (!StringUtils.isEmpty(target)) {
				Class c;
				try {
					// An unknown class name only prints the stack trace, and this activity stays
					// open.
					c = Class.forName(target);
					openActivityAndFinish(c);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
