/*
 * Lists a project's follow-up entries, each with author, date, message, an optional picture grid,
 * a nested list of short replies and two coloured status labels. getView rebinds every part of a
 * recycled row from followBenases by position. It also stores that position as the tag of each
 * clickable child, so the shared onClick and onItemClick handlers can find the entry again. Taps
 * on the message, name, date, row body or visibility-info icon go to the FollowListens callback
 * set through setFollowListens. The reply link starts DynamicFollowDetailInfoActivity, and grid
 * taps open the file viewer directly.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.mobile.cloudcubic.home.project.dynamic.activity.DynamicFollowDetailInfoActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class DynamicFollowInfoAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<FollowBenas> followBenases;
    /**
     * Optional callback. While it is null, onClick ignores the taps that would go to it.
     */
    private FollowListens listens;

    public DynamicFollowInfoAdapter(Context context, List<FollowBenas> followBenases) {
        this.context = context;
        this.followBenases = followBenases;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Implemented by the host screen. onClickFollow receives the row position for taps on the
     * entry itself, and onClickVisible receives it for taps on the more_view icon.
     */
    public interface FollowListens {
        public void onClickFollow(int position);

        public void onClickVisible(int position);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (null == view) {
            view = layoutInflater.inflate(R.layout.home_project_dynamic_comment_followinfo_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mGridView = (MyGridView) view.findViewById(R.id.gridview_comment_message);
            viewHolder.listViewScroll = (ListViewScroll) view.findViewById(R.id.lv_commtent);
            viewHolder.mMsgTv = (MessageTextView) view.findViewById(R.id.msg_tv_coment_message);
            viewHolder.nameTv = (TextView) view.findViewById(R.id.name_dynamic);
            viewHolder.headIv = (CircleImageView) view.findViewById(R.id.head_dynamic);
            viewHolder.dateTv = (TextView) view.findViewById(R.id.date_dynamic);
            viewHolder.findAllContentTx = (TextView) view.findViewById(R.id.find_all_content_tx);
            viewHolder.more_view_lienar = (LinearLayout) view.findViewById(R.id.more_view_lienar);
            viewHolder.visible_state_tx = (TextView) view.findViewById(R.id.visible_state_tx);
            viewHolder.confirm_state_tx = (TextView) view.findViewById(R.id.confirm_state_tx);
            viewHolder.click_item = (LinearLayout) view.findViewById(R.id.click_item);
            viewHolder.more_view = view.findViewById(R.id.more_view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // more_view_lienar is hidden on every bind, and nothing in this adapter makes it visible
        // again.
        viewHolder.more_view_lienar.setVisibility(View.GONE);
        //加载头像信息
        ImagerLoaderUtil.getInstance(context).displayMyImage(followBenases.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(followBenases.get(position).name);
        viewHolder.dateTv.setText(followBenases.get(position).date);
        viewHolder.mMsgTv.setContentMessage(followBenases.get(position).content);
        // Each clickable child carries the row position as its tag. onClick casts that tag to int,
        // so any view given this listener must also be given a tag.
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);
        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);
        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);
        viewHolder.more_view.setTag(position);
        viewHolder.more_view.setOnClickListener(this);
        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);
        viewHolder.findAllContentTx.setTag(position);
        viewHolder.findAllContentTx.setOnClickListener(this);
        // The reply link text is set even when the link is hidden. The link only appears when
        // replyCount is at least 3: 2 replies hide it, and 5 show 查看5条回复>.
        viewHolder.findAllContentTx.setText("查看" + followBenases.get(position).replyCount + "条回复>");
        if(followBenases.get(position).replyCount<3){
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        }else{
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        if (null != followBenases.get(position).pics && followBenases.get(position).pics.size() > 0) {
            //有图使用宫格图
            viewHolder.mGridView.setVisibility(View.VISIBLE);
            // A new ImgGridAdapter is set on every bind. The grid's tag holds the row position,
            // which onItemClick reads to find the entry whose pics should be previewed.
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, followBenases.get(position).pics, 1));
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
        } else {
            //无图隐藏宫格图
            viewHolder.mGridView.setVisibility(View.GONE);
        }
        // commentContents must not be null here, since size() is called on it directly. An empty
        // list hides the nested list; otherwise the list gets a fresh
        // DynamicFollowInfoCommentTextAdapter.
        if (followBenases.get(position).commentContents.size() == 0) {
            viewHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, followBenases.get(position).commentContents));
        }
        // Both labels get their shape background reset on every bind, so a recycled row starts
        // from the default drawable rather than the previous entry's colours.
        viewHolder.visible_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        viewHolder.confirm_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(followBenases.get(position).visualStr)) {
            viewHolder.visible_state_tx.setVisibility(View.VISIBLE);
            viewHolder.visible_state_tx.setText(" " + followBenases.get(position).visualStr + " ");
            try {
                // mutate() gives this view its own drawable state, so setColor does not recolour
                // other views inflated from the same shape.
                GradientDrawable drawable = (GradientDrawable) viewHolder.visible_state_tx.getBackground().mutate();
                // Colour strings may come with or without a leading #; for example, ff6600 becomes
                // #ff6600 before Color.parseColor. A bad or null colour field throws, the
                // exception is printed, and whatever was applied before it stays, which may be
                // only the background.
                if (followBenases.get(position).visualStrbgcolor.contains("#")) {
                    drawable.setColor(Color.parseColor(followBenases.get(position).visualStrbgcolor));
                } else {
                    drawable.setColor(Color.parseColor("#" + followBenases.get(position).visualStrbgcolor));
                }
                // A stroke width of 0 removes any border the shape defines.
                drawable.setStroke(0, 0);
                if (followBenases.get(position).visualStrcolor.contains("#")) {
                    viewHolder.visible_state_tx.setTextColor(Color.parseColor(followBenases.get(position).visualStrcolor));
                } else {
                    viewHolder.visible_state_tx.setTextColor(Color.parseColor("#" + followBenases.get(position).visualStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.visible_state_tx.setVisibility(View.GONE);
        }
        // The confirmation label follows the same padding and colour rules as the visibility label
        // above.
        if (!TextUtils.isEmpty(followBenases.get(position).confirmStr)) {
            viewHolder.confirm_state_tx.setVisibility(View.VISIBLE);
            viewHolder.confirm_state_tx.setText(" " + followBenases.get(position).confirmStr + " ");
            try {
                GradientDrawable drawable = (GradientDrawable) viewHolder.confirm_state_tx.getBackground().mutate();
                if (followBenases.get(position).confirmStrbgcolor.contains("#")) {
                    drawable.setColor(Color.parseColor(followBenases.get(position).confirmStrbgcolor));
                } else {
                    drawable.setColor(Color.parseColor("#" + followBenases.get(position).confirmStrbgcolor));
                }
                drawable.setStroke(0, 0);
                if (followBenases.get(position).confirmStrcolor.contains("#")) {
                    viewHolder.confirm_state_tx.setTextColor(Color.parseColor(followBenases.get(position).confirmStrcolor));
                } else {
                    viewHolder.confirm_state_tx.setTextColor(Color.parseColor("#" + followBenases.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.confirm_state_tx.setVisibility(View.GONE);
        }
        // The visibility-info icon shows only when isShow is 1.
        if(followBenases.get(position).isShow == 1){
            viewHolder.more_view.setVisibility(View.VISIBLE);
        }else{
            viewHolder.more_view.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the tag set in getView, and the view id chooses the action.
        int tag = (int) v.getTag();
        switch (v.getId()) {
            case R.id.msg_tv_coment_message://内容
            case R.id.name_dynamic://名称
            case R.id.date_dynamic://时间
            case R.id.click_item:
                if (null != listens) {
                    listens.onClickFollow((Integer) v.getTag());
                }
                break;
            // Opens the full reply thread for this entry, passing cspId, id and projectId under
            // the key projectid.
            case R.id.find_all_content_tx://查看全部回复
                Intent intent = new Intent(context, DynamicFollowDetailInfoActivity.class);
                intent.putExtra("cspId", followBenases.get(tag).cspId);
                intent.putExtra("id", followBenases.get(tag).id);
                intent.putExtra("projectid", followBenases.get(tag).projectId);
                context.startActivity(intent);
                break;
            case R.id.more_view://可见度说明
                if (null != listens) {
                    listens.onClickVisible((Integer) v.getTag());
                }
                break;
        }

    }

    private class ViewHolder {
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private TextView nameTv, dateTv, visible_state_tx, confirm_state_tx,findAllContentTx;
        private CircleImageView headIv;
        private MessageTextView mMsgTv;
        private LinearLayout more_view_lienar, click_item;
        private View more_view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // adapterView is the row's grid, and its tag is the row position. i is the tapped cell and
        // becomes the viewer's start index, because data keeps the same order as pics.
        int pos = (int) adapterView.getTag();
        List<FileProjectDynamic> data = new ArrayList<>();
        for (int j = 0; j < followBenases.get(pos).pics.size(); j++) {
            FileProjectDynamic dates = new FileProjectDynamic();
            dates.url = followBenases.get(pos).pics.get(j).getImg_url();
            dates.fileName = followBenases.get(pos).pics.get(j).getTitle();
            data.add(dates);
        }
        //查看文件
        FileLoaderUtil.getInstance(context).mFindFile(data, i, "详情预览");
    }

    /**
     * Can be called at any time, since the handlers read the field on each tap.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }
}
