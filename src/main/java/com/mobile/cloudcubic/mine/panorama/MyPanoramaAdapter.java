/*
 * Renders PanoramaEntity rows showing node name, optional project name, sort-prefixed module name
 * and remaining time. A tap on a row's share view stores that row's node name, project name and
 * image path, then requests company info for its project with flag 732 through the HttpManagerIn
 * supplied by the caller. The handler, on message 4626, builds a share dialog from those stored
 * fields and a Bitmap in msg.obj, falling back to the app icon. It then recycles the bitmap.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Utils;

import java.util.List;

public class MyPanoramaAdapter  extends BaseAdapter implements View.OnClickListener {
    private Context mContext ;
    private LayoutInflater mInflater;
    private List<PanoramaEntity> mList;
    /**
     * Index of the last row whose share view was clicked, returned by getPosition; projectName,
     * nodeName and imgPath hold that row's values for the share dialog.
     */
    private int position;
    private String projectName;
    private String nodeName;
    private String imgPath;
    /**
     * Receiver for the company-info request, so its response goes to the caller rather than to
     * this adapter.
     */
    private HttpManagerIn http;

    public MyPanoramaAdapter(Context context, List<PanoramaEntity> list, HttpManagerIn http) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
        this.http=http;
    }

    @Override
    public int getCount() {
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
        // Inflates only when no recycled row is given and caches the child views in a ViewHolder
        // stored as the row's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mine_panorama_mypanorama_item, null);
            holder = new ViewHolder();
            holder.progressStatusView =  convertView.findViewById(R.id.panorama_share_view);
            holder.type = (TextView) convertView.findViewById(R.id.panorama_type_tx);
            holder.name = (TextView) convertView.findViewById(R.id.panorama_name_tx);
            holder.projectName = (TextView) convertView.findViewById(R.id.panorama_project_tx);
            holder.time = (TextView) convertView.findViewById(R.id.panorama_time_tx);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(mList.get(position).nodeName);
        if (TextUtils.isEmpty(mList.get(position).projectName)) {
            holder.projectName.setVisibility(View.GONE);
        } else {
            holder.projectName.setVisibility(View.VISIBLE);
            holder.projectName.setText("项目："+mList.get(position).projectName);
        }
        holder.type.setText(mList.get(position).mSort + "." + mList.get(position).ModuleName);
        // Only the literal "#ffffff" is swapped for "#1F79FF" before parsing. When planColor is
        // empty, a recycled row keeps its previous colour, and Color.parseColor throws on a
        // malformed string.
        if (!TextUtils.isEmpty(mList.get(position).planColor)) {
            holder. type.setTextColor(Color.parseColor(mList.get(position).planColor.replace("#ffffff","#1F79FF")));
        }
        holder.time.setText(mList.get(position).remainingTime);
        // Row index stored as the tag so onClick can find the entity for this share view.
        holder.progressStatusView.setTag(position);
        holder.progressStatusView.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.panorama_share_view){
            position= (int) v.getTag();
            nodeName = mList.get((int) v.getTag()).nodeName;
            projectName = mList.get((int) v.getTag()).projectName;
            imgPath=mList.get((int) v.getTag()).imgPath;
            // Sends the row's projectID with flag 732; the result is delivered to http.
            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/company/company.ashx?action=companyinfobyprojectid&projectid="+ mList.get((int) v.getTag()).projectID,732,http);
        }
    }

    public int getPosition(){
        return position;
    }


    class ViewHolder {
        View progressStatusView;
        TextView type;
        TextView name;
        TextView projectName;
        TextView time;
    }


    /**
     * On message 4626 shows a share dialog titled with nodeName and msg.obj as the image; if that
     * throws, it retries with the app icon and a plain title, and returns without recycling if the
     * retry also fails.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4626) {
                try {
                    // 启动软件分享
                    new ShareUtils(mContext).builder().getShareDialog("720°全景|" + nodeName, projectName + ",裂变营销,轻松获客,技术驱动营销变革!详情咨询"+Utils.getServicePhoneNumberName(), imgPath, (Bitmap) msg.obj).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    try {

                        // 启动软件分享
                        new ShareUtils(mContext).builder().getShareDialog("720°全景", projectName + ",裂变营销,轻松获客,技术驱动营销变革!详情咨询"+Utils.getServicePhoneNumberName(), imgPath, R.mipmap.ic_launcher_cloudcubic).show();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                // Recycled after the dialog is built, so msg.obj cannot be drawn again afterwards.
                try {
                    ((Bitmap) msg.obj).recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    };
}
