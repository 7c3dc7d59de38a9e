/*
 * Lists selectable people grouped by eCode, with a section title above the first person of each
 * run of equal eCode values and a divider line between people inside a run. Each getCount call
 * rebuilds the signs list of (eCode, first index) pairs. contain() searches that list and stores
 * the matching group's first row for getScrollPosition, so contain relies on a prior getCount, and
 * getScrollPosition is meaningful only after contain returns true. Only adjacent equal eCode
 * values are grouped, so an eCode that appears in two separate runs gets two titles. Tapping a row
 * toggles its CheckBox and passes the row's MeasurePeopleInfo to the registered IselectPosition.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.MeasurePeopleInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;

import java.util.ArrayList;

public class MeasurePeopleInfoAdapter extends BaseAdapter {
    private ArrayList<MeasurePeopleInfo> list;
    private LayoutInflater inflater;
    private Context context;

    public MeasurePeopleInfoAdapter(Context context, ArrayList<MeasurePeopleInfo> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Registers the one listener called on row taps; passing null turns the callback off.
     */
    public void setIselectPosition(IselectPosition iselectPosition) {
        this.iselectPosition = iselectPosition;
    }

    /**
     * Optional; getView checks it for null before each call.
     */
    IselectPosition iselectPosition;

    /**
     * Receives the tapped person object from the row click handler.
     */
    public interface IselectPosition {
        void select(MeasurePeopleInfo selectindex);
    }

    @Override
    public int getCount() {
        // The group index is rebuilt from scratch on each count query so it matches the current
        // list; for example, eCodes A, A, B give signs (A,0) and (B,2).
        signs.clear();
        for (int i = 0; i < list.size(); i++) {
            MeasurePeopleInfo info = list.get(i);
            String str = info.eCode;
            if (i > 0) {
                // Every eCode from index 1 on must be non-null, because equals is called on it.
                if (!info.eCode.equals(list.get(i - 1).eCode)) {
                    signs.add(new Sign(str, i));
                }
            } else {
                signs.add(new Sign(str, i));
            }
        }
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * First row index of the last group matched by contain; it keeps its previous value, 0 at
     * start, when contain finds nothing.
     */
    private int position;

    public int getScrollPosition() {
        return position;
    }

    /**
     * Returns the first group whose key equals str, in list order, and records its first row.
     */
    public boolean contain(String str) {
        for (int i = 0; i < signs.size(); i++) {
            Sign sign = signs.get(i);
            if (sign.str.equals(str)) {
                position = sign.position;
                return true;
            }
        }
        return false;
    }

    private ArrayList<Sign> signs = new ArrayList<>();

    /**
     * Pairs a group's eCode with the index of its first row.
     */
    private class Sign {
        public Sign(String str, int position) {
            this.str = str;
            this.position = position;
        }

        String str;
        int position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.home_design_details_create_measure_people_item, null);
            holder = new ViewHolder();
            holder.headIv = view.findViewById(R.id.iv_head);
            holder.nametv = view.findViewById(R.id.tv_name);
            holder.titleTv = view.findViewById(R.id.tv_title);
            holder.lineView = view.findViewById(R.id.line_view);
            holder.allView = view.findViewById(R.id.all_view);
            holder.cb = view.findViewById(R.id.cb);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final MeasurePeopleInfo info = list.get(position);
        // Set on every bind because a recycled row still shows the previous person's checked
        // state.
        holder.cb.setChecked(info.isSelect);

        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl, holder.headIv, R.drawable.userhead_portrait);
        holder.nametv.setText(info.name);

        String ecode = list.get(position).eCode; //取出当前人的组织信息
        if (position > 0) { //判断当前位置是否>0
            if (ecode.equals(list.get(position - 1).eCode)) { //这个position的上一个人和当前人的组织信息一样，则显示一样的组织信息
                holder.titleTv.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.VISIBLE);
            } else {//当前人的组织信息和上一个人的不一样，则显示当前人的信息
                holder.titleTv.setVisibility(View.VISIBLE);
                holder.titleTv.setText(ecode);
                holder.lineView.setVisibility(View.GONE);
            }
        } else {
            // The first row always opens a group, so it gets a title and no divider.
            holder.lineView.setVisibility(View.GONE);
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(ecode);
        }

        // A new listener is attached on each bind so that it captures this row's holder and info.
        // It flips only the CheckBox and does not write info.isSelect, so a later rebind shows
        // isSelect again unless the listener updates it.
        holder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.cb.setChecked(!holder.cb.isChecked());
                //点击选中
                if(iselectPosition != null) {
                    iselectPosition.select(info);
                }
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView headIv;
        TextView nametv;
        TextView titleTv;
        View lineView;
        View allView;
        CheckBox cb;
    }
}
