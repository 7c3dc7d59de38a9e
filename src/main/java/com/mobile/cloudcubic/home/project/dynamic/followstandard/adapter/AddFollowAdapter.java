/*
 * Renders an editable form as collapsible sections. Each FollowDetails becomes a header row with
 * its title, plus a nested RecyclerView that AddFollowItemAdapter fills from that section's
 * followDetailInfoList. Values typed into the nested rows live only in views until _GetViewContent
 * copies them into each Process.contentStr, which happens before a header toggles and when a
 * picture is tapped. A picture tap also records the section and row indexes, which are read back
 * through getPosition and getCurrentPosition. getList exposes the same list the adapter edits in
 * place.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter;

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
 * 数据填写列表
 */

public class AddFollowAdapter extends RecyclerView.Adapter<AddFollowAdapter.AddFollowHolder> {
    /**
     * Supplied by the caller and edited in place: isExpanded flips on header taps, and
     * Process.contentStr is filled from the views.
     */
    private List<FollowDetails> followDetailList;
    /**
     * Section index of the last picture tap; 0 until the first tap.
     */
    private int posi;
    /**
     * Row index within that section, as reported by the inner adapter on the last picture tap; 0
     * until then.
     */
    private int currentPosition;
    private int projectId;
    private Activity context;

    public AddFollowAdapter(Activity context, List<FollowDetails> followDetailList, int projectId) {
        this.followDetailList = followDetailList;
        this.projectId = projectId;
        this.context = context;

    }

