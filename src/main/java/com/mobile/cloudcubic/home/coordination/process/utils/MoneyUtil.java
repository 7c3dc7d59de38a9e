/*
 * Converts an amount string to Chinese uppercase money text. toChinese parses the amount, rounds
 * it to two decimals, and splits it into a whole part plus jiao and fen digits. It hands the whole
 * part to integerToChinese, which cuts it into four-digit groups and spells each group with
 * sectionToChinese.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import java.math.BigDecimal;

/**
 * 金额工具：数字金额转中文大写
 */
public class MoneyUtil {

    private static final String[] CN_NUMBERS = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};
    private static final String[] CN_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] CN_SECTIONS = {"", "万", "亿", "万亿"};

    /**
     * 金额转中文大写，如 "1234.56" 得 "壹仟贰佰叁拾肆元伍角陆分"；不是数字时原样返回
     */
    public static String toChinese(String money) {
        if (money == null || money.trim().length() == 0) {
            return "";
        }
        BigDecimal value;
        try {
            // Thousand separators are stripped first, so "1,234.56" parses as 1234.56.
            value = new BigDecimal(money.trim().replace(",", ""));
        } catch (NumberFormatException e) {
            return money;
        }
        StringBuilder sb = new StringBuilder();
        if (value.signum() < 0) {
            sb.append("负");
            value = value.negate();
        }
        // Rounds half up after the sign is removed, so 0.125 becomes 0.13 and -0.125 becomes 负
        // followed by the text for 0.13.
        value = value.setScale(2, BigDecimal.ROUND_HALF_UP);
        long integer = value.longValue();
        // For 12.34 the integer is 12 and the fraction is 34, giving jiao 3 and fen 4.
        int fraction = value.subtract(new BigDecimal(integer)).movePointRight(2).intValue();
        int jiao = fraction / 10;
        int fen = fraction % 10;
        if (integer == 0) {
            if (fraction == 0) {
                return sb.append("零元整").toString();
            }
        } else {
            sb.append(integerToChinese(integer)).append("元");
        }
        if (fraction == 0) {
            sb.append("整");
        } else {
            if (jiao > 0) {
                sb.append(CN_NUMBERS[jiao]).append("角");
            } else if (integer > 0) {
                sb.append("零");
            }
            if (fen > 0) {
                sb.append(CN_NUMBERS[fen]).append("分");
            }
        }
        return sb.toString();
    }

    private static String integerToChinese(long integer) {
        StringBuilder result = new StringBuilder();
        int sectionIndex = 0;
        boolean needZero = false;
        // Works from the lowest four-digit group upward. For 10001 the low group 1 gives 壹 and,
        // being below 1000, sets needZero, so the next group is written as 壹万 followed by 零,
        // giving 壹万零壹.
        while (integer > 0) {
            int section = (int) (integer % 10000);
            if (needZero) {
                result.insert(0, CN_NUMBERS[0]);
            }
            String sectionStr = sectionToChinese(section);
            if (section != 0) {
                result.insert(0, sectionStr + CN_SECTIONS[sectionIndex]);
            }
            needZero = section < 1000 && section > 0;
            integer = integer / 10000;
            sectionIndex++;
        }
        String s = result.toString();
        // Drops a 零 that the group logic left at the very front.
        if (s.startsWith("零")) s = s.substring(1);
        return s;
    }

    private static String sectionToChinese(int section) {
        StringBuilder sb = new StringBuilder();
        int unitPos = 0;
        // zero starts true so trailing zeros add nothing, and runs of zeros collapse into one 零;
        // for 1010 this gives 壹仟零壹拾.
        boolean zero = true;
        while (section > 0) {
            int v = section % 10;
            if (v == 0) {
                if (!zero) {
                    zero = true;
                    sb.insert(0, CN_NUMBERS[0]);
                }
            } else {
                zero = false;
                sb.insert(0, CN_NUMBERS[v] + CN_UNITS[unitPos]);
            }
            unitPos++;
            section = section / 10;
        }
        return sb.toString();
    }
}
