/*
 * Unit tests that pin how StringUtils, DateUtils, DateFormatter and JsonUtils behave on sample
 * inputs. They cover checks on phones, passwords, codes and dates; number and text formatting;
 * key-sorted joining and splitting; duration formatting; and JSON parsing into mutable lists, with
 * null for malformed input.
 */
package app.resid.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void phonePasswordAndCodeChecks() {
        assertTrue(StringUtils.isPhone("13812345678"));
        // A number whose first digit is not 1 is not a phone.
        assertFalse(StringUtils.isPhone("23812345678"));
        // Ten digits are rejected.
        assertFalse(StringUtils.isValidPhone("1381234567"));
        assertTrue(StringUtils.isPassword("abc123"));
        // Five characters are too short.
        assertFalse(StringUtils.isPassword("abc12"));
        // An underscore is not allowed.
        assertFalse(StringUtils.isPassword("abc_123"));
        assertTrue(StringUtils.isStrongPassword("abc123"));
        // Digits alone are not strong enough.
        assertFalse(StringUtils.isStrongPassword("123456"));
        // Letters alone fail the strength check.
        assertFalse(StringUtils.isPwdStrengthValid("abcdef"));
        assertTrue(StringUtils.isValidCode("123456"));
        // Six digits are accepted and five are rejected.
        assertFalse(StringUtils.isValidCode("12345"));
        assertTrue(StringUtils.isValidDate("2017-03-08"));
        // The calendar is checked, so a February 30 is rejected.
        assertFalse(StringUtils.isValidDate("2017-02-30"));
    }

    @Test
    public void numbersAndTexts() {
        // Unparsable text gives null rather than an exception.
        assertNull(StringUtils.toDouble("abc"));
        // Surrounding spaces are trimmed before parsing.
        assertEquals(Integer.valueOf(12), StringUtils.toInteger(" 12 "));
        // A zero written with decimals still counts as zero.
        assertTrue(StringUtils.isEmptyOrZero("0.00"));
        assertFalse(StringUtils.isEmptyOrZero("0.5"));
        assertEquals("12.50", StringUtils.formatMoney(12.5));
        // Keeps the first 4 characters and appends the given suffix.
        assertEquals("北京市朝...", StringUtils.ellipsize("北京市朝阳区", "...", 4));
        assertEquals("138 1234 5678", StringUtils.formatPhone("13812345678"));
        // Pulls the number out of the surrounding text.
        assertEquals("400-820-8820", StringUtils.extractPhoneNumber("客服电话：400-820-8820"));
        // The middle four digits are masked.
        assertEquals("138****5678", StringUtils.formatAccount("13812345678"));
    }

    @Test
    public void joinIsSortedByKeyAndSplitSkipsEmpties() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", "13812345678");
        params.put("comCode", "YWX00001");
        params.put("lang", "zh");
        // HashMap order is unspecified, so the keys coming out as comCode, lang, phone shows that
        // join sorts them.
        assertEquals("comCode=YWX00001&lang=zh&phone=13812345678", StringUtils.join(params, "&"));
        List<String> ids = StringUtils.split("1,,2", ",");
        // The empty piece between the two commas is dropped.
        assertEquals(2, ids.size());
        // The returned list accepts additions.
        ids.add("3");
        assertEquals("1,2,3", StringUtils.join(ids, ","));
        // Empty input gives null, not an empty list.
        assertNull(StringUtils.split("", ","));
    }

    @Test
    public void durations() {
        String pattern = "yyyy-MM-dd HH:mm";
        // The span is 26 h 30 min. "D" splits out 1 day, while "H" below keeps all 26 hours.
        assertEquals("1天2小时30分钟", DateUtils.formatDuration("2017-03-08 10:00", "2017-03-09 12:30", pattern, "D"));
        assertEquals("26小时30分钟", DateUtils.formatDuration("2017-03-08 10:00", "2017-03-09 12:30", pattern, "H"));
        // 26 h 59 min is truncated to 26 whole hours.
        assertEquals("26", DateUtils.timeDiff("2017-03-08 10:00", "2017-03-09 12:59", pattern, "H"));
        // An empty start time gives "0".
        assertEquals("0", DateUtils.timeDiff("", "2017-03-09 12:59", pattern, "H"));
        // Unparsable input formats to an empty string.
        assertEquals("", DateFormatter.format("bad", pattern, "MM-dd HH:mm"));
        assertEquals("03-09 12:30", DateFormatter.format("2017-03-09 12:30", pattern, "MM-dd HH:mm"));
    }

    /**
     * Filled by field name when JSON is parsed.
     */
    static class Item {
        String name;
    }

    @Test
    public void jsonListsAreMutableAndBadJsonIsNull() {
        // Two array elements become two list entries, in order.
        List<Item> items = JsonUtils.parseList("[{\"name\":\"a\"},{\"name\":\"b\"}]", Item[].class);
        assertEquals("b", items.get(1).name);
        // The parsed list accepts additions.
        items.add(new Item());
        assertEquals(3, items.size());
        // Malformed JSON gives null.
        assertNull(JsonUtils.parseArray("{oops", Item[].class));
        // A JSON array parsed as a single object gives null.
        assertNull(JsonUtils.fromJson("[1,2]", Item.class));
    }
}
