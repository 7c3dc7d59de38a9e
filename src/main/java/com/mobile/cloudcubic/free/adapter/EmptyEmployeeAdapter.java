/*
 * Binds DepartmentMember records to the rows of an alphabetised list, reusing each inflated row
 * through a ViewHolder kept in its tag. getView shows a letter header only where a row's initial
 * changes, loads the avatar, and colours an optional position badge with the member's RGB values.
 * The isCall flag, set only by the four-argument constructor, decides whether binding makes the
 * call button visible. The button's position tag lets onClick find the member and open a sheet
 * offering a phone dial, an IP call, or a server friend check before chatting.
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
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.free.staff.EmployeeActivity;
import com.mobile.cloudcubic.home.city.PinyinUtils;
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

import java.util.HashMap;
import java.util.List;

public class EmptyEmployeeAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Must be an Activity that also implements HttpManagerIn, because the click handlers cast it
     * to both types.
     */
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Letter-to-position lookup supplied by the caller and read only by getLetterPosition.
     */
    private HashMap<String, Integer> letterIndexes;
    /**
     * Held by reference, not copied; getCount treats null as empty, but getItem and getView index
     * it directly.
     */
    private List<DepartmentMember> mList;
    /**
     * Stays 0 with the three-argument constructor; only the value 1 makes getView set the call
     * button visible.
     */
    private int isCall = 0;

    public EmptyEmployeeAdapter(Context context, List<DepartmentMember> list, HashMap<String, Integer> letterIndexes) {
        this.context = context;
        this.mList = list;
        this.letterIndexes = letterIndexes;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Same setup as the three-argument constructor, plus the isCall flag.
     */
    public EmptyEmployeeAdapter(Context context, List<DepartmentMember> list, HashMap<String, Integer> letterIndexes,int isCall){
        this.isCall = isCall;
        this.context = context;
        this.mList = list;
        this.letterIndexes = letterIndexes;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // 缓存
        if (v == null) {
            // Inflated against parent without attaching; the found views are cached in the holder
            // so recycled rows skip the lookups.
            v = mInflater.inflate(R.layout.free_staff_empty_employee_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) v.findViewById(R.id.tv_item_listview_letter);
            holder.headIv = (CircleImageView) v.findViewById(R.id.id_head);
            holder.nameTv = (TextView) v.findViewById(R.id.id_name);
            holder.postTv = (TextView) v.findViewById(R.id.id_post);
            holder.positionTx = (TextView) v.findViewById(R.id.position_tx);
            holder.tellTv =  v.findViewById(R.id.id_tell);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // 首字母相同就不显示
        String currentStr = PinyinUtils.getCopyLetter(mList.get(position).pinyin);
        // Row 0 has no predecessor and is compared against an empty string. Example: if rows 5 and
        // 6 get the same letter from getCopyLetter, row 6 hides its header.
        String previewStr = (position - 1) >= 0 ? PinyinUtils.getCopyLetter(mList.get(position - 1).pinyin) : "";
        if (!TextUtils.equals(currentStr, previewStr)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentStr);
        } else {
            // Hidden explicitly because a recycled row may still show a header from its earlier
            // use.
            holder.letter.setVisibility(View.GONE);
        }

        //头像
        ImagerLoaderUtil.getInstance(context).displayMyImage(mList.get(position).img, holder.headIv, R.drawable.userhead_portrait);

        holder.nameTv.setText(mList.get(position).name);
        holder.postTv.setText(mList.get(position).company);
        // Shown only for a non-null, non-empty position string, and hidden otherwise so a recycled
        // row drops any old badge.
        if (mList.get(position).positionStr != null && !mList.get(position).positionStr.equals("")) {
            holder.positionTx.setVisibility(View.VISIBLE);
            holder.positionTx.setText(mList.get(position).positionStr);
            // Resetting and mutating the background gives this row its own drawable state, so its
            // colour does not spread to other badges from the same resource. Stroke and fill share
            // one colour, e.g. 255, 0, 0 gives a solid red badge.
            holder.positionTx.setBackgroundResource(R.drawable.shape_depart_green);
            GradientDrawable gradientDrawable = (GradientDrawable)  holder.positionTx.getBackground().mutate();
            gradientDrawable.setStroke(1, Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
            gradientDrawable.setColor(Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));

        } else {
            holder.positionTx.setVisibility(View.GONE);
        }

        // For state 0, the button always gets its tag, listener and icon, but only isCall == 1
        // switches it to VISIBLE. With any other isCall value, its visibility stays as the layout
        // or the recycled row left it. A non-zero state hides it.
        if (mList.get(position) != null) {
            if( mList.get(position).state == 0){
                if(isCall==1){
                    holder.tellTv.setVisibility(View.VISIBLE);
                }
                holder.tellTv.setTag(position);
                holder.tellTv.setOnClickListener(this);
                holder.tellTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.drawable.icon_call)));

            }else{
                holder.tellTv.setVisibility(View.GONE);
            }
        }else{
            holder.tellTv.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Returns the stored position for a letter, or -1 when the map has no entry; e.g. A→0 gives 0
     * for "A" and -1 for "Z".
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }


    /**
     * Holds no code button; only the call button is bound in this row layout.
     */
    class ViewHolder {
        private TextView letter, nameTv, postTv, positionTx;
        private View tellTv;
        private  CircleImageView headIv;
    }

    @Override
    public void onClick(View view) {

        // Only the call button is handled; taps from any other view do nothing.
        int id = view.getId();
        if (id == R.id.id_tell) {
            // Reads back the Integer tag set in getView; the value is final so the later sheet
            // callbacks can use it.
            final int position = (int) view.getTag();
            ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // An empty number stops with an alert, and a number containing
                                    // '*' is treated as masked, leaving the IP call as the only
                                    // route.
                                    if (TextUtils.isEmpty(mList.get(position).mobile)) {
                                        DialogBox.alert(context, "号码为空，请重新打开尝试");
                                        return;
                                    } else {
                                        if (mList.get(position).mobile.contains("*")) {
                                            DialogBox.alert(context, "您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                            return;
                                        }
                                        String url = "tel:" + mList.get(position).mobile;
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                        // Without CALL_PHONE no dial starts; the dialog can
                                        // request the permission, but no result callback is given,
                                        // so the user must tap again after granting.
                                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                            new AlertDialog(context).builder().setTitle("应用权限").setMsg("使用本机呼叫功能需要获取拨打电话权限").setCancelable(false).setPositiveButton("获取权限", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PermissionUtils.requestCustomerMultiPermissions((Activity)context,new String[]{Manifest.permission.CALL_PHONE},null);
                                                }
                                            }).setNegativeButton("不使用功能", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();

                                        } else {
                                            // 用户已经同意了改权限
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });
            dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The IP call is placed only when the stored flag is 1; otherwise a
                            // confirm dialog leads to CardPackageActivity.
                            if(Utils.getIPMobile((Activity) context, "boolean_params_card") == 1){
                                MobileConstants.getInstance().callDial(context, Utils.getUsername((Activity) context), mList.get(position).mobile);
                            }else{
                                new AlertDialog(context).builder().setTitle("[" + context.getResources().getString(R.string.activity_name) + "]").setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        context.startActivity(new Intent(context, CardPackageActivity.class));
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();

                            }
                        }
                    });
            dialog.addSheetItem("发送聊天消息", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {

                            // Sets EmployeeActivity's static target first, then sends the
                            // URL-encoded mobile to the friend-exists check with request code 732
                            // and the context as HttpManagerIn.
                            EmployeeActivity.targetId = mList.get(position).mobile;
                            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=checkfriendexists&v=1.1&username="
                                    + Uri.encode(mList.get(position).mobile), 732, (HttpManagerIn)context);

                        }
                    });
            dialog.show();

        }
    }

}
