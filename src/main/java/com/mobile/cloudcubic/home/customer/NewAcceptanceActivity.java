/*
 * Screen for adding either an acceptance record (num 2) or an acceptance opinion (num 3), where
 * the mode comes from the "data" bundle. The mode picks the title, the endpoint, the status codes
 * and the screen opened afterwards. Pressing save first uploads the selected images under request
 * 20840. onSuccess then reads remarks, toggle and date into a form map with the returned photo
 * list and posts it under 20872 or 357. A success reply leads to DocumentaryLogActivity, and the
 * sumbittype flag gates the two-step submit.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ToggleButton;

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

public class NewAcceptanceActivity extends BaseActivity implements View.OnClickListener {
    View view = null;
    /**
     * Set to false when an upload starts, and back to true on empty remarks, on any 20872 or 357
     * reply and on any failure. While it is false, a save click skips the upload and posts the
     * form with an empty photolist.
     */
    private Boolean sumbittype = true; //是否可以提交，false不能，true可以
    private ImageSelectView mSelectView; //图片选择加载控件
    private EditText depobeizhu_ed;
    private Button update_stop;
    private Button startBtn; //模拟下拉框
    private ToggleButton togg; //开关
    //日期控件
    private DatePickerDialog startDialog;
    /**
     * n_year, n_month and n_day hold the shown date with a 1-based month; inItFind fills them with
     * today and the picker listener overwrites them.
     */
    private int n_year;   //记录点击年
    private int n_month;  //记录点击月
    private int n_day;    //记录点击日
    /**
     * Only 2 and 3 are handled; any other value gets no title and posts nothing on save.
     */
    private int num;  //标示
    /**
     * Sent as projectid in mode 2 and as acceptanceId in mode 3, and forwarded as "id" to the next
     * screen.
     */
    private int id;   //三个标示的id集合
    private int projectid;
    private int scheduleId;
    /**
     * Sent as the IsGcsupervision query parameter and forwarded as "istrue" in mode 3.
     */
    private String isTrue;//是否甲方

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Callers must supply a "data" bundle; without one, bundle is null and the next line
        // throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        id = bundle.getInt("id");
        // projectid and scheduleId are read only in mode 2; otherwise they stay 0, yet 0 is still
        // forwarded on success.
        if (num == 2) {
            projectid = bundle.getInt("projectid");
            scheduleId = bundle.getInt("scheduleId");
        }else if(num==3){
            isTrue=bundle.getString("istrue");
        }
        depobeizhu_ed = (EditText) findViewById(R.id.depobeizhu_ed);
        update_stop = (Button) findViewById(R.id.update_stop);
        startBtn = (Button) findViewById(R.id.startDate_bt);
        if (num == 2) {
            setTitleContent("新增验收");
        } else if (num == 3) {
            setTitleContent("添加验收意见");
        }
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(5);
        // Opens the image selector with at most 5 images, skipping images under 100000 bytes,
        // seeded with the current selection; code 732 is matched in onActivityResult.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //启动图片选择控件
                Intent intent = new Intent(NewAcceptanceActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 5);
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
        update_stop.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        togg = (ToggleButton) findViewById(R.id.acce_sw);
        // Must run before the date text below, because it sets n_year, n_month, n_day and creates
        // startDialog; before it the date fields are all 0.
        inItFind();
        //显示当前时间
        if (n_month < 10) {
            if (n_day < 10) {
                startBtn.setText(n_year + "-0" + n_month + "-0" + n_day);
                startDialog.dismiss();
            } else {
                startBtn.setText(n_year + "-0" + n_month + "-" + n_day);
            }
        } else {
            if (n_day < 10) {
                startBtn.setText(n_year + "-" + n_month + "-0" + n_day);
            } else {
                startBtn.setText(n_year + "-" + n_month + "-" + n_day);
            }
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        this.setContentView(R.layout.home_customer_newacceptance_main);
    }

    /**
     * 基础布局返回键监听
     */
    @Override
    protected void onBackClick(View v) {
        this.finish();
    }

    /**
     * 其它点击监听事件，除开返回键
     */
    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * 设置标题名称
     */
    @Override
    protected String setTitleString() {
        // The title comes from setTitleContent in onCreate instead.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.update_stop:     //保存
                //提交
                if (sumbittype) {
                    sumbittype = false;
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // Uploads the current image list under code 20840; the reply string becomes
                    // the photolist value.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840,this);
                } else {
                    setLoadingDiaLog(true);
                    //获取条件
                    String str = "0";//默认不合格
                    if (num == 2) {
                        str = "0";//默认不合格
                    } else if (num == 3) {
                        str = "94";//默认不合格
                    }
                    String acce_content = depobeizhu_ed.getText().toString(); //内容
                    String acce_day = startBtn.getText().toString();    //日期格式
                    if (num == 2) {
                        if (togg.isChecked()) {
                            str = "1";//合格
                        }
                    } else if (num == 3) {
                        if (togg.isChecked()) {
                            str = "93";//合格
                        }
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("remarks", acce_content);
                    map.put("status", str);
                    map.put("markDate", acce_day);
                    map.put("photolist", "");
                    //判断是否输入内容
                    if (acce_content.equals("")) {
                        setLoadingDiaLog(false);
                        sumbittype = true;
                        DialogBox.alert(this, "内容不能为空！");
                    } else {
                        if (num == 2) {
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myacceptancedetail.ashx?action=add&projectid=" + id + "&scheduleId="+scheduleId+"&phoneType=ios", 20872, map, this);
                        } else if (num == 3) {
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myacceptanceitemdetail.ashx?IsGcsupervision="+isTrue+"&acceptanceId=" + id + "&action=add&phoneType=ios", 357, map, this);
                        }
                    }
                }
                break;
            case R.id.startDate_bt:
                // The chosen date is written into startBtn by the listener set up in inItFind.
                startDialog.show(); // 弹出日期窗口
                break;
        }
    }

    /**
     * 请求服务器回调
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        // Upload finished; result holds the photo list string sent as photolist.
        if (requestCode == 20840) {
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("数据提交中");
            }
            String str = "0";//默认不合格
            if (num == 2) {
                str = "0";//默认不合格
            } else if (num == 3) {
                str = "94";//默认不合格
            }
            String acceptance_yj = depobeizhu_ed.getText().toString();   //备注
            String acce_day = startBtn.getText().toString();    //日期格式
            if (num == 2) {
                if (togg.isChecked()) {
                    str = "1";//合格
                }
            } else if (num == 3) {
                if (togg.isChecked()) {
                    str = "93";//合格
                }
            }

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("remarks", acceptance_yj);
            map.put("status", str);
            map.put("markDate", acce_day);
            map.put("photolist", result);
            //判断输入内容是否为空
            if (acceptance_yj.equals("")) {
                setLoadingDiaLog(false);
                sumbittype = true;
                DialogBox.alert(this, "内容不能为空！");
            } else {
                if (num == 2) {
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myacceptancedetail.ashx?action=add&projectid=" + id + "&scheduleId="+scheduleId+"&phoneType=ios", 20872, map, this);
                } else if (num == 3) {
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/myacceptanceitemdetail.ashx?IsGcsupervision="+isTrue+"&acceptanceId=" + id + "&action=add&phoneType=ios", 357, map, this);
                }
            }
        }else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            sumbittype = true;
            // Utils.jsonIsTrue parses the reply; status 200 counts as success and msg is shown
            // either way.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Intent intent = new Intent(this, DocumentaryLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "单项验收");
                bundle.putInt("id", id);
                bundle.putInt("num", 3);
                bundle.putInt("projectid", projectid);
                bundle.putInt("scheduleId", scheduleId);
                intent.putExtra("data", bundle);
                // Drops any DocumentaryLogActivity registered in SysApplication so the alert opens
                // a fresh one, here with num 3 plus project and schedule ids.
                SysApplication.getInstance().removeActivity(DocumentaryLogActivity.class);
                DialogBox.alertIntent(this, obj.getString("msg"), intent);
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        } else if (requestCode == 357) {
            setLoadingDiaLog(false);
            sumbittype = true;
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                Intent intent = new Intent(NewAcceptanceActivity.this, DocumentaryLogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "验收意见");
                bundle.putInt("id", id);
                // Opinion mode opens the log screen with num 5 and passes the istrue flag on,
                // without project or schedule ids.
                bundle.putInt("num", 5);
                bundle.putString("istrue",isTrue);//是否甲方
                intent.putExtra("data", bundle);
                SysApplication.getInstance().removeActivity(DocumentaryLogActivity.class);
                DialogBox.alertIntent(this, obj.getString("msg"), intent);
            }else{
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    /**
     * 请求服务器失败
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        // Every failed request, whatever its code, clears the loading dialog, re-enables save and
        // reports through Config; both branches do the same.
        setLoadingDiaLog(false);
        sumbittype = true;
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        }else {
            Config.setRequestFailure(this, error);
        }
    }

    /**
     * Activity回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selector result replaces the image list; a cancel keeps the previous
        // selection.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> selectResultList = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(selectResultList);
        }
    }


    /**
     * 初始化
     */
    private void inItFind() {
        //日期格式化
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);           //获取年月日
        // Calendar.MONTH is 0-based, hence the +1 below and the raw month passed to the dialog.
        int month = ca.get(Calendar.MONTH);         //获取月份，0表示1月份
        int day = ca.get(Calendar.DAY_OF_MONTH);    //获取当前天数

        n_year = year;
        n_month = month + 1;
        n_day = day;
        // The listener zero-pads with DecimalFormat("00"), e.g. picker month index 0 and day 5
        // give "year-01-05", and keeps the n_ fields in sync.
        startDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                DecimalFormat df = new DecimalFormat("00");
                int selectMonth = month + 1;
                String dfmonth = df.format(selectMonth);
                String dfday = df.format(day);
                n_year = year;
                n_month = selectMonth;
                n_day = day;
                startBtn.setText(year + "-" + dfmonth + "-" + dfday);
            }
        }, year, month, day);
        // Blocks keyboard focus in the picker's fields, so dates change only through the picker
        // controls.
        startDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Minimum date is the current moment, so days before today cannot be picked.
        startDialog.getDatePicker().setMinDate(ca.getTimeInMillis());
    }
    //============================Handler消息处理=========================
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // No message types are handled; every message falls to default and is ignored.
            switch (msg.what) {
                default:
                    break;
            }
        }
    }
}
