/*
 * Drives the editable list of patrol inspection standards. Each row shows a standard's title, a
 * header that expands or collapses it, and a nested vertical list bound to a
 * PatrolInspectionStandardAddItemAdapter over that standard's followDetailInfoList. Values typed
 * into the nested rows live only in views until _GetViewContent or the onMoneyCheck callback
 * copies them into the Process entries of the matching FollowDetailInfo. So the model shared with
 * the caller through getList is current only after one of these has run. A click relayed by the
 * nested ClickPic records which row and which inner index were touched, readable through
 * getPosition and getCurrentPosition, and also copies that row's views into the model.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;

import java.util.List;

/**
 * @brief 新增巡检标准
 */

public class PatrolInspectionStandardAddAdapter extends RecyclerView.Adapter<PatrolInspectionStandardAddAdapter.StandardAddViewHolder> {

    /**
     * Same list object the caller passed in; expand toggles and harvested text are written into it
     * in place, and getList hands it back.
     */
    private List<FollowDetails> followDetailList;
    private Activity context;
    private int projectId;
    /**
     * Index of the outer row whose nested ClickPic fired last; 0 until the first click.
     */
    private int posi;
    /**
     * Inner index passed to the last ClickPic callback, kept alongside posi.
     */
    private int currentPosition;

    public class StandardAddViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        View arrowIcon;
        TextView standardTv;
        LinearLayout line_standard;

