/*
 * Binds a list of ProjectGen follow-up records to list rows, inflating resourceId for new rows and
 * reusing recycled rows through a ViewHolder stored in the view's tag. Each row gets the project
 * image, loaded through ImagerLoaderUtil with R.drawable.defaultproject passed in. It also shows a
 * property, floor and room title, the client with mobile, and the last tracking text, while the
 * right-hand pair is blanked.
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
import com.mobile.cloudcubic.home.entity.ProjectGen;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * 跟单
 */
public class DocumentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list held by reference; getCount and getItem read it on every call.
     */
    private List<ProjectGen> mProject;
    private LayoutInflater inflater;
    private Resources resources;
    private int resourceId;

    public DocumentAdapter(Context mContext, List<ProjectGen> mProject, int resourceId) {
        this.mContext = mContext;
        this.mProject = mProject;
        this.resourceId = resourceId;
        resources = mContext.getResources();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mProject.size();
    }

    @Override
    public Object getItem(int position) {
        return mProject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder lookups happen only for freshly inflated rows. Every call, new or recycled, then
        // rewrites the texts below, so a recycled row shows only the current item's values for
        // them.
        ViewHolder holder;
        ProjectGen xiyu = (ProjectGen) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);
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
        // Title concatenates property name, floor code and room code directly, so values like "A",
        // "3" and "301" read "A3301".
        holder.cohetitle_tx.setText(xiyu.getPropertyName() + xiyu.getFloorCode() + xiyu.getRoomCode());
        // Client name and contact mobile share one line, separated by a single space.
        holder.coheconter_tx.setText(xiyu.getClientname() + " " + xiyu.getContactMobile());
        holder.zaojiaoname.setText("上次跟单: ");
        // Paired with the fixed label set just above; the value is shown as returned, with no
        // formatting.
        holder.zaojiamoney.setText(xiyu.getLastTracking());
        // The right-hand label and value are emptied on every bind.
        holder.yjinname.setText("");
        holder.yjinmoney.setText("");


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
