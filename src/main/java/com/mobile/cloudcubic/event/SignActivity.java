/*
 * Shows the signed-in user's check-in calendar for one month and lets them check in for today.
 * onCreate positions the grid and title block as fractions of the screen height, loads the
 * background bitmap and requests the month's sign list under LIST_CODE. The button sends a signIn
 * request under SIGN_CODE, or opens the login screen if Utils.isUser fails. onSuccess routes each
 * reply by request code: a list reply goes to Bind, which builds one Calendar per signed day for
 * the grid adapter; a sign-in reply shows the server message and requests the list again.
 * onDestroy frees the bitmap that onCreate decoded.
 */
package com.mobile.cloudcubic.event;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.event.adapter.CalendarGridViewAdapter;
import com.mobile.cloudcubic.event.entity.SignModel;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 签到
 *
 **/
public class SignActivity extends BaseActivity {
    private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
    private Calendar calToday = Calendar.getInstance(); // 今日
    private CalendarGridViewAdapter calendarAdapter;
    private GridView day_gView;
    private RelativeLayout absolute_layout;
    private int iMonthViewCurrentMonth;
    private TextView moyue_text;
    private TextView num_text;
    private Button qiandao_btn;
    /**
     * Display height read in onCreate; every vertical offset and size set there is derived from
     * it.
     */
    private static int m_dispHeight;
    private RelativeLayout lr;
    /**
     * Request codes passed with each Volley call so onSuccess and onFailure can tell the list
     * reply from the sign-in reply.
     */
    private final int LIST_CODE = 291;
    private final int SIGN_CODE = 292;
    ArrayList<Date> titles;

    /**
     * Recycles the bitmap decoded in onCreate and clears the drawable's callback so it no longer
     * refers back to the layout that used it as background; bd is only assigned in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bd.getBitmap().recycle();
        bd.setCallback(null);
    }

    private void initView() {
        day_gView = (GridView) findViewById(R.id.day_grid);
        moyue_text = (TextView) findViewById(R.id.moyue_text);
        num_text = (TextView) findViewById(R.id.num_text);
        qiandao_btn = (Button) findViewById(R.id.qiandao_btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        //设置日历界面在布局中的位置
        WindowManager wm = this.getWindowManager();
        m_dispHeight = wm.getDefaultDisplay().getHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Grid top margin is 22% of the screen height, rounded by adding 0.5 before truncating: a
        // 1920 px display gives 422.4 + 0.5 = 422.9, so 422 px.
        params.setMargins(0, (int) ((float) 0.22 * m_dispHeight + 0.5f), 0, 0);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Title block sits one fifth of the height plus 25 px down: 1920 / 5 + 25 = 409 px.
        params2.setMargins(0, (m_dispHeight / 5) + 25, 0, 0);

        day_gView.setLayoutParams(params);
        lr = (RelativeLayout) findViewById(R.id.title_qian);
        lr.setLayoutParams(params2);
        //获取数据
        _Volley().volleyRequest_GET("/mobileHandle/active/activesign.ashx?action=signListNew", LIST_CODE, this);
        //签到
        qiandao_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visitor who is not logged in is sent to the login screen with Utils.loginError
                // set, and no sign-in request is made.
                if (!Utils.isUser(SignActivity.this)) {
                    Utils.loginError = 5;
                    startActivity(new Intent(SignActivity.this, DecorateLoginActivity.class));
                } else {
                    // The sign-in date is the device's current date, formatted as year, month and
                    // day separated by hyphens, so it follows the phone clock rather than any
                    // server time.
                    SimpleDateFormat fromdate = new SimpleDateFormat("yyyy-MM-dd");
                    Date from = new Date();
                    String signdate = fromdate.format(from);
                    _Volley().volleyRequest_GET("/mobileHandle/active/activesign.ashx?action=signIn&signDate=" + signdate, SIGN_CODE, SignActivity.this);
                }
            }
        });
        //獲取絕對布局中的空間
        absolute_layout = (RelativeLayout) findViewById(R.id.event_sign_solute_layout);
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) absolute_layout.getLayoutParams();
        layoutParams.width = width;
        // Subtracts the title bar, taken as 7% of the height with the same rounding: 1920 - (int)
        // 134.9 = 1786 px.
        layoutParams.height = m_dispHeight - (int) ((float) 0.07 * m_dispHeight + 0.5f);//上面title高度
        absolute_layout.setLayoutParams(layoutParams);
        // Bitmap is kept in bd so onDestroy can recycle it.
        bd = new BitmapDrawable(Utils.readBitMap(this, R.drawable.qdbg));
        absolute_layout.setBackgroundDrawable(bd);
    }

    /**
     * 初始化适配器并加载GRIDVIEW
     */
    private void initAdapter(ArrayList<Calendar> titles_array) {
        calendarAdapter = new CalendarGridViewAdapter(this, titles_array);
        day_gView.setAdapter(calendarAdapter);
    }

