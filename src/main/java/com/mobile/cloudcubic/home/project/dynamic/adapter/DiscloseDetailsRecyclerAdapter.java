/*
 * Shows each DiscloseDetails entry as a title and, when the entry has pictures, a single
 * horizontal row of thumbnails sized from the screen width. onBindViewHolder fills the row and
 * gives the grid an ImgGridAdapter over the entry's pics. It also tags the grid with the row
 * position and registers this adapter as the grid's item listener. onItemClick reads that tag
 * back, copies the row's pictures into FileProjectDynamic records and hands them to FileLoaderUtil
 * for preview, starting at the tapped picture.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.entity.DiscloseDetails;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the item listener of every row's grid; the grid's tag, not a separate listener per
 * row, tells which entry was tapped.
 */
public class DiscloseDetailsRecyclerAdapter extends RecycleAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Same list reference the base class receives, so the positions stored in grid tags index
     * straight into it.
     */
    private List<DiscloseDetails> mList;

    public DiscloseDetailsRecyclerAdapter(Context context, List<DiscloseDetails> data) {
        super(context, data);
        this.mContext = context;
        this.mList = data;
        // layoutInflater is not declared in this class, so it belongs to RecycleAdapter; it is set
        // here from the same context.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View inflatedView = inflate(R.layout.home_project_dynamic_fragment_disclose_details_item, parent);
        return new ViewHolder(inflatedView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(mList.get(position).title);
        // A null or empty pics list hides the whole attachment area, so the grid and the count
        // label are set up only for entries with at least one picture.
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            viewHolder.annex_rela.setVisibility(View.VISIBLE);
            // The background view and overlay layout appear only from three pictures up; both
            // branches set visibility because holders are reused between rows.
            if (mList.get(position).pics.size() >= 3) {
                viewHolder.annex_bg_view.setVisibility(View.VISIBLE);
                viewHolder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                viewHolder.annex_bg_view.setVisibility(View.GONE);
                viewHolder.annex_linear.setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mGridView.getLayoutParams();
            int w1 = DynamicView.dynamicWidth((Activity) mContext);
            // w2 scales the base width by groups of three pictures: 1–3 give w1, 4–6 give twice
            // w1, 7–9 three times, and more than 9 four times.
            int w2 = mList.get(position).pics.size() <= 3 ? w1 : mList.get(position).pics.size() <= 6 ? w1 * 2 : mList.get(position).pics.size() <= 9 ? w1 * 3 : w1 * 4;
            int w3 = w2 - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25));
            // Width comes to about a third of w1 per picture minus 25dp each. For counts that are
            // multiples of three up to twelve, w3 gives the same apart from integer rounding.
            // Example with w1 = 900px and 25dp = 75px: 4 pictures give 300*4 - 300 = 900px, and 6
            // pictures give 1800 - 450 = 1350px.
            int w4 = mList.get(position).pics.size() % 3 != 0 ? DynamicView.dynamicWidth((Activity) mContext) / 3 * mList.get(position).pics.size() - (mList.get(position).pics.size() * Utils.dp2px(mContext, 25)) : w3;
            params.width = w4;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            int w = Utils.dp2px(mContext, 60); // 设置目标宽度
            double h = Utils.getUISize((Activity) mContext, 0.255);
            // The background view gets a fixed 60dp width and the height Utils.getUISize computes
            // from the 0.255 factor.
            DynamicView.dynamicSizeRela(w, h, viewHolder.annex_bg_view);
            viewHolder.mGridView.setLayoutParams(params);
            // One column per picture keeps every thumbnail in a single row, which is why the width
            // above grows with the count.
            viewHolder.mGridView.setNumColumns(mList.get(position).pics.size());
            viewHolder.mGridView.setHorizontalSpacing(10);
            ImgGridAdapter imgGridAdapter = new ImgGridAdapter(mContext, mList.get(position).pics);
            viewHolder.mGridView.setAdapter(imgGridAdapter);
            // onItemClick reads this row position to find the entry; rebinding a reused holder
            // overwrites it.
            viewHolder.mGridView.setTag(position);
            viewHolder.mGridView.setOnItemClickListener(this);
            // The label shows the total number of pictures, including the ones that do not fit on
            // screen.
            viewHolder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            viewHolder.annex_rela.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        /**
         * 图片
         */
        private TextView annex_size_tx;  //共几张
        private RelativeLayout annex_rela;  //图片背景
        private LinearLayout annex_linear;  //图片背景
        private View annex_bg_view;  //图片背景
        private MyGridView mGridView;


        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title_tx);
            annex_size_tx = itemView.findViewById(R.id.annex_size_tx);
            annex_rela = itemView.findViewById(R.id.annex_rela);
            annex_linear = itemView.findViewById(R.id.annex_linear);
            annex_bg_view = itemView.findViewById(R.id.annex_bg_view);
            mGridView = itemView.findViewById(R.id.gridview_comment_message);

        }
    }

    /*******
     * 图片 九宫格点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent is the tapped grid, and its tag is the adapter position stored at bind time;
        // position is the index of the picture inside that row.
        int tagPosition = (int) parent.getTag();
        List<FileProjectDynamic> mData = new ArrayList<>();
        // Copies the URL and title of each picture into a new list in grid order, so position
        // still points at the tapped picture.
        for (int i = 0; i < mList.get(tagPosition).pics.size(); i++) {
            FileProjectDynamic list = new FileProjectDynamic();
            list.url = mList.get(tagPosition).pics.get(i).getImg_url();
            list.fileName = mList.get(tagPosition).pics.get(i).getTitle();
            mData.add(list);
        }
        // Opens the preview over all pictures of the entry, starting from the tapped one.
        FileLoaderUtil.getInstance(mContext).mFindFile(mData, position, "详情预览");
    }
}
