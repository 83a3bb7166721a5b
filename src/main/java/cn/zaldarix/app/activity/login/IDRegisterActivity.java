/*
 * Guides a user through photographing identity documents, collects the recognised or typed
 * details, and uploads pictures and values through NetHelper.uploadFiles. Intent extras choose
 * between a three-step flow (ID card, then driving licence) and a four-step flow that adds a work
 * or badge picture. They also decide between a fresh registration and a retry; for a retry, status
 * strings pick the starting step and may replace buttons' click listeners. Captures return through
 * onActivityResult, which records file paths, fills form fields and sets per-document ready flags.
 * Next and submit actions check those flags, and the two submit methods validate only the parts
 * they are asked to send.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.DateUtils;
import app.resid.util.DisplayHelper;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Activity;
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

public class IDRegisterActivity extends BaseActivity {
    /**
     * These request codes only need to differ from each other; onActivityResult uses them to tell
     * which capture came back.
     */
    private int requestCodeIdCard = 119;//身份证拍摄
    private int requestCodeLicense = 120;//驾驶证拍摄
    private int requestCodeOtherCards = 233;//其它证件的拍摄
    /**
     * Each ready flag becomes true when a capture for that document returns, and every next and
     * submit action for that document checks it. No code in this class sets a ready flag back to
     * false.
     */
    private boolean idCardReady = false;//身份证是否准备完毕
    private boolean licenseReady = false;//驾驶证是否准备完毕
    private boolean otherCardsReady = false;//其它证件是否准备完毕
    /**
     * In the restore methods, userStatus "1" starts the ID step and "4" marks a retry. "4" also
     * stops the go and back helpers from changing progress icons.
     */
    private String userStatus;//用户当前状态

    private String idPicStatus;//身份证图片状态
    private String idPicUrl;//身份证图片URL
    /**
     * Filled from the scanner's fullPagePath extra. The submit methods refuse to upload the ID
     * part unless a file exists at this path.
     */
    private String idCardPicPath = "";//身份证识别图片的路径
    private String userName = "";
    /**
     * sex is set to "1" or "0" from the scanned sex field and sent unchanged. birthday is sent
     * only when StringUtils.isValidDate accepts it, otherwise an empty value goes out.
     */
    private String sex = "0";
    private String address = "";
    private String birthday = "";
    private String nation = "";


    private String licensePicStatus;//驾驶证图片状态
    private String licensePicUrl;//驾驶证图片URL
    /**
     * Set by openLicenseCamera to the file the camera writes to; onLicenseResult compresses that
     * file in place, and the submit methods upload it.
     */
    private String licensePicPath;
    private String deptName = "";
    private String companyName = "";
    private String placeholderText = "";
    /**
     * driveType is the one-based position in licenseTypes, so C1 is "1", A1 is "3" and B2 is "7".
     */
    private String driveType = "1";//准驾车型，按C1、C2、A1、A2、A3、B1、B2的顺序从1开始编号
    private String licenseValidDate = "";


    private String workPicStatus;//工作证图片状态
    private String workPicUrl;//工作证图片URL
    private String backupWorkPicStatus;//工牌证图片状态
    private String backupWorkPicUrl;//工牌证图片URL
    private String otherPicPath = "";

    /**
     * "1" uploads the extra picture under mavenPic, and "2" uploads it under othersPicture with
     * company and department added to the URL. Only "0", "1" and "2" lead to a step layout being
     * chosen in initViews.
     */
    private String otherPicType;//其它证件类型，0表示没有其它证件的三步流程

    private boolean fromRegist;//是否来自于注册
    /**
     * Set only in the retry paths that show a single submit button, so that a later capture also
     * turns that button green.
     */
    private boolean licenseSubmitReady = false;
    private boolean otherCardsSubmitReady = false;


    private String[] licenseTypes = {"C1", "C2", "A1", "A2", "A3", "B1", "B2"};
    private List<String> licenseTypeList = null;
    private String selectedLicenseType = "C1";
    private Dialog licenseTypeDialog = null;
    /**
     * Used for previews. A sample size of 16 decodes one sixteenth of the width and height, so a
     * 4000 by 3000 photo is shown at about 250 by 187 pixels. The uploaded file is compressed
     * separately.
     */
    private int inSampleSize = 16;

    /**
     * Created on first use in showExpiryDatePicker and reused after that. It parses the picker's
     * result into licenseDate.
     */
    private SimpleDateFormat dateFormat = null;//格式化年月日日期对象
    private String licenseDateText = "";//驾驶证到期日期文本
    private Date licenseDate = null;//Date类型的驾驶证到期日期

    /**
     * Holds the comma-split recognition result from the most recent ID scan; the handlers expect
     * six parts.
     */
    private String[] idCardParts;

    /**
     * These five values are read from the intent only in the four-step flow. A flag of "1" shows
     * the matching input and makes it required at submit; "0" hides it.
     */
    private String otherPicDesc = "";//其它证件图片说明内容
    private String otherPicFirstFlag = "";//是否显示单位输入框
    private String otherPicFirstContent = "";//单位输入框的提示内容
    private String otherPicSecondFlag = "";//是否显示部门输入框
    private String otherPicSecondContent = "";//部门输入框的提示内容


    /**
     * Built once by initExitDialog and shown from both the toolbar back action and onBackPressed
     * when the screen came from registration.
     */
    private CommonDialog exitDialog;

    //butterknife injection top
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_ignore)
    TextView tv_ignore;
    @Bind(R.id.tv_idcard_show_example)
    TextView tv_idcard_show_example;
    @Bind(R.id.tv_license_show_example)
    TextView tv_license_show_example;
    //包含身份证和驾驶证三步的整个大布局
    @Bind(R.id.rl_3)
    RelativeLayout rl_3;
    //包含身份证、驾驶证和其它证件四步的整个大布局
    @Bind(R.id.rl_4)
    RelativeLayout rl_4;
    //包含身份证拍摄区域的布局
    @Bind(R.id.in_id)
    LinearLayout in_id;
    //包含驾驶证拍摄区域的布局
    @Bind(R.id.in_license)
    LinearLayout in_license;
    //其它证件的布局
    @Bind(R.id.in_othercards)
    LinearLayout in_othercards;
    //包含身份证拍摄区一的布局
    @Bind(R.id.ll_idcard_area1)
    LinearLayout ll_idcard_area1;
    //包含身份证拍摄区二的布局
    @Bind(R.id.ll_idcard_area2)
    LinearLayout ll_idcard_area2;
    @Bind(R.id.et_idcard_name)
    EditText et_idcard_name;//身份证姓名框
    @Bind(R.id.et_idcard_number)
    EditText et_idcard_number;//身份证号码框
    @Bind(R.id.iv_progress3_1)
    ImageView iv_progress3_1;//进度指示一
    @Bind(R.id.btn_idcard_next)
    Button btn_idcard_next;//身份证的下一步按钮
    @Bind(R.id.iv_idcard_re)
    ImageView iv_idcard_re;//身份证拍摄的图片
    @Bind(R.id.iv_progress3_2)
    ImageView iv_progress3_2;//进度指示二
    @Bind(R.id.iv_tri3_1)
    ImageView iv_tri3_1;//进度指示到身份证
    @Bind(R.id.iv_tri3_2)
    ImageView iv_tri3_2;//进度指示到驾驶证
    @Bind(R.id.iv_tri4_1)
    ImageView iv_tri4_1;//进度指示到身份证
    @Bind(R.id.iv_tri4_2)
    ImageView iv_tri4_2;//进度指示到驾驶证
    @Bind(R.id.iv_tri4_3)
    ImageView iv_tri4_3;//进度指示到其它证件
    @Bind(R.id.btn_license_back)
    Button btn_license_back;//驾驶证的返回按钮
    @Bind(R.id.btn_license_next)
    Button btn_license_next;//驾驶证的下一步按钮
    @Bind(R.id.ll_license_area1)
    LinearLayout ll_license_area1;//包含驾驶证拍摄区一的布局
    @Bind(R.id.ll_license_area2)
    LinearLayout ll_license_area2;//包含驾驶证拍摄区二的布局
    @Bind(R.id.iv_license_re)
    ImageView iv_license_re;//驾驶证拍摄的图片
    @Bind(R.id.iv_idcard_re_button)
    ImageView iv_idcard_re_button;//身份证拍摄操作按钮
    @Bind(R.id.iv_license_re_button)
    ImageView iv_license_re_button;//驾驶证拍摄操作按钮
    @Bind(R.id.btn_license_submit)
    Button btn_license_submit;//驾驶证的提交按钮
    @Bind(R.id.tv_license_model)
    TextView tv_license_model;//驾驶证驾照类型控件
    @Bind(R.id.tv_license_data)
    TextView tv_license_data;//驾驶证到期时间
    @Bind(R.id.iv_progress4_1)
    ImageView iv_progress4_1;//进度指示1,四步流程
    @Bind(R.id.iv_progress4_2)
    ImageView iv_progress4_2;//进度指示2,四步流程
    @Bind(R.id.iv_progress4_3)
    ImageView iv_progress4_3;//进度指示3,四步流程
    @Bind(R.id.btn_othercards_back)
    Button btn_othercards_back;//其它证件返回按钮
    @Bind(R.id.tv_othercards_show_example)
    TextView tv_othercards_show_example;//其它证件说明示例
    @Bind(R.id.ll_othercards_area1)
    LinearLayout ll_othercards_area1;//包含其它证件拍摄区一布局
    @Bind(R.id.ll_othercards_area2)
    LinearLayout ll_othercards_area2;//包含其它证件拍摄区二布局
    @Bind(R.id.iv_othercards_re)
    ImageView iv_othercards_re;//其它证件拍摄的图片
    @Bind(R.id.iv_othercards_re_button)
    ImageView iv_othercards_re_button;//其它证件拍照功能按钮
    @Bind(R.id.btn_othercards_next)
    Button btn_othercards_next;//其它证件功能下一步按钮
    @Bind(R.id.ll_input)
    LinearLayout ll_input;//输入单位部门名称区域
    @Bind(R.id.et_danwei_name)
    EditText et_danwei_name;//单位名称
    @Bind(R.id.et_bumen_name)
    EditText et_bumen_name;//部门名称
    @Bind(R.id.ll_license_back_next_area)
    LinearLayout ll_license_back_next_area;//驾驶证拍照区域底部的返回和下一步区域
    @Bind(R.id.ll_othercards_back_submit_area)
    LinearLayout ll_othercards_back_submit_area;//其它证件底部的返回和提交按钮区域
    @Bind(R.id.btn_othercards_submit)
    Button btn_othercards_submit;//其它证件的提交按钮
    @Bind(R.id.tv_name_type)
    TextView tv_name_type;//驾照类型后面动态的按钮
    @Bind(R.id.rl_license_touch1)
    RelativeLayout rl_license_touch1;
    @Bind(R.id.rl_license_touch2)
    RelativeLayout rl_license_touch2;
    @Bind(R.id.ll_input1)
    LinearLayout ll_input1;//单位输入栏
    @Bind(R.id.ll_input2)
    LinearLayout ll_input2;//部门输入栏
    //butterknife injection bottom

    @Override
    protected int getLayoutId() {
        return R.layout.activity_idregister;
    }

    @Override
    public void initView() {

    }

    /**
     * onCreate方法一上来就会调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before loadIntentExtras, which writes to bound views. initViews comes
        // after, because it reads fromRegist and otherPicType set there.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        loadIntentExtras();//加载来自于上级页面传过来的额外数据
        initViews();

    }

    /**
     * Reads the flow settings from the intent. Without an intent or extras it returns before any
     * of these fields is set.
     */
    private void loadIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;

        // Missing keys fall back to registration mode, the three-step type "0" and an empty
        // status.
        fromRegist = bundle.getBoolean("isComefromRegist", true);
        otherPicType = bundle.getString("otherPicType", "0");
        userStatus = bundle.getString("userStatus", "");

        // Retry mode: only the URL and status pair that matches the extra picture type is read.
        // The other pair stays null, which restoreStepsWithPics checks before comparing.
        if (fromRegist == false) {//不是来自于注册页面，需要加载照片路径
            idPicUrl = bundle.getString("url_idpic");//身份证图片URL路径
            licensePicUrl = bundle.getString("url_dcpic");//驾驶证图片URL路径
            //拍照流程状态
            idPicStatus = bundle.getString("status_idpic");//身份证图片状态
            licensePicStatus = bundle.getString("status_dcpic");//驾驶证图片状态
            if (otherPicType.equals("1")) {//其它证件之工作证
                workPicUrl = bundle.getString("url_workpic");//工作证图片URL路径
                workPicStatus = bundle.getString("status_workpic");//工作证图片状态
            } else if (otherPicType.equals("2")) {//其它证件之工牌证
                backupWorkPicUrl = bundle.getString("url_workpic_beiqi");//工牌证图片URL路径
                backupWorkPicStatus = bundle.getString("status_workpic_beiqi");//工牌证图片状态
            }
        }

        // Any type other than "0" adds the extra-document step and its optional inputs.
        if (!otherPicType.equals("0")) {//证件上传流程有四步
            otherPicDesc = bundle.getString("otherPicDesc", "");//其它证件说明内容
            otherPicFirstFlag = bundle.getString("otherPicFist", "0");//单位一
            otherPicFirstContent = bundle.getString("otherPicFistContent", "");//单位一的内容
            otherPicSecondFlag = bundle.getString("otherPicSecond", "0");//单位二
            otherPicSecondContent = bundle.getString("otherPicSecondContent", "");//单位二的内容

            // The description text goes on the example view, which doubles as the camera trigger.
            // Flag combinations other than the four listed leave the input rows as the layout
            // defines them.
            tv_othercards_show_example.setText(otherPicDesc);
            //处理输入框的显示
            if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {//不显示输入框
                ll_input.setVisibility(View.GONE);
            } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {//只显示单位输入框
                ll_input1.setVisibility(View.VISIBLE);
                ll_input2.setVisibility(View.GONE);
                et_danwei_name.setHint(otherPicFirstContent);
            } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {//显示部门
                ll_input1.setVisibility(View.GONE);
                ll_input2.setVisibility(View.VISIBLE);
                et_bumen_name.setHint(otherPicSecondContent);
            } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {//都显示
                ll_input1.setVisibility(View.VISIBLE);
                ll_input2.setVisibility(View.VISIBLE);

                et_danwei_name.setHint(otherPicFirstContent);
                et_bumen_name.setHint(otherPicSecondContent);
            }

        }
    }

    private void initViews() {
        // The toolbar back action follows the same rule as onBackPressed. exitDialog is created a
        // few lines below, before the screen can take any clicks.
        ToolbarHelper.setupMapToolbar(IDRegisterActivity.this, toolbar, R.string.title_authenticate, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                if (fromRegist) exitDialog.showTips();//从注册页面跳过来的，点击返回显示退出认证的提示框
                else finish();//直接finish页面

            }
        });

        // The input filters are installed before any scan result can write into the fields.
        initExitDialog();
        initInputFilters();

        //注册事件
        tv_idcard_show_example.setOnClickListener(this);
        // widgetClick switches on these same ids. Some retry paths later replace the listeners on
        // the next and submit buttons with their own.
        btn_idcard_next.setOnClickListener(this);

        tv_license_show_example.setOnClickListener(this);
        btn_license_back.setOnClickListener(this);
        btn_license_next.setOnClickListener(this);

        iv_idcard_re_button.setOnClickListener(this);
        iv_license_re_button.setOnClickListener(this);

        btn_license_submit.setOnClickListener(this);
        btn_othercards_back.setOnClickListener(this);
        tv_othercards_show_example.setOnClickListener(this);
        iv_othercards_re_button.setOnClickListener(this);
        btn_othercards_next.setOnClickListener(this);

        tv_ignore.setOnClickListener(this);

        rl_license_touch1.setOnClickListener(this);//选择驾照类型
        rl_license_touch2.setOnClickListener(this);//选择到期时间

        //判断不同流程
        if (fromRegist == false) {//不是来自于注册页面的识别和照片显示处理
            // Retry mode: hides the skip link, shows the pictures uploaded before, then restores
            // the step matching the server statuses. Type "0" uses the three-step restore, while
            // "1" and "2" use the four-step one.
            tv_ignore.setVisibility(View.GONE);
            loadExistingPictures();//加载已存在的照片路径

            if (otherPicType.equals("0"))//上传流程有3步
            {
                toggleStepPanels(true);//切换流程为三步
                restoreStepsForIdStatus();//根据之前的显示状态来显示流程
            } else if (otherPicType.equals("1") || otherPicType.equals("2"))//上传流程有4步
            {
                toggleStepPanels(false);//切换流程为4步
                restoreStepsWithPics();//根据之前的显示状态来显示流程
            }
        } else {//来自于注册页面
            // Registration mode: only the step container is chosen and the ID panel shown; later
            // steps are reached through widgetClick.
            if (otherPicType.equals("0"))//上传流程有3步
            {
                toggleStepPanels(true);//切换流程为三步

            } else if (otherPicType.equals("1") || otherPicType.equals("2"))//上传流程有4步
            {
                // In four steps the licence step does not upload, so its button is relabelled as
                // the next step.
                toggleStepPanels(false);//切换流程为4步
                //驾驶证这一步的按钮改为下一步
                btn_license_next.setText("下一步");
            }
            in_id.setVisibility(View.VISIBLE);

        }
    }

    private void initInputFilters() {
        // The 25-character limit is shared by the name, unit and department fields, and the ID
        // number field is capped at 18 characters.
        InputFilter[] fullNameInputFilter = StringUtils.getLengthFilters(25);//获取对应的过滤器
        InputFilter[] idNumberInputFilter = StringUtils.getLengthFilters(18);

        //设置过滤器
        et_idcard_name.setFilters(fullNameInputFilter);
        et_idcard_number.setFilters(idNumberInputFilter);

        et_danwei_name.setFilters(fullNameInputFilter);
        et_bumen_name.setFilters(fullNameInputFilter);
    }

    private void initExitDialog() {
        // The message view is inflated here only to pass it into CommonDialog as custom content.
        View contentView = View.inflate(this, R.layout.dialog_common_tips, null);
        TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content_tips);
        // Four tab characters indent the confirmation text inside the dialog.
        tv_content.setText("\t\t\t\t" + getString(R.string.give_up_sure));

        // The left button gives up, dismissing the dialog and opening HomeActivity through
        // openActivityClearTop. The right button only dismisses, so the user stays on this screen.
        exitDialog = new CommonDialog(this, false);
        exitDialog.setButtonTexts(getString(R.string.give_up_auth), getString(R.string.continue_auth));
        exitDialog.setCustomViewWithButtons(getString(R.string.auth_renzheng),
                tv_content, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        exitDialog.dismiss();
                        openActivityClearTop(IDRegisterActivity.this, HomeActivity.class, null);
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        exitDialog.dismiss();
                    }
                });
    }

    /**
     * Three-step retry. Status "2" is marked as failed in the comments, so each failed combination
     * of ID and licence picks a showStep case. Two "1" statuses, or any other values, leave the
     * layout untouched.
     */
    private void restoreStepsForIdStatus() {
        //来自于主页面的识别图片流程
        if (userStatus.equals("1"))//会从这里进来的就有3步中的身份证识别这一步，
        {
            // Status "1" starts from the ID step with the normal next-then-submit path.
            in_id.setVisibility(View.VISIBLE);
        }

        if (userStatus.equals("4"))//会进来的有加载身份证图片
        {
            // A failed ID with an accepted licence goes to case 1, an accepted ID with a failed
            // licence goes to case 2, and both failed goes to case 3.
            if (idPicStatus.equals("2") && licensePicStatus.equals("1")) {//身份证审核失败，从身份证这一步开始
                showStep(1);
            }

            if (idPicStatus.equals("1") && licensePicStatus.equals("2")) {//驾驶证审核失败，从驾驶证这一步开始
                showStep(2);
            }

            if (idPicStatus.equals("2") && licensePicStatus.equals("2")) {//身份证和驾驶证都被审核失败了，从身份证开始
                showStep(3);
            }
        }
    }

    /**
     * Four-step retry. The extra picture's status is taken from whichever of the badge or work
     * status fields is non-null. Only one pair is read per type, so at most one of the seven cases
     * below runs; with both null, none runs.
     */
    private void restoreStepsWithPics() {
        //来自于主页面的识别图片流程
        if (userStatus.equals("1"))//会从这里进来的就有4步中的身份证识别这一步，
        {
            // In four steps the licence button leads on to the extra document instead of
            // uploading.
            btn_license_next.setText("下一步");
            in_id.setVisibility(View.VISIBLE);
        }

        // The seven cases cover every pass or fail combination of the three statuses except all
        // passed. The number passed to showFourStepFlow matches the numbered comment above each
        // case.
        if (userStatus.equals("4"))//会进来的有加载身份证图片
        {
            //1.身份证没通过，驾驶证和其它证件通过
            if (idPicStatus.equals("2") && licensePicStatus.equals("1") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("1")) || ((workPicStatus != null) && workPicStatus.equals("1")))) {
                showFourStepFlow(1);
            }
            //2.驾驶证没通过，身份证和其它证件通过
            if (idPicStatus.equals("1") && licensePicStatus.equals("2") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("1")) || ((workPicStatus != null) && workPicStatus.equals("1")))) {
                showFourStepFlow(2);
            }
            //3.其它证件没通过，身份证和驾驶证通过
            if (idPicStatus.equals("1") && licensePicStatus.equals("1") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2")))) {
                showFourStepFlow(3);
            }
            //4.全部没通过，从身份证开始
            if (idPicStatus.equals("2") && licensePicStatus.equals("2") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2")))) {
                showFourStepFlow(4);
            }

            //5.身份证和驾驶证没通过，其它证件通过
            if (idPicStatus.equals("2") && licensePicStatus.equals("2") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("1")) || ((workPicStatus != null) && workPicStatus.equals("1")))) {
                showFourStepFlow(5);
            }

            //6.身份证和其它证件没通过，驾驶证通过
            if (idPicStatus.equals("2") && licensePicStatus.equals("1") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2")))) {
                showFourStepFlow(6);
            }

            //7.驾驶证和其它证件没通过，身份证通过
            if (idPicStatus.equals("1") && licensePicStatus.equals("2") && (((backupWorkPicStatus != null) && backupWorkPicStatus.equals("2")) || ((workPicStatus != null) && workPicStatus.equals("2")))) {
                showFourStepFlow(7);
            }

        }

    }

    /**
     * 显示三步流程的第几步
     *
     * @param step 1为身份证没通过，从身份证开始；2为驾驶证没通过，从驾驶证开始；3为两者都没通过，从身份证开始
     */
    private void showStep(int step) {
        // Rearranges the three-step panels for a retry. Cases 1 and 2 also replace one button's
        // listener so that only the failed document is uploaded.
        switch (step) {
            case 1:
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_right);

                // This listener replaces the activity's own on this button, so next no longer
                // leads to the licence step. Once a new scan is ready it uploads the ID alone.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardReady)//身份证准备好了才能提交
                            submitIdAndLicense(true, false);
                    }
                });
                break;
            case 2:
                // Lets onLicenseResultThree turn the submit button green once the licence is
                // captured again.
                licenseSubmitReady = true;

                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.VISIBLE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_right);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                iv_tri3_1.setVisibility(View.GONE);
                iv_tri3_2.setVisibility(View.VISIBLE);

                //驾驶证的底部下一步和返回以及提交按钮区域,3步流程
                ll_license_back_next_area.setVisibility(View.GONE);
                // The back and next row is hidden so that only the submit button shows, and it
                // uploads the licence alone.
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (licenseReady)
                            submitIdAndLicense(false, true);
                    }
                });
                break;
            // Case 3 keeps the original listeners, so the user goes from ID next to the licence
            // step, and licence next then uploads both.
            case 3:
                //身份证，驾驶证全部默认都是显示第二个区域
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);
                ll_license_area1.setVisibility(View.GONE);
                iv_progress3_1.setImageResource(R.drawable.id_wrong);
                iv_progress3_2.setImageResource(R.drawable.id_wrong);
                break;
            default:
                break;
        }
    }

    /**
     * 显示4步流程的第几步
     *
     * @param step 对应restoreStepsWithPics中的审核状态组合
     */
    private void showFourStepFlow(int step) {
        // Rearranges the four-step panels for a retry. Depending on the case, it replaces
        // listeners so that the path skips accepted documents and uploads only the rejected ones.
        switch (step) {
            case 1:
                //显示身份证
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);

                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                btn_idcard_next.setText("提交");
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_right);

                // Replaces the next action: with a fresh scan, only the ID is uploaded.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idCardReady)//身份证准备好了才能提交
                            submitAllPics(true, false, false);
                    }
                });
                break;
            case 2:
                //只显示驾驶证
                licenseSubmitReady = true;
                // The licence panel opens first, with its own submit button that uploads only the
                // licence.
                in_license.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                //设置除了身份证外的其它区域
                ll_license_back_next_area.setVisibility(View.GONE);//隐藏驾驶证底部区域包含下一步和返回按钮的区域
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);

                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);

                //驾驶证的提交按钮
                btn_license_submit.setVisibility(View.VISIBLE);
                // The activity listener on btn_license_next stays, but that button's row is
                // hidden, so this submit button is the only way forward.
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //只提交驾照
                        if (licenseReady) {
                            submitAllPics(false, true, false);
                        }
                    }
                });

                break;
            case 3:
                //步骤三，other cards拍摄
                otherCardsSubmitReady = true;
                // Case 3 opens the extra-document panel directly. Its submit button uploads that
                // picture alone, and the set flag turns the button green after capture.
                in_othercards.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_license.setVisibility(View.GONE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                iv_tri4_3.setVisibility(View.VISIBLE);
                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.GONE);

                //进度指示
                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                //底部下一步和返回按钮
                ll_othercards_back_submit_area.setVisibility(View.GONE);
                btn_othercards_submit.setVisibility(View.VISIBLE);
                btn_othercards_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接提交其它证件
                        if (otherCardsReady) {
                            submitAllPics(false, false, true);
                        }
                    }
                });
                break;

            // Case 4 keeps the original listeners, so the path runs ID, licence, then extra
            // document, and btn_othercards_next uploads all three.
            case 4:
                //全部没通过，从身份证拍摄开始
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);

                //进度图示
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                //设置驾驶证拍摄区域
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                // The label is restored to next step because the licence step leads to the extra
                // document.
                btn_license_next.setText("下一步");
                break;
            // Case 5: ID next still reaches the licence step through widgetClick. The licence next
            // listener set below uploads ID and licence and skips the accepted extra document.
            case 5:
                //身份证和驾驶证没通过，从身份证拍摄开始
                in_id.setVisibility(View.VISIBLE);
                in_license.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);

                //进度图示
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_right);

                //设置驾驶证拍摄区域
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);


                //驾驶证的下一步按钮直接提交
                btn_license_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交身份证和驾驶证
                        if (licenseReady) {
                            submitAllPics(true, true, false);
                        }
                    }
                });
                break;
            case 6:
                //身份证和其它证件没通过，从身份证拍摄开始
                in_id.setVisibility(View.VISIBLE);
                ll_idcard_area1.setVisibility(View.GONE);
                ll_idcard_area2.setVisibility(View.VISIBLE);
                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);
                //进度图示
                iv_progress4_1.setImageResource(R.drawable.id_wrong);
                iv_progress4_2.setImageResource(R.drawable.id_right);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                // Case 6 skips the accepted licence: ID next jumps straight to the extra-document
                // panel and moves the marker from step one to step three.
                btn_idcard_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //下一步，进入其它证件
                        if (idCardReady) {
                            in_othercards.setVisibility(View.VISIBLE);
                            in_id.setVisibility(View.GONE);
                            iv_tri4_1.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // Back from the extra document returns to the ID panel instead of the licence
                // panel, matching the skipped step.
                btn_othercards_back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //返回身份证
                        in_othercards.setVisibility(View.GONE);
                        in_id.setVisibility(View.VISIBLE);
                        iv_tri4_3.setVisibility(View.GONE);
                        iv_tri4_1.setVisibility(View.VISIBLE);
                    }
                });
                // Uploads only the ID and the extra picture.
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交身份证和其它证件
                        if (otherCardsReady) {
                            submitAllPics(true, false, true);
                        }
                    }
                });
                break;
            // Case 7 starts at the licence with the ID accepted; the licence submit button is
            // reused as the next step.
            case 7:
                //驾驶证和其它证件没通过，从驾驶证拍摄开始
                licenseSubmitReady = true;
                in_license.setVisibility(View.VISIBLE);
                in_id.setVisibility(View.GONE);
                in_othercards.setVisibility(View.GONE);
                //设置除了身份证外的其它区域
                ll_license_back_next_area.setVisibility(View.GONE);//隐藏驾驶证底部区域包含下一步和返回按钮的区域
                ll_license_area1.setVisibility(View.GONE);
                ll_license_area2.setVisibility(View.VISIBLE);

                ll_othercards_area1.setVisibility(View.GONE);
                ll_othercards_area2.setVisibility(View.VISIBLE);

                iv_progress4_1.setImageResource(R.drawable.id_right);
                iv_progress4_2.setImageResource(R.drawable.id_wrong);
                iv_progress4_3.setImageResource(R.drawable.id_wrong);

                iv_tri4_1.setVisibility(View.GONE);
                iv_tri4_2.setVisibility(View.VISIBLE);

                //驾驶证的提交按钮改为下一步
                btn_license_submit.setVisibility(View.VISIBLE);
                btn_license_submit.setText("下一步");
                // With a licence captured, this moves to the extra-document panel instead of
                // uploading.
                btn_license_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //下一步，进入其它证件
                        if (licenseReady) {
                            in_license.setVisibility(View.GONE);
                            in_othercards.setVisibility(View.VISIBLE);
                            iv_tri4_2.setVisibility(View.GONE);
                            iv_tri4_3.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // The final step uploads the licence and extra picture, leaving out the accepted
                // ID.
                btn_othercards_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交其它证件和驾照
                        if (otherCardsReady) {
                            submitAllPics(false, true, true);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 加载已经存在的照片
     */
    private void loadExistingPictures() {
        // Earlier uploads are loaded into the preview views only when their URL is non-empty.
        // Loading them does not set any ready flag, so each document still needs a new capture
        // before next or submit act.
        if (!StringUtils.isEmpty(idPicUrl)) {
            AppUtils.loadIdCardImage(this, idPicUrl, iv_idcard_re);//身份证图片加载
        }

        if (!StringUtils.isEmpty(licensePicUrl)) {
            AppUtils.loadLicenseImage(this, licensePicUrl, iv_license_re);
        }

        // The extra picture's URL is chosen by type: the work URL for "1" and the badge URL for
        // "2".
        if (otherPicType.equals("1"))//工作证
        {
            if (!StringUtils.isEmpty(workPicUrl))
                AppUtils.loadOtherCardImage(this, workPicUrl, iv_othercards_re);
        } else if (otherPicType.equals("2"))//工牌
        {
            if (!StringUtils.isEmpty(backupWorkPicUrl))
                AppUtils.loadOtherCardImage(this, backupWorkPicUrl, iv_othercards_re);
        }

    }

    /**
     * 切换拍摄流程布局
     *
     * @param isThreeSteps true是三步流程，false是四步流程
     */
    private void toggleStepPanels(boolean isThreeSteps) {
        // Exactly one of the two step containers is visible after each call.
        if (isThreeSteps == true) {//三步流程
            rl_3.setVisibility(View.VISIBLE);
            rl_4.setVisibility(View.GONE);
        } else {//4步流程
            rl_3.setVisibility(View.GONE);
            rl_4.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void widgetClick(View v) {
        // Handles the ids registered with this activity as listener. Listeners that the retry
        // paths install on a button take its clicks instead.
        switch (v.getId()) {
            // Nothing happens until a scan has set idCardReady.
            case R.id.btn_idcard_next:
                //身份证的下一步
                if (idCardReady == true) {
                    // The three-step flow uses the rl_3 indicators and the four-step flow uses the
                    // rl_4 ones; the two helpers differ only in which marker and progress images
                    // they touch.
                    if (otherPicType.equals("0"))//证件上传流程三步骤
                    {
                        goToLicenseStepThree();
                    } else if (otherPicType.equals("1") || otherPicType.equals("2")) {//证件上传流程4步骤
                        goToLicenseStep();
                    }

                }
                break;
            case R.id.btn_license_back://驾驶证的返回按钮
                // Back goes to the ID panel of whichever flow is active.
                if (otherPicType.equals("0"))//三步流程
                {
                    backToIdCardThreeStep();
                } else if (otherPicType.equals("1") || otherPicType.equals("2"))//四步流程
                {
                    backToIdCard();
                }
                break;
            case R.id.btn_license_next://驾驶证的提交，就是下一步流程了
                // In three steps this uploads both ID and licence. In four steps it only moves on,
                // and the upload happens at the extra-document step.
                if (licenseReady == true) {
                    if (otherPicType.equals("0"))//三步流程
                    {
                        //提交身份证和驾照
                        submitIdAndLicense(true, true);
                    } else if (otherPicType.equals("1") || otherPicType.equals("2"))//四步流程
                    {
                        //驾驶证点击下一步是去往其它证件拍摄
                        goToOtherCardsStep();
                    }
                }
                break;
            case R.id.btn_othercards_back:
                backFromOtherCards();
                break;
            case R.id.btn_othercards_next:
                // Normal four-step path: all three documents are uploaded together.
                if (otherCardsReady == true) {
                    //4步流程
                    //点击下一步提交全部流程里面的证件照片
                    submitAllPics(true, true, true);
                }
                break;
            case R.id.iv_idcard_re_button:
                //打开身份证的摄像机
                openIdCardScanner();
                break;
            case R.id.iv_license_re_button:
                openLicenseCamera();
                break;
            case R.id.iv_othercards_re_button:
                openOtherCardCamera();
                break;
            case R.id.rl_license_touch1:
                showLicenseTypeDialog();
                break;
            case R.id.rl_license_touch2:
                showExpiryDatePicker();
                break;
            // Tapping the example text opens the same scanner as the capture button.
            case R.id.tv_idcard_show_example:
                //跳转到身份证相机拍摄页面
                openIdCardScanner();
                break;
            // Skipping authentication opens the home screen the same way the exit dialog's give-up
            // button does.
            case R.id.tv_ignore:
                openActivityClearTop(this, HomeActivity.class, null);
                break;
            case R.id.tv_license_show_example:
                //点击驾驶证拍摄图标调出系统的相机
                openLicenseCamera();
                break;
            case R.id.tv_othercards_show_example:
                //调出系统的相机拍摄其它证件
                openOtherCardCamera();
                break;
            default:
                break;
        }

    }

    /**
     * Opens a year-month-day picker from now until 50 years on. The picked value is reparsed as
     * yyyy-MM-dd, so any time part is dropped before it is stored and shown.
     */
    private void showExpiryDatePicker() {
        //跳出日历选择器
        //YYYY-MM-dd
        if (dateFormat == null)
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        final Calendar beginDataTime = Calendar.getInstance();//获取当前时间
        Date date = new Date();//获取当前日期
        beginDataTime.setTime(date);

        // The upper bound is the current moment plus 50 years; the picker offers no earlier date
        // than now.
        final Calendar endDataTime = Calendar.getInstance();//用于日历选择器的最大有效期，往后移50年吧
        endDataTime.setTime(date);
        endDataTime.add(Calendar.YEAR, 50);//往后移50年

        TimeSelector timeSelector = new TimeSelector(IDRegisterActivity.this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {//返回时间点
                try {
                    // If parsing fails, licenseDate keeps its earlier value and the formatting
                    // below uses that value.
                    licenseDate = dateFormat.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                licenseDateText = DateUtils.format(licenseDate, "yyyy-MM-dd");//年月日
                // licenseValidDate is the value the submit methods validate and send as effective.
                licenseValidDate = licenseDateText;
                tv_license_data.setText(licenseDateText);
            }
        }, DateUtils.format(beginDataTime.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(endDataTime.getTime(), "yyyy-MM-dd HH:mm"));

        timeSelector.setTitle("请选择到期时间");//设置标题
        timeSelector.setNextBtTip("确定");//设置确定按钮提示
        // Looping is turned off so the wheels stop at the ends of the range instead of wrapping
        // around.
        timeSelector.setIsLoop(false);//不启用滚动
        timeSelector.setMode(TimeSelector.MODE.YMD);

        timeSelector.show();

    }

    //-1表示时间1小于时间2，0表示等于，1表示时间一大于时间二
    private int compareDates(String date1, String date2, DateFormat dateFormat) {
        // Equal dates give 0, and so does a parse failure. In the submit methods a same-day expiry
        // therefore passes the check against 1, and isValidDate has already rejected any
        // unparsable text.
        int result = 0;
        try {
            Date d1 = dateFormat.parse(date1);
            Date d2 = dateFormat.parse(date2);

            if (d1.getTime() > d2.getTime()) {
                result = 1;

            } else if (d1.getTime() < d2.getTime()) {
                result = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 选择驾照类型，确定后接着选择到期时间
     */
    private void showLicenseTypeDialog() {
        // The selection goes back to C1 each time the dialog opens.
        selectedLicenseType = "C1";//默认值

        // The dialog is built once; later calls only show it again, with the listeners and picker
        // data set up the first time.
        if (licenseTypeDialog != null) {
            licenseTypeDialog.show();
        } else {
            licenseTypeDialog = new Dialog(this, R.style.time_dialog2);
            licenseTypeDialog.setContentView(R.layout.dialog_license_type);
            Window window = licenseTypeDialog.getWindow();
            //设置大小
            WindowManager.LayoutParams wl = window.getAttributes();
            DisplayHelper displayHelper = DisplayHelper.getInstance(this);

            // Full screen width at the bottom gives a bottom-sheet style picker.
            wl.width = displayHelper.getScreenWidth();//设置宽度
            wl.gravity = Gravity.BOTTOM;//设置在底部

            window.setAttributes(wl);
            //找到控件
            TextView tv_cancel = (TextView) licenseTypeDialog.findViewById(R.id.tv_cancel1);
            TextView tv_sure = (TextView) licenseTypeDialog.findViewById(R.id.tv_sure1);
            final PickerView pv_station = (PickerView) licenseTypeDialog.findViewById(R.id.pv_station_list);
            //响应事件
            //取消
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    licenseTypeDialog.dismiss();
                }
            });

            //确定
            tv_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming writes the chosen type into tv_license_model, which
                    // isLicenseTypeValid reads later, and then opens the expiry picker straight
                    // away so both licence fields are filled together.
                    licenseTypeDialog.dismiss();
                    tv_license_model.setText(selectedLicenseType);//设置选择的驾照型号
                    // driveType becomes the one-based index of the licenseTypes entry that is the
                    // same String object (==) as selectedLicenseType. If none matches, driveType
                    // keeps its previous value.
                    for (int i = 0; i < licenseTypes.length; i++) {
                        if (licenseTypes[i] == selectedLicenseType) {
                            driveType = (i + 1) + "";
                        }
                    }

                    //接着选择到期时间
                    showExpiryDatePicker();
                }
            });

            //记录选中的驾照类型
            pv_station.setOnSelectListener(new PickerView.OnSelectListener() {
                @Override
                public void onSelect(String text) {
                    // The picker reports the chosen text here; only confirming applies it.
                    selectedLicenseType = text;
                }
            });

            // The list is refilled from licenseTypes on each build, so the picker always shows the
            // seven types in their fixed order.
            if (licenseTypeList == null) {
                licenseTypeList = new ArrayList<String>();
            } else {
                licenseTypeList.clear();
            }

            for (int i = 0; i < licenseTypes.length; i++)
                licenseTypeList.add(licenseTypes[i]);
            //数据填充
            pv_station.setData(licenseTypeList);//设置驾照类型
            pv_station.setSelected(0);//默认是第一项
            //显示
            licenseTypeDialog.show();
        }

    }

    /**
     * 提交证件照片，四步流程
     */
    private void submitAllPics(boolean isNeedIdCard, boolean isNeedDriveLicense, boolean isNeedOtherCards) {
        // The loading dialog cannot be cancelled. Each failed check dismisses it, shows a toast
        // and returns before any request is made; checks run ID first, then licence, then extra
        // document.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "上传中...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        final Map<String, Object> params = new HashMap<String, Object>();
        //1.准备上传图片
        if (isNeedIdCard) {
            // The scanned file must still exist. The ID number and name are then required, and the
            // name is cleaned and URL-encoded in UTF-8 into userName, which goes in the query
            // string.
            File idCardPic = new File(idCardPicPath);
            if (idCardPic.exists()) {
                params.put("idCardPic", idCardPic);
            } else {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            if (StringUtils.isEmpty(et_idcard_number.getText().toString())) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            } else {
                params.put("credentials", et_idcard_number.getText().toString());
            }

            // sex is sent as it stands, and birthday only when it parses as a date.
            params.put("sex", sex);//身份证有这个值
            if (StringUtils.isValidDate(birthday)) {
                params.put("birthday", birthday);
            } else params.put("birthday", "");

            try {
                if (StringUtils.isEmpty(et_idcard_name.getText().toString())) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "姓名不能为空！");
                    return;
                } else
                    userName = URLEncoder.encode(StringUtils.cleanText(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }


        }

        // The licence part needs its file to exist, a driveType with tv_license_model's text among
        // licenseTypes, and a strictly valid expiry date that is not before today.
        if (isNeedDriveLicense) {
            File licensePic = new File(licensePicPath);
            if (licensePic.exists()) {
                params.put("dlPic", licensePic);
            } else {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            //drivetype
            if (StringUtils.isEmpty(driveType) || !isLicenseTypeValid()) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
                return;
            } else {
                params.put("driveType", driveType);
            }

            //到期时间
            if (StringUtils.isEmpty(licenseValidDate) || !isValidDate(licenseValidDate)) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // compareDates(today, expiry) returns 1 only when today is later, so an expiry
                // earlier than today is refused and today itself is accepted.
                if (compareDates(dateFormat.format(new Date()), licenseValidDate, dateFormat) == 1) {//当前日期要小于这个证件有效期
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }

                params.put("effective", licenseValidDate);
            }


        }

        // The extra picture's parameter name depends on the type, and the missing-file toast
        // wording does too.
        if (isNeedOtherCards) {
            File otherPic = new File(otherPicPath);
            if (otherPic.exists()) {
                if (otherPicType.equals("1")) {
                    params.put("mavenPic", otherPic);//工作证
                } else if (otherPicType.equals("2")) {
                    params.put("othersPicture", otherPic);//其它证件
                }
            } else {
                loadingDialog.dismiss();
                if (otherPicType.equals("1"))
                    ToastUtils.show(getApplicationContext(), "工作证图片不存在或者已被删除，请重新拍摄！");
                else if (otherPicType.equals("2"))
                    ToastUtils.show(getApplicationContext(), "其它证件图片不存在或者已被删除，请重新拍摄！");
                return;
            }

            // Only inputs whose flag shows them are required. Their text is cleaned and
            // URL-encoded into companyName and deptName for the query string.
            try {
                //两个输入框都不显示时不用校验
                if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("0")) {
                } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("0")) {//单位不为空
                    if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicFirstContent + "不能为空！");
                        return;
                    } else {
                        companyName = URLEncoder.encode(StringUtils.cleanText(et_danwei_name.getText().toString()), "UTF-8");
                    }

                } else if (otherPicFirstFlag.equals("0") && otherPicSecondFlag.equals("1")) {//部门不为空
                    if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
                        return;
                    } else {
                        deptName = URLEncoder.encode(StringUtils.cleanText(et_bumen_name.getText().toString()), "UTF-8");
                    }
                } else if (otherPicFirstFlag.equals("1") && otherPicSecondFlag.equals("1")) {
                    if (StringUtils.isEmpty(et_danwei_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicFirstContent + "不能为空！");
                        return;
                    } else {
                        companyName = URLEncoder.encode(StringUtils.cleanText(et_danwei_name.getText().toString()), "UTF-8");
                    }
                    if (StringUtils.isEmpty(et_bumen_name.getText().toString())) {
                        loadingDialog.dismiss();
                        ToastUtils.show(getApplicationContext(), otherPicSecondContent + "不能为空！");
                        return;
                    } else {
                        deptName = URLEncoder.encode(StringUtils.cleanText(et_bumen_name.getText().toString()), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //2.准备上传图片回调
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String message) {
                // On success the screen closes and returns to the one that opened it.
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "上传成功！");
                finish();//上传成功后关闭验证页面，返回上一级页面
            }

            @Override
            public void onFailure(String message) {
                // params belongs to this call only; each submit builds a new map, so clearing it
                // here affects nothing else.
                params.clear();
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), message);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "网络错误！");
            }
        };

        //3.准备上传路径
        if (otherPicType.equals("1")) {
            // Only types "1" and "2" send a request. Company and department go in the query only
            // for type "2" when the extra picture is included.
            NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, callback);

        } else if (otherPicType.equals("2")) {
            // When the extra picture is left out, or the type is "1", only userName is appended.
            // userName is URL-encoded only when the ID part was validated in this call; otherwise
            // it keeps its earlier value.
            if (isNeedOtherCards)
                NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName + "&uploadPicCompany=" + companyName + "&uploadPicDept=" + deptName, params, callback);
            else
                NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, callback);
        }
    }

    /**
     * 提交身份证和驾照，这个只能是3步流程
     */
    private void submitIdAndLicense(boolean isNeedID, boolean isNeedDriveLicense) {
        // Runs the same ID and licence checks as submitAllPics and always uploads with only
        // userName in the query string.
        final LoadingDialog loadingDialog = new LoadingDialog(this, "上传中...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        final Map<String, Object> params = new HashMap<String, Object>();
        //1.准备上传图片
        if (isNeedID) {
            File idCardPic = new File(idCardPicPath);
            if (idCardPic.exists()) {
                params.put("idCardPic", idCardPic);
            } else {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证图片不存在或者已被删除，请重新扫描！");
                return;
            }
            if (StringUtils.isEmpty(et_idcard_number.getText().toString())) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "身份证号码不能为空！");
                return;
            } else {
                params.put("credentials", et_idcard_number.getText().toString());
            }
            params.put("sex", sex);//身份证有这个值
            if (StringUtils.isValidDate(birthday)) {
                params.put("birthday", birthday);
            } else params.put("birthday", "");
            try {
                if (StringUtils.isEmpty(et_idcard_name.getText().toString())) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "姓名不能为空！");
                    return;
                } else
                    userName = URLEncoder.encode(StringUtils.cleanText(et_idcard_name.getText().toString()), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // The licence checks match submitAllPics: existing file, a type from the list, and a valid
        // expiry date that is not before today.
        if (isNeedDriveLicense) {
            File licensePic = new File(licensePicPath);
            if (licensePic.exists()) {
                params.put("dlPic", licensePic);
            } else {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "驾驶证图片不存在或者已被删除，请重新扫描！");
                return;
            }

            //drivetype
            if (StringUtils.isEmpty(driveType) || !isLicenseTypeValid()) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择准驾类型！");
                return;
            } else {
                params.put("driveType", driveType);
            }

            //到期时间
            if (StringUtils.isEmpty(licenseValidDate) || !isValidDate(licenseValidDate)) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "请选择驾照到期日期！");
                return;
            } else {

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                if (compareDates(dateFormat.format(new Date()), licenseValidDate, dateFormat) == 1) {//当前日期要小于这个证件有效期
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "驾照到期日期不能小于当前日期！");
                    return;
                }
                params.put("effective", licenseValidDate);
            }


        }

        //2.准备上传图片回调
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String message) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "上传成功！");
                finish();//上传成功后关闭验证页面，返回上一级页面
            }

            @Override
            public void onFailure(String message) {
                params.clear();
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), message);
            }

            @Override
            public void onError(VolleyError error) {
                params.clear();
                loadingDialog.dismiss();
                ToastUtils.show(getApplicationContext(), "网络错误！");
            }
        };

        //3.准备上传路径
        NetHelper.uploadFiles(this, ApiUrls.UPLOAD_AUTH_PICS + "?userName=" + userName, params, callback);
    }

    private boolean isLicenseTypeValid() {
        boolean isContains = false;
        for (int i = 0; i < licenseTypes.length; i++) {
            // Compares the shown licence type text, not driveType, against the seven allowed
            // codes.
            if (licenseTypes[i].equals(tv_license_model.getText().toString())) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    private boolean isValidDate(String dateStr) {
        boolean b = true;
        // Strict yyyy-MM-dd parsing: with leniency off, a month of 13 or a day of 32 fails instead
        // of rolling over into the next period.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdf.setLenient(false);
            sdf.parse(dateStr);
        } catch (ParseException e) {
            b = false;
        }
        return b;
    }

    private void openIdCardScanner() {
        // The extras configure the scanner activity. It returns with resultCode 1 and extras
        // recogResult and fullPagePath, which the ID handlers read.
        Intent intent = new Intent(IDRegisterActivity.this, CameraActivity.class);
        intent.putExtra("nMainId", 2);
        intent.putExtra("devcode", com.kernal.passport.sdk.utils.e_2.a);
        intent.putExtra("flag", 0);
        startActivityForResult(intent, requestCodeIdCard);

    }

    /**
     * Asks the system camera to write the full-size photo to a fixed file, so each capture
     * overwrites the last.
     */
    private void openLicenseCamera() {
        Intent intent = null;
        intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // licensePicPath first holds the directory. If the directory cannot be created the method
        // returns early, and the path still names the directory, not the file.
        licensePicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File file = new File(licensePicPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.show(getApplicationContext(), "licensePicPath is null.");
                return;
            }
        }
        // The file name is appended only after the directory exists. onLicenseResult reads the
        // photo back from this path.
        File licensesPic = new File(licensePicPath, "licensesPic.png");
        licensePicPath = licensePicPath + "licensesPic.png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(licensesPic));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, requestCodeLicense);//打开相机
    }

    /**
     * Same scheme as openLicenseCamera, with its own file name, so the licence and extra pictures
     * do not overwrite each other.
     */
    private void openOtherCardCamera() {
        Intent intent = null;
        intent = new Intent("android.media.action.IMAGE_CAPTURE");
        otherPicPath = Environment.getExternalStorageDirectory().toString() + "/feezu/";
        File file = new File(otherPicPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.show(getApplicationContext(), "otherPicsPath is null.");
                return;
            }
        }
        //其余证件图片地址
        File otherPic = new File(otherPicPath, "otherPic.png");
        otherPicPath = otherPicPath + "otherPic.png";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(otherPic));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, requestCodeOtherCards);//打开相机
    }

    /**
     * Back from the extra document. Its icon is reset to unselected only when no picture has been
     * taken and the screen is not a retry, so finished or server-set icons stay as they are.
     */
    private void backFromOtherCards() {
        in_license.setVisibility(View.VISIBLE);
        in_othercards.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!otherCardsReady && !userStatus.equals("4"))
            iv_progress4_3.setImageResource(R.drawable.id_unselected);
    }

    /**
     * Back in four steps uses the same rule for the licence icon.
     */
    private void backToIdCard() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri4_1.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);

        if (!licenseReady && !userStatus.equals("4"))
            iv_progress4_2.setImageResource(R.drawable.id_unselected);
    }

    /**
     * The three-step version of backToIdCard, using the rl_3 marker and progress images.
     */
    private void backToIdCardThreeStep() {
        in_id.setVisibility(View.VISIBLE);
        in_license.setVisibility(View.GONE);
        iv_tri3_1.setVisibility(View.VISIBLE);
        iv_tri3_2.setVisibility(View.GONE);

        if (!licenseReady && !userStatus.equals("4"))
            iv_progress3_2.setImageResource(R.drawable.id_unselected);
    }

    /**
     * Moving forward marks the next step as selected, under the same rule that back uses to reset
     * it.
     */
    private void goToOtherCardsStep() {
        in_license.setVisibility(View.GONE);
        in_othercards.setVisibility(View.VISIBLE);
        iv_tri4_2.setVisibility(View.GONE);
        iv_tri4_3.setVisibility(View.VISIBLE);
        if (!otherCardsReady && !userStatus.equals("4"))
            iv_progress4_3.setImageResource(R.drawable.id_selected);
    }

    private void goToLicenseStep() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri4_1.setVisibility(View.GONE);
        iv_tri4_2.setVisibility(View.VISIBLE);
        if (!licenseReady && !userStatus.equals("4"))
            iv_progress4_2.setImageResource(R.drawable.id_selected);
    }

    private void goToLicenseStepThree() {
        in_id.setVisibility(View.GONE);
        in_license.setVisibility(View.VISIBLE);
        iv_tri3_1.setVisibility(View.GONE);
        iv_tri3_2.setVisibility(View.VISIBLE);
        if (!licenseReady && !userStatus.equals("4"))
            iv_progress3_2.setImageResource(R.drawable.id_selected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner reports success with resultCode 1, not RESULT_OK. The camera captures need
        // RESULT_OK, so a cancelled photo changes nothing.
        if (requestCode == requestCodeIdCard && resultCode == 1) {//身份证正面扫描
            if (otherPicType.equals("0"))//证件上传流程3步骤
            {
                handleIdCardResultThreeSteps(data);
            } else if (otherPicType.equals("1") || otherPicType.equals("2"))//证件上传流程4步骤
            {
                handleIdCardResultFourSteps(data);
            }

        } else if (requestCode == requestCodeLicense && resultCode == Activity.RESULT_OK) {//驾驶证拍摄
            // The same licence capture is shown on the three- or four-step indicators depending on
            // the type.
            if (otherPicType.equals("0"))//证件上传流程3步骤
            {
                onLicenseResultThree();
            } else if (otherPicType.equals("1") || otherPicType.equals("2"))//证件上传流程4步骤
            {
                onLicenseResultFour();
            }
        } else if (requestCode == requestCodeOtherCards && resultCode == Activity.RESULT_OK) {//其它证件拍摄
            onOtherCardResult();
        }
    }

    /**
     * Shows the new extra picture, marks its step done and enables its buttons, then shrinks the
     * file that will be uploaded.
     */
    private void onOtherCardResult() {
        ll_othercards_area1.setVisibility(View.GONE);
        ll_othercards_area2.setVisibility(View.VISIBLE);

        iv_progress4_3.setImageResource(R.drawable.id_right);

        // The preview is decoded from the original file before it is recompressed below.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        iv_othercards_re.setImageBitmap(BitmapFactory.decodeFile(otherPicPath, options));
        btn_othercards_next.setBackgroundResource(R.drawable.touch_bg_green);
        otherCardsReady = true;
        // Only retry paths that use the single submit button set this flag.
        if (otherCardsSubmitReady) {
            btn_othercards_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        //压缩图片
        Bitmap bitmap = BitmapFactory.decodeFile(otherPicPath, createBitmapOptions(2));
        // The file is decoded at half width and height and written back over itself as a
        // quality-30 JPEG, which reduces the upload size.
        saveBitmapToFile(bitmap, otherPicPath);
    }

    /**
     * Matches onLicenseResultThree except that it updates the four-step progress image.
     */
    private void onLicenseResultFour() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);

        iv_progress4_2.setImageResource(R.drawable.id_right);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        iv_license_re.setImageBitmap(BitmapFactory.decodeFile(licensePicPath, options));
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseReady = true;
        if (licenseSubmitReady) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        //压缩图片
        Bitmap bitmap = BitmapFactory.decodeFile(licensePicPath, createBitmapOptions(2));
        saveBitmapToFile(bitmap, licensePicPath);
    }

    /**
     * Matches onLicenseResultFour except that it updates the three-step progress image.
     */
    private void onLicenseResultThree() {
        ll_license_area1.setVisibility(View.GONE);
        ll_license_area2.setVisibility(View.VISIBLE);

        iv_progress3_2.setImageResource(R.drawable.id_right);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        iv_license_re.setImageBitmap(BitmapFactory.decodeFile(licensePicPath, options));
        btn_license_next.setBackgroundResource(R.drawable.touch_bg_green);
        licenseReady = true;
        if (licenseSubmitReady) {
            btn_license_submit.setBackgroundResource(R.drawable.touch_bg_green);
        }
        //压缩图片
        Bitmap bitmap = BitmapFactory.decodeFile(licensePicPath, createBitmapOptions(2));
        saveBitmapToFile(bitmap, licensePicPath);

    }

    private void handleIdCardResultFourSteps(Intent data) {
        // recogResult is the comma-joined text the scanner recognised.
        String result = data.getStringExtra("recogResult");

        Logger.debug(TAG, "successOnIDFor4 : spliteIDResult :" + idCardParts);

        idCardPicPath = data.getStringExtra("fullPagePath");
        // Six parts are expected: name, sex, nation, birth date, address and ID number at indexes
        // 0 to 5, each with its label prefix removed. Any other count shows the scan_id toast and
        // leaves the fields unchanged.
        idCardParts = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress4_1.setImageResource(R.drawable.id_right);
        if (idCardParts.length == 6) {
            et_idcard_name.setText(idCardParts[0].replace("姓名:", ""));//姓名

            et_idcard_number.setText(idCardParts[5].replace("公民身份号码:", ""));// 身份证号
            userName = idCardParts[0].replace("姓名:", "");

            // If the sex part contains neither character, sex keeps its previous value.
            if (idCardParts[1].contains("男")) {
                sex = "1";
            } else if (idCardParts[1].contains("女")) {
                sex = "0";
            }
            address = idCardParts[4].replace("住址:", "");
            birthday = idCardParts[3].replace("出生:", "");
            nation = idCardParts[2].replace("民族:", "");
        } else {
            ToastUtils.show(this, getResources().getString(R.string.scan_id));
        }
        // The ID preview uses a sample size of 2, larger than the licence previews at 16. The
        // scanner's file is uploaded without being recompressed.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap idCardBitmap = BitmapFactory.decodeFile(idCardPicPath, options);
        iv_idcard_re.setImageBitmap(idCardBitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        // idCardReady is set even when the split does not give six parts, so next acts with
        // whatever the fields already hold.
        idCardReady = true;
    }

    /**
     * Identical to handleIdCardResultFourSteps except for the three-step progress image and the
     * plain log call.
     */
    private void handleIdCardResultThreeSteps(Intent data) {
        String result = data.getStringExtra("recogResult");
        Log.i("result--id", result);
        idCardPicPath = data.getStringExtra("fullPagePath");
        idCardParts = result.split(",");
        ll_idcard_area1.setVisibility(View.GONE);
        ll_idcard_area2.setVisibility(View.VISIBLE);
        iv_progress3_1.setImageResource(R.drawable.id_right);
        if (idCardParts.length == 6) {
            et_idcard_name.setText(idCardParts[0].replace("姓名:", ""));//姓名

            et_idcard_number.setText(idCardParts[5].replace("公民身份号码:", ""));// 身份证号
            userName = idCardParts[0].replace("姓名:", "");

            if (idCardParts[1].contains("男")) {
                sex = "1";
            } else if (idCardParts[1].contains("女")) {
                sex = "0";
            }
            address = idCardParts[4].replace("住址:", "");
            birthday = idCardParts[3].replace("出生:", "");
            nation = idCardParts[2].replace("民族:", "");
        } else {
            ToastUtils.show(this, getResources().getString(R.string.scan_id));
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap idCardBitmap = BitmapFactory.decodeFile(idCardPicPath, options);
        iv_idcard_re.setImageBitmap(idCardBitmap);
        btn_idcard_next.setBackgroundResource(R.drawable.touch_bg_green);
        idCardReady = true;
    }

    private BitmapFactory.Options createBitmapOptions(int sampleSize) {
        // Asks for a collection before the large decode that follows.
        System.gc();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inPurgeable lets older Android versions free the decoded pixels under memory pressure;
        // newer versions ignore it.
        opts.inPurgeable = true;
        opts.inSampleSize = sampleSize;
        return opts;
    }

    /**
     * Overwrites filePath with a quality-30 JPEG whatever the file's extension is. IO errors are
     * only printed, and the stream is closed in finally.
     */
    public void saveBitmapToFile(Bitmap image, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            image.compress(Bitmap.CompressFormat.JPEG, 30, bos);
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
        // From registration, back asks for confirmation through exitDialog; otherwise the screen
        // simply closes.
        if (fromRegist) exitDialog.showTips();//从注册页面跳过来的，点击返回显示退出认证的提示框
        else finish();//直接finish页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base class's onDestroy has run.
        ButterKnife.unbind(this);
    }
}
