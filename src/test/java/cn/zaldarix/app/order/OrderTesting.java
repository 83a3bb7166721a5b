package cn.zaldarix.app.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.Callable;

import backend.OrderApi;
import backend.RentalApi;
import backend.State;
import cn.zaldarix.app.Host;

/** Orders seeded in the stand-in's state as the rental jobs make them, the server clock, and finding texts. */
final class OrderTesting {

    /** the server clock of these tests */
    static final String NOW = "2030-05-06 10:00";

    private OrderTesting() {
    }

    static OrderApi api() {
        Host.server();
        return OrderApi.current;
    }

    /** The logged-in user, documents passed, at the server clock NOW. */
    static State.User user() {
        State.User user = Host.login();
        user.idStatus = "1";
        user.driverStatus = "1";
        RentalApi.current.clock = NOW;
        return user;
    }

    private static State.Order base(String status) {
        State.Order order = Host.order(null, status);
        // Only status "0" is unpaid; every other status counts as paid.
        order.orderPayStatus = "0".equals(status) ? "0" : "1";
        order.createTime = NOW;
        order.companyName = "北京畅行汽车租赁";
        order.companyContact = "400-000-0000";
        order.useBond = "0";
        // An empty comboId is a plain order; the combo cancel path needs one to be set.
        order.comboId = "";
        return order;
    }

    /** A prepaid hourly order of car C001 (plan P1: 15.00 an hour, mileage fee 10.00, insurance 5.00, deposit 2000.00). */
    static State.Order shortOrder(String status, String pick, String ret, int hours) {
        State.Order order = base(status);
        order.rentType = "1";
        order.orderChargeType = "0";
        order.carId = "C001";
        order.carName = "大众朗逸";
        order.license = "京A12345";
        order.pickCarDate = pick;
        order.returnCarDate = ret;
        order.pickStationId = "S01";
        order.returnStationId = "S02";
        order.pickCarAddress = "王府井网点";
        order.returnCarAddress = "东单网点";
        order.pickCarLatitude = "39.9155";
        order.pickCarLongitude = "116.4105";
        order.pickCarStationAddress = "北京市东城区王府井大街88号";
        order.returnCarStationAddress = "北京市东城区东单北大街1号";
        order.businessType = "3";
        // Whole-number amounts get ".00" appended, so the hours must be an int.
        order.items.put("ORDERRENT", (hours * 15) + ".00");
        order.items.put("ORDERMILEAGE", "10.00");
        order.items.put("ORDERINSURANCE", "5.00");
        order.items.put("ORDERDEPOSIT", "2000.00");
        // Rent hours × 15 + mileage 10 + insurance 5 + deposit 2000, e.g. 2 h gives 2045.00.
        order.orderAmount = (hours * 15 + 2015) + ".00";
        order.needPay = order.orderAmount;
        order.paidAmount = "0".equals(status) ? "0.00" : order.orderAmount;
        // An unpaid order has nothing paid and no pay type.
        order.payType = "0".equals(status) ? null : "5";
        return order;
    }

    /** A post-pay order of car C003 (plan P3: 12.00 an hour, 0.50 a km, insurance 5.00). */
    static State.Order postPayOrder(String status, String pick) {
        // Built on a short order with 0 hours and no planned return, then made post-pay: nothing
        // is charged ahead, so the items are cleared and all amounts are zero.
        State.Order order = shortOrder(status, pick, "", 0);
        order.orderChargeType = "1";
        order.orderPayStatus = "0";
        order.carId = "C003";
        order.carName = "北汽EU5";
        order.license = "京A34567";
        order.items.clear();
        order.orderAmount = "0.00";
        order.needPay = "0.00";
        order.paidAmount = "0.00";
        return order;
    }

    /** A post-pay order returned after use from 08:00 to 10:00 with 20 km: 24.00 rent, 10.00 mileage, 5.00 insurance. */
    static State.Order returnedPostPay() {
        State.Order order = postPayOrder("3", "2030-05-06 08:00");
        order.realPickCarDate = "2030-05-06 08:00";
        order.realReturnCarDate = "2030-05-06 10:00";
        order.returnCarDate = "2030-05-06 10:00";
        order.mileage = "20";
        return order;
    }

    /** A 现金券 of the user: faceAmount off from restriction. */
    static State.Coupon coupon(State.User user, String face, String restriction) {
        State.Coupon coupon = new State.Coupon();
        coupon.userCouponId = "U" + Host.server().state.newId();
        coupon.type = "0";
        coupon.faceAmount = face;
        coupon.restrictionOrderMoney = restriction;
        coupon.endDate = "2030-12-31";
        coupon.appName = "";
        user.coupons.add(coupon);
        return coupon;
    }

    /** A store booking at 王府井门店 (D01) of 大众朗逸 for days at 168.00, to pay at the store. */
    static State.Order storeOrder(String status, String pick, String ret, int days) {
        State.Order order = base(status);
        order.rentType = "2";
        order.orderChargeType = "0";
        order.storeId = "D01";
        order.carTypeName = "大众朗逸";
        order.pickCarDate = pick;
        order.returnCarDate = ret;
        order.businessType = "2";
        order.items.put("ORDERRENT", (days * 168) + ".00");
        order.orderAmount = (days * 168) + ".00";
        order.needPay = order.orderAmount;
        order.paidAmount = "0".equals(status) ? "0.00" : order.orderAmount;
        return order;
    }

    /** The list row showing the text (its tappable part R.id.main when it has one). */
    static View row(Activity activity, String text) {
        View view = Host.withText(activity, text);
        while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        // The tappable part R.id.main if the row has one, otherwise the whole row; null when the
        // text is not found.
        View main = view == null ? null : view.findViewById(cn.zaldarix.handsomedog.R.id.main);
        return main != null ? main : view;
    }

    /** Starts the screen, laid out before any reply comes (as a device's first frame): the server waits meanwhile. */
    static <A extends Activity> A start(Class<A> type, Intent intent) {
        // screens started before (not destroyed here) are gone for the app: no events, not on its stack
        org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.zaldarix.app.manager.ActivityStack.class, "instance", null);
        A activity;
        // Setup and first layout share the server's lock, so no reply can fill the screen before
        // its first frame.
        synchronized (Host.server()) {
            activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
            Host.layout(activity);
        }
        Host.idle();
        return activity;
    }

    static boolean shows(Activity activity, String text) {
        // Laid out again first, so views changed by a reply are in place before the search.
        Host.layout(activity);
        return Host.withText(activity, text) != null;
    }

    /** Waits until the screen shows the text. */
    static void waitShows(final Activity activity, final String text) {
        Host.awaitPassingTime(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(activity, text);
            }
        });
    }

    /** Taps the view showing text in the dialog that shows it. */
    static void tap(String dialogText, String button) {
        // The button is searched only inside that dialog's window, so the same text elsewhere is
        // not tapped.
        Host.click(Host.withText(Host.dialog(dialogText).getWindow().getDecorView(), button));
    }
}
