/*
 * Maps a short business mark string to the detail screen for that record and starts that screen
 * from the given context. Each call runs exactly one branch, and the project id, record id and
 * other arguments go along as intent extras. A null, empty or unmatched mark starts nothing. Each
 * target screen reads its own key names, so the same record id is stored as "orderId", "id",
 * "memberId", "cspId" or "stageId" depending on the branch.
 */
package com.mobile.cloudcubic.home.coordination.process.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.cloudcubic.free.staff.AddStaffDetailsActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDelayDeclarationActivity;
import com.mobile.cloudcubic.home.design.details.ProgressDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignContractDetailsActivity;
import com.mobile.cloudcubic.home.design.details.contract.DesignOtherContractDetailsActivity;
import com.mobile.cloudcubic.home.finance.contractor.projectpayment.ProjectPaymentDetailsActivity;
import com.mobile.cloudcubic.home.material.BillOfMaterialActivity;
import com.mobile.cloudcubic.home.material.laborcost.activity.news.WorkerCostDetailNewActivity;
import com.mobile.cloudcubic.home.material.owner.OwnerMaterialRegionProductListActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.StandardPackageActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.list_new.StandardPackageNewActivity;
import com.mobile.cloudcubic.home.material.purchase.PurchaseMaterialListActivity;
import com.mobile.cloudcubic.home.material.servicepurchase.activity.SubcribeListActivity;
import com.mobile.cloudcubic.home.project.change.OwnerChangeConfirmDetailsActivity;
import com.mobile.cloudcubic.home.project.dynamic.delay.DelayNewDetailsActivity;
import com.mobile.cloudcubic.home.project.inspection.news.RewardDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeOfRectificationDetailsActivity;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

/**
 * 业务跳转路由
 */
