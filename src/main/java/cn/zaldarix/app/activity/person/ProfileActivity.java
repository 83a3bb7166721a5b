/*
 * Shows the user's profile and lets the user replace the avatar. Each onResume fetches the user
 * detail, parses it into userDetail and binds name, gender, phone and ID-card status into views
 * found once in initView. The click handler reads the same userDetail to fill the bundle for the
 * ID registration screens. Tapping the avatar opens a popup whose two items start an album pick
 * (request 100) or a camera shot (request 101). onActivityResult turns the chosen file into a
 * bitmap, shows it, saves it under MyApplication.headPhotoPath and uploads it, posting a
 * ShowNewHeadEvent when the upload succeeds.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.Logger;
import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.login.ResetPwdActivity;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.HttpCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.GuideStrategyPopup;
import cn.zaldarix.app.tools.ImageUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人资料的页面
 * 
 */
public class ProfileActivity extends BaseActivity {
    /**
     * Log tag for Logger.debug; it is typed as Object but holds the simple class name.
     */
    private final static Object TAG = ProfileActivity.class.getSimpleName();
    private Toolbar toolbar;
    private CircleImageViewPower avatarView;
    private TextView usernameText;
    private RadioGroup genderGroup;
    private TextView phoneText;
    private TextView idCardStatusText;
    private RelativeLayout idCardLayout;
    private RelativeLayout resetPwdLayout;

