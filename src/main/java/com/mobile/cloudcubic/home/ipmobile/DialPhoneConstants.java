/*
 * Offers a phone number through an action sheet with up to three choices: dial with the device,
 * call through the IP calling service, or copy the number. Callers reach DialPhoneConstants
 * through getInstance, and each setDial overload builds a fresh sheet, attaches the click handlers
 * and shows it at once, with no state kept between calls. Local dialling refuses numbers
 * containing '*' and checks the CALL_PHONE permission first; one overload also posts a follow-up
 * record to the server. The IP handlers and the permission request cast the Context to Activity,
 * so those paths throw ClassCastException unless an Activity is passed.
 */
package com.mobile.cloudcubic.home.ipmobile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

public class DialPhoneConstants {
    /**
     * Lazily created shared instance; the class holds no other state, so every caller gets the
     * same stateless helper.
     */
    private static DialPhoneConstants mInstance;
    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each creating one.
     */
    public static DialPhoneConstants getInstance() {
        if (mInstance == null) {
            synchronized (DialPhoneConstants.class) {
                if (mInstance == null) {
                    mInstance = new DialPhoneConstants();
                }
            }
        }
        return mInstance;
    }

    /**  拨打电话选择框 */
    public void setDial(final String hintMobile,final Context mContext, final String mobile) {
        // Variant that takes the displayed number and the real number separately: hintMobile
        // decides masking, while mobile is what gets dialled, passed to the IP call or copied.
        ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A '*' in the displayed number marks it as masked, so local
                                // dialling is refused even though the real number is known; for
                                // example, hintMobile "12***34" blocks this item but the IP item
                                // still receives the full mobile.
                                if (hintMobile.contains("*")){
                                    DialogBox.alert(mContext, "您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                    return;
                                }
                                // Builds the URI as "tel:" plus the raw number, so "12345" becomes
                                // "tel:12345"; no formatting or validation happens before parsing.
                                String phoneNumber = "tel:" + mobile;
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse(phoneNumber));
                                // The dial intent is built before this check but is only started
                                // when the permission is already granted; otherwise it is
                                // discarded.
                                int checkPhone = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                                if (checkPhone != PackageManager.PERMISSION_GRANTED) {
                                    new AlertDialog(mContext)
                                            .builder()
                                            .setTitle("应用权限")
                                            .setMsg("使用本机呼叫功能需要获取拨打电话权限")
                                            .setCancelable(false)
                                            .setPositiveButton("获取权限",new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String[] permissions = new String[] { Manifest.permission.CALL_PHONE  };
                                                    // Passes a null callback, so nothing dials after the
                                                    // user grants the permission; they must pick the
                                                    // local-call item again.
                                                    PermissionUtils.requestCustomerMultiPermissions((Activity) mContext, permissions,null);
                                                }
                                            })
                                            .setNegativeButton("不使用功能", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    // Returns so that the dialer is not opened while the
                                    // permission prompt is showing.
                                    return;
                                }
                                mContext.startActivity(intent);
                            }
                        });
        // Added after the local-call item, and unconditionally, so masked numbers can still be
        // called this way.
        dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // A stored value of 1 under this key allows IP calling; any other value
                        // falls through to the prompt pointing to the top-up screen.
                        if (Utils.getIPMobile((Activity)mContext,"boolean_params_card") == 1){
                            // Hands the signed-in user's name and the real number to
                            // MobileConstants, which performs the IP call.
                            MobileConstants.getInstance().callDial(mContext,Utils.getUsername((Activity)mContext),mobile);
                        }else{
                            new AlertDialog(mContext)
                                    .builder()
                                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心")
                                    .setCancelable(false)
                                    .setPositiveButton("确定",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The confirm button opens CardPackageActivity; the
                                            // cancel button below does nothing and just closes the
                                            // prompt.
                                            mContext.startActivity(new Intent(mContext,CardPackageActivity.class));
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                });
        // Checked while building the sheet, so hintMobile must not be null here or this overload
        // throws before anything is shown; a masked number gets no copy item.
        if (!hintMobile.contains("*")){
            dialog.addSheetItem("复制号码", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // A failing copy is only logged, so the sheet click never crashes the
                            // screen.
                            try {
                                Utils.copy(mContext,mobile);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Shows the sheet built above; the handlers capture the arguments, so they see the values
        // passed in this call.
        dialog.show();
    }

    /**  拨打电话选择框 */
    public void setDial(final Context mContext, final String mobile, HttpManagerIn manager,int projectId) {
        // Variant that also records the call: after a successful local dial it posts a follow-up
        // entry for the given project, with the response delivered to manager.
        ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Covers both null and "" numbers before any string method is
                                // called on mobile.
                                if (TextUtils.isEmpty(mobile)){
                                    DialogBox.alert(mContext, "号码为空，请重新打开尝试");
                                    return;
                                }
                                // Here the number itself carries the mask, so one argument serves
                                // for both the check and the dial.
                                if (mobile.contains("*")){
                                    DialogBox.alert(mContext, "您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                    return;
                                }
                                String phoneNumber = "tel:" + mobile;
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse(phoneNumber));
                                int checkPhone = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                                if (checkPhone != PackageManager.PERMISSION_GRANTED) {
                                    new AlertDialog(mContext)
                                            .builder()
                                            .setTitle("应用权限")
                                            .setMsg("使用本机呼叫功能需要获取拨打电话权限")
                                            .setCancelable(false)
                                            .setPositiveButton("获取权限",new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String[] permissions = new String[] { Manifest.permission.CALL_PHONE  };
                                                    PermissionUtils.requestCustomerMultiPermissions((Activity) mContext, permissions,null);
                                                }
                                            })
                                            .setNegativeButton("不使用功能", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    return;
                                }
                                mContext.startActivity(intent);
                                // The record is posted only after the dialer was opened, so
                                // refused, masked, permission-less and IP calls create no entry.
                                Map<String, Object> params = new HashMap<>();
                                params.put("clientMobile",mobile);
                                params.put("flowUpMobile", Utils.getUsername((Activity)mContext));
                                // Sends the client number and the signed-in user as form fields,
                                // with 4691 as the request code that manager receives with the
                                // response; projectId 12 gives a query ending
                                // "projectId=12&second=0".
                                HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/myproject/mobileflowup.ashx?action=add&isnew=1&projectId="+projectId+"&second=0",4691,params, manager);
                            }
                        });
        // Same IP-call handling as the first overload; it posts no follow-up record.
        dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Same flag check as above: only a stored 1 lets the IP call go ahead.
                        if (Utils.getIPMobile((Activity)mContext,"boolean_params_card") == 1){
                            MobileConstants.getInstance().callDial(mContext,Utils.getUsername((Activity)mContext),mobile);
                        }else{
                            new AlertDialog(mContext)
                                    .builder()
                                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心")
                                    .setCancelable(false)
                                    .setPositiveButton("确定",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mContext.startActivity(new Intent(mContext,CardPackageActivity.class));
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                });
        // Built eagerly; a null mobile skips the copy item so the sheet still appears and the
        // click handler can report the empty number.
        if (mobile != null && !mobile.contains("*")){
            // Copies the full number on click; any exception from Utils.copy is printed and
            // swallowed.
            dialog.addSheetItem("复制号码", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                Utils.copy(mContext,mobile);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Shown even when mobile is null or empty; the local-call handler then reports the empty
        // number instead of dialling.
        dialog.show();
    }


    /** 拨打电话选择框 */
    public void setDial(final Context mContext, final String mobile) {
        // Same as the recording variant but without the follow-up request, for screens with no
        // project or network callback.
        ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Guards null and empty numbers so the '*' check below cannot fail
                                // on null.
                                if (TextUtils.isEmpty(mobile)){
                                    DialogBox.alert(mContext, "号码为空，请重新打开尝试");
                                    return;
                                }
                                if (mobile.contains("*")){
                                    DialogBox.alert(mContext, "您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                    return;
                                }
                                String phoneNumber = "tel:" + mobile;
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse(phoneNumber));
                                int checkPhone = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                                if (checkPhone != PackageManager.PERMISSION_GRANTED) {
                                    new AlertDialog(mContext)
                                            .builder()
                                            .setTitle("应用权限")
                                            .setMsg("使用本机呼叫功能需要获取拨打电话权限")
                                            .setCancelable(false)
                                            .setPositiveButton("获取权限",new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String[] permissions = new String[] { Manifest.permission.CALL_PHONE  };
                                                    PermissionUtils.requestCustomerMultiPermissions((Activity) mContext, permissions, null);
                                                }
                                            })
                                            .setNegativeButton("不使用功能", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    return;
                                }
                                // Opens the dialer with the number filled in; no record is sent by
                                // this overload.
                                mContext.startActivity(intent);
                            }
                        });
        // IP calling stays available even for masked numbers, because it receives the real number
        // rather than showing it.
        dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // A value other than 1 sends the user to the prompt pointing to the top-up
                        // screen.
                        if (Utils.getIPMobile((Activity)mContext,"boolean_params_card") == 1){
                            MobileConstants.getInstance().callDial(mContext,Utils.getUsername((Activity)mContext),mobile);
                        }else{
                            new AlertDialog(mContext)
                                    .builder()
                                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心")
                                    .setCancelable(false)
                                    .setPositiveButton("确定",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mContext.startActivity(new Intent(mContext,CardPackageActivity.class));
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                });

        // The null test avoids calling contains on a missing number while building the sheet; the
        // copy item is left out for null or masked numbers.
        if (mobile != null && !mobile.contains("*")){
            dialog.addSheetItem("复制号码", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                Utils.copy(mContext,mobile);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Shown at once; an empty or null number is caught only when the local-call item is
        // tapped.
        dialog.show();
    }

    /** 拨打电话选择框 */
    public void setDial(final Context mContext, final String mobile,String title) {
        // Same as the two-argument variant, plus a caller-supplied heading on the sheet.
        ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                .builder()
                .setTitle(title)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Rejects null and empty numbers before the '*' test, which would
                                // otherwise throw on null.
                                if (TextUtils.isEmpty(mobile)){
                                    DialogBox.alert(mContext, "号码为空，请重新打开尝试");
                                    return;
                                }
                                if (mobile.contains("*")){
                                    DialogBox.alert(mContext, "您没有查看该客户号码的权限，只能使用IP电话进行拨打");
                                    return;
                                }
                                String phoneNumber = "tel:" + mobile;
                                Intent intent = new Intent(Intent.ACTION_DIAL,
                                        Uri.parse(phoneNumber));
                                int checkPhone = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE);
                                if (checkPhone != PackageManager.PERMISSION_GRANTED) {
                                    new AlertDialog(mContext)
                                            .builder()
                                            .setTitle("应用权限")
                                            .setMsg("使用本机呼叫功能需要获取拨打电话权限")
                                            .setCancelable(false)
                                            .setPositiveButton("获取权限",new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    String[] permissions = new String[] { Manifest.permission.CALL_PHONE  };
                                                    PermissionUtils.requestCustomerMultiPermissions((Activity) mContext, permissions, null);
                                                }
                                            })
                                            .setNegativeButton("不使用功能", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                                    return;
                                }
                                // Reached only when the number is present, unmasked and the call
                                // permission is already granted.
                                mContext.startActivity(intent);
                            }
                        });
        dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Same flag check as the other overloads: 1 allows the IP call, anything
                        // else shows the top-up prompt.
                        if (Utils.getIPMobile((Activity)mContext,"boolean_params_card") == 1){
                            MobileConstants.getInstance().callDial(mContext,Utils.getUsername((Activity)mContext),mobile);
                        }else{
                            new AlertDialog(mContext)
                                    .builder()
                                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心")
                                    .setCancelable(false)
                                    .setPositiveButton("确定",new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mContext.startActivity(new Intent(mContext,CardPackageActivity.class));
                                        }
                                    })
                                    .setNegativeButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        }
                    }
                });

        // Without the null test, building the sheet would throw for a null number before the title
        // and items could be shown.
        if (mobile != null && !mobile.contains("*")) {
            dialog.addSheetItem("复制号码", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            try {
                                Utils.copy(mContext, mobile);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        // Displays the titled sheet; all handlers act later, when an item is tapped.
        dialog.show();
    }

}
