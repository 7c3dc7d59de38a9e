/*
 * Binds each acceptance record into a RecyclerView row: author avatar, name, time and memo, a
 * horizontally sized picture strip, labels, an optional signature image, and action texts whose
 * visibility follows the record's flags. Every clickable child gets its row position as its tag
 * and this adapter as its listener. onClick and onItemClick read that tag back to find the record,
 * then either forward to the FollowListens callbacks or start a screen themselves. The ids stored
 * by setProjectId are shared by the share path and the rectification screen, so they should be set
 * before rows can be tapped. The scroll callback pauses image loading while a list flings.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.home.project.rectification.news.RectificationNewDetailsActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收详情
 */
public class AcceptanceDetailsNewAdapter extends RecycleAdapter implements AbsListView.OnScrollListener,View.OnClickListener,AdapterView.OnItemClickListener{
    /**
     * Receives forwarded row clicks; it stays null until setFollowListens is called, and each
     * forwarding branch in onClick drops the click while it is null.
     */
    private FollowListens listens;
    private Context context;
    private List<RemarkBean> mList;
    /**
     * Both ids stay 0 until setProjectId is called; onClick puts both into the share path and
     * passes projectId to the rectification screen.
     */
    private int projectId;
    private int cspId;

    /**
     * Keeps its own reference to the same list handed to the superclass, so the positions given to
     * onBindViewHolder and read back from tags index this list.
     */
    public AcceptanceDetailsNewAdapter(Context mContext, List<RemarkBean> mList) {
        super(mContext,mList);
        this.context = mContext;
        this.mList = mList;
    }

    public void setProjectId(int projectId,int cspId) {
        this.projectId = projectId;
        this.cspId = cspId;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_follow_up_details_new_item,parent);
        ViewHolder mHolder = new ViewHolder(view);
        return mHolder;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        ViewHolder mHolder = (ViewHolder)holder;
        RemarkBean mDynamic = mList.get(position);

        ImagerLoaderUtil.getInstance(context).displayMyImage(
                mDynamic.avatars, mHolder.headIv, R.drawable.userhead_portrait);
        // Appending "" turns a null field into the text "null" instead of passing null to setText.
        mHolder.nameTv.setText(mDynamic.realName+"");
        mHolder.dateTv.setText(mDynamic.createTime + "");
        mHolder.mMsgTv.setMessage("", "" ,mDynamic.memo + "");
        // The position tag is what lets onClick map a tapped view back to its record; the memo,
        // name and date views have no branch of their own there and end up as onClickFollow.
        mHolder.mMsgTv.setTag(position);
        mHolder.mMsgTv.setOnClickListener(this);

        mHolder.nameTv.setTag(position);
        mHolder.nameTv.setOnClickListener(this);
        mHolder.dateTv.setTag(position);
        mHolder.dateTv.setOnClickListener(this);
        mHolder.share_view.setTag(position);
        mHolder.share_view.setOnClickListener(this);

        mHolder.more_view.setTag(position);
        mHolder.more_view.setOnClickListener(this);

