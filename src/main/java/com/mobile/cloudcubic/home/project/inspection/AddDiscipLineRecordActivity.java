/*
 * Screen for adding a bonus or a fine to a project, picked by the "num" extra, with an amount,
 * remarks, up to nine watermarked photos, an optional approval flow and an optional person to
 * notify. On start it asks the server whether an approval flow is needed (tag 357). Submitting
 * first checks the flow choice, then uploads the photos when needed (tag 20840), and setloadpath
 * then posts the record (tag 20872). When the post succeeds and a person was chosen, a push
 * message is sent for the new record id. The typetrue flag blocks a second submit until a failure
 * or a rejected post sets it back.
 */
package com.mobile.cloudcubic.home.project.inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddDiscipLineRecordActivity extends BaseActivity implements View.OnClickListener {

    private Button submit_btn;
    /**
     * It goes false when a submit starts and back to true in onFailure or when the server rejects
     * the post, so taps during a request do nothing.
     */
    private boolean typetrue = true;

    private int num;
    private int id;
    private EditText adddisciprice_edit; //奖金/罚款金额
    private EditText adddepobeizhu_ed; // 备注

    private ImageSelectView mSelectView; // 显示图片view

    private LinearLayout passLl;
    private LinearLayout noPassLl;

    private View passView;
    private View noPassView;

    private RelativeLayout checkProcessRela;
    /**
     * Taken from the server's workflow settings. When it is 0 and a flow is needed, submitting
     * shows msgStr and stops.
     */
    private int workFlowCount;
    /**
     * Starts from the server's isEnable value, and the pass/no-pass toggles in onClick can then
     * set it to 1 or 0.
     */
    private int isChonseFlow;
    private String msgStr;
    private TextView checkProcess;
    /**
     * 0 means no flow is chosen. It can be set by the server default or by the result from
     * CheckProcessActivity, and it is sent as "flowid".
     */
    private int mFlowId;

    /**
     * An empty string means nobody was picked, and then no push message is sent after saving.
     */
    private String mobileStr = "";  // 相关人员Id
    private LinearLayout mDiscipPersonnelLinear; // 罚款人事
    private TextView mDiscipPersonnelTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller has to pass a "data" bundle; otherwise the bundle is null and the next line
        // throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id"); // 项目id
        num = bundle.getInt("num"); // 1为添加奖金，否则为添加罚款

        if (num == 1) {
            setTitleContent("添加奖金");
        } else {
            setTitleContent("添加罚款");
        }

        passLl = findViewById(R.id.pass_added_follow_up);
        noPassLl = findViewById(R.id.no_pass_added_follow_up);

        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);

        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);

        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcessRela.setOnClickListener(this);

        checkProcess = findViewById(R.id.check_process);

        adddisciprice_edit = findViewById(R.id.adddiscipmoney_edit);
        adddepobeizhu_ed = findViewById(R.id.adddepobeizhu_ed);

        mDiscipPersonnelLinear = findViewById(R.id.discip_personnel_linear);
        mDiscipPersonnelLinear.setOnClickListener(this);
        mDiscipPersonnelTx = findViewById(R.id.discip_personnel); // 罚款人

        submit_btn = (Button) findViewById(R.id.discipsubmit_btn); // 提交按钮
        submit_btn.setOnClickListener(new View.OnClickListener() {  // 跳转提交数据
            @Override
            public void onClick(View v) {

                // When a flow is needed, the two checks run in order: having no flow set up at all
                // is reported first, with the server's own message, and only then is a missing
                // choice reported.
                if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(AddDiscipLineRecordActivity.this, msgStr);
                    return;
                } else if (isChonseFlow == 1 && mFlowId == 0) {
                    ToastUtils.showShortToast(AddDiscipLineRecordActivity.this, "请选择一项审批流程");
                    return;
                }

                if (typetrue) {
                    typetrue = false;
                    // The loading text is only changed when there are photos to upload; with none,
                    // the default loading dialog is shown.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The result of UploadPicsUtils.getIsWifi picks the path: 1 uploads the photos
                    // and carries on in onSuccess under tag 20840, and 2 posts right away with an
                    // empty image path.
                    int istu = UploadPicsUtils.getIsWifi(AddDiscipLineRecordActivity.this, mSelectView.getResults());
                    if (istu == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, AddDiscipLineRecordActivity.this);
                    } else if (istu == 2) {
                        setloadpath("");
                    }
                }
            }
        });

        // This field is set in onCreate, before any tap can run the submit listener above, so that
        // listener always finds it set.
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view); // 添加图片
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white); // 改变主题颜色
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() { // 拍照回调
            @Override
            public void click() {
                Intent intent = new Intent(AddDiscipLineRecordActivity.this, WaterMarkImagesSelectorActivity.class);
                // whether show camera
                intent.putExtra("selector_show_camera", true);
                // max selectable image count
                intent.putExtra("selector_max_image_number", 9);
                // min image size
                intent.putExtra("selector_min_image_size", 100000);
                // already selected image
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 is matched in onActivityResult, which replaces the shown photos
                // with the picker's result list.
                startActivityForResult(intent, 732);
            }
        });

        adddepobeizhu_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 0 is EditorInfo.IME_ACTION_UNSPECIFIED. Enter on a hardware keyboard
                // usually arrives with it, and then the soft keyboard is toggled shut.
                if (actionId == 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // The action is only consumed for an Enter key event; soft-keyboard actions with a
                // null event go on to their default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        // The type is 8 here, while CheckProcessActivity is opened with type 9 in onClick. Tag 357
        // is handled in onSuccess, which sets up the flow row and the default flow.
        _Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=checkischonse&type=" + 8 + "&projectid=" + id, 357, this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_inspection_adddiscip_main);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The upload response is passed on as the image path string, so the record is posted only
        // after the photos are on the server.
        if (tag == 20840) {
            setloadpath(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Utils.ISDISCIP is a global flag that is set to 1 once a bonus or fine has been
                // saved.
                Utils.ISDISCIP = 1;
                if (num == 1) {
                    UploadPicsUtils.setImageTerm(AddDiscipLineRecordActivity.this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), "添加奖金"); // 上传图片地址
                } else {
                    UploadPicsUtils.setImageTerm(AddDiscipLineRecordActivity.this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), "添加罚款"); // 上传图片地址
                }

                // The push is sent only when a person was chosen in NotifyPartyActivity. It sends
                // the id of the newly saved record, taken from the save response.
                if (!mobileStr.equals("")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("id", +json.getIntValue("id") + "");
                    params.put("mobileStr", mobileStr);
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=pushmessage", 291, params, this);
                }

                DialogBox.alertFins(this, json.getString("msg"));
                // Tells InspectionFragment and the project's 赏罚 tab (SiteInspectionFragment) to refresh their lists with the new entry.
                BRConstants.sendBroadcastActivity(AddDiscipLineRecordActivity.this, new String[]{"InspectionFragment", "SiteInspectionFragment"}, true);
            } else {
                // A rejected save allows another submit with the same inputs. After a success,
                // typetrue stays false, so the form cannot be sent twice.
                typetrue = true;
                DialogBox.alert(AddDiscipLineRecordActivity.this, json.getString("msg"));
            }
        } else if (tag == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                workFlowCount = data.getIntValue("workFlowCount");
                msgStr = data.getString("msgStr");
                isChonseFlow = data.getIntValue("isEnable");

                // The server's isEnable shows or hides the flow row. The user can still change it
                // later with the pass/no-pass toggles.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                }

                // A default flow from the server counts as chosen, so the "choose a flow" check
                // passes unless this value is 0.
                mFlowId = data.getIntValue("workFlowId");
                checkProcess.setText(data.getString("workFlowName"));
            } else if (json.getIntValue("status") == 500) {
                DialogBox.alert(AddDiscipLineRecordActivity.this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Any failed request unlocks submit and closes the dialog, including the first settings
        // request and the push.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Used by both submit paths: with the upload result as uploadpath, or with "" when no upload
     * is needed.
     */
    public void setloadpath(String uploadpath) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> datas = new HashMap<String, String>();
        // mFlowId is sent even when no flow is needed; it is then whatever the server default or
        // the last choice left in it.
        datas.put("flowid", "" + mFlowId);
        datas.put("amount", adddisciprice_edit.getText().toString());
        datas.put("remarks", adddepobeizhu_ed.getText().toString());
        datas.put("imagePathStr", uploadpath);

        // The screen's num maps to the server's type the other way round. For example, num 1
        // (bonus) posts type=2, and any other num (fine) posts type=1.
        if (num == 1) {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=add&type=2&pId=" + id, 20872, datas, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/projectaccountsdetail.ashx?action=add&type=1&pId=" + id, 20872, datas, this);
        }
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            // These two toggles set whether approval is needed and override the server's isEnable.
            // They do not clear mFlowId.
            case R.id.pass_added_follow_up:
                passView.setBackgroundResource(R.drawable.selected_work);
                noPassView.setBackgroundResource(R.drawable.uncheck_work);
                checkProcessRela.setVisibility(View.VISIBLE);
                isChonseFlow = 1;
                break;
            case R.id.no_pass_added_follow_up:
                passView.setBackgroundResource(R.drawable.uncheck_work);
                noPassView.setBackgroundResource(R.drawable.selected_work);
                checkProcessRela.setVisibility(View.GONE);
                isChonseFlow = 0;
                break;

            case R.id.check_process_rela:
                intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("projectId", id);
                intent.putExtra("type", 9);
                // Request code 291 expects result code 293 with "processId" and "name".
                startActivityForResult(intent, 291);
                break;
            case R.id.discip_personnel_linear: // 请选择罚款人
                intent = new Intent(this, NotifyPartyActivity.class);
                bundle = new Bundle();
                // num 5 asks NotifyPartyActivity for people from the personnel source, and the
                // result comes back under request code 10003 with result code 256.
                bundle.putInt("num", 5);// 人事数据源
                bundle.putInt("projectId", id);// 项目ID
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 10003);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The picker returns the full selection and not just the new photos, so setResults
                // replaces the whole set.
                ArrayList<String> mSelectList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mSelectList);
            }
        } else if (requestCode == 291) {
            if (resultCode == 293) {
                mFlowId = data.getIntExtra("processId", 0);
                checkProcess.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 10003 && resultCode == 256) {
            // "partyId" becomes the mobileStr sent with the push after saving, and "partyName" is
            // only shown on screen.
            mobileStr = data.getStringExtra("partyId"); // 发送推送id
            mDiscipPersonnelTx.setText(data.getStringExtra("partyName")); // 发送推送姓名
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }

}
