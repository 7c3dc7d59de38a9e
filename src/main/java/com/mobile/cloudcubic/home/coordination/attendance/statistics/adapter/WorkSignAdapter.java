/*
 * Shows a list of sign chips; each is a TextView whose text, text color, fill and 1-pixel border
 * come from a Sign bean's color strings. The chip background is mutated before recoloring, so each
 * row keeps its own drawable state. A Space after each chip separates it from the next one, except
 * after the last.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.Sign;

import java.util.List;

public class WorkSignAdapter extends RecyclerView.Adapter<WorkSignAdapter.SignAdapterHolder> {

    private Context context;
    private List<Sign> signList;

    public WorkSignAdapter(Context context, List<Sign> signList) {
        this.context = context;
        this.signList = signList;
    }

    @NonNull
    @Override
    public SignAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SignAdapterHolder(LayoutInflater.from(context).inflate(R.layout.home_coordination_attendance_statistice_work_sign_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull SignAdapterHolder holder, int position) {
        // mutate() keeps these color changes from reaching other views that share the layout's
        // drawable; the background must be a GradientDrawable or the cast fails.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.signTv.getBackground().mutate();
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // Sign needs valid border, back and font colors.
        gradientDrawable.setStroke(1, Color.parseColor(signList.get(position).borderColor));
        gradientDrawable.setColor(Color.parseColor(signList.get(position).backColor));
        holder.signTv.setTextColor(Color.parseColor(signList.get(position).fontColor));
        holder.signTv.setText(signList.get(position).content);
        // The gap after the final chip is hidden, so spacing appears only between chips.
        if (position == signList.size() - 1) {
            holder.space.setVisibility(View.GONE);
        } else {
            holder.space.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return signList == null ? 0 : signList.size();
    }

    class SignAdapterHolder extends RecyclerView.ViewHolder {

        TextView signTv;
        Space space;

        public SignAdapterHolder(@NonNull View itemView) {
            super(itemView);
            signTv = itemView.findViewById(R.id.tv_sign_content);
            space = itemView.findViewById(R.id.space);
        }
    }
}
