/*
 * Shows DepartmentMember entries as contact rows with a letter section header, avatar, name, a
 * post label and a call button. Each row's header letter comes from the member's pinyin and is
 * shown only when it differs from the previous row's letter, so the list must be sorted by that
 * letter for each group to get a single header. letterIndexes maps a letter to the row where its
 * group starts and is read by getLetterPosition. The adapter itself is the click listener for
 * every call button, and the row position travels in the button's tag.
 */
package com.mobile.cloudcubic.free.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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

public class ProjectManagerAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private List<DepartmentMember> mList;
    private LayoutInflater mInflater;
    /**
     * Supplied by the caller and never rebuilt here, so it must be kept in step with mList.
     */
    private HashMap<String, Integer> letterIndexes;

    public ProjectManagerAdapter(Context context, List<DepartmentMember> list, HashMap<String, Integer> letterIndexes) {
        this.context = context;
        this.mList = list;
        this.letterIndexes = letterIndexes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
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
    public int getItemViewType(int position) {
        // Row 0 reports type 0 and every other row type 1; getView inflates the same layout for
        // both.
        if(position==0){
            return 0;
        } else{
            return 1;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            // Inflating with the parent but without attaching gives the row the list's layout
            // params while leaving attachment to the ListView.
            convertView = mInflater.inflate(R.layout.free_staff_projectmanager_item,parent,false);
            holder = new ViewHolder();
            holder.letter = convertView.findViewById(R.id.tv_item_listview_letter);
            holder.headIv = convertView.findViewById(R.id.id_head);
            holder.nameTv =  convertView.findViewById(R.id.id_name);
            holder.postTv =  convertView.findViewById(R.id.id_post);
            holder.tellTv = convertView.findViewById(R.id.id_tell);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Compares this row's letter with the previous row's; row 0 compares against "", so it
        // shows its header unless its own letter is empty. Example: letters A, A, B show headers
        // on rows 0 and 2 and hide it on row 1.
        String  letterName = PinyinUtils.getCopyLetter(mList.get(position).pinyin);
        String preLetter;
        if (position >= 1) {
            preLetter = PinyinUtils.getCopyLetter(mList.get(position-1).pinyin);
        } else {
            preLetter = "";
        }
        if(!TextUtils.equals(letterName, preLetter)){
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(letterName);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).img, holder.headIv, R.drawable.userhead_portrait);
        holder.nameTv.setText(mList.get(position).name );
        // Every row gets the same post text from Utils.getCustomName; the context must be an
        // Activity or this cast throws ClassCastException.
        holder.postTv.setText(Utils.getCustomName((Activity)context,"custom_params_exStr"));
        // Visibility is set in every branch because a recycled row may still show the previous
        // member's call button. The button appears only when mobile is non-empty, and its tag
        // holds the position for onClick.
        if (mList.get(position)!=null){
            if (!TextUtils.isEmpty(mList.get(position).mobile)) {
                holder.tellTv.setVisibility(View.VISIBLE);
                holder.tellTv.setTag(position);
                holder.tellTv.setOnClickListener(this);
                holder.tellTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context, R.drawable.icon_call)));
            }else{
                holder.tellTv.setVisibility(View.GONE);
            }
        }else{
            holder.tellTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder{
        //定义显示字母的view
        private TextView letter;
        //以下是listview的item原本布局里的
        private ImageActi headIv;
        private TextView nameTv;
        private View tellTv;
        private TextView postTv;
    }

    /**
     * Returns the first row of the letter's group, or -1 when the letter has no entry.
     */
    public int getLetterPosition(String letter) {
        Integer pos = letterIndexes.get(letter);
        if (pos == null) {
            return -1;
        } else {
            return pos;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the call button is handled. The tag is the position set in getView, and the number
        // is read from the current list at click time, so the list must still hold that index.
        int id = view.getId();
        if (id == R.id.id_tell) {
            int index = (int) view.getTag();
            DialPhoneConstants.getInstance().setDial(context, mList.get(index).mobile);

        }

    }
}
