/*
 * Renders a list of filter groups, each a header with an expand toggle above a grid of options,
 * and turns option taps into updates of both the option entities and the shared selectId map,
 * keyed by group name. getView builds a fresh grid adapter per row, hands it the same selectId
 * map, and tags the grid with its row position; onItemClick reads that tag back to find the group.
 * Multi-choice groups keep their ids as a comma-joined string, single-choice groups keep one id,
 * and the option whose id is 123456 opens a date picker instead. After each change the registered
 * onClick listener is told and the list is redrawn.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.adapter.AllCustomerScreenTextAdapter;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AllCustomerScreenAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private List<AllCustomerEntity> mList;
    private Context mContext;
    /**
     * Maps a group name to its selection: a comma-joined id string for multi-choice groups, a
     * single id for single-choice groups, or a formatted date for the date option; the caller's
     * map is changed in place.
     */
    private HashMap<String, String> selectId;
    private onClick onClick;
    private LayoutInflater mInflater;

    public AllCustomerScreenAdapter(Context mContext, List<AllCustomerEntity> mList, HashMap<String, String> selectId) {
        this.mContext = mContext;
        this.mList = mList;
        this.selectId = selectId;
        try {
            mInflater = LayoutInflater.from(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.home_customer_allcustomerscreen_item, null);
            holder = new ViewHolder();
            holder.extend_linear = convertView.findViewById(R.id.extend_linear);
            holder.name = convertView.findViewById(R.id.screen_name_tx);
            holder.extend_view = convertView.findViewById(R.id.extend_view);
            holder.grid = convertView.findViewById(R.id.screen_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).name);
        //筛选内容列表
        holder.grid.setNumColumns(mList.get(position).number);
        // A new text adapter is built on each bind, so option state changed in onItemClick shows
        // once notifyDataSetChanged rebinds the row.
        holder.grid.setAdapter(new AllCustomerScreenTextAdapter(mContext, mList.get(position).mScreenList, selectId));
        // The group's row position rides on the grid's tag; onItemClick casts parent.getTag() back
        // to int to find which group was tapped.
        holder.grid.setTag(position);
        //监听grid的单个条目的点击事件
        holder.grid.setOnItemClickListener(this);
        // isExtend 0 means expanded (grid shown, up arrow); any other value collapses the grid and
        // shows the down arrow.
        if (mList.get(position).isExtend == 0) {
            holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            holder.grid.setVisibility(View.VISIBLE);
        } else {
            holder.extend_view.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            holder.grid.setVisibility(View.GONE);
        }
        //监听展开的点击事件
        holder.extend_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips isExtend between 0 and 1 on the list's entity and redraws, which reruns
                // the visibility branch above for this row.
                AllCustomerEntity mEntity = mList.get(position);
                if (mEntity.isExtend == 1) {
                    mEntity.isExtend = 0;
                } else {
                    mEntity.isExtend = 1;
                }
                mList.set(position, mEntity);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }

    class ViewHolder {
        /**
         * 展开操作事件区域
         */
        public LinearLayout extend_linear;
        /**
         * 筛选一级菜单名称
         */
        public TextView name;
        /**
         * 展开状态图标
         */
        public View extend_view;
        /**
         * 条目筛选的名称列表
         */
        public GridViewScroll grid;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
        // Groups flagged isClick == 1 ignore every option tap, with no state change and no
        // callback.
        if (mList.get((int) parent.getTag()).isClick == 1) {
            return;
        }
        final ChangeScreen mScreenEntity = mList.get((int) parent.getTag()).mScreenList.get(position);
        // The option with id 123456 is a date field: it opens a date picker seeded with today and
        // changes nothing until a date is set.
        if (mScreenEntity.id == 123456) {
            //时间选择
            Locale.setDefault(mContext.getResources().getConfiguration().locale);
            final Calendar c = Calendar.getInstance();
            android.app.DatePickerDialog mDialog;
            mDialog = new DatePickerDialog(mContext, android.R.style.Theme_Holo_Light_Dialog,
                    new android.app.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                            // The picked date is formatted, written into the option's name so the
                            // cell shows it, and stored under the group name, replacing any
                            // earlier value; no onClick callback fires for dates.
                            c.set(year, month, dayOfMonth);
                            mScreenEntity.name = (String) android.text.format.DateFormat.format("yyy-MM-dd", c);
                            if(selectId.containsKey(mList.get((int) parent.getTag()).name)){
                                selectId.remove(mList.get((int) parent.getTag()).name);
                            }
                            selectId.put(mList.get((int) parent.getTag()).name, (String) android.text.format.DateFormat.format("yyy-MM-dd", c));
                            mList.get((int) parent.getTag()).mScreenList.set(position, mScreenEntity);
                            notifyDataSetChanged();
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mDialog.setTitle("选择时间");
            mDialog.show();
            return;
        }
        // The state is read before any change, so the single-choice branch can clear every option
        // first and still know whether this one was already selected.
        int isSelect = mScreenEntity.state;
        if (mList.get((int) parent.getTag()).isMultipleChoice == 1) {//多选
            if (isSelect == 1) {//已经是选中状态 -- 再次点击，清除选中状态
                mList.get((int) parent.getTag()).mScreenList.get(position).state = 0;
                String mConTEXT = selectId.get(mList.get((int) parent.getTag()).name) == null ? "" : selectId.get(mList.get((int) parent.getTag()).name);
                // With several ids stored, the tapped id is cut out: for "3,5,7", removing 5
                // replaces "5," to give "3,7"; removing 7 finds no "7,", then replaces ",7" to
                // give "3,5"; the shorter string goes back under the group name.
                if(mConTEXT.contains(",")){//如果多于一个
                    mConTEXT = selectId.get(mList.get((int) parent.getTag()).name) == null ? "" : selectId.get(mList.get((int) parent.getTag()).name);
                    if(selectId.containsKey(mList.get((int) parent.getTag()).name)){
                        selectId.remove(mList.get((int) parent.getTag()).name);
                    }
                    mConTEXT = mConTEXT.replace(mScreenEntity.id + ",","");
                    if(mConTEXT.contains(mScreenEntity.id + "")){
                        if(mConTEXT.contains(",")){
                            mConTEXT = mConTEXT.replace("," + mScreenEntity.id,"");
                        }else{
                            mConTEXT = mConTEXT.replace(mScreenEntity.id + "","");
                        }
                    }
                    selectId.put(mList.get((int) parent.getTag()).name, mConTEXT);
                }else{//只有一个
                    // With a single id stored, the group's entry is dropped entirely instead of
                    // being left as an empty string.
                    if(selectId.containsKey(mList.get((int) parent.getTag()).name)){
                        selectId.remove(mList.get((int) parent.getTag()).name);
                    }
                }
                // The callback receives (1, 0, groupName, id): a multi-choice group, option now
                // deselected.
                if (onClick != null) {
                    onClick.click(1, 0, mList.get((int) parent.getTag()).name, mScreenEntity.id + "");
                }
                notifyDataSetChanged();
                return;
            } else {//点击切换-选中状态
                // Selecting in multi-choice: with no prior entry the id becomes the whole value,
                // otherwise ",id" is appended, e.g. "3" and then tapping 5 gives "3,5".
                String content = selectId.get(mList.get((int) parent.getTag()).name) == null ? "" : selectId.get(mList.get((int) parent.getTag()).name);
                if (TextUtils.isEmpty(content)) {
                    selectId.put(mList.get((int) parent.getTag()).name, mScreenEntity.id + "");
                } else {
                    selectId.put(mList.get((int) parent.getTag()).name, selectId.get(mList.get((int) parent.getTag()).name) == null ? "" : selectId.get(mList.get((int) parent.getTag()).name) + "," + mScreenEntity.id);
                }
                mScreenEntity.state = 1;
                if (onClick != null) {
                    onClick.click(1, 1, mList.get((int) parent.getTag()).name, mScreenEntity.id + "");
                }
            }
        } else {//单选
            //将此筛选类型全部设置为未选中状态
            for (int i = 0; i < mList.get((int) parent.getTag()).mScreenList.size(); i++) {
                mList.get((int) parent.getTag()).mScreenList.get(i).state = 0;
            }
            if(selectId.containsKey(mList.get((int) parent.getTag()).name)){
                selectId.remove(mList.get((int) parent.getTag()).name);
            }
            // Tapping the already-selected option leaves the group empty and reports (0, 0, ...);
            // tapping another stores its id alone and reports (0, 1, ...).
            if (isSelect == 1) {//已经是选中状态 -- 再次点击，清除选中状态
                if (onClick != null) {
                    onClick.click(0, 0, mList.get((int) parent.getTag()).name, mScreenEntity.id + "");
                }
                notifyDataSetChanged();
                return;
            } else {//点击切换-选中状态
                selectId.put(mList.get((int) parent.getTag()).name, mScreenEntity.id + "");
                mScreenEntity.state = 1;
                if (onClick != null) {
                    onClick.click(0, 1, mList.get((int) parent.getTag()).name, mScreenEntity.id + "");
                }
            }
        }
        // Writes the option back into its group and redraws, which rebuilds the grid adapters so
        // highlights follow the new state.
        mList.get((int) parent.getTag()).mScreenList.set(position, mScreenEntity);
        notifyDataSetChanged();
    }

    /**
     * 操作类型；isMultipleChoice:1多选；0单选
     * result 选中结果；0：没有选中，1：选中
     * name 一级菜单名称
     * tvName 点击的二级条目id
     */
    public interface onClick {
        /**
         * Not called for the date option or for taps in groups with isClick == 1.
         */
        void click(int isMultipleChoice, int result, String name, String tvName);
    }
}
