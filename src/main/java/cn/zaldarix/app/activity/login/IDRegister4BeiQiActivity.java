/*
 * Runs a verification wizard: the user scans an ID card, photographs a driving licence and, when
 * otherPicType is "1" or "2", photographs a further card (plus, for "2", a photo holding the ID),
 * giving three or four progress steps. Intent extras choose between a fresh run after registration
 * and a resubmission, where userStatus "4" and the per-picture status strings pick which panels
 * reopen and how their buttons are rebound. onActivityResult fills the image paths, scanned fields
 * and ready flags that gate each next or submit button. The upload methods validate these, pass
 * them to NetHelper.uploadFiles and finish the screen on success.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.DateUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.DisplayHelper;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.HttpCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.PickerView;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.kernal.passport.sdk.CameraActivity;
import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 证件认证界面（三步或四步）
 */
public class IDRegister4BeiQiActivity extends BaseActivity {
    /**
     * Link to skip verification. It is hidden when the screen is not opened from registration, and
     * widgetClick sends it to HomeActivity with the back stack cleared.
     */
    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;
    @Bind(R.id.tv_othercards_show_example)
    TextView tv_othercards_show_example;//该证照示例
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;//身份证示例
    @Bind(R.id.tv_beiqi_holdyourid)
    TextView tv_beiqi_holdyourid;
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;

    /**
     * Container of the three-step progress bar. switchCardLayout shows either this or rl_4, never
     * both.
     */
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    /**
     * Touch area that opens the licence-class picker. Confirming the class then chains straight
     * into the expiry-date picker.
     */
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    /**
     * Progress markers for the three-step layout. Their drawables switch between id_selected,
     * id_unselected, id_right and id_wrong as steps are entered, left, captured or restored from a
     * rejected status.
     */
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;
    /**
     * Triangle pointers under the active step. Each navigation method hides one and shows the next
     * so that only the current step is pointed at.
     */
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;
    /**
     * Each capture step has two areas: area1 is the prompt shown before a picture exists and area2
     * the preview. Capture handlers and restore cases hide area1 and show area2.
     */
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;
    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;
    @Bind(R.id.btn_license_next)
    Button btn_license_next;//下一步
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;//提交
    @Bind(R.id.btn_license_back)
    Button btn_license_back;//返回上一级
    @Bind(R.id.iv_othercards_re_button)
    ImageView iv_othercards_re_button;//重新拍摄
    @Bind(R.id.iv_othercards_re)
    ImageView iv_othercards_re;
    @Bind(R.id.iv_holdyourid_re_button)
    ImageView iv_holdyourid_re_button;//重新拍摄
    @Bind(R.id.iv_holdyourid_re)
    ImageView iv_holdyourid_re;
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;//证照名称
    /**
     * Step panels for the ID, licence and other-card steps. Navigation methods show the target
     * panel and hide the one being left.
     */
    @Bind(R.id.in_id)
    LinearLayout in_id;
    @Bind(R.id.in_license)
    LinearLayout in_license;
    @Bind(R.id.in_othercards)
    LinearLayout in_othercards;
    @Bind(R.id.iv_progress4_1)
    ImageView iv_progress4_1;
    @Bind(R.id.iv_progress4_2)
    ImageView iv_progress4_2;
    @Bind(R.id.iv_progress4_3)
    ImageView iv_progress4_3;

    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;//下一步
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;//提交
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;//返回上一级
    @Bind(R.id.ll_othercards_area1)
    LinearLayout ll_othercards_area1;
    @Bind(R.id.ll_othercards_area2)
    LinearLayout ll_othercards_area2;
    @Bind(R.id.ll_holdyourid_area2)
    LinearLayout ll_holdyourid_area2;
    @Bind(R.id.ll_beiqi_holdyourid_area1)
    LinearLayout ll_beiqi_holdyourid_area1;

    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;//单位
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;//部门
    /**
     * Wrapper around the two optional input rows; readIntentExtras hides all of it when neither
     * row is configured.
     */
    @Bind(R.id.ll_input)
    LinearLayout ll_input;
    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;

    /**
     * The URL and status fields below are filled only on a resubmission, and only the pair that
     * matches otherPicType is read. The restore methods treat status "1" as accepted and "2" as
     * rejected.
     */
    private String idCardPicUrl;//身份证正面照片
    private String licensePicUrl;//驾驶证照片url
    private String idCardPicStatus;//类型状态表示参数
    private String licensePicStatus;//证照状态参数
    private String workPicUrl;//工作证或者员工卡正面
    private String workPicStatus;//工作证状态

    private String otherWorkPicUrl;
    private String holdIdPicUrl;
    private String otherWorkPicStatus;

    /**
     * Confirmation shown on back navigation when coming from registration; built once in
     * initViews.
     */
    private CommonDialog giveUpDialog;
    private boolean isFromRegister;//true:从注册页面传来

    /**
     * Request codes passed to startActivityForResult. onActivityResult tells the four capture
     * sources apart only by these values, so they must stay distinct.
     */
    private int REQUEST_ID_CAMERA = 119;//拍摄身份证requestCode
    private int REQUEST_LICENSE_CAMERA = 120;//拍摄驾驶证requestCode
    private int REQUEST_OTHER_CAMERA = 233;//拍摄其它证件requestCode
    private int REQUEST_HOLD_ID_CAMERA = 211;//手持身份证证件照requestCode
    /**
     * Ready flags are set true only by the capture handlers and never reset. Every next and submit
     * path checks them, so a picture loaded from a saved URL alone never lets the user proceed.
     */
    private boolean idCardReady = false;//拍照或者扫描后的完成状态记录参数
    private boolean licenseReady = false;//拍照或者扫描后的完成状态记录参数
    private boolean otherCardReady = false;//拍照
    private boolean holdIdReady = false;

    /**
     * Full-page image path reported by the ID scanner in the fullPagePath extra. The upload reads
     * the file here, so it must still exist at submit time.
     */
    private String idCardImagePath = "";
    /**
     * Holds the raw scanned name after a scan. The upload methods overwrite it with the
     * URL-encoded edit-box text before appending it to the request URL.
     */
    private String userName = "";//姓名
    /**
     * Set from the scanned sex field: "1" if it contains 男 and "0" if it contains 女. Any other
     * text keeps the previous value.
     */
    private String sex = "0";//性别（0：女，1：男）
    private String address = "";//地址
    private String birthday = "";
    private String ethnicity = "";//民族

    private String companyName = "";//单位名称
    private String departmentName = "";//部门名称
    private String extraText = "";

