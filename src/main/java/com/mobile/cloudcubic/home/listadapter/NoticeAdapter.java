/*
 * Binds a list of Notice entries to list rows, reusing recycled rows through a ViewHolder in the
 * view's tag. Each row shows an image, getSkqs() as the title and the project name. It also shows
 * an amount rounded to two places in the wuse7 color, and a one-based position counter over
 * Utils.TOTALCOUNT in the right-hand pair.
 */
package com.mobile.cloudcubic.home.listadapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.entity.Notice;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.math.BigDecimal;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list, held by reference; getCount and getItem read it on each call.
     */
    private List<Notice> notice;
    private LayoutInflater inflater;
    private Resources resources;
    private int resourceId;

    public NoticeAdapter(Context mContext, List<Notice> notice, int resourceId) {
        this.mContext = mContext;
        this.notice = notice;
        this.resourceId = resourceId;
        // Resources are fetched once here and used in getView for the amount color.
        resources = mContext.getResources();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return notice.size();
    }

    @Override
    public Object getItem(int position) {
        return notice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Notice xiyu = (Notice) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
            // Children are looked up once per inflated row and cached in the holder; a recycled
            // row returns its holder from the tag.
            holder = new ViewHolder();
            holder.coherent_img = (ImageActi) convertView.findViewById(R.id.coherent_img);
            holder.cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
            holder.coheconter_tx = (TextView) convertView.findViewById(R.id.coheconter_tx);
            holder.zaojiaoname = (TextView) convertView.findViewById(R.id.left_wuse_tx);
            holder.zaojiamoney = (TextView) convertView.findViewById(R.id.left_red_tx);
            holder.center_wuse_tx = (TextView) convertView.findViewById(R.id.center_wuse_tx);
            holder.yjinname = (TextView) convertView.findViewById(R.id.right_wuse_tx);
            holder.yjinmoney = (TextView) convertView.findViewById(R.id.right_red_tx);
            holder.comptis_rela = (RelativeLayout) convertView.findViewById(R.id.comptis_rela);
            holder.comp_tx = (TextView) convertView.findViewById(R.id.comp_tx);
            holder.redyuan_img = (ImageView) convertView.findViewById(R.id.redyuan_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                xiyu.getImgPath(), holder.coherent_img,
                R.drawable.defaultproject);

        holder.cohetitle_tx.setText(xiyu.getSkqs());
        holder.coheconter_tx.setText(xiyu.getProjectname());
        holder.zaojiaoname.setText("金额: ");
        BigDecimal addmoney = new BigDecimal(xiyu.getAddmoney());
        // Rounded half up to two places, then passed through float, which drops trailing zeros:
        // 8.126 shows "8.13" and 8.1 shows "8.1".
        float addmoneyValue = addmoney.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        holder.zaojiamoney.setText("" + addmoneyValue);
        // The color is applied on every bind, so recycled rows keep a consistent amount color.
        holder.zaojiamoney.setTextColor(resources.getColor(R.color.wuse7));
        // Evaluates left to right, adding before concatenating, so row 0 shows "1" rather than
        // "01".
        holder.yjinname.setText(position + 1 + "");
        // Total comes from the shared Utils.TOTALCOUNT rather than notice.size(), so the counter
        // matches this list only while that value is kept equal to it.
        holder.yjinmoney.setText("/" + Utils.TOTALCOUNT);

        return convertView;
    }

    class ViewHolder {
        private ImageActi coherent_img;
        private TextView cohetitle_tx, coheconter_tx, zaojiaoname, zaojiamoney,
                yjinname, yjinmoney;
        private ImageView redyuan_img;
        private TextView center_wuse_tx, comp_tx;
        private RelativeLayout comptis_rela;
    }

}
