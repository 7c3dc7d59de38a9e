/*
 * Records a pass or fail acceptance of a design item, with a remark, a date and up to nine photos.
 * The title-bar action checks that a remark is present, then uploads photos (code 20840), and the
 * upload response becomes the image path posted with the acceptance (code 20872). On success it
 * posts an EventBus event and a broadcast so other screens reload, then closes.
 */
package com.mobile.cloudcubic.home.design.details;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.PhotoView;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 验收设计
 */
public class ProgressAcceptanceDesignActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner
{
    private LinearLayout noPassLl;
    private EditText remarkTv;
    private PhotoView mPhotoView;
    //sumbittype是否提交图片
    private boolean sumbittype = true;
    //status 1 已通过  0 未通过
    private int status = 1, id, projectId;
    private TextView dateTv;

    private View acceptanceRl, passView, noPassView;
    private LinearLayout passLl;

    private void init() {
        passLl = findViewById(R.id.pass_added_follow_up);
        noPassLl = findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        acceptanceRl = findViewById(R.id.acceptance_rl);
        dateTv = findViewById(R.id.date_follow_up);

        mPhotoView = findViewById(R.id.id_photo_view);
        mPhotoView.setMaxNum(9);
        mPhotoView.clearMargin();
        mPhotoView.clearStyle(R.color.white);
        setOperationContent("提交");

        acceptanceRl.setVisibility(View.VISIBLE);
        final Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and no field is zero-padded, so month index
        // 2, day 5 shows as year-3-5.
        dateTv.setText(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
    }

    /**
     * A "Follow" event requests reply templates with code 355; onSuccess's switch only acts on
     * 20872, so that response causes no change.
     */
    public void onEventMainThread(String event) {
        if (event.equals("Follow")) {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?" +
                    "action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber that onCreate registered, pairing the two calls.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_accptancedesign_activity);
    }

    @Override
    protected String setTitleString() {
        return "验收设计";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim()))//没有备注信息
        {
            ToastUtils.showShortToast(ProgressAcceptanceDesignActivity.this, "请先填写内容信息");
            return;
        }
        // Only a false return from mPhotoView.upLoad starts upLoading here.
        if (!mPhotoView.upLoad(sumbittype, ProgressAcceptanceDesignActivity.this))
            upLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each choice swaps the two indicator backgrounds and sets status, so exactly one
            // option looks selected and matches what is posted.
            case R.id.no_pass_added_follow_up://不通过
                passView.setBackgroundResource(R.drawable.uncheck_work);
                noPassView.setBackgroundResource(R.drawable.selected_work);
                status = 0;
                break;

            case R.id.pass_added_follow_up://通过
                passView.setBackgroundResource(R.drawable.selected_work);
                noPassView.setBackgroundResource(R.drawable.uncheck_work);
                status = 1;
                break;

            case R.id.date_follow_up_rl://日期选择
                final Calendar c = Calendar.getInstance();
                DatePickerDialog dialogTime = new DatePickerDialog(ProgressAcceptanceDesignActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        dateTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus keeps the keyboard from opening on the picker's
                // fields, so dates are chosen only by scrolling.
                dialogTime.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // The minimum is the current time, so dates before today cannot be picked.
                dialogTime.getDatePicker().setMinDate(c.getTimeInMillis());
                dialogTime.show();
                break;
            default:
        }
    }

    @Override
    public void upLoading() {
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        // Uploads the whole result list; the response comes back to onSuccess as code 20840.
        _Volley().volleyUpload(mPhotoView.getResults(), 20840, ProgressAcceptanceDesignActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results to the photo view, which owns the selected image list.
        mPhotoView.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 资源返回
     */
    @Override
    public void onSuccess(String body, int code) {
        // Hides the loading dialog for every code; uploadData shows it again for the post that
        // follows.
        setLoadingDiaLog(false);
        if (code == 20840) {//上传图片
            uploadData(body);
        } else {//其他
            JSONObject object = Utils.jsonIsTrue(body);
            if (object.getIntValue("status") == 200) {
                switch (code) {
                    case 20872://提交验收
                        ToastUtils.showShortToast(ProgressAcceptanceDesignActivity.this,
                                JSON.parseObject(body).getString("msg"));
                        // The "ProgressDetails" event and the ProgressFragmentReceiver broadcast
                        // tell other screens to reload before this one closes.
                        EventBus.getDefault().post("ProgressDetails");//通知更新数据
                        BRConstants.sendBroadcastActivity(ProgressAcceptanceDesignActivity.this, new String[]{"ProgressFragmentReceiver"}, true);//通知更新集合数据
                        finish();
                        break;
                    default:
                }
            } else {
                // A non-200 status resets sumbittype and shows the server message, leaving the
                // screen open for another try.
                sumbittype = true;
                DialogBox.alert(ProgressAcceptanceDesignActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object body, int code) {
        // Any failure, upload or post, resets sumbittype and hides the loading dialog.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(ProgressAcceptanceDesignActivity.this, body);
    }

    /*
     * 提交验收
     */
    private void uploadData(String attachPathh) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remarkd = remarkTv.getText().toString().trim();//内容信息
        String datee = dateTv.getText().toString().trim();//时间
        Map<String, String> params = new HashMap<String, String>();
        params.put("remark", remarkd + "");//验收备注
        params.put("acceptancedate", datee + "");//验收时间
        params.put("imagepath", attachPathh + "");//图片
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=acceptance&itemid="
                + id + "&state=" + status, 20872, params, ProgressAcceptanceDesignActivity.this);
    }
}
