/*
 * Walks the app's cold start: Host.prepare resets the backend and prefs, PermissionActivity
 * starts, and Host.follow starts each screen the app launches in turn. The test checks that the
 * permission screen finishes and Home stays open.
 */
package cn.zaldarix.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.HomeApi;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.PermissionActivity;
import cn.zaldarix.app.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void permissionStartReachesHome() {
        HomeApi.current.appVersions.get("1").versionCode = 55; // no newer version: no update step
        PermissionActivity permission = Host.start(PermissionActivity.class);
        // Host.follow fails the test unless the screen the app started last is SplashActivity.
        SplashActivity splash = Host.follow(permission, SplashActivity.class);
        assertTrue(permission.isFinishing());
        HomeActivity home = Host.follow(splash, HomeActivity.class);
        assertFalse(home.isFinishing());
    }
}