        mHolder.see_rectification_tx.setTag(position);
        mHolder.see_rectification_tx.setOnClickListener(this);
        // A row with a rectification id hides see_confirm_tx here, and the other branch shows it
        // again, so a recycled view does not keep the state it was given before.
        if(mDynamic.remouldid>0){
            mHolder.see_rectification_tx.setVisibility(View.VISIBLE);
            mHolder.see_confirm_tx.setVisibility(View.GONE);
        }else{
            mHolder.see_rectification_tx.setVisibility(View.GONE);
            mHolder.see_confirm_tx.setVisibility(View.VISIBLE);
        }
        // An isHide of 1 removes the more button, so onClickVisible can only come from rows where
        // isHide is not 1.
        if(mDynamic.isHide==1){
            mHolder.more_view.setVisibility(View.GONE);
        }else{
            mHolder.more_view.setVisibility(View.VISIBLE);
        }
        // The picture block shows only when the record has at least one picture; the overlay and
        // the count strip are added from three pictures on.
        if(mList.get(position).pics != null && mList.get(position).pics.size() > 0){
            mHolder.annex_rela.setVisibility(View.VISIBLE);
            if(mList.get(position).pics.size() >= 3){
                mHolder.annex_bg_view.setVisibility(View.VISIBLE);
                mHolder.annex_linear.setVisibility(View.VISIBLE);
            }else{
                mHolder.annex_bg_view.setVisibility(View.GONE);
                mHolder.annex_linear.setVisibility(View.GONE);
            }
            // The cast requires the grid's layout params to be LinearLayout params; any other
            // parent type makes it throw.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.mGridView.getLayoutParams();

            // Width multiplier from the picture count: 1 for up to 3, 2 for 4–6, 3 for 7–9, and so
            // on.
            int px = 2;
            if(mList.get(position).pics.size() > 3){
                if(mList.get(position).pics.size() <= 6){
                    px = 2;
                }else if(mList.get(position).pics.size() <= 9){
                    px = 3;
                }else{
                    px = (mList.get(position).pics.size() + 2) / 3;
                }
            }else {
                px = 1;
            }
            // Worked example, with W the value from dynamicWidth and d as 25dp in pixels: 6
            // pictures give 2W − 6d, and that value is kept; 5 pictures first give 2W − 5d, and
            // the check below then replaces it with (W/3)·5 − 5d. So the multiplier only decides
            // the width when the count is a multiple of 3. The context must be an Activity for
            // these casts.
            int totalWidth = (DynamicView.dynamicWidth((Activity) context) * px) - (mList.get(position).pics.size()*Utils.dp2px(context,25)) ;
            params.width = totalWidth;
            if(mList.get(position).pics.size() % 3 != 0){
                params.width = (DynamicView.dynamicWidth((Activity) context)/3)*mList.get(position).pics.size() - (mList.get(position).pics.size()*Utils.dp2px(context,25));
            }
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), mHolder.annex_bg_view);
            mHolder.mGridView.setLayoutParams(params);
            // One column per picture keeps every picture on a single row, which together with the
            // width above forms the horizontal strip; setHorizontalSpacing takes raw pixels, so 10
            // is not scaled by density.
            mHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            mHolder.mGridView.setHorizontalSpacing(10);
            // A new grid adapter is built on each bind from this record's picture list.
            ImgGridAdapter	adapter = new ImgGridAdapter(context,mList.get(position).pics);
            mHolder.mGridView.setAdapter(adapter);
            // The grid's tag carries the row position that onItemClick reads back as its index.
            mHolder.mGridView.setTag(position);
            mHolder.mGridView.setOnItemClickListener(this);
            mHolder.annex_size_tx.setText("共 "+mList.get(position).pics.size()+" 张");
        }else{
            mHolder.annex_rela.setVisibility(View.GONE);
        }
        // lables is read without a null check; an empty list hides the label area.
        if(mDynamic.lables.size() == 0){
            mHolder.lableLinear.setVisibility(View.GONE);
        }else{
            mHolder.lableLinear.setVisibility(View.VISIBLE);
            mHolder.lableLinear.setLables(mDynamic.lables);
        }
        mHolder.mSignImg.setTag(position);
        mHolder.mSignImg.setOnClickListener(this);
        // The signature image shows only when imgUrl is non-empty; tapping it opens the photo
        // viewer from onClick.
        if(TextUtils.isEmpty(mDynamic.imgUrl)){
            mHolder.mSignImg.setVisibility(View.GONE);
        }else{
            ImagerLoaderUtil.getInstance(context).displayMyImage(
                    mDynamic.imgUrl, mHolder.mSignImg, R.drawable.transparent);
            mHolder.mSignImg.setVisibility(View.VISIBLE);
        }
        // The share row is set to GONE on every bind, while its tag and click listener are still
        // set.
        mHolder.share_wx_linear.setVisibility(View.GONE);
        mHolder.share_wx_linear.setTag(position);
        mHolder.share_wx_linear.setOnClickListener(this);
        mHolder.see_confirm_tx.setTag(position);
        mHolder.see_confirm_tx.setOnClickListener(this);

        // The more text is hidden only when confirmState and isConfirm are both 0; either flag
        // being non-zero shows it.
        if(mList.get(position).confirmState==0&&mList.get(position).isConfirm==0){
            mHolder.see_more_tx.setVisibility(View.GONE);
        }else{
            mHolder.see_more_tx.setVisibility(View.VISIBLE);
        }
        mHolder.see_more_tx.setTag(position);
        mHolder.see_more_tx.setOnClickListener(this);
    }

    /**
     * Looks up each child view once, when the row is inflated, so every later bind reuses the same
     * references.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private MyGridView	mGridView;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private CircleImageView headIv;
        private TextView dateTv;
        private View share_view,more_view;
        private TextView see_rectification_tx,see_confirm_tx,see_more_tx;
        private LinearLayout share_wx_linear,annex_linear;
        private FlowLayout lableLinear;
        private ImageView mSignImg;
        private RelativeLayout annex_rela;
        private View annex_bg_view;
        private TextView annex_size_tx;
        public ViewHolder(View itemView) {
            super(itemView);
            this.annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            this.annex_rela = itemView.findViewById(R.id.annex_rela);
            this.annex_linear = itemView.findViewById(R.id.annex_linear);
            this.annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            this.mGridView = itemView.findViewById(R.id.gridview_comment_message);
            this.mMsgTv = itemView.findViewById(R.id.msg_tv_coment_message);
            this.nameTv = itemView.findViewById(R.id.name_dynamic);
            this.headIv = itemView.findViewById(R.id.head_dynamic);
            this.dateTv = itemView.findViewById(R.id.date_dynamic);
            this.see_rectification_tx = itemView.findViewById(R.id.see_rectification_tx);
            this.see_confirm_tx = itemView.findViewById(R.id.see_confirm_tx);
            this.see_more_tx = itemView.findViewById(R.id.see_more_tx);
            this.share_wx_linear = itemView.findViewById(R.id.share_wx_linear);
            this.lableLinear = itemView.findViewById(R.id.lable_linear);
            this.share_view = itemView.findViewById(R.id.share_view);
            this.more_view = itemView.findViewById(R.id.more_view);
            this.mSignImg = itemView.findViewById(R.id.sign_img);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 2 is AbsListView.SCROLL_STATE_FLING: image loading is paused during a fling and resumed
        // on idle or touch scrolling, and a garbage collection is requested each time a fling
        // starts.
        if (scrollState == 2) {
            ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();// 取消加载线程，滑动加载图片，滑动停止以后开启线程继续加载图片
            System.gc();
        } else {
            ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the picture grid, whose tag holds the row position set during bind; position
        // is the tapped picture within that row.
        int index = (Integer) parent.getTag();
        // Each picture's url and title are copied into a FileProjectDynamic so the file loader can
        // open the whole set at the tapped index; for example, tapping the second of four pictures
        // opens index 1.
        List<FileProjectDynamic> projectDynamics = new ArrayList<>();
        for (int i = 0; i < mList.get(index).pics.size(); i++) {
            FileProjectDynamic projectDynamic = new FileProjectDynamic();
            projectDynamic.url = mList.get(index).pics.get(i).getImg_url();
            projectDynamic.fileName = mList.get(index).pics.get(i).getTitle();
            projectDynamics.add(projectDynamic);
        }
        FileLoaderUtil.getInstance(context).mFindFile(projectDynamics, position, "详情预览");//详细图片预览
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and each branch reads the row position from the tag set in
        // onBindViewHolder.
        if(v.getId()==R.id.more_view){
            if (listens != null) {
                listens.onClickVisible((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.share_view){
            if (listens != null) {
                listens.onClickShare((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.see_more_tx){
            if (listens != null) {
                listens.onClickMore((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.share_wx_linear){
            // The applet path embeds the stored ids; for example, cspId 12 and projectId 34 give
            // "...?share=1&id=12&type=0&projectid=34".
            new ShareUtils(context).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认", "", "pages/house/acceptancedetails/acceptancedetails?share=1&id="+cspId+"&type=0&projectid="+projectId);
        }else if(v.getId()==R.id.see_confirm_tx){
            if (listens != null) {
                listens.onClickConfirm((Integer)  v.getTag());
            }
        }else if(v.getId()==R.id.see_rectification_tx){
            // Opens the rectification screen for the tapped record's remouldid; the button is
            // visible only when that id is above 0.
            context.startActivity(new Intent(context, RectificationNewDetailsActivity.class).putExtra("id",mList.get((Integer)v.getTag()).remouldid).putExtra("projectId",projectId));
        }else if(v.getId()==R.id.sign_img){
            // The signature is shown in the photo viewer as a one-picture list starting at index
            // 0, with the position and title packed in a Bundle under "data".
            ArrayList<PicsItems> list = new ArrayList<>();
            PicsItems item = new PicsItems();
            item.setImg_url(mList.get((Integer) v.getTag()).imgUrl);
            list.add(item);
            Intent mIntent = new Intent();
            Bundle bunble = new Bundle();
            bunble.putInt("position", 0);
            bunble.putString("title", "查看签名");
            mIntent.putExtra("data", bunble);

            mIntent.putExtra("img_data",list);
            mIntent.setClass(context, PhotoViewActivity.class);
            context.startActivity(mIntent);
        } else{
            // Every other tagged view, meaning the memo, name and date, lands here as a follow
            // click.
            if (listens != null) {
                listens.onClickFollow((Integer)  v.getTag());
            }
        }
    }

    /**
     * 处理点击回调事件
     */
    public void setFollowListens(FollowListens listens) {
        // Replaces any earlier listener; passing null makes every forwarding branch drop its
        // clicks.
        this.listens = listens;
    }

    /**
     * Each callback receives the row position in the adapter's list, not a record id.
     */
    public interface FollowListens {

        public void onClickVisible(int position);

        public void onClickShare(int position);

        public void onClickConfirm(int position);

        public void onClickMore(int position);

        void onClickFollow(int position);
    }
}
