/*
 * Lazily creates one shared instance under the class lock. The class declares no other members.
 */
package cn.zaldarix.app.views.letterIndex4ListView;

/**
 * 汉字转拼音（城市列表按拼音首字母索引）
 */
public class PinyinHelper {

    private static PinyinHelper instance;

    private PinyinHelper() {
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }
}
