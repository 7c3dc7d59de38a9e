/*
 * Renders work-dispatch rows of AllCustomerList, choosing the layout per row by custTypeInt. For
 * type 1, only the creator name is shown, in the business slot, and the label and role rows are
 * hidden. For any other type, the business, design and service names, the gc, jl and ex role
 * names, and the label flow are shown when they have content. Each row also shows an unread
 * marker, a running "n/total" index and an optional status badge whose colors come from hex
 * strings.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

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

public class WorkManagementListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<AllCustomerList> mList;

    public WorkManagementListAdapter(Context context, List<AllCustomerList> mList) {
        mContext = context;
        this.mList = mList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every visibility is set explicitly in each branch because rows are recycled; a view hidden
     * for one row would otherwise stay hidden for the next.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = mInflater.inflate(R.layout.home_project_workers_workmanagementlist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.companyName = (TextView) view.findViewById(R.id.companyName_tx);
            viewHolder.projectName = (TextView) view.findViewById(R.id.projectName_tx);
            viewHolder.custName = (TextView) view.findViewById(R.id.custName_tx);
            viewHolder.slipTime = (TextView) view.findViewById(R.id.sliptime_tx);
            viewHolder.custTime = (TextView) view.findViewById(R.id.custtime_tx);
            viewHolder.business = (TextView) view.findViewById(R.id.business_tx);
            viewHolder.design = (TextView) view.findViewById(R.id.design_tx);
            viewHolder.service = (TextView) view.findViewById(R.id.service_tx);
            viewHolder.gc = (TextView) view.findViewById(R.id.gc_tx);
            viewHolder.jl = (TextView) view.findViewById(R.id.jl_tx);
            viewHolder.ex = (TextView) view.findViewById(R.id.ex_tx);
            viewHolder.positionLinear = (LinearLayout) view.findViewById(R.id.position_linear);
            viewHolder.roleLinear = (LinearLayout) view.findViewById(R.id.role_linear);
            viewHolder.lableLinear = (FlowLayout) view.findViewById(R.id.lable_linear);
            viewHolder.dataRecordTx = (TextView) view.findViewById(R.id.dataRecord_tx);
            viewHolder.mStatusView = (TextView) view.findViewById(R.id.status_tx);
            viewHolder.noreadView = view.findViewById(R.id.noread_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AllCustomerList allCustomerList = mList.get(i);
        if (TextUtils.isEmpty(mList.get(i).companyname)){
            viewHolder.companyName.setVisibility(View.GONE);
        }else {
            viewHolder.companyName.setVisibility(View.VISIBLE);
        }
        // The text is set even when companyname is empty; the view is simply hidden in that case.
        viewHolder.companyName.setText("派工公司:"+mList.get(i).companyname);
        viewHolder.projectName.setText(mList.get(i).projectName);
        viewHolder.custName.setText("业主姓名：" + mList.get(i).customerName);
        viewHolder.custTime.setText(mList.get(i).time);
        viewHolder.slipTime.setText(mList.get(i).letterTime);
        // The unread marker is hidden when isRead contains "none" and shown for any other value.
        if (mList.get(i).isRead.contains("none")) {
            viewHolder.noreadView.setVisibility(View.GONE);
        } else {
            viewHolder.noreadView.setVisibility(View.VISIBLE);
        }
        if (allCustomerList.custTypeInt == 1) {
            viewHolder.lableLinear.setVisibility(View.GONE);
            viewHolder.roleLinear.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mList.get(i).createName)) {
                viewHolder.positionLinear.setVisibility(View.GONE);
            } else {
                viewHolder.positionLinear.setVisibility(View.VISIBLE);
                viewHolder.design.setVisibility(View.GONE);
                viewHolder.service.setVisibility(View.GONE);
                isTextContent("", mList.get(i).createName, viewHolder.business);
            }
        } else {
            // design and service are made visible again here because a recycled type-1 row may
            // have hidden them.
            viewHolder.design.setVisibility(View.VISIBLE);
            viewHolder.service.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mList.get(i).business) && TextUtils.isEmpty(mList.get(i).design) && TextUtils.isEmpty(mList.get(i).service)) {
                viewHolder.positionLinear.setVisibility(View.GONE);
            } else {
                viewHolder.positionLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(i).business, viewHolder.business);
                isTextContent("", mList.get(i).design, viewHolder.design);
                isTextContent("", mList.get(i).service, viewHolder.service);
            }
            if (TextUtils.isEmpty(mList.get(i).gcName) && TextUtils.isEmpty(mList.get(i).jlName) && TextUtils.isEmpty(mList.get(i).exName)) {
                viewHolder.roleLinear.setVisibility(View.GONE);
            } else {
                viewHolder.roleLinear.setVisibility(View.VISIBLE);
                isTextContent("", mList.get(i).gcName, viewHolder.gc);
                isTextContent("", mList.get(i).jlName, viewHolder.jl);
                isTextContent("", mList.get(i).exName, viewHolder.ex);
            }
            // lables must be non-null for non-type-1 rows, since its size is read directly.
            if (mList.get(i).lables.size() == 0) {
                viewHolder.lableLinear.setVisibility(View.GONE);
            } else {
                viewHolder.lableLinear.setVisibility(View.VISIBLE);
                viewHolder.lableLinear.setLables(mList.get(i).lables);
            }
        }
        // The index is one-based: the first row with custSum 20 shows "1/20".
        viewHolder.dataRecordTx.setText(i + 1 + "/" + mList.get(i).custSum);
        if (!TextUtils.isEmpty(mList.get(i).statusStr)) {
            viewHolder.mStatusView.setVisibility(View.VISIBLE);
            viewHolder.mStatusView.setText(mList.get(i).statusStr);
            try {
                // mutate() gives this row's background its own state, so recoloring it does not
                // change the shared drawable used by other rows.
                GradientDrawable bgShape = (GradientDrawable) viewHolder.mStatusView.getBackground().mutate();
                // Colors are accepted with or without a leading '#', which is prepended when
                // missing, because Color.parseColor needs it. A string it cannot parse throws and
                // is caught below, and the badge then keeps whatever color it already had.
                if (mList.get(i).statusbackcolor.contains("#")) {
                    bgShape.setColor(Color.parseColor(mList.get(i).statusbackcolor));
                } else {
                    bgShape.setColor(Color.parseColor("#" + mList.get(i).statusbackcolor));
                }
                // A zero stroke width removes any border the badge background defines.
                bgShape.setStroke(0, 0);
                if (mList.get(i).statusfontcolor.contains("#")) {
                    viewHolder.mStatusView.setTextColor(Color.parseColor(mList.get(i).statusfontcolor));
                } else {
                    viewHolder.mStatusView.setTextColor(Color.parseColor("#" + mList.get(i).statusfontcolor));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            viewHolder.mStatusView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sets s + s1 and shows the view when s1 has text; otherwise it clears the text and hides the
     * view. When the prefix is "客服：", only the text changes and the view's visibility is left as
     * it is.
     */
    private void isTextContent(String s, String s1, TextView textView) {
        if (!TextUtils.isEmpty(s1)) {
            textView.setText(s + s1);
            if (s.equals("客服：")) {
                return;
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            if (s.equals("客服：")) {
                return;
            }
            textView.setVisibility(View.GONE);
        }
    }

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
