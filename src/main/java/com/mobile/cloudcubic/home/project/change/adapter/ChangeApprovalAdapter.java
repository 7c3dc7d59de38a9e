/*
 * Renders the steps of a contract-change approval flow, one FlowItem per row, as a numbered step
 * with the approver, approval text, time and a pending or approved look. Rows with isCurrentNode 0
 * show a grid of attachment images. Any other value of isCurrentNode shows a photo button, an
 * image-count badge and agree, reject and void buttons. These actions reach the caller through the
 * ApprovalOperation listener, which must be set with setOperationListener before any of them is
 * tapped. Tags on the views carry each row's state into the shared click handlers: the grid holds
 * the row index, and each button holds the row's EditText.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.mobile.cloudcubic.home.coordination.process.adapter.DetailsImageAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.FlowItem;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：合同变更 审批和抄送 Adapter
 */
public class ChangeApprovalAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mContext;
    private List<FlowItem> flowlist;
    private LayoutInflater inflater;
    private ApprovalOperation operationlistener;
    /**
     * The caller supplies the row layout; it must contain every id that getView looks up.
     */
    private int resourceId;

    public ChangeApprovalAdapter(Activity mContext, List<FlowItem> flowlist, int resourceId) {
        super();
        this.flowlist = flowlist;
        this.mContext = mContext;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.line_view = view.findViewById(R.id.line_view);
            holder.line_view2 = view.findViewById(R.id.line_view2);
            holder.line_vertical = view.findViewById(R.id.line_vertical);//竖着的线
            holder.line_horizontal = view.findViewById(R.id.line_horizontal);//横着的线
            holder.numberofsteps = (TextView) view.findViewById(R.id.numberofsteps_tx);
            holder.toexamine = (TextView) view.findViewById(R.id.toexamine_tx);
            holder.auditperson = (TextView) view.findViewById(R.id.auditperson_tx);
            holder.auditnotes = (TextView) view.findViewById(R.id.auditnotes_tx);
            holder.addtime = (TextView) view.findViewById(R.id.addtime_tx);
            holder.agree_btx = (TextView) view.findViewById(R.id.agree_btx);
            holder.reject_btx = (TextView) view.findViewById(R.id.reject_btx);
            holder.tovoid_btx = (TextView) view.findViewById(R.id.tovoid_btx);

            holder.state_tx = (TextView) view.findViewById(R.id.state_tx);//状态
            holder.notes = (EditText) view.findViewById(R.id.auditnotes_edit);

            holder.mSelectView = (ImageView) view.findViewById(R.id.pai_photo);
            holder.approvalGrid = (GridViewScroll) view.findViewById(R.id.approval_grid);
            holder.comptisRela = (RelativeLayout) view.findViewById(R.id.comptis_rela);
            holder.compTx = (TextView) view.findViewById(R.id.comp_tx);
            holder.notesLinear = (LinearLayout) view.findViewById(R.id.notes_linear);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Gives two-digit step numbers: position 0 shows "01", position 8 shows "09", and position
        // 9 shows "10".
        if (position + 1 < 10) {
            holder.numberofsteps.setText("0" + (position + 1));
        } else {
            holder.numberofsteps.setText((position + 1) + "");
        }
        //审核人
        holder.auditperson.setText(flowlist.get(position).userName);
        //审核备注
        holder.auditnotes.setText(flowlist.get(position).ApprovalIdea);
        //审批时间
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
        ForegroundColorSpan wenzi = new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse39));
        // ApprovalIdea is expected to be non-null; when it is empty the notes view is hidden.
        if (flowlist.get(position).ApprovalIdea.equals("")) {
            holder.auditnotes.setVisibility(View.GONE);
        } else {
            holder.auditnotes.setVisibility(View.VISIBLE);
            if (!flowlist.get(position).ApprovalIdea.equals("")) {
                SpannableStringBuilder builder = new SpannableStringBuilder(flowlist.get(position).ApprovalIdea);
                // Only the first four characters get the wuse39 color; the rest keep the view's
                // default color.
                builder.setSpan(wenzi, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.auditnotes.setText(builder);
            } else {
                holder.auditnotes.setText(flowlist.get(position).ApprovalIdea);
            }
        }
        // Only isAudit 1 counts as pending, with a red badge and line_view2 shown. Any other value
        // is drawn as approved, in grey with the badge hidden. Both branches reset every view they
        // touch, for the sake of recycled rows.
        if (flowlist.get(position).isAudit == 1) {//未审批
            holder.auditperson.setTextColor(mContext.getResources().getColor(R.color.wuse41));
            holder.numberofsteps.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.line_view.setVisibility(View.GONE);
            holder.line_view2.setVisibility(View.VISIBLE);

            holder.toexamine.setTextColor(mContext.getResources().getColor(R.color.wuse37));
            holder.state_tx.setText("审批中");
            holder.state_tx.setTextColor(mContext.getResources().getColor(R.color.wuse39));
            holder.state_tx.setBackgroundResource(R.drawable.approvaldetails_btn_redbg);
            holder.state_tx.setVisibility(View.VISIBLE);
        } else {
            //已审批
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

        // The last step hides its connecting lines, so the chain ends at the final approver.
        if (position == flowlist.size() - 1) {//最后一条审批
            holder.line_vertical.setVisibility(View.GONE);//竖着的线
            holder.line_horizontal.setVisibility(View.GONE);//横着的线
        } else {
            holder.line_vertical.setVisibility(View.VISIBLE);
            holder.line_horizontal.setVisibility(View.VISIBLE);
        }
        if (flowlist.get(position).isCurrentNode == 0) {
            // Thumbnails are 19% of the dynamic width on each side, and the grid below is three
            // times getUISize(0.2) wide.
            holder.approvalGrid.setAdapter(new DetailsImageAdapter(mContext, flowlist.get(position).imagePath, R.layout.home_push_subord_cardbusiness_item,
                    (int) (DynamicView.dynamicWidth(mContext) * 0.19), (int) (DynamicView.dynamicWidth(mContext) * 0.19), R.drawable.loadin));
            DynamicView.dynamicSizeLinear(Utils.getUISize(mContext, 0.2) * 3, LinearLayout.LayoutParams.WRAP_CONTENT, holder.approvalGrid);
            // The row index stored here is read back by onItemClick to find this row's images.
            holder.approvalGrid.setTag(position);
            holder.approvalGrid.setVisibility(View.VISIBLE);
            holder.approvalGrid.setOnItemClickListener(this);//绑定监听

            holder.notesLinear.setVisibility(View.GONE);//审核备注内容
            holder.toexamine.setText(flowlist.get(position).NodeName);
        } else {
            holder.approvalGrid.setVisibility(View.GONE);

            // The click listener captures this row's position, so toimg receives the index of the
            // tapped row.
            holder.mSelectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operationlistener.toimg(position);
                }
            });
            // An imgSum of 0 hides the count badge; otherwise the badge shows the count.
            if (flowlist.get(position).imgSum == 0) {
                holder.comptisRela.setVisibility(View.GONE);
            } else {
                holder.comptisRela.setVisibility(View.VISIBLE);
                holder.compTx.setText(flowlist.get(position).imgSum + "");
            }

            holder.notesLinear.setVisibility(View.GONE);//审核备注内容
            holder.toexamine.setText(flowlist.get(position).NodeName);

            // Each button carries this row's notes EditText, so the shared onClick reads the text
            // typed in the same row.
            holder.agree_btx.setTag(holder.notes);//同意
            holder.reject_btx.setTag(holder.notes);//拒绝
            holder.tovoid_btx.setTag(holder.notes);//作废
            holder.agree_btx.setOnClickListener(this);//同意
            holder.reject_btx.setOnClickListener(this);//拒绝
            holder.tovoid_btx.setOnClickListener(this);//作废
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // All three button ids are tagged with an EditText in getView; the typed text goes to the
        // matching listener method.
        EditText edit = (EditText) view.getTag();
        switch (view.getId()) {
            case R.id.agree_btx://同意
                operationlistener.agree(edit.getText().toString());
                break;
            case R.id.reject_btx://拒绝
                operationlistener.reject(edit.getText().toString());
                break;
            case R.id.tovoid_btx://作废
                operationlistener.tovoid(edit.getText().toString());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//审批附件点击预览
        // The grid's tag is the row index. Every image path of that row becomes a
        // FileProjectDynamic, and the viewer opens at the tapped position.
        int tag = (int) parent.getTag();
        List<FileProjectDynamic> mList = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < flowlist.get(tag).imagePath.length; i++) {
            FileProjectDynamic dy = new FileProjectDynamic();
            dy.url = flowlist.get(tag).imagePath[i];
            mList.add(dy);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(mList, position, "审批附件");
    }

    class ViewHolder {
        TextView numberofsteps, toexamine, auditperson, auditnotes, addtime, compTx, state_tx;// 步骤数，状态 审核人 审核备注
        TextView agree_btx, reject_btx, tovoid_btx;
        View line_view, line_view2, line_vertical, line_horizontal;
        EditText notes;

        ImageView mSelectView;//拍照
        GridViewScroll approvalGrid;

        RelativeLayout comptisRela;
        LinearLayout notesLinear;//审核备注内容回显
    }

    /**
     * 审批事件回调接口
     */
    public interface ApprovalOperation {
        void agree(String str);//同意

        void reject(String str);//拒绝

        void tovoid(String str);//作废

        void toimg(int mark);//图片
    }

    /**
     * Must be called before a button or the photo view is tapped, since the click handlers call
     * this listener.
     */
    public void setOperationListener(ApprovalOperation operationlistener) {
        this.operationlistener = operationlistener;
    }

}
