/*
 * Lets the user collect car damage photos for an order, preview or delete them, and upload them
 * with a short text note. On create, the activity reads the carId and orderId extras and lists
 * files whose path contains "damageIMG" into damageBeans, which backs the grid. A grid tap is
 * passed to the handler 100 ms later. The handler then opens the camera/gallery popup or shows the
 * tapped picture with a delete icon. Images returned in onActivityResult are saved again as JPEG
 * files in the same directory, and uploadDamagePics lists that directory again and sends the
 * matching files. The preference under key "false" stores the last upload outcome, which decides
 * the cleanup when the screen is left.
 */
package cn.zaldarix.app.activity.order;

import app.resid.net.NetworkUtils;
import app.resid.util.ImageSaver;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.adapter.CarDamageAdapter;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.HttpCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ImageUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CarDamageActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_back)
    TextView tv_back;
    @Bind(R.id.gv_pics)
    GridView gv_pics;
    @Bind(R.id.v_below)
    View v_below;
    @Bind(R.id.iv_show_damage)
    ImageView iv_show_damage;         //显示指定位置的图片
    @Bind(R.id.iv_delete)
    ImageView iv_delete;             //删除指定位置的图片
    @Bind(R.id.et_text_content)
    EditText et_text_content;
    @Bind(R.id.btn_commit_feedback)
    Button btn_commit_feedback;
    private LayoutInflater inflater = null;
    private View popupView;
    private PopupWindow popupWindow;
    private PercentLinearLayout cameraLayout;
    private PercentLinearLayout galleryLayout;
    private PercentLinearLayout xiaoshiLayout;

    /**
     * This same list instance is handed to the adapter, so changes made here appear once
     * refreshGrid calls notifyDataSetChanged.
     */
    private List<CarDamageBean> damageBeans;
    /**
     * Receives only pictures added while the stored upload state is "success"; deleteUploadedFiles
     * removes their files when the screen is left in that state.
     */
    private List<CarDamageBean> uploadBeans;
    private CarDamageAdapter picAdapter;

    /**
     * Set when the camera intent is started and read back as the result path for request code
     * 1010.
     */
    private String cameraPicPath;
    private String resultPath;
    private String carId;
    private String orderId;
    private CommonDialog dialog;
    /**
     * Capture target in the root directory. It is deleted after its bitmap is loaded, because a
     * scaled copy is saved into the sub directory instead.
     */
    private File cameraFile = null;
    /**
     * Reassigned by every directory listing (initPics, the mobile-data size estimate, the upload),
     * so it holds whatever the latest listing returned, or null.
     */
    private File damageFiles[];

    private InputMethodManager inputMethodManager;

    /**
     * Index into damageBeans of the picture being previewed, or -1 before any preview has been
     * opened; deleteSelectedPic relies on it.
     */
    private int selectedIndex = -1;
    /**
     * Kept equal to "damageBeans is non-empty" by updateSubmitState; while it is false the submit
     * button does nothing.
     */
    private boolean hasPics = false;
    private boolean deleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initViews and initPics use them, and loadExtras runs first so
        // the ids are ready before any upload.
        ButterKnife.bind(this);
        loadExtras();
        initViews();
        initPics();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_damage;
    }

    private void loadExtras() {
        Intent intent = getIntent();
        // When the intent or its extras are absent, carId and orderId stay null; they are used
        // only to build the upload query string.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                carId = bundle.getString("carId");
                orderId = bundle.getString("orderId");
            }
        }
    }

    private void initViews() {
        ToolbarHelper.addTitle(this, toolbar, R.string.car_damage);
        // The activity is the click listener for the back text, delete icon and submit button;
        // their ids are handled in widgetClick.
        tv_back.setOnClickListener(this);
        // A fully transparent selector means grid taps show no highlight.
        gv_pics.setSelector(new ColorDrawable(0));
        iv_delete.setOnClickListener(this);
        btn_commit_feedback.setOnClickListener(this);
        // Caps the note with length filters built for 100.
        InputFilter[] filters = StringUtils.createLengthFilters(100);
        et_text_content.setFilters(filters);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initPics() {
        damageBeans = new ArrayList<>();
        uploadBeans = new ArrayList<>();
        damageFiles = new File(Environment.getExternalStorageDirectory(), File.separator
                + MyApplication.ROOT_DIR_NAME + File.separator + MyApplication.SUB_DIR_NAME).listFiles();
        if (damageFiles != null) {
            for (int i = 0; i < damageFiles.length; i++) {
                // Only regular files whose absolute path contains "damageIMG" count as damage
                // pictures. listFiles returns null when the directory is missing, which leaves the
                // list empty.
                if (damageFiles[i].isFile() && damageFiles[i].getAbsolutePath().contains("damageIMG")) {
                    CarDamageBean carDamageBean = new CarDamageBean();
                    carDamageBean.picPath = damageFiles[i].getAbsolutePath();
                    // Bitmaps are loaded with 600 and 800 as bounds, the same values used for
                    // every picture in this screen.
                    carDamageBean.picBitmap = ImageUtils.loadBitmap(damageFiles[i].getAbsolutePath(), 600, 800);
                    damageBeans.add(carDamageBean);
                }
            }
        }
        // Restores the note that a successful upload saved under key ""; both failure callbacks
        // reset it to "".
        et_text_content.setText(PrefsUtils.getString(this, "", ""));
        updateSubmitState();
        picAdapter = new CarDamageAdapter(this, damageBeans);
        gv_pics.setAdapter(picAdapter);
        gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden first. The tap is then handled 100 ms later through the
                // handler, with the position carried in message.obj.
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //隐藏输入法
                Message message = Message.obtain();
                message.what = 0;
                message.obj = position;
                handler.sendMessageDelayed(message, 100);
            }
        });
    }

    /**
     * The preview and the delete icon are always shown or hidden together; the back handling
     * checks the preview's visibility to know whether a preview is open.
     */
    private void setActionVisibility(int visibility) {
        iv_delete.setVisibility(visibility);
        iv_show_damage.setVisibility(visibility);
    }

    /**
     * Builds a new full-screen popup on every call and wires its three options back to
     * widgetClick.
     */
    private void showPopupWindow() {
        inflater = LayoutInflater.from(this);
        popupView = inflater.inflate(R.layout.pop_car_damage, null);
        cameraLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_cam);
        cameraLayout.setOnClickListener(this);
        galleryLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_gal);
        galleryLayout.setOnClickListener(this);
        xiaoshiLayout = (PercentLinearLayout) popupView.findViewById(R.id.pll_xiaoshi);
        xiaoshiLayout.setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // On older Android versions, a PopupWindow needs a background drawable before outside
        // touches can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(v_below);
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:    //返回
                // Back first closes an open preview. Only a second back press leaves the screen.
                if (iv_show_damage.getVisibility() == View.VISIBLE) {
                    setActionVisibility(View.GONE);
                } else {
                    // The state "false" is also the default, so it applies when no upload has been
                    // recorded. In that case clearCache runs. After a recorded "success", only the
                    // files added since then are deleted.
                    if (PrefsUtils.getString(this, "false", "false").equals("false")) {
                        ImageUtils.clearCache();
                    } else if (PrefsUtils.getString(this, "false", "false").equals("success")) {
                        deleteUploadedFiles();
                    }
                    finish();
                }
                break;
            case R.id.iv_delete:   //删除指定位置的图片
                deleteSelectedPic();
                break;
            case R.id.pll_cam:
                popupWindow.dismiss();
                takePhoto();
                break;
            case R.id.pll_gal:
                popupWindow.dismiss();
                pickFromGallery();
                break;
            case R.id.pll_xiaoshi:
                popupWindow.dismiss();
                break;
            case R.id.btn_commit_feedback:     //提交车损识别照片
                // When isWifi reports false, the user is first shown the estimated size and
                // asked to confirm.
                if (NetworkUtils.isWifi(getApplicationContext())) {
                    // On Wi-Fi the upload starts at once, but only if there are pictures.
                    if (hasPics) uploadDamagePics();
                } else {
                    if (hasPics) {
                        damageFiles = new File(Environment.getExternalStorageDirectory(), File.separator
                                + MyApplication.ROOT_DIR_NAME + File.separator + MyApplication.SUB_DIR_NAME).listFiles();
                        // Adds up the sizes of the same files the upload would send.
                        long sumLength = 0l;
                        if (damageFiles != null) {
                            for (int i = 0; i < damageFiles.length; i++) {
                                if (damageFiles[i].isFile() && damageFiles[i].getAbsolutePath().contains("damageIMG") && damageFiles[i].exists()) {
                                   sumLength =  sumLength + damageFiles[i].length();
                                }
                            }
                        }
                        // Locale.ENGLISH keeps '.' as the decimal mark so parseDouble can read the
                        // formatted text. Example: 3,500,000 bytes / 1024 gives 3417 (integer
                        // division), and 3417 / 1024.0 is about 3.34, shown as 3.3.
                        NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
                        dialog = new CommonDialog(this, false);
                        // The left button confirms and starts the upload; the right one only
                        // closes the dialog.
                        dialog.setTextsWithListeners("温馨提示", "当前使用移动网络，提交报损图片将使用约" + Double.parseDouble(nf.format(sumLength / 1024 / 1024.0)) + "Mb流量，是否提交报损？",
                                "提交", "取消", new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                        uploadDamagePics();

                                    }
                                }, new CommonDialog.RightButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialog.dismiss();
                                    }
                                });
                        dialog.showTips();
                    }
                }
        }
    }

    //上传图片
    private void uploadDamagePics() {
        // Each of the three callbacks dismisses this loading dialog.
        final LoadingDialog loading = new LoadingDialog(this);
        loading.show();
        // Pictures go under the multipart key "carPics", in directory listing order.
        Map<String, Object> fileMap = new HashMap<>();
        List<File> files = new ArrayList<>();
        damageFiles = new File(Environment.getExternalStorageDirectory(), File.separator
                + MyApplication.ROOT_DIR_NAME + File.separator + MyApplication.SUB_DIR_NAME).listFiles();
        // listFiles returns null when the directory is absent; the activity then reports this and
        // finishes.
        if (damageFiles != null) {
            for (int i = 0; i < damageFiles.length; i++) {
                if (damageFiles[i].isFile() && damageFiles[i].getAbsolutePath().contains("damageIMG") && damageFiles[i].exists()) {
                    files.add(damageFiles[i]);
                }
            }
        } else {
            ToastUtils.showToast(getApplicationContext(), "文件夹不存在或已被删除！");
            finish();
        }
        // All matching files go in one File array under the single key.
        fileMap.put("carPics", files.toArray(new File[files.size()]));
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                Logger.logInfo("loadpics", t);
                loading.dismiss();
                // Records "success" and saves the note, so a reopened screen shows the same text
                // and leaving it deletes pictures added afterwards.
                PrefsUtils.putString(CarDamageActivity.this, "false", "success");
                PrefsUtils.putString(CarDamageActivity.this, "", et_text_content.getText().toString());
                dialog = new CommonDialog(CarDamageActivity.this, false);
                dialog.setTextsWithListeners("温馨提示", "上传成功！", "确定", null, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                                finish();
                            }
                        }, null
                );
                dialog.showTips();
            }

            @Override
            public void onFailure(String strMsg) {
                loading.dismiss();
                // Resets the state to "false" and clears the saved note, so leaving the screen now
                // takes the clearCache path.
                PrefsUtils.putString(CarDamageActivity.this, "false", "false");
                PrefsUtils.putString(CarDamageActivity.this, "", "");
                ToastUtils.showToast(getApplicationContext(), strMsg);
            }

            @Override
            public void onError(VolleyError arg0) {
                loading.dismiss();
                PrefsUtils.putString(CarDamageActivity.this, "false", "false");
                PrefsUtils.putString(CarDamageActivity.this, "", "");
                ToastUtils.showToast(getApplicationContext(), arg0.toString());
            }
        };
        // The note is trimmed, then URL-encoded as UTF-8; a space, for example, becomes "+". If
        // encoding throws, the trimmed text is used unchanged.
        String descriptionText = StringUtils.trimText(et_text_content.getText().toString());
        try {
            descriptionText = URLEncoder.encode(StringUtils.trimText(et_text_content.getText().toString()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The ids and the description travel in the query string, while the pictures are passed
        // separately in fileMap.
        NetHelper.uploadFilesChecked(this, ApiUrls.UPLOAD_CAR_DAMAGE
                + "?orderId=" + orderId + "&carId=" + carId + "&description=" + descriptionText, fileMap, callback);
    }

    //删除指定站位置的Bitmap
    private void deleteSelectedPic() {
        // -1 means no picture has been previewed yet.
        if (selectedIndex == -1) {
            ToastUtils.showToast(getApplicationContext(), "出错！");
        } else {
            File selectedFile = new File(damageBeans.get(selectedIndex).picPath);
            // If the file is already gone, the entry is still removed so the grid matches the
            // directory.
            if (!selectedFile.exists()) {
                ToastUtils.showToast(getApplicationContext(), "文件不存在！");
                setActionVisibility(View.GONE);
                damageBeans.remove(selectedIndex);
                refreshGrid();
                updateSubmitState();
            } else {
                // The delete result is kept in deleted. On failure, the entry and the preview stay
                // as they were.
                deleted = selectedFile.delete();
                if (deleted) {
                    setActionVisibility(View.GONE);
                    ToastUtils.showToast(getApplicationContext(), "删除成功！");
                    damageBeans.remove(selectedIndex);
                    refreshGrid();
                    updateSubmitState();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "删除失败！");
                }
            }
        }
    }

    private void refreshGrid() {
        // The adapter is read back from the grid; it wraps damageBeans, so notifying it redraws
        // the current list.
        picAdapter = (CarDamageAdapter) gv_pics.getAdapter();
        picAdapter.notifyDataSetChanged();
    }

    private void updateSubmitState() {
        // The button turns green when there is at least one picture and grey otherwise, with
        // hasPics set to match.
        if (damageBeans.size() != 0) {
            hasPics = true;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_green);
        } else {
            hasPics = false;
            btn_commit_feedback.setBackgroundResource(R.drawable.touch_bg_gray);
        }
    }

    //相机拍照
    private void takePhoto() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture goes straight into the root directory, outside the listed sub directory,
        // under a generated name.
        cameraFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.ROOT_DIR_NAME
                + File.separator + ImageSaver.generateFileName());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        int CAMERA_WITH_DATA = 1010;
        // 1010 is the request code that onActivityResult maps to cameraPicPath.
        startActivityForResult(cameraIntent, CAMERA_WITH_DATA);
        cameraPicPath = cameraFile.getAbsolutePath();
    }

    //相册选取
    private void pickFromGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        int PHOTO_REQUEST_GALLERY = 101;
        // 101 is the request code that onActivityResult resolves from the returned intent.
        startActivityForResult(pickIntent, PHOTO_REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared first, so any other request code leaves it empty and nothing is added.
        resultPath = null;
        switch (requestCode) {
            //从相册选择图片
            case 101:
                resultPath = ImageUtils.getPathFromIntent(CarDamageActivity.this, data);
                break;
            //拍照获取图片
            case 1010:
                resultPath = cameraPicPath;
                break;
        }
        if (!StringUtils.isEmpty(resultPath)) {
            Bitmap bitmap = ImageUtils.loadBitmap(resultPath, 600, 800);
            // Any camera capture file is removed once its bitmap is in memory; only the copy saved
            // below is kept.
            if (cameraFile != null && !cameraFile.delete()) {
            }
            if (bitmap != null && !StringUtils.isEmpty(resultPath)) {
                // The copy is saved under the sub directory with the prefix "damage" and a
                // generated name, then loaded again from disk for the grid.
                String newPicPath = saveBitmap(bitmap, File.separator + MyApplication.ROOT_DIR_NAME
                        + File.separator + MyApplication.SUB_DIR_NAME + File.separator + "damage" + ImageSaver.generateFileName());
                if (!StringUtils.isEmpty(newPicPath)) {
                    Bitmap newBitmap = ImageUtils.loadBitmap(newPicPath, 600, 800);
                    CarDamageBean carDamageBean = new CarDamageBean();
                    carDamageBean.picBitmap = newBitmap;
                    carDamageBean.picPath = newPicPath;
                    damageBeans.add(carDamageBean);
                    // While the recorded state is "success", new pictures are also tracked so they
                    // can be deleted when the screen is left.
                    if (PrefsUtils.getString(this, "false", "false").equals("success")) {
                        uploadBeans.add(carDamageBean);
                    }
                    refreshGrid();
                    updateSubmitState();
                }
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 under external storage and returns its absolute
     * path. It returns null when the bitmap is null, storage is not mounted, or opening or closing
     * the stream fails.
     */
    private String saveBitmap(Bitmap bitmap, String savePath) {
        String path = null;
        if (bitmap != null) {
            String dirName = Environment.getExternalStorageState();
            if (!dirName.equals(Environment.MEDIA_MOUNTED)) {
                Logger.logWarn("info:", "没有外部扩展卡,无法将图片保存到临时目录");
            } else {
                File dirFile = Environment.getExternalStorageDirectory();
                File file = new File(dirFile, savePath);
                // An existing file is deleted first. Otherwise the parent directories are created,
                // and createNewFile is tried only when mkdirs reports that it made them;
                // FileOutputStream creates the file in any case.
                if (file.exists()) {
                    if (!file.delete()) {
                        Logger.logWarn(TAG, "saveBitmap2File()");
                    }
                } else {
                    if (file.getParentFile().mkdirs()) {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return path;
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return path;
                }
                path = file.getAbsolutePath();
            }
        }
        return path;
    }

    //删除uploadBeans中记录的图片文件
    private void deleteUploadedFiles() {
        // Deletes only files still present; a failed delete is ignored.
        if (uploadBeans.size() != 0) {
            for (int i = 0; i < uploadBeans.size(); i++) {
                File uploadedFile = new File(uploadBeans.get(i).picPath);
                if (uploadedFile.exists()) {
                    uploadedFile.delete();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same sequence as the on-screen back text, so both back paths behave alike.
        if (iv_show_damage.getVisibility() == View.VISIBLE) {
            setActionVisibility(View.GONE);
        } else {
            if (PrefsUtils.getString(this, "false", "false").equals("false")) {
                ImageUtils.clearCache();
            } else if (PrefsUtils.getString(this, "false", "false").equals("success")) {
                deleteUploadedFiles();
            }
            finish();
        }
    }

    /**
     * Created on the thread that builds the activity, so the delayed grid-tap messages are handled
     * there too.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    int position = (int) msg.obj;
                    // With no pictures, any tap opens the popup.
                    if (damageBeans.size() == 0) {
                        showPopupWindow();
                    } else if (damageBeans.size() >= 1 && damageBeans.size() <= 7) {
                        // Position equal to the list size is the slot after the last picture.
                        // Example: with 3 pictures, position 3 opens the popup and position 1
                        // previews the second picture.
                        if (position == damageBeans.size()) {
                            showPopupWindow();
                        } else {
                            setActionVisibility(View.VISIBLE);
                            iv_show_damage.setImageBitmap(damageBeans.get(position).picBitmap);
                            selectedIndex = position;
                        }
                    } else if (damageBeans.size() == 8) {
                            setActionVisibility(View.VISIBLE);
                            iv_show_damage.setImageBitmap(damageBeans.get(position).picBitmap);
                            selectedIndex = position;
                        }
                        break;
                }
        }
    };

    @Override
    protected void onDestroy() {
        // The view fields are cleared before the base class finishes destroying the activity.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
