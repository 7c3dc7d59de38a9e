/*
 * Shows a screen where the user gives a 1–5 star score, writes a remark, optionally attaches up to
 * nine watermarked photos, and submits it as a comment on a project. On creation it reads the
 * comment id and project id from the launching intent and fetches two lists: reusable remark
 * templates (flag 355) and template categories (flag 732). Tapping a template, or a phrase
 * returned from the category picker, appends text to the remark box. Submitting either uploads the
 * photos first (flag 20840) and then posts the comment with the upload result, or posts at once
 * with an empty photo path (flag 20872). The typetrue flag blocks repeat submits until a failure
 * or rejection resets it.
 */
package com.mobile.cloudcubic.home.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImeCommentActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Remark input; template and category phrases are appended to its current text rather than
     * replacing it.
     */
    private MessageEditText depobeizhu_ed;
    private GridView construction;
    private Button update_stop;//提交
    /**
     * Label showing the chosen score as a Chinese numeral followed by "星".
     */
    private TextView fen_num_tx;

    /**
     * Current score, 1 to 5, sent as a string in the submit request and used to draw the stars.
     */
    private int score = 5;//初始默认5星

    private int id;
    private int projectId;//项目Id

    /**
     * Submit gate: true when a submit may start; set false when one starts and reset in onFailure
     * or on a non-200 submit reply, but left false after a successful submit.
     */
    private boolean typetrue = true;

    /**
     * Template rows shared with mAdapter, so the 355 handler refills this same list and only needs
     * notifyDataSetChanged.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();
    private FollowUpWordAdapter mAdapter;
    private ListViewScroll mList;

    private TextView screenTx;
    private ImageSelectView mSelectView;

    /**
     * Template categories from the 732 reply; read only when the category action sheet is built,
     * so no adapter refresh is needed.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration is needed for onEventMainThread to receive the "Follow" event; it is undone
        // in onDestroy.
        EventBus.getDefault().register(this);
        // Both ids come from the "data" bundle, with the project id stored under the key "priid".
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        projectId = bundle.getInt("priid");
        String title = this.getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title))
            setTitleContent(title);
        update_stop = (Button) findViewById(R.id.update_stop);
        construction = (GridView) findViewById(R.id.construction_rat);
        fen_num_tx = (TextView) findViewById(R.id.fen_num_tx);
        depobeizhu_ed = (MessageEditText) findViewById(R.id.depobeizhu_ed);
        update_stop.setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setWaterMark(1);
        // The camera tile opens the multi-image selector, passing the current picks so they show
        // as already selected; the result arrives in onActivityResult under request code 732.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ImeCommentActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        // Starts the star grid at the default score of 5, so all five stars are drawn selected.
        construction.setAdapter(new RathingAdapter(ImeCommentActivity.this, israting(score), R.layout.all_rathingbig_item));
        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Grid positions run 0 to 4, so tapping the third star (position 2) gives score 3,
                // the label "三星", and an adapter built from israting(3) with three selected icons
                // and two plain ones.
                score = arg2 + 1;
                fen_num_tx.setText(getStr(score) + "星");
                construction.setAdapter(new RathingAdapter(ImeCommentActivity.this, israting(score), R.layout.all_rathingbig_item));
            }
        });
        initView();
        setLoadingDiaLog(true);
        // Pack type 13 uses a different template endpoint that is scoped to this comment id and
        // relabels the heading; both endpoints report under flag 355, so one handler parses either
        // reply.
        if (ProjectDisUtils.getAppPackType() == 13){
            TextView pig = (TextView) findViewById(R.id.pig);
            pig.setText("我的评价");
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
        }else{
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
        }
        // Category list request; flag 732 here is a network flag and is kept apart from the image
        // selector's request code 732, which comes back through onActivityResult.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
    }

    private void initView() {
        screenTx = (TextView) findViewById(R.id.screen_tx);
        mList = (ListViewScroll) findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(this, mWordlist, depobeizhu_ed);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Appends the tapped template's remark to the existing text, then moves the cursor to the
        // end so typing continues after the inserted phrase.
        depobeizhu_ed.setText(depobeizhu_ed.getText().toString() + mWordlist.get(position).remark);
        Editable editable = depobeizhu_ed.getText();
        Selection.setSelection(editable, editable.length());
    }

    /**
     * Called by EventBus for String events; "Follow" reloads the template list, with the same
     * pack-type branch as onCreate, so templates changed elsewhere show up here.
     */
    public void onEventMainThread(String event) {
        if (event.equals("Follow")) {
            if (ProjectDisUtils.getAppPackType() == 13){
                _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
            }else {
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000", 355, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_imecomment_main);
    }

    @Override
    protected String setTitleString() {
        return "评分";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Sends each network reply to a handler by the flag given when the request was made.
     */
    @Override
    public void onSuccess(String result, int flag) {
        // Photo upload finished: its result string becomes the photoUrl of the comment submit.
        if (flag == 20840) {
            setloadpath(result);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // On success, the existing score list screen is removed from the app's activity
                // stack, since a fresh one is launched from the alert below.
                SysApplication.getInstance().removeActivity(ScoreListActivity.class);
                Intent intent = new Intent();
                intent.setAction("refreshProjectDynamic");
                intent.putExtra("isRefresh", true);
                sendBroadcast(intent);
                // The same Intent is reused: the second broadcast changes only the action and
                // keeps the isRefresh extra.
                intent.setAction("refreshDynamic");
                intent.putExtra("isRefresh", true);
                sendBroadcast(intent);
                EventBus.getDefault().post("ScoreRefresh");
                // Passes the selected local images together with the server's addUrl and
                // projectName to UploadPicsUtils.setImageTerm.
                UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), json.getString("addUrl"), json.getString("projectName"), "我来点评");
                Intent intent1 = new Intent(this, ScoreListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("priid", projectId);
                intent1.putExtra("data", bundle);
                DialogBox.alertIntent(this, json.getString("msg"), intent1);
            } else {
                // A rejected submit reopens the gate so the user can correct the input and retry.
                typetrue = true;
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (flag == 355) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Cleared only after a 200 status, so a failed reload leaves the old templates on
                // screen.
                mWordlist.clear();
                JSONObject js = JSON.parseObject(json.getString("data"));
                JSONArray array = JSON.parseArray(js.getString("rows"));
                if (array != null && array.size() > 0) {
                    for (int i = 0, size = array.size(); i < size; i++) {
                        JSONObject obj = JSON.parseObject(array.get(i).toString());
                        if (obj != null) {
                            FollowUpWords words = new FollowUpWords();
                            words.id = obj.getIntValue("id");
                            words.remark = obj.getString("remark");
                            words.isDel = obj.getIntValue("isDel");
                            words.path = new ArrayList<>();
                            // Errors while reading pathRows are swallowed, so a template with a
                            // bad path list is still added, with an empty path list.
                            try {
                                JSONArray array2 = JSON.parseArray(obj.getString("pathRows"));
                                if (array2 != null && array2.size() > 0) {
                                    for (int j = 0, size1 = array2.size(); j < size1; j++) {
                                        JSONObject pathObject = JSON.parseObject(array2.get(j).toString());
                                        if (pathObject != null) {
                                            words.path.add(pathObject.getString("path"));
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                            }

                            mWordlist.add(words);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        } else if (flag == 732) {
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Rebuilt from scratch on each 200 reply; with no rows the category sheet will
                // open with no items.
                typelist.clear();
                JSONObject js = JSON.parseObject(json.getString("data"));
                JSONArray array = JSON.parseArray(js.getString("rows"));
                if (array != null && array.size() > 0) {
                    for (int i = 0, size = array.size(); i < size; i++) {
                        JSONObject obj = JSON.parseObject(array.get(i).toString());
                        if (obj != null) {
                            FollowUpWordsType type = new FollowUpWordsType();
                            type.id = obj.getIntValue("id");
                            type.name = obj.getString("name");
                            typelist.add(type);
                        }
                    }
                }
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object object, int flag) {
        // Any failed request reopens the submit gate, including the template and category loads.
        typetrue = true;
        setLoadingDiaLog(false);
        if (flag == 20840) {//上传图片
            Config.setRequestFailure(this, object);
        } else {
            Config.setRequestFailure(this, object);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_stop:
                if (typetrue) {
                    typetrue = false;
                    //上传文件
                    if (mSelectView.getResults().size() > 0) {
                        this.setLoadingContent("上传图片中");
                    } else {
                        this.setLoadingContent("数据提交中");
                    }
                    setLoadingDiaLog(true);
                    // UploadPicsUtils.getIsWifi returns a mode: 1 uploads the photos and continues
                    // from the 20840 reply, 2 submits at once with an empty photo path; any other
                    // value starts neither request here.
                    int isWifi = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
                    if (isWifi == 1) {
                        _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                    } else if (isWifi == 2) {
                        setloadpath("");
                    }
                }
                break;
            case R.id.screen_tx:
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                // Builds one sheet item per loaded category; each listener keeps its own position
                // so the chosen category id is passed to MoreCommonWordsActivity, whose reply is
                // handled under request code 291.
                for (int i = 0, size = typelist.size(); i < size; i++) {
                    final int position = i;
                    dialog.addSheetItem(typelist.get(i).name, ActionSheetDialog.SheetItemColor.Grad,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(ImeCommentActivity.this, MoreCommonWordsActivity.class);
                                    intent.putExtra("typeId", typelist.get(position).id);
                                    startActivityForResult(intent, 291);
                                }
                            });

                }
                dialog.show();
                break;
        }
    }

    /**
     * Returns five star drawables in which the first number entries are selected and the rest
     * plain; a number of 0 or below gives all plain, 5 or more gives all selected.
     */
    private int[] israting(int number) {
        int ret[] = new int[5];
        for (int i = 0; i < 5; i++) {
            if (i < number) {
                ret[i] = R.drawable.icon_comment_sel;
            } else {
                ret[i] = R.drawable.icon_comment_nor;
            }
        }
        return ret;
    }

    /**
     * Posts the comment as JSON with the current remark text and score; photoUrl is either the
     * upload reply or an empty string, and the reply is handled under flag 20872.
     */
    public void setloadpath(String photoUrl) {
        if (mSelectView.getResults().size() > 0)
            this.setLoadingContent("数据提交中");
        String wordContent = depobeizhu_ed.getText().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("projectId", projectId);
        map.put("phoneType", "ios");
        map.put("remarks", wordContent);
        map.put("score", score+"");
        map.put("photoUrl", photoUrl);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/AddMyProjectCommentChildPF", 20872, map, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image selector's result replaces the whole selection, not just adds to it; a cancel
        // keeps the previous picks.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> result = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(result);
            }
        } else if (requestCode == 291 && resultCode == 293) {
            depobeizhu_ed.setText(depobeizhu_ed.getText().toString() + data.getStringExtra("name"));
            Editable editable = depobeizhu_ed.getText();
            Selection.setSelection(editable, editable.length());
        }
    }

    /**
     * Maps 1 to 4 to Chinese numerals; any other value, including 5, gives "五".
     */
    private String getStr(int number) {
        return number == 1 ? "一" : number == 2 ? "二" : number == 3 ? "三" : number == 4 ? "四" : "五";
    }
}
