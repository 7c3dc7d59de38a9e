/*
 * Shows color swatches in a RecyclerView from a list of color strings and reports the tapped color
 * string to a ColorListen. The adapter is its own click listener: each bound row stores its
 * position in its tag, and onClick reads that tag back to find the color. Every string must be
 * accepted by Color.parseColor, or binding throws.
 */
package com.mobile.cloudcubic.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;

import java.util.List;

public class ColorRecyclerAdapter extends RecyclerView.Adapter<ColorRecyclerAdapter.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Public, so callers can swap or edit the colors; RecyclerView shows the changes only after
     * the adapter is notified.
     */
    public List<String> list;
    private ColorListen listen;

    public ColorRecyclerAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.mine_myposter_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //把当前位置与viewHolder绑定在一起
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        holder.headIv.setBackgroundColor(Color.parseColor(list.get(position)));
        // This replaces the plain color set just before with the oval shape, which is then stroked
        // and filled below.
        holder.headIv.setBackgroundResource(R.drawable.shape_mine_poster_color_oval);
        // mutate() gives this view its own copy of the shape, so the stroke and fill set here do
        // not spill into other swatches that use the same drawable resource.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.headIv.getBackground().mutate();

        // White written in lower case, such as "#ffffff", gets a 1-pixel gray outline so the
        // swatch stays visible on a light background. The check is case-sensitive, so "#FFFFFF"
        // takes the other branch and gets no outline.
        if (list.get(position).contains("ffffff")) {
            gradientDrawable.setStroke(1, Color.parseColor("#949495"));
        } else {
            gradientDrawable.setStroke(0, Color.parseColor(list.get(position)));
        }
        gradientDrawable.setColor(Color.parseColor(list.get(position)));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View itemView; //这个itemView即 LayoutInflater.from(context).inflate(R.layout.mine_myposter_color_item, parent, false);
        View headIv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            headIv = itemView.findViewById(R.id.iv_head);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position stored by the last bind of this row.
        int position = (int) v.getTag();
        if (listen != null) {
            // Taps are ignored until setColorListen has been called.
            listen.getColor(list.get(position));
        }
    }

    public void setColorListen(ColorListen listen) {
        this.listen = listen;
    }

    public interface ColorListen {
        void getColor(String color);
    }
}
