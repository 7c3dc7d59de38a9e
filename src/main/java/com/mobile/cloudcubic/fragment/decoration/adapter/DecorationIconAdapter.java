/*
 * A RecyclerView adapter that shows count cells, where each of the first modulars.size() cells
 * holds a module icon, name and optional count badge. The caller picks count, and
 * DecorationHomeAdapter rounds it up to a multiple of three. Each cell's root view carries its
 * position as a tag, and the shared onClick passes that position to the registered DecorationIcon,
 * which must handle or ignore positions that are only padding.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.util.ArrayList;

public class DecorationIconAdapter extends RecyclerView.Adapter<DecorationIconAdapter.ViewHolder> implements View.OnClickListener {

    private LayoutInflater inflater;
    private int resourceId;
    private ArrayList<HomeModular> modulars;
    /**
     * Total number of cells, which may be larger than modulars.size().
     */
    private int count;
    private DecorationIcon decorationIconlis;

    public DecorationIconAdapter(Context context, int resourceId, ArrayList<HomeModular> modulars, int count) {
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.modulars = modulars;
        this.count = count;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(resourceId, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Cells past the module list get no icon, name or badge, only a click tag; reused holders
        // are cleared of what they last held.
        if (position < modulars.size()) {
            HomeModular modular = modulars.get(position);
            HomeJudgmentIcon.setIcon(holder.img.getContext(), modular.iconStr, holder.img);
            holder.name.setText(modular.name);
            // A count of 0 or less hides the badge, and the badge background depends on how many
            // digits the count has.
            if (modular.dataCount > 0) {
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(modular.dataCount + "");
                // 10 to 99 uses raoit_2, 100 and above uses raoit_3, and 1 to 9 uses raoit_1.
                if (modular.dataCount > 9 && modular.dataCount < 100) {
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_2));
                } else if (modular.dataCount > 99) {
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_3));
                } else {
                    holder.count.setBackgroundDrawable(holder.count.getContext().getResources().getDrawable(R.drawable.raoit_1));
                }
            } else {
                holder.count.setVisibility(View.GONE);
            }
        } else {
            holder.img.setImageDrawable(null);
            holder.name.setText("");
            holder.count.setVisibility(View.GONE);
        }
        // The position is stored as an Integer tag, and onClick reads it back.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // Returns the caller's count rather than the module count, which is what creates the blank
        // padding cells.
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View view) {
        // Unboxes the tag set in onBindViewHolder; when no listener is registered, the click is
        // dropped.
        int position = (int) view.getTag();
        if (decorationIconlis != null) {
            decorationIconlis.itemClick(position);
        }
    }

    public void setDecorationIcon(DecorationIcon decorationIcon) {
        this.decorationIconlis = decorationIcon;
    }

    public interface DecorationIcon {
        void itemClick(int i);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView name;
        public TextView count;
        public RelativeLayout homerela;
        public View view;

        public ViewHolder(View y) {
            super(y);
            view = y;
            homerela = y.findViewById(R.id.home_item_rela);
            img = y.findViewById(R.id.img_sudo_item);
            name = y.findViewById(R.id.text_sudo_item);
            count = y.findViewById(R.id.tv_count);
        }
    }
}
