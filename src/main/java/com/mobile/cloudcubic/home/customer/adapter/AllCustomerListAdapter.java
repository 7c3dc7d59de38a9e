/*
 * Renders summary rows for the full customer list, caching each row's views in a holder in the
 * view's tag. A row shows the project, owner and time, a position group of business, design and
 * service lines, a label group of type, stress, measure and negotiation tags, and an n/total
 * counter. Every string field is tested with equals(""), so the entries must carry non-null
 * strings.
 */
package com.mobile.cloudcubic.home.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerList;

import java.util.List;

public class AllCustomerListAdapter extends BaseAdapter{
	private List<AllCustomerList> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public AllCustomerListAdapter(Context mContext,List<AllCustomerList> mList) {
		this.mContext=mContext;
		this.mList=mList;
		mInflater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Row count is the list size; the list must be non-null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {
        	convertView = mInflater.inflate(R.layout.home_customer_allcustomerlist_item,null);
             holder = new ViewHolder();
             holder.projectName = (TextView) convertView.findViewById(R.id.projectName_tx);
             holder.custName = (TextView) convertView.findViewById(R.id.custName_tx);
             holder.custTime = (TextView) convertView.findViewById(R.id.custtime_tx);
             holder.business = (TextView) convertView.findViewById(R.id.business_tx);
             holder.design = (TextView) convertView.findViewById(R.id.design_tx);
             holder.service = (TextView) convertView.findViewById(R.id.service_tx);
             holder.custtype =(TextView)convertView.findViewById(R.id.custtype_tx);
             holder.stress =(TextView)convertView.findViewById(R.id.stress_tx);
             holder.meaure =(TextView)convertView.findViewById(R.id.measure_tx);
             holder.negotiate =(TextView)convertView.findViewById(R.id.negotiate_tx);
             holder.customerNumber =(TextView)convertView.findViewById(R.id.customer_number_tx);
             holder.positionLinear =(LinearLayout)convertView.findViewById(R.id.position_linear);/*职位是否显示*/
             holder.lableLinear =(LinearLayout)convertView.findViewById(R.id.lable_linear);/*标签是否显示*/
             convertView.setTag(holder);
        } else {
             holder = (ViewHolder) convertView.getTag();
        }
       holder.projectName.setText(mList.get(position).projectName); 
       holder.custName.setText("业主："+mList.get(position).customerName);
       holder.custTime.setText(mList.get(position).time);
       // The position group is hidden only when all three names are empty; equals is called on
       // each, so none may be null.
       if(mList.get(position).business.equals("")&&mList.get(position).design.equals("")&&mList.get(position).service.equals("")){
    	   holder.positionLinear.setVisibility(View.GONE);
       }else{
    	 holder.positionLinear.setVisibility(View.VISIBLE);
         isTextContent("业务：",mList.get(position).business, holder.business);
         isTextContent("设计：",mList.get(position).design, holder.design);
        // The "客服：" prefix makes isTextContent set the text without touching visibility, so the
        // service line keeps whatever visibility its layout or a recycled row gave it.
        isTextContent("客服：",mList.get(position).service, holder.service);
       }
       // The label row is hidden only when every label is empty and the negotiate count is not
       // positive; in every other case each label toggles its own visibility.
       if((mList.get(position).custType.equals("")) && (mList.get(position).stress.equals("")) && (mList.get(position).measure.equals("")) && (mList.get(position).negotiateCount <= 0)){
    	   holder.lableLinear.setVisibility(View.GONE);
       }else{
    	   holder.lableLinear.setVisibility(View.VISIBLE);
    	   if(!mList.get(position).custType.equals("")){
    		   holder.custtype.setVisibility(View.VISIBLE);
		       holder.custtype.setText(mList.get(position).custType);
    		}else{
    			 holder.custtype.setVisibility(View.GONE);
    		}
	       // The value "普通客户" is hidden like an empty one, so a row whose only label is that value
	       // shows the label group with no visible tag.
	       if(!mList.get(position).stress.equals("") && !mList.get(position).stress.equals("普通客户")){/*普通客户标签不显示*/
	    	   holder.stress.setVisibility(View.VISIBLE);
			   holder.stress.setText(mList.get(position).stress);
			}else{
				 holder.stress.setVisibility(View.GONE);
			}
	       if(!mList.get(position).measure.equals("")){
			   holder.meaure.setVisibility(View.VISIBLE);
			   holder.meaure.setText(mList.get(position).measure);
			}else{
				 holder.meaure.setVisibility(View.GONE);
			}
	       // The negotiation tag is driven by the count, not the text; a count of 0 or less hides
	       // it even when negotiate has text.
	       if(mList.get(position).negotiateCount >0){
				   holder.negotiate.setVisibility(View.VISIBLE);
				   holder.negotiate.setText(mList.get(position).negotiate);
	       }else{
	    	    holder.negotiate.setVisibility(View.GONE);
	       }
       }
      // position+1 is summed before the string joins, so position 4 with custSum 30 shows "5/30".
      holder.customerNumber.setText(position+1+"/"+mList.get(position).custSum);
        return convertView;
	}
	
	  class ViewHolder { 
	          public TextView projectName, custName, custTime, business, design, service;
	          public TextView custtype;/*客户性质*/
	          public TextView stress;/*压力*/
	          public TextView meaure;/*标签*/
	          public TextView negotiate;/*谈判协商*/
	          public TextView customerNumber;/*数据编号*/
	          public  LinearLayout  positionLinear;/*职位是否显示*/
	          public  LinearLayout  lableLinear;
	  } 
	  
	  /**
	   * Prefixes the value and shows the view when it is non-empty, or clears and hides it when
	   * empty. The "客服：" prefix skips both visibility changes. isText must be non-null because
	   * equals is called on it.
	   */
	  private void isTextContent(String info,String isText,TextView textInfor){
		 if(!isText.equals("")){
			 textInfor.setText(info+isText);
			 if(info.equals("客服：")){
			      return;
			 }
			    textInfor.setVisibility(View.VISIBLE);
		  }else{
			  textInfor.setText("");
			  if(info.equals("客服：")){
				 return;
			  }
			  textInfor.setVisibility(View.GONE);
		}
	  }

}
