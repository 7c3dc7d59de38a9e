/*
 * Signs a user out of one field check-in record, identified by the signId extra, and can also
 * delete that record. On creation it reads the current position, address and check-in time from
 * the launching intent, shows how long ago the check-in was, and requests the sign-out settings
 * (type 357). Those settings set the date bounds, whether the date row is shown, whether album
 * choice is allowed, and whether the distance-deviation row appears. Photos come from the
 * continuous camera or album selector (request 732), or from the system camera
 * (CAMERA_REQUEST_CODE), whose file is stamped with watermarks here. Submitting uploads the images
 * (type 20840), and the upload's result string feeds setloadpath, which posts the sign-out form
 * (type 20872); on success a dialog finishes the activity, and a ten-minute handler message also
 * closes the page.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DateTimeUtil;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.FileUtils;
import com.zfdang.multiple_images_selector.utilities.WaterMarkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//外勤管理签退
public class FieldSignOutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the system camera intent. The selector screens come back under 732 instead,
     * and onActivityResult branches on these two codes.
     */
    private static final int CAMERA_REQUEST_CODE = 695;

    /**
     * Static so the static SetDateDialog can write the chosen date into it. setloadpath later
     * reads this view's text as the "date" parameter.
     */
    public static TextView next_date_tv;
    private Button submit_btn;
    /**
     * Date picker fragment. onClick replaces it with a new instance each time it opens, unless the
     * current one is still added.
     */
    private SetDateDialog datetime;
    /**
     * Static so SetDateDialog can read them. They are filled from the settings response (type 357)
     * as yyyy-MM-dd strings and applied as picker bounds only when both are non-empty.
     */
    public static String minDate, maxDate;
    /**
     * Scratch list used when a system-camera photo is added. It is rebuilt from the selector's
     * current results plus the new file, then handed back to the selector.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private ImageSelectView mSelectView;
    /**
     * Output file for the system camera. It is created before launch, overwritten with the
     * watermarked image on success, and deleted on cancel.
     */
    private File mTempImageFile;
    private EditText signoutRemarkEd;
    private LinearLayout signCurrentLinear;
    private TextView deviateTx, currentAddressTx, signTimeTx;
    /**
     * signId defaults to 0 when the extra is absent and is appended to every request URL.
     * isPicture stays 0 until the settings response sets it from CanChooseImg.
     */
    private int signId,
            isPicture,  //是否允许从相册选择
            isNeedWorkOutFile;//是否强制拍照
    /**
     * Both default to 0 when the extras are absent; a latitude of exactly 0 blocks submission in
     * onClick.
     */
    private double latitude, longitude;//纬度，经度
    private String address;
    /**
     * Guards against double submission. It is cleared when an upload starts, and set back on a
     * 20872 or 732 response and on any failure.
     */
    private boolean typetrue = true;

    /**
     * Supplies only the layout; all view lookups are done in onCreate.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsignout_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Missing extras fall back to 0, and a missing address is null, which the label below
        // shows as the text "null".
        signId = getIntent().getIntExtra("signId", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        longitude = getIntent().getDoubleExtra("longitude", 0);
        address = getIntent().getStringExtra("address");
        isNeedWorkOutFile = getIntent().getIntExtra("isNeedWorkOutFile", 0);
        //编辑按钮
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);

        signCurrentLinear = findViewById(R.id.sign_current_linear);
        deviateTx = findViewById(R.id.deviate_tx);
        currentAddressTx = findViewById(R.id.current_address_tx);
        signTimeTx = findViewById(R.id.sign_time_tx);
        signoutRemarkEd = findViewById(R.id.signout_remark_ed);

        findViewById(R.id.next_date_linear).setOnClickListener(this);
        try {
            // The elapsed time since the "time" extra is split into whole hours and leftover
            // minutes. For example, 5,400,000 ms gives hour 1 with a remainder of 1,800,000 ms, so
            // minute is 30 and the label reads 1小时30分钟. Any exception leaves signTimeTx with its
            // layout text.
            long millis = DateTimeUtil.getDifMillis(DateTimeUtil.getCurrentDateTimeString(), getIntent().getStringExtra("time"));
            long minute;
            long hour = millis / DateUtils.HOUR_IN_MILLIS;
            long minuteCur = millis - hour * DateUtils.HOUR_IN_MILLIS;
            try {
                minute = minuteCur / DateUtils.MINUTE_IN_MILLIS;
                signTimeTx.setText(hour + "小时" + minute + "分钟");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        currentAddressTx.setText("现地址：" + address);
        next_date_tv = findViewById(R.id.next_date_tv);
        // Created up front so the isAdded check in onClick never sees null.
        datetime = new SetDateDialog();

        try {
            // Stores the whole label text, prefix included, under this preferences key.
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_locationaddress", currentAddressTx.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(3);//图片选择器一行显示个数
        mSelectView.setChoiseType(1);//选择器类型
        // The three-photo cap is checked before any source is offered. The selectors also receive
        // max 3 and the current list, so they continue from the existing selection.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                if (mSelectView.getResults().size() == 3) {
                    DialogBox.alert(FieldSignOutActivity.this, "只能添加3张照片");
                } else {
                    // When photos are forced, only the watermarking continuous camera is launched,
                    // so the album is unavailable even if isPicture is 1.
                    if (isNeedWorkOutFile == 1) {
                        Intent startIntent = new Intent(FieldSignOutActivity.this, ContinuityCameraNewActivity.class);
                        startIntent.putExtra("selector_max_image_number", 3);
                        startIntent.putExtra("selector_min_image_size", 100000);
                        startIntent.putExtra("selector_show_camera", true);
                        startIntent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                        startIntent.putExtra("isWaterMark", 1);//是否加水印
                        startActivityForResult(startIntent, 732);
                    } else {
                        // isPicture is still 0 until the settings response arrives, so a tap
                        // before then goes straight to the system camera.
                        if (isPicture == 1) {
                            new ActionSheetDialog(FieldSignOutActivity.this).builder()
                                    .setTitle("选择照片来源[" + mSelectView.getResults().size() + "/3]")
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    Intent startIntent = new Intent(FieldSignOutActivity.this, ContinuityCameraNewActivity.class);
                                                    startIntent.putExtra("selector_max_image_number", 3);
                                                    startIntent.putExtra("selector_min_image_size", 100000);
                                                    startIntent.putExtra("selector_show_camera", true);
                                                    startIntent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                                                    startIntent.putExtra("isWaterMark", 1);//是否加水印
                                                    startActivityForResult(startIntent, 732);
                                                }
                                            }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            Intent startIntent = new Intent(FieldSignOutActivity.this, WaterMarkImagesSelectorActivity.class);
                                            startIntent.putExtra("isSign", 1);
                                            startIntent.putExtra("selector_max_image_number", 3);
                                            startIntent.putExtra("selector_min_image_size", 100000);
                                            startIntent.putExtra("selector_show_camera", true);
                                            startIntent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                                            startActivityForResult(startIntent, 732);
                                        }
                                    }).show();
                        } else {
                            // resolveActivity is null when no app handles image capture, and only
                            // a toast is shown in that case.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                try {
                                    // An IOException here clears the file, so the check on the
                                    // next line does not launch the camera.
                                    mTempImageFile = FileUtils.createTmpFile(FieldSignOutActivity.this);
                                } catch (IOException e) {
                                    mTempImageFile = null;
                                }
                                if (mTempImageFile != null && mTempImageFile.exists()) {
                                    // From Android 7 on, the output target is a FileProvider
                                    // content URI with write permission granted. Older versions
                                    // get a file URI.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        //如果在Android7以上,使用FileProvider获取Uri
                                        Uri uri = FileProvider.getUriForFile(FieldSignOutActivity.this, getPackageName() + ".FileProvider", mTempImageFile);
                                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    } else {
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempImageFile));
                                    }
                                    // The result returns under CAMERA_REQUEST_CODE, where the file
                                    // is watermarked and added to the selection.
                                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                } else
                                    ToastUtils.showShortToast(FieldSignOutActivity.this, "请检查手机文件管理中的相机文件是否存在，具体为文件管理内的根目录/DCIM/Camera");
                            } else
                                ToastUtils.showShortToast(FieldSignOutActivity.this, "无法启动相机！");
                        }
                    }
                }
            }
        });
        setLoadingDiaLog(true);
        // Settings request tagged 357. onSuccess uses its data for the date bounds, the visible
        // rows, isPicture and the deviation distance.
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=setting&id=" + signId,
                357, this);
        // The handler acts on any message regardless of its what value, so this one fires the
        // auto-close after 600,000 ms. onDestroy removes it, and isBack ignores it if it arrives
        // anyway.
        handler.sendEmptyMessageDelayed(101, 10 * 60 * 1000);//10分钟后自动关闭页面
    }

    @Override
    protected String setTitleString() {
        return "外勤签离";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // Only a latitude of exactly 0 counts as a failed fix; longitude is not checked.
                if (latitude == 0) {
                    ToastUtils.showShortCenterToast(this, "定位失败，请检查应用定位权限后再重试！");
                    return;
                }
                // With forced photos on, at least one image must be selected before submitting.
                if (mSelectView.getResults().size() == 0 && isNeedWorkOutFile == 1) {
                    ToastUtils.showShortCenterToast(this, "外勤签到已开启强制拍照");
                    return;
                }
                if (typetrue) {
                    typetrue = false;
                    // The "uploading images" text is shown only when there are images. The request
                    // is still sent with an empty list, and its success string becomes the url
                    // parameter in setloadpath.
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);// 多张图片上传
                }
                break;
            case R.id.next_date_linear:
                // isAdded prevents a second picker while one is showing.
                if (datetime.isAdded())
                    break;
                else {
                    datetime = new SetDateDialog();
                    datetime.show(getFragmentManager(), "datePicker");
                }
                break;
        }
    }

    /**
     * Pads to two digits: 7 becomes "07" and 12 stays "12". It is also applied to the year, where
     * four digits pass through unchanged.
     */
    static String isDate(int monthDay) {
        return monthDay < 10 ? "0" + monthDay : "" + monthDay;
    }

    public static class SetDateDialog extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The picker opens on tomorrow's date.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            try {
                // Bounds are applied only when both strings are set. A ParseException on maxDate
                // after minDate parsed leaves only the minimum applied.
                if (!TextUtils.isEmpty(minDate) && !TextUtils.isEmpty(maxDate)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = simpleDateFormat.parse(minDate);
                    datePickerDialog.getDatePicker().setMinDate(date.getTime());//设置最小时间
                    date = simpleDateFormat.parse(maxDate);
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());//设置最大时间
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker datePicker, int years, int months, int day) {
            // DatePicker months are zero-based, hence the +1; months 0 and day 5 produce "-01-05"
            // after the year.
            next_date_tv.setText(FieldSignOutActivity.isDate(years) + "-" + FieldSignOutActivity.isDate((months + 1)) + "-" + FieldSignOutActivity.isDate(day));
        }
    }

    @Override
    public void onSuccess(String resultCode, int type) {
        // type is the tag given to the _Volley call. Here 732 is the delete request, unrelated to
        // the selector's activity request code 732.
        switch (type) {
            case 20840:// 上传多张图片
                // Chains the upload result into the sign-out form post.
                setloadpath(resultCode);
                break;
            case 20872:
                setLoadingDiaLog(false);
                typetrue = true;
                // On status 200, the SignRefresh broadcast goes out and a non-cancelable dialog
                // titled with the elapsed time appears; its button finishes the activity. Other
                // statuses show the server's msg.
                JSONObject jsonObject = Utils.jsonIsTrue(resultCode);
                int status = jsonObject.getIntValue("status");
                if (status == 200) {
                    BRConstants.sendBroadcastActivity(this, new String[]{"SignRefresh"});
                    LinearLayout layout = new LinearLayout(this);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.CENTER_HORIZONTAL);
                    ImageView imageView = new ImageView(this);
                    layout.addView(imageView);
                    DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.45), imageView);
                    imageView.setImageBitmap(Utils.readBitMap(this, R.mipmap.pic_signoff_punch_bg_punchin));

                    new AlertDialog(this).builder()
                            .setTitle(signTimeTx.getText().toString())
                            .setMsg("打卡成功")
                            .setBackGround(12, getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                            .setView(layout, this)
                            .setCancelable(false).setPositiveButton("确定",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }).show();

                } else {
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
                break;
            case 732:// 删除签到
                setLoadingDiaLog(false);
                typetrue = true;
                JSONObject jsonObject1 = Utils.jsonIsTrue(resultCode);
                int status1 = jsonObject1.getIntValue("status");
                // A successful delete broadcasts SignRefresh like a sign-out does; any other
                // status shows the server's msg.
                if (status1 == 200) {
                    //打卡刷新
                    BRConstants.sendBroadcastActivity(this, new String[]{"SignRefresh"});
                    DialogBox.alertFins(this, jsonObject1.getString("msg"));
                } else {
                    DialogBox.alert(this, jsonObject1.getString("msg"));
                }
                break;
            case 357:
                setLoadingDiaLog(false);
                JSONObject jsonObject2 = Utils.jsonIsTrue(resultCode);
                int status2 = jsonObject2.getIntValue("status");
                // Only a status of 200 applies anything; otherwise minDate and maxDate stay unset
                // and isPicture stays 0.
                if (status2 == 200) {
                    JSONObject data = jsonObject2.getJSONObject("data");
                    minDate = data.getString("minDate");
                    maxDate = data.getString("maxDate");
                    int isShowTrackingTime = data.getIntValue("isShowTrackingTime");
                    if (isShowTrackingTime == 1) {
                        findViewById(R.id.next_date_linear).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.next_date_linear).setVisibility(View.GONE);
                    }
                    isPicture = data.getIntValue("CanChooseImg");
                    int range = data.getIntValue("AdjustRange");
                    int canSiteAdjust = data.getIntValue("CanSiteAdjust");
                    double distance = 0;
                    try {
                        // Distance in metres between the current position and the
                        // SigninLatitude/SigninLongitude extras, which default to 0. An exception
                        // leaves distance at 0 and shows a toast.
                        distance = DistanceUtil.getDistance(new LatLng(latitude, longitude), new LatLng(getIntent().getDoubleExtra("SigninLatitude", 0), getIntent().getDoubleExtra("SigninLongitude", 0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShortCenterToast(this, "距离测算异常");
                    }
                    // Metres to kilometres with one decimal: 1,234 m gives 1.234 and displays as
                    // "1.2".
                    double distanceKM = distance / 1000;
                    DecimalFormat df = new DecimalFormat("0.0");
                    String format = df.format(distanceKM);
                    deviateTx.setText("已偏离原地址" + format + "公里");
                    // When site adjustment is enabled, the row shows only beyond AdjustRange
                    // metres; for example, range 500 and distance 620 make it visible. Otherwise
                    // any positive distance shows it.
                    if (canSiteAdjust == 1) {
                        if (distance > range)
                            signCurrentLinear.setVisibility(View.VISIBLE);
                        else
                            signCurrentLinear.setVisibility(View.GONE);
                    } else {
                        if (distance > 0)
                            signCurrentLinear.setVisibility(View.VISIBLE);
                        else
                            signCurrentLinear.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(final Object result, int type) {
        // Every failure type resets the submit guard and hides the loading dialog; both branches
        // report the same way.
        typetrue = true;
        setLoadingDiaLog(false);
        switch (type) {
            case 20840:// 上传多张图片
                Config.setRequestFailure(this, result);
                break;
            default:
                Config.setRequestFailure(this, result);
                break;
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // The operation icon opens a delete sheet. Confirming sends the del request tagged 732,
        // and the negative button does nothing.
        new ActionSheetDialog(this).builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new AlertDialog(FieldSignOutActivity.this).builder()
                                        .setTitle(FieldSignOutActivity.this.getResources().getString(R.string.activity_name))
                                        .setMsg("删除后，该签到记录及统计将被清除，确定要删除该签到？")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=del&id=" + signId,
                                                        732, FieldSignOutActivity.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            }
                        }).show();
    }

    /**
     * Builds and posts the sign-out form. loadurl is the upload response string passed in from
     * onSuccess.
     */
    private void setloadpath(String loadurl) {  // 设置url路径，上传汇报信息
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        String reportCon = "";
        if (signoutRemarkEd.getText() == null)
            reportCon = "";
        else
            reportCon = signoutRemarkEd.getText().toString();
        // An empty remark is replaced with the default text "签离".
        if (reportCon.equals("")) {
            reportCon = "签离";
        }
        //设备标识
        String phoneCode = "";
        // Device identifier: getDeviceId first, then the Android id if that is empty. On any
        // exception, such as a SecurityException without phone-state permission, it falls back to
        // Utils.getDeviceId.
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phoneCode = tm.getDeviceId();
            if (TextUtils.isEmpty(phoneCode))
                phoneCode = Utils.getAndroidId(this);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                phoneCode = Utils.getDeviceId(this);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        String fromPhone = Build.BRAND + Build.MODEL;

        Map<String, String> param = new HashMap<String, String>();
        // Reads next_date_tv, which keeps its layout text if no date was picked.
        param.put("date", getTextView(R.id.next_date_tv).getText().toString());
        param.put("remark", reportCon + "");
        // Appending "" turns a null address into the text "null".
        param.put("adress", address + "");
        param.put("url", loadurl + "");
        param.put("latitude", latitude + "");
        param.put("longitude", longitude + "");
        param.put("fromPhone", fromPhone + "");
        param.put("PhoneCode", phoneCode + "");
        try {
            // A failure here only logs and leaves this key out of the form.
            param.put("PhoneCode123", Utils.getDeviceId(this) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("isinnerSign", "1");
        // Both branches post the same URL, tag 20872 and parameters; only the transport helper
        // differs, chosen by whether Utils.usermobile is non-empty.
        if (!TextUtils.isEmpty(Utils.usermobile)) {
            _Volley()._OkHttpPost("/mobileHandle/myproject/Fieldcheckin.ashx?action=signout&id=" + signId,
                    20872, param, this);
        } else {
            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/Fieldcheckin.ashx?action=signout&id=" + signId,
                    20872, param, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {// 是否 点击的相机
            // On cancel or a missing file, the loop deletes the temp file and clears the field,
            // then returns on the next pass.
            if (mTempImageFile == null || resultCode != Activity.RESULT_OK) {
                while (true) {
                    if (mTempImageFile != null && mTempImageFile.exists()) {
                        mTempImageFile.delete();
                        mTempImageFile = null;
                    } else {
                        return;
                    }
                }
            } else {
                //加水印
                FileOutputStream b = null;
                // Decodes the photo and rotates it by the degree read from the file.
                Bitmap bitmap = BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath());
                Bitmap bitmap1 = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(bitmap, WaterMarkImagesSelectorActivity.readPictureDegree(mTempImageFile.getAbsolutePath()));
                float ratio;
                Bitmap xbitmap;
                try {
                    // 长边超过1200时按比例缩小
                    ratio = (bitmap1.getWidth() > bitmap1.getHeight() ? bitmap1.getWidth() : bitmap1.getHeight()) / 1200.0F;
                    if (ratio > 1) {
                        xbitmap = WaterMarkUtils.zoomBitmap(bitmap1, bitmap1.getWidth() / ratio, bitmap1.getHeight() / ratio);
                    } else {
                        xbitmap = WaterMarkUtils.zoomBitmap(bitmap1, bitmap1.getWidth(), bitmap1.getHeight());
                    }
                    bitmap.recycle();
                    if (!bitmap1.isRecycled()) {
                        bitmap1.recycle();
                    }
                } catch (Exception e) {
                    return;
                }
                // The "yyyy-MM-dd HH:mm" string is split at the space into date and time, drawn
                // around the weekday below.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
                String format = df.format(new Date(System.currentTimeMillis()));
                String[] split = format.split(" ");

                // 打卡坐标
                Bitmap locationBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_address);
                Bitmap locationBitmap1;
                int locationWidth = locationBitmap.getWidth();
                // Brands containing "Le" get smaller divisors for all three icons. Each icon is
                // scaled to a square using its width for both sides.
                if (Build.BRAND.contains("Le")) {
                    locationBitmap1 = Bitmap.createScaledBitmap(locationBitmap, (int) (locationWidth / 3.7),
                            (int) (locationWidth / 3.7), true);
                } else {
                    locationBitmap1 = Bitmap.createScaledBitmap(locationBitmap, locationWidth / 2,
                            locationWidth / 2, true);
                }
                // Each watermark step returns a new bitmap, so the previous intermediate and its
                // icon bitmaps are recycled right after use.
                Bitmap bitmap111 = WaterMarkUtils.createWaterMaskLeftBottom(this, xbitmap, locationBitmap1, 11, 68);
                xbitmap.recycle();
                locationBitmap.recycle();
                locationBitmap1.recycle();

                // 公司名水印
                Bitmap companyLogBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_pho_company);
                Bitmap companyLogBitmap1;
                if (Build.BRAND.contains("Le")) {
                    companyLogBitmap1 = Bitmap.createScaledBitmap(companyLogBitmap, (int) (companyLogBitmap.getWidth() / 3.8),
                            (int) (companyLogBitmap.getWidth() / 3.8), true);
                } else {
                    companyLogBitmap1 = Bitmap.createScaledBitmap(companyLogBitmap, (int) (companyLogBitmap.getWidth() / 2.1),
                            (int) (companyLogBitmap.getWidth() / 2.1), true);
                }
                Bitmap bitmap2 = WaterMarkUtils.createWaterMaskLeftBottom(this, bitmap111, companyLogBitmap1, 11, 110);
                bitmap111.recycle();
                companyLogBitmap.recycle();
                companyLogBitmap1.recycle();

                //时间和日期

                Bitmap dateAndTimeBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_time);
                Bitmap dateAndTimeBitmap1;
                if (Build.BRAND.contains("Le")) {
                    dateAndTimeBitmap1 = Bitmap.createScaledBitmap(dateAndTimeBitmap, (int) (dateAndTimeBitmap.getWidth() / 3.8),
                            (int) (dateAndTimeBitmap.getWidth() / 3.8), true);
                } else {
                    dateAndTimeBitmap1 = Bitmap.createScaledBitmap(dateAndTimeBitmap, (int) (dateAndTimeBitmap.getWidth() / 2.1),
                            (int) (dateAndTimeBitmap.getWidth() / 2.1), true);
                }
                Bitmap dateLocationBitmap = WaterMarkUtils.createWaterMaskLeftBottom(this, bitmap2, dateAndTimeBitmap1, 11, 148);
                bitmap2.recycle();
                dateAndTimeBitmap.recycle();
                dateAndTimeBitmap1.recycle();

                Bitmap bitmap4 = WaterMarkUtils.drawTextToLeftBottom(this, dateLocationBitmap, split[0] + "  " + WaterMarkUtils.getWeek() + "  " + split[1], 20, Color.WHITE, 52, 153);
                dateLocationBitmap.recycle();

                //公司名称
                bitmap2 = WaterMarkUtils.drawTextToLeftBottom(this, bitmap4, SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companyname"), 20, Color.WHITE, 52, 115);
                //定位地址
                bitmap2 = WaterMarkUtils.addWaterMark1(this, bitmap2, address, 98);
                try {
                    // Overwrites the temp file as a JPEG at quality 100. A write failure is only
                    // logged, and the path is still added below.
                    b = new FileOutputStream(mTempImageFile.getAbsolutePath());
                    bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    bitmap2.recycle();
                    b.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (b != null) {
                            b.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //加水印END
                mResults.clear();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                // The scan broadcast makes the new file visible to the media store.
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(this.mTempImageFile));
                this.sendBroadcast(scanIntent);
                mResults.add(this.mTempImageFile.getAbsolutePath());
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 732) {
            // On RESULT_OK, the returned selector_results list replaces the whole selection.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> path = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Setting isBack and removing messages stops the delayed auto-close after destruction. The
        // image_key_value preference is also cleared here.
        super.onDestroy();
        isBack = true;
        handler.removeCallbacksAndMessages(null);
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");
        if (mSelectView.getResults().size() > 0) {
            System.gc();
        }
    }

    /**
     * Set only in onDestroy.
     */
    private boolean isBack;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message that arrives after destruction is ignored; otherwise the page closes and
            // explains why with a toast.
            if (isBack) return;
            finish();
            ToastUtils.showShortToast(FieldSignOutActivity.this, "检测到长时间未打卡，自动关闭打卡定位页面");
        }
    };
}
