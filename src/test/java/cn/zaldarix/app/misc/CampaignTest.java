/*
 * Tests the campaign list and a single campaign's page under Robolectric, using the campaigns in
 * HomeApi.current and Host's screen helpers. The list tests wait until the RecyclerView has items,
 * then check the passed-time marker and the Intent a tap opens. Detail tests build a GiftsBean by
 * hand, then check the loaded HTML and what the menu button starts, which for a recharge campaign
 * depends on whether the user is logged in.
 */
package cn.zaldarix.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import backend.HomeApi;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActDetailActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.handsomedog.R;

/** J124–J125: the campaign list and a campaign's page. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * Waits until the adapter has at least one item, then returns the list from
     * EnterpriseTest.laidOut so that view holders exist for each position.
     */
    private static RecyclerView campaigns(final ActAndMessageActivity activity) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) activity.findViewById(R.id.recyclerview_act)).getAdapter().getItemCount() > 0;
            }
        });
        return EnterpriseTest.laidOut(activity, R.id.recyclerview_act);
    }

    @Test
    public void j124_campaignListAndTap() {
        ActAndMessageActivity activity = Host.start(ActAndMessageActivity.class);
        RecyclerView list = campaigns(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        // Only the fourth campaign shows the passed-time marker; the first one hides it with
        // INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_passed_time).getVisibility());
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_passed_time).getVisibility());
        // Tapping position 1 opens its detail page, carrying the whole GiftsBean, whose campaignId
        // is "A2".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = Host.nextStarted(activity);
        assertEquals(ActDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("A2", ((GiftsBean) detail.getSerializableExtra("giftsBean")).campaignId);
    }

    @Test
    public void noCampaignsToast() {
        // With no campaigns on the server, the screen answers with a toast.
        HomeApi.current.campaigns.clear();
        Host.start(ActAndMessageActivity.class);
        Host.toast("没有活动.");
    }

    private static ActDetailActivity detail(String campaignId, String type) {
        GiftsBean bean = new GiftsBean();
        bean.campaignId = campaignId;
        bean.campaignType = type;
        // The detail screen reads only the bean from the Intent, so the test fills in the id, the
        // type and a status of 1 itself.
        bean.status = 1;
        Intent intent = Host.intent(ActDetailActivity.class);
        intent.putExtra("giftsBean", bean);
        return Host.start(ActDetailActivity.class, intent);
    }

    @Test
    public void j125_campaignPageAndShare() {
        Host.login();
        final ActDetailActivity detail = detail("A1", "3");
        final WebView page = (WebView) detail.findViewById(R.id.webview);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The page is loaded through loadDataWithBaseURL, so the test waits until the
                // shadow records that call.
                return shadowOf(page).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("邀请好友 各得优惠券"));
        Host.click(detail, R.id.tv_menu);
        Intent share = Host.nextStarted(detail);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the id under the extra key "campaginId", spelled exactly as
        // the test reads it.
        assertEquals("A1", share.getStringExtra("campaginId"));
    }

    /** Joining a recharge campaign needs a login; then CHECK_RECHARGE decides the screen. */
    @Test
    public void joinRecharge() {
        ActDetailActivity detail = detail("A2", "1");
        Host.click(detail, R.id.tv_menu);
        // Type "1" campaigns need a login first; after logging in, the same tap opens the balance
        // screen.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted(detail).getComponent().getClassName());
        Host.login();
        Host.click(detail, R.id.tv_menu);
        assertEquals(BalanceActivity.class.getName(), Host.nextStarted(detail).getComponent().getClassName());
    }
}
