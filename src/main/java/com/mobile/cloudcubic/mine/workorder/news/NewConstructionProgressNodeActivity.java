/*
 * Builds a new construction progress child node from a work order, using a form with a start date,
 * an end date, a duration in days, a name, a description and up to nine images. On entry a
 * non-cancelable dialog either closes the screen or requests generated node data, which
 * getDesignType copies into the form. Date picks and duration focus changes send a "NodeReceiver"
 * broadcast to the inner receiver, which fills in whichever of start, end or duration can be
 * derived from the other two. Submitting uploads the images first (tag 20840); setloadpath then
 * posts the form together with the upload result (tag 20872), and onSuccess routes each response
 * by tag.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.workers.CreatedWorkersActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class NewConstructionProgressNodeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * id is the work order id from the intent, sent with both the generate request and the submit;
     * cspId and projectId start from the intent but are overwritten by any successful tag-357
     * response in getDesignType.
     */
    private int id, cspId, projectId;
    private TextView nodeTx, typeTx, priorityTx;
    private EditText durationEdit, titleEdit, remarkEdit;;
    private ImageSelectView mSelectView;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
     * this screen exists.
     */
    private NodeBroadcastReceiver receiver;
    /**
     * isLoad becomes 1 only when the user confirms generation, and getDesignType fills the form
     * only then; isCalculatingHolidays set to 1 makes the receiver ask the server for dates, and
     * any other value (the default 0 included) makes it compute them locally.
     */
    private int isLoad, isCalculatingHolidays;
    /**
     * Image URLs that are already on a server: filled from generated data, rebuilt before each
     * picker launch, and placed ahead of newly picked images in onActivityResult.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();
    /**
     * Submit guard: set false on the first accepted tap and back to true only on the tag 20872
     * response or on any failure, so repeated taps cannot start a second upload.
     */
    private boolean typetrue = true;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_new_construction_progress_node_activity);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        id = getIntent().getIntExtra("id", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        projectId = getIntent().getIntExtra("projectId", 0);


        // The action string has to match the one passed to every sendBroadcastActivity call in
        // this class, or the date and duration fields stop being recalculated.
        IntentFilter filter = new IntentFilter("NodeReceiver");
        receiver = new NodeBroadcastReceiver();
        registerReceiver(receiver, filter);

        nodeTx = (TextView) findViewById(R.id.node_tx);
        typeTx = (TextView) findViewById(R.id.type_tx);
        priorityTx = (TextView) findViewById(R.id.priority_tx);
        durationEdit = (EditText) findViewById(R.id.input_work_order_duration);
        titleEdit = (EditText) findViewById(R.id.input_work_order_title);
        remarkEdit = (EditText) findViewById(R.id.sign_remark_ed);

        durationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus; when no start date is set the variant
                // passing true is sent instead.
                if (typeTx.getText().length() > 0) {
                    BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"});
                } else {
                    BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"}, true);
                }
            }
        });

        typeTx.setOnClickListener(this);
        priorityTx.setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9); //选择9张
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current images: server URLs stay in gallPics and count toward p,
                // local paths go to the picker as its preselection. With 3 server URLs and 2 local
                // files the picker allows 6 more and shows the 2 local ones as selected.
                gallPics.clear();
                ArrayList<String> origRes = new ArrayList<>();
                int p = 0;//已上传的网络图片数
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        origRes.add(mSelectView.getResults().get(i));
                    } else {
                        p++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent intent = new Intent(NewConstructionProgressNodeActivity.this, ImagesSelectorActivity.class);
                // 设置所需的最大选择数量
                intent.putExtra("selector_max_image_number", 9 - p);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // 设置已经选择好的图片列表
                intent.putStringArrayListExtra("selector_initial_selected_list", origRes);
                // Request code 732 must match the check in onActivityResult.
                startActivityForResult(intent, 732);


            }
        });

        // setCancelable(false) forces a choice: cancel closes the screen, confirm loads generated
        // data.
        AlertDialog dialog = new AlertDialog(this).builder().setTitle("提示").setMsg("将按照工单内容创建施工进度，是否要自动生成？")
                .setCancelable(false)
                .setNegativeButton("取消", ContextCompat.getColor(NewConstructionProgressNodeActivity.this, R.color.purpose_important_color_212121), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLoad = 1;
                        setLoadingDiaLog(true);
                        // Tag 357 sends the response to getDesignType, which fills the form
                        // because isLoad is now 1.
                        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=generatecspinfo&workorderid=" + id, 357, NewConstructionProgressNodeActivity.this);
                    }
                });
        dialog.show();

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
        return "新增施工进度项目";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_tx://开工时间选择
                // The recalculation broadcast runs once before the picker opens and again after a
                // date is set.
                BRConstants.sendBroadcastActivity(this, new String[]{"NodeReceiver"});
                final Calendar calendar1 = Calendar.getInstance();

                DatePickerDialog datePickerDialog1 = new DatePickerDialog(NewConstructionProgressNodeActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                // DatePicker months are zero-based, hence month + 1; parts are not
                                // zero-padded, so month index 2 and day 5 give "-3-5".
                                typeTx.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"});

                            }
                        }, calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH));
                // Blocks focus on the picker's inner fields so dates can only be scrolled, not
                // typed.
                datePickerDialog1.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog1.show();

                break;
            case R.id.priority_tx://完成时间选择
                // The end date is checked against the start date, so a start date must be chosen
                // first.
                if (TextUtils.isEmpty(typeTx.getText().toString())) {
                    ToastUtils.showShortCenterToast(NewConstructionProgressNodeActivity.this, "请先选择开工时间");
                    return;
                }
                BRConstants.sendBroadcastActivity(this, new String[]{"NodeReceiver"});
                final Calendar calendar2 = Calendar.getInstance();

                DatePickerDialog datePickerDialog2 = new DatePickerDialog(NewConstructionProgressNodeActivity.this, R.style.DatePickerDialog,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                                calendar2.set(year, month, dayOfMonth);
                                // An end date before the start date is rejected and leaves the old
                                // value and the other fields unchanged; an end date equal to the
                                // start date passes.
                                if (DateTimeUtil.dateDiff1(typeTx.getText().toString(), year + "-" + (month + 1) + "-" + dayOfMonth, "yyyy-MM-dd") < 0) {
                                    ToastUtils.showShortCenterToast(NewConstructionProgressNodeActivity.this, "完工时间不能小于开工时间");
                                    return;
                                }
                                priorityTx.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                // Unlike the start-date pick, this one sends the variant carrying
                                // true.
                                BRConstants.sendBroadcastActivity(NewConstructionProgressNodeActivity.this, new String[]{"NodeReceiver"}, true);

                            }
                        }, calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
                datePickerDialog2.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                datePickerDialog2.show();
                break;
            case R.id.submit_btn:
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(NewConstructionProgressNodeActivity.this, "请输入名称");
                    return;
                }
                // Name and description are required; dates, duration and images are not checked
                // here.
                if (TextUtils.isEmpty(remarkEdit.getText().toString())) {
                    ToastUtils.showShortCenterToast(NewConstructionProgressNodeActivity.this, "请输入描述");
                    return;
                }
                if (typetrue) {
                    typetrue = false;
                    // The upload text is shown only when there are images; the loading dialog
                    // opens either way.
                    if (mSelectView.getResults().size() > 0) setLoadingContent("上传图片中");
                    setLoadingDiaLog(true);
                    // Uploads every current entry; the tag 20840 response carries the upload
                    // result that setloadpath sends as "path".
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        // 20840 is the image upload, 20872 the node submit, and 357 is shared by the generate
        // request and the receiver's date requests.
        if (tag == 20840) {
            setloadpath(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            // The guard is reset before the status check, so a rejected submit can be tried again.
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // Lets other screens refresh their work order lists and details before this one
                // closes.
                EventBus.getDefault().post("AllWorkOrder");
                BRConstants.sendBroadcastActivity(this, new String[]{"work_order_details"}, true);
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
                NewConstructionProgressNodeActivity.this.finish();
            }else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 357) {
            setLoadingDiaLog(false);
            getDesignType(result);
        }

    }

    /**
     * Reads the tag-357 response; on status 200 it always updates projectId, cspId and the parent
     * node name, and fills the remaining fields and images only when isLoad is 1.
     */
    private void getDesignType(String result){
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            jsonObject = jsonObject.getJSONObject("data");
            projectId = jsonObject.getIntValue("projectId");
            // The parent id becomes cspId, which setloadpath later posts.
            cspId = jsonObject.getIntValue("parentId");
            nodeTx.setText(jsonObject.getString("parentName"));
            if (isLoad == 1) {
                typeTx.setText(jsonObject.getString("plansToStart"));
                priorityTx.setText(jsonObject.getString("plannedCompletion"));
                durationEdit.setText(jsonObject.getString("plansDay"));
                titleEdit.setText(jsonObject.getString("tilte"));
                remarkEdit.setText(jsonObject.getString("cspMark"));
                // imagesRows is read as a string and parsed again; a missing value yields null and
                // skips the image list, and each element is parsed on its own.
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("imagesRows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if (object != null) {
                            // Stored paths are turned into full URLs here, so the picker logic
                            // later treats them as server images and not as local files.
                            String imgUrl = Utils.getImageFileUrl(object.getString("path"));
                            gallPics.add(imgUrl);
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            }
        }else {
            // Errors here go through alertFins, while the submit path uses alert.
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }


    @Override
    public void onFailure(Object volleyError, int tag) {
        // Any failed request re-enables submit and hides the loading dialog; both branches report
        // the error the same way.
        typetrue = true;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this, volleyError);
        } else {
            Config.setRequestFailure(this, volleyError);
        }
    }

    /**
     * Second submit step, called with the image upload result; it collects the form into POST
     * parameters.
     */
    private void setloadpath(String imgPath) {
        if (mSelectView.getResults().size() > 0) setLoadingContent("数据提交中");
        Map<String, String> params = new HashMap<String, String>();

        params.put("cspId", cspId + "");
        params.put("name", titleEdit.getText().toString());
        // planDate carries the duration text, while the two date fields carry the start and end
        // strings.
        params.put("planDate", durationEdit.getText().toString());
        params.put("planStartDate", typeTx.getText().toString());
        params.put("planCompletionDate", priorityTx.getText().toString());
        params.put("remark", remarkEdit.getText().toString());
        params.put("path", imgPath);
        // 已上传的网络图片地址，逗号分隔
        String imagePaths = "";
        // Joins only the server URLs with commas, in view order: [local, a, b] gives "a,b", and no
        // server images gives an empty string.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (imagePaths.equals("")) {
                    imagePaths = imagePaths + mSelectView.getResults().get(i);
                } else {
                    imagePaths = imagePaths + "," + mSelectView.getResults().get(i);
                }
            }
        }
        params.put("workorderPath", imagePaths);
        setLoadingDiaLog(true);
        // Work order and project ids go in the query string and the form fields in the body; the
        // reply comes back as tag 20872.
        _Volley().volleyStringRequest_POST("/newmobilehandle/projectdynamic.ashx?action=addchilnode&workorderid=" + id + "&projectid=" + projectId, 20872, params, NewConstructionProgressNodeActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732 && resultCode == RESULT_OK) {
            //获取选择器返回的数据
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            // This local list hides the field of the same name: server URLs come first, then the
            // picker results. Local images the user keeps are returned by the picker, because they
            // were passed as its preselection. With 2 server URLs and 3 picks the view gets 5
            // entries, server ones first.
            ArrayList<String> gallPics = new ArrayList<>();
            int i = 0;
            for (; i < this.gallPics.size(); i++) {
                gallPics.add(this.gallPics.get(i));
            }

            for (i = 0; i < images.size(); i++) {
                gallPics.add(images.get(i));
            }
            mSelectView.setResults(gallPics);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration made in onCreate; skipping it would leak the receiver
        // with this activity.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
    }

    /**
     * Derives the missing value among start date, end date and duration each time a "NodeReceiver"
     * broadcast arrives.
     */
    class NodeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            if (intent.getAction().equals("NodeReceiver")) {
                boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
                try {
                    // The "0" prefix lets empty text parse as 0 and turns "5" into "05", which is
                    // 5; non-digit or too-long text throws and is caught below.
                    int cycle = Integer.parseInt("0" + durationEdit.getText().toString());
                    // Server branch: type 1 sends start and duration, type 0 end and duration, and
                    // type 2 both dates with no duration; each reply returns through tag 357 to
                    // getDesignType.
                    if (isCalculatingHolidays == 1) {
                        if (cycle > 0 && typeTx.getText().length() > 0 && !isRefresh) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + cycle + "&planBgnDate=" + typeTx.getText().toString() + "&type=1&planEndDate=" + priorityTx.getText().toString() + "&projectId=" + projectId, 357, NewConstructionProgressNodeActivity.this);
                        } else if (cycle > 0 && priorityTx.getText().length() > 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + cycle + "&planBgnDate=" + typeTx.getText().toString() + "&type=0&planEndDate=" + priorityTx.getText().toString() + "&projectId=" + projectId, 357, NewConstructionProgressNodeActivity.this);
                        } else if (cycle == 0 && priorityTx.getText().length() > 0 && typeTx.getText().length() > 0) {
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=getdate&planDate=" + cycle + "&planBgnDate=" + typeTx.getText().toString() + "&type=2&planEndDate=" + priorityTx.getText().toString() + "&projectId=" + projectId, 357, NewConstructionProgressNodeActivity.this);
                        }
                    } else {
                        // Local branch: with all three set and no refresh flag, the end date is
                        // rebuilt from the start date.
                        if ((cycle > 0) && (typeTx.getText().length() > 0) && (priorityTx.getText().length() > 0) && !isRefresh) {
                            // cycle - 1 because the duration counts both end days, so a 5-day
                            // duration is passed as 4.
                            priorityTx.setText(CreatedWorkersActivity.getDateStr(typeTx.getText().toString(), cycle - 1));
                        } else if ((cycle == 0 || isRefresh) && typeTx.getText().length() > 0 && priorityTx.getText().length() > 0) {
                            // Duration is the date difference plus one: equal start and end dates
                            // give 1.
                            durationEdit.setText((DateTimeUtil.dateDiff1(typeTx.getText().toString(), priorityTx.getText().toString(), "yyyy-MM-dd") + 1) + "");
                        } else if (typeTx.getText().length() == 0 && priorityTx.getText().length() > 0 && cycle > 0) {
                            // With only an end date and a duration, the start date is worked out
                            // backward from the end.
                            typeTx.setText(CreatedWorkersActivity.getFrontDateStr(priorityTx.getText().toString(), cycle - 1));
                        } else if (typeTx.getText().length() > 0 && priorityTx.getText().length() == 0 && cycle > 0) {
                            priorityTx.setText(CreatedWorkersActivity.getDateStr(typeTx.getText().toString(), cycle - 1));
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
