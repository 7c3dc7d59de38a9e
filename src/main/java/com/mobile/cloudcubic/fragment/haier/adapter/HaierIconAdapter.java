/*
 * Binds a fixed number of icon cells for a RecyclerView grid, filling cells from a HomeModular
 * list and leaving the rest empty. The adapter is the click listener for every cell. Binding tags
 * each cell view with its position, and onClick reads the tag back and hands it to the
 * DecorationIcon callback set through setDecorationIcon.
 */
package com.mobile.cloudcubic.fragment.haier.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeJudgmentIcon;

import java.util.ArrayList;

public class HaierIconAdapter extends RecyclerView.Adapter<HaierIconAdapter.ViewHolder> implements View.OnClickListener {
    private ArrayList<HomeModular> modulars;
    private int resourceId;
    private LayoutInflater inflater;
    /**
     * The item count comes from the caller and may exceed modulars.size(); the extra positions are
     * padding cells.
     */
    private int count;

    public HaierIconAdapter(Context context, int resourceId, ArrayList<HomeModular> modulars, int count) {
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.modulars = modulars;
        this.count = count;
    }

    @Override
    public HaierIconAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(resourceId, null);
        HaierIconAdapter.ViewHolder holder = new HaierIconAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HaierIconAdapter.ViewHolder holder, int position) {
        // Padding positions clear the icon and texts, so a recycled holder shows an empty cell.
        if (position < modulars.size()) {
            HomeModular mHomeModular = modulars.get(position);
            // The icon is chosen from iconStr by HomeJudgmentIcon.
            HomeJudgmentIcon.setIcon(holder.img.getContext(), mHomeModular.iconStr, holder.img);
            holder.name.setText(mHomeModular.name);
            holder.content_tx.setText(mHomeModular.contentStr);
            holder.hint_tx.setText(mHomeModular.hintStr);
        } else {
            holder.img.setImageDrawable(null);
            holder.name.setText("");
            holder.content_tx.setText("");
            holder.hint_tx.setText("");
        }
        // The tag is reset on every bind, so a recycled view reports the position it currently
        // shows.
        holder.view.setTag(position);
        holder.view.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        // If no callback has been set, the click is ignored.
        if (decorationIconlis != null) {
            decorationIconlis.itemClick(position);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;
        TextView content_tx;
        TextView hint_tx;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            img = view.findViewById(R.id.img_sudo_item);
            name = view.findViewById(R.id.text_sudo_item);
            content_tx = view.findViewById(R.id.content_tx);
            hint_tx = view.findViewById(R.id.hint_tx);
        }
    }

    /**
     * Receives padding positions as well, so the receiver must compare the position with the list
     * size before indexing.
     */
    public interface DecorationIcon {
        void itemClick(int position);
    }

    private DecorationIcon decorationIconlis;

    public void setDecorationIcon(DecorationIcon decorationIconlis) {
        this.decorationIconlis = decorationIconlis;
    }
}
