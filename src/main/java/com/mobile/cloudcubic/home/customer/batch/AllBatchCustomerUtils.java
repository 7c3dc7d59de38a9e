/*
 * Turns a batch selection of customers into the next screen, and maps a batch-operation key to its
 * server path. requestIntent gathers the selected customers and their ids, picks the target
 * activity by pykey, and forwards the same extras to it. getOperationURL is a plain lookup from
 * the same family of keys to a relative handler path. The two methods share no state. Every key
 * routed by requestIntent also appears in getOperationURL, and each of those paths already carries
 * a "?action=" query, which fits the '&' used when projecttype is appended.
 */
package com.mobile.cloudcubic.home.customer.batch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mobile.cloudcubic.home.customer.DisposableActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;

/** 工具类 **/
public class AllBatchCustomerUtils {
    /**
     * 判断并跳转相应的页面
     * @param custList (所有)需要 移动的客户
     * @param pykey 判断跳转哪个页面
     */
    public static boolean requestIntent(Context context, ArrayList<AllCustomerList> custList, String pykey, String requestUrl, String projecttype, String title) {
        // Only items with isSelect == 1 are collected, in their original order. mList is what the
        // next screen receives, so unselected customers never leave this method.
        ArrayList<AllCustomerList> mList = new ArrayList<>();
        String ids = "";
        for (int k = 0; k < custList.size(); k++) {
            if (custList.get(k).isSelect == 1) {
                // Builds a comma-separated id string with no leading comma. For example, selected
                // ids 3 and 7 give "3" and then "3,7".
                if (TextUtils.isEmpty(ids))
                    ids = custList.get(k).id + "";
                else
                    ids = ids + "," + custList.get(k).id;
                mList.add(custList.get(k));
            }
        }
        // Empty ids means nothing was selected. The method still returns true after the toast, so
        // a caller cannot tell this case apart from a screen that was launched.
        if (TextUtils.isEmpty(ids)) {
            ToastUtils.showShortCenterToast(context, "请选择客户");
            return true;
        }
        // pykey must be non-null, because equals is called on it directly in every branch.
        if (pykey.equals("ZYLP")) {//转移楼盘
            Intent intent = new Intent(context, TransferOfRealEstateActivity.class);
            intent.putExtra("custList", mList);
            // requestUrl is extended with '&', so it must already contain a query string.
            intent.putExtra("requestUrl", requestUrl + "&projecttype=" + projecttype);
            intent.putExtra("ids", ids);
            intent.putExtra("title", title);
            context.startActivity(intent);
            return true;
        } else if (pykey.equals("ZYGS")) {//转移公司
            Intent intent = new Intent(context, SwitchoverCompanyActivity.class);
            intent.putExtra("custList", mList);
            intent.putExtra("requestUrl", requestUrl + "&projecttype=" + projecttype);
            intent.putExtra("ids", ids);
            intent.putExtra("title", title);
            context.startActivity(intent);
            return true;
        } else if (pykey.equals("ZQD")) {//放弃客户
            // The abandon screen gets a Bundle under "data" holding num 1, and projecttype as its
            // own extra. It gets no title, unlike the other branches.
            Intent intent = new Intent(context, DisposableActivity.class);
            Bundle b = new Bundle();
            b.putInt("num", 1);
            intent.putExtra("data", b);
            intent.putExtra("custList", mList);
            intent.putExtra("requestUrl", requestUrl + "&projecttype=" + projecttype);
            intent.putExtra("ids", ids);
            intent.putExtra("projecttype", projecttype);
            context.startActivity(intent);
            return true;
        } else if (pykey.equals("FPYW") || pykey.equals("FPYWJL") || pykey.equals("FPSJ") ||
                pykey.equals("FPSJJL") || pykey.equals("FPKF") || pykey.equals("FPKFJL") ||
                pykey.equals("FPYSY") || pykey.equals("FPCLY") || pykey.equals("FPGCJL") ||
                pykey.equals("FPYSJL")) {//分配
            // All keys in this group share one screen. pykey is forwarded because
            // DistributionActivity uses it to choose the checkSend value for its staff picker.
            Intent intent = new Intent(context, DistributionActivity.class);
            intent.putExtra("custList", mList);
            intent.putExtra("requestUrl", requestUrl + "&projecttype=" + projecttype);
            intent.putExtra("ids", ids);
            intent.putExtra("title", title);
            intent.putExtra("pykey", pykey);
            context.startActivity(intent);
            return true;
        } else if (pykey.equals("FPFZYW") || pykey.equals("FPFZSJ") || pykey.equals("FPFZKF")) {//分配辅助
            // These keys go to a screen that builds a list of several people, each with a share,
            // rather than choosing a single user.
            Intent intent = new Intent(context, DistributionAuxiliaryActivity.class);
            intent.putExtra("custList", mList);
            intent.putExtra("requestUrl", requestUrl + "&projecttype=" + projecttype);
            intent.putExtra("ids", ids);
            intent.putExtra("title", title);
            intent.putExtra("pykey", pykey);
            context.startActivity(intent);
            return true;
        }
        // false means the key has no screen here. Examples are "SC" or "FSDX", which
        // getOperationURL knows but this method does not route.
        return false;
    }

    /**
     * 根据TAG功能区分 请求路径
     */
    public static String getOperationURL(String TAG) {
        // url stays empty for unknown keys, so callers get "" both for a null or empty TAG and for
        // a key that is not recognised.
        String url = "";
        if (TextUtils.isEmpty(TAG)) return "";
        switch (TAG) {
            case "ZQD"://放弃客户
                url = "/mobileHandle/client/myclientList.ashx?action=batchgiveupclientv1";
                break;
            case "SC"://删除
                url = "/mobileHandle/client/myclientList.ashx?action=batchdel";
                break;
            case "ZMB"://转模板
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangemb";
                break;
            case "ZYGS"://转移公司
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangebranch";
                break;
            case "ZQZ"://转群组
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeqz";
                break;
            case "ZYLP"://转移楼盘
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeqzgroup";
                break;
            case "FPKF"://分配客服
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeservice";
                break;
            case "FPSJ"://分配设计
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangedesigner";
                break;
            case "FPYW"://分配业务
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeclerk";
                break;
            case "FPCLY"://分配材料员
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangecly";
                break;
            case "FPYSY"://分配验收员
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeysy";
                break;
            case "FPKFJL"://分配客服经理
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeservicejl";
                break;
            case "FPSJJL"://分配设计经理
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangedesignerjl";
                break;
            case "FPYWJL"://分配业务经理
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeclerkjl";
                break;
            case "FPYSJL"://分配验收经理
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeysjl";
                break;
            case "FPGCJL"://分配工程经理
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangegcjl";
                break;
            case "FPFZYW"://分配辅助业务
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeauclerk";
                break;
            case "FPFZSJ"://分配辅助设计
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeaudesigner";
                break;
            case "FPFZKF"://分配辅助客服
                url = "/mobileHandle/client/myclientList.ashx?action=batchchangeauserver";
                break;
            case "FSDX"://发送短信
                // Unlike every other case, this returns the key itself rather than a handler path.
                url = "FSDX";
                break;
            default:
                break;
        }
        return url;
    }
}
