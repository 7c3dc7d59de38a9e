/*
 * Lets the user write a common phrase, pick its category and save it, either as a new phrase or as
 * an edit of an existing one, chosen by the "typeData" extra. onCreate always fetches the category
 * list (request 732) and, in edit mode, also the phrase detail (355). Every reply comes back
 * through onSuccess, keyed by its request code. The category sheet reads typelist, so picking a
 * category only works once 732 has answered. In add mode the title-bar icon opens a small dialog
 * that creates a new category (5717), after which the list is fetched again. Saving the phrase
 * (20872) is guarded by tFal and ends with EventBus and broadcast notices to other screens.
 */
package com.mobile.cloudcubic.home.project.dynamic.common_words;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 类的功能说明：
 * 添加、编辑常用语
 */

public class MoreAddCommonLanguageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phrase body; its length is checked against 999 both live by EditChangedListener and again on
     * submit.
     */
    private EditText identbeizhu_ed;//输入框

    /**
     * Layout inflated once for the category dialog and reused each time the dialog is shown.
     */
    private View v;//弹层
    private TextView inputNumberTx;//输入字数
    /**
     * Only assigned inside showEditSignDialog, so the tv_off and iv_close branches of onClick rely
     * on the dialog having been built first.
     */
    private EditText mLableNameEdit;//编辑标签名称
    private AlertDialog.Builder albuilder;
    private AlertDialog alertDialog;

    /**
     * Rebuilt from scratch on every 732 reply; the action sheet in onClick reads it by position.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<FollowUpWordsType>();
    /**
     * Stays 0 until a category is picked or loaded from the detail reply, and 0 blocks submission
     * in onClick.
     */
    private int typeId;//类型id
    /**
     * In the shown code it is only ever set to 0, just before the category dialog opens.
     */
    private int isAdd;// 0新增 1编辑
    /**
     * Read from the intent; any value other than 0 is handled as an edit.
     */
    private int typeData;//数据来源 0新增 1编辑
    /**
     * Only read from the intent in edit mode; it goes into both the detail request and the edit
     * URL.
     */
    private int id;//id
    /**
     * Sent as "module" to the category endpoints and as "fromtype" on the save URL.
     */
    private int module;
    private int projectId;//项目id
    /**
     * Cleared when a save request starts and set again in onFailure or when the save is not accepted, so after one successful
     * submit the confirm button does nothing until the screen is reopened.
     */
    private boolean tFal = true;//防止重复提交

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Missing extras default to 0, so a caller that passes nothing opens add mode with module
        // and projectId 0.
        typeData = getIntent().getIntExtra("typeData", 0);
        module = getIntent().getIntExtra("module", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        init();
        if (typeData == 0) {
            setTitleContent("添加常用语");
            setOperationImage(R.mipmap.icon_all_add);
        } else {
            setTitleContent("修改常用语");
            id = getIntent().getIntExtra("id", 0);
            setLoadingDiaLog(true);
            // The loading dialog opened here is closed in onSuccess or onFailure.
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=detail&id=" + id, 355, this);
        }
        // Issued in both modes so the category sheet has entries; in edit mode it runs alongside
        // the detail request, and the two replies can arrive in either order.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 732, mapParameter(put("module", module),
                put("projectId", projectId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_activity_addcommonlanguage_activity);
    }

    /**
     * 初始化
     */
    private void init() {
        identbeizhu_ed = (EditText) findViewById(R.id.identbeizhu_ed);
        inputNumberTx = (TextView) findViewById(R.id.input_number_tx);
        inputNumberTx.setText("0/999");

        identbeizhu_ed.addTextChangedListener(new EditChangedListener());

        findViewById(R.id.check_type_linear).setOnClickListener(this);
        findViewById(R.id.config_bt).setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The category dialog is only reachable in add mode.
        if (typeData == 0) {
            isAdd = 0;
            showEditSignDialog();
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(final View v) {
        // Each sheet item captures its own index in position, so a tap writes that entry's id into
        // typeId and its name into the label; with an empty typelist the sheet opens with no
        // items.
        if (v.getId() == R.id.check_type_linear) {
            ActionSheetDialog dialog = new ActionSheetDialog(this);
            dialog.builder();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            for (int i = 0; i < typelist.size(); i++) {
                final int position = i;
                dialog.addSheetItem(typelist.get(position).name, ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        typeId = typelist.get(position).id;
                        getTextView(R.id.check_type_tv).setText(typelist.get(position).name);
                    }
                });
            }
            dialog.show();
            return;
        } else if (v.getId() == R.id.tv_off) {
            // An empty name is rejected before any request is sent, and the dialog stays open.
            if (TextUtils.isEmpty(mLableNameEdit.getText().toString())) {
                ToastUtils.showShortCenterToast(this, "常用语类别不能为空");
                return;
            }
            setLoadingDiaLog(true);
            if (isAdd == 0) {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/AddQuickReplyType", 5717, mapParameter(put("module", module), put("name", mLableNameEdit
                        .getText().toString())), this);
            } else {
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/AddQuickReplyType", 5717, mapParameter(put("module", module), put("name", mLableNameEdit
                        .getText().toString())), this);
            }
            // The dialog is cleared and closed right after the request is sent, not when it
            // answers; the result arrives later as request 5717.
            mLableNameEdit.setText("");
            alertDialog.dismiss();
            return;
        } else if (v.getId() == R.id.iv_close) {
            mLableNameEdit.setText("");
            alertDialog.dismiss();
            return;
        }
        // Reaching here means the tapped view was config_bt, the only other view this listener is
        // attached to. Checks run in order: category, empty text, then length over 999.
        if (typeId == 0) {
            ToastUtils.showShortToast(this, "请选择常用语类别");
            return;
        }
        if (identbeizhu_ed.getText().length() == 0) {
            ToastUtils.showShortToast(this, "请输入跟进常用语");
            return;
        }

        if (identbeizhu_ed.getText().length() > 999) {
            ToastUtils.showShortToast(this, "您输入的字数已经超过了999限制！");
            return;
        }

        // While tFal is false, further taps are ignored without any toast.
        if (tFal) {
            tFal = false;
            String content = identbeizhu_ed.getText().toString();
            // The text goes in the POST body, while category, id and module ride in the query
            // string.
            final Map<String, String> map = new HashMap<>();
            map.put("content", content);
            setLoadingDiaLog(true);
            setLoadingContent("数据提交中");
            // Both branches use request code 20872, so onSuccess handles add and edit replies in
            // one branch.
            if (typeData == 0) {//新增
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=addreplytemplate&replyTemplateTypeID=" + typeId
                        + "&fromtype=" + module
                        + "&v=1", 20872, map, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/client/mymerchandisdetail.ashx?action=edit&id=" + id + "&replyTemplateTypeID=" + typeId
                        + "&fromtype=" + module
                        + "&v=1", 20872, map, this);
            }

        }
    }

    /**
     * 成功响应
     *
     * @param message
     * @param whichDialog
     */
    @Override
    public void onSuccess(String message, int whichDialog) {
        setLoadingDiaLog(false);
        // Every branch below reads from this parsed object.
        JSONObject json = Utils.jsonIsTrue(message);
        if (whichDialog == 355) {
            if (json.getIntValue("status") == 200) {
                // "data" is read as a string and parsed again before the category and text fields
                // are taken from it.
                JSONObject json2 = JSON.parseObject(json.getString("data"));
                typeId = json2.getIntValue("replyTemplateTypeID");
                getTextView(R.id.check_type_tv).setText(json2.getString("replyTemplateTypeName"));
                identbeizhu_ed.setText(json2.getString("name"));
                // Places the cursor after the loaded text so editing continues at its end.
                Utils.setEditCursorLast(identbeizhu_ed);
            } else {
                DialogBox.alertFins(this, json.getString("msg"));
            }
        } else if (whichDialog == 5717) {
            // After a category is created, listeners named "MoreCommonWordsPager" are told, and
            // the category list is fetched again so the new entry shows up in the sheet.
            BRConstants.sendBroadcastActivity(this, new String[]{"MoreCommonWordsPager"});
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetQuickReplyType", 732, mapParameter(put("module", module),
                    put("projectId", projectId)), this);
            ToastUtils.showShortCenterToast(this, json.getString("msg"));
        } else if (whichDialog == 732) {
            // Cleared before parsing, so a reply without rows leaves an empty list rather than
            // stale entries.
            typelist.clear();
            JSONArray array = JSON.parseArray(json.getString("data"));
            if (array != null && array.size() > 0) {
                for (int p = 0; p < array.size(); p++) {
                    JSONObject object = JSON.parseObject(array.get(p).toString());
                    if (object != null) {
                        FollowUpWordsType type = new FollowUpWordsType();
                        type.id = object.getIntValue("id");
                        type.name = object.getString("name");
                        typelist.add(type);
                    }
                }
            }
        } else {
            // This branch takes any other code, which in this class is the 20872 save reply; a
            // rejected save re-enables tFal so the user can try again after reading the message.
            if (json.getIntValue("status") != 200) {
                tFal = true;
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                return;
            }
            // "More" is always posted; an edit also posts "Choose", which makes
            // MoreCheckCommonWordsActivity reload its first page, and "Follow".
            EventBus.getDefault().post("More");
            if (typeData == 1) {
                EventBus.getDefault().post("Choose");
                EventBus.getDefault().post("Follow");
            }
            //发送广播
            BRConstants.sendBroadcastActivity(this, new String[]{"MoreCommonWords"}, true);
            // alertFins shows the server message on success as well.
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    /**
     * 失败响应
     *
     * @param message
     * @param whichDialog
     */
    @Override
    public void onFailure(Object message, int whichDialog) {
        // Re-enables submission, since the in-flight guard is only released on failure or a rejected save.
        tFal = true;
        setLoadingDiaLog(false);
        // The same failure handling applies to every request code.
        Config.setRequestFailure(this, message);
    }

    /**
     * 标签对话框UI
     */
    private void showEditSignDialog() {
        // The dialog and its views are built only on the first call; later calls just show it
        // again, so the title chosen from isAdd is fixed at that first build.
        if (alertDialog == null) {
            albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            alertDialog = albuilder.create();
            v = LayoutInflater.from(this).inflate(R.layout.edit_sign_dialog, null);
            TextView tv_title = (TextView) v.findViewById(R.id.lable_title_tx);
            if (isAdd == 0) {
                tv_title.setText("新增类别");
            } else {
                tv_title.setText("编辑类别");
            }
            TextView iv_close = (TextView) v.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(this);
            mLableNameEdit = (EditText) v.findViewById(R.id.et_sign_name);
            mLableNameEdit.setHint("请输入常用语类别");
            mLableNameEdit.setText("");
            // Hides the setting_relative block of the shared dialog layout.
            v.findViewById(R.id.setting_relative).setVisibility(View.GONE);
            TextView bt = (TextView) v.findViewById(R.id.tv_off);
            bt.setOnClickListener(this);
            alertDialog.setCanceledOnTouchOutside(true);

            v.findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLableNameEdit.setText("");
                }
            });
        }
        // setContentView is applied after show() on each call, replacing the dialog's content with
        // the inflated layout.
        alertDialog.show();
        alertDialog.setContentView(v);
        Window window = alertDialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the name field inside the
        // AlertDialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


    /*****************************
     * 文本编辑输入框
     ***************************************/

    class EditChangedListener implements TextWatcher {
        /**
         * Holds the text seen just before each change, for the length warning after it.
         */
        private CharSequence temp = "";

        // 监听改变之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        // 监听改变过程
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Shows the current length against the cap; for example, 12 characters reads "12/999".
            inputNumberTx.setText(s.length() + "/" + 999);
        }

        // 监听改变之后
        @Override
        public void afterTextChanged(Editable s) {
            // Only warns and does not trim the text; the submit check in onClick still blocks
            // anything over 999. Any exception here is swallowed.
            try {
                if (temp.length() > 999) {
                    ToastUtils.showShortToast(MoreAddCommonLanguageActivity.this, "您输入的字数已经超过了999限制！");
                }
            } catch (Exception e) {

            }
        }
    }


}
