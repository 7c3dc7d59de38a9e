/*
 * Backs a multi-select list of BudgetImport rows, where tapping a row toggles its isCheck flag.
 * The caller's selectId and selectName lists are kept as parallel lists of the chosen ids and
 * names, and the supplied checkTv shows the selected count as "确定(n)". The checkbox is made
 * non-clickable, so row taps are the path that updates the selection.
 */
package com.mobile.cloudcubic.home.project.workers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.workers.entity.BudgetImport;

import java.util.ArrayList;
import java.util.List;

public class SelectBudgetImportAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * isCheck on each item decides the checkbox state whenever a row is bound, so the list must be
	 * changed along with selectId.
	 */
	private List<BudgetImport> signInfoList;
	private ArrayList<String> selectId;
	private ArrayList<String> selectName;
	private TextView checkTv;

	public SelectBudgetImportAdapter(Context context, List<BudgetImport> signInfoList, ArrayList<String> selectId,
			ArrayList<String> selectName, TextView checkTv) {
		this.context = context;
		this.signInfoList = signInfoList;
		this.selectId = selectId;
		this.selectName = selectName;
		this.checkTv = checkTv;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return signInfoList == null ? 0 : signInfoList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * The position is tagged onto item_view on every bind, so a recycled row reports its current
	 * position to onClick.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		SignHolder holder = null;
		if (convertView == null) {
			holder = new SignHolder();
			convertView = layoutInflater
					.inflate(R.layout.home_project_workers_select_budget_import_item, null);

			holder.chName = (CheckBox) convertView.findViewById(R.id.check);
            holder.project_name_tx = (TextView)convertView.findViewById(R.id.project_name_tx);
            holder.total_tx = (TextView)convertView.findViewById(R.id.total_tx);
            holder.charge_tx = (TextView)convertView.findViewById(R.id.charge_tx);
            holder.total_cost_tx = (TextView)convertView.findViewById(R.id.total_cost_tx);
            holder.name_tx = (TextView)convertView.findViewById(R.id.name_tx);
            holder.time_tx = (TextView)convertView.findViewById(R.id.time_tx);
            holder.mItemView = convertView.findViewById(R.id.item_view);
			// The checkbox is non-clickable, so a tap falls through to item_view and selection
			// goes through onClick instead of the checkbox itself.
			holder.chName.setClickable(false);
            convertView.setTag(holder);
		}else{
			holder = (SignHolder) convertView.getTag();
		}
		holder.chName.setChecked(signInfoList.get(position).isCheck);
		holder.project_name_tx.setText(signInfoList.get(position).name);
        holder.total_tx.setText(signInfoList.get(position).total);
        holder.charge_tx.setText(signInfoList.get(position).charge);
        holder.total_cost_tx.setText(signInfoList.get(position).cost);
        holder.name_tx.setText(signInfoList.get(position).projectName);
        holder.time_tx.setText(signInfoList.get(position).time);
		holder.mItemView.setTag(position);
		holder.mItemView.setOnClickListener(this);
		return convertView;
	}

	private class SignHolder {
		CheckBox chName;
        TextView project_name_tx;
        TextView total_tx;
        TextView charge_tx;
        TextView total_cost_tx;
        TextView name_tx;
        TextView time_tx;
		View mItemView;
	}

	public void onClick(View v) {
		// The tag holds the position set in getView, which is needed to find the BudgetImport that
		// was tapped.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.item_view:
			// Unchecking removes the id and the name at the same index, so the two lists stay
			// paired.
			if (signInfoList.get(position).isCheck) {
				signInfoList.get(position).isCheck = false;
				int index = selectId.indexOf(signInfoList.get(position).id);
				if (index >= 0) {
					selectId.remove(index);
					selectName.remove(index);
				}
			} else {
				signInfoList.get(position).isCheck = true;
				// An id that is already present is removed before it is added again, so the id
				// appears only once and moves to the end; for example, selecting a with [a, b]
				// gives [b, a].
				if(selectId.contains(signInfoList.get(position).id)){
					selectId.remove(signInfoList.get(position).id);
					selectName.remove(signInfoList.get(position).name);
				}
				selectId.add(signInfoList.get(position).id);
				selectName.add(signInfoList.get(position).name);
			}
			// The count in the button text follows selectId.size(), and notifyDataSetChanged
			// redraws the checkbox from the new isCheck value.
			checkTv.setText("确定("+selectId.size()+")");
			notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int position = (Integer) buttonView.getTag();
			if (isChecked) {
				if(selectId.contains(signInfoList.get(position).id)){
					selectId.remove(signInfoList.get(position).id);
					selectName.remove(signInfoList.get(position).name);
				}
				selectId.add(signInfoList.get(position).id);
				selectName.add(signInfoList.get(position).name);
			} else {
				selectId.remove(signInfoList.get(position).id);
				selectName.remove(signInfoList.get(position).name);
			}
			checkTv.setText("确定("+selectId.size()+")");
	}
}
