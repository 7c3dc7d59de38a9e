/*
 * Runs a field check-in screen. The sign time and the located address come from the launching
 * Intent. A settings request decides which photo sources, address adjustment and customer
 * selection are allowed, and the user may attach up to three photos before submitting. Submitting
 * takes two network steps: the selected photos are uploaded first, then the upload response string
 * is posted with location, remark, address, device data and project id to the check-in endpoint.
 * Results from the camera, gallery picker, customer chooser and map adjustment screens return
 * through onActivityResult by request code and update the fields the submit path reads, while a
 * delayed handler message closes the screen after ten minutes.
 */
package com.mobile.cloudcubic.home.coordination.attendance.go_field.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 外勤--外勤打卡
 */
public class FieldSignActivity extends BaseActivity implements View.OnClickListener {

    private Button submit_btn;//确认打卡
    private TextView signTimeTx;//打卡时间
    private TextView signAddressTx;//打卡地址
    private TextView addressAdjustmentTx;//地址调整
    private TextView projectnameTx;//拜访客户
    private LinearLayout checkcustomerLinear;//拜访客户
    private EditText sign_remark_ed;//备注
    /**
     * Cleared when an upload starts and set back only by a check-in response (20872) or by any
     * request failure, so further taps on submit do nothing while the two-step submit is running.
     */
    private boolean typetrue = true;//防止重复点击比变量
    /**
     * Zero means no customer is linked; it changes only from the isProject extra or the chooser
     * result, and both the submit guard and the gallery picker test it for zero.
     */
    private int projectId;//默认关联项目Id
    /**
     * Both coordinates start from the launching Intent (default 0.0) and can be replaced by the
     * map adjustment result; a latitude of exactly 0 is rejected at submit as a failed location.
     */
    private double latitude;
    private double longitude;
    /**
     * Like isVisit, isLocation and mAdjustRange, this is filled only by the 357 settings response,
     * so it reads 0 until that response arrives.
     */
    private int isPicture;//是否可以调用其他方式上传1是0否
    private int isVisit;//是否必须选择拜访客户
    /**
     * The Intent value serves both as a flag (greater than zero) and as the project id itself.
     */
    private int isProject;//关联项目
    private int isLocation;//是否可调整地址 1能0不能
    private ImageSelectView mSelectView;

    /**
     * Set in onDestroy so that a timeout message already being handled returns instead of calling
     * finish again.
     */
    private boolean isBack;
    /**
     * Scratch list rebuilt after each system-camera photo from the current selection plus the new
     * file path.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Created just before the system camera is launched, then overwritten in place with the
     * watermarked JPEG when the result returns.
     */
    private File mTempImageFile;//返回的图片
    private int isNeedWorkOutFile;//是否强制拍照 1是0否
    /**
     * Used only for the system camera; the continuous camera and the gallery picker both share
     * request code 732.
     */
    private static final int CAMERA_REQUEST_CODE = 0x02B7;
    /**
     * Taken from the settings response and passed unchanged to the map adjustment screen.
     */
    private int mAdjustRange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A missing location extra leaves 0.0 here, which the submit guard later treats as a
        // location failure.
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        isProject = getIntent().getIntExtra("isProject", 0);
        // When this is 1, the camera click skips the source choice and submit refuses an empty
        // photo list.
        isNeedWorkOutFile = getIntent().getIntExtra("isNeedWorkOutFile", 0);//0未开启1已开启
        submit_btn = (Button) findViewById(R.id.submit_btn);
        signTimeTx = (TextView) findViewById(R.id.sign_time_tx);
        signAddressTx = (TextView) findViewById(R.id.sign_address_tx);
        addressAdjustmentTx = (TextView) findViewById(R.id.address_adjustment_tx);
        addressAdjustmentTx.setOnClickListener(this);

