/*
 * Shows the user's coin balance, lists the bound bank cards with a swipe-to-delete action, and
 * decides what the withdraw button does. Every resume sends two GET requests: one for the password
 * and card flags (code 357) and one for the card list (code 292). onSuccess routes each answer by
 * its request code: card lists go to Bind, status flags go to passWord and bankCard, and answers
 * to delete (291) or set-password (20872) requests trigger reloads. The withdraw click reads the
 * two stored flags. With no password set, it runs a two-dialog entry through getDecorViewDialog,
 * where passSum tracks which of the two entries is expected.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.payui.DialogWidget;
import com.mobile.cloudcubic.payui.PayPasswordView;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.收支明细
 * 2.提现
 * 3.银行卡使用到侧滑
 * 4.设置提现密码
 *
 */
public class YuniBankaActivity extends BaseActivity implements View.OnClickListener{
    private TextView yuninum_text;
    private ImageView yuni;
    private RelativeLayout addbanka;
    private SideslipListView banka_list;
    private Button updat_tixian;
    /**
     * Balance string taken from the launching intent's "data" bundle; it is displayed and also
     * passed to WithdrawCashActivity under "yunbi".
     */
    private String yunbi_sum;

    /**
     * Replaced by each successful Bind and shared by the adapter and the swipe-delete listener,
     * which looks up rows by position in it.
     */
    private List<BanKa> banKa;
    private TextView fndxi_tex;
    /**
     * 37% of the screen height, computed once in onCreate and handed to
     * PayPasswordView.getInstance for every password dialog.
     */
    private int Height;
    /**
     * The one password dialog on screen; each callback dismisses and nulls it before a new one is
     * created.
     */
    private DialogWidget mDialogOne;

    /**
     * 0 means the next entry is the first password, 1 means it is the confirmation; it returns to
     * 0 after the second entry and on cancel.
     */
    private int passSum=0;
    /**
     * Set from 357 responses, 1 meaning a password is set or a card is bound; both start at 0, so
     * until the first response arrives the withdraw button behaves as if no password exists.
     */
    private int passWord;
    private int bankCard;
    /**
     * Both entries are parsed to int for comparison, while passOneText keeps the first entry as
     * typed for the request.
     */
    private int passOne;
    private int passTwo;
    private String passOneText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a Bundle under "data"; without it getBundleExtra returns
        // null and this call throws.
        yunbi_sum = getIntent().getBundleExtra("data").getString("yunbi_sum");

