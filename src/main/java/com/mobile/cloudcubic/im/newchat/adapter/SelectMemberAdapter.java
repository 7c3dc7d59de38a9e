/*
 * Binds LinkManInfo contacts to checkable rows with an avatar, a name and eCode section headers,
 * and keeps the selected row indices in selects. Tapping a row flips its checkbox and the item's
 * isSelect flag, updates selects and passes the whole list to the IselectPosition callback.
 * getCount rebuilds the signs section list that contain and getScrollPosition use to find where a
 * section starts, so those two only see sections from the latest count.
 */
package com.mobile.cloudcubic.im.newchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;

/**
 * 类描述：选择群组成员的适配器
 */
public class SelectMemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LinkManInfo> list;

    public SelectMemberAdapter(Context context, ArrayList<LinkManInfo> list){
        this.context=context;
        this.list=list;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.im_new_chat_select_member_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headIv = (ImageActi) convertView.findViewById(R.id.iv_head);
            viewHolder.nametv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            viewHolder.allView = convertView.findViewById(R.id.all_view);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        LinkManInfo info = list.get(position);

        // Items already marked isSelect are added to selects only when their row is first bound,
        // and the callback fires at that point. Preselected items that have not been shown yet are
        // therefore missing from selects.
        viewHolder.cb.setChecked(info.isSelect);
        if(info.isSelect&&!selects.contains(position)){
            selects.add(position);
            if(iselectPosition!=null){
                iselectPosition.select(selects);
            }
        }
        //设置头像
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl, viewHolder.headIv, R.drawable.defaultportrait);

        viewHolder.nametv.setText(info.name);

        String str = list.get(position).eCode;
        if(position>0){
            if(str.equals(list.get(position-1).eCode)){
                viewHolder.titleTv.setVisibility(View.GONE);
                viewHolder.lineView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.titleTv.setVisibility(View.VISIBLE);
                viewHolder.titleTv.setText(str);
                viewHolder.lineView.setVisibility(View.GONE);
            }
        }else{
            viewHolder.lineView.setVisibility(View.GONE);
            viewHolder.titleTv.setVisibility(View.VISIBLE);
            viewHolder.titleTv.setText(str);
        }
        // The holder is copied to a final local so the anonymous listener can use it. The listener
        // is replaced on every bind, so a recycled row acts on the position it now shows.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flg = finalViewHolder.cb.isChecked();
                finalViewHolder.cb.setChecked(!flg);
                LinkManInfo info = list.get(position);
                info.isSelect=!flg;
                list.set(position,info);
                // The checkbox was just toggled, so !flg is the new state. remove is called with
                // an Integer, so it removes that value and not the element at index position.
                if(!flg){
                    selects.add(position);
                }else{
                    selects.remove((Integer) position);
                }
                // The callback receives the selects list itself, not a snapshot, so later taps
                // change what it holds.
                if(iselectPosition!=null){
                    iselectPosition.select(selects);
                }
            }
        });
        return convertView;
    }
    /**
     * 保存选中位置
     */
    private ArrayList<Integer> selects = new ArrayList<>();
    /**
     * 判断是否包含title
     * @param title
     * @return
     */
    private int position;
    /**
     * Returns the first section whose eCode equals title and stores its starting row for
     * getScrollPosition. A miss returns false and keeps the previous row.
     */
    public boolean contain(String title){
        for(int i=0;i<signs.size();i++){
            Sign sign = signs.get(i);
            if(sign.str.equals(title)){
                position=sign.position;
                return  true;
            }
        }
        return false;
    }
    public int getScrollPosition() {
        return position;
    }

    private ArrayList<Sign> signs=new ArrayList<>();
    /**
     * Rebuilds signs on every call, with one entry per run of equal eCode values. For eCodes A, A,
     * B it gives (A,0) and (B,2).
     */
    @Override
    public int getCount() {
        signs.clear();
        for(int i=0;i<list.size();i++){
            String str = list.get(i).eCode;
            if(i>0){
                if(!str.equals(list.get(i-1).eCode)){
                    signs.add(new Sign(str,i));
                }
            }else{
                signs.add(new Sign(str,i));
            }
        }
        return list!=null?list.size():0;
    }

    IselectPosition iselectPosition;

    public void setIselectPosition(IselectPosition iselectPosition) {
        this.iselectPosition = iselectPosition;
    }

    /**
     * Called with the current selected row indices after each tap, and when a preselected row is
     * first bound.
     */
    public interface IselectPosition{
        public void select(ArrayList<Integer> position);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    class ViewHolder{
        ImageActi headIv;
        TextView nametv;
        TextView titleTv;
        View lineView,allView;
        CheckBox cb;
    }
    private class Sign {
        String str;
        int position;

        public Sign(String str, int position) {
            this.str = str;
            this.position = position;
        }
    }
}
