/*
 * Shows the detail of one prize: an image carousel, the prize name and a list of name/value
 * attributes, with one action button whose label and enabled state depend on how the screen was
 * opened. onCreate reads the mode num and its extras from the "data" bundle. onResume requests the
 * detail for prizesid and articletype, and onSuccess fills the images and title before pRizes
 * builds the attribute list and sets up the button. Modes 1 and 3 carry a points or flow cost and
 * an ischeck status, and mode 2 carries a claim state. The button passes the stored values on to
 * the exchange-details screen with the same num.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.ViewPagerNer;

import java.util.ArrayList;
import java.util.List;

/**
 * "奖品详情"
 */
public class PrizesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Square image area sized in onCreate and hidden when the reply has no images.
     */
    private FrameLayout img_rela;
    /**
     * ischeck holds the status text that pRizes compares; it is set only in modes 1 and 3.
     */
    private String prizesname, ischeck;
    private String url;
    /**
     * Claim status text, set only in mode 2.
     */
    private String state;
    private String[] mImageRes;
    private Button exchange_btn;
    private ListViewScroll gencenter_list;
    private ViewPagerNer kanner;
    private TextView title_txt;
    /**
     * Guard so the carousel gets its URLs only once, although each onResume fetches the detail
     * again.
     */
    private int inxz = 0;
    /**
     * In mode 3, jifen holds the flow amount read from the "flow" extra and is passed on under the
     * "jifen" key.
     */
    private int money, jifen;// 兑奖金额
    /**
     * 1 is a points exchange, 2 an owned prize and 3 a flow exchange; any other value leaves the
     * button visible with no listener.
     */
    private int num;//判断显示哪种奖品的详情
    /**
     * Recreated in each onResume before the request, so a refetch does not repeat attributes.
     */
    private List<Prizes> Pro;// 奖品属性
    private int articletype;// 奖品类型ID
    private int prizesid;// 奖品ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);// 添加Activity方法
        // Each mode reads only its own extras, so the others keep their defaults of 0 or null.
        Bundle bdr = getIntent().getBundleExtra("data");
        num = bdr.getInt("num");
        if (num == 1) {
            jifen = bdr.getInt("jifen");// 兑奖积分
            money = bdr.getInt("money");// 兑奖金额
            ischeck = bdr.getString("ischeck");// ischeck-判断积分是否够
        } else if (num == 2) {
            //state-领取状态
            state = bdr.getString("state");
        } else if (num == 3) {
            jifen = bdr.getInt("flow");// 兑奖流量
            money = bdr.getInt("money");// 兑奖金额
            ischeck = bdr.getString("ischeck");// ischeck-判断流量是否够
        }
        // Read in every mode; both go into the detail request URL.
        articletype = bdr.getInt("articletype");// 奖品类型ID
        prizesid = bdr.getInt("prizesid");// 奖品ID

        kanner = (ViewPagerNer) findViewById(R.id.kanner);
        exchange_btn = (Button) findViewById(R.id.exchange_btn);
        title_txt = (TextView) findViewById(R.id.title_txt);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        img_rela = (FrameLayout) findViewById(R.id.img_rela);
        // 获得屏幕的宽度
        WindowManager wm = this.getWindowManager();
        // The display width is in pixels and is used for both sides, so a screen 1080 pixels wide
        // gives a 1080 by 1080 image area.
        int width = wm.getDefaultDisplay().getWidth();
        //  获取当前要设置的参数
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_rela.getLayoutParams();
        // 设置图片区域宽高相等
        params.width = width;
        // The layout parameters are cast to LinearLayout.LayoutParams, so img_rela's parent must
        // be a LinearLayout.
        params.height = width;
        // setMargins takes pixels, not dp.
        params.setMargins(10, 10, 10, 0);
        img_rela.setLayoutParams(params);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_prizedetas_main);
    }

    @Override
    protected String setTitleString() {
        return "奖品详情";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the loading dialog needs closing, since this screen has no pull-to-refresh.
        setLoadingDiaLog(false);
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject comm = JSON.parseObject(json.getString("data"));
            comm.getIntValue("articletype");
            prizesname = comm.getString("prizesname");
            //兑奖图片轮播
            JSONArray array = comm.getJSONArray("img");
            // The array length equals the image count, so an empty img array gives a zero-length
            // array and the area is hidden below.
            mImageRes = new String[array.size()];
            if (array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject userListart = JSON.parseObject(array.get(i).toString());
                    url = userListart.getString("url");
                    mImageRes[i] = url;
                }
                // The first successful reply with images fills the carousel; later refetches
                // rebuild mImageRes but do not pass it on again.
                if (inxz == 0) {
                    inxz = 1;
                    //横幅的广告
                    kanner.setImagesUrl(mImageRes, null);
                }
            }

            if (mImageRes.length > 0) {
                img_rela.setVisibility(View.VISIBLE);
            } else {
                img_rela.setVisibility(View.GONE);
            }
            // Adding "" makes an absent name show as "null" instead of throwing.
            title_txt.setText(prizesname + "");

            // 奖品属性列表
            pRizes(comm);
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }

    }

    @Override
    public void onFailure(Object result, int requestCode) {
        setLoadingDiaLog(false);
        // A failure only shows a toast; the button stays hidden because pRizes is not reached.
        ToastUtils.showShortToast(this, Config.RequestFailure);

    }

    @Override
    public void onClick(View v) {
        // pRizes attaches this listener only in its enabled branches, so this runs only when the
        // prize can be exchanged or claimed.
        switch (v.getId()) {
            case R.id.exchange_btn:// 去兑换
                // Each mode passes on its own extras: mode 1 the costs, mode 2 only the prize id,
                // mode 3 the costs plus the prize name.
                if (num == 1) {//积分兑换详情
                    Intent intent = new Intent(PrizesActivity.this, ExchangeDetailsActivity.class);
                    Bundle bdr = new Bundle();
                    bdr.putInt("num", 1);
                    bdr.putInt("jifen", jifen);
                    bdr.putInt("money", money);
                    bdr.putInt("prizesid", prizesid);
                    intent.putExtra("data", bdr);
                    startActivity(intent);
                } else if (num == 2) {// 我领取的 奖品详情
                    Intent intent = new Intent(PrizesActivity.this, ExchangeDetailsActivity.class);
                    Bundle bdr = new Bundle();
                    bdr.putInt("num", 2);
                    bdr.putInt("prizesid", prizesid);
                    intent.putExtra("data", bdr);
                    startActivity(intent);
                } else if (num == 3) {// 流量兑换详情
                    Intent intent = new Intent(PrizesActivity.this, ExchangeDetailsActivity.class);
                    Bundle bdr = new Bundle();
                    bdr.putInt("num", 3);
                    bdr.putInt("jifen", jifen);
                    bdr.putInt("money", money);
                    bdr.putString("prizesname", prizesname);
                    bdr.putInt("prizesid", prizesid);
                    intent.putExtra("data", bdr);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 调用请求奖品详情
        setLoadingDiaLog(true);
        Pro = new ArrayList<Prizes>();
        // The reply arrives in onSuccess or onFailure, neither of which looks at the request code.
        _Volley().volleyRequest_GET("/mobileHandle/users/exchange.ashx?action=getprizesinfo&&prizesid=" + prizesid + "&&articletype=" + articletype, 355, this);
    }

    /**
     * 奖品属性
     */
    private void pRizes(JSONObject comm) {
        // The null and size checks mean an absent or empty rows array adds no attributes.
        JSONArray array = JSON.parseArray(comm.getString("rows"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject comm2 = JSON.parseObject(array.get(i).toString());
                if (comm2 != null) {
                    String attributename = comm2.getString("attributename");// 属性名
                    String attributevalue = comm2.getString("attributevalue");// 属性值
                    Prizes prizes = new Prizes(attributename, attributevalue);
                    Pro.add(prizes);
                }
            }
        }
        // Status texts must match exactly; any other text leaves the button enabled. The grayed
        // branches attach no listener, so taps on them do nothing.
        if (num == 1) {// 积分兑换
            if (ischeck.equals("积分不足")) {// 判断积分是否够
                exchange_btn.setText("积分不足");
                exchange_btn.setBackgroundResource(R.drawable.famegray);
            } else if (ischeck.equals("兑换中")) {// 判断是否已兑换
                exchange_btn.setText("兑换中");
                exchange_btn.setBackgroundResource(R.drawable.famegray);
            } else {
                exchange_btn.setOnClickListener(this);
            }

        } else if (num == 2) {// 我的奖品
            // Any state other than the two pending or claimed texts is relabeled "未领取" and enables
            // claiming.
            if (state.equals("领取中")) {
                exchange_btn.setText("领取中");
                exchange_btn.setBackgroundResource(R.drawable.famegray);
            } else if (state.equals("已领取")) {
                exchange_btn.setText("已领取");
                exchange_btn.setBackgroundResource(R.drawable.famegray);
            } else {
                exchange_btn.setText("未领取");
                exchange_btn.setOnClickListener(this);
            }

        } else if (num == 3) {// 流量兑换
            if (ischeck.equals("流量不足")) {// 判断流量是否够
                exchange_btn.setText("流量不足");
                exchange_btn.setBackgroundResource(R.drawable.famegray);
            } else if (ischeck.equals("兑换中")) {// 判断是否已兑换
                exchange_btn.setText("兑换中");
                exchange_btn.setBackgroundResource(R.drawable.famegray);
            } else {
                exchange_btn.setOnClickListener(this);
            }

        }
        // The button first becomes visible here, after a successful reply.
        exchange_btn.setVisibility(View.VISIBLE);
        PrizesAdapter adapter = new PrizesAdapter(this, Pro, R.layout.mine_prizedetas_item);
        gencenter_list.setAdapter(adapter);

    }

    /**
     * Binds each attribute to a row with a title and a value text view, reading the list it was
     * given.
     */
    private class PrizesAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater; //视图容器
        private int resourceId;// 自定义适配器样式
        private List<Prizes> material;

        // 创建适配器对象的方法
        public PrizesAdapter(Context mContext, List<Prizes> material, int resourceId) {
            this.mContext = mContext;
            this.material = material;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 实例化视图容器对象
        }

        // 获取最大行数的方法
        @Override
        public int getCount() {
            return material.size();
        }

        // 获取当前行对象的方法
        @Override
        public Object getItem(int position) {
            return material.get(position);
        }

        // 获取当前行ID的方法
        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取当前行数据
            final Prizes method = (Prizes) getItem(position);
            ViewHolder holder;// 创建布局元素类
            // Recycled rows reuse their ViewHolder from the tag, so findViewById runs only when a
            // row is first inflated.
            if (convertView == null) {// 判断convertView对象是否为空
                // Inflated with no parent, so the layout parameters of the row's root are not
                // applied.
                convertView = inflater.inflate(resourceId, null);
                // 实例化布局元素对象
                holder = new ViewHolder();
                // 实例化布局元素
                holder.con_title = (TextView) convertView.findViewById(R.id.con_title);
                holder.con_conent = (TextView) convertView.findViewById(R.id.con_conent);
                // 为ConvertView设置Tag属性
                convertView.setTag(holder);
            } else {
                // 获取当行ConvertView的Tag属性
                holder = (ViewHolder) convertView.getTag();
            }
            // 给当前行单元格中布局元素绑定数据
            holder.con_title.setText(method.getAttributename());
            holder.con_conent.setText(method.getAttributevalue());

            return convertView; // 返回当前行视图容器对象
        }

        // 声明布局元素对象类
        class ViewHolder {

            private TextView con_title, con_conent;

        }
    }

    /**
     * Holds one prize attribute as a name/value pair that PrizesAdapter displays.
     */
    private class Prizes {
        private String attributename, attributevalue;

        public String getAttributename() {
            return attributename;
        }


        public String getAttributevalue() {
            return attributevalue;
        }


        public Prizes(String attributename, String attributevalue
        ) {
            this.attributename = attributename;
            this.attributevalue = attributevalue;

        }

    }


}
