/*
 * Runs a camera preview, decodes frames with ZXing on a background thread and acts on the first
 * text it finds. onPreviewFrame hands at most one frame at a time to the decode thread. decode
 * tries each frame as captured and then rotated, and a hit is posted back to the main thread,
 * where handleDecode dispatches on num. The decoding and scanned flags gate this flow, and scanned
 * is cleared again for continuous scanning, failed requests and onResume. The camera opens only
 * when the surface exists and the camera permission is granted, whichever comes last, and it is
 * closed on pause, on surface loss and on destroy.
 */
package com.mobile.cloudcubic.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news.AddDeviceActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用相机预览帧交给 zxing 的 MultiFormatReader 解码。
 * "data" Bundle 里的 num 决定扫到之后做什么：
 * 10 把结果用 291 返回调用方（"result"）；8 扫摄像头序列号后去添加设备；12 连续扫；
 * 其它按二维码内容处理：ERP 登录（uuid）、加好友（username）、加群（groupid）、网址用浏览器打开、其余显示文字
 */
public class CaptuActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int CAMERA_PERMISSION_CODE = 732;

    /**
     * Mode read from the "data" bundle, 1 when the bundle or key is absent. Values 8, 10 and 12
     * get their own handling, and every other value takes the generic content path.
     */
    private int num;
    private int projectId;
    private SurfaceView mSurfaceView;
    private TextView mHintTx;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume and the permission callback open
     * the camera only while it is set, because the preview needs the holder's surface.
     */
    private boolean hasSurface;
    /**
     * Set before a frame is posted and cleared on the decode thread. It is volatile because it
     * crosses those threads, and while it is true new frames are dropped rather than queued.
     */
    private volatile boolean decoding;
    /**
     * Set when a decoded text is accepted, so later frames and late results are ignored. It is
     * reset by onResume, continuous mode (num 12), an empty result and a failed request.
     */
    private boolean scanned;

    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One reader shared by every decode. It is used only from decodeThread, and decodeLuminance
     * resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        Bundle data = getIntent().getBundleExtra("data");
        num = data == null ? 1 : data.getInt("num", 1);
        projectId = getIntent().getIntExtra("projectId", 0);

        // TRY_HARDER spends more time per frame for better accuracy. UTF-8 tells the reader how to
        // read byte-mode content such as Chinese text.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);

        mSurfaceView = (SurfaceView) findViewById(R.id.captu_preview_view);
        mHintTx = (TextView) findViewById(R.id.captu_hint_tx);
        mHintTx.setText(num == 12 ? "连续扫描中，将二维码/条码放入框内" : "将二维码/条码放入框内，即可自动扫描");
        mSurfaceView.getHolder().addCallback(this);

        decodeThread = new HandlerThread("captu-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        // Without permission the camera stays closed here. The permission callback opens it if the
        // surface already exists, and otherwise surfaceCreated does.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
        }
    }

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.activity_captu_own);
    }

    @Override
    protected String setTitleString() {
        return "扫一扫";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) openCamera(mSurfaceView.getHolder());
            } else {
                DialogBox.alertFins(this, "没有相机权限，无法扫描");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen allows a new scan even after a result was handled.
        scanned = false;
        if (hasSurface) openCamera(mSurfaceView.getHolder());
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        if (decodeThread != null) decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Guards against a second open, since surfaceCreated, onResume and the permission callback
        // can each call this method.
        if (mCamera != null) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return;
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            mCamera = Camera.open();
            if (mCamera == null) {
                ToastUtils.showShortCenterToast(this, "未找到可用的相机");
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Turns only the on-screen preview to portrait. The bytes given to onPreviewFrame stay
            // in sensor orientation, which is why decode also tries a rotated copy.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // A partly set-up camera is released so that a later openCamera can try again.
            closeCamera();
            ToastUtils.showShortCenterToast(this, "相机打开失败");
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            try {
                // The callback is removed first so that no frame arrives while the preview stops.
                // release still runs when stopping throws.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] frame, Camera camera) {
        if (decoding || scanned || camera == null) return;
        final Camera.Size size;
        try {
            // The frame bytes carry no dimensions, so the preview size is read for each frame. If
            // that read fails, the frame is skipped.
            size = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        decoding = true;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(frame, size.width, size.height);
                // Cleared before any result is posted, so the next frame can be decoded even when
                // this one found nothing.
                decoding = false;
                if (text != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again here because a second frame can decode successfully
                            // before the first result's post runs.
                            if (!scanned) {
                                scanned = true;
                                handleDecode(text);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 解一帧 NV21 预览数据，先按横屏解，解不出再旋转 90 度（竖拿手机时条码是横的）
     */
    private String decode(byte[] data, int width, int height) {
        String text = decodeLuminance(data, width, height);
        if (text == null) {
            // Only the first width*height bytes (the NV21 Y plane) are rotated clockwise: pixel
            // (x, y) becomes row x, column height-1-y. With width 4 and height 2, pixel (1, 0)
            // goes to 1*2+2-0-1 = 3, which is row 1, column 1.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            text = decodeLuminance(rotated, height, width);
        }
        return text;
    }

    private String decodeLuminance(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            // ZXing reports that a frame has no code by throwing, so any exception means no result
            // for this pass.
            return null;
        } finally {
            // Resets the reader after every attempt, found or not, so state from decodeWithState
            // doesn't carry over to the next frame.
            reader.reset();
        }
    }

    /**
     * 扫描得到内容后的处理
     */
    private void handleDecode(String result) {
        if (result == null || result.trim().length() == 0) {
            ToastUtils.showShortCenterToast(this, "扫描失败");
            scanned = false;
            return;
        }
        result = result.trim();
        // Modes 10 and 8 take the raw text as a camera serial and skip all the parsing below.
        switch (num) {
            case 10: //添加摄像头，把序列号返回
                setResult(291, new Intent().putExtra("result", result));
                finish();
                return;
            case 8: //项目下添加摄像头
                Intent device = new Intent(this, AddDeviceActivity.class);
                device.putExtra("projectId", projectId);
                device.putExtra("result", result);
                startActivity(device);
                finish();
                return;
            default:
                break;
        }
        // uuid takes priority over username, then groupid, then a plain web address, then plain
        // text.
        String uuid = getQueryValue(result, "uuid");
        String username = getQueryValue(result, "username");
        String groupid = getQueryValue(result, "groupid");
        if (uuid != null) { //ERP 扫码登录
            Intent erp = new Intent(this, ErpLoginActivity.class);
            erp.putExtra("uuid", uuid);
            Uri uri = Uri.parse(result);
            // loginHost keeps only the scanned address's scheme and host, dropping port and path.
            // Text without both falls back to the app's configured host.
            erp.putExtra("loginHost", uri.getScheme() != null && uri.getHost() != null ? uri.getScheme() + "://" + uri.getHost() : Utils.getHost());
            startActivity(erp);
            finish();
        } else if (username != null) { //加好友
            setLoadingDiaLog(true);
            // Request code 355 marks a friend request and 356 a group request, and onSuccess picks
            // its message by that code. The value is URI-encoded so that a space or & can't break
            // the query.
            _Volley().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=applyfriend&username=" + Uri.encode(username), 355, this);
        } else if (groupid != null) { //申请加群
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/mobileHandle/friends/friendaddconpeop.ashx?action=applybymyself&&groupid=" + Uri.encode(groupid), 356, this);
        } else if (result.startsWith("http://") || result.startsWith("https://")) {
            try {
                // When no app can open the address, the call throws and the address is shown as
                // text instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
            } catch (Exception e) {
                DialogBox.alert(this, result);
            }
            if (num == 12) {
                scanned = false;
            } else {
                finish();
            }
        } else {
            // Continuous mode shows the text as a toast and in the hint line, then keeps scanning.
            // Other modes show it in a dialog.
            if (num == 12) {
                ToastUtils.showShortCenterToast(this, result);
                mHintTx.setText(result);
                scanned = false;
            } else {
                DialogBox.alertFins(this, result);
            }
        }
    }

    /**
     * Returns the first URI-decoded value whose key matches case-insensitively, treating the whole
     * text as the query when there is no '?'. For example, "...qrcode.html?username=a%20b" gives
     * the query "username=a%20b" and the value "a b". A matching key with an empty value returns
     * null at once without looking at later pairs.
     */
    private static String getQueryValue(String content, String key) {
        int q = content.indexOf('?');
        String query = q >= 0 ? content.substring(q + 1) : content;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(key)) {
                String value = Uri.decode(pair.substring(eq + 1));
                return value.length() == 0 ? null : value;
            }
        }
        return null;
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            DialogBox.alertFins(this, requestCode == 355 ? "好友申请已发送" : "入群申请已发送");
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Resets scanned so that another code can be tried after a request fails.
        scanned = false;
        Config.setRequestFailure(this, error);
    }
}
