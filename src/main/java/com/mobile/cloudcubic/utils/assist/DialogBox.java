/*
 * Static helpers that show a non-cancelable AlertDialog, titled with the app's activity_name
 * string in square brackets, and run a fixed action when a button is tapped. The actions are:
 * nothing, finishing the calling Activity, posting an EventBus event, sending broadcasts, starting
 * an Intent, or exiting through the SysApplication singleton. Most of the dialog methods first
 * return silently when the context is null or when an Intent naming the context's class string in
 * this package does not resolve through the PackageManager. alert602 reads a server response and
 * either offers ApplyAuthorizeActivity or falls back to alert with the response's msg field, and
 * emptythenalert also routes through alert. getDay is a separate days-in-month calculation.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.free.information.authorize.ApplyAuthorizeActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

public class DialogBox {


    /**
     * @param mContext
     * @param Message
     * @作用：UI操作提示框
     */
    public static void alert(final Context mContext, String Message) {
        // A null context returns before getPackageName or getResources could throw, so the caller
        // gets no dialog and no error.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        // The component class name is the context's runtime Class joined with an empty string, and
        // the resolve check below depends on exactly this text.
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            // When nothing resolves, the method ends without showing Message and without telling
            // the caller.
            return;
        }

        // setCancelable(false) means back presses and outside taps do not close the dialog, so the
        // single button is the only way out.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    // The listener body is empty, so tapping the button triggers no action of its
                    // own.
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param result   网络请求返回数据信息
     */
    public static void alert602(final Context mContext, String Message, final String result) {
        // Same null and resolve guards as alert, and they run before result is parsed.
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        // The dialog depends on the status field of result, not on Message. For example, a
        // response with status 602 shows Message with 取消 and 去申请 buttons, while a response with
        // status 500 calls alert with that response's msg text and ignores Message.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 602) { //客户未授权跳到申请授权客户
            new AlertDialog(mContext).builder()
                    .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                    .setMsg(Message)
                    .setCancelable(false)
                    .setNegativeButton("取消", ContextCompat.getColor(mContext, R.color.purpose_important_color_212121), new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("去申请", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole raw response string is forwarded under the extra key
                            // "result". The current Activity is not finished, so it stays on the
                            // back stack behind ApplyAuthorizeActivity.
                            Intent intent = new Intent(mContext, ApplyAuthorizeActivity.class);
                            intent.putExtra("result", result);
                            mContext.startActivity(intent);
                        }
                    }).show();
        } else {
            // alert repeats the null and resolve checks, which have already passed for this
            // context.
            alert(mContext, jsonObject.getString("msg"));
        }
    }

    /**
     * @param mContext
     * @param Message
     * @作用：退出提示框
     */
    public static void alertexit(final Context mContext, String Message) {
        // Unlike alert, there is no resolve check here, so any non-null context gets the dialog.
        if (mContext == null) {
            return;
        }
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The exit is delegated to the application singleton, and the dialog's
                        // context is not used by this call.
                        SysApplication.getInstance().exit();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @作用：退出提示框
     */
    public static void alertFins(final Context mContext, String Message) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        // Precondition: mContext must be an Activity, because the button casts it in order to
        // finish it. The cast runs only on tap, so a wrong type fails then, not when the dialog is
        // built.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @作用：退出提示框
     */
    public static void alertFins(final Context mContext, String Message,
                                 final String Refresh) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        // Same guards and dialog as the two-argument alertFins. The only difference is the
        // EventBus post before finishing.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The post comes before finish, so String subscribers receive Refresh
                        // while this Activity is still alive.
                        EventBus.getDefault().post(Refresh);
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @作用：退出提示框
     */
    public static void alertFins(final Context mContext, String Message, final boolean Refresh) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh is autoboxed to Boolean, so the event goes to subscribers of
                        // Boolean events rather than String ones.
                        EventBus.getDefault().post(Refresh);
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param action   关闭前要发送的广播action
     * @作用：退出提示框
     */
    public static void alertFins(final Context mContext, final String Message,
                                 final String[] action) {
        // action holds broadcast action names, each sent once on tap before the Activity is
        // finished.
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception in the loop is printed and swallowed, including the
                        // NullPointerException from a null array. This lets finish below still
                        // run.
                        try {
                            for (int i = 0; i < action.length; i++) {
                                // Each broadcast is an implicit Intent carrying only its action
                                // and no extras, and they are sent in array order.
                                Intent local = new Intent();
                                local.setAction(action[i]);
                                mContext.sendBroadcast(local);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @作用：退出提示框
     */
    public static void alertFins(final String Refresh, final Context mContext,
                                 String Message) {
        // Behaves like the (Context, String, String) overload. The different parameter order is
        // what lets both overloads exist with the same parameter types.
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(Refresh);
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param in       启动意图
     * @作用：退出应用并启动意图
     * @注：提示框不能取消
     */
    public static void alertIntentoo(final Context mContext, final String Message,
                                     final Intent in) {
        // No null or resolve guard here, so a null context throws a NullPointerException at
        // getResources.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // exit runs first, and then in is started from the same Activity
                        // reference.
                        SysApplication.getInstance().exit();
                        ((Activity) mContext).startActivity(in);
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param in       启动意图
     * @作用：确定后跳转并关闭当前页面
     * @注：提示框不能取消
     */
    public static void alertIntent(final Context mContext, final String Message,
                                   final Intent in) {
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    // overridePendingTransition(0, 0) right after startActivity suppresses the
                    // transition animation. finish then closes this page so it is not returned to.
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).startActivity(in);
                        ((Activity) mContext).overridePendingTransition(0, 0);
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param in       启动意图
     * @作用：确定后跳转，取消则不做处理
     */
    public static void alertCancelIntent(final Context mContext, final String Message, final Intent in) {
        // Two buttons: 取消 does nothing, and 确定 starts in while leaving the current Activity open.
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startActivity is called on the plain Context with no cast, so this
                        // button does not require an Activity.
                        mContext.startActivity(in);
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param in       启动意图
     * @作用：确定后跳转并关闭当前页面，取消则只关闭当前页面
     */
    public static void alertCloseIntent(final Context mContext, final String Message, final Intent in) {
        // Both buttons close the current page, and only 确定 also starts in. The user cannot dismiss
        // the dialog and stay on this page.
        if (mContext == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mContext.getPackageName(), mContext.getClass() + "");
        //确认该intent的页面是否存在
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            return;
        }

        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("取消", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).finish();
                    }
                })
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sequence is start, disable the animation with 0, 0, then finish, the
                        // same order as alertIntent.
                        mContext.startActivity(in);
                        ((Activity) mContext).overridePendingTransition(0, 0);
                        ((Activity) mContext).finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @param in       启动意图
     * @作用：确定后跳转并关闭当前页面
     */
    public static void alertIntentSet(final Context mContext, final String Message, final Intent in) {
        // No null or resolve guard, so a null context throws when the title is read.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fade pair is set after finish, so it applies to this Activity
                        // closing as well as to in opening.
                        mContext.startActivity(in);
                        ((Activity) mContext).finish();
                        ((Activity) mContext).overridePendingTransition(
                                android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param Message
     * @作用：退出应用
     */
    public static void alertInten(Context mContext, String Message) {
        // No guards. The single 退出应用 button exits through the application singleton.
        new AlertDialog(mContext).builder()
                .setTitle("[" + mContext.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("退出应用", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysApplication.getInstance().exit();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param message
     * @param txtName
     * @return
     * @作用：待填写内容的空值提示
     */
    public static Boolean emptythenalert(Context mContext, String message,
                                         String txtName) {
        // Returns true and shows message when txtName is null or "". Whitespace counts as filled,
        // so " " returns false with no dialog. The alert can still be dropped by the resolve check
        // while true is returned.
        if (txtName != null && !txtName.equals("")) {
            return false;
        } else {
            DialogBox.alert(mContext, message);
            return true;
        }
    }

    /**
     * @param mContext
     * @param mContext1
     * @param Message
     * @param in        跳转意图
     * @作用：弹出提示框并跳转
     */
    public static void alertandjump(final Activity mContext,
                                    Context mContext1, String Message, final Intent in) {
        // The window and title come from mContext1, while the button acts on the Activity
        // mContext. The two may be different objects. There are no null or resolve guards.
        new AlertDialog(mContext1).builder()
                .setTitle("[" + mContext1.getResources().getString(R.string.activity_name) + "]")
                .setMsg(Message).setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the activity from the Activity itself, so the Intent needs no
                        // FLAG_ACTIVITY_NEW_TASK.
                        mContext.startActivity(in);
                        mContext.finish();
                    }
                }).show();
    }

    /**
     * @param mContext
     * @param title
     * @param Message
     * @作用：自定义标题
     */
    public static void alertUser(Context mContext, String title, String Message) {
        // title is used as given, without the bracketed app name used by the other methods.
        new AlertDialog(mContext).builder()
                .setTitle(title)
                .setMsg(Message)
                .setCancelable(false)
                .setNegativeButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }


    //获得该月的天数
    public static int getDay(int year, int month) {
        // month is expected in 1 to 12. Any other value, including 0 or 13, falls to default and
        // yields 30.
        int days;
        // Gregorian leap year rule. For example, 1900 gives February 28 days and 2000 gives 29.
        boolean bigyear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:

            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                // Worked cases: getDay(2024, 2) gives 29 because 2024 % 4 == 0 and 2024 % 100 !=
                // 0, while getDay(2023, 2) gives 28.
                days = (bigyear) ? 29 : 28;
                break;
            case 4:

            case 6:
            case 9:
            case 11:
            // default shares the 30-day branch with April, June, September and November, so
            // invalid months are not rejected.
            default:
                days = 30;
        }
        return days;
    }
}
