/*
 * Saves and restores the text of every EditText in an activity's layout in shared preferences. It
 * also uses a dialog to ask the user whether to keep a draft on exit or restore one on entry. Each
 * public entry point starts from the first child of the activity's content frame and walks the
 * view tree recursively. It reads or writes one preference per EditText, keyed by the activity
 * class name plus the view id. A per-activity flag, set to "open" by save and "close" by clear,
 * decides whether getRecord offers or applies a draft. Both dialogs share the static view fields,
 * which are released on dismiss.
 */
package com.mobile.cloudcubic.home.coordination.workreport.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;

/**
 * 功能描述：EditText数据保存，取出工具
 */
public class EditTextSaveUtils {

    /**
     * These static fields always point at the most recently built dialog and its views;
     * releaseViews nulls them when that dialog is dismissed.
     */
    private static TextView text1;
    private static TextView cancelTv;
    private static TextView checkTv;
    private static Dialog dialog;
    /**
     * Accumulator that getResult writes and isEdit resets; only whether it is empty is ever read.
     */
    private static String etStr;

    /**
     * 保存该页面的所有输入框内容
     *
     * @param activity
     */
    public static void save(Activity activity) {
        // The flag key is the bare class name, while field keys append the view id, so the flag
        // never collides with a field value.
        SharePreferencesUtils.setBasePreferencesStr(activity, activity.getClass().getName(), "open");
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // Precondition: the content frame's first child, the view passed to setContentView, must
        // be a ViewGroup, or this cast throws.
        ViewGroup childAt = (ViewGroup) viewGroup.getChildAt(0);
        saves(activity, childAt);
    }

    /**
     * 从本地读取内容赋值到输入框
     *
     * @param activity
     * @param isDialog 是否弹窗提示用户
     */
    public static void getRecord(Activity activity, boolean isDialog) {
        getRecord(activity,isDialog,"您在上一次退出前保存了一份草稿，现在是否要调取出草稿继续填写？");
    }

    /**
     * 从本地读取内容赋值到输入框
     *
     * @param activity
     * @param isDialog  是否弹窗提示用户
     * @param hintStr   提示信息
     */
    public static void getRecord(Activity activity, boolean isDialog,String hintStr) {
        String name = activity.getClass().getName();
        String str = SharePreferencesUtils.getBasePreferencesStr(activity, name);
        // Only the exact value "close" suppresses restoring; "open" or any other stored value
        // falls through, so a draft is offered whenever save ran after the last clear.
        if (str.equals("close")) {
            return;
        } else {
            if (isDialog) {
                // With a dialog, the fields are filled only when the user confirms; without one,
                // they are filled straight away.
                showHintDialog(activity,hintStr);
            } else {
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                ViewGroup childAt = (ViewGroup) viewGroup.getChildAt(0);
                get(activity, childAt);
            }
        }
    }

