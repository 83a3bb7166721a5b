/*
 * Launch-time gate that makes sure six runtime permissions are granted before SplashActivity
 * starts. onCreate skips the check below Android M. Otherwise it builds the permission list,
 * collects the permissions not yet granted, and either starts the splash at once or requests them.
 * onRequestPermissionsResult starts the splash only when no result is a denial. Otherwise it shows
 * a dialog that either opens this app's settings page or quits, and this activity finishes in both
 * cases.
 */
package cn.zaldarix.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.zaldarix.app.tools.AppUtils2;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述 ：对6.0以上的系统进行权限判断，权限通过 打开splashActivity 保证权限授权完成后app能正常后续使用
 */

public class PermissionActivity extends Activity {
    /**
     * Set only by initPermissions, so it stays null below Android M, where
     * requestMissingPermissions is never called.
     */
    private String[] permissions;
    private List<String> deniedPermissions;
    private android.support.v7.app.AlertDialog permissionDialog;//权限提示框
    // 权限请求码
    private int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the splash layout while the permission check runs.
        setContentView(R.layout.activity_splash);
        //如果系统大于等于 6.0
        if (AppUtils2.isAndroidMOrAbove()) {
            initPermissions();//启动各项权限
            requestMissingPermissions();
        } else {
            // 如果小于 6.0
            startSplash();
        }


    }

    /**
     * 初始化app所需权限。
     */
    private void initPermissions() {
        permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.RECORD_AUDIO,

        };
        deniedPermissions = new ArrayList<String>();
    }

    /**
     * 请求缺少的权限
     */
    private void requestMissingPermissions() {
        // Request permissions


        deniedPermissions.clear();
        // Example: if only CAMERA and RECORD_AUDIO are ungranted, just those two are requested; an
        // empty list means every permission is already granted.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }

        if (deniedPermissions.isEmpty()) {
            startSplash();
        } else {
            // The same requestCode field is compared in onRequestPermissionsResult, so results
            // from other requests are ignored.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }

    }

    /**
     * 启动splashActivity
     */
    private void startSplash() {
        Intent intent = null;
        intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 显示系统权限对话框
     */
    private void showPermissionDialog() {

        // The dialog is built once and reused if it has to be shown again.
        if (null == permissionDialog) {
            permissionDialog = new android.support.v7.app.AlertDialog.Builder(this)
                    .setTitle("友情提示")
                    .setMessage(getResources().getString(R.string.app_name) + " 运行缺少必要权限。请点击“设置”-“权限”打开所有权限。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            permissionDialog.dismiss();
                            // The package scheme with this package name points the
                            // details-settings intent at this app; this activity then finishes, so
                            // returning from settings does not re-run the check here.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            permissionDialog.dismiss();
                            finish();
                        }
                    })
                    .create();
        }

        permissionDialog.show();
    }

    /**
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 权限授权或者拒绝 返回结果列表
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array makes the loop do nothing, so the splash starts; a single
        // denied entry is enough to show the dialog instead.
        if (this.requestCode == requestCode) {
            // Check for any denied permission
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    showPermissionDialog();
                    return;
                }
            }
            // All permissions granted
            startSplash();
        }
    }

}
