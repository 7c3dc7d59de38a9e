/*
 * Lists SMS template rows, each with a checkbox, and keeps their checked states in checkList,
 * indexed by position and sized to the list at construction. Tapping the row toggles its checkbox,
 * and the change lands in onCheckedChanged, which updates checkList and, when a SelectAllListener
 * is set, reports the checked positions and whether all are checked. setCheckList overwrites every
 * stored state at once.
 */
package com.mobile.cloudcubic.home.sms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.sms.bean.SmsContentBean;

import java.util.ArrayList;

public class TemplateCheckAdatper extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<SmsContentBean> list;
    /**
     * Parallel to list with one entry per template, all false at first, so its length must stay
     * equal to the list's.
     */
    private ArrayList<Boolean> checkList = new ArrayList<>();
    SelectAllListener listener;
    public TemplateCheckAdatper(Context context, ArrayList<SmsContentBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            checkList.add(false);
        }

    }
    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.home_sms_check_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.bigView = convertView.findViewById(R.id.real_big_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //根据标签设置选中项
        final ViewHolder finalHolder = holder;
        // Tapping anywhere on the row flips the checkbox, which then passes through
        // onCheckedChanged like a direct tap.
        holder.bigView.setTag(position);
        holder.bigView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
            }
        });
        // The tag is updated before setChecked so that, on a recycled row still carrying this
        // listener, the callback writes the stored value to the new position rather than the old
        // one.
        holder.checkBox.setTag(position);

        holder.checkBox.setChecked(checkList.get(position));
        holder.checkBox.setOnCheckedChangeListener(this);
        return convertView;
    }

    //选中项改变
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pos = (int) buttonView.getTag();
        checkList.set(pos, isChecked);
        if(listener!=null){
            // E.g. with three templates and rows 0 and 2 checked, the listener receives [0, 2] and
            // false; checking row 1 then gives [0, 1, 2] and true.
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < checkList.size(); i++) {
                if(checkList.get(i)){
                    list.add(i);
                }
            }
            listener.selectList(list);
            listener.isSelectAll(!checkList.contains(false));
        }

    }

    public void setListener(SelectAllListener listener) {
        this.listener = listener;
    }

    /**
     * Sets every stored state to the given value; rows already on screen show it only after they
     * are bound again.
     */
    public void setCheckList(boolean checkList) {
        for (int i = 0; i < this.checkList.size(); i++) {
            this.checkList.set(i,checkList);
        }
    }

    //选择监听
    public interface SelectAllListener {
        void selectList(ArrayList<Integer> list);
        void isSelectAll(boolean select);
    }

    class ViewHolder {
        CheckBox checkBox;
        RelativeLayout bigView;
    }

}
