/*
 * Plain holder for one row of the analysis list: a title, an icon drawable id and a one-line
 * description.
 */
package com.mobile.cloudcubic.home.board;

/**
 * 全部分析列表实体类
 */
public class AnalysisList {
        public String badge; //分析标题
        public int icon; //首页板块图标
        public String content; //分析内容描述
        /**
         * The constructor never sets this, so it stays 0 unless assigned elsewhere.
         */
        public int id; //分析ID

        public AnalysisList(String badge, int icon, String content) {
            this.badge = badge;
            this.icon = icon;
            this.content = content;
        }
}
