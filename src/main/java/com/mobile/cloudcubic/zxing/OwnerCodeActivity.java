/*
 * Shows the group-code screen with its own title and hint, and uses the intent's mGroupId text
 * unchanged as the QR page's query.
 */
package com.mobile.cloudcubic.zxing;

/**
 * 业主确认二维码：mGroupId 为确认单参数（module、id、projectid），画成二维码给业主扫描确认
 */
public class OwnerCodeActivity extends GroupCodeActivity {

    @Override
    protected String setTitleString() {
        return "业主确认二维码";
    }

    @Override
    protected String codeHint() {
        return "请业主扫描二维码进行确认";
    }

    @Override
    protected String codeQuery(String groupId) {
        return groupId;
    }
}
