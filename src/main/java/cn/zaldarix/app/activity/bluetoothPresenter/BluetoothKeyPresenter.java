/*
 * Process-wide singleton that keeps one order id in its own SharedPreferences file; it saves,
 * reads and clears the id with synchronous commits.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 蓝牙钥匙：保存当前进行中订单的ID，无网络时仍可进入车辆控制
 */
public class BluetoothKeyPresenter {
    private static final String PREFS_NAME = "bluetooth_key";
    private static final String KEY_ORDER_ID = "orderId";

    private static BluetoothKeyPresenter instance;

    private SharedPreferences prefs;

    private BluetoothKeyPresenter(Context context) {
        // Uses the application context, so the singleton does not hold on to the Context passed to
        // getInstance.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized BluetoothKeyPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothKeyPresenter(context);
        }
        return instance;
    }

    /**
     * 保存的订单ID，没有时为""
     */
    public String getSavedOrderId() {
        return prefs.getString(KEY_ORDER_ID, "");
    }

    public void saveOrderId(String orderId) {
        prefs.edit().putString(KEY_ORDER_ID, orderId).commit();
    }

    public void clearOrderId() {
        // Removing the key makes getSavedOrderId return the empty default again.
        prefs.edit().remove(KEY_ORDER_ID).commit();
    }
}
