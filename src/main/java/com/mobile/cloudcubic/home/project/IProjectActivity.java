/*
 * Shows one project's detail screen. onCreate reads title, id and num from the intent's "data"
 * bundle, builds the detail URL when num is 1 and sends a GET with request code 355. onSuccess
 * passes a 355 reply to Bind, which fills the text fields and builds an image carousel that
 * advances every five seconds. The two tab buttons switch between a sales panel and a construction
 * panel. The address button, after confirmation, takes a location fix and uploads it with code
 * 357, and a successful 357 reply reloads the details with 355; onDestroy stops both the carousel
 * and the location updates.
 */
package com.mobile.cloudcubic.home.project;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目主页
 *
 */
public class IProjectActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout img_rela;
    private TextView custbeizhu_text,salesman_text,designer_text,engineering_text,promanager_text,latlongText,decoration_text,paymentzt_text,ownerphone_text,ownername_text,proaddress_text,salename_text;
    private Button culeft_btn,curight_btn,owSelectionBtn,updateaddressBtn;
    private LinearLayout sale_linear,construction_linear,bottomBtnLinear; // 销售工地
    private List<ImageView> imageViews;
    private ViewPager viewpage01; //数据库取出来的图像
    private LinearLayout root_point;// 小圆点存放线性布局
    /**
     * url is only assigned when num is 1 and is reused for the reload after a coordinate upload;
     * contactMobile stays null until Bind has run, and the phone click dials whatever it holds.
     */
    private String title,url,contactMobile;
    private int id;
    private int num; //传递过来的Num
    /**
     * Index of the dot that is currently enabled; the page listener disables it when another page
     * is selected, and Bind resets it to 0 on each reload.
     */
    private int prevPosition =0;
    /**
     * Gates the rescheduling in the handler: each tick posts the next one only while this is true,
     * and onDestroy clears it.
     */
    private boolean isRunning = false;
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * activity, so ticks run on the UI thread and may touch the ViewPager directly.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The page index wraps back to the first image after the last one; the adapter and
            // the page listener take it modulo the image count to pick the image and the dot.
            int currentItem = viewpage01.getCurrentItem();
            // With three images the page sequence is 0, 1, 2, 0. Messages are only posted by Bind
            // after it has added at least one image, so the modulo never divides by zero.
            viewpage01.setCurrentItem((currentItem + 1) % imageViews.size());
            // 每隔5秒触发一次消息
            if (isRunning) {
                // Message code 1 is the only one used; Bind and onDestroy cancel the chain with
                // removeMessages(1).
                hander.sendEmptyMessageDelayed(1, 5000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//统一销毁
        // Assumes the launching intent carries a "data" bundle holding title, id and num.
        Bundle bundle=this.getIntent().getBundleExtra("data");
        title=bundle.getString("title");
        id=bundle.getInt("id");
        num=bundle.getInt("num");
        salename_text = (TextView) this.findViewById(R.id.salename_text);
        proaddress_text = (TextView) this.findViewById(R.id.proaddress_text);
        ownername_text=(TextView) this.findViewById(R.id.ownername_text);
        ownerphone_text = (TextView) this.findViewById(R.id.ownerphone_text);
        paymentzt_text = (TextView) this.findViewById(R.id.paymentzt_text);
        decoration_text = (TextView) this.findViewById(R.id.decoration_text);
        latlongText = (TextView) this.findViewById(R.id.latlong_text);
        promanager_text = (TextView) this.findViewById(R.id.promanager_text);
        engineering_text = (TextView) this.findViewById(R.id.engineering_text);
        salesman_text = (TextView) this.findViewById(R.id.salesman_text);
        designer_text = (TextView) this.findViewById(R.id.designer_text);
        custbeizhu_text = (TextView) this.findViewById(R.id.custbeizhu_text);
        sale_linear=(LinearLayout) this.findViewById(R.id.sale_linear);
        construction_linear=(LinearLayout) this.findViewById(R.id.construction_linear);
        img_rela=(RelativeLayout) this.findViewById(R.id.img_rela);
        updateaddressBtn=this.findViewById(R.id.updateaddress_btn);
        owSelectionBtn =this.findViewById(R.id.owner_selection_btn);
        bottomBtnLinear=this.findViewById(R.id.bottomBtn_linear);
        setTitleContent(title);
        culeft_btn=(Button) this.findViewById(R.id.culeft_btn);
        curight_btn=(Button) this.findViewById(R.id.curight_btn);
        if (num==1){ //项目主页
            url="/mobileHandle/myproject/myprojectdetail.ashx?projectId="+id;
        }
        culeft_btn.setOnClickListener(this);
        curight_btn.setOnClickListener(this);
        ownerphone_text.setOnClickListener(this);
        updateaddressBtn.setOnClickListener(this);
        owSelectionBtn.setOnClickListener(this);
        // The list is created before the request so that the adapter and handler always find a
        // non-null list.
        imageViews=new ArrayList<>();
        viewpage01=(ViewPager) this.findViewById(R.id.viewpage01);
        root_point=(LinearLayout) this.findViewById(R.id.root_point);
        setLoadingDiaLog(true);
        // Code 355 routes the reply to Bind in onSuccess; the loading dialog shown just above is
        // dismissed in both onSuccess and onFailure.
        _Volley().volleyRequest_GET(url,355,this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRunning = false;
        // Dropping the pending tick stops the handler from paging a ViewPager whose activity is
        // gone.
        hander.removeMessages(1);
        if (locationManager != null) {
            // Still needed when the user confirmed an address update but no fix arrived, because
            // the listener only unregisters itself on its first callback.
            locationManager.removeUpdates(mLocationListener);
        }
    }

    //请求成功回调
    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog is dismissed for every request code, including the 357 upload, which never
        // showed it.
        setLoadingDiaLog(false);
        if(requestCode==355){
            JSONObject j=Utils.jsonIsTrue(result);
            // Status 200 means success; any other status shows the server's msg in an alert.
            if (j.getIntValue("status")==200){
                Bind(result);
            }else {
                DialogBox.alert(this,j.getString("msg"));
            }
        }
        else if(requestCode==357){
            JSONObject j=Utils.jsonIsTrue(result);
            if (j.getIntValue("status")==200){
                DialogBox.alert(this,j.getString("msg"));
                // After the server accepts the new coordinates, the details are fetched again so
                // the coordinate text shows the stored values. Bind then rebuilds the carousel
                // from scratch.
                _Volley().volleyRequest_GET(url,355,this);
            }else {
                DialogBox.alert(this,j.getString("msg"));
            }
        }
    }


    //请求失败回调
    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        // Failures of both the detail request and the upload end in the same generic toast, with
        // no retry.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_myproject_main);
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
        // No title comes from here; onCreate sets it from the bundle through setTitleContent.
        return null;
    }
    @Override
    public void onClick(View v) {
        Resources res =getResources();
        switch (v.getId()) {
            case  R.id.culeft_btn: //销售
                // The selected tab gets the blue colour, 15-size text and the acust_left drawable,
                // and the bottom button row is shown only on the sales tab.
                bottomBtnLinear.setVisibility(View.VISIBLE);
                culeft_btn.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                culeft_btn.setBackgroundResource(R.drawable.acust_left);
                culeft_btn.setTextSize(15);
                curight_btn.setTextSize(13);
                curight_btn.setTextColor(res.getColor(R.color.wuse4));
                curight_btn.setBackgroundResource(R.drawable.acust_right);
                sale_linear.setVisibility(View.VISIBLE);
                construction_linear.setVisibility(View.GONE);
                break;
            case  R.id.curight_btn: //工地
                bottomBtnLinear.setVisibility(View.GONE);
                culeft_btn.setTextColor(res.getColor(R.color.wuse4));
                // The drawables swap on selection, so acust_left marks the selected button rather
                // than the left side.
                culeft_btn.setBackgroundResource(R.drawable.acust_right);
                curight_btn.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                curight_btn.setBackgroundResource(R.drawable.acust_left);
                culeft_btn.setTextSize(13);
                curight_btn.setTextSize(15);
                sale_linear.setVisibility(View.GONE);
                construction_linear.setVisibility(View.VISIBLE);
                break;
            case  R.id.ownerphone_text: //联系人电话
                // Dials the contactMobile stored by Bind.
                DialPhoneConstants.getInstance().setDial(this,contactMobile);
                break;
            case R.id.updateaddress_btn: //更新地址
                new AlertDialog(this).builder()
                        .setTitle("[" +getResources().getString(R.string.activity_name) + "]").setMsg("该操作会将当前定位地址设为项目坐标地址，是否确定要更新？").setCancelable(false)
                        .setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clearing the flag lets updateWithNewLocation upload exactly one
                                // fix for this confirmation.
                                isLostion=false;
                                getLocationInfo();//获取地址信息
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
        }
    }

    /**
     * 绑定项目详情数据
     *
     * @param request
     */
    public void Bind(String request) {
        // The reply is parsed again here, so the status check repeats the one in onSuccess.
        JSONObject j = Utils.jsonIsTrue(request);
        if (j.getIntValue("status") == 200) {
            JSONObject jsonObject =JSON.parseObject(j.getString("data"));
            int projectId=jsonObject.getIntValue("projectId");
            String projectName=jsonObject.getString("propertyName");
            String floorCode=jsonObject.getString("floorCode");
            String roomCode=jsonObject.getString("roomCode");
            String imgPath=jsonObject.getString("imgPath");//项目图片
            String clientName=jsonObject.getString("clientname");
            contactMobile=jsonObject.getString("contactMobile");
            String payType=jsonObject.getString("payType");
            String clientDescription=jsonObject.getString("clientDescription");
            JSONArray imagesrows = jsonObject.getJSONArray("imagesrows");
            // When imagesrows is missing, the carousel and image area are left exactly as they
            // were.
            if (imagesrows!=null){
                if (imagesrows.size()>0){
                    viewpage01.removeAllViews();
                    // 重新加载时清除上一次的图片、小圆点和轮播消息
                    imageViews.clear();
                    root_point.removeAllViews();
                    prevPosition = 0;
                    hander.removeMessages(1);
                    // Each row yields one image and one dot at the same index, so dot i always
                    // matches image i.
                    for (int i = 0; i < imagesrows.size(); i++) {
                        JSONObject imagesrowsJSONObject = JSON.parseObject(imagesrows.get(i).toString());
                        String path =imagesrowsJSONObject.getString("path");
                        //将图片装载到数组中
                        ImageActi imageView = new ImageActi(this);
                        ImagerLoaderUtil.getInstance(this).displayMyImage(path, imageView, R.drawable.defaultproject);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageViews.add(imageView);
                        // 动态添加小圆点
                        ImageView point = new ImageView(this);
                        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(
                                15, 15);
                        pointParams.rightMargin = 15;
                        point.setLayoutParams(pointParams);
                        point.setBackgroundResource(R.drawable.point_state);
                        root_point.addView(point);
                        // 给默认第一个点加亮
                        if(i==0){
                            point.setEnabled(true);//能够点
                        }else{
                            point.setEnabled(false);//
                        }
                    }
                    //设置适配器
                    viewpage01.setAdapter(new MyAdapter());
                    //给viewpager设置滑动的监听
                    viewpage01.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            // The adapter count equals the image count, so positions are already
                            // in range. For example, with three images position 2 stays 2.
                            position = position% imageViews.size();
                            root_point.getChildAt(position).setEnabled(true);
                            // 取消上一个点的高亮
                            root_point.getChildAt(prevPosition).setEnabled(false);
                            prevPosition = position;
                        }
                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        //当viewpager发生状态碰撞 闲置 拖拽 会调用的方法
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }
                    });
                    // 显示第一页
                 viewpage01.setCurrentItem(0);
                  root_point.getChildAt(0).setEnabled(true);
                  // 发消息 每隔五秒滑动viewpager
                  isRunning = true;
                  // The earlier removeMessages(1) ensures that only one five-second chain runs
                  // after a reload.
                  hander.sendEmptyMessageDelayed(1, 5000);
                }else {
                    // An empty image list hides the image area, and no path in this class shows it
                    // again.
                    img_rela.setVisibility(View.GONE);
                }
            }
            String companyname=jsonObject.getString("companyname");
            String promanager=jsonObject.getString("externalstaffuserName");
            String constructionName=jsonObject.getString("gcsupervisionName");
            String salesmanName=jsonObject.getString("clerkName");
            String designerName=jsonObject.getString("designerName");
            // Concatenating with an empty string renders a missing field as the text "null"
            // instead of throwing.
            salename_text.setText(projectName+"");
            proaddress_text.setText(projectName+" "+floorCode+"  "+roomCode);
            ownername_text.setText(""+clientName);
            ownerphone_text.setText(""+contactMobile);
            paymentzt_text.setText(""+payType);
            decoration_text.setText(""+companyname);
            String x = jsonObject.getString("x");
            String y = jsonObject.getString("y");
            // The text is only set when both values are present; otherwise it keeps its previous
            // content. The upload sends longitude as x and latitude as y, so the text reads
            // "longitude,latitude".
            if (x==null|| y==null ||x.equals("")|| y.equals("")){

            }else {
                latlongText.setText(x+","+y);
            }
            promanager_text.setText(""+promanager);
            engineering_text.setText(""+constructionName);
            salesman_text.setText(""+salesmanName);
            designer_text.setText(""+designerName);
            custbeizhu_text.setText(""+clientDescription);
        } else {
            DialogBox.alert(this, j.getString("msg"));
        }
    }

    /**
     * viewpager的适配器
     */
    private final class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view==o;
        }

        // 初始化孩子
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if(imageViews!=null) {
                // The same ImageView is added and returned as the page key, and isViewFromObject
                // matches keys by identity.
                container.addView(imageViews.get(position % imageViews.size()));
                return imageViews.get(position % imageViews.size());
            }
            return 0;

        }

        //   销毁孩子
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
          // Only the container drops the view; imageViews keeps it so that it can be added again
          // when the page returns.
          container.removeView((View) object);
        }
    }
    //-----------------------------[获取经纬度]---------------------------------------
    //定位管理器
    private LocationManager locationManager;
    private double latitude;// 纬度
    private double longitude;// 经度
    /**
     * False means the next non-null fix will be uploaded; updateWithNewLocation sets it true right
     * before uploading.
     */
    private boolean isLostion;//是否请求过

    /**
     * 获取位置信息
     */
    private void getLocationInfo() { // 获取定位服务
        if (locationManager == null) {
            //获取定位服务
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        }
        // Asks for a coarse, low-power fix without altitude or bearing, with cost allowed.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setBearingRequired(false);

        //获取定位服务提供者
        String mProvider="network";
        try {

            String bestProvider = locationManager.getBestProvider(criteria, true);
            if (bestProvider != null) {
                mProvider = bestProvider;
            }
        } catch (Exception e) {

        }
        // 获取Location
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without either location permission the method returns silently after the user
            // confirmed, with no message.
            return;
        }
        Location location = locationManager.getLastKnownLocation(mProvider);
        // If no last-known fix exists, the user sees the alert, but the listener registered below
        // may still deliver a fix later and trigger the upload.
        updateWithNewLocation(location);
        //监听服务
        locationManager.requestLocationUpdates(mProvider, 1000, 2, mLocationListener);

    }
    /**
     * Handles only the first delivered fix: it unregisters itself and passes that fix to
     * updateWithNewLocation.
     */
    LocationListener mLocationListener=new LocationListener() {
        /**
         * Location 参数是此次位置变化的内容
         */
        @Override
        public void onLocationChanged(Location location) {
            if (null != locationManager) {
                // removeUpdates is only reached when a location permission is held, matching the
                // check in getLocationInfo.
                if (ActivityCompat.checkSelfPermission(IProjectActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(IProjectActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.removeUpdates(mLocationListener);
            }
            updateWithNewLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * 当位置发生改变时更新
     */
    private void updateWithNewLocation(Location location) {
        // A non-null fix always refreshes latitude and longitude, even when isLostion blocks
        // another upload.
        if (location != null){
            latitude=location.getLatitude();
            longitude=location.getLongitude();
            if (!isLostion){
                isLostion=true;
                // For example, a fix at latitude 31.2 and longitude 121.5 is sent as
                // x=121.5&y=31.2, and code 357 routes the reply to the reload branch of onSuccess.
                _Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=updatexy&projectid="+id+"&x="+longitude+"&y="+latitude,357,this);
            }
        } else{
            // Shown both when no last-known fix exists and when the listener delivers a null
            // location.
            DialogBox.alert(this, "无法获取位置信息,请检查权限或是否打开GPS(高精度模式)");
        }
    }

}
