/*
 * Binds a list of inspection entries, held as AllCustomerList objects, to rows of a list view,
 * reusing inflated rows through a ViewHolder kept in each row's tag. getView shows or hides three
 * groups per row, the count and time line, the role line and the label flow, depending on whether
 * their fields are empty. It fills each text through isTextContent, which sets the text and the
 * visibility together. Colour strings from the entry may come with or without a leading hash, and
 * parse failures are caught and printed so one bad value does not stop the row from being
 * returned.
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
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.List;

/**
 * The list is kept as passed rather than copied, so getCount always reports its current size.
 */
public class InspectionDispatchListAdapter extends BaseAdapter {
    private Context mContext;
    private List<AllCustomerList> mList;
    private LayoutInflater mInflater;

    public InspectionDispatchListAdapter(Context context, List<AllCustomerList> list) {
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
        // Row ids are just positions, so they shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its child views looked up once; the holder is stored as the
        // row's tag so recycled rows recover it without further findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_workers_workmanagementlist_item, null);
            viewHolder = new ViewHolder();
            viewHolder.companyName = (TextView) convertView.findViewById(R.id.companyName_tx);
            viewHolder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
            viewHolder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
            viewHolder.slipTime = (TextView) convertView.findViewById(R.id.sliptime_tx);
            viewHolder.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
            viewHolder.business = (TextView) convertView.findViewById(R.id.business_tx);
            viewHolder.design = (TextView) convertView.findViewById(R.id.design_tx);
            viewHolder.service = (TextView) convertView.findViewById(R.id.service_tx);
            viewHolder.gc = (TextView) convertView.findViewById(R.id.gc_tx);
            viewHolder.jl = (TextView) convertView.findViewById(R.id.jl_tx);
            viewHolder.ex = (TextView) convertView.findViewById(R.id.ex_tx);
            viewHolder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
            viewHolder.roleLinear = (LinearLayout) convertView.findViewById(R.id.role_linear);
            viewHolder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            viewHolder.dataRecordTx = (TextView) convertView.findViewById(R.id.dataRecord_tx);
            viewHolder.mStatusView = (TextView) convertView.findViewById(R.id.status_tx);
            viewHolder.noreadView = convertView.findViewById(R.id.noread_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AllCustomerList list = mList.get(position);
        //公司名称隐藏
        viewHolder.companyName.setVisibility(View.GONE);
        //工程名称
        viewHolder.projectName.setText(mList.get(position).projectName);
        //巡检监理
        viewHolder.custName.setText("巡检监理：" + mList.get(position).customerName);
        //计划巡检时间
        viewHolder.custTime.setText("计划巡检时间：" + mList.get(position).companyname);
        //未读标记隐藏
        viewHolder.noreadView.setVisibility(View.GONE);
        // A recycled row may have had these two hidden by an earlier isTextContent call, so both
        // are made visible again before this row's values decide.
        viewHolder.design.setVisibility(View.VISIBLE);
        viewHolder.service.setVisibility(View.VISIBLE);
        // The position line shows when any of business, design or service has text; e.g. with
        // business and design empty and service set, the line still shows, the count text is
        // hidden and the service text is shown.
        if (!TextUtils.isEmpty(mList.get(position).business) || !TextUtils.isEmpty(mList.get(position).design) || !TextUtils.isEmpty(mList.get(position).service)) {
            viewHolder.positionLinear.setVisibility(View.VISIBLE);
            //巡检次数
            isTextContent("巡检次数：", mList.get(position).business, viewHolder.business);
            //实际巡检时间
            isTextContent("", "实际巡检时间：", viewHolder.design);
            isTextContent("", mList.get(position).service, viewHolder.service);
            DynamicView.dynamicMarginLinear(0, 0, 0, 0, viewHolder.design);
            // A bgcolor without a leading hash gets one added; a null, empty or malformed one is
            // logged and the text colour is left as it was.
            try {
                String bgcolor = mList.get(position).bgcolor;
                viewHolder.service.setTextColor(Color.parseColor(bgcolor.contains("#") ? bgcolor : "#" + bgcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.positionLinear.setVisibility(View.GONE);
        }
        //客户姓名 项目经理 项目施工员
        if (!TextUtils.isEmpty(mList.get(position).gcName) || !TextUtils.isEmpty(mList.get(position).jlName) || !TextUtils.isEmpty(mList.get(position).exName)) {
            viewHolder.roleLinear.setVisibility(View.VISIBLE);
            //客户姓名
            isTextContent("客户姓名：", mList.get(position).gcName, viewHolder.gc);
            //项目经理
            isTextContent("项目经理：", mList.get(position).jlName, viewHolder.jl);
            //项目施工员
            isTextContent("", mList.get(position).exName, viewHolder.ex);
        } else {
            viewHolder.roleLinear.setVisibility(View.GONE);
        }
        // The label flow is hidden when the entry has no labels; otherwise the whole label list is
        // handed to the FlowLayout.
        if (mList.get(position).lables.size() == 0) {
            viewHolder.lableLinear.setVisibility(View.GONE);
        } else {
            viewHolder.lableLinear.setVisibility(View.VISIBLE);
            viewHolder.lableLinear.setLables(mList.get(position).lables);
        }
        // Shows a one-based counter against the entry's total, e.g. position 4 with custSum 20
        // reads "5/20".
        viewHolder.dataRecordTx.setText((position + 1) + "/" + mList.get(position).custSum);
        if (!TextUtils.isEmpty(mList.get(position).statusStr)) {
            viewHolder.mStatusView.setVisibility(View.VISIBLE);
            viewHolder.mStatusView.setText(mList.get(position).statusStr);
            try {
                // mutate gives this row its own copy of the background drawable, so recolouring it
                // does not change other views that share the same drawable state; a background
                // that is not a GradientDrawable throws here and lands in the catch.
                GradientDrawable drawable = (GradientDrawable) viewHolder.mStatusView.getBackground().mutate();
                // Colours without a hash get one prefixed, e.g. "FF6600" becomes "#FF6600"; a null
                // or malformed colour throws and is caught, leaving a recycled row with the
                // colours it had before.
                if (mList.get(position).statusbackcolor.contains("#")) {
                    drawable.setColor(Color.parseColor(mList.get(position).statusbackcolor));
                } else {
                    drawable.setColor(Color.parseColor("#" + mList.get(position).statusbackcolor));
                }
                // A stroke width of zero removes any border the drawable had.
                drawable.setStroke(0, 0);
                if (mList.get(position).statusfontcolor.contains("#")) {
                    viewHolder.mStatusView.setTextColor(Color.parseColor(mList.get(position).statusfontcolor));
                } else {
                    viewHolder.mStatusView.setTextColor(Color.parseColor("#" + mList.get(position).statusfontcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.mStatusView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets the view to title plus value and shows it, or clears it and hides it when the value is
     * null or empty; for the title "客服：" the text still changes but the visibility is left as it
     * was.
     */
    private void isTextContent(String title, String val, TextView textView) {
        if (!TextUtils.isEmpty(val)) {
            textView.setText(title + val);
            if (title.equals("客服：")) {
                return;
            }
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            if (title.equals("客服：")) {
                return;
            }
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the looked-up child views of one row so rebinding only has to set content.
     */
    class ViewHolder {
        public TextView projectName, companyName, custName, slipTime, custTime;
        public TextView business, design, service, dataRecordTx;
        public TextView gc, jl, ex, mStatusView;
        public FlowLayout lableLinear;
        public LinearLayout positionLinear, roleLinear;
        public View noreadView;
    }
}
