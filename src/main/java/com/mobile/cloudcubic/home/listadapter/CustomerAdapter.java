/*
 * Binds a list of Customer records to list rows, inflating resourceId for new rows and reusing
 * recycled rows through a ViewHolder kept in the view's tag. The mode value num is fixed at
 * construction and decides two things: which child views getView looks up, and which Customer
 * fields it writes. Modes 1 and 3 show project name, company, client and mobile, and mode 3 also
 * tints the first match of keyword in the title. Mode 2 shows a property, floor and room title
 * instead. Because num never changes, a row built under one mode is only ever rebound under that
 * same mode.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.Customer;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 我的客户  我的跟进
 */
public class CustomerAdapter extends BaseAdapter {
    /**
     * Search text tinted inside the title in mode 3; only the five-argument constructor sets it,
     * and only mode 3 reads it.
     */
    private String keyword;
    /**
     * Backing list, kept by reference rather than copied, so getCount and getItem reflect its
     * current contents on each call.
     */
    private List<Customer> general;
    private Context mContext;
    private LayoutInflater inflater;
    private int resourceId;
    private Resources resources;
    /**
     * Display mode: 1, 2 or 3 select a row mapping in getView; any other value leaves rows exactly
     * as inflated, with nothing bound.
     */
    private int num;

    public CustomerAdapter(Context mContext, List<Customer> general, int resourceId, int num) {
        this.mContext = mContext;
        this.general = general;
        this.resourceId = resourceId;
        this.num = num;
        resources = mContext.getResources();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CustomerAdapter(Context mContext, List<Customer> general, int resourceId, int num, String keyword) {
        this.mContext = mContext;
        this.general = general;
        this.resourceId = resourceId;
        this.num = num;
        this.keyword = keyword;
        resources = mContext.getResources();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return general.size();
    }

    @Override
    public Object getItem(int position) {
        return general.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Customer xiyu = (Customer) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            if (num == 1) {
                holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
                holder.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
                holder.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
                holder.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
                holder.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
                convertView.setTag(holder);
            } else if (num == 3) {
                holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
                holder.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
                holder.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
                holder.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
                holder.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
                convertView.setTag(holder);
            } else if (num == 2) {
                holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
                holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
                holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
                // Mode 2 maps the holder fields to different views than modes 1 and 3 (left_red_tx
                // and re_phone_tx) and never looks up the right-hand pair, so its binding below
                // does not touch yjinname or yjinmoney.
                holder.zaojiaoname = (TextView) convertView.findViewById(R.id.left_red_tx);
                holder.zaojiamoney = (TextView) convertView.findViewById(R.id.re_phone_tx);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (num == 1) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                    xiyu.getImgPath(), holder.coherent_img,
                    R.drawable.defaultproject);

            holder.cohetitle_tx.setText(xiyu.getProjectname());
            holder.coheconter_tx.setText(xiyu.getCompanyname());
            holder.zaojiaoname.setText(xiyu.getClientname());
            holder.zaojiamoney.setText(xiyu.getContactMobile());
            // The color is set on every bind, not only at inflation, so a recycled row shows this
            // color whatever it had before.
            holder.zaojiamoney.setTextColor(resources.getColor(R.color.wuse1));
            // The right-hand texts are blanked on every bind, leaving them empty in modes 1 and 3.
            holder.yjinname.setText("");
            holder.yjinmoney.setText("");
        } else if (num == 2) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                    xiyu.getImgPath(), holder.coherent_img,
                    R.drawable.defaultproject);
            // Title joins property name, floor code and room code with no separator.
            holder.cohetitle_tx.setText(xiyu.getPropertyName() + xiyu.getFloorCode() + xiyu.getRoomCode());
            holder.coheconter_tx.setText(xiyu.getCompanyname());
            holder.zaojiaoname.setText(xiyu.getClientname());
            holder.zaojiamoney.setText(xiyu.getContactMobile());
        } else if (num == 3) {
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                    xiyu.getImgPath(), holder.coherent_img,
                    R.drawable.defaultproject);

            holder.cohetitle_tx.setText(xiyu.getProjectname());
            // Finds the first occurrence of keyword in the title just written; only that
            // occurrence is tinted. For a title "Garden Villa" and keyword "Villa", index is 7 and
            // the span covers characters 7 to 12 exclusive.
            int index = holder.cohetitle_tx.getText().toString().indexOf(keyword);
            if (index > -1) {
                SpannableStringBuilder style = new SpannableStringBuilder(holder.cohetitle_tx.getText().toString());
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.wuse37)), holder.cohetitle_tx.getText().toString().indexOf(keyword), holder.cohetitle_tx.getText().toString().indexOf(keyword) + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Replacing the plain text with the styled builder keeps the same characters and
                // adds only the color span.
                holder.cohetitle_tx.setText(style);
            }
            holder.coheconter_tx.setText(xiyu.getCompanyname());
            holder.zaojiaoname.setText(xiyu.getClientname());
            holder.zaojiamoney.setText(xiyu.getContactMobile());
            holder.zaojiamoney.setTextColor(resources.getColor(R.color.wuse1));
            holder.yjinname.setText("");
            holder.yjinmoney.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        private ImageActi coherent_img;
        private TextView cohetitle_tx, coheconter_tx, zaojiaoname, zaojiamoney,
                yjinname, yjinmoney;
    }

}
