/*
 * Renders acceptance groups as collapsible rows, each a header with a nested vertical list of the
 * group's items built by NotAcceptanceAdapter. Tapping a header flips that group's isExpanded flag
 * and rebinds only that row, which rotates the arrow, swaps the border and shows or hides the
 * nested list. Tapping a nested item opens StandardAddAcceptanceActivity with the item's template
 * id, the project id, this node's id and the upload flag. Nothing opens while isOpen is 0; a toast
 * is shown instead. Both flags are read at tap time, so their setters may be called after binding.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceGroupDetails;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;

import java.util.List;

public class NotAcceptanceGroupAdapter extends RecycleAdapter {

    private Activity context;
    private List<AcceptanceGroupDetails> acceptanceDetailList;
    /**
     * Passed on unchanged as the "isMustUploadFile" extra; stays 0 until setIsMustUploadFile is
     * called.
     */
    private int isMustUploadFile;
    private int projectId;
    private int id;  //当前节点的ID
    /**
     * Defaults to 0, so every nested item tap is refused until setIsOpen gives a nonzero value.
     */
    private int isOpen;  //控制此节点是否开工

    public NotAcceptanceGroupAdapter(Activity context, List<AcceptanceGroupDetails> acceptanceDetailList, int projectId, int id) {
        // The same list reference is kept here and handed to the base class; getList returns it,
        // and getItemCount reads it, so it must not be null.
        super(context, acceptanceDetailList);
        this.acceptanceDetailList = acceptanceDetailList;
        this.context = context;
        this.projectId = projectId;
        this.id = id;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_acceptance_notacceptance_group_item, parent, 1);
        return new H(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        H viewHolder = (H) holder;
        // A fresh layout manager and adapter are set on every bind, so a recycled row always shows
        // the current group's items; nested scrolling is off so the inner list moves with the
        // outer one.
        viewHolder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        viewHolder.recyvPic.setNestedScrollingEnabled(false);
        viewHolder.recyvPic.setAdapter(new NotAcceptanceAdapter(context, acceptanceDetailList.get(position).mList).setClickListens(new NotAcceptanceAdapter.AcceptanceClickListens() {
            @Override
            public void onClick(int value) {
                // Checked when tapped, not when bound, so a later setIsOpen also governs rows
                // already on screen.
                if (isOpen == 0) {
                    ToastUtils.showShortToast(context, "该施工进度项还未开工，不能进行验收");
                    return;
                }
                Intent intent = new Intent(context, StandardAddAcceptanceActivity.class);
                // value is the tapped index inside this group's mList, while position selects the
                // group; for example group 2, item 0 sends the id of the first item of the third
                // group.
                intent.putExtra("templateId", acceptanceDetailList.get(position).mList.get(value).id);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", id);
                intent.putExtra("isMustUploadFile", isMustUploadFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }));
        viewHolder.standardTv.setText(acceptanceDetailList.get(position).title);
        viewHolder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped on the stored object and written back at the same index;
                // notifyItemChanged then rebinds just this row so the branch below applies the new
                // look.
                AcceptanceGroupDetails commonAcceptance = acceptanceDetailList.get(position);
                if (acceptanceDetailList.get(position).isExpanded) {
                    commonAcceptance.isExpanded = false;
                } else {
                    commonAcceptance.isExpanded = true;
                }
                acceptanceDetailList.set(position, commonAcceptance);
                notifyItemChanged(position);
            }
        });
        // Expanded rows show the arrow unrotated, the half border and the list; collapsed rows
        // turn the arrow 180 degrees, use the full border and set the list to GONE so it takes no
        // space.
        if (acceptanceDetailList.get(position).isExpanded) {
            viewHolder.arrowIcon.setRotation(0);
            viewHolder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            viewHolder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            viewHolder.arrowIcon.setRotation(180);
            viewHolder.recyvPic.setVisibility(View.GONE);
            viewHolder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    public List<AcceptanceGroupDetails> getList() {
        return acceptanceDetailList;
    }

    public void setIsMustUploadFile(int isMustUploadFile) {
        this.isMustUploadFile = isMustUploadFile;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Overrides the base click handler with no action; taps are handled by the listeners set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public int getItemCount() {
        return acceptanceDetailList.size();
    }

    /**
     * Looks up the four row views once per inflated row so binding can reuse them.
     */
    public class H extends RecyclerView.ViewHolder {
        View arrowIcon;
        TextView standardTv;
        LinearLayout line_standard;
        RecyclerView recyvPic;

        public H(View itemView) {
            super(itemView);
            recyvPic = itemView.findViewById(R.id.recyv);
            standardTv = itemView.findViewById(R.id.tv_standard);
            arrowIcon = itemView.findViewById(R.id.id_arrows_icon);
            line_standard = itemView.findViewById(R.id.line_standard);
        }
    }

}
