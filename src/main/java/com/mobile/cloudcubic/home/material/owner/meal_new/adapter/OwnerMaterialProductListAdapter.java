/*
 * Shows a list of room groups, each with a header (name, quantity and amount), a delete button, an
 * expand arrow or select box, and a nested swipe list of that group's materials drawn by
 * MaterialListProductAdapter. Header taps either toggle select-all for supplementary-purchase
 * groups (isGenerateSubscription 2) or collapse and expand the group. Row taps open the material
 * detail screen or a search/scan chooser. Delete and select events go to the OwnerClick listener
 * set through setPurchaseCountListener. Flags on the entities in mList are changed in place and
 * notifyDataSetChanged redraws every row from them.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.material.owner.MaterialDetailsActivity;
import com.mobile.cloudcubic.home.material.owner.MaterialListProductAdapter;
import com.mobile.cloudcubic.home.material.owner.OwnerRecordActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import java.util.List;

/**
 * Description:业主装饰风格，主材辅材
 */
public class OwnerMaterialProductListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<Material.OwnerProductList> mList;
    /**
     * Forwarded unchanged as the "status" extra whenever the material detail screen is opened.
     */
    private int status;
    /**
     * Sent to other screens as "chonseRegionId" and, for the scan screen, as "id".
     */
    private int id;//空间id
    private int projectId;
    /**
     * While this is null, delete and select events are dropped, and header taps on supplementary
     * groups do not toggle selection at all.
     */
    private OwnerClick icallBack = null;

    public OwnerMaterialProductListAdapter(Context context, List<Material.OwnerProductList> list, int status, int id, int projectId) {
        this.mContext = context;
        this.mList = list;
        this.status = status;
        this.id = id;
        this.projectId = projectId;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so code needing a row's data must read mList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int positionGroup, View convertView, ViewGroup parent) {
        // Holder pattern: the child views are looked up once per inflated row and reused through
        // the view tag when the row is recycled.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_material_material_product_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            viewHolder.positionLinear = (LinearLayout) convertView.findViewById(R.id.position_linear);
            viewHolder.mPositionTx = (TextView) convertView.findViewById(R.id.checked_position_tx);
            viewHolder.mPositionMoneyNumberTx = (TextView) convertView.findViewById(R.id.position_money_number_tx);
            viewHolder.extendView = convertView.findViewById(R.id.extend_view);
            viewHolder.deleteView = convertView.findViewById(R.id.delete_view);
            viewHolder.listView = (SideslipListView) convertView.findViewById(R.id.gencenter_list);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Hides the top divider on the first group only.
        if (positionGroup == 0) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        // An isShowPosition of 0 hides the whole header, including its clickable area.
        if (mList.get(positionGroup).isShowPosition == 0) {
            viewHolder.positionLinear.setVisibility(View.GONE);
        } else {
            viewHolder.positionLinear.setVisibility(View.VISIBLE);
        }
        // The group index must be re-tagged on every bind because a recycled view still carries
        // the previous row's index, which onClick reads back.
        viewHolder.positionLinear.setTag(positionGroup);
        viewHolder.positionLinear.setOnClickListener(this);
        // The group delete button appears only while the group's status is 0.
        if (mList.get(positionGroup).status == 0) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.GONE);
        }
        viewHolder.deleteView.setTag(positionGroup);
        viewHolder.deleteView.setOnClickListener(this);
        // Supplementary groups show a checkbox reflecting isRegionItemSelect; other groups show an
        // arrow where isExtend 0 means expanded (up icon, list visible).
        if (mList.get(positionGroup).isGenerateSubscription == 2) {
            if (mList.get(positionGroup).isRegionItemSelect == 1) {
                viewHolder.extendView.setBackgroundResource(R.drawable.selected_work);
            } else {
                viewHolder.extendView.setBackgroundResource(R.drawable.uncheck_work);
            }
        } else {
            if (mList.get(positionGroup).isExtend == 0) {
                viewHolder.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            } else {
                viewHolder.extendView.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            }
        }
        viewHolder.mPositionTx.setText(mList.get(positionGroup).name);
        // For example, number 3 and totalAmount 150 render as "（数量:3   金额:¥150）".
        viewHolder.mPositionMoneyNumberTx.setText("（数量:" + mList.get(positionGroup).number + "   金额:¥" + mList.get(positionGroup).totalAmount + "）");
        // The group index on the nested list is what onItemClick reads back as its adapterView
        // tag.
        viewHolder.listView.setTag(positionGroup);
        //创建MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                // Builds a single red delete button, 100dp wide, for each swiped material row.
                SwipeMenuItem editItem = new SwipeMenuItem(mContext);
                editItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                editItem.setWidth(Utils.dp2px(mContext, 100)); // 设置item的宽度
                editItem.setTitle("删除");// 设置显示的字
                editItem.setTitleSize(18); // 字的大小
                editItem.setTitleColor(Color.WHITE); // 字的颜色
                menu.addMenuItem(editItem);
            }
        };
        // set creator
        viewHolder.listView.setMenuCreator(creator);
        // The swipe menu only asks for confirmation; positionGroup is captured from this bind and
        // position is the material index. Removing the data is left to the listener, and the
        // adapter itself deletes nothing.
        viewHolder.listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                new AlertDialog(mContext).builder().setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                        .setMsg("您确定要删除该材料？")
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (icallBack != null) {

                                    icallBack.deleteMaterials(positionGroup, position);
                                }
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // A group with no materials hides the nested list and skips creating a nested adapter.
        if (mList.get(positionGroup).mateScreens.size() == 0) {
            viewHolder.listView.setVisibility(View.GONE);
        } else {
            if (mList.get(positionGroup).isExtend == 1) {
                viewHolder.listView.setVisibility(View.GONE);
            } else {
                viewHolder.listView.setVisibility(View.VISIBLE);
            }
            // A fresh nested adapter is built on every bind, so its callbacks always close over
            // the current positionGroup.
            viewHolder.listView.setAdapter(new MaterialListProductAdapter(mContext, mList.get(positionGroup).mateScreens).setPurchaseCountListener(new MaterialListProductAdapter.OwnerCount() {

                @Override
                public void click(int position) {
                    // Offers two ways to pick a material for the tapped row: searching or scanning
                    // a code.
                    ActionSheetDialog dialog = new ActionSheetDialog(mContext);
                    dialog.builder();
                    dialog.setTitle("请选择添加选材的方式");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addSheetItem("搜索材料", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // Search mode opens the record screen with a fixed status of 1 and the
                            // material's id and type.
                            Intent intent = new Intent(mContext, OwnerRecordActivity.class);
                            intent.putExtra("status", 1);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("chonseRegionId", id);
                            intent.putExtra("productId", mList.get(positionGroup).mateScreens.get(position).id);
                            intent.putExtra("productType", mList.get(positionGroup).mateScreens.get(position).productType);
                            mContext.startActivity(intent);
                        }
                    });
                    dialog.addSheetItem("扫码选材", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                        @Override
                        public void onClick(int which) {
                            // Scan mode passes a bundle under "data" plus the room id, project id,
                            // and the material's id and type.
                            Intent intent = new Intent(mContext, CaptuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 3);
                            intent.putExtra("data", bundle);
                            intent.putExtra("id", id);
                            intent.putExtra("setmealtype", 0);
                            intent.putExtra("projectId", projectId);
                            intent.putExtra("productId", mList.get(positionGroup).mateScreens.get(position).id);
                            intent.putExtra("productType", mList.get(positionGroup).mateScreens.get(position).productType);
                            mContext.startActivity(intent);
                        }
                    });
                    dialog.show();
                }

                @Override
                public void select(int id) {
                    if (icallBack != null) {
                        icallBack.select(mList.get(positionGroup).mateScreens.get(id).id);
                    }
                }

                @Override
                public void itemClick(int position) {
                    // Carries the same extras as onItemClick, with the material id sent as both
                    // "id" and "productId".
                    Intent intent = new Intent(mContext, MaterialDetailsActivity.class);
                    intent.putExtra("status", status); //传入status 判断是预申购、补充申购调用的详情 还是正式材料明细调用的
                    intent.putExtra("chonseRegionId", id);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("goodsId", mList.get(positionGroup).mateScreens.get(position).goodsId + "");
                    intent.putExtra("id", mList.get(positionGroup).mateScreens.get(position).id);
                    intent.putExtra("setmealtype", mList.get(positionGroup).mateScreens.get(position).setmealType);
                    intent.putExtra("productId", mList.get(positionGroup).mateScreens.get(position).id);
                    intent.putExtra("productType", mList.get(positionGroup).mateScreens.get(position).productType);
                    intent.putExtra("isAdd", false);
                    mContext.startActivity(intent);
                }

                @Override
                public void edit(int position) {

                }

                @Override
                public void onLong(int position) {
                    if (icallBack != null) {
                        icallBack.deleteMaterials(positionGroup, position);
                    }
                }

                @Override
                public void input(int position, String data) {
                    // Empty text leaves the count unchanged; text such as "2.5" sets count to 2.5,
                    // and unparsable text is silently ignored. No redraw is requested, so the
                    // header total is not recomputed here.
                    if (!TextUtils.isEmpty(data)) {
                        Material.MaterialList material = mList.get(positionGroup).mateScreens.get(position);
                        try {
                            material.count = Double.valueOf(data);
                            mList.get(positionGroup).mateScreens.set(position, material);
                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void end(int position, String data) {
                    // Same parsing rules as input: empty or unparsable text keeps the previous
                    // count.
                    if (!TextUtils.isEmpty(data)) {
                        Material.MaterialList material = mList.get(positionGroup).mateScreens.get(position);
                        try {
                            material.count = Double.valueOf(data);
                            mList.get(positionGroup).mateScreens.set(position, material);
                        } catch (Exception e) {

                        }
                    }
                }
            }));
        }
        return convertView;
    }

    /**
     * Replaces any earlier listener and returns this adapter so the call can be chained after
     * construction.
     */
    public OwnerMaterialProductListAdapter setPurchaseCountListener(OwnerClick listener) {
        this.icallBack = listener;
        return this;
    }

    /**
     * Group-level events are given by group index, material selection by material id, and material
     * deletion by group index plus material index.
     */
    public interface OwnerClick {

        void deletePosition(int position);//删除空间

        void select(int id);

        void deleteMaterials(int positionGroup, int positionChild);//删除材料

        void allSelect(int position);//全选
    }

    class ViewHolder {
        public TextView mPositionTx, mPositionMoneyNumberTx;
        public LinearLayout positionLinear;
        public View lineView, extendView, deleteView;
        public SideslipListView listView;
    }

    @Override
    public void onClick(View view) {
        // Both clickable views are tagged with the group index in getView, so the cast is valid
        // for either case.
        int position = (int) view.getTag();
        switch (view.getId()) {
            case R.id.position_linear: //空间区域
                Material.OwnerProductList ownerProductList = mList.get(position);
                // allSelect runs before the flag flips, so the listener sees the previous state.
                // For example, a box at 0 reports allSelect, then becomes 1 and marks every
                // material isSelect 1. A group with status 1 only shows a toast.
                if (ownerProductList.isGenerateSubscription == 2) {//业主补充申购的空间
                    if (ownerProductList.status != 1) {
                        if (icallBack != null) {
                            icallBack.allSelect(position);
                            if (ownerProductList.isRegionItemSelect == 0) {
                                ownerProductList.isRegionItemSelect = 1;
                                for (int i = 0; i < ownerProductList.mateScreens.size(); i++) {
                                    Material.MaterialList materialList = ownerProductList.mateScreens.get(i);
                                    materialList.isSelect = 1;
                                    ownerProductList.mateScreens.set(i, materialList);
                                }
                                // The same object is stored back; the redraw then updates the
                                // checkbox icon.
                                mList.set(position, ownerProductList);
                                notifyDataSetChanged();
                            } else {
                                ownerProductList.isRegionItemSelect = 0;
                                for (int i = 0; i < ownerProductList.mateScreens.size(); i++) {
                                    Material.MaterialList materialList = ownerProductList.mateScreens.get(i);
                                    materialList.isSelect = 0;
                                    ownerProductList.mateScreens.set(i, materialList);
                                }
                                mList.set(position, ownerProductList);
                                notifyDataSetChanged();
                            }
                        }
                    } else {
                        ToastUtils.showShortCenterToast(mContext, "请选择已确认、已审核、可申购并且未申购完的材料");
                    }
                } else {
                    // Toggles collapse: 0 becomes 1, which hides the nested list and shows the
                    // down arrow on redraw.
                    if (ownerProductList.isExtend == 0) {
                        ownerProductList.isExtend = 1;
                        mList.set(position, ownerProductList);
                        notifyDataSetChanged();
                    } else {
                        ownerProductList.isExtend = 0;
                        mList.set(position, ownerProductList);
                        notifyDataSetChanged();
                    }
                }
                break;
            case R.id.delete_view: //删除
                if (icallBack != null) {
                    // Only reports the group index; the adapter does not remove the group itself.
                    icallBack.deletePosition(position);
                }
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapterView tag is the group index set in getView, and i is the material index
        // within that group.
        int position = (int) adapterView.getTag();
        Intent intent = new Intent(mContext, MaterialDetailsActivity.class);
        intent.putExtra("status", status); //传入status 判断是预申购、补充申购调用的详情 还是正式材料明细调用的
        intent.putExtra("chonseRegionId", id);
        intent.putExtra("projectId", projectId);
        intent.putExtra("goodsId", mList.get(position).mateScreens.get(i).goodsId + "");
        intent.putExtra("id", mList.get(position).mateScreens.get(i).id);
        intent.putExtra("setmealtype", mList.get(position).mateScreens.get(i).setmealType);
        intent.putExtra("productId", mList.get(position).mateScreens.get(i).id);
        intent.putExtra("productType", mList.get(position).mateScreens.get(i).productType);
        intent.putExtra("isAdd", false);
        mContext.startActivity(intent);
    }
}
