/*
 * Unboxes a nullable Boolean for binding expressions, reading null as false.
 */
package android.databinding;

/**
 * 数据绑定编译器生成的拆箱工具
 */
public class DynamicUtil {

    public static boolean safeUnbox(java.lang.Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
