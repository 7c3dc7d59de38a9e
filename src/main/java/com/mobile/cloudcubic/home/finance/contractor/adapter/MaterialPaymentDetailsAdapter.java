/*
 * Binds ProjectPayment records to paid-list rows. Each row shows the name, the status text and two
 * label/value money pairs taken straight from the record. The status appears as plain gray text,
 * because its background is cleared and its colour reset on every bind. The second money value is
 * drawn in the wuse41 colour. Rows are recycled through a ViewHolder kept in the row tag, and
 * every view is rewritten on each bind.
 */
package com.mobile.cloudcubic.home.finance.contractor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.finance.entity.ProjectPayment;

import java.util.List;

public class MaterialPaymentDetailsAdapter extends BaseAdapter {

 private LayoutInflater layoutInflater;
 private List<ProjectPayment> mList;
 private Context context;

 public MaterialPaymentDetailsAdapter(Context context,List<ProjectPayment> list){
  this.context=context;
  this.mList=list;
  this.layoutInflater=LayoutInflater.from(context);
 }
 
 @Override
 public int getCount() {
  // A null list is treated as empty.
  return mList == null ? 0 : mList.size();
 }

 @Override
 public Object getItem(int position) {
  return null;
 }

 @Override
 public long getItemId(int position) {
  // All rows report id 0.
  return 0;
 }

 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
  ViewHolder holder = null;
  if (convertView == null) {
   convertView = layoutInflater.inflate(R.layout.home_finance_contractor_projectpayment_paidlist_item, null);
   holder = new ViewHolder();
   holder.name = (TextView) convertView.findViewById(R.id.project_payment_name);
   holder.status = (TextView) convertView.findViewById(R.id.project_payment_status);
   holder.contentstr = (TextView) convertView.findViewById(R.id.project_payment_content1str);
   holder.content = (TextView) convertView.findViewById(R.id.project_payment_content);
   holder.money1str = (TextView) convertView.findViewById(R.id.project_payment_money1str);
   holder.money1 = (TextView) convertView.findViewById(R.id.project_payment_money1);
   holder.money2str = (TextView) convertView.findViewById(R.id.project_payment_money2str);
   holder.money2 = (TextView) convertView.findViewById(R.id.project_payment_money2);

   convertView.setTag(holder);
  } else {
   holder = (ViewHolder) convertView.getTag();
  }

  holder.name.setText(mList.get(position).name);
  holder.status.setText(mList.get(position).statusStr);
  holder.contentstr.setText(mList.get(position).contentStr);
  holder.content.setText(mList.get(position).content);
  holder.money1str.setText(mList.get(position).money1Str);
  holder.money1.setText(mList.get(position).money1);
  holder.money2str.setText(mList.get(position).money2Str);
  holder.money2.setText(mList.get(position).money2);

  // The colour does not depend on the record, so every row gets the same wuse41 text for its
  // second amount.
  holder.money2.setTextColor(context.getResources().getColor(R.color.wuse41));

  // Resource id 0 removes the status view's background entirely, overriding whatever background
  // the layout gives it.
  holder.status.setBackgroundResource(0);
  // The status text is coloured gray regardless of the record's status value.
  holder.status.setTextColor(context.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
  
  return convertView;
 }

 private class ViewHolder {

  TextView name;
  TextView status;
  TextView contentstr;
  TextView content;
  TextView money1str;
  TextView money1;
  TextView money2str;
  TextView money2;
 }
}
