package cn.zaldarix.app.activity.h5lanzhou.scan.camera;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码相机：打开后置摄像头预览，开关闪光灯，按需取一帧预览数据交给解码。
 * The last manager created is the shared one returned by getInstance().
 */
@SuppressWarnings("deprecation")
public final class CameraManager2 {

    /**
     * Every constructor overwrites this, so getInstance() returns the most recently created
     * manager, or null before any exists.
     */
    private static CameraManager2 instance;

    private final Application application;
    private final Activity activity;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private boolean torchOn;

    public CameraManager2(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        instance = this;
    }

    public static CameraManager2 getInstance() {
        return instance;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera and starts the portrait preview on the given surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An already open camera is reused, so a second call only rebinds the surface and restarts
        // the preview.
        if (camera == null) {
            // Camera.open() with no argument opens the first back-facing camera and returns null
            // when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("没有可用的摄像头");
            }
        }
        camera.setPreviewDisplay(holder);
        // This is the size in the camera's current parameters; nothing here chooses a size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Preview sizes are landscape: x is the long side.
        cameraResolution = new Point(size.width, size.height);
        // This rotates only the on-screen preview. Frame data in callbacks stays landscape, which
        // is why decode() rotates it.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        previewing = true;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Any pending one-shot request is dropped before the camera is stopped and released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
        // Releasing the camera switches the torch off, so the flag is reset to match.
        torchOn = false;
    }

    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * 切换闪光灯
     *
     * @return 1 when the torch is now on, 0 when now off, -1 while the camera is closed.
     */
    public synchronized int switchFlashLight() {
        if (camera == null) {
            return -1;
        }
        Camera.Parameters parameters = camera.getParameters();
        // torchOn tracks the mode this class last set; it is not read back from the camera.
        torchOn = !torchOn;
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        return torchOn ? 1 : 0;
    }

    /**
     * Hands the next preview frame to the handler as message {@code what}: obj is the NV21 data,
     * arg1/arg2 the frame width/height.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // While the camera is closed or not previewing, the request is silently lost and no FRAME
        // message follows.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    // A one-shot callback fires once, so each further frame needs another call.
                    Point resolution = cameraResolution;
                    handler.obtainMessage(what, resolution.x, resolution.y, data).sendToTarget();
                }
            });
        }
    }
}
