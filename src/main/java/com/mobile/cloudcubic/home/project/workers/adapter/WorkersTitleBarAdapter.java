/*
 * Draws a row of segmented title tabs from a List<AllTitleBar>. Each tab is sized by how many tabs
 * there are and styled by its place in the row and by whether its isCheck is 1. A tap reads the
 * tab index from its tag and passes it to the AllTitleBarFace set with setAllTitleBarFace. The
 * adapter changes no isCheck value itself, so the listener's owner has to update the list and
 * rebind to move the selection.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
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

public class WorkersTitleBarAdapter extends RecyclerView.Adapter<WorkersTitleBarAdapter.ViewHolder> implements View.OnClickListener {
    private Activity context;
    private LayoutInflater inflater;

    private List<AllTitleBar> mList;
    /**
     * Null until setAllTitleBarFace is called; taps before then are ignored.
     */
    private AllTitleBarFace lisFace;

    public WorkersTitleBarAdapter(Activity context, List<AllTitleBar> mList) {
        this.mList = mList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.all_title_bar_recy_item, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The tag carries the position that onClick reads back.
        holder.titleItem.setTag(position);
        holder.titleItem.setOnClickListener(this);

        holder.titleItem.setText(mList.get(position).name);
        holder.titleItem.setGravity(Gravity.CENTER);
        // 动态设置 view 属性
        if (mList.size() == 2) {
            // Tab width is a fraction passed to Utils.getUISize: 0.465 for 2 tabs, 0.23 for 4, and
            // 0.31 for any other count, including 1 and 3. The height is 32 dp.
            DynamicView.dynamicSizeLinear(Utils.getUISize(context, 0.465), Utils.dip2px(context, 32), holder.titleItem);
        } else if (mList.size() == 4) {
            DynamicView.dynamicSizeLinear(Utils.getUISize(context, 0.23), Utils.dip2px(context, 32), holder.titleItem);
        } else {
            DynamicView.dynamicSizeLinear(Utils.getUISize(context, 0.31), Utils.dip2px(context, 32), holder.titleItem);
        }
        // The divider is 1 dp wide and 31 dp high, colored blue and hidden by default; only some
        // branches below show it again.
        DynamicView.dynamicSizeLinear(Utils.dp2px(context, 1), Utils.dip2px(context, 31), holder.verLineView);
        holder.verLineView.setBackgroundColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
        holder.verLineView.setVisibility(View.GONE);

        // A single tab gets a plain blue fill when checked and a transparent background otherwise,
        // without the rounded end drawables.
        if (mList.size() == 1) {
            if (mList.get(position).isCheck == 1) {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.white));
                holder.titleItem.setBackgroundColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
            } else {
                holder.titleItem.setTextColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                holder.titleItem.setBackgroundResource(R.drawable.transparent);
            }
        } else {
            // The first tab uses the left-end drawables, and its divider shows only when it is
            // unchecked.
            if (position == 0) {
                if (mList.get(position).isCheck == 1) {
                    holder.titleItem.setTextColor(context.getResources().getColor(R.color.white));
                    holder.titleItem.setBackgroundResource(R.drawable.agenleftbk);
                } else {
                    holder.titleItem.setTextColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    holder.titleItem.setBackgroundResource(R.drawable.shape_materials_top_left_hide);
                    holder.verLineView.setVisibility(View.VISIBLE);
                }
            } else if (position == mList.size() - 1) {
                // The last tab uses the right-end drawable when checked and stays transparent
                // otherwise; its divider stays hidden.
                if (mList.get(position).isCheck == 1) {
                    holder.titleItem.setTextColor(context.getResources().getColor(R.color.white));
                    holder.titleItem.setBackgroundResource(R.drawable.agenrightbk);
                } else {
                    holder.titleItem.setTextColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    holder.titleItem.setBackgroundResource(R.drawable.transparent);
                }
            } else {
                // A middle tab always shows its divider, and an unchecked one gets a fully
                // transparent color.
                if (mList.get(position).isCheck == 1) {
                    holder.titleItem.setTextColor(context.getResources().getColor(R.color.white));
                    holder.titleItem.setBackgroundColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                } else {
                    holder.titleItem.setTextColor(context.getResources().getColor(R.color.purpose_important_blue_color_1f79ff));
                    holder.titleItem.setBackgroundColor(Color.parseColor("#00000000"));
                }
                holder.verLineView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag is the position set at the last bind.
        int position = (int) v.getTag();
        if (lisFace != null) {
            lisFace.getClick(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleItem;
        public View verLineView;

        public ViewHolder(View view) {
            super(view);
            titleItem = (TextView) view.findViewById(R.id.title_item);//段首-段尾-段中
            verLineView = view.findViewById(R.id.ver_line_view);
        }
    }

    /**
     * getClick receives the index of the tapped tab.
     */
    public interface AllTitleBarFace {
        void getClick(int nextMark);
    }

    public void setAllTitleBarFace(AllTitleBarFace titleBarFace) {
        this.lisFace = titleBarFace;
    }
}
