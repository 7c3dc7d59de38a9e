/*
 * Binds follow-up records in a RecyclerView built on RecycleAdapter. Each row shows the author's
 * avatar, name, date, HTML-formatted content, a reply counter, a single-row strip of image
 * thumbnails and a nested list of comment texts. Taps on the row's text views, the row container
 * and the reply view are forwarded to FollowListens by position, and the reply counter has its own
 * callback. Tapping a thumbnail goes through onItemClick, which rebuilds the row's pictures as
 * FileProjectDynamic entries and hands them to FileLoaderUtil. The three-argument constructor sets
 * positionMore, which controls a divider on the first row.
 */
package com.mobile.cloudcubic.home.project.change.adapter;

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
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class ChangeFollowUpRecordRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private FollowListens listens;
    private List<FollowBenas> mList;
    /**
     * When 1, the first row shows its line view; the two-argument constructor leaves it 0, so no
     * row does.
     */
    private int positionMore;

    public ChangeFollowUpRecordRecyclerAdapter(Context context, List<FollowBenas> list) {
        super(context, list);
        this.context = context;
        mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    public ChangeFollowUpRecordRecyclerAdapter(Context context, List<FollowBenas> list, int position) {
        super(context, list);
        this.context = context;
        this.positionMore = position;
        mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = inflate(R.layout.home_project_change_changedetails_follow_info_recycler_item, parent);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder vh, final int position, int type) {
        ViewHolder holder = (ViewHolder) vh;
        if (positionMore == 1 && position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.dateTv.setText(mList.get(position).date);
        // Without a replied-to name the content is shown as is. Otherwise it is prefixed with a
        // reply word, the target name in blue (#1F79FF) and a colon, and the markup goes through
        // Utils.isContentHtml.
        if (TextUtils.isEmpty(mList.get(position).replyUserName)) {
            holder.mMsgTv.setText(Utils.isContentHtml("" + mList.get(position).content));
        } else {
            holder.mMsgTv.setText(Utils.isContentHtml("回复<font color='#1F79FF'>" + mList.get(position).replyUserName + "</font>：" + mList.get(position).content));
        }
        // Every clickable view is tagged with its position on each bind, because holders are
        // reused and onClick reads the position back from the tag.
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
        // The counter text is set even when it is then hidden: a replyCount of 0 hides it, and any
        // other value shows it.
        holder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        if (mList.get(position).replyCount == 0) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        // Pictures are laid out in one row, because setNumColumns below uses the picture count.
        // The column count chosen here only feeds the width, and only when the count is a multiple
        // of three.
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // From three pictures up, the background view and the overlay holding the picture
            // total are shown.
            if (mList.get(position).pics.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            int columns;
            // For example, 5 pictures give columns 2, 8 give 3, and 12 give 12 / 3 = 4.
            if (mList.get(position).pics.size() <= 3) {
                columns = 1;
            } else if (mList.get(position).pics.size() <= 6) {
                columns = 2;
            } else if (mList.get(position).pics.size() <= 9) {
                columns = 3;
            } else {
                columns = mList.get(position).pics.size() / 3;
            }
            // For a count not divisible by three, the width is a third of DynamicView.dynamicWidth
            // (integer division first) times the count, minus 25 dp per picture; 4 pictures give
            // dynamicWidth / 3 * 4 minus 100 dp. For multiples of three the whole dynamicWidth is
            // multiplied by columns instead, so 6 pictures give dynamicWidth * 2 minus 150 dp.
            if (mList.get(position).pics.size() % 3 != 0) {
                int gridWidth = DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
                params.width = gridWidth;
            } else {
                params.width = (DynamicView.dynamicWidth((Activity) context) * columns) - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            }
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The background view is sized from 60 dp and Utils.getUISize with 0.255. The Activity
            // casts here and above require an Activity context whenever a row has pictures.
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(params);
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The grid's tag carries the row position so onItemClick can tell which record's
            // pictures were tapped.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        // commentContents must be non-null, since its size is read directly.
        if (mList.get(position).commentContents.size() == 0) {
            holder.listViewScroll.setVisibility(View.GONE);
        } else {
            holder.listViewScroll.setVisibility(View.VISIBLE);
            holder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));
        }
        holder.replyView.setTag(position);
        holder.replyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        // Only the reply counter has its own callback. The message, name, date, row container and
        // reply view all fall to the default branch.
        switch (v.getId()) {
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent grid's tag gives the record, and the position argument is the tapped picture
        // within it.
        int parentPosition = (int) parent.getTag();
        List<FileProjectDynamic> list = new ArrayList<>();
        for (int i = 0; i < mList.get(parentPosition).pics.size(); i++) {
            FileProjectDynamic projectDynamic = new FileProjectDynamic();
            projectDynamic.url = mList.get(parentPosition).pics.get(i).getImg_url();
            projectDynamic.fileName = mList.get(parentPosition).pics.get(i).getTitle();
            list.add(projectDynamic);
        }
        // The full list is passed together with the tapped picture's index and a title string.
        FileLoaderUtil.getInstance(context).mFindFile(list, position, "详情预览");
    }

    /**
     * Without a listener, row taps are ignored.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private View replyView;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
        private View lineView;

        public ViewHolder(View itemView) {
            super(itemView);
            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_linear = itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) itemView.findViewById(R.id.gridview_comment_message);
            listViewScroll = itemView.findViewById(R.id.lv_commtent);
            mMsgTv = (MessageTextView) itemView.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) itemView.findViewById(R.id.name_dynamic);
            replyView = itemView.findViewById(R.id.reply_view);
            headIv = (CircleImageView) itemView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) itemView.findViewById(R.id.date_dynamic);
            findAllContentTx = itemView.findViewById(R.id.find_all_content_tx);
            click_item = itemView.findViewById(R.id.click_item);
            lineView = itemView.findViewById(R.id.line_view);
        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped record.
     */
    public interface FollowListens {
        public void onClickFollow(int position);

        public void onClickMoreFollow(int position);
    }
}
