/*
 * Lists people with a pinyin letter header, an avatar, a position name, a mobile number and a
 * checkbox, and tracks which people are checked. The checked state lives in the isSelected map,
 * which is shared with the caller and keyed by row position. getView draws each row from that map
 * and tags every clickable child with the row position. onClick then branches on the view id: the
 * details view goes to OnMoreClickListener, the number starts a dial, and any other tagged view
 * toggles the selection and reports it through OnCopyClickListener. letterIndexes and sections let
 * a side index jump to a letter.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter;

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
import com.mobile.cloudcubic.home.coordination.workplan.old.PlanCopyAdapter;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.CheckPersonBeans;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class CheckPersonListAdapter extends BaseAdapter implements View.OnClickListener {

    private List<CheckPersonBeans> checkPersonBeansList;
    private LayoutInflater inflater;
    private Activity mContext;
    /**
     * Maps a header letter to a row position, as supplied by the caller. It is only read, by
     * getLetterPosition.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;
    /**
     * Compared with type in onClick. Type 2 lets several rows stay checked, and any other type
     * keeps at most one row checked.
     */
    private int Add=2;
    /**
     * Row position to checked flag, owned by the caller. getView unboxes the entry directly, so
     * every position in the list needs an entry.
     */
    private HashMap<Integer, Boolean> isSelected;
    private OnMoreClickListener onMoreClickListener;
    private OnCopyClickListener onCityClickListener;
    private PlanCopyAdapter gallery;
    private String[] paths = null;
    private static final int VIEW_TYPE_COUNT = 2;
    private int type;

    public CheckPersonListAdapter(Activity context, List<CheckPersonBeans> checkPersonBeansList, HashMap<String, Integer> letterIndexes, String[] sections,HashMap<Integer, Boolean> isSelected,int type) {
        this.mContext=context;
        this.checkPersonBeansList=checkPersonBeansList;
        inflater=LayoutInflater.from(context);
        this.letterIndexes=letterIndexes;
        this.sections=sections;
        this.isSelected=isSelected;
        this.type=type;
    }

    /**
     * Keeps the given paths and redraws the list. getView itself does not read paths.
     */
    public  void updateLocateState(String[] paths){
        this.paths=paths;
        notifyDataSetChanged();
    }
    public int getLetterPosition(String letter) {
        Integer pos = letterIndexes.get(letter);
        // Returns -1 when the letter has no entry, so callers can tell a missing letter from row
        // 0.
        return pos == null ? -1 : pos;
    }

    public String getLetterName(int pos){
        // pos must be a valid index into sections, because nothing here checks the bounds.
        return sections[pos];
    }
    @Override
    public int getCount() {
        return checkPersonBeansList ==null?0: checkPersonBeansList.size();
    }

    @Override
    public CheckPersonBeans getItem(int arg0) {
        return checkPersonBeansList ==null?null: checkPersonBeansList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        CheckPersonViewHolder viewHoder;
        // Only newly inflated rows look up their child views. Reused rows take the holder stored
        // in the view's tag.
        if(arg1==null){
            arg1=inflater.inflate(R.layout.home_coordination_workplan_item_plan_listview, arg2,false);
            viewHoder=new CheckPersonViewHolder();
            viewHoder.letter=(TextView)arg1.findViewById(R.id.tv_item_city_listview_letter);
            viewHoder.moreDetails=arg1.findViewById(R.id.more_details);
            viewHoder.planclick=(RelativeLayout) arg1.findViewById(R.id.planclick_rela);
            viewHoder.name=(TextView)arg1.findViewById(R.id.tv_item_city_listview_name);
            viewHoder.positionName=(TextView)arg1.findViewById(R.id.tv_item_position_name);
            viewHoder.mobileTx=(TextView)arg1.findViewById(R.id.mobile_tx);
            viewHoder.userplan=(CircleImageView)arg1.findViewById(R.id.img_userplan);
            viewHoder.check=(CheckBox) arg1.findViewById(R.id.plan_check);
            arg1.setTag(viewHoder);
        }else{
            viewHoder=(CheckPersonViewHolder)arg1.getTag();
        }
        viewHoder.name.setText(checkPersonBeansList.get(arg0).userName);

        if(!TextUtils.isEmpty(checkPersonBeansList.get(arg0).stockerName)){
            // The position name is shown inside full-width brackets. An empty name clears the
            // text, so a reused row does not show the previous person's name.
            viewHoder.positionName.setText("（"+checkPersonBeansList.get(arg0).stockerName+"）");
        }else{
            viewHoder.positionName.setText("");
        }

        if(TextUtils.isEmpty(checkPersonBeansList.get(arg0).mobile)){
            // With no mobile number the view is GONE, so it takes no space. Otherwise the number
            // gets two trailing spaces.
            viewHoder.mobileTx.setVisibility(View.GONE);
            viewHoder.mobileTx.setText("");
        }else{
            viewHoder.mobileTx.setText(checkPersonBeansList.get(arg0).mobile+"  ");
            viewHoder.mobileTx.setVisibility(View.VISIBLE);
        }
        // Each clickable child is tagged with the row position so that the single onClick can find
        // the person.
        viewHoder.mobileTx.setOnClickListener(this);
        viewHoder.mobileTx.setTag(arg0);
        viewHoder.positionName.setOnClickListener(this);
        viewHoder.positionName.setTag(arg0);
        viewHoder.moreDetails.setVisibility(View.VISIBLE);
        viewHoder.moreDetails.setOnClickListener(this);
        viewHoder.moreDetails.setTag(arg0);
        String curr = PinyinUtils.getCopyLetter(checkPersonBeansList.get(arg0).pinyin);
        String pre = "";
        if (arg0 >= 1) {
            pre =PinyinUtils.getCopyLetter(checkPersonBeansList.get(arg0 - 1).pinyin);
        }
        // The header shows only where the letter changes. If getCopyLetter yields A, B, B for rows
        // 0 to 2, headers appear on rows 0 and 1. Row 0 is compared with "", so its header is
        // hidden only when its own letter is empty.
        if (!TextUtils.equals(curr, pre)) {
            viewHoder.letter.setVisibility(View.VISIBLE);
            viewHoder.letter.setText(curr);
        } else {
            viewHoder.letter.setVisibility(View.GONE);
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(checkPersonBeansList.get(arg0).userAvatar, viewHoder.userplan, R.drawable.userhead_portrait);
        viewHoder.planclick.setTag(arg0);

        // The checkbox only mirrors the map. It changes only after onClick updates isSelected and
        // calls notifyDataSetChanged.
        viewHoder.check.setChecked(isSelected.get(arg0));
        viewHoder.planclick.setOnClickListener(this);
        return arg1;
    }


    public static class CheckPersonViewHolder {
        TextView letter;
        TextView name;
        TextView positionName;
        TextView mobileTx;
        CircleImageView userplan;
        CheckBox check;
        RelativeLayout planclick;
        View moreDetails;
    }

    public void setOnCityClickListener(OnCopyClickListener onCityClickListener) {
        this.onCityClickListener = onCityClickListener;
    }
    public void setOnMoreClickListener(OnMoreClickListener onCityClickListener) {
        this.onMoreClickListener = onCityClickListener;
    }
    @Override
    public void onClick(View arg0) {
        // Every tagged child routes here, so the tag is always the row position set in getView.
        Integer p = (Integer) arg0.getTag();
        if(arg0.getId()==R.id.more_details){
            if (onMoreClickListener != null) {
                onMoreClickListener.onClick(p);
            }
        }else if(arg0.getId()==R.id.mobile_tx){
            // The dial uses the tapped row's mobile number.
            DialPhoneConstants.getInstance().setDial(mContext,checkPersonBeansList.get(p).mobile);
        }else {
            // The selection toggles: a checked row becomes unchecked and its userId goes to
            // onRemoveClick, while an unchecked row becomes checked and onCopyClick gets its
            // userId and bean.
            if (isSelected.get(p)) {
                isSelected.put(p, false);
                if (onCityClickListener != null) {
                    onCityClickListener.onRemoveClick(String.valueOf(checkPersonBeansList.get(p).userId));
                }
            } else {
                isSelected.put(p, true);
                if (onCityClickListener != null) {
                    onCityClickListener.onCopyClick(String.valueOf(checkPersonBeansList.get(p).userId),checkPersonBeansList.get(p));
                }
            }
            // For any type other than 2, every other position is forced to false. Example: with
            // type 1 and row 0 checked, tapping row 3 leaves {0:false, 3:true}, and onCopyClick is
            // called for row 3 only.
            if (type != Add) {
                for (int i = 0; i < checkPersonBeansList.size(); i++) {
                    if (p.intValue() != i) {
                        isSelected.put(i, false);

                    }
                }
            }
            // The whole list is redrawn so every checkbox shows the new map.
            notifyDataSetChanged();
        }
    }
    public interface OnCopyClickListener {
        void onCopyClick(String to,CheckPersonBeans checkPersonBeans);
        void onRemoveClick(String to);
    }

    /**
     * On grant of request code 100 it shows a short centred toast, and it ignores other codes.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 100:
                    ToastUtils.showShortCenterToast(mContext, "权限获取成功，请重新点击拨号");
                    break;
            }
        }
    };
    public interface OnMoreClickListener {
        void onClick(int index);
    }
}
