/*
 * Builds one list row per Contractor, showing a background image whose height comes from
 * Utils.getUISize with factor 0.42, a logo, the company name, a cooperating-project count and a
 * nested list of that contractor's mList projects. Every nested list is tagged with its outer row
 * position and uses this adapter as its click listener, so onItemClick can find the tapped project
 * as datas[tag].mList[position]. A tap saves the project's id, name and customer name to base
 * preferences, then starts ProjectGetWaterMarkCompanyNameActivity with the id and passes the name
 * to Config.setCameraProjectAddress. The context must be an Activity, because both getView and
 * onItemClick cast it.
 */
package com.mobile.cloudcubic.fragment.adapter.organization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Contractor;
import com.mobile.cloudcubic.home.project.ProjectGetWaterMarkCompanyNameActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 项目组织架构适配器-施工单位
 *
 */
public class ContractorAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private Context context;
    private List<Contractor> datas;

    /**
     * The list is kept by reference, so callers that change it must call notifyDataSetChanged
     * themselves.
     */
    public ContractorAdapter(Context context, List<Contractor> datas) {
        this.context = context;
        this.datas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position and does not identify the contractor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder holder;
        // Views and lookups are made once per inflated row and cached in the tag, so a recycled
        // row only rebinds data below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_organization_fragment_contractor_item, null);
            holder = new ViewHolder();
            holder.mOrganizationGroundLinear = (ImageView) convertView.findViewById(R.id.organization_ground);
            holder.img = (ImageActi) convertView.findViewById(R.id.organization_logo);
            holder.companyName = (TextView) convertView.findViewById(R.id.organization_company);
            holder.projectCount = (TextView) convertView.findViewById(R.id.organization_count);
            holder.projectListView = (ListViewScroll) convertView.findViewById(R.id.project_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 设置组织架构框架高度
        DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize((Activity) context, 0.42), holder.mOrganizationGroundLinear);
        // Any failure to load the background is swallowed, and a recycled row then keeps whatever
        // bitmap it showed before.
        try {
            holder.mOrganizationGroundLinear.setImageBitmap(Utils.readBitMap(context, R.mipmap.icon_bg_company_background));
        } catch (Exception e) {

        }
        // The default company logo is used as the fallback when the logo cannot be shown.
        ImagerLoaderUtil.getInstance(context).displayMyImage(datas.get(position).logo, holder.img, R.mipmap.icon_default_company_logo_nor);
        holder.companyName.setText(datas.get(position).companyName);
        // For a projectCount of 3, the row reads "(合作项目：3个)".
        holder.projectCount.setText("(合作项目：" + datas.get(position).projectCount + "个)");

        // A fresh nested adapter is made on every bind, since a recycled row may now belong to
        // another contractor.
        CustomerProjectAdapter adapter = new CustomerProjectAdapter(context, datas.get(position).mList);
        holder.projectListView.setAdapter(adapter);
        // The tag must be reset on every bind: onItemClick reads it as the outer index, and a
        // stale tag would open a project of the wrong contractor.
        holder.projectListView.setTag(position);
        holder.projectListView.setOnItemClickListener(this);
        return convertView;
    }

    class ViewHolder {
        ImageView mOrganizationGroundLinear;
        ImageActi img;
        TextView companyName;
        TextView projectCount;
        ListViewScroll projectListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tag is the outer contractor index and position is the index inside its mList, so tapping
        // the second project under the first contractor reads datas.get(0).mList.get(1).
        int Tag = (Integer) parent.getTag();
        // The three preference writes happen before the activity starts.
        SharePreferencesUtils.setBasePreferencesInteger((Activity) context, "ProjectId", datas.get(Tag).mList.get(position).id);
        SharePreferencesUtils.setBasePreferencesStr((Activity) context,
                "mProjectName", datas.get(Tag).mList.get(position).name);
        SharePreferencesUtils.setBasePreferencesStr((Activity)context,"mCustomerName",datas.get(Tag).mList.get(position).customerName);
        context.startActivity(new Intent(context,
                ProjectGetWaterMarkCompanyNameActivity.class)
        .putExtra("projectId",datas.get(Tag).mList.get(position).id));
        // The project name goes to Config after startActivity is called, so this step still runs
        // even though the new screen has already been requested.
        Config.setCameraProjectAddress(context, datas.get(Tag).mList.get(position).name);
    }
}
