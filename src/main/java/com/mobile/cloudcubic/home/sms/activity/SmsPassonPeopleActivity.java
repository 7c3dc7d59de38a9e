package com.mobile.cloudcubic.home.sms.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信转让：选择接收短信的同事（公司一级）。
 * 与 SmsCallAuthorizedEmployeesActivity 同一界面（extras branchOfficeInfo、residueDay），
 * 已选同事的id保存在 authorize1List 中，由各级选择页面共同维护。
 */
public class SmsPassonPeopleActivity extends SmsCallAuthorizedEmployeesActivity {
    /**
     * 已选择的同事id
     */
    public static List<String> authorize1List = new ArrayList<>();
}
