/*
 * Formats a byte count as a two-decimal string with a B, K, M or G suffix, dividing by powers of
 * 1024.
 */
package com.mobile.cloudcubic.utils.assist;

import java.text.DecimalFormat;

/**
 * 文件大小显示
 */
public class GetFileSize {

    /**
     * 字节数转为 B/K/M/G 显示
     */
    public String FormentFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Example: 1536 is not below 1024 but is below 1048576, so 1536/1024 gives "1.50K".
        if (fileS < 1024) {
            return df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "M";
        }
        return df.format((double) fileS / 1073741824) + "G";
    }
}
