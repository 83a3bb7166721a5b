/*
 * Formats dates and compares two date strings written in the same pattern. It can return the
 * difference as a count of whole units or as a 天/小时/分钟 duration text. Every string is parsed
 * through DateFormatter, so unparseable input gives "0" from timeDiff and "" from the text forms.
 * Most public methods are aliases that end in formatDuration.
 */
package app.resid.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化与时长计算。
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static Date parse(String value, String pattern) {
        return DateFormatter.parse(value, pattern);
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static String format(long time, String pattern) {
        return format(new Date(time), pattern);
    }

    /** 两个时间相差的整单位数: unit "D" 天, "H" 小时, 其它为分钟; 无法解析时为"0" */
    public static String timeDiff(String start, String end, String pattern, String unit) {
        Date startDate = parse(start, pattern);
        Date endDate = parse(end, pattern);
        if (startDate == null || endDate == null) {
            return "0";
        }
        long diff = endDate.getTime() - startDate.getTime();
        long size = "D".equals(unit) ? DAY : "H".equals(unit) ? HOUR : MINUTE;
        // Integer division truncates toward zero: a 90-minute gap with unit "H" gives "1", and an
        // end that is before the start gives a negative count.
        return String.valueOf(diff / size);
    }

    /** 时长文字, 例如 "1天2小时30分钟"; unit "H" 时不折算成天 */
    public static String formatDuration(String start, String end, String pattern, String unit) {
        Date startDate = parse(start, pattern);
        Date endDate = parse(end, pattern);
        if (startDate == null || endDate == null) {
            return "";
        }
        long diff = endDate.getTime() - startDate.getTime();
        StringBuilder text = new StringBuilder();
        // With unit "D", a gap of 26h30m (95,400,000 ms) first appends "1天", which leaves 2h30m,
        // then "2小时", then "30分钟". With unit "H" the same gap gives "26小时30分钟".
        if (!"H".equals(unit) && diff >= DAY) {
            text.append(diff / DAY).append("天");
            diff %= DAY;
        }
        if (diff >= HOUR) {
            text.append(diff / HOUR).append("小时");
            diff %= HOUR;
        }
        // Minutes are appended when at least one minute remains or when nothing has been written
        // yet. So a gap of under a minute gives "0分钟", and an exact 2h gives only "2小时".
        if (diff >= MINUTE || text.length() == 0) {
            text.append(diff / MINUTE).append("分钟");
        }
        return text.toString();
    }

    public static String formatDuration(String start, String end, String pattern) {
        return formatDuration(start, end, pattern, "D");
    }

    public static String getDurationText(String start, String end, String pattern, String unit) {
        return formatDuration(start, end, pattern, unit);
    }

    public static String getDuration(String start, String end, String pattern) {
        return formatDuration(start, end, pattern);
    }

    public static String getDuration(Date start, Date end) {
        if (start == null || end == null) {
            return "";
        }
        String pattern = "yyyy-MM-dd HH:mm";
        // Both dates are formatted with a minute pattern and then parsed back, so seconds are
        // dropped from each date before the difference is taken.
        return formatDuration(format(start, pattern), format(end, pattern), pattern);
    }
}
