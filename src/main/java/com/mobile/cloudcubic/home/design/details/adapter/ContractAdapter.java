/*
 * Renders ContractList entries as rows with name, code, amount, creation time, a status badge and
 * an e-signature badge. The amount shows only when isShowMoney is 1 and the e-signature badge only
 * when isShowesign is 1; both badges take their text colour and background from numeric codes.
 * Rows are recycled through a ViewHolder stored as the view's tag, so each bind sets every field
 * again; getItem returns the entry itself and getItemId its position.
 */
package com.mobile.cloudcubic.home.design.details.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.design.details.entity.ContractList;

import java.util.List;

/**
 * 合同adapter
 *
 */
public class ContractAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ContractList> datas;

	public ContractAdapter(Context context, List<ContractList> data) {
		this.context = context;
		this.datas = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// datas must be non-null; size() is called on it without a check.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are found once per inflated row; recycled rows reuse the holder from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_design_details_fragment_contract_fragment_item, null);
			holder = new ViewHolder();
			holder.contractName = (TextView) convertView.findViewById(R.id.contract_name);
			holder.contractCode = (TextView) convertView.findViewById(R.id.contract_code);
			holder.contractMoney = (TextView) convertView.findViewById(R.id.contract_money);
			holder.contractTime = (TextView) convertView.findViewById(R.id.contract_createdtime);
			holder.contractState = (TextView) convertView.findViewById(R.id.contract_info);
			holder.contractESign = (TextView) convertView.findViewById(R.id.contractesign_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.contractName.setText(datas.get(position).name);
		// Code, amount and creation time each get a fixed label prefix; price is appended by
		// string concatenation, so it appears exactly as stored.
		holder.contractCode.setText("编号：" + datas.get(position).clientContractCode);
		holder.contractMoney.setText("金额：" + datas.get(position).price);
		// Visibility is set in both branches because a recycled row may carry the previous item's
		// state.
		if (datas.get(position).isShowMoney == 1) {
			holder.contractMoney.setVisibility(View.VISIBLE);
		} else {
			holder.contractMoney.setVisibility(View.GONE);
		}
		holder.contractTime.setText("创建：" + datas.get(position).createTime);
		// Both badge texts are padded with a space on each side inside their backgrounds.
		holder.contractState.setText(" " + datas.get(position).statusStr + " ");
		holder.contractESign.setText(" " + datas.get(position).esignStatusStr + " ");

		// Status 0 gets a grey text colour and its own background, while 1 to 4 each use white
		// text with a different drawable (status 2 takes munifameblue, for example); any other
		// value sets nothing, so the row keeps whatever styling it last had.
		if (datas.get(position).status == 0) {
			holder.contractState.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			holder.contractState.setBackgroundResource(R.drawable.munifamegray_linght);
		} else if (datas.get(position).status == 1) {
			holder.contractState.setTextColor(context.getResources().getColor(R.color.white));
			holder.contractState.setBackgroundResource(R.drawable.munifameyellow);
		} else if (datas.get(position).status == 2) {
			holder.contractState.setTextColor(context.getResources().getColor(R.color.white));
			holder.contractState.setBackgroundResource(R.drawable.munifameblue);
		} else if (datas.get(position).status == 3) {
			holder.contractState.setTextColor(context.getResources().getColor(R.color.white));
			holder.contractState.setBackgroundResource(R.drawable.munifamegreen);
		} else if (datas.get(position).status == 4) {
			holder.contractState.setTextColor(context.getResources().getColor(R.color.white));
			holder.contractState.setBackgroundResource(R.drawable.munifameorange);
		}

		// E-sign codes 0 to 3 each pick a colour and drawable, with 0 styled like status 0;
		// another code leaves the earlier styling, yet the badge is still made visible below.
		if(datas.get(position).isShowesign == 1) {
			if (datas.get(position).esignStatus == 0) {
				holder.contractESign.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				holder.contractESign.setBackgroundResource(R.drawable.munifamegray_linght);

			} else if (datas.get(position).esignStatus == 1) {
				holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
				holder.contractESign.setBackgroundResource(R.drawable.munifameblue);

			} else if (datas.get(position).esignStatus == 2) {
				holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
				holder.contractESign.setBackgroundResource(R.drawable.munifamegreen);

			} else if (datas.get(position).esignStatus == 3) {
				holder.contractESign.setTextColor(context.getResources().getColor(R.color.white));
				holder.contractESign.setBackgroundResource(R.drawable.munifameyellow);

			}
			// Visibility is restored here because a reused row may have had the badge hidden.
			holder.contractESign.setVisibility(View.VISIBLE);
		} else {
			holder.contractESign.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the six text views looked up once when a row is inflated.
	 */
	class ViewHolder {
		TextView contractName;
		TextView contractCode;
		TextView contractMoney;
		TextView contractTime;
		TextView contractState;
		TextView contractESign;
	}
}
