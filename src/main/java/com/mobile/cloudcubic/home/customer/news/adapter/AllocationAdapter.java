/*
 * Binds a list of project users to RecyclerView rows, each showing the user's job label, name and
 * a head image. A row's head is either a loaded avatar or a generated solid-colour square with the
 * user's xing text laid over it. The adapter only reads the list it is given, so the caller must
 * notify it after changing that list.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.ProjectUser;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageHeadView;

import java.util.List;

public class AllocationAdapter  extends RecyclerView.Adapter<AllocationAdapter.AllocationViewHolder>{
    private LayoutInflater layoutInflater;
    private List<ProjectUser> projectUsers;
    private Context context;
    /**
     * Keeps the caller's list by reference and builds the inflater once, so every row creation
     * reuses it.
     */
    public AllocationAdapter(Context context, List<ProjectUser> projectUsers) {
        this.context = context;
        this.projectUsers = projectUsers;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public AllocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AllocationViewHolder(layoutInflater.inflate(R.layout.home_customer_allocation_item,null));
    }

    @Override
    public void onBindViewHolder(AllocationViewHolder holder, int position) {
        // The last row hides its divider with INVISIBLE rather than GONE, so it keeps the same
        // height as the others; with 3 users only position 2 hides it.
        if (position == getItemCount()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        // The job label is followed by a colon, so a projectJobStr of "X" shows as "X:".
        holder.allocationTypeTv.setText(projectUsers.get(position).projectJobStr+":");
        holder.nameTv.setText(projectUsers.get(position).username);
        // Both head views are made visible on every bind, and neither branch hides them, so their
        // visibility is left to this reset.
        holder.headIv.setVisibility(View.VISIBLE);
        holder.headNameTv.setVisibility(View.VISIBLE);
        // An avatar counts as present only when it is both non-null and non-empty. The overlay
        // text is cleared so a recycled row that last showed a colour square does not leave its
        // xing text over the photo. The portrait drawable is passed to the loader as the fallback
        // image.
        if (projectUsers.get(position).avatar != null && !projectUsers.get(position).avatar.equals("")){
            holder.headNameTv.setText("");
            ImagerLoaderUtil.getInstance(context).displayMyImage(projectUsers.get(position).avatar, holder.headIv, R.drawable.userhead_portrait);
        }else {
            Bitmap blankBitmap ;
            // With no avatar, a 50x50 bitmap is filled with the entity colour. The colour must be
            // hex without a leading '#', such as RRGGBB or AARRGGBB, because Color.parseColor
            // throws IllegalArgumentException on anything else.
            blankBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            blankBitmap.eraseColor(Color.parseColor("#"+projectUsers.get(position).color));// 填充颜色
            holder.headIv.setImageBitmap(blankBitmap);
            // The xing text sits in headNameTv over the coloured square.
            holder.headNameTv.setText(projectUsers.get(position).xing);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than a NullPointerException.
        return projectUsers == null ? 0 : projectUsers.size();
    }

    /**
     * Looks up the five row views once per inflated item, so later binds for that item skip
     * findViewById.
     */
    public class AllocationViewHolder extends RecyclerView.ViewHolder{
        TextView allocationTypeTv;
        ImageHeadView headIv;
        TextView headNameTv,nameTv;
        View line;
        public AllocationViewHolder(View itemView) {
            super(itemView);
            line = itemView.findViewById(R.id.line);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            allocationTypeTv = (TextView) itemView.findViewById(R.id.tv_allocation_tpye);
            headIv = (ImageHeadView) itemView.findViewById(R.id.iv_head);
            headNameTv = (TextView) itemView.findViewById(R.id.tv_name_head);
        }
    }
}
