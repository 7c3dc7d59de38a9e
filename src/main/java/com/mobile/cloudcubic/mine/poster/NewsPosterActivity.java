/*
 * Same poster screen as MyPosterActivity, only with a shorter title.
 */
package com.mobile.cloudcubic.mine.poster;

/**
 * “我的”里的海报入口：打开时没有 posterId，MyPosterActivity 取我的海报列表第一张显示，可更换、换色、保存
 */
public class NewsPosterActivity extends MyPosterActivity {

    @Override
    protected String setTitleString() {
        return "海报";
    }
}
