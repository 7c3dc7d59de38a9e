/*
 * Renders an approval flow as a vertical timeline: each FlowItem becomes one row that shows a step
 * number, the approver, the approval idea, times, reply comments and attached images. Rows whose
 * isCurrentNode is not 0 get editable controls: a sign image, a photo picker, notice and approver
 * pickers, and agree, reject, void, transfer and comment buttons. getView stores row positions (or
 * the notes EditText, whose own tag is the position) in view tags. onClick and onItemClick read
 * those tags back and forward the action to the ApprovalOperation listener. Two fields written
 * during getView, isAutio and isReject, are read later by other rows and by clicks, so their
 * values depend on which rows were rendered last.
 */
package com.mobile.cloudcubic.home.coordination.process.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.RejectCommentActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批详情界面
 */
public class ApprovalDetailsAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backing list, used directly and not copied, so changes to it show up after
     * notifyDataSetChanged; each position maps to one timeline row.
     */
    private List<FlowItem> flowlist;
    private Activity mContext;
    private int resourceId;
    private ApprovalOperation operationlistener;
    /**
     * Set to 1 or 0 from isChonseNode whenever a current-node row is rendered; the reject button
     * reads it to pick rejectSetup or reject.
     */
    private int isReject;
    /**
     * Set while rendering the second-to-last row, from whether its approval idea contains "通过". It
     * is read when the last row has an empty idea, so the last row's dot depends on the
     * second-to-last row having been rendered first.
     */
    private boolean isAutio;
    /**
     * Holds the photo picker built for the most recently rendered current-node row; it is rebuilt
     * on every such render.
     */
    private ImageSelectView mSelectView;
    private LayoutInflater inflater;
    /**
     * Returns the picker from the latest current-node render, or null if no current-node row has
     * been rendered yet.
     */
    public ImageSelectView getImageSelectView() {
        return mSelectView;
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups; getView stores
     * it as the row's tag.
     */
    class ViewHolder {
        View line_view; // 点
        View line_view2; // 正在审批
        View line_vertical; // 竖线
        View line_horizontal; // 横线
        TextView numberofsteps; // 步骤
        TextView toexamine; // 待审核
        TextView auditperson; // 当前审批人
        TextView auditnotes; // 审批内容
        TextView addtime; // 添加时间
        TextView pasttime; // 经过的时间
        TextView agree_btx;
        TextView reject_btx;
        TextView tovoid_btx;
        TextView transfer_btx;
        TextView comment_btx;
        TextView state_tx;
        LinearLayout mAddCommentLinear;
        TextView mRejectHintTx;
        ListViewScroll mListCommentLv;
        TextView mAddCommentTx;
        View mDeleteSignView;
        ImageView mSignImg;
        EditText notes;
        TextView guideTx;
        ImageView mSelectView;
        GridViewScroll approvalGrid;
        RelativeLayout addPhotoLinear;
        RelativeLayout comptisRela;
        TextView compTx;
        TextView choiseNoticeTx;
        LinearLayout notesLinear;
        TextView choiseApproverTx;
        LinearLayout changeApproverLinear;
    }

    /**
     * Gets the LayoutInflater from the activity's system service; resource is the row layout that
     * every row inflates.
     */
    public ApprovalDetailsAdapter(Activity context, List<FlowItem> list, int resource) {
        this.flowlist = list;
        this.mContext = context;
        this.resourceId = resource;
        this.inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return flowlist.size();
    }

    @Override
    public Object getItem(int position) {
        return flowlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or recycles a row and then sets every view state in both directions, because a
     * recycled convertView still carries the previous row's visibility, colours and listeners.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View inflate;
        // Only new rows are inflated and looked up; a recycled row's holder comes from its tag,
        // which was set on first inflation.
        if (convertView == null) {

            inflate = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.line_view = inflate.findViewById(R.id.line_view);
            holder.line_view2 = inflate.findViewById(R.id.line_view2);
            holder.line_vertical = inflate.findViewById(R.id.line_vertical);
            holder.line_horizontal = inflate.findViewById(R.id.line_horizontal);
            //步骤
            holder.numberofsteps = (TextView) inflate.findViewById(R.id.numberofsteps_tx);
            //待审核
            holder.toexamine = (TextView) inflate.findViewById(R.id.toexamine_tx);
            //当前审批人
            holder.auditperson = (TextView) inflate.findViewById(R.id.auditperson_tx);
            //审批内容
            holder.auditnotes = (TextView) inflate.findViewById(R.id.auditnotes_tx);
            //添加时间
            holder.addtime = (TextView) inflate.findViewById(R.id.addtime_tx);
            //经过的时间
            holder.pasttime = (TextView) inflate.findViewById(R.id.pasttime_tx);
            holder.agree_btx = (TextView) inflate.findViewById(R.id.agree_btx);
            holder.reject_btx = (TextView) inflate.findViewById(R.id.reject_btx);
            holder.tovoid_btx = (TextView) inflate.findViewById(R.id.tovoid_btx);
            holder.transfer_btx = (TextView) inflate.findViewById(R.id.transfer_btx);
            holder.comment_btx = (TextView) inflate.findViewById(R.id.comment_btx);
            holder.state_tx = (TextView) inflate.findViewById(R.id.state_tx);
            holder.mAddCommentLinear = (LinearLayout) inflate.findViewById(R.id.add_comment_linear);
            holder.mRejectHintTx = (TextView) inflate.findViewById(R.id.reject_hint_tx);
            holder.mListCommentLv = (ListViewScroll) inflate.findViewById(R.id.list_comment_lv);
            holder.mAddCommentTx = (TextView) inflate.findViewById(R.id.add_comment_tx);
            holder.mDeleteSignView = inflate.findViewById(R.id.delete_sign_view);
            holder.mSignImg = (ImageView) inflate.findViewById(R.id.sign_img);
            holder.notes = (EditText) inflate.findViewById(R.id.auditnotes_edit);
            holder.guideTx = (TextView) inflate.findViewById(R.id.guide_tx);
            holder.mSelectView = (ImageView) inflate.findViewById(R.id.pai_photo);
            holder.approvalGrid = (GridViewScroll) inflate.findViewById(R.id.approval_grid);
            holder.addPhotoLinear = (RelativeLayout) inflate.findViewById(R.id.add_photo_linear);
            holder.comptisRela = (RelativeLayout) inflate.findViewById(R.id.comptis_rela);
            holder.compTx = (TextView) inflate.findViewById(R.id.comp_tx);
            holder.choiseNoticeTx = (TextView) inflate.findViewById(R.id.choise_notice_tx);
            holder.notesLinear = (LinearLayout) inflate.findViewById(R.id.notes_linear);
            holder.changeApproverLinear = (LinearLayout) inflate.findViewById(R.id.change_the_next_step_approver);
            holder.choiseApproverTx = (TextView) inflate.findViewById(R.id.choise_approver_tx);
            inflate.setTag(holder);
        } else {
            inflate = convertView;
            holder = (ViewHolder) inflate.getTag();
        }
        // Step labels are 1-based and padded to two digits: position 0 gives "01", position 8
        // gives "09" and position 9 gives "10".
        int posi = position + 1;
        if (posi < 10) {
            holder.numberofsteps.setText("0" + posi);
        } else {
            holder.numberofsteps.setText("" + posi);
        }
        holder.auditperson.setText(flowlist.get(position).userName);
        holder.auditnotes.setText(flowlist.get(position).ApprovalIdea);
        // Hides the time when addtime is null or exactly empty; any other value, including
        // whitespace, is shown.
        if (flowlist.get(position).addtime != null) {
            if (flowlist.get(position).addtime.equals("")) {
                holder.addtime.setVisibility(View.GONE);
            } else {
                holder.addtime.setVisibility(View.VISIBLE);
                holder.addtime.setText(flowlist.get(position).addtime);
            }
        } else {
            holder.addtime.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats null and "" alike; otherwise the waited time is shown with the
        // "耗时" prefix.
        if (TextUtils.isEmpty(flowlist.get(position).waitDateStr)) {
            holder.pasttime.setVisibility(View.GONE);
        } else {
            holder.pasttime.setVisibility(View.VISIBLE);
            if (flowlist.get(position).isAudit == 1) {
                holder.pasttime.setText("耗时" + flowlist.get(position).waitDateStr);
            } else {
                holder.pasttime.setText("耗时" + flowlist.get(position).waitDateStr);
            }
        }
        // Only the second-to-last row updates isAutio, and only when its idea is non-empty;
        // otherwise the earlier value stays.
        if (position == flowlist.size() - 2) {
            if (!TextUtils.isEmpty(flowlist.get(position).ApprovalIdea)) {
                if (flowlist.get(position).ApprovalIdea.contains("通过")) {
                    isAutio = true;
                } else {
                    isAutio = false;
                }
            }
        }
        // Reset first so a recycled row does not keep the comment block from an earlier row; it is
        // shown again below only when there are replies.
        holder.mAddCommentLinear.setVisibility(View.GONE);
        // The colour span is built for every row but only applied to non-empty ideas.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse39));
        // With no idea text, the dot depends on position: the first row is blue, the last row is
        // blue only when isAutio is true, and the others use the neutral timeline icon.
        if (TextUtils.isEmpty(flowlist.get(position).ApprovalIdea)) {
            holder.auditnotes.setVisibility(View.GONE);
            if (flowlist.size() - 1 == position) {
                if (isAutio) {
                    holder.line_view.setBackgroundResource(R.mipmap.approval_round_blue);
                } else {
                    holder.line_view.setBackgroundResource(R.drawable.icon_other_timeline);
                }
            } else if (position == 0) {
                holder.line_view.setBackgroundResource(R.mipmap.approval_round_blue);
            } else {
                holder.line_view.setBackgroundResource(R.drawable.icon_other_timeline);
            }
        } else {
            holder.auditnotes.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(flowlist.get(position).ApprovalIdea)) {

                SpannableStringBuilder spannableString = new SpannableStringBuilder(flowlist.get(position).ApprovalIdea);
                // Colours the first four characters, or fewer for short text: for "同意" (length 2)
                // Math.min gives an end of 2, which keeps the span inside the text.
                spannableString.setSpan(foregroundColorSpan, 0, Math.min(4, spannableString.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.auditnotes.setText(spannableString);

                // A non-empty idea containing "通过" gets the blue dot; any other wording gets the
                // red one.
                if (flowlist.get(position).ApprovalIdea.contains("通过")) {
                    holder.line_view.setBackgroundResource(R.mipmap.approval_round_blue);
                } else {
                    holder.line_view.setBackgroundResource(R.mipmap.approval_round_red);
                }
            } else {
                holder.auditnotes.setText(flowlist.get(position).ApprovalIdea);
            }
        }
        holder.mAddCommentTx.setVisibility(View.GONE);
        // Reply comments open the comment block with its own RejectCommentAdapter; with no
        // replies, only the hint and the list are hidden, while the outer linear stays GONE from
        // the reset above.
        if (flowlist.get(position).replysList.size() > 0) {
            holder.mAddCommentLinear.setVisibility(View.VISIBLE);
            holder.mRejectHintTx.setVisibility(View.VISIBLE);
            holder.mListCommentLv.setVisibility(View.VISIBLE);
            holder.mListCommentLv.setAdapter(new RejectCommentAdapter(mContext, flowlist.get(position).replysList));
        } else {
            holder.mRejectHintTx.setVisibility(View.GONE);
            holder.mListCommentLv.setVisibility(View.GONE);
        }
        // isAudit == 1 marks the step under approval: it swaps the plain dot for line_view2, shows
        // the "审批中" badge and uses highlight colours; any other value greys the row out and hides
        // the badge.
        if (flowlist.get(position).isAudit == 1) {
            holder.auditperson.setTextColor(mContext.getResources().getColor(R.color.wuse41));
            holder.numberofsteps.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.line_view.setVisibility(View.GONE);
            holder.line_view2.setVisibility(View.VISIBLE);
            holder.toexamine.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.state_tx.setText("审批中");
            holder.state_tx.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            holder.state_tx.setVisibility(View.VISIBLE);
        } else {
            holder.state_tx.setVisibility(View.GONE);
            holder.state_tx.setText("已审批");
            holder.auditperson.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
            holder.state_tx.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt1));
            holder.state_tx.setBackgroundResource(R.drawable.approvaldetails_btn_graybg);
            holder.toexamine.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt1));
            holder.numberofsteps.setTextColor(mContext.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt1));
            holder.line_view2.setVisibility(View.GONE);
            holder.line_view.setVisibility(View.VISIBLE);
        }
        String noImage = "";
        // Stores the row position so onClick can pass it to clickSignImg and deleteSignImg.
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        holder.mDeleteSignView.setTag(position);
        holder.mDeleteSignView.setOnClickListener(this);
        // The last row hides both connector lines, so the timeline ends at its dot.
        if (position == flowlist.size() - 1) {
            holder.line_vertical.setVisibility(View.GONE);
            holder.line_horizontal.setVisibility(View.GONE);
        } else {
            holder.line_vertical.setVisibility(View.VISIBLE);
            holder.line_horizontal.setVisibility(View.VISIBLE);
        }

        // isCurrentNode == 0 gives a read-only row: the sign image appears only when one exists,
        // the attached images show in the grid, and the notes and action area is hidden.
        if (flowlist.get(position).isCurrentNode == 0) {
            holder.mDeleteSignView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(flowlist.get(position).signImg)) {
                holder.mSignImg.setVisibility(View.GONE);
            } else {
                holder.mSignImg.setVisibility(View.VISIBLE);
                // Loads the sign image after removing "_thum" from its path, with a transparent
                // placeholder.
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(TextUtils.isEmpty(flowlist.get(position).signImg) ? noImage :
                        flowlist.get(position).signImg.replace("_thum", ""), holder.mSignImg, R.drawable.transparent);
                holder.mSignImg.setBackgroundResource(R.drawable.transparent);
            }

            // Grid cells are 19% of the dynamic screen width on each side; the grid itself is
            // sized to three times Utils.getUISize(mContext, 0.2).
            holder.approvalGrid.setAdapter(new DetailsImageAdapter(mContext, flowlist.get(position).imagePath,
                    R.layout.home_push_subord_cardbusiness_item, (int) ((DynamicView.dynamicWidth(mContext) * 0.19)), (int) ((DynamicView.dynamicWidth(mContext) * 0.19)), R.drawable.loadin));
            DynamicView.dynamicSizeLinear(Utils.getUISize(mContext, 0.2) * 3, ViewGroup.LayoutParams.WRAP_CONTENT, holder.approvalGrid);
            // The position tag lets onItemClick find which row's imagePath was tapped.
            holder.approvalGrid.setTag(position);
            holder.approvalGrid.setVisibility(View.VISIBLE);
            holder.approvalGrid.setOnItemClickListener(this);
            holder.notesLinear.setVisibility(View.GONE);
            holder.toexamine.setText(flowlist.get(position).NodeName);
        } else {
            // The editable row shows the guide with a "[流程指引]" prefix only when guide is
            // non-empty.
            if (TextUtils.isEmpty(flowlist.get(position).guide)) {
                holder.guideTx.setVisibility(View.GONE);
            } else {
                holder.guideTx.setVisibility(View.VISIBLE);
                holder.guideTx.setText("[流程指引] " + flowlist.get(position).guide);
            }
            if (TextUtils.isEmpty(flowlist.get(position).signImg)) {
                holder.mDeleteSignView.setVisibility(View.GONE);
            } else {
                holder.mDeleteSignView.setVisibility(View.VISIBLE);
            }
            // The sign image is always visible here: an existing signature loads from its path,
            // otherwise the add icon invites signing; the delete control shows only when a
            // signature exists.
            holder.mSignImg.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(flowlist.get(position).signImg)) {
                holder.mSignImg.setImageBitmap(Utils.readBitMap(mContext, R.mipmap.icon_process_add_n));
            } else {
                ImagerLoaderUtil.getInstance(mContext).displayMyImage(TextUtils.isEmpty(flowlist.get(position).signImg) ? noImage
                        : flowlist.get(position).signImg.replace("_thum", ""), holder.mSignImg, R.drawable.transparent);
            }
            holder.mSignImg.setBackgroundResource(R.drawable.approvaldetails_btn_bulebg);

            holder.approvalGrid.setVisibility(View.GONE);
            // Every click on the photo button reports this row's position to the listener through
            // toimg.
            holder.mSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationlistener.toimg(position);
                }
            });
            // Clears the container before adding a fresh picker, so a recycled row never holds two
            // pickers.
            holder.addPhotoLinear.removeAllViews();
            mSelectView = new ImageSelectView(holder.addPhotoLinear.getContext());
            mSelectView.clearStyle(R.color.white);
            mSelectView.clearMargin();
            mSelectView.clearWithinMargin(0, 0, Utils.dip2px(mContext, 10), 0);
            // Allows up to nine images, matching the nine-image maximum passed to the selector
            // below.
            mSelectView.setGridNum(9);
            // Camera click reports the position, then opens the multi-image selector preloaded
            // with the row's current mResults; the host activity gets the result under request
            // code 732.
            mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                @Override
                public void click() {
                    operationlistener.toimg(position);
                    Intent intent = new Intent(mContext, ImagesSelectorActivity.class);
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_min_image_size", 100000);
                    intent.putExtra("selector_show_camera", true);
                    intent.putStringArrayListExtra("selector_initial_selected_list", flowlist.get(position).mResults);
                    mContext.startActivityForResult(intent, 732);
                }
            });
            mSelectView.setOnContinuityCameraClick(new ImageSelectView.onContinuityCamera() {
                @Override
                public void click() {
                    operationlistener.toimg(position);
                }
            });
            // Restores images selected earlier for this row into the new picker; a null or empty
            // mResults leaves it empty.
            if (flowlist.get(position).mResults != null) {
                if (flowlist.get(position).mResults.size() > 0) {
                    mSelectView.setResults(flowlist.get(position).mResults);
                }
            }
            holder.addPhotoLinear.addView(mSelectView);
            // An imgSum of 0 hides the count badge; otherwise the count is shown as text.
            if (flowlist.get(position).imgSum == 0) {
                holder.comptisRela.setVisibility(View.GONE);
            } else {
                holder.comptisRela.setVisibility(View.VISIBLE);
                holder.compTx.setText(flowlist.get(position).imgSum + "");
            }
            holder.notesLinear.setVisibility(View.VISIBLE);
            holder.choiseNoticeTx.setTag(position);
            holder.choiseNoticeTx.setOnClickListener(this);
            // Keeps the layout's default text until a notice-user string is set on the item.
            if (flowlist.get(position).noteNoticeStr != null) {
                holder.choiseNoticeTx.setText(flowlist.get(position).noteNoticeStr);
            }
            // The approver picker appears only when isApprover is non-zero, and only then does it
            // get its tag and listener.
            if (flowlist.get(position).isApprover == 0) {
                holder.changeApproverLinear.setVisibility(View.GONE);
            } else {
                holder.changeApproverLinear.setVisibility(View.VISIBLE);
                holder.choiseApproverTx.setTag(position);
                holder.choiseApproverTx.setOnClickListener(this);
                if (flowlist.get(position).noteApproverStr != null) {
                    holder.choiseApproverTx.setText(flowlist.get(position).noteApproverStr);
                }
            }
            holder.toexamine.setText(flowlist.get(position).NodeName);
            // Tag chain: the action buttons carry the notes EditText, and the EditText carries the
            // position, so one click handler can read both the typed text and the row.
            holder.notes.setTag(position);
            holder.agree_btx.setTag(holder.notes);
            holder.agree_btx.setOnClickListener(this);
            // isTransferToPerson == 1 hides reject and void. In that case they keep no fresh tag
            // or listener, which does not matter because they are hidden.
            if (flowlist.get(position).isTransferToPerson == 1) {
                holder.reject_btx.setVisibility(View.GONE);
                holder.tovoid_btx.setVisibility(View.GONE);
            } else {
                holder.reject_btx.setVisibility(View.VISIBLE);
                holder.tovoid_btx.setVisibility(View.VISIBLE);
                holder.reject_btx.setTag(holder.notes);
                holder.tovoid_btx.setTag(holder.notes);
                holder.reject_btx.setOnClickListener(this);
                holder.tovoid_btx.setOnClickListener(this);
            }
            // Overwrites the adapter-wide isReject, so with several current-node rows the last one
            // rendered decides how reject behaves.
            if (flowlist.get(position).isChonseNode == 1) {
                isReject = 1;
            } else {
                isReject = 0;
            }
            // Transfer is offered only when workFlowSetup == 1.
            if (flowlist.get(position).workFlowSetup == 1) {
                holder.transfer_btx.setVisibility(View.VISIBLE);
                holder.transfer_btx.setTag(holder.notes);
                holder.transfer_btx.setOnClickListener(this);
            } else {
                holder.transfer_btx.setVisibility(View.GONE);
            }
            holder.comment_btx.setTag(position);
            holder.comment_btx.setOnClickListener(this);
        }
        return inflate;
    }

    /**
     * Dispatches clicks by view id. Most branches read an Integer position from the tag; the
     * remaining action buttons read an EditText from the tag instead. The listener must be set
     * before these rows are clicked, since the picker, sign and action branches all call it.
     */
    @Override
    public void onClick(View v) {

        // Both comment branches open RejectCommentActivity: this one passes approvalIdeaId as
        // commentId, and comment_btx passes workFlowNode plus myworkflowid.
        if (v.getId() == R.id.add_comment_tx) {
            mContext.startActivity(new Intent(mContext, RejectCommentActivity.class)
                    .putExtra("commentId", flowlist.get((int) v.getTag()).approvalIdeaId));

        } else if (v.getId() == R.id.comment_btx) {
            mContext.startActivity(new Intent(mContext, RejectCommentActivity.class)
                    .putExtra("commentId", flowlist.get((int) v.getTag()).workFlowNode)
                    .putExtra("myworkflowid", flowlist.get((int) v.getTag()).myworkflowid));

        } else if (v.getId() == R.id.choise_notice_tx) {
            operationlistener.choiseNoticeUser((int) v.getTag());
        } else if (v.getId() == R.id.choise_approver_tx) {
            operationlistener.choiseApproverUser((int) v.getTag());
        } else if (v.getId() == R.id.sign_img) {
            operationlistener.clickSignImg((int) v.getTag());
        } else if (v.getId() == R.id.delete_sign_view) {
            operationlistener.deleteSignImg((int) v.getTag());
        } else {
            // Only the agree, reject, tovoid and transfer buttons reach this branch; their tag is
            // the notes EditText set in getView.
            EditText editText = (EditText) v.getTag();
            switch (v.getId()) {
                case R.id.agree_btx:
                    // Agree is the only action that passes the row position, read from the
                    // EditText's own tag, along with the typed text.
                    operationlistener.agree(((int) editText.getTag()), editText.getText().toString());
                    break;
                case R.id.reject_btx:
                    // isReject holds the value from the last rendered current-node row, not
                    // necessarily from the row whose button was tapped.
                    if (isReject == 1) {
                        operationlistener.rejectSetup(editText.getText().toString());
                    } else {
                        operationlistener.reject(editText.getText().toString());
                    }
                    break;
                case R.id.tovoid_btx:
                    operationlistener.tovoid(editText.getText().toString());
                    break;
                case R.id.transfer_btx:
                    operationlistener.transfer(editText.getText().toString());
                    break;
            }
        }
    }

    /**
     * Grid item taps use the grid's position tag to find the row, wrap each image path in a
     * FileProjectDynamic, and open the viewer at the tapped index.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int tag = (int) parent.getTag();
        ArrayList<FileProjectDynamic> urlLists = new ArrayList<>();
        // The list keeps imagePath's order, so the tapped grid position indexes the same image in
        // urlLists.
        for (int mapInt = 0; mapInt < flowlist.get(tag).imagePath.length; mapInt++) {
            FileProjectDynamic projectDynamic = new FileProjectDynamic();
            projectDynamic.url = flowlist.get(tag).imagePath[mapInt];
            urlLists.add(projectDynamic);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(urlLists, position, "审批详情");
    }

    /**
     * Registers the single receiver of all row actions; calling it again replaces the earlier
     * listener.
     */
    public void setOperationListener(ApprovalOperation l) {
        operationlistener = l;
    }

    /**
     * Callbacks for row actions. Methods taking ps receive the row position; the approval actions
     * receive only the notes text, except agree, which gets both.
     */
    public interface ApprovalOperation {
        void agree(int ps, String sion);

        void reject(String sion);

        void rejectSetup(String sion);

        void tovoid(String sion);

        void transfer(String sion);

        void toimg(int ps);

        void choiseNoticeUser(int ps);

        void choiseApproverUser(int ps);

        void clickSignImg(int ps);

        void deleteSignImg(int ps);
    }
}
