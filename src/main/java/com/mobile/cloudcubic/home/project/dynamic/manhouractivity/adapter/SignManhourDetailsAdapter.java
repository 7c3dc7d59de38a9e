/*
 * Binds a list of sign-in detail entries to rows that show the stage, up/down flag, time and
 * address of each sign, plus a grid of attached images when the entry has any. getView recycles
 * rows through ViewHolder and sets every visible property again on each bind, so a reused row
 * keeps nothing from its previous entry. Each image grid stores its row position as a tag and
 * reports clicks to this adapter. onItemClick then rebuilds that row's images as
 * FileProjectDynamic items and passes them, with the clicked index, to FileLoaderUtil. The list
 * field holds the caller's own list object, so the adapter shows whatever that list holds.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignDetailsEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:人工详情
 */
public class SignManhourDetailsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * getCount and every bind read this list directly, so it must not be null, and changes to it
     * appear once the host calls notifyDataSetChanged.
     */
    private List<SignDetailsEntity> mList;
    private LayoutInflater inflater;
    /**
     * Kept as an Activity because it is also passed to ContextCompat, DynamicView, Utils,
     * ImgGridAdapter and FileLoaderUtil.
     */
    private Activity mContext;

    public SignManhourDetailsAdapter(Activity mContext, List<SignDetailsEntity> list) {
        this.mList = list;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.home_project_dynamic_manhouractivity_signmanhourdetails_item, null);
            holder.mWorkStageTx = (TextView) view.findViewById(R.id.work_stage_tx);
            holder.mIsUpDownTx = (TextView) view.findViewById(R.id.isupdown_tx);
            holder.mWorkTimeTx = (TextView) view.findViewById(R.id.work_time_tx);
            holder.mWorkAddressTx = (TextView) view.findViewById(R.id.work_address_tx);
            holder.mAddressLinear = (LinearLayout) view.findViewById(R.id.address_linear);
            holder.mWorkStageLineView = view.findViewById(R.id.work_stage_line_view);
            holder.mWorkAddressIconView = view.findViewById(R.id.work_address_icon_view);
            holder.annex_size_tx = (TextView) view.findViewById(R.id.annex_size_tx);
            holder.annex_rela = (RelativeLayout) view.findViewById(R.id.annex_rela);
            holder.annex_linear = (LinearLayout) view.findViewById(R.id.annex_linear);
            holder.annex_bg_view = view.findViewById(R.id.annex_bg_view);
            holder.mGridView = (MyGridView) view.findViewById(R.id.gridview_comment_message);
            // The holder is stored on the view so that later binds of a recycled row skip the
            // findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mWorkStageTx.setText(mList.get(position).signStage);
        holder.mIsUpDownTx.setText(mList.get(position).signIsUpDown);
        holder.mWorkAddressTx.setText(mList.get(position).signAddress);
        holder.mWorkTimeTx.setText(mList.get(position).signTime);
        // equals is called on signTime, so signTime must not be null. The fixed not-yet-signed
        // text gets the grey colour and any other time gets the dark one.
        if (mList.get(position).signTime.equals("暂未签到")) {
            holder.mWorkTimeTx.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_auxiliary_color_9e9e9e));
        } else {
            holder.mWorkTimeTx.setTextColor(ContextCompat.getColor(mContext, R.color.purpose_important_color_212121));
        }
        // Hides the whole address row, icon included, when the address is null or empty.
        if (TextUtils.isEmpty(mList.get(position).signAddress)) {
            holder.mAddressLinear.setVisibility(View.GONE);
        } else {
            holder.mAddressLinear.setVisibility(View.VISIBLE);
        }
        // A null or empty image list sends control to the else branch, which hides the whole
        // attachment area.
        if (mList.get(position).imageRows != null && mList.get(position).imageRows.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            // The background view and the extra bar appear only when there are three or more
            // images. With one or two images they are set to GONE explicitly, because a recycled
            // row may still have them visible.
            if (mList.get(position).imageRows.size() >= 3) {
                holder.annex_bg_view.setVisibility(View.VISIBLE);
                holder.annex_linear.setVisibility(View.VISIBLE);
            } else {
                holder.annex_bg_view.setVisibility(View.GONE);
                holder.annex_linear.setVisibility(View.GONE);
            }
            // The cast assumes the grid's parent in the item layout is a LinearLayout.
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            int columns = 1;
            if (mList.get(position).imageRows.size() <= 3) {
                columns = 1;
            } else if (mList.get(position).imageRows.size() <= 6) {
                columns = 2;
            } else if (mList.get(position).imageRows.size() <= 9) {
                columns = 3;
            } else {
                columns = (mList.get(position).imageRows.size() + 2) / 3;
            }
            // Columns grow by one per three images. Each image then takes dp(25) off
            // the total. For example, 7 images give 3 columns, so W*3 - 7*dp(25).
            int w = DynamicView.dynamicWidth(mContext) * columns - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25);
            // When the image count is not a multiple of three, the width is a third of W per image
            // minus dp(25) per image, for example (W/3)*4 - 4*dp(25) for 4 images. For 3, 6 or 9
            // images it uses w instead, for example W*2 - 6*dp(25) for 6 images.
            para.width = mList.get(position).imageRows.size() % 3 != 0 ? (DynamicView.dynamicWidth(mContext) / 3) * mList.get(position).imageRows.size() - mList.get(position).imageRows.size() * Utils.dp2px(mContext, 25) : w;
            para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Sizes annex_bg_view from 60dp and a UI-relative size of 0.255 on every bind.
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.255), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(para);
            // One column per image places every image in a single row, with the fixed 10-pixel gap
            // set on the next line.
            holder.mGridView.setNumColumns(mList.get(position).imageRows.size());
            holder.mGridView.setHorizontalSpacing(10);
            // A new ImgGridAdapter is created on every bind, so the grid always shows the current
            // entry's images.
            holder.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).imageRows));
            // onItemClick reads this row position back to find which entry's images to open.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).imageRows.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * position is the tapped image's index within the grid, while the grid's tag gives the row.
     * For example, tapping the second image in row 4 reads tag 4, turns all of row 4's image rows
     * into url and title pairs, and opens them at index 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int gridPosition = (int) parent.getTag();
        List<FileProjectDynamic> list = new ArrayList<>();
        for (int i = 0; i < mList.get(gridPosition).imageRows.size(); i++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = mList.get(gridPosition).imageRows.get(i).getImg_url();
            file.fileName = mList.get(gridPosition).imageRows.get(i).getTitle();
            list.add(file);
        }
        // The clicked index can be passed unchanged because the built list keeps the order of
        // imageRows.
        FileLoaderUtil.getInstance(mContext).mFindFile(list, position, "详情预览");
    }

    /**
     * Holds one row's views. It is filled once, when the row is inflated.
     */
    class ViewHolder {
        TextView mWorkStageTx, mIsUpDownTx, mWorkTimeTx, mWorkAddressTx;
        LinearLayout mAddressLinear;
        View mWorkStageLineView, mWorkAddressIconView;
        private TextView annex_size_tx;
        private MyGridView mGridView; // 所添加附件
        private View annex_bg_view;
        private RelativeLayout annex_rela;
        private LinearLayout annex_linear;
    }
}
