/*
 * Fills a list of follow-up remarks. Each row shows the author's avatar and name, the time, the
 * rectification text, the memo, a pass or fail badge, an optional signature image and an optional
 * image grid. The type passed in picks one timeline-circle colour for every row. Tapping the
 * signature opens PhotoViewActivity with only that image. FollowUpDetailsParentAdapter creates one
 * instance of this adapter for each year and month group.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FollowRemarkBean;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 跟踪详情 Adapter
 */
public class FollowUpDetailsChildAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<FollowRemarkBean> remarks;
    private Context context;
    private LayoutInflater mInflater;
    private int type;//0 整改跟踪橙色. 1验收跟踪绿色

    public FollowUpDetailsChildAdapter(Context context, List<FollowRemarkBean> remarks, int type) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.remarks = remarks;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the parent can pass a group with no remarks.
        return remarks == null ? 0 : remarks.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder = null;
        // Child views are looked up only when a row is first inflated, then kept in the row's tag
        // and reused when the row is recycled.
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_ attributes are not applied by this
            // call; the lint warning for this is suppressed above.
            convertView = mInflater.inflate(R.layout.home_project_dynamic_follow_up_details_child_item, null);
            holder = new ListViewHolder();
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_follow_up_child_list_item);
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.head_follow_up_child_list_item);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_follow_up_child_list_item);
            holder.timeTv = (TextView) convertView.findViewById(R.id.time_follow_up_child_list_item);
            holder.rectificationTv = (TextView) convertView.findViewById(R.id.rectification_follow_up_child_list_item);
            holder.memoTv = (TextView) convertView.findViewById(R.id.memo_follow_up_list_child_item);
            holder.stateTv = (TextView) convertView.findViewById(R.id.state_follow_up_child);
            holder.circleView = convertView.findViewById(R.id.circle_follow_up_item);
            holder.mSignImg = convertView.findViewById(R.id.sign_img);
            convertView.setTag(holder);
        } else {
            holder = (ListViewHolder) convertView.getTag();
        }

        // Any type other than 0 falls through to green.
        if (type == 0) {
            holder.circleView.setBackgroundResource(R.drawable.circle_orange_bg);
        } else {
            holder.circleView.setBackgroundResource(R.drawable.circle_green_bg);
        }

        FollowRemarkBean bean = remarks.get(position);
        //状态说明：
        if (bean.state != null && bean.state.trim().equals("通过")) {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText(bean.state);
            holder.stateTv.setBackgroundResource(R.drawable.munifamegreen);
        } else if (bean.state != null && bean.state.trim().equals("不通过")) {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setText(bean.state);
            holder.stateTv.setBackgroundResource(R.drawable.munifamered);
        } else {
            holder.stateTv.setVisibility(View.GONE);
        }

        // A null name is shown as empty text so a recycled row does not keep the previous author.
        holder.nameTv.setText(remarks.get(position).userName == null ? "" : remarks.get(position).userName);
        holder.timeTv.setText(remarks.get(position).time);
        // When remouldRemark is null the text is cleared, so a reused row does not keep the
        // previous row's remark.
        if (remarks.get(position).remouldRemark != null) {
            holder.rectificationTv.setText(remarks.get(position).remouldRemark);
        } else {
            holder.rectificationTv.setText("");
        }
        holder.memoTv.setText(Utils.isContentHtml(remarks.get(position).memo));

        // The tag is set again on every bind, so onClick reads the current row's position even for
        // recycled views.
        holder.mSignImg.setTag(position);
        holder.mSignImg.setOnClickListener(this);
        // TextUtils.isEmpty treats null and "" alike; either one hides the signature.
        if (TextUtils.isEmpty(remarks.get(position).imgUrl)) {
            holder.mSignImg.setVisibility(View.GONE);
        } else {
            ImagerLoaderUtil.getInstance(context).displayMyImage(remarks.get(position).imgUrl, holder.mSignImg, R.drawable.transparent);
            holder.mSignImg.setVisibility(View.VISIBLE);
        }

        ImagerLoaderUtil.getInstance(context).displayMyImage(remarks.get(position).avatars, holder.headImg, R.drawable.userhead_portrait);
        // With no images the grid is hidden; otherwise a new ImgGridAdapter is set on every bind
        // so a recycled row shows only this remark's images.
        if (remarks.get(position).imageRows == null || remarks.get(position).imageRows.size() == 0) {
            holder.mGridView.setVisibility(View.GONE);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            ImgGridAdapter adapter = new ImgGridAdapter(context, remarks.get(position).imageRows);
            holder.mGridView.setAdapter(adapter);
            holder.mGridView.setOnItemClickListener(this);
        }

        return convertView;
    }

    class ListViewHolder {
        private MyGridView mGridView;
        private CircleImageView headImg;
        private TextView nameTv;
        private TextView timeTv;
        private TextView memoTv, stateTv;
        private TextView rectificationTv;
        private View circleView;
        private ImageView mSignImg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        // Only the signature image id is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.sign_img://查看签名
                // A one-item list with start position 0 makes the pager open directly on the
                // tapped signature.
                ArrayList<PicsItems> projectPicList = new ArrayList<>();
                PicsItems picsItems = new PicsItems();
                picsItems.setImg_url(remarks.get((int) v.getTag()).imgUrl);
                projectPicList.add(picsItems);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "查看签名");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", projectPicList);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
                break;
        }
    }
}