    /**
     * One-based position in licenseTypes. For example, picking B1 (index 5) stores "6".
     */
    private String driveType = "1";//准驾类型，（1：C1，2：C2，3：A1；4：A2，5：A3，6：B1，7：B2）
    /**
     * Set only by the date picker callback. Uploads reject it if it is empty, not a strict
     * yyyy-MM-dd date, or earlier than today.
     */
    private String licenseExpiry = "";//证照的到期时间（格式 yyyy-MM-dd）
    /**
     * Null until openLicenseCamera runs, and from then on the full path of the licence photo file
     * that the camera writes and saveBitmap later overwrites.
     */
    private String licensePicPath;


    private String otherCardImagePath = "";//其它证件图片地址
    private String holdIdImagePath = "";//拿身份证证件照地址
    /**
     * Comma-split scanner result. Fields are copied out only when there are exactly six parts.
     */
    private String[] scanResultParts;//扫描身份证结果

    /**
     * Set true only by the restore cases that show the standalone licence submit button (setStep
     * 2, setExtendedStep 2 and 7). The licence capture handlers then also turn that button green.
     */
    private boolean licenseStepActive = false;//拍摄到驾驶证时，下一步和提交都激活
    /**
     * The order here defines the driveType numbers, the picker rows and the set of labels
     * isLegalLicenseType accepts.
     */
    private String[] licenseTypes = {"C1", "C2", "A1", "A2", "A3", "B1", "B2"};
    private List<String> licenseTypeList = null;
    /**
     * Reset to "C1" each time the picker opens, matching the first row the picker selects when it
     * is built.
     */
    private String selectedLicenseType = "C1";
    /**
     * Built lazily on first use and then reused, so later opens only call show().
     */
    private Dialog licenseTypeDialog = null;
    /**
     * inSampleSize for on-screen previews of camera photos. Decoding keeps every 16th pixel in
     * each direction, so a 4000x3000 photo previews at about 250x188.
     */
    private int sampleSize = 16; //采样率
    /**
     * Created lazily by showLicenseDatePicker and used inside its result callback.
     */
    private SimpleDateFormat dateFormat = null;
    private String licenseDateText = "";
    private Date licenseDate = null;
    /**
     * "0" selects the three-step flow, "1" adds a work-card photo and "2" adds another card plus a
     * photo holding the ID. Read from extras with "0" as the default.
     */
    private String otherPicType;
    /**
     * Only "1" (start from the first step) and "4" (reopen rejected steps) change the initial
     * layout. With "4", navigation also leaves the restored progress markers untouched.
     */
    private String userStatus;

    /**
     * Settings for the other-card step. A flag of "1" shows the matching input row, and its
     * content text becomes both the row's hint and the subject of its empty-field message.
     */
    private String otherPicDesc = "";
    private String otherPicFirstFlag = "";
    private String otherPicFirstContent = "";

    private String otherPicSecondFlag = "";
    private String otherPicSecondContent = "";

