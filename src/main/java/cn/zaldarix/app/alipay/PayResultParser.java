/*
 * Extracts only the memo field from a pay result string. memo stays empty for null input or when
 * no part matches.
 */
package cn.zaldarix.app.alipay;

/**
 * 解析支付宝 PayTask.pay 返回的结果串：resultStatus={..};memo={..};result={..}
 */
public class PayResultParser {
    private String memo = "";

    public PayResultParser(String raw) {
        if (raw == null) {
            return;
        }
        // Example: the part memo={ok} passes both checks and yields ok.
        for (String part : raw.split(";")) {
            if (part.startsWith("memo={") && part.endsWith("}")) {
                memo = part.substring("memo={".length(), part.length() - 1);
            }
        }
    }

    public String getMemo() {
        return memo;
    }
}
