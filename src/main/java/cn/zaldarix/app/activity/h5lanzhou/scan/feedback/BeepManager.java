/*
 * Plays a short beep on the music stream, creating the ToneGenerator on first use and releasing it
 * in close; a beep after close creates a new one.
 */
package cn.zaldarix.app.activity.h5lanzhou.scan.feedback;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 扫码成功时的提示音。
 */
public final class BeepManager {

    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        // Hardware volume keys then adjust the music stream used by the beep while this activity
        // is in front.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public synchronized void playBeep() {
        try {
            if (toneGenerator == null) {
                // ToneGenerator.MAX_VOLUME is 100, so the beep plays at 80.
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME * 8 / 10);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 200);
        } catch (RuntimeException e) {
            // 设备没有可用的音频输出时不响
            toneGenerator = null;
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
