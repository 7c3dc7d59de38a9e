/*
 * Adds, subtracts and multiplies in BigDecimal, then rounds through DoubleArithUtil.round at SCALE
 * places; both divide methods forward to DoubleArithUtil unchanged.
 */
package com.mobile.cloudcubic.utils.assist;

import java.math.BigDecimal;

/**
 * 材料计算用的精确浮点数运算：加减乘结果保留4位小数，除法同 DoubleArithUtil
 */
public class MaterialDoubleArithUtil {

    /**
     * 结果保留的小数位数
     */
    private static final int SCALE = 4;

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 becomes exactly 0.1 rather than
        // its binary expansion; add(0.1, 0.2) therefore sums to 0.3 before rounding, not
        // 0.30000000000000004.
        return DoubleArithUtil.round(new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))), SCALE);
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        return DoubleArithUtil.round(new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))), SCALE);
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        return DoubleArithUtil.round(new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))), SCALE);
    }

    /**
     * 除法，精确到小数点后10位
     */
    public static double div(double v1, double v2) {
        return DoubleArithUtil.div(v1, v2);
    }

    /**
     * 除法，精确到小数点后scale位；除数为0时返回0
     */
    public static double div(double v1, double v2, int scale) {
        return DoubleArithUtil.div(v1, v2, scale);
    }
}
