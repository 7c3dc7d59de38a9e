/*
 * Binds a list of Charging records to rows of a selectable list, where each row has a check icon,
 * an order name, seven label/value pairs and a remark. getView reuses rows through a ViewHolder
 * kept in the row's tag. It picks the label texts and the visibility of two sections from the
 * record's type, which runs from 1 to 6. It then fills the seven value fields from content_1 to
 * content_7. The adapter reads the list it was given directly, so changes to that list appear only
 * when the list view rebinds its rows.
 */
package com.mobile.cloudcubic.home.finance_new.payment_plan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.Charging;

import java.util.List;

public class ChoseChargingAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference and read by every method here, so it must be
     * non-null, and its size is the row count.
     */
    private List<Charging> mList;
    private LayoutInflater inflater;
    private Activity mContext;

    public ChoseChargingAdapter(Activity mContext, List<Charging> mList) {
        this.mList = mList;
        this.mContext = mContext;
        // The inflater is fetched once from the activity and reused for each new row.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever the list is reordered or
        // items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder pt = null;
        // Child views are looked up only when a row is first inflated, and the holder is stored in
        // the row's tag. A recycled row takes its holder back from the tag, so no findViewById
        // calls run per bind.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.home_project_workers_add_workers_receivables_plan_item, null);

            pt = new ViewHolder();
            pt.checkedIv = convertView.findViewById(R.id.checked_selected_item);
            pt.orderName = convertView.findViewById(R.id.order_name);
            pt.tabHint_1 = convertView.findViewById(R.id.tab_hint_1);
            pt.tabHint_2 = convertView.findViewById(R.id.tab_hint_2);
            pt.tabHint_3 = convertView.findViewById(R.id.tab_hint_3);
            pt.tabHint_4 = convertView.findViewById(R.id.tab_hint_4);
            pt.tabHint_5 = convertView.findViewById(R.id.tab_hint_5);
            pt.tabHint_6 = convertView.findViewById(R.id.tab_hint_6);
            pt.tabHint_7 = convertView.findViewById(R.id.tab_hint_7);
            pt.tabContent_1 = convertView.findViewById(R.id.tab_content_1);
            pt.tabContent_2 = convertView.findViewById(R.id.tab_content_2);
            pt.tabContent_3 = convertView.findViewById(R.id.tab_content_3);
            pt.tabContent_4 = convertView.findViewById(R.id.tab_content_4);
            pt.tabContent_5 = convertView.findViewById(R.id.tab_content_5);
            pt.tabContent_6 = convertView.findViewById(R.id.tab_content_6);
            pt.tabHintLinear = convertView.findViewById(R.id.tab_hint_linear);
            pt.tabContent_7 = convertView.findViewById(R.id.tab_content_7);
            pt.remarkTx = convertView.findViewById(R.id.remark_tx);
            pt.remarkLinear = convertView.findViewById(R.id.remark_linear);
            convertView.setTag(pt);
        }else{
            pt = ((ViewHolder) convertView.getTag());
        }
        // A checkId of 1 shows the selected icon, and any other value, including 0, shows the
        // unchecked one. The icon is set on every bind, so a recycled row never keeps the previous
        // record's check state.
        if(mList.get(position).checkId == 1){
            pt.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_select);
        }else{
            pt.checkedIv.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
        }
        pt.orderName.setText(mList.get(position).orderName);

        // Hint labels and visible sections depend on the charging source type
        if(mList.get(position).type == 1){
            // Each branch sets all seven labels and both section visibilities, because a recycled
            // row may last have shown a record of another type. Type 1 shows the hint section and
            // hides the remark section. Type 3 shows both, type 4 shows only the remark, and type
            // 6 hides both. For a type outside 1 to 6 no branch runs, so the row keeps its
            // previous labels and visibility.
            pt.tabHintLinear.setVisibility(View.VISIBLE);
            pt.remarkLinear.setVisibility(View.GONE);

            pt.tabHint_1.setText("\u53d8\u66f4\u65e5\u671f\uff1a");
            pt.tabHint_2.setText("\u521b\u5efa\u4eba\uff1a");
            pt.tabHint_3.setText("\u53d8\u66f4\u7c7b\u578b\uff1a");
            pt.tabHint_4.setText("\u6210\u672c\u5360\u6bd4\uff1a");
            pt.tabHint_5.setText("\u4ea7\u751f\u8d39\u7528\uff1a");
            pt.tabHint_6.setText("\u5ba1\u6279\u72b6\u6001\uff1a");
            pt.tabHint_7.setText("\u53d8\u66f4\u4ed8\u6b3e\u91d1\u989d\uff1a");
        }else if(mList.get(position).type == 2){
            pt.tabHintLinear.setVisibility(View.VISIBLE);
            pt.remarkLinear.setVisibility(View.GONE);

            pt.tabHint_1.setText("\u8d4f\u7f5a\u5927\u7c7b\uff1a");
            pt.tabHint_2.setText("\u8d4f\u7f5a\u7c7b\u522b\uff1a");
            pt.tabHint_3.setText("\u91d1\u989d\uff1a");
            pt.tabHint_4.setText("\u5ba1\u6838\u72b6\u6001\uff1a");
            pt.tabHint_5.setText("\u521b\u5efa\u4eba\uff1a");
            pt.tabHint_6.setText("\u521b\u5efa\u65e5\u671f\uff1a");
            pt.tabHint_7.setText("\u8bf4\u660e\uff1a");
        }else if(mList.get(position).type == 3){
            pt.tabHintLinear.setVisibility(View.VISIBLE);
            pt.remarkLinear.setVisibility(View.VISIBLE);

            pt.tabHint_1.setText("\u5355\u636e\u65e5\u671f\uff1a");
            pt.tabHint_2.setText("\u5236\u5355\u4eba\uff1a");
            pt.tabHint_3.setText("\u91d1\u989d\uff1a");
            pt.tabHint_4.setText("\u7a0e\u989d\uff1a");
            pt.tabHint_5.setText("\u4ef7\u7a0e\u5408\u8ba1\uff1a");
            pt.tabHint_6.setText("\u5ba1\u6279\u72b6\u6001\uff1a");
            pt.tabHint_7.setText("\u4f9b\u5e94\u5546/\u4ed3\u5e93\uff1a");
        }else if(mList.get(position).type == 4){
            pt.tabHintLinear.setVisibility(View.GONE);
            pt.remarkLinear.setVisibility(View.VISIBLE);

            pt.tabHint_1.setText("\u5355\u636e\u65e5\u671f\uff1a");
            pt.tabHint_2.setText("\u5236\u5355\u4eba\uff1a");
            pt.tabHint_3.setText("\u91d1\u989d\uff1a");
            pt.tabHint_4.setText("\u4ef7\u7a0e\u5408\u8ba1\uff1a");
            pt.tabHint_5.setText("\u5ba1\u6279\u72b6\u6001\uff1a");
            // Types 4 and 6 set their unused labels to empty text, so no label from an earlier
            // bind stays visible.
            pt.tabHint_6.setText("");
            pt.tabHint_7.setText("");
        }else if(mList.get(position).type == 5){
            pt.tabHintLinear.setVisibility(View.VISIBLE);
            pt.remarkLinear.setVisibility(View.GONE);

            pt.tabHint_1.setText("\u5355\u636e\u65e5\u671f\uff1a");
            pt.tabHint_2.setText("\u7c7b\u522b\uff1a");
            pt.tabHint_3.setText("\u5355\u636e\u91d1\u989d\uff1a");
            pt.tabHint_4.setText("\u5df2\u4ed8\u91d1\u989d\uff1a");
            pt.tabHint_5.setText("\u5ba1\u6279\u72b6\u6001\uff1a");
            pt.tabHint_6.setText("\u4f9b\u5e94\u5546\uff1a");
            pt.tabHint_7.setText("\u6e90\u5355\u53f7\uff1a");
        }else if(mList.get(position).type == 6){
            pt.tabHintLinear.setVisibility(View.GONE);
            pt.remarkLinear.setVisibility(View.GONE);

            pt.tabHint_1.setText("\u5355\u636e\u65e5\u671f\uff1a");
            pt.tabHint_2.setText("\u7533\u62a5\u91d1\u989d\uff1a");
            pt.tabHint_3.setText("\u5df2\u4ed8\u91d1\u989d\uff1a");
            pt.tabHint_4.setText("\u6240\u5c5e\u5de5\u79cd\uff1a");
            pt.tabHint_5.setText("\u5ba1\u6279\u72b6\u6001\uff1a");
            pt.tabHint_6.setText("\u5236\u5355\u4eba\uff1a");
            pt.tabHint_7.setText("");
        }

        // Value fields are filled the same way for every type, and only field 4 is formatted
        // differently.
        pt.tabContent_1.setText(mList.get(position).content_1);
        pt.tabContent_2.setText(mList.get(position).content_2);
        pt.tabContent_3.setText(mList.get(position).content_3);
        if(mList.get(position).type == 1){
            // For type 1 a percent sign is appended, so a content_4 of "12.5" displays as "12.5%".
            pt.tabContent_4.setText(mList.get(position).content_4+"%");
        }else{
            pt.tabContent_4.setText(mList.get(position).content_4);
        }
        pt.tabContent_5.setText(mList.get(position).content_5);
        pt.tabContent_6.setText(mList.get(position).content_6);
        pt.tabContent_7.setText(mList.get(position).content_7);
        // The remark text is set even when its section is hidden, so it is already correct if the
        // section is shown later.
        pt.remarkTx.setText(mList.get(position).remark);

        return convertView;
    }

    /**
     * The holder's fields mirror the ids looked up in getView, and each row owns exactly one
     * holder through its tag.
     */
    class ViewHolder {
        public ImageView checkedIv;
        TextView orderName;
        TextView tabHint_1;
        TextView tabHint_2;
        TextView tabHint_3;
        TextView tabHint_4;
        TextView tabHint_5;
        TextView tabHint_6;
        LinearLayout tabHintLinear;
        TextView tabHint_7;
        TextView tabContent_1;
        TextView tabContent_2;
        TextView tabContent_3;
        TextView tabContent_4;
        TextView tabContent_5;
        TextView tabContent_6;
        TextView tabContent_7;
        TextView remarkTx;
        LinearLayout remarkLinear;
    }
}
