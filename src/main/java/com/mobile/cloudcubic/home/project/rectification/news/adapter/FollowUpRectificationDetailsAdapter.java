/*
 * Binds the follow-up records of a rectification item into RecyclerView rows. Each row shows the
 * author's avatar, name and date, and a message that starts with the reply target's name when
 * there is one. It also shows a reply-count link, an image grid, nested comments, a coloured
 * status label and a stamp icon chosen from type and state. Every tappable view holds its row
 * position in its tag, and this adapter handles all of their clicks. The "all replies" link goes
 * to onClickMoreFollow, and the other text views and the row body go to onClickFollow of the
 * FollowListens the caller sets. Image taps become a preview list that is passed to FileLoaderUtil
 * with the tapped index.
 */
package com.mobile.cloudcubic.home.project.rectification.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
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

public class FollowUpRectificationDetailsAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private List<FollowBenas> mList;
    /**
     * This is 0 with the two-argument constructor. Only the value 1 shows the divider, and then
     * only on the first row.
     */
    private int positionMore;

    public FollowUpRectificationDetailsAdapter(Context context, List<FollowBenas> mList) {
        super(context, mList);
        this.context = context;
        this.mList = mList;
    }
    public FollowUpRectificationDetailsAdapter(Context context, List<FollowBenas> mList,int positionMore) {
        super(context, mList);
        this.context = context;
        this.positionMore = positionMore;
        this.mList = mList;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
       View convertView = inflate(R.layout.home_project_dynamic_project_rectification_new_details_follow_info_item, parent);
        return new ViewHolder(convertView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int realPosition) {
        ViewHolder viewHolder = (ViewHolder) holder;

        if(positionMore==1){
            if(position==0){
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.lineView.setVisibility(View.GONE);
            }
        }else{
            viewHolder.lineView.setVisibility(View.GONE);
        }


        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl,viewHolder.headIv,R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(mList.get(position).name);
        viewHolder.dateTv.setText(mList.get(position).date);

        //内容列表
        if (TextUtils.isEmpty(mList.get(position).replyUserName)) {
                viewHolder.mMsgTv.setText(Utils.isContentHtml("" + mList.get(position).content));
        } else {
            // The reply target's name is wrapped in a blue font tag ahead of the content, and the
            // combined markup goes through Utils.isContentHtml.
            viewHolder.mMsgTv.setText(
                    Utils.isContentHtml("回复<font color='#1F79FF'>" + mList.get(position).replyUserName + "</font>：" +
                            mList.get(position).content));

        }
        // All four views share this adapter as their click listener, and the tag is how onClick
        // finds the row. The tag is set on every bind because holders are reused for other
        // positions.
        viewHolder.mMsgTv.setTag(position);
        viewHolder.mMsgTv.setOnClickListener(this);

        viewHolder.nameTv.setTag(position);
        viewHolder.nameTv.setOnClickListener(this);

        viewHolder.dateTv.setTag(position);
        viewHolder.dateTv.setOnClickListener(this);

        viewHolder.click_item.setTag(position);
        viewHolder.click_item.setOnClickListener(this);

        //查看全部内容
        viewHolder.findAllContentTx.setTag(position);
        viewHolder.findAllContentTx.setOnClickListener(this);
        // The text is set even when replyCount is 0; in that case the link is hidden just below.
        viewHolder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        if (mList.get(position).replyCount == 0) {
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        } else {
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }

        //附件

        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE); //附件
            // The grey overlay and its picture counter appear only when there are three or more
            // images.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            int num=4;
            // The grid row count is 1 for up to 3 pictures, 2 for up to 6 and 3 for up to 9; more
            // than 9 keeps the initial 4.
            if (mList.get(position).pics.size() <= 3) {//一行显示三张
                num = 1;
            } else if (mList.get(position).pics.size() <= 6) {//两行六张
                num = 2;
            } else if (mList.get(position).pics.size() <= 9) {
                num = 3;
            }
            // The width is the dynamicWidth value times the row count, minus 25 dp per picture.
            // Example: six pictures give num 2, so width = 2 × dynamicWidth − 6 × dp(25).
            int width = DynamicView.dynamicWidth((Activity) context) * num - mList.get(position).pics.size() * Utils.dp2px(context, 25);

            // When the count is not a multiple of three, the width is instead a third of
            // dynamicWidth per picture, less 25 dp each. Five pictures give 5 × (dynamicWidth / 3)
            // − 5 × dp(25). The integer division by 3 drops its remainder before the
            // multiplication.
            if (mList.get(position).pics.size() % 3 != 0) {
                width = (DynamicView.dynamicWidth((Activity) context) / 3) * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            }

            layoutParams.width = width;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(layoutParams);
            // One column per picture puts all pictures in a single line, sized by the width set
            // above.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            viewHolder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The row position on the grid itself lets onItemClick find which record's pictures
            // were tapped.
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        //动态内容列表
        if (mList.get(position).commentContents.size() == 0) {
            viewHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            viewHolder.listViewScroll.setAdapter(new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents));

        }

        viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" "+mList.get(position).confirmStr + " ");  //确认状态
            try {
                // 得到背景对象，重新添加背景颜色
                GradientDrawable backgroundDr = (GradientDrawable) viewHolder.info.getBackground().mutate();
                // Colours may come with or without a leading '#'; one is added when it is missing,
                // before Color.parseColor runs.
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    backgroundDr.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                } else {
                    backgroundDr.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
                }
                // 添加边线 如果没有边线可以不设置
                backgroundDr.setStroke(0, 0);//第一个，边线的宽度 第二个，边线的颜色
                // 文本颜色
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    viewHolder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            viewHolder.info.setVisibility(View.GONE);
        }

        // Type 2 with state 1 and type 2 with state 0 each get their own stamp, and type 1 gets a
        // third. Every other combination hides the stamp, including type 2 with any other state.
        if (mList.get(position).type == 2 && mList.get(position).state == 1) {
            viewHolder.receiptView.setVisibility(View.VISIBLE);
            viewHolder.receiptView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_by_seal_nor)));
        } else if (mList.get(position).type == 2 && mList.get(position).state == 0) {
            viewHolder.receiptView.setVisibility(View.VISIBLE);
            viewHolder.receiptView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_pass_stamp_nor)));

        } else if (mList.get(position).type == 1) {
            viewHolder.receiptView.setVisibility(View.VISIBLE);
            viewHolder.receiptView.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.mipmap.icon_receipt_stamp_nor)));
        } else {
            viewHolder.receiptView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener gets an Integer tag during binding, so this
        // unboxing cast holds.
        int position = (int) v.getTag();
        switch (v.getId()) {
            // Only the reply-count link goes to onClickMoreFollow. The message, name, date and row
            // body all fall through to onClickFollow. Clicks are dropped when no listener is set.
            case R.id.find_all_content_tx://查看全部回复
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the row's grid, whose tag holds the record index; position is the index of the
        // picture within that grid.
        int tag = (int) parent.getTag();
        // This local list shadows the field, so the records are reached through this.mList below.
        List<FileProjectDynamic> mList = new ArrayList<>();
        for (int i = 0; i < this.mList.get(tag).pics.size(); i++) {
            FileProjectDynamic project = new FileProjectDynamic();
            project.url = this.mList.get(tag).pics.get(i).getImg_url();
            project.fileName = this.mList.get(tag).pics.get(i).getTitle();
            mList.add(project);
        }
        // Each picture becomes a FileProjectDynamic carrying its URL and title, in grid order, so
        // position still points at the tapped picture.
        FileLoaderUtil.getInstance(context).mFindFile(mList, position, "详情预览");
    }

    /**
     * Looks up every subview once when the row is created, so binding does not search the layout
     * again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView headIv; //头像
        private TextView nameTv;    //名称
        private TextView dateTv;    //时间
        private MessageTextView mMsgTv;    //内容
        private View receiptView;
        private RelativeLayout annex_rela;     //附件
        private LinearLayout annex_linear;
        private TextView annex_size_tx;
        private TextView info;
        private View annex_bg_view;
        private MyGridView mGridView;
        private ListViewScroll listViewScroll; //动态内容

        private TextView findAllContentTx;//查看全部内容
        private LinearLayout click_item;//整个item点击
        private View lineView;//整个line

        public ViewHolder(View itemView) {
            super(itemView);

            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) itemView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = itemView.findViewById(R.id.gridview_comment_message);
            listViewScroll = itemView.findViewById(R.id.lv_commtent);
            mMsgTv = itemView.findViewById(R.id.msg_tv_coment_message);
            nameTv = itemView.findViewById(R.id.name_dynamic);
            info = itemView.findViewById(R.id.order_info);
            headIv = itemView.findViewById(R.id.head_dynamic);
            dateTv = itemView.findViewById(R.id.date_dynamic);
            findAllContentTx = itemView.findViewById(R.id.find_all_content_tx);
            click_item = itemView.findViewById(R.id.click_item);
            lineView=itemView.findViewById(R.id.line_view);
            receiptView = itemView.findViewById(R.id.receipt_view);
        }
    }

    private FollowListens listens;

    /**
     * The listener can be set or replaced at any time, because each click checks for null when it
     * happens.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    public interface FollowListens {
        void onClickFollow(int position);//点击单个

        void onClickMoreFollow(int position);//点击更多
    }
}
