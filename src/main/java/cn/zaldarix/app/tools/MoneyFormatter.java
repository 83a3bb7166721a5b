/*
 * Rounds an amount to two decimals, half up, and prints it without exponent notation; for example,
 * 2.345 gives "2.35".
 */
package cn.zaldarix.app.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化：保留两位小数
 */
public class MoneyFormatter {

    public static String format(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
