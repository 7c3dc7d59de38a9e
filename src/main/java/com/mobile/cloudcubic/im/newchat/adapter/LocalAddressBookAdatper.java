/*
 * Binds a list of LinkManInfo contacts to rows showing an avatar, a name, an eCode section header
 * and an add control that reflects each contact's request status. getCount rebuilds the signs list
 * of section starts on every call, and contain and getScrollPosition read that list to find the
 * row where a section begins. getView draws a header only where a row's eCode differs from the
 * previous row's. Taps on either add view reach the LocalBookOperation set through
 * setLocalBookOperation, together with the row index.
 */
package com.mobile.cloudcubic.im.newchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.im.newchat.bean.ImUtils;
import com.mobile.cloudcubic.im.newchat.bean.LinkManInfo;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：本地通信录的适配器
 */
public class LocalAddressBookAdatper extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<LinkManInfo> list;
    /**
     * Section starts, one Sign per run of equal eCode values. Only getCount fills it, so it stays
     * empty until the list view first asks for the count.
     */
    private List<Sign> signs = new ArrayList<>();

    public LocalAddressBookAdatper(Context context,ArrayList<LinkManInfo> list){
        this.context=context;
        this.list=list;
        this.inflater=LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = inflater.inflate(R.layout.im_new_chat_local_address_book_item, null);
            viewHolder = new ViewHolder();
            viewHolder.headIv = (ImageActi) convertView.findViewById(R.id.iv_head);
            viewHolder.nametv = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.lineView = convertView.findViewById(R.id.line_view);
            viewHolder.addTv = (TextView) convertView.findViewById(R.id.tv_add);
            viewHolder.addBtn = (Button) convertView.findViewById(R.id.btn_add);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder) convertView.getTag();
        }

        LinkManInfo info = list.get(position);

        //设置头像
        ImagerLoaderUtil.getInstance(context).displayMyImage(info.headUrl, viewHolder.headIv, R.drawable.default_portrait);

        viewHolder.nametv.setText(info.name);

        // Both add views use this adapter as their listener and carry the row index as their tag,
        // which onClick reads back. The tag is reset on every bind, so a recycled row reports its
        // new position.
        viewHolder.addBtn.setOnClickListener(this);
        viewHolder.addBtn.setTag(position);
        viewHolder.addTv.setOnClickListener(this);
        viewHolder.addTv.setTag(position);
        // ADDNOYET shows an enabled blue 添加 label. REFUSED disables the button and shows a light
        // 已发送 label. ALREADYADD hides the label and shows 已添加 on the disabled button. Any other
        // value leaves the views as the recycled row last had them.
        switch (info.requestStatus){
            case ImUtils.ADDNOYET:
                viewHolder.addBtn.setText("");
                viewHolder.addTv.setText("添加");
                viewHolder.addBtn.setEnabled(true);
                viewHolder.addTv.setVisibility(View.VISIBLE);
                viewHolder.addTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifameblue));
                break;
            case ImUtils.REFUSED:
                viewHolder.addBtn.setText("");
                viewHolder.addBtn.setEnabled(false);
                viewHolder.addTv.setVisibility(View.VISIBLE);
                viewHolder.addTv.setText("已发送");
                viewHolder.addTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.munifameblue_light));
                break;
            case ImUtils.ALREADYADD:
                viewHolder.addBtn.setEnabled(false);
                viewHolder.addTv.setVisibility(View.GONE);
                viewHolder.addBtn.setText("已添加");
                break;
        }

        // A row gets a header when its eCode differs from the previous row's, and a divider line
        // otherwise. For eCodes A, A, B, rows 0 and 2 show headers A and B and row 1 shows a line.
        // Equal codes that are not adjacent get a header for each run.
        String str=list.get(position).eCode;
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
        return convertView;
    }

    /**
     * 判断是否包含title
     * @param title
     * @return
     */
    private int position;
    /**
     * Returns the first section whose eCode equals title and stores its starting row in position
     * for getScrollPosition. It only sees sections recorded by the latest getCount, and a miss
     * leaves position unchanged.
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
    /**
     * Returns the row from the last successful contain call, or 0 if none has matched yet. Call
     * contain first and use this only when it returned true.
     */
    public int getScrollPosition() {
        return position;
    }


    /**
     * Besides returning the size, each call rebuilds signs from scratch. For eCodes A, A, B it
     * yields (A,0) and (B,2).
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
        View lineView;
        TextView addTv;
        Button addBtn;
    }

    /**
     * The tag is the Integer position set in getView. Without a registered operation the tap is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if(operation!=null){
            operation.add((Integer)v.getTag());
        }
    }
    private LocalBookOperation operation=null;

    public void setLocalBookOperation(LocalBookOperation operation) {
        this.operation = operation;
    }

    public interface LocalBookOperation{
        void add(int position);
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
