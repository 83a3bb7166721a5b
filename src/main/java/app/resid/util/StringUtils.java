package app.resid.util;

import android.text.InputFilter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 字符串工具: 判空、格式校验、数字转换与格式化。
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 空串或数值为0 */
    public static boolean isEmptyOrZero(String str) {
        Double value = toDouble(str);
        // value is null for blank input, and isBlank catches that case; "0.00" parses to 0 and
        // counts as zero.
        return isBlank(str) || (value != null && value == 0);
    }

    public static boolean isNumeric(String str) {
        return toDouble(str) != null;
    }

    /** 转换失败返回null */
    public static Double toDouble(String str) {
        if (isBlank(str)) {
            return null;
        }
        try {
            // Trimming first lets " 12.5 " parse; Double.valueOf also accepts forms such as "1e3"
            // and "NaN".
            return Double.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double parseDouble(String str) {
        return toDouble(str);
    }

    /** 转换失败返回null */
    public static Integer toInteger(String str) {
        if (isBlank(str)) {
            return null;
        }
        try {
            // Values outside the int range, such as "3000000000", and decimals such as "1.5" both
            // return null.
            return Integer.valueOf(str.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Integer parseInteger(String str) {
        return toInteger(str);
    }

    /** 保留两位小数, 例如 12.5 -> "12.50" */
    public static String formatMoney(double value) {
        // DecimalFormat rounds half-even and uses the default locale, so 0.125 gives "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    /** 金额文本保留两位小数, 例如 "12.5" 得 "12.50"; 非数字原样返回 */
    public static String formatMoney(String value) {
        Double d = toDouble(value);
        return d == null ? value : formatMoney(d.doubleValue());
    }

    public static String formatNumber(double value) {
        return formatMoney(value);
    }

    /** 手机号: 1开头的11位数字 */
    public static boolean isPhone(String phone) {
        // matches requires the whole string to fit the pattern, so "+8613812345678" or a number
        // with spaces fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isValidPhone(String phone) {
        return isPhone(phone);
    }

    /** 密码格式: 6-16位字母或数字 */
    public static boolean isPassword(String pwd) {
        return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
    }

    public static boolean isValidPassword(String pwd) {
        return isPassword(pwd);
    }

    public static boolean isPwdFormatValid(String pwd) {
        return isPassword(pwd);
    }

    /** 强密码: 格式正确且同时含有字母和数字 */
    public static boolean isStrongPassword(String pwd) {
        // For example, "abc123" passes, while "abcdef" fails the digit check and "123456" fails
        // the letter check.
        return isPassword(pwd) && pwd.matches(".*[A-Za-z].*") && pwd.matches(".*\\d.*");
    }

    public static boolean isPwdStrengthValid(String pwd) {
        return isStrongPassword(pwd);
    }

    /** 验证码: 6位数字 */
    public static boolean isValidCode(String code) {
        return code != null && code.matches("\\d{6}");
    }

    /** 日期: yyyy-MM-dd */
    public static boolean isValidDate(String date) {
        if (isEmpty(date)) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Non-lenient parsing rejects impossible dates such as "2017-02-30". The regex on the next
        // step is still needed, because parse also accepts "2017-3-8" and ignores trailing text.
        format.setLenient(false);
        try {
            format.parse(date);
            return date.matches("\\d{4}-\\d{2}-\\d{2}");
        } catch (ParseException e) {
            return false;
        }
    }

    /** 按key排序拼接为 k=v&k=v */
    public static String join(Map<String, String> params, String separator) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the entries by key, so {b=2, a=1} with "&" gives "a=1&b=2";
        // values are not URL-encoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    public static String join(Collection<String> items, String separator) {
        StringBuilder builder = new StringBuilder();
        for (String item : items) {
            // The separator is added only when the builder already holds text, so an empty leading
            // item vanishes: ["", "a"] joined with "," gives "a".
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /** 空串返回null */
    public static List<String> split(String str, String separator) {
        if (isEmpty(str)) {
            return null;
        }
        List<String> items = new ArrayList<String>();
        // Pattern.quote makes the separator literal, so "." or "|" split as plain characters.
        // Empty pieces are dropped, so "a,,b," gives [a, b].
        for (String item : str.split(java.util.regex.Pattern.quote(separator))) {
            if (item.length() > 0) {
                items.add(item);
            }
        }
        return items;
    }

    /** 超过max个字符时截断并加上suffix */
    public static String ellipsize(String str, String suffix, int max) {
        if (str == null || str.length() <= max) {
            return str;
        }
        // For example, "abcdef" with suffix "..." and max 4 gives "abcd...", so the result can be
        // longer than max by the length of the suffix.
        return str.substring(0, max) + suffix;
    }

    /** 去掉首尾空白、控制字符和表情等四字节字符 */
    public static String sanitize(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Dropping both halves of every surrogate pair removes all characters outside the
            // Basic Multilingual Plane. Trimming runs last, so whitespace exposed by the removed
            // characters is also cut.
            if (!Character.isISOControl(c) && !Character.isSurrogate(c)) {
                builder.append(c);
            }
        }
        return builder.toString().trim();
    }

    public static String filterInput(String str) {
        return sanitize(str);
    }

    public static String cleanText(String str) {
        return sanitize(str);
    }

    public static String filterText(String str) {
        return sanitize(str);
    }

    public static String trimText(String str) {
        return str == null ? "" : str.trim();
    }

    public static String encode(String str) {
        try {
            // Encodes as form data, so a space becomes "+" rather than "%20", and null encodes as
            // an empty string.
            return URLEncoder.encode(str == null ? "" : str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** 从联系方式中取出可拨打的号码(数字和-) */
    public static String extractPhoneNumber(String contact) {
        // For example, "Tel: 010-1234 5678" gives "010-12345678".
        return contact == null ? "" : contact.replaceAll("[^0-9-]", "");
    }

    public static String filterPhone(String contact) {
        return extractPhoneNumber(contact);
    }

    public static String toDialNumber(String contact) {
        return extractPhoneNumber(contact);
    }

    /** 13812345678 -> 138 1234 5678 */
    public static String formatPhone(String phone) {
        if (!isPhone(phone)) {
            return phone;
        }
        // This runs only after isPhone has confirmed eleven digits, so the fixed substring bounds
        // always fit.
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    public static String formatPhoneNumber(String phone) {
        return formatPhone(phone);
    }

    /** 账号中间部分以*遮盖, 例如 13812345678 -> 138****5678 */
    public static String formatAccount(String account) {
        if (account == null || account.length() < 7) {
            return account;
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            String head = name.length() > 3 ? name.substring(0, 3) : name.substring(0, 1);
            return head + "***" + account.substring(at);
        }
        // The check for at least 7 characters keeps both substrings in range; the first three and
        // last four chars stay visible.
        return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
    }

    public static InputFilter[] lengthFilters(int max) {
        // Returns a new array holding one filter for setFilters on a text field; the filter caps
        // the text length after each edit.
        return new InputFilter[]{new InputFilter.LengthFilter(max)};
    }

    public static InputFilter[] getLengthFilters(int max) {
        return lengthFilters(max);
    }

    public static InputFilter[] createLengthFilters(int max) {
        return lengthFilters(max);
    }

    public static InputFilter[] maxLengthFilter(int max) {
        return lengthFilters(max);
    }
}
