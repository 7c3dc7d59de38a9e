/*
 * Collects a remark, @-mentioned people and images (including 720° panoramas) and submits them as
 * a follow-up or a reply on a design progress item. On submit, when UploadPicsUtils.getIsWifi
 * returns 1 the images are uploaded first (request 20840) and the upload reply becomes the path
 * given to uploadData. When it returns 2, uploadData runs at once with an empty path. uploadData
 * posts to the tracking action (request 20872) and, on status 200, tells other screens to refresh
 * through EventBus and a broadcast. Picked images, mentions and panoramas come back through
 * onActivityResult, keyed by request code.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设计进度添加跟进
 */
public class ProgressAddFollowUpActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the launching intent and forwarded to the panorama maker.
     */
    private int projectId;
    /**
     * 1 means add a follow-up and 2 means reply. It picks the title, the hint and the URL that
     * uploadData posts to; any other value sends no request.
     */
    private int typeId;
    /**
     * Sent as the id query parameter of the tracking request and as cspId to the panorama maker.
     */
    private int id;
    /**
     * Only read when typeId is 2, and sent as replyid.
     */
    private int moduleid;
    private MessageEditText remarkTv;
    private TextView mAiteTx;// @人员
    private ImageSelectView720Panorama mSelectView;//图片选择器
    /**
     * Cleared before the direct submit so a second tap cannot post twice. It is set back to true
     * on any failed request or a non-200 reply so the user can retry.
     */
    private boolean sumbittype = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("提交");
        init();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_progress_addfollowup_activity);

    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Text is required even when images are chosen, and whitespace-only text counts as empty.
        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
            ToastUtils.showShortToast(this, "请先填写内容信息");
            return;
        }
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        // Only return values 1 and 2 lead anywhere. For 1 the upload starts without checking
        // sumbittype, and its reply arrives in onSuccess as type 20840.
        int type = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
        if (type == 1) {
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        } else if (type == 2 && sumbittype) {
            sumbittype = false;
            uploadData("");
        }
    }

    private void init() {
        remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
        mAiteTx = (TextView) findViewById(R.id.aite_tx);        
        mAiteTx.setOnClickListener(this);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.id_photo_view);
        // Caps the grid at 9 images, the same limit the selector is given below.
        mSelectView.setGridNum(9);
        mSelectView.setWaterMark(1);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ProgressAddFollowUpActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());

                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                // Request 4691; onActivityResult turns the result into a panorama entry.
                startActivityForResult(new Intent(ProgressAddFollowUpActivity.this, Make720PanoramaActivity.class).putExtra("cspId", id).putExtra("projectId", projectId).putExtra("makeType", 1), 4691);
            }
        });
        mSelectView.clearMargin();
        mSelectView.setPanoramaStr("制作720°全景");
        mSelectView.clearStyle(R.color.white);
        // Extras default to 0, so a missing typeId leaves the title and hint unset here.
        typeId = getIntent().getIntExtra("typeId", 0);
        id = getIntent().getIntExtra("id", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        if (typeId == 1) {
            setTitleContent("添加跟进");
            remarkTv.setHint("请输入跟进图文");
        } else if (typeId == 2) {
            setTitleContent("回复");
            remarkTv.setHint("请输入回复图文");
            moduleid = getIntent().getIntExtra("moduleid", 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aite_tx:// @人员
                Intent intent = new Intent(this, XZPersonnelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    private void uploadData(String imgUrl) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remark = remarkTv.getText().toString();
        Map<String, Object> maps = new HashMap<>();
        maps.put("remark", remark);
        maps.put("path", imgUrl);
        List<Map<String, Object>> personsList = remarkTv.getPersons();
        String personStrings = "";
        // Joins mention keys with commas and no trailing comma, e.g. keys A, B, C give A,B,C. An
        // empty list gives an empty string.
        for (int i = 0; i < personsList.size(); i++) {
            String key = (String) personsList.get(i).get("key");
            if (i < personsList.size() - 1)
                personStrings += key + ",";
            else
                personStrings += key;
        }
        // Every occurrence of the text null in the joined string becomes N, e.g. a key 2|null is
        // sent as 2|N.
        maps.put("personstr", personStrings.replace("null", "N"));
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                String imagePath = mSelectView.getResults().get(i);

                // Only entries that pass Utils.mIncluteDomainUrl are examined for panorama data.
                if (Utils.mIncluteDomainUrl(imagePath)) {
                    // The pipes are bracketed because a bare | means alternation in a regex. An
                    // entry built in onActivityResult,
                    // isPanorama|p|a|n|o|r|a|T|p|a|n|o|r|a|V|p|a|n|o|r|a|N, splits into
                    // [isPanorama, T, V, N], giving the thumbnail, the VR path and the title.
                    // Entries that do not split into four parts are skipped.
                    String[] split = imagePath.split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                    if (split.length == 4) {
                        JSONObject array0 = new JSONObject();
                        // Removes the thumbnail marker, e.g. pic_thum.jpg becomes pic.jpg, before
                        // Utils.getImageFileUrl converts it.
                        array0.put("ImgPath", Utils.getImageFileUrl(split[1].replace("_thum", "")));
                        // Base64.DEFAULT wraps long output and ends it with a newline, so the
                        // encoded VR path carries line breaks.
                        array0.put("VrPath", Base64.encodeToString(split[2].getBytes(), Base64.DEFAULT));
                        array0.put("Title", split[3]);
                        array.add(array0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a JSON array string, which is [] when there is no panorama.
        maps.put("vrenccode", array.toString());
        // Reply mode adds replyid to the same tracking action. Both use request code 20872, so
        // onSuccess handles them alike.
        if (typeId == 1)
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=tracking&id=" + id, 20872, maps, this);
        else if (typeId == 2)
            _Volley().volleyStringRequest_POST("/mobileHandle/designphase/designSchemeHandle.ashx?action=tracking&id=" + id + "&replyid=" + moduleid, 20872, maps, this);
    }

    @Override
    public void onSuccess(String result, int type) {
        setLoadingDiaLog(false);
        if (type == 20840) {
            // The upload reply is used as the path field exactly as received.
            uploadData(result);
        } else if (type == 20872) {
            JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
            if (jsonIsTrue.getIntValue("status") == 200) {
                JSONObject object = JSON.parseObject(result);
                // Other screens are told to refresh by two EventBus strings and a broadcast. The
                // images are then recorded with the returned addUrl and projectName before the
                // final message is shown.
                EventBus.getDefault().post("ProgressDetails");
                EventBus.getDefault().post("ProgressTranslateFollowUp");
                BRConstants.sendBroadcastActivity(this, new String[]{"refreshDesignDynamic"}, true);
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), "设计进度添加跟进");
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                // Re-enables submitting so the user can correct the input and try again.
                sumbittype = true;
                DialogBox.alert(this, jsonIsTrue.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        // A failure of either the upload or the submit re-enables the direct submit.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
                if (resultCode == 256) {
                    // The mention is inserted only when reading the three extras took under 500
                    // ms. The thread then sleeps for the rest of that time, e.g. 3 ms elapsed
                    // gives a 497 ms sleep.
                    long millis = System.currentTimeMillis();
                    String addName = data.getStringExtra("addName");
                    String type = data.getStringExtra("type");
                    String addId = data.getStringExtra("addId");
                    long chazhi = System.currentTimeMillis() - millis;
                    if (chazhi < 500) {
                        try {
                            // The key is type|addId and the visible text is @name followed by a
                            // space.
                            remarkTv.addPersion(type + "|" + addId, "@" + addName + " ");
                            Thread.sleep(500 - chazhi);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // 720全景
            case 4691:
                // 5682 is the panorama maker's success code. The new entry goes first and the
                // existing selections follow it in order.
                if (resultCode == 5682) {
                    ArrayList<String> beRemoved = new ArrayList<>();
                    // Uses the same separator that uploadData splits on, so the entry yields four
                    // parts there.
                    String imgString = "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName");
                    beRemoved.add(0, imgString);
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        beRemoved.add(mSelectView.getResults().get(i));
                    }
                    mSelectView.setResults(beRemoved);
                }
                break;
            case 732:
                if (resultCode == RESULT_OK) {
                    // Get the result list of select image paths
                    ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                    // Replaces the grid contents with the selector's list, which was seeded with
                    // the current results.
                    mSelectView.setResults(path);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // Request code 1 is handed to the image view to handle itself.
                    mSelectView.onActivityResult(this, requestCode, resultCode, data);
                }
                break;
        }
    }

}
