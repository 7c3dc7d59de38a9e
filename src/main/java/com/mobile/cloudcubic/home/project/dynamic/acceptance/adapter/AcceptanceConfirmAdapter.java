/*
 * Shows a list of acceptance evaluations, one row per ScoreEntity. getView inflates or reuses a
 * row and fills in its date, its two score texts and its remark. It then builds two rows of rating
 * icons, a flow of label chips and an image grid from the entry's own lists. Each grid is tagged
 * with its row position, so the shared onItemClick can rebuild that row's image list and hand it
 * to FileLoaderUtil for preview. The adapter keeps the list reference passed to its constructor,
 * so changes the caller makes to that list appear once the adapter is refreshed.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.entity.ScoreEntity;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.FluidLayout;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceConfirmAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Entries backing the rows, shared with the caller; a null list gives a count of zero.
     */
    private List<ScoreEntity> lists;

    public AcceptanceConfirmAdapter(Context context, List<ScoreEntity> dataList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        lists = dataList;
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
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
        ViewHolder holder;
        // Views are recycled. A new row is inflated and its child views are cached in a ViewHolder
        // on the row's tag only when convertView is null; otherwise the cached holder is reused.
        // Every field below must therefore be reset for the current position.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_project_dynamic_acceptance_confirm_item, null);
            holder = new ViewHolder();
            holder.dateTv = (TextView) convertView.findViewById(R.id.create_time_tx);
            holder.pingfenLl = (LinearLayout) convertView.findViewById(R.id.pingfen_ll);

            holder.pingfen1Ll = (LinearLayout) convertView.findViewById(R.id.pingfen1_ll);
            holder.fluid_layout_view = (FluidLayout) convertView.findViewById(R.id.fluid_layout_view);
            holder.constructionServicesTx = (TextView) convertView.findViewById(R.id.construction_services_tx);
            holder.serviceAttitudeTx = (TextView) convertView.findViewById(R.id.service_attitude_tx);
            holder.acceptanceRemarkTx = (TextView) convertView.findViewById(R.id.acceptance_remark_tx);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.gridview_comment_message);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The date is hidden when createTime is null or empty and shown otherwise. Both branches
        // set visibility because a recycled row may still carry the state of an earlier entry.
        if (TextUtils.isEmpty(lists.get(position).createTime)) {
            holder.dateTv.setVisibility(View.GONE);
        } else {
            holder.dateTv.setVisibility(View.VISIBLE);
            holder.dateTv.setText(lists.get(position).createTime + "");
        }
        holder.constructionServicesTx.setText((lists.get(position).constructionScoreStr) + "");
        holder.serviceAttitudeTx.setText((lists.get(position).serviceScoreStr) + "");
        holder.acceptanceRemarkTx.setText(lists.get(position).evalRemark + "");

        // Rating icons are rebuilt from the entry's two path lists. Both lists must be non-null,
        // because setLinearPingFenView reads their size.
        setLinearPingFenView(holder.pingfenLl, lists.get(position).constructionServicesList);
        setLinearPingFenView(holder.pingfen1Ll, lists.get(position).serviceAttitudeList);
        // laberRows must be non-null. An empty list hides the label area instead of leaving old
        // chips from a recycled row.
        if (lists.get(position).laberRows.size() == 0) {
            holder.fluid_layout_view.setVisibility(View.GONE);
        } else {
            holder.fluid_layout_view.setVisibility(View.VISIBLE);
            genTag(holder.fluid_layout_view, lists.get(position).laberRows);
        }
        // A null or empty image list hides the grid. Otherwise a new ImgGridAdapter is attached,
        // and the grid is tagged with the row position, which onItemClick reads back to find the
        // entry.
        if (lists.get(position).evalImages == null || lists.get(position).evalImages.size() <= 0) {
            holder.mGridView.setVisibility(View.GONE);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mGridView.setAdapter(new ImgGridAdapter(context, lists.get(position).evalImages, 1));
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);

        }

        return convertView;
    }

    class ViewHolder {
        private TextView dateTv;
        private LinearLayout pingfenLl;
        private LinearLayout pingfen1Ll;
        private FluidLayout fluid_layout_view;
        private TextView constructionServicesTx;

        private TextView serviceAttitudeTx;
        private TextView acceptanceRemarkTx;
        private MyGridView mGridView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's tag holds the row position set in getView, and position here is the tapped
        // cell inside that grid. For example, tapping the second of four images in row 3 builds a
        // four-item list from row 3 and opens the preview at index 1.
        int tag = (int) parent.getTag();
        List<FileProjectDynamic> fileData = new ArrayList<FileProjectDynamic>();
        // Copies each image's URL and title into a FileProjectDynamic in the same order, so the
        // preview index matches the tapped cell.
        for (int i = 0; i < lists.get(tag).evalImages.size(); i++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = lists.get(tag).evalImages.get(i).getImg_url();
            file.fileName = lists.get(tag).evalImages.get(i).getTitle();
            fileData.add(file);
        }
        FileLoaderUtil.getInstance(context).mFindFile(fileData, position, "详情预览");
    }

    /**
     * 制作图片
     */
    private void setLinearPingFenView(LinearLayout pingfenLl, List<ImagePath> data) {
        // Clears earlier icons first, since the container may come from a recycled row. It then
        // adds one icon per path, each sized to 15 dp by 15 dp after conversion to pixels.
        pingfenLl.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            ImageView imageView = new ImageView(context);
            // The checks run in order. A path containing "xx.png" gets drawable xx1, one
            // containing "xx2.png" gets xx2, and any other path, including one with neither, gets
            // xx3.
            if (data.get(i).getPath().contains("xx.png")) {
                ImagerLoaderUtil.getInstance(context).setImageResoure(R.drawable.xx1, imageView);
            } else if (data.get(i).getPath().contains("xx2.png")) {
                ImagerLoaderUtil.getInstance(context).setImageResoure(R.drawable.xx2, imageView);
            } else {
                ImagerLoaderUtil.getInstance(context).setImageResoure(R.drawable.xx3, imageView);

            }
            pingfenLl.addView(imageView);
            DynamicView.dynamicSizeLinear(Utils.dip2px(context, 15), Utils.dip2px(context, 15), imageView);
        }
    }

    //生成标签
    private void genTag(FluidLayout mFluidlayout, List<ImagePath> tagDatas) {
        // Removes chips from any earlier binding and aligns content to the top, then adds one
        // TextView chip per label in list order.
        mFluidlayout.removeAllViews();
        mFluidlayout.setGravity(Gravity.TOP);

        for (int i = 0; i < tagDatas.size(); i++) {
            TextView view = new TextView(context);
            view.setText(tagDatas.get(i).getText());
            view.setTextSize(12);
            // Each chip has 15 dp horizontal and 5 dp vertical padding, 12 sp text, a light gray
            // background and dark text. The 10 dp right and bottom margins keep chips apart inside
            // the FluidLayout.
            view.setPadding(Utils.dip2px(context, 15), Utils.dip2px(context, 5), Utils.dip2px(context, 15), Utils.dip2px(context, 5));
            view.setBackgroundResource(R.drawable.shape_acceptance_light_gray);
            view.setTextColor(ContextCompat.getColor(context, R.color.purpose_important_color_212121));
            FluidLayout.LayoutParams lp = new FluidLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, Utils.dip2px(context, 10), Utils.dip2px(context, 10));
            mFluidlayout.addView(view, lp);
        }
    }
}