    /**
     * 弹窗
     */
    private static void showHintDialog(Activity activity,String hintStr) {
        // Inflated without a parent because the dialog supplies the window; showIsSave reuses the
        // same layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.home_edittext_save_dialog, null);
        text1 = (TextView) view.findViewById(R.id.tv_text1);
        cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
        checkTv = (TextView) view.findViewById(R.id.tv_check);
        text1.setText(hintStr);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; the stored values and the "open" flag stay, so
                // the offer comes back on the next call.
                dialog.dismiss();
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup viewGroup = activity.findViewById(android.R.id.content);
                ViewGroup childAt = (ViewGroup) viewGroup.getChildAt(0);
                get(activity, childAt);
                dialog.dismiss();
            }
        });
        // Each call replaces the static dialog reference; the dismiss listener compares against it
        // so an older dialog cannot drop a newer one's views.
        dialog = new AlertDialog.Builder(activity, R.style.DialogStyle).create();
        // Touching outside dismisses the dialog like cancel, without restoring anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                releaseViews(d);
            }
        });
        dialog.show();
        // Set after show so the AlertDialog's own layout, installed when it is first shown, does
        // not replace this view.
        dialog.setContentView(view);
    }

    /**
     * 将该页面的存储的EditText提交后清空记录
     *
     * @param activity
     */
    public static void clear(Activity activity) {
        // The "close" flag stops getRecord from offering or applying this page's draft until save
        // runs again.
        SharePreferencesUtils.setBasePreferencesStr(activity, activity.getClass().getName(), "close");
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        ViewGroup childAt = (ViewGroup) viewGroup.getChildAt(0);
        clearChild(activity, childAt);
    }

    /**
     * 遍历并清除
     *
     * @param activity
     * @param mParent  需要遍历的布局
     */
    private static void clearChild(Activity activity, ViewGroup mParent) {
        // Uses the same traversal as saves, so it reaches exactly the EditTexts that save wrote.
        for (int i = 0; i < mParent.getChildCount(); i++) {
            View mView = mParent.getChildAt(i);
            if (mView instanceof ViewGroup) {
                clearChild(activity, (ViewGroup) mView);
            } else {
                if (mView instanceof EditText) {
                    EditText mEdtxt = (EditText) mView;
                    // Overwrites each stored value with "" instead of removing the key; get treats
                    // "" as nothing to restore.
                    SharePreferencesUtils.setBasePreferencesStr(activity, activity.getClass().getName() + mEdtxt.getId(), "");
                }
            }
        }
    }

    /**
     * 遍历并保存
     *
     * @param activity
     * @param mParent  需要遍历的布局
     */
    private static void saves(Activity activity, ViewGroup mParent) {
        for (int i = 0; i < mParent.getChildCount(); i++) {
            View mView = mParent.getChildAt(i);
            if (mView instanceof ViewGroup) {
                saves(activity, (ViewGroup) mView);
            } else {
                if (mView instanceof EditText) {
                    EditText mEdtxt = (EditText) mView;
                    String str;
                    // Null and empty text are both stored as "", so an emptied field also wipes
                    // its earlier draft value.
                    if (mEdtxt.getText() != null && !TextUtils.isEmpty(mEdtxt.getText().toString())) {
                        str = mEdtxt.getText().toString();
                    } else {
                        str = "";
                    }
                    // Example: an EditText with id 42 in activity a.B is stored under "a.B42";
                    // EditTexts with the same id share one key, so each field needs its own id to
                    // keep a separate value.
                    SharePreferencesUtils.setBasePreferencesStr(activity, activity.getClass().getName() + mEdtxt.getId(), str);
                }
            }
        }
    }

    /**
     * 遍历并赋值
     *
     * @param activity
     * @param mParent  需要遍历的布局
     */
    private static void get(Activity activity, ViewGroup mParent) {
        for (int i = 0; i < mParent.getChildCount(); i++) {
            View mView = mParent.getChildAt(i);
            if (mView instanceof ViewGroup) {
                get(activity, (ViewGroup) mView);
            } else {
                if (mView instanceof EditText) {
                    EditText mEdtxt = (EditText) mView;
                    String str = SharePreferencesUtils.getBasePreferencesStr(activity, activity.getClass().getName() + mEdtxt.getId());
                    // Empty stored values are skipped, so the field keeps its current text instead
                    // of being blanked.
                    if (!TextUtils.isEmpty(str)) {
                        mEdtxt.setText(str);
                    }
                }
            }
        }
    }

    /**
     * 遍历并判断填写内容
     *
     * @param activity
     * @param mParent  需要遍历的布局
     */
    private static void getResult(Activity activity, ViewGroup mParent) {
        for (int i = 0; i < mParent.getChildCount(); i++) {
            View mView = mParent.getChildAt(i);
            if (mView instanceof ViewGroup) {
                getResult(activity, (ViewGroup) mView);
            } else {
                if (mView instanceof EditText) {
                    EditText mEdtxt = (EditText) mView;
                    if (mEdtxt.getText() != null && !TextUtils.isEmpty(mEdtxt.getText().toString())) {
                        // Appends rather than replaces; because isEdit resets etStr first, any
                        // field with text makes the result non-empty.
                        etStr += mEdtxt.getText().toString();
                        if (!TextUtils.isEmpty(etStr)) {
                            // This return leaves only the current level of recursion, and outer
                            // levels keep iterating; the outcome is unchanged because only
                            // emptiness is checked.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断是否编辑了内容
     *
     * @param activity
     */
    private static boolean isEdit(Activity activity, ViewGroup msgLayout) {
        // The reset is needed because etStr is static and would otherwise carry text from an
        // earlier check into this one.
        etStr = "";
        getResult(activity, msgLayout);
        return !TextUtils.isEmpty(etStr) ? true : false;
    }

    /**
     * 在退出页面时，判断是否提示用户保存草稿
     *
     * @param activity
     */
    public static void showIsSave(Activity activity, ClickListener clickListener) {
        showIsSave(activity,"当前内容未提交，是否保存为草稿？",clickListener);
    }

    /**
     * 在退出页面时，判断是否提示用户保存草稿
     *
     * @param activity
     *
     */
    public static void showIsSave(Activity activity,String hintStr, ClickListener clickListener) {
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        ViewGroup msgLayout = (ViewGroup) viewGroup.getChildAt(0);
        // The dialog appears only when at least one EditText has text; when all fields are empty,
        // the listener runs at once and nothing is saved or cleared.
        if (isEdit(activity, msgLayout)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_edittext_save_dialog, null);
            text1 = (TextView) view.findViewById(R.id.tv_text1);
            cancelTv = (TextView) view.findViewById(R.id.tv_cancel);
            checkTv = (TextView) view.findViewById(R.id.tv_check);
            text1.setText(hintStr);
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discarding: clear sets "close" and blanks every stored field before the
                    // listener runs.
                    clear(activity);
                    dialog.dismiss();
                    clickListener.click();
                }
            });
            checkTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeping: save writes the current values and the "open" flag before the
                    // listener runs.
                    save(activity);
                    dialog.dismiss();
                    clickListener.click();
                }
            });
            dialog = new AlertDialog.Builder(activity, R.style.DialogStyle).create();
            // Dismissing by an outside touch calls neither save, clear nor the listener, leaving
            // the stored draft state unchanged.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    releaseViews(d);
                }
            });
            dialog.show();
            dialog.setContentView(view);
        } else {
            clickListener.click();
        }
    }

    /**
     * Drops the shared dialog references once the dialog that owns them is dismissed.
     */
    private static void releaseViews(DialogInterface shown) {
        // Identity check: a dismiss from a dialog that a newer one has already replaced leaves the
        // newer references intact.
        if (dialog == shown) {
            dialog = null;
            text1 = null;
            cancelTv = null;
            checkTv = null;
        }
    }

    /**
     * Callback that runs after the user picks a button in showIsSave, or at once when no field has
     * text.
     */
    public interface ClickListener {
        void click();
    }
}
