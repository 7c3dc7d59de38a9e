/*
 * Binds a list of mDecoCom companies into rows. Each row shows a logo, the name with the search
 * keyword highlighted, a commission range, a rating grid, a comment count, a distance and level
 * badges. getView reuses rows through a ViewHolder kept in the view tag, then writes every shown
 * field again on each bind. The keyword is fixed when the adapter is built. A change to the
 * keyword needs a new adapter.
 */
package com.mobile.cloudcubic.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.push.decoration.entity.mDecoCom;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

public class DecoComAdapter extends BaseAdapter {
    private List<mDecoCom> material;
    private LayoutInflater inflater;
    private Context mContext;
    //搜索关键字
    private String keyword;
    private int resourceId;

    /**
     * keyword must not be null, because getView calls indexOf on it for every row.
     */
    public DecoComAdapter(Context context, List<mDecoCom> material,
                          int resource, String keyword) {
        mContext = context;
        this.material = material;
        this.keyword = keyword;
        resourceId = resource;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return material.size();
    }

    @Override
    public Object getItem(int position) {
        return material.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holde;
        View view;
        // getItem returns the mDecoCom at this position, unlike adapters here that return the
        // index.
        mDecoCom decoCom = (mDecoCom) getItem(position);
        //判段解析视图是否存在，没存在，进行加载
        if (convertView == null) {
            view = inflater.inflate(resourceId, null);
            ImageActi deco = view.findViewById(R.id.deco_img);
            TextView companychang = view.findViewById(R.id.companychang_tx);
            View memberde = view.findViewById(R.id.memberde);
            View bondde = view.findViewById(R.id.bondde);
            View pcendde = view.findViewById(R.id.pcendde);
            TextView commission = view.findViewById(R.id.commission_tx);
            GridView imeco = view.findViewById(R.id.imeco_rat);
            TextView imco = view.findViewById(R.id.imco_tx);
            TextView distance = view.findViewById(R.id.distance_km);
            holde = new ViewHolder(deco, companychang, memberde, bondde, pcendde, commission, imeco, imco, distance);
            view.setTag(holde);
        } else {
            //存在就进行加载
            view = convertView;
            holde = (ViewHolder) view.getTag();
        }
        // The views are pulled out of the holder so that new and recycled rows share the binding
        // code below.
        ImageActi deco = holde.deco;
        TextView companychang = holde.companychang;
        View memberde = holde.memberde;
        View bondde = holde.bondde;
        View pcendde = holde.pcendde;
        TextView commission = holde.commission;
        GridView imeco = holde.imeco;
        TextView imco = holde.imco;
        TextView distance = holde.distance;
        //图片
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(
                decoCom.getLogo(), deco,R.drawable.loadin);
        //公司名称
        companychang.setText(decoCom.getCompanyName());
        //判断高亮显示
        if (companychang.getText().toString().indexOf(keyword) > -1) {
            // The name was just set as plain text, so a highlight left on a recycled row does not
            // persist. Only the first match is coloured: for name "Blue Home Deco" and keyword
            // "Home", indexOf gives 5 and the span covers characters 5 to 9, end exclusive.
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    companychang.getText().toString());
            //设置改变颜色范围
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    mContext.getResources().getColor(R.color.wuse37));
            builder.setSpan(foregroundColorSpan, companychang.getText()
                            .toString().indexOf(keyword),
                    companychang.getText().toString().indexOf(keyword)
                            + keyword.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            companychang.setText(builder);
        }
        //提成区间
        if (decoCom.getIsopencloudserver() == 0) {
            // The tc range is shown only when isopencloudserver is 0 and tc is non-empty. Any
            // other isopencloudserver value shows the not-set text whatever tc holds.
            if (decoCom.getTc().equals("")) {
                commission.setText("提成区间：" + "暂未设定");
            } else {
                commission.setText("提成区间：" + decoCom.getTc());
            }
        } else {
            commission.setText("提成区间：" + "暂未设定");
        }
        //评分
        RathingAdapter radapter = new RathingAdapter(mContext,
                decoCom.getIsavg(),R.layout.all_rathing_item);
        // A new RathingAdapter is built from getIsavg on every bind, so a recycled grid always
        // shows the current company's score.
        imeco
                .setAdapter(radapter);
        //评价
        imco.setText(decoCom.getCommentCount() + "人评价");
        //距离
        if (decoCom.getDistance() != null) {
            // A null distance shows "0km" and an empty one shows blank text. Any other value must
            // parse as a double for Double.valueOf.
            if (decoCom.getDistance().equals("")) {
                distance.setText("");
            } else {
                distance.setText(Utils.df.format(Double
                        .valueOf(decoCom.getDistance()))
                        + "km");
                // Only the first character of the formatted text is checked. If Utils.df yields
                // ".5", the text is replaced with "0.5km".
                String fv = String.valueOf(Utils.df.format(Double
                        .valueOf(decoCom.getDistance()))).substring(0, 1);
                //格式化结果以.开头时，前面补0
                if (fv.equals(".")) {
                    distance
                            .setText(0
                                    + Utils.df.format(Double
                                    .valueOf(decoCom.getDistance()))
                                    + "km");
                }
            }
        } else {
            distance.setText("0km");
        }
        // Levels 0 to 5 each set all three badge views. Any other value leaves the badges as they
        // were on a recycled row.
        switch (decoCom.getUser_level()) {
            case 0:
                memberde.setVisibility(View.GONE);
                bondde.setVisibility(View.GONE);
                pcendde.setVisibility(View.GONE);
                break;
            case 1:
                memberde.setVisibility(View.VISIBLE);
                memberde.setBackgroundResource(R.drawable.icon_software_nor);
                bondde.setVisibility(View.GONE);
                pcendde.setVisibility(View.GONE);
                break;
            case 2:
                memberde.setVisibility(View.VISIBLE);
                bondde.setVisibility(View.VISIBLE);
                memberde.setBackgroundResource(R.drawable.icon_bronzemedal_nor);
                bondde.setBackgroundResource(R.drawable.icon_bond_nor);
                pcendde.setVisibility(View.GONE);
                break;
            case 3:
                memberde.setVisibility(View.VISIBLE);
                bondde.setVisibility(View.VISIBLE);
                memberde.setBackgroundResource(R.drawable.icon_goldmedal_nor);
                bondde.setBackgroundResource(R.drawable.icon_bond_nor);
                pcendde.setVisibility(View.GONE);
                break;
            // Levels 4 and 5 are the only ones that show the third badge.
            case 4:
                memberde.setVisibility(View.VISIBLE);
                bondde.setVisibility(View.VISIBLE);
                pcendde.setVisibility(View.VISIBLE);
                memberde.setBackgroundResource(R.drawable.icon_silvemedal_nor);
                bondde.setBackgroundResource(R.drawable.icon_bond_nor);
                pcendde.setBackgroundResource(R.drawable.icon_software_nor);

                break;
            case 5:
                memberde.setVisibility(View.VISIBLE);
                bondde.setVisibility(View.VISIBLE);
                pcendde.setVisibility(View.VISIBLE);
                memberde.setBackgroundResource(R.drawable.icon_diamonds_nor);
                bondde.setBackgroundResource(R.drawable.icon_bond_nor);
                pcendde.setBackgroundResource(R.drawable.icon_software_nor);
                break;
        }
        return view;
    }

    /**
     * Holds the nine child views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageActi deco;
        TextView companychang;
        View memberde;
        View bondde;
        View pcendde;
        TextView commission;
        GridView imeco;
        TextView imco;
        TextView distance;

        public ViewHolder(ImageActi deco, TextView companychang, View memberde
                , View bondde, View pcendde, TextView commission,
                          GridView imeco, TextView imco, TextView distance) {
            super();
            this.deco = deco;
            this.companychang = companychang;
            this.memberde = memberde;
            this.bondde = bondde;
            this.pcendde = pcendde;
            this.commission = commission;
            this.imeco = imeco;
            this.imco = imco;
            this.distance = distance;
        }
    }

}
