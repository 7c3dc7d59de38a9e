/*
 * Shows DepartmentMember rows in a ListView with an avatar, name, position, score and, for members
 * with a mobile number, a call button that dials that number through DialPhoneConstants. getView
 * reuses row views by caching a ViewHolder in each row's tag, and it stores the row position in
 * the call button's tag for onClick to read. getLetterPosition answers lookups in a
 * letter-to-position map supplied by the caller, while the letter header in each row stays hidden.
 */
package com.mobile.cloudcubic.free.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.HashMap;
import java.util.List;

public class WorkerFindProjectManagerAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;                            //上下文
    private List<DepartmentMember> mList;
    /**
     * Kept by reference, so later changes the caller makes to the map show up in
     * getLetterPosition.
     */
    private HashMap<String, Integer> letterIndexes;        //首字母的位置索引

    private LayoutInflater mInflater;                    //模板填充器


    public WorkerFindProjectManagerAdapter(Context mContext, List<DepartmentMember> appLibInfos, HashMap<String, Integer> map) {
        this.context = mContext;
        this.mList = appLibInfos;
        this.letterIndexes = map;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated only when none is offered for reuse; its holder rides in the
        // view's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.free_staff_workermanager_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_item_listview_letter);
            holder.headIv = (ImageActi) convertView.findViewById(R.id.id_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.id_name);
            holder.postTv = (TextView) convertView.findViewById(R.id.id_post);
            holder.scoreTv = (TextView) convertView.findViewById(R.id.id_score_tx);
            holder.tellTv = convertView.findViewById(R.id.id_tell);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PinyinUtils.getCopyLetter(mList.get(position).pinyin);
        if (position >= 1) {
            PinyinUtils.getCopyLetter(mList.get(position - 1).pinyin);
        }
        // the letter header is never shown in this list
        holder.letter.setVisibility(View.GONE);
        // Loads the member's img into the avatar, passing the default portrait resource.
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).img, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name);
        holder.postTv.setText(mList.get(position).positionStr);
        holder.scoreTv.setText(mList.get(position).scoreStr);
        // The call button is shown for every member with a mobile number and its position is stored in the tag
        // so onClick can find whose mobile number to dial.
        if (mList.get(position).mobile != null) {
            if (!mList.get(position).mobile.equals("")) {
                holder.tellTv.setVisibility(View.VISIBLE);
                holder.tellTv.setTag(position);
                holder.tellTv.setOnClickListener(this); //设置监听
                holder.tellTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.drawable.icon_call)));
            } else {
                // Empty and null numbers both hide the button, so a reused row never keeps the
                // previous member's call button.
                holder.tellTv.setVisibility(View.GONE);
            }
        } else {
            holder.tellTv.setVisibility(View.GONE);
        }
        return convertView;
    }


    @Override
    public void onClick(View view) {
        // Only the call button is handled; its tag is the position set in getView, which selects
        // whose mobile number is dialed.
        if (view.getId() == R.id.id_tell) {
            int index = (Integer) view.getTag();
            DialPhoneConstants.getInstance().setDial(context, mList.get(index).mobile);
        }
    }

    class ViewHolder {
        private TextView letter;
        private ImageActi headIv;
        private TextView nameTv;
        private TextView postTv;
        private TextView scoreTv;
        private View tellTv;
    }


    /*
     * 根据首字母位置获取索引
     */
    public int getLetterPosition(String letter) {
        // Letters missing from the map give -1. For a map {A=0, B=3}, "B" returns 3 and "C"
        // returns -1.
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }


}
