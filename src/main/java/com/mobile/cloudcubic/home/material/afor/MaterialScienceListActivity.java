/*
 * Shows a project's materials in two tabs, a work list and an approval list, loaded from the
 * server and bound to one of two list views. Loading runs initData, then getData, which sends a
 * GET request with flag 355; onSuccess hands that reply to materialBind, which fills the shared
 * material list, sets the header texts and binds the list view that matches generalIndex. The work
 * list offers a swipe delete action whose request uses flag 732; that reply lands in the other
 * branch of onSuccess, which drops pendingDelete from material and rebinds. Data reloads on every
 * onResume, tab switch and pull-to-refresh, and tapping a row opens a details screen.
 */
package com.mobile.cloudcubic.home.material.afor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 材料单列表
 */

public class MaterialScienceListActivity extends BaseActivity implements View.OnClickListener{
    private String title;
    /**
     * Project id, sent as pId in every list request and passed on to the add and details screens.
     */
    private int  id;
    /**
     * Chooses the list endpoint; only the value 1 assigns url.
     */
    private int num;
    /**
     * Shown only on the approval tab (generalIndex 1); it gets no swipe menu.
     */
    private ListViewScroll gencenter_list;
    /**
     * Shown only on the work tab (generalIndex 0); it carries the swipe delete menu.
     */
    private SideslipListView listView;
    private TextView title_nameroom_tx, sum_money_tx, name_gs_tx, sumnum_sum_tx;
    private ImageView nocontent_img;              //没数据时
    private Button genleft, genright;
    private PullToRefreshScrollView mScrollView;
    /**
     * Tab selector: 0 is the work list and 1 is the approval list. getData also appends it to the
     * request URL as the isDel value.
     */
    private int generalIndex = 0;
    /**
     * Replaced by initData before each load, filled by materialBind, and shared by reference with
     * the adapter that is bound afterwards.
     */
    private List<Material> material;
    private String url;
    /**
     * Row the user confirmed for deletion; the delete reply removes it from material.
     */
    private Material pendingDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, because the lookups below need the layout that onCreateView
        // sets.
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a "data" bundle with title, id and num; this activity's
        // add screen is started with the same key layout.
        Bundle bundle = getIntent().getBundleExtra("data");
        title = bundle.getString("title");
        id =  bundle.getInt("id"); //项目id
        num =  bundle.getInt("num");
        title_nameroom_tx = (TextView) findViewById(R.id.title_nameroom_tx);
        sum_money_tx = (TextView) findViewById(R.id.sum_money_tx);
        name_gs_tx = (TextView) findViewById(R.id.name_gs_tx);
        sumnum_sum_tx = (TextView) findViewById(R.id.sumnum_sum_tx);
        genleft = (Button) findViewById(R.id.heleft_btn);
        genright = (Button) findViewById(R.id.heright_btn);
        gencenter_list  = (ListViewScroll)findViewById(R.id.gencenter_list);
        listView = (SideslipListView) findViewById(R.id.listView);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        nocontent_img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(MaterialScienceListActivity.this, 0.65)));
        setOperationImage(R.mipmap.icon_all_add);
        setTitleContent(title);
        genleft.setOnClickListener(this);
        genright.setOnClickListener(this);
        // Any other value of num leaves url null.
        if (num == 1) {
            // The URL ends with "isDel=" so that getData can append the tab index as its value.
            url = "/mobileHandle/materialapply/jiaGoodsList.ashx?action=aList&isDel=";
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions trigger the same full reload. No page index is kept, so pulling up
        // fetches the list again instead of appending to it.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }
        });
    }


    /**
     * A new list object is created here rather than clearing the old one. Adapters that are
     * already bound keep the old list until materialBind binds a new adapter to this one.
     */
    private void initData() {
        material = new ArrayList<>();
        getData(url, generalIndex);
    }

    /**
     * onCreate starts no load, so this first call fills the screen. It also refreshes the list
     * after returning from the add or details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onSuccess(String data, int flag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag==355) {
            // The status is checked here and again inside materialBind, which parses the raw
            // string itself.
            JSONObject object = Utils.jsonIsTrue(data);
            int status = object.getIntValue("status");
            if (status == 200) {
                materialBind(data);
            } else {
                DialogBox.alert(MaterialScienceListActivity.this, object.getString("msg"));
            }
        }else{
            JSONObject object = Utils.jsonIsTrue(data);
            int status = object.getIntValue("status");
            if (status == 200) {
                DialogBox.alert(MaterialScienceListActivity.this, object.getString("msg"));
                // The deleted row is removed from material once the server confirms it.
                // Setting a new adapter here redraws the work list without it.
                material.remove(pendingDelete);
                // remove matches by reference because Material does not override equals; rep came
                // from the adapter's list, so the same object is found. Only listView is rebound,
                // since deletion exists only on the work tab.
                listView.setAdapter(new MaterialAdapter(MaterialScienceListActivity.this, material, R.layout.home_material_account_item, 1));
            } else {
                DialogBox.alert(MaterialScienceListActivity.this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error,int flag) {
        // The spinner is stopped here as well, otherwise a failed pull-to-refresh would stay in
        // its refreshing state.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(MaterialScienceListActivity.this, error);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Layout whose views onCreate looks up.
        setContentView(R.layout.home_material_materialist_main);
    }




    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Passes the project id and num 1 in a "data" bundle, the same shape this activity reads
        // in onCreate. When the user returns, onResume reloads the list so a newly added item
        // appears.
        Intent intent = new Intent(MaterialScienceListActivity.this, AddMaterialActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("num", 1);
        intent.putExtra("data", bundle);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        Resources res = getResources();
        // Each tab button restyles both buttons so the chosen one looks selected, stores the tab
        // in generalIndex and reloads; materialBind reads generalIndex to decide which list view
        // to show.
        switch (v.getId()) {
            case R.id.heleft_btn://工作列表
                    genleft.setTextColor(res.getColor(R.color.color2));
                    genleft.setBackgroundResource(R.drawable.agenleftbk);
                    genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                    genright.setBackgroundResource(R.drawable.agenhidebk);
                    generalIndex = 0;
                    initData();
                    break;
            case R.id.heright_btn://审批列表
                    genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
                    genleft.setBackgroundResource(R.drawable.agenhidebk);
                    genright.setTextColor(res.getColor(R.color.color2));
                    genright.setBackgroundResource(R.drawable.agenrightbk);
                    generalIndex = 1;
                    initData();
                    break;
            default:
                break;
        }
    }

    @Override
    protected String setTitleString() {
        return null;
    }


    /**
     * 公共异步请求
     */
    private void getData(String title,int index) {
        // The parameter named title holds the URL base. With url ending "isDel=", index 1 and id
        // 42, the request becomes "...isDel=1&n=1&pId=42". Flag 355 routes the reply to the list
        // branch of onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(title + index + "&n=1&pId=" + id, 355, MaterialScienceListActivity.this);
    }


    /**
     * Parses the list reply, fills the header from the nested "data" array, filters the "items"
     * array into material, then binds the list view for the current tab and wires its click
     * handlers.
     */
    public void materialBind(String data) {
        // Empties the list that initData created, so a repeated bind cannot duplicate rows.
        material.clear();
        JSONObject object = JSON.parseObject(data); //返回的json数据
        int status = object.getIntValue("status");     //返回状态200
        if (status == 200) {
            // The reply nests one more object under "data", which holds the header rows in "data"
            // and the material rows in "items".
            JSONObject data_obj = JSON.parseObject(object.getString("data"));
            JSONArray data_array = JSON.parseArray(data_obj.getString("data"));
            // Stays 0 when there are no header rows; the item filter below compares each row's
            // type against it.
            int usertype = 0;
            if (data_array != null && data_array.size() > 0) {
                // Each header row overwrites the header texts and usertype, so the last row wins.
                // The money and count labels are always blanked.
                for (int i = 0; i < data_array.size(); i++) {
                    JSONObject objzh = JSON.parseObject(data_array.get(i).toString());
                    if (objzh != null) {
                        int ID = objzh.getIntValue("ID");//list id
                        String p_name = objzh.getString("projectName");//项目名称
                        String companyname = objzh.getString("companyname");//公司名称
                        String propertyName = objzh.getString("propertyName");//楼盘名称
                        String floorCode = objzh.getString("floorCode");//楼号
                        int jgclissubmit = objzh.getIntValue("jgclissubmit");
                        usertype = objzh.getIntValue("usertype");
                        String roomCode = objzh.getString("roomCode");//户号
                        title_nameroom_tx.setText(propertyName + floorCode + roomCode);
                        sum_money_tx.setText("");
                        name_gs_tx.setText(companyname + "");
                        sumnum_sum_tx.setText("");
                    }
                }
            }
            JSONArray material_obj = JSON.parseArray(data_obj.getString("items")); //返回的集合

            if (material_obj != null && material_obj.size() > 0) {
                for (int i = 0; i < material_obj.size(); i++) {
                    JSONObject zzxx = JSON.parseObject(material_obj.get(i).toString());
                    if (zzxx != null) {
                        int ID = zzxx.getIntValue("ID");
                        int j_status = zzxx.getIntValue("j_status");
                        String j_Spec = zzxx.getString("J_Spec");        //规格
                        String j_remark = zzxx.getString("j_remark");    //备注
                        String j_cNumber = zzxx.getString("j_cNumber"); //数量
                        String j_baseUnit = zzxx.getString("j_baseUnit"); //单位
                        int issubmit = zzxx.getIntValue("issubmit");//是否提交: 0:编辑   1：提交     2:审批驳回
                        String readstatus = zzxx.getString("readstatus");  //审核状态
                        String isDel = zzxx.getString("isDel");
                        String type = zzxx.getString("type");
                        String toData = zzxx.getString("toData");
                        String j_name = zzxx.getString("j_name");
                        // Draft (0) and rejected (2) rows are kept only when their type string
                        // equals usertype; submitted (1) rows are kept for any type, and other
                        // issubmit values are dropped. With usertype 3: type "3" with issubmit 0
                        // is kept, type "2" with issubmit 0 is dropped, type "2" with issubmit 1
                        // is kept.
                        if (issubmit == 0 && type.equals(usertype + "")) {
                            Material mater = new Material(ID, j_status, j_Spec, j_remark,
                                    j_cNumber, j_baseUnit, issubmit, readstatus,
                                    isDel, toData,j_name,type);
                            material.add(mater);
                        } else if (issubmit == 2 && type.equals(usertype + "")) {//被拒绝
                            Material mater = new Material(ID, j_status, j_Spec, j_remark, j_cNumber,
                                    j_baseUnit, issubmit, readstatus,isDel, toData,j_name,type );
                            material.add(mater);
                        } else if (issubmit == 1) { //已提交
                            Material mater = new Material(ID, j_status, j_Spec, j_remark, j_cNumber, j_baseUnit, issubmit, readstatus,
                                    isDel, toData,j_name,type);
                            material.add(mater);
                        }
                    }
                }
            }
            // The empty-state image depends only on the filtered count, so a reply whose items are
            // all filtered out also shows it.
            if (material.size() == 0) { //无数据时显示空图
                nocontent_img.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.GONE);
            }
            // Only one list view is visible at a time; the other is hidden at the end of each
            // branch.
            if (generalIndex == 0) { //工作列表
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(new MaterialAdapter(MaterialScienceListActivity.this, material, R.layout.home_material_account_item, 1));
                // The creator adds the single delete item only to rows of view type 2.
                SwipeMenuCreator creator = new SwipeMenuCreator() {
                    @Override
                    public void create(SwipeMenu menu) {
                        int type = menu.getViewType();
                        if (type == 2) {
                            createMenu(menu);
                        }

                    }
                    private void createMenu(SwipeMenu menu) {
                        SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                        item.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                0x3F, 0x25)));
                        // 90 dp is converted to pixels for the current screen density.
                        item.setWidth(dp2px(90));
                        item.setTitle("删除");
                        item.setTitleSize(18);
                        item.setTitleColor(Color.WHITE);
                        menu.addMenuItem(item);
                    }
                };
                listView.setMenuCreator(creator);
                listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                        // position indexes the rows of the adapter currently bound to the list view.
                        final Material rep = (Material) listView.getItemAtPosition(position);
                        // Index 0 is the only menu item, the delete entry.
                        switch (index) {
                            case 0:// 删除
                                // Back-press and outside-touch cancelling are both turned off, so
                                // the delete request is sent only through the confirm item.
                                new ActionSheetDialog(MaterialScienceListActivity.this).builder()
                                        .setTitle("是否确认删除")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        // The row's ID goes in as clId. Flag 732 sends the
                                                        // reply to the non-list branch of onSuccess.
                                                        _Volley().volleyRequest_GET("/mobileHandle/materialapply/jiaGoodsList.ashx?action=delcl&clId=" + rep.getID(), 732, MaterialScienceListActivity.this);
                                                        // The row is taken out of the local list only when
                                                        // the 732 response comes back with status 200, and
                                                        // the list view is rebound then.
                                                        pendingDelete = rep;
                                                    }
                                                }).show();
                                break;
                        }
                        return false;
                    }
                });

                // Opens the details screen with the project id under "id" and the row id under
                // "ID"; the two keys differ only in case.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //item点击启动页
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        Material materi = (Material) parent.getItemAtPosition(pos);
                        Intent intent = new Intent(MaterialScienceListActivity.this, MateMaterialDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", MaterialScienceListActivity.this.id);
                        bundle.putInt("ID", materi.getID());
                        bundle.putString("type",materi.getType());
                        intent.putExtra("data", bundle);
                        startActivity(intent);

                    }
                });


                gencenter_list.setVisibility(View.GONE);
            } else if (generalIndex == 1) {//审批列表
                gencenter_list.setVisibility(View.VISIBLE);
                // A new adapter is bound each time, holding the current material list.
                gencenter_list.setAdapter(new MaterialAdapter(MaterialScienceListActivity.this, material, R.layout.home_material_account_item, 1));
                gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() { //item点击启动页
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        Material materi = (Material) parent.getItemAtPosition(pos);
                        Intent intent = new Intent(MaterialScienceListActivity.this, MateMaterialDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", MaterialScienceListActivity.this.id);
                        bundle.putInt("ID", materi.getID());
                        bundle.putString("type",materi.getType());
                        intent.putExtra("data", bundle);
                        startActivity(intent);
                    }
                });
                listView.setVisibility(View.GONE);
            }
            int totalsize = data_obj.getIntValue("totalsize"); //列表数量
            int pageCount = data_obj.getIntValue("pageCount");

        } else {//未通过
            // Reached when the reply parsed here does not have status 200.
            DialogBox.alert(MaterialScienceListActivity.this, object.getString("msg"));
        }

    }


    /**
     * Converts dp to pixels using the display density and truncates the result; at density 2.0, 90
     * dp gives 180 px.
     */
    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, getResources().getDisplayMetrics());
    }


    /**
     * 解析属性
     */
    private class Material {
        private int ID;
        private int j_status;
        private String J_Spec;
        private String j_remark;
        private String j_cNumber;
        private String j_baseUnit;
        private int issubmit;
        private String readstatus;
        private String isDel;
        private String toData;
        private String j_name;
        private String type;

        public String getType() {
            return type;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getJ_status() {
            return j_status;
        }

        public void setJ_status(int j_status) {
            this.j_status = j_status;
        }

        public String getJ_Spec() {
            return J_Spec;
        }

        public void setJ_Spec(String j_Spec) {
            J_Spec = j_Spec;
        }

        public String getJ_remark() {
            return j_remark;
        }

        public void setJ_remark(String j_remark) {
            this.j_remark = j_remark;
        }

        public String getJ_cNumber() {
            return j_cNumber;
        }

        public void setJ_cNumber(String j_cNumber) {
            this.j_cNumber = j_cNumber;
        }

        public String getJ_baseUnit() {
            return j_baseUnit;
        }

        public void setJ_baseUnit(String j_baseUnit) {
            this.j_baseUnit = j_baseUnit;
        }

        public int getIssubmit() {
            return issubmit;
        }

        public void setIssubmit(int issubmit) {
            this.issubmit = issubmit;
        }

        public String getReadstatus() {
            return readstatus;
        }

        public void setReadstatus(String readstatus) {
            this.readstatus = readstatus;
        }

        public String getIsDel() {
            return isDel;
        }

        public void setIsDel(String isDel) {
            this.isDel = isDel;
        }

        public String getToData() {
            return toData;
        }

        public void setToData(String toData) {
            this.toData = toData;
        }

        public String getJ_name() {
            return j_name;
        }

        public void setJ_name(String j_name) {
            this.j_name = j_name;
        }

        /**
         * The last three parameters are toData, j_name and type, which is not the order in which
         * the fields are declared; the call sites in materialBind follow this order.
         */
        public Material(int ID, int j_status, String j_Spec, String j_remark,
                        String j_cNumber, String j_baseUnit, int issubmit,
                        String readstatus, String isDel, String toData,String j_name,String type) {
            this.ID = ID;
            this.j_status = j_status;
            this.J_Spec = j_Spec;
            this.j_remark = j_remark;
            this.j_cNumber = j_cNumber;
            this.j_baseUnit = j_baseUnit;
            this.issubmit = issubmit;
            this.readstatus = readstatus;
            this.isDel = isDel;
            this.toData = toData;
            this.j_name = j_name;
            this.type = type;
        }
    }

    /**
     * Wraps the given list by reference, so removing from material and binding a new adapter is
     * how the view picks up changes.
     */
    private class MaterialAdapter extends BaseAdapter {

        private Context mContext;
        private List<Material> billof;
        private int resourceId;
        /**
         * Only the value 1 fills row text, and every adapter in this class is built with 1.
         */
        private int num;
        LayoutInflater inflater;
        private Resources resources;

        public MaterialAdapter(Context context, List<Material> billof, int resourceID, int num) {
            this.mContext = context;
            this.billof = billof;
            this.resourceId = resourceID;
            this.resources=context.getResources();
            this.num = num;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return billof.size();
        }

        public Object getItem(int position) {
            return billof.get(position);
        }

        public long getItemId(int position) {
            // The row position is used as the id, so ids move when rows are removed.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row is of type 2, the type the swipe menu creator gives the delete action.
            return 2;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Material billofs = (Material) getItem(position);
            TextView yunbi_name, yunbi_sum, add_yunbi, yunbi_time;
            ImageView tishi_img;
            // A new row view caches its child lookups in a ViewHolder tag, and recycled rows reuse
            // that holder instead of searching again.
            if (null == convertView) {
                convertView = inflater.inflate(resourceId, null);
                yunbi_name = (TextView) convertView.findViewById(R.id.yunbi_name);
                yunbi_sum = (TextView) convertView.findViewById(R.id.yunbi_sum);
                add_yunbi = (TextView) convertView.findViewById(R.id.add_yunbi);
                yunbi_time = (TextView) convertView.findViewById(R.id.yunbi_time);
                tishi_img = (ImageView) convertView.findViewById(R.id.tishi_img); //审批状态显示图片
                ViewHolder holder = new ViewHolder(yunbi_name, yunbi_sum, add_yunbi, yunbi_time, tishi_img);
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                yunbi_name = holder.yunbi_name;
                yunbi_sum = holder.yunbi_sum;
                add_yunbi = holder.add_yunbi;
                yunbi_time = holder.yunbi_time;
                tishi_img = holder.tishi_img;

            }
            if (num == 1) {
                yunbi_name.setText(billofs.getJ_name());
                // Quantity and unit are joined with no separator, so "5" and "kg" show as "5kg".
                yunbi_sum.setText(billofs.getJ_cNumber() + billofs.getJ_baseUnit());
                add_yunbi.setText("规格:  " + billofs.getJ_Spec());
                yunbi_time.setText(billofs.getToData());
                // Submitted with j_status 1 shows the approved badge, issubmit 2 shows the
                // rejected badge, and any other row hides the badge.
                if (billofs.getIssubmit() == 1 && billofs.getJ_status() == 1) {//材料已通过
                    tishi_img.setVisibility(View.VISIBLE);
                    tishi_img.setImageResource(R.drawable.qc);
                }else if (billofs.getIssubmit() == 2) {//被驳回
                        tishi_img.setImageResource(R.drawable.bh);
                        tishi_img.setVisibility(View.VISIBLE);
                }
                else {
                    // Hiding the badge explicitly matters because a recycled row view may still
                    // show a badge from an earlier row.
                    tishi_img.setVisibility(View.GONE);

                }
            }

            return convertView;
        }

        /**
         * Caches the five child views of one row layout so getView can skip findViewById when it
         * reuses a view.
         */
        class ViewHolder {
            TextView yunbi_name, yunbi_sum, add_yunbi, yunbi_time;
            ImageView tishi_img;

            public ViewHolder(TextView yunbi_name, TextView yunbi_sum, TextView add_yunbi, TextView yunbi_time, ImageView tishi_img) {
                this.yunbi_name = yunbi_name;
                this.yunbi_sum = yunbi_sum;
                this.add_yunbi = add_yunbi;
                this.yunbi_time = yunbi_time;
                this.tishi_img = tishi_img;
            }
        }


    }

}
