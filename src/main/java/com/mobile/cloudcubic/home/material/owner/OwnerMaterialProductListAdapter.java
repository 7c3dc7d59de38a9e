/*
 * Displays material groups, each row showing the group's name, a check button and a nested swipe
 * list of its materials, or a hint when the group has no materials. Each row's group index is
 * stored as a tag on the check button and on the nested list, so this one shared listener can read
 * it back in onClick and onItemClick. Check clicks go to the OwnerClick callback registered
 * through setPurchaseCountListener. Item clicks open MaterialDetailsActivity. Swipe deletes and
 * count edits change the group's mateScreens list in place.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.List;

public class OwnerMaterialProductListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<Material.OwnerProductList> mList;

    /**
     * When status is 0, the nested list gets the editable MaterialListProductAdapter, and
     * otherwise MaterialListAdapter; status, id and projectId are also passed as extras to the
     * details screen, with id sent under the key "chonseRegionId".
     */
    private int status, id, projectId;

    /**
     * Stays null until setPurchaseCountListener is called, and onClick checks for null before
     * calling it.
     */
    private OwnerClick icallBack = null;

    public interface OwnerClick {
        void click(int position);
    }

    public OwnerMaterialProductListAdapter(Context mContext, List<Material.OwnerProductList> mList, int status, int id, int projectId) {
        super();
        this.mContext = mContext;
        this.mList = mList;

        this.status = status;
        this.id = id;
        this.projectId = projectId;

        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list gives an empty adapter rather than a NullPointerException.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so row data can only be read from mList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int groupPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a new row and caches its views only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_material_product_list_item, null);
            holder = new ViewHolder();

            holder.materialName = (TextView) convertView.findViewById(R.id.material_name);
            holder.materialCheck = (TextView) convertView.findViewById(R.id.material_check);//查看
            holder.materialHint = (TextView) convertView.findViewById(R.id.material_hint);
            holder.listView = (SideslipListView) convertView.findViewById(R.id.gencenter_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.materialName.setText(mList.get(groupPosition).name);
        // The tag and listener must be set again on every bind, because a recycled row may still
        // carry another group's index.
        holder.materialCheck.setTag(groupPosition);
        holder.materialCheck.setOnClickListener(this);

        // onItemClick reads this tag from its parent to find which group the tapped material
        // belongs to.
        holder.listView.setTag(groupPosition);
        holder.listView.setOnItemClickListener(this);

        // A new creator is built on every bind, and it adds one delete item 100dp wide on a red
        // background.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(
                        mContext);
                item.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                item.setWidth(Utils.dp2px(mContext, 100));
                item.setTitle("删除");
                item.setTitleSize(18);
                item.setTitleColor(Color.WHITE);
                menu.addMenuItem(item);
            }
        };
        holder.listView.setMenuCreator(creator);
        holder.listView.setOnMenuItemClickListener(
                new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                                   int index) {
                        // position is the index inside the nested list and groupPosition is the
                        // outer row; confirming removes that material and calls
                        // notifyDataSetChanged, which rebinds the rows and gives each nested list
                        // a new adapter over the shorter list.
                        new AlertDialog(mContext).builder()
                                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您确定要删除该材料？")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mList.get(groupPosition).mateScreens.remove(position);
                                        notifyDataSetChanged();
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .show();
                        return false;
                    }
                });

        // When a delete empties a group, the next bind hides its nested list and shows the hint
        // instead.
        if (mList.get(groupPosition).mateScreens.size() == 0) {
            holder.listView.setVisibility(View.GONE);
            holder.materialHint.setVisibility(View.VISIBLE);
        } else {
            holder.listView.setVisibility(View.VISIBLE);
            holder.materialHint.setVisibility(View.GONE);
            if (status == 0) {
                // Only input and end do any work; the other callbacks are left empty, so clicks,
                // edits, selections and long presses inside the nested list do nothing here.
                holder.listView.setAdapter(new MaterialListProductAdapter(mContext, mList.get(groupPosition).mateScreens).setPurchaseCountListener(new MaterialListProductAdapter.OwnerCount() {

                    @Override
                    public void click(int position) {
                    }

                    @Override
                    public void itemClick(int position) {
                    }

                    @Override
                    public void edit(int position) {
                    }

                    @Override
                    public void select(int position) {
                    }

                    @Override
                    public void onLong(int position) {
                    }

                    @Override
                    public void input(int position, String count) {
                        // An empty string is ignored, and text that fails to parse is swallowed,
                        // so the old count stays; for example "2.5" stores 2.5 and "abc" changes
                        // nothing. The set call puts back the same object that was just changed.
                        if (!TextUtils.isEmpty(count)) {
                            Material.MaterialList mlSon = mList.get(groupPosition).mateScreens.get(position);
                            try {
                                mlSon.count = Double.valueOf(count);
                                mList.get(groupPosition).mateScreens.set(position, mlSon);
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void end(int position, String count) {
                        // Same handling as input, applied when editing ends, so the last valid
                        // value is the one kept.
                        if (!TextUtils.isEmpty(count)) {
                            Material.MaterialList mlSon = mList.get(groupPosition).mateScreens.get(position);
                            try {
                                mlSon.count = Double.valueOf(count);
                                mList.get(groupPosition).mateScreens.set(position, mlSon);
                            } catch (Exception e) {
                            }
                        }
                    }
                }));
            } else {
                holder.listView.setAdapter(new MaterialListAdapter(mContext, mList.get(groupPosition).mateScreens));
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public TextView materialName;
        public TextView materialCheck;
        public TextView materialHint;
        public SideslipListView listView;
    }

    /**
     * Returns the adapter so it can be chained right after the constructor, for example new
     * OwnerMaterialProductListAdapter(...).setPurchaseCountListener(cb).
     */
    public OwnerMaterialProductListAdapter setPurchaseCountListener(OwnerClick iBack) {
        this.icallBack = iBack;
        return this;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer group index set in getView; it is unboxed to an int here.
        int groupPosition = (int) v.getTag();
        if (icallBack != null) {
            icallBack.click(groupPosition);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the nested list and groupPosition comes from the tag, so together they
        // pick the exact material whose goodsId, id and setmealType are sent, with goodsId turned
        // into a String by concatenation and isAdd always false.
        int groupPosition = (int) parent.getTag();
        Intent intent = new Intent(mContext, MaterialDetailsActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("chonseRegionId", this.id);
        intent.putExtra("projectId", this.projectId);
        intent.putExtra("goodsId", "" + mList.get(groupPosition).mateScreens.get(position).goodsId);
        intent.putExtra("id", mList.get(groupPosition).mateScreens.get(position).id);
        intent.putExtra("setmealtype", mList.get(groupPosition).mateScreens.get(position).setmealType);
        intent.putExtra("isAdd", false);
        mContext.startActivity(intent);
    }
}
