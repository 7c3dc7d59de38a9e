/*
 * Does decimal-exact arithmetic on double and float values by turning each one into a BigDecimal
 * through its string form. This avoids binary error such as 0.1 + 0.2 giving 0.30000000000000004.
 * The double add, sub and mul and the float mul and sub round half up to two places; div rounds to
 * a chosen scale, and addNot and subNot keep the full result.
 */
package com.mobile.cloudcubic.utils.assist;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算：加减乘结果保留2位小数（金额），addNot/subNot不舍入（数量）
 */
public class DoubleArithUtil {

    /**
     * 结果保留的小数位数
     */
    private static final int SCALE = 2;
    /**
     * 默认除法精度
     */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Rounds half up at the given scale, so 2.345 becomes 2.35 and 2.344 becomes 2.34, then
     * converts back to double.
     */
    static double round(BigDecimal value, int scale) {
        return value.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal form, so 0.1 enters as exactly 0.1 and
        // add(0.1, 0.2) returns 0.3.
        return round(new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))), SCALE);
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        return round(new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))), SCALE);
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        // Products are rounded: mul(1.005, 3) is exactly 3.015 and becomes 3.02.
        return round(new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))), SCALE);
    }

    /**
     * 除法，精确到小数点后10位
     */
    public static double div(double v1, double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * 除法，精确到小数点后scale位；除数为0时返回0
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A zero divisor returns 0 instead of throwing ArithmeticException, so callers cannot tell
        // it apart from a zero quotient.
        if (v2 == 0) {
            return 0;
        }
        // With the default scale, div(1, 3) gives 0.3333333333.
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 加法（不舍入，用于数量）
     */
    public static double addNot(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * 乘法（float）
     */
    public static float mul(float v1, float v2) {
        // Float.toString keeps the short decimal form of the float, so inputs are used as written;
        // the result is rounded to two places like the double version.
        return new BigDecimal(Float.toString(v1)).multiply(new BigDecimal(Float.toString(v2))).setScale(SCALE, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 减法（float）
     */
    public static float sub(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).setScale(SCALE, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 减法（float，不舍入，用于数量）
     */
    public static float subNot(float v1, float v2) {
        return new BigDecimal(Float.toString(v1)).subtract(new BigDecimal(Float.toString(v2))).floatValue();
    }
}
