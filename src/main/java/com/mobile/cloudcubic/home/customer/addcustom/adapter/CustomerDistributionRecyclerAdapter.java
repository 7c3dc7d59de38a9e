/*
 * Lists a project's staff positions as rows and opens the matching picker when a row is tapped.
 * Each row shows the position name, plus the holder's name and avatar when someone is assigned;
 * unassigned rows show an add icon instead. A tap checks the row's canAssign and isAssign flags,
 * then routes on its type either to CustomerDistributionAuxiliaryActivity or, through sendIntent,
 * to XZPersonnelActivity started for result with request code 16. Type 13 is gated further by the
 * flag and message a caller passes in through setData.
 */
package com.mobile.cloudcubic.home.customer.addcustom.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.CustomerDistributionAuxiliaryActivity;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomerDistribution;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.List;

public class CustomerDistributionRecyclerAdapter extends RecyclerView.Adapter<CustomerDistributionRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private List<CustomerDistribution> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * isSqpd stays 0 and isSqpdStr stays null until setData is called; a value of 0 lets type 13
     * open the picker directly.
     */
    private int projectId,isSqpd;
    private String isSqpdStr;
    public CustomerDistributionRecyclerAdapter(Context context, List<CustomerDistribution> list, int projectId) {
        this.context = context;
        this.list = list;
        this.projectId=projectId;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.home_customer_addcustom_news_definedetails_distribution_item, parent, false));
    }
    @Override
    public void onBindViewHolder(CustomerDistributionRecyclerAdapter.ViewHolder holder, int position) {

        CustomerDistribution item = list.get(position);

        holder.nameTv.setText(item.name);
        holder.positionTv.setText(item.positionStr);

        // The row position is stored as the tag at bind time, and onClick reads it back to find
        // the item, so one listener serves all rows.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);

        // isAssign 1 means someone holds the position. Any other value hides the name and shows
        // the add icon.
        if(item.isAssign==1){
            holder.nameTv.setVisibility(View.VISIBLE);
            ImagerLoaderUtil.getInstance(context).displayMyImage(item.headUrl, holder.headIv,R.drawable.userhead_portrait);
        }else{
            holder.nameTv.setVisibility(View.GONE);
            holder.headIv.setImageResource(R.mipmap.icon_customer_new_add_distribution);
        }
    }

    public List<CustomerDistribution> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list==null?0:list.size();
    }
    /**
     * Sets the gate for type 13 taps: 1 asks for confirmation showing isSqpdStr, 2 only shows
     * isSqpdStr, and any other value opens the picker.
     */
    public void setData(int isSqpd,String isSqpdStr){
        this.isSqpd=isSqpd;
        this.isSqpdStr=isSqpdStr;
    }

    @Override
    public void onClick(View v) {
        int positon = (int) v.getTag();
        // Rows with canAssign 0 do nothing, and only the unassigned ones among them show a
        // no-permission toast. A type not matched below is ignored as well.
        if(list.get(positon).canAssign==0&&list.get(positon).isAssign==0){
            ToastUtils.showShortCenterToast(context,"暂无分配权限，请联系管理员");
        }else if(list.get(positon).canAssign==0){
        }else{
            // Types 2, 4 and 6 open the auxiliary screen with checkSend 9, 10 and 11 and addType
            // 1, 2 and 3 in turn. The other types go through sendIntent with their own checkSend
            // code.
            if (list.get(positon).type == 2) {// 财务负责人-财务资源共享
                context.startActivity(new Intent(context, CustomerDistributionAuxiliaryActivity.class).putExtra("title", list.get(positon).positionStr).putExtra("projectId", projectId).putExtra("checkSend", 9).putExtra("addType",1));
            }else if (list.get(positon).type == 4) {// 工程负责人-工程资源共享
                context.startActivity(new Intent(context, CustomerDistributionAuxiliaryActivity.class).putExtra("title", list.get(positon).positionStr).putExtra("projectId", projectId).putExtra("checkSend", 10).putExtra("addType",2));
            }else if (list.get(positon).type == 6) {// 渠道负责人-渠道资源共享
                context.startActivity(new Intent(context, CustomerDistributionAuxiliaryActivity.class).putExtra("title", list.get(positon).positionStr).putExtra("projectId", projectId).putExtra("checkSend", 11).putExtra("addType",3));
            } else if (list.get(positon).type == 1) {// [项目负责人 ]
                // Example: type 5 calls sendIntent(2), so the picker receives checkSend 2 inside
                // its data bundle.
                sendIntent(0);
            } else if (list.get(positon).type == 3) {// [设计经理 ]
                sendIntent(1);
            }else if (list.get(positon).type == 5) {// 施工经理
                sendIntent(2);
            } else if (list.get(positon).type == 7) {//订货人
                sendIntent(4);
            }else if (list.get(positon).type == 8) {// 导购负责人
                sendIntent(5);
            }else if (list.get(positon).type == 9) {// 销售负责人
                sendIntent(6);
            }else if (list.get(positon).type == 10) {// 维修
                sendIntent(7);
            }else if (list.get(positon).type == 11) {// [工程监理 ]
                sendIntent(3);
            }else if (list.get(positon).type == 12) {
                sendIntent(8);
            }else if (list.get(positon).type ==13) {// [材料员 ]
               if(isSqpd==1){
                   new AlertDialog(context).builder()
                           .setTitle("[" + context.getResources().getString(R.string.activity_name) + "]")
                           .setMsg(isSqpdStr).setCancelable(false)
                           .setPositiveButton("确定", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   // On confirm, a flow list request for type 28 is sent with
                                   // request code 5475. The response goes to the context, which
                                   // must implement HttpManagerIn or the cast throws.
                                   HttpClientManager.getInstance().volleyRequest_GET("/newmobilehandle/projectChange.ashx?" + "action=flowlist&projectId=" + projectId + "&type=" + 28, 5475, (HttpManagerIn) context);
                               }
                           })
                           .setNegativeButton("取消", new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {

                               }
                           }).show();
               }else if(isSqpd==2){
                   DialogBox.alert(context,isSqpdStr);
               }else{
                   sendIntent(13);
               }
            } else if (list.get(positon).type == 14) {// 库管员
                sendIntent(12);
            } else if (list.get(positon).type == 15) {// 安装人员
                sendIntent(15);
            }

        }
    }

    /**
     * 跳转选择人事
     */
    private void sendIntent(int type) {
        // Packs num 25, the project id and the checkSend code into a Bundle under "data", adds
        // empty_distribution 1, and starts the picker for result with request code 16. The context
        // must be an Activity for this cast.
        Intent intent = new Intent(context, XZPersonnelActivity.class);// 员工数据
        Bundle extras = new Bundle();
        extras.putInt("num", 25);
        extras.putInt("id", projectId);
        extras.putInt("checkSend", type);
        intent.putExtra("data", extras);
        intent.putExtra("empty_distribution", 1);
        ((Activity) context).startActivityForResult(intent, 16);
    }

    /**
     * Holds the avatar, name and position views of one row; the row view is also kept in its own
     * itemView field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        public ImageView headIv;
        public TextView nameTv,positionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            headIv = (ImageView) itemView.findViewById(R.id.iv_head);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            positionTv = (TextView) itemView.findViewById(R.id.tv_position);
        }
    }
}
