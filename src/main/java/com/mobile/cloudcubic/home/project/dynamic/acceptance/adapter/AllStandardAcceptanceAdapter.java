/*
 * Binds acceptance-standard records into RecyclerView rows: count and standard text, author,
 * labels, an optional signature image, and a nested list of result entries drawn by
 * AcceptanceStandardAdapter. Flags on each record switch the more button, share row, confirm text
 * and go text on or off. Each clickable view is tagged with its row position and routed to
 * onClick, which maps the view id to an AcceptanceStatusListens callback. Item clicks in the
 * nested list, and taps anywhere else on the row (the signature included), become onClickItem for
 * that row.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

/**
 * 项目-验收-验收标准-列表适配器
 */
public class AllStandardAcceptanceAdapter extends RecycleAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Stays null until setFollowListens is called; every forwarding branch then drops the click.
     */
    private AcceptanceStatusListens listens;
    private Activity mContext;
    private List<AcceptanceStandardEntity> mList;

    /**
     * An Activity is required because each row's nested AcceptanceStandardAdapter is built with
     * it.
     */
    public AllStandardAcceptanceAdapter(Activity mContext, List<AcceptanceStandardEntity> mList) {
        super(mContext,mList);
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_acceptance_allstandradacceptance_item,parent);
        ViewHolder mHolder = new ViewHolder(view);
        return mHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        ViewHolder mHolder = (ViewHolder)holder;
        mHolder.count.setText(mList.get(position).count);
        mHolder.standard.setText(mList.get(position).standard);
        mHolder.more_view.setTag(position);
        mHolder.more_view.setOnClickListener(this);
        // An isHide of 1 removes the more button, so onClickVisible only comes from rows where
        // isHide is not 1.
        if(mList.get(position).isHide==1){
            mHolder.more_view.setVisibility(View.GONE);
        }else{
            mHolder.more_view.setVisibility(View.VISIBLE);
        }
        if(mList.get(position).lables.size() == 0){
            mHolder.lableLinear.setVisibility(View.GONE);
        }else{
            mHolder.lableLinear.setVisibility(View.VISIBLE);
            mHolder.lableLinear.setLables(mList.get(position).lables);
        }
        ImagerLoaderUtil.getInstance(mHolder.headIv.getContext()).displayMyImage(
                mList.get(position).avatars, mHolder.headIv, R.drawable.userhead_portrait);
        mHolder.nameTv.setText(mList.get(position).realName);
        mHolder.dateTv.setText(mList.get(position).createTime);
        mHolder.mSignImg.setTag(position);
        mHolder.mSignImg.setOnClickListener(this);
        // The signature image shows only when imgUrl is non-empty; onClick has no branch for its
        // id, so tapping it reports onClickItem.
        if(TextUtils.isEmpty(mList.get(position).imgUrl)){
            mHolder.mSignImg.setVisibility(View.GONE);
        }else{
            ImagerLoaderUtil.getInstance(context).displayMyImage(
                    mList.get(position).imgUrl, mHolder.mSignImg, R.drawable.transparent);
            mHolder.mSignImg.setVisibility(View.VISIBLE);
        }
        // The nested list's tag holds this row's position, because the position onItemClick
        // receives is only the child's index inside the nested list.
        mHolder.acceptanceList.setTag(position);
        mHolder.acceptanceList.setOnItemClickListener(this);
        // This mList is the record's own child list, not the adapter's list; an empty child list
        // only hides the view, and a non-empty one gets a new adapter on each bind.
        if(mList.get(position).mList.size() == 0){
            mHolder.acceptanceList.setVisibility(View.GONE);
        }else{
            mHolder.acceptanceList.setVisibility(View.VISIBLE);
            mHolder.acceptanceList.setAdapter(new AcceptanceStandardAdapter(mContext, mList.get(position).mList));
        }
        // Each of these flags shows its control only when it equals exactly 1; any other value, 0
        // included, hides it.
        if(mList.get(position).isConfirm==1){
            mHolder.share_wx_linear.setVisibility(View.VISIBLE);
        }else{
            mHolder.share_wx_linear.setVisibility(View.GONE);
        }
        if(mList.get(position).confirmState == 1){
            mHolder.see_confirm_tx.setVisibility(View.VISIBLE);
        }else{
            mHolder.see_confirm_tx.setVisibility(View.GONE);
        }
        if(mList.get(position).isnonConformity == 1){
            mHolder.gotx.setVisibility(View.VISIBLE);
        }else{
            mHolder.gotx.setVisibility(View.GONE);
        }
        mHolder.share_wx_linear.setTag(position);
        mHolder.share_wx_linear.setOnClickListener(this);
        mHolder.see_confirm_tx.setTag(position);
        mHolder.see_confirm_tx.setOnClickListener(this);

        mHolder.gotx.setTag(position);
        mHolder.gotx.setOnClickListener(this);

        // mClick is the whole item view, which matches none of the ids handled in onClick, so a
        // tap on the row itself reaches the final branch.
        mHolder.mClick.setTag(position);
        mHolder.mClick.setOnClickListener(this);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView count,standard;
        private CircleImageView headIv;
        private TextView dateTv,nameTv;
        private View more_view;
        private TextView gotx,see_confirm_tx;
        private LinearLayout share_wx_linear;
        private View mClick;
        private ImageView mSignImg;
        private FlowLayout lableLinear;
        ListViewScroll acceptanceList;
        public ViewHolder(View itemView) {
            super(itemView);
            // The row's root view is kept as the target for whole-row taps.
            this.mClick = itemView;
            this.count = itemView.findViewById(R.id.acceptance_count_tx);
            this.standard = itemView.findViewById(R.id.acceptance_standard_tx);
            this.gotx = itemView.findViewById(R.id.go_acceptance_tx);
            this.nameTv = itemView.findViewById(R.id.name_dynamic);
            this.headIv = itemView.findViewById(R.id.head_dynamic);
            this.dateTv = itemView.findViewById(R.id.date_dynamic);
            this.see_confirm_tx = itemView.findViewById(R.id.see_confirm_tx);
            this.share_wx_linear = itemView.findViewById(R.id.share_wx_linear);
            this.lableLinear = itemView.findViewById(R.id.lable_linear);
            this.more_view = itemView.findViewById(R.id.more_view);
            this.mSignImg = itemView.findViewById(R.id.sign_img);
            this.acceptanceList = itemView.findViewById(R.id.id_list_acceptance_project_child);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and each forwarding branch reads the row position from the tag
        // set in onBindViewHolder.
        if(v.getId()==R.id.more_view){
            if (listens != null) {
                listens.onClickVisible((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.share_wx_linear){
            if (listens != null) {
                listens.onClickShare((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.see_confirm_tx){
            if (listens != null) {
                listens.onClickConfirm((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.go_acceptance_tx){
            // 不处理
        }else{
            // Anything not matched above, meaning the row itself and the signature image, is
            // reported as an item click.
            if (listens != null) {
                listens.onClickItem((Integer)  v.getTag());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the nested result list, whose tag is the outer row position; the tapped
        // child's own position is not used.
        int index = (Integer) parent.getTag();
        if (listens != null) {
            listens.onClickItem(index);
        }
    }

    /**
     * 处理点击回调事件
     */
    public void setFollowListens(AcceptanceStatusListens listens) {
        // Replaces any earlier listener; passing null makes every branch drop its clicks.
        this.listens = listens;
    }

    /**
     * Each callback receives the row position in this adapter's list; the adapter forwards share
     * and confirm taps without acting on them itself.
     */
    public interface AcceptanceStatusListens {
        public void onClickVisible(int position);

        public void onClickShare(int position);
        public void onClickConfirm(int position);

        void onClickItem(int position);

    }
}
