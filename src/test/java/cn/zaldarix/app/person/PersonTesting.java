package cn.zaldarix.app.person;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.handsomedog.R;

/** What the person tests share: waiting for texts and dialogs, the server's state. */
final class PersonTesting {

    private PersonTesting() {
    }

    static String str(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Waits until the view shows the text. */
    static void waitText(final View view, final String text) {
        boolean shown = Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) view).getText().toString().equals(text);
            }
        });
        assertTrue("expected \"" + text + "\" but got \"" + ((TextView) view).getText() + "\"", shown);
    }

    /** Waits for a shown dialog whose content holds the text. */
    static Dialog dialog(final String content) {
        final Dialog[] found = new Dialog[1];
        boolean shown = Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    View text = dialog.findViewById(R.id.tv_dialog_content);
                    if (text != null && ((TextView) text).getText().toString().contains(content)) {
                        found[0] = dialog;
                    }
                }
                return found[0] != null;
            }
        });
        assertTrue("no dialog with " + content, shown);
        return found[0];
    }

    static void waitFor(Callable<Boolean> condition) {
        assertTrue(Host.waitUntil(condition));
    }

    /** A finished, paid order of the user, as RentalApi and the order screens leave one. */
    static State.Order finishedOrder(State.User user, String id, String amount) {
        State.Order order = new State.Order();
        order.orderId = id;
        order.phone = user.phone;
        order.orderNumber = "NO" + id;
        order.status = "6";
        order.orderPayStatus = "1";
        order.carName = "大众朗逸";
        order.orderAmount = amount;
        order.needPay = "0.00";
        order.pickCarDate = "2024-05-01 08:00";
        order.returnCarDate = "2024-05-01 12:00";
        Host.server().state.orders.put(id, order);
        return order;
    }
}