    /**
     * Created once in initPopupMenu and shown from the avatar click in widgetClick.
     */
    private GuideStrategyPopup avatarPopup;
    /**
     * Null until the first successful load; the avatar, ID-card and reset-password click listeners
     * are attached only in bindUserDetail, so those clicks arrive after this has been set.
     */
    private UserDetailBean userDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile2;
    }

    /**
     * findViews must run before initPopupMenu, which hands the toolbar field to ToolbarHelper.
     */
    @Override
    public void initView() {
        findViews();
        initPopupMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the data is fetched again whenever the user returns from a
        // screen opened here.
        loadUserDetail();
    }

    /**
     * 请求用户详情数据
     */
    private void loadUserDetail() {
        // Sends no parameters; a non-empty body is parsed and bound only if parsing yields an
        // object, so an empty or unparsable body leaves the views showing what they had before.
        NetHelper.request(this, ApiUrls.USER_DETAIL, null,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Logger.debug(TAG, result);
                        if (!StringUtils.isEmpty(result)) {
                            userDetail = JsonUtils.fromJson(result,
                                    UserDetailBean.class);
                            if (userDetail != null) {
                                bindUserDetail();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // The retry listener calls loadUserDetail again, so each retry is a fresh
                        // request with the same callbacks.
                        showRequestError(errorCode, errorMessage,
                                new OnRetryListener() {
                                    @Override
                                    public void onRetry(View v) {
                                        loadUserDetail();
                                    }
                                });
                    }
                });
    }

    /**
     * 绑定界面
     */
    private void bindUserDetail() {
        // The avatar image is loaded by AppUtils from the context and view alone, not from
        // userDetail.
        AppUtils.loadHeadImage(this, avatarView);
        avatarView.setOnClickListener(this);
        // 设置昵称
        if (!StringUtils.isEmpty(userDetail.name)) {
            usernameText.setText(userDetail.name);
        } else {
            // Clearing the text keeps a name from an earlier bind from staying on screen, since
            // binding repeats on each resume.
            usernameText.setText("");
        }
        // 设置性别的，默认选中状态
        genderGroup.clearCheck();
        // Because of clearCheck above, an empty gender or any value other than "0" (female button)
        // or "1" (male button) leaves no button checked.
        if (!StringUtils.isEmpty(userDetail.gender)) {
            if ("0".equals(userDetail.gender)) {
                genderGroup.check(R.id.rbn_female);
            } else if ("1".equals(userDetail.gender)) {
                genderGroup.check(R.id.rbn_male);
            }
        }

        if (!StringUtils.isEmpty(userDetail.phoneNum)) {
            // Only non-empty numbers go through StringUtils.formatPhoneNumber; empty ones clear
            // the field.
            String tel = StringUtils.formatPhoneNumber(userDetail.phoneNum);
            phoneText.setText(tel);
        } else {
            phoneText.setText("");
        }
        // 身份证认证
        idCardLayout.setOnClickListener(this);
        // Hidden on every bind, though its click listener is still set on the next line.
        resetPwdLayout.setVisibility(View.GONE);
        resetPwdLayout.setOnClickListener(this);
        // userStatus sets both the label and whether the ID row is clickable: "2", "3" and "5"
        // disable it, "1" and "4" enable it, and any other value keeps the label and enabled state
        // from before.
        if (userDetail.userStatus.equals("2")) {
            idCardStatusText.setText(getString(R.string.under_apply));// 审核中
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("3")) {// 申请成功
            idCardStatusText.setText(getString(R.string.apply_success));
            idCardLayout.setEnabled(false);
        } else if (userDetail.userStatus.equals("1")) {// 资料不全
            idCardStatusText.setText(getString(R.string.incomplete_data));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("4")) {// 审核失败
            idCardStatusText.setText(getString(R.string.audit_fail));
            idCardLayout.setEnabled(true);
        } else if (userDetail.userStatus.equals("5")) {// 列入黑名单
            idCardStatusText.setText(getString(R.string.included_blacklist));
            idCardLayout.setEnabled(false);
        }
    }

    /**
     * Also sets the toolbar title; request codes 100 and 101 used here must match the cases in
     * onActivityResult.
     */
    private void initPopupMenu() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.profile);
        avatarPopup = new GuideStrategyPopup(this);
        avatarPopup.setListener(new GuideStrategyPopup.GuideStrategyListener() {
            @Override
            public void onEditorClick(View view) {
                // 跳转到相册
                Logger.debug(TAG, "点击了第一个菜单，跳转到相册");
                ImageUtils.openAlbum(ProfileActivity.this, 100);
            }

            @Override
            public void onOtherClick(View view) {// 跳转到拍照
                Logger.debug(TAG, "点击了第二个菜单，跳转到拍照");
                ImageUtils.openCamera(ProfileActivity.this, 101);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        avatarView = (CircleImageViewPower) findView(R.id.civ_head);
        usernameText = (TextView) findView(R.id.tv_username_value);
        genderGroup = (RadioGroup) findView(R.id.rg_gender);
        phoneText = (TextView) findView(R.id.tv_phone_value);
        idCardStatusText = (TextView) findView(R.id.tv_idcard_status);
        idCardLayout = (RelativeLayout) findView(R.id.rl_id_card);
        resetPwdLayout = (RelativeLayout) findView(R.id.rl_reset_pwd);
    }

    @Override
    public void widgetClick(View v) {
        // A bundle is made on every click, but only the ID-card branch fills it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
        case R.id.civ_head:
            avatarPopup.show(v);
            break;
        case R.id.rl_id_card:
            // Passes the ID and driver-card picture URLs and statuses, with isComefromRegist set
            // to false.
            bundle.putString("url_idpic", userDetail.idPic);
            bundle.putString("url_dcpic", userDetail.driverCardPic);
            bundle.putString("status_idpic", userDetail.idStatus);
            bundle.putString("status_dcpic", userDetail.driverStatus);
            bundle.putBoolean("isComefromRegist", false);
            bundle.putString("otherPicType", userDetail.otherPicType);
            // otherPicType picks the extra keys: "1" adds url_workpic and status_workpic, "2" adds
            // the _beiqi keys including the hand-held picture, and every type except "0" also adds
            // the description and the first and second labels and contents. For example, type "2"
            // yields the three _beiqi keys plus the five otherPic* keys.
            if(userDetail.otherPicType.equals("1")){
                bundle.putString("url_workpic", userDetail.otherPic);
                bundle.putString("status_workpic", userDetail.otherPicStatus);
            }else if(userDetail.otherPicType.equals("2")){
                bundle.putString("url_workpic_beiqi", userDetail.othersPicture);
                bundle.putString("status_workpic_beiqi", userDetail.othersPictureStatus);
                bundle.putString("url_holdyourid_beiqi", userDetail.othersPictureHandsHold);
            }
            if(!userDetail.otherPicType.equals("0")){
                bundle.putString("otherPicDesc",userDetail.otherPicDesc);
                bundle.putString("otherPicFist",userDetail.otherPicFist);
                bundle.putString("otherPicFistContent",userDetail.otherPicFistContent);
                bundle.putString("otherPicSecond",userDetail.otherPicSecond);
                bundle.putString("otherPicSecondContent",userDetail.otherPicSecondContent);
            }
            
            bundle.putString("userStatus", userDetail.userStatus);
            
            // The target screen depends on AppUtils.isBeiQi, while the keys depend on
            // otherPicType, so either screen gets whichever key set the data produced.
            if (AppUtils.isBeiQi(getApplicationContext())) {
                openActivity(IDRegister4BeiQiActivity.class, bundle);
            } else {
                openActivity(IDRegisterActivity.class, bundle);
            }
            break;
        case R.id.rl_reset_pwd:
            openActivity(ResetPwdActivity.class);
            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays null for any other request code, and the empty check below then skips all work.
        String filePath = null;
        switch (requestCode) {
        case 100:
            filePath = ImageUtils.getAlbumImagePath(this, data);
            break;
        case 101:
            filePath = ImageUtils.getCameraImagePath();
            break;
        }

        if (!StringUtils.isEmpty(filePath)) {
            // Decodes with size arguments 300 and 300; a null bitmap ends the flow with no preview
            // and no upload.
            Bitmap bitmap = ImageUtils.decodeBitmap(filePath, 300, 300);
            if (bitmap != null) {
                // The preview changes before saving and uploading, so it stays even if the upload
                // later reports an error.
                avatarView.setImageBitmap(bitmap);

                // 把头像保存到文件
                String headPhotoPath = MyApplication.headPhotoPath;
                String newPhotoPath = ImageUtils.saveBitmap(bitmap,
                        headPhotoPath);
                // Uploads only when saveBitmap returns a non-empty path; the file at that path
                // goes as "pic", its file name as "picName", with picType "3".
                if (!StringUtils.isEmpty(newPhotoPath)) {
                    Logger.debug(TAG, "保存为新的图片，并且开始上传图片");
                    Map<String, Object> param = new HashMap<String, Object>();
                    param.put("picType", "3");
                    File file = new File(newPhotoPath);
                    String name = file.getName();
                    param.put("picName", name);
                    param.put("pic", file);
                    NetHelper.uploadFiles(this, ApiUrls.UPLOAD_PICTURE,
                            param, new HttpCallback() {

                                @Override
                                public void onNetworkError(VolleyError error) {

                                }

                                @Override
                                public void onSuccess(String result) {
                                    Logger.debug(TAG,
                                            "正确获取到数据：" + result);
                                    ToastUtils.show(
                                            ProfileActivity.this,
                                            getString(R.string.success_upload_head_image));
                                    // Posts ShowNewHeadEvent(true) on the default EventBus so
                                    // subscribers elsewhere can refresh the head image.
                                    EventBus.getDefault().post(
                                            new ShowNewHeadEvent(true));
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // The server's error message is shown as the toast text.
                                    ToastUtils.show(
                                            ProfileActivity.this,
                                            errorMessage);
                                }
                            });
                }
            }
        }
    }
}
