/*
 * Backs a pick-people list where row 0 is a header with a select-all checkbox and a strip of
 * chosen avatars, and every later row is a person from the Plan list with a letter heading, avatar
 * and checkbox. The constructor inserts a placeholder Plan at index 0, so list positions and
 * isSelected keys match rows with the header counted. Row clicks and the select-all toggle flip
 * entries in the shared isSelected map, report them to an OnCopyClickListener, then call
 * notifyDataSetChanged so getView redraws the checkboxes from the map. updateLocateState swaps the
 * avatar paths shown in the header.
 */
package com.mobile.cloudcubic.home.pick;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanCopyAdapter;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PersonnelListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Type 0 is the header at position 0 and type 1 is every person row; getItemViewType maps
     * positions to these.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    private Activity mContext;
    private List<Plan> mCities;
    private OnCopyClickListener onCityClickListener;
    private LayoutInflater inflater;
    private boolean isChecked; //全选按钮状态
    private PlanCopyAdapter gallery;
    /**
     * Avatar paths for the header strip, replaced by updateLocateState and handed to a new
     * PlanCopyAdapter each time the header is drawn.
     */
    private List<String> paths = new ArrayList<>();

    /**
     * Maps a letter to its first list position; filled by the caller and read by
     * getLetterPosition.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    /**
     * Selection per list position, held by reference, so the caller sees every change made here;
     * key 0 belongs to the header placeholder.
     */
    private HashMap<Integer, Boolean> isSelected;

    public PersonnelListAdapter(Activity ctx, List<Plan> list, HashMap<String, Integer> myindex, String[] sec, HashMap<Integer, Boolean> isSelected) {
        this.mContext = ctx;
        this.mCities = list;
        this.inflater = LayoutInflater.from(mContext);
        // 首位插入头部占位项
        (mCities == null ? new ArrayList<Plan>() : mCities).add(0, new Plan(0, "", 0, "↑", "0"));
        // The placeholder add above changes the caller's list, so each person sits one position
        // later; with a null list it goes into a throwaway list and getCount stays 0.
        letterIndexes = myindex;
        sections = sec;
        this.isSelected = isSelected;
    }

    /**
     * Only sets the flag; the header checkbox shows it on its next getView.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    // 更新头部显示的头像列表
    public void updateLocateState(String[] mString) {
        // Clear then copy, so the header shows exactly the given paths in order; the header is
        // reinflated on notify, so it picks them up.
        paths.clear();
        for (int i = 0; i < mString.length; i++) {
            paths.add(mString[i]);
        }
        notifyDataSetChanged();
    }

    // 获取查询字母的首次出现位置
    public int getLetterPosition(String s) {
        Integer integer = letterIndexes.get(s);
        // A letter with no entry gives -1.
        return integer == null ? -1 : integer;

    }

    // 获取该位置的字母
    public String getLetterName(int index) {
        // The index must lie within sections.
        return sections[index];
    }

    @Override
    public int getCount() {
        return mCities == null ? 0 : mCities.size();
    }

    @Override
    public Plan getItem(int position) {
        return mCities == null ? null : mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives type 0 and any higher position gives type 1.
        return position >= 1 ? 1 : position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                // The header ignores convertView and is inflated anew each call, so its checkbox
                // and grid always reflect the current isChecked and paths.
                convertView = inflater.inflate(R.layout.home_coordination_workplan_view_plan_copy, parent, false);
                GridView grid = convertView.findViewById(R.id.plan_grid_view);
                ImageActi img = convertView.findViewById(R.id.img_plan);
                LinearLayout line_all_select = convertView.findViewById(R.id.line_all_select);
                CheckBox cb_check = convertView.findViewById(R.id.cb_check);
                /*是否全部选中*/
                cb_check.setChecked(isChecked);

                TextView select_count = convertView.findViewById(R.id.tv_all_count);
                // The placeholder is left out of the count: five people plus the placeholder show
                // "(5)人".
                select_count.setText("(" + (mCities.size() - 1) + ")人");

                line_all_select.setOnClickListener(this); //点击全选按钮
                // The checkbox rides as the tag so onClick can read what it currently shows.
                line_all_select.setTag(cb_check);

                if (paths != null) {
                    if (paths.size() > 0) {
                        // The default image shows only when there are no avatars.
                        img.setVisibility(View.GONE);
                    } else {
                        img.setVisibility(View.VISIBLE);
                    }
                    // One column per avatar, and the grid widens with the count: if dynamicWidth
                    // returns 1000, gwidth is 119 and three avatars make the grid 357 wide.
                    grid.setNumColumns(paths.size());
                    LinearLayout.LayoutParams gplayout = (LinearLayout.LayoutParams) grid.getLayoutParams();
                    int gwidth = (int) (DynamicView.dynamicWidth(mContext) * 0.119);
                    gplayout.width = paths.size() * gwidth;
                    int gheight = (int) (DynamicView.dynamicWidth(mContext) * 0.118);
                    gplayout.height = gheight;
                    grid.setLayoutParams(gplayout);
                    LinearLayout.LayoutParams glayout = (LinearLayout.LayoutParams) img.getLayoutParams();
                    int width = (int) (DynamicView.dynamicWidth(mContext) * 0.113);
                    glayout.width = width;
                    int height = (int) (DynamicView.dynamicWidth(mContext) * 0.113);
                    glayout.height = height;
                    img.setLayoutParams(glayout);
                    // A fresh gallery adapter on each header draw, with items sized like the
                    // default image.
                    gallery = new PlanCopyAdapter(mContext, paths, R.layout.home_push_subord_cardbusiness_item, width, height, R.drawable.userhead_portrait);
                    grid.setAdapter(gallery);
                }
                break;
            }
            case 1: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.home_coordination_workplan_item_plan_listview, parent, false);
                    holder = new ViewHolder();
                    holder.letter = convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.planclick = convertView.findViewById(R.id.planclick_rela);
                    holder.name = convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.userplan = convertView.findViewById(R.id.img_userplan);
                    holder.check = convertView.findViewById(R.id.plan_check);   //Checked选中
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Type 1 only comes for positions of 1 and up; at position 1 the row above is the
                // placeholder with pinyin "↑".
                if (position >= 1) {
                    // 获取拼音首字母
                    holder.name.setText(mCities.get(position).getName());
                    String currentStr = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
                    String previewStr = position >= 1 ? PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin()) : "";
                    // A heading shows only when the first letter differs from the row above, so
                    // each group gets one heading as long as rows are sorted by pinyin.
                    if (!TextUtils.equals(currentStr, previewStr)) {
                        holder.letter.setVisibility(View.VISIBLE);
                        holder.letter.setText(currentStr);
                    } else {
                        holder.letter.setVisibility(View.GONE);
                    }

                    String avtar = mCities.get(position).getAvtars() == null ? "" : mCities.get(position).getAvtars();
                    // The view tag caches the last URL; a recycled row with the same URL is
                    // reloaded only if it has no drawable yet.
                    if (avtar.equals(holder.userplan.getTag() != null ? holder.userplan.getTag() : "")) {
                        try {
                            if (holder.userplan.getDrawable() == null) {
                                ImagerLoaderUtil.getInstance(mContext).displayMyImage(mCities.get(position).getAvtars(), holder.userplan, R.drawable.userhead_portrait);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mCities.get(position).getAvtars(), holder.userplan, R.drawable.userhead_portrait);
                        holder.userplan.setTag(mCities.get(position).getAvtars());
                    }
                    // The Boolean is unboxed, so isSelected needs an entry for each shown position
                    // or this throws NullPointerException.
                    holder.check.setChecked(isSelected.get(position));
                    // The position tag is read back by onClick and onLongClick.
                    holder.planclick.setTag(position);
                    holder.planclick.setOnClickListener(this);
                    holder.planclick.setOnLongClickListener(this);
                }
                break;
            }
        }
        return convertView;
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        TextView letter;
        TextView name;
        CircleImageView userplan;
        CheckBox check;
        RelativeLayout planclick;
    }

    /**
     * userid is the Plan id turned into a string.
     */
    public interface OnCopyClickListener {
        void onCopyClick(String userid, Plan plan);

        void onRemoveClick(String userid);

        void onLongClick(View v, int position); //长按点击事件
    }

    public void setOnCityClickListener(OnCopyClickListener listener) {
        onCityClickListener = listener;
    }

    /*全选按钮与单项点击*/
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.line_all_select) { //全选点击事件
            CheckBox cb = (CheckBox) view.getTag();
            // The new state is the opposite of what the checkbox shows now.
            isChecked = !cb.isChecked();
            if (isChecked) {
                for (int i = 0; i < mCities.size(); i++) {
                    isSelected.put(i, true);
                    // The placeholder, with pinyin "↑", is not reported as a copy, though its key
                    // 0 is still set true.
                    if (onCityClickListener != null && (TextUtils.isEmpty(mCities.get(i).getPinyin()) || !mCities.get(i).getPinyin().equals("↑"))) {
                        onCityClickListener.onCopyClick(String.valueOf(mCities.get(i).getId()), mCities.get(i));
                    }
                }
            } else {
                // Clearing reports onRemoveClick for each entry, the placeholder's id included.
                for (int i = 0; i < mCities.size(); i++) {
                    isSelected.put(i, false);
                    if (onCityClickListener != null) {
                        onCityClickListener.onRemoveClick(String.valueOf(mCities.get(i).getId()));
                    }
                }
            }
        } else if (id == R.id.planclick_rela) {   //单项点击事件
            Integer pos = (Integer) view.getTag();
            // Unboxes the stored flag and flips it.
            if (isSelected.get(pos)) {    //Map取key是否存在等于true
                isSelected.put(pos, false);
                if (onCityClickListener != null) {
                    onCityClickListener.onRemoveClick(String.valueOf(mCities.get(pos).getId()));
                    // Dropping one person clears the select-all flag, but only inside the listener
                    // check.
                    isChecked = false;
                }
            } else {
                isSelected.put(pos, true);
                if (onCityClickListener != null) {
                    onCityClickListener.onCopyClick(String.valueOf(mCities.get(pos).getId()), mCities.get(pos));
                }
            }
        }
        // Redraws header and rows from the updated map and flag.
        notifyDataSetChanged();
    }

    /*长按事件*/
    @Override
    public boolean onLongClick(View v) {
        // The position set as tag in getView.
        Integer pos = (Integer) v.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onLongClick(v, pos);
        }
        // Returning true consumes the long press so release does not also fire onClick.
        return true;
    }
}
