package cn.zaldarix.app.person;

import static cn.zaldarix.app.person.PersonTesting.dialog;
import static cn.zaldarix.app.person.PersonTesting.str;
import static cn.zaldarix.app.person.PersonTesting.waitFor;
import static cn.zaldarix.app.person.PersonTesting.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    private State.User user;

    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void j98PersonalCentreShowsTheUser() {
        user = Host.login();
        final MimeActivity mime = Host.start(MimeActivity.class);
        waitText(mime.findViewById(R.id.tv_phone), Host.PHONE);
        assertEquals(View.VISIBLE, mime.findViewById(R.id.rl_head2).getVisibility());
        assertEquals(View.GONE, mime.findViewById(R.id.rl_head).getVisibility());
        assertEquals(str(R.string.un_auth), Host.text(mime, R.id.tv_auth));
        assertEquals(View.VISIBLE, mime.findViewById(R.id.zhi_ma_rl).getVisibility());
        assertEquals(str(R.string.quit_login), Host.text(mime, R.id.tv_menu));
    }

    @Test
    public void j100LogOut() {
        user = Host.login();
        final MimeActivity mime = Host.start(MimeActivity.class);
        waitText(mime.findViewById(R.id.tv_phone), Host.PHONE);
        Host.click(mime, R.id.tv_menu);
        dialog(str(R.string.logout_sure)).findViewById(R.id.btn_dialog_right).performClick();
        Intent home = Host.nextStarted(mime);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
                .getString("login_user", ""));
        assertTrue(mime.isFinishing());
    }
}
