/*
 * Shows filter groups, each a title above a FlowLayout of radio buttons built from its
 * SignChildInfo children, and keeps one selection across all groups. Every button of the bound
 * holders is tracked in checkBoxes. Checking a button unchecks all the others, restyles it and
 * reports its id to ICheckSign. The starting selection is the integer read from shared preferences
 * under FilterStatementActivity's class name. User picks update saveId in memory, but this adapter
 * does not write it back to preferences.
 */
package com.mobile.cloudcubic.home.analysisreport.statement.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.analysisreport.statement.activity.FilterStatementActivity;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.SignChildInfo;
import com.mobile.cloudcubic.home.analysisreport.statement.bean.SignInfo;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.FlowLayout;

import java.util.ArrayList;

/**
 * 筛选类型适配器
 */
public class SignAdapter extends RecyclerView.Adapter<SignAdapter.Holder>
        implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private ArrayList<SignInfo> list;
    /**
     * Holds the buttons created by binds, minus those removed when a holder is rebound.
     * onCheckedChanged walks this list to clear the other selections.
     */
    private ArrayList<RadioButton> checkBoxes = new ArrayList<>();
    /**
     * The id to preselect. The constructor casts context to Activity to read it, so passing a
     * context that is not an Activity throws ClassCastException.
     */
    private int saveId;
    /**
     * True only while onBindViewHolder builds buttons, so the checks it makes do not overwrite
     * saveId.
     */
    private boolean binding;

    public SignAdapter(Context context, ArrayList<SignInfo> list) {
        this.context = context;
        this.list = list;
        saveId = SharePreferencesUtils.getBasePreferencesInteger((Activity) context, FilterStatementActivity.class.getName());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.home_customer_statement_sign_item, null);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        SignInfo info = list.get(position);
        holder.nameTv.setText(info.title);
        ArrayList<SignChildInfo> contents = info.contents;
        // Buttons left from an earlier bind of this holder are removed from the flow layout and
        // from checkBoxes first, so a rebound holder does not gain duplicates.
        for (int i = 0; i < holder.flowLayout.getChildCount(); i++) {
            checkBoxes.remove(holder.flowLayout.getChildAt(i).findViewById(R.id.cb_content));
        }
        holder.flowLayout.removeAllViews();
        binding = true;
        // A null contents list leaves the group with only its title and no buttons.
        for (int i = 0; contents != null && i < contents.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.statement_flowlayout_view, null);
            RadioButton cb = view.findViewById(R.id.cb_content);
            cb.setText(contents.get(i).name);
            checkBoxes.add(cb);
            CheckInfo checkInfo = new CheckInfo();
            checkInfo.position = position;
            checkInfo.id = contents.get(i).id;
            cb.setTag(checkInfo);
            // The listener is attached before the setChecked calls below, so default selections
            // made during binding also run the styling, the unchecking of other buttons and the
            // ICheckSign callback.
            cb.setOnCheckedChangeListener(this);
            // Default rule: a button whose id equals saveId is checked. Otherwise a button is
            // checked only if it is the sole entry in checkBoxes. Example: if saveId matches no
            // child, the first button of the first bound group is checked; if a later group holds
            // a button with that id, checking it unchecks the first.
            if (checkInfo.id == saveId) {
                cb.setChecked(true);
            }else{
                if (checkBoxes.size() == 1) {
                    cb.setChecked(true);
                }
            }
            holder.flowLayout.addView(view);
        }
        binding = false;
    }

    @Override
    public int getItemCount() {
        if (null == list) {
            return 0;
        } else {
            return list.size();
        }
    }


    protected class Holder extends RecyclerView.ViewHolder {
        TextView nameTv;
        FlowLayout flowLayout;

        public Holder(View convertView) {
            super(convertView);
            nameTv = convertView.findViewById(R.id.tv_name);
            flowLayout = convertView.findViewById(R.id.flow_layout);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // mutate() keeps the stroke changes on this button only. The cast requires its background
        // to be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) buttonView.getBackground().mutate();
        CheckInfo checkInfo = (CheckInfo) buttonView.getTag();
        if (isChecked) {
            int id = checkInfo.id;
            // While binding, saveId is left as it is, so a default check of the first button does
            // not replace the stored id.
            if (!binding) {
                saveId = id;
            }
            if (null != checkSign) {
                // This also fires for programmatic checks during binding, so the listener hears
                // each default selection as groups are bound.
                checkSign.checked(id);
            }
            // Each setChecked(false) on a checked button re-enters this method with isChecked
            // false and greys that button. Buttons that are already unchecked do not notify,
            // because CompoundButton reports only real changes.
            for (int i = 0; i < checkBoxes.size(); i++) {
                RadioButton cb = checkBoxes.get(i);
                if (cb != buttonView) {
                    cb.setChecked(false);
                }
            }
            drawable.setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
            buttonView.setTextColor(context.getResources().getColor(R.color.Blue_Btn_Tx_Stare));
        } else {
            drawable.setStroke(Utils.dp2px(context, 1), context.getResources().getColor(R.color.wuse34));
            buttonView.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
        }
    }

    /**
     * Tag attached to each button, carrying the owning group's adapter position and the child id
     * that a check reports.
     */
    private class CheckInfo {
        public int position;//父控件的位置
        public int id;//自身的id
    }

    /**
     * Receives the id of each newly checked child, including defaults checked during binding.
     */
    public interface ICheckSign {
        void checked(int id);
    }

    ICheckSign checkSign;

    public void setCheckSign(ICheckSign checkSign) {
        this.checkSign = checkSign;
    }
}
