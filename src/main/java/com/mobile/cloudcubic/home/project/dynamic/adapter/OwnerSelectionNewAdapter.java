/*
 * Binds owner-selection records in a RecyclerView, each row with a name, a colored status, the
 * creator, the time, an optional swipe menu and an optional single-row grid of attachment
 * thumbnails. Rows report three actions to the registered OwnerStatusListens: a body tap calls
 * onItemClick, the edit menu button calls onClick with type 1, and the delete button calls onClick
 * with type 2. Tapping a thumbnail opens a preview of all of that row's attachments at the tapped
 * index. Positions travel as view tags that are set at bind time.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class OwnerSelectionNewAdapter extends RecycleAdapter implements AdapterView.OnItemClickListener, MenuItem.onItemClickListenner {

    /**
     * Holds the same list reference given to the base class, so both see changes made to it.
     */
    private List<OwnerSelectionEntity> mList;
    private Activity mContext;
    private OwnerStatusListens listens;

    public OwnerSelectionNewAdapter(Activity mContext, List<OwnerSelectionEntity> enumlist) {
        super(mContext, enumlist);
        this.mContext = mContext;
        this.mList = enumlist;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = inflate(R.layout.home_project_dynamic_owner_selection_new_item,parent);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int pos) {
        ViewHolder holders = (ViewHolder) holder;

        holders.name.setText(mList.get(position).name);
        holders.standard.setText(mList.get(position).statusStr);

        // The color is parsed with no fallback, so it must be a valid color string such as
        // "#RRGGBB".
        holders.standard.setTextColor(Color.parseColor(mList.get(position).color));
        // The swipe menu is shown only when isOperate is 1, and is hidden on every other bind so a
        // recycled row does not keep it.
        if(mList.get(position).isOperate == 1) {
            holders.menuItem.setVisibility(View.VISIBLE);
        } else {
            holders.menuItem.setVisibility(View.GONE);
        }
        holders.menuItem.setIcon(R.mipmap.icon_sideslip_edit, R.mipmap.icon_sideslip_delete);
        holders.menuItem.setContent("编辑","删除");

        // The position tags are read back by onLeftItemClick/onRightItemClick and by onClick,
        // which map a click to a row.
        holders.menuItem.setTag(position);
        holders.menuItem.setItemClick(this);
        holders.click_view.setTag(position);
        holders.click_view.setOnClickListener(this);
        holders.dateTv.setText(mList.get(position).createTime);
        holders.nameTv.setText(mList.get(position).createUserName);

        if (mList.get(position).pics != null && mList.get(position).pics.size()>0) {
            holders.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams gridViewParams = (LinearLayout.LayoutParams) holders.mGridView.getLayoutParams();
            // Works out how many screen-widths the grid spans: 1 to 3 pictures give 1, 4 to 6 give
            // 2, 7 to 9 give 3, and more give 4.
            int imgSize = mList.get(position).pics.size() > 3 ? mList.get(position).pics.size() <= 6 ? 2 : mList.get(position).pics.size() <= 9 ?
                    3 : 4 : 1;
            int width = DynamicView.dynamicWidth(mContext) * imgSize - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
            // When the count is not a multiple of 3, each picture gets a third of the width. For
            // example, with a width of 900 and 25dp equal to 75 pixels, 2 pictures give 300*2-150
            // = 450. For 3 pictures the other formula gives 900*1-225 = 675.
            gridViewParams.width = mList.get(position).pics.size() % 3 != 0 ?
                    (DynamicView.dynamicWidth(mContext)/ 3 )* mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(mContext, 25) : width;
            gridViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            DynamicView.dynamicSizeRela(Utils.dp2px(mContext, 60), Utils.getUISize(mContext, 0.255), holders.annex_bg_view);
            holders.mGridView.setLayoutParams(gridViewParams);
            // One column per picture keeps all thumbnails in a single horizontal row.
            holders.mGridView.setNumColumns(mList.get(position).pics.size());
            holders.mGridView.setHorizontalSpacing(10);
            // A fresh ImgGridAdapter is created on each bind, so the grid always reflects this
            // row's pictures.
            holders.mGridView.setAdapter(new ImgGridAdapter(mContext, mList.get(position).pics));
            // The row index is stored on the grid so that onItemClick knows which record's
            // pictures to preview.
            holders.mGridView.setTag(position);
            holders.mGridView.setOnItemClickListener(this);
            holders.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holders.annex_rela.setVisibility(View.GONE);
        }
    }

    /**
     * The left button (labelled "编辑") is reported as type 1. Without a listener the click is
     * ignored.
     */
    @Override
    public void onLeftItemClick(View view, int position) {
        if(listens != null){
            listens.onClick(1,position);
        }
    }

    @Override
    public void onRightItemClick(View view, int position) {
        // The right button (labelled "删除") is reported as type 2.
        if(listens != null){
            listens.onClick(2,position);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView name, standard, nameTv, dateTv,annex_size_tx;
        MenuItem menuItem;
        LinearLayout click_view;
        GridView mGridView;
        RelativeLayout annex_rela;
        View annex_bg_view;
        public ViewHolder(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.acceptance_name_tx);
            standard = (TextView)view.findViewById(R.id.status_tx);
            nameTv = (TextView)view.findViewById(R.id.name_dynamic);
            dateTv = (TextView)view.findViewById(R.id.date_dynamic);
            menuItem = (MenuItem)view.findViewById(R.id.menu_item);
            annex_size_tx = (TextView)view.findViewById(R.id.annex_size_tx);
            mGridView = (GridView)view.findViewById(R.id.annex_grid);
            annex_rela = (RelativeLayout)view.findViewById(R.id.annex_rela);
            annex_bg_view = view.findViewById(R.id.annex_bg_view);
            click_view = (LinearLayout)view.findViewById(R.id.click_view);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set on click_view at bind time.
        if(listens != null){
            listens.onItemClick((Integer) v.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds the preview list from every picture of the tapped row, taking each URL and title,
        // and then opens it at the tapped thumbnail's index with the title "附件预览".
        int index = (Integer) parent.getTag();
        List<FileProjectDynamic> mListData = new ArrayList<>();
        for (int i = 0; i < mList.get(index).pics.size(); i++) {
            FileProjectDynamic mData = new FileProjectDynamic();
            mData.url = mList.get(index).pics.get(i).getImg_url();
            mData.fileName = mList.get(index).pics.get(i).getTitle();
            mListData.add(mData);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(mListData, position,"附件预览");
    }


    /**
     * onItemClick reports body taps. onClick reports menu taps, with type 1 for edit and 2 for
     * delete.
     */
    public interface OwnerStatusListens{
        void onItemClick(int position);
        void onClick(int type,int position);
    }

    /**
     * Setting null turns off every row callback, since each handler checks for a listener first.
     */
    public void setFollowListens(OwnerStatusListens ls){
        this.listens = ls;
    }
}
