package com.mobile.cloudcubic.utils.assist;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算：加减乘结果保留2位小数
 */
public class TwoDoubleArithUtil {

    /**
     * 结果保留的小数位数
     */
    private static final int SCALE = 2;
    /**
     * 默认除法精度
     */
    private static final int DEF_DIV_SCALE = 10;

    private static double round(BigDecimal value) {
        return value.setScale(SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 加法
     */
    public static double add(double v1, double v2) {
        return round(new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))));
    }

    /**
     * 减法
     */
    public static double sub(double v1, double v2) {
        return round(new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))));
    }

    /**
     * 乘法
     */
    public static double mul(double v1, double v2) {
        return round(new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))));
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
        if (v2 == 0) {
            return 0;
        }
        return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