    /**
     * Order matters here. Views must be bound before readIntentExtras, which already sets text,
     * hints and visibility, and initViews relies on the isFromRegister and otherPicType values
     * that readIntentExtras sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
    }

    /**
     * 读取传入的参数
     */
    private void readIntentExtras() {
        // Without an intent or extras, every field keeps its initial value. When present,
        // isComefromRegist defaults to true, so a missing flag is treated as a fresh run after
        // registration.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isFromRegister = bundle.getBoolean("isComefromRegist", true);
                otherPicType = bundle.getString("otherPicType", "0");
                userStatus = bundle.getString("userStatus", "");

                // A resubmission loads the previously uploaded picture URLs and their review
                // statuses. Type "1" reads the workpic keys and type "2" reads the keys ending in
                // _beiqi, so at most one of workPicStatus and otherWorkPicStatus is non-null.
                if (!isFromRegister) {
                    idCardPicUrl = bundle.getString("url_idpic");
                    licensePicUrl = bundle.getString("url_dcpic");
                    idCardPicStatus = bundle.getString("status_idpic");
                    licensePicStatus = bundle.getString("status_dcpic");
                    if (otherPicType.equals("1")) {
                        workPicUrl = bundle.getString("url_workpic");
                        workPicStatus = bundle.getString("status_workpic");
                    } else if (otherPicType.equals("2")) {
                        otherWorkPicUrl = bundle.getString("url_workpic_beiqi");
                        holdIdPicUrl = bundle.getString("url_holdyourid_beiqi");
                        otherWorkPicStatus = bundle.getString("status_workpic_beiqi");
                    }
                }

                //有其它证件时读取其说明和两个输入框的设置
                if (!otherPicType.equals("0")) {
                    otherPicDesc = bundle.getString("otherPicDesc", "");
                    otherPicFirstFlag = bundle.getString("otherPicFist", "0");
                    otherPicFirstContent = bundle.getString("otherPicFistContent", "");
                    otherPicSecondFlag = bundle.getString("otherPicSecond", "0");
                    otherPicSecondContent = bundle.getString("otherPicSecondContent", "");

                    // The description text replaces the prompt on the other-card example link.
                    tv_othercards_show_example.setText(otherPicDesc);

                    // The four "0"/"1" flag combinations pick which input rows are visible. For
                    // example, first "1" and second "0" shows only the company row, with its hint
                    // set. Any other flag values leave the layout defaults in place.
                    if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {
                        ll_input.setVisibility(View.GONE);
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.GONE);
                        et_danwei_name.setHint(otherPicFirstContent);
                    } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {
                        ll_input1.setVisibility(View.GONE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_bumen_name.setHint(otherPicSecondContent);
                    } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                        ll_input1.setVisibility(View.VISIBLE);
                        ll_input2.setVisibility(View.VISIBLE);
                        et_danwei_name.setHint(otherPicFirstContent);
                        et_bumen_name.setHint(otherPicSecondContent);
                    }
                }
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_idregister4beiqi;
    }


    /**
     * Left empty; view setup runs from initViews, which onCreate calls after binding.
     */
    @Override
    public void initView() {

    }

    private void initViews() {
        //初始化ToolBar
        ToolbarHelper.setupMapToolbar(this, toolbar, R.string.title_authenticate, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                // Same rule as onBackPressed: after registration, leaving asks for confirmation;
                // otherwise the screen closes directly.
                if (isFromRegister) {
                    giveUpDialog.showTips();
                } else {
                    finish();
                }
            }
        });
        // The dialog is created before any back press can reach the toolbar listener above, which
        // dereferences it.
        initGiveUpDialog();
        initInputFilters();
        // Each listener is the activity itself, and widgetClick handles these clicks by view id.
        // setStep and setExtendedStep may later replace some of these listeners with step-specific
        // ones.
        tv_idcard_show_example.setOnClickListener(this);
        btn_idcard_next.setOnClickListener(this);
        tv_license_show_example.setOnClickListener(this);
        btn_license_back.setOnClickListener(this);
        btn_license_next.setOnClickListener(this);
        iv_idcard_re_button.setOnClickListener(this);
        iv_license_re_button.setOnClickListener(this);
        btn_license_submit.setOnClickListener(this);//驾驶证提交
        btn_othercards_back.setOnClickListener(this);
        tv_othercards_show_example.setOnClickListener(this);
        tv_beiqi_holdyourid.setOnClickListener(this);
        iv_othercards_re_button.setOnClickListener(this);
        iv_holdyourid_re_button.setOnClickListener(this);
        btn_othercards_next.setOnClickListener(this);//其它证件下一步
        tv_ignore.setOnClickListener(this);
        rl_license_touch1.setOnClickListener(this);
        rl_license_touch2.setOnClickListener(this);

        // On a resubmission the skip link is hidden and saved pictures are shown before the
        // status-based restore picks the open steps. A fresh run just shows the ID panel; in the
        // four-step layout the licence next button is relabelled "下一步" because the licence is not
        // the last step.
        if (!isFromRegister) {
            tv_ignore.setVisibility(View.GONE);
            loadSavedImages();
            //根据传入的状态来设置每个页面的显示
            if (otherPicType.equals("0")) {
                switchCardLayout(true);
                restoreStepsFromStatus();
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {
                switchCardLayout(false);
                restoreStepsWithPics();
            }

        } else { //从注册过来 下一步初始化部分显示
            if (otherPicType.equals("0")) {//三步证照
                switchCardLayout(true);
            } else if (otherPicType.equals("1") || otherPicType.equals("2")) {//四步证照
                switchCardLayout(false);
                btn_license_next.setText("下一步");
            }
            in_id.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化输入框的限制
     */
    private void initInputFilters() {
        // Names, company and department are capped at 25 characters and the ID number at 18, the
        // length of a mainland resident ID number.
        InputFilter[] filtersName = StringUtils.lengthFilters(25);
        InputFilter[] filtersNum = StringUtils.lengthFilters(18);
        et_idcard_name.setFilters(filtersName);
        et_idcard_number.setFilters(filtersNum);
        et_danwei_name.setFilters(filtersName);
        et_bumen_name.setFilters(filtersName);
    }

    /**
     * 初始化是否放弃认证对话框
     */
    private void initGiveUpDialog() {
        // The message view is inflated on its own and passed to the dialog as a custom view. The
        // four tab characters indent the first line.
        TextView tv_msg = (TextView) View.inflate(this, R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
        tv_msg.setText("\t\t\t\t" + getString(R.string.give_up_sure));
        giveUpDialog = new CommonDialog(this, false);
        giveUpDialog.setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));
        giveUpDialog.setCustomViewWithButtons(getString(R.string.auth_renzheng), tv_msg, new CommonDialog.LeftButtonListener() {
            @Override
            public void onLeftClick() {
                // Giving up dismisses the dialog and opens HomeActivity with the back stack
                // cleared; the right button only dismisses, so the user stays in the wizard.
                giveUpDialog.dismiss();
                openActivityClearTop(IDRegister4BeiQiActivity.this, HomeActivity.class, null);
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onRightClick() {
                giveUpDialog.dismiss();
            }
        });
    }

    //三步 根据状态来设置显示哪一步及内容
    private void restoreStepsFromStatus() {

        // Status "1" opens the first step afresh. Status "4" maps the ID and licence review
        // results to a setStep case: ID "2" with licence "1" gives 1, ID "1" with licence "2"
        // gives 2, and both "2" give 3. Any other combination leaves the default layout.
        if (userStatus.equals("1")) {
            //第一步显示
            in_id.setVisibility(View.VISIBLE);
        }
        if (userStatus.equals("4")) {
            if (idCardPicStatus.equals("2") && licensePicStatus.equals("1")) //身份证未通过驾驶证通过
                setStep(1);
            if (idCardPicStatus.equals("1") && licensePicStatus.equals("2"))//身份证通过驾驶证未通过
                setStep(2);
            if (idCardPicStatus.equals("2") && licensePicStatus.equals("2"))//两个都未通过
                setStep(3);

        }

    }

    //四步 根据状态来设置显示哪一步及内容
    private void restoreStepsWithPics() {
        // Status "4" maps the triple of ID, licence and other-card results to setExtendedStep
        // cases 1 to 7. Because only one of the two other-card statuses is ever non-null, the
        // seven conditions are mutually exclusive; for example, (2, 2, 1) selects case 5.
        if (userStatus.equals("1")) {
            btn_license_next.setText("下一步");
            in_id.setVisibility(View.VISIBLE);
        }
        if (userStatus.equals("4")) {
            if (idCardPicStatus.equals("2") && licensePicStatus.equals("1") &&
                    ((otherWorkPicStatus != null && otherWorkPicStatus.equals("1"))
                            || (workPicStatus != null && workPicStatus.equals("1")))) //身份证未通过 驾驶证通过 工作证或员工卡通过
                setExtendedStep(1);
            if (idCardPicStatus.equals("1") && licensePicStatus.equals("2")&& //身份证通过驾驶证未通过 工作证或员工卡通过
                    ((otherWorkPicStatus != null && otherWorkPicStatus.equals("1"))
                            || (workPicStatus != null && workPicStatus.equals("1"))))
                setExtendedStep(2);
            if (idCardPicStatus.equals("1") && licensePicStatus.equals("1") &&//工作员工和手持身份证照片未通过
                    ((otherWorkPicStatus != null && otherWorkPicStatus.equals("2"))
                            || (workPicStatus != null && workPicStatus.equals("2"))))
                setExtendedStep(3);
            if (idCardPicStatus.equals("2") && licensePicStatus.equals("2")//全部未通过
                    && ((otherWorkPicStatus != null && otherWorkPicStatus.equals("2"))
                    || (workPicStatus != null && workPicStatus.equals("2"))))
                setExtendedStep(4);
            if (idCardPicStatus.equals("2") && licensePicStatus.equals("2")//身份证和证照未通过 工作证和员工卡通过
                    &&( (otherWorkPicStatus != null && otherWorkPicStatus.equals("1"))
                    || (workPicStatus != null && workPicStatus.equals("1"))))
                setExtendedStep(5);
            if (idCardPicStatus.equals("2") && licensePicStatus.equals("1") &&//工作员工和手持身份证照片未通过
                    ((otherWorkPicStatus != null && otherWorkPicStatus.equals("2"))
                            || (workPicStatus != null && workPicStatus.equals("2"))))
                setExtendedStep(6);
            if (idCardPicStatus.equals("1") && licensePicStatus.equals("2") &&//工作员工和手持身份证照片未通过
                    ((otherWorkPicStatus != null && otherWorkPicStatus.equals("2"))
                            || (workPicStatus != null && workPicStatus.equals("2"))))
                setExtendedStep(7);

        }
    }


    /**
     * Reopens only the rejected three-step panels with their previews visible, marking rejected
     * steps id_wrong and accepted ones id_right. Cases 1 and 2 replace the relevant button
     * listener so that one click uploads just the reopened document.
     */
    private void setStep(int stepNum) {
        switch (stepNum) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_right);
                // Replacing the listener overrides the widgetClick route for this button: instead
                // of advancing to the licence, it submits the ID alone once a new scan exists.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardReady)
                            uploadLicenseInfo(true, false);
                    }
                });
                break;
            case 2:
                licenseStepActive = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_right);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                iv_tri3_1.setVisibility(View.GONE);
                iv_tri3_2.setVisibility(View.VISIBLE);
                ll_license_back_next_area.setVisibility(View.GONE);
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseReady)
                            uploadLicenseInfo(false, true);
                    }
                });
                break;
            // Both rejected: the normal listeners stay in place, so the user goes from ID to
            // licence and btn_license_next then uploads both through widgetClick.
            case 3:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                break;
        }
    }

    /**
     * Four-step version of setStep. Each case shows the rejected panels' previews, marks steps
     * right or wrong, and rebinds buttons so that the final click uploads exactly the rejected
     * parts, skipping accepted steps.
     */
    private void setExtendedStep(int stepNum) {
        switch (stepNum) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardReady)
                            uploadRegisterInfo(true, false, false);
                    }
                });
                break;
            case 2:
                licenseStepActive = true;
                in_license.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_license_back_next_area.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseReady)
                            uploadRegisterInfo(false, true, false);
                    }
                });
                break;
            // Only the other-card step is rejected, so its standalone submit requires both the
            // card photo and the hold-ID photo before sending the other part alone.
            case 3:
                in_othercards.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.GONE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);
                iv_tri4_3.setVisibility(View.VISIBLE);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.GONE);
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                ll_othercards_back_submit_area.setVisibility(View.GONE);
                btn_othercards_submit.setVisibility(View.VISIBLE);
                btn_othercards_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherCardReady && holdIdReady)
                            uploadRegisterInfo(false, false, true);

                    }
                });

                break;
            // Everything rejected: no listener is replaced, so the usual ID, licence and
            // other-card sequence runs and btn_othercards_next uploads all three through
            // widgetClick.
            case 4://全部未通过
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);
                btn_license_next.setText("下一步");

                break;
            // ID and licence are rejected but the other card is accepted, so licence next is
            // rebound to upload ID and licence together instead of moving on to the other-card
            // step.
            case 5://身份证和证照未通过 工作证和员工卡通过
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);

                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                btn_license_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseReady)
                            uploadRegisterInfo(true, true, false);
                    }
                });
                break;
            // ID and other card are rejected: ID next skips the licence and jumps to the
            // other-card panel, back returns to the ID, and other-card next uploads ID plus other
            // card once both photos exist.
            case 6:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);

                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardReady) {
                            in_id.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_1.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });
                btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        in_othercards.setVisibility(View.GONE);
                        in_id.setVisibility(View.VISIBLE);
                        iv_tri4_3.setVisibility(View.GONE);
                        iv_tri4_1.setVisibility(View.VISIBLE);

                    }
                });
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherCardReady && holdIdReady)
                            uploadRegisterInfo(true, false, true);
                    }
                });


                break;
            // Licence and other card are rejected: the licence submit button is relabelled "下一步"
            // and moves to the other-card panel once a photo is taken. Other-card next then
            // uploads the licence plus the other card.
            case 7:
                licenseStepActive = true;
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                in_othercards.setVisibility(View.GONE);
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
                ll_holdyourid_area2.setVisibility(View.VISIBLE);

                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);
                ll_license_back_next_area.setVisibility(View.GONE);
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setText("下一步");
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseReady) {
                            in_license.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_2.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });

                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (otherCardReady && holdIdReady)
                            uploadRegisterInfo(false, true, true);

                    }
                });
                break;
        }
    }

    /**
     * 加载上次已经保存的图片
     */
    private void loadSavedImages() {
        // Shows previously uploaded pictures in the preview views when their URLs are non-empty.
        // The ready flags are not touched, so the user still has to capture again before any gated
        // button acts.
        if (!StringUtils.isEmpty(idCardPicUrl))
            AppUtils.loadIdCardImage(this, idCardPicUrl, iv_idcard_re);
        if (!StringUtils.isEmpty(licensePicUrl))
            AppUtils.loadLicenseImage(this, licensePicUrl, iv_license_re);

        if (otherPicType.equals("1")) {
            if (!StringUtils.isEmpty(workPicUrl))
                AppUtils.loadOtherCardImage(this, workPicUrl, iv_othercards_re);
        } else if (otherPicType.equals("2")) {
            if (!StringUtils.isEmpty(otherWorkPicUrl))
                AppUtils.loadOtherCardImage(this, otherWorkPicUrl, iv_othercards_re);
            if (!StringUtils.isEmpty(holdIdPicUrl))
                AppUtils.loadHoldIdImage(this, holdIdPicUrl, iv_holdyourid_re);
        }

    }


    /**
     * 设置三步或四步证件认证的布局
     *
     * @param isThreeStepLayout true:三步证照认证
     */
    private void switchCardLayout(boolean isThreeStepLayout) {
        // Chooses the progress bar layout; initViews passes true only for otherPicType "0".
        if (isThreeStepLayout) {//显示为三步
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.GONE);
        } else {//其它证件认证为四步
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Default click routing by view id. Buttons whose listeners setStep or setExtendedStep
     * replaced no longer reach this method.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ignore://暂不认证
                openActivityClearTop(this, HomeActivity.class, null);
                break;
            //---------------------身份证部分和提交---------------------------------
            case R.id.btn_idcard_next://下一步
                // Ignored until a scan has set idCardReady. After that it moves to the licence
                // step in the layout that otherPicType selects.
                if (idCardReady) {
                    if (otherPicType.equals("0"))
                        goToLicenseStepThree();
                    else if (otherPicType.equals("1") || otherPicType.equals("2"))
                        goToLicenseStepFour();
                }
                break;
            case R.id.tv_idcard_show_example:
                openIdCardCamera();
                break;
            case R.id.iv_idcard_re_button://扫描
                openIdCardCamera();
                break;

            //---------------------驾驶证部分和提交---------------------------------
            case R.id.tv_license_show_example:
                openLicenseCamera();
                break;
            case R.id.btn_license_back://返回上一级
                if (otherPicType.equals("0"))
                    backToIdCardStep();
                else if (otherPicType.equals("1") || otherPicType.equals("2"))
                    backFromLicense();
                break;
            // In the three-step flow the licence is the last step, so next uploads ID and licence
            // together; in the four-step flow it only advances to the other-card step.
            case R.id.btn_license_next://下一步
                if (licenseReady) {
                    if (otherPicType.equals("0"))
                        uploadLicenseInfo(true, true);
                    else if (otherPicType.equals("1") || otherPicType.equals("2"))
                        goToOtherCardsStep();
                }
                break;
            case R.id.iv_license_re_button://拍摄
                openLicenseCamera();
                break;
            // Picking a class on confirm leads straight into the date picker, so both licence
            // fields are usually filled in one pass.
            case R.id.rl_license_touch1://驾驶证类型选择
                showLicenseTypeDialog();
                break;
            case R.id.rl_license_touch2://驾驶证到期时间
                showLicenseDatePicker();
                break;

            //---------------------其它证件部分和提交---------------------------------
            case R.id.tv_othercards_show_example:
                openOtherCardCamera();
                break;
            case R.id.btn_othercards_back://返回上一步
                backFromOtherCards();
                break;
            case R.id.iv_othercards_re_button://重新拍摄
                openOtherCardCamera();
                break;
            case R.id.iv_holdyourid_re_button://重新拍摄手持证件照
                openHoldIdCamera();
                break;
            case R.id.tv_beiqi_holdyourid:
                openHoldIdCamera();
                break;
            // Final four-step submit: both flags are required whichever otherPicType is set, and
            // ID, licence and other card are all uploaded.
            case R.id.btn_othercards_next:
                if (otherCardReady && holdIdReady)
                    uploadRegisterInfo(true, true, true);
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showLicenseDatePicker() {
        // The picker range runs from now to 50 years ahead. Both bounds are formatted with hours
        // and minutes, while YMD mode shows only year, month and day.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        Calendar calendar = Calendar.getInstance();
        Date date1 = new Date();
        calendar.setTime(date1);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar1.add(Calendar.YEAR, 50);
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                try {
                    // The yyyy-MM-dd pattern reads the leading date of the returned text. The date
                    // is then reformatted, so licenseExpiry and the label always get the same
                    // yyyy-MM-dd string.
                    licenseDate = dateFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                licenseDateText = DateUtils.format(licenseDate, "yyyy-MM-dd");
                licenseExpiry = licenseDateText;
                tv_license_data.setText(licenseDateText);
            }
        }, DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(calendar1.getTime(), "yyyy-MM-dd HH:mm"));
        timeSelector.setTitle("请选择到期时间");
        timeSelector.setNextBtTip("确定");
        timeSelector.setIsLoop(false);//取消循环
        timeSelector.setMode(TimeSelector.MODE.YMD);//显示 年月日
        timeSelector.show();

    }

    /*返回1：开始时间晚于结束时间；-1：开始时间早于结束时间；0：相等或解析失败*/
    private int compareDates(String startTime, String stopTime, DateFormat df) {
        // Both strings are parsed with the same format and compared as epoch milliseconds. Uploads
        // pass today's formatted date as start, so an expiry of today compares equal (0) and is
        // accepted, while any earlier day returns 1.
        int compare = 0;
        try {
            Date start = df.parse(startTime);
            Date stop = df.parse(stopTime);
            if (start.getTime() > stop.getTime()) {
                compare = 1;
            } else if (start.getTime() < stop.getTime()) {
                compare = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compare;
    }

    /**
     * 准驾类型显示 dialog
     */
    private void showLicenseTypeDialog() {
        // Builds a full-width dialog anchored to the bottom of the screen on first use. The picker
        // is filled from licenseTypes and reports each selection into selectedLicenseType, and
        // confirm writes the label, sets driveType and opens the date picker.
        selectedLicenseType = "C1";
        if (licenseTypeDialog != null) {
            licenseTypeDialog.show();
        } else {
            licenseTypeDialog = new Dialog(this, R.style.time_dialog2);
            licenseTypeDialog.setContentView(R.layout.dialog_license_type);
            Window window = licenseTypeDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DisplayHelper.getInstance(this).getScreenWidth();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            TextView tv_cancel = (TextView) licenseTypeDialog.findViewById(R.id.tv_cancel1);
            TextView tv_sure = (TextView) licenseTypeDialog.findViewById(R.id.tv_sure1);
            PickerView pickerView = (PickerView) licenseTypeDialog.findViewById(R.id.pv_station_list);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    licenseTypeDialog.dismiss();
                }
            });
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    licenseTypeDialog.dismiss();
                    tv_license_model.setText(selectedLicenseType);
                    // driveType becomes i + 1 for the entry that matches, so A2 at index 3 gives
                    // "4". When nothing matches, driveType keeps its previous value.
                    for (int i = 0; i < licenseTypes.length; i++)
                        if (licenseTypes[i] == selectedLicenseType)
                            driveType = (i + 1) + "";
                    showLicenseDatePicker();
                }
            });
            pickerView.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    selectedLicenseType = text;
                }
            });
            // The list is reused and cleared before refilling, so rebuilding it never duplicates
            // rows.
            if (licenseTypeList == null)
                licenseTypeList = new ArrayList<>();
            else
                licenseTypeList.clear();
            for (int i = 0; i < licenseTypes.length; i++)
                licenseTypeList.add(licenseTypes[i]);
            pickerView.setData(licenseTypeList);
            pickerView.setSelected(0);
            licenseTypeDialog.show();
        }
    }

    /**
     * 上传证照信息，提交（四步流程）
     * 按传入的参数决定提交身份证、驾驶证和其它证件中的哪些
     */
    private void uploadRegisterInfo(boolean isEditId, boolean isEditLicense, boolean isEditOther) {
        // Validates and sends the parts chosen by the three flags, in the order ID, licence, other
        // card. The first failed check dismisses the loading dialog, shows a toast and returns
        // without a request. The dialog cannot be cancelled, so the screen stays blocked until a
        // callback dismisses it.
        final LoadingDialog dialog = new LoadingDialog(this, "上传中...");
        dialog.setCancelable(false);
        dialog.show();
        final Map<String, Object> params = new HashMap<String, Object>();
        if (isEditId) {
            // The scanner's full-page file must still exist. It is sent as the idCardPic file,
            // followed by the ID number, sex and birthday as plain values.
            File idCard = new File(idCardImagePath);
            if (idCard.exists()) params.put("idCardPic", idCard);
            else {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            String id = et_idcard_number.getText().toString();
            if (StringUtils.isEmpty(id)) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            } else
                params.put("credentials", id);

            params.put("sex", sex);
            params.put("birthday", birthday);

            //姓名拼接在url中，先进行编码
            String string = et_idcard_name.getText().toString();
            // The name is checked for emptiness, then filtered and URL-encoded into userName,
            // because it travels in the query string rather than the parameter map.
            if (StringUtils.isEmpty(string)) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "姓名不能为空！");
                return;
            } else {
                try {
                    userName = URLEncoder.encode(StringUtils.filterInput(et_idcard_name.getText().toString()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        //---------------------------------下面为驾驶证---------------------------------------
        if (isEditLicense) {
            File licensePic = new File(licensePicPath);
            if (licensePic.exists()) params.put("dlPic", licensePic);
            else {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            // Both the stored driveType and the label shown on screen are checked. The label check
            // requires that the user has actually picked one of the allowed classes, since
            // driveType itself defaults to "1".
            if (StringUtils.isEmpty(driveType) || !isLegalLicenseType()) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
                return;
            } else
                params.put("driveType", driveType);

            // Three checks in order: present, a strict yyyy-MM-dd date, and not before today
            // according to compareDates.
            if (StringUtils.isEmpty(licenseExpiry) || !isValidDate(licenseExpiry)) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                if (compareDates(formatDate.format(new Date()), licenseExpiry, formatDate) == 1) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }
                params.put("effective", licenseExpiry);
            }
        }

        if (isEditOther) {
            File otherPic = new File(otherCardImagePath);
            File holdYourID = new File(holdIdImagePath);
            // Type "1" sends the card as mavenPic. Type "2" sends it as othersPicture and also
            // adds the hold-ID file as handsHoldIDCard.
            if (otherPic.exists()) {
                if (otherPicType.equals("1"))//工作证
                    params.put("mavenPic", otherPic);
                else if (otherPicType.equals("2"))//其它证件和手持身份证
                {
                    params.put("othersPicture", otherPic);
                    params.put("handsHoldIDCard", holdYourID);
                }
            } else {
                dialog.dismiss();
                if (otherPicType.equals("1"))
                    ToastUtils.show(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                else if (otherPicType.equals("2"))
                    ToastUtils.show(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                return;
            }

            // Only the configured input rows are required. Each required value is filtered and
            // URL-encoded into companyName or departmentName; with both flags "0", those fields
            // keep their current values.
            try {//单位和部门输入 分三种情况
                if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {
                } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {//单位
                    if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicFirstContent+"不能为空！");
                        return;
                    } else {
                        companyName = URLEncoder.encode(StringUtils.filterInput(et_danwei_name.getText().toString()), "UTF-8");
                    }
                } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {//部门
                    if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicSecondContent+"不能为空！");
                        return;
                    } else {
                        departmentName = URLEncoder.encode(StringUtils.filterInput(et_bumen_name.getText().toString()), "UTF-8");
                    }
                } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                    if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
                            dialog.dismiss();
                            ToastUtils.show(getApplicationContext(), otherPicFirstContent+"不能为空！");
                            return;
                        } else {
                            companyName = URLEncoder.encode(StringUtils.filterInput(et_danwei_name.getText().toString()), "UTF-8");
                        }
                    if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
                        dialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicSecondContent+"不能为空！");
                        return;
                    } else {
                        departmentName = URLEncoder.encode(StringUtils.filterInput(et_bumen_name.getText().toString()), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Success closes the screen. Failure shows the server's message text, and a network error
        // shows a fixed text; in both cases the user can retry, which builds a new map.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "上传成功！");
                finish();
            }

            @Override
            public void onFailure(String code) {
                params.clear();
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), code);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "网络错误！");
            }
        };
        // Type "1" sends only userName in the query. Type "2" also appends the encoded company and
        // department when the other-card part is included.
        if (otherPicType.equals("1"))
            NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, httpCallback);
        else if (otherPicType.equals("2")) {
            if (isEditOther) {
                NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName + "&uploadPicCompany=" + companyName + "&uploadPicDept=" + departmentName, params, httpCallback);
            }
            else
                NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, httpCallback);
        }
    }

    /**
     * 上传身份证和驾驶证（三步流程）
     *
     * @param isEditId      是否在编辑身份证
     * @param isEditLicense 编辑驾驶证
     */

    private void uploadLicenseInfo(boolean isEditId, boolean isEditLicense) {
        // Three-step counterpart of uploadRegisterInfo. It runs the same ID and licence checks in
        // the same order and always posts to the same URL with userName in the query string.
        final LoadingDialog dialog = new LoadingDialog(this, "上传中...");
        dialog.setCancelable(false);
        dialog.show();
        final Map<String, Object> params = new HashMap<String, Object>();
        if (isEditId) {
            File idCard = new File(idCardImagePath);
            if (idCard.exists()) params.put("idCardPic", idCard);
            else {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            String id = et_idcard_number.getText().toString();
            if (StringUtils.isEmpty(id)) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            } else
                params.put("credentials", id);

            params.put("sex", sex);
            params.put("birthday", birthday);

            //姓名拼接在url中，先进行编码
            try {
                String string = et_idcard_name.getText().toString();
                if (StringUtils.isEmpty(string)) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "姓名不能为空！");
                    return;
                }
                userName = URLEncoder.encode(StringUtils.filterInput(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        if (isEditLicense) {
            File licensePic = new File(licensePicPath);
            if (licensePic.exists()) params.put("dlPic", licensePic);
            else {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            if (StringUtils.isEmpty(driveType) || !isLegalLicenseType()) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
                return;
            } else
                params.put("driveType", driveType);

            if (StringUtils.isEmpty(licenseExpiry) || !isValidDate(licenseExpiry)) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                if (compareDates(formatDate.format(new Date()), licenseExpiry, formatDate) == 1) {
                    dialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }
                params.put("effective", licenseExpiry);
            }

        }
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "上传成功！");
                finish();
            }

            @Override
            public void onFailure(String code) {
                params.clear();
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), code);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                dialog.dismiss();
                ToastUtils.show(getApplicationContext(), "网络错误！");
            }
        };
        NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, httpCallback);
    }

    /**
     * 界面上显示的准驾类型是否为可选类型之一
     */
    private boolean isLegalLicenseType() {
        // Compares the text currently shown on the licence class label with each allowed entry,
        // stopping at the first match.
        boolean legalLicenseType = false;
        for (int i = 0; i < licenseTypes.length; i++) {
            if (licenseTypes[i].equals(tv_license_model.getText().toString())) {
                legalLicenseType = true;
                break;
            }
        }
        return legalLicenseType;
    }

    /**
     * 对时间进行合法性校验，格式是否为yyyy-MM-dd格式
     */
    private boolean isValidDate(String expiry) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        boolean convertSuccess = true;
        try {
            // Non-lenient parsing rejects impossible values such as month 13 or day 32 instead of
            // rolling them into a later date.
            format.setLenient(false);
            format.parse(expiry);
        } catch (ParseException e) {
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 打开身份证扫描
     */
    private void openIdCardCamera() {
        // Starts the scanning SDK's camera screen. It reports success with result code 1 and
        // returns recogResult and fullPagePath extras, which the scan handlers read; the devcode
        // extra comes from the SDK's own constant.
        Intent intent = new Intent(IDRegister4BeiQiActivity.this, CameraActivity.class);
        intent.putExtra("nMainId", 2);
        intent.putExtra("devcode", com.kernal.passport.sdk.utils.e_2.a);
        intent.putExtra("flag", 0);
        startActivityForResult(intent, REQUEST_ID_CAMERA);
    }

    /**
     * 打开驾驶证拍照
     */
    private void openLicenseCamera() {
        // The path must be stored before launching because the camera writes straight to the
        // EXTRA_OUTPUT file and its result intent carries no image. The file name is fixed, so
        // each retake overwrites the previous photo. If the directory cannot be created, a toast
        // is shown and no camera starts.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        licensePicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File cameraPath = new File(licensePicPath);
        if (cameraPath.exists() || cameraPath.mkdirs()) {
            File tempFile = new File(licensePicPath, "licensesPic.png");
            // The field first held the directory and now gets the file name appended, so later
            // decoding and saving use the full file path.
            licensePicPath = licensePicPath + "licensesPic.png";
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(camera, REQUEST_LICENSE_CAMERA);
        } else {
            ToastUtils.show(getApplicationContext(), "licensePicPath is null.");
        }
    }

    /**
     * 打开其它证件拍照
     */
    private void openOtherCardCamera() {
        // Same pattern as openLicenseCamera, using its own fixed file name and
        // REQUEST_OTHER_CAMERA.
        Intent cameraOtherCard = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        otherCardImagePath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File cameraPath = new File(otherCardImagePath);
        if (cameraPath.exists() || cameraPath.mkdirs()) {
            File tempFile = new File(otherCardImagePath, "otherPic.png");
            otherCardImagePath = otherCardImagePath + "otherPic.png";
            cameraOtherCard.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            cameraOtherCard.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(cameraOtherCard, REQUEST_OTHER_CAMERA);
        } else {
            ToastUtils.show(getApplicationContext(), "otherPicsPath is null.");
        }
    }

    /**
     * Same pattern for the photo holding the ID, with its own fixed file name and
     * REQUEST_HOLD_ID_CAMERA.
     */
    private void openHoldIdCamera() {
        Intent cameraOtherCard = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        holdIdImagePath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File cameraPath = new File(holdIdImagePath);
        if (cameraPath.exists() || cameraPath.mkdirs()) {
            File tempFile = new File(holdIdImagePath, "holdYourID.png");
            holdIdImagePath = holdIdImagePath + "holdYourID.png";
            cameraOtherCard.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            cameraOtherCard.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(cameraOtherCard, REQUEST_HOLD_ID_CAMERA);
        } else {
            ToastUtils.show(getApplicationContext(), "holdYourIDPicsPath is null");
        }
    }

    /**
     * Returns from the other-card panel to the licence panel and moves the pointer. The step
     * marker goes back to unselected only if no card photo exists yet and the progress is not a
     * restored status "4" layout.
     */
    private void backFromOtherCards() {
//        设置第四步的布局显示
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);

        iv_tri4_3.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!otherCardReady)
            if (!userStatus.equals("4"))
                iv_progress4_3.setImageResource(R.drawable.id_unselected);//未选中
    }


    /**
     * Four-step return from licence to ID. It resets the licence marker under the same two
     * conditions as backFromOtherCards.
     */
    private void backFromLicense() {
//        设置第四步的布局显示
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);

        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        if (!licenseReady)
            if (!userStatus.equals("4"))
                iv_progress4_2.setImageResource(R.drawable.id_unselected);//未选中
    }

    /**
     * 返回身份证步骤
     */
    private void backToIdCardStep() {
//        设置第三步的布局显示
        in_id.setVisibility(View.VISIBLE);
        // Three-step return from licence to ID, with the same marker rule applied to
        // iv_progress3_2.
        in_license.setVisibility(View.GONE);

        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);
        if (!licenseReady)
            if (!userStatus.equals("4"))
                iv_progress3_2.setImageResource(R.drawable.id_unselected);//未选中
    }

    /**
     * 设置第四步的布局显示
     */
    private void goToOtherCardsStep() {
        // Enters the other-card step. The marker becomes selected unless a photo already exists
        // (it keeps id_right) or the layout was restored from status "4".
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);

        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);
        if (!otherCardReady)
            if (!userStatus.equals("4"))
                iv_progress4_3.setImageResource(R.drawable.id_selected);//选中状态
    }

    /**
     * 到第四步设置界面显示
     */
    private void goToLicenseStepFour() {
        // Four-step move from ID to licence. The marker rule matches goToOtherCardsStep, with
        // licenseReady deciding whether the licence marker changes.
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);

        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!licenseReady)
            if (!userStatus.equals("4"))
                iv_progress4_2.setImageResource(R.drawable.id_selected);//选中状态
    }

    /**
     * 到第三步设置界面显示
     */
    private void goToLicenseStepThree() {
        // Three-step move from ID to licence, using the same marker rule on iv_progress3_2.
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);

        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!licenseReady)
            if (!userStatus.equals("4"))
                iv_progress3_2.setImageResource(R.drawable.id_selected);//选中状态
    }

    /**
     * The ID scanner signals success with 1, while the system camera uses RESULT_OK (-1). Any
     * other result, such as a cancel, is ignored and leaves the flags and paths as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_ID_CAMERA && resultCode == 1) {
            if (otherPicType.equals("0"))
                handleIdScanResult(data);
            else if (otherPicType.equals("1") || otherPicType.equals("2"))
                handleIdScanFourSteps(data);
        } else if (requestCode == REQUEST_LICENSE_CAMERA && resultCode == RESULT_OK) {
            if (otherPicType.equals("0"))
                onLicensePhotoTakenStepThree();
            else if (otherPicType.equals("1") || otherPicType.equals("2"))
                onLicensePhotoTakenStepFour();
        } else if (requestCode == REQUEST_OTHER_CAMERA && resultCode == -1) {
            onOtherCardPhotoTaken();
        } else if (requestCode == REQUEST_HOLD_ID_CAMERA && resultCode == -1) {
            onHoldIdPhotoTaken();
        }
    }

    /**
     * Shows a 1/16-scale preview and marks the card as captured. The step turns right and both
     * buttons turn green only once the hold-ID photo also exists, whichever of the two is taken
     * first.
     */
    private void onOtherCardPhotoTaken() {
//        设置布局显示
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);
//        加载图片并显示到界面
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(otherCardImagePath, options);
        iv_othercards_re.setImageBitmap(bm);
        otherCardReady = true;
