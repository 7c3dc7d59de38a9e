/*
 * Turns a home-screen module code into the matching action, which is usually starting an Activity
 * with a title and a few extras. Some codes instead dial a phone number, send a server permission
 * check, show a "not open" alert, or do nothing. Codes are either numeric strings or Chinese
 * labels, and several of each lead to the same screen. For pack type 16 the call first goes
 * through a runtime-permission gate that can stop it before the switch runs. Many cases set the
 * shared static flag Utils.PROJECT_LEDGE to 1 when pageid is 1 and never clear it. Most tabbed
 * list screens go through AllModularListActivity with a Bundle of three tab labels.
 */
package com.mobile.cloudcubic.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.customer_haier.user.self_alarm.SelfAlarmActivity;
import com.mobile.cloudcubic.customer_haier.user.self_organizing.CreateSelfOrganizingActivity;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.framework.FrameWorkActivity;
import com.mobile.cloudcubic.free.information.InformationDeliveryActivity;
import com.mobile.cloudcubic.free.process.ProcessSettingActivity;
import com.mobile.cloudcubic.free.roles.RoleAuthorizeManageActivity;
import com.mobile.cloudcubic.free.skydrive.activity.DocumentCheckActivity;
import com.mobile.cloudcubic.free.staff.EmployeeActivity;
import com.mobile.cloudcubic.free.staff.ProjectManagerActivity;
import com.mobile.cloudcubic.free.staff.worker.WorkerManagerActivity;
import com.mobile.cloudcubic.free.template.ProgressTemplateSetActivity;
import com.mobile.cloudcubic.home.analysisreport.statement.activity.CustomerStatementActivity;
import com.mobile.cloudcubic.home.board.AnalysisListActivity;
import com.mobile.cloudcubic.home.board.boss.BossBoardListActivity;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.coordination.attendance.go_field.FieldPunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalHomeActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.VideoListActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.EquipmentMonitoringActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportHomeActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;
import com.mobile.cloudcubic.home.custom_report.CustomReportActivity;
import com.mobile.cloudcubic.home.customer.AddCustomerActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.home.customer.ClientArchivesActivity;
import com.mobile.cloudcubic.home.customer.bid.customer.AllBidCustomerListActivity;
import com.mobile.cloudcubic.home.customer.bid.project.ProjectArchivesActivity;
import com.mobile.cloudcubic.home.customer.billboard.BillBoardActivity;
import com.mobile.cloudcubic.home.customer.outreach.OutreachListActivity;
import com.mobile.cloudcubic.home.design.DesignNeedToMeasureListActivity;
import com.mobile.cloudcubic.home.design.DesignPhaseListActivity;
import com.mobile.cloudcubic.home.design.DesignSchemeListActivity;
import com.mobile.cloudcubic.home.finance.DepositActivity;
import com.mobile.cloudcubic.home.finance.contractor.deposit.CooperativeUnitActivity;
import com.mobile.cloudcubic.home.finance.contractor.fund.FundListActivity;
import com.mobile.cloudcubic.home.finance.contractor.labor.LaborPaymentListActivity;
import com.mobile.cloudcubic.home.finance.owner.deposit.ProjectListActivity;
import com.mobile.cloudcubic.home.finance.owner.financialflow.FinancialFlowListActivity;
import com.mobile.cloudcubic.home.finance.owner.mainmaterialsales.MainMaterialSalesListActivity;
import com.mobile.cloudcubic.home.finance.owner.ticketopening.TicketOpeningListActivity;
import com.mobile.cloudcubic.home.finance.supplier.apply.PaymentApplyListActivity;
import com.mobile.cloudcubic.home.finance_new.collection.activity.CollectionListNewActivity;
import com.mobile.cloudcubic.home.finance_new.invoicing.activity.InvoicingListNewActivity;
import com.mobile.cloudcubic.home.finance_new.payment.activity.PaymentListNewActivity;
import com.mobile.cloudcubic.home.finance_new.project_collection.activity.ProjectCollectionListNewActivity;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.ProjectPaymentListNewActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.ipmobile.MyClientActivity;
import com.mobile.cloudcubic.home.material.MaterialCollectionBdActivity;
import com.mobile.cloudcubic.home.material.consume.ConsumptionListActivity;
import com.mobile.cloudcubic.home.material.equipment.AllEquipmentActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.LaborCostListNewActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;
import com.mobile.cloudcubic.home.project.ProjectEarlyWarningActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchListActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.RepairListActivity;
import com.mobile.cloudcubic.home.project.standard.DecorationActivity;
import com.mobile.cloudcubic.home.project.workers.WorkManagementListActivity;
import com.mobile.cloudcubic.home.push.ProaZuanActivity;
import com.mobile.cloudcubic.home.push.ServiceChainActivity;
import com.mobile.cloudcubic.home.push.decoration.DecoCompanyActivity;
import com.mobile.cloudcubic.home.push.house.HousingReActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsHomeActivity;
import com.mobile.cloudcubic.mine.CoherentUnitsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

