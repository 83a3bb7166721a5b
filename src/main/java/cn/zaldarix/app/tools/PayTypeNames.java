/*
 * Lazily built singleton holding a fixed map from account type codes to display names. The codes
 * are strings and have gaps; for example, "4" has no entry, so callers must handle a null lookup.
 */
package cn.zaldarix.app.tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付（退款）账户类型编码 -> 名称，"0" 为默认名称
 */
public class PayTypeNames {
    private static PayTypeNames instance;
    private Map<String, String> nameMap;

    private PayTypeNames() {
        nameMap = new HashMap<>();
        nameMap.put("0", "其他账户");
        nameMap.put("1", "支付宝");
        nameMap.put("2", "银联");
        nameMap.put("3", "信用卡");
        nameMap.put("5", "余额");
        nameMap.put("10", "苏宁支付");
        nameMap.put("12", "微信");
    }

    public static synchronized PayTypeNames getInstance() {
        if (instance == null) {
            instance = new PayTypeNames();
        }
        return instance;
    }

    /**
     * Returns the live map, so a caller's put or remove changes it for every other user of the
     * singleton.
     */
    public Map<String, String> getNameMap() {
        return nameMap;
    }
}
