/*
 * Binds a list of DepartmentMember records to the rows of an alphabetised employee list, inflating
 * each row once and reusing it through a ViewHolder kept in the row's tag. getView shows a letter
 * header only where a row's initial differs from the row above, loads the avatar, and paints an
 * optional position badge in the member's own RGB colour. The call and code buttons each carry
 * their row position as a tag, so the shared onClick can look the member up again. Code-button
 * taps go to the EmployeeInterface set through setEmployeeInterface. Call-button taps open a sheet
 * offering a phone dial, an IP call or a server friend check before chatting.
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

public class EmployeeAdapter extends BaseAdapter implements View.OnClickListener {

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
     * Stays null until setEmployeeInterface is called, and while null, code-button taps do
     * nothing.
     */
    private EmployeeInterface mEmployeeInterface;

    public EmployeeAdapter(Context context, List<DepartmentMember> list, HashMap<String, Integer> letterIndexes) {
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
        // The first row reports type 0 and every other row reports type 1.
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
            // Inflated against parent without attaching, so the list controls placement; the found
            // views are cached in the holder so recycled rows skip the lookups.
            v = mInflater.inflate(R.layout.free_staff_employee_item, parent, false);
            holder = new ViewHolder();
            holder.letter = (TextView) v.findViewById(R.id.tv_item_listview_letter);
            holder.headIv = (CircleImageView) v.findViewById(R.id.id_head);
            holder.nameTv = (TextView) v.findViewById(R.id.id_name);
            holder.postTv = (TextView) v.findViewById(R.id.id_post);
            holder.positionTx = (TextView) v.findViewById(R.id.position_tx);
            holder.codeTv =  v.findViewById(R.id.id_code);
            holder.tellTv =  v.findViewById(R.id.id_tell);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // 首字母相同就不显示
        String currentStr = PinyinUtils.getCopyLetter(mList.get(position).pinyin);
        // The first row has no predecessor, so it is compared against an empty string. Example: if
        // rows 3 and 4 get the same letter from getCopyLetter, row 3 shows the header and row 4
        // hides it.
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
        // The badge appears only for a non-null, non-empty position string; otherwise it is hidden
        // so a recycled row does not keep an old badge.
        if (mList.get(position).positionStr != null && !mList.get(position).positionStr.equals("")) {
            holder.positionTx.setVisibility(View.VISIBLE);
            holder.positionTx.setText(mList.get(position).positionStr);
            // The background is reset on each bind and then mutated, so this row gets its own
            // drawable state and recolouring it leaves other badges from the same resource
            // unchanged. The stroke (width 1) and the fill use one colour, e.g. colorR=0,
            // colorG=150, colorB=136 gives a solid badge with no visible border.
            holder.positionTx.setBackgroundResource(R.drawable.shape_depart_green);
            GradientDrawable gradientDrawable = (GradientDrawable)  holder.positionTx.getBackground().mutate();
            gradientDrawable.setStroke(1, Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));
            gradientDrawable.setColor(Color.rgb(mList.get(position).colorR, mList.get(position).colorG, mList.get(position).colorB));

        } else {
            holder.positionTx.setVisibility(View.GONE);
        }

        // The call button shows only for members whose state is 0, and any other state hides it.
        // The row position is stored as the tag that onClick reads back.
        if (mList.get(position) != null) {
            if( mList.get(position).state == 0){
                holder.tellTv.setVisibility(View.VISIBLE);
                holder.tellTv.setTag(position);
                holder.tellTv.setOnClickListener(this);
                holder.tellTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                        R.mipmap.icon_find_call)));

            }else{
                holder.tellTv.setVisibility(View.GONE);
            }
        }else{
            holder.tellTv.setVisibility(View.GONE);
        }

        // Every row gets the code button with the same position tag, whatever the member's state.
        holder.codeTv.setTag(position);
        holder.codeTv.setOnClickListener(this);
        holder.codeTv.setBackgroundDrawable(new BitmapDrawable(Utils.readBitMap(context,
                R.mipmap.icon_find_code)));

        return v;
    }

    /**
     * Returns the stored position for a letter, or -1 when the letter has no entry; e.g. a map
     * holding B→4 gives 4 for "B" and -1 for "Q".
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }


    class ViewHolder {
        private TextView letter, nameTv, postTv, positionTx;
        private  CircleImageView headIv;
        private View codeTv,tellTv;
    }

    @Override
    public void onClick(View view) {

        // Both buttons share this listener, so the view id picks the action and the Integer tag
        // set in getView picks the member.
        int id = view.getId();
        if (id == R.id.id_code) {
            if (mEmployeeInterface != null) {
                mEmployeeInterface.onClick((int) view.getTag());
            }

        } else if (id == R.id.id_tell) {
            // Final so the sheet callbacks, which run later when an item is tapped, can read mList
            // at this position.
            final int position = (int) view.getTag();
            ActionSheetDialog dialog = new ActionSheetDialog(context).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // An empty number stops with an alert. A number containing '*'
                                    // is treated as masked, and the user is told to use the IP
                                    // call instead.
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
                                        // Without CALL_PHONE the dial intent is not started; a
                                        // dialog offers to request the permission, and because no
                                        // result callback is passed, the user has to tap the item
                                        // again after granting it.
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
                            // The IP call proceeds only when the stored flag equals 1; any other
                            // value shows a confirm dialog that leads to CardPackageActivity.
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

                            // Stores the target in EmployeeActivity's static field first, then
                            // asks the server whether this mobile is already a friend. The number
                            // is URL-encoded for the query string, and 732 is passed as the
                            // request code with the context as the HttpManagerIn receiver.
                            EmployeeActivity.targetId = mList.get(position).mobile;
                            HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=checkfriendexists&v=1.1&username="
                                    + Uri.encode(mList.get(position).mobile), 732, (HttpManagerIn)context);

                        }
                    });
            dialog.show();

        }
    }

    /**
     * Replaces any earlier listener; passing null makes code-button taps no-ops.
     */
    public void setEmployeeInterface(EmployeeInterface employeeInterface) {
        this.mEmployeeInterface = employeeInterface;
    }

    /**
     * Receives the tapped row's position in mList when a code button is pressed.
     */
    public interface EmployeeInterface {
        void onClick(int position);

    }
}
