/*
 * Binds follow-up and feedback records into rows: avatar, name, date, HTML content, a reply-count
 * link, an image grid, a nested comment list and a colored confirmation badge. Taps are turned
 * into row positions and sent to the FollowListens set through setFollowListens. The reply link
 * calls onClickMoreFollow, and the message, name, date and item area call onClickFollow. Tapping a
 * grid image builds a FileProjectDynamic list from that row's pictures and opens FileLoaderUtil's
 * preview at the tapped index. positionMore decides whether the first row shows a divider line.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FollowUpFeedbackRecordAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Stays 0 with the two-argument constructor. Only the value 1 shows the divider, and only on
     * row 0.
     */
    private int positionMore;
    private List<FollowBenas> followBenases;
    /**
     * May be null if setFollowListens was never called. Taps are then dropped without effect.
     */
    private FollowListens listens;

    public FollowUpFeedbackRecordAdapter(Context context, List<FollowBenas> followBenases) {
        this.context = context;
        this.followBenases = followBenases;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public FollowUpFeedbackRecordAdapter(Context context, List<FollowBenas> followBenases, int positionMore) {
        this.context = context;
        this.positionMore = positionMore;
        this.followBenases = followBenases;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows rather than failing.
        return followBenases == null ? 0 : followBenases.size();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.mine_workorder_myworkorder_details_follow_info_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            viewHolder.listViewScroll = (ListViewScroll) convertView.findViewById(R.id.lv_commtent);
            viewHolder.mMsgTv = (MessageTextView) convertView.findViewById(R.id.msg_tv_coment_message);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            viewHolder.info = (TextView) convertView.findViewById(R.id.order_info);
            viewHolder.headIv = (CircleImageView) convertView.findViewById(R.id.head_dynamic);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            viewHolder.findAllContentTx = (TextView) convertView.findViewById(R.id.find_all_content_tx);
            viewHolder.click_item = (LinearLayout) convertView.findViewById(R.id.click_item);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For example, with positionMore 1 row 0 shows line_view and rows 1 and up hide it. With
        // positionMore 0 every row hides it.
        if (positionMore == 1 && position == 0) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(followBenases.get(position).headUrl,
                viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(followBenases.get(position).name);
        viewHolder.dateTv.setText(followBenases.get(position).date);
        viewHolder.mMsgTv.setText(Utils.isContentHtml(followBenases.get(position).content));
        // Each clickable view carries its row position, which onClick reads back with an int cast.
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);
        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);
        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);
        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);
        viewHolder.findAllContentTx.setTag(position);
        viewHolder.findAllContentTx.setOnClickListener(this);
        // The label is always set, but a replyCount of 0 hides it, so the link only appears when
        // replies exist.
        viewHolder.findAllContentTx.setText("共" + followBenases.get(position).replyCount + "条回复 >");
        if (followBenases.get(position).replyCount == 0) {
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        } else {
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        // The grid appears only for a non-null, non-empty pics list, and it gets a new
        // ImgGridAdapter on every bind. Its tag stores the row position, because onItemClick's own
        // position is the image index.
        if (followBenases.get(position).pics != null && followBenases.get(position).pics.size() > 0) {
            viewHolder.mGridView.setVisibility(View.VISIBLE);
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, followBenases.get(position).pics, 1));
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
        } else {
            viewHolder.mGridView.setVisibility(View.GONE);
        }

        // commentContents is sized without a null check, so each record must carry a list, empty
        // if there are no comments.
        if (followBenases.get(position).commentContents.size() == 0) {
            viewHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, followBenases.get(position).commentContents));
        }
        // The background is reset before the mutate below so the badge colors go to this row's own
        // copy of the shape drawable.
        viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(followBenases.get(position).confirmStr)){
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" "+followBenases.get(position).confirmStr+" ");
            try {
                GradientDrawable myGrad = (GradientDrawable) viewHolder.info.getBackground().mutate();
                // As in the work-order list, a color may come with or without its hash, and a
                // parse failure is only printed.
                if(followBenases.get(position).confirmStrbgcolor.contains("#")){
                    myGrad.setColor(Color.parseColor(followBenases.get(position).confirmStrbgcolor));
                } else {
                    myGrad.setColor(Color.parseColor("#" + followBenases.get(position).confirmStrbgcolor));
                }
                // A zero stroke width removes the shape's border, leaving a plain filled badge.
                myGrad.setStroke(0,0);
                if(followBenases.get(position).confirmStrcolor.contains("#")){
                    viewHolder.info.setTextColor(Color.parseColor(followBenases.get(position).confirmStrcolor));
                }else {
                    viewHolder.info.setTextColor(Color.parseColor("#" + followBenases.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.info.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener got an Integer position tag in getView, so the cast
        // here always finds one.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            // The message, name, date and item area all fall through to the same follow callback.
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag gives the record, and position is the tapped image. It becomes the
        // starting index of the preview.
        int followPosition = (int) parent.getTag();
        List<FileProjectDynamic> fileProjectDynamics = new ArrayList<>();
        // Each picture's url and title are copied into a FileProjectDynamic, in the same order as
        // the grid, so the index still matches.
        for (int i = 0; i < followBenases.get(followPosition).pics.size(); i++) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = followBenases.get(followPosition).pics.get(i).getImg_url();
            fileProjectDynamic.fileName = followBenases.get(followPosition).pics.get(i).getTitle();
            fileProjectDynamics.add(fileProjectDynamic);
        }
        FileLoaderUtil.getInstance(context).mFindFile(fileProjectDynamics, position, "详情预览");
    }

    private class ViewHolder {
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
        private View lineView;
        private TextView info;
    }

    /**
     * Callbacks receive the row position in followBenases, not a record, so the caller looks the
     * record up in its own list.
     */
    public interface FollowListens {
        void onClickMoreFollow(int position);//点击跟进更多内容

        /**
         * Called for taps on the message, name, date or whole item area.
         */
        void onClickFollow(int position);
    }
}
