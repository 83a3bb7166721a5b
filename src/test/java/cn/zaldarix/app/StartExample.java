package cn.zaldarix.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.zaldarix.app.activity.PermissionActivity;

/**
 * The README's start: Robolectric hosts the app against the backend stand-in, which also serves the
 * update server (Host.prepare sets the pref ENV_PGYER_ADDRESS). It launches PermissionActivity with
 * its permissions granted, follows each screen the app starts, in the order started (the seed holds a
 * newer build, so UpdateActivity follows Home) and prints it with its visible texts and its dialog's.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Host.prepare();
        Activity screen = Host.start(PermissionActivity.class);
        // The shadow's list of started intents grows in start order, so entry i is the screen
        // started after i screens were shown; each loop step reads one new entry.
        List<Intent> started = ReflectionHelpers.getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "startedActivities");
        // At most five screens are followed, so screens that keep starting each other still end
        // the run. A null screen means nothing more was started.
        for (int i = 0; i < 5 && screen != null; i++) {
            StringBuilder texts = new StringBuilder();
            collect(screen.getWindow().getDecorView(), texts);
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Earlier screens' dialogs stay in the shown list, so only dialogs whose wrapped
                // base context is this screen count. This assumes every shown dialog's context is
                // a ContextWrapper; any other context throws on the cast.
                if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
                    collect(dialog.getWindow().getDecorView(), texts);
                }
            }
            System.out.println("screen: " + screen.getClass().getSimpleName() + texts);
            // The lambda needs an effectively final copy of i.
            int shown = i;
            // If no new start arrives in time, next is null and the loop ends.
            Intent next = Host.waitUntil(() -> started.size() > shown) ? started.get(shown) : null;
            screen = next == null ? null : Host.start(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next);
        }
    }

    /**
     * Walks the tree depth first, appending non-empty texts in view order. An INVISIBLE or GONE
     * view hides its whole subtree.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
