/*
 * Binds a list of AllCustomerList records to ListView rows that show project, address, customer,
 * people and labels, plus a position counter and a colored status tag. getView reuses recycled
 * rows through a ViewHolder stored as the view's tag. Each visibility and text it sets must
 * therefore be set again on every call, in both branches, or a recycled row keeps values from
 * another record. Records with custTypeInt 1 show only createName in the people line. All others
 * show business, design and service, the role line and the label flow. Person fields go through
 * isTextContent, which hides a view whose value is empty.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * 验收派单列表
 *
 */
public class AcceptanceDispatchListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Backing records, held by reference; getCount and getView read them directly on each call.
     */
    private List<AllCustomerList> mList;

    public AcceptanceDispatchListAdapter(Context context, List<AllCustomerList> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated once per row view; the lookups are cached in the holder so recycled views
            // skip findViewById.
            convertView = mInflater.inflate(R.layout.home_project_workers_workmanagementlist_item, null);
            holder = new ViewHolder();
            holder.companyName = (TextView) convertView.findViewById(R.id.companyName_tx);
            holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
            holder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
            holder.slipTime = (TextView) convertView.findViewById(R.id.sliptime_tx);
            holder.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
            holder.business = (TextView) convertView.findViewById(R.id.business_tx);
            holder.design = (TextView) convertView.findViewById(R.id.design_tx);
            holder.service = (TextView) convertView.findViewById(R.id.service_tx);
            holder.gc = (TextView) convertView.findViewById(R.id.gc_tx);
            holder.jl = (TextView) convertView.findViewById(R.id.jl_tx);
            holder.ex = (TextView) convertView.findViewById(R.id.ex_tx);
            holder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
            holder.roleLinear = (LinearLayout) convertView.findViewById(R.id.role_linear);
            holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            holder.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);
            holder.mStatusView = (TextView)convertView.findViewById(R.id.status_tx);
            holder.noreadView = convertView.findViewById(R.id.noread_view);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AllCustomerList allCustomerList = mList.get(position);
        // companyname is hidden when empty, but its text is still set below with the "项目地址:"
        // prefix.
        if (TextUtils.isEmpty(mList.get(position).companyname)) {
            holder.companyName.setVisibility(View.GONE);
        } else {
            holder.companyName.setVisibility(View.VISIBLE);
        }
        holder.projectName.setText(mList.get(position).projectName);
        holder.companyName.setText("项目地址:" + mList.get(position).companyname);
        holder.custName.setText("客户姓名：" + mList.get(position).customerName);
        // The unread marker is always hidden in this list.
        holder.noreadView.setVisibility(View.GONE);

        // Type 1 rows drop the role and label lines and reuse the business view to show
        // createName. Design and service are hidden so only that one name shows.
        if (allCustomerList.custTypeInt == 1) {
            holder.lableLinear.setVisibility(View.GONE);
            holder.roleLinear.setVisibility(View.GONE);

            if (TextUtils.isEmpty(mList.get(position).createName)) {
                holder.positionLinear.setVisibility(View.GONE);
            } else {
                holder.positionLinear.setVisibility(View.VISIBLE);
                holder.design.setVisibility(View.GONE);
                holder.service.setVisibility(View.GONE);
                isTextContent("", mList.get(position).createName, holder.business);
            }
        } else {
            holder.design.setVisibility(View.VISIBLE);
            holder.service.setVisibility(View.VISIBLE);
            // Other types show the position line if any of business, design or service is set;
            // each view is then shown or hidden by its own value.
            if (TextUtils.isEmpty(mList.get(position).business) && TextUtils.isEmpty(mList.get(position).design) &&
                    TextUtils.isEmpty(mList.get(position).service)) {
                holder.positionLinear.setVisibility(View.GONE);
            } else {
                holder.positionLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).business, holder.business);
                isTextContent("", mList.get(position).design, holder.design);
                isTextContent("", mList.get(position).service, holder.service);
            }

            // The role line follows the same rule for gcName, jlName and exName: it is hidden only
            // when all three are empty.
            if (TextUtils.isEmpty(mList.get(position).gcName) && TextUtils.isEmpty(mList.get(position).jlName) &&
                    TextUtils.isEmpty(mList.get(position).exName)) {
                holder.roleLinear.setVisibility(View.GONE);
            } else {
                holder.roleLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(position).gcName, holder.gc);
                isTextContent("", mList.get(position).jlName, holder.jl);
                isTextContent("", mList.get(position).exName, holder.ex);
            }

            // lables must not be null, because size() is read directly; an empty list hides the
            // flow.
            if (mList.get(position).lables.size() == 0) {
                holder.lableLinear.setVisibility(View.GONE);
            } else {
                holder.lableLinear.setVisibility(View.VISIBLE);
                holder.lableLinear.setLables(mList.get(position).lables);
            }
        }
        // Shows this row's place in the whole set; for example, position 0 with custSum 25 shows
        // "1/25".
        holder.dataRecordTx.setText((position + 1) + "/" + mList.get(position).custSum);

        if(!TextUtils.isEmpty(mList.get(position).statusStr)) {
            holder.mStatusView.setVisibility(View.VISIBLE);
            holder.mStatusView.setText(mList.get(position).statusStr);
            try {
                // mutate() gives this view its own drawable state, so coloring one tag does not
                // recolor other views built from the same background resource.
                GradientDrawable myGrad = (GradientDrawable) holder.mStatusView.getBackground().mutate();
                // Server colors may come with or without a leading "#"; for example, "FF6600" is
                // parsed as "#FF6600".
                if (mList.get(position).statusbackcolor.contains("#")) {
                    myGrad.setColor(Color.parseColor(mList.get(position).statusbackcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + mList.get(position).statusbackcolor));
                }
                // A width of 0 removes any border the background defines.
                myGrad.setStroke(0, 0);
                if (mList.get(position).statusfontcolor.contains("#")) {
                    holder.mStatusView.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
                } else {
                    holder.mStatusView.setTextColor(Color.parseColor("#" + mList.get(position).statusfontcolor));
                }
            } catch (Exception e) {
                // A null or unparsable color string ends up here. The tag stays visible with its
                // text and keeps whatever colors were applied before the failure.
                e.printStackTrace();
            }
        } else{
            holder.mStatusView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Sets textView to insertInfo followed by info and shows it, or clears and hides it when info
     * is empty. When insertInfo is "客服：" visibility is left as it was. Every call in this adapter
     * passes "", so here visibility always follows info.
     */
    private void isTextContent(String insertInfo, String info, TextView textView) {
        if (!TextUtils.isEmpty(info)) {
            textView.setText(insertInfo + info);
            if (insertInfo.equals("客服：")) {
                return;
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            if (insertInfo.equals("客服：")) {
                return;
            }
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Cached child views of one row, stored by getView as the row view's tag.
     */
    class ViewHolder {

        public TextView companyName;

        public TextView projectName;

        public TextView custName;

        public TextView slipTime;

        public TextView custTime;

        public TextView business;

        public TextView design;

        public TextView service;

        public TextView gc;

        public TextView jl;

        public TextView ex;

        public LinearLayout positionLinear;

        public LinearLayout roleLinear;

        public FlowLayout lableLinear;

        public TextView dataRecordTx;

        public TextView mStatusView;

        public View noreadView;
    }
}
