/*
 * Shows a list of filter groups, each row a title with an expand toggle over a grid of options
 * drawn by AllCustomerScreenTextAdapter. A tap on an option reaches onItemClick. It flips that
 * option's state in the group's mScreenList and updates the selectId map, which maps a group's
 * moduleIDStr to comma-joined option ids. It then tells the onClick listener and redraws. The map
 * is held by reference, handed to every inner grid adapter and changed in place, so the caller
 * that passed it sees each selection. Groups with isMultipleChoice 1 keep several ids, while the
 * others keep at most one.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：全部筛选适配器
 */
public class AllSpecificationScreenAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Each entry is one filter group; this adapter edits its isExtend flag and its option states
     * in place.
     */
    private List<AllCustomerEntity> mList;//所有筛选集合
    private LayoutInflater mInflater;
    /**
     * The caller's map is changed directly here, not copied.
     */
    private HashMap<String, String> selectId; //保存所选筛选id key:筛选模块id  value:哪些选择了
    private Context mContext;

    public AllSpecificationScreenAdapter(Context context, List<AllCustomerEntity> list, HashMap<String, String> selectId) {
        this.mContext = context;
        this.mList = list;
        this.selectId = selectId;
        try {
            mInflater = LayoutInflater.from(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_customer_allcustomerscreen_item, null);
            holder = new ViewHolder();
            holder.extend_linear = (LinearLayout) convertView.findViewById(R.id.extend_linear);
            holder.name = (TextView) convertView.findViewById(R.id.screen_name_tx);
            holder.extend_view = convertView.findViewById(R.id.extend_view);
            holder.grid = (GridViewScroll) convertView.findViewById(R.id.screen_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(i).name);
        // The column count comes from the group's number field.
        holder.grid.setNumColumns(mList.get(i).number);
        // A new inner adapter is built on every bind and gets the same selectId map, so the grid
        // shows selections made since the last redraw.
        holder.grid.setAdapter(new AllCustomerScreenTextAdapter(mContext, mList.get(i).mScreenList, selectId));
        // The group position travels on the grid's tag so onItemClick, shared by all grids, can
        // tell which group was tapped; it is reset on each bind because rows are recycled.
        holder.grid.setTag(Integer.valueOf(i));
        holder.grid.setOnItemClickListener(this);
        // isExtend 0 means expanded (grid shown, up arrow); any other value collapses the group.
        if (mList.get(i).isExtend == 0) {
            holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            holder.grid.setVisibility(View.VISIBLE);
        } else {
            holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            holder.grid.setVisibility(View.GONE);
        }
        // A new listener on each bind captures this row's position, so a recycled header toggles
        // the group it now shows; 1 flips to 0, anything else to 1, then the whole list redraws.
        holder.extend_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllCustomerEntity entity = mList.get(i);
                if (entity.isExtend == 1) {
                    entity.isExtend = 0;
                } else {
                    entity.isExtend = 1;
                }
                mList.set(i, entity);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface onClick {
        /**
         * @param selectIS         当前筛选模块是多选还是单选  1：多选
         * @param isClick          当前所选的条件是否选中  1：选中  0：取消
         * @param specificationStr 当前选择的筛选模块id
         * @param typeSelect       当前所选的条件id
         */
        public void click(int selectIS, int isClick, String specificationStr, String typeSelect);
    }

    private onClick onClick;

    public void setOnClick(AllSpecificationScreenAdapter.onClick onClick) {
        this.onClick = onClick;
    }


    class ViewHolder {
        public LinearLayout extend_linear;
        public TextView name;
        public View extend_view;
        public GridViewScroll grid;
    }

    /**
     * Taps on groups with isClick 1 are ignored. In multiple choice a tap toggles one option. In
     * single choice every option in the group is cleared first, so tapping the chosen one leaves
     * nothing chosen and tapping another chooses only it. The listener gets the group type (1
     * multiple, 0 single), whether the option is now on, the group id and the option id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mList.get(((Integer) parent.getTag())).isClick == 1) {//如果不可点击
            return;
        }
        ChangeScreen mScreen = mList.get((Integer) parent.getTag()).mScreenList.get(position);
        // The state is read before any reset below, so the single-choice branch can still tell
        // whether the tapped option was the chosen one.
        int state = mScreen.state;
        if (mList.get((Integer) parent.getTag()).isMultipleChoice == 1) {//多选
            if (state == 1) {//选中，取反
                mList.get((Integer) parent.getTag()).mScreenList.get(position).state = 0;
                String items = "";
                if (selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr) == null) {
                    items = "";
                } else {
                    items = selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr);
                }
                // Several ids are stored, so only this one is cut out. Deselecting 5 from "3,5,7"
                // drops "5," and gives "3,7". Deselecting 7 finds no "7,", so ",7" is dropped,
                // giving "3,5".
                if (items.contains(",")) {//如果是","拼接
                    String selectIds;
                    if (selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr) == null) {
                        selectIds = "";
                    } else {
                        selectIds = selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr);
                    }
                    if (selectId.containsKey(mList.get((Integer) parent.getTag()).moduleIDStr)) {//移除原数据
                        selectId.remove(mList.get((Integer) parent.getTag()).moduleIDStr);
                    }
                    selectIds = selectIds.replace(mScreen.id + ",", "");//移除取消选择的id后面跟逗号的id
                    if (selectIds.contains(mScreen.id + "")) {//如果仍包含该id
                        if (selectIds.contains(",")) {//先判断是否包含逗号
                            selectIds = selectIds.replace("," + mScreen.id, "");//移除取消选择的id
                        } else {
                            selectIds = selectIds.replace(mScreen.id + "", "");//移除取消选择的id
                        }
                    }
                    selectId.put(mList.get((Integer) parent.getTag()).moduleIDStr, selectIds);//重新添加
                } else {
                    // With no comma the entry holds at most this one id, so the whole key is
                    // removed.
                    if (selectId.containsKey(mList.get((Integer) parent.getTag()).moduleIDStr)) {//移除原来的
                        selectId.remove(mList.get((Integer) parent.getTag()).moduleIDStr);
                    }
                }
                if (onClick != null) {
                    onClick.click(1, 0, mList.get((Integer) parent.getTag()).moduleIDStr, mScreen.id + "");
                }
                notifyDataSetChanged();
                return;
            } else {//未选中，选中并保存数据
                // A missing or empty entry gets just this id; otherwise the id is appended after a
                // comma, so "3" becomes "3,5".
                if (TextUtils.isEmpty((selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr) == null ? "" : selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr)))) {
                    //如果为空，则直接put
                    selectId.put(mList.get((Integer) parent.getTag()).moduleIDStr, mScreen.id + "");
                } else {//不为空则拼接
                    selectId.put(mList.get((Integer) parent.getTag()).moduleIDStr, (selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr) == null ? "" : selectId.get(mList.get((Integer) parent.getTag()).moduleIDStr)) + "," + mScreen.id);
                }
                mScreen.state = 1;
                if (onClick != null) {
                    onClick.click(1, 1, mList.get((Integer) parent.getTag()).moduleIDStr, mScreen.id + "");
                }
            }
        } else {//单选,取消之前选择的并赋值当前选择
            for (int m = 0; m < mList.get((Integer) parent.getTag()).mScreenList.size(); m++) {//将原先选择的内容全部设置为取消选择
                mList.get((Integer) parent.getTag()).mScreenList.get(m).state = 0;
            }
            if (selectId.containsKey(mList.get((Integer) parent.getTag()).moduleIDStr)) {//如果集合中存在该数据则删除原先数据
                selectId.remove(mList.get((Integer) parent.getTag()).moduleIDStr);
            }
            if (state == 1) {//如果是选中状态，则取反
                if (onClick != null) {
                    onClick.click(0, 0, mList.get((Integer) parent.getTag()).moduleIDStr, mScreen.id + "");
                }
                notifyDataSetChanged();
                return;
            } else {//保存数据
                selectId.put(mList.get((Integer) parent.getTag()).moduleIDStr, (mScreen.id + ""));
                mScreen.state = 1;
                if (onClick != null) {
                    onClick.click(0, 1, mList.get((Integer) parent.getTag()).moduleIDStr, mScreen.id + "");
                }
            }
        }
        // Only the two select paths reach here, since both deselect paths returned early after
        // their own redraw.
        mList.get((Integer) parent.getTag()).mScreenList.set(position, mScreen);
        notifyDataSetChanged();
    }
}
