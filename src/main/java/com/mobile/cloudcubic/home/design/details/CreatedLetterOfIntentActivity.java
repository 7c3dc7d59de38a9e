/*
 * Reuses the letter-of-intent edit screen unchanged except for its title.
 */
package com.mobile.cloudcubic.home.design.details;

/**
 * 新建意向书：与编辑意向书同一界面（extras projectId、isShowMoreCompany），
 * 不带意向书id（为 0），保存时由服务器新建。
 */
public class CreatedLetterOfIntentActivity extends EditLetterOfIntentActivity {

    @Override
    protected String setTitleString() {
        return "新建意向书";
    }
}
