/*
 * Lists outreach units, each row showing a logo, a company name and a nested list of the unit's
 * mList entries through CooperativeUnitsAdapter. Unlike the contractor list, rows have no
 * background image and no project count. Each nested list carries its outer position as a tag and
 * shares this adapter as its click listener, so a tap resolves to datas[tag].mList[position]. It
 * then stores that entry's id, name and customer name, opens
 * ProjectGetWaterMarkCompanyNameActivity with the id, and hands the name to Config. The context is
 * cast to Activity, so it must be one.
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
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Contractor;
import com.mobile.cloudcubic.home.project.ProjectGetWaterMarkCompanyNameActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 项目组织架构适配器-外联单位
 *
 */
public class OutreachAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private Context context;
    private List<Contractor> datas;

    /**
     * The data list is not copied, so later changes to it show only after notifyDataSetChanged.
     */
    public OutreachAdapter(Context context, List<Contractor> datas) {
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up the child views; a recycled row takes
        // its cached holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_organization_fragment_outreach_item, null);
            holder = new ViewHolder();
            holder.img = (ImageActi) convertView.findViewById(R.id.organization_logo);
            holder.companyName = (TextView) convertView.findViewById(R.id.organization_company);
            holder.projectListView = (ListViewScroll) convertView.findViewById(R.id.project_list);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A logo that cannot be loaded falls back to the default company image.
        ImagerLoaderUtil.getInstance(context).displayMyImage(datas.get(position).logo, holder.img, R.mipmap.icon_default_company_logo_nor);
        holder.companyName.setText(datas.get(position).companyName);

        // The nested adapter is rebuilt on each bind, so a recycled row always lists the current
        // unit's entries.
        CooperativeUnitsAdapter adapter = new CooperativeUnitsAdapter(context, datas.get(position).mList);
        holder.projectListView.setAdapter(adapter);
        // This tag links the nested list back to its outer row; it has to be rewritten on recycle,
        // or clicks would resolve against an earlier unit.
        holder.projectListView.setTag(position);
        holder.projectListView.setOnItemClickListener(this);
        return convertView;
    }

    class ViewHolder {
        ImageActi img;
        TextView companyName;
        ListViewScroll projectListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag holds the outer unit index and position is the entry index within that unit's
        // mList; the unboxing cast fails if the tag was never set.
        int Tag=(Integer) parent.getTag();
        // The saved preferences and the Intent extra both use the same entry id.
        SharePreferencesUtils.setBasePreferencesInteger((Activity) context, "ProjectId", datas.get(Tag).mList.get(position).id);
        SharePreferencesUtils.setBasePreferencesStr((Activity) context,
                "mProjectName", datas.get(Tag).mList.get(position).name);
        SharePreferencesUtils.setBasePreferencesStr((Activity)context,"mCustomerName",datas.get(Tag).mList.get(position).customerName);
        context.startActivity(new Intent(context,
                ProjectGetWaterMarkCompanyNameActivity.class)
        .putExtra("projectId",datas.get(Tag).mList.get(position).id));
        Config.setCameraProjectAddress(context, datas.get(Tag).mList.get(position).name);
    }

}
