/*
 * Fills a ListView-style adapter with acceptance result entries, each showing a name and a
 * coloured status label. getView reuses a recycled row through the ViewHolder kept in its tag.
 * getBackground then styles the label from the entry's label text and hex colour strings every
 * time a row is bound.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;

import java.util.List;

/**
 * 验收标准信息
 **/
public class AcceptanceStandardAdapter extends BaseAdapter {
    private List<AcceptanceSuccessEntity> entitylist;
    private LayoutInflater mInflater;
    public AcceptanceStandardAdapter(Activity mContext, List<AcceptanceSuccessEntity> entitylist) {
        this.entitylist = entitylist;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        // The list is read directly, so it must not be null, and the row count follows its current
        // size.
        return entitylist.size();
    }

    @Override
    public Object getItem(int position) {
        return entitylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag is reused.
        ViewHolder holder = null;
        if (view == null) {// 如果getView执行时缓存contentView为空才执行以下代码
            view = mInflater.inflate(R.layout.home_project_dynamic_acceptance_allstandardacceptance_as_item, null);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.acceptance_name_tx);
            holder.acceptance_state = view.findViewById(R.id.acceptance_state);
            view.setTag(holder);
        } else {// 如果getView执行时contentView不为空便走以下的条目信息进行复用更新
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(entitylist.get(i).name);

        // The entry's textColor becomes the label's text colour and its backColor the label's
        // fill.
        getBackground(holder.acceptance_state,entitylist.get(i).lable,entitylist.get(i).textColor,entitylist.get(i).backColor);

        return view;
    }

    class ViewHolder {
        TextView name,acceptance_state;
    }
    private void getBackground(TextView textView,String lable,String textBackColor,String lableBackColor){
        // Resetting the background first matters on recycled rows; mutate() gives this row its own
        // drawable state, so the fill colour set here does not change other rows built from the
        // same resource.
        textView.setBackgroundResource(R.drawable.shape_all_finance_status);
        try{
            GradientDrawable mGroupDrawable = (GradientDrawable) textView.getBackground().mutate();
            // Colours may come with or without a leading #, so "FF8800" is parsed as "#FF8800". A
            // null or unparsable colour throws inside the try, where it is caught and logged; a
            // failure on the fill also skips setting the text colour.
            if (lableBackColor.contains("#")) {
                mGroupDrawable.setColor(Color.parseColor(lableBackColor));
            } else {
                mGroupDrawable.setColor(Color.parseColor("#" + lableBackColor));
            }
            mGroupDrawable.setStroke(0, 0);
            if (textBackColor.contains("#")) {
                textView.setTextColor(Color.parseColor(textBackColor));
            } else {
                textView.setTextColor(Color.parseColor("#" + textBackColor));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The label is padded with one space on each side, and an empty or null label hides the
        // view instead.
        textView.setText(" "+lable+" ");
        if(TextUtils.isEmpty(lable)){
            textView.setVisibility(View.GONE);
        }else{
            textView.setVisibility(View.VISIBLE);
        }
    }
}
