/*
 * Displays CountInfo entries as name/value rows. The value is either a count text or a right/wrong
 * sign icon, chosen by type. When the name equals one of two fixed labels (the second one only
 * when a hint is present), the name gets a trailing hint icon, and a tap opens a BubblePopupWindow
 * that shows that entry's hint. The other branch clears the icon and listener because holders are
 * reused across positions. The count colour turns red when isOver is set.
 */
package com.mobile.cloudcubic.home.material.laborcost.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.laborcost.bean.CountInfo;
import com.mobile.cloudcubic.home.material.laborcost.bean.WorkerCostSign;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;

import java.util.ArrayList;

public class CountAdapter extends RecyclerView.Adapter<CountAdapter.Holder> {
    private ArrayList<CountInfo> list;
    private Context context;

    public CountAdapter(Context context, ArrayList<CountInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.home_project_worker_cost_count_item, null));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        String nameStr = list.get(position).name;
        holder.nameTv.setText(nameStr);

        // The first label gets the hint icon even when its hint is empty; the second label needs a
        // non-empty hint.
        if (nameStr.equals("内控总额") || (nameStr.equals("工种额度") && !TextUtils.isEmpty(list.get(position).hint))) {
            @SuppressLint("UseCompatLoadingForDrawables")
            Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_all_analysis_description_line_hint_nor);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The drawable goes in the third argument, which is the right-hand slot, so the icon
            // appears after the name text.
            holder.nameTv.setCompoundDrawables(null, null, drawable, null);
            holder.nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //初始化气泡菜单
                    final BubblePopupWindow mLeftBubblePopupWindow = new BubblePopupWindow(context);
                    View contentView = LayoutInflater.from(context).inflate(R.layout.all_bubble_popup_view,null);
                    TextView time = contentView.findViewById(R.id.hint_tx);
                    time.setText(list.get(position).hint);
                    mLeftBubblePopupWindow.setBubbleView(contentView);
                    mLeftBubblePopupWindow.show(holder.nameTv, Gravity.BOTTOM, 0);
                }
            });
        } else {
            // Clears the icon and the click listener on recycled holders.
            holder.nameTv.setCompoundDrawables(null, null, null, null);
            holder.nameTv.setOnClickListener(null);
        }

        int type = list.get(position).type;
        // A type of -1 means a plain text value: the count is shown and the sign icon hidden.
        // WorkerCostSign.RIGHT and WRONG reverse this and pick the matching icon image.
        if (type == -1) {
            holder.countTv.setVisibility(View.VISIBLE);
            holder.countTv.setText(list.get(position).count);
            holder.signIv.setVisibility(View.GONE);
        } else if (type == WorkerCostSign.RIGHT) {
            holder.signIv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.signIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.right_sign));
        } else if (type == WorkerCostSign.WRONG) {
            holder.signIv.setVisibility(View.VISIBLE);
            holder.countTv.setVisibility(View.GONE);
            holder.signIv.setImageDrawable(context.getResources().getDrawable(R.mipmap.wrong_sign));
        }

        // The colour is applied even while the count view is hidden, so the count is already the
        // right colour if a later bind of this holder shows it as text.
        if (list.get(position).isOver) {
            holder.countTv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.countTv.setTextColor(context.getResources().getColor(R.color.purpose_important_color_212121));
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    protected class Holder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView countTv;
        ImageView signIv;

        public Holder(View itemView) {
            super(itemView);

            nameTv = itemView.findViewById(R.id.tv_name);
            countTv = itemView.findViewById(R.id.tv_count);
            signIv = itemView.findViewById(R.id.iv_sign);
        }
    }
}
