/*
 * Binds one row per AcceptanceStandardEntity inside an expanded patrol standard group. Each row
 * holds the entity's name and remark, a horizontal strip of its pictures through
 * FollowPictureAdapter, a status badge coloured from the entity's own colour strings, and a nested
 * vertical list of its mChildList through PatrolInspectionStandardDetailsItemChildAdapter. The
 * class also acts as click and focus listener for form controls built by processView, which adds
 * one control per Process type to a container and records each control's ids in listID. Losing
 * focus on a money field and clicking a delete view are forwarded to the ApprovalGroupIn given to
 * setApprovalLisnter; when none is set, neither event reaches anything.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.IdType;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddDetailsGroupUtils;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.FollowPictureAdapter;

import java.util.ArrayList;
import java.util.List;

public class PatrolInspectionStandardDetailsItemAdapter extends RecyclerView.Adapter<PatrolInspectionStandardDetailsItemAdapter.StandardDetailsItemViewHolder> implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Rows to bind, kept by reference from the caller.
     */
    private List<AcceptanceStandardEntity> followDetailInfoList;
    private Activity mContext;
    /**
     * The RecyclerView passed to the constructor; in PatrolInspectionStandardDetailsAdapter it is
     * the list this adapter is set on. setScroll scrolls it.
     */
    private RecyclerView recyvPic;
    private ClickPic clickPic;
    /**
     * Gets one IdType per processView call, in call order; nothing in this class removes entries,
     * so repeated builds keep adding to it.
     */
    private List<IdType> listID = new ArrayList<>();
    /**
     * Receives delete and money-check events; may be null, and each use checks for that.
     */
    private ApprovalGroupIn mApprovalLisnter;

    public class StandardDetailsItemViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic, recyvChild;
        TextView standardTitleTv, standardTv, acceptanceState;
        LinearLayout itemView, processLinear;

        public StandardDetailsItemViewHolder(View view) {
            super(view);
            recyvPic = (RecyclerView) view.findViewById(R.id.recyv_picture);
            recyvChild = (RecyclerView) view.findViewById(R.id.recyv_child);
            standardTitleTv = view.findViewById(R.id.tv_standard_title);
            standardTv = view.findViewById(R.id.tv_standard);
            processLinear = (LinearLayout) view.findViewById(R.id.process_lienar);
            itemView = (LinearLayout) view.findViewById(R.id.item_view);
            acceptanceState = view.findViewById(R.id.acceptance_state);
        }
    }

    public PatrolInspectionStandardDetailsItemAdapter(Activity context, List<AcceptanceStandardEntity> list, RecyclerView recyL) {
        this.followDetailInfoList = list;
        this.mContext = context;
        this.recyvPic = recyL;
    }

    @Override
    public StandardDetailsItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new StandardDetailsItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_patrol_details_standard_child_item, null));
    }

    @Override
    public void onBindViewHolder(StandardDetailsItemViewHolder holder, int position, List<Object> payloads) {
        // Payloads are ignored, so any partial update rebinds the full row.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final StandardDetailsItemViewHolder holder, final int position) {
        holder.standardTitleTv.setText(followDetailInfoList.get(position).name);
        holder.standardTv.setText(followDetailInfoList.get(position).remark);
        // The first row uses the half-border shape and every other row the full border.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white_half);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.shape_acceptance_border_tran_white);
        }
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Pictures scroll horizontally in their own list, which gets a new FollowPictureAdapter on
        // every bind.
        FollowPictureAdapter imageAdapter = new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics, true);
        holder.recyvPic.setAdapter(imageAdapter);
        // The background is reset to the status shape on every bind before recolouring. mutate()
        // gives this badge its own drawable state, so setting the colour does not change other
        // views drawing the same resource.
        holder.acceptanceState.setBackgroundResource(R.drawable.shape_all_finance_status);
        try {
            GradientDrawable myGrad = (GradientDrawable) holder.acceptanceState.getBackground().mutate();
            // Colours may come with or without a leading '#': "1E90FF" becomes "#1E90FF" before
            // Color.parseColor, while any string containing '#' is parsed as is. A null or
            // unparseable backColor throws and the exception is only printed. The text-colour step
            // after it is then skipped too, leaving the badge's earlier text colour.
            if (followDetailInfoList.get(position).backColor.contains("#")) {
                myGrad.setColor(Color.parseColor(followDetailInfoList.get(position).backColor));
            } else {
                myGrad.setColor(Color.parseColor("#" + followDetailInfoList.get(position).backColor));
            }
            // A zero stroke width leaves the shape with no outline.
            myGrad.setStroke(0, 0x000000);
            if (followDetailInfoList.get(position).textColor.contains("#")) {
                holder.acceptanceState.setTextColor(Color.parseColor(followDetailInfoList.get(position).textColor));
            } else {
                holder.acceptanceState.setTextColor(Color.parseColor("#" + followDetailInfoList.get(position).textColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Spaces on both sides pad the label inside the coloured badge.
        holder.acceptanceState.setText(" " + followDetailInfoList.get(position).lable + " ");

        // Each bind builds a new child adapter over mChildList; nested scrolling is off so the
        // enclosing list does the scrolling.
        holder.recyvChild.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.recyvChild.setNestedScrollingEnabled(false);
        PatrolInspectionStandardDetailsItemChildAdapter adapter = new PatrolInspectionStandardDetailsItemChildAdapter(mContext, followDetailInfoList.get(position).mChildList, holder.recyvChild);
        holder.recyvChild.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    /**
     * @brief 选择照片屏幕移动(未使用)
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }

    public PatrolInspectionStandardDetailsItemAdapter setClickPic(ClickPic clickPic) {
        this.clickPic = clickPic;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only views with id delete_tx are handled. Their tag must be an Integer, which is passed
        // to delete.
        switch (v.getId()) {
            case R.id.delete_tx:
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.delete((Integer) v.getTag());
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // With no rows nothing is checked.
        if (followDetailInfoList.size() == 0) {
            return;
        }
        // v must be an EditText carrying a Process under tag_first, as processView sets for type 9
        // fields; any other view here would fail the cast.
        EditText editView = (EditText) v;
        com.mobile.cloudcubic.home.coordination.process.entity.Process process =
                (com.mobile.cloudcubic.home.coordination.process.entity.Process) editView.getTag(R.id.tag_first);
        switch (process.type) {
            case 9:
                // onMoneyCheck fires only when a money field (type 9) loses focus, so a listener
                // can re-read amounts once editing of that field ends.
                if (!hasFocus) {
                    if (mApprovalLisnter != null) {
                        mApprovalLisnter.onMoneyCheck();
                    }
                }
                break;
        }
    }

    /**
     * @param position 移动位置
     * @brief 改变屏幕位置
     */
    public void setScroll(int position) {
        // position is an index into the adapter of recyvPic.
        recyvPic.scrollToPosition(position);
    }

    /**
     * @brief 获取加载组件的ID列表
     */
    public List<IdType> getListID() {
        return this.listID;
    }

    public PatrolInspectionStandardDetailsItemAdapter setApprovalLisnter(ApprovalGroupIn mListener) {
        this.mApprovalLisnter = mListener;
        return this;
    }

    // 按类型生成对应的控件并加入容器
    private void processView(com.mobile.cloudcubic.home.coordination.process.entity.Process mProcessEntify,
                             LinearLayout processLinear, int sort, int type, int labelId, int controlId,
                             String title, String hint, String contentStr, int model, int position) {
        // The ids are recorded before the switch, so a type with no case still gets an IdType
        // entry even though nothing is added to processLinear.
        listID.add(new IdType(sort, labelId, type, controlId, model));
        RelativeLayout mRelative = null;
        // Each handled case appends its control and then a divider from ViewUtils.getLinesView, so
        // processLinear alternates control and divider in call order.
        switch (type) {
            case 0:
                // Type 0 is a plain group built by getGroup, with no tags or listeners.
                processLinear.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, labelId, controlId, null, title, hint, contentStr));
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 1:
                // Types 1 and 2 are single-line and multi-line text inputs with no tags or
                // listeners, so they raise no events here.
                mRelative = StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, labelId, controlId, title, hint, 1, contentStr);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 2:
                LinearLayout mLinearLayout1 = StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, labelId, controlId, title, hint, 5, contentStr);
                processLinear.addView(mLinearLayout1);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3:
                // Choice types 3, 4, 5, 11, 6 and 8 all build the same row with a trailing arrow
                // icon. Each carries the Process (tag_first), this adapter (tag_second) and the
                // row position (tag_tenth), so a click handler can reach all three from the view
                // alone.
                mRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), title, hint, contentStr);
                mRelative.setTag(R.id.tag_first, mProcessEntify);
                mRelative.setTag(R.id.tag_second, this);
                mRelative.setTag(R.id.tag_tenth, position);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 4:
                mRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), title, hint, contentStr);
                mRelative.setTag(R.id.tag_first, mProcessEntify);
                mRelative.setTag(R.id.tag_second, this);
                mRelative.setTag(R.id.tag_tenth, position);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 5:
            case 11:
                mRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), title, hint, contentStr);
                mRelative.setTag(R.id.tag_first, mProcessEntify);
                mRelative.setTag(R.id.tag_second, this);
                mRelative.setTag(R.id.tag_tenth, position);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 6:
                mRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId,
                        ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), title, hint, contentStr);
                mRelative.setTag(R.id.tag_first, mProcessEntify);
                mRelative.setTag(R.id.tag_second, this);
                mRelative.setTag(R.id.tag_tenth, position);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 7:
                // Type 7 uses getPositionGroup and, unlike the choice types, sets no tags.
                processLinear.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, labelId, controlId,
                        ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), title, hint, contentStr));
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 8:
                mRelative = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, labelId, controlId,
                        ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), title, hint, contentStr);
                mRelative.setTag(R.id.tag_first, mProcessEntify);
                mRelative.setTag(R.id.tag_second, this);
                mRelative.setTag(R.id.tag_tenth, position);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9:
                // Type 9 builds a money input whose EditText is looked up by the Process's own
                // controlId. When found, it gets this adapter as focus listener plus the same
                // three tags, which onFocusChange relies on.
                mRelative = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, labelId, controlId, title, hint, 1, contentStr);
                processLinear.addView(mRelative);
                processLinear.addView(ViewUtils.getLinesView(mContext, 12));
                EditText tempEditView = mRelative.findViewById(mProcessEntify.controlId);
                if (tempEditView != null) {
                    tempEditView.setOnFocusChangeListener(this);
                    tempEditView.setTag(R.id.tag_first, mProcessEntify);
                    tempEditView.setTag(R.id.tag_second, this);
                    tempEditView.setTag(R.id.tag_tenth, position);
                }
                break;
        }
    }
}
