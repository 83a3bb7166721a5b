/*
 * Scans a code with the camera and hands the decoded text back as the "Data" extra with result
 * code 1. A code typed into InputCodeActivity is forwarded the same way. Each onResume creates a
 * fresh CameraManager2. The camera then opens from onResume if the preview surface survived a
 * pause, or from surfaceCreated otherwise. initCamera2 opens the driver, creates the
 * CaptureActivityHandler, and maps the on-screen crop view into preview-resolution coordinates as
 * framingRect. onPause stops the handler, timer, beeper and driver. handleDecode, the public
 * success entry point, beeps, stops the camera and animation, and finishes with the text.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.h5lanzhou.scan.camera.CameraManager2;
import cn.zaldarix.app.activity.h5lanzhou.scan.feedback.BeepManager;
import cn.zaldarix.app.activity.h5lanzhou.scan.feedback.CaptureActivityHandler;
import cn.zaldarix.app.activity.h5lanzhou.scan.feedback.InactivityTimer;
import cn.zaldarix.handsomedog.R;

import com.baidu.mobstat.StatService;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Scans a code with the camera and returns its text as the "Data" result.
 */
public final class CaptureActivity extends Activity implements
        SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Replaced on every onResume. toggleTorch falls back to the shared instance if it is still
     * null.
     */
    private CameraManager2 cameraManager;
    /**
     * Null until initCamera2 opens the camera successfully. It is cleared in onResume and onPause.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private SurfaceView preview = null;
    /**
     * Stays null until the first successful camera init, and keeps its last value if a later init
     * fails.
     */
    private Rect framingRect = null;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to decide whether to
     * open the camera itself or wait for the callback.
     */
    private boolean hasSurface = false;
    private RelativeLayout container;
    private RelativeLayout cropView;
    private ImageView scanLine;
    private TranslateAnimation scanAnimation;
    private ImageView torchButton;
    private TextView inputCodeText;

    public Handler getHandler() {
        return handler;
    }

    public CameraManager2 getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        //拍照过程中屏幕一直处于高亮
        getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
        super.setContentView(R.layout.activity_capture);

        preview = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        // The timer and beeper are created once here, then resumed, paused or closed on each
        // lifecycle pass.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        torchButton = (ImageView) findViewById(R.id.iv_light);
        inputCodeText = (TextView) findViewById(R.id.tv_input);
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTorch();
            }
        });

        inputCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the torch icon before switching to manual entry. The entered code comes
                // back through onActivityResult with request code 1.
                torchButton.setImageResource(R.drawable.torch_off);
                Intent intent = new Intent(getApplicationContext(), InputCodeActivity.class);
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * 切换闪光灯开启
     */
    private void toggleTorch() {
        if (cameraManager == null) {
            cameraManager = CameraManager2.getInstance();
        }
        // A return of 0 shows the off icon and 1 shows the on icon. Any other value leaves the
        // icon as it was.
        switch (cameraManager.switchFlashLight()) {
            case 0:
                torchButton.setImageResource(R.drawable.torch_off);
                break;
            case 1:
                torchButton.setImageResource(R.drawable.torch_on);
                break;
            default:
                break;
        }
    }

    public void goBack(View view) {
        finish();
    }

    public void startScanLineAnimation() {
        // Sweeps the scan line from its own position down by one full parent height, taking 1.5 s
        // per pass and restarting from the top forever. onResume builds a new animation each time.
        scanAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        scanAnimation.setDuration(1500);
        scanAnimation.setRepeatCount(Animation.INFINITE);
        scanAnimation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(scanAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause closes the previous driver, so each resume needs a new manager. Clearing handler
        // makes initCamera2 build a new one bound to this manager.
        cameraManager = new CameraManager2(getApplication(), this);
        handler = null;

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera2(preview.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            preview.getHolder().addCallback(this);
        }
        inactivityTimer.onResume();
        //扫描动画初始化
        startScanLineAnimation();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        // Quits the decode handler before the camera driver is closed. The surface callback is
        // removed only when no surface exists. A live surface stays registered so that the next
        // onResume can open the camera directly.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        if (!hasSurface) {
            preview.getHolder().removeCallback(this);
        }
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the manual-entry request returning result 1 is handled. Its "inputSerialNumber"
        // extra is relayed as "Data" with result 1, and this screen finishes. Any other result
        // leaves this screen open.
        if (resultCode == 1 && requestCode == 1) {
            String resultData = data.getStringExtra("inputSerialNumber");
            Intent result = new Intent();
            result.putExtra("Data", resultData);
            this.setResult(1, result);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // A null holder is only logged here. hasSurface is then set, and initCamera2 throws
        // IllegalStateException for it.
        if (holder == null) {
            Log.v(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Ignores repeated surfaceCreated calls so the camera is not opened twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    /**
     * Returns early, without recomputing framingRect, if the driver is already open. IOException
     * and RuntimeException from opening are logged and swallowed. handler then stays null and no
     * decoding starts.
     */
    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.v(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, 768);
            }
            // Runs after openDriver because it reads the camera resolution. A zero-sized container
            // makes its division throw ArithmeticException, which is caught above.
            calculateFramingRect();
        } catch (IOException ioe) {
            Log.i("char2", "IOException ioe-----" + ioe.getMessage());
        } catch (RuntimeException e) {
            Log.i("char2", "RuntimeException e-----" + e.getMessage());
        }
    }

    /**
     * Returns the scan area scaled to the camera preview resolution.
     *
     * @return The scan area, or null before the camera was initialized.
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    /**
     * Swaps the preview resolution's x and y, then scales the crop view's window position and size
     * by the preview-to-container ratio, with integer division truncating each term. For example,
     * a resolution of 1920x1080 gives width 1080 and height 1920. A crop view at (90, 300) with a
     * 60 px status bar, sized 900x900, inside a 1080x1800 container, gives left 90, top
     * 240*1920/1800=256, right 900+90=990, and bottom 960+256=1216.
     */
    private void calculateFramingRect() {
        //此处实现扫码框与CaptureActivity对应
        //获取预览分辨率，高宽坐标正好相反
        final int width = cameraManager.getCameraResolution().y;
        final int height = cameraManager.getCameraResolution().x;
        //获取扫码框屏幕像素坐标值
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int xRangeInPx = location[0];
        // Window coordinates include the status bar, so its height is subtracted from y.
        int yRangeInPx = location[1] - getStatusBarHeight();
        Log.i("qrcan", "框框" + xRangeInPx + ":" + yRangeInPx);
        //获取扫码框对应像素值
        int container_width = cropView.getWidth();
        int container_height = cropView.getHeight();
        //container像素高宽
        int px_width = container.getWidth();
        int px_height = container.getHeight();
        //根据像素值比例获取扫描框像素坐标
        int left = xRangeInPx * width / px_width;
        int top = yRangeInPx * height / px_height;
        //数据转换 由宽转为原本的高
        int right = width * container_width / px_width + left;
        int bottom = height * container_height / px_height + top;
        //最终矩形
        framingRect = new Rect(left, top, right, bottom);
        Log.i("qrcan", "最终的矩形" + "left" + left + " top:" + top + ",right:" + right + "bottom:" + bottom);
    }

    //获取状态栏高度
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * A valid barcode has been found, so give an indication of success and
     * return its text as the result.
     * 获取到扫描内容的时候
     *
     * @param rawResult   The contents of the barcode.
     * @param bundle      The extras
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        inactivityTimer.onActivity();
        beepManager.playBeep();
        cameraManager.closeDriver();
        scanAnimation.cancel();
        scanLine.clearAnimation();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("Data", rawResult.getText());
        CaptureActivity.this.setResult(1, resultIntent);
        finish();
        restartPreview();

    }

    /**
     * 开启扫描
     */
    private void restartPreview() {

        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        initCamera2(surfaceHolder);
        // handler is null here if initCamera2 failed to open the camera.
        if (handler != null) {
            handler.restartPreview();
        }
    }

}
