/*
 * Shows a list of follow-up records in a RecyclerView, one row per FollowBenas entry: avatar,
 * name, date, message text, a reply-count link, an optional one-row picture grid, two coloured
 * status badges and a "more" control. Binding stores each row's position in the tag of its
 * clickable views, and the single onClick reads that tag back and dispatches by view id to a
 * FollowListens callback. Clicking a grid picture builds a file list from that row's pictures and
 * opens the file preview at the clicked index. Clicks reach nothing until setFollowListens has
 * been called.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Package: com.mobile.cloudcubic.home.project.dynamic.node.news.adapter
 * @Description: 项目阶段跟进明细查看
 */
public class SinglePlanDetailsFollowUpRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used as an Activity when measuring the picture grid, so it must be an Activity context or
     * binding rows with pictures throws ClassCastException.
     */
    private Context context;
    private List<FollowBenas> mList;
    /**
     * Set only by the second constructor; the value 1 shows the divider above the first row, and
     * any other value, including the default 0, hides it.
     */
    private int positionMore;
    /**
     * Null until setFollowListens is called; every callback site checks for null, so clicks are
     * simply ignored before then.
     */
    private FollowListens listens;

    /**
     * Besides storing the list, this constructor assigns the inherited layoutInflater;
     * positionMore stays 0, so no row shows the divider.
     */
    public SinglePlanDetailsFollowUpRecyclerAdapter(Context context, List<FollowBenas> list) {
        super(context, list);
        this.context = context;
        this.mList = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the first constructor, this one does not assign layoutInflater.
     */
    public SinglePlanDetailsFollowUpRecyclerAdapter(Context context, List<FollowBenas> list, int position) {
        super(context, list);
        this.context = context;
        this.positionMore = position;
        this.mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = inflate(R.layout.home_project_dynamic_comment_followinfo_new_item, viewGroup);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, int i1) {
        // Final copy so the long-click listener created below reports the position this row had
        // when it was bound.
        final int position = i;
        ViewHolder holder = (ViewHolder) viewHolder;
        // The divider is shown on row 0 only in the positionMore == 1 mode; every other row hides
        // it so recycled views never keep it.
        if (positionMore == 1 && position == 0) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context)
                .displayMyImage(mList.get(position).headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.dateTv.setText(mList.get(position).date);
        // Without a reply target the content is shown as is; otherwise it gets a reply prefix,
        // e.g. replyUserName "A" and content "ok" give "回复A：ok". The string concatenation turns a
        // null content into the text "null".
        if (TextUtils.isEmpty(mList.get(position).replyUserName)) {
            holder.mMsgTv.setContentMessage("" + mList.get(position).content);
        } else {
            holder.mMsgTv.setContentMessage("回复" + mList.get(position).replyUserName + "：" + mList.get(position).content);
        }
        // These tags are what onClick reads; message, name, date and row container all fall to the
        // default branch and fire onClickFollow.
        holder.mMsgTv.setTag(position);
        holder.mMsgTv.setOnClickListener(this);
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);
        holder.dateTv.setTag(position);
        holder.dateTv.setOnClickListener(this);
        holder.click_item.setTag(position);
        holder.click_item.setOnClickListener(this);
        // Returning true consumes the long press, so the row's normal click is not also fired.
        holder.click_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listens != null) {
                    listens.onItemLongClick(position);
                }
                return true;
            }
        });
        holder.findAllContentTx.setTag(position);
        holder.findAllContentTx.setOnClickListener(this);
        // The text is set even when the link is then hidden for a zero reply count.
        holder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        if (mList.get(position).replyCount == 0) {
            holder.findAllContentTx.setVisibility(View.GONE);
        } else {
            holder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        // The attachment panel appears only for a non-empty picture list; with three or more
        // pictures the extra background and overlay views are shown too.
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            if (mList.get(position).pics.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            // This is the row multiplier for the attachment grid width. Up to 3 pictures gives 1,
            // 4–6 gives 2, 7–9 gives 3, and so on.
            int annex_type = (mList.get(position).pics.size() + 2) / 3;
            LinearLayout.LayoutParams parameter = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // Let W be DynamicView.dynamicWidth and g be 25dp in pixels. Three pictures: 3 % 3 ==
            // 0, so the width is W * 1 - 3g; two pictures: W / 3 * 2 - 2g; four pictures: W / 3 *
            // 4 - 4g. W / 3 is integer division, done before the multiply.
            int fullRowsWidth = DynamicView.dynamicWidth((Activity) context) * annex_type - (mList.get(position).pics.size()
                    * Utils.dp2px(context, 25));
            int gridWidth = (mList.get(position).pics.size() % 3 != 0) ? DynamicView.dynamicWidth((Activity) context) / 3 * mList.get(position).pics.size() - (mList.get(position).pics.size()
                    * Utils.dp2px(context, 25)) : fullRowsWidth;
            parameter.width = gridWidth;
            parameter.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(parameter);
            // One column per picture keeps every picture in a single row, so a grid item position
            // equals the picture index used by onItemClick.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, mList.get(position).pics));
            // The row index in the tag is how onItemClick finds which record's pictures to
            // preview.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        // Resetting the background on every bind, then calling mutate() below, gives each badge
        // its own drawable copy, so a colour set for one row does not leak into other views
        // sharing the shape resource.
        holder.visible_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        holder.confirm_state_tx.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).visualStr)) {
            holder.visible_state_tx.setVisibility(View.VISIBLE);
            holder.visible_state_tx.setText(" " + mList.get(position).visualStr + " ");
            // Colour strings may come with or without a leading "#", e.g. "FF0000" becomes
            // "#FF0000". A null colour string, an unparsable value or a non-GradientDrawable
            // background throws; it is caught and logged, leaving the badge visible with its text
            // but possibly default colours.
            try {
                GradientDrawable gradientDrawable = (GradientDrawable) holder.visible_state_tx.getBackground().mutate();
                if (mList.get(position).visualStrbgcolor.contains("#")) {
                    gradientDrawable.setColor(Color.parseColor(mList.get(position).visualStrbgcolor));
                } else {
                    gradientDrawable.setColor(Color.parseColor("#" + mList.get(position).visualStrbgcolor));
                }
                // Width 0 removes the shape's outline so only the fill colour shows.
                gradientDrawable.setStroke(0, 0);
                if (mList.get(position).visualStrcolor.contains("#")) {
                    holder.visible_state_tx.setTextColor(Color.parseColor(mList.get(position).visualStrcolor));
                } else {
                    holder.visible_state_tx.setTextColor(Color.parseColor("#" + mList.get(position).visualStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.visible_state_tx.setVisibility(View.GONE);
        }
        // Same handling as the visibility badge, using the confirm text and colours.
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            holder.confirm_state_tx.setVisibility(View.VISIBLE);
            holder.confirm_state_tx.setText(" " + mList.get(position).confirmStr + " ");
            try {
                GradientDrawable gradientDrawable = (GradientDrawable) holder.confirm_state_tx.getBackground().mutate();
                if (mList.get(position).confirmStrbgcolor.contains("#")) {
                    gradientDrawable.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));
                } else {
                    gradientDrawable.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));
                }
                gradientDrawable.setStroke(0, 0);
                if (mList.get(position).confirmStrcolor.contains("#")) {
                    holder.confirm_state_tx.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                } else {
                    holder.confirm_state_tx.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.confirm_state_tx.setVisibility(View.GONE);
        }
        holder.more_view.setTag(position);
        holder.more_view.setOnClickListener(this);
        // The "more" control is shown only when isShow is exactly 1.
        if (mList.get(position).isShow == 1) {
            holder.more_view.setVisibility(View.VISIBLE);
        } else {
            holder.more_view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener received an Integer position tag during binding; the
        // cast unboxes it.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.find_all_content_tx:// 更多回复
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            case R.id.more_view:// 是否显示
                if (listens != null) {
                    // Reads the same tag value already held in position.
                    listens.onClickVisible((int) view.getTag());
                }
                break;
            // Covers the message, name, date and row container views.
            default:
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag holds the row index; position here is the picture index within that row.
        int index = (int) parent.getTag();
        List<FileProjectDynamic> fileProjectDynamic = new ArrayList<>();
        // Copies each picture's URL and title into a FileProjectDynamic so the preview receives
        // the whole set, not just the clicked picture.
        for (int i = 0; i < mList.get(index).pics.size(); i++) {
            FileProjectDynamic dynamicList = new FileProjectDynamic();
            dynamicList.url = mList.get(index).pics.get(i).getImg_url();
            dynamicList.fileName = mList.get(index).pics.get(i).getTitle();
            fileProjectDynamic.add(dynamicList);
        }
        // Opens the preview starting at the clicked picture, with "详情预览" as the title.
        FileLoaderUtil.getInstance(context).mFindFile(fileProjectDynamic, position, "详情预览");
    }

    /**
     * Looks up every child view once per inflated row so binding only assigns values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView annex_size_tx;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
        private View annex_bg_view;
        private MyGridView mGridView;
        private ListViewScroll listViewScroll;
        private MessageTextView mMsgTv;
        private TextView nameTv;
        private CircleImageView headIv;
        private TextView dateTv;
        private TextView findAllContentTx;
        private LinearLayout click_item;
        private TextView visible_state_tx;
        private TextView confirm_state_tx;
        private View more_view;
        private View lineView;

        public ViewHolder(View view) {
            super(view);
            annex_size_tx = (TextView) view.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) view.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) view.findViewById(R.id.annex_linear);
            annex_bg_view = view.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) view.findViewById(R.id.gridview_comment_message);
            listViewScroll = (ListViewScroll) view.findViewById(R.id.lv_commtent);
            mMsgTv = (MessageTextView) view.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) view.findViewById(R.id.name_dynamic);
            headIv = (CircleImageView) view.findViewById(R.id.head_dynamic);
            dateTv = (TextView) view.findViewById(R.id.date_dynamic);
            findAllContentTx = (TextView) view.findViewById(R.id.find_all_content_tx);
            click_item = (LinearLayout) view.findViewById(R.id.click_item);
            visible_state_tx = (TextView) view.findViewById(R.id.visible_state_tx);
            confirm_state_tx = (TextView) view.findViewById(R.id.confirm_state_tx);
            more_view = view.findViewById(R.id.more_view);
            lineView = view.findViewById(R.id.line_view);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns all callbacks off again.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    /**
     * Each callback gets the row index into the adapter's list as it was at bind time.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickMoreFollow(int position);

        void onClickVisible(int position);

        void onItemLongClick(int position);
    }
}
