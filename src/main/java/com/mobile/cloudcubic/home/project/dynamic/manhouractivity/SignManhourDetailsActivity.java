/*
 * Shows one worker's sign record on a construction schedule and lets the worker sign in or sign
 * out with their location, Wi-Fi BSSID, device id and optional photos. onCreate reads the intent
 * extras, starts a one-second clock and calls getData; the response (id 357) goes to Bind, which
 * sets isSignIn, isForceUploadFile and signId and rebuilds the record list. Tapping the ring
 * either opens the photo picker (request 732), whose upload response (id 20840) becomes the image
 * argument of signSubmit, or calls signSubmit directly. signSubmit waits for an address from
 * onLocationSuccess, and its response (id 20872) shows a toast and reloads the details. The
 * sumbittype flag blocks a second submit until onSuccess or onFailure sets it back.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.continuitycamera.ContinuityCameraNewActivity;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.adapter.SignManhourDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity.SignDetailsEntity;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.MessageWindow;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SignManhourDetailsActivity extends BaseLocationActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * postMobileStr falls back to the logged-in username when the extra is empty, and it is sent
     * as "mobile" in both the detail request and the sign request; isWorker "0" hides the sign
     * ring in Bind.
     */
    private String cspId, isWorker, postMobileStr;
    /**
     * signId starts from the intent but Bind overwrites it with the server's id, and that id is
     * then used in the sign-out URL.
     */
    private String exId = "", signId = "";
    private TextView mStayTx, mRemarkOnCardTx, mCurrentTimeTx, signRemarkTx, mThistimeSignnameTx;
    private RelativeLayout mTheOuterRingRela;
    private PullToRefreshScrollView mScrollView;
    /**
     * scancodeIntent 1 makes back also close the list and plan screens; mSignType 1 sets the
     * detail title; isForceUploadFile 1 forces photos before signing; isSignIn from the server is
     * 1 for sign-in, 2 hides the ring, and any other value means sign-out.
     */
    private int scancodeIntent, mSignType, isForceUploadFile, isSignIn;
    private LinearLayout mTheInnerRingLinear;
    private ListViewScroll mSignList;
    /**
     * Stays empty until a successful location fix, and signSubmit refuses to send while it is
     * empty.
     */
    private String mAddrStr = "";
    private double latitude, longitude;
    /**
     * True while a new submit may start; signSubmit clears it, and it is set back by every
     * onSuccess or onFailure, or at once when no address is known yet.
     */
    private Boolean sumbittype = true;
    /**
     * Despite the name this holds the access point's BSSID from getBSSID, and it stays "" when the
     * device is not on Wi-Fi.
     */
    private String mWifiSsid = "";
    private SignManhourDetailsAdapter mAdapter;
    private ArrayList<SignDetailsEntity> mList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that creates the activity, so the timer thread posts clock
     * updates to the UI thread through it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Created by getTime and cancelled in onDestroy.
     */
    private Timer timer;


    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getStringExtra("cspId");
        scancodeIntent = getIntent().getIntExtra("scancodeIntent", 0);
        exId = getIntent().getStringExtra("exId");
        signId = getIntent().getStringExtra("signId");
        isWorker = getIntent().getStringExtra("isWorker");
        postMobileStr = getIntent().getStringExtra("mobile");
        // Normalised to "" so the isWorker.equals("0") check in Bind cannot be called on null.
        if (TextUtils.isEmpty(isWorker))
            isWorker = "";
        if (TextUtils.isEmpty(postMobileStr))
            postMobileStr = Utils.getUsername(this);
        mSignType = getIntent().getIntExtra("signType", 0);
        if (mSignType == 1) {
            setTitleContent("签到详情");
        }
        mScrollView = findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false); //初始化下拉
        mScrollView.setOnRefreshListener(this);

        mStayTx = findViewById(R.id.stay_tx);
        mRemarkOnCardTx = findViewById(R.id.remark_on_card_tx);
        mCurrentTimeTx = findViewById(R.id.current_time_tx);
        mThistimeSignnameTx = findViewById(R.id.thistime_signnametx);
        // The signer's name row is shown only when there is a mobile to sign for, after the
        // username fallback above.
        if (!TextUtils.isEmpty(postMobileStr)) {
            mThistimeSignnameTx.setVisibility(View.VISIBLE);
        }
        mTheOuterRingRela = findViewById(R.id.the_outer_ring_rela);
        mTheOuterRingRela.setOnClickListener(this);
        mTheInnerRingLinear = findViewById(R.id.the_inner_ring_linear);
        signRemarkTx = findViewById(R.id.sign_remark_tx);
        signRemarkTx.setOnClickListener(this);
        mSignList = findViewById(R.id.sign_list);
        mAdapter = new SignManhourDetailsAdapter(this, mList);
        mSignList.setAdapter(mAdapter);

        // Both backgrounds are cast to GradientDrawable, so the layout must give these views shape
        // drawables or this throws ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) mTheOuterRingRela.getBackground();
        // The alpha byte 0x18 is 24 of 255, roughly 9% opacity, over the same blue that the inner
        // ring uses at full opacity.
        gradientDrawable.setColor(Color.parseColor("#181F79FF"));//((0-255)透明度，颜色）
        GradientDrawable g2 = (GradientDrawable) mTheInnerRingLinear.getBackground();
        g2.setColor(Color.parseColor("#1F79FF"));

        getTime();

        // 获取wifiMac
        if (Utils.isWifi(this)) {
            // The BSSID is read only when Utils.isWifi reports a Wi-Fi connection; otherwise the
            // sign request sends an empty signoutmac.
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mWifiSsid = info.getBSSID();
        }

        getData();

    }

    /**
     * Shows the loading dialog and posts mobile, id (signId), exid and cspid; the reply comes back
     * to onSuccess with id 357 and is handled by Bind.
     */
    private void getData() {
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionScheduleDetail/workersigndetail", 357,
                mapParameter(put("mobile", postMobileStr), put("id", signId), put("exid", exId), put("cspid", cspId)), this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    /**
     * The record list has no paging, so a pull-up only ends the refresh animation.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        mScrollView.onRefreshComplete();
    }

    /**
     * The task runs on the Timer's own thread, first at once and then every 1000 ms; it formats
     * the time there and posts only the setText call to the handler.
     */
    private void getTime() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                final String times = df.format(new Date());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentTimeTx.setText(times);
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Every response turns sumbittype back on and ends the refresh and loading UI before routing
     * by request id.
     */
    @Override
    public void onSuccess(String json, int id) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        sumbittype = true;
        // The raw upload response body is passed on as the image value that signSubmit sends.
        if (id == 20840) {//上传图片成功后调用
            signSubmit(json);
        } else if (id == 357) {
            Bind(json);
        } else {
            // Any other id, such as the sign response 20872, shows the server's msg and reloads,
            // so the ring label, stay time and list show the new state.
            ToastUtils.showShortCenterToast(this, Utils.jsonIsTrue(json).getString("msg"));//考勤操作
            getData();
        }
    }

    /**
     * Also restores sumbittype so the user can tap the ring again after a failed request.
     */
    @Override
    public void onFailure(Object failure, int requestCode) {
        mScrollView.onRefreshComplete();
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.home_project_dynamic_manhouractivity_signmanhourdetails_activity);
    }

    @Override
    protected void onBackClick(View v) {
        // When opened from a scan (scancodeIntent 1), leaving also removes the plan detail and
        // sign list screens from the application's activity stack.
        if (scancodeIntent == 1) {
            SysApplication.getInstance().removeActivity(SinglePlanOrNodeProgressDetailsActivity.class);
            SysApplication.getInstance().removeActivity(SignManhourListActivity.class);
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key the same way onBackClick does, finishing the activity
        // before returning.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scancodeIntent == 1) {
                SysApplication.getInstance().removeActivity(SinglePlanOrNodeProgressDetailsActivity.class);
                SysApplication.getInstance().removeActivity(SignManhourListActivity.class);
            }
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's paths arrive under "selector_results"; the upload starts even if the list
        // is empty, and only the loading text depends on there being paths.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                if (pathList.size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(pathList, 20840, this);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.the_outer_ring_rela) {
            // With forced upload, the picker allows at most 3 images, a minimum size value of
            // 100000, the camera, no preselected paths and a watermark flag of 1.
            if (isForceUploadFile == 1) {
                Intent t_i = new Intent(this, ContinuityCameraNewActivity.class);
                t_i.putExtra("selector_max_image_number", 3);
                t_i.putExtra("selector_min_image_size", 100000);
                t_i.putExtra("selector_show_camera", true);
                t_i.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                t_i.putExtra("isWaterMark", 1);
                startActivityForResult(t_i, 732);
            } else {
                signSubmit("");
            }
        } else if (id == R.id.sign_remark_tx) {
            View view = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_window_project_signmanhour_describe, null);
            TextView contentTx = view.findViewById(R.id.content_project_remark);
            ImageView noimgContent = view.findViewById(R.id.noimg_content);
            if (signRemarkTx.getText().toString().equals("")) {
                contentTx.setVisibility(View.GONE);
                noimgContent.setVisibility(View.VISIBLE);
            } else {
                contentTx.setText(this.signRemarkTx.getText().toString());
                contentTx.setVisibility(View.VISIBLE);
            }
            MessageWindow messageWindow = new MessageWindow(this, view, R.style.window_style);
            messageWindow.setWindowSize(1, 0.5f);
            messageWindow.show(mScrollView, 0, 0);
        }
    }

    //提交数据
    private void signSubmit(String srring) {
        // The flag is cleared before anything is sent, so repeated taps while a request or upload
        // is running do nothing.
        if (sumbittype) {
            sumbittype = false;
            String deviceId = "";
            // Tries TelephonyManager.getDeviceId first and uses the Android id when it returns
            // empty; if the call throws, Utils.getDeviceId is tried, and if that throws too
            // deviceId stays "".
            try {
                TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = phoneMgr.getDeviceId();
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = Utils.getAndroidId(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //直接获取失败时改用工具方法获取
                try {
                    deviceId = Utils.getDeviceId(this);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("v", "1");
            parameters.put("signoutmac", mWifiSsid);
            parameters.put("outfromPhone", Build.BRAND + Build.MODEL);
            // Appending "" turns a null id into the text "null" rather than leaving the value
            // null.
            parameters.put("phonecode", deviceId + "");
            // The address check comes after the device id lookup but before the loading dialog;
            // the flag is reset so a later tap can retry once location arrives.
            if (mAddrStr.equals("")) {
                DialogBox.alert(this, "正在定位地址，请稍后再提交");
                sumbittype = true;
                return;
            }
            setLoadingDiaLog(true);
            // isSignIn 1 posts action=sign with only cspid; any other value posts action=signout
            // with the signId that Bind stored. Coordinates go longitude first, so latitude 23.1
            // and longitude 113.2 are sent as "113.2,23.1".
            if (isSignIn == 1) {
                parameters.put("signinimage", srring);
                parameters.put("signinxy", longitude + "," + latitude);
                parameters.put("signinaddress", mAddrStr);
                parameters.put("mobile", postMobileStr + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=sign&cspid=" + cspId, 20872, parameters, this);
            } else {
                parameters.put("signoutimage", srring);
                parameters.put("signoutxy", longitude + "," + latitude);
                parameters.put("signoutaddress", mAddrStr);
                parameters.put("mobile", postMobileStr + "");
                _Volley().volleyStringRequest_POST("/newmobilehandle/workerSign.ashx?action=signout&id=" + signId + "&cspid=" + cspId, 20872, parameters, this);
            }

        }

    }

    /**
     * Only status 200 updates the screen; the list is cleared and refilled from "rows", so a
     * reload replaces the records instead of adding to them.
     */
    public void Bind(String str) {
        JSONObject resultsInfo = Utils.jsonIsTrue(str);
        int status = resultsInfo.getIntValue("status");
        if (status == 200) {
            JSONObject jsonObject = JSON.parseObject(resultsInfo.getString("data"));
            mList.clear();
            isForceUploadFile = jsonObject.getIntValue("isForceUploadFile");
            isSignIn = jsonObject.getIntValue("isSignIn");
            signId = jsonObject.getString("id");
            mThistimeSignnameTx.setText(jsonObject.getString("personnelName"));
            // The ring is hidden when the server reports isSignIn 2 or when the caller passed
            // isWorker "0"; otherwise its label follows isSignIn.
            if (isSignIn == 2 || isWorker.equals("0")) {
                mTheOuterRingRela.setVisibility(View.GONE);
            } else {
                if (isSignIn == 1) {
                    mRemarkOnCardTx.setText("签到");
                } else {
                    mRemarkOnCardTx.setText("签离");
                }
                mTheOuterRingRela.setVisibility(View.VISIBLE);
            }
            mStayTx.setText(jsonObject.getString("stayTime"));
            // Reminder strings are joined one per line into signRemarkTx. The first item replaces
            // any earlier text; an empty or absent list clears it.
            signRemarkTx.setText("");
            JSONArray signRemindList = JSON.parseArray(jsonObject.getString("signRemindList"));
            if (signRemindList != null) {
                for (int i = 0; i < signRemindList.size(); i++) {
                    if (i == 0)
                        signRemarkTx.setText(signRemindList.get(i).toString());
                    else
                        signRemarkTx.setText(signRemarkTx.getText().toString() + "\n" + signRemindList.get(i).toString());
                }
            }
            JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    SignDetailsEntity entity = new SignDetailsEntity();
                    entity.id = object.getIntValue("id");
                    entity.signStage = object.getString("str");
                    // A stage of "上" gives the sign-in label and any other non-empty stage gives
                    // the sign-out label; an empty stage leaves signIsUpDown unset.
                    if (!TextUtils.isEmpty(entity.signStage)) {
                        if (entity.signStage.equals("上")) {
                            entity.signIsUpDown = "签到时间";
                        } else {
                            entity.signIsUpDown = "签离时间";
                        }
                    }
                    entity.signTime = object.getString("signTime");//签到时间
                    entity.signAddress = object.getString("signAddress");
                    JSONArray signImg = JSON.parseArray(object.getString("signImg"));
                    entity.imageRows = new ArrayList<>();
                    // Empty image entries are skipped, and each remaining entry is turned into a
                    // full URL by Utils.getImageFileUrl.
                    if (signImg != null) {
                        for (int j = 0; j < signImg.size(); j++) {
                            if (!TextUtils.isEmpty(signImg.get(j).toString())) {
                                PicsItems picsItems = new PicsItems();
                                picsItems.setImg_url(Utils.getImageFileUrl(signImg.get(j).toString()));
                                entity.imageRows.add(picsItems);
                            }
                        }
                    }
                    mList.add(entity);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else {
            DialogBox.alert(this, resultsInfo.getString("msg"));
        }
    }

    @Override
    public void onLocationSuccess(LocationEntity locationEntity) {
        // Coordinates and address are stored only for successCode 1; a failed fix is logged and
        // shown in a dialog, and a null entity is ignored.
        if (null != locationEntity && locationEntity.successCode == 1) {
            latitude = locationEntity.getLatitude();
            longitude = locationEntity.getLongitude();
            mAddrStr = locationEntity.getAddress();
        } else if (null != locationEntity) {
            Log.e("AmapErr", "定位失败," + locationEntity.errorCode + ": " + locationEntity.errorDescription);
            DialogBox.alertFins(this, locationEntity.errorDescription);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued posts stops clock updates from reaching views
        // after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected String setTitleString() {
        // Default title; onCreate replaces it with the detail title when signType is 1.
        return "签到";
    }
}
