/*
 * Binds a list of AllTitleBar items to title tabs in a RecyclerView, where the first and last tabs
 * use their own edge shapes. Each bind sets the label, an optional fixed width and a style chosen
 * from the item's place in the list and its isCheck flag, then stores the position as the view's
 * tag. A tap passes that position to an optional AllTitleBarFace listener. The adapter never
 * changes isCheck itself, so moving the highlight is up to the caller, who must update the list
 * and notify the adapter.
 */
package com.mobile.cloudcubic.home.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class AllTitleBarAdapter extends RecyclerView.Adapter<AllTitleBarAdapter.ViewHolder> implements View.OnClickListener {

    private List<AllTitleBar> mList;
    private LayoutInflater inflater;
    /**
     * Optional tap receiver; taps are dropped while it is null.
     */
    private AllTitleBarFace lisFace;
    private Activity context;

    public AllTitleBarAdapter(Activity context, List<AllTitleBar> list) {
        mList = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AllTitleBarAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllTitleBarAdapter.ViewHolder(inflater.inflate(R.layout.all_title_bar_recy_item, null));
    }

    @Override
    public void onBindViewHolder(AllTitleBarAdapter.ViewHolder holder, int position) {
        // The tag is rewritten on every bind because holders are reused for other positions;
        // onClick reads it back as the index.
        holder.titleItem.setTag(position);
        holder.titleItem.setOnClickListener(this);
        holder.titleItem.setText(mList.get(position).name);
        // A positive width, in dp, fixes the item at that width and 29 dp tall. Zero or less
        // leaves the layout's own size.
        if (mList.get(position).width > 0) {
            DynamicView.dynamicSizeLinear(Utils.dp2px(context, mList.get(position).width), Utils.dip2px(context, 29.0F), holder.titleItem);
        }
        // The divider is hidden first and then shown only for an unchecked first item and for
        // every middle item, so a reused holder never keeps a divider from its last bind.
        holder.verLineView.setVisibility(View.GONE);
        // The one-item case is tested first so a lone item gets the fully stroked shape instead of
        // the left-edge one. With three items, position 0 takes the left-edge drawables, position
        // 2 the right-edge ones, and position 1 the plain-colour branch.
        if (mList.size() == 1) {
            if (mList.get(position).isCheck == 1) {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                holder.titleItem.setBackgroundResource(R.drawable.shape_materials_top_all_stroke);
            } else {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                holder.titleItem.setBackgroundResource(R.drawable.transparent);
            }
        } else if (position == 0) {
            if (mList.get(position).isCheck == 1) {
                //第一
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                holder.titleItem.setBackgroundResource(R.drawable.shape_materials_top_left_stroke);
            } else {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                holder.titleItem.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                holder.verLineView.setVisibility(View.VISIBLE);
            }
        } else if (position == mList.size() - 1) {
            //最后一个
            if (mList.get(position).isCheck == 1) {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                holder.titleItem.setBackgroundResource(R.drawable.topbkright);
            } else {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                holder.titleItem.setBackgroundResource(R.drawable.shape_materials_top_right_stroke);
            }
        } else {
            // A checked middle item swaps the two title colours, using the reversal colour as its
            // fill and the border colour for its text. An unchecked one gets a fully transparent
            // background.
            if (mList.get(position).isCheck == 1) {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextcolor));
                holder.titleItem.setBackgroundColor(context.getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
            } else {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.colorTitleBar_bordertextreversalcolor));
                holder.titleItem.setBackgroundColor(Color.parseColor("#00000000"));
            }
            holder.verLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        // Reads back the position stored in onBindViewHolder.
        int index = (int) view.getTag();
        if (lisFace != null) {
            lisFace.getClick(index);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up the label and its divider once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleItem;
        public View verLineView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleItem = (TextView) itemView.findViewById(R.id.title_item);
            verLineView = itemView.findViewById(R.id.ver_line_view);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops tap delivery.
     */
    public void setAllTitleBarFace(AllTitleBarFace lisFace) {
        this.lisFace = lisFace;
    }

    /**
     * Receives the adapter position of a tapped title item.
     */
    public interface AllTitleBarFace {
        /**
         * 　　* 点击监听
         * 　　* @param index 　点击的位置
         */
        void getClick(int index);
    }
}