    /**
     * 点击按钮的监听
     */
    public void clickBtnn(View view) {
        switch (view.getId()) {
            case R.id.sort_btn://排名
                startActivity(new Intent(this, RankingActivity.class));
                break;
            case R.id.rule_btn://规则
                startActivity(new Intent(this, TextActivity.class));
                break;
        }
    }

    /**
     * Background drawable shared between onCreate, which creates it, and onDestroy, which releases
     * its bitmap.
     */
    private BitmapDrawable bd = null;

    /**
     * 设置中间
     */
    @Override
    protected String setTitleString() {
        return "签到";
    }

    /**
     * 加载视图
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_sign_main);
    }

    /**
     * 点击事件
     */
    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * 返回按钮的事件
     */
    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        if (requestCode == LIST_CODE) {
            Bind(result);
        } else if (requestCode == SIGN_CODE) {
            // After a sign-in reply the list is requested again so the monthly count and the
            // marked days include the new check-in.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            DialogBox.alert(SignActivity.this, jsonObject.getString("msg"));
            _Volley().volleyRequest_GET("/mobileHandle/active/activesign.ashx?action=signListNew", LIST_CODE, this);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Both request codes are reported the same way through Config.setRequestFailure.
        if (requestCode == LIST_CODE) {
            Config.setRequestFailure(SignActivity.this, error);
        } else if (requestCode == SIGN_CODE) {
            Config.setRequestFailure(SignActivity.this, error);
        }
    }

    /**
     * 绑定数据(如有需要在此添加要绑定的共有的数据)
     */
    public void Bind(String str) {
        // Only status 200 fills the views; any other status just shows the server's msg text and
        // leaves the count, grid and month label as they were.
        JSONObject json = Utils.jsonIsTrue(str);
        SignModel model = new SignModel();
        if (json.getIntValue("status") == 200) {
            String jsobj = json.getString("data");
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(jsobj);
            model.setlxsignDayNum(data.getString("signDayNum"));
            String yeaMonth = new String(data.getString("yearMonth"));
            // yearMonth is expected as year and month joined by a hyphen; without a hyphen,
            // year_month[1] throws ArrayIndexOutOfBoundsException.
            String[] year_month = yeaMonth.split("-");
            model.setyear(year_month[0]);
            model.setMonth(year_month[1]);
            JSONArray row = data.getJSONArray("rows");
            ArrayList<String> a = new ArrayList<String>();
            Object obj;
            com.alibaba.fastjson.JSONObject jsonobj;
            // A missing or empty rows array gives an empty day list, so the adapter still gets a
            // list with no marked days.
            if (row != null && row.size() > 0) {
                for (int i = 0; i < row.size(); i++) {
                    obj = row.get(i);
                    jsonobj = JSON.parseObject(obj.toString());
                    if (jsonobj != null) {
                        a.add(jsonobj.getString("signData"));
                    }
                }
            }
            model.setrows(a);
            num_text.setText("当月累计签到" + model.getsignDayNum() + "天");
            ArrayList<Calendar> temps = new ArrayList<Calendar>();
            Calendar c;
            if (model.getrows() != null) {
                for (int i = 0; i < model.getrows().size(); i++) {
                    // Each signed day takes its year and month from yearMonth and its day from
                    // signData. A signData that is not numeric makes Integer.valueOf throw.
                    c = Calendar.getInstance();
                    Date d = new Date();
                    // The day is set on a Date only for logging; the calendar date is set below.
                    d.setDate(Integer.valueOf(model.getrows().get(i)));
                    Log.d("mydata", d.getDay() + "");
                    c.setTime(d);
                    // Calendar months are zero-based, so the month is reduced by one: "03" parses
                    // to 3 and becomes 2, which is March.
                    c.set(Integer.valueOf(year_month[0]), Integer.valueOf(year_month[1]) - 1,
                            Integer.valueOf(model.getrows().get(i)));
                    temps.add(c);
                }
            }
            initAdapter(temps);
            moyue_text.setText(model.getMonth() + "月");
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }
}
