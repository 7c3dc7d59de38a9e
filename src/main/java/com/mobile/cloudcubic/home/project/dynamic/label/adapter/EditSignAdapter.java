/*
 * Shows each SignInfo as a checkable row with an optional sign number and an edit link, and keeps
 * a caller-supplied id list in step with the checked rows. Row checks go through onCheckedChanged,
 * which writes both SignInfo.isCheck and selectId, while selectAll flips every row at once and
 * redraws. Taps on the edit link go out through EditSignListener with the row position and label
 * name. The adapter mutates the caller's list and SignInfo objects in place, so the caller reads
 * the selection back from them.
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

public class EditSignAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<SignInfo> signInfoList;
    /**
     * Select-all toggle; it starts false, so the first selectAll call checks every row and the
     * next call clears them.
     */
    private boolean selectStatus;

    public interface EditSignListener {
        public void editSign(int position, String name);
    }

    private EditSignListener listener;

    /**
     * selectId is kept by reference, so adds and removes made here are visible to whoever passed
     * it in.
     */
    public EditSignAdapter(Context context, List<SignInfo> signInfoList, ArrayList<String> selectId) {
        this.context = context;
        this.signInfoList = signInfoList;
        this.selectId = selectId;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return signInfoList == null ? 0 : signInfoList.size();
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
        SignHolder signHolder = null;
        if (convertView == null) {
            signHolder = new SignHolder();
            convertView = layoutInflater.inflate(R.layout.home_project_dynamic_edit_select_sign_item, null);
            signHolder.lineView = convertView.findViewById(R.id.line_view);
            signHolder.check = (CheckBox) convertView.findViewById(R.id.check);
            signHolder.mSignName = (TextView) convertView.findViewById(R.id.tv_sign_name);
            signHolder.editSignTv = (TextView) convertView.findViewById(R.id.tv_edit);
            convertView.setTag(signHolder);
        } else {
            signHolder = (SignHolder) convertView.getTag();
        }
        // The previous listener is detached first so rebinding a recycled row leaves selectId alone.
        signHolder.check.setOnCheckedChangeListener(null);
        signHolder.check.setChecked(signInfoList.get(position).isCheck);
        signHolder.check.setText(signInfoList.get(position).name);
        // A row with isAllUsable 0 hides its sign number text; any other value shows it.
        if (signInfoList.get(position).isAllUsable == 0) {
            signHolder.mSignName.setVisibility(View.GONE);
        } else {
            signHolder.mSignName.setVisibility(View.VISIBLE);
        }
        signHolder.mSignName.setText(signInfoList.get(position).signName);
        signHolder.editSignTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setEditSignListener has been called.
                if (listener != null) {
                    listener.editSign(position, signInfoList.get(position).name);
                }
            }
        });
        //全选
        signHolder.check.setChecked(signInfoList.get(position).isCheck);
        signHolder.check.setTag(position);
        // The listener is attached only after setChecked, so the programmatic setChecked calls
        // above do not touch selectId.
        signHolder.check.setOnCheckedChangeListener(this);
        return convertView;
    }

    /**
     * Toggles the checked state of all rows at once and updates the id list for every item.
     */
    public void selectAll() {
        if (selectStatus) {
            selectStatus = false;
        } else {
            selectStatus = true;
        }
        if (signInfoList != null) {
            for (SignInfo info : signInfoList) {
                info.isCheck = selectStatus;
                // Every copy of the id is removed, then at most one is added back, so the id ends
                // up listed once when selecting and not at all when clearing; for example two
                // entries of id 7 become one.
                while (selectId.remove(info.id)) {
                }
                if (selectStatus) {
                    selectId.add(info.id);
                }
            }
        }
        // Redraws the rows so the checkboxes pick up the new isCheck values; getView sets them
        // with its listener detached, so the redraw leaves selectId as this loop left it.
        notifyDataSetChanged();
    }

    public void setEditSignListener(EditSignListener listener) {
        this.listener = listener;
    }

    private class SignHolder {
        View lineView;
        CheckBox check;
        TextView mSignName;
        TextView editSignTv;
    }

    //全选处理
    private ArrayList<String> selectId;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag holds the row position set in getView; an id is added only once.
        signInfoList.get((int) buttonView.getTag()).isCheck = isChecked;
        if (isChecked) {
            if (!selectId.contains(signInfoList.get((int) buttonView.getTag()).id)) {
                selectId.add(signInfoList.get((int) buttonView.getTag()).id);
            }
        } else {
            // List.remove drops only the first matching id.
            selectId.remove(signInfoList.get((int) buttonView.getTag()).id);
        }
    }

}
