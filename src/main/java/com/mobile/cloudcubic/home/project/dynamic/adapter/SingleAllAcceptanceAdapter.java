/*
 * Extends the area acceptance details list with a second row type. An item whose typePe is 0 is
 * drawn as a vertical list of the people in its acimglist. Every other item goes to the parent's
 * binding. The constructor also keeps cspId, acceptId and projectId.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.home.project.dynamic.bean.CreateAcceptanceChild;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectPersonBean;

import java.util.List;

/**
 * 单项验收详情列表：与区域验收列表同一绑定，另记所属节点、验收单与项目；typePe 为0的一行是验收人（acimglist）
 */
public class SingleAllAcceptanceAdapter extends AllAcceptanceDetailsAdapter {
    private int cspId;
    private String acceptId;
    private int projectId;
    private List<CreateAcceptanceChild> markList;
    private Context context;

    public SingleAllAcceptanceAdapter(Context context, List<CreateAcceptanceChild> markList, int cspId, String acceptId, int projectId) {
        super(context, markList);
        this.context = context;
        this.markList = markList;
        this.cspId = cspId;
        this.acceptId = acceptId;
        this.projectId = projectId;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types stop ListView from handing a person row to the parent's getView as
        // convertView, or the reverse.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // typePe 0 maps to view type 1; every other value maps to type 0, which the parent binds.
        return markList.get(position).typePe == 0 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            return super.getView(position, convertView, parent);
        }
        // 验收人一行：各人的姓名与身份
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        List<ProjectPersonBean> people = markList.get(position).acimglist;
        // The person row is built fresh on each bind and convertView is ignored. A null acimglist
        // leaves the row empty.
        for (int i = 0; people != null && i < people.size(); i++) {
            TextView person = new TextView(context);
            // Each line is realName, plus a space and shenfen when shenfen is not null. For
            // example, "N" and "S" give "N S".
            person.setText(people.get(i).realName + (people.get(i).shenfen == null ? "" : " " + people.get(i).shenfen));
            row.addView(person);
        }
        return row;
    }
}
