/*
 * Lists owner material-selection records, with a status label, a creator and time line, an
 * optional edit/delete side menu and an optional strip of image attachments. Row positions are
 * stored as view tags. Menu clicks, row clicks and image taps read those tags and report back
 * through OwnerStatusListens, except image taps, which open a preview through FileLoaderUtil. The
 * attachment strip is sized by hand for each row from the picture count, and each bind gets a
 * fresh ImgGridAdapter.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.entity.OwnerSelectionEntity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class OwnerSelectionMaterialAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener, MenuItem.onItemClickListenner {
    private List<OwnerSelectionEntity> mList;
    private Activity mContext;

    public OwnerSelectionMaterialAdapter(Activity mContext, List<OwnerSelectionEntity> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The list must not be null. Unlike the other adapters here, there is no null guard.
        return mList.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_owner_selection_new_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.acceptance_name_tx);
            holder.standard = (TextView) convertView.findViewById(R.id.status_tx);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_dynamic);
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_dynamic);
            holder.menuItem=(MenuItem)convertView.findViewById(R.id.menu_item);
            holder.annex_size_tx = (TextView) convertView.findViewById(R.id.annex_size_tx);
            holder.mGridView = (GridView) convertView.findViewById(R.id.annex_grid);
            holder.annex_rela = (RelativeLayout) convertView.findViewById(R.id.annex_rela);
            holder.annex_bg_view = convertView.findViewById(R.id.annex_bg_view);
            holder.click_view = (LinearLayout) convertView.findViewById(R.id.click_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).name);
        holder.standard.setText(mList.get(position).statusStr);
        // The color string must be a form Color.parseColor accepts, such as "#RRGGBB", or binding
        // the row throws IllegalArgumentException.
        holder.standard.setTextColor(Color.parseColor(mList.get(position).color));
        // The side menu appears only when isOperate is 1, but its icons, labels and click handler
        // are set on every bind anyway.
        if (mList.get(position).isOperate==1) {
            holder.menuItem.setVisibility(View.VISIBLE);
        } else {
            holder.menuItem.setVisibility(View.GONE);
        }
        holder.menuItem.setIcon(R.mipmap.icon_sideslip_edit, R.mipmap.icon_sideslip_delete);
        holder.menuItem.setContent("编辑", "删除");
        // The current row index is stored on the menu view so the shared click handlers know which
        // record this menu belongs to.
        holder.menuItem.setTag(position);
        holder.menuItem.setItemClick(this);
        // A tap on the row body calls onItemClick on the listener with the position read back from
        // this tag.
        holder.click_view.setTag(position);
        holder.click_view.setOnClickListener(this);
        holder.dateTv.setText(mList.get(position).createTime);
        holder.nameTv.setText(mList.get(position).createUserName);
        if (mList.get(position).pics != null && mList.get(position).pics.size() > 0) {
            holder.annex_rela.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams gridParams = (LinearLayout.LayoutParams) holder.mGridView.getLayoutParams();
            // With W = DynamicView.dynamicWidth and d = dp2px(25), n pictures give a width of W -
            // n·d for n ≤ 3, 2W - n·d for 4–6, 3W - n·d for 7–9, and W·((n+2)/3) - n·d above 9.
            // For example, n = 6 gives 2W - 6d.
            if (mList.get(position).pics.size() > 3) {
                if (mList.get(position).pics.size() <= 6) {
                    gridParams.width = DynamicView.dynamicWidth(mContext) * 2 - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
                } else if (mList.get(position).pics.size() <= 9) {
                    gridParams.width = DynamicView.dynamicWidth(mContext) * 3 - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
                } else {
                    gridParams.width = DynamicView.dynamicWidth(mContext) * ((mList.get(position).pics.size() + 2) / 3) - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
                }
            } else {
                gridParams.width = DynamicView.dynamicWidth(mContext) * 1 - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
            }

            // When n is not a multiple of 3, the result above is replaced. For n = 4 the width
            // becomes (W/3)·4 - 4d, with W/3 using integer division.
            if (mList.get(position).pics.size() % 3 != 0) {
                gridParams.width = DynamicView.dynamicWidth(mContext) / 3 * mList.get(position).pics.size() - mList.get(position).pics.size() * Utils.dp2px(mContext, 25);
            }
            // -2 is LayoutParams.WRAP_CONTENT, so the height follows the grid's content.
            gridParams.height = -2;
            int picHeight = Utils.dp2px(mContext, 60);//图片的高度
            double cha = 0.255;
            DynamicView.dynamicSizeRela(picHeight, Utils.getUISize(mContext, cha), holder.annex_bg_view);
            holder.mGridView.setLayoutParams(gridParams);
            // The column count equals the picture count, so all attachments sit in a single row.
            holder.mGridView.setNumColumns(mList.get(position).pics.size());
            holder.mGridView.setHorizontalSpacing(10);
            // A new ImgGridAdapter is created on every bind, so a recycled row never keeps the
            // previous record's pictures.
            ImgGridAdapter gridAdapter = new ImgGridAdapter(mContext, mList.get(position).pics);
            holder.mGridView.setAdapter(gridAdapter);
            // onItemClick reads this tag to find which record's pictures were tapped, because its
            // own position argument is the picture index.
            holder.mGridView.setTag(position);
            holder.mGridView.setOnItemClickListener(this);
            holder.annex_size_tx.setText("共 " + mList.get(position).pics.size() + " 张");
        } else {
            holder.annex_rela.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView standard;
        TextView nameTv;
        TextView dateTv;
        MenuItem menuItem;
        public TextView annex_size_tx;
        public GridView mGridView;
        RelativeLayout annex_rela;
        LinearLayout click_view;
        View annex_bg_view;
    }
    @Override
    public void onLeftItemClick(View v, int itemPosition) {
        if(listens!=null){
            listens.onClick(1,itemPosition);
        }
    }

    @Override
    public void onRightItemClick(View v, int itemPosition) {
        if(listens!=null){
            listens.onClick(2,itemPosition);
        }
    }


    @Override
    public void onClick(View view) {
        // The tag was set in getView, so a click on the row body reports that row's position.
        if (listens != null) {
            listens.onItemClick((int) view.getTag());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a preview list of every image URL of that record and opens it at the tapped
        // picture, titled "附件预览".
        int tag = (int) parent.getTag();
        List<FileProjectDynamic> fileList = new ArrayList<FileProjectDynamic>();
        for (int i = 0; i < mList.get(tag).pics.size(); i++) {
            FileProjectDynamic projectDynamic = new FileProjectDynamic();
            projectDynamic.url = mList.get(tag).pics.get(i).getImg_url();
            fileList.add(projectDynamic);
        }
        FileLoaderUtil.getInstance(mContext).mFindFile(fileList, position, "附件预览");
    }

    /**
     * Stays null until setFollowListens is called. The click handlers ignore events until then.
     */
    private OwnerStatusListens listens;
    public void setFollowListens(OwnerStatusListens listens) {
        this.listens = listens;
    }

    public interface OwnerStatusListens {
        void onItemClick(int position);
        void onClick(int type,int position);
    }
}
