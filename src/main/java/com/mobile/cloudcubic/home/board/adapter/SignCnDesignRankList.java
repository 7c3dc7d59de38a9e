/*
 * Holds one ranked list: an id, an array of strings and a list of Currency items made of text
 * fields and int flags.
 */
package com.mobile.cloudcubic.home.board.adapter;

import java.util.List;

public class SignCnDesignRankList {
    public int id;
    public String[] currency;
    public List<Currency> currList;

    /**
     * Only isTrue and isUpDown have getters and setters; the other fields are read and written
     * directly.
     */
    public static class Currency {
        public String pinyin;
        public String value;
        public int isTrue;
        public int isUpDown;
        public int isSort;


        public int getIsTrue() {
            return isTrue;
        }

        public void setIsTrue(int isTrue) {
            this.isTrue = isTrue;
        }

        public int getIsUpDown() {
            return isUpDown;
        }

        public void setIsUpDown(int isUpDown) {
            this.isUpDown = isUpDown;
        }
    }
}
