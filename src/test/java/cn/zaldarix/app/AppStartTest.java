package cn.zaldarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.PermissionActivity;
import cn.zaldarix.app.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static Intent waitForStart(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void permissionStartReachesHome() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA, Manifest.permission.GET_ACCOUNTS, Manifest.permission.RECORD_AUDIO);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("show_guide_page", "1").commit();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        Intent splash = shadowOf(permission).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(permission.isFinishing());
        SplashActivity splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Intent home = waitForStart(splashActivity, 20000);
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!homeActivity.isFinishing());
    }
}
