/*
 * Shows the form for redeeming one prize and sends the redemption to the server. onCreate reads
 * the type code num and the prize id from the "data" bundle, and then initOne, initTwo or
 * initThree binds the views that type uses. Types 1 and 3 get a quantity stepper whose total sum
 * moves by money per item and must stay below jifen. The code button asks for an SMS code (request
 * 357) and starts a one-second handler countdown, and the submit button checks the fields and
 * posts the form (request 355). The flags tycode and tysubmit block repeat requests until a reply
 * or a failure resets them.
 */
package com.mobile.cloudcubic.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: ExchangeDetailsActivity.java
 * @Package com.mobile.cloudcubic.mine
 * @Description: 礼品兑换详情
 */
@SuppressLint("HandlerLeak")
public class ExchangeDetailsActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Chosen by the caller: 1 and 3 get the quantity stepper, 2 gets only the contact and address
     * form, and any other value binds no views.
     */
    private int num;// 接收移动或现金券或礼品类型
    private int prizesid;// 礼品id

    /**
     * numphone is read as the SMS verification code on submit; phoneliang_text is the phone field
     * used only by type 3, and the other three fields are used only by types 1 and 2.
     */
    private EditText numphone, phoneliang_text, name_shou_text,
            phone_shou_text, details_address;

    /**
     * Never drops below 1, because the minus button only decrements when the count is not already
     * 1.
     */
    private int index_num = 1; // 初始数量
    /**
     * For types 1 and 3, sum always equals index_num * money: it starts at money for a quantity of
     * 1, and every step changes both values together. jifen is the ceiling the total must stay
     * under. For type 2 all three stay 0.
     */
    private int jifen, money, sum; // 积分 单价 初始单价

    private TextView name_prizes, quantity_txt, fraction_txt, frac_txt; // 初始商品名 数量 积分
    // 不足提示

    private Button reduce_btn, plus_btn, code_btn, submit_btn; // 减号 加号 验证码 提交

    private LinearLayout number_linear, address_linear, packet_linear; // 判断展示界面

    /**
     * Seconds left on the SMS code countdown; each handler tick lowers it by one.
     */
    private int time;

    /**
     * tycode is true while a code may be requested and tysubmit while the form may be posted; each
     * is cleared before its request and set back only by the reply or failure paths below.
     */
    private boolean tycode = true, tysubmit = true; // 验证码 添加

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // The caller must pass a Bundle under "data"; without it, getBundleExtra returns null and
        // the next getInt throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        num = bundle.getInt("num");
        prizesid = bundle.getInt("prizesid");

        // Only types 1 and 3 price by quantity, so type 2 never reads jifen or money.
        if (num == 1 || num == 3) {
            jifen = bundle.getInt("jifen");
            money = bundle.getInt("money");
            // The total starts as the price of one item; for example, money 30 gives sum 30 at
            // quantity 1.
            sum = bundle.getInt("money"); // 单价跟总价一样
        }

        // Only type 3 shows name_prizes, so the name is read only for it.
        if (num == 3) {
            prizesname = bundle.getString("prizesname");
        }

        number_linear = (LinearLayout) findViewById(R.id.number_linear); // 移动或现金数量
        address_linear = (LinearLayout) findViewById(R.id.address_linear); // 实体数量
        packet_linear = (LinearLayout) findViewById(R.id.packet_linear); // 现金券数量 地址

        // The three layouts must be looked up first, because the init methods change their
        // visibility.
        if (num == 1) {
            initOne();
        } else if (num == 2) {
            initTwo();
        } else if (num == 3) {
            initThree();
        }

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_exchangedetails_main);
    }

    private String prizesname; // 商品名称

    @Override
    protected String setTitleString() {
        return "兑换详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the handler does not touch code_btn after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 355:// 兑换申请
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                // On success PrizesActivity is removed through SysApplication and alertFins shows
                // the server message; tysubmit stays false, so the form cannot be posted again
                // from this screen.
                if (jsonObject.getIntValue("status") == 200) {
                    SysApplication.getInstance().removeActivity(PrizesActivity.class);
                    DialogBox.alertFins(this, jsonObject.getString("msg"));
                } else {
                    // A rejected exchange re-enables submit, so the user can correct the fields
                    // and retry.
                    tysubmit = true;
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                }
                break;
            case 357: // 短信验证码
                JSONObject jsonCode = Utils.jsonIsTrue(result);
                if (jsonCode.getIntValue("status") == 200) {
                    // A new code starts a 180-second countdown; tycode stays false until the
                    // handler counts down to 0.
                    time = 180;
                    code_btn.setText("获取验证码(" + time + ")");
                    code_btn.setBackgroundResource(R.drawable.famegray);
                    handler.sendEmptyMessageDelayed(1, 1000);// 开始打开计时器
                    DialogBox.alert(this, jsonCode.getString("msg"));
                } else if (jsonCode.getIntValue("status") == 500) {

                    // Status 500 means a code was already sent. The server's remaining "seconds"
                    // resumes the countdown, but tycode stays false until it reaches 0. Any other
                    // status sets tycode back to true, so the code button can be used again.
                    time = jsonCode.getIntValue("seconds");
                    code_btn.setText("获取验证码(" + time + ")");
                    code_btn.setBackgroundResource(R.drawable.famegray);
                    handler.sendEmptyMessageDelayed(1, 1000);// 开始打开计时器
                } else {
                    // Any other status starts no countdown and frees the code button at once.
                    tycode = true;
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Every request code other than 355 is treated as the SMS code request, so that guard is
        // the one re-enabled.
        if (requestCode == 355) {
            tysubmit = true;
        } else {
            tycode = true;
        }
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    // 移动话费初始
    private void initOne() {
        // Type 1 binds both stepper buttons, the code and submit buttons, the quantity texts and
        // the four form fields, and shows the quantity row.
        reduce_btn = (Button) this.findViewById(R.id.reduce_btn);
        plus_btn = (Button) this.findViewById(R.id.plus_btn);
        code_btn = (Button) this.findViewById(R.id.code_btn);
        submit_btn = (Button) this.findViewById(R.id.submit_btn);

        quantity_txt = (TextView) this.findViewById(R.id.quantity_txt);
        fraction_txt = (TextView) this.findViewById(R.id.fraction_txt);

        frac_txt = (TextView) this.findViewById(R.id.frac_txt);

        numphone = (EditText) this.findViewById(R.id.numphone);
        name_shou_text = (EditText) this.findViewById(R.id.name_shou_text);
        phone_shou_text = (EditText) this.findViewById(R.id.phone_shou_text);
        details_address = (EditText) this.findViewById(R.id.details_address);

        number_linear.setVisibility(View.VISIBLE);

        quantity_txt.setText(index_num + "");
        // The plus button gets the blue style only when jifen is above the price of one item;
        // otherwise it keeps the layout's look.
        if (jifen > sum) {
            plus_btn.setBackgroundResource(R.drawable.ex_duijia_blue);
        }
        fraction_txt.setText(sum + "积分");

        reduce_btn.setOnClickListener(this);
        plus_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    // 实体奖品初始化
    private void initTwo() {
        // Type 2 binds no stepper or quantity views, so reduce_btn, plus_btn and quantity_txt stay
        // null and only the code and submit clicks are handled.
        code_btn = (Button) this.findViewById(R.id.code_btn);
        submit_btn = (Button) this.findViewById(R.id.submit_btn);

        numphone = (EditText) this.findViewById(R.id.numphone);
        name_shou_text = (EditText) this.findViewById(R.id.name_shou_text);
        phone_shou_text = (EditText) this.findViewById(R.id.phone_shou_text);
        details_address = (EditText) this.findViewById(R.id.details_address);

        code_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    // 现金券初始化
    private void initThree() {
        // Type 3 binds the stepper like type 1, but uses name_prizes and phoneliang_text instead
        // of the address fields; it shows the packet row and hides the address row.
        reduce_btn = (Button) this.findViewById(R.id.reduce_btn);
        plus_btn = (Button) this.findViewById(R.id.plus_btn);
        code_btn = (Button) this.findViewById(R.id.code_btn);
        submit_btn = (Button) this.findViewById(R.id.submit_btn);

        quantity_txt = (TextView) this.findViewById(R.id.quantity_txt);
        fraction_txt = (TextView) this.findViewById(R.id.fraction_txt);

        name_prizes = (TextView) this.findViewById(R.id.name_prizes);
        frac_txt = (TextView) this.findViewById(R.id.frac_txt);

        numphone = (EditText) this.findViewById(R.id.numphone);
        phoneliang_text = (EditText) this.findViewById(R.id.phoneliang_text);

        number_linear.setVisibility(View.VISIBLE);
        packet_linear.setVisibility(View.VISIBLE);
        address_linear.setVisibility(View.GONE);

        quantity_txt.setText(index_num + "");
        if (jifen > sum) {
            plus_btn.setBackgroundResource(R.drawable.ex_duijia_blue);
        }
        fraction_txt.setText(sum + "流量");

        name_prizes.setText(prizesname + "");

        reduce_btn.setOnClickListener(this);
        plus_btn.setOnClickListener(this);
        code_btn.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reduce_btn: // 减号
                // Decrements only above 1, so the floor is 1; for example, money 30 at quantity 3
                // (sum 90) goes to quantity 2 and sum 60.
                if (index_num != 1) {
                    index_num = index_num - 1;
                    sum = sum - money;

                    frac_txt.setVisibility(View.GONE);

                    reduce_btn.setBackgroundResource(R.drawable.ex_duijian_blue);

                }
                // At quantity 1 the minus button shows its plain style.
                if (index_num == 1) {
                    reduce_btn.setBackgroundResource(R.drawable.ex_duijian);
                }

                // After the total drops, plus is highlighted again whenever the total is still
                // below jifen.
                if (jifen > sum) {
                    plus_btn.setBackgroundResource(R.drawable.ex_duijia_blue);
                }

                quantity_txt.setText(index_num + "");
                fraction_txt.setText(sum + "积分");

                break;
            case R.id.plus_btn: // 加号

                // A step is allowed only when the new total stays strictly below jifen. With jifen
                // 100 and money 30, the total goes 30→60 (quantity 2) and 60→90 (quantity 3); then
                // 90+30=120 is not below 100, so the count stops at 3.
                if (jifen > sum && sum + money < jifen) {

                    index_num = index_num + 1;
                    sum = sum + money;

                    // Looks one step further ahead to set the style: at sum 90 the next total,
                    // 120, is above 100, so plus turns plain right away.
                    if (jifen < sum + money) {
                        plus_btn.setBackgroundResource(R.drawable.ex_duijia);
                    } else {
                        frac_txt.setVisibility(View.GONE);
                        plus_btn.setBackgroundResource(R.drawable.ex_duijia_blue);
                    }

                } else if (jifen > sum) {
                    // Reached when the next step would not fit; the quantity stays as it is and
                    // plus shows its plain style.
                    plus_btn.setBackgroundResource(R.drawable.ex_duijia);
                }
                // Minus gets the highlighted style whenever the total is below jifen after this
                // click.
                if (jifen > sum) {
                    reduce_btn.setBackgroundResource(R.drawable.ex_duijian_blue);
                }

                quantity_txt.setText(index_num + "");

                fraction_txt.setText(sum + "积分");

                break;

            case R.id.code_btn: // 验证码
                // Clearing the flag before the request keeps a second tap from sending another SMS
                // while this one is pending.
                if (tycode) {
                    tycode = false;
                    setLoadingDiaLog(true);
                    setLoadingContent("发送短信中");
                    String url = "/mobileHandle/users/exchange.ashx?action=getsendmsg";
                    // Request code 357 sends the reply to the SMS branch of onSuccess and the
                    // non-355 branch of onFailure.
                    _Volley().GETCODE_GET(url, 357, this);

                }

                break;
            case R.id.submit_btn: // 兑换提交
                // Type 1 sends the code, name, phone and address, and reads the quantity back from
                // the text of quantity_txt.
                if (num == 1) {

                    String mphone = numphone.getText().toString(); // 验证码
                    String username = name_shou_text.getText().toString(); // 名字
                    String userphone = phone_shou_text.getText().toString(); // 手机
                    String address = details_address.getText().toString(); // 地址

                    String indexnum = quantity_txt.getText().toString();

                    // The map is built before validation; a failed check returns without sending
                    // it.
                    Map<String, String> reg = new HashMap<String, String>();
                    reg.put("prizesid", "" + prizesid);
                    reg.put("applyusername", username);
                    reg.put("applyuseraddress", address);
                    reg.put("applyusermobile", userphone);
                    reg.put("exchangenumber", indexnum);
                    reg.put("mobilecode", mphone);

                    // The empty-code check runs first, so at most one dialog appears per tap.
                    if (mphone.length() == 0) {
                        DialogBox.alert(this, "验证码不能为空！");
                        return;
                    }

                    if (username.length() == 0 || userphone.length() == 0
                            || address.length() == 0) {

                        DialogBox.alert(this, "请填写正确的信息！");
                        return;
                    }

                    // Posted only while tysubmit is true; a reply or failure for 355 decides
                    // whether it opens again.
                    if (tysubmit) {
                        tysubmit = false;
                        setLoadingDiaLog(true);
                        setLoadingContent("数据提交中");
                        _Volley().SUBMITGETCODE_POST(
                                "/mobileHandle/users/exchange.ashx?action=exchange",
                                355, reg, this);
                    }

                } else if (num == 2) {
                    // Type 2 sends the same contact fields without exchangenumber, to the apply
                    // action.
                    String mphone = numphone.getText().toString(); // 验证码
                    String username = name_shou_text.getText().toString(); // 名字
                    String userphone = phone_shou_text.getText().toString(); // 手机
                    String address = details_address.getText().toString(); // 地址

                    Map<String, String> reg = new HashMap<String, String>();
                    reg.put("prizesid", "" + prizesid);
                    reg.put("applyusername", username);
                    reg.put("applyuseraddress", address);
                    reg.put("applyusermobile", userphone);

                    reg.put("mobilecode", mphone);

                    if (mphone.length() == 0) {
                        DialogBox.alert(this, "验证码不能为空！");
                        return;
                    }

                    if (username.length() == 0 || userphone.length() == 0
                            || address.length() == 0) {
                        DialogBox.alert(this, "请填写正确的信息！");
                        return;
                    }
                    if (tysubmit) {
                        tysubmit = false;
                        setLoadingDiaLog(true);
                        setLoadingContent("数据提交中");
                        _Volley().SUBMITGETCODE_POST(
                                "/mobileHandle/users/exchange.ashx?action=apply",
                                355, reg, this);
                    }

                } else if (num == 3) {
                    // Type 3 sends phoneliang_text as the mobile number and checks only the code
                    // and that phone.
                    String mphone = numphone.getText().toString(); // 验证码
                    String userphone = phoneliang_text.getText().toString(); // 手机
                    String indexnum = quantity_txt.getText().toString();

                    Map<String, String> reg = new HashMap<String, String>();
                    reg.put("prizesid", "" + prizesid);
                    reg.put("applyusermobile", userphone);
                    reg.put("exchangenumber", indexnum);
                    reg.put("mobilecode", mphone);

                    if (mphone.length() == 0) {
                        DialogBox.alert(this, "验证码不能为空！");
                        return;
                    }
                    if (userphone.length() == 0) {
                        DialogBox.alert(this, "请填写正确的信息！");
                        return;
                    }

                    // Same single-submit guard as the other types; the URL adds classify=1 to the
                    // exchange action.
                    if (tysubmit) {
                        tysubmit = false;
                        setLoadingDiaLog(true);
                        setLoadingContent("数据提交中");
                        _Volley().SUBMITGETCODE_POST(
                                "/mobileHandle/users/exchange.ashx?action=exchange&classify=1",
                                355, reg, this);
                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * ticks run on the UI thread and may update code_btn.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A tick with what 1 restores the button and reopens tycode at 0; otherwise it
                    // decrements and schedules the next tick. From 180 the button counts 179 down
                    // to 0, and the next tick releases it.
                    if (time == 0) {
                        code_btn.setText("获得验证码");
                        code_btn.setBackgroundResource(R.drawable.munifameblue);
                        tycode = true;
                    } else {
                        time--;
                        code_btn.setText("获取验证码(" + time + ")");
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
