/*
 * Binds a list of acceptance standard entries to inspection-record rows. Each row shows the
 * inspector, result, time, remark, the inspection count and a horizontal picture strip backed by
 * FollowPictureAdapter. The adapter is also a click and focus listener. Clicks on the delete
 * control pass the view's Integer tag to an ApprovalGroupIn listener, and a money-type field
 * losing focus triggers that listener's money check. processView builds form controls by type into
 * a LinearLayout, records each control's ids in listID, and tags some views with their Process,
 * this adapter and a sort number so the listeners can read them back.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

/**
 * @Description 验收巡检子项
 */
public class PatrolInspectionStandardDetailsItemChildAdapter extends RecyclerView.Adapter<PatrolInspectionStandardDetailsItemChildAdapter.ChildViewHolder> implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Only ever appended to: each processView call adds exactly one IdType, whether or not its
     * type builds a view, and getListID hands out this same list.
     */
    private List<IdType> listID = new ArrayList<>();
    private ClickPic clickPic;
    private Activity mContext;
    /**
     * The caller's list is kept by reference, so getItemCount and binding always read its current
     * contents; a null list makes getItemCount throw a NullPointerException.
     */
    private List<AcceptanceStandardEntity> followDetailInfoList;
    /**
     * The outer RecyclerView given at construction, used only by setScroll; it is separate from
     * each holder's own picture RecyclerView of the same name.
     */
    private RecyclerView recyvPic;
    private ApprovalGroupIn mApprovalLisnter;

    public PatrolInspectionStandardDetailsItemChildAdapter(Activity mContext, List<AcceptanceStandardEntity> followDetailInfoList, RecyclerView recyvPic) {
        this.followDetailInfoList = followDetailInfoList;
        this.mContext = mContext;
        this.recyvPic = recyvPic;
    }

    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // when the holder is laid out.
        return new ChildViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_acceptance_patrol_details_standard_child_item_child, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payload updates fall through to the full bind, so any partial change still rebinds every
        // field of the row.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, final int position) {
        holder.name.setText("巡检人：" + followDetailInfoList.get(position).realName);
        holder.result.setText("巡检结果：" + followDetailInfoList.get(position).lable);
        holder.time.setText("巡检时间：" + followDetailInfoList.get(position).createTime);
        holder.remark.setText(followDetailInfoList.get(position).remark);
        // The count is wrapped in the label, so an entry with num 3 shows "第3次巡检".
        holder.count.setText("第" + followDetailInfoList.get(position).num + "次巡检");
        // A new layout manager and FollowPictureAdapter are created on every bind, so a recycled
        // holder always shows the pictures of the entry it is now bound to.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        holder.recyvPic.setAdapter(new FollowPictureAdapter(mContext, followDetailInfoList.get(position).pics,true));
    }

    @Override
    public int getItemCount() {
        return followDetailInfoList.size();
    }

    /**
     * Returns this so the setters can be chained at construction time.
     */
    public PatrolInspectionStandardDetailsItemChildAdapter setClickPic(ClickPic clickPic) {
        this.clickPic = clickPic;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the delete control is handled; its tag must be an Integer, and the event is dropped
        // when no ApprovalGroupIn listener is set.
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
        // With no entries the method returns before reading any tag.
        if (followDetailInfoList.size() == 0) {
            return;
        }
        // tag_first must hold a Process. processView sets it on the money EditText together with
        // this focus listener, which is the only place this listener is registered here.
        com.mobile.cloudcubic.home.coordination.process.entity.Process item = (com.mobile.cloudcubic.home.coordination.process.entity.Process) v.getTag(R.id.tag_first);
        // The money check runs only for type 9 and only when the field loses focus, not when it
        // gains it.
        if (item.type == 9) {
            if (!hasFocus) {
                if (mApprovalLisnter != null) {
                    mApprovalLisnter.onMoneyCheck();
                }
            }
        }
    }

    /**
     * Caches the row's views once per holder. The itemView field hides ViewHolder.itemView and
     * holds the R.id.item_view LinearLayout, not the inflated root.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemView;
        TextView name;
        TextView result;
        TextView time;
        TextView remark;
        TextView count;
        RecyclerView recyvPic;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.item_view);
            this.name = itemView.findViewById(R.id.tv_standard_title);
            this.result = itemView.findViewById(R.id.tv_standard_result);
            this.time = itemView.findViewById(R.id.tv_standard_time);
            this.remark = itemView.findViewById(R.id.tv_standard_remark);
            this.count = itemView.findViewById(R.id.tv_standard_count);
            this.recyvPic = itemView.findViewById(R.id.recyv_picture);
        }
    }

    /**
     * Scrolls the outer RecyclerView passed to the constructor, not the per-row picture strips.
     */
    public void setScroll(int scroll) {
        recyvPic.scrollToPosition(scroll);
    }

    /**
     * 点击图片接口
     */
    public interface ClickPic {
        void onClickPosition(int position);
    }

    public List<IdType> getListID() {
        return listID;
    }

    /**
     * Stores the listener used by onClick and onFocusChange; until it is set, both ignore their
     * events.
     */
    public PatrolInspectionStandardDetailsItemChildAdapter setApprovalLisnter(ApprovalGroupIn listener) {
        this.mApprovalLisnter = listener;
        return this;
    }

    /**
     * Every control is followed by a divider from ViewUtils.getLinesView(mContext, 12). A type
     * with no matching case, such as 10, still gets a listID entry but adds no view. Cases 0, 1, 2
     * and 7 ignore process and sortNumber.
     */
    private void processView(com.mobile.cloudcubic.home.coordination.process.entity.Process process, LinearLayout view, int position, int type, int controlId, int keyId, String name, String selectTile, String defaultValue, int group, int sortNumber) {
        listID.add(new IdType(position, controlId, type, keyId, group));
        RelativeLayout groupView;
        EditText editTextView;
        switch (type) {
            case 0:
                view.addView(StandardAddDetailsGroupUtils.getGroup(0.59, mContext, controlId, keyId, null, name, selectTile, defaultValue));
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 1:// 单行输入框
                view.addView(StandardAddDetailsGroupUtils.getSingleInputGroup(mContext, controlId, keyId, name, selectTile, 1, defaultValue));
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 2:// 多行输入框
                view.addView(StandardAddDetailsGroupUtils.getMultipleLineInputGroup(mContext, controlId, keyId, name, selectTile, 5, defaultValue));
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 3:
                // Types 3, 4, 5, 6, 8 and 11 all build the same choice group. Its tags let a
                // handler holding only the view recover the Process (tag_first), this adapter
                // (tag_second) and the sort number (tag_tenth).
                groupView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, controlId, keyId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, selectTile, defaultValue);
                groupView.setTag(R.id.tag_first, process);
                groupView.setTag(R.id.tag_second, this);
                groupView.setTag(R.id.tag_tenth, sortNumber);
                view.addView(groupView);
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 4:
                groupView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, controlId, keyId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, selectTile, defaultValue);
                groupView.setTag(R.id.tag_first, process);
                groupView.setTag(R.id.tag_second, this);
                groupView.setTag(R.id.tag_tenth, sortNumber);
                view.addView(groupView);
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 5:
            case 11:
                groupView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, controlId, keyId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, selectTile, defaultValue);
                groupView.setTag(R.id.tag_first, process);
                groupView.setTag(R.id.tag_second, this);
                groupView.setTag(R.id.tag_tenth, sortNumber);
                view.addView(groupView);
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 6:
                groupView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, controlId, keyId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, selectTile, defaultValue);
                groupView.setTag(R.id.tag_first, process);
                groupView.setTag(R.id.tag_second, this);
                groupView.setTag(R.id.tag_tenth, sortNumber);
                view.addView(groupView);
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 7:
                view.addView(StandardAddDetailsGroupUtils.getPositionGroup(mContext, controlId, keyId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, selectTile, defaultValue));
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 8:// 选择框
                groupView = StandardAddDetailsGroupUtils.getChoiceGroup(mContext, controlId, keyId, ViewUtils.getDrawView(mContext, 100564654, 15, 15, R.mipmap.icon_all_more), name, selectTile, defaultValue);
                groupView.setTag(R.id.tag_first, process);
                groupView.setTag(R.id.tag_second, this);
                groupView.setTag(R.id.tag_tenth, sortNumber);
                view.addView(groupView);
                view.addView(ViewUtils.getLinesView(mContext, 12));
                break;
            case 9:// 金额单行输入框
                // Unlike the choice cases, the group itself is not tagged; the tags go on its
                // inner EditText further down.
                groupView = StandardAddDetailsGroupUtils.getMoneySingleInputGroup(mContext, controlId, keyId, name, selectTile, 1, defaultValue);
                view.addView(groupView);
                view.addView(ViewUtils.getLinesView(mContext, 12));
                // The EditText is looked up by process.controlId, not by the controlId parameter.
                // If it is not found, the method returns after the group and divider were already
                // added, so that field gets no focus listener or tags.
                editTextView = groupView.findViewById(process.controlId);
                if (editTextView == null) {
                    return;
                }
                // Registering this listener routes focus changes to onFocusChange. The tags set
                // just below are in place before any focus event, and that method's cast of
                // tag_first depends on them.
                editTextView.setOnFocusChangeListener(this);
                editTextView.setTag(R.id.tag_first, process);
                editTextView.setTag(R.id.tag_second, this);
                editTextView.setTag(R.id.tag_tenth, sortNumber);
                break;
        }
    }


}
