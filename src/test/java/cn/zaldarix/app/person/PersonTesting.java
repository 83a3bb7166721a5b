package cn.zaldarix.app.person;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;
import cn.zaldarix.handsomedog.R;

/** What the person tests share: lists and their rows, the screens started, the server's state. */
final class PersonTesting {

    private PersonTesting() {
    }

    /** Waits until the list holds that many items (its footer included). */
    static void items(Activity activity, int listId, final int count) {
        // The count includes the footer, so a list of n items with a footer waits for n + 1.
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        Host.await(() -> list.getAdapter().getItemCount() == count);
    }

    /** The row view of a list once it is laid out. */
    static View row(Activity activity, int listId, final int position) {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // The holder is looked up again after the wait, since it exists only once the row is laid
        // out.
        Host.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen of that class the activity started since the test's last tap (other screens it started are skipped). */
    static Intent started(Activity activity, Class<?> type) {
        // Intents with no component, such as implicit ones, and screens of other classes are
        // drained and dropped; a null means the queue ran out, which fails the assertion below.
        Intent next;
        do {
            next = Host.nextStarted(activity);
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(type.getName())));
        assertNotNull("no " + type.getSimpleName() + " started", next);
        return next;
    }

    static State.User user() {
        return Host.server().state.users.get(Host.PHONE);
    }

    /**
     * parts is a flat list of triples, so its length must be a multiple of three or reading the
     * last triple throws an index error.
     */
    static State.Refund refund(String id, String orderId, String title, String... parts) {
        State.Refund refund = new State.Refund();
        refund.refundId = id;
        refund.orderId = orderId;
        // An empty orderId leaves every order field empty, as for a refund tied to no order.
        refund.orderNumber = orderId.isEmpty() ? "" : "NO" + orderId;
        refund.carName = orderId.isEmpty() ? "" : "大众朗逸";
        refund.consumerType = orderId.isEmpty() ? "" : "0";
        refund.title = title;
        refund.refundDate = "2024-05-01 10:00";
        refund.tradeNumber = "T" + id;
        // parts: accountType, refundPrice, refundStatus
        for (int i = 0; i < parts.length; i += 3) {
            State.RefundPart part = new State.RefundPart();
            part.accountType = parts[i];
            part.refundPrice = parts[i + 1];
            part.refundStatus = parts[i + 2];
            part.createTime = refund.refundDate;
            // Only status "4" gets a success time; every other status leaves it empty.
            part.successTime = part.refundStatus.equals("4") ? "2024-05-16 10:00" : "";
            refund.details.add(part);
        }
        // The refund goes into the server state of the Host.PHONE user, which must already exist
        // or this throws.
        user().refunds.add(refund);
        return refund;
    }

    /** The page of Home's campaign overlay showing a campaign of that type. */
    static GiftsFragment gift(HomeActivity home, String campaignType) throws Exception {
        Host.await(() -> home.findViewById(R.id.vp_gifts) != null);
        ViewPager pager = (ViewPager) home.findViewById(R.id.vp_gifts);
        Host.await(() -> pager.getAdapter() != null);
        // The bean sits in a private field, read by reflection to match its campaignType.
        Field gifts = GiftsFragment.class.getDeclaredField("gifts");
        gifts.setAccessible(true);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Selecting the page and idling lets the pager create its fragment before the fragment
            // manager is searched.
            pager.setCurrentItem(page);
            Host.idle();
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof GiftsFragment
                        && campaignType.equals(((GiftsBean) gifts.get(fragment)).campaignType)) {
                    return (GiftsFragment) fragment;
                }
            }
        }
        throw new AssertionError("no campaign of type " + campaignType);
    }

    /** A finished, paid order of the user, as RentalApi and the order screens leave one. */
    static State.Order finishedOrder(String id, String amount) {
        // Status "6" with orderPayStatus "1" and nothing left to pay.
        State.Order order = Host.order(id, "6");
        order.orderPayStatus = "1";
        order.carName = "大众朗逸";
        order.orderAmount = amount;
        order.needPay = "0.00";
        order.pickCarDate = "2024-05-01 08:00";
        order.returnCarDate = "2024-05-01 12:00";
        return order;
    }
}