        fndxi_tex= (TextView) findViewById(R.id.fndxi_text);
        updat_tixian= (Button) findViewById(R.id.update_tixian);
        yuninum_text= (TextView) findViewById(R.id.yuninum_text);
        addbanka= (RelativeLayout) findViewById(R.id.add_banka);
        banka_list= (SideslipListView) findViewById(R.id.banka_lista);
        yuni= (ImageView) findViewById(R.id.yuni);
        yuninum_text.setText(""+yunbi_sum);

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) yuni.getLayoutParams();
        // The logo width becomes 70% of the screen width, and +0.5f rounds instead of truncating:
        // 1081 px gives 756.7 + 0.5 = 757.2, stored as 757.
        lp.width = (int) (width * 0.7f + 0.5f);

        int height = wm.getDefaultDisplay().getHeight();
        // Example: a 1920 px tall screen gives 710.4, stored as 710.
        Height = (int) (height * 0.37f);
        ScrollConstants.setListViewEmpty(banka_list, this);
        setOperationImage(R.mipmap.icon_all_xm);
        // Applied after lp.width was changed above, so the new width takes effect.
        yuni.setLayoutParams(lp);

        fndxi_tex.setOnClickListener(this);
        updat_tixian.setOnClickListener(this);
        addbanka.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //判断用户是否有密码
        setLoadingDiaLog(true);

        // Runs on every resume, so flags and list refresh after returning from the card, password
        // or withdraw screens started here.
        _Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=exists",357,this);
        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=banklist",292,this);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_yuni);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Sheet with two entries: wallet details, and password management, which opens
        // SetUpPwdActivity with num 1 in its "data" bundle.
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("云币明细", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(YuniBankaActivity.this, GeneralDetailedActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("title","钱包明细");
                                intent.putExtra("data",bundle);
                                startActivity(intent);
                            }
                        })
                .addSheetItem("密码管理", ActionSheetDialog.SheetItemColor.Grad,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(YuniBankaActivity.this, SetUpPwdActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num",1);
                                intent.putExtra("data",bundle);
                                startActivity(intent);
                            }
                        }).show(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Each branch handles one request code; codes not listed here are ignored apart from
        // closing the loading dialog.
        if (requestCode == 292) {//银行卡
           Bind(result);
        }else if (requestCode==357){//查询密码和银行卡状态
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 updates the flags; on any other status the previous values stay and
            // the server message is shown.
            if (json.getIntValue("status")==200){
                passWord = json.getIntValue("passWord");
                //0未未设置提现密码  1设置了提现密码
                bankCard = json.getIntValue("bankCard");
                //0未未绑定银行卡   1设置了提绑定银行卡
            }else {
                DialogBox.alert(this,json.getString("msg"));
            }
        }else if (requestCode==291){//解绑银行卡删除银行卡
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status")==200){
                DialogBox.alert(this,"删除成功");
                // After a successful delete, the list is fetched again as code 292, so Bind
                // rebuilds the adapter from server data.
                _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=banklist",292,this);
            }else {
                DialogBox.alert(this,"删除失败");
            }
        }else if (requestCode==20872){
            // Code 20872 answers the set-password request sent from the second password dialog.
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status")==200){
                setLoadingDiaLog(true);
                // Re-queries status so passWord becomes 1 and the withdraw button goes straight on
                // to the card check next time.
                _Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=exists",357,this);

                Intent intent = new Intent(this,WithdrawCashActivity.class);
                Bundle b = new Bundle();
                b.putString("yunbi",yunbi_sum);
                intent.putExtra("data",b);
                // Chooses between alerts using bankCard as last stored: with a bound card the
                // alert is given the withdraw intent built above, otherwise only the message is
                // shown.
                if (bankCard!=1){
                    DialogBox.alert(this, json.getString("msg"));
                }else {
                    DialogBox.alertIntent(this,json.getString("msg"),intent);
                }
            }else {
                DialogBox.alert(this, json.getString("msg"));
            }

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // Error display is handed to Config; no state is changed here.
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add_banka://添加银行卡
                Intent intent = new Intent(this,AddBankaActivity.class);
                startActivity(intent);
                break;
            case R.id.fndxi_text://收支明细
                Intent intent2 = new Intent(this,GeneralDetailedActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title","钱包明细");
                intent2.putExtra("data",bundle);
                startActivity(intent2);
                break;
            case R.id.update_tixian://提现
                // The password is checked before the card, so a user who has neither is asked for
                // the password first.
                if (passWord==0) {
                    ToastUtils.showShortToast(this,"您还未设置提现密码，请设置提现密码");
                    // Opens the first of the two entries; passSum is expected to be 0 at this
                    // point.
                    mDialogOne = new DialogWidget(this, getDecorViewDialog());
                    mDialogOne.show();
                }else if (bankCard == 0){
                    ToastUtils.showShortToast(this,"您还未绑定银行卡，请绑定银行卡");
                    startActivity(new Intent(this,AddBankaActivity.class));
                } else {
                    Intent intent1 = new Intent(this,WithdrawCashActivity.class);
                    Bundle b = new Bundle();
                    b.putString("yunbi",yunbi_sum);
                    intent1.putExtra("data",b);
                    startActivity(intent1);

                }
                break;

        }
    }
    /**
     * Builds a new password view on every call. The listener's callbacks dismiss mDialogOne, so
     * each returned view must be wrapped in a dialog assigned to that field before the user can
     * interact with it.
     */
    protected View getDecorViewDialog() {
        PayPasswordView payPasswordView = PayPasswordView.getInstance(Height, YuniBankaActivity.this, new PayPasswordView.OnPayListener() {

            @Override
            public void onSurePay(String password) {
                // The current dialog is always closed first; a new one is opened only when another
                // entry is needed.
                mDialogOne.dismiss();
                mDialogOne = null;
                if (passSum == 0) {
                    passSum = 1;
                    // The first entry is stored in two forms (int for comparison, text for the
                    // request), then a second dialog asks for confirmation.
                    passOne = Integer.valueOf(password);
                    passOneText = password;
                    ToastUtils.showShortToast(YuniBankaActivity.this,"请再次输入");
                    mDialogOne = new DialogWidget(YuniBankaActivity.this, getDecorViewDialog());
                    mDialogOne.show();
                }else if (passSum == 1) {
                    passSum = 0;
                    passTwo = Integer.valueOf(password);
                    //请求接口设置密码
                    if (passOne != passTwo){
                        ToastUtils.showShortToast(YuniBankaActivity.this,"两次密码不一致，请重新设置");
                        mDialogOne = new DialogWidget(YuniBankaActivity.this, getDecorViewDialog());
                        mDialogOne.show();
                    }else {
                        // Sends both entries as typed; the answer comes back to onSuccess under
                        // code 20872.
                        _Volley().volleyRequest_GET("/mobileHandle/financial/myyunbi.ashx?action=setAdvancePassword&txpassword="+passOneText+"&restxpassword="+password,20872,YuniBankaActivity.this );
                    }

                }
            }

            @Override
            public void onCancelPay() {
                mDialogOne.dismiss();
                mDialogOne = null;
                // Resetting here means a cancelled confirmation restarts at the first entry on the
                // next withdraw tap.
                passSum = 0;
            }

            @Override
            public void onForget() {
                //跳转到忘记密码页面
                Intent intent = new Intent(YuniBankaActivity.this,ForgetPasswordActivity.class);
                startActivity(intent);

            }
        });

        return payPasswordView.getView();
    }

    public void Bind(String result){
        // A new list on each call keeps repeated loads from duplicating rows.
        banKa=new ArrayList<YuniBankaActivity.BanKa>();
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status")== 200){
            // A null or empty "data" array still reaches setAdapter below, which shows an empty
            // list.
            JSONArray arrar=JSON.parseArray(object.getString("data"));
            if(arrar!=null&&arrar.size()>0){
                for(int i=0;i<arrar.size();i++){
                    // Each element is serialized and parsed again as an object, and null results
                    // are skipped.
                    JSONObject json= JSON.parseObject(arrar.get(i).toString());
                    if(json!=null){
                        int id=json.getIntValue("id");
                        String BankLogo=json.getString("BankLogo");
                        String bankName=json.getString("bankname");
                        String bankCardID=json.getString("bankcardid");
                        BanKa banka=new BanKa(id,BankLogo,bankName,bankCardID);
                        banKa.add(banka);
                    }
                }
            }
            // The adapter is reset and the menu creator and click listener are attached again on
            // every successful load.
            banka_list.setAdapter(new BanKaAdapter(this,banKa,R.layout.mine_yunibanka_item));


            //SwipeMenuCreator：用来创建侧滑菜单，SwipeMenu：侧滑菜单，SwipeMenuItem：菜单项
            SwipeMenuCreator creator = new SwipeMenuCreator() {

                @Override
                public void create(SwipeMenu menu) {
                    // BaseAdapter reports view type 0 for every row unless overridden, and
                    // BanKaAdapter does not override it, so every row gets the delete menu.
                    switch (menu.getViewType()) {
                        case 0:
                            createMenu(menu);
                            break;
                    }
                }

                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                            0x3F, 0x25)));
                    // Example: 100 dp at density 3.0 becomes 300 px.
                    deleteItem.setWidth(dp2px(100));//侧滑菜单宽度
                    deleteItem.setTitle("删除" );//侧滑菜单标题
                    deleteItem.setTitleSize(18);//侧滑菜单标题字号大小
                    deleteItem.setTitleColor(Color.WHITE);//侧滑菜单标题字号颜色
                    menu.addMenuItem(deleteItem);//侧滑菜单标题Item
                }
            };

            banka_list.setMenuCreator(creator);//设置侧滑创建者
            banka_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The position indexes banKa, the same list the adapter shows; index 0 is the
                    // only item, the delete action.
                    BanKa color = banKa.get(position);
                    if (index == 0) {
                        // Sends the row's server id; the answer comes back as code 291, which
                        // reloads the list on success.
                        _Volley().volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=deletebank&ID="+color.id,291,YuniBankaActivity.this);
                    }
                    return false;
                }
            });

        }else{
            DialogBox.alert(this,object.getString("msg"));
        }
    }

    /**
     * applyDimension multiplies dp by the display density, and the cast truncates: 100 dp at 2.75
     * gives 275 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private final int  DELETE_CODE=291;
    private final int  LIST_CODE=292;
    @Override
    protected String setTitleString() {
        return "我的云币";
    }

    /**
     * One card from the banklist response. id feeds the delete request, BankLogo is appended to
     * the image host, and the other two fields are shown as row text.
     */
    private class BanKa {
        private int id;
        private String BankLogo;
        private String bankname;
        private String bankcardid;

        public BanKa(int iD, String bankLogo, String bankname,
                        String bankcardid) {
            super();
            id = iD;
            BankLogo = bankLogo;
            this.bankname = bankname;
            this.bankcardid = bankcardid;
        }

    }
    /**
     * Binds banKa rows into the given layout; views are reused through a ViewHolder kept in the
     * row's tag.
     */
    private class BanKaAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<BanKa> banka;
        private int resourceId;

        public BanKaAdapter(Context c, List<BanKa> banka, int resourceId) {
            this.banka = banka;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) c
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return banka.size();
        }

        public Object getItem(int position) {
            return banka.get(position);
        }

        public long getItemId(int position) {
            // The row position doubles as its id, so ids change when the list is reloaded.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            YuniBankaActivity.BanKa yunbi = (YuniBankaActivity.BanKa) getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                // Inflated without a parent; the holder is built once per new row and reused when
                // the row is recycled.
                convertView = inflater.inflate(resourceId, null);
                holder = new ViewHolder();
                holder.yunbi_name = (ImageView) convertView
                        .findViewById(R.id.iv_pics_img);
                holder.yunbi_sum = (TextView) convertView
                        .findViewById(R.id.banka_name_tx);
                holder.add_yunbi = (TextView) convertView
                        .findViewById(R.id.banka_cardid_tx);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The logo path is appended to a fixed host and loaded again on every bind, including
            // into recycled rows.
            ImagerLoaderUtil.getInstance(holder.yunbi_name.getContext()).displayMyImage("http://m.appserver.example/"+yunbi.BankLogo, holder.yunbi_name);
            holder.yunbi_sum.setText(yunbi.bankname);
            // Shows the card suffix as the server sends it, after the label and two spaces.
            holder.add_yunbi.setText("尾号"+"  "+yunbi.bankcardid);
            return convertView;
        }
        /**
         * Caches the three row views so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView yunbi_name;// 银行Logo
            TextView yunbi_sum;// 银行名称
            TextView add_yunbi;// 银行尾号
        }
    }
}
