/*
 * Collects a material's name, spec, quantity, unit, arrival date, remark and up to three photos,
 * and sends them to the material-application handler. The Bundle value "num" picks the mode: 1
 * adds under the passed id, and 2 edits an entry prefilled from the first element of the
 * serialized "mate" list, with the photo picker hidden. In add mode, submit first uploads the
 * selected images (flag 20840). onSuccess then posts the fields with the upload response as
 * photolist (flag 20872). Edit mode sends a single GET with flag 20872, and sumbittype blocks
 * repeat submits until a response, a failure or a rejected check clears it.
 */
package com.mobile.cloudcubic.home.material.afor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加材料
 */
public class AddMaterialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the chosen image paths; getResults feeds both the upload call and the selector's
     * initial selection.
     */
    private ImageSelectView mSelectView;

    private EditText matename_ed;
    private EditText mateguig_ed;
    private EditText matenum_ed;
    private EditText matedanw_ed;
    private Button yeartime_tx;
    private EditText matebeizhu_ed;

    /**
     * Submit gate: onIntentClick sends only while this is true and sets it false. onFailure, the
     * 20872 response and a rejected field check set it back to true.
     */
    private Boolean sumbittype = true;

    /**
     * Mode read from the Bundle key "num": 1 is add, 2 is edit. Any other value loads neither
     * field block in onCreate.
     */
    private int projectid;
    /**
     * Read only in add mode and sent as the pId query parameter of the aAdd POST.
     */
    private int id;

    /**
     * Edit-mode identifiers, sent as pId and clId in the aEdit query string.
     */
    private int pid;  //材料申请物料id
    private int clid;  //材料申请Id

    /**
     * Edit mode reads only index 0, so the list must hold at least one element or get(0) throws.
     */
    private ArrayList<Materia> mate;
    private DatePickerDialog startDialog;//开始日期选择器
    /**
     * Currently picked date with a 1-based month. inItFind sets it to today, onDateSet overwrites
     * it, and onCreate formats it for the first label.
     */
    private int n_year, n_month, n_day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(AddMaterialActivity.this);

        Bundle bd = getIntent().getBundleExtra("data");
        projectid = bd.getInt("num");
        // Must run before the date label code below, which reads n_year, n_month, n_day and
        // startDialog.
        inItFind();
        matename_ed = findViewById(R.id.matename_ed);
        mateguig_ed = findViewById(R.id.mateguig_ed);
        matenum_ed = findViewById(R.id.matenum_ed);
        matedanw_ed = findViewById(R.id.matedanw_ed);
        yeartime_tx = findViewById(R.id.yeartime_tx);
        matebeizhu_ed = findViewById(R.id.matebeizhu_ed);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(3);
        // Opens the image selector with request code 732, which onActivityResult matches. Passing
        // the current results as the initial list lets the user edit the selection rather than
        // append to it.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddMaterialActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 3);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);

                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        setOperationContent("提交");
        yeartime_tx.setOnClickListener(this);

        if (projectid == 1) {
            id = bd.getInt("id");
        } else if (projectid == 2) {
            // Edit mode sends no photos, so the picker is hidden.
            mSelectView.setVisibility(View.GONE);
            pid = bd.getInt("pid");
            clid = bd.getInt("clid");
            mate = (ArrayList<Materia>) getIntent().getSerializableExtra("mate");
            matename_ed.setText(mate.get(0).getJ_name());
            mateguig_ed.setText(mate.get(0).getJ_Spec());
            matenum_ed.setText(mate.get(0).getJ_cNumber());
            matedanw_ed.setText(mate.get(0).getJ_baseUnit());
            yeartime_tx.setText(mate.get(0).getToData());
            matebeizhu_ed.setText(mate.get(0).getJ_remark());
        }

        // Runs outside edit mode, so the arrival date shown starts at today; edit mode keeps the
        // date loaded from mate. Example: March 5 gives "2024-03-05" with zero
        // padding.
        if (projectid == 2) {
        } else if (n_month < 10) {
            if (n_day < 10) {
                yeartime_tx.setText(n_year + "-0" + n_month + "-0" + n_day);
                startDialog.dismiss();
            } else {
                yeartime_tx.setText(n_year + "-0" + n_month + "-" + n_day);
            }
        } else {
            if (n_day < 10) {
                yeartime_tx.setText(n_year + "-" + n_month + "-0" + n_day);
            } else {
                yeartime_tx.setText(n_year + "-" + n_month + "-" + n_day);
            }
        }
    }

    @Override
    public void onSuccess(String result, int flag) {

        Boolean isCode = true;

        // Upload step finished: result is the upload response and is passed on unchanged as
        // photolist.
        if (flag == 20840) {  //提交
            // Only the loading text changes here; the dialog itself was already shown by
            // onIntentClick.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("数据提交中");
            }
            String j_name;
            String J_Spec;
            String j_cNumber;
            String j_baseUnit;
            String toData;
            String j_remark;
            String photolits;

            if (matename_ed.getText().toString() == null) {
                j_name = "";
            } else {
                j_name = matename_ed.getText().toString();
            }
            if (mateguig_ed.getText().toString() == null) {
                J_Spec = "";
            } else {
                J_Spec = mateguig_ed.getText().toString();
            }
            if (matenum_ed.getText().toString() == null) {
                j_cNumber = "";
            } else {
                j_cNumber = matenum_ed.getText().toString();
            }
            if (matedanw_ed.getText().toString() == null) {
                j_baseUnit = "";
            } else {
                j_baseUnit = matedanw_ed.getText().toString();
            }
            if (yeartime_tx.getText().toString() == null) {
                toData = "";
            } else {
                toData = yeartime_tx.getText().toString();
            }
            if (matebeizhu_ed.getText().toString() == null) {
                j_remark = "";
            } else {
                j_remark = matebeizhu_ed.getText().toString();
            }

            photolits = result;

            // Keys go to the server exactly as written, including the capital J in J_Spec and the
            // key photolist.
            Map<String, Object> map = new HashMap<>();
            map.put("j_name", j_name);
            map.put("J_Spec", J_Spec);
            map.put("j_cNumber", j_cNumber);
            map.put("j_baseUnit", j_baseUnit);
            map.put("toData", toData);
            map.put("j_remark", j_remark);
            map.put("photolist", photolits);

            // The && chain stops at the first check that returns false, so only that check's
            // message appears. The POST goes out only when all five pass; remark and photos are
            // not checked.
            if (Utils.emptyShowMsg(j_name, this, "请填写品名") && Utils.emptyShowMsg(J_Spec, this, "请填写规格") && Utils.emptyShowMsg(j_cNumber, this, "请填写数量")
                    && Utils.emptyShowMsg(j_baseUnit, this, "请填写单位") && Utils.emptyShowMsg(toData, this, "请填写到货日期")) {
            } else {
                // Re-enables submit after a failed check and closes the loading dialog from the
                // upload step.
                setLoadingDiaLog(false);
                sumbittype = isCode;
                return;
            }

            // The add request is a POST with the map as its body, and the target id rides in the
            // query string.
            _Volley().volleyStringRequest_POST("/mobileHandle/materialapply/jiaGoodsList.ashx?action=aAdd&phoneType=ios&pId=" + id, 20872, map, this);

        } else if (flag == 20872) {

            // Final response for both modes: it closes the loading dialog and reopens the submit
            // gate before showing the outcome.
            setLoadingDiaLog(false);
            sumbittype = isCode;
            JSONObject job = Utils.jsonIsTrue(result);

            // Status 200 shows the server's msg with alertFins; any other status shows it with a
            // plain alert.
            if (job.getIntValue("status") == 200) {
                DialogBox.alertFins(AddMaterialActivity.this, job.getString("msg"));
            } else {
                DialogBox.alert(AddMaterialActivity.this, job.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int flag) {
        // Any failure, upload or submit, closes the dialog and reopens the gate so the user can
        // tap submit again.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (flag == 20840) {  //图片上传
            Config.setRequestFailure(AddMaterialActivity.this, error);
        } else {
            Config.setRequestFailure(AddMaterialActivity.this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_add_material_main);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

        // Mode 1 starts the two-step upload-then-post chain; every other mode takes the single-GET
        // edit path.
        if (projectid == 1) {
            if (sumbittype) {
                sumbittype = false;
                // With no images the default loading text stays, but the upload call is still made
                // and its response still drives the post.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);

                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            }
        } else {
            if (sumbittype) {
                sumbittype = false;
                // Field values are percent-encoded before they are put into the query string.
                String url = "/mobileHandle/materialapply/jiaGoodsList.ashx?action=aEdit&j_name=" + Uri.encode(matename_ed.getText().toString()) + "&J_Spec=" + Uri.encode(mateguig_ed.getText().toString()) + "&j_cNumber=" + Uri.encode(matenum_ed.getText().toString()) + "&j_baseUnit=" +
                        Uri.encode(matedanw_ed.getText().toString()) + "&toData=" + Uri.encode(yeartime_tx.getText().toString()) + "&j_remark=" + Uri.encode(matebeizhu_ed.getText().toString()) + "&clId=" + clid + "&pId=" + pid;
                setLoadingDiaLog(true);
                // The edit request carries every field in the URL and posts no body.
                _Volley().volleyRequest_GET(url.replace(" ", "%20"), 20872, this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yeartime_tx:
                // The dialog was built by inItFind, which opens on the date it last had and cannot
                // go earlier than today.
                startDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selector returns nothing and is ignored; a confirmed one replaces the whole
        // selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> mSelectAddPictureList = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(mSelectAddPictureList);
        }
    }

    /**
     * 初始化到货日期选择器，默认今天，不可选更早的日期
     */
    private void inItFind() {
        //获取日历的一个实例，里面包含了当前系统的时间值
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so a value of 2 means the third month and n_month becomes
        // 3.
        final int month = calendar.get(Calendar.MONTH);// 从0开始计算
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        n_year = year;
        n_month = month + 1;
        n_day = day;

        // The listener updates both the stored fields and the label, so later code sees the date
        // shown on screen.
        startDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year1, int monthOfYear, int dayOfMonth) {

                // The "00" pattern pads to two digits: month index 2 becomes "03", and day 12
                // stays "12".
                DecimalFormat mFormat = new DecimalFormat("00");
                String startFormat = mFormat.format(monthOfYear + 1);
                String endFormat = mFormat.format(dayOfMonth);

                n_year = year1;
                n_month = monthOfYear + 1;
                n_day = dayOfMonth;

                yeartime_tx.setText(year1 + "-" + startFormat + "-" + endFormat);
            }
        }, year, month, day);

        // Stops the picker's fields from taking focus, so dates can be changed only by the
        // spinners or calendar, not by typing.
        startDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Sets the minimum to the current moment, so earlier days cannot be picked while today
        // still can.
        startDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
    }

    @Override
    protected String setTitleString() {
        return "添加材料";
    }

}