//        激活下一步
        if (otherCardReady && holdIdReady) {
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        // The photo is decoded again at half size and written back to the same path as a JPEG at
        // quality 30, so the upload sends the smaller file. For example, 4000x3000 becomes
        // 2000x1500.
        Bitmap images = BitmapFactory.decodeFile(otherCardImagePath, createDecodeOptions(2));
        saveBitmap(images, otherCardImagePath);
    }

    /**
     * Mirror of onOtherCardPhotoTaken for the hold-ID photo. It uses the same joint readiness
     * check and the same half-size re-save.
     */
    private void onHoldIdPhotoTaken() {
//        设置布局显示
        ll_beiqi_holdyourid_area1.setVisibility(View.GONE);
        ll_holdyourid_area2.setVisibility(View.VISIBLE);
//        加载图片并显示到界面
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(holdIdImagePath, options);
        iv_holdyourid_re.setImageBitmap(bm);
        holdIdReady = true;
//        激活下一步
        if (holdIdReady && otherCardReady) {
            iv_progress4_3.setImageResource(R.drawable.id_right);
            btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }

        Bitmap images = BitmapFactory.decodeFile(holdIdImagePath, createDecodeOptions(2));
        saveBitmap(images, holdIdImagePath);
    }


    /**
     * 四步流程中驾驶证拍照完成后的处理
     */
    private void onLicensePhotoTakenStepFour() {
//        设置布局显示
        ll_license_area1.setVisibility(View.GONE);
        // Shows the preview and marks the licence step right, then sets licenseReady and greens
        // the next button. The standalone submit button is greened as well only in restored
        // layouts that show it.
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress4_2.setImageResource(R.drawable.id_right);
//        加载图片并显示到界面
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(licensePicPath, options);
        iv_license_re.setImageBitmap(bm);
//        激活下一步
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseReady = true;
        if (licenseStepActive)
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);

        // Overwrites the camera file with a half-size JPEG at quality 30, the file the upload
        // later sends as dlPic.
        Bitmap images = BitmapFactory.decodeFile(licensePicPath, createDecodeOptions(2));
        saveBitmap(images, licensePicPath);

    }

    /**
     * 三步流程中驾驶证拍照完成后的处理
     */
    private void onLicensePhotoTakenStepThree() {
//        设置布局显示
        ll_license_area1.setVisibility(View.GONE);
        // Three-step counterpart, identical except that it updates the three-step marker.
        ll_license_area2.setVisibility(View.VISIBLE);
        iv_progress3_2.setImageResource(R.drawable.id_right);
//        加载图片并显示到界面
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bm = BitmapFactory.decodeFile(licensePicPath, options);
        iv_license_re.setImageBitmap(bm);
//        激活下一步
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseReady = true;
        if (licenseStepActive)
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);

        Bitmap images = BitmapFactory.decodeFile(licensePicPath, createDecodeOptions(2));
        saveBitmap(images, licensePicPath);

    }


    /**
     * 扫描身份证结果处理  四步流程
     */
    private void handleIdScanFourSteps(Intent data) {
        // The scanner returns comma-separated labelled fields. Exactly six parts are expected, in
        // the order name, sex, ethnicity, birth, address, ID number, and each label prefix is
        // stripped with replace.
        String result = data.getStringExtra("recogResult");
        Log.i("result--id-4", result);
        idCardImagePath = data.getStringExtra("fullPagePath");// 身份证整页图片路径
        scanResultParts = result.split(",");
        //第四步布局变化
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);

        if (scanResultParts.length == 6) {
            et_idcard_name.setText(scanResultParts[0].replace("姓名:", ""));
            et_idcard_number.setText(scanResultParts[5].replace("公民身份号码:", ""));
            userName = scanResultParts[0].replace("姓名:", "");
            if (scanResultParts[1].contains("男")) {
                sex = "1";
            } else if (scanResultParts[1].contains("女")) {
                sex = "0";
            }
            address = scanResultParts[4].replace("住址:", "");
            birthday = scanResultParts[3].replace("出生:", "");
            ethnicity = scanResultParts[2].replace("民族:", "");
        } else {
            // With any other part count, a toast asks for a rescan, yet the preview is still shown
            // and idCardReady is still set, so the name and number can be typed in by hand.
            ToastUtils.show(this, getResources().getString(R.string.scan_id));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The scanner image is previewed at half scale rather than 1/16 and is not re-saved, so
        // the upload sends the scanner's own file.
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(idCardImagePath, options);
        iv_idcard_re.setImageBitmap(bm);
        //激活下一步
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardReady = true;

    }


    /**
     * 扫描身份证结果处理  三步流程
     */
    private void handleIdScanResult(Intent data) {
        // Three-step counterpart of handleIdScanFourSteps, identical except that it updates the
        // three-step marker.
        String result = data.getStringExtra("recogResult");
        Log.i("result--id", result);
        idCardImagePath = data.getStringExtra("fullPagePath");// 身份证整页图片路径
        scanResultParts = result.split(",");
        //第三步布局变化
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);

        if (scanResultParts.length == 6) {
            et_idcard_name.setText(scanResultParts[0].replace("姓名:", ""));
            et_idcard_number.setText(scanResultParts[5].replace("公民身份号码:", ""));
            userName = scanResultParts[0].replace("姓名:", "");
            if (scanResultParts[1].contains("男")) {
                sex = "1";
            } else if (scanResultParts[1].contains("女")) {
                sex = "0";
            }
            address = scanResultParts[4].replace("住址:", "");
            birthday = scanResultParts[3].replace("出生:", "");
            ethnicity = scanResultParts[2].replace("民族:", "");
        } else {
            ToastUtils.show(this, getResources().getString(R.string.scan_id));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bm = BitmapFactory.decodeFile(idCardImagePath, options);
        iv_idcard_re.setImageBitmap(bm);
        //激活下一步
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardReady = true;

    }

    /**
     * 创建图片解码参数
     *
     * @param sampleSize 压缩大小
     */
    private BitmapFactory.Options createDecodeOptions(int sampleSize) {
        // The garbage collector is requested before a full-size photo is decoded again, which
        // needs a large allocation.
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;//启用内存管理
        // The parameter hides the sampleSize field, so callers that pass 2 get half-size decoding
        // rather than the 1/16 used for previews.
        opts.inSampleSize = sampleSize;
        return opts;
    }


    /**
     * Replaces the file at path with the bitmap compressed as JPEG at quality 30, whatever the
     * file's extension. I/O errors are only printed, so callers cannot tell whether the write
     * succeeded; the stream is closed in finally either way.
     */
    public void saveBitmap(Bitmap bmp, String path) {
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.JPEG, 30, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back listener: confirm giving up after registration, otherwise
        // just close.
        if (isFromRegister)
            giveUpDialog.showTips();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        ButterKnife.unbind(this);
    }
}
