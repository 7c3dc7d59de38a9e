/*
 * Collects a remark and up to nine watermarked photos for either starting a rectification (typeId
 * 1) or recording a retest verdict (typeId 2), then submits them in two chained requests. Pressing
 * submit uploads the selected images under code 20840. That upload's result string becomes the
 * "path" of a JSON POST under code 20872. The typeTrue flag blocks a second submit until a
 * response or failure arrives. On a 200 status the screen notifies listeners through EventBus and
 * a broadcast, shows the server message and closes itself.
 */
package com.mobile.cloudcubic.home.project.rectification.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddStartOrRetestActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Submit guard: cleared when a submit starts and set again only in onSuccess for code 20872 or
     * in onFailure, so repeated taps send one upload.
     */
    private boolean typeTrue = true;
    private int id;
    private int typeId;//1 开始整改 2 复验
    private int status = 0;//复验 默认为通过：0；1：不通过
    private View passView;
    private View noPassView;
    private EditText remarkTv;
    private ImageSelectView mSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both extras default to 0; with typeId 0 neither branch below runs, so no title or hint
        // is set.
        id = getIntent().getIntExtra("id",0);
        typeId = getIntent().getIntExtra("typeId",0);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);
        if(typeId==1){
            setTitleContent("开始整改");
            remarkTv.setHint("请输入整改内容，整改开始后，请在规定时间结束整改，检查人会在3天内进行复验");
        }else if(typeId==2){
            // The pass / no-pass choice lives in acceptance_rl, which is shown only for a retest,
            // so status matters only when typeId is 2.
            findViewById(R.id.acceptance_rl).setVisibility(View.VISIBLE);
            setTitleContent("整改复验单");
            remarkTv.setHint("请输入整改完成内容");
        }
        findViewById(R.id.retest_view).setOnClickListener(this);
        findViewById(R.id.explain_view).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);//设置水印
        // A camera tap opens the watermark image picker instead of a plain camera.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddStartOrRetestActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_show_camera", true);
                // The current selection is handed to the picker so it opens with those images
                // already ticked; its result then replaces the whole list in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                intent.putExtra("selector_min_image_size", 100000);
                // Request code 732 is the one onActivityResult checks for.
                startActivityForResult(intent, 732);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pass_added_follow_up:
                // The two views act as a radio pair: one gets the selected icon and the other the
                // unchecked icon, keeping status in step with what is shown.
                passView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                status = 0;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                noPassView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                status = 1;
                break;
            case R.id.submit_btn:
                if(typeTrue){
                    typeTrue = false;
                    // The loading text changes only when images exist; the upload below still runs
                    // with an empty list, and its result is still passed on as the path.
                    if(mSelectView.getResults().size()>0){
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Step one of the submit; the request code 20840 routes the reply to
                    // setloadpath in onSuccess.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
            case R.id.retest_view:
                // Each help button builds a fresh bubble popup from the same layout, anchored
                // under or above its own view.
                BubblePopupWindow bubblePopupWindow = new BubblePopupWindow(this);
                View bubbleView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView titleEvent = (TextView)bubbleView.findViewById(R.id.hint_tx);
                titleEvent.setText("整改复验若选择不通过，该项目需继续整改，直至再次复验通过。若复验选择通过，则无需再次复验。");
                bubblePopupWindow.setBubbleView(bubbleView);
                bubblePopupWindow.show(findViewById(R.id.retest_view), Gravity.BOTTOM,0.0F);
                break;
            case R.id.explain_view:
                BubblePopupWindow bubble = new BubblePopupWindow(this);
                View bubbleView2 = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                TextView titleEvent2 = (TextView)bubbleView2.findViewById(R.id.hint_tx);
                titleEvent2.setText("支持jpg、png、txt、rar、doc、xls格式，最大不超过5M，且最多上传9张图片");
                bubble.setBubbleView(bubbleView2);
                bubble.show(findViewById(R.id.explain_view), Gravity.TOP,0.0F);
                break;
            default:
                break;
        }
    }

    /**
     * Step two of the submit: fileUrl is the raw result of the image upload, sent as "path" along
     * with the remark and the rectification id.
     */
    private void setloadpath(String fileUrl){
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("remark",remarkTv.getText().toString());
        parameterMap.put("path",fileUrl);
        parameterMap.put("id",id);
        if(typeId==1){
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/beginremould", 20872, parameterMap, this);
        }else if(typeId==2){
            // Only the retest request carries "state" (0 pass, 1 fail); the start request sends
            // remark, path and id alone.
            parameterMap.put("state",status);
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/ProjectRemould/remouldreview", 20872, parameterMap, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_addreminderorstatement_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();//销毁当前activity
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onSuccess(String result, int mothead) {
        // Code 20840 is the finished upload and chains straight into the data request, so the
        // loading dialog stays up until 20872 arrives.
        if(mothead == 20840){
            setloadpath(result);
        }else if (mothead == 20872){
            // Re-enables submit whether the server accepts or rejects the data.
            typeTrue = true;
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            // A 200 status tells other screens to refresh before this one finishes; any other
            // status shows the server message and keeps the screen open so the user can resubmit.
            if(json.getIntValue("status")==200){
                EventBus.getDefault().post("FollowDetails");
                BRConstants.sendBroadcastActivity(AddStartOrRetestActivity.this, new String[]{"project_rectication"},true);
                if(typeId==1){
                    ToastUtils.showShortCenterToast(AddStartOrRetestActivity.this,R.mipmap.icon_prompt_one_nor,json.getString("msg"));
                }else if(typeId==2){
                    ToastUtils.showShortCenterToast(AddStartOrRetestActivity.this,R.mipmap.icon_prompt_one_nor,json.getString("msg"));
                }
                finish();
            }else{
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int mothead) {
        // Covers both request codes, so a failed upload or a failed data request re-enables submit
        // and hides the loading dialog.
        typeTrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request code leaves the current selection untouched.
        if(requestCode==732 && resultCode== RESULT_OK){
            ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
            //结果
            mSelectView.setResults(paths);
        }
    }
}
