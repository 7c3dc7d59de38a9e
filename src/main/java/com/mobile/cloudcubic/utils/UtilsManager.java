/*
 * Turns a server notification type code (a string from "10000" to "10055") into app behaviour:
 * whether a tap opens something, the navigation itself, the per-type message list, and the label
 * and icon path for the type. All methods are static and keep no state. The code string picks a
 * branch of a long if-else chain, and detail jumps cut a url payload on "&", "," or "|" and strip
 * key prefixes from the segments by position. The boolean methods return false once they have
 * handled the tap and true when the caller should fall back. getIntentDetails also starts a
 * background request that saves a project name through Config, and passes report, task and meeting
 * types to _getReportIntent.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MesNotificaClassDetailsActivity;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.TodayPlanActivity;
import com.mobile.cloudcubic.free.information.authorize.AuthorizeDetailsActivity;
import com.mobile.cloudcubic.free.information.news.activity.AnnounceDetailActivity;
import com.mobile.cloudcubic.free.staff.MemberApplyListActivity;
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.JobDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkTasksHomeActivity;
import com.mobile.cloudcubic.home.customer.AllChangeOrderListActivity;
import com.mobile.cloudcubic.home.customer.AllCustomerListActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.home.customer.DocumentaryLogActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDynamicListActivity;
import com.mobile.cloudcubic.home.design.details.DesignDynamicActivity;
import com.mobile.cloudcubic.home.design.details.DesignSummaryActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDetailsActivity;
import com.mobile.cloudcubic.home.design.details.newmeasure.activity.MeasureDetailActivity;
import com.mobile.cloudcubic.home.ipmobile.MyClientActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.equipment.purchase.PurchaseDeviceListActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostDetailNewActivity;
import com.mobile.cloudcubic.home.material.picking.PickingMaterialListActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.AcceptanceDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.InspectionDispatchDetailsActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.change.ProjectChangeListActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceFollowUpDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAcceptanceListActivity;
import com.mobile.cloudcubic.home.project.dynamic.activity.ProjectDynamicActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.NailSupplyDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.PurchaseOrderDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.BLRepairOrderDispatchActivity;
import com.mobile.cloudcubic.home.project.dynamic.repair.TaskNodeDetailsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.sale.SaleDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.signharvest.DistributionDetailActivity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.home.project.inspection.DisCipDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.home.project.workers.WorkManagementListActivity;
import com.mobile.cloudcubic.home.project.workers.WorkMangementDetailsActivity;
import com.mobile.cloudcubic.im.WebNewsDynamicActivity;
import com.mobile.cloudcubic.im.newchat.activity.GroupNotifyActivity;
import com.mobile.cloudcubic.im.newchat.activity.NewFriendActivity;
import com.mobile.cloudcubic.im.notice_module.DynamicStatisticsActivity;
import com.mobile.cloudcubic.im.notice_module.NoticeCustomerListActivity;
import com.mobile.cloudcubic.mine.PrizeExchangeActivity;
import com.mobile.cloudcubic.mine.UpdatePwdActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.activity.ComplaintDetailActivity;
import com.mobile.cloudcubic.mine.ownercomplaint.service.ServiceComplaintDetailActivity;
import com.mobile.cloudcubic.mine.workorder.news.WorkOrderDetailsActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

/**
 * @name:通知消息跳转与名称、头像
 */

public class UtilsManager {

    /**
     * @param contentType   通知类型
     * @param url           跳转参数
     * @Name:跳转判断
     */
    public static boolean getIsIntentDetails(Context context, String contentType, int contentAction, final String url, String data) {
        // Predicts the outcome of a tap without navigating or touching the network. false marks a
        // type whose tap getIntentDetails acts on, and true marks one with no detail jump. A null
        // type is treated as having no jump before the url is looked at, so a caller can safely
        // pass whatever the push payload held.
        if (contentType == null) {
            return true;
        } else if (contentType.equals("10043")) {
            return false;
        } else if (url != null && !url.equals("")) {
            // Once a url is present, each type in this group answers false whatever the url holds.
            // getIntentDetails has a branch for every one of them, though several of those
            // branches only start a screen when the url has the expected number of segments; they
            // still report the tap as handled.
            if (contentType.equals("10000")//审批
                    || contentType.equals("10001")//分配
                    || contentType.equals("10002")//跟单
                    || contentType.equals("10003")//报备
                    || contentType.equals("10004")//转单
                    || contentType.equals("10006")//派单
                    || contentType.equals("10009")//材料签收
                    || contentType.equals("10027")//成员申请
                    || contentType.equals("10018")//系统通知
                    || contentType.equals("10014")//积分商城
                    || contentType.equals("10015")//施工进度
                    || contentType.equals("10021")//工作计划
                    || contentType.equals("10022")//工程预算
                    || contentType.equals("10023")//设计详情
                    || contentType.equals("10024")//变更通知
                    || contentType.equals("10025")//延期通知
                    || contentType.equals("10026")//需做测量
                    || contentType.equals("10028")//好友申请通知
                    || contentType.equals("10029")//最新动态
                    || contentType.equals("10030")//整改通知
                    || contentType.equals("10033")//汇报通知
                    || contentType.equals("10034")//巡检赏罚
                    || contentType.equals("10035")//赠送通知
                    || contentType.equals("10036")//待审核单据
                    || contentType.equals("10037")//工单通知
                    || contentType.equals("10038")//新闻详情跳转
                    || contentType.equals("10040")//代签签收
                    || contentType.equals("10041")//申购通知
                    || contentType.equals("10044")//任务单
                    || contentType.equals("10045")//甲供通知
                    || contentType.equals("10046")//例会通知
                    || contentType.equals("10047")//申请工人工费
                    || contentType.equals("10049")//维修通知
                    || contentType.equals("10050")//采购订单
                    || contentType.equals("10051")//客户录入
                    || contentType.equals("10052")//安全中心
                    || contentType.equals("10053")//授权通知
                    || contentType.equals("10054")//批量分配
                    || contentType.equals("10055")//维修派单
                    ) {
                return false;
            } else if (contentType.equals("10007")) {//验收
                // For 10007, only the exact url "everydaycomment" is treated as having no jump.
                // Any other url, such as "projectId=12", answers false.
                if (url.equals("everydaycomment")) {
                    return true;
                } else {
                    return false;
                }
            } else if (contentType.equals("10017")) {//日常通知
                // 10017 is the reverse of 10007. The three daily keywords answer false, because
                // getIntentDetails opens the construction site list for exactly these three, and
                // any other url answers true, matching the branch there that starts nothing for
                // other urls.
                if (url.equals("everydayscore")
                        || url.equals("everydaycsp")
                        || url.equals("everydaycomment")) {
                    return false;
                } else {
                    return true;
                }
            } else if (contentType.equals("10008")//评分
                    || contentType.equals("10010")//甲供材料
                    || contentType.equals("10011")//我的佣金
                    || contentType.equals("10012")//业务链
                    || contentType.equals("10013")//账户明细
                    || contentType.equals("10016")//其它通知
                    || contentType.equals("10019")//紧急通知
                    || contentType.equals("10039")//直播通知
                    ) {
                // None of these types navigates in getIntentDetails. 10008, 10010 to 10013, 10016
                // and 10019 return false there without opening anything, while 10039 has no branch
                // there and falls through to true.
                return true;
            } else if (contentType.equals("10042")) {//收款通知
                // 10042 likewise has no branch in getIntentDetails, so true agrees with what a tap
                // would do.
                return true;
            } else {
                // Codes not named anywhere above, among them 10005, 10020, 10031, 10032 and 10048,
                // also answer true here.
                return true;
            }
        } else {
            // Reached when the url is null or empty, for any type other than 10043.
            return true;
        }
    }

