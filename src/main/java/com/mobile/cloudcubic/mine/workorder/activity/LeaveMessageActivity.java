/*
 * Lets the user add a further message, with up to nine images, to the work order whose id arrives
 * in the "id" extra. A tap on submit first checks that the text is not blank, then uploads the
 * selected images with tag 20840. The upload's response string is passed unchanged as the
 * "filelist" field of a second POST with tag 20872, and onSuccess tells the two steps apart by
 * tag. When that POST returns status 200 the screen opens the order detail screen and closes
 * itself; any other status shows the server's message and keeps the screen open.
 */
package com.mobile.cloudcubic.mine.workorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.bean.OrderHead;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.HashMap;

/**
 * 给出意见
 */

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener {

    private ImageSelectView mSelectView;
    private TextView submitTv;
    private EditText issusEt;
    /**
     * Work order id from the "id" extra. It is -1 when the extra is absent, and it is sent as is
     * in the submit request.
     */
    private int id;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_leave_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        // The id is only read by submit, so reading it after initView is enough.
        id = getIntent().getIntExtra("id", -1);
    }

    private void initView() {
        submitTv = (TextView) findViewById(R.id.tv_submit);
        issusEt = (EditText) findViewById(R.id.et_issue);

        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The grid holds up to nine images, the same limit passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);
        mSelectView.clearStyle(R.color.trans);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(LeaveMessageActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current selection is handed to the selector so the user can add to it or
                // remove from it. Request code 732 is matched in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });

        submitTv.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String method, int tag) {
        setLoadingDiaLog(false);
        // The response is parsed for both tags but only read for tag 20872. For tag 20840 the raw
        // string is forwarded instead.
        JSONObject json = Utils.jsonIsTrue(method);
        if (tag == 20840) {
            // The hint text is only set when images were chosen. submit turns the loading dialog
            // back on right after it was hidden above.
            if (mSelectView.getResults().size() > 0)
                setLoadingContent("数据提交中");

            // The upload response becomes "filelist" even when the image list was empty.
            submit(method);
        } else if (tag == 20872) {
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            } else {
                ToastUtils.showShortToast(this, json.getString("msg"));
                // This intent carries no extras, so a newly created OrderDetailActivity reads id
                // -1 and type 0. An existing instance that receives it through onNewIntent reloads
                // with the id it already holds.
                startActivity(new Intent(this, OrderDetailActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onFailure(Object failuer, int tag) {
        // A failure only hides the loading dialog and shows no message, so the user can tap submit
        // again.
        setLoadingDiaLog(false);
    }

    private void submit(String str) {
        HashMap<String, String> map = new HashMap<>();
        map.put("filelist", str);
        // A null text becomes an empty string. onClick has already rejected blank text, so content
        // is normally non-empty here.
        map.put("content", issusEt.getText() == null ? "" : issusEt.getText().toString());
        map.put("id", id + "");
        map.put("txmobile", Utils.getUsername(this));
        setLoadingDiaLog(true);
        _Volley().volleyRequest_POST(OrderHead.head + "/workorder.ashx?action=addmessage", 20872, map, this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 732 replaces the selection, so a cancelled selector keeps
        // the previous images.
        if (requestCode == 732 && resultCode == RESULT_OK)
            mSelectView.setResults(data.getStringArrayListExtra("selector_results"));
    }

    @Override
    protected String setTitleString() {
        return "继续留言";
    }

    @Override
    public void onClick(View v) {
        // Blank text stops the flow here, before any upload starts.
        if (issusEt.getText() == null || TextUtils.isEmpty(issusEt.getText().toString())) {
            ToastUtils.showShortToast(this, "问题描述不能为空！");
        } else {
            setLoadingDiaLog(true);
            // The upload also runs with an empty image list, so tag 20840 always comes before the
            // message POST.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }
}
