/*
 * Runs a prize-wheel draw screen. Each time it resumes it fetches the remaining draw count. A tap
 * on the pointer image checks login and the count, then requests a draw result. Responses are
 * routed by request code: count replies go to stacount, draw replies go to Bind, which stores the
 * prize code in Utils.jp and starts a 4-second timer, and onSuccess then spins the wheel to that
 * code's angle. When the timer fires, MyHandler shows the win or no-win panel. The type field is
 * shared by all these steps as a busy flag: 0 while a draw is under way, 1 when another may start.
 */
package com.mobile.cloudcubic.event;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

public class LuckDrawActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout luck_rela, degenum_rela, prizetips_rela;
    private ImageView infoOperating, xuanzz_pictx, quanc_rela;
    /**
     * Screen size read once in onCreate; the layout below places views at fractions of the height.
     */
    private int m_dispWidth, m_dispHeight;

    private Button backdiately_btn, reimmediately_btn, my_prize, my_record;

    private TextView num_su, bigprizenum_tx;
    /**
     * Extra rotation for the prize code, chosen in onSuccess; a code outside 0 to 7 leaves the
     * value from the previous draw.
     */
    private float degrees;

    private ImageView redprize_img;//背景下显示的图片
    /**
     * Daily-draw endpoints used by default; both are replaced from the intent bundle when its
     * title is "活动抽奖".
     */
    private String lotteryurl = "/mobileHandle/active/everydaylottery.ashx?action=getdailycj";
    private String counturl = "/mobileHandle/active/everydaylottery.ashx?action=getdailycjcount";

    private String titletext = "每日抽奖";
    /**
     * Set from each successful draw reply and shown in the prize panel; it is also the last
     * fallback error text in Bind.
     */
    private String remarks = "请求失败";
    private String count = "";

    private Handler myHandler;
    /**
     * Starts at 1 so the first tap can begin a draw.
     */
    private int type = 1;
    /**
     * Picks the record URL in onClick; stays 12 unless the intent bundle supplies "id".
     */
    private int id = 12;

    /**
     * Hands the four image views that got bitmaps from Utils.readBitMap in onCreate to
     * Utils.ImageViewRecycle.
     */
    protected void onDestroy() {
        super.onDestroy();
        Utils.ImageViewRecycle(new ImageView[]{quanc_rela, infoOperating, xuanzz_pictx,
                redprize_img});
    }

    /**
     * 等待数据返回请求位
     **/
    private final int COUNT_CODE = 291;
    /**
     * Request codes that onSuccess and onFailure use to tell the count reply from the draw reply.
     */
    private final int LUCK_CODE = 292;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        infoOperating = (ImageView) findViewById(R.id.infoOperating);
        infoOperating.setImageBitmap(Utils.readBitMap(this, R.drawable.ani_pan));

        xuanzz_pictx = (ImageView) findViewById(R.id.xuanzz_pictx);
        xuanzz_pictx.setImageBitmap(Utils.readBitMap(this, R.drawable.ani_zz));

        degenum_rela = (RelativeLayout) findViewById(R.id.degenum_rela);
        luck_rela = (RelativeLayout) findViewById(R.id.luck_rela);
        quanc_rela = (ImageView) findViewById(R.id.ani);
        quanc_rela.setImageBitmap(Utils.readBitMap(this, R.drawable.ani_bg));

        prizetips_rela = (RelativeLayout) findViewById(R.id.prizetips_rela);
        redprize_img = (ImageView) findViewById(R.id.event_luck_prize_img);
        redprize_img.setImageBitmap(Utils.readBitMap(this, R.drawable.ani_result));

        bigprizenum_tx = (TextView) findViewById(R.id.bigprizenum_tx);

        backdiately_btn = (Button) findViewById(R.id.backdiately_btn);
        reimmediately_btn = (Button) findViewById(R.id.reimmediately_btn);
        backdiately_btn.setOnClickListener(this);
        reimmediately_btn.setOnClickListener(this);
        num_su = (TextView) findViewById(R.id.num_sum);
        xuanzz_pictx.setOnClickListener(this);

        WindowManager wm = this.getWindowManager();
        //获取屏幕宽度
        m_dispWidth = wm.getDefaultDisplay().getWidth();
        m_dispHeight = wm.getDefaultDisplay().getHeight();

        //设置背景占屏幕的尺寸
        DynamicView.dynamicSizeRela(m_dispWidth, m_dispHeight, quanc_rela);

        //设置转盘背景占屏幕的尺寸
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.80), Utils.getUISize(this, 0.80), infoOperating);

        //设置转盘指针占屏幕的尺寸
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.75), Utils.getUISize(this, 0.75), xuanzz_pictx);

        //设置转盘背景外的背景的位置
        int offset_i = (int) (m_dispHeight * 0.195F);
        // Top margin as a share of screen height, e.g. on a 1920 px tall screen (int)(1920 *
        // 0.195F) = 374 px.
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.10), offset_i, Utils.getUISize(this, 0.10), 0, degenum_rela);

        //设置滑动条的位置
        DynamicView.dynamicMarginRela(0, (int) (m_dispHeight * 0.800f), 0, 0, luck_rela);

        //设置剩余抽奖次数的位置
        int offsetum_i = (int) (m_dispHeight * 0.702F);
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.44), offsetum_i, 0, 0, num_su);

        //设置抽中大礼包占屏幕的尺寸，及位置
        android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The prize text sits half way down the screen, e.g. 960 px on a 1920 px display.
        lp.setMargins(0, (int) (m_dispHeight * 0.500F), 0, 0);
        bigprizenum_tx.setLayoutParams(lp);

        //设置立即领取占屏幕的尺寸，及位置
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.760), (int) (m_dispHeight * 0.160F), 0, 0, backdiately_btn);
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.20), Utils.getUISize(this, 0.15), backdiately_btn);

        //设置立即分享占屏幕的尺寸，及位置
        DynamicView.dynamicMarginRela(Utils.getUISize(this, 0.280), (int) (m_dispHeight * 0.620F), 0, 0, reimmediately_btn);
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.45), Utils.getUISize(this, 0.15), reimmediately_btn);

        myHandler = new MyHandler();
        // Without a "data" bundle the screen keeps the daily-draw title, URLs, wheel image and id
        // 12.
        Bundle result = getIntent().getBundleExtra("data");
        if (result != null) {
            titletext = result.getString("title");
            id = result.getInt("id");
            // Only this title swaps the URLs and the wheel image; id is read for any bundle.
            if (titletext.equals("活动抽奖")) {
                counturl = result.getString("counturl");
                lotteryurl = result.getString("lotteryurl");
                infoOperating.setImageResource(R.drawable.ani_pan1);
            }
        }

        my_prize = (Button) findViewById(R.id.my_priz);
        my_record = (Button) findViewById(R.id.my_recor);
        my_prize.setOnClickListener(this);
        my_record.setOnClickListener(this);

        // Labels the title-bar action that onIntentClick answers by opening the rules screen.
        setOperationContent("规则");
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.event_luckdraw_main);
    }

    @Override
    protected String setTitleString() {
        return titletext;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        startActivity(new Intent(this, CircleRuleActivity.class));
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == COUNT_CODE) {
            stacount(result);
        } else if (requestCode == LUCK_CODE) {
            // Bind resets type to 1 on a failed status or a parse error, so the spin below runs
            // only when the draw reply was accepted and type is still 0 from the tap.
            Bind(result);
            if (type != 0) {
                return;
            }

            try {
                // If Utils.jp is not a number, the exception is swallowed and Utils.result keeps
                // its earlier value.
                Utils.result = Integer.valueOf(Utils.jp);
            } catch (Exception e) {
            }
            // The wheel has eight 45-degree sectors. Code n from 1 to 7 maps to (8 - n) * 45
            // degrees, e.g. code 3 gives 225, and code 0 gives 0.
            switch (Utils.result) {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 45 * 7;
                    break;
                case 2:
                    degrees = 45 * 6;
                    break;
                case 3:
                    degrees = 45 * 5;
                    break;
                case 4:
                    degrees = 45 * 4;
                    break;
                case 5:
                    degrees = 45 * 3;
                    break;
                case 6:
                    degrees = 45 * 2;
                    break;
                case 7:
                    degrees = 45;
                    break;
                default:
                    break;
            }
            //转轮转动的总角度（转五圈后停在奖项上）
            float toDegrees = degrees + 360 * 5 - 1;


            // The rotation turns about the view's centre and starts from 0 on every draw, so each
            // spin begins from the rest position, not from where the last one stopped.
            RotateAnimation rotateAnimation = new RotateAnimation(
                    0,
                    toDegrees,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            // The 4000 ms matches the sleep in Bind, so the result panel appears as the wheel
            // stops; setFillAfter keeps the wheel at its final angle until the next draw.
            rotateAnimation.setDuration(4000);//设置动画持续时间//转轮转动时间
            rotateAnimation.setFillAfter(true);
            infoOperating.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == COUNT_CODE) {
            Config.setRequestFailure(this, error);
        } else if (requestCode == LUCK_CODE) {
            Config.setRequestFailure(this, error);
            type = 1;
        }
    }

    /**
     * Returns the smaller of the rounded height and width ratios, or 1 if the image already fits.
     * Example: 1000x500 source, 200x200 target gives round(5.0) = 5 and round(2.5) = 3, so 3.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Decodes twice: first with inJustDecodeBounds to read only the size, then for real with the
     * sample size computed from that size.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    protected void onResume() {
        super.onResume();
        setLoadingDiaLog(true);
        // Refetched on every resume, e.g. after coming back from login or a record screen, so the
        // count that the draw tap checks stays current.
        _Volley().volleyRequest_GET(counturl, COUNT_CODE, this);//获取抽奖次数
    }

    /**
     * 返回结果
     **/
    private class MyHandler extends Handler {
        /**
         * Created in onCreate on the main thread, so the message from Bind's timer thread is
         * handled there and may touch views.
         */
        public void handleMessage(Message msg) {
            switch (msg.what)//根据返回的结果进行判断
            {
                case 0:
                    try {
                        // A code of "0" shows the no-prize image with no text; any other code
                        // shows the result image, the claim button and the remarks from the draw
                        // reply.
                        if (Utils.jp.equals("0")) {
                            prizetips_rela.setVisibility(android.view.View.VISIBLE);
                            redprize_img.setImageBitmap(Utils.readBitMap(LuckDrawActivity.this, R.drawable.ani_false));
                            bigprizenum_tx.setVisibility(android.view.View.GONE);
                        } else {
                            prizetips_rela.setVisibility(android.view.View.VISIBLE);
                            redprize_img.setImageBitmap(Utils.readBitMap(LuckDrawActivity.this, R.drawable.ani_result));
                            bigprizenum_tx.setVisibility(android.view.View.VISIBLE);
                            backdiately_btn.setVisibility(android.view.View.VISIBLE);
                            bigprizenum_tx.setText("" + remarks);
                        }
                        // Clears the busy flag only once the result is on screen, so no new draw
                        // can start during the spin.
                        type = 1;
                    } catch (Exception ex) {

                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backdiately_btn:
                prizetips_rela.setVisibility(android.view.View.GONE);
                break;
            case R.id.my_priz:
                // Drawing and viewing prizes both need a logged-in user; Utils.loginError is set
                // to 5 before the login screen opens.
                if (!Utils.isUser(LuckDrawActivity.this)) {
                    Utils.loginError = 5;
                    startActivity(new Intent(LuckDrawActivity.this, DecorateLoginActivity.class));
                    return;
                }
                Intent ii = new Intent(LuckDrawActivity.this, PrizeActivity.class);
                startActivity(ii);
                break;
            case R.id.my_recor:
                Intent total = new Intent();
                Bundle bundle = new Bundle();
                // Id 10 asks for one activity's prizes by activeId, and id 12 asks for all prizes;
                // any other id sends the bundle with no "url".
                if (id == 10)
                    bundle.putString("url", "/mobileHandle/active/myprize.ashx?action=activeprize&activeId=" + id);//获取福利活动的中将记录
                else if (id == 12)
                    bundle.putString("url", "/mobileHandle/active/myprize.ashx?action=allprize");
                total.putExtra("data", bundle);

                total.setClass(LuckDrawActivity.this, CircleRecordActivity.class);
                startActivity(total);
                break;
            case R.id.reimmediately_btn://分享信息给好友
                // Builds a share dialog whose title and text both start with the app name from
                // resources.
                ShareUtils share = new ShareUtils(this);//自定义对象
                share.builder().getShareDialog("[" + getResources().getString(R.string.activity_name) + "]每日抽奖送不停",
                        getResources().getString(R.string.activity_name) + "不但是业主装修房子远程监控工程的神器，也是一款集即时交流、互动、资讯以及众多拼人品活动好用又好玩的APP。").show();
                break;
            case R.id.xuanzz_pictx://抽奖
                if (!Utils.isUser(LuckDrawActivity.this)) {
                    Utils.loginError = 5;
                    startActivity(new Intent(LuckDrawActivity.this, DecorateLoginActivity.class));
                    return;
                }
                // type == 0 means a draw is already running, so taps during a request or a spin
                // are ignored. type is reset to 1 by the no-count branch, a failed status or parse
                // error in Bind, a failed request, or the handler after the spin.
                if (type != 0) {
                    type = 0;
                    // The displayed count text is the gate: only the exact text "0" blocks a
                    // request, so an empty count before the first reply still lets the draw go
                    // through.
                    if (!num_su.getText().toString().equals("0")) {
                        setLoadingDiaLog(true);
                        setLoadingContent("开始抽奖中");
                        _Volley().volleyRequest_GET(lotteryurl, LUCK_CODE, this);//获取抽奖的结果
                    } else {
                        type = 1;
                        ToastUtils.showShortToast(this, "已经没有抽奖次数了");
                    }
                }
                break;
        }
    }

    /**
     * Only a status of 200 updates the displayed count; other replies leave the old text in place.
     */
    public void stacount(String result) {
        setLoadingDiaLog(false);
        JSONObject jsMark = Utils.jsonIsTrue(result);
        if (jsMark.getIntValue("status") == 200) {
            count = jsMark.getString("count");
            num_su.setText("" + count);
            setLoadingDiaLog(false);
        }
    }

    public void Bind(String lotteryRecord) {
        try {
            JSONObject jsMark = JSON.parseObject(lotteryRecord);
            if (jsMark.getIntValue("status") == 200) {//请求成功
                String mark = jsMark.getString("count");
                remarks = jsMark.getString("remarks");
                Utils.jp = jsMark.getString("jp");
                // A missing count becomes "0", which then blocks the next tap through the check in
                // onClick.
                if (mark == null || "null".equals(mark)) {
                    mark = "0";
                }
                num_su.setText("" + mark);
                // Waits as long as the spin animation, then posts what = 0 to myHandler to show
                // the result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(4000);
                            Message msg = new Message();
                            msg.what = 0;
                            myHandler.sendMessage(msg);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                // The error text comes from "remarks", then "msg", and if both are missing, from
                // the remarks field left by an earlier draw.
                String msg = jsMark.getString("remarks");
                if (msg == null) {
                    msg = jsMark.getString("msg");
                }
                if (msg == null) {
                    msg = remarks;
                }
                DialogBox.alertUser(LuckDrawActivity.this, titletext, msg);
                type = 1;
            }
        } catch (Exception e) {
            // A parse error resets type to 1, so another draw can start.
            DialogBox.alert(this, "请重试");
            type = 1;
        }
    }
}
