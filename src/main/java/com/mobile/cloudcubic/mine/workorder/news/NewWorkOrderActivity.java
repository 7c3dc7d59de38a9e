/*
 * Builds and submits a new work order from a form with a type, a title, an optional contact
 * number, a priority, a description and up to 9 picked images. Tapping the type or priority field
 * fetches its options under the shared request code 357, and selectId records which field the
 * reply fills. On submit, the form is checked, the images are uploaded (20840), and the upload
 * reply is then posted with the form fields (20872). The typetrue flag blocks a second submit
 * until that chain succeeds or any request fails.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *工单-新建工单页
 */
public class NewWorkOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The notify text view shows the incoming processing-count message as a scrolling single line.
     */
    private TextView typeTx, priorityTx, mNotifyTx;
    private EditText titleEdit, mobileEdit, remarkEdit;
    private ImageSelectView mSelectView;
    /**
     * selectId is 1 for the type picker and 2 for the priority picker. typeId and priorityId stay
     * 0 until a choice is confirmed, and submit treats 0 as "not chosen".
     */
    private int selectId, typeId, priorityId;
    /**
     * True while no submit is in flight. It is cleared when the upload starts and set again after
     * the final post succeeds or any request fails.
     */
    private boolean typetrue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeTx = findViewById(R.id.type_tx);
        priorityTx = findViewById(R.id.priority_tx);
        titleEdit = findViewById(R.id.input_work_order_title);
        mobileEdit = findViewById(R.id.input_work_order_mobile);
        remarkEdit = findViewById(R.id.sign_remark_ed);
        typeTx.setOnClickListener(this);
        priorityTx.setOnClickListener(this);
        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        // The picker opens with the current selection already ticked, so its returned list
        // replaces the old one in onActivityResult instead of adding to it.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewWorkOrderActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images
                // 显示的最小图像的大小；过滤微小图像
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list",mSelectView.getResults());
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });

        mNotifyTx = findViewById(R.id.work_order_notify_tx);
        findViewById(R.id.work_order_notify_view).setOnClickListener(this);
        // The banner is shown only when the caller passed a non-empty "myProcessingCountStr".
        // Otherwise the whole row is hidden.
        if (TextUtils.isEmpty(getIntent().getStringExtra("myProcessingCountStr"))){
            findViewById(R.id.work_order_notify_linear).setVisibility(View.GONE);
        }else {
            findViewById(R.id.work_order_notify_linear).setVisibility(View.VISIBLE);
            mNotifyTx.setText(getIntent().getStringExtra("myProcessingCountStr"));
            // Marquee scrolling only runs on a single-line view that is selected and focusable, so
            // all four settings are needed together.
            mNotifyTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mNotifyTx.setSingleLine(true);
            mNotifyTx.setSelected(true);
            mNotifyTx.setFocusable(true);
            mNotifyTx.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_new_workorder_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "新建工单";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Type and priority share request code 357. selectId must be set before the request so
            // that the reply and the dialog know which field to fill.
            case R.id.type_tx:
                selectId = 1;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=categorylist", 357, this);
                break;
            case R.id.priority_tx:
                selectId = 2;
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=prioritylist", 357, this);
                break;
            case R.id.explain_view:
                BubblePopupWindow bubble = new BubblePopupWindow(this);
                View bubbleView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView hintTx = bubbleView.findViewById(R.id.hint_tx);
                hintTx.setText("支持jpg、png、txt、rar、doc、xls格式，最大不超过5M，且最多上传9张图片");
                bubble.setBubbleView(bubbleView);
                bubble.show(findViewById(R.id.explain_view), Gravity.TOP,0);

                break;
            // The checks run in on-screen order and stop at the first missing field. The contact
            // number is optional.
            case R.id.submit_btn:
                if (typeId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择类型");
                    return;
                }
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入标题");
                    return;
                }
                if (priorityId == 0) {
                    ToastUtils.showShortCenterToast(this, "请选择优先级");
                    return;
                }
                if (TextUtils.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入描述");
                    return;
                }
                // The upload runs even with no images, because its reply becomes the "filelist"
                // value of the form post. The loading text changes only when there is something to
                // upload.
                if(typetrue){
                    typetrue = false;
                    if(mSelectView.getResults().size() > 0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.work_order_notify_view:
                findViewById(R.id.work_order_notify_linear).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Second step of submit, called with the upload reply. It sends the form under code 20872,
     * leaving the loading dialog open from the upload step. The ids are sent as decimal strings.
     */
    private void setloadpath(String imagestr) {
        if(mSelectView.getResults().size() > 0){
            setLoadingContent("数据提交中");
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", "" + typeId);
        map.put("title", titleEdit.getText().toString());
        map.put("priority", "" + priorityId);
        // The typed contact number, or the signed-in account's when none is typed.
        map.put("txmobile", TextUtils.isEmpty(mobileEdit.getText()) ? Utils.getUsername(this) : mobileEdit.getText().toString());
        map.put("content", remarkEdit.getText().toString());
        // The company code is read from stored preferences rather than from the form.
        map.put("companycode", SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode"));
        map.put("filelist", imagestr);
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=add", 20872, map, this);
    }

    @Override
    public void onSuccess(String response, int action) {
        // An upload success does not close the loading dialog, because the form post follows
        // straight away.
        if (action == 20840) {
            setloadpath(response);
        } else if (action == 20872) {
            setLoadingDiaLog(false);
            // Submitting is re-enabled whether or not the server accepts the post, so a rejected
            // order can be corrected and sent again.
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                // On success, an "AllWorkOrder" event is posted on the EventBus before this page
                // closes.
                EventBus.getDefault().post("AllWorkOrder");
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                finish();
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (action == 357) {
            setLoadingDiaLog(false);
            getDesignType(response);
        }
    }

    /**
     * Turns an option-list reply into parallel title and id arrays for the picker. A non-200
     * status or a missing "rows" array does nothing. An empty array shows a toast instead of a
     * dialog.
     */
    private void getDesignType(String response) {
        com.alibaba.fastjson.JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") == 200) {
            com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
            if (jsonArray != null) {

                int length = jsonArray.size();
                String[] str = new String[length];
                Integer[] idList = new Integer[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); i++) {
                    com.alibaba.fastjson.JSONObject json = jsonArray.getJSONObject(i);
                    idList[i] = json.getIntValue("id");
                    str[i] = json.getString("title");
                }
                if (length == 0) {
                    ToastUtils.showShortCenterToast(this, "暂无内容可选");
                } else {
                    if(selectId == 1){
                        choiseSingleData(str, idList, "请选择类型", typeTx, typeId);
                    }else{
                        choiseSingleData(str, idList, "请选择优先级", priorityTx, priorityId);
                    }
                }
            }
        }
    }

    /**
     * 单选框选择
     *
     * @param str
     * @param idList
     * @param title
     * @param textView
     * @param sortid        当前选中id
     */
    private void choiseSingleData(final String[] str, final Integer[] idList, String title, final TextView textView,final int sortid) {
        // The dialog preselects the current id. For example, with ids [5, 7, 9] and current id 7,
        // index and whichPosition become 1. With current id 0 (nothing chosen yet), index ends as
        // -1 so no item is checked, but whichPosition stays 0, so pressing OK without tapping an
        // item picks the first option.
        int index = 0;
        final int[] whichPosition = {0};
        for (int i = 0; i < idList.length; i++) {
            if(idList[i] == sortid){
                index = i;
                whichPosition[0] = i;
                break;
            }else{
                index = -1;
            }
        }

        new AlertDialog.Builder(this).setTitle(title)
                .setSingleChoiceItems(str, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        whichPosition[0] = which;
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            // selectId is read when OK is pressed, not when the dialog opened. It decides whether
            // the chosen id goes to typeId or priorityId.
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                textView.setText(str[whichPosition[0]]);
                if(selectId == 1){
                    typeId = idList[whichPosition[0]];
                }else{
                    priorityId = idList[whichPosition[0]];
                }
            }
        }).setNegativeButton("取消", null).create().show();

    }

    @Override
    public void onFailure(Object error, int action) {
        // Any failure ends the in-flight submit and closes the loading dialog before the error is
        // reported.
        typetrue = true;
        setLoadingDiaLog(false);
        if (action == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * 定义选择请求码常量
     */
    public static final int REQUEST_IMAGE = 732;
    /**
     * REQUEST_IMAGE (732) identifies the image-picker result. A cancelled pick leaves the current
     * selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_IMAGE && resultCode==RESULT_OK){
            // get selected images from intent
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(images);
        }
    }
}
