/*
 * Serves as an abstract base for screens that use the shared top_operation_main title bar and also
 * need the device location from the Baidu location SDK. onCreate sets the layout, runs the
 * subclass's onCreateView, wires the title bar in init, then checks location permission in
 * initPermission. That step either starts the LocationClient or asks the user first, and it
 * finishes the screen on refusal. Each location callback fills one shared LocationEntity and hands
 * it to onLocationSuccess, while onResume and onPause start and stop the client. It also carries
 * the loading dialog, request-map, help and keyboard-hiding helpers.
 */
package com.mobile.cloudcubic.basedata;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mobile.cloudcubic.ExitthEApplication;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.entity.MapParameter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.HashMap;

/**
 * Subclasses supply onCreateView, the title and the click handlers, and receive location results
 * through onLocationSuccess.
 */
public abstract class BaseLocationActivity extends BottomActivity implements HttpManagerIn, LocationInterface {

    /**
     * The title-bar views are looked up in init and stay null before it runs.
     */
    private View allBack;//返回按钮ui
    private View allOperation;//操作
    private View allOperation1;
    private View helpView;//帮助ui
    private TextView allTitleName;//标题名称
    private Button backBtn;//返回按钮
    private Button operationBtn;//点击按钮
    private Button operationBtn1;//点击按钮
    protected abstract void onCreateView(Bundle savedInstanceState);
    /**
     * Assigned only after onCreateView returns; used by the help click handlers.
     */
    private Context context;//上下文
    private LoadingDialog mDialog;
    private LinearLayout titlehelpLinear;//帮助
    /**
     * Null until initLocation runs, which happens only once fine location permission is held;
     * every method here that uses it checks for null first.
     */
    private LocationClient mLocationClient;
    /**
     * One instance for the whole activity, updated in place by each callback, so the object
     * getLocationData returns shows the latest values written.
     */
    private LocationEntity locationEntity = new LocationEntity();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_operation_main);
        // onCreateView runs before init and initPermission, so the title-bar views, mDialog and
        // the location client are not set up inside it.
        onCreateView(savedInstanceState);
        context = this;
        init();
        // Location starts only here, after the views are wired; without permission it waits for
        // the user's choice in the dialog.
        initPermission();
    }

    /** 请求 */
    public HttpClientManager _Volley(){
        // Each call returns whatever HttpClientManager.getInstance() gives.
        return HttpClientManager.getInstance();
    }
    private void init() {
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        allBack = findViewById(R.id.all_back);
        allOperation = findViewById(R.id.all_operation);
        allOperation1 = findViewById(R.id.all_operation1);
        backBtn = (Button) findViewById(R.id.all_back_btn);
        operationBtn = (Button) findViewById(R.id.all_operation_btn);
        operationBtn1 = (Button) findViewById(R.id.all_operation_btn1);
        allTitleName = (TextView) findViewById(R.id.all_titlename);
        titlehelpLinear = (LinearLayout) findViewById(R.id.titlehelp_linear);
        helpView = findViewById(R.id.help_view);
        allTitleName.setText(setTitleString());
        // The second operation button is hidden and gets no click listener in this class;
        // setOperationImage1 changes its background but not its visibility.
        if (allOperation1 != null) {
            allOperation1.setVisibility(View.GONE);
            operationBtn1.setVisibility(View.GONE);
        }
        backBtn.setOnClickListener(new View.OnClickListener() {//返回键
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
        operationBtn.setOnClickListener(new View.OnClickListener() {//确定
            @Override
            public void onClick(View view) {
                onIntentClick(view);
            }
        });
        /**保存当前上下文*/
        ExitthEApplication.mContext = this;
        // The help entry is shown only when HelpIntentManager reports help for the top activity's
        // class name, and its click acts only while helpView is visible.
        if (HelpIntentManager.getIntentActivityName((Activity) context, getRunningActivityName())) {
            if (titlehelpLinear != null && helpView != null) {
                helpView.setVisibility(View.VISIBLE);
                titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (helpView.getVisibility() == View.VISIBLE) {
                            HelpIntentManager.setGoIntent(context, getRunningActivityName());
                        }
                    }
                });
            }
        }
    }

    protected abstract void onBackClick(View view);

    protected abstract void onIntentClick(View view);

    protected abstract String setTitleString();

    /**显示对话框*/
    protected void setLoadingDiaLog(boolean flag) {
        // mDialog is null after onDestroy, so the call is logged and ignored.
        if (mDialog == null) {
            Log.i("BaseActivity.this", "对话框为空！");
            return;
        }
        if (flag) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * 设置返回按钮图片
     */
    protected void setBackImage(int resId){
        allBack.setBackgroundResource(resId);
    }

    /**
     * 设置功能按钮图片
     */
    protected void setOperationImage(int resId){
        allOperation.setBackgroundResource(resId);
        // The hint comes from OperationWord for the same view and resource, so it follows the
        // image.
        operationBtn.setHint(OperationWord.of(allOperation, resId));
    }

    /**
     * 设置功能按钮图片
     */
    protected void setOperationImage1(int resId){
        allOperation1.setBackgroundResource(resId);
        operationBtn1.setHint(OperationWord.of(allOperation1, resId));
    }

    /**
     * 设置功能按钮内容
     */
    protected void setOperationContent(String content){
        operationBtn.setText(content);
    }

    /**
     * 获取操作按钮内容
     */
    protected String getOperationContent(){
        return operationBtn.getText().toString();
    }

    /**
     * 获取标题
     */
    protected String getTitleContent(){
        return allTitleName.getText().toString();
    }

    /**
     * 加载对话框
     */
    protected LoadingDialog getLoadingDialog(){
        // Returns the same dialog instance the helpers use; it is null after onDestroy.
        return mDialog;
    }

    /**
     * 加载对话框显示内容
     */
    protected void setLoadingContent(String content){
        if (mDialog != null) {
            mDialog.setText(content);
        }
    }

    /**
     * 设置标题内容
     */
    protected void setTitleContent(String content){
        // This setter tolerates a layout without the title view.
        if (allTitleName != null) {
            allTitleName.setText(content);
        }
    }

    protected TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    /**组装请求参数*/
    protected HashMap<String, Object> mapParameter(MapParameter... mapParameters){
        HashMap<String, Object> pairs = new HashMap<>();
        for (int i = 0; i < mapParameters.length; i++) {
            // A repeated key keeps the last value; no arguments give an empty map.
            pairs.put(mapParameters[i].getKey(), mapParameters[i].getValue());
        }
        return pairs;
    }

    /** 转换String类型 */
    protected HashMap<String, String> mapStringParameter(MapParameter... mapParameters){
        HashMap<String, String> pairs = new HashMap<>();
        for (int i = 0; i < mapParameters.length; i++) {
            // Each value becomes its String form, so 5 becomes "5" and null becomes "null".
            pairs.put(mapParameters[i].getKey(), mapParameters[i].getValue()+"");
        }
        return pairs;
    }

    /**创建单个参数*/
    protected MapParameter put(String key,Object value){
        MapParameter mapParameter = new MapParameter();
        mapParameter.setKey(key);
        mapParameter.setValue(value);
        return mapParameter;
    }

    protected Button getAllOperation() {
        return operationBtn;
    }

    /**帮助*/
    protected void setHelpView(final String base, final String value) {
        // Nothing happens when getAppPackType() returns 13. A non-empty value shows help and
        // replaces the handler from init; an empty or null value hides it.
        if (ProjectDisUtils.getAppPackType() != 13) {
            if (!TextUtils.isEmpty(value)) {
                if (titlehelpLinear != null && helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                    titlehelpLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (helpView.getVisibility() == View.VISIBLE) {
                                HelpIntentManager.setIntent(context, base, value);
                            }
                        }
                    });
                }
            } else {
                if (titlehelpLinear != null && helpView != null) {
                    helpView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 判断当前内存不足是否回收内存
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only these three levels request a garbage collection, which is a hint to the runtime;
        // other levels are left to the superclass.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW: // 运行中内存偏低
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL: // 运行中内存严重不足
            case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN: // 界面已不可见
                System.gc();
                break;
            default:
                // 其他不处理
                break;
        }
    }

    /**点击屏幕事件*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down events that no view consumed get here; the focused view is read once and
        // reused for its window token.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, event)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only for a focused EditText touched outside its window bounds. With the view at (0,
     * 120) sized 360 by 48, a touch at (180, 300) is below bottom 168 and gives true. Strict
     * comparisons make an edge touch count as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**取消键盘*/
    private void hideKeyboard(IBinder token) {
        // A null token is skipped. HIDE_NOT_ALWAYS hides the keyboard unless it was shown forced.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**当前Activity的名称*/
    private String getRunningActivityName() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Uses the top activity of the first task returned; an empty task list throws from get(0).
        ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
        String runningActivity = runningTaskInfo.topActivity.getClassName();
        return runningActivity;
    }

    /**
     * Shows a toast for each entry in SysApplication's list whose class name matches the top
     * activity. It then returns the runtime class of the first list entry, whether or not any
     * entry matched; an empty list throws from get(0).
     */
    private Class<? extends Activity> checkActivity() {
        for (int i = 0; i < SysApplication.getInstance().getmList().size(); i++) {
            String cn = SysApplication.getInstance().getmList().get(i).getComponentName().getClassName();
            if (cn.equals(getRunningActivityName())) {
                ToastUtils.showShortCenterToast(getWindow().getDecorView().getContext(), SysApplication.getInstance().getmList().get(i).getComponentName().getClassName());
            }
        }
        Class<? extends Activity> c = SysApplication.getInstance().getmList().get(0).getClass();
        return c;
    }

    /**
     * An existing client is restarted with stop then start. If no client exists yet, one is
     * created only when fine location permission is now held; otherwise nothing happens.
     */
    protected void restLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.start();
        } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                initLocation();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AmapErr",e.getMessage());
            }
        }
    }

    protected LocationEntity getLocationData() {
        return locationEntity;
    }

    /**判断动态权限*/
    protected void initPermission() {
        // Only ACCESS_FINE_LOCATION is checked, while the request below asks for fine and coarse
        // together.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
           try {
                initLocation();
            } catch (Exception e) {
               e.printStackTrace();
               Log.e("AmapErr",e.getMessage());
            }
        } else {
            // The dialog cannot be cancelled, so the user must either request the permission or
            // leave: the negative button finishes the activity. Location starts only from the
            // granted callback.
            new AlertDialog(BaseLocationActivity.this)
                    .builder()
                    .setTitle("应用权限")
                    .setMsg("使用该页面功能需要获取定位信息，定位需要获取位置权限")
                    .setCancelable(false)
                    .setPositiveButton("获取权限", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionUtils.requestCustomerMultiPermissions(BaseLocationActivity.this, new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION
                                    },
                                    new PermissionUtils.PermissionGrant() {
                                        @Override
                                        public void onPermissionGranted(int requestCode) {
                                            try {
                                                initLocation();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Log.e("AmapErr",e.getMessage());
                                            }
                                        }
                                    }
                            );
                        }
                    })
                    .setNegativeButton("不使用功能", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }
    }

    private void initLocation() throws Exception {
        // The SDK privacy agreement flag is set before the client is constructed.
        LocationClient.setAgreePrivacy(true);
        // The application context is passed, so the client does not keep a reference to this
        // activity.
        mLocationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType(Config.getBDLocationCoorType());//设置定位结果的坐标类型
        // The interval is 300000 ms, so the client requests a fix every 5 minutes while it runs.
        option.setScanSpan(300000);//设置发起连续定位请求的间隔
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setFirstLocType(LocationClientOption.FirstLocType.ACCURACY_IN_FIRST_LOC);//首次定位优先精度
        option.setOpenGnss(true);//使用卫星定位
        option.setLocationNotify(true);//卫星定位有效时输出卫星定位结果
        option.setIgnoreKillProcess(false);//设置stop时是否杀死定位服务进程
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        // 300000 ms here too, that is 5 minutes.
        option.setWifiCacheTimeOut(300000);//wifi缓存超时时间
        option.setEnableSimulateGnss(false);//不使用卫星仿真点
        option.setIsNeedAddress(true);//需要地址信息
        option.setNeedNewVersionRgc(true);//需要最新版本的地址信息
        option.setIsNeedLocationDescribe(true);//需要位置描述信息
        option.setIsEnableBeidouMode(true);//开启北斗定位
        mLocationClient.setLocOption(option);
        // The listener is registered before start, so it also receives the first result.
        mLocationClient.registerLocationListener(new MyLocationListener());
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the client was already started from onCreate; later resumes restart
        // it after onPause stopped it.
        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        // The client is only stopped; the reference and its listener are kept.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Runs for each result from the client and always ends by passing the shared entity to
     * onLocationSuccess, on failure as well as on success.
     */
    private class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            int code = bdLocation.getLocType();
            // errorCode and errorDescription are written on every callback, so they describe only
            // the latest result.
            locationEntity.errorCode = code;
            locationEntity.errorDescription = bdLocation.getLocTypeDescription();
            // GPS, network and offline results count as success, and any other type goes to the
            // error branch. successCode is set only here, so after a failure it keeps whatever an
            // earlier callback left; coordinates and address also keep their earlier values.
            if(code == BDLocation.TypeGpsLocation || code == BDLocation.TypeNetWorkLocation || code == BDLocation.TypeOffLineLocation){
                locationEntity.successCode = 1;
                locationEntity.setLatitude(bdLocation.getLatitude());
                locationEntity.setLongitude(bdLocation.getLongitude());
                // Address and location description are joined without a separator, and a missing
                // location description is left out.
                locationEntity.setAddress(bdLocation.getAddrStr() + (bdLocation.getLocationDescribe() == null ? "" : bdLocation.getLocationDescribe()));
                locationEntity.setProvince(bdLocation.getProvince());
                locationEntity.setCity(bdLocation.getCity());
                locationEntity.setDistrict(bdLocation.getDistrict());
                //通过以下方法，区分GPS定位结果是来自北斗，还是来自系统定位
                if(code == BDLocation.TypeGpsLocation){
                    // The GNSS provider is only printed and does not change the entity.
                    if(!TextUtils.isEmpty(bdLocation.getGnssProvider())) {
                        if (bdLocation.getGnssProvider().equals("bd_beidou")) {
                            System.out.println("北斗定位");
                        } else if (bdLocation.getGnssProvider().equals("system")) {
                            System.out.println("系统综合定位");
                        }
                    }
                }
            } else {
                //定位发生错误，根据错误码查询错误原因
                Log.e("AmapErr", "定位失败," + code + ": " + Config.BDLocationErrorMsg(code));
                // Replaces the SDK's own description with the message Config gives for this code.
                locationEntity.errorDescription = Config.BDLocationErrorMsg(code);
            }
            onLocationSuccess(locationEntity);
        }
    }
}
