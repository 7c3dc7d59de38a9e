/*
 * Carries out page actions on the Activity that shows a pushed message, such as reporting a click,
 * opening URLs or intents, starting APK or custom-message downloads, showing toasts and dialogs,
 * and finishing the page. Each handler pairs one Activity, held weakly, with one DownloadTask.
 * Every public method reads the Activity again when called, and most of them do nothing once it is
 * gone. The dialog and click paths run in a fixed order: report the action, act on the message,
 * update its notification, then finish the Activity.
 */
package cn.jpush.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.ApiNotifier;
import cn.jpush.android.data.ApkDownloadTask;
import cn.jpush.android.data.CustomMessage;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.DebugConfig;
import cn.jpush.android.helpers.DialogHelper;
import cn.jpush.android.helpers.ActionHelper;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.StringUtils2;
import cn.jpush.android.util.DeviceUtils;

import java.lang.ref.WeakReference;

/**
 * Runs actions against the bound Activity on behalf of a message.
 */
public final class PushActionHandler {
    /**
     * Weak, so the handler never keeps a closed Activity in memory; a null get() means the page is
     * gone.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * The one message that the reporting, notification-update and download paths act on.
     */
    private final DownloadTask message;

    public PushActionHandler(Context ctx, DownloadTask msg) {
        // The context must really be an Activity, or this cast throws when the handler is built.
        activityRef = new WeakReference<>((Activity) ctx);
        message = msg;
    }

    /**
     * Twenty strings built once at class load and used by index as log text, broadcast data and
     * intent extra keys.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[20];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        decoded[16] = decode("");
        decoded[17] = decode("");
        decoded[18] = decode("");
        decoded[19] = decode("");
        strings = decoded;
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int position = index % 5;
            // The key cycles with the index: index 0 uses 108, index 7 (7 % 5 = 2) uses 78, and
            // index 9 uses 97.
            chars[index] = (char) (chars[index] ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 97 : 34 : 78 : 7 : 108));
        }
        // Interning lets equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Parses the code (1100 when it is not a number) and passes it to ActionHelper with the message id.
     */
    private void cancelNotification(String id) {
        int notifId;
        try {
            notifId = Integer.parseInt(id);
        } catch (Exception e) {
            new StringBuilder(strings[13]);
            Logger.error();
            notifId = 1100; // 默认值
        }
        // The Activity is read at call time and passed as it is.
        ActionHelper.reportAction(message.messageId, notifId, activityRef.get());
    }

    /**
     * 关闭当前Activity
     */
    public final void finishActivity() {
        if (activityRef.get() != null) {
            Logger.debug();
            activityRef.get().finish();
        }
    }

    public final void sendBroadcastAction(String action) {
        Context ctx = activityRef.get();
        if (ctx == null) return;
        DeviceUtils.sendBroadcast(ctx, strings[12], action);
    }

    /**
     * 启动Activity
     */
    public final void startActivityByName(String className, String data) {
        new StringBuilder(strings[17]);
        Logger.debug();
        // An empty name is only logged; Class.forName then throws, so the catch below logs again
        // and returns.
        if (StringUtils2.isEmpty(className)) {
            Logger.error(strings[8], strings[19]);
        }
        Context ctx = activityRef.get();
        if (ctx == null) return;

        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            Logger.error(strings[8], strings[16]);
            return;
        }

        if (cls != null) {
            Intent intent = new Intent(ctx, cls);
            intent.putExtra(strings[18], data);
            // The target is started as a new task and receives the data under the extra key at
            // index 18.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    public final void showNotification(String appLabel, String hashCode, String versionCode) {
        int version;
        try {
            // A version that is not a number becomes 0 before ApiNotifier.fromCode maps it.
            version = Integer.parseInt(versionCode);
        } catch (Exception e) {
            new StringBuilder(strings[5]);
            Logger.debug();
            version = 0;
        }
        Activity act = activityRef.get();
        if (act == null) return;
        new StringBuilder(strings[6]);
        String detail = strings[7];
        Logger.debug();
        DeviceUtils.showNotification(activityRef.get(), appLabel, hashCode,
                ApiNotifier.fromCode(version));
    }

    public final void dismissPushActivity() {
        if (activityRef.get() != null && activityRef.get() instanceof PushActivity) {
            ((PushActivity) activityRef.get()).dismiss();
        }
    }

    public final void openIntentAndFinish(String url) {
        Context ctx = activityRef.get();
        if (ctx == null) return;
        try {
            // The Activity finishes only if openUrl returns normally; if it throws, the page stays
            // open and the error is logged.
            DeviceUtils.openUrl(ctx, url);
            ((Activity) ctx).finish();
        } catch (Exception e) {
            Logger.error(strings[8], strings[9]);
        }
    }

