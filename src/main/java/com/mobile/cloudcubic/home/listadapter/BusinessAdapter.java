/*
 * List adapter for Commission entries that shows each one as a card with an image, a title built
 * from property, floor and room codes, the company, the price and commission rounded to two
 * decimals, and a position counter against a shared total. Rows are recycled through a ViewHolder
 * kept in the view's tag, so the findViewById lookups run only when a row is first inflated. The
 * adapter holds the caller's list itself rather than a copy, so getCount and getItem reflect that
 * list's current contents.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.Commission;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.math.BigDecimal;
import java.util.List;

public class BusinessAdapter extends BaseAdapter {
    private List<Commission> general;
    private LayoutInflater inflater;
    private Context mContext;
    private int resourceId;

    public BusinessAdapter(Context mContext, List<Commission> general,
                           int resourceId) {
        this.mContext = mContext;
        this.general = general;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    public int getCount() {
        return general.size();
    }

    public Object getItem(int position) {
        return general.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Commission contact = (Commission) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.coherent_img = (ImageActi) convertView
                    .findViewById(R.id.coherent_img);
            holder.cohetitle_tx = (TextView) convertView
                    .findViewById(R.id.cohetitle_tx);
            holder.coheconter_tx = (TextView) convertView
                    .findViewById(R.id.coheconter_tx);
            holder.zaojiaoname = (TextView) convertView
                    .findViewById(R.id.left_wuse_tx);
            holder.zaojiamoney = (TextView) convertView
                    .findViewById(R.id.left_red_tx);
            holder.yjinname = (TextView) convertView
                    .findViewById(R.id.right_wuse_tx);
            holder.yjinmoney = (TextView) convertView
                    .findViewById(R.id.right_red_tx);
            holder.position_tx = (TextView) convertView
                    .findViewById(R.id.position_wuse_tx);
            holder.size_tx = (TextView) convertView
                    .findViewById(R.id.size_red_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The image request goes to ImagerLoaderUtil with defaultproject as the fallback drawable,
        // and it is repeated on every bind because a recycled row's ImageActi still holds the
        // previous item's image until it is replaced.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
				contact.getImgPath(), holder.coherent_img,
				R.drawable.defaultproject);

		// The three parts are joined with no separator, so property "A", floor "3" and room "301"
		// give "A3301".
		holder.cohetitle_tx.setText(contact.getPropertyName()
				+ contact.getFloorCode() + contact.getRoomCode());
		holder.coheconter_tx.setText(contact.getCompanyname());
		holder.zaojiaoname.setText("造价:");
		// Rounded half-up to two places and then turned into a float, so 3.14159 shows as "3.14"
		// and 12.5 shows as "12.5" because float text drops trailing zeros; values of ten million
		// or more print in E notation.
		BigDecimal b1 = new BigDecimal(contact.getPrice());
		float price1 = b1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		holder.zaojiamoney.setText(price1 + "");
		holder.yjinname.setText("佣金:");
		BigDecimal b2 = new BigDecimal(contact.getCommission());
		float zj2 = b2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		holder.yjinmoney.setText(zj2 + "");
		// The counter shows the one-based position over Utils.TOTALCOUNT, so the first row with a
		// total of 20 reads "1" and "/20".
		holder.position_tx.setText((position + 1) + "");
		holder.size_tx.setText("/" + Utils.TOTALCOUNT);
		return convertView;
	}
	class ViewHolder {
		ImageActi coherent_img;
		TextView cohetitle_tx;
		TextView zaojiaoname;
		TextView yjinmoney;
		TextView coheconter_tx;
		TextView zaojiamoney;
		TextView yjinname;
		TextView position_tx;
		TextView size_tx;
	}

}
