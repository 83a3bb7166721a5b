/*
 * Main-thread Handler that runs a scan loop between CameraManager2 and a private decode thread.
 * restartPreview asks the camera for one frame as a FRAME message, which this handler forwards to
 * the decode thread. The decode thread runs ZXing on it and posts back DECODED or DECODE_FAILED. A
 * failure requests the next frame, while a result goes to CaptureActivity.handleDecode and ends
 * the loop until restartPreview is called again. quit stops both the loop and the decode thread.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.feedback;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.zaldarix.app.activity.h5lanzhou.CaptureActivity;
import cn.zaldarix.app.activity.h5lanzhou.scan.camera.CameraManager2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码流程：向相机要预览帧，在解码线程里识别，识别到后交给 CaptureActivity.handleDecode，
 * 没识别到就再要下一帧。
 */
public final class CaptureActivityHandler extends Handler {

    /** decodeMode bits: one-dimensional barcodes, QR codes, or both (0x300). */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;

    /**
     * FRAME travels from the camera to this handler and on to the decode thread; the other two
     * codes travel from the decode thread back here.
     */
    private static final int FRAME = 1;
    private static final int DECODED = 2;
    private static final int DECODE_FAILED = 3;

    /**
     * The most recently constructed handler, cleared by its own quit; deliverDecoded posts to it.
     */
    private static CaptureActivityHandler running;

    private final CaptureActivity activity;
    private final CameraManager2 cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean quit;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager2 cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        List<BarcodeFormat> formats = new ArrayList<>();
        // Example: decodeMode 0x300 sets both bits and allows six one-dimensional formats plus
        // QR_CODE.
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_128);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
        // The thread must be started before getLooper is called, or no looper is available to
        // build decodeHandler.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        running = this;
        restartPreview();
    }

    /**
     * The camera is a device: a test hands in the text a scan "reads", and the running scan
     * delivers it like a decoded code. Returns false when no scan is running.
     */
    public static boolean deliverDecoded(String text) {
        CaptureActivityHandler handler = running;
        if (handler == null) {
            return false;
        }
        // The injected Result has no raw bytes or result points and is always typed QR_CODE.
        handler.obtainMessage(DECODED, new Result(text, null, null, BarcodeFormat.QR_CODE)).sendToTarget();
        return true;
    }

    @Override
    public void handleMessage(Message msg) {
        // After quit, late DECODED or DECODE_FAILED posts from a decode already in progress are
        // dropped here.
        if (quit) {
            return;
        }
        switch (msg.what) {
            case FRAME:
                decodeHandler.obtainMessage(FRAME, msg.arg1, msg.arg2, msg.obj).sendToTarget();
                break;
            case DECODED:
                activity.handleDecode((Result) msg.obj, new Bundle());
                break;
            case DECODE_FAILED:
                restartPreview();
                break;
            default:
                break;
        }
    }

    /** Asks the camera for the next frame to decode. */
    public void restartPreview() {
        if (!quit) {
            cameraManager.requestPreviewFrame(this, FRAME);
        }
    }

    public void quit() {
        quit = true;
        // Clears the static slot only if no newer handler has taken it.
        if (running == this) {
            running = null;
        }
        decodeThread.quit();
        // Queued messages are removed so nothing already waiting reaches the activity.
        removeMessages(FRAME);
        removeMessages(DECODED);
        removeMessages(DECODE_FAILED);
    }

    /**
     * Runs on the decode thread. The landscape frame is turned upright first, because the framing
     * rect is in portrait preview coordinates.
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width * height bytes, the Y plane of the NV21 frame, are copied; the
        // chroma bytes after them are ignored.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rotates the luminance plane 90 degrees clockwise: source pixel (x, y) lands in
                // row x, column height - 1 - y of a height-wide image. Example: with width 4 and
                // height 2, pixel (1, 0) goes to index 1*2 + 2 - 0 - 1 = 3, which is row 1, column
                // 1.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int portraitWidth = height;
        int portraitHeight = width;
        Rect rect = activity.getFramingRect();
        // A missing, empty or out-of-bounds framing rect falls back to the whole portrait frame,
        // so the luminance source never gets a crop outside the image.
        if (rect == null || rect.left < 0 || rect.top < 0 || rect.right > portraitWidth || rect.bottom > portraitHeight
                || rect.isEmpty()) {
            rect = new Rect(0, 0, portraitWidth, portraitHeight);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, portraitWidth, portraitHeight,
                rect.left, rect.top, rect.width(), rect.height(), false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 本帧没有可识别的码
        } finally {
            // reset runs on success and failure alike, readying the reader for the next frame.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(DECODED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }
}
