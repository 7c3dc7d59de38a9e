/*
 * Measures a file's size in bytes, or a directory's by adding up every file beneath it
 * recursively, and converts the total to B, KB, MB or GB rounded to two decimals. An error while
 * measuring counts as 0.
 */
package com.mobile.cloudcubic.utils.assist;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtils {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 文件或文件夹大小，按sizeType（1 B，2 KB，3 MB，4 GB）换算
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        File file = new File(filePath);
        long blockSize = 0;
        try {
            // A path that does not exist is not a directory and has a length of 0, so the result
            // is 0 rather than an error.
            blockSize = file.isDirectory() ? getFileSizes(file) : file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatFileSize(blockSize, sizeType);
    }

    private static long getFileSizes(File dir) {
        long size = 0;
        File[] list = dir.listFiles();
        // listFiles returns null for a directory it cannot read or on an I/O error, and that
        // directory counts as 0.
        if (list == null) {
            return 0;
        }
        for (File f : list) {
            size += f.isDirectory() ? getFileSizes(f) : f.length();
        }
        return size;
    }

    /**
     * Units are powers of 1024, so 1536 bytes as SIZETYPE_KB gives 1.5. An unknown type falls back
     * to bytes.
     */
    private static double formatFileSize(long fileS, int sizeType) {
        double value;
        switch (sizeType) {
            case SIZETYPE_B:
                value = fileS;
                break;
            case SIZETYPE_KB:
                value = fileS / 1024d;
                break;
            case SIZETYPE_MB:
                value = fileS / 1048576d;
                break;
            case SIZETYPE_GB:
                value = fileS / 1073741824d;
                break;
            default:
                value = fileS;
        }
        // new BigDecimal(double) takes the exact binary value, which is then rounded half up to
        // two places.
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
