/*
 * Drives the message tab of ActAndMessageActivity under Robolectric. Each test feeds pushes
 * through JPushInterface.pushMessage, then runs every service the app asked to start, so the
 * message is stored before the screen opens. The helpers rows, row and tabDot read the message
 * list and the unread dot on the messages tab. Stored messages are checked in the push_msg shared
 * preferences under the messages key. Host.idle follows each push and each service run so queued
 * main-thread work finishes before anything is asserted.
 */
package cn.zaldarix.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActMessage;
import cn.zaldarix.app.activity.actmsg.MsgDetailActivity;
import cn.zaldarix.handsomedog.R;

/** J121–J123: pushed messages kept by PushMsgServer, their read state and deletion. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The Robolectric application, used both to deliver pushes and to read the stored preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** Runs the services the app started, as the system would. */
    static void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains Robolectric's queue of started services; a service started while another runs is
        // picked up on a later turn, and the loop ends once the queue is empty.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                // The service class is looked up by the name in the intent's component; asSubclass
                // throws ClassCastException, which is not caught, if that class is not a Service.
                Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                // Each service runs a full create, start (flags 0, startId 1), destroy cycle, so
                // it handles just this one intent and is torn down before the next.
                Robolectric.buildService(type, intent).create().startCommand(0, 1).destroy();
            } catch (ClassNotFoundException e) {
                // A missing class fails the test instead of being skipped.
                throw new AssertionError(e);
            }
            Host.idle();
        }
    }

    private void push(String id, String type, String title, String text) {
        // The argument order differs from this helper's own: title and text come before type.
        JPushInterface.pushMessage(app, id, title, text, type);
        Host.idle();
        runServices();
    }

    private ActAndMessageActivity open() {
        ActAndMessageActivity activity = Host.start(ActAndMessageActivity.class);
        // Opening the screen can start services of its own; running them fills the list the
        // assertions read.
        runServices();
        return activity;
    }

    private static RecyclerView rows(ActAndMessageActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerview_msg);
    }

    private static View row(ActAndMessageActivity activity, int position) {
        RecyclerView rows = rows(activity);
        // A measure and layout pass into a 1080 by 1920 box binds the visible rows; without it
        // findViewHolderForAdapterPosition returns null and itemView throws.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int tabDot(ActAndMessageActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        // Tab 1 is the messages tab, the one whose selection shows the clear menu in j121; its red
        // dot lives in the tab's custom view.
        return tabs.getTabAt(1).getCustomView().findViewById(R.id.iv_red_dot).getVisibility();
    }

    @Test
    public void j121_clearAllFromMessagesTab() {
        push("m1", "system", "", "系统维护通知");
        ActAndMessageActivity activity = open();
        assertEquals(View.VISIBLE, tabDot(activity));
        // The clear menu stays hidden while the first tab is selected.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_menu_clear).getVisibility());

        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        Host.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_menu_clear).getVisibility());
        Host.click(activity, R.id.tv_menu_clear);
        // The left dialog button confirms the clearing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        runServices();
        assertEquals(0, rows(activity).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tabDot(activity));
        // After clearing, the key holds an empty JSON array rather than being removed, so the
        // default "" would fail this check.
        assertEquals("[]", app.getSharedPreferences("push_msg", 0).getString("messages", ""));
    }

    @Test
    public void j122_messageRows() {
        push("m1", "system", "", "系统维护通知");
        push("m2", "custom", "还车提醒", "请于今天18:00前还车");
        ActAndMessageActivity activity = open();
        assertEquals(2, rows(activity).getAdapter().getItemCount());
        // Newest first: m2 was pushed after m1, so it is at position 0.
        View newest = row(activity, 0);
        assertEquals("还车提醒", Host.text(newest, R.id.tv_msg_title));
        assertEquals("请于今天18:00前还车", Host.text(newest, R.id.tv_msg_simple_content));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_red_dot).getVisibility());
        // The date is shown as year-month-day hours:minutes, for example 2024-06-12 09:05.
        assertTrue(Host.text(newest, R.id.tv_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The system push had an empty title, so the row shows a fixed label in its place.
        assertEquals("系统消息", Host.text(row(activity, 1), R.id.tv_msg_title));
    }

    @Test
    public void j123_readThenDelete() {
        push("m1", "custom", "还车提醒", "请于今天18:00前还车");
        ActAndMessageActivity activity = open();
        row(activity, 0).performClick();
        runServices();
        // Robolectric only records the started intent, so the detail screen is started by hand
        // from it.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        MsgDetailActivity shown = Host.start(MsgDetailActivity.class, detail);
        assertEquals("请于今天18:00前还车", Host.text(shown, R.id.tv_msg_content));
        assertEquals(View.INVISIBLE, tabDot(activity));
        // A read row hides its dot with GONE, not INVISIBLE.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.iv_red_dot).getVisibility());

        row(activity, 0).findViewById(R.id.ibn_menu_del).performClick();
        runServices();
        assertEquals(0, rows(activity).getAdapter().getItemCount());
        assertEquals("[]", app.getSharedPreferences("push_msg", 0).getString("messages", ""));
    }

    /** The unread dot follows the stored read state: it stays while one message is unread. */
    @Test
    public void readStateRules() {
        push("m1", "custom", "A", "a");
        push("m2", "custom", "B", "b");
        ActAndMessageActivity activity = open();
        // Reading the newest message, m2, leaves m1 unread.
        row(activity, 0).performClick();
        runServices();
        assertEquals(View.VISIBLE, tabDot(activity));

        // deleting the other, unread one leaves only read messages: the dot goes
        row(activity, 1).findViewById(R.id.ibn_menu_del).performClick();
        runServices();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, tabDot(activity));

        // a reopened screen reads the state kept by the service; a new push shows the dot again
        activity.finish();
        ActAndMessageActivity again = open();
        assertEquals(View.INVISIBLE, tabDot(again));
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.iv_red_dot).getVisibility());
        push("m3", "custom", "C", "c");
        // A push that arrives while the screen is open adds a row without reopening it.
        assertEquals(2, rows(again).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tabDot(again));

        // an empty answer leaves the rows as they were
        again.getSharedPreferences("push_msg", 0).edit().clear().commit();
        de.greenrobot.event.EventBus.getDefault().post(
                new cn.zaldarix.app.activity.actmsg.ActMessageEvents.MsgListEvent(new java.util.ArrayList<ActMessage>()));
        assertEquals(2, rows(again).getAdapter().getItemCount());
    }
}
