/*
 * Shows department members with avatar, name, company, an optional colored position badge and a
 * call button, and runs a three-choice action sheet from that button. getView binds rows through a
 * ViewHolder, and the call button carries its row position as a tag that onClick uses to reach the
 * member in mList. The sheet offers a dial through the phone app after a CALL_PHONE check with an
 * explanation dialog, an IP call gated on a stored card flag, or a friend-existence request
 * answered with request code 732. Its handlers cast the Context to Activity and to HttpManagerIn,
 * so the adapter only works inside an Activity that implements HttpManagerIn.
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
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.List;

/**
 * <p>描述：部门成员列表界面适配器</p>
 */
public class DepartmentMemberAdapter extends BaseAdapter implements View.OnClickListener{
    /**
     * Cast to Activity and to HttpManagerIn inside the action sheet handlers; a Context of any
     * other kind fails at those casts.
     */
    private Context mContext;
    private List<DepartmentMember> mList ;
    private LayoutInflater mInflater;
    
    public DepartmentMemberAdapter(Context context, List<DepartmentMember> mList) {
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
        // Always null; the adapter's data is reached only through mList by position.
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
            convertView = mInflater.inflate(R.layout.free_department_departmentmanagement_member_item, null);
            viewHolder = new ViewHolder();
            viewHolder.memberHead = (ImageActi) convertView.findViewById(R.id.member_head);
            viewHolder.name = (TextView) convertView.findViewById(R.id.member_name);
            viewHolder.company = (TextView) convertView.findViewById(R.id.company_tx);
            viewHolder.posi = (TextView) convertView.findViewById(R.id.position_tx);
            viewHolder.tellTv = convertView.findViewById(R.id.id_tell);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // The avatar loads from the member's img, with userhead_portrait passed as the default
        // drawable.
        ImagerLoaderUtil.getInstance(mContext).displayMyImage(mList.get(position).img, viewHolder.memberHead,R.drawable.userhead_portrait);
        viewHolder.name.setText(mList.get(position).name);
        viewHolder.company.setText(mList.get(position).company);
        if(!TextUtils.isEmpty(mList.get(position).positionStr)){
            viewHolder.posi.setVisibility(View.VISIBLE);
            viewHolder.posi.setText(mList.get(position).positionStr);
            // The background is reset on each bind and then mutated so this badge gets its own
            // drawable state; without mutate the color change could spread to other views sharing
            // the same shape. For colorR 0, colorG 128, colorB 0, both the 1-pixel border and the
            // fill become rgb(0,128,0).
            viewHolder.posi.setBackgroundResource(R.drawable.shape_depart_green);
            GradientDrawable shapeDrawable = (GradientDrawable) viewHolder.posi.getBackground().mutate();
            shapeDrawable.setStroke(1, Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
            shapeDrawable.setColor(Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
        }else{
            // An empty or null position string hides the badge, which also clears a badge left
            // over from a recycled row.
            viewHolder.posi.setVisibility(View.GONE);
        }
        // A missing member or an empty mobile number hides the call button.
        if(mList.get(position)!=null){
            if(!TextUtils.isEmpty(mList.get(position).mobile)){
                viewHolder.tellTv.setVisibility(View.VISIBLE);
                // The tag and listener are set only when the button is visible, since only then
                // can it be tapped.
                viewHolder.tellTv.setTag(position);
                viewHolder.tellTv.setOnClickListener(this);
                // The call icon is decoded into a new bitmap drawable on each bind.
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
        // Only the call button is registered with this listener, and the id check keeps any other
        // view from opening the sheet.
        int _id=view.getId();
        if(_id==R.id.id_tell){
            final int position = (int) view.getTag();
            // The sheet can't be dismissed by the back key or an outside tap.
            ActionSheetDialog dialog = new ActionSheetDialog(mContext).builder()
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Checks the number again at tap time; an empty one shows an alert and
                            // dials nothing.
                            if(TextUtils.isEmpty(mList.get(position).mobile)){
                                DialogBox.alert(mContext,"号码为空，请重新打开尝试");
                                return;
                            }
                            // A number containing '*' is masked for this user, so local dialing is
                            // refused and the IP call is suggested instead.
                            if(mList.get(position).mobile.contains("*")){
                                DialogBox.alert(mContext,"您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                return;
                            }
                            // ACTION_DIAL with a "tel:" URI opens the dialer with the number
                            // filled in; it does not place the call by itself.
                            String callTell = "tel:"+mList.get(position).mobile;
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(callTell));
                            int hasCallPersmission = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                            // Without CALL_PHONE granted, an explanation dialog appears and the
                            // dial intent isn't started, so the user has to tap again after
                            // granting.
                            if (hasCallPersmission != PackageManager.PERMISSION_GRANTED) {
                                new AlertDialog(mContext).builder()
                                        .setTitle("应用权限")
                                        .setMsg("使用本机呼叫功能需要获取拨打电话权限")
                                        .setCancelable(false)
                                        .setPositiveButton("获取权限", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Asks for the permission through PermissionUtils
                                                // with a null callback, so nothing resumes the dial
                                                // afterwards.
                                                PermissionUtils.requestCustomerMultiPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, null);
                                            }
                                        }).setNegativeButton("不使用功能", new View.OnClickListener() {
                                    // Declining takes no further action.
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                            } else {
                                //权限已被授予
                                mContext.startActivity(intent);
                            }

                        }
                    });
            dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // Only a stored "boolean_params_card" value of 1 allows an IP call, made
                    // through MobileConstants with the current username as caller and the member's
                    // mobile as callee.
                    if(Utils.getIPMobile((Activity) mContext,"boolean_params_card") == 1){
                        MobileConstants.getInstance().callDial(mContext, Utils.getUsername((Activity)mContext), mList.get(position).mobile);
                    }else {
                        // Any other value shows a prompt whose confirm button opens
                        // CardPackageActivity.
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
                    // The mobile is written to the static targetId before the request goes out, so
                    // the Activity still knows the chat target when the reply arrives.
                    DepartmentManagementActivity.targetId=mList.get(position).mobile;//根据电话号码聊天
                    // The number goes into the query URL-encoded; request code 732 lets the
                    // Activity's HttpManagerIn callback pick out this reply.
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=checkfriendexists&v=1.1&username="+Uri.encode(mList.get(position).mobile),
                            732, (HttpManagerIn)mContext);
                }
            });
            // Shown only after all three items have been added.
            dialog.show();
        }
    }

    /**
     * Caches the row's views so rebinding doesn't repeat findViewById.
     */
    class ViewHolder {
        public ImageActi memberHead;
        public TextView name;
        public TextView company;
        public TextView posi;
        public View tellTv;
    }
}