/**
 * 功能模块跳转
 */
public class AllHomeIntentEntityUtils {

    /**
     * Dispatches one module tap. code picks the case. title is usually forwarded as the "title"
     * extra. pageid matters only when it equals 1. staff_validation decides whether an unknown
     * code shows an alert. count is read only by the work report, task and approval cases. Several
     * cases cast context to Activity, and one casts it to HttpManagerIn, so context must be an
     * Activity that also implements HttpManagerIn for every case to work. A mismatch in those
     * uncaught casts throws ClassCastException.
     */
    public static void goToIntent(Context context, String code, String title, int pageid, boolean staff_validation, int count) {
        // A null or empty code returns here, before the permission gate, so nothing happens and no
        // alert is shown, even when staff_validation is true.
        if (TextUtils.isEmpty(code)) return;

        //先动态请求权限再执行相对应操作
        if (ProjectDisUtils.getAppPackType() == 16) {
            // The cast and the permission request share one try block. If context is not an
            // Activity, or the request throws, the exception is printed and dispatch goes on to
            // the switch as if permissions had been handled.
            try {
                // When the permission call returns true, the method returns, and no screen opens
                // on this tap. Only a false result lets the switch below run.
                if (PermissionUtils.requestMultiPermissions((Activity) context, null, 1)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The switch on a String compares with equals(), so the match is exact and case-sensitive.
        // Numeric codes and Chinese labels share one switch, so a new code must not repeat an
        // existing label.
        switch (code) {
            case "1010100"://客户档案库
                // This one-line launch pattern recurs often. A new Intent for the target Activity
                // gets title under the top-level key "title" and is started from the caller's
                // context.
                context.startActivity(new Intent(context, ClientArchivesActivity.class).putExtra("title", title));
                break;
            case "1010200"://添加客户
                // Pack type 13 replaces the server check below with a direct launch that passes no
                // title. The break inside the if keeps the network request from also being sent.
                if (ProjectDisUtils.getAppPackType() == 13) {
                    context.startActivity(new Intent(context, CreateSelfOrganizingActivity.class));
                    break;
                }
                // No screen opens here. The server is queried with request code 5414, and the
                // response goes back to context through HttpManagerIn, which is what decides what
                // happens next. The title is joined straight into the query string as the "title"
                // parameter. A context that does not implement HttpManagerIn throws
                // ClassCastException at this cast.
                HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddqzmbyxclient" + "&title" + "=" + title, 5414, (HttpManagerIn) context);
                break;
            case "1100600"://老板看板
                context.startActivity(new Intent(context, BossBoardListActivity.class).putExtra("title", title));
                break;
            case "1100500"://自定义报表
                context.startActivity(new Intent(context, CustomReportActivity.class).putExtra("title", title));
                break;
            case "1010600"://客户投标
                context.startActivity(new Intent(context, AllBidCustomerListActivity.class).putExtra("title", title));
                break;
            case "1010700"://项目档案
                context.startActivity(new Intent(context, ProjectArchivesActivity.class).putExtra("title", title));
                break;
            case "1070100"://客户管理
                // AllModularListActivity is always launched with a Bundle under the extra key
                // "data" that holds the title and three strings under "left", "center" and
                // "right", used as its tab labels. The branches that open it differ only in those
                // strings.
                Intent intent_new = new Intent(context, AllModularListActivity.class);
                Bundle bundle_new = new Bundle();
                bundle_new.putString("title", title);
                bundle_new.putString("left", "近一月客户");
                bundle_new.putString("center", "近半年客户");
                bundle_new.putString("right", "全部客户");
                // Among the AllModularListActivity launches, only this one adds "AddCustomertype"
                // with the value 0.
                bundle_new.putInt("AddCustomertype", 0);
                intent_new.putExtra("data", bundle_new);
                context.startActivity(intent_new);
                break;
            case "1070200"://新建客户
                // AddCustomerActivity gets just an int "type" of 0 inside the "data" bundle. No
                // title is passed, so the title argument is ignored for this code.
                Intent intent_new1 = new Intent(context, AddCustomerActivity.class);
                Bundle bundle_new1 = new Bundle();
                bundle_new1.putInt("type", 0);
                intent_new1.putExtra("data", bundle_new1);
                context.startActivity(intent_new1);
                break;
            case "1070400"://工地管理
                Intent intent_new2 = new Intent(context, AllModularListActivity.class);
                Bundle bundle_new2 = new Bundle();
                bundle_new2.putString("title", title);
                bundle_new2.putString("left", "近一月项目");
                bundle_new2.putString("center", "近半年项目");
                bundle_new2.putString("right", "全部项目");
                intent_new2.putExtra("data", bundle_new2);
                context.startActivity(intent_new2);
                break;
            case "1070300"://服务链
                context.startActivity(new Intent(context, ServiceChainActivity.class));
                break;
            case "合作单位"://进入合作单位页面
                // The "pageid" put in the bundle is the constant 2, not the method's pageid
                // parameter, which this case does not read.
                Intent intent = new Intent(context, CoherentUnitsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pageid", 2);
                bundle.putString("title", title);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
                break;
            case "龙虎榜单"://龙虎榜单
                context.startActivity(new Intent(context, ProaZuanActivity.class));
                break;
            case "装修公司"://装修公司
                context.startActivity(new Intent(context, DecoCompanyActivity.class));
                break;
            case "客服"://客服
                // No Activity is started. The number and display name come from Utils, and
                // DialPhoneConstants handles the dial for the current context.
                DialPhoneConstants.getInstance().setDial(context, Utils.getServicePhoneNumber(), Utils.getServicePhoneNumberName());
                break;
            case "房圈"://房圈
                context.startActivity(new Intent(context, HousingReActivity.class));
                break;
            case "1010300":
                // The code 1010300 opens this list with the forwarded title. It has no label alias
                // in this switch.
                context.startActivity(new Intent(context, AllIWantDocumentaryListActivity.class).putExtra("title", title));
                break;
            case "客户档案库"://员工-----客户档案库
                // This label starts the same Activity with the same extra as code 1010100, so the
                // two entries must change together to stay alike.
                context.startActivity(new Intent(context, ClientArchivesActivity.class).putExtra("title", title));
                break;
            case "客户报备":
                Intent intent_new3 = new Intent(context, AllModularListActivity.class);//跳转统计
                Bundle bundle_new3 = new Bundle();
                bundle_new3.putString("title", title);
                // The report list uses day/week/all tab labels instead of the month/half-year/all
                // set used by most project lists.
                bundle_new3.putString("left", "当天报备");
                bundle_new3.putString("center", "最近一周报备");
                bundle_new3.putString("right", "全部报备");
                intent_new3.putExtra("data", bundle_new3);
                context.startActivity(intent_new3);
                break;
            case "1010400":
                context.startActivity(new Intent(context, MyClientActivity.class).putExtra("title", title));
                break;
            case "1060500"://短信中心
                context.startActivity(new Intent(context, SmsHomeActivity.class).putExtra("title", title));
                break;
            case "1040100"://考勤统计
                // PROJECT_LEDGE is static and shared. It is set to 1 only when pageid is 1. For
                // any other pageid it keeps whatever value it already had, because this method
                // never resets it.
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                context.startActivity(new Intent(context, PunchTheClockStatisticsActivity.class).putExtra("title", title));
                break;
            case "1040200"://外勤考勤统计
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                context.startActivity(new Intent(context, FieldPunchTheClockStatisticsActivity.class).putExtra("title", title));
                break;
            case "1040800"://电子签到
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                // SignListActivity gets a "data" bundle with title, id 0 and num 2. It also gets a
                // separate top-level "signoldnew" extra of 1, so the receiver reads from both
                // places.
                Intent intent_sign = new Intent(context, SignListActivity.class);
                Bundle bundle_sign = new Bundle();
                bundle_sign.putString("title", title);
                bundle_sign.putInt("id", 0);
                bundle_sign.putInt("num", 2);
                intent_sign.putExtra("data", bundle_sign);
                intent_sign.putExtra("signoldnew", 1);
                context.startActivity(intent_sign);
                break;
            case "1020200"://需量尺
                context.startActivity(new Intent(context, DesignNeedToMeasureListActivity.class).putExtra("title", title));
                break;
            case "1010500"://客户看板
                context.startActivity(new Intent(context, BillBoardActivity.class));
                break;
            case "应做方案"://施工-----应做方案
                Intent intent_new4 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new41 = new Bundle();
                bundle_new41.putString("title", title);
                bundle_new41.putString("left", "近一月项目");
                bundle_new41.putString("center", "近半年项目");
                bundle_new41.putString("right", "全部项目");
                intent_new4.putExtra("data", bundle_new41);
                context.startActivity(intent_new4);
                break;
            case "1020300"://施工-----多个项目
                Intent intent_new41 = new Intent(context, AllModularListActivity.class);
                Bundle bundle_new411 = new Bundle();
                bundle_new411.putString("title", title);
                bundle_new411.putString("left", "近一月项目");
                bundle_new411.putString("center", "近半年项目");
                bundle_new411.putString("right", "全部项目");
                intent_new41.putExtra("data", bundle_new411);
                context.startActivity(intent_new41);
                break;
            case "1040400"://负责人和员工 工作汇报
                // choiseType comes from count. For example, count 3 gives choiseType 1 and
                // dataCount 3, while count 0 or any negative value gives choiseType 0. The raw
                // count is always passed along as dataCount.
                context.startActivity(new Intent(context, WorkReportHomeActivity.class).putExtra("title", title).putExtra("choiseType", count > 0 ? 1 : 0).putExtra("dataCount", count));
                break;
            case "1100400"://任务
                // The task home screen uses the same count rule as the work report case above,
                // with the same two extra keys.
                context.startActivity(new Intent(context, WorkTasksHomeActivity.class).putExtra("title", title).putExtra("choiseType", count > 0 ? 1 : 0).putExtra("dataCount", count));
                break;
            case "1040700"://远程视频
                context.startActivity(new Intent(context, VideoListActivity.class).putExtra("title", title));
                break;
            case "1040900"://设备监控
                context.startActivity(new Intent(context, EquipmentMonitoringActivity.class).putExtra("title", title));
                break;
            case "1030200"://项目管理
                // The project management list only sets the shared flag when pageid is 1 and then
                // launches. It does not build a bundle.
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                context.startActivity(new Intent(context, WorkManagementListActivity.class).putExtra("title", title));
                break;
            case "1030501"://验收派单管理(负责人)
                // The acceptance-dispatch list and the early-warning list below get only the
                // title. Unlike their neighbours, neither touches PROJECT_LEDGE.
                context.startActivity(new Intent(context, AcceptanceDispatchListActivity.class).putExtra("title", title));
                break;
            case "1030100"://我的工地
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                context.startActivity(new Intent(context, MyConstructionSiteListActivity.class).putExtra("title", title));
                break;
            case "1030601"://项目预警
                context.startActivity(new Intent(context, ProjectEarlyWarningActivity.class).putExtra("title", title));
                break;
            case "1020100":
                // The code 1020100 opens the design phase list with only the title. It has no
                // label alias in this switch.
                context.startActivity(new Intent(context, DesignPhaseListActivity.class).putExtra("title", title));
                break;
            case "施工进度":
                // Most label cases from here on set the flag when pageid is 1 and then open the
                // month/half-year/all project list. Each builds its own Intent and Bundle, and the
                // local names differ only to avoid clashing in the shared switch scope.
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                Intent intent_new5 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new5 = new Bundle();
                bundle_new5.putString("title", title);
                bundle_new5.putString("left", "近一月项目");
                bundle_new5.putString("center", "近半年项目");
                bundle_new5.putString("right", "全部项目");
                intent_new5.putExtra("data", bundle_new5);
                context.startActivity(intent_new5);
                break;
            case "在线验收":
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                Intent intent_new6 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new6 = new Bundle();
                bundle_new6.putString("title", title);
                bundle_new6.putString("left", "近一月项目");
                bundle_new6.putString("center", "近半年项目");
                bundle_new6.putString("right", "全部项目");
                intent_new6.putExtra("data", bundle_new6);
                context.startActivity(intent_new6);
                break;
            case "工地评分":
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                Intent intent_new7 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new7 = new Bundle();
                bundle_new7.putString("title", title);
                bundle_new7.putString("left", "近一月项目");
                bundle_new7.putString("center", "近半年项目");
                bundle_new7.putString("right", "全部项目");
                intent_new7.putExtra("data", bundle_new7);
                context.startActivity(intent_new7);
                break;
            case "工地签到":
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                Intent intent_new71 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new71 = new Bundle();
                bundle_new71.putString("title", title);
                // Site sign-in uses "in progress / completed / all" project tab labels instead of
                // the time-range labels.
                bundle_new71.putString("left", "在建项目");
                bundle_new71.putString("center", "完工项目");
                bundle_new71.putString("right", "全部项目");
                intent_new71.putExtra("data", bundle_new71);
                context.startActivity(intent_new71);
                break;
            case "在建项目":
                // This label is matched on purpose and does nothing. Having the case keeps it from
                // reaching default, so no removed-module alert is shown even when staff_validation
                // is true.
                break;
            case "工地交流":
                if (pageid == 1) {
                    Utils.PROJECT_LEDGE = 1;
                }
                Intent intent_new8 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new8 = new Bundle();
                bundle_new8.putString("title", title);
                bundle_new8.putString("left", "近一月项目");
                bundle_new8.putString("center", "近半年项目");
                bundle_new8.putString("right", "全部项目");
                intent_new8.putExtra("data", bundle_new8);
                context.startActivity(intent_new8);
                break;
            case "巡检奖罚":
                // Inspection rewards and penalties opens the usual project list but never sets
                // PROJECT_LEDGE, whatever pageid is.
                Intent intent_new9 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new9 = new Bundle();
                bundle_new9.putString("title", title);
                bundle_new9.putString("left", "近一月项目");
                bundle_new9.putString("center", "近半年项目");
                bundle_new9.putString("right", "全部项目");
                intent_new9.putExtra("data", bundle_new9);
                context.startActivity(intent_new9);
                break;
            case "1030300"://我的进度
                // My progress starts DecorationActivity with no extras, so title is not forwarded.
                context.startActivity(new Intent(context, DecorationActivity.class));
                break;
            case "1040300"://审批管理
                // Approval management passes only dataCount. There is no title and no choiseType,
                // so count is forwarded as-is, including zero or negative values.
                context.startActivity(new Intent(context, ApprovalHomeActivity.class).putExtra("dataCount", count));
                break;
            case "1100100"://收入分析
                Intent intent_analysis = new Intent(context, AnalysisListActivity.class);
                intent_analysis.putExtra("title", title);
                // Income and expense analysis share AnalysisListActivity. The int "type" extra, 2
                // here and 1 for expense, is the only thing that tells the two launches apart.
                intent_analysis.putExtra("type", 2);
                context.startActivity(intent_analysis);
                break;
            case "利润分析":
                // This label and the funds-analysis label only show a "not yet open" alert,
                // whatever staff_validation is, and start no screen.
                DialogBox.alert(context, "暂未开放");
                break;
            case "1100200"://支出分析
                Intent intent_pay = new Intent(context, AnalysisListActivity.class);
                intent_pay.putExtra("title", title);
                intent_pay.putExtra("type", 1);
                context.startActivity(intent_pay);
                break;
            case "资金分析":
                DialogBox.alert(context, "暂未开放");
                break;
            case "设计方案":
                Intent intent_new10 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new10 = new Bundle();
                // This case puts the fixed label in the bundle instead of the title argument, so
                // any title the caller passes is dropped.
                bundle_new10.putString("title", "设计方案");
                bundle_new10.putString("left", "近一月项目");
                bundle_new10.putString("center", "近半年项目");
                bundle_new10.putString("right", "全部项目");
                intent_new10.putExtra("data", bundle_new10);
                context.startActivity(intent_new10);
                break;
            case "方案设计":
                // The scheme-design label starts its list with no extras, while the similar
                // design-scheme label above goes through AllModularListActivity.
                context.startActivity(new Intent(context, DesignSchemeListActivity.class));
                break;
            case "1080400"://定额清单
                if (pageid == 1) {//切换模块 初始化数据
                    Utils.PROJECT_LEDGE = 1;
                }
                Intent intent_new11 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new11 = new Bundle();
                bundle_new11.putString("title", title);
                bundle_new11.putString("left", "近一月项目");
                bundle_new11.putString("center", "近半年项目");
                bundle_new11.putString("right", "全部项目");
                intent_new11.putExtra("data", bundle_new11);
                context.startActivity(intent_new11);
                break;
            case "1080100"://材料状况
                // Material status, pending-order list, Party-A materials and commission below all
                // reuse the month/half-year/all project tabs, and none of them read pageid.
                Intent intent_material = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_material = new Bundle();
                bundle_material.putString("title", title);
                bundle_material.putString("left", "近一月项目");
                bundle_material.putString("center", "近半年项目");
                bundle_material.putString("right", "全部项目");
                intent_material.putExtra("data", bundle_material);
                context.startActivity(intent_material);
                break;
            case "1080200"://挂单清单
                Intent intent_new12 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new12 = new Bundle();
                bundle_new12.putString("title", title);
                bundle_new12.putString("left", "近一月项目");
                bundle_new12.putString("center", "近半年项目");
                bundle_new12.putString("right", "全部项目");
                intent_new12.putExtra("data", bundle_new12);
                context.startActivity(intent_new12);
                break;
            case "1080300"://材料收集
                // Material collection puts the title on the Intent directly and also attaches a
                // "data" bundle holding num 2, so the receiver reads from two places.
                Intent intentCollection = new Intent(context, MaterialCollectionBdActivity.class).putExtra("title", title);
                Bundle bundleCollection = new Bundle();
                bundleCollection.putInt("num", 2);
                intentCollection.putExtra("data", bundleCollection);
                context.startActivity(intentCollection);
                break;
            case "1080600"://材料消耗
                // Material consumption starts with no title, unlike the labor-cost case below,
                // which forwards it.
                context.startActivity(new Intent(context, ConsumptionListActivity.class));
                break;
            case "1080700"://人工费
                context.startActivity(new Intent(context, LaborCostListNewActivity.class).putExtra("title", title));
                break;
            case "甲供材料":
                Intent intent_new13 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new13 = new Bundle();
                bundle_new13.putString("title", title);
                bundle_new13.putString("left", "近一月项目");
                bundle_new13.putString("center", "近半年项目");
                bundle_new13.putString("right", "全部项目");
                intent_new13.putExtra("data", bundle_new13);
                context.startActivity(intent_new13);
                break;
            case "业务提成":
                Intent intent_new14 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new14 = new Bundle();
                bundle_new14.putString("title", title);
                bundle_new14.putString("left", "近一月项目");
                bundle_new14.putString("center", "近半年项目");
                bundle_new14.putString("right", "全部项目");
                intent_new14.putExtra("data", bundle_new14);
                context.startActivity(intent_new14);
                break;
            case "1070500"://日常流水
                Intent intent_new15 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new15 = new Bundle();
                bundle_new15.putString("title", title);
                // Daily flow uses all/income/expense tab labels. It is the one list here whose
                // tabs do not all end in a project or record noun.
                bundle_new15.putString("left", "全部");
                bundle_new15.putString("center", "收入");
                bundle_new15.putString("right", "支出");
                intent_new15.putExtra("data", bundle_new15);
                context.startActivity(intent_new15);
                break;
            case "1090100"://合同管理
                Intent intent_new16 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new16 = new Bundle();
                bundle_new16.putString("title", title);
                // Contract management, project petty cash and code 1090300 all use the same
                // in-progress/completed/all labels. Only the title tells them apart.
                bundle_new16.putString("left", "在建项目");
                bundle_new16.putString("center", "完工项目");
                bundle_new16.putString("right", "全部项目");
                intent_new16.putExtra("data", bundle_new16);
                context.startActivity(intent_new16);
                break;
            case "1090200"://合同认款
                Intent intent_pay_confirmation = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_pay_confirmation = new Bundle();
                bundle_pay_confirmation.putString("title", title);
                // Contract payment confirmation splits its tabs by unprocessed versus processed
                // projects.
                bundle_pay_confirmation.putString("left", "未处理项目");
                bundle_pay_confirmation.putString("center", "已处理项目");
                bundle_pay_confirmation.putString("right", "全部项目");
                intent_pay_confirmation.putExtra("data", bundle_pay_confirmation);
                context.startActivity(intent_pay_confirmation);
                break;
            case "项目备用金":
                Intent intent_new17 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new17 = new Bundle();
                bundle_new17.putString("title", title);
                bundle_new17.putString("left", "在建项目");
                bundle_new17.putString("center", "完工项目");
                bundle_new17.putString("right", "全部项目");
                intent_new17.putExtra("data", bundle_new17);
                context.startActivity(intent_new17);
                break;
            case "1090300"://项目管理
                Intent intent_finance = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_finance = new Bundle();
                bundle_finance.putString("title", title);
                bundle_finance.putString("left", "在建项目");
                bundle_finance.putString("center", "完工项目");
                bundle_finance.putString("right", "全部项目");
                intent_finance.putExtra("data", bundle_finance);
                context.startActivity(intent_finance);
                break;
            case "1090400"://智能算量
                Intent intent_new18 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new18 = new Bundle();
                bundle_new18.putString("title", title);
                // Smart quantity lists confirmed and unconfirmed projects first and all projects
                // last, in that order.
                bundle_new18.putString("left", "已确认项目");
                bundle_new18.putString("center", "未确认项目");
                bundle_new18.putString("right", "全部项目");
                intent_new18.putExtra("data", bundle_new18);
                context.startActivity(intent_new18);
                break;
            case "1090500":
                Intent intent_finance_list = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_finance_list = new Bundle();
                bundle_finance_list.putString("title", title);
                // Code 1090500 has no inline label. Its tabs are for projects within and past
                // warranty, then all.
                bundle_finance_list.putString("left", "保期项目");
                bundle_finance_list.putString("center", "过保项目");
                bundle_finance_list.putString("right", "全部项目");
                intent_finance_list.putExtra("data", bundle_finance_list);
                context.startActivity(intent_finance_list);
                break;
            case "1090600"://投标保证金
                context.startActivity(new Intent(context, DepositActivity.class));
                break;
            case "1090700"://财务流水
                Intent intent_new19 = new Intent(context, AllModularListActivity.class);//全部统计列表
                Bundle bundle_new19 = new Bundle();
                bundle_new19.putString("title", title);
                // Financial flow keeps the month/half-year/all time ranges but labels them as
                // flows rather than projects.
                bundle_new19.putString("left", "近一月流水");
                bundle_new19.putString("center", "近半年流水");
                bundle_new19.putString("right", "全部流水");
                intent_new19.putExtra("data", bundle_new19);
                context.startActivity(intent_new19);
                break;
            case "1040500":
                // The code 1040500 opens information delivery with only the title. It has no label
                // alias in this switch.
                context.startActivity(new Intent(context, InformationDeliveryActivity.class).putExtra("title", title));
                break;
            case "1040600":
                // The company code is read from base preferences under
                // "permission_params_companycode" and sent as "mCompanyCode". The Activity cast
                // here is outside any try, so a non-Activity context crashes.
                context.startActivity(new Intent(context, DocumentCheckActivity.class).putExtra("title", title).putExtra("mCompanyCode", SharePreferencesUtils.getBasePreferencesStr((Activity) context, "permission_params_companycode")));
                break;
            case "1050100":
                Intent finance_intent = new Intent(context, EmployeeActivity.class).putExtra("title", title);
                // The preference value is passed on as a String under a key spelled
                // "isShowApplyUserlist", with a lower-case l that differs from the preference key.
                // The receiver must use this spelling.
                String isShowApplyUserlist = SharePreferencesUtils.getBasePreferencesStr((Activity) context, "permission_params_isShowApplyUserList");
                finance_intent.putExtra("isShowApplyUserlist", isShowApplyUserlist);
                context.startActivity(finance_intent);
                break;
            case "1050200":
                context.startActivity(new Intent(context, ProjectManagerActivity.class).putExtra("title", title));
                break;
            case "1050300":
                context.startActivity(new Intent(context, WorkerManagerActivity.class).putExtra("title", title));
                break;
            case "1050400":
                context.startActivity(new Intent(context, DepartmentManagementActivity.class).putExtra("title", title));
                break;
            case "1060100":
                context.startActivity(new Intent(context, ProgressTemplateSetActivity.class).putExtra("title", title));
                break;
            // Codes 1050500 and 1060200 fall through to one body, so both open FrameWorkActivity
            // with the same extras.
            case "1050500":
            case "1060200":
                Intent intent_cate = new Intent(context, FrameWorkActivity.class).putExtra("title", title);
                Activity mActivity = (Activity) context;
                // The group id and company id are read as integers from base preferences and
                // forwarded as "typeId" and "companyId". Any change to those preference keys has
                // to be made here as well.
                int mCompanyGroupId = SharePreferencesUtils.getBasePreferencesInteger(mActivity, "permission_params_companygroupid");
                int mCompanyId = SharePreferencesUtils.getBasePreferencesInteger(mActivity, "permission_params_companyid");
                intent_cate.putExtra("typeId", mCompanyGroupId);
                intent_cate.putExtra("companyId", mCompanyId);
                context.startActivity(intent_cate);
                break;
            case "1060300":
                Intent processIntent = new Intent(context, ProcessSettingActivity.class).putExtra("title", title);
                Activity mActivityGroupId = (Activity) context;
                // The same "permission_params_companygroupid" preference as the framework case is
                // passed on, but under the key "groupId" this time.
                int groupId = SharePreferencesUtils.getBasePreferencesInteger(mActivityGroupId, "permission_params_companygroupid");
                processIntent.putExtra("groupId", groupId);
                context.startActivity(processIntent);
                break;
            case "1060400":
                context.startActivity(new Intent(context, RoleAuthorizeManageActivity.class).putExtra("title", title));
                break;
            case "1100300"://客户对账
                context.startActivity(new Intent(context, CustomerStatementActivity.class).putExtra("title", title));
                break;
            case "1090800":
                // The new-style finance lists from here to code 1091701 each open their screen
                // with only the title.
                context.startActivity(new Intent(context, ProjectPaymentListNewActivity.class).putExtra("title", title));
                break;
            case "1091800":
                context.startActivity(new Intent(context, PaymentListNewActivity.class).putExtra("title", title));
                break;
            case "1091600":
                context.startActivity(new Intent(context, ProjectCollectionListNewActivity.class).putExtra("title", title));
                break;
            case "1091700":
                context.startActivity(new Intent(context, CollectionListNewActivity.class).putExtra("title", title));
                break;
            case "1091701":
                context.startActivity(new Intent(context, InvoicingListNewActivity.class).putExtra("title", title));
                break;
            case "1091400"://修改原项目保证金界面
                // The finance list codes from here on also pass just the title. The inline notes
                // name the business page each one opens.
                context.startActivity(new Intent(context, ProjectListActivity.class).putExtra("title", title));
                break;
            case "1091100"://会计流水
                context.startActivity(new Intent(context, FinancialFlowListActivity.class).putExtra("title", title));
                break;
            case "1091000"://申请开票
                context.startActivity(new Intent(context, TicketOpeningListActivity.class).putExtra("title", title));
                break;
            case "1091500":
                context.startActivity(new Intent(context, MainMaterialSalesListActivity.class).putExtra("title", title));
                break;
            case "1090900"://人工费
                context.startActivity(new Intent(context, LaborPaymentListActivity.class).putExtra("title", title));
                break;
            case "1091200"://履约保证金
                context.startActivity(new Intent(context, CooperativeUnitActivity.class).putExtra("title", title));
                break;
            case "1091300":
                context.startActivity(new Intent(context, FundListActivity.class).putExtra("title", title));
                break;
            case "10900"://付款申请
                // Code 10900 has five digits, while the other numeric codes have seven, so a
                // caller must send exactly this shorter string to match.
                context.startActivity(new Intent(context, PaymentApplyListActivity.class).putExtra("title", title));
                break;
            case "1030400": //个人施工日程
                // The personal schedule starts SelfAlarmActivity with no extras, while the meeting
                // case below passes a full set.
                context.startActivity(new Intent(context, SelfAlarmActivity.class));
                break;
            case "1030401":
                // The meeting report is opened with fixed values and ignores the caller's title.
                // It passes isRegular 1, projectId 0, an empty projectName and tabIndex 0.
                context.startActivity(new Intent(context, ReportHomeActivity.class).putExtra("title", "日程例会").putExtra("isRegular", 1).putExtra("projectId", 0).putExtra("projectName", "").putExtra("tabIndex", 0));
                break;
            case "1080500": //全部仪器
                context.startActivity(new Intent(context, AllEquipmentActivity.class));
                break;
            case "1030701": //我要维保
                context.startActivity(new Intent(context, RepairListActivity.class).putExtra("title", title));
                break;
            case "1050600": //我要外访
                context.startActivity(new Intent(context, OutreachListActivity.class).putExtra("title", title));
                break;
            case "1030801": //随手拍
                // The camera starts with isWaterMark and isPhoto both set to 1 and gets no title.
                context.startActivity(new Intent(context, ContinuityCameraNewActivity.class).putExtra("isWaterMark", 1).putExtra("isPhoto", 1));
                break;
            default:
                // An unmatched code shows the removed-or-replaced alert only when staff_validation
                // is true. Otherwise the tap does nothing, because the switch ends without any
                // action.
                if (staff_validation) {
                    DialogBox.alert(context, "该模块已被移除或已替换，请到全部应用中重新管理!");
                }
                break;
        }
    }
}
