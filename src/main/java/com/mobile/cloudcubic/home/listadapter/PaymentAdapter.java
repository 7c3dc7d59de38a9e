/*
 * Binds ProjectGen payment records to list rows with two label-and-value lines. The first carries
 * current and contract cost, and the second carries paid and unpaid amounts. Rows are recycled
 * through a ViewHolder in the view's tag. Each row also carries a one-based position counter over
 * the size of this adapter's own list.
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
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list held by reference; its size feeds both getCount and the row counter.
     */
    private List<ProjectGen> projectGen;
    private LayoutInflater inflater;
    private int resourceId;

    public PaymentAdapter(Context mContext, List<ProjectGen> projectGen, int resourceId) {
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
        // Only a freshly inflated row looks up its twelve child views; the fields ending in 1 take
        // the cost pair and the unsuffixed ones the payment pair.
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
            holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
            holder.zaojiaoname1 = (TextView) convertView.findViewById(R.id.left_wuse_tx1);
            holder.zaojiamoney1 = (TextView) convertView.findViewById(R.id.left_red_tx1);
            holder.yjinname1 = (TextView) convertView.findViewById(R.id.right_wuse_tx1);
            holder.yjinmoney1 = (TextView) convertView.findViewById(R.id.right_red_tx1);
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
        // Title joins property name, floor code and room code with no separator.
        holder.cohetitle_tx.setText(xiyu.getPropertyName() + xiyu.getFloorCode() + xiyu.getRoomCode());
        holder.zaojiaoname1.setText("当前造价：");
        // Appending an empty string turns each amount into text whatever its type, and the values
        // are shown without rounding.
        holder.zaojiamoney1.setText(xiyu.getYfPrice() + "");
        holder.yjinname1.setText("合同造价：");
        holder.yjinmoney1.setText(xiyu.getAllmoney() + "");
        holder.zaojiaoname.setText("已付款项：");
        holder.zaojiamoney.setText(xiyu.getRealPrice() + "");
        holder.yjinname.setText("未付款项：");
        holder.yjinmoney.setText(xiyu.getWk() + "");
        // Counter text: for position 2 in a list of 5, the row shows "3" and "/5".
        holder.position_tx.setText((position + 1) + "");
        // Unlike the Utils.TOTALCOUNT counters in the other adapters, the total is read from this
        // adapter's list at bind time, so it follows the list's current size.
        holder.size_tx.setText("/" + projectGen.size());

        return convertView;
    }

    class ViewHolder {
        private ImageActi coherent_img;
        private TextView cohetitle_tx, zaojiaoname, zaojiamoney, zaojiaoname1, zaojiamoney1,
                yjinname, yjinmoney, yjinname1, yjinmoney1, position_tx, size_tx;
    }

}
