/*
 * Shows a bottom-anchored approval dialog where the user types an opinion, submits it as a form
 * POST, and on success refreshes other screens. Calls must come in order: the constructor reads
 * the display, builder() creates the views, the Dialog and the loading dialog, and only then may
 * the setters and a show variant run, since they touch what builder() creates. isToExamine is
 * written by setToExamine, show(int) and the radio group, and it picks the URL on submit and the
 * toast after success. isChannel picks what gets refreshed. The response comes back through
 * onSuccess or onFailure, because this object is passed as the request callback.
 */
package com.mobile.cloudcubic.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Describe:审批处理弹框
 */
public class ToExamineDialog implements RadioGroup.OnCheckedChangeListener, HttpManagerIn {
    /**
     * onSuccess casts this to Activity for every channel that sends a broadcast, so it must be an
     * Activity in that case.
     */
    private Context context;

    private Dialog dialog;
    private Display display;

    private TextView txt_cancel, txt_submit;

    //输入框
    private EditText input_examine_edit;
    //通过不通过单选按钮
    private RadioGroup adopt_rg;
    private RadioButton adopt_rb, reject_rb;

    //渠道
    private int isChannel;
    //审核状态
    private int isToExamine;

    //请求URL
    private String adoptUrlStr = "";
    /**
     * Stays null until setUrl(String, String) runs, unlike the empty-string URLs beside it. Submit
     * copies it when isToExamine is 1.
     */
    private String rejectUrlStr;
    /**
     * This is the URL actually posted to. For isToExamine 1 or 2, submit overwrites it with the
     * reject or adopt URL. Any other value, including the default 0 or 3, posts to whatever
     * setUrl(String) or an earlier submit left here.
     */
    private String mUrlStr = "";

    private LoadingDialog mDialog;//加载框

    public ToExamineDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run before any setter or show method, because setToExamine, show(int), show(Context),
     * setCancelable and setCanceledOnTouchOutside all touch views or the Dialog created here.
     * Calling it again replaces all of them.
     */
    @SuppressWarnings("deprecation")
    public ToExamineDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.all_toexaminelayout_view, null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        // A single loading dialog is created per build and is reused by every submit until a
        // failed request clears it.
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
        // 意见输入框
        input_examine_edit = (EditText) view.findViewById(R.id.input_examine_edit);
        adopt_rg = (RadioGroup) view.findViewById(R.id.adopt_rg);
        adopt_rg.setOnCheckedChangeListener(this);
        adopt_rb = (RadioButton) view.findViewById(R.id.adopt_rb);
        reject_rb = (RadioButton) view.findViewById(R.id.reject_rb);

