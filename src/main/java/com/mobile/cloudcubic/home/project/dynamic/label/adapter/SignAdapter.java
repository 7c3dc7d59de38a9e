/*
 * Shows SignInfo labels as selectable rows and turns a tap on a row into a toggle of that label's
 * selection. Each toggle flips SignInfo.isCheck, adds or removes the id and name together in the
 * two caller-supplied lists, rewrites the count on the confirm TextView and redraws. The checkbox
 * itself is made unclickable, so getView only reflects isCheck.
 */
package com.mobile.cloudcubic.home.project.dynamic.label.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.label.bean.SignInfo;

import java.util.ArrayList;
import java.util.List;

public class SignAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener ,View.OnClickListener{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<SignInfo> signInfoList;

    /**
     * selectId and selectName are stored by reference and filled in step; checkTv receives the
     * running count of selected ids. All three must be non-null before any row is tapped.
     */
    public SignAdapter(Context context, List<SignInfo> signInfoList, ArrayList<String> selectId,
                       ArrayList<String> selectName, TextView checkTv) {
        this.context = context;
        this.signInfoList = signInfoList;
        this.selectId = selectId;
        this.selectName=selectName;
        this.checkTv = checkTv;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return signInfoList == null ? 0: signInfoList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        SignHolder signHolder=null;
        if (convertView==null){
            signHolder=new SignHolder();
            convertView = layoutInflater.inflate(R.layout.home_project_dynamic_edit_select_sign_item,null);
            signHolder.chName =convertView.findViewById(R.id.check);
            signHolder.mItemView = convertView.findViewById(R.id.item_view);
            signHolder.mSignName = convertView.findViewById(R.id.tv_sign_name);
            // These settings are the same for every row, so they are applied once when a view is
            // inflated and carry over when it is recycled.
            signHolder.editTv = convertView.findViewById(R.id.tv_edit);
            //隐藏编辑按钮
            signHolder.editTv.setVisibility(View.GONE);
            // The checkbox cannot be toggled by touch, leaving selection to the item_view listener
            // in onClick.
            signHolder.chName.setClickable(false);
            signHolder.mItemView.setVisibility(View.VISIBLE);
            convertView.setTag(signHolder);
        }else{
            signHolder = (SignHolder) convertView.getTag();
        }
        signHolder.chName.setText(signInfoList.get(position).name);
        signHolder.chName.setChecked(signInfoList.get(position).isCheck);
        if (signInfoList.get(position).isAllUsable == 0){
            signHolder.mSignName.setVisibility(View.GONE);
        }else {
            signHolder.mSignName.setVisibility(View.VISIBLE);
        }
        signHolder.mSignName.setText(signInfoList.get(position).signName);
        // The position tag lets the shared onClick find which SignInfo was tapped.
        signHolder.mItemView.setTag(position);
        signHolder.mItemView.setOnClickListener(this);
        return convertView;
    }

    private class SignHolder {
        CheckBox chName;
        TextView mSignName;
        TextView editTv;
        View mItemView;
    }

    //全选处理
    private ArrayList<String> selectId;
    private ArrayList<String> selectName;
    private TextView checkTv;
    @Override
    public void onClick(View v) {
        int postion = (int)v.getTag();
        if (v.getId()==R.id.item_view){
            // Unselecting removes the first matching id and name.
            if(signInfoList.get(postion).isCheck){
                signInfoList.get(postion).isCheck = false;
                selectId.remove(signInfoList.get(postion).id);
                selectName.remove(signInfoList.get(postion).name);
            }else {
                signInfoList.get(postion).isCheck = true;
                // Any earlier copy of the id and name is dropped before adding, so a label already
                // listed is not counted twice; for example a list [3] with row id 3 selected stays
                // [3], size 1.
                if (selectId.contains(signInfoList.get(postion).id)){
                    selectId.remove(signInfoList.get(postion).id);
                    selectName.remove(signInfoList.get(postion).name);
                }
                selectId.add(signInfoList.get(postion).id);
                selectName.add(signInfoList.get(postion).name);
            }
            // The confirm label shows the id count, so two selected labels give 确定(2).
            checkTv.setText("确定("+selectId.size()+")");
            // Redraws so the row's checkbox shows the new isCheck, since the checkbox itself is
            // not changed here.
            notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int postion = (int) buttonView.getTag();
        if (isChecked) {
            if (selectId.contains(signInfoList.get(postion).id)){
                selectId.remove(signInfoList.get(postion).id);
                selectName.remove(signInfoList.get(postion).name);
            }
            selectId.add(signInfoList.get(postion).id);
            selectName.add(signInfoList.get(postion).name);
        } else {
            selectId.remove(signInfoList.get(postion).id);
            selectName.remove(signInfoList.get(postion).name);
        }
        checkTv.setText("确定("+selectId.size()+")");
    }

}