    /**
     * @param contentType   通知类型
     * @param url           跳转参数
     * @Name:按通知类型跳转到对应页面，已处理返回false，否则返回true
     */
    public static boolean getIntentDetails(final Context context, String contentType, int contentAction, final String url, String data) {
        // Performs the jump for a tapped notification. The type picks a branch, the url payload is
        // parsed into Intent extras, and context.startActivity opens the screen. The result tells
        // the caller whether to fall back (true) or not (false). A null type returns true before
        // the url is touched.
        if (contentType == null) {
            return true;
        }
        // The url must be non-null, and non-empty unless the type is 10043, whose launch only adds
        // a path when one is present. A null url, or an empty one for other types, skips all
        // handling, including the project-name request below, and returns true.
        if (url != null && (!url.equals("") || contentType.equals("10043"))) {
            try {
                // Background GET, tagged 357, that sends the tapped url and the type code (as
                // send_user) and asks the server for the project's name. Navigation below starts
                // without waiting for it, so the reply may arrive after the new screen is already
                // opening.
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/users/message.ashx?action=getprojectname&url=" + url + "&send_user=" + contentType, 357, new HttpManagerIn() {
                    @Override
                    public void onSuccess(String str, int tag) {
                        // A usable reply has status 200 and a data object. Its projectName is
                        // saved through Config.setCameraProjectAddress using the application
                        // context from MyApp rather than the caller's context, which stays valid
                        // even if the calling screen has already gone.
                        JSONObject jso = Utils.jsonIsTrue(str);
                        if (jso.getIntValue("status") == 200) {
                            try {
                                JSONObject msg = jso.getJSONObject("data");
                                Config.setCameraProjectAddress(MyApp.getContextObject(), msg.getString("projectName"));

                            } catch (Exception e) {
                                // Any exception while reading the reply is only logged, and no
                                // name is saved.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures are ignored. Nothing in the jump below depends on this request.
                    @Override
                    public void onFailure(Object str, int tag) {
                    }
                });
            } catch (Exception e) {
                // Errors raised while queuing the request are logged, so that the navigation below
                // still runs.
                e.printStackTrace();
            }
            // 10000: the approval id is everything after "workId=", so "workId=88" gives requestId
            // "88".
            if (contentType.equals("10000")) {//审批通知
                Intent intent = new Intent(context, ApprovalDetailsNewActivity.class);
                try {
                    // If "workId=" is absent, indexOf gives -1 and the cut begins at index 6. A
                    // url shorter than six characters then throws, and the catch puts id "0"
                    // instead of requestId.
                    intent.putExtra("requestId", url.substring(url.indexOf("workId=") + "workId=".length(), url.length()));
                } catch (Exception e) {
                    intent.putExtra("id", "0");
                }
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10001")) {//分配通知
                // 10001: the url is read as "projectid=<id>,resingle=<n>". For example,
                // "projectid=123,resingle=2" yields id 123, custType 1 and number "2". isMessage 1
                // is set on each customer-detail jump in this method (10001, 10003, 10004, 10051).
                Intent intent = new Intent(context, CustomerDefineDetailsNewActivity.class);
                intent.putExtra("isMessage", 1);
                try {
                    // The id is the text between "projectid=" and ",resingle=". If slicing or
                    // Utils.setInteger throws, id becomes 0 and the same text goes out as the
                    // string extra projectId instead. If the slice itself fails, for instance when
                    // ",resingle=" is missing and indexOf returns -1 as the end, projectId falls
                    // back to "0".
                    intent.putExtra("id", Utils.setInteger(url.substring(url.indexOf("projectid=") + "projectid=".length(), url.indexOf(",resingle="))));
                } catch (Exception e) {
                    intent.putExtra("id", 0);
                    try {
                        intent.putExtra("projectId", url.substring(url.indexOf("projectid=") + "projectid=".length(), url.indexOf(",resingle=")));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        intent.putExtra("projectId", "0");
                    }
                }
                // number is everything after "resingle=". The same tail is forwarded unchanged as
                // the number extra below.
                String number = url.substring(url.indexOf("resingle=") + "resingle=".length(), url.length());
                if (number == null) {
                    number = "";
                }
                // custType is 1 when resingle is "2" or "6", and 3 for any other value, such as
                // "1" or an empty tail.
                if (number.equals("2") || number.equals("6")) {
                    intent.putExtra("custType", 1);
                } else {
                    intent.putExtra("custType", 3);
                }
                intent.putExtra("number", url.substring(url.indexOf("resingle=") + "resingle=".length(), url.length()));
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10002")) {//跟单
                // 10002: the keyword "everydaypiesingle" opens the documentary list. Any other url
                // is taken as "projectId=<id>" and opens that customer's log with num 2, all
                // packed in a Bundle under data.
                if (url.equals("everydaypiesingle")) {
                    Intent intent = new Intent(context, AllIWantDocumentaryListActivity.class);
                    context.startActivity(intent);
                } else {
                    // Errors here are swallowed without logging, so a bad payload leaves the user
                    // on the current screen while the method still returns false.
                    try {
                        Intent intent = new Intent(context, DocumentaryLogActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "跟单日志");
                        // String.replace removes every occurrence of the key text, not only a
                        // leading one. A url carrying a different key keeps that key and is not a
                        // clean number when it reaches Utils.setInteger.
                        bundle.putInt("id", Utils.setInteger(url.replace("projectId=", "")));
                        bundle.putInt("num", 2);
                        intent.putExtra("data", bundle);
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return false;
            } else if (contentType.equals("10003")) {//报备
                // 10003: "everydayreport" opens the reported-customers list. Its isFree flag is
                // read from the shared preference permission_params_companyisfree, and num is
                // passed as the string "6".
                if (url.equals("everydayreport")) {
                    Intent intent = new Intent(context, AllCustomerListActivity.class);
                    intent.putExtra("title", "报备客户");
                    intent.putExtra("num", "6");
                    intent.putExtra("value", "BBKH");
                    intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger(context, "permission_params_companyisfree"));
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, CustomerDefineDetailsNewActivity.class);//客户详情
                    intent.putExtra("isMessage", 1);
                    // Other urls are split on commas and only the first part is used, so
                    // "projectid=45,resingle=6" gives id 45. custType is fixed at 3 and number at
                    // "6" here, unlike 10001, where both come from the url.
                    String[] str = url.split(",");
                    try {
                        // If Utils.setInteger throws, the raw text goes to projectId instead and
                        // id is left unset.
                        intent.putExtra("id", Utils.setInteger(str[0].replace("projectid=", "")));
                    } catch (Exception e) {
                        intent.putExtra("projectId", str[0].replace("projectid=", ""));
                    }
                    intent.putExtra("custType", 3);
                    intent.putExtra("number", "6");
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10004")) {//转单
                // 10004: a url containing "=" is parsed exactly like 10001. Any other url is a
                // "|"-separated list whose first three fields become ids, companyCode and number,
                // so "a|b|c" opens the change order list with those three strings.
                if (url.contains("=")) {
                    Intent intent = new Intent(context, CustomerDefineDetailsNewActivity.class);//客户详情
                    intent.putExtra("isMessage", 1);
                    try {
                        intent.putExtra("id", Utils.setInteger(url.substring(url.indexOf("projectid=") + "projectid=".length(), url.indexOf(",resingle="))));
                    } catch (Exception e) {
                        intent.putExtra("id", 0);
                        try {
                            intent.putExtra("projectId", url.substring(url.indexOf("projectid=") + "projectid=".length(), url.indexOf(",resingle=")));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            intent.putExtra("projectId", "0");
                        }
                    }
                    String number = url.substring(url.indexOf("resingle=") + "resingle=".length(), url.length());
                    if (number == null) {
                        number = "";
                    }
                    if (number.equals("2") || number.equals("6")) {
                        intent.putExtra("custType", 1);
                    } else {
                        intent.putExtra("custType", 3);
                    }
                    intent.putExtra("number", url.substring(url.indexOf("resingle=") + "resingle=".length(), url.length()));
                    context.startActivity(intent);
                } else {
                    // The bar is escaped because split takes a regular expression, and a bare "|"
                    // would match the empty string and split between every character.
                    String[] urlarray = url.split("\\|");
                    // Fewer than three fields shows an alert instead of navigating. Fields beyond
                    // the third are ignored.
                    if (urlarray.length >= 3) {
                        Intent intent = new Intent(context, AllChangeOrderListActivity.class);
                        intent.putExtra("ids", urlarray[0]);
                        intent.putExtra("companyCode", urlarray[1]);
                        intent.putExtra("number", urlarray[2]);
                        context.startActivity(intent);
                    } else {
                        DialogBox.alert(context, "该条通知字段返回值有误！");
                    }
                }
                return false;
            } else if (contentType.equals("10005")) {//财务
                // 10005 and the other types below that start nothing (10008, 10010 to 10013,
                // 10016, 10019) still return false, so the caller treats the tap as handled and
                // does not fall back.
                return false;
            } else if (contentType.equals("10006")) {//派单通知
                // 10006: "everydaytracking" opens the dispatch list. Any other url is read as
                // "projectId=<id>" for the dispatch detail screen, and errors are only logged.
                if (url.equals("everydaytracking")) {//派单通知
                    Intent intent = new Intent(context, WorkManagementListActivity.class);
                    context.startActivity(intent);
                } else {
                    try {
                        Intent intent = new Intent(context, WorkMangementDetailsActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(url.replace("projectId=", "")));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            } else if (contentType.equals("10007")) {//验收通知
                // 10007: the payload is cut on "&", and the branch is chosen by segment count and
                // content. A single segment is treated as "projectId=<id>" and passed as a string
                // to the project summary.
                String[] urlArr = url.split("&");
                if (urlArr.length == 1) {
                    try {
                        Intent intent = new Intent(context, ProjectSummaryNewActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the
                        // task is brought forward and the activities above it are closed, instead
                        // of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("projectId", url.replace("projectId=", ""));//项目id
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Any multi-segment url containing "typeId" is an inspection jump. Exactly
                        // three segments are read as typeId, cspId and projectId by position. Any
                        // other count opens the project dynamic screen.
                        if (url.contains("typeId")) {//巡检通知
                            if (urlArr.length == 3) {
                                //typeId=2&cspId=75328&projectId=111
                                Intent intent = new Intent(context, StandardAcceptanceListActivity.class);
                                intent.putExtra("projectId", Utils.setInteger(urlArr[2].replace("projectId=", "")));
                                intent.putExtra("cspId", Utils.setInteger(urlArr[1].replace("cspId=", "")));
                                intent.putExtra("typeId", Utils.setInteger(urlArr[0].replace("typeId=", "")));
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ProjectDynamicActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            }
                        } else if (urlArr.length == 3 && Utils.setInteger(urlArr[0].replace("module=", "")) == 9203) {//验收
                            if (Utils.setInteger(urlArr[1].replace("projectId=", "")) == 0) {
                                DialogBox.alert(context, "请前往ERP查看");
                                return false;
                            }
                            Intent intent = new Intent(context, AcceptanceDispatchDetailsActivity.class);
                            intent.putExtra("projectId", Utils.setInteger(urlArr[2].replace("id=", "")));
                            context.startActivity(intent);
                        } else if (urlArr.length == 2) {//跟进跳转
                            Intent intent = new Intent(context, AcceptanceFollowUpDeatilsActivity.class);
                            intent.putExtra("projectId", Utils.setInteger(urlArr[1].replace("projectId=", "")));
                            intent.putExtra("id", Utils.setInteger(urlArr[0].replace("id=", "")));
                            intent.putExtra("type", 1);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        } else {
                            // Any other shape falls back to the project dynamic screen.
                            Intent intent = new Intent(context, ProjectDynamicActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    } catch (NumberFormatException e) {
                        // Only NumberFormatException is caught here. Other runtime exceptions from
                        // this block propagate to the caller.
                        e.printStackTrace();
                    }
                }
                return false;
            } else if (contentType.equals("10008")) {//评分
                return false;
            } else if (contentType.equals("10009")) {//签收
                // 10009: one segment opens the project summary on fileId 5. Three segments are
                // read as signid, isdetail and projectId for the distribution detail with
                // intentType 2. Any other count starts nothing but still returns false.
                String[] urlArr = url.split("&");
                if (urlArr.length == 1) {
                    try {
                        Intent intent = new Intent(context, ProjectSummaryNewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fileId", 5);
                        intent.putExtra("projectId", url.replace("projectId=", ""));//项目id
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (urlArr.length == 3) {
                    Intent intent = new Intent(context, DistributionDetailActivity.class);
                    intent.putExtra("id", Utils.setInteger(urlArr[0].replace("signid=", "")));
                    intent.putExtra("isdetail", Utils.setInteger(urlArr[1].replace("isdetail=", "")));
                    intent.putExtra("projectId", Utils.setInteger(urlArr[2].replace("projectId=", "")));
                    intent.putExtra("intentType", 2);
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10010")) {//甲供材料
                return false;
            } else if (contentType.equals("10011")) {//我的佣金
                return false;
            } else if (contentType.equals("10012")) {//业务链
                return false;
            } else if (contentType.equals("10013")) {//账户明细
                return false;
            } else if (contentType.equals("10014")) {//积分商城
                // 10014 ignores the url content and always opens the prize exchange screen.
                Intent intent = new Intent(context, PrizeExchangeActivity.class);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10015")) {//施工进度
                // 10015: a url containing "everydaycsp" anywhere opens the construction site list.
                if (url.contains("everydaycsp")) {
                    context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                } else {
                    String[] urlArr = url.split("&");
                    // Three segments that start with exactly "type=list" open the project summary
                    // on fileId 9, with projectId from the third segment, and return early.
                    if (urlArr.length == 3 && urlArr[0].equals("type=list")) {
                        try {
                            Intent intent = new Intent(context, ProjectSummaryNewActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("fileId", 9);
                            intent.putExtra("projectId", Utils.setInteger(urlArr[2].replace("projectId=", "")));//项目id
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                    //施工进度超链接直接进入进度详情中
                    Intent intent = new Intent();
                    // Every other url opens the single plan or node progress detail with type 1.
                    // Its extras come from "id=<id>&projectId=<id>", so "id=12&projectId=34" gives
                    // projectId 34, erpId "12" and cspId 12.
                    intent.setClass(context, SinglePlanOrNodeProgressDetailsActivity.class);
                    if (urlArr.length > 0) {
                        // With a single segment, urlArr[1] throws before any extra is put. The
                        // exception is swallowed, and the screen still opens with only type set.
                        try {
                            intent.putExtra("projectId", Utils.setInteger(urlArr[1].replace("projectId=", "")));
                            intent.putExtra("erpId", urlArr[0].replace("id=", ""));
                            intent.putExtra("cspId", Utils.setInteger(urlArr[0].replace("id=", "")));
                        } catch (Exception e) {

                        }
                    }
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10016")) {//其它
                return false;
            } else if (contentType.equals("10017")) {//日常：评分、验收和进场跳转我的施工页面
                // 10017 opens the construction site list only for its three daily keywords. Other
                // urls start nothing.
                if (url.equals("everydayscore")
                        || url.equals("everydaycsp")
                        || url.equals("everydaycomment")) {
                    context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                }
                return false;
            } else if (contentType.equals("10018")) {//系统
                // 10018: only three-segment urls act. Types 1 and 2 both open dynamic statistics
                // with the type string, the id and the third segment, which is passed whole as
                // host without any key being stripped.
                try {
                    String[] urlArr = url.split("&");
                    if (urlArr.length == 3) {
                        if (urlArr[0].replace("type=", "").equals("1")) {
                            context
                                    .startActivity(new Intent(context, DynamicStatisticsActivity.class)
                                                    .putExtra("type", urlArr[0].replace("type=", ""))
                                                    .putExtra("id", urlArr[1].replace("id=", ""))
                                                    .putExtra("host", urlArr[2])
                                    );
                        } else if (urlArr[0].replace("type=", "").equals("2")) {
                            context.
                                    startActivity(new Intent(context, DynamicStatisticsActivity.class)
                                                    .putExtra("type", urlArr[0].replace("type=", ""))
                                                    .putExtra("id", urlArr[1].replace("id=", ""))
                                                    .putExtra("host", urlArr[2])
                                    );
                        } else if (urlArr[0].replace("type=", "").equals("3")) {//投诉和维修工单详情
                            // Type 3 picks the complaint screen when fromtype is "0", and the
                            // service complaint screen for any other value.
                            if (urlArr[2].replace("fromtype=", "").equals("0")) {
                                Intent intent = new Intent(context, ComplaintDetailActivity.class);//投诉详情
                                intent.putExtra("id", Utils.setInteger(urlArr[1].replace("id=", "")));
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ServiceComplaintDetailActivity.class);
                                intent.putExtra("id", Utils.setInteger(urlArr[1].replace("id=", "")));
                                context.startActivity(intent);
                            }
                        }
                    }
                    // Other type values or segment counts fall through without navigating.
                    // Exceptions are logged, and the result is false either way.
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10019")) {//紧急通知
                return false;
            } else if (contentType.equals("10021")) {//工作计划
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(context, JobDetailsActivity.class);
                // 10021: exactly three segments are needed. The first is skipped, the id comes
                // from the second and the tab index from the third ("tabIndex=") segment, and both
                // are sent in a Bundle under data.
                String[] urlarr = url.split("&");
                if (urlarr.length == 3) {
                    bundle.putInt("id", Utils.setInteger(urlarr[1].replace("id=", "")));
                    bundle.putInt("index", Utils.setInteger(urlarr[2].replace("tabIndex=", "")));
                    intent.putExtra("data", bundle);
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10022")) {//工程预算
                // 10022 ignores the url and opens the construction site list.
                context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                return false;
            } else if (contentType.equals("10023")) {//跳转设计进度详情
                // 10023: the url is read as "id=<id>&projectid=<id>" in that order. A single
                // segment throws at urlarr[1], and the error is only logged.
                String[] urlarr = url.split("&");
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, ProgressDetailsActivity.class);
                    intent.putExtra("projectId", Utils.setInteger(urlarr[1].replace("projectid=", "")));
                    intent.putExtra("cspId", Utils.setInteger(urlarr[0].replace("id=", "")));
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10024")) {//变更通知
                try {
                    // 10024: with three segments and typeId first, they are read as typeId,
                    // projectId and isFree for the change list, so
                    // "typeId=2&projectId=P1&isFree=0" gives typeid 2, projectIdStr "P1" and
                    // isFree 0. Otherwise the first segment is a changeId for the owner
                    // confirmation screen.
                    String[] urlarr = url.split("&");
                    if (urlarr.length == 3) {
                        if (urlarr[0].contains("typeId")) {
                            Intent intent = new Intent(context, ProjectChangeListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectIdStr", urlarr[1].replace("projectId=", ""));
                            // Integer.parseInt throws on non-numeric text. The catch below then
                            // opens the construction site list instead.
                            bundle.putInt("isFree", Integer.parseInt(urlarr[2].replace("isFree=", "")));
                            bundle.putInt("typeid", Integer.parseInt(urlarr[0].replace("typeId=", "")));
                            intent.putExtra("data", bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OwnerChangeConfirmDetailsActivity.class);
                            intent.putExtra("id", Integer.parseInt(urlarr[0].replace("changeId=", "")));
                            intent.putExtra("projectIdStr", urlarr[1].replace("projectId=", ""));
                            context.startActivity(intent);
                        }
                    } else if (urlarr.length == 2) {
                        if (urlarr[0].contains("typeId")) {
                            Intent intent = new Intent(context, ProjectChangeListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("projectIdStr", urlarr[1].replace("projectId=", ""));
                            bundle.putInt("typeid", Integer.parseInt(urlarr[0].replace("typeId=", "")));
                            intent.putExtra("data", bundle);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OwnerChangeConfirmDetailsActivity.class);
                            intent.putExtra("id", Integer.parseInt(urlarr[0].replace("changeId=", "")));
                            intent.putExtra("projectIdStr", urlarr[1].replace("projectId=", ""));
                            context.startActivity(intent);
                        }
                    } else {
                        context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                    }

                } catch (Exception e) {
                    // Any failure, including a parse error, falls back to the construction site
                    // list, so the tap still leads somewhere.
                    e.printStackTrace();
                    context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                }
                return false;
            } else if (contentType.equals("10025")) {//延期通知
                try {
                    // 10025: the url is read as "delayId=<id>&projectid=<id>" with an optional
                    // third "companycode=" segment. Both ids stay strings. Other counts or errors
                    // open the construction site list.
                    String[] urlarr = url.split("&");
                    Intent intent = new Intent(context, DelayNewDetailsActivity.class);
                    if (urlarr.length == 2) {
                        intent.putExtra("projectIdStr", urlarr[1].replace("projectid=", ""));
                        intent.putExtra("delayId", urlarr[0].replace("delayId=", ""));
                        context.startActivity(intent);
                    } else if (urlarr.length == 3) {
                        intent.putExtra("projectIdStr", urlarr[1].replace("projectid=", ""));
                        intent.putExtra("delayId", urlarr[0].replace("delayId=", ""));
                        intent.putExtra("companyCode", urlarr[2].replace("companycode=", ""));
                        context.startActivity(intent);
                    } else {
                        context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    context.startActivity(new Intent(context, MyConstructionSiteListActivity.class));
                }
                return false;
            } else if (contentType.equals("10026")) {//测量
                try {
                    // 10026: two segments open the design summary only when type is 1. A
                    // two-segment url with another type, any other count, or an exception all fall
                    // through to the generic module list below.
                    String[] urlarr = url.split("&");
                    if (urlarr.length == 2) {
                        if (Utils.setInteger(urlarr[1].replace("type=", "")) == 1) {
                            Intent intent = new Intent(context, DesignSummaryActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("projectId", Utils.setInteger(urlarr[0].replace("projectid=", "")));
                            intent.putExtra("isContractIntent", 3);
                            context.startActivity(intent);
                            return false;
                        }
                    } else if (urlarr.length == 3) {
                        // Three segments are read as projectid, type and id. The id goes out both
                        // as an int and as the raw string tempid.
                        Intent intent = new Intent(context, MeasureDetailActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(urlarr[0].replace("projectid=", "")));
                        intent.putExtra("id", Utils.setInteger(urlarr[2].replace("id=", "")));
                        intent.putExtra("tempid", urlarr[2].replace("id=", ""));
                        intent.putExtra("type", Utils.setInteger(urlarr[1].replace("type=", "")));
                        context.startActivity(intent);
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback list screen. The bundle supplies its title and the labels of its three
                // tabs.
                Intent intent = new Intent(context, AllModularListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "需做测量");
                bundle.putString("left", "近一月项目");
                bundle.putString("center", "近半年项目");
                bundle.putString("right", "全部项目");
                intent.putExtra("data", bundle);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10027")) {//成员申请
                Intent intent = new Intent(context, MemberApplyListActivity.class);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10028")) {//群聊，好友申请通知
                // A "1" anywhere in the url selects the group notice screen, so "10" does too.
                // Urls without a "1", such as "0", open the new-friend screen.
                if (url.contains("1")) {//1-群申请；否则好友申请
                    Intent intent = new Intent(context, GroupNotifyActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NewFriendActivity.class);
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10029")) {//最新动态
                // 10029 passes the whole url unchanged as the url extra.
                Intent intent = new Intent(context, WebNewsDynamicActivity.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10030")) {//整改通知
                // 10030: the url must be exactly "id=<id>&projectid=<id>". Other counts do
                // nothing, and errors are swallowed silently.
                String[] urlarr = url.split("&");
                if (urlarr.length == 2) {
                    try {
                        Intent intent = new Intent(context, RectificationNewDetailsActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(urlarr[1].replace("projectid=", "")));
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        context.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
                return false;
            } else if (contentType.equals("10033")) {//汇报通知
                // 10033 returns _getReportIntent's result, which is false on every path.
                return _getReportIntent(context, url);
            } else if (contentType.equals("10034")) {//巡检赏罚
                // 10034: four segments in fixed order (id, isMyRecord, localid, type) are stored
                // under id, record, status and index, plus num 1. Other counts do nothing.
                String[] urlarr = url.split("&");
                if (urlarr.length == 4) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(context, DisCipDetailsActivity.class);
                    bundle.putInt("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                    bundle.putInt("record", Utils.setInteger(urlarr[1].replace("isMyRecord=", "")));
                    bundle.putInt("status", Utils.setInteger(urlarr[2].replace("localid=", "")));
                    bundle.putInt("index", Utils.setInteger(urlarr[3].replace("type=", "")));
                    bundle.putInt("num", 1);
                    intent.putExtra("data", bundle);
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10035")) {//赠送通知
                context.startActivity(new Intent(context, MyClientActivity.class));
                return false;
            } else if (contentType.equals("10036")) {//审核通知
                String[] str = url.split("&");
                if (str.length == 3) {
                    // 10036: three segments "module=<m>&projectId=<p>&<key>=<id>" dispatch on the
                    // module number. For example, "module=8728&projectId=5&orderid=9" opens the
                    // purchase order detail with projectId 5, id 9 and type 1. Every module branch
                    // first requires a non-zero projectId, otherwise it alerts and returns.
                    // Unknown modules start nothing.
                    if (Utils.setInteger(str[0].replace("module=", "")) == 8728) {//采购订单
                        if (Utils.setInteger(str[1].replace("projectId=", "")) == 0) {
                            DialogBox.alert(context, "请前往ERP查看");
                            return false;
                        }
                        Intent intent = new Intent(context, PurchaseOrderDetailActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(str[1].replace("projectId=", "")));
                        intent.putExtra("id", Utils.setInteger(str[2].replace("orderid=", "")));
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    } else if (Utils.setInteger(str[0].replace("module=", "")) == 9211) {//巡检
                        if (Utils.setInteger(str[1].replace("projectId=", "")) == 0) {
                            DialogBox.alert(context, "请前往ERP查看");
                            return false;
                        }
                        Intent intent = new Intent(context, InspectionDispatchDetailsActivity.class);
                        intent.putExtra("id", Utils.setInteger(str[1].replace("projectId=", "")));
                        intent.putExtra("projectId", Utils.setInteger(str[2].replace("id=", "")));
                        context.startActivity(intent);
                    } else if (Utils.setInteger(str[0].replace("module=", "")) == 9203) {//验收
                        if (Utils.setInteger(str[1].replace("projectId=", "")) == 0) {
                            DialogBox.alert(context, "请前往ERP查看");
                            return false;
                        }
                        Intent intent = new Intent(context, AcceptanceDispatchDetailsActivity.class);
                        intent.putExtra("id", Utils.setInteger(str[1].replace("projectId=", "")));
                        intent.putExtra("projectId", Utils.setInteger(str[2].replace("id=", "")));
                        context.startActivity(intent);
                    } else if (Utils.setInteger(str[0].replace("module=", "")) == 8731) {//材料领用
                        if (Utils.setInteger(str[1].replace("projectId=", "")) == 0) {
                            DialogBox.alert(context, "请前往ERP查看");
                            return false;
                        }
                        Intent intent = new Intent(context, PickingMaterialListActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(str[1].replace("projectId=", "")));
                        intent.putExtra("orderId", Utils.setInteger(str[2].replace("id=", "")));
                        context.startActivity(intent);
                    } else if (Utils.setInteger(str[0].replace("module=", "")) == 9067) {//销售订单
                        if (Utils.setInteger(str[1].replace("projectId=", "")) == 0) {
                            DialogBox.alert(context, "请前往ERP查看");
                            return false;
                        }
                        context.startActivity(new Intent(context, SaleDetailsActivity.class)
                                .putExtra("projectId", Utils.setInteger(str[1].replace("projectId=", "")))
                                .putExtra("id", Utils.setInteger(str[2].replace("id=", "")))
                                .putExtra("billType", 0));
                    }
                } else if (str.length == 4) {//4个参数时为销售出库或材料领用申请
                    // Four segments act only for module 8731. Type 1 in the fourth segment opens
                    // the sale detail with billType 1, and any other type opens material picking.
                    if (Utils.setInteger(str[0].replace("module=", "")) == 8731) {
                        if (Utils.setInteger(str[1].replace("projectId=", "")) == 0) {
                            DialogBox.alert(context, "请前往ERP查看");
                            return false;
                        }
                        if (Utils.setInteger(str[3].replace("type=", "")) == 1) {//销售出库单
                            context.startActivity(new Intent(context, SaleDetailsActivity.class)
                                    .putExtra("projectId", Utils.setInteger(str[1].replace("projectId=", "")))
                                    .putExtra("id", Utils.setInteger(str[2].replace("id=", "")))
                                    .putExtra("billType", Utils.setInteger(str[3].replace("type=", ""))));
                        } else {//材料领用申请
                            Intent intent = new Intent(context, PickingMaterialListActivity.class);
                            intent.putExtra("projectId", Utils.setInteger(str[1].replace("projectId=", "")));
                            intent.putExtra("orderId", Utils.setInteger(str[2].replace("id=", "")));
                            context.startActivity(intent);
                        }
                    }
                }
                return false;
            } else if (contentType.equals("10037")) {//工单通知
                // 10037: the whole url minus "id=" is the work order id.
                context.startActivity(new Intent(context, WorkOrderDetailsActivity.class).putExtra("id", Utils.setInteger(url.replace("id=", ""))));
                return false;
            } else if (contentType.equals("10038")) {//新闻公告

                // 10038: the id goes out as an int when Utils.setInteger succeeds, otherwise as
                // the raw text under newsIdStr.
                Intent intent = new Intent(context, AnnounceDetailActivity.class);// 跳转到新闻详情界面
                intent.putExtra("title", "详情");
                try {
                    intent.putExtra("id", Utils.setInteger(url.replace("id=", "")));
                } catch (Exception e) {
                    intent.putExtra("newsIdStr", url.replace("id=", ""));
                }
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10040")) {//代签签收
                // 10040: four segments are read as type, isdetail, id and pId. Type 0 opens the
                // distribution detail. Any other type opens the bill of materials with the id as
                // the string djId and pId as id. Only NumberFormatException is caught.
                String[] urlarr = url.split("&");
                if (urlarr.length == 4) {
                    try {
                        if (Utils.setInteger(urlarr[0].replace("type=", "")) == 0) {//配送单签收
                            Intent intent = new Intent(context, DistributionDetailActivity.class);
                            intent.putExtra("id", Utils.setInteger(urlarr[2].replace("id=", "")));
                            intent.putExtra("isdetail", Utils.setInteger(urlarr[1].replace("isdetail=", "")));
                            intent.putExtra("projectId", Utils.setInteger(urlarr[3].replace("pId=", "")));
                            intent.putExtra("intentType", 2);
                            context.startActivity(intent);
                        } else {//领用单详情
                            Intent intent = new Intent(context, BillOfMaterialActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "配送详情");
                            bundle.putString("djId", urlarr[2].replace("id=", ""));
                            bundle.putInt("id", Utils.setInteger(urlarr[3].replace("pId=", "")));
                            bundle.putInt("isdetail", Utils.setInteger(urlarr[1].replace("isdetail=", "")));
                            bundle.putInt("num", 4);
                            intent.putExtra("data", bundle);
                            context.startActivity(intent);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            } else if (contentType.equals("10041")) {//申购通知
                try {
                    // 10041: three segments are read as orderId, type and projectId. Type 3 opens
                    // the device purchase list with state 0, and any other type the purchase
                    // request list. A lone segment also opens the purchase request list, while two
                    // or four segments do nothing.
                    String[] urlarr = url.split("&");
                    if (urlarr.length == 3) {
                        if (Utils.setInteger(urlarr[1].replace("type=", "")) == 3) {//采购设备单
                            Intent intent = new Intent(context, PurchaseDeviceListActivity.class);
                            intent.putExtra("projectId", Utils.setInteger(urlarr[2].replace("projectId=", "")));
                            intent.putExtra("orderId", Utils.setInteger(urlarr[0].replace("orderId=", "")));
                            intent.putExtra("state", 0);
                            context.startActivity(intent);
                        } else {//采购申请单
                            Intent intent = new Intent(context, PurchaseMaterialListActivity.class);
                            intent.putExtra("orderIdStr", urlarr[0].replace("orderId=", ""));
                            context.startActivity(intent);
                        }
                    } else if (urlarr.length == 1) {
                        Intent intent = new Intent(context, PurchaseMaterialListActivity.class);
                        intent.putExtra("orderIdStr", urlarr[0].replace("orderId=", ""));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10043")) {//微信小程序通知
                // 10043 launches a WeChat mini program through the Open SDK instead of an
                // activity. The app id is looked up through ProjectDisUtils under the key
                // "WxAppId".
                IWXAPI api = WXAPIFactory.createWXAPI(context, ProjectDisUtils.getSDKAppId("WxAppId"));
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                // The url becomes the page path only when it is non-empty. This branch is
                // reachable with an empty url because of the 10043 exception in the url test
                // above.
                if (!TextUtils.isEmpty(url)) {
                    req.path = url;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                }
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // sendReq's own boolean result is not checked. The tap is reported as handled
                // either way.
                api.sendReq(req);
                return false;
            } else if (contentType.equals("10044")) {//任务单
                // 10044 shares the report parser and returns its result.
                return _getReportIntent(context, url);
            } else if (contentType.equals("10045")) {//甲供通知
                Intent intent = new Intent(context, NailSupplyDetailsActivity.class);
                // 10045 passes the whole url as the url extra.
                intent.putExtra("url", url);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10046")) {//例会通知
                // 10046 also goes through _getReportIntent but returns false directly. Since the
                // helper always returns false, the outcome matches 10033 and 10044.
                _getReportIntent(context, url);
                return false;
            } else if (contentType.equals("10047")) {//申请工费
                try {
                    // 10047: the url must be exactly "id=<id>&projectid=<id>".
                    String[] urlarr = url.split("&");
                    if (urlarr.length == 2) {
                        Intent intent = new Intent(context, WorkerCostDetailNewActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(urlarr[1].replace("projectid=", "")));
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10049")) {//维修通知
                try {
                    // 10049: four segments in order id, repairDataId, taskId and projectId. Other
                    // counts do nothing.
                    String[] urlarr = url.split("&");
                    if (urlarr.length == 4) {
                        Intent intent = new Intent(context, TaskNodeDetailsPagerActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(urlarr[3].replace("projectId=", "")));
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        intent.putExtra("repairDataId", Utils.setInteger(urlarr[1].replace("repairDataId=", "")));
                        intent.putExtra("taskId", Utils.setInteger(urlarr[2].replace("taskId=", "")));
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10050")) {//采购订单
                try {
                    // 10050: the url is read as "orderid=<id>&projectId=<id>" and opened with type
                    // 1, like the purchase-order module of 10036.
                    String[] str = url.split("&");
                    if (str.length == 2) {
                        Intent intent = new Intent(context, PurchaseOrderDetailActivity.class);
                        intent.putExtra("projectId", Utils.setInteger(str[1].replace("projectId=", "")));
                        intent.putExtra("id", Utils.setInteger(str[0].replace("orderid=", "")));
                        intent.putExtra("type", 1);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10051")) {//客户录入
                // 10051 tests the same two forms as 10004 but in the opposite order. No "=" means
                // the "|" list; otherwise the customer-detail payload is parsed as in 10001.
                if (!url.contains("=")) {
                    String[] urlarray = url.split("\\|");
                    if (urlarray.length >= 3) {
                        Intent intent = new Intent(context, AllChangeOrderListActivity.class);
                        intent.putExtra("ids", urlarray[0]);
                        intent.putExtra("companyCode", urlarray[1]);
                        intent.putExtra("number", urlarray[2]);
                        context.startActivity(intent);
                    } else {
                        DialogBox.alert(context, "该条通知字段返回值有误！");
                    }
                } else {
                    Intent intent = new Intent(context, CustomerDefineDetailsNewActivity.class);//客户详情
                    intent.putExtra("isMessage", 1);
                    try {
                        intent.putExtra("id", Utils.setInteger(url.substring(url.indexOf("projectid=") + "projectid=".length(), url.indexOf(",resingle="))));
                    } catch (Exception e) {
                        intent.putExtra("id", 0);
                        try {
                            intent.putExtra("projectId", url.substring(url.indexOf("projectid=") + "projectid=".length(), url.indexOf(",resingle=")));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            intent.putExtra("projectId", "0");
                        }
                    }
                    String number = url.substring(url.indexOf("resingle=") + "resingle=".length(), url.length());
                    if (number == null) {
                        number = "";
                    }
                    if (number.equals("2") || number.equals("6")) {
                        intent.putExtra("custType", 1);
                    } else {
                        intent.putExtra("custType", 3);
                    }
                    intent.putExtra("number", url.substring(url.indexOf("resingle=") + "resingle=".length(), url.length()));
                    context.startActivity(intent);
                }
                return false;
            } else if (contentType.equals("10052")) {//安全中心
                // 10052 passes the url as username inside the data bundle.
                Intent intent = new Intent(context, UpdatePwdActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("username", url);
                intent.putExtra("data", bundle);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10053")) {//授权通知
                // 10053 passes the url itself as the string id.
                Intent intent = new Intent(context, AuthorizeDetailsActivity.class);//授权信息
                intent.putExtra("id", url);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10054")) {//批量分配
                try {
                    // 10054: the url is read as "idarr=<ids>&companycode=<code>". With fewer than
                    // two segments, str[1] throws before startActivity, so nothing opens.
                    String[] str = url.split("&");
                    Intent intent = new Intent(context, NoticeCustomerListActivity.class);
                    intent.putExtra("ids", str[0].replace("idarr=",""));
                    intent.putExtra("title", "客户列表");
                    intent.putExtra("companyCode", str[1].replace("companycode=", ""));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            } else if (contentType.equals("10055")) {//维修派单
                try {
                    Intent intent = new Intent(context, BLRepairOrderDispatchActivity.class);
                    // 10055 reads the whole url as one number for the ids extra.
                    intent.putExtra("ids", Utils.setInteger(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            // Reached only by types not returned above.
            return true;
        } else
            return true;
    }

    /**
     * Shared by report (10033), task (10044) and meeting (10046) notifications. It returns false
     * on every path, including after a caught exception. Urls without "projectid=" are
     * "id&datatype" with an optional third companycode segment. Urls with it are
     * "id&datatype&projectid" with an optional fourth companycode segment. datatype 0 opens the
     * task sheet, and any other value opens the report detail.
     */
    public static boolean _getReportIntent(Context context, String url) {
        try {
            // The keyword opens the task home screen on tab 4 with choiseType 1 and skips all
            // parsing.
            if (url.contains("everyDayTask")) {//待填写汇报/例会通知时跳转到待办任务栏的任务界面
                context.startActivity(new Intent(context, WorkTasksHomeActivity.class)
                        .putExtra("tabIndex", 4)
                        .putExtra("choiseType", 1));
                return false;
            }
            String[] urlarr = url.split("&");
            // The test is case-sensitive, so a url spelling the key "projectId=" takes the regular
            // branch.
            if (!url.contains("projectid=")) {//常规
                if (urlarr.length == 2) {
                    if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 0) {//汇报任务单
                        Intent intent = new Intent(context, MissionDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        context.startActivity(intent);
                    } else {//汇报
                        Intent intent = new Intent(context, ReportDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        // className is set only for datatype 1, 2 or 3 (daily, weekly or monthly
                        // list). Any other non-zero value opens the report without it. For
                        // example, "id=7&datatype=2" opens report 7 with weeklylist.
                        if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 1) {//日报
                            intent.putExtra("className", "dailylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 2) {//周报
                            intent.putExtra("className", "weeklylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 3) {//月报
                            intent.putExtra("className", "monthlylist");
                        }
                        context.startActivity(intent);
                    }
                } else if (urlarr.length == 3) {
                    // The three-segment regular form adds the third segment as companycode. For
                    // example, "id=7&datatype=0&companycode=X" opens task 7 with companycode "X".
                    if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 0) {//汇报任务单
                        Intent intent = new Intent(context, MissionDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        intent.putExtra("companycode", urlarr[2].replace("companycode=", ""));
                        context.startActivity(intent);
                    } else {//汇报
                        Intent intent = new Intent(context, ReportDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        intent.putExtra("companycode", urlarr[2].replace("companycode=", ""));
                        if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 1) {//日报
                            intent.putExtra("className", "dailylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 2) {//周报
                            intent.putExtra("className", "weeklylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 3) {//月报
                            intent.putExtra("className", "monthlylist");
                        }
                        context.startActivity(intent);
                    }
                }
            } else {//项目
                // Project form: the third segment carries projectid. isRegular 1 and projectId are
                // added only when it is above 0, so "id=7&datatype=1&projectid=0" opens daily
                // report 7 without them.
                if (urlarr.length == 3) {
                    if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 0) {//汇报任务单
                        Intent intent = new Intent(context, MissionDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        if (Utils.setInteger(urlarr[2].replace("projectid=", "")) > 0) {
                            intent.putExtra("isRegular", 1);
                            intent.putExtra("projectId", Utils.setInteger(urlarr[2].replace("projectid=", "")));
                        }
                        context.startActivity(intent);
                    } else {//汇报
                        Intent intent = new Intent(context, ReportDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        if (Utils.setInteger(urlarr[2].replace("projectid=", "")) > 0) {
                            intent.putExtra("isRegular", 1);
                            intent.putExtra("projectId", Utils.setInteger(urlarr[2].replace("projectid=", "")));
                        }
                        if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 1) {//日报
                            intent.putExtra("className", "dailylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 2) {//周报
                            intent.putExtra("className", "weeklylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 3) {//月报
                            intent.putExtra("className", "monthlylist");
                        }
                        context.startActivity(intent);
                    }
                } else if (urlarr.length == 4) {
                    // Four-segment project form: the same as the three-segment one, plus
                    // companycode from the fourth segment.
                    if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 0) {//汇报任务单
                        Intent intent = new Intent(context, MissionDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        intent.putExtra("companycode", urlarr[3].replace("companycode=", ""));
                        if (Utils.setInteger(urlarr[2].replace("projectid=", "")) > 0) {
                            intent.putExtra("isRegular", 1);
                            intent.putExtra("projectId", Utils.setInteger(urlarr[2].replace("projectid=", "")));
                        }
                        context.startActivity(intent);
                    } else {//汇报
                        Intent intent = new Intent(context, ReportDeailActivity.class);
                        intent.putExtra("id", Utils.setInteger(urlarr[0].replace("id=", "")));
                        intent.putExtra("companycode", urlarr[3].replace("companycode=", ""));
                        if (Utils.setInteger(urlarr[2].replace("projectid=", "")) > 0) {
                            intent.putExtra("isRegular", 1);
                            intent.putExtra("projectId", Utils.setInteger(urlarr[2].replace("projectid=", "")));
                        }
                        if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 1) {//日报
                            intent.putExtra("className", "dailylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 2) {//周报
                            intent.putExtra("className", "weeklylist");
                        } else if (Utils.setInteger(urlarr[1].replace("datatype=", "")) == 3) {//月报
                            intent.putExtra("className", "monthlylist");
                        }
                        context.startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Other segment counts start nothing, and false is returned either way.
        return false;
    }

    /**
     * @param contentType 通知类型
     * @Name:打开对应类型的消息列表，未识别的类型返回true
     */
    public static boolean getIsMessageNotification(Context context, String contentType) {
        // Opens the message list for a type. Most codes open MesNotificaClassDetailsActivity with
        // a title and the code in a data bundle, while 10020, 10031, 10032 and 10048 open their
        // own screens. Returns true for a null or unrecognised code, false otherwise.
        if (contentType == null) {
            return true;
        } else {
            // Asks SysApplication to remove the list screen class before a new one starts. This
            // runs before the code is matched, so it also happens for codes that end up returning
            // true.
            SysApplication.getInstance().removeActivity(MesNotificaClassDetailsActivity.class);
            Intent intent = new Intent(context, MesNotificaClassDetailsActivity.class);
            Bundle dbundled = new Bundle();

            // Each list case sets the same two keys: title, the text shown for the type, and id,
            // holding the type code itself rather than a record id.
            if (contentType.equals("10000")) {//审批通知
                dbundled.putString("title", "审批通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10001")) {//分配通知
                dbundled.putString("title", "分配通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10002")) {//跟单通知
                dbundled.putString("title", "跟单通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10003")) {//报备通知
                dbundled.putString("title", "报备通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10004")) {//转单通知
                dbundled.putString("title", "转单通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10005")) {//付款通知
                dbundled.putString("title", "付款通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10006")) {//派单通知
                dbundled.putString("title", "派单通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10007")) {//验收通知
                dbundled.putString("title", "验收通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10008")) {//评分通知
                dbundled.putString("title", "评分通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10009")) {//材料签收
                dbundled.putString("title", "材料签收");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10010")) {//申请甲供材料通知
                dbundled.putString("title", "甲供材料");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10011")) {//提成通知
                dbundled.putString("title", "我的佣金");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10012")) {//业务链
                dbundled.putString("title", "业务链");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10013")) {//我的余额
                dbundled.putString("title", "账户明细");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10014")) {//积分商城
                dbundled.putString("title", "积分商城");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10015")) {//施工进度
                dbundled.putString("title", "施工进度");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10016")) {//其他
                dbundled.putString("title", "其它通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10017")) {//日常

                dbundled.putString("title", "日常通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10018")) {//系统
                dbundled.putString("title", "系统通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10019")) {//紧急通知
                dbundled.putString("title", "紧急通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10020")) {//项目动态
                // 10020 opens project dynamics directly instead of the list, reusing an existing
                // instance through CLEAR_TOP. The prepared intent and bundle are left unused.
                Intent intent1 = new Intent(context, ProjectDynamicActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//从任务栈顶层取出Activity
                context.startActivity(intent1);
                return false;
            } else if (contentType.equals("10021")) {//工作计划
                dbundled.putString("title", "工作计划");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10022")) {//工程预算
                dbundled.putString("title", "工程预算");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10023")) {//设计进度
                dbundled.putString("title", "设计进度");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10024")) {//变更通知
                dbundled.putString("title", "变更通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10025")) {//延期通知
                dbundled.putString("title", "延期通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10026")) {//测量通知
                dbundled.putString("title", "测量通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10027")) {//成员申请通知
                // The titles here mostly equal getNotificationName's labels, but 10027, 10028 and
                // 10034 use different text in this method.
                dbundled.putString("title", "成员申请通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10028")) {//好友申请通知
                dbundled.putString("title", "好友申请通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10029")) {//最新动态
                dbundled.putString("title", "最新动态");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10030")) {//整改通知
                dbundled.putString("title", "整改通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10031")) {//设计动态
                // 10031 and 10032 follow the same pattern as 10020, each with its own screen and
                // CLEAR_TOP.
                Intent intent1 = new Intent(context, DesignDynamicActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//从任务栈顶层取出Activity
                context.startActivity(intent1);
                return false;
            } else if (contentType.equals("10032")) {//今日计划
                Intent intent1 = new Intent(context, TodayPlanActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//从任务栈顶层取出Activity
                context.startActivity(intent1);
                return false;
            } else if (contentType.equals("10033")) {//汇报通知
                dbundled.putString("title", "汇报通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10034")) {//巡检赏罚
                dbundled.putString("title", "巡检通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10035")) {//赠送通知
                dbundled.putString("title", "赠送通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10036")) {//审核通知
                dbundled.putString("title", "审核通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10037")) {//工单通知
                dbundled.putString("title", "工单通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10038")) {//新闻公告
                dbundled.putString("title", "新闻公告");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10039")) {//直播通知
                dbundled.putString("title", "直播通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10040")) {//代签签收
                dbundled.putString("title", "代签签收");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10041")) {//申购通知
                dbundled.putString("title", "申购通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10042")) {//收款通知
                dbundled.putString("title", "收款通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10043")) {//小程序
                dbundled.putString("title", "小程序通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10044")) {//任务单
                dbundled.putString("title", "任务通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10045")) {//甲供
                dbundled.putString("title", "甲供通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10046")) {//例会
                dbundled.putString("title", "例会通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10047")) {//申请工费
                dbundled.putString("title", "工人工费申请");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10048")) {//客户动态
                // 10048 opens the customer dynamic list with no flags and no bundle.
                context.startActivity(new Intent(context, CustomerDynamicListActivity.class));
                return false;
            } else if (contentType.equals("10049")) {//维修通知
                dbundled.putString("title", "维修通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10050")) {//采购订单
                dbundled.putString("title", "采购订单");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10051")) {//客户录入
                dbundled.putString("title", "客户录入");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10052")) {//安全中心
                dbundled.putString("title", "安全中心");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10053")) {//授权通知
                dbundled.putString("title", "授权通知");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10054")) {//批量分配
                dbundled.putString("title", "批量分配");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else if (contentType.equals("10055")) {//维修派单
                dbundled.putString("title", "维修派单");
                dbundled.putString("id", contentType);
                intent.putExtra("data", dbundled);
                context.startActivity(intent);
                return false;
            } else {
                // Codes outside the chain, such as "10056", get true, and nothing is started.
                return true;
            }
        }
    }

    /**
     * @param contentType 通知类型
     * @Name:通知应用名称
     */

    public static String getNotificationName(Context context, String contentType) {
        // Maps a code to its display label. A null code and an unrecognised code both fall back to
        // the app name string resource, so context must be non-null in those cases. The labels are
        // the same strings getNotificationAvatars encodes into icon file names, so a label changed
        // here alone no longer matches the icon path built there.
        if (contentType == null) {
            return context.getResources().getString(R.string.activity_name);
        } else {
            if (contentType.equals("10000")) {//审批通知
                return "审批通知";
            } else if (contentType.equals("10001")) {//分配通知
                return "分配通知";
            } else if (contentType.equals("10002")) {//跟单通知
                return "跟单通知";
            } else if (contentType.equals("10003")) {//报备通知
                return "报备通知";
            } else if (contentType.equals("10004")) {//转单通知
                return "转单通知";
            } else if (contentType.equals("10005")) {//付款通知
                return "付款通知";
            } else if (contentType.equals("10006")) {//派单通知
                return "派单通知";
            } else if (contentType.equals("10007")) {//验收通知
                return "验收通知";
            } else if (contentType.equals("10008")) {//评分通知
                return "评分通知";
            } else if (contentType.equals("10009")) {//材料签收
                return "材料签收";
            } else if (contentType.equals("10010")) {//申请甲供材料通知
                return "甲供材料";
            } else if (contentType.equals("10011")) {//提成通知
                return "我的佣金";
            } else if (contentType.equals("10012")) {//业务链
                return "业务链";
            } else if (contentType.equals("10013")) {//我的余额
                return "账户明细";
            } else if (contentType.equals("10014")) {//积分商城
                return "积分商城";
            } else if (contentType.equals("10015")) {//施工进度
                return "施工进度";
            } else if (contentType.equals("10016")) {//其他
                return "其它通知";
            } else if (contentType.equals("10017")) {//日常
                return "日常通知";
            } else if (contentType.equals("10018")) {//系统
                return "系统通知";
            } else if (contentType.equals("10019")) {//紧急通知
                return "紧急通知";
            } else if (contentType.equals("10020")) {//项目动态
                return "项目动态";
            } else if (contentType.equals("10021")) {//工作计划
                return "工作计划";
            } else if (contentType.equals("10022")) {//工程预算
                return "工程预算";
            } else if (contentType.equals("10023")) {//设计进度
                return "设计进度";
            } else if (contentType.equals("10024")) {//变更通知
                return "变更通知";
            } else if (contentType.equals("10025")) {//延期通知
                return "延期通知";
            } else if (contentType.equals("10026")) {//测量通知
                return "测量通知";
            } else if (contentType.equals("10027")) {//成员申请通知
                // The label here, 成员申请, is shorter than the list title 成员申请通知 used for the same
                // code in getIsMessageNotification.
                return "成员申请";
            } else if (contentType.equals("10028")) {//好友申请通知
                return "好友申请";
            } else if (contentType.equals("10029")) {//最新动态
                return "最新动态";
            } else if (contentType.equals("10030")) {//整改通知
                return "整改通知";
            } else if (contentType.equals("10031")) {//设计动态
                return "设计动态";
            } else if (contentType.equals("10032")) {//今日计划
                return "今日计划";
            } else if (contentType.equals("10033")) {//汇报通知
                return "汇报通知";
            } else if (contentType.equals("10034")) {//巡检赏罚
                return "巡检赏罚";
            } else if (contentType.equals("10035")) {//赠送通知
                return "赠送通知";
            } else if (contentType.equals("10036")) {//审核通知
                return "审核通知";
            } else if (contentType.equals("10037")) {//工单通知
                return "工单通知";
            } else if (contentType.equals("10038")) {//新闻公告
                return "新闻公告";
            } else if (contentType.equals("10039")) {//直播通知
                return "直播通知";
            } else if (contentType.equals("10040")) {//代签签收
                return "代签签收";
            } else if (contentType.equals("10041")) {//申购通知
                return "申购通知";
            } else if (contentType.equals("10042")) {//收款通知
                return "收款通知";
            } else if (contentType.equals("10043")) {//小程序
                return "小程序通知";
            } else if (contentType.equals("10044")) {//任务单
                return "任务通知";
            } else if (contentType.equals("10045")) {//甲供
                return "甲供通知";
            } else if (contentType.equals("10046")) {//例会
                return "例会通知";
            } else if (contentType.equals("10047")) {//申请工费
                return "工人工费申请";
            } else if (contentType.equals("10048")) {//客户动态
                return "客户动态";
            } else if (contentType.equals("10049")) {//维修通知
                return "维修通知";
            } else if (contentType.equals("10050")) {//采购订单
                return "采购订单";
            } else if (contentType.equals("10051")) {//客户录入
                return "客户录入";
            } else if (contentType.equals("10052")) {//安全中心
                return "安全中心";
            } else if (contentType.equals("10053")) {//授权通知
                return "授权通知";
            } else if (contentType.equals("10054")) {//批量分配
                return "批量分配";
            } else if (contentType.equals("10055")) {//维修派单
                return "维修派单";
            } else {
                // Unrecognised codes share the app name with the null case.
                return context.getResources().getString(R.string.activity_name);
            }
        }
    }

    /**
     * @param contentType 通知类型
     * @Name:通知应用头像
     */

    public static String getNotificationAvatars(String contentType) {
        // Builds a relative icon path from the type's label: "/html/images/msgicon/" + the
        // URL-encoded label + ".png". A null or unrecognised code gives the empty string.
        if (contentType == null) {
            return "";
        } else {
            if (contentType.equals("10000")) {//审批通知
                // The one-argument URLEncoder.encode uses the platform default charset, which is
                // UTF-8 on Android. Each Chinese character therefore becomes three %XX escapes, so
                // the four-character 审批通知 turns into twelve escapes.
                return "/html/images/msgicon/" + URLEncoder.encode("审批通知") + ".png";
            } else if (contentType.equals("10001")) {//分配通知
                return "/html/images/msgicon/" + URLEncoder.encode("分配通知") + ".png";
            } else if (contentType.equals("10002")) {//跟单通知
                return "/html/images/msgicon/" + URLEncoder.encode("跟单通知") + ".png";
            } else if (contentType.equals("10003")) {//报备通知
                return "/html/images/msgicon/" + URLEncoder.encode("报备通知") + ".png";
            } else if (contentType.equals("10004")) {//转单通知
                return "/html/images/msgicon/" + URLEncoder.encode("转单通知") + ".png";
            } else if (contentType.equals("10005")) {//付款通知
                return "/html/images/msgicon/" + URLEncoder.encode("付款通知") + ".png";
            } else if (contentType.equals("10006")) {//派单通知
                return "/html/images/msgicon/" + URLEncoder.encode("派单通知") + ".png";
            } else if (contentType.equals("10007")) {//验收通知
                return "/html/images/msgicon/" + URLEncoder.encode("验收通知") + ".png";
            } else if (contentType.equals("10008")) {//评分通知
                return "/html/images/msgicon/" + URLEncoder.encode("评分通知") + ".png";
            } else if (contentType.equals("10009")) {//材料签收
                return "/html/images/msgicon/" + URLEncoder.encode("材料签收") + ".png";
            } else if (contentType.equals("10010")) {//申请甲供材料通知
                return "/html/images/msgicon/" + URLEncoder.encode("甲供材料") + ".png";
            } else if (contentType.equals("10011")) {//提成通知
                return "/html/images/msgicon/" + URLEncoder.encode("我的佣金") + ".png";
            } else if (contentType.equals("10012")) {//业务链
                return "/html/images/msgicon/" + URLEncoder.encode("业务链") + ".png";
            } else if (contentType.equals("10013")) {//我的余额
                return "/html/images/msgicon/" + URLEncoder.encode("账户明细") + ".png";
            } else if (contentType.equals("10014")) {//积分商城
                return "/html/images/msgicon/" + URLEncoder.encode("积分商城") + ".png";
            } else if (contentType.equals("10015")) {//施工进度
                return "/html/images/msgicon/" + URLEncoder.encode("施工进度") + ".png";
            } else if (contentType.equals("10016")) {//其他
                return "/html/images/msgicon/" + URLEncoder.encode("其它通知") + ".png";
            } else if (contentType.equals("10017")) {//日常
                return "/html/images/msgicon/" + URLEncoder.encode("日常通知") + ".png";
            } else if (contentType.equals("10018")) {//系统
                return "/html/images/msgicon/" + URLEncoder.encode("系统通知") + ".png";
            } else if (contentType.equals("10019")) {//紧急通知
                return "/html/images/msgicon/" + URLEncoder.encode("紧急通知") + ".png";
            } else if (contentType.equals("10020")) {//项目动态
                return "/html/images/msgicon/" + URLEncoder.encode("项目动态") + ".png";
            } else if (contentType.equals("10021")) {//工作计划
                return "/html/images/msgicon/" + URLEncoder.encode("工作计划") + ".png";
            } else if (contentType.equals("10022")) {//工程预算
                return "/html/images/msgicon/" + URLEncoder.encode("工程预算") + ".png";
            } else if (contentType.equals("10023")) {//设计进度
                return "/html/images/msgicon/" + URLEncoder.encode("设计进度") + ".png";
            } else if (contentType.equals("10024")) {//变更通知
                return "/html/images/msgicon/" + URLEncoder.encode("变更通知") + ".png";
            } else if (contentType.equals("10025")) {//延期通知
                return "/html/images/msgicon/" + URLEncoder.encode("延期通知") + ".png";
            } else if (contentType.equals("10026")) {//测量通知
                return "/html/images/msgicon/" + URLEncoder.encode("测量通知") + ".png";
            } else if (contentType.equals("10027")) {//成员申请通知
                return "/html/images/msgicon/" + URLEncoder.encode("成员申请") + ".png";
            } else if (contentType.equals("10028")) {//好友申请通知
                return "/html/images/msgicon/" + URLEncoder.encode("好友申请") + ".png";
            } else if (contentType.equals("10029")) {//最新动态
                return "/html/images/msgicon/" + URLEncoder.encode("最新动态") + ".png";
            } else if (contentType.equals("10030")) {//整改通知
                return "/html/images/msgicon/" + URLEncoder.encode("整改通知") + ".png";
            } else if (contentType.equals("10031")) {//设计动态
                return "/html/images/msgicon/" + URLEncoder.encode("设计动态") + ".png";
            } else if (contentType.equals("10032")) {//今日计划
                return "/html/images/msgicon/" + URLEncoder.encode("今日计划") + ".png";
            } else if (contentType.equals("10033")) {//汇报通知
                return "/html/images/msgicon/" + URLEncoder.encode("汇报通知") + ".png";
            } else if (contentType.equals("10034")) {//巡检赏罚
                return "/html/images/msgicon/" + URLEncoder.encode("巡检赏罚") + ".png";
            } else if (contentType.equals("10035")) {//赠送通知
                return "/html/images/msgicon/" + URLEncoder.encode("赠送通知") + ".png";
            } else if (contentType.equals("10036")) {//审核通知
                return "/html/images/msgicon/" + URLEncoder.encode("审核通知") + ".png";
            } else if (contentType.equals("10037")) {//工单通知
                return "/html/images/msgicon/" + URLEncoder.encode("工单通知") + ".png";
            } else if (contentType.equals("10038")) {//新闻公告
                return "/html/images/msgicon/" + URLEncoder.encode("新闻公告") + ".png";
            } else if (contentType.equals("10039")) {//直播通知
                return "/html/images/msgicon/" + URLEncoder.encode("直播通知") + ".png";
            } else if (contentType.equals("10040")) {//代签签收
                return "/html/images/msgicon/" + URLEncoder.encode("代签签收") + ".png";
            } else if (contentType.equals("10041")) {//申购通知
                return "/html/images/msgicon/" + URLEncoder.encode("申购通知") + ".png";
            } else if (contentType.equals("10042")) {//收款通知
                return "/html/images/msgicon/" + URLEncoder.encode("收款通知") + ".png";
            } else if (contentType.equals("10043")) {//小程序
                return "/html/images/msgicon/" + URLEncoder.encode("小程序通知") + ".png";
            } else if (contentType.equals("10044")) {//任务单
                return "/html/images/msgicon/" + URLEncoder.encode("任务通知") + ".png";
            } else if (contentType.equals("10045")) {//甲供
                return "/html/images/msgicon/" + URLEncoder.encode("甲供通知") + ".png";
            } else if (contentType.equals("10046")) {//例会
                return "/html/images/msgicon/" + URLEncoder.encode("例会通知") + ".png";
            } else if (contentType.equals("10047")) {//申请工费
                return "/html/images/msgicon/" + URLEncoder.encode("工人工费申请") + ".png";
            } else if (contentType.equals("10048")) {//客户动态
                return "/html/images/msgicon/" + URLEncoder.encode("客户动态") + ".png";
            } else if (contentType.equals("10049")) {//维修通知
                return "/html/images/msgicon/" + URLEncoder.encode("维修通知") + ".png";
            } else if (contentType.equals("10050")) {//采购订单
                return "/html/images/msgicon/" + URLEncoder.encode("采购订单") + ".png";
            } else if (contentType.equals("10051")) {//客户录入
                return "/html/images/msgicon/" + URLEncoder.encode("客户录入") + ".png";
            } else if (contentType.equals("10052")) {//安全中心
                return "/html/images/msgicon/" + URLEncoder.encode("安全中心") + ".png";
            } else if (contentType.equals("10053")) {//授权通知
                return "/html/images/msgicon/" + URLEncoder.encode("授权通知") + ".png";
            } else if (contentType.equals("10054")) {//批量分配
                return "/html/images/msgicon/" + URLEncoder.encode("批量分配") + ".png";
            } else if (contentType.equals("10055")) {//维修派单
                return "/html/images/msgicon/" + URLEncoder.encode("维修派单") + ".png";
            } else {
                // Unrecognised codes, like a null one, get the empty string rather than a path.
                return "";
            }
        }
    }


    /**
     * @param activity 当前类
     * @param num      免费试用入口
     * @Name:验证是否终身版本
     */

    public static boolean getCloudcubic(Activity activity, int num) {
        // Returns true only when num is 0 or below. For example, 0 gives true and 1 gives false.
        return num <= 0;
    }
}