        projectnameTx = (TextView) findViewById(R.id.projectname_tx);
        sign_remark_ed = (EditText) findViewById(R.id.sign_remark_ed);
        submit_btn.setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // Three columns, matching the three-photo limit enforced in the camera click below.
        mSelectView.setGridNum(3);
        mSelectView.setChoiseType(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // The limit is checked before any source is chosen, so no camera or picker opens
                // once three paths are selected.
                if (mSelectView.getResults().size() == 3) {
                    DialogBox.alert(FieldSignActivity.this, "只能添加3张照片");
                    return;
                }
                // Forced photo mode goes straight to the continuous camera and ignores the
                // isPicture setting entirely.
                if (isNeedWorkOutFile == 1) { //1.强制拍照
                    Intent intent = new Intent(FieldSignActivity.this, ContinuityCameraNewActivity.class);
                    // 配置需求, 如果最多几张图，最少几张图，是否显示相机，初始有哪几个图已经被选中
                    intent.putExtra("selector_max_image_number", 3);
                    // 100 * 1000 = 100000, sent as the minimum image size extra.
                    intent.putExtra("selector_min_image_size", 100 * 1000);
                    intent.putExtra("selector_show_camera", true);
                    // The current selection is passed in so the camera screen starts from it and
                    // returns the full list under request 732.
                    intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                    intent.putExtra("isWaterMark", 1);
                    startActivityForResult(intent, 732);
                } else {
                    if (isPicture == 1) {//开启
                        ActionSheetDialog dialog = new ActionSheetDialog(FieldSignActivity.this).builder();
                        dialog.setTitle("选择照片来源[" + mSelectView.getResults().size() + "/3]");
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.addSheetItem("连续拍照", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(FieldSignActivity.this, ContinuityCameraNewActivity.class);
                                        // 配置需求, 如果最多几张图，最少几张图，是否显示相机，初始有哪几个图已经被选中
                                        intent.putExtra("selector_max_image_number", 3);
                                        intent.putExtra("selector_min_image_size", 100 * 1000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                                        intent.putExtra("isWaterMark", 1);
                                        startActivityForResult(intent, 732);

                                    }
                                }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(FieldSignActivity.this, WaterMarkImagesSelectorActivity.class);
                                        // The isSign extra is added only while no customer is
                                        // linked.
                                        if (projectId == 0) {
                                            intent.putExtra("isSign", 1);
                                        }
                                        intent.putExtra("selector_max_image_number", 3);
                                        intent.putExtra("selector_min_image_size", 100 * 1000);
                                        intent.putExtra("selector_show_camera", true);
                                        intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                                        startActivityForResult(intent, 732);
                                    }
                                }).show();
                    } else {
                        // With album choice off, the system camera is launched directly and its
                        // result returns under CAMERA_REQUEST_CODE.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 这样就将文件的存储方式和uri指定到了Camera应用中
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            // Reset first so that a failed createTmpFile leaves null, which the
                            // existence check below turns into a toast.
                            mTempImageFile = null;
                            try {
                                mTempImageFile = FileUtils.createTmpFile(FieldSignActivity.this);
                            } catch (IOException ex) {
                                //生成文件失败
                            }
                            if (mTempImageFile != null && mTempImageFile.exists()) {
                                // From Android N on, the camera gets a FileProvider content URI
                                // and write permission. Below N, a plain file URI is passed
                                // instead.
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                    // getUriForFile needs a provider registered under the
                                    // authority built here from the package name plus
                                    // ".FileProvider".
                                    Uri uri = FileProvider.getUriForFile(FieldSignActivity.this,
                                            getPackageName() + ".FileProvider",
                                            mTempImageFile);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                } else {
                                    Uri uri = Uri.fromFile(mTempImageFile);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                }
                                try {
                                    // If the launch throws, a toast is shown instead of crashing;
                                    // the temp file is left in place.
                                    startActivityForResult(intent, CAMERA_REQUEST_CODE);
                                } catch (Exception e) {
                                    ToastUtils.showShortToast(FieldSignActivity.this, "无法启动相机，请检查相机权限！");
                                    e.printStackTrace();
                                }
                            } else {
                                ToastUtils.showShortToast(FieldSignActivity.this, "请检查手机文件管理中的相机文件是否存在，具体为文件管理内的根目录/DCIM/Camera");
                            }
                        } else {
                            ToastUtils.showShortToast(FieldSignActivity.this, "无法启动相机！");
                        }
                    }
                }
            }
        });

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            // A missing or zero "time" extra falls back to the current clock; any other value is
            // read as epoch milliseconds.
            if (getIntent().getLongExtra("time", 0) == 0) {
                signTimeTx.setText(simpleDateFormat.format(new Date()));
            } else {
                Date date = new Date(getIntent().getLongExtra("time", 0));
                signTimeTx.setText(simpleDateFormat.format(date));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        signAddressTx.setText(getIntent().getStringExtra("address"));
        //保存当前打卡地址
        try {
            // The shown address is stored under "permission_params_locationaddress" and stored
            // again after an address adjustment.
            SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_locationaddress", signAddressTx.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The loading dialog is closed by the 357 success branch or by onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/myproject/Fieldcheckin.ashx?action=setting", 357,
                FieldSignActivity.this);
        // With a project passed in, the name is fixed and the customer chooser click is never
        // attached.
        if (isProject > 0) {
            projectId = isProject;
            projectnameTx.setText(getIntent().getStringExtra("projectName"));
        } else {
            projectnameTx.setOnClickListener(this);
        }

        // 10 * 60 * 1000 = 600000 ms, so the screen closes ten minutes after creation whatever the
        // user does.
        handler.sendEmptyMessageDelayed(101, 10 * 60 * 1000);
    }

    /**
     * Handles only the delayed timeout message; isBack and the removal in onDestroy stop it from
     * acting after the screen is gone.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isBack) {
                return;
            }
            finish();
            ToastUtils.showShortToast(FieldSignActivity.this, "检测到长时间未打卡，自动关闭打卡定位页面");
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.projectname_tx:
                intent = new Intent(FieldSignActivity.this, ChoseCustomerProjectActivity.class);
                intent.putExtra("isSign", 1);
                startActivityForResult(intent, 14424);
                break;
            case R.id.submit_btn:
                // Zero latitude is both the Intent default and the value treated as a failed
                // location, so submit stops here.
                if (latitude == 0) {
                    ToastUtils.showShortCenterToast(this, "定位失败，请检查应用定位权限后再重试！");
                    return;
                }
                // The customer is required only when the settings response set CanMustSelectClient
                // to 1.
                if (isVisit == 1) {
                    if (projectId == 0) {
                        ToastUtils.showShortCenterToast(this, "外勤签到已开启必选拜访客户");
                        return;
                    }
                }
                // In forced photo mode, at least one photo must be selected before anything is
                // uploaded.
                if (mSelectView.getResults().size() == 0 && isNeedWorkOutFile == 1) {
                    ToastUtils.showShortCenterToast(this, "外勤签到已开启强制拍照");
                    return;
                }
                if (typetrue) {
                    typetrue = false;
                    if (mSelectView.getResults().size() > 0) {
                        // This flag is cleared again in onDestroy.
                        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "qiandao");//签到
                    }
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    // The upload runs even with an empty selection; its response arrives as status
                    // 20840 and leads to setloadpath.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, FieldSignActivity.this);
                }
                break;
            case R.id.address_adjustment_tx:
                // The map screen answers with result code 339, handled in onActivityResult.
                startActivityForResult(new Intent(FieldSignActivity.this, AdjustmentMapAddressActivity.class)
                                .putExtra("inputAddress", signAddressTx.getText().toString())
                                .putExtra("mAdjustRange", mAdjustRange)
                                .putExtra("isLocation", isLocation)
                                .putExtra("latitude", latitude)
                                .putExtra("longitude", longitude),
                        403);
                break;
        }
    }

    @Override
    public void onSuccess(String tag, int statusCode) {
        // The upload response string is passed on as the image URL parameter of the check-in post.
        if (statusCode == 20840) {
            setloadpath(tag);
        } else if (statusCode == 20872) {
            setLoadingDiaLog(false);
            // Re-enables submit whether the server accepted the check-in or not.
            typetrue = true;
            JSONObject jsonObject = Utils.jsonIsTrue(tag);
            if (jsonObject.getIntValue("status") == 200) {
                // Sends "SignRefresh" before the dialog so other screens can reload their check-in
                // lists.
                BRConstants.sendBroadcastActivity(this, new String[]{"SignRefresh"});
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                ImageView imageView = new ImageView(this);
                linearLayout.addView(imageView);
                // The image is sized to 0.5 by 0.45 of the UI size helper and shows a fixed
                // punch-in picture.
                DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.45), imageView);
                imageView.setImageBitmap(Utils.readBitMap(this, R.mipmap.pic_field_in_punch_bg_punchin));

                // The dialog cannot be cancelled, so its only button, which finishes the screen,
                // is the way out.
                new AlertDialog(this).builder().setTitle(signTimeTx.getText().toString())
                        .setMsg("打卡成功")
                        .setBackGround(12, getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt))
                        .setView(linearLayout, this)
                        .setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
            } else {
                // On a non-200 status the server's msg text is shown and the screen stays open for
                // a retry.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (statusCode == 357) {//外勤打卡设置
            // On a non-200 settings status every setting stays 0: album choice off, no required
            // customer, adjustment link unchanged.
            setLoadingDiaLog(false);
            JSONObject obj = Utils.jsonIsTrue(tag);
            if (obj.getIntValue("status") == 200) {//获取成功
                JSONObject json = obj.getJSONObject("data");
                //1:同时能调用相册或者拍照上传 0:只能拍照上传
                isPicture = json.getIntValue("CanChooseImg");
                // 1 makes the submit path require a linked customer.
                isVisit = json.getIntValue("CanMustSelectClient");
                mAdjustRange = json.getIntValue("AdjustRange");
                isLocation = json.getIntValue("CanSiteAdjust");//是否可调整地址 1能0不能
                // The adjustment link is shown only when the server allows site adjustment.
                if (json.getIntValue("CanSiteAdjust") == 1) {
                    addressAdjustmentTx.setVisibility(View.VISIBLE);
                } else {
                    addressAdjustmentTx.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(Object tag, int statusCode) {
        // Also runs when the settings request fails, which is harmless because typetrue is already
        // true then.
        typetrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, tag);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout; the views looked up in onCreate must exist in it.
        setContentView(R.layout.home_coordination_attendance_gofield_fieldsign_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        // Title shown by the base activity's header.
        return "外勤签到";
    }

    /**
     * 上传路径
     *
     * @param tag
     */
    private void setloadpath(String tag) {
        // The loading text changes only when photos were uploaded, following the "上传图片中" stage set
        // at submit.
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // Device id first, the Android id if it is empty, and Utils.getDeviceId if the telephony
        // call throws; it stays "" if that fails too.
        String phonenumber = "";
        TelephonyManager tm;
        try {
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            phonenumber = tm.getDeviceId();
            if (TextUtils.isEmpty(phonenumber)) {
                phonenumber = Utils.getAndroidId(FieldSignActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                phonenumber = Utils.getDeviceId(this);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // signremark holds the address label and is sent as "address", while addressinfo holds the
        // remark field and is sent as "memo".
        String signremark = signAddressTx.getText() == null ? "" :
                signAddressTx.getText().toString();
        String addressinfo = sign_remark_ed.getText() == null ? "" :
                sign_remark_ed.getText().toString();
        // An empty remark is sent as "签到" so memo is never blank.
        if (addressinfo.equals("")) addressinfo = "签到";
        // Brand and model are joined with no separator.
        String mobilemodel = Build.BRAND + Build.MODEL;

        Map<String, String> params = new HashMap<>();
        // Prefixing with "" turns any null value into the text "null" instead of a null map entry.
        params.put("memo", "" + addressinfo);
        params.put("address", "" + signremark);
        params.put("imageurl", "" + tag);
        params.put("fromPhone", "" + mobilemodel);
        params.put("PhoneCode", "" + phonenumber);
        // A separate try, so if this id throws, only the PhoneCode123 key is left out.
        try {
            params.put("PhoneCode123", "" + Utils.getDeviceId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // distance is always "0" and isinnerSign always "1" on this screen.
        params.put("distance", "0");
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        params.put("isinnerSign", "1");
        // projectId is appended as is, so 0 is sent when no customer is linked.
        String url = "/mobileHandle/myproject/mysigninadd.ashx?type=add&phoneType=ios&projectId=" + projectId;
        // OkHttp is used when Utils.usermobile is non-empty and Volley otherwise; both report the
        // result as status 20872.
        if (!TextUtils.isEmpty(Utils.usermobile)) {
            _Volley()._OkHttpPost(url, 20872, params, FieldSignActivity.this);
        } else {
            _Volley().volleyStringRequest_POST(url, 20872, params, FieldSignActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The system camera result is decoded, rotated, scaled, watermarked, written back over the
        // temp file and appended to the selection.
        if (requestCode == CAMERA_REQUEST_CODE) {
            // Without a temp file, or when the camera was cancelled, the temp file is deleted and
            // no photo is added.
            if (mTempImageFile == null || resultCode != RESULT_OK) {
                // After a delete, the field is null, so the next pass returns without adding a
                // photo.
                while (true) {
                    if (mTempImageFile != null) {
                        //如果原文件存在，删除它
                        if (mTempImageFile.exists()) {
                            mTempImageFile.delete();
                            mTempImageFile = null;
                        } else {
                            break;
                        }
                    } else {
                        return;
                    }
                }
            }
            // The decoded bitmap is turned upright using the rotation degree read from the file
            // itself.
            Bitmap bmpNew = BitmapFactory.decodeFile(mTempImageFile.getAbsolutePath());
            Bitmap ZoomBitmap;
            //调整位置至正对镜头
            int degree = WaterMarkImagesSelectorActivity.readPictureDegree(mTempImageFile.getAbsolutePath());
            Bitmap rotatedBitmap = WaterMarkImagesSelectorActivity.rotateBitmapByDegree(bmpNew, degree);
            //对图片进行缩放
            try {
                //中等尺寸 1200
                float ratio = (rotatedBitmap.getWidth() > rotatedBitmap.getHeight() ? rotatedBitmap.getWidth() : rotatedBitmap
                        .getHeight()) / 1200f;
                if (ratio > 1) {
                    ZoomBitmap = WaterMarkUtils.zoomBitmap(rotatedBitmap, rotatedBitmap.getWidth() / ratio,
                            rotatedBitmap.getHeight() / ratio);
                } else {
                    ZoomBitmap = WaterMarkUtils.zoomBitmap(rotatedBitmap, rotatedBitmap.getWidth(),
                            rotatedBitmap.getHeight());
                }
            } catch (Exception e) {
                // If scaling throws, the captured file is left as it is and is not added to the
                // selection.
                return;
            }

            //释放bitmap
            bmpNew.recycle();
            // The source bitmaps are freed once the scaled copy exists, to limit memory held
            // during watermarking.
            if (!rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Splitting the "yyyy-MM-dd HH:mm" text at the space gives the date in time[0] and the
            // hours and minutes in time[1].
            String[] time = simpleDateFormat.format(new Date(System.currentTimeMillis())).split(" ");
            final Bitmap logoBitmap = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_address);
            Bitmap newBitmap;
            Bitmap logoNewBitmap;
            int width = logoBitmap.getWidth();

            // Brands containing "Le" get smaller icons; for a 96 px icon, 96 / 3.7 gives 25 px,
            // against 48 px from width / 2.
            if (Build.BRAND.contains("Le")) {
                newBitmap = Bitmap.createScaledBitmap(logoBitmap, (int) (width / 3.7),
                        (int) (width / 3.7), true);
            } else {
                newBitmap = Bitmap.createScaledBitmap(logoBitmap, width / 2,
                        width / 2, true);
            }
            //加logo
            Bitmap createmap = WaterMarkUtils.createWaterMaskLeftBottom(FieldSignActivity.this, ZoomBitmap, newBitmap, 11, 68);
            ZoomBitmap.recycle();
            logoBitmap.recycle();
            newBitmap.recycle();

            //3.第三个水印公司图标
            final Bitmap logoBitmap1 = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_pho_company);
            Bitmap newBitmap1;
            width = logoBitmap1.getWidth();
            // The company icon uses divisors 3.8 and 2.1, slightly smaller than the location icon.
            if (Build.BRAND.contains("Le")) {
                newBitmap1 = Bitmap.createScaledBitmap(logoBitmap1, (int) (width / 3.8),
                        (int) (width / 3.8), true);
            } else {
                newBitmap1 = Bitmap.createScaledBitmap(logoBitmap1, (int) (width / 2.1),
                        (int) (width / 2.1), true);
            }
            //加logo
            Bitmap createmap1 = WaterMarkUtils.createWaterMaskLeftBottom(FieldSignActivity.this, createmap, newBitmap1, 11, 110);
            createmap.recycle();
            logoBitmap1.recycle();
            newBitmap1.recycle();
            //4.第四个水印时间图标
            final Bitmap logoBitmap2 = WaterMarkUtils.getReadBitMap(this, R.drawable.icon_location_time);
            Bitmap newBitmap2;
            // The time icon reuses the same width variable and the same divisors as the company
            // icon.
            width = logoBitmap2.getWidth();
            if (Build.BRAND.contains("Le")) {
                newBitmap2 = Bitmap.createScaledBitmap(logoBitmap2, (int) (width / 3.8),
                        (int) (width / 3.8), true);
            } else {
                newBitmap2 = Bitmap.createScaledBitmap(logoBitmap2, (int) (width / 2.1),
                        (int) (width / 2.1), true);
            }
            //加logo
            Bitmap createmap2 = WaterMarkUtils.createWaterMaskLeftBottom(FieldSignActivity.this, createmap1, newBitmap2, 11, 148);
            createmap1.recycle();
            logoBitmap2.recycle();
            newBitmap2.recycle();


            //第五水印当前时间
            String week = WaterMarkUtils.getWeek();
            // The date, the weekday and the time are drawn as one line in white at text size 20.
            Bitmap createmap3 = WaterMarkUtils.drawTextToLeftBottom(FieldSignActivity.this, createmap2, time[0] + "  " + week + "  " + time[1], 20, Color.WHITE,
                    52,
                    153);
            createmap2.recycle();

            // The text stored under "permission_params_watermark" is drawn as the next line.
            final String address = SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_watermark");
            //6.第六个水印公司名称
            Bitmap createmap4 = WaterMarkUtils.drawTextToLeftBottom(FieldSignActivity.this, createmap3, address, 20, Color.WHITE,
                    52,
                    115);

            //7,projectname 项目名称
            if (isProject > 0) {
                // With a fixed project, the name saved in the "Cloudcubic_CameraProject"
                // preferences is drawn above the address; otherwise only the address is drawn, at
                // the higher offset.
                SharedPreferences sharedPreferences = getSharedPreferences("Cloudcubic_CameraProject", MODE_PRIVATE);
                ZoomBitmap = WaterMarkUtils.addWaterMark1(this, createmap4,
                        sharedPreferences.getString("Camera_project", ""), 98);
                //8,projectname 地址
                ZoomBitmap = WaterMarkUtils.addWaterMark1(this, ZoomBitmap,
                        signAddressTx.getText().toString(), 68);
            } else {
                //7,projectname 地址

                ZoomBitmap = WaterMarkUtils.addWaterMark1(this, createmap4,
                        signAddressTx.getText().toString(), 98);
            }

            FileOutputStream out = null;
            try {
                // The final image replaces the temp file's content at JPEG quality 100, so the
                // same path is added to the selection.
                out = new FileOutputStream(mTempImageFile.getAbsolutePath());
                ZoomBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                //释放bitmap
                ZoomBitmap.recycle();
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The list is rebuilt from the current selection so the new path is added after the
            // existing ones.
            mResults.clear();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                mResults.add(mSelectView.getResults().get(i));
            }
            // Asks the media scanner to index the rewritten file so it appears in the gallery.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mTempImageFile)));
            mResults.add(mTempImageFile.getAbsolutePath());
            mSelectView.setResults(mResults);
        } else if (requestCode == 14424 && resultCode == 5414) {//2.打卡项目
            projectId = data.getIntExtra("projectId", 0);
            projectnameTx.setText(data.getStringExtra("projectName"));
        } else if (requestCode == 403 &&
                resultCode == 339) {//调整地址信息
            // Adjusted coordinates replace the original ones, so submit sends the adjusted
            // position.
            latitude = data.getDoubleExtra("latitude", 0.0);
            longitude = data.getDoubleExtra("longitude", 0.0);
            signAddressTx.setText(data.getStringExtra("address"));
            //调整原始位置后，重新保存调整后信息
            try {
                SharePreferencesUtils.setBasePreferencesStr(this, "permission_params_locationaddress", signAddressTx.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> list = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(list);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isBack = true;
        // Removes the pending ten-minute message so it cannot fire after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        // Clears the flag that submit stored when photos were uploaded.
        SharePreferencesUtils.setBasePreferencesStr(this, "image_key_value", "");//清空标识
        if (mSelectView.getResults().size() > 0) {
            System.gc();
        }
    }
}
