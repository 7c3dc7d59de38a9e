/*
 * Loads the items of one assessment, builds a qualified/unqualified toggle, remark box and image
 * picker for each child item, and submits the whole evaluation as a chain of requests. The GET
 * answered under code 355 fills assList and calls addViews; the save action opens a confirmation
 * dialog whose confirm button uploads the overall images first. Each upload reply under code 20840
 * appends server paths to totalPath or childPath and calls uploadNextItem, which moves
 * executeValue over the child items one upload at a time. When the index reaches the end,
 * setSubmitData posts every score, remark and path under code 20872. The maps keyed by item id are
 * filled in addViews and read back by the upload and submit steps.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AssessContent;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 考核评价
 *
 */
public class AssessAddEvaluationActivity extends BaseActivity {
    /**
     * Request code for the per-item pickers; the overall picker uses 732, and onActivityResult
     * tells the two apart by these codes.
     */
    private int IMAGECODE1 = 345;
    /**
     * 父布局
     */
    private LinearLayout linear_assess;
    /**
     * 底部图片选择框
     */
    private ImageSelectView imageSelectView_bottom;
    /**
     * 合格
     */
    private CheckBox cb_qualified;
    /**
     * 不合格
     */
    private CheckBox cb_unqualified;
    /**
     * 备注内容
     */
    private EditText mEvaluationContentEdit;
    private HashMap<Integer, ImageSelectView> mChoisePicter = new HashMap<Integer, ImageSelectView>(); //分项目的附件集合
    /**
     * Holds 1 or 2 for each child id; addViews seeds 1, so an item the user never touches is
     * submitted as qualified.
     */
    private HashMap<Integer, Integer> valueList = new HashMap<Integer, Integer>(); //分项目的评分集合
    private HashMap<Integer, EditText> mEditRemarkList = new HashMap<Integer, EditText>(); //分项目的备注集合
    /**
     * Id of the child item whose picker was opened last, so onActivityResult knows which
     * ImageSelectView receives the chosen paths.
     */
    private int mPhotoId;
    private List<AssessContent> assList = new ArrayList<AssessContent>();
    private String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=accessappraise&id=";
    private int choiseValue = 1;//总评分是否合格  1：合格   2：不合格
    private int cspId;
    private int assessId;
    /**
     * Comma-separated "id|path" pairs built from upload replies; both are cleared at each confirm
     * so a retry does not carry old paths.
     */
    private String totalPath = "", childPath = "";
    private Boolean sumbittype = true;//防止多次点击，过滤重复点击事件
    /**
     * totalValue is 1 only while the overall upload is pending and 0 for child uploads;
     * executeValue is the index into assList of the item currently being uploaded.
     */
    private int totalValue, executeValue;
    private int ifNot;//是否大于一个评价项目标志  0：只有一个  1：至少有一个项目评价
    AlertDialog.Builder albuilder;
    AlertDialog alertDialog;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_assess_evaluation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("保存");
        // Falls back to the field's own current value, which is still 0 at this point.
        cspId = getIntent().getIntExtra("cspId", cspId);
        assessId = getIntent().getIntExtra("assessId", 0); //考核事项id
        initViews();
        setLoadingDiaLog(true);
        // The reply arrives in onSuccess under request code 355, where getDateList builds the item
        // rows.
        _Volley().volleyRequest_GET(url + assessId, 355, this);
    }

    private void initViews() {
        linear_assess = (LinearLayout) findViewById(R.id.linear_assess);
        imageSelectView_bottom = (ImageSelectView) findViewById(R.id.image_selelt_bottom);
        cb_qualified = (CheckBox) findViewById(R.id.cb_qualified);
        // The overall qualified box starts unclickable, matching choiseValue = 1; the listeners
        // below swap clickability whenever the other box is checked.
        cb_qualified.setClickable(false);
        cb_unqualified = (CheckBox) findViewById(R.id.cb_unqualified);
        mEvaluationContentEdit = (EditText) findViewById(R.id.et_evaluation_content);
        imageSelectView_bottom.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AssessAddEvaluationActivity.this, ImagesSelectorActivity.class);
                // At most 9 images, and the picker receives the current selection so it reopens
                // with it already chosen.
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", imageSelectView_bottom.getResults());
                startActivityForResult(intent, 732);
            }
        });
        imageSelectView_bottom.setGridNum(9);
        imageSelectView_bottom.clearMargin();
        imageSelectView_bottom.clearStyle(R.color.trans);

        // Checking one box unchecks the other and locks the checked one, so the pair acts like a
        // radio group and choiseValue only ever holds 1 or 2.
        cb_qualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_unqualified.setChecked(false);
                    choiseValue = 1;
                    cb_unqualified.setClickable(true);
                    cb_qualified.setClickable(false);
                }
            }
        });
        cb_unqualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_qualified.setChecked(false);
                    choiseValue = 2;
                    cb_qualified.setClickable(true);
                    cb_unqualified.setClickable(false);
                }
            }
        });
    }

    /**
     * 动态添加布局
     */
    private void addViews() {
        for (int i = 0; i < assList.size(); i++) {
            // Items with parentLevel 0 get no row, so only child items have entries in the three
            // maps.
            if (assList.get(i).parentLevel != 0) {
                final View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_assess_evaluation_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_evaluation_title);
                textView.setText(assList.get(i).title);
                final CheckBox cb_qualified = (CheckBox) view.findViewById(R.id.cb_qualified);
                cb_qualified.setClickable(false);
                final CheckBox cb_unqualified = (CheckBox) view.findViewById(R.id.cb_unqualified);
                final ImageSelectView imageSelectView = (ImageSelectView) view.findViewById(R.id.image_selelt);
                final EditText editText = (EditText) view.findViewById(R.id.et_evaluation_content);
                mEditRemarkList.put(assList.get(i).id, editText);
                mChoisePicter.put(assList.get(i).id, imageSelectView);
                imageSelectView.setGridNum(9);
                imageSelectView.clearMargin();
                imageSelectView.clearStyle(R.color.trans);
                // Seeds the item as qualified, matching its qualified box being locked from the
                // start.
                valueList.put(assList.get(i).id, 1);
                // Copied to a final local so the listeners can look up this item's id when they
                // fire later.
                final int finalI = i;
                cb_qualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            cb_unqualified.setChecked(false);
                            if (valueList.containsKey(assList.get(finalI).id)) {
                                valueList.remove(assList.get(finalI).id);
                            }
                            valueList.put(assList.get(finalI).id, 1);
                            cb_unqualified.setClickable(true);
                            cb_qualified.setClickable(false);
                        }
                    }
                });
                cb_unqualified.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            cb_qualified.setChecked(false);
                            if (valueList.containsKey(assList.get(finalI).id)) {
                                valueList.remove(assList.get(finalI).id);
                            }
                            valueList.put(assList.get(finalI).id, 2);
                            cb_qualified.setClickable(true);
                            cb_unqualified.setClickable(false);
                        }
                    }
                });
                imageSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
                    @Override
                    public void click() {
                        // Remembers which item asked for images so onActivityResult routes the
                        // result to that item's picker.
                        mPhotoId = assList.get(finalI).id;
                        Intent intent = new Intent(AssessAddEvaluationActivity.this, ImagesSelectorActivity.class);
                        intent.putExtra("selector_max_image_number", 9);
                        intent.putExtra("selector_min_image_size", 100000);
                        intent.putExtra("selector_show_camera", true);
                        intent.putStringArrayListExtra("selector_initial_selected_list", imageSelectView.getResults());
                        startActivityForResult(intent, IMAGECODE1);
                    }
                });
                linear_assess.addView(view);
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "考核评价";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        showHintDialog();
    }

    @Override
    public void onSuccess(String result, int requestype) {
        switch (requestype) {
            // Every upload reply, overall or per item, comes back here; totalValue tells which one
            // it was.
            case 20840://上传附件
                if (totalValue == 1) {
                    totalValue = 0;
                    // With no items at all, the overall paths are not recorded and the data is
                    // submitted straight away.
                    if (assList.size() == 0) {
                        setSubmitData();
                        return;
                    }
                    // The reply is a comma-separated list of paths, and each is tagged with the id
                    // of the item at index 0, since confirm set executeValue to 0; for example, id
                    // 12 and reply "a,b" give "12|a,12|b".
                    if (!result.equals("")) {//整体评分，多个附件，多次进入
                        String[] strs = result.split(",");
                        for (int i = 0; i < strs.length; i++) {
                            if (totalPath.equals("")) {
                                totalPath = assList.get(executeValue).id + "|" + strs[i];
                            } else {
                                totalPath += "," + assList.get(executeValue).id + "|" + strs[i];
                            }
                        }
                    }
                    // Moves on from index 0 to the next child item, or submits if there is none.
                    executeValue++;
                    uploadNextItem();
                } else {
                    // earlyCount is the item whose upload just finished; the paths in this
                    // callback are tagged with its id.
                    int earlyCount = executeValue;
                    // Advanced before uploadNextItem so the search for the next child starts after
                    // the item that just finished.
                    executeValue++;
                    if (!result.equals("")) {//子项目评分，多个附件，多次进入
                        String[] strs = result.split(",");
                        for (int i = 0; i < strs.length; i++) {
                            if (childPath.equals("")) {
                                // For example, earlyCount pointing at id 7 and reply "p" adds
                                // "7|p", joined to earlier pairs with a comma.
                                childPath = assList.get(earlyCount).id + "|" + strs[i];
                            } else {
                                childPath += "," + assList.get(earlyCount).id + "|" + strs[i];
                            }
                        }
                    }
                    uploadNextItem();
                }
                break;
            case 20872://提交上传的数据
                // Clears the double-submit guard whether the server accepted or rejected the data,
                // so the user can save again.
                setLoadingDiaLog(false);
                sumbittype = true;
                JSONObject upjson_obj = Utils.jsonIsTrue(result);
                // On status 200 the "AssessContent" event is posted, then ifNot picks between a
                // plain message and a message that leads on to AssessResultActivity with cspId.
                if (upjson_obj.getIntValue("status") == 200) {
                    EventBus.getDefault().post("AssessContent");//发送最新数据，更新项目进度列表
                    if (ifNot == 0) {
                        DialogBox.alertFins(this, upjson_obj.getString("msg"));//子类评价不大于1个
                    } else {
                        Intent intent = new Intent(this, AssessResultActivity.class);
                        intent.putExtra("cspId", cspId);
                        DialogBox.alertIntent(this, upjson_obj.getString("msg"), intent);//子类评价大于1个
                    }
                } else {
                    DialogBox.alert(this, upjson_obj.getString("msg"));
                }
                break;
            case 355://考核内容列表
                setLoadingDiaLog(false);
                getDateList(result);
                break;
        }
    }

    private void uploadNextItem() {
        // Skips parent items because they have no picker in mChoisePicter.
        while (executeValue < assList.size() && assList.get(executeValue).parentLevel == 0) {
            executeValue++;
        }
        if (executeValue == assList.size()) { //所有图片上传完毕
            setSubmitData();
            return;
        }
        // The upload text is shown only when this item has images, but the upload request is sent
        // even for an empty list, and its reply under 20840 moves the chain on.
        if (mChoisePicter.get(assList.get(executeValue).id).getResults().size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(mChoisePicter.get(assList.get(executeValue).id).getResults(), 20840, this);
    }

    /**
     * Rebuilds assList from the "inspection" array inside "data" and then builds the item rows; a
     * non-200 status shows the server message and builds nothing.
     */
    private void getDateList(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        // "data" is read as a string and parsed again; when it parses to null, no items or rows
        // are built.
        JSONObject nodeObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (nodeObject == null) {
            return;
        }
        ifNot = nodeObject.getIntValue("ifNot");
        assList.clear();
        JSONArray acarray = JSON.parseArray(nodeObject.getString("inspection"));
        if (acarray != null) {
            for (int i = 0; i < acarray.size(); i++) {
                JSONObject ac_dict = acarray.getJSONObject(i);
                AssessContent content = new AssessContent();
                content.id = ac_dict.getIntValue("id");
                content.title = ac_dict.getString("title");
                content.parentLevel = ac_dict.getIntValue("parentLevel");
                assList.add(content);
            }
        }
        addViews();
    }

    @Override
    public void onFailure(Object error, int requesttype) {
        setLoadingDiaLog(false);
        // Resets the double-submit guard so the user can confirm again after any failed request,
        // upload or submit alike.
        sumbittype = true;
        switch (requesttype) {
            case 20840://上传附件
                Config.setRequestFailure(this, error);
                break;
            default:
                Config.setRequestFailure(this, error);
                break;
        }
    }

    /**
     * Shared by the dialog's three buttons; only tv_check starts the upload chain, and the other
     * two just close the dialog.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_off:
                    alertDialog.dismiss();
                    break;
                case R.id.tv_check:
                    alertDialog.dismiss();
                    // Set before the guard check, so the overall upload's reply is recognised by
                    // totalValue == 1 and the child walk starts from index 0.
                    totalValue = 1;
                    executeValue = 0;
                    if (sumbittype) {//防止多次点击，过滤重复点击事件
                        sumbittype = false;
                        totalPath = "";
                        childPath = "";
                        if (imageSelectView_bottom.getResults().size() > 0) {
                            setLoadingContent("上传图片中");
                        }
                        setLoadingDiaLog(true);
                        // Starts the chain with the overall images; the reply under 20840
                        // continues it through each child item.
                        _Volley().volleyUpload(imageSelectView_bottom.getResults(), 20840, AssessAddEvaluationActivity.this);
                    }
                    break;
                case R.id.tv_cancel:
                    alertDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 提交确认弹出框
     */
    private void showHintDialog() {
        // Builds a new dialog on every save tap and wires its buttons to the shared
        // onClickListener.
        albuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
        alertDialog = albuilder.create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_assess_evaluation_dialog, null);
        LinearLayout lin3 = (LinearLayout) dialogView.findViewById(R.id.lin3);
        TextView tv_off = (TextView) dialogView.findViewById(R.id.tv_off);
        TextView tv_check = (TextView) dialogView.findViewById(R.id.tv_check);
        TextView tv_cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tv_text1 = (TextView) dialogView.findViewById(R.id.tv_text1);
        TextView tv_text2 = (TextView) dialogView.findViewById(R.id.tv_text2);
        for (int i = 0; i < assList.size(); i++) {
            if (assList.get(i).parentLevel == 0) {
                continue;
            }
            int titi;
            if (mEditRemarkList.get(assList.get(i).id) == null) {
                titi = 0;
            } else {
                titi = mEditRemarkList.get(assList.get(i).id).getText().length();
            }
            if (titi == 0) {
                break;
            }
        }
        mEvaluationContentEdit.getText().length();
        tv_off.setVisibility(View.INVISIBLE);
        lin3.setVisibility(View.VISIBLE);
        tv_text1.setText("提交保存将来不可更改评价");
        tv_text2.setText("您确定要提交评价吗？");
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The custom view replaces the dialog's content after show(), and the button listeners are
        // attached to the views in that layout.
        alertDialog.setContentView(dialogView);
        tv_off.setOnClickListener(onClickListener);
        tv_check.setOnClickListener(onClickListener);
        tv_cancel.setOnClickListener(onClickListener);
    }

    /**
     * Builds the submit form: "appraise" joins each child as id|score|remark with "#", so ids 5
     * and 6 scored 1 and 2 with remarks x and y give "5|1|x#6|2|y", and "appraiseTotal" is
     * parentId|choiseValue|overall remark.
     */
    private void setSubmitData() {
        setLoadingContent("数据提交中");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String appraisestr = "";
        // Ends as the id of the last parentLevel-0 item in the list, or stays 0 when there is
        // none.
        int parentId = 0;
        for (int j = 0; j < assList.size(); j++) {
            if (assList.get(j).parentLevel == 0) {
                parentId = assList.get(j).id;
            } else {
                if (appraisestr.equals("")) {
                    appraisestr = assList.get(j).id + "|" + valueList.get(assList.get(j).id) + "|"
                            + mEditRemarkList.get(assList.get(j).id).getText().toString();
                } else {
                    appraisestr += "#" + assList.get(j).id + "|" + valueList.get(assList.get(j).id) + "|"
                            + mEditRemarkList.get(assList.get(j).id).getText().toString();
                }
            }
        }
        hashMap.put("appraise", appraisestr);
        // childPath and totalPath are sent as the upload replies built them, and they are empty
        // strings when no images were uploaded.
        hashMap.put("appraisepath", childPath);
        String str = parentId + "|" + choiseValue + "|" + mEvaluationContentEdit.getText().toString();
        hashMap.put("appraiseTotal", str);
        hashMap.put("appraisePathTotal", totalPath);
        // The reply comes back under 20872, which hides the loading dialog, clears the guard and
        // reports the result.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addaccessappraise&id=" + assessId, 20872, hashMap, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the overall picker, and its result replaces the bottom view's whole selection.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                imageSelectView_bottom.setResults(pathList);
            }
        } else if (requestCode == IMAGECODE1) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mChoisePicter.get(mPhotoId).setResults(pathList);
            }
        }
    }
}