    /**
     * 启动自定义Intent
     */
    public final void startIntentAction(String packageName, String extras) {
        Context ctx = activityRef.get();
        if (ctx == null) return;
        try {
            // The string argument is used as the intent action, and the app's own package is added
            // as a category, so only activities declaring both can match.
            Intent intent = new Intent(packageName);
            intent.addCategory(ctx.getPackageName());
            intent.putExtra(strings[10], extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no matching activity are logged together with the action string.
            Logger.error(strings[8], new StringBuilder(strings[11]).append(packageName).toString());
        }
    }

    public final void handleDialogResult(String notifId, String closeDialog, String finishApp) {
        if (activityRef.get() != null) {
            new StringBuilder(strings[0]);
            String first = strings[2];
            String second = strings[1];
            Logger.debug();
            // The action is reported before the flags are read, whatever they say.
            cancelNotification(notifId);
            boolean close = false;
            boolean finish = false;
            try {
                // parseBoolean does not throw: only "true", in any case, gives true, so "yes", "1"
                // or null give false.
                close = Boolean.parseBoolean(closeDialog);
                finish = Boolean.parseBoolean(finishApp);
            } catch (Exception ignored) {
            }
            if (finish) {
                // When finishApp is true, the notification is updated with state 0 before the
                // dialog close is handled.
                ApiNotifier.updateNotification(activityRef.get(), message, 0);
            }
            if (close) {
                activityRef.get().finish();
            }
        }
    }

    public final void updateAndLaunch(String silent) {
        if (activityRef.get() == null) return;
        new StringBuilder(strings[15]);
        Logger.debug();

        Context ctx = activityRef.get();
        DownloadTask msg = message;

        // Only APK and custom messages are handled; any other type is logged and returns without
        // downloading.
        if (msg.isApkTask()) {
            ApkDownloadTask apk = (ApkDownloadTask) msg;
            if (TextUtils.isEmpty(apk.launchParam)) {
                // The argument fills launchParam only when the message has none, so an existing
                // value is kept.
                apk.launchParam = silent;
            }
            if (!TextUtils.isEmpty(apk.filePath)) {
                DeviceUtils.installApk(ctx, apk.filePath);
                ApiNotifier.updateNotification(ctx, apk, 0);
                // A downloaded APK is installed, then its notification is updated with state 0 and
                // then state 1.
                ApiNotifier.updateNotification(ctx, apk, 1);
                return;
            }
        } else if (msg.isCustomMessage()) {
            CustomMessage custom = (CustomMessage) msg;
            if (TextUtils.isEmpty(custom.launchParam)) {
                custom.launchParam = silent;
            }
            if (!TextUtils.isEmpty(custom.filePath)) {
                Intent intent = DeviceUtils.buildLaunchIntent(ctx, msg, false);
                ctx.startActivity(intent);
                return;
            }
        } else {
            new StringBuilder(strings[14]);
            int type = msg.type;
            Logger.warn();
            return;
        }

        // Reached only by an APK or custom message whose filePath is still empty, so it has to be
        // downloaded first.
        ServiceInterface.startDownload(ctx, msg);
    }

    public final void handleNotificationClick(String notifId, String silent) {
        if (activityRef.get() == null) return;
        // The order is to report, then install, launch or download, then update the notification
        // with state 0, and finish last.
        cancelNotification(notifId);
        updateAndLaunch(silent);
        ApiNotifier.updateNotification(activityRef.get(), message, 0);
        activityRef.get().finish();
    }

    /**
     * 显示Toast
     */
    public final void showToast(String msg) {
        if (activityRef.get() != null) {
            new StringBuilder(strings[3]);
            Logger.debug();
            // The toast uses the Activity as its context and shows for the short duration.
            Toast.makeText(activityRef.get(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 调试提示框
     */
    public final void showDebugMessage(String msg) {
        // When debug mode is off, the dialog is never shown.
        if (DebugConfig.enabled) {
            new StringBuilder(strings[4]);
            Logger.debug();
            Activity act = activityRef.get();
            if (act == null) return;
            DialogHelper.show(act, msg);
        }
    }

    /**
     * 显示PopWin弹窗
     */
    public final void showPopWinMessage(String html) {
        // Other Activity types ignore the content without any log.
        if (activityRef.get() != null && activityRef.get() instanceof PopWinActivity) {
            ((PopWinActivity) activityRef.get()).showContent(html);
        }
    }
}
