/*
 * Shows the payment summary of one project: onCreate reads the project id and title from the
 * launching Intent, builds a GET url and calls initData, which resets the row list and sends the
 * request. onSuccess checks the status and hands the raw response to Bind. Bind fills the header
 * totals from "pdata", fills the rows from "rows" and installs a new PaymentAdapter. A tapped row
 * opens PaymentDetailsActivity with a type code derived from the row's name. Pulling down repeats
 * the whole load.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

public class ProjectPaymentActivity extends BaseActivity {

    /**
     * Read from the launching bundle and used twice: as pId in the request url, and forwarded as
     * "pid" when a row is opened.
     */
    private int id;//数据ID
    private String title;//标题
    private String url;
    private PullToRefreshScrollView mScrollView;
    private TextView title_fang_tx;
    private TextView name_title_tx;
    private TextView contractcost_tx;
    private TextView change_tx;
    private TextView total_tx;
    private TextView nonpayment_tx;
    /**
     * Replaced by a fresh list in every initData call and filled in Bind, which passes it to the
     * adapter it builds.
     */
    private List<Payment> payment;
    private ListViewScroll gencenter_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching Intent must carry a bundle under "data" with "id" and "title"; a missing
        // "id" reads as 0 through Bundle.getInt.
        Bundle bundle = getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        title = bundle.getString("title");
        setTitleContent(title);
        title_fang_tx=(TextView)findViewById(R.id.title_fang_tx);
        name_title_tx=(TextView)findViewById(R.id.name_title_tx);
        contractcost_tx=(TextView)findViewById(R.id.contractcost_tx);
        change_tx=(TextView)findViewById(R.id.change_tx);
        total_tx=(TextView)findViewById(R.id.total_tx);
        nonpayment_tx=(TextView)findViewById(R.id.nonpayment_tx);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        // Built once, so every pull-down refresh requests the same project.
        url="/mobileHandle/financial/projectFinancialWater.ashx?action=waterDetail&pId="+id+"&phoneType=ios";
        initData();
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);// 实例化PullToRefreshScrollView
        // Both pull directions are enabled, but only pull-down loads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);// 实例化
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();//搜索数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up only ends the refresh indicator and sends no request, since one response
                // carries all rows.
                mScrollView.onRefreshComplete();
            }
        });
    }

    //初始化加载网络数据
    private void initData() {
        // A new list per load makes a reload replace the old rows instead of appending to them;
        // the adapter on screen keeps the old list until Bind installs a new one.
        payment=new ArrayList<>();//数据外层集合
        setLoadingDiaLog(true);
        // The request code 355 comes back as method, which onSuccess does not look at.
        _Volley().volleyRequest_GET(url,355, this);
    }

    @Override
    public void onSuccess(String response, int method) {
        setLoadingDiaLog(false);
        // Ends the pull indicator on both success and failure, so a refresh never stays spinning.
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(response);//对json异常处理
        if (json.getIntValue("status") == 200) {
            Bind(response);
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int method) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_finance_projectpayment_main);
    }

    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
    }

    /**
     * 解析数据源
     *
     * @param response
     */
    public void Bind(String response) {
        // The response is parsed again here; only a status of 200 leads to filling the views,
        // otherwise the server's "msg" is shown.
        JSONObject json = JSON.parseObject(response);
        if (json.getIntValue("status") == 200) {
            JSONObject dataobject = JSON.parseObject(json.getString("data"));//数据json
            JSONArray dataarray = JSON.parseArray(dataobject.getString("rows"));//object根据key拿到Array
           // A missing or empty "rows" array leaves the list empty, but the header below is still
           // filled.
           if(dataarray!=null&&dataarray.size()>0){
                for (int i = 0; i < dataarray.size(); i++) {
                        // Each element is turned back into a string and parsed again to get a
                        // JSONObject; null results are skipped.
                        JSONObject array = JSON.parseObject(dataarray.get(i).toString());
                        if (array != null) {
                            int id= array.getIntValue("id");

                            String name=array.getString("name");
                            String yingf=array.getString("yingf");
                            String yif=array.getString("yif");


                            Payment paym=new Payment(id,name,yingf,yif);
                            payment.add(paym);
                        }
                    }
                }


            // The header data sits in "pdata", next to "rows" inside "data".
            JSONObject pdata = JSON.parseObject(dataobject.getString("pdata"));

            int ID = pdata.getIntValue("ID");
            String propertyName = pdata.getString("propertyName");

            String clientContractCode = pdata.getString("clientContractCode");
            String jungongdate = pdata.getString("jungongdate");
            String projectAddress = pdata.getString("projectAddress");

            String comanyname = pdata.getString("comanyname");
            String projectName = pdata.getString("projectName");

            String floorCode = pdata.getString("floorCode");
            String roomCode = pdata.getString("roomCode");
            String allmoney = pdata.getString("allmoney");
            String bg = pdata.getString("bg");
            String yingf = pdata.getString("yingf");
            String wfk = pdata.getString("wfk");

            // The two values are joined with no separator, e.g. "Tower" and "12" give "Tower12".
            title_fang_tx.setText(projectName+floorCode);
            name_title_tx.setText(""+comanyname);
            // Only the literal ".00000" is removed: "25000.00000" shows as "25000", while
            // "25000.50000" stays unchanged.
            contractcost_tx.setText(""+allmoney.replace(".00000",""));
            change_tx.setText(""+bg.replace(".00000",""));
            total_tx.setText(""+yingf.replace(".00000",""));
            nonpayment_tx.setText(""+wfk.replace(".00000",""));

            // Final so the click listener below can read rows from this adapter.
            final PaymentAdapter adapter=new PaymentAdapter(this,payment,R.layout.home_finance_projectpayment_item);
            gencenter_list.setAdapter(adapter);

            gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

                    // position indexes the list held by the adapter that shows the rows, even
                    // after a reload has replaced "payment".
                    Payment item =(Payment) adapter.getItem(position);
                    String namepay=item.getName();
                    // The row's name picks the code: "定金" 5, "首期款" 1, "二期款" 2, "三期款" 3, "结算款" 4,
                    // any other name 6.
                    int typeId = 0;
                    if (namepay.equals("定金")) {
                        typeId = 5;
                    } else if (namepay.equals("首期款")) {
                        typeId =1;
                    } else if (namepay.equals("二期款")) {
                        typeId =2;
                    } else if (namepay.equals("三期款")) {
                        typeId = 3;
                    } else if (namepay.equals("结算款")) {
                        typeId =4;
                    } else {
                        typeId =6;
                    }

                    Intent intent = new Intent(ProjectPaymentActivity.this, PaymentDetailsActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("title","付款明细");
                    // dataid is the row's own id, while pid is the activity field, because the
                    // local id in Bind shadows it.
                    bundle.putInt("dataid",item.getId());//数据ID
                    bundle.putInt("pid",ProjectPaymentActivity.this.id);//工程ID
                    bundle.putInt("typeId",typeId);
                    // num is always sent as 1 from this screen.
                    bundle.putInt("num",1);
                    intent.putExtra("data",bundle);
                    startActivity(intent);
                }
            });

        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    /**
     * Draws each Payment as its name and its two amounts, with the same ".00000" trimming as the
     * header.
     */
    private class PaymentAdapter extends BaseAdapter {
        private Context mContext;
        private List<Payment> payment;//数据外层集合
        private int resourceId;
        private LayoutInflater inflater;

        public PaymentAdapter(Context context, List<Payment> payment, int resource) {
            this.mContext = context;
            this.payment = payment;
            this.resourceId = resource;
            inflater = (LayoutInflater) mContext.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return payment.size();
        }
        @Override
        public Object getItem(int position) {
            return payment.get(position);
        }
        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so it is only stable while the list is
            // unchanged.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Payment items = (Payment) getItem(position);

            TextView gentitle;//标题
            TextView yinf_tx;
            TextView yifu_tx;
            if (convertView == null) {
                // Inflated without a parent; the three views found here go into a ViewHolder tag
                // so recycled rows skip findViewById.
                convertView = inflater.inflate(resourceId, null);
                gentitle = (TextView) convertView.findViewById(R.id.gentitle);
                yinf_tx=(TextView)convertView.findViewById(R.id.yinf_tx);
                yifu_tx= (TextView) convertView.findViewById(R.id.yifu_tx);

                convertView.setTag(new ViewHolder(gentitle,yinf_tx,yifu_tx));
            } else {
                // A recycled view already holds its tag from the branch above, so the cast to
                // ViewHolder holds for every row this adapter made.
                ViewHolder holder = (ViewHolder) convertView.getTag();
                gentitle = holder.gentitle;
                yinf_tx=holder.planDays_tx;
                yifu_tx=holder.actualDays_tx;

            }
            gentitle.setText(items.getName());
            yinf_tx.setText(items.getYingf().replace(".00000",""));
            yifu_tx.setText(items.getYif().replace(".00000",""));

            return convertView;

        }
        /**
         * planDays_tx holds the yinf_tx view and actualDays_tx holds yifu_tx, matching the
         * constructor call in getView.
         */
        class ViewHolder {
            TextView gentitle;//标题
            TextView planDays_tx;
            TextView actualDays_tx;

            public ViewHolder(TextView gentitle, TextView planDays_tx, TextView actualDays_tx){
                this.gentitle=gentitle;
                this.planDays_tx=planDays_tx;
                this.actualDays_tx=actualDays_tx;

            }
        }
    }
    /**
     * One row of "rows": its id, its name, and the amount strings read from the "yingf" and "yif"
     * keys.
     */
    private class Payment {
        private int id;
        private String name;
        private String yingf;
        private String yif;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getYingf() {
            return yingf;
        }

        public void setYingf(String yingf) {
            this.yingf = yingf;
        }

        public String getYif() {
            return yif;
        }

        public void setYif(String yif) {
            this.yif = yif;
        }

        public Payment(int id,String name,String yingf,String yif)
        {
            this.id = id;
            this.name=name;
            this.yingf = yingf;
            this.yif=yif;

        }

    }
}
