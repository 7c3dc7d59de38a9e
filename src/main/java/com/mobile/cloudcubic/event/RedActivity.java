/*
 * Runs a red-packet draw screen: it counts down to the next draw time, sends a draw request when
 * the user taps the open button, and shows the result over a full-screen background. onCreate
 * reads the optional "data" bundle for the packet type, title and tip, then sizes the background
 * and buttons from the display size. It then calls getdata, which reads the date of a server
 * response on a background thread and returns the seconds left until the next 12:00 or 18:00 slot.
 * TimeCount shows that countdown and sets downfinish when it ends; the next draw reply in
 * onSuccess then fetches the time again and restarts the countdown. sumbittype blocks a second
 * draw request until the first one answers.
 */
package com.mobile.cloudcubic.event;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.util.Calendar;

public class RedActivity extends BaseActivity implements OnClickListener {


    private TextView bigprizenum_tx, smallprizenum_tx;
    private ImageView redprize_img;

    private LinearLayout redpack_linear, redchou_linear;
    private RelativeLayout prizetips_rela;

    private Button my_prize, my_record, immediately_btn, reimmediately_btn;
    private TextView time_red, tipone;
    /*每日红包的ID*/
    private int redtype = 18;
    /*防重复提交*/
    private Boolean sumbittype = true;
    /*表示倒计时是否完成*/
    private Boolean downfinish = false;
    private Boolean ispush = false;
    /*定义红包标题名称*/
    private String titletext;
    /**
     * When non-null, onTick shows a fixed total-count message instead of the time left.
     */
    private String tiptwo;
    /**
     * Current countdown; replaced after each successful getdata and cancelled in onDestroy.
     */
    private TimeCount time;

