/*
 * Adapts a list of Plan entries into rows with a letter header, avatar, name and a checkbox for
 * choosing people. Selection state sits in the isSelected map, keyed by row position and supplied
 * by the caller. Row clicks and select-all flip those flags and report each change to an
 * OnCopyClickListener: onCopyClick when a person is added, onRemoveClick when one is dropped, and
 * long presses are passed through with their position. letterIndexes and sections let an index bar
 * map a letter to its first row and back.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class PersonSelectorListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    private OnCopyClickListener onCityClickListener;
    private Activity mContext;
    private List<Plan> mCities;// 显示数据集合
    private LayoutInflater inflater;
    /**
     * Maps a letter to the position of its first row; lookups go through getLetterPosition.
     */
    private HashMap<String, Integer> letterIndexes;// 字母索引表
    private String sections[];// 展示字母
    private boolean isChecked;// 是否全选
    /**
     * Held as the caller's own map, not copied, so flips made here are visible to the caller; it
     * needs an entry for every row position because getView unboxes it.
     */
    private HashMap<Integer, Boolean> isSelected;
    /**
     * When true, letter headers are never shown (set only by the second constructor; the first
     * leaves it false).
     */
    private boolean isDepartment;

    public PersonSelectorListAdapter( Activity mContext, List<Plan> mCities, HashMap<String, Integer> letterIndexes,
                                     String[] sections, HashMap<Integer, Boolean> isSelected) {
        super();
        this.mContext = mContext;
        this.mCities = mCities;
        inflater = LayoutInflater.from(mContext);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isSelected = isSelected;
    }

    public PersonSelectorListAdapter( Activity mContext, List<Plan> mCities, HashMap<String, Integer> letterIndexes, String[] sections,
                                     HashMap<Integer, Boolean> isSelected, boolean isDepartment) {
        super();
        this.mContext = mContext;
        this.mCities = mCities;
        inflater = LayoutInflater.from(mContext);
        this.letterIndexes = letterIndexes;
        this.sections = sections;
        this.isSelected = isSelected;
        this.isDepartment = isDepartment;
    }

    /**
     * 全选或者全不选
     */
    public void setChecked(boolean checked) {
        // Every row's flag is set, then the listener is told per row, and a single
        // notifyDataSetChanged redraws the list at the end.
        this.isChecked = checked;
        if (isChecked) {
            for (int i = 0; i < mCities.size(); i++) {
                isSelected.put(i, true);
                if (onCityClickListener != null) {
                    // Rows whose pinyin is exactly "↑" are marked selected but never reported
                    // through onCopyClick.
                    if (!TextUtils.isEmpty(mCities.get(i).getPinyin()) && mCities.get(i).getPinyin().equals("↑")) {
                    } else {// 将选中的人添加到返回数据中
                        onCityClickListener.onCopyClick(String.valueOf(mCities.get(i).getId()),mCities.get(i));
                    }

                }
            }

        } else {// 全不选
            for (int i = 0; i < mCities.size(); i++) {
                isSelected.put(i, false);
                if (onCityClickListener != null) {
                    // Unlike select-all, clearing reports every row, "↑" rows included, through
                    // onRemoveClick.
                    onCityClickListener.onRemoveClick(String.valueOf(mCities.get(i).getId()));// 将取消选中的人移除
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 传入字母返回字母位置索引
     */
    public int getLetterPosition(String s) {
        Integer integer = letterIndexes.get(s);
        // Returns -1 when the letter has no rows, so callers can tell a missing letter from
        // position 0.
        return integer == null ? -1 : integer;
    }

    /**
     * 根据索引位置判断字母名
     */
    public String getLetterName(int position) {
        // The position must lie within sections, since the array is indexed directly.
        return sections[position];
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_coordination_workplan_item_plan_listview, parent, false);
            vh = new ViewHolder();
            vh.letter = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
            vh.planclick = (RelativeLayout) convertView.findViewById(R.id.planclick_rela);
            vh.name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            vh.userplan = (CircleImageView) convertView.findViewById(R.id.img_userplan);
            vh.check = (CheckBox) convertView.findViewById(R.id.plan_check);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.name.setText(mCities.get(position).getName());
        // 设置首字母是否可见
        String pinyin = PinyinUtils.getCopyLetter(mCities.get(position).getPinyin());
        String letter = "";
        if (position >= 1) {
            letter = PinyinUtils.getCopyLetter(mCities.get(position - 1).getPinyin());
        }
        if (!TextUtils.equals(pinyin, letter)) {
            if (isDepartment) {
                vh.letter.setVisibility(View.GONE);
            } else {
                vh.letter.setVisibility(View.VISIBLE);
                vh.letter.setText(pinyin);
            }
        } else {
            vh.letter.setVisibility(View.GONE);
        }
        // The avatar URL is kept as the image view's tag; if a recycled view already holds the
        // same URL and has a drawable, no reload is made, and a missing drawable triggers one. A
        // different URL always loads and updates the tag.
        String avtars = mCities.get(position).getAvtars() == null ? "" : mCities.get(position).getAvtars();
        if(avtars.equals(vh.userplan.getTag()!=null?vh.userplan.getTag():"")){
            try{
                if(vh.userplan.getDrawable()==null){
                    ImagerLoaderUtil.getInstance(mContext).displayMyImage(mCities.get(position).getAvtars(), vh.userplan, R.drawable.userhead_portrait);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(mCities.get(position).getAvtars(), vh.userplan, R.drawable.userhead_portrait);
            vh.userplan.setTag(mCities.get(position).getAvtars());
        }
        if (isSelected.get(position)) {
            vh.check.setChecked(true);
        } else {
            vh.check.setChecked(false);
        }
        // The row position is stored in the click target's tag so onClick and onLongClick know
        // which Plan was touched.
        vh.planclick.setTag(position);
        vh.planclick.setOnClickListener(this);
        vh.planclick.setOnLongClickListener(this);
        return convertView;
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.planclick_rela:
                // A row click toggles that row's flag and reports the change through onRemoveClick
                // or onCopyClick.
                Integer pos = (Integer) v.getTag();
                if (isSelected.get(pos)) {//选中
                    isSelected.put(pos, false);// 更改CheckBox的选择状态
                    if (onCityClickListener != null) {
                        onCityClickListener.onRemoveClick(String.valueOf(mCities.get(pos).getId()));
                        isChecked = false;
                    }
                } else {
                    isSelected.put(pos, true);
                    // 将选中的人添加到返回数据中
                    if (onCityClickListener != null) {
                        onCityClickListener.onCopyClick(String.valueOf(mCities.get(pos).getId()),mCities.get(pos));
                    }
                }
                break;
            case R.id.line_all_select:
                // For this id the view's tag must be the select-all CheckBox; the new state is the
                // opposite of its current checked state, then the same select-all or clear-all
                // loop as setChecked runs.
                CheckBox check = (CheckBox) v.getTag();
                isChecked = !check.isChecked();
                if (isChecked) {// 全选
                    for (int i = 0; i < mCities.size(); i++) {
                        isSelected.put(i, true);
                        if (onCityClickListener != null) {
                            if (!TextUtils.isEmpty(mCities.get(i).getPinyin()) && mCities.get(i).getPinyin().equals("↑")) {
                            } else {// 将选中的人添加到返回数据中

                                onCityClickListener.onCopyClick(String.valueOf(mCities.get(i).getId()),mCities.get(i));
                            }

                        }
                    }

                } else {// 全不选
                    for (int i = 0; i < mCities.size(); i++) {
                        isSelected.put(i, false);
                        if (onCityClickListener != null) {
                            onCityClickListener.onRemoveClick(String.valueOf(mCities.get(i).getId()));// 将取消选中的人移除
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Runs after every click, including ids the switch ignores, so rows always redraw from
        // isSelected.
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView letter; // 首字母
        CheckBox check; // 选择框
        TextView name;    //名
        RelativeLayout planclick;
        CircleImageView userplan;
    }

    public interface OnCopyClickListener {

        void onCopyClick(String memberId,Plan plan);// 复制

        void onRemoveClick(String memberId);// 取消复制

        void onLongClick(View v,int pos);

    }

    @Override
    public boolean onLongClick(View v) {
        // The long-pressed row's position comes from the same tag that getView stored.
        Integer pos = (Integer) v.getTag();
        if (onCityClickListener != null) {
            onCityClickListener.onLongClick(v,pos);
        }
        // Returns false, which reports the long press as not consumed.
        return false;
    }
}
