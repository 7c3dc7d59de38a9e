/*
 * Binds ProjectAcceptanceBean rows that show a stage name and then either three label/value pairs
 * of scores or, when the bean has a state text, that text alone. getView reuses inflated rows
 * through a ViewHolder tag. getBackground is the one place that sets a value and shows or hides
 * its label along with it, so each pair stays in step. The first label's text from the layout is
 * saved when the row is inflated, so that later binds can restore it after a state text has
 * replaced it.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectAcceptanceBean;

import java.util.List;

/**
 * 项目所属公司评分适配器
 */
public class ScoreNewAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectAcceptanceBean> datas;
    private LayoutInflater mInflater;

    public ScoreNewAdapter(Context context, List<ProjectAcceptanceBean> datas) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_project_score_new_item, null);
            viewHolder = new ViewHolder();
            viewHolder.stageName = (TextView) convertView.findViewById(R.id.stage_name);
            viewHolder.construction_services_hint_tx = (TextView) convertView.findViewById(R.id.construction_services_hint_tx);
            // This is read before any bind changes the view, so it holds the label text from the
            // layout. The construction label is the only one whose text is ever replaced, so it is
            // the only one kept.
            viewHolder.constructionHint = viewHolder.construction_services_hint_tx.getText();
            viewHolder.construction_services_tx = (TextView) convertView.findViewById(R.id.construction_services_tx);
            viewHolder.service_attitude_hint_tx = (TextView) convertView.findViewById(R.id.service_attitude_hint_tx);
            viewHolder.service_attitude_tx = (TextView) convertView.findViewById(R.id.service_attitude_tx);
            viewHolder.score_hint_tx = (TextView) convertView.findViewById(R.id.score_hint_tx);
            viewHolder.score_tx = (TextView) convertView.findViewById(R.id.score_tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.stageName.setText(datas.get(position).name);
        if (TextUtils.isEmpty(datas.get(position).stateStr)) {
            // A recycled row may hold a state text in the first hint view: its own words come back
            viewHolder.construction_services_hint_tx.setText(viewHolder.constructionHint);
            // Each pair shows only when its score string is non-empty. For example, construction
            // "90", service "" and total "85" show the first and third pairs and hide the second.
            getBackground(viewHolder.construction_services_hint_tx, viewHolder.construction_services_tx, datas.get(position).constructionScoreStr);
            getBackground(viewHolder.service_attitude_hint_tx, viewHolder.service_attitude_tx, datas.get(position).serviceScoreStr);
            getBackground(viewHolder.score_hint_tx, viewHolder.score_tx, datas.get(position).scoreStr);
        } else {
            // Passing "" clears all three values and hides all three pairs. The construction label
            // is then made visible again below to carry the state text, while its value view stays
            // hidden.
            getBackground(viewHolder.construction_services_hint_tx, viewHolder.construction_services_tx, "");
            getBackground(viewHolder.service_attitude_hint_tx, viewHolder.service_attitude_tx, "");
            getBackground(viewHolder.score_hint_tx, viewHolder.score_tx, "");
            viewHolder.construction_services_hint_tx.setVisibility(View.VISIBLE);
            viewHolder.construction_services_hint_tx.setText(datas.get(position).stateStr);
        }
        return convertView;
    }

    class ViewHolder {
        TextView stageName;
        TextView construction_services_hint_tx;
        CharSequence constructionHint;
        TextView construction_services_tx;
        TextView service_attitude_hint_tx;
        TextView service_attitude_tx;
        TextView score_hint_tx;
        TextView score_tx;
    }

    /**
     * Sets the value first, so an empty value also clears whatever a recycled row showed. It then
     * gives the label and the value the same visibility: GONE when the string is empty or null,
     * VISIBLE otherwise.
     */
    private void getBackground(TextView txtHint, TextView txtValue, String value) {
        txtValue.setText(value);
        if (TextUtils.isEmpty(value)) {
            txtHint.setVisibility(View.GONE);
            txtValue.setVisibility(View.GONE);
        } else {
            txtHint.setVisibility(View.VISIBLE);
            txtValue.setVisibility(View.VISIBLE);
        }
    }

}
