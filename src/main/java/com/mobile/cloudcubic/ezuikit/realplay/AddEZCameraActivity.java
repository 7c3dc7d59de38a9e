/*
 * Adds a camera to a project on the app's backend, using the serial number and verification code
 * passed in the launching intent. onCreate asks the backend for an access token (request code
 * 357). When the token arrives, onSuccess gives it to EZOpenSDK and checks the device on a
 * background thread. The result goes through MessageHandler to the main thread, which shows either
 * the add button or the retry button. Pressing add posts the project, serial and code (request
 * code 20872), and onSuccess shows the server's reply; the request code tells the two responses
 * apart in the shared callback.
 */
package com.mobile.cloudcubic.ezuikit.realplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own two buttons and receives the onSuccess and onFailure network callbacks,
 * because it passes itself as the listener to every _Volley() request.
 */
public class AddEZCameraActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 设备序列号
     */
    public static final String BUNDE_SERIANO = "SerialNo";
    /**
     * Intent extra key for the device verification code, which is sent unchanged as verifyCode
     * when adding.
     */
    public static final String BUNDE_VERYCODE = "very_code";
    /**
     * Keep the empty default only when there are no extras; Bundle.getString returns null for a
     * missing key when extras exist.
     */
    private String serialNo = "";
    private String veryCode = "";
    /**
     * Set on the probe thread only when probeDeviceInfo returns without throwing.
     */
    private EZProbeDeviceInfo mEZProbeDeviceInfo = null;
    private Button mAddCamreBtn;
    private Button mAddRestBtn;
    private ImageView mCamreImg;
    /**
     * Created on the main thread in onCreate, so handleMessage runs there and may touch views,
     * while the probe threads only post messages.
     */
    private MessageHandler mMsgHandler = null;
    /**
     * Written only by handleQueryCameraFail; 0 selects the video_camera1_2 image and any other
     * value selects video_camera1_3.
     */
    private int isDevio;//1代表未添加
    /**
     * Bundle.getInt gives 0 when the extra is absent, and that 0 would be posted as projectid.
     */
    private int projectId;//项目ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // With no extras, serialNo and veryCode stay empty and projectId stays 0.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            this.serialNo = mBundle.getString(BUNDE_SERIANO);
            this.veryCode = mBundle.getString(BUNDE_VERYCODE);
            this.projectId = mBundle.getInt("projectId");
        }
        mCamreImg = (ImageView) this.findViewById(R.id.camera_img);
        mAddRestBtn = (Button) this.findViewById(R.id.add_rest_btn);
        mAddCamreBtn = (Button) this.findViewById(R.id.add_camre_btn);
        mAddRestBtn.setOnClickListener(this);
        mAddCamreBtn.setOnClickListener(this);
        // Must exist before the token request below, because its reply starts the probe thread
        // that posts to this handler.
        mMsgHandler = new MessageHandler();
        setLoadingDiaLog(true);
        // Request code 357 sends the reply to the token branch of onSuccess.
        _Volley().volleyRequest_GET("/mobilehandle/camera/camera.ashx?action=getaccesstoken", 357, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera image's bitmap, which the handler and handleQueryCameraFail replace
        // several times.
        Utils.ImageViewRecycle(new ImageView[]{mCamreImg});

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry: probes again, relying on the access token already set in the 357 branch of
            // onSuccess.
            case R.id.add_rest_btn:
                setLoadingDiaLog(true);
                setLoadingContent("验证设备中");
                // probeDeviceInfo throws BaseException on failure and is run off the main thread;
                // results come back only through sendMessage.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            mEZProbeDeviceInfo = MyApp.getOpenSDK().probeDeviceInfo(serialNo);
                            sendMessage(1);
                        } catch (BaseException e) {
                            // The SDK error code travels as msg.arg1 with what 0 and is read by
                            // handleQueryCameraFail.
                            ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                            sendMessage(0, errorInfo.errorCode);
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            // This button is shown only after a probe succeeds (handler case 1).
            case R.id.add_camre_btn:
                setLoadingDiaLog(true);
                Map<String, String> params = new HashMap<String, String>();
                // Concatenation turns the int into text, for example 42 becomes "42".
                params.put("projectid", projectId + "");
                params.put("serialNumber", serialNo);
                params.put("verifyCode", veryCode);
                setLoadingDiaLog(true);
                _Volley().volleyStringRequest_POST("/mobileHandle/camera/camera.ashx?action=add", 20872, params, this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Supplies the layout whose views onCreate looks up by id.
        setContentView(R.layout.ezuikit_addcamera_activity);
    }

    @Override
    protected String setTitleString() {
        return "添加摄像头";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    /**
     * 添加摄像头回调
     *
     * @param result
     * @param code
     */
    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Add reply: status 200 shows the server msg with alertFins; any other status shows it
        // with alert.
        if (code == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        } else if (code == 357) {//获取token并验证设备
            // Token reply: only status 200 continues to the device probe.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {

                String accessToken = jsonObject.getString("token");
                // The token is set on the SDK singleton before the probe thread starts, so the
                // probe and later retries use it.
                EZOpenSDK.getInstance().setAccessToken(accessToken);
                // Reopened because the dialog was closed at the top of this method.
                setLoadingDiaLog(true);
                setLoadingContent("验证设备中");
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            mEZProbeDeviceInfo = MyApp.getOpenSDK().probeDeviceInfo(serialNo);
                            sendMessage(1);
                        } catch (BaseException e) {
                            ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                            sendMessage(0, errorInfo.errorCode);
                            e.printStackTrace();
                        }
                    }
                }.start();
            } else {
                // Without a token no probe runs, so neither button's visibility is changed from
                // the layout's.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object ex, int code) {
        // Both request codes get the same toast, with no retry started.
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Closes the loading dialog, then posts a pooled Message; the null check skips posting if the
     * handler is not yet set.
     */
    private void sendMessage(int what) {
        setLoadingDiaLog(false);
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * Same as the one-argument form, but also carries the SDK error code in arg1.
     */
    private void sendMessage(int what, int errorCode) {
        setLoadingDiaLog(false);
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = errorCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    /**
     * Turns an add error code into a toast and is reached through handler case 12. Two codes also
     * close the activity, and any unlisted code gets the server-exception message.
     */
    private void handleAddCameraFail(int errorCode) {
        switch (errorCode) {
            case 102009:
                ToastUtils.showShortToast(this, getString(R.string.device_so_timeout));
                break;
            case 150000:
                ToastUtils.showShortToast(this, getString(R.string.add_camera_fail_server_exception));
                break;
            case 120002:
                ToastUtils.showShortToast(this, getString(R.string.query_camera_fail_not_exit));
                break;
            case 120004:
                ToastUtils.showShortToast(this, "登录异常，请联系客服");
                finish();
                break;
            case 400902:
                ToastUtils.showShortToast(this, "程序异常，请联系客服");
                finish();
                break;
            case 102003:
                ToastUtils.showShortToast(this, getString(R.string.camera_not_online));
                break;
            case 120006:
                ToastUtils.showShortToast(this, getString(R.string.add_camera_fail_network_exception));
                break;
            default:
                ToastUtils.showShortToast(this, getString(R.string.add_camera_fail_server_exception));
                break;
        }
    }

    /**
     * Turns a probe error code into a toast and an isDevio value, then chooses the camera image.
     * For example, 120022 sets isDevio to 0, showing video_camera1_2 and keeping the screen open,
     * while 101014 also sets 0 but closes the activity. Unlisted codes set 1.
     */
    private void handleQueryCameraFail(int errorCode) {
        setLoadingDiaLog(false);
        switch (errorCode) {
            case 102020:
            case 102030:
                isDevio = 1;
                ToastUtils.showShortToast(this, getString(R.string.seek_camera_fail_device_not_support_shipin7));
                break;
            case 120002:
            case 120023:
                isDevio = 1;
                ToastUtils.showShortToast(this, "设备未注册, 或者不在线未添加，请先进行wifi配置");
                break;
            case 120004:
                isDevio = 1;
                ToastUtils.showShortToast(this, getString(R.string.check_feature_code_fail));
                break;
            case 150000:
                isDevio = 1;
                ToastUtils.showShortToast(this, getString(R.string.query_camera_fail_server_exception));
                break;
            case 400002:
                isDevio = 1;
                ToastUtils.showShortToast(this, getString(R.string.query_camera_fail_network_exception_or_server_exception));
                break;
            case 120006:
                isDevio = 1;
                ToastUtils.showShortToast(this, getString(R.string.query_camera_fail_network_exception));
                break;
            case 120024:
            case 120029:
                isDevio = 0;
                ToastUtils.showShortToast(this, getString(R.string.query_camera_fail_repeat_error));
                break;
            case 102003:
                isDevio = 0;
                ToastUtils.showShortToast(this, "设备不在线，请先进行wifi配置");
                break;
            case 120022:
                isDevio = 0;
                ToastUtils.showShortToast(this, "设备已被其他用户添加");
                break;

            case 101014:
                isDevio = 0;
                ToastUtils.showShortToast(this, "登录异常，请联系客服");
                finish();
                break;
            case 400902:
                isDevio = 0;
                ToastUtils.showShortToast(this, "程序异常，请联系客服");
                finish();
                break;
            default:
                isDevio = 1;
                ToastUtils.showShortToast(this, getString(R.string.query_camera_fail));
                break;
        }
        // The image is chosen after the switch, so it is set even when a case has just called
        // finish().
        if (isDevio == 0) {
            mCamreImg.setImageBitmap(Utils.readBitMap(this, R.drawable.video_camera1_2));
        } else {
            mCamreImg.setImageBitmap(Utils.readBitMap(this, R.drawable.video_camera1_3));
        }

    }

    /**
     * Reacts on the main thread to message codes: 1 and 0 come from the probe threads, while 12
     * and 10 are the add-result codes handled here.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://设备验证成功
                    // On success the image changes to video_camera1_1 and the retry button is
                    // swapped for the add button.
                    mCamreImg.setImageBitmap(Utils.readBitMap(AddEZCameraActivity.this, R.drawable.video_camera1_1));
                    mAddCamreBtn.setVisibility(View.VISIBLE);
                    mAddRestBtn.setVisibility(View.GONE);
                    break;
                case 0: {//设备验证失败
                    // On failure the add button is hidden and retry is shown before the error code
                    // is explained.
                    mAddCamreBtn.setVisibility(View.GONE);
                    mAddRestBtn.setVisibility(View.VISIBLE);
                    handleQueryCameraFail(msg.arg1);
                }
                break;
                case 12: {//添加失败
                    handleAddCameraFail(msg.arg1);
                }
                break;
                // Shows the success text through alertFins, the same call used for a status-200
                // add reply.
                case 10: {//添加成功
                    DialogBox.alertFins(AddEZCameraActivity.this,"摄像头添加成功");
                }
                break;
                default:
                    break;
            }
        }
    }

}
