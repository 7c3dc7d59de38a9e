/*
 * Shows reminder entries in a RecyclerView by name only, in rows whose width is set to 0.4 of the
 * UI size from Utils.getUISize on each bind. The adapter is also the click listener: it tags each
 * row with its position and passes that position to the DecorationIcon listener when one is set.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.customer_haier.user.entity.SelfAlarmEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;

/*
 * 业内提醒---具体信息列表Adapter
 */
public class HaierSelfAlarmDetailsAdapter extends RecyclerView.Adapter<HaierSelfAlarmDetailsAdapter.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<SelfAlarmEntity> modulars;
    private int resourceId;
    private DecorationIcon decorationIconlis;

    public HaierSelfAlarmDetailsAdapter(Context context, int resourceId, ArrayList<SelfAlarmEntity> list) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resourceId = resourceId;
        this.modulars = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the root layout params from the item XML are not applied.
        View view = inflater.inflate(resourceId, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SelfAlarmEntity modular = modulars.get(position);
        // mContext must be an Activity for this cast; the width is cut to an int before use.
        double width = Utils.getUISize((Activity) mContext, 0.4);
        DynamicView.dynamicSizeLinear((int)width, ViewGroup.LayoutParams.WRAP_CONTENT,holder.details_linear);
        holder.content_tx.setText(modular.name);
        // onClick reads this tag back as the row's position.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return modulars.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position stored when the row was bound.
        int pos = (int)view.getTag();

        if (decorationIconlis!=null){
            decorationIconlis.itemClick(pos);
        }
    }

    public void setDecorationIcon(DecorationIcon decorationIconlis){
        this.decorationIconlis = decorationIconlis;
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    /**
     *  监听器
     */
    public interface DecorationIcon{
        void itemClick(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout details_linear;
        TextView content_tx;
        TextView hint_tx;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            details_linear = (LinearLayout) view.findViewById(R.id.details_linear);
            content_tx = (TextView) view.findViewById(R.id.content_tx);
            hint_tx = (TextView) view.findViewById(R.id.hint_tx);
        }
    }
}
