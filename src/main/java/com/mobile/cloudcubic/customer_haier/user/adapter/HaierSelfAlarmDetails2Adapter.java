/*
 * Shows reminder entries in a RecyclerView, each row with a name, a time and a type badge coloured
 * from the entry. Every bind sets the row width to 0.4 of the UI size from Utils.getUISize. The
 * adapter is also the click listener: it stores each row's position as the view's tag, and onClick
 * reads it back and passes it to the DecorationIcon listener when one is set.
 */
package com.mobile.cloudcubic.customer_haier.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
public class HaierSelfAlarmDetails2Adapter extends RecyclerView.Adapter<HaierSelfAlarmDetails2Adapter.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<SelfAlarmEntity> modulars;
    private int resourceId;
    private DecorationIcon decorationIconlis;

    public HaierSelfAlarmDetails2Adapter(Context context, int resourceId, ArrayList<SelfAlarmEntity> list) {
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
        // mContext must be an Activity for this cast; the result is cut to an int before it is
        // used as the width.
        double width = Utils.getUISize((Activity) mContext, 0.4);
        DynamicView.dynamicSizeLinear((int)width, ViewGroup.LayoutParams.WRAP_CONTENT,holder.details_linear);
        holder.content_tx.setText(modular.name);
        holder.time_tx.setText(modular.time);
        holder.hint_tx.setText(modular.typeStr);
        // onClick reads this tag back as the row's position.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);

        // Any failure here, such as a background that is not a GradientDrawable or a colour that
        // is null or cannot be parsed, is caught, and the badge colour is cleared.
        try{
            // mutate gives this badge its own drawable state, so recolouring it does not change
            // other views that share the same background.
            GradientDrawable drawable = (GradientDrawable)holder.hint_tx.getBackground().mutate();
            // Takes colours with or without '#': "FF8800" becomes "#FF8800" before parsing.
            if (modular.statusbackcolor.contains("#")){
                drawable.setColor(Color.parseColor(modular.statusbackcolor));
            }else {
                drawable.setColor(Color.parseColor("#"+modular.statusbackcolor));
            }
            // A stroke width of 0 removes any border the background had.
            drawable.setStroke(0, 0);
        }catch (Exception e){
            e.printStackTrace();
            // The instanceof check keeps the fallback from throwing a second time when the
            // background is not a GradientDrawable.
            if (holder.hint_tx.getBackground() instanceof GradientDrawable){
                ((GradientDrawable) holder.hint_tx.getBackground().mutate()).setColor(Color.TRANSPARENT);
            }
        }

    }

    @Override
    public int getItemCount() {
        return modulars.size();
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer position set in onBindViewHolder.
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
        TextView content_tx,hint_tx,time_tx;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            details_linear = (LinearLayout) view.findViewById(R.id.details_linear);
            content_tx = (TextView) view.findViewById(R.id.content_tx);
            hint_tx = (TextView) view.findViewById(R.id.hint_tx);
            time_tx = (TextView) view.findViewById(R.id.time_tx);
        }
    }
}