public class IntentBusiness {
    /**
     * Only the "jdxc" branch reads explorer, isRangePerson, title, packageType and
     * ownerRegionMaterialId. Every other branch uses at most mark, projectId, id and state, so
     * callers may pass zero or null for the unused arguments.
     */
    public static void _goIntent(Context mContext, String mark, int projectId, int id, int state, int explorer, int isRangePerson, String title, int packageType, int ownerRegionMaterialId) {
        // This guard has to come first because the chain below calls equals on mark itself, which
        // would throw on null.
        if (TextUtils.isEmpty(mark)) {
            return;
        }
        // Three marks share the same list screen, and the record id is sent as "orderId".
        if (mark.equals("clsg") || mark.equals("sgcl") || mark.equals("sgce")) {
            //采购
            Intent intent = new Intent(mContext, PurchaseMaterialListActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", id);
            intent.putExtra("state", state);
            mContext.startActivity(intent);
        } else if (mark.equals("lwsg")) {
            //劳务施工
            Intent intent = new Intent(mContext, SubcribeListActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("orderId", id);
            intent.putExtra("state", state);
            mContext.startActivity(intent);
        } else if (mark.equals("grgf")) {
            //施工人工
            Intent intent = new Intent(mContext, WorkerCostDetailNewActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            intent.putExtra("state", state);
            mContext.startActivity(intent);
        } else if (mark.equals("cgdd")) {
            //工厂订单
        } else if (mark.equals("llck")) {
            // 库存
            Intent intent = new Intent(mContext, BillOfMaterialActivity.class);
            // Unlike the other branches, the arguments travel inside a Bundle stored under the
            // "data" extra. The record id is sent as a string under "djId" and the project id goes
            // under "id". For example, id 57 with projectId 9 gives djId "57" and id 9.
            Bundle bundle = new Bundle();
            bundle.putString("title", "配送详情");
            bundle.putString("djId", id + "");
            bundle.putInt("id", projectId);
            bundle.putInt("num", 4);
            intent.putExtra("data", bundle);
            mContext.startActivity(intent);
        } else if (mark.equals("xmfk")) {
            //项目付款
            Intent intent = new Intent(mContext, ProjectPaymentDetailsActivity.class);
            // Only the project id is passed, keyed as "id". The record id is not sent at all.
            intent.putExtra("id", projectId);
            mContext.startActivity(intent);
        } else if (mark.equals("sjht")) {
            //设计合同
            Intent intent = new Intent(mContext, DesignContractDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            // The two contract marks open the same screen and differ only in this type value: 2
            // here and 1 in the next branch. In both, totalAmount is sent as an empty string.
            intent.putExtra("type", 2);
            intent.putExtra("totalAmount", "");
            mContext.startActivity(intent);
        } else if (mark.equals("sght")) {
            //施工合同
            Intent intent = new Intent(mContext, DesignContractDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            intent.putExtra("type", 1);
            intent.putExtra("totalAmount", "");
            mContext.startActivity(intent);
        } else if (mark.equals("qtht")) {
            //其他合同
            Intent intent = new Intent(mContext, DesignOtherContractDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            intent.putExtra("type", 1);
            mContext.startActivity(intent);
        } else if (mark.equals("ygrz")
                || mark.equals("ygzz")
                || mark.equals("yglz")
                || mark.equals("ygfp")) {
            //员工人事变动
            Intent intent = new Intent(mContext, AddStaffDetailsActivity.class);
            // Four staff marks open the same screen, which receives only the record id, as
            // "memberId".
            intent.putExtra("memberId",id);
            mContext.startActivity(intent);
        } else if (mark.equals("sjfa")) {
            //设计方案
            Intent intent = new Intent(mContext, ProgressDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("cspId", id);
            intent.putExtra("type", 1);
            mContext.startActivity(intent);
        } else if (mark.equals("sjyq")) {
            //设计延期申报
            Intent intent = new Intent(mContext, ProgressDelayDeclarationActivity.class);
            // The context is cast to Activity to read the stored company flag, so this branch
            // requires an Activity context; any other Context type throws ClassCastException here.
            intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext, "permission_params_companyisfree"));
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing instance of this screen in
            // the task and finish the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } else if (mark.equals("xmbg")) {
            //项目变更
            Intent intent = new Intent(mContext, OwnerChangeConfirmDetailsActivity.class);
            intent.putExtra("id", id);
            // This screen takes the project id as a string under "projectIdStr", so 9 becomes "9".
            intent.putExtra("projectIdStr", projectId+ "");
            mContext.startActivity(intent);
        } else if (mark.equals("gcyq")) {
            //工程延期
            Intent intent = new Intent(mContext, DelayNewDetailsActivity.class);
            // Same pattern as the design delay branch: the flag is read through an Activity cast,
            // and the top of the task is cleared before the screen starts.
            intent.putExtra("isFree", SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext, "permission_params_companyisfree"));
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        } else if (mark.equals("xjsf")) {
            //巡检奖罚
            mContext.startActivity(new Intent(mContext, RewardDetailsActivity.class).putExtra("projectId", projectId).putExtra("id", id));
        } else if (mark.equals("xmzg")) {
            //整改通知
            Intent intent = new Intent(mContext, NoticeOfRectificationDetailsActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("id", id);
            mContext.startActivity(intent);
        } else if (mark.equals("jdxc")) {
            //进度选材
            Intent intent = null;
            // explorer picks the screen. 0 opens the region product list, with the title under
            // "title". Any other value opens a package screen, and the newer package screen is
            // used only when packageType is 1. For example, explorer 1 with packageType 0 opens
            // StandardPackageActivity.
            if (explorer == 0) {
                intent = new Intent(mContext, OwnerMaterialRegionProductListActivity.class);
                intent.putExtra("stageId", id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("title", title);
            } else {
                intent = new Intent(mContext, StandardPackageActivity.class);
                if (packageType == 1) {
                    // When packageType is 1, the first intent is replaced rather than edited, so
                    // extras must only be added after this choice.
                    intent = new Intent(mContext, StandardPackageNewActivity.class);
                }
                intent.putExtra("stageId", id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("packagename", title);
                intent.putExtra("isPackageIn", isRangePerson);
                intent.putExtra("ownerRegionMaterialId", ownerRegionMaterialId);
                intent.putExtra("title", title);
            }
            // These extras go to whichever screen was chosen above: title is sent again as
            // "stagename" and state as "status".
            intent.putExtra("stagename", title);
            intent.putExtra("status", state);
            mContext.startActivity(intent);
        }
    }
}
