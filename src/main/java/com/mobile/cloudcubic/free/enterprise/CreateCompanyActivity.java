/*
 * Reuses the inherited company-information form for a user who is already signed in, and changes
 * only how the create response is handled and the screen title.
 */
package com.mobile.cloudcubic.free.enterprise;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.login.activity.InputCompanyInfoActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

/**
 * 已登录用户创建公司：沿用注册时的公司信息表单（公司名称、姓名，提交 company.ashx?action=add），
 * 创建成功后提示并返回，不再走注册后的重新登录。
 */
public class CreateCompanyActivity extends InputCompanyInfoActivity {

    @Override
    public void onSuccess(String response, int tag) {
        setLoadingDiaLog(false);
        if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            // Status 200 shows the server message in a DialogBox.alertFins dialog. Any other
            // status shows the same msg field as a short centered toast, and the screen stays
            // open.
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    protected String setTitleName() {
        return "创建公司";
    }
}
