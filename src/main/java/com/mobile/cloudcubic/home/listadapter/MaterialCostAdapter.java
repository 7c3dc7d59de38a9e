/*
 * Binds ProjectGen material-cost records to list rows, reusing recycled rows through a ViewHolder
 * in the view's tag. Each row shows the project image, a property, floor and room title, and the
 * company. It also shows a quantity rounded to a whole number, an amount rounded to two places,
 * and a one-based position counter against Utils.TOTALCOUNT.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.math.BigDecimal;
import java.util.List;

public class MaterialCostAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list held by reference and read on every getCount and getItem call.
     */
    private List<ProjectGen> projectGen;
    private LayoutInflater inflater;
    private int resourceId;

    public MaterialCostAdapter(Context mContext, List<ProjectGen> projectGen, int resourceId) {
        this.mContext = mContext;
        this.projectGen = projectGen;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return projectGen.size();
    }

    @Override
    public Object getItem(int position) {
        return projectGen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ProjectGen xiyu = (ProjectGen) getItem(position);
        if (convertView == null) {
            // New rows inflate resourceId and cache nine child views in the holder; recycled rows
            // skip all lookups.
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
            holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
            holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
            holder.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
            holder.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
            holder.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
            holder.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
            holder.position_tx = (TextView) convertView.findViewById(R.id.position_wuse_tx);
            holder.size_tx = (TextView) convertView.findViewById(R.id.size_red_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                xiyu.getImgPath(), holder.coherent_img,
                R.drawable.defaultproject);
        holder.cohetitle_tx.setText(xiyu.getPropertyName() + xiyu.getFloorCode() + xiyu.getRoomCode());
        holder.coheconter_tx.setText(xiyu.getCompanyname());
        holder.zaojiaoname.setText("数量:");
        // The quantity is rounded half up to zero places and then shown through a float, so it
        // always prints with a decimal part: 2.5 becomes "3.0" and 7 becomes "7.0".
        BigDecimal expend = new BigDecimal(xiyu.getExpend());
        float expendValue = expend.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        holder.zaojiamoney.setText("" + expendValue);
        holder.yjinname.setText("金额:");
        BigDecimal summation = new BigDecimal(xiyu.getSummation());
        // Rounded half up to two places, then converted to float, which drops trailing zeros:
        // 12.346 shows "12.35", but 12.3 shows "12.3" rather than "12.30".
        float summationValue = summation.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        holder.yjinmoney.setText("" + summationValue);
        // One-based position: row 0 shows "1".
        holder.position_tx.setText((position + 1) + "");
        // The total comes from the shared Utils.TOTALCOUNT, not from this adapter's list, so the
        // counter matches the list size only while that value is kept in step with it.
        holder.size_tx.setText("/" + Utils.TOTALCOUNT);

        return convertView;
    }

    class ViewHolder {
        private ImageActi coherent_img;
        private TextView cohetitle_tx, coheconter_tx, zaojiaoname, zaojiamoney,
                yjinname, yjinmoney, position_tx, size_tx;
    }

}