    //请求标识
    private final int RED_CODE = 291;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_dailyred_main);
    }

    @Override
    protected String setTitleString() {
        return "每日红包";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled so its onTick and onFinish no longer write to time_red after
        // the screen is gone.
        if (time != null) {
            time.cancel();
        }
        ImageView[] images = {redprize_img};
        Utils.ImageViewRecycle(images);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        //初始化每日红包ID
        Intent intent = getIntent();
        Bundle datass = intent.getBundleExtra("data");
        // Without the bundle, redtype stays 18, setTitleContent is not called and the tipone view
        // is never looked up.
        if (datass != null) {
            // Bundle.getInt returns 0 when "id" is absent. In that case the record button passes
            // no url, and the draw uses the active.ashx path with activeId=0.
            redtype = datass.getInt("id");
            titletext = datass.getString("title");
            tipone = (TextView) findViewById(R.id.tipone);
            tipone.setText(datass.getString("tipone"));
            tiptwo = datass.getString("tipone");
            setTitleContent(titletext);
        }
        my_prize = (Button) findViewById(R.id.my_prize);
        my_record = (Button) findViewById(R.id.my_record);
        immediately_btn = (Button) findViewById(R.id.immediately_btn);
        time_red = (TextView) findViewById(R.id.time_red);
        redpack_linear = (LinearLayout) findViewById(R.id.event_red_linear);
        redchou_linear = (LinearLayout) findViewById(R.id.redchou_linear);
        prizetips_rela = (RelativeLayout) findViewById(R.id.prizetips_rela);
        redprize_img = (ImageView) findViewById(R.id.redprize_img);

        bigprizenum_tx = (TextView) findViewById(R.id.bigprizenum_tx);
        smallprizenum_tx = (TextView) findViewById(R.id.smallprizenum_tx);
        reimmediately_btn = (Button) findViewById(R.id.reimmediately_btn);
        reimmediately_btn.setOnClickListener(this);
        // Pixel size of the default display; all positions below are fractions of these two
        // values.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        // The background container is stretched to the full display so the fractions below line up
        // with the bitmap drawn in it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redpack_linear.getLayoutParams();
        params.width = width;
        params.height = height;
        redpack_linear.setLayoutParams(params);//根据手机重新计算背景图
        Bitmap redbg = Utils.readBitMap(this, R.drawable.redpacket);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(redbg);
        redpack_linear.setBackgroundDrawable(bitmapDrawable);//设置背景图
        setLoadingDiaLog(true);//显示加载框
        LinearLayout.LayoutParams routParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        float intechishu = 0.54f;//开启按钮高度比例
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, a 1920 px
        // height gives 0.54 × 1920 = 1036.8, plus 0.5 is 1037.3, which truncates to 1037.
        routParams.setMargins(0, (int) (intechishu * height + 0.5f),
                0, 0);
        redchou_linear.setLayoutParams(routParams);
        //抽中大奖的layout
        float crrigrishu = 0.285f; //抽中大奖比例
        RelativeLayout.LayoutParams relarams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // With a 1920 px height, 0.285 × 1920 = 547.2, and adding 0.5 gives 547 after truncation.
        relarams.setMargins(0, (int) (crrigrishu * height + 0.5f),
                0, 0);
        bigprizenum_tx.setLayoutParams(relarams);
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.483), Utils.getUISize(this, 0.900), 0, 0, smallprizenum_tx);
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.290), LayoutParams.WRAP_CONTENT, smallprizenum_tx);
        //重新设置抽中大奖立即开启控件的位置
        RelativeLayout.LayoutParams relayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // With a 1080 × 1920 display, the left margin is 0.3 × 1080 + 0.5 → 324 and the top margin
        // is 0.64 × 1920 + 0.5 → 1229.
        relayout.setMargins((int) (0.300f * width + 0.5f), (int) (0.640f * height + 0.5f),
                0, 0);
        reimmediately_btn.setLayoutParams(relayout);
        // getLayoutParams returns the params set just above, so width and height join the same
        // object that holds the margins. Both are taken from width: on a 1080 px display that is
        // 443 × 130.
        RelativeLayout.LayoutParams imgparams = (RelativeLayout.LayoutParams)
                reimmediately_btn.getLayoutParams();
        imgparams.width = (int) (0.410f * width + 0.5f);
        imgparams.height = (int) (0.120f * width + 0.5f);
        reimmediately_btn.setLayoutParams(imgparams);
        //请求网络返回时间
        getdata(new ICallBack() {
            @Override
            public void onSuccess(String datastring) {
                // A value of "3600" gives 3,600,000 ms. getdata never returns more than 64800
                // seconds, so the int product stays far below overflow.
                time = new TimeCount(Integer.valueOf(datastring) * 1000, 1000);
                time.start();
                setLoadingDiaLog(false);//隐藏加载框
            }

            @Override
            public void onFailed(String failed) {
                // With no time the countdown never starts; downfinish is set so the next draw
                // reply calls getdata again.
                downfinish = true;
                setLoadingDiaLog(false);//隐藏加载框
            }
        });
        setOperationContent("规则");

        my_prize.setOnClickListener(this);
        my_record.setOnClickListener(this);
        immediately_btn.setOnClickListener(this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the rules screen, which shows only a static layout.
        startActivity(new Intent(this, RuleActivity.class));
    }

    @Override
    public void onSuccess(String jsonStr, int requestCode) {
        setLoadingDiaLog(false);// 隐藏dialog
        // Clearing the guard on every reply, success or error status, lets the user tap again.
        sumbittype = true;//开启提交重复点击验证
        // Set after the countdown finishes or after a failed time fetch. It is cleared before the
        // refetch, so one finish leads to only one new getdata call.
        if (downfinish) {
            downfinish = false;
            getdata(new ICallBack() {
                @Override
                public void onSuccess(String datastring) {
                    // The loading dialog was already closed above, so this callback only starts
                    // the new countdown.
                    time = new TimeCount(Integer.valueOf(datastring) * 1000, 1000);
                    time.start();
                }

                @Override
                public void onFailed(String failed) {
                    downfinish = true;
                }
            });
        }
        JSONObject jsonObject = Utils.jsonIsTrue(jsonStr);
        // status is compared as a string, so "200" must match exactly.
        if (jsonObject.getString("status").equals("200")) {
            String moneystring = jsonObject.getString("money");
            // A money value of exactly "0" shows the red2 image and hides both amount texts. Any
            // other value, such as "5", shows red1 and writes "5" into both texts.
            if (moneystring.equals("0")) {
                prizetips_rela.setVisibility(View.VISIBLE);
                /*设置小奖图片*/
                Bitmap redbg = Utils.readBitMap(this, R.drawable.red2);
                redprize_img.setImageBitmap(redbg);
                bigprizenum_tx.setVisibility(View.GONE);
                smallprizenum_tx.setVisibility(View.GONE);
            } else {
                prizetips_rela.setVisibility(View.VISIBLE);
                /*设置大奖图片*/
                Bitmap redbg = Utils.readBitMap(this, R.drawable.red1);
                redprize_img.setImageBitmap(redbg);
                bigprizenum_tx.setVisibility(View.VISIBLE);
                smallprizenum_tx.setVisibility(View.VISIBLE);
                bigprizenum_tx.setText("" + moneystring);
                smallprizenum_tx.setText("" + moneystring);
            }
        } else {
            DialogBox.alertUser(RedActivity.this, "每日红包", jsonObject.getString("msg"));//返回失败信息
        }
    }

    @Override
    public void onFailure(Object arg0, int requestCode) {
        setLoadingDiaLog(false);// 隐藏dialog
        // Only the duplicate-tap guard is reset here; no message is shown and the countdown is not
        // refetched.
        sumbittype = true;//开启提交重复点击验证

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_prize://跳转我的奖品
                if (!Utils.isUser(this)) {//判断用户是否登录
                    Utils.loginError = 5;
                    startActivity(new Intent(this, DecorateLoginActivity.class));//跳转至登录
                } else {
                    startActivity(new Intent(this, PrizeActivity.class));
                }
                break;
            case R.id.my_record://跳转中奖记录
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Type 18 and type 11 each pass their own record url. Any other type passes a
                // bundle with no url, so RecordActivity keeps its default.
                if (redtype == 18) {
                    bundle.putString("url", "/mobileHandle/active/everyredpack.ashx?action=record");
                } else if (redtype == 11) {
                    bundle.putString("url", "/mobileHandle/active/myprize.ashx?action=activeRedpackPrize&activeId=" + redtype);
                }
                intent.putExtra("data", bundle);
                intent.setClass(this, RecordActivity.class);
                startActivity(intent);
                break;
            case R.id.immediately_btn://跳转到抢红包
                if (!Utils.isUser(this)) {//判断用户是否登录
                    Utils.loginError = 5;
                    startActivity(new Intent(this, DecorateLoginActivity.class));//跳转至登录
                } else {
                    // sumbittype stays false until onSuccess or onFailure, so taps made while a
                    // draw is pending are dropped.
                    if (sumbittype) {
                        sumbittype = false;
                        setLoadingDiaLog(true);
                        // Type 18 uses its own rush endpoint; every other type goes to active.ashx
                        // with the type as activeId.
                        if (redtype == 18) {
                            _Volley().volleyRequest_GET("/mobileHandle/active/everyredpack.ashx?action=rush", RED_CODE, RedActivity.this);
                        } else {
                            _Volley().volleyRequest_GET("/mobileHandle/active/active.ashx?action=rush&activeId=" + redtype, RED_CODE, RedActivity.this);
                        }
                    }
                }
                break;
            case R.id.reimmediately_btn:
                // Hides the result overlay only; the next draw shows it again.
                prizetips_rela.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * CountDownTimer calls onTick about once per interval and onFinish once when the total time
     * has run out, both on the thread that started it, here the UI thread.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            time_red.setText("抢红包已经开始，快抢红包吧！");
            // time_red can be clicked only after the countdown ends; onTick turns clicking off.
            time_red.setClickable(true);
            // Lets the next draw reply in onSuccess fetch a new time and restart the countdown.
            downfinish = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            time_red.setClickable(false);
            // tiptwo is non-null only when the launching bundle held that entry; in that case,
            // every tick shows the fixed message.
            if (tiptwo != null) {
                time_red.setText("红包总数总共10万");
            } else {
                // For example, 3725000 ms is 3725 s: 3725 / 3600 = 1 hour, 3725 / 60 − 60 = 2
                // minutes, 3725 − 62 × 60 = 5 seconds, shown as "1时2分5秒".
                time_red.setText("距离抢红包的时间:"
                        + (millisUntilFinished / 1000 / 60 / 60) + "时" +
                        (millisUntilFinished / 1000 / 60 - ((millisUntilFinished / 1000) / 60 / 60) * 60) + "分" +
                        (millisUntilFinished / 1000 - ((millisUntilFinished / 1000 / 60) * 60)) + "秒");
            }
        }
    }

    /*从服务器获取时间并计算倒计时*/
    public void getdata(final ICallBack callBack) {
        // The connection runs in doInBackground because Android forbids network calls on the main
        // thread; onPostExecute hands the result back on the UI thread.
        new AsyncTask<Void, Void, String>() {
            // If the connection throws, null is returned and the failure callback is invoked.
            int thetime = 0;//距离抢红包开始的秒数

            @Override
            protected String doInBackground(Void... params) {
                try {
                    URL url = new URL("http://m.appserver.example/");
                    URLConnection uc = url.openConnection();// 生成连接对象
                    uc.connect(); // 发出连接
                    // getDate returns the response's Date header in epoch milliseconds, or 0 when
                    // the header is absent.
                    long ld = uc.getDate(); // 取得网站日期时间
                    Date date = new Date(ld); // 转换为标准时间对象
                    // Calendar uses the device's default time zone, so hour, minute and second are
                    // local time.
                    Calendar calendar = Calendar.getInstance(); // 得到日历
                    calendar.setTime(date);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minu = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
		/*
		 * 计算距离下一个抢红包时间点(12点或18点)的秒数，
		 * 正好在12点或18点整时为0
		 * */
                    if ((hour > 12 && hour < 18) || hour == 12) {//抢红包的时间
                        // From 12:00 to 17:59, counts to 18:00. For example, at 13:30:00 the
                        // result is 21600 − (3600 + 1800) = 16200 s, which is 4.5 hours.
                        thetime = 21600 - ((hour - 12) * 60 * 60 + (minu * 60) + second);
                    } else if ((hour > 0 && hour < 12) || hour == 0) {
                        // From 00:00 to 11:59, counts to 12:00. For example, at 09:15:00 the
                        // result is 43200 − (32400 + 900) = 9900 s.
                        thetime = 43200 - ((hour + 0) * 60 * 60 + (minu * 60) + second);
                    } else if ((hour > 18 && hour < 24) || hour == 18) {
                        // From 18:00 to 23:59, counts to 12:00 the next day. For example, at
                        // 20:00:00 the result is 64800 − 7200 = 57600 s, which is 16 hours.
                        thetime = 64800 - ((hour - 18) * 60 * 60 + (minu * 60) + second);
                    }
                    // Throughout the minute 12:00 or 18:00 the result is forced to 0, so the
                    // countdown ends at once. Without this, 12:00:30 would give 21570.
                    if ((minu == 0 && hour == 12) || (minu == 0 && hour == 18)) {
                        thetime = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
                return String.valueOf(thetime);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result means the connection failed; onFailed gets a fixed message.
                if (result == null) {
                    callBack.onFailed("获取时间失败");
                } else {
                    callBack.onSuccess(result);
                }
            }

        }.execute();
    }

    /**
     * Delivers the seconds-until-draw as a string, or onFailed if the time could not be fetched.
     */
    public interface ICallBack {
        /**
         * Receives the seconds left as a decimal string, which RedActivity parses with
         * Integer.valueOf.
         */
        void onSuccess(String success);

        void onFailed(String failed);
    }
}