        public StandardAddViewHolder(View itemView) {
            super(itemView);
            recyvPic = (RecyclerView) itemView.findViewById(R.id.recyv);
            standardTv = itemView.findViewById(R.id.tv_standard);
            arrowIcon = itemView.findViewById(R.id.id_arrows_icon);
            line_standard = (LinearLayout) itemView.findViewById(R.id.line_standard);
        }
    }


    public PatrolInspectionStandardAddAdapter(Activity context, List<FollowDetails> list, int projectId) {
        this.followDetailList = list;
        this.context = context;
        this.projectId = projectId;
    }

    @Override
    public StandardAddViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new StandardAddViewHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_acceptance_patrol_add_standard_item, null));
    }

    @Override
    public void onBindViewHolder(final StandardAddViewHolder holder, final int position, List<Object> payloads) {
        // Payloads are ignored, so any partial update rebinds the whole row, including a new
        // nested adapter.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final StandardAddViewHolder holder, final int position) {
        // Every bind builds a fresh layout manager and item adapter for the nested list, so its
        // rows are rebuilt from followDetailInfoList each time this row is bound. Nested scrolling
        // is off so the enclosing list handles scrolling.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        holder.recyvPic.setNestedScrollingEnabled(false);
        PatrolInspectionStandardAddItemAdapter adapter = new PatrolInspectionStandardAddItemAdapter(context, followDetailList.get(position).followDetailInfoList, holder.recyvPic, projectId)
                .setClickPic(new PatrolInspectionStandardAddItemAdapter.ClickPic() {
                    @Override
                    public void onClickPosition(int integer) {
                        // position is the bind-time index captured by this closure. It is stored
                        // before harvesting so getPosition reports the row whose nested item was
                        // clicked.
                        posi = position;
                        currentPosition = integer;
                        _GetViewContent(holder.recyvPic,posi);
                    }
                }).setApprovalLisnter(new ApprovalGroupIn() {
                    @Override
                    public void onPriceCheck() {

                    }

                    @Override
                    public void onMoneyCheck() {
                        // Rewrites each money field (type 9) of this row from its EditText. The
                        // size test does not depend on i, so if the number of attached child views
                        // differs from the followDetailInfoList size, the loop exits on its first
                        // pass and nothing is updated. Otherwise child i is taken to show list
                        // item i.
                        for (int i = 0; i < holder.recyvPic.getChildCount(); i++) {
                            if (followDetailList.get(position).followDetailInfoList.size() != holder.recyvPic.getChildCount()) {
                                break;
                            }
                            LinearLayout contentView = (LinearLayout) holder.recyvPic.getChildAt(i);
                            LinearLayout valueContent = contentView.findViewById(R.id.process_lienar);
                            FollowDetailInfo estimateProcessEntity = followDetailList.get(position).followDetailInfoList.get(i);
                            for (int i1 = 0; i1 < estimateProcessEntity.mProcess.size(); i1++) {
                                Process item = estimateProcessEntity.mProcess.get(i1);
                                if (item.type == 9) {
                                    RelativeLayout tempRelativeLayout = valueContent.findViewById(item.labelId);
                                    if (tempRelativeLayout != null) {
                                        EditText tempText = tempRelativeLayout.findViewById(item.controlId);
                                        if (tempText != null) {
                                            try {
                                                // Text "12.5" parses to 12.5, which goes through
                                                // DoubleArithUtil.add with 0 and is stored back as a
                                                // string. Empty or non-numeric text makes
                                                // Double.valueOf throw; the exception is only
                                                // printed, and contentStr keeps its earlier value.
                                                item.contentStr = DoubleArithUtil.add(0d, Double.valueOf(tempText.getText().toString())) + "";
                                                estimateProcessEntity.mProcess.set(i1, item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCountCheck() {

                    }

                    @Override
                    public void delete(int position) {

                    }
                });
        holder.recyvPic.setAdapter(adapter);

        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isExpanded on the object at the bind-time position; the set call stores
                // that same object back.
                FollowDetails tempData = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) {
                    tempData.isExpanded = false;
                } else {
                    tempData.isExpanded = true;
                }
                followDetailList.set(position, tempData);
                // Text typed into the nested rows is copied into the model before
                // notifyItemChanged rebinds this row with a new nested adapter built from that
                // model.
                _GetViewContent(holder.recyvPic,position);
                notifyItemChanged(position);
            }
        });
        // Expanded rows show the nested list with the arrow unrotated and the half border.
        // Collapsed rows hide the list with GONE, turn the arrow 180 degrees and use the full
        // border.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0f);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180f);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }

    public List<FollowDetails> getList() {
        return this.followDetailList;
    }

    public int getPosition() {
        return posi;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getItemCount() {
        return followDetailList.size();
    }

    /**
     * @des 获取步骤
     */
    private void _GetViewContent(RecyclerView contentRecyv,int position) {
        // Copies what each nested row's controls show into the matching Process.contentStr, chosen
        // by type. Types 1 and 9 read an EditText inside a RelativeLayout found by labelId, type 2
        // reads an EditText inside a LinearLayout, and types 3 to 8 read a TextView; any other
        // type keeps its value. A control that cannot be found by labelId and controlId also
        // leaves contentStr untouched.
        for (int i = 0; i < contentRecyv.getChildCount(); i++) {
            // Unlike onMoneyCheck this uses continue, but since the test does not change with i
            // the effect is the same: on any size mismatch every child is skipped and the model
            // stays as it was.
            if (followDetailList.get(position).followDetailInfoList.size() != contentRecyv.getChildCount()) {
                continue;
            }
            // Each child is cast to LinearLayout, so the nested item layout's root has to be one;
            // process_lienar holds the generated controls.
            LinearLayout contentView = (LinearLayout) contentRecyv.getChildAt(i);
            LinearLayout valueContent = contentView.findViewById(R.id.process_lienar);
            FollowDetailInfo estimateProcessEntity = followDetailList.get(position).followDetailInfoList.get(i);
            for (int i1 = 0; i1 < estimateProcessEntity.mProcess.size(); i1++) {
                Process item = estimateProcessEntity.mProcess.get(i1);
                switch (item.type) {
                    case 1://文本
                    case 9:
                        RelativeLayout tempRelativeLayout = valueContent.findViewById(item.labelId);
                        if (tempRelativeLayout != null) {
                            EditText tempText = tempRelativeLayout.findViewById(item.controlId);
                            if (tempText != null) {
                                item.contentStr = tempText.getText().toString();
                            }
                        }
                        break;
                    case 2://多行文本
                        LinearLayout tempLinearLayout = valueContent.findViewById(item.labelId);
                        if (tempLinearLayout != null) {
                            EditText tempText = tempLinearLayout.findViewById(item.controlId);
                            if (tempText != null) {
                                item.contentStr = tempText.getText().toString();
                            }
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        RelativeLayout choiceRelativeLayout = valueContent.findViewById(item.labelId);
                        if (choiceRelativeLayout != null) {
                            TextView choiceTV = choiceRelativeLayout.findViewById(item.controlId);
                            if (choiceTV != null) {
                                item.contentStr = choiceTV.getText().toString();
                            }
                        }
                        break;
                }
                // item is the object already held at i1, so the list keeps the same entries; the
                // assignment to contentStr above is what updates the model.
                estimateProcessEntity.mProcess.set(i1, item);
            }
        }
    }
}
