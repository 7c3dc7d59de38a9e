/*
 * Starts OperatingInstructionsActivity with a module and a sub-module passed as intent extras,
 * either given directly by the caller or read back from shared preferences. getIntentActivityName
 * maps an activity's simple class name to a fixed module and sub-module code pair and saves that
 * pair in preferences on a match. setGoIntent later reads the same preference keys, so the save
 * must happen before the launch for the matching pair to be sent. Module and SubModule serve both
 * as the intent extra names and as the preference keys.
 */
package com.mobile.cloudcubic.basedata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mobile.cloudcubic.operatinginstructions.OperatingInstructionsActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

public class HelpIntentManager {
    /**
     * The value is a key name, not a module code; it names both the intent extra and the saved
     * preference. These fields are public and not final, so reassigning one changes the key for
     * both writing and reading.
     */
    public static String Module = "base";
    public static String SubModule = "value";
    public static String DeSignList = "SJJD";
    public static String DeSignListBase = "base";
    public static String DeSignMeasureList = "XZCL";
    public static String DeSignMeasureListBase = "base";

    /**
     * 简单标题模块跳转帮助中心
     *
     * @param module    一级模块
     * @param subModule 二级模块
     */
    public static void setIntent(Context context, String module, String subModule) {
        Intent intent = new Intent(context, OperatingInstructionsActivity.class);
        // setFlags replaces any other flags with FLAG_ACTIVITY_NEW_DOCUMENT, which lets the help
        // screen open as its own document task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Module, module);
        intent.putExtra(SubModule, subModule);
        context.startActivity(intent);
    }

