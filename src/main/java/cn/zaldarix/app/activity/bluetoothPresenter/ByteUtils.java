/*
 * Static helper that splits an int into four big-endian bytes.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

/**
 * 字节工具
 */
public class ByteUtils {

    /**
     * int转4个字节，高位在前，[3]为最低字节
     */
    public static byte[] toBytes(int value) {
        byte[] bytes = new byte[4];
        // Example: 0x01020304 gives {1, 2, 3, 4}; -1 gives four bytes of 0xFF.
        bytes[0] = (byte) ((value >> 24) & 0xFF);
        bytes[1] = (byte) ((value >> 16) & 0xFF);
        bytes[2] = (byte) ((value >> 8) & 0xFF);
        bytes[3] = (byte) (value & 0xFF);
        return bytes;
    }
}
