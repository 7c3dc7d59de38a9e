/*
 * Lists department members in the employee-item layout with avatar, name, company, an optional
 * colored position badge and a call button, and offers a three-choice action sheet from that
 * button. getView reuses rows through a ViewHolder and always hides the layout's letter header.
 * The call button carries its row position as a tag, which onClick uses to read the member's
 * mobile from mList. The sheet dials through the phone app after a CALL_PHONE check, makes an IP
 * call when a stored card flag allows it, or sends a friend-existence request with request code
 * 732. Its handlers cast the Context to Activity and HttpManagerIn, so the host must be both.
 */
package com.mobile.cloudcubic.free.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.ipmobile.CardPackageActivity;
import com.mobile.cloudcubic.home.ipmobile.MobileConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;

import java.util.List;

/**
 * <p>描述：部门成员列表界面适配器</p>
 */
public class DepartmentMemberOrganizationalAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Must be an Activity that implements HttpManagerIn, because the sheet's handlers cast it to
     * both types.
     */
    private Context mContext;
    private List<DepartmentMember> mList;
    private LayoutInflater mInflater;
    
    public DepartmentMemberOrganizationalAdapter(Context context, List<DepartmentMember> mList) {
        this.mContext = context;
        this.mList = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position, so row data is taken straight from mList.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            // The employee-item layout is shared with other lists and has its own view ids, such
            // as id_head and id_post.
            convertView = mInflater.inflate(R.layout.free_staff_empty_employee_item, null);
            viewHolder = new ViewHolder();
            viewHolder.letter = convertView.findViewById(R.id.tv_item_listview_letter);
            viewHolder.memberHead = convertView.findViewById(R.id.id_head);
            viewHolder.name = convertView.findViewById(R.id.id_name);
            viewHolder.company = convertView.findViewById(R.id.id_post);
            viewHolder.posi = convertView.findViewById(R.id.position_tx);
            viewHolder.tellTv = convertView.findViewById(R.id.id_tell);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The letter header is hidden on every bind because this list has no alphabetic grouping;
        // a recycled row would otherwise keep whatever state it had.
        viewHolder.letter.setVisibility(View.GONE);
        // The avatar comes from img, with userhead_portrait as the default drawable.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, viewHolder.memberHead,R.drawable.userhead_portrait);
        viewHolder.name.setText(mList.get(position).name);
        viewHolder.company.setText(mList.get(position).company);
        if(!TextUtils.isEmpty(mList.get(position).positionStr)){
            viewHolder.posi.setVisibility(View.VISIBLE);
            viewHolder.posi.setText(mList.get(position).positionStr);
            // Resetting the background and then calling mutate gives this badge its own drawable,
            // so tinting it can't recolor other badges. For colors 255, 0, 0 both the border and
            // the fill become pure red.
            viewHolder.posi.setBackgroundResource(R.drawable.shape_depart_green);
            GradientDrawable shapeDrawable = (GradientDrawable) viewHolder.posi.getBackground().mutate();
            shapeDrawable.setStroke(1, Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
            shapeDrawable.setColor(Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
        }else{
            // An empty or null position string hides the badge and also clears one left by a
            // reused row.
            viewHolder.posi.setVisibility(View.GONE);
        }
        // A missing member or an empty mobile number hides the call button.
        if(mList.get(position)!=null){
            if(!TextUtils.isEmpty(mList.get(position).mobile)){
                viewHolder.tellTv.setVisibility(View.VISIBLE);
                // The position is stored only while the button is visible; onClick reads it back
                // to pick the member.
                viewHolder.tellTv.setTag(position);
                viewHolder.tellTv.setOnClickListener(this);
                viewHolder.tellTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(mContext, R.drawable.icon_call)));
            }else{
                viewHolder.tellTv.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tellTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        int _id=view.getId();
        // Reacts only to the call button's id.
        if(_id==R.id.id_tell){
            final int position = (int) view.getTag();
            // Back key and outside taps don't close the sheet.
            ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The number is checked again when the item is tapped; an empty one
                            // gives an alert instead of a dial.
                            if(TextUtils.isEmpty(mList.get(position).mobile)){
                                DialogBox.alert(mContext,"号码为空，请重新打开尝试");
                                return;
                            }
                            // A '*' in the number means it is masked, so local dialing is blocked
                            // and the IP call is suggested.
                            if(mList.get(position).mobile.contains("*")){
                                DialogBox.alert(mContext,"您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                return;
                            }
                            String callTell = "tel:"+mList.get(position).mobile;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callTell));
                            int hasCallPersmission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                            // Unlike the department list, this asks for CALL_PHONE straight away
                            // with no explanation dialog; the dial isn't retried, so the user taps
                            // again once the permission is granted.
                            if (hasCallPersmission != PackageManager.PERMISSION_GRANTED) {
                                PermissionUtils.requestCustomerMultiPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, null);
                            } else {
                                //权限已被授予
                                mContext.startActivity(intent);
                            }

                        }
                    });
            dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // IP calling needs the stored "boolean_params_card" value to equal 1, and it
                    // dials from the current username to the member's mobile.
                    if(Utils.getIPMobile((Activity) mContext,"boolean_params_card") == 1){
                        MobileConstants.getInstance().callDial(mContext, Utils.getUsername((Activity)mContext), mList.get(position).mobile);
                    }else {
                        // Any other value leads to a prompt that can open CardPackageActivity.
                        new AlertDialog(mContext).builder()
                                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                .setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心")
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mContext.startActivity(new Intent(mContext,CardPackageActivity.class));
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                    }
                }
            });
            dialog.addSheetItem("发送聊天消息", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The static targetId is set before the request so the reply handler knows
                    // which member to chat with.
                    DepartmentManagementActivity.targetId=mList.get(position).mobile;//根据电话号码聊天
                    // Request code 732 identifies this friend-check reply in the Activity's
                    // HttpManagerIn callback; the number is sent URL-encoded.
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=checkfriendexists&v=1.1&username="+Uri.encode(mList.get(position).mobile),
                            732, (HttpManagerIn)mContext);
                }
            });
            // The sheet is shown once all three items are in place.
            dialog.show();
        }
    }

    class ViewHolder {
        public TextView letter;
        public CircleImageView memberHead;
        public TextView name;
        public TextView company;
        public TextView posi;
        public View tellTv;
    }
}