        // 取消按钮
        txt_cancel = (TextView) view.findViewById(R.id.cancel_tx);
        txt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog. A request already sent still reaches the callbacks.
                dialog.dismiss();
            }
        });
        // 确定按钮
        txt_submit = (TextView) view.findViewById(R.id.submit_tx);
        txt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {//显示加载框
                    mDialog.show();
                }
                // Sent as typed, even when empty. No blank or length check happens before the
                // request.
                String mDescription = input_examine_edit.getText().toString();
                Map<String, String> params = new HashMap<>();
                params.put("description", mDescription);

                // Values other than 1 and 2 leave mUrlStr unchanged. For example, mode 3 from
                // setToExamine(3) posts to the URL given to setUrl(String).
                if (isToExamine == 1) {
                    mUrlStr = rejectUrlStr;
                } else if (isToExamine == 2) {
                    mUrlStr = adoptUrlStr;
                }
                // onSuccess acts only on responses carrying the tag 20872.
                HttpClientManager.getInstance().volleyStringRequest_POST(mUrlStr, 20872
                        , params, ToExamineDialog.this);
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // Bottom-left gravity with zero offsets, together with the minimum width set earlier,
        // places the sheet along the bottom edge.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * @param channel(1=设计合同列表，2=现场计量列表，3=项目收款列表，4=进度状态列表，5=延期状态列表，6=待办数据)
     */
    public ToExamineDialog setChannel(int channel) {
        isChannel = channel;
        return this;
    }

    /**
     * @param toExamine(1=驳回，2=审核通过，3=反审核)
     */
    public ToExamineDialog setToExamine(int toExamine) {
        // The raw value is stored first, so any value other than 1, 2, 3 or 2403 is kept
        // unchanged, with the hint and the radio group untouched. For example, 2403 becomes 2: it
        // gets the same hint as 2, and later selects adoptUrlStr and the pass toast.
        isToExamine = toExamine;
        if (isToExamine == 3) {
            input_examine_edit.setHint("\u586b\u5199\u53cd\u5ba1\u6838\u610f\u89c1");
            // Every recognised mode hides the radio group, so the user cannot switch it. Only
            // show(int) makes the group visible again.
            adopt_rg.setVisibility(View.GONE);
        } else if (isToExamine == 2 || isToExamine == 2403) {
            isToExamine = 2;
            input_examine_edit.setHint("\u586b\u5199\u5ba1\u6838\u610f\u89c1");
            adopt_rg.setVisibility(View.GONE);
        } else if (isToExamine == 1) {
            isToExamine = 1;
            input_examine_edit.setHint("\u586b\u5199\u9a73\u56de\u610f\u89c1");
            adopt_rg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Submit reads this only when isToExamine is neither 1 nor 2.
     */
    public ToExamineDialog setUrl(String URL) {
        mUrlStr = URL;
        return this;
    }

    /**
     * 请求地址	第一个参数通过，第二个不通过
     */
    public ToExamineDialog setUrl(String URL, String URL2) {
        adoptUrlStr = URL;
        rejectUrlStr = URL2;
        return this;
    }


    public ToExamineDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ToExamineDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A tap here overrides the mode set by setToExamine or show(int): adopt sets 2 and reject
        // sets 1, which decides both the submit URL and the success toast. Both buttons are
        // restyled each time so that only the checked one looks active.
        if (checkedId == R.id.adopt_rb) {//通过
            isToExamine = 2;
            adopt_rb.setBackgroundResource(R.drawable.munifameblue_oval_side);
            adopt_rb.setTextColor(Color.WHITE);
            reject_rb.setBackgroundResource(R.drawable.munifamewhite_oval_side);
            reject_rb.setTextColor(ContextCompat.getColor(context, R.color.Gray_Auxiliary_Label_Prompt));
            input_examine_edit.setHint("\u586b\u5199\u5ba1\u6838\u610f\u89c1");
        } else if (checkedId == R.id.reject_rb) {//不通过
            isToExamine = 1;
            adopt_rb.setBackgroundResource(R.drawable.munifamewhite_oval_side);
            adopt_rb.setTextColor(ContextCompat.getColor(context, R.color.Gray_Auxiliary_Label_Prompt));
            reject_rb.setBackgroundResource(R.drawable.munifamered_oval_side);
            reject_rb.setTextColor(Color.WHITE);
            input_examine_edit.setHint("\u586b\u5199\u9a73\u56de\u610f\u89c1");
        }
    }

    @Override
    public void onSuccess(String result, int mLevelTag) {
        // The loading dialog is kept here so that it shows again on a retry.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mLevelTag == 20872) {
            // Only a status of 200 from the parsed body counts as success.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                String[] stringArr;
                // Most channels send named broadcasts through BRConstants. Channel 5 also posts an
                // EventBus event, channels 8 and 11 only post an event, and 0 or any value above
                // 11 refreshes nothing.
                if (isChannel == 1) {//设计合同
                    stringArr = new String[]{"design_contract", "design_contract_details", "design_contract_other"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 2) {//现场计量
                    stringArr = new String[]{"design_measure"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 3) {//项目收款
                    stringArr = new String[]{"project_topayfor"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 4) {//进度状态列表
                    stringArr = new String[]{"ProgressFragmentReceiver"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 5) {//延期状态列表
                    EventBus.getDefault().post("ProgressDelayDeclaration");
                    stringArr = new String[]{"project_delay"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 6) {//质检待办
                    stringArr = new String[]{"project_Inspection"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 7) {//延期待办，延期跳转进来就刷新几个地方
                    stringArr = new String[]{"project_delay", "project_delay_details"};
                    // Channel 7 is the only one that uses the overload without the trailing true
                    // flag.
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr);
                } else if (isChannel == 8) {//设计变更反审核
                    EventBus.getDefault().post("project_Change");
                } else if (isChannel == 9) {//现场施工内容
                    stringArr = new String[]{"project_workers_details"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 10) {//项目预算
                    stringArr = new String[]{"project_budget"};
                    BRConstants.sendBroadcastActivity((Activity) context, stringArr, true);
                } else if (isChannel == 11) {//采购跟进记录
                    EventBus.getDefault().post("FollowDetails");
                }

                // The toast follows the final isToExamine, so a radio tap changes the message too.
                // Mode 0 and unrecognised values show no toast.
                if (isToExamine == 1) {//1=驳回
                    ToastUtils.showShortCenterToast(context, R.mipmap.icon_prompt_three_nor, "\u9a73\u56de\u6210\u529f");
                } else if (isToExamine == 2) {//2=审核通过
                    ToastUtils.showShortCenterToast(context, R.mipmap.icon_prompt_two_nor, "\u5ba1\u6838\u901a\u8fc7");
                } else if (isToExamine == 3) {//3=反审核
                    ToastUtils.showShortCenterToast(context, R.mipmap.icon_prompt_one_nor, "\u53cd\u5ba1\u6838\u6210\u529f");
                }
                // The dialog closes only on success. On an error status it stays open with the
                // typed text, so the user can submit again.
                dialog.dismiss();
            } else {
                DialogBox.alert602(context, jsonObject.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object result, int mLevelTag) {
        // Unlike an error status, a network failure also closes the approval dialog.
        dialog.dismiss();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        Config.setRequestFailure(context, result);
    }

    /**
     * 显示输入软键盘
     */
    public void show() {
        if (context != null) {
            dialog.show();
            // The delay gives the dialog window time to attach before the keyboard is requested.
            // Showing it immediately on the new window may not take effect. The timer thread is
            // cancelled once the task has run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager =
                            (InputMethodManager) input_examine_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(input_examine_edit, 0);
                }
            }, 100);
        }
    }

    /**
     * Unlike setToExamine, this stores the value without mapping 2403 and leaves the hint alone.
     * It shows the radio group for every value except 3, so the user can still choose. It does not
     * open the keyboard.
     */
    public void show(int toExamine) {
        isToExamine = toExamine;
        if (isToExamine == 3) {
            adopt_rg.setVisibility(View.GONE);
        } else {
            adopt_rg.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * Reads the color from the passed context's resources, not the field, recolors only the cancel
     * text, and does not open the keyboard.
     */
    public void show(Context context) {
        Resources resource = context.getResources();
        txt_cancel.setTextColor(resource.getColor(R.color.wuse4));
        dialog.show();
    }
}
