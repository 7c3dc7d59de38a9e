/*
 * Binds a list of FollowBenas follow-up records into list rows, each showing a head image, name,
 * date, content, an optional next-follow line, a three-column picture grid and an optional comment
 * list. getView reuses rows through a holder stored as the view's tag. It rebuilds the nested
 * picture and comment adapters on every bind, because a recycled row may have shown another
 * record. Tapping a row's reply image opens AddNewLogActivity with that record's projectId and id.
 * The click handler finds the record from the position stored on the image, so the list should not
 * change between binding and the click.
 */
package com.mobile.cloudcubic.home.customer.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.AddNewLogActivity;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.List;

public class FollowInfoAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Held by reference and not copied here; getCount treats null as empty, but getView and
     * onClick index into it directly.
     */
    private List<FollowBenas> followBenases;

    public FollowInfoAdapter(Context context, List<FollowBenas> strings) {
        this.context = context;
        this.followBenases = strings;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == followBenases ? 0 : followBenases.size();
    }

    /**
     * Returns null here and 0 from getItemId for every position, so callers can't look up records
     * through the adapter; onClick reads followBenases itself instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse, and its view lookups are cached
        // in the holder; every view below must still be set on each bind, since the holder may
        // carry another record's state.
        FollowInfoHolder followInfoHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.home_customer_followinfo_item, null);
            followInfoHolder = new FollowInfoHolder();
            followInfoHolder.recyvPicture = (RecyclerView) convertView.findViewById(R.id.recyv_picture);
            followInfoHolder.listViewScroll = convertView.findViewById(R.id.lv_commtent);
            followInfoHolder.headIv = convertView.findViewById(R.id.iv_head);
            followInfoHolder.upfollowImg = convertView.findViewById(R.id.upfollow_img);
            followInfoHolder.nameTv = convertView.findViewById(R.id.tv_name);
            followInfoHolder.timeTv = convertView.findViewById(R.id.tv_time);
            followInfoHolder.contentTv = convertView.findViewById(R.id.tv_content);
            followInfoHolder.nextTrackTv = convertView.findViewById(R.id.tv_next_date);
            convertView.setTag(followInfoHolder);
        } else
            followInfoHolder = (FollowInfoHolder) convertView.getTag();
        ImagerLoaderUtil.getInstance(context).displayMyImage(followBenases.get(position).headUrl, followInfoHolder.headIv, R.drawable.userhead_portrait);
        followInfoHolder.nameTv.setText(followBenases.get(position).name);
        followInfoHolder.timeTv.setText(followBenases.get(position).date);
        followInfoHolder.contentTv.setText(Utils.isContentHtml(followBenases.get(position).content));
        // An empty nextFollow hides the line with GONE so it takes no space; the VISIBLE call is
        // needed because a recycled row may have been hidden for an earlier record.
        if (!followBenases.get(position).nextFollow.equals("")) {
            followInfoHolder.nextTrackTv.setVisibility(View.VISIBLE);
            followInfoHolder.nextTrackTv.setText(followBenases.get(position).nextFollow);
        } else {
            followInfoHolder.nextTrackTv.setVisibility(View.GONE);
        }
        // A new grid manager and PictureAdapter are attached on each bind so the grid shows this
        // record's commentPics; the true argument sets PictureAdapter's checkAllPic.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        followInfoHolder.recyvPicture.setLayoutManager(gridLayoutManager);
        followInfoHolder.recyvPicture.addItemDecoration(new PicItemDecoration(0));
        followInfoHolder.recyvPicture.setAdapter(new PictureAdapter(context, followBenases.get(position).commentPics, true));

        // commentContents starts as an empty list in FollowBenas, so a record without replies
        // hides the comment list instead of binding an empty adapter.
        if (followBenases.get(position).commentContents.size() == 0) {
            followInfoHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            followInfoHolder.listViewScroll.setVisibility(View.VISIBLE);
            followInfoHolder.listViewScroll.setAdapter(new CommentTextAdapter(context, followBenases.get(position).commentContents));
        }
        // The position tag lets the one shared listener, this adapter, tell which record was
        // tapped; it is rewritten on every bind because recycled rows move. For example, a row
        // bound at position 4 stores 4, and onClick then reads followBenases.get(4).
        followInfoHolder.upfollowImg.setTag(position);
        followInfoHolder.upfollowImg.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Extras go into a nested Bundle under "data", not directly on the Intent, so the
        // receiving activity must read them from that bundle; "num" is always 2 here.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(context, AddNewLogActivity.class);
        bundle.putInt("id", followBenases.get((int) view.getTag()).projectId);
        bundle.putInt("replyId", followBenases.get((int) view.getTag()).id);
        bundle.putInt("num", 2);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    /**
     * Caches one row's child views; it is kept as the row's tag so reuse skips findViewById.
     */
    private class FollowInfoHolder {
        CircleImageView headIv;
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        TextView nextTrackTv;
        RecyclerView recyvPicture;
        ListViewScroll listViewScroll;
        ImageView upfollowImg;
    }
}
