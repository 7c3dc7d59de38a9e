/*
 * Lists ProjectAcceptanceBean items as rows with a stage name, a combined date and count line, and
 * up to four colored labels. The date line is chosen from markDate, the acceptance count and a
 * count text, using the new-template fields when templateTypeId > 0. Each label takes its text,
 * text color and background color from the bean's lables list, and getBackground tints a rounded
 * shape per label. Row views are recycled through a ViewHolder kept in the view's tag.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.ArrayList;
import java.util.List;

//项目动态下的项目节点添加模板验收标签
public class AcceptanceNewAdapter extends BaseAdapter {
    private List<ProjectAcceptanceBean> datas;
    private LayoutInflater mInflater;
    private Context context;

    public AcceptanceNewAdapter(Context context, List<ProjectAcceptanceBean> datas) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the stored holder
        // supplies the six text views.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_acceptance_new_item, null);
            holder = new ViewHolder();
            holder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            holder.acceptanceDate = (TextView) convertView.findViewById(R.id.acceptance_date);
            holder.acceptanceState = (TextView) convertView.findViewById(R.id.acceptance_state);
            holder.acceptanceState1 = (TextView) convertView.findViewById(R.id.acceptance1_state);
            holder.acceptanceState2 = (TextView) convertView.findViewById(R.id.acceptance2_state);
            holder.acceptanceState3 = (TextView) convertView.findViewById(R.id.acceptance3_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.stageName.setText(datas.get(position).name);

        if (datas.get(position).templateTypeId > 0) {
            // Both parts empty: falls back to newstateStr as the whole line.
            if (TextUtils.isEmpty(datas.get(position).markDate) && TextUtils.isEmpty(datas.get(position).newYhCountStr)) {
                holder.acceptanceDate.setText(datas.get(position).newstateStr);
            } else if (TextUtils.isEmpty(datas.get(position).markDate)) {
                holder.acceptanceDate.setText(datas.get(position).newYhCountStr);
            } else if (TextUtils.isEmpty(datas.get(position).newYhCountStr)) {
                // markDate set, count text empty: e.g. newyhCount 2 gives markDate + " / 验收2次".
                holder.acceptanceDate.setText(datas.get(position).markDate + " / 验收" + datas.get(position).newyhCount + "次");
            } else {
                // All parts present: date, count, then newYhCountStr, joined by " / ".
                holder.acceptanceDate.setText(datas.get(position).markDate + " / 验收" + datas.get(position).newyhCount + "次 / " + datas.get(position).newYhCountStr);
            }
        } else {
            // Older rows also fall back to newstateStr when they have no date and a zero count;
            // otherwise the line is markDate + " / 验收N次" with yhCount.
            if (TextUtils.isEmpty(datas.get(position).markDate) && datas.get(position).yhCount == 0) {
                holder.acceptanceDate.setText(datas.get(position).newstateStr);
            } else {
                holder.acceptanceDate.setText(datas.get(position).markDate + " / 验收" + datas.get(position).yhCount + "次");
            }
        }

        // All four label views are hidden first because a recycled row may still show labels from
        // its previous item.
        holder.acceptanceState.setVisibility(View.GONE);
        holder.acceptanceState1.setVisibility(View.GONE);
        holder.acceptanceState2.setVisibility(View.GONE);
        holder.acceptanceState3.setVisibility(View.GONE);
        // Fixed order of the label slots; label i from the bean goes to slot i.
        List<TextView> list = new ArrayList<>();
        list.add(holder.acceptanceState);
        list.add(holder.acceptanceState1);
        list.add(holder.acceptanceState2);
        list.add(holder.acceptanceState3);
        // There are only four label views, so labels beyond the fourth are not shown.
        for (int i = 0; i < datas.get(position).lables.size() && i < list.size(); i++) {
            // Shows and colors one slot; a slot with empty text stays hidden.
            getBackground(list.get(i), datas.get(position).lables.get(i).lable, datas.get(position).lables.get(i).textColor, datas.get(position).lables.get(i).backColor);
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;
        TextView acceptanceDate;
        TextView acceptanceState;
        TextView acceptanceState1;
        TextView acceptanceState2;
        TextView acceptanceState3;
    }

    private void getBackground(TextView textView, String text, String textColor, String backColor) {
        // Resets to the shared shape on every call so recycled views start from the same drawable.
        textView.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            // mutate() gives this view its own drawable state, so setting its color does not
            // recolor other labels that share the shape resource.
            GradientDrawable myGrad = (GradientDrawable) textView.getBackground().mutate();
            // Colors work with or without a leading "#": "FF0000" is parsed as "#FF0000".
            if (backColor.contains("#")) {
                myGrad.setColor(Color.parseColor(backColor));
            } else {
                myGrad.setColor(Color.parseColor("#" + backColor));
            }
            myGrad.setStroke(0, 0);
            if (textColor.contains("#")) {
                textView.setTextColor(Color.parseColor(textColor));
            } else {
                textView.setTextColor(Color.parseColor("#" + textColor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The text is padded with one space on each side inside the colored background.
        textView.setText(" " + text + " ");
        // Visibility depends on the text alone, so a label with bad colors but non-empty text is
        // still shown.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }
}
