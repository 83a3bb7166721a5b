package cn.zaldarix.app.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void clock() {
        long a = app.resid.util.DateUtils.class.hashCode();
        long t1 = System.currentTimeMillis();
        long s1 = android.os.SystemClock.uptimeMillis();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(100));
        System.out.println("CLOCK test " + (System.currentTimeMillis() - t1) + " uptime " + (android.os.SystemClock.uptimeMillis() - s1));
    }
}
