/*
 * Parses date strings with a new SimpleDateFormat on each call and converts them from one pattern
 * to another. reformat and formatDate are aliases of format.
 */
package app.resid.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间字符串的解析与格式转换。
 */
public class DateFormatter {

    /** 解析失败返回null */
    public static Date parse(String value, String pattern) {
        // Null or empty input returns null before any pattern is built.
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        try {
            // The default lenient parser rolls over out-of-range fields, so "2017-13-01" with
            // yyyy-MM-dd parses as January 2018 instead of failing.
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 从inPattern转换到outPattern, 解析失败返回"" */
    public static String format(String value, String inPattern, String outPattern) {
        Date date = parse(value, inPattern);
        // For example, "2017-03-08" with inPattern "yyyy-MM-dd" and outPattern "MM/dd" gives
        // "03/08".
        return date == null ? "" : new SimpleDateFormat(outPattern).format(date);
    }

    public static String reformat(String value, String inPattern, String outPattern) {
        return format(value, inPattern, outPattern);
    }

    public static String formatDate(String value, String inPattern, String outPattern) {
        return format(value, inPattern, outPattern);
    }
}
