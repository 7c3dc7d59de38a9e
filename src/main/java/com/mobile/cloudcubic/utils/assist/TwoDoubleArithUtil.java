/*
 * Every method forwards its arguments unchanged to the same-named DoubleArithUtil method, so
 * rounding, scale and division-by-zero behavior are exactly DoubleArithUtil's.
 */
package com.mobile.cloudcubic.utils.assist;

/**
 * 精确的浮点数运算：加减乘结果保留2位小数，即 DoubleArithUtil 的 double 运算
 */
public class TwoDoubleArithUtil {

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        // Unlike MaterialDoubleArithUtil.add, no rounding to four places is applied here.
        return DoubleArithUtil.add(v1, v2);
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        return DoubleArithUtil.sub(v1, v2);
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        return DoubleArithUtil.mul(v1, v2);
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
