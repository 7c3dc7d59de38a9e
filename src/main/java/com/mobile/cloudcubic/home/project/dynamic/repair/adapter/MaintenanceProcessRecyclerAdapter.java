/*
 * Lists the follow-up records of a repair order. Each record shows an avatar, name, date, message
 * text, a reply-count link and an optional row of attached pictures. Taps on the message, name,
 * date or row container go to FollowListens.onClickFollow. A tap on the reply count goes to
 * onClickMoreFollow. Both pass the row position, which is kept as a view tag. A tap on a picture
 * collects the URLs of all pictures in that record and opens FileLoaderUtil's preview at the
 * tapped index.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修单 - 维修进度Adapter
 */
public class MaintenanceProcessRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private List<FollowBenas> mList;
    private FollowListens listens;
    /**
     * Set only through the three-argument constructor; with the two-argument one it stays 0.
     */
    private int positionMore;//为1时表示查看所有评论

    public MaintenanceProcessRecyclerAdapter(Context context, List<FollowBenas> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
        // Only this constructor assigns the inherited layoutInflater.
        layoutInflater = LayoutInflater.from(context);
    }

    public MaintenanceProcessRecyclerAdapter(Context context, List<FollowBenas> mList, int positionMore) {
        super(context, mList);
        this.context = context;
        this.positionMore = positionMore;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflate(R.layout.home_project_dynamic_repair_maintenance_process_item, parent);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder hold, int position, int type) {
        ViewHolder holder = (ViewHolder) hold;
        // In the all-comments view only the first row shows the separator line; in any other view
        // no row does.
        if (positionMore == 1) {//是否是查看所有评论
            if (position == 0) {
                holder.lineView.setVisibility(View.VISIBLE);
            } else {
                holder.lineView.setVisibility(View.GONE);
            }
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.dateTv.setText(mList.get(position).date);

        // A non-empty replyUserName turns the text into a reply line of the form 回复name：content;
        // otherwise only the content is shown.
        if (TextUtils.isEmpty(mList.get(position).replyUserName)) {
            holder.mMsgTv.setContentMessage(mList.get(position).content + "");
        } else {
            holder.mMsgTv.setContentMessage("回复" + mList.get(position).replyUserName + "：" + mList.get(position).content);//回复评论
        }

        // The message, name, date and row container all carry the position and share onClick, so a
        // tap on any of them reports the same follow-up.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);

        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);

        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);

        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);

        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        // For a replyCount of 4 this reads 共4条回复 >.
        holder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复" + " >");
        if (mList.get(position).replyCount == 0) {//回复数为0时隐藏
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }

        // A null or empty pics list hides the whole attachment area.
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {//附件
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The background view and the extra layout appear only when there are three or more
            // pictures.
            if (mList.get(position).pics.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            // The grid width comes from W = DynamicView.dynamicWidth and the picture count n.
            // graveNum is 1 for n from 1 to 3, 2 for 4 to 6, 3 for 7 to 9, and so on. The
            // context must be an Activity because of the casts here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            //计算列数
            int graveNum = (mList.get(position).pics.size() + 2) / 3;
            // Example with W = 1080 and 25dp = 75px: three pictures give graveNum 1 and dport 1080
            // - 225 = 855.
            int dport = DynamicView.dynamicWidth((Activity) context) * graveNum - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            // A count not divisible by three uses W / 3 * n instead, dividing first, so two
            // pictures give 360 * 2 - 150 = 570. Counts divisible by three use dport, which equals
            // W * n / 3 - n * 25dp.
            layoutParams.width = mList.get(position).pics.size() % 3 != 0 ? DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25) : dport;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(layoutParams);
            // One column per picture puts all pictures of a record in a single row.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            // A new ImgGridAdapter is made on each bind for this record's pictures.
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The grid's tag carries the record position for onItemClick.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view using this listener had its position tag set during binding.
        int position = (int) v.getTag();
        if (v.getId() == R.id.find_all_content_tx) {//查看所有评论
            if (listens != null) {
                listens.onClickMoreFollow(position);
            }
        } else {//跟进item
            if (listens != null) {
                listens.onClickFollow(position);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter view is the picture grid, whose tag holds the record position; i is the
        // index of the tapped picture.
        int position = (int) adapterView.getTag();
        List<FileProjectDynamic> list = new ArrayList<>();
        // Only the image URL of each picture is copied into the preview list.
        for (int j = 0; j < mList.get(position).pics.size(); j++) {
            FileProjectDynamic bean = new FileProjectDynamic();
            bean.url = mList.get(position).pics.get(j).getImg_url();
            list.add(bean);
        }
        FileLoaderUtil.getInstance(context).mFindFile(list, i, "详情预览");
    }

    /**
     * Without a listener, taps on rows and on reply counts do nothing.
     */
    public void setFollowListens(FollowListens followListens) {
        this.listens = followListens;
    }

    public interface FollowListens {
        void onClickFollow(int position);//点击评论

        void onClickMoreFollow(int position);//更多评论
    }

    /**
     * The annex_* views together form the attachment area that onBindViewHolder shows or hides.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView dateTv;
        private MessageTextView mMsgTv;
        private CircleImageView headIv;
        private MyGridView mGridView;
        private LinearLayout click_item;
        private View annex_bg_view;
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private TextView findAllContentTx;
        private View lineView;

        public ViewHolder(View view) {
            super(view);
            annex_size_tx = view.findViewById(R.id.annex_size_tx);
            annex_rela = view.findViewById(R.id.annex_rela);
            annex_linear = view.findViewById(R.id.annex_linear);
            annex_bg_view = view.findViewById(R.id.annex_bg_view);
            mGridView = view.findViewById(R.id.gridview_comment_message);
            mMsgTv = view.findViewById(R.id.msg_tv_coment_message);
            nameTv = view.findViewById(R.id.name_dynamic);
            headIv = view.findViewById(R.id.head_dynamic);
            dateTv = view.findViewById(R.id.date_dynamic);
            findAllContentTx = view.findViewById(R.id.find_all_content_tx);
            click_item = view.findViewById(R.id.click_item);
            lineView = view.findViewById(R.id.line_view);
        }
    }
}
