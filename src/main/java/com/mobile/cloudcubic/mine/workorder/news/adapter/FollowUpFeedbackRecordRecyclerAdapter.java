/*
 * Binds follow-up feedback records to RecyclerView rows. Each row shows an avatar, name, date,
 * HTML message, reply counter, a single-line image strip, nested comments, a coloured status badge
 * and, for rated records, a five-star score with tag chips. The adapter is the one click listener
 * for every tappable view in a row and for the image grid. Each of those views stores its row
 * index as a tag, so onClick and onItemClick can find the record again. Counter taps go to
 * onClickMoreFollow and other taps to onClickFollow on the listener from setFollowListens, while
 * image taps open a preview through FileLoaderUtil.
 */
package com.mobile.cloudcubic.mine.workorder.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.news.entity.FollowBenas;
import com.mobile.cloudcubic.home.project.dynamic.adapter.DynamicFollowInfoCommentTextAdapter;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageTextView;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 回访反馈记录列表
 */
public class FollowUpFeedbackRecordRecyclerAdapter extends RecycleAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used for image loading, resources and the Activity casts in the layout code, so it must be
     * an Activity, or the casts throw ClassCastException.
     */
    private Context context;
    private List<FollowBenas> mList;
    private FollowListens listens;
    /**
     * When 1, the divider line shows on the first row only; the two-argument constructor leaves it
     * 0, so no row gets the divider.
     */
    private int positionMore;


    public FollowUpFeedbackRecordRecyclerAdapter(Context context, List<FollowBenas> list) {
        super(context, list);
        this.context = context;
        this.mList = list;
        // The layoutInflater set here is the one used later to inflate evaluation tag chips.
        layoutInflater = LayoutInflater.from(context);
    }

    public FollowUpFeedbackRecordRecyclerAdapter(Context context, List<FollowBenas> list, int positionMore) {
        super(context, list);
        this.context = context;
        this.positionMore = positionMore;
        this.mList = list;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_item, parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder vh, int position, int viewType) {
        ViewHolder viewHolder = (ViewHolder) vh;
        // Both branches set visibility because holders are recycled, and a divider shown on row 0
        // would otherwise remain when the holder is reused for another row.
        if (positionMore == 1 && position == 0) {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lineView.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).headUrl, viewHolder.headIv, R.drawable.userhead_portrait);
        viewHolder.nameTv.setText(mList.get(position).name);
        viewHolder.dateTv.setText(mList.get(position).date);
        viewHolder.mMsgTv.setText(Utils.isContentHtml(mList.get(position).content));
        // Each clickable view carries its adapter position as a tag, and onClick reads that tag
        // back to pick the record.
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
        viewHolder.findAllContentTx.setText("共" + mList.get(position).replyCount + "条回复 >");
        // A record with no replies hides the counter, so "共0条回复 >" is never visible.
        if (mList.get(position).replyCount == 0) {
            viewHolder.findAllContentTx.setVisibility(View.GONE);
        } else {
            viewHolder.findAllContentTx.setVisibility(View.VISIBLE);
        }
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // The overlay showing the picture count is visible only when there are three or more
            // pictures.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            // Row count is the ceiling of count/3; the explicit branches give 1 for 1–3 pictures,
            // 2 for 4–6 and 3 for 7–9.
            int rows = 1;
            if (mList.get(position).pics.size() <= 3) {
                rows = 1;
            } else if (mList.get(position).pics.size() <= 6) {
                rows = 2;
            } else if (mList.get(position).pics.size() <= 9) {
                rows = 3;
            } else {
                // Ceiling division for larger sets, e.g. 10 pictures gives (10+2)/3 = 4 rows.
                rows = (mList.get(position).pics.size() + 2) / 3;
            }

            // Grid width is the DynamicView width times the row count, minus 25dp per picture.
            int fullWidth = DynamicView.dynamicWidth((Activity) context) * rows - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            // When the count is not a multiple of three, each picture gets a third of that width
            // minus 25dp. For example 2 pictures give two thirds of the width minus 50dp, and 3
            // pictures use fullWidth, so the width minus 75dp.
            if ((mList.get(position).pics.size() % 3) != 0) {
                params.width = (DynamicView.dynamicWidth((Activity) context) / 3) * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(context, 25);
            } else {
                params.width = fullWidth;
            }
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(context, 60), Utils.getUISize((Activity) context, 0.255), viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(params);
            // Column count equals the picture count, so every picture sits on one horizontal line
            // whatever the row estimate was.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            ImgGridAdapter adapter = new ImgGridAdapter(context, mList.get(position).pics);
            viewHolder.mGridView.setAdapter(adapter);
            // The grid's tag is its row index, which onItemClick reads to know which record's
            // pictures were tapped.
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
        // commentContents must not be null, since size() is called on it directly.
        if (mList.get(position).commentContents.size() == 0) {
            viewHolder.listViewScroll.setVisibility(View.GONE);
        } else {
            viewHolder.listViewScroll.setVisibility(View.VISIBLE);
            DynamicFollowInfoCommentTextAdapter dynamicFollowInfoCommentTextAdapter = new DynamicFollowInfoCommentTextAdapter(context, mList.get(position).commentContents);
            viewHolder.listViewScroll.setAdapter(dynamicFollowInfoCommentTextAdapter);
        }
        // The badge background is reset on every bind, and the drawable is mutated below, so a
        // colour change here does not spread to other views that share the same drawable state.
        viewHolder.info.setBackgroundResource(R.drawable.shape_all_finance_status);
        if (!TextUtils.isEmpty(mList.get(position).confirmStr)) {
            viewHolder.info.setVisibility(View.VISIBLE);
            viewHolder.info.setText(" " + mList.get(position).confirmStr + " ");
            try {
                GradientDrawable background = (GradientDrawable) viewHolder.info.getBackground().mutate();
                // Colours are accepted with or without a leading '#'. A null or unparsable value
                // throws, the exception is printed, and the rest of the colour steps are skipped.
                if (mList.get(position).confirmStrbgcolor.contains("#"))
                    background.setColor(Color.parseColor(mList.get(position).confirmStrbgcolor));//此处可以改颜色
                else
                    background.setColor(Color.parseColor("#" + mList.get(position).confirmStrbgcolor));//此处可以改颜色
                background.setStroke(0, 0);
                if (mList.get(position).confirmStrcolor.contains("#"))
                    viewHolder.info.setTextColor(Color.parseColor(mList.get(position).confirmStrcolor));
                else
                    viewHolder.info.setTextColor(Color.parseColor("#" + mList.get(position).confirmStrcolor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.info.setVisibility(View.GONE);
        }

        // Only records with isAppaise equal to 1 show the star score and tag chips; any other
        // value hides the block.
        if (mList.get(position).isAppaise == 1) {
            viewHolder.evaluate_linear.setVisibility(View.VISIBLE);
            viewHolder.construction.setAdapter(new RathingAdapter(context, setEvaluate(mList.get(position).pj_score), R.layout.all_rathingbig_item));
            // Chips from an earlier bind of this recycled holder are removed before new ones are
            // added.
            viewHolder.flowLayoutLog.removeAllViews();
            // stateMemo must not be null. Splitting "a;;b;" gives ["a", "", "b"]; trailing empty
            // pieces are dropped and the empty middle piece is skipped below.
            String[] styles = mList.get(position).stateMemo.split(";");
            // An empty array happens only when stateMemo is made of separators alone, such as
            // ";;". Returning then just ends the bind, since nothing follows this block.
            if (styles.length == 0) {
                return;
            }
            for (String str : styles) {
                if (!TextUtils.isEmpty(str)) {
                    // Each chip is inflated without a parent and added to the flow layout, one
                    // chip per non-empty piece.
                    View view2 = layoutInflater.inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_ev_item, null);
                    TextView button = view2.findViewById(R.id.cb_content);
                    button.setTextColor(context.getResources().getColor(R.color.wuse37));
                    button.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
                    button.setText(str);
                    viewHolder.flowLayoutLog.addView(view2);
                }
            }

        } else {
            viewHolder.evaluate_linear.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the five star drawables for the rating grid: the first `score` entries are selected
     * icons and the rest are normal. For example a score of 3 gives sel, sel, sel, nor, nor; a
     * score of 0 or less gives all normal, and 5 or more gives all selected.
     */
    private int[] setEvaluate(int score) {
        int[] evaluates = new int[5];
        for (int i = 0; i < 5; i++) {
            if (i < score) {
                evaluates[i] = R.drawable.icon_comment_sel;
            } else {
                evaluates[i] = R.drawable.icon_comment_nor;
            }
        }
        return evaluates;
    }

    /**
     * Holds the views of one row, looked up once by ID when the holder is created so binds can
     * reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView headIv;
        private TextView nameTv, annex_size_tx, findAllContentTx, dateTv;
        private MessageTextView mMsgTv;
        private View lineView, annex_bg_view;
        private ListViewScroll listViewScroll;
        private LinearLayout annex_linear, click_item;
        private RelativeLayout annex_rela;
        private MyGridView mGridView;
        private GridView construction;
        private LableFlowLayout flowLayoutLog;
        private LinearLayout evaluate_linear;
        private TextView info;

        public ViewHolder(View itemView) {
            super(itemView);
            annex_size_tx = (TextView) itemView.findViewById(R.id.annex_size_tx);
            annex_rela = (RelativeLayout) itemView.findViewById(R.id.annex_rela);
            annex_linear = (LinearLayout) itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = (MyGridView) itemView.findViewById(R.id.gridview_comment_message);
            listViewScroll = (ListViewScroll) itemView.findViewById(R.id.lv_commtent);
            mMsgTv = (MessageTextView) itemView.findViewById(R.id.msg_tv_coment_message);
            nameTv = (TextView) itemView.findViewById(R.id.name_dynamic);
            info = (TextView) itemView.findViewById(R.id.order_info);
            headIv = (CircleImageView) itemView.findViewById(R.id.head_dynamic);
            dateTv = (TextView) itemView.findViewById(R.id.date_dynamic);
            findAllContentTx = (TextView) itemView.findViewById(R.id.find_all_content_tx);
            click_item = (LinearLayout) itemView.findViewById(R.id.click_item);
            lineView = itemView.findViewById(R.id.line_view);
            construction = (GridView) itemView.findViewById(R.id.construction_rat);
            flowLayoutLog = (LableFlowLayout) itemView.findViewById(R.id.flowLayout_log);
            evaluate_linear = (LinearLayout) itemView.findViewById(R.id.evaluate_linear);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener has an Integer row tag set during bind, so the
        // unboxing cast is valid here.
        int position = (int) v.getTag();
        switch (v.getId()) {
            // Only the reply counter asks for the full reply list; the message, name, date and the
            // row container all go to the default branch.
            case R.id.find_all_content_tx:
                if (listens != null) {
                    listens.onClickMoreFollow(position);
                }
                break;
            default:
                // With no listener set, taps are ignored.
                if (listens != null) {
                    listens.onClickFollow(position);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position here is the picture's index within the grid, while p is the row index taken
        // from the grid's tag.
        int p = (int) parent.getTag();// 得到父View的位置 （哪一行）
        List<FileProjectDynamic> list = new ArrayList<>();
        // Copies each picture's URL and title into FileProjectDynamic entries, keeping their
        // order, so the clicked index still points at the same picture.
        for (int i = 0; i < mList.get(p).pics.size(); i++) {
            FileProjectDynamic projectDynamic = new FileProjectDynamic();
            projectDynamic.url = mList.get(p).pics.get(i).getImg_url();
            projectDynamic.fileName = mList.get(p).pics.get(i).getTitle();
            list.add(projectDynamic);
        }
        // The preview opens at the tapped picture, and the full set of pictures can be browsed
        // from there.
        FileLoaderUtil.getInstance(context).mFindFile(list, position, "详情预览");
    }

    /**
     * Can be called at any time, or never; until a listener is set, row taps do nothing.
     */
    public void setFollowListens(FollowListens listens) {
        this.listens = listens;
    }

    /**
     * Both callbacks receive the adapter position of the tapped row, which indexes the list passed
     * to the constructor.
     */
    public interface FollowListens {
        void onClickFollow(int position);

        void onClickMoreFollow(int position);
    }
}
