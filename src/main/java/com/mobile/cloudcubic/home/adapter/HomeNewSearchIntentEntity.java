/*
 * Maps a search section type to the list screen that shows all of its results, and starts that
 * screen with the search text under the "searchStr" extra.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.content.Intent;

import com.mobile.cloudcubic.home.coordination.process.ApprovalActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.WorkReportActivity;
import com.mobile.cloudcubic.home.customer.AllIWantDocumentaryListActivity;
import com.mobile.cloudcubic.home.design.DesignPhaseListActivity;
import com.mobile.cloudcubic.home.project.MyConstructionSiteListActivity;

public class HomeNewSearchIntentEntity {

    /**
     * Types 3 to 7 each open one activity, and any other value starts nothing. The context must be
     * able to start activities; HomeNewSearchAdapter passes its Activity.
     */
    public static void goToIntent(Context context ,int type,String str){
        if(type == 3){
            context.startActivity(new Intent(context, WorkReportActivity.class).putExtra("searchStr",str));
        }else if(type == 4){
            context.startActivity(new Intent(context,ApprovalActivity.class).putExtra("searchStr",str));
        }else if(type == 5){
            context.startActivity(new Intent(context,AllIWantDocumentaryListActivity.class).putExtra("searchStr",str));
        }else if(type == 6){
            context.startActivity(new Intent(context,MyConstructionSiteListActivity.class).putExtra("searchStr",str));//我的施工工期列表
        }else if(type == 7){
            context.startActivity(new Intent(context,DesignPhaseListActivity.class).putExtra("searchStr",str));
        }
    }
}
