/*
 * Shows one sign-in record and lets the user submit a sign-out from their current location.
 * onCreate reads the record ids, sign-in kind, reference coordinates and photo paths from the
 * launching intent, fills the photo grid and sends a GET for the record; onSuccess passes that
 * reply to Bind, which fills the text fields and decides whether the sign-out button stays
 * visible. Location callbacks from the base class store the current address, coordinates and
 * distance to the reference point in fields, and the sign-out POST in onClick reads them. The
 * sumbittype flag blocks repeat submits until a reply, a failure or a missing address resets it.
 */
package com.mobile.cloudcubic.home.coordination;

import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 签到详情
 */
public class SignDetailsActivity extends BaseLocationActivity implements View.OnClickListener{

    private String title;
    private int id;
    private String signid;
    private TextView signtype_tx,signren_tx,signtime_tx,signaddress_tx,signlitime_tx,signliaddress_tx,staytime_tx,signliphoneImei_tx,projectaddress_tx;
    /**
     * A value of 1 labels the record as a project sign-in and 2 as a daily one; Bind can later
     * relabel it from the reply's project id.
     */
    private int num;
    private LinearLayout pics_img_linear,signliImei_linear;
    private GridViewScroll pingsum_grid;
    /**
     * Raw photo paths from the intent; the grid adapter displays them as given, while datas holds
     * the URLs built by Utils.getImageFileUrl for the full-screen viewer.
     */
    private String imagepath[];
    private ArrayList<PicsItems> datas;
    /**
     * lat and lng are the reference point passed in the intent; latitude and longitude hold the
     * most recent location fix.
     */
    private double lat,lng,latitude, longitude;
    /**
     * AddrStr stays empty until a location fix arrives, and while it is empty the sign-out submit
     * is refused; url is the detail request path built in onCreate.
     */
    private String AddrStr="",url;
    /**
     * The sign-in and sign-out coordinates are kept as strings exactly as the detail reply gives
     * them and are passed unchanged to the map screen.
     */
    private String signindate,leavelongitude,leavelatitude,signinlatitude,singinlongitude;
    private TextView update_tijiao;
    /**
     * Cleared when a sign-out submit starts so a second tap does nothing; set back on a reply, on
     * a failure, or when no address is known yet.
     */
    private Boolean sumbittype = true;
    /**
     * Starts empty, so a location fix that arrives before Bind runs does not write its address
     * into the sign-out field.
     */
    private String levedate="";
    /**
     * Distance from the latest fix to the reference point, sent with the sign-out request.
     */
    private double distance;
    /**
     * Holds the BSSID of the connected Wi-Fi, read once in onCreate, or stays empty when not on
     * Wi-Fi; it is sent as signoutmac.
     */
    private String mWifiSsid="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The intent must carry a bundle under "data"; all record values below come from it.
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");
        id = bundle.getInt("id");
        signid = bundle.getString("signid");
        num = bundle.getInt("num");
        lat = bundle.getDouble("latitude");
        lng = bundle.getDouble("longitude");
        imagepath = bundle.getStringArray("imagepath");
        update_tijiao = (TextView)findViewById(R.id.update_tijiao);
        // The version extra defaults to 1, so the button is hidden up front only for version-2
        // launches whose project id is 0.
        if(getIntent().getIntExtra("version",1)==2 && id == 0){
            update_tijiao.setVisibility(View.GONE);
        }
        signtype_tx = (TextView)findViewById(R.id.signtype_tx);
        signren_tx = (TextView)findViewById(R.id.signren_tx);
        signtime_tx = (TextView)findViewById(R.id.signtime_tx);
        signaddress_tx = (TextView)findViewById(R.id.signaddress_tx);
        signlitime_tx = (TextView)findViewById(R.id.signlitime_tx);
        signliaddress_tx = (TextView)findViewById(R.id.signliaddress_tx);
        signliphoneImei_tx = (TextView)findViewById(R.id.signliphoneImei_tx);
        projectaddress_tx= (TextView)findViewById(R.id.projectaddress_tx);
        staytime_tx = (TextView)findViewById(R.id.staytime_tx);
        pingsum_grid =  (GridViewScroll)findViewById(R.id.pingsum_grid);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        signliImei_linear = (LinearLayout) findViewById(R.id.signliImei_linear);
        setTitleContent(title);
        datas = new ArrayList();
        signaddress_tx.setOnClickListener(this);
        signliaddress_tx.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);
        if(imagepath.length <=0)pics_img_linear.setVisibility(View.GONE);
        // The detail query sends the project id and the sign-in id; the same path is reused for
        // the GET at the end of onCreate.
        url = "/mobileHandle/myproject/mysignindetail.ashx?projectId="+id+"&singinId="+signid;
        pageData(url);

        if(num ==1){
            signtype_tx.setText("项目签到");
        }
        else if(num ==2){
            signtype_tx.setText("日常签到");
        }
        // Builds the viewer list in the same order as the grid, so a grid position indexes the
        // matching image in datas.
        for (int i = 0; i < imagepath.length; i++) {
            PicsItems picitem = new PicsItems();
            picitem.setImg_url(Utils.getImageFileUrl(imagepath[i]));
            datas.add(picitem);
        }
        pingsum_grid.setAdapter(new PingFenAdapter(this, imagepath, R.layout.home_coordination_picssign_item));
        // Opens the photo viewer at the tapped position with the whole image list.
        pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("title", "签到详情");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", datas);
                intent.setClass(SignDetailsActivity.this, PhotoViewActivity.class);
                startActivity(intent);
            }
        });
        if(Utils.isWifi(SignDetailsActivity.this)){
            WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            mWifiSsid = wm.getConnectionInfo().getBSSID();
        }
        setLoadingDiaLog(true);
        // Request code 0x165 marks the detail load; onSuccess sends only that code to Bind.
        _Volley().volleyRequest_GET(url, 0x165, this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_coordination_signdetails_main);
    }
    @Override
    protected String setTitleString() {return null;}
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    @Override
    protected void onIntentClick(View v) {}
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.signaddress_tx://点击签到地址查看具体位置
                // A stored value of 1 for the location-prohibit preference shows an alert instead
                // of opening the map screen.
                if(SharePreferencesUtils.getBasePreferencesInteger(SignDetailsActivity.this,"permission_params_Prohibit_Location")==1){
                    DialogBox.alert(SignDetailsActivity.this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                }else{
                    Intent intent1 = new Intent(SignDetailsActivity.this,GeocoderActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("num",1);
                    bundle1.putString("addressId",signaddress_tx.getText().toString());
                    bundle1.putString("longitude",singinlongitude);
                    bundle1.putString("latitude",signinlatitude);
                    intent1.putExtra("data",bundle1);
                    startActivity(intent1);
                }

                break;
            case R.id.signliaddress_tx://点击签离地址查看具体位置
                if(SharePreferencesUtils.getBasePreferencesInteger(SignDetailsActivity.this,"permission_params_Prohibit_Location")==1){
                    DialogBox.alert(SignDetailsActivity.this, "当前公司未配置地图Key，无法使用，请联系管理员！");
                }else {
                    Intent intent = new Intent(SignDetailsActivity.this, GeocoderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 1);
                    bundle.putString("addressId", signliaddress_tx.getText().toString());
                    // While the record is still not signed out, the map shows the live fix;
                    // afterwards it shows the stored sign-out coordinates from the reply.
                    if(levedate.equals("未签")) {
                        bundle.putString("longitude", String.valueOf(longitude));
                        bundle.putString("latitude", String.valueOf(latitude));
                    }else{
                        bundle.putString("longitude",leavelongitude);
                        bundle.putString("latitude",leavelatitude);
                    }
                    intent.putExtra("data",bundle);
                    startActivity(intent);
                }
                break;
            case R.id.update_tijiao://点击提交签离时间
                    // year, month and day are read from the current time but not used further in
                    // this branch.
                    Time time = new Time();
                    time.setToNow();
                    int year = time.year;
                    int month = time.month;
                    int day = time.monthDay;
                    // Only one submit can be in flight; the flag is restored on failure, on reply,
                    // or below when no address is known.
                    if(sumbittype) {
                        sumbittype = false;
                        String mac = "",imei = "";
                        try {
                            // mac is always empty here, so the Android id is always tried first;
                            // the device id is read only if that call throws.
                            if (TextUtils.isEmpty(mac)) {
                                imei = Utils.getAndroidId(this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                imei = Utils.getDeviceId(this);//手机Imei
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        //给服务器发送签离信息
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("signoutaddress", AddrStr);
                        params.put("signoutmac", mWifiSsid);
                        params.put("distance", distance + "");
                        params.put("latitude", latitude + "");
                        params.put("longitude", longitude + "");
                        params.put("outfromPhone", Build.BRAND + Build.MODEL + "");
                        params.put("outphonecode", imei + "");
                        try{
                            params.put("PhoneCode123",Utils.getDeviceId(SignDetailsActivity.this) + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no located address the request is not sent and the flag is
                        // restored, letting the user retry once a fix arrives.
                        if(AddrStr.equals("")){
                            DialogBox.alert(SignDetailsActivity.this, "正在定位地址，请稍后再提交");
                            sumbittype=true;
                        }else{
                            // The sign-out POST uses code 0x5188; onSuccess treats every code
                            // other than 0x165 as this submit's result.
                            _Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysigninadd.ashx?phoneType=ios&projectId="+id+"&signinId="+signid, 0x5188, params, this);
                        }
                    }
                break;
        }
    }
    //获取签到详情
    private void pageData(String url) {}
    public void Bind(String rquestresult) {
        // The reply counts as valid only when its status is 200; otherwise the server message is
        // shown in an alert.
        JSONObject json = Utils.jsonIsTrue(rquestresult);
        if (json.getIntValue("status") == 200) {
            JSONObject jsondata = JSON.parseObject(json.getString("data"));
            signindate = jsondata.getString("signindate");
            levedate = jsondata.getString("levedate");//签离时间
            String qStaytime = jsondata.getString("stayTime");//停留时长
            String status = jsondata.getString("status");
            String address = jsondata.getString("address");
            String leaveaddress = jsondata.getString("leaveaddress");
            String userName = jsondata.getString("userName");
            final String projectId = jsondata.getString("projectId");
            String propertyName = jsondata.getString("propertyName");
            String floorCode = jsondata.getString("floorCode");
            String roomCode = jsondata.getString("roomCode");
            String companyName = jsondata.getString("companyName");
            String companyAddress = jsondata.getString("companyAddress");
            singinlongitude = jsondata.getString("singinlongitude");//签到地址纵坐标
            signinlatitude = jsondata.getString("signinlatitude");//签到地址横坐标
            leavelongitude = jsondata.getString("leavelongitude");//签理纵坐标
            leavelatitude = jsondata.getString("leavelatitude");//签理横坐标
            String fromPhone = jsondata.getString("fromPhone");
            final String phonecode = jsondata.getString("phonecode");
            String outfromPhone = jsondata.getString("outfromPhone");
            String outphonecode = jsondata.getString("outphonecode");
            String role = jsondata.getString("role");


            signren_tx.setText(userName + "");
            signtime_tx.setText(signindate + "");
            signaddress_tx.setText(address + "");
            signlitime_tx.setText(levedate + "");
            signliaddress_tx.setText(leaveaddress + "");
            staytime_tx.setText(qStaytime + "");//停留时长
            projectaddress_tx.setText( jsondata.getString("projectName")+"");
            //根据某些字段来显示 签到类型
            int type = jsondata.getIntValue("projectId");
            if (type > 0) {
                signtype_tx.setText("项目签到");
            }

            // The sign-out device row is shown only when a sign-out code exists and differs from
            // the sign-in code; its label is the model plus the last four characters of the code,
            // e.g. code ABCD1234 shows as model(1234).
            if (phonecode.equals(outphonecode) || outphonecode.equals("")) {
                signliImei_linear.setVisibility(View.GONE);
            }else{
                signliImei_linear.setVisibility(View.VISIBLE);
                signliphoneImei_tx.setText(outfromPhone + "(" + outphonecode.substring(outphonecode.length() - 4, outphonecode.length()) + ")");
            }
            // The button appears only when the record is not signed out and the sign-in date is
            // today; the address field then shows the current fix address, which is empty if no
            // fix has arrived yet.
            if(levedate.equals("未签")){//尚未签离的时候
                update_tijiao.setVisibility(View.VISIBLE);//显示签离按钮
                if(!getJudgetoDay()){
                    update_tijiao.setVisibility(View.GONE);//隐藏签离按钮
                }
                signliaddress_tx.setText(AddrStr);//显示当前定位地址
            }
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }
    @Override
    public void onSuccess(String requestResult, int requestCode) {
        setLoadingDiaLog(false);
        if(requestCode == 0x165){
            Bind(requestResult);
        }else{//签离时间提交
            // Re-enables submitting before showing the server message in a closing alert.
            sumbittype = true;
            JSONObject json = Utils.jsonIsTrue(requestResult);
            // Sets the shared Utils.SIGN_QIANLI flag to 1 after a sign-out reply.
            Utils.SIGN_QIANLI = 1;
            DialogBox.alertFins(SignDetailsActivity.this, json.getString("msg"));
        }
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        // Resets the submit guard for both requests, since a failed detail load and a failed
        // sign-out both end here.
        sumbittype = true;
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(SignDetailsActivity.this, Config.RequestFailure);
    }
    public boolean getJudgetoDay() {
        // Any parse error, including an unreadable sign-in date, counts as not today and so hides
        // the sign-out button.
        try {
            return IsToday(signindate);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 判断时间是否在当前一天以内
     */
    public static boolean IsToday(String day) throws ParseException, java.text.ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(System.currentTimeMillis());
        pre.setTime(predate);
        Calendar cal = Calendar.getInstance();
        // The date is parsed with a yyyy-MM-dd pattern; DateFormat.parse reads from the start of
        // the text and ignores anything after the date part.
        cal.setTime(getDateFormat().parse(day));
        // Fields 1 and 6 are Calendar.YEAR and Calendar.DAY_OF_YEAR: same year and a zero day
        // difference means today, e.g. day 45 against day 45 gives true, day 44 against day 45
        // gives false.
        if (cal.get(1) == pre.get(1)) {
            int diffDay = cal.get(6) - pre.get(6);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取安全的时间格式化实例
     */
    public static SimpleDateFormat getDateFormat()
    {
        // A new ThreadLocal is made on every call, so get() is always null here and each call
        // returns a freshly built formatter.
        ThreadLocal dateFormat = new ThreadLocal<>();
        ThreadLocal threadLocal = dateFormat;
        if(threadLocal.get() == null)
            threadLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        return (SimpleDateFormat)threadLocal.get();
    }

    @Override
    public void onLocationSuccess(LocationEntity locationEntity) {
        // Only a non-null entity with success code 1 updates the stored fix; anything else goes to
        // the error branch.
        if (locationEntity != null && locationEntity.successCode == 1) {
            latitude = locationEntity.getLatitude();
            longitude = locationEntity.getLongitude();
            // Recomputed on every fix, so the distance sent at submit time matches the latest
            // reported position.
            distance = DistanceUtil.getDistance(new LatLng(latitude,longitude), new LatLng(lat,lng));
            AddrStr = locationEntity.getAddress();
            // The live address replaces the sign-out field only while the record is not signed out
            // and the sign-out button is showing.
            if(levedate.equals("未签") &&(update_tijiao.getVisibility() == View.VISIBLE)) {
                signliaddress_tx.setText(AddrStr);//显示当前定位地址
            }
        }else{
            // A failed fix closes the screen through a finishing alert and logs the error code and
            // description.
            String addresult = "定位失败," + locationEntity.errorCode + ": " + locationEntity.errorDescription;
            DialogBox.alertFins(SignDetailsActivity.this, "签离定位启动失败，请重新打开尝试");
            Log.e("AmapErr", addresult);
            // A second alert with steps for granting location permission is added when the
            // composed error text contains "12".
            if (addresult.indexOf("12") != -1) {
                DialogBox.alert(SignDetailsActivity.this,
                        "缺少定位权限，请进入设置→应用管理→" + getResources().getString(R.string.activity_name) + "→权限管理→点击定位允许访问");
            }
        }
    }

    /**
     * Grid adapter over the raw photo paths; each cell keeps its image view in a ViewHolder tag so
     * recycled cells skip the lookup.
     */
    private class PingFenAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private int resourceId;
        private String path[];

        public PingFenAdapter(Context mContext, String[] path, int resourceId) {
            super();
            this.mContext = mContext;
            this.path = path;
            this.resourceId = resourceId;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return path.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified by position only; the click handler uses that position to index
            // the image list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated with no parent, so the item layout is not attached until the grid
                // places it.
                convertView = mInflater.inflate(resourceId, null);
                holder = new ViewHolder((ImageView) convertView.findViewById(R.id.addresstu_img));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the raw path into the cell, showing the default project drawable as the
            // placeholder.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position], holder.coherent_img, R.drawable.defaultproject);
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView addresstu_img) {
                this.coherent_img = addresstu_img;
            }
        }
    }

}
