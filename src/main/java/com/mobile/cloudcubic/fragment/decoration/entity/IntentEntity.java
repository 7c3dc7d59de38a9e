/*
 * Maps a module id to the screen it opens. goToIntent walks an if-else chain on id, builds an
 * Intent for the matching activity, attaches any extras that screen reads, and starts it from the
 * given context. Some branches first check the main-role permission and stop with an alert, and
 * some read company values from base preferences; in those branches the context must be an
 * Activity, because it is cast. When home_id is 1, the project and attendance branches set the
 * shared static Utils.PROJECT_LEDGE before launching. An id with no branch reaches a final branch
 * that only shows an alert when flag is true.
 */
package com.mobile.cloudcubic.fragment.decoration.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
import com.mobile.cloudcubic.home.AllModularListActivity;
import com.mobile.cloudcubic.home.coordination.SignListActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.VideoListActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.news.WorkReportHomeActivity;
import com.mobile.cloudcubic.home.customer.AddCustomerActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.home.customer.ClientArchivesActivity;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.home.customer.billboard.BillBoardActivity;
import com.mobile.cloudcubic.home.design.DesignNeedToMeasureListActivity;
import com.mobile.cloudcubic.home.design.DesignPhaseListActivity;
import com.mobile.cloudcubic.home.ipmobile.MyClientActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;
import com.mobile.cloudcubic.home.project.standard.DecorationActivity;
import com.mobile.cloudcubic.home.push.ServiceChainActivity;
import com.mobile.cloudcubic.home.sms.activity.SmsHomeActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class IntentEntity {

	/**
	 * Starts at most one activity per call. id picks the branch (1 through 32 are handled), title
	 * is forwarded to the screens that receive it, home_id only decides whether PROJECT_LEDGE is
	 * set, and flag only decides whether an unhandled id shows an alert. Nothing is started when a
	 * role check fails or the id is unhandled.
	 */
	public static void goToIntent(Context context, int id, String title,int home_id,boolean flag) {
		if (id == 1) {// 客户档案
			Intent intent = new Intent(context, ClientArchivesActivity.class);
			context.startActivity(intent);
		}else if (id == 2) {// 客户录入
			// When Utils.getPermission returns true for the main-role key, this branch shows an
			// alert and returns before any Intent is built. The same guard appears in the branches
			// for ids 9, 10 and 26.
			if (Utils.getPermission((Activity) context,
					"permission_params_main_role")) {// 没有身份
				DialogBox.alert(context, "暂无身份，无法录入客户！");
				return;
			}
			Intent intent = new Intent(context, CustomerDefinedAddActivity.class);
			// The type extra goes straight on the Intent here; id 26 instead puts its type inside
			// a "data" Bundle.
			intent.putExtra("type", 2);
			context.startActivity(intent);
		}else if (id == 3) {//意向客户
			Intent intent = new Intent(context,AllIWantDocumentaryListActivity.class);
			context.startActivity(intent);
		}else if (id == 4) {// 设计阶段
			Intent intent = new Intent(context, DesignPhaseListActivity.class);
			context.startActivity(intent);
		}else if (id == 5) {// 设计待量房
			Intent intent = new Intent(context,DesignNeedToMeasureListActivity.class);
			context.startActivity(intent);
		}else if (id == 6) {// 开工管理
			// PROJECT_LEDGE is static and shared. This method only ever sets it to 1 and never
			// clears it, so after one call with home_id 1 it stays 1 for later calls that pass
			// another home_id.
			if(home_id == 1){
				Utils.PROJECT_LEDGE = 1;
			}
			Intent intent = new Intent(context, MyConstructionSiteListActivity.class);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}else if (id == 7) {// 派工接工
			if(home_id == 1){
				Utils.PROJECT_LEDGE = 1;
			}
			Intent intent = new Intent(context,
					AllModularListActivity.class);
			// AllModularListActivity reads a Bundle under the "data" key that holds the title and
			// three strings keyed left, center and right. Ids 25, 28 and 29 build the same shape
			// with different strings.
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("left", "未派工");
			bundle.putString("center", "未接工");
			bundle.putString("right", "已接工");
			intent.putExtra("data", bundle);
			context.startActivity(intent);
		}else if (id == 8) {// 装饰阶段
			Intent intent = new Intent(context, DecorationActivity.class);
			context.startActivity(intent);
		}else if (id == 9) {// 打卡统计
			if (Utils.getPermission((Activity) context,
					"permission_params_main_role")) {// 没有身份
				DialogBox.alert(context, "暂无身份，无法签到！");
				return;
			}
			if(home_id == 1){
				Utils.PROJECT_LEDGE = 1;
			}
			Intent intent = new Intent(context, PunchTheClockStatisticsActivity.class);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}else if (id == 10) {// 签到
			if (Utils.getPermission((Activity) context,
					"permission_params_main_role")) {// 没有身份
				DialogBox.alert(context, "暂无身份，无法签到！");
				return;
			}
			if(home_id == 1){
				Utils.PROJECT_LEDGE = 1;
			}
			Intent intent = new Intent(context, SignListActivity.class);
			// This sign-in path puts isInner 0 directly on the Intent, and puts id 0 and num 2
			// inside the "data" Bundle. Id 32 opens the same activity without the role check or
			// isInner.
			intent.putExtra("isInner", 0);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putInt("id", 0);
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			context.startActivity(intent);

		}else if (id == 11) {// 流程审批
			Intent intent = new Intent(context, ApprovalActivity.class);
			context.startActivity(intent);
		}else if (id == 12) {// 工程汇报
			Intent intent = new Intent(context, WorkReportHomeActivity.class);
			context.startActivity(intent);
		}else if (id == 13) {// 企业通知
			Intent intent = new Intent(context,
					InformationDeliveryActivity.class);
			context.startActivity(intent);
		}else if (id == 14) {// 空间
			Intent intent = new Intent(context, DocumentCheckActivity.class);
			// The company code is read as a string from base preferences at launch time and passed
			// as mCompanyCode.
			intent.putExtra("mCompanyCode",
					SharePreferencesUtils.getBasePreferencesStr((Activity) context,
							"permission_params_companycode"));
			context.startActivity(intent);
		}else if (id == 15) {// 企业员工
			Intent intent = new Intent(context, EmployeeActivity.class);
			// The preference value is passed through as a string, not parsed.
			intent.putExtra("isShowApplyUserlist",
					SharePreferencesUtils.getBasePreferencesStr((Activity) context,
							"permission_params_isShowApplyUserList"));
			context.startActivity(intent);
		}else if (id == 16) {// 项目经理
			Intent intent = new Intent(context, ProjectManagerActivity.class);
			context.startActivity(intent);
		}else if (id == 17) {// 工人分包
			Intent intent = new Intent(context, WorkerManagerActivity.class);
			context.startActivity(intent);
		}else if (id == 18) {// 部门管理
			Intent intent = new Intent(context, DepartmentManagementActivity.class);
			context.startActivity(intent);
		}else if (id == 19) {// 进度模板
			Intent intent = new Intent(context, ProgressTemplateSetActivity.class);
			context.startActivity(intent);
		}else if (id == 20) {// 企业框架
			Intent intent = new Intent(context, FrameWorkActivity.class);
			// typeId and companyId are read from two separate integer preferences. Id 21 reads the
			// same group-id key but passes it as groupId.
			intent.putExtra("typeId", SharePreferencesUtils.getBasePreferencesInteger((Activity) context,
					"permission_params_companygroupid"));
			intent.putExtra("companyId", SharePreferencesUtils.getBasePreferencesInteger((Activity) context,
					"permission_params_companyid"));
			context.startActivity(intent);
		}else if (id == 21) {// 流程设置
			Intent intent = new Intent(context, ProcessSettingActivity.class);
			intent.putExtra("groupId", SharePreferencesUtils.getBasePreferencesInteger((Activity) context,
					"permission_params_companygroupid"));
			context.startActivity(intent);
		}else if (id == 22) {// 角色权限管理
			Intent intent = new Intent(context, RoleAuthorizeManageActivity.class);
			context.startActivity(intent);
		}else if (id == 23) {// 我的客户
			Intent intent = new Intent(context, MyClientActivity.class);
			context.startActivity(intent);
		}else if (id == 24) {// 视频监控
			Intent intent = new Intent(context, VideoListActivity.class);
			context.startActivity(intent);
		}else if (id == 25) {// 全部客户
			Intent intent = new Intent(context, AllModularListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("left", "近一月客户");
			bundle.putString("center", "近半年客户");
			bundle.putString("right", "全部客户");
			// Of the AllModularListActivity branches, only this one adds AddCustomertype, set to
			// 0.
			bundle.putInt("AddCustomertype", 0);
			intent.putExtra("data", bundle);
			context.startActivity(intent);
		}else if (id == 26) {//已录入客户
			if (Utils.getPermission((Activity) context, "permission_params_main_role")) {// 没有身份
				DialogBox.alert(context, "暂无身份，无法录入客户！");
				return;
			}
			Intent intent = new Intent(context, AddCustomerActivity.class);
			Bundle bundle = new Bundle();
			// type 0 travels inside the "data" Bundle rather than directly on the Intent.
			bundle.putInt("type", 0);
			intent.putExtra("data", bundle);
			context.startActivity(intent);
		}else if (id == 27) {// 全闭环工地
			Intent intent = new Intent(context, ServiceChainActivity.class);
			context.startActivity(intent);
		}else if (id == 28) {// 工地管理
			Intent intent = new Intent(context, AllModularListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("left", "近一月项目");
			bundle.putString("center", "近半年项目");
			bundle.putString("right", "全部项目");
			intent.putExtra("data", bundle);
			context.startActivity(intent);
		}else if (id == 29) {// 财务管理
			Intent intent = new Intent(context, AllModularListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("left", "全部");
			bundle.putString("center", "收入");
			bundle.putString("right", "支出");
			intent.putExtra("data", bundle);
			context.startActivity(intent);
		}else if (id == 30){//公告栏
			Intent intent = new Intent(context, BillBoardActivity.class);
			context.startActivity(intent);
		}else if (id == 31){//短信管理
			Intent intent = new Intent(context, SmsHomeActivity.class);
			context.startActivity(intent);
		}else if (id == 32){//签到
			// Unlike id 10, this branch skips the role check and the PROJECT_LEDGE update, sends
			// no isInner, and adds signoldnew 1 directly on the Intent next to the same "data"
			// Bundle.
			Intent intent = new Intent(context,SignListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putInt("id", 0);
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			intent.putExtra("signoldnew", 1);
			context.startActivity(intent);
		}else {
			// With flag false, an unhandled id returns silently.
			if(flag){
				DialogBox.alert(context, "该模块已被移除或已替换，请到全部应用中重新管理!");
			}
		}
	}
}