    /**
     * 按已保存的模块跳转帮助中心
     *
     * @param activityName 完整的activity类名
     */
    public static void setGoIntent(Context context, String activityName) {
        Intent intent = new Intent(context, OperatingInstructionsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        // Both extras come from preferences written by getIntentActivityName; before any match has
        // been saved, they carry whatever getBasePreferencesStr returns for a missing key. The
        // context is cast to Activity, so any other Context throws ClassCastException.
        intent.putExtra(Module, SharePreferencesUtils.getBasePreferencesStr(((Activity) context), Module));
        intent.putExtra(SubModule, SharePreferencesUtils.getBasePreferencesStr(((Activity) context), SubModule));
        context.startActivity(intent);
    }

    /**
     * 话题与教材的跳转设置与保存
     *
     * @param activityName 完整的activity类名
     * @return true:使用智能帮助，false:不使用智能帮助
     */
    public static boolean getIntentActivityName(Activity context, String activityName) {
        // A null or empty name returns false without writing, so the pair saved for an earlier
        // activity stays in preferences.
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        // split takes a regex, so the dot is escaped: "com.a.ClientArchivesActivity" ends in
        // "ClientArchivesActivity". A name made only of dots splits to an empty array and is
        // caught below.
        String[] activityArray = activityName.split("\\.");
        if (activityArray.length == 0) {
            return false;
        }
        /*打开即开启的跳转*/
        String module = "";
        String subModule = "";
        boolean isShowHelpView = false;
        // Only the last segment is compared, so the package is ignored and same-named classes in
        // different packages get the same pair. For example, ClientArchivesActivity gives module
        // "client" and subModule "WDKH".
        if (activityArray[activityArray.length - 1].equals("ClientArchivesActivity")) {//客户档案
            isShowHelpView = true;
            module = "client";
            subModule = "WDKH";
        } else if (activityArray[activityArray.length - 1].equals("AddOrEditCustomerActivity")) {//添加或编辑客户
            isShowHelpView = true;
            module = "client";
            subModule = "TJKH";
        } else if (activityArray[activityArray.length - 1].equals("CustomerDefinedAddActivity")) {//录入客户
            isShowHelpView = true;
            module = "client";
            subModule = "LRKH";
        } else if (activityArray[activityArray.length - 1].equals("AllIWantDocumentaryListActivity")) {//我要跟单
            isShowHelpView = true;
            module = "client";
            subModule = "WYGD";
        } else if (activityArray[activityArray.length - 1].equals("DocumentaryLogActivity")) {//查看跟单
            isShowHelpView = true;
            module = "client";
            subModule = "CKGD";
        } else if (activityArray[activityArray.length - 1].equals("PunchTheClockStatisticsActivity")) {//刷新补打卡
            isShowHelpView = true;
            module = "project";
            subModule = "SXBDK";
        } else if (activityArray[activityArray.length - 1].equals("ApprovalHomeActivity") || activityArray[activityArray.length - 1].equals("ApprovalActivity")) {//申请审批
            isShowHelpView = true;
            module = "project";
            subModule = "SQSP";
        } else if (activityArray[activityArray.length - 1].equals("DesignPhaseListActivity")) {//设计阶段
            isShowHelpView = true;
            module = "project";
            subModule = "SJJD";
        } else if (activityArray[activityArray.length - 1].equals("DesignNeedToMeasureListActivity")) {//需要测量
            isShowHelpView = true;
            module = "project";
            subModule = "CJCL";
        } else if (activityArray[activityArray.length - 1].equals("VideoListActivity")) {//查看监控
            isShowHelpView = true;
            module = "project";
            subModule = "CKJK";
        } else if (activityArray[activityArray.length - 1].equals("AllApplicationActivity") || activityArray[activityArray.length - 1].equals("DecorationAllApplicationActivity")) {//管理应用
            isShowHelpView = true;
            module = "base";
            subModule = "GLYY";
        } else if (activityArray[activityArray.length - 1].equals("ReportHomeActivity")) {//工作汇报
            isShowHelpView = true;
            module = "base";
            subModule = "GZHB";
        } else if (activityArray[activityArray.length - 1].equals("CreateCompanyActivity")) {//创建公司
            isShowHelpView = true;
            module = "base";
            subModule = "CJGS";
        } else if (activityArray[activityArray.length - 1].equals("InvitedCompanyActivity")) {//邀请加入
            isShowHelpView = true;
            module = "base";
            subModule = "YQJR";
        } else if (activityArray[activityArray.length - 1].equals("FrameWorkActivity")) {//组织结构
            isShowHelpView = true;
            module = "base";
            subModule = "ZZJG";
        } else if (activityArray[activityArray.length - 1].equals("DepartmentManagementActivity")) {//部门管理
            isShowHelpView = true;
            module = "base";
            subModule = "BMGL";
        } else if (activityArray[activityArray.length - 1].equals("RoleAuthorizeManageActivity")) {//角色授权
            isShowHelpView = true;
            module = "base";
            subModule = "JSGL";
        } else if (activityArray[activityArray.length - 1].equals("ProcessSettingActivity")) {//流程设置
            isShowHelpView = true;
            module = "base";
            subModule = "LCGL";
        } else if (activityArray[activityArray.length - 1].equals("EmployeeActivity")) {//组织员工
            isShowHelpView = true;
            module = "base";
            subModule = "ZZYG";
        } else if (activityArray[activityArray.length - 1].equals("ProjectManagerActivity")) {//我的项目
            isShowHelpView = true;
            module = "base";
            subModule = "CBF";
        } else if (activityArray[activityArray.length - 1].equals("DocumentCheckActivity")) {//文档管理
            isShowHelpView = true;
            module = "base";
            subModule = "WDGL";
        } else if (activityArray[activityArray.length - 1].equals("InformationDeliveryActivity")) {//信息发布
            isShowHelpView = true;
            module = "base";
            subModule = "XXFB";
        } else if (activityArray[activityArray.length - 1].equals("MyConstructionSiteListActivity")) {//我的工地
            isShowHelpView = true;
            module = "base";
            subModule = "WDGD";
        } else if (activityArray[activityArray.length - 1].equals("MyClientActivity")) {//我的圈子
            isShowHelpView = true;
            module = "base";
            subModule = "ZQT";
        } else if (activityArray[activityArray.length - 1].equals("SmsHomeActivity")) {//短信平台
            isShowHelpView = true;
            module = "base";
            subModule = "DXPT";
        } else if (activityArray[activityArray.length - 1].equals("BillBoardActivity")) {//留言板
            isShowHelpView = true;
            module = "base";
            subModule = "LHB";
        } else if (activityArray[activityArray.length - 1].equals("MaterialCollectionBdActivity")) {//材料库
            isShowHelpView = true;
            module = "base";
            subModule = "CLK";
        }

        // The pair is written only on a match. An unmatched activity returns false, so the caller
        // keeps help hidden, and the pair from the last matched activity stays saved.
        if (isShowHelpView) {
            SharePreferencesUtils.setBasePreferencesStr(context, SubModule, subModule);
            SharePreferencesUtils.setBasePreferencesStr(context, Module, module);
            return true;
        } else {
            return false;
        }
    }
}
