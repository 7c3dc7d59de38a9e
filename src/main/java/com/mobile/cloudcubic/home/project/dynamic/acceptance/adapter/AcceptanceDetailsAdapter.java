/*
 * Shows a list of acceptance follow-up remarks, one row per RemarkBean. Each row has an avatar,
 * name, date, memo text, image grid and labels, plus an optional signature image and buttons to
 * share or view a confirmation. getView rebinds every row and makes this adapter the click
 * listener of each tappable view, storing the row position in that view's tag. onClick branches on
 * the view id: some taps start screens or open a share dialog here, and the rest go to the
 * FollowListens set by the caller. The share and confirmation actions use the ids given to
 * setProjectId. While an image grid is flung, image loading pauses and resumes afterwards.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.AcceptanceConfirmDeatilsActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.FlowLayout;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceDetailsAdapter extends BaseAdapter implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    private List<RemarkBean> lists;
    /**
     * Project and record ids used only by the share and confirmation actions. Both stay 0 until
     * setProjectId is called.
     */
    private int projectId;
    private int cspId;

    public AcceptanceDetailsAdapter(Context context,
                                    List<RemarkBean> dataList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        lists = dataList;
    }

    public void setProjectId(int projectId, int cspId) {
        this.projectId = projectId;
        this.cspId = cspId;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemarkBean item = lists.get(position);
        ViewHolder holder;
        // A row is inflated and its views cached in a ViewHolder only when no recycled view is
        // supplied. Every view below is rebound for the current position because a reused row
        // holds an earlier entry's data and tags.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_follow_up_details_item, null);
            holder = new ViewHolder();
            holder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.see_confirm_tx = (TextView) convertView.findViewById(R.id.see_confirm_tx);
            holder.share_wx_linear = (LinearLayout) convertView.findViewById(R.id.share_wx_linear);
            holder.lableLinear = (FlowLayout) convertView.findViewById(R.id.lable_linear);
            holder.more_view = convertView.findViewById(R.id.more_view);
            holder.mSignImg = (ImageView) convertView.findViewById(R.id.sign_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(item.avatars, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(item.realName + "");
        holder.dateTv.setText(item.createTime + "");
        holder.mMsgTv.setMessage("", "", item.memo + "");
        // The memo, name and date views share this adapter as listener, with the row position in
        // their tags. None of their ids is matched in onClick, so taps on them fall through to
        // onClickFollow.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);

        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);
        // An isHide of 1 hides the more button, and any other value shows it. Visibility is set in
        // both branches throughout, so a recycled row never keeps an earlier entry's state.
        if (item.isHide == 1) {
            holder.more_view.setVisibility(View.GONE);
        } else {
            holder.more_view.setVisibility(View.VISIBLE);
        }
        // A null or empty pics list hides the grid. Otherwise the grid gets a new ImgGridAdapter
        // and the row position as its tag for onItemClick. The adapter also becomes its scroll
        // listener, which pauses image loading during flings.
        if (item.pics == null || item.pics.size() <= 0) {
            holder.mGridView.setVisibility(View.GONE);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, item.pics, 1));
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.mGridView.setOnScrollListener(this);
        }
        // lables must be non-null. An empty list hides the FlowLayout.
        if (item.lables.size() == 0) {
            holder.lableLinear.setVisibility(View.GONE);
        } else {
            holder.lableLinear.setVisibility(View.VISIBLE);
            holder.lableLinear.setLables(item.lables);
        }
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        // The signature view is shown only when imgUrl is non-empty, loading it with a transparent
        // placeholder. Its tag and listener are set even when it is hidden.
        if (TextUtils.isEmpty(item.imgUrl)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(item.imgUrl, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }
        // An isConfirm of 1 shows the share button and a confirmState of 1 shows the
        // view-confirmation text. Each is checked on its own, so a row can show both, either or
        // neither.
        if (item.isConfirm == 1) {
            holder.share_wx_linear.setVisibility(View.VISIBLE);
        } else {
            holder.share_wx_linear.setVisibility(View.GONE);
        }
        if (item.confirmState == 1) {
            holder.see_confirm_tx.setVisibility(View.VISIBLE);
        } else {
            holder.see_confirm_tx.setVisibility(View.GONE);
        }
        holder.share_wx_linear.setTag(position);
        holder.share_wx_linear.setOnClickListener(this);
        holder.see_confirm_tx.setTag(position);
        holder.see_confirm_tx.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        private MessageTextView mMsgTv;
        private MyGridView mGridView;
        private TextView nameTv;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView see_confirm_tx;
        private View more_view;
        private ImageView mSignImg;
        private LinearLayout share_wx_linear;

        private FlowLayout lableLinear;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same lookup as the grid tap path: the grid's tag is the row, position is the tapped
        // cell, and every picture of that row is passed so the preview can page through them.
        int tag = (int) parent.getTag();
        List<FileProjectDynamic> fileData = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < lists.get(tag).pics.size(); i++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = lists.get(tag).pics.get(i).getImg_url();
            file.fileName = lists.get(tag).pics.get(i).getTitle();
            fileData.add(file);
        }
        FileLoaderUtil.getInstance(context).mFindFile(fileData, position, "详情预览");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Taps meant for the listener do nothing while no FollowListens is
        // set.
        if (v.getId() == R.id.more_view) {
            if (listens != null) {
                listens.onClickVisible((Integer) v.getTag());
            }
        } else if (v.getId() == R.id.share_wx_linear) {
            // Opens a mini-program share dialog with a fixed message. The page path carries a
            // share flag of 1, cspId, a type of 0 and projectId as query parameters.
            ShareUtils shareUtils = new ShareUtils(context);
            shareUtils.builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认"
                    , "", "pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId + "&type=" + 0 + "&projectid=" + projectId);

        } else if (v.getId() == R.id.see_confirm_tx) {
            // Starts the confirmation details screen with the tapped row's own id plus the
            // adapter-wide cspId and projectId.
            context.startActivity(new Intent(context, AcceptanceConfirmDeatilsActivity.class)
                    .putExtra("id", lists.get((int) v.getTag()).id)
                    .putExtra("cspId", cspId)
                    .putExtra("projectId", projectId)
            );
        } else if (v.getId() == R.id.sign_img) {
            // Wraps the single signature URL in a one-item list and opens the photo viewer at
            // index 0 with a fixed title. The position and title go in a bundle under "data", and
            // the list goes under "img_data".
            ArrayList<PicsItems> items = new ArrayList<>();
            PicsItems picsItem = new PicsItems();
            picsItem.setImg_url(lists.get((int) v.getTag()).imgUrl);
            items.add(picsItem);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("position", 0);
            bundle.putString("title", "查看签名");
            intent.putExtra("data", bundle);
            intent.putExtra("img_data", items);
            intent.setClass(context, PhotoViewActivity.class);
            context.startActivity(intent);
        } else {
            // The remaining ids (memo, name and date) reach the follow callback with the row
            // position read from the tag.
            if (listens != null) {
                listens.onClickFollow((int) v.getTag());
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // During a fling, the shared loader's queue is paused and a garbage collection is
        // requested. Any other state, idle or touch scrolling, resumes the queue.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                ImagerLoaderUtil.getInstance(context).pauseProcessingQueue();
                System.gc();
                break;
            default:
                ImagerLoaderUtil.getInstance(context).resumeProcessingQueue();
                break;
        }
    }

    /**
     * Callbacks for taps the adapter does not handle itself: onClickFollow for the memo, name or
     * date, and onClickVisible for the more button. Both receive the row position.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickVisible(int position);
    }

    private FollowListens listens;

    /**
     * May be left unset or set to null, in which case those taps are ignored.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }
}
