/*
 * Runs a barcode capture screen built on the journeyapps CaptureManager and DecoratedBarcodeView,
 * with a second tab where the code can be typed in by hand. onCreate binds the views and, when
 * transparent bars are enabled, sizes a spacer to the status bar; initCapture then starts decoding
 * and registers the torch and click listeners. The mode field selects scan (0) or input (1).
 * widgetClick swaps the tab icons based on the old mode before storing the new one, then redraws
 * through updateModeView. A typed code goes back to the caller as result code 233 with the extra
 * "scanResult", and the capture manager is paused, resumed, saved and destroyed along with the
 * activity.
 */
package cn.zaldarix.app.activity.qrcode;

import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.AppUtils2;
import cn.zaldarix.handsomedog.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class CustomScanAct extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        DecoratedBarcodeView.TorchListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.v_status_bar)
    View v_status_bar;
    /**
     * Set only when the transparent status bar is enabled; otherwise it stays 0.
     */
    private int statusBarHeight;
    @Bind(R.id.cb_light)
    CheckBox cb_light;
    @Bind(R.id.tv_scan_code)
    TextView tv_scan_code;//扫码
    @Bind(R.id.tv_input_code)
    TextView tv_input_code;//输入编号

    @Bind(R.id.tv_notice4scan)
    TextView tv_notice4scan;//请将二维码放入区域内自动识别
    @Bind(R.id.tv_title4scan)
    TextView tv_title4scan;

    @Bind(R.id.rl_border)
    RelativeLayout rl_border;
    @Bind(R.id.ll_border)
    LinearLayout ll_border;
    @Bind(R.id.ll_input_area)
    LinearLayout ll_input_area;
    @Bind(R.id.iv_back)
    ImageView iv_back;

    /**
     * Created in initCapture and used by every lifecycle override below, so onCreate must reach
     * initCapture before onPause or onResume can run safely.
     */
    private CaptureManager captureManager;
    @Bind(R.id.dbv_custom)
    DecoratedBarcodeView mDBV;
    @Bind(R.id.et_inputcode)
    EditText et_inputcode;
    @Bind(R.id.tv_commit)
    TextView tv_commit;

    /**
     * selectScanMode and selectInputMode read this before widgetClick overwrites it, so tab icons
     * are reloaded only when the tab actually changes.
     */
    private int mode = 0;//0,为扫码，1为输入
    private Drawable scanIcon = null;//扫码图标
    private Drawable inputIcon = null;//输入图标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_customscan);
        // Binding must follow setContentView, because the generated binder looks the ids up in the
        // inflated layout and throws if any of them is missing.
        ButterKnife.bind(this);

        if (AppUtils2.isTransparentBarEnabled()) {//透明状态栏
            AppUtils.setTransparentStatusBar(this);
            //获取状态栏高度
            statusBarHeight = getSystemBarHeight(0);
            // The cast requires v_status_bar to sit in a LinearLayout. Giving it the status bar's
            // height keeps the content below from being drawn under the now transparent bar.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status_bar.getLayoutParams();
            params.height = statusBarHeight;
            v_status_bar.setLayoutParams(params);
        }
        initCapture(savedInstanceState);
    }

    private void initCapture(Bundle savedInstanceState) {
        mDBV.setTorchListener(this);
        captureManager = new CaptureManager(this, mDBV);
        // Reads capture options from the launching intent, plus any state saved by
        // onSaveInstanceState; decode then starts scanning.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
        cb_light.setOnCheckedChangeListener(this);//手电筒开关
        // widgetClick switches on the ids of these four views.
        tv_scan_code.setOnClickListener(this);
        tv_input_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_light:
                // Switching the torch makes the barcode view call onTorchOn or onTorchOff, which
                // call setChecked with the value the box already holds. CompoundButton notifies
                // only on a real change, so this does not loop.
                if (isChecked) {
                    mDBV.setTorchOn();
                    cb_light.setTextColor(Color.parseColor("#8fbe3d"));
                } else {
                    mDBV.setTorchOff();
                    cb_light.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan_code:
                // selectScanMode runs while mode still holds the old tab. In input mode (1), a tap
                // on scan swaps the icons, sets mode to 0 and redraws; a second tap leaves the
                // icons alone because mode is already 0.
                selectScanMode();
                mode = 0;
                updateModeView();
                break;
            case R.id.tv_input_code:
                selectInputMode();
                mode = 1;
                updateModeView();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                submitInput();
                break;
        }
    }

    private void submitInput() {
        // Blank input, as judged by StringUtils.isBlank, only shows a toast and keeps the screen
        // open.
        if (StringUtils.isBlank(et_inputcode.getText().toString())) {
            ToastUtils.show(this, getResources().getString(R.string.empty_notice));
        } else {
            Intent intent = new Intent(this, VehicleControlActivity2.class);
            intent.putExtra("scanResult", et_inputcode.getText().toString());
            // The caller gets the typed code from the "scanResult" extra, delivered together with
            // result code 233.
            setResult(233, intent);
            finish();
        }
    }

    private void selectScanMode() {
        if (mode != 0) {
            setTabIcons(R.drawable.scan_checked, R.drawable.input_unchecked);
        }
    }

    private void selectInputMode() {
        if (mode != 1) {
            setTabIcons(R.drawable.scan_unchecked, R.drawable.input_checked);
        }
    }

    /**
     * Mode 0 shows the scan frame and hint and hides the input row. Mode 1 hides the hint, makes
     * the frame INVISIBLE so it keeps its space, shades ll_border and shows the input row. The
     * active tab's text turns green and the other white; any other mode value changes nothing.
     */
    private void updateModeView() {
        switch (mode) {
            case 0:
                tv_notice4scan.setVisibility(View.VISIBLE);
                rl_border.setVisibility(View.VISIBLE);
                ll_border.setBackgroundResource(R.color.transparent);
                tv_title4scan.setText(R.string.scancode);
                ll_input_area.setVisibility(View.GONE);
                tv_scan_code.setTextColor(Color.parseColor("#8fbe3d"));
                tv_input_code.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                tv_notice4scan.setVisibility(View.GONE);
                rl_border.setVisibility(View.INVISIBLE);
                ll_border.setBackgroundResource(R.color.scan_bg);
                tv_title4scan.setText(R.string.inputcode);
                ll_input_area.setVisibility(View.VISIBLE);
                tv_scan_code.setTextColor(Color.parseColor("#FFFFFF"));
                tv_input_code.setTextColor(Color.parseColor("#8fbe3d"));
                break;
        }
    }

    /**
     * setCompoundDrawables draws with the bounds already set on each drawable, which is why
     * setBounds comes first. The input icon also takes the scan icon's minimum size, so both tabs
     * draw at that size.
     */
    private void setTabIcons(int scanRes, int inputRes) {
        scanIcon = null;
        scanIcon = getResources().getDrawable(scanRes);
        scanIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
        inputIcon = null;
        inputIcon = getResources().getDrawable(inputRes);
        inputIcon.setBounds(0, 0, scanIcon.getMinimumWidth(), scanIcon.getMinimumHeight());
        tv_scan_code.setCompoundDrawables(null, scanIcon, null, null);
        tv_input_code.setCompoundDrawables(null, inputIcon, null, null);
    }


    /**
     * 返回系统栏高度：0 为状态栏，1 为导航栏
     */
    public int getSystemBarHeight(int type) {
        // getIdentifier returns 0 for an unknown name, and a type other than 0 or 1 also leaves
        // result at 0. getDimensionPixelSize(0) then throws Resources.NotFoundException, so
        // callers must pass 0 or 1.
        int result = 0;
        if (type == 0) {
            result = getResources().getIdentifier("status_bar_height", "dimen", "android");
        } else if (type == 1) {
            result = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }
        return getResources().getDimensionPixelSize(result);
    }

    @Override
    public void onTorchOn() {
        // Keeps the checkbox in step when the torch changes by some other route, for example
        // through keys that mDBV.onKeyDown handles.
        cb_light.setChecked(true);
        cb_light.setTextColor(Color.parseColor("#8fbe3d"));
    }

    @Override
    public void onTorchOff() {
        cb_light.setChecked(false);
        cb_light.setTextColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saves the capture state into outState; initializeFromIntent gets it back as
        // savedInstanceState.
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the barcode view handles are consumed there, and all others fall through to the
        // default handling.
        return mDBV.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the capture manager in step with the activity, so the camera is
        // released while the screen is not in front.
        captureManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }


    @Override
    protected void onDestroy() {
        // The bound view fields are cleared first; the capture manager got its own reference to
        // the barcode view in initCapture.
        ButterKnife.unbind(this);
        super.onDestroy();
        captureManager.onDestroy();
    }
}