    @Override
    public AddFollowAdapter.AddFollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AddFollowAdapter.AddFollowHolder holder = new AddFollowAdapter.AddFollowHolder(LayoutInflater.from(context).inflate(R.layout.home_project_dynamic_add_flollow_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(AddFollowAdapter.AddFollowHolder holder, final int position, List<Object> payloads) {
        // Payloads are ignored, so every partial update does a full bind.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(final AddFollowAdapter.AddFollowHolder holder, final int position) {
        // Each bind gives the nested list a new layout manager and a new AddFollowItemAdapter, so
        // nothing from a recycled holder's previous section is reused.
        holder.recyvPic.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        holder.recyvPic.setNestedScrollingEnabled(false);
        AddFollowItemAdapter adapter = new AddFollowItemAdapter(context, followDetailList.get(position).followDetailInfoList, holder.recyvPic, projectId)
                .setClickPic(new AddFollowItemAdapter.ClickPic() {
                    @Override
                    public void onClickPosition(int i) {
                        // position is the section index captured at bind time. The tapped
                        // section's typed values are saved into the model together with both
                        // indexes.
                        posi = position;
                        currentPosition = i;
                        _GetViewContent(holder.recyvPic, posi);
                    }
                }).setApprovalLisnter(new ApprovalGroupIn() {
                    @Override
                    public void onMoneyCheck() {
                        // Only type 9 fields are read here. Each field's text is parsed as a
                        // double and stored back as the string form of DoubleArithUtil.add(0,
                        // value). Text that does not parse, such as an empty field, throws inside
                        // the try, is logged, and leaves contentStr as it was.
                        for (int i = 0; i < holder.recyvPic.getChildCount(); i++) {
                            // The copy runs only when every inner row is attached as a child, so
                            // that child i lines up with followDetailInfoList entry i.
                            if (followDetailList.get(position).followDetailInfoList.size() == holder.recyvPic.getChildCount()) {
                                LinearLayout linearLayout1 = (LinearLayout) holder.recyvPic.getChildAt(i);
                                LinearLayout contentLinear1 = (LinearLayout) linearLayout1.findViewById(R.id.process_lienar);
                                FollowDetailInfo followDetailItem1 = followDetailList.get(position).followDetailInfoList.get(i);
                                for (int j = 0; j < followDetailItem1.mProcess.size(); j++) {
                                    Process item = followDetailItem1.mProcess.get(j);
                                    switch (item.type) {
                                        case 9:
                                            RelativeLayout rLayout = (RelativeLayout) contentLinear1.findViewById(item.labelId);
                                            if (rLayout == null) {
                                                break;
                                            }
                                            EditText childview = (EditText) rLayout.findViewById(item.controlId);
                                            if (childview == null) {
                                                break;
                                            }
                                            try {
                                                item.contentStr = DoubleArithUtil.add(0, Double.valueOf(childview.getText().toString())) + "";
                                                followDetailItem1.mProcess.set(j, item);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onCountCheck() {
                    }

                    @Override
                    public void onPriceCheck() {

                    }

                    @Override
                    public void delete(int index) {
                    }
                });
        holder.recyvPic.setAdapter(adapter);
        holder.standardTv.setText(followDetailList.get(position).title);
        holder.line_standard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowDetails followDetails = followDetailList.get(position);
                if (followDetailList.get(position).isExpanded) { //isExpande点击是否展开布尔值
                    followDetails.isExpanded = false;
                } else {
                    followDetails.isExpanded = true;
                }
                followDetailList.set(position, followDetails);
                // The typed text is stored in the model before notifyItemChanged rebinds this
                // section with a new inner adapter built from that model.
                _GetViewContent(holder.recyvPic, position);
                notifyItemChanged(position);// 更新UI（图标和伸展视图）
            }
        });

        // An expanded section shows the inner list with the arrow unrotated and the half-blue
        // border. A collapsed one hides the list, turns the arrow 180 degrees and uses the plain
        // blue border.
        if (followDetailList.get(position).isExpanded) {
            holder.arrowIcon.setRotation(0);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue_half);
            holder.recyvPic.setVisibility(View.VISIBLE);
        } else {
            holder.arrowIcon.setRotation(180);
            holder.recyvPic.setVisibility(View.GONE);
            holder.line_standard.setBackgroundResource(R.drawable.shape_acceptance_border_tran_blue);
        }
    }


    public List<FollowDetails> getList() {
        return followDetailList;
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

    public class AddFollowHolder extends RecyclerView.ViewHolder {
        RecyclerView recyvPic;
        TextView standardTv;
        View arrowIcon;
        LinearLayout line_standard;

        public AddFollowHolder(View itemView) {
            super(itemView);
            recyvPic = (RecyclerView) itemView.findViewById(R.id.recyv);
            standardTv = (TextView) itemView.findViewById(R.id.tv_standard);
            arrowIcon = itemView.findViewById(R.id.id_arrows_icon);
            line_standard = (LinearLayout) itemView.findViewById(R.id.line_standard);
        }
    }

    /**
     * Copies the current text of each field in section position back into its Process.contentStr.
     * The lookup goes from the row view to process_lienar, then to the label container by labelId,
     * then to the control by controlId. A missing container or control leaves that field
     * untouched.
     */
    private void _GetViewContent(RecyclerView recyclerView, int position) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            // If the counts differ, e.g. 4 rows with only 3 attached, nothing in the section is
            // copied.
            if (followDetailList.get(position).followDetailInfoList.size() == recyclerView.getChildCount()) {
                LinearLayout linearLayout = (LinearLayout) recyclerView.getChildAt(i);
                LinearLayout contentLinear = (LinearLayout) linearLayout.findViewById(R.id.process_lienar);
                FollowDetailInfo followDetailItem = followDetailList.get(position).followDetailInfoList.get(i);
                for (int j = 0; j < followDetailItem.mProcess.size(); j++) {
                    Process item = followDetailItem.mProcess.get(j);
                    switch (item.type) {
                        // Types 1 and 9 keep an EditText inside a RelativeLayout label, type 2
                        // keeps an EditText inside a LinearLayout, and types 3 to 8 keep a
                        // TextView inside a RelativeLayout. Any other type is skipped.
                        case 1:
                        case 9:
                            RelativeLayout rLayout = (RelativeLayout) contentLinear.findViewById(item.labelId);
                            if (rLayout == null) {
                                break;
                            }
                            EditText childview = (EditText) rLayout.findViewById(item.controlId);
                            if (childview == null) {
                                break;
                            }
                            item.contentStr = childview.getText().toString();
                            break;
                        case 2:
                            LinearLayout rLayout2 = (LinearLayout) contentLinear.findViewById(item.labelId);
                            if (rLayout2 == null) {
                                break;
                            }
                            EditText childview2 = (EditText) rLayout2.findViewById(item.controlId);
                            if (childview2 == null) {
                                break;
                            }
                            item.contentStr = childview2.getText().toString();
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            RelativeLayout rLayout3 = (RelativeLayout) contentLinear.findViewById(item.labelId);
                            if (rLayout3 == null) {
                                break;
                            }
                            TextView textView = (TextView) rLayout3.findViewById(item.controlId);
                            if (textView == null) {
                                break;
                            }
                            item.contentStr = textView.getText().toString();
                            break;
                    }
                    // The same Process object is set back at index j, so the list's size and order
                    // never change.
                    followDetailItem.mProcess.set(j, item);
                }
            }
        }
    }
}
