/*
 * Shows a paged list of housing posts from the server, either offers (relasetype 0) or requests
 * (relasetype 1), and lets the user collect posts, open details, history and replies. Request code
 * 355 loads a list page and 357 toggles a collect flag; both answers arrive in onSuccess or
 * onFailure. Bind appends each page's rows to housings, the same list the adapter draws, so
 * clearing it and setting pageIndex to 1 comes before any full reload. loadfinish, lastItem and
 * totalItemCount gate the next-page request sent when the list is scrolled to its end and comes to
 * rest.
 */
package com.mobile.cloudcubic.home.push.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.PostReplyActivity;
import com.mobile.cloudcubic.home.push.house.adapter.HousingReAdapter;
import com.mobile.cloudcubic.home.push.house.entity.Housing;
import com.mobile.cloudcubic.information.view.XListViewFooter;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:房源发布信息(房源)
 */
public class  HousingReActivity extends BottomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener,HttpManagerIn {
    /**
     * Shared with HousingReAdapter as the same instance, so appending here and calling
     * notifyDataSetChanged is what repaints the list.
     */
    private List<Housing> housings;//总的数据是Housing
    private HousingReAdapter HouAdapter;
    private ListView gencenter_list;
    private LoadingDialog mDialog;
    private XListViewFooter footView;
    /**
     * forreal and needroom are the two tabs that switch relasetype and restyle each other.
     */
    private Button mback_btn, forreal,
            needroom, mintent_show, mintent_showwo;
    private TextView mpic_show, mpic_showwo;
    private LinearLayout housing_linear;
    private ImageView nocontent_img;

    /**
     * Scratch arrays that Bind refills with new arrays for each row, so each Housing keeps the
     * arrays built for it.
     */
    private String[] lable = null;
    private String[] images = null;
    /**
     * The filter fields below are only read when building the list query; they start empty.
     */
    private String prov = "";//省级id
    private String city = "";//市级id
    private String county = "";//区级id
    private String subway = "";//地铁
    private String other = "";//特色
    private String area = "";//面积
    private String houseCount = "";//室
    private String type = "";//类型
    private String price = "";
    /**
     * Starts at 1, is raised by one per scroll-triggered page and set back to 1 by every full
     * reload.
     */
    private int pageIndex = 1;//页码
    private int pageSize = 20;//每页条数
    private int relasetype = 0;//发布类型，0出房源，1求房源
    /**
     * True blocks the next-page request. It starts true, so no paging can begin before the first
     * Bind sets it false.
     */
    private boolean loadfinish = true;

    /**
     * Filled by onScroll and compared in onScrollStateChanged to detect that the last row is on
     * screen.
     */
    private int lastItem;
    private  int totalItemCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_push_house_housingre_activity);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        footView = new XListViewFooter(this);

        // initView must run first: the scroll listener and the adapter both need gencenter_list,
        // and initData creates housings, which onResume clears.
        initView();
        gencenter_list.setOnScrollListener(this);
        initData();
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET(httpUrl(),355,this);
    }

    /**
     * Builds the list query from the filter fields, the current page, the page size and
     * relasetype; every full reload and tab switch goes through it.
     */
    String httpUrl(){
        String url="/mobileHandle/houseresource/houseresuorce.ashx?" +
                "action=list&houseCount" +houseCount+ "&type"+type +
                "&prov"+prov+"&city"+city+"&county"+county+"&subway"+subway+
                "&other"+other+"&area"+area+"&price"+price +
                "&pageIndex="+pageIndex+
                "&pageSize="+pageSize+
                "&relase_type="+relasetype;
        return url;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Another screen sets one of these flags to ask for a reload. Only the first set flag is
        // reset per resume; if both are 1, the other triggers a reload on the next resume.
        if (Utils.ISDISCIP == 1) {
            Utils.ISDISCIP = 0;
            housings.clear();
            pageIndex = 1;
            mDialog.show();
            HttpClientManager.getInstance().volleyRequest_GET(httpUrl(),355,this);
        }else if (Utils.ISHOUSERE == 1) {
            Utils.ISHOUSERE = 0;
            housings.clear();
            pageIndex = 1;
            mDialog.show();
            HttpClientManager.getInstance().volleyRequest_GET(httpUrl(),355,this);
        }
    }

    /**
     * @Description: 加载数据
     * @return void 返回类型
     */
    private void initData() {
        housings = new ArrayList<Housing>();
        // The final false argument and the layout id go to the adapter as given; rows come only
        // from housings.
        HouAdapter = new HousingReAdapter(this, housings, R.layout.home_push_house_housingre_item, gencenter_list, false);
        gencenter_list.setAdapter(HouAdapter);
        gencenter_list.setOnItemClickListener(this);
        HouAdapter.setOnCollectListener(new HousingReAdapter.OnIsCollectListener() {

            @Override
            public void onCollectClick(int id, int isCollect) {
                // isCollect 0 means not yet collected, so it sends collect_add; any other value
                // sends collect_cancle. Both answer under code 357.
                if (isCollect == 0) {
                    mDialog.show();
                    HttpClientManager.getInstance().volleyRequest_GET(
                            "/mobileHandle/houseresource/houseresuorce.ashx?" +
                            "action=collect_add&id="+id,357,HousingReActivity.this);
                } else {
                    mDialog.show();
                    HttpClientManager.getInstance().volleyRequest_GET(
                            "/mobileHandle/houseresource/houseresuorce.ashx?" +
                            "action=collect_cancle&id="+id,357,HousingReActivity.this);

                }
            }

            @Override
            public void onCopyClick(int id) {
            }

            @Override
            public void onExtendClick(int id) {

            }

            @Override
            public void onHisoryClick(int createBy, String title) {
                // Passes the post title and its creator id inside a Bundle stored under the "data"
                // extra.
                Intent intent = new Intent(HousingReActivity.this, HistoryRecordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", title);
                bundle.putInt("createby", createBy);
                intent.putExtra("data", bundle);
                startActivity(intent);
            }

            @Override
            public void onClick(int id) {
                //点击进入回复页面
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(HousingReActivity.this, PostReplyActivity.class);
                bundle.putInt("id", id);
                // The reply screen gets the post id plus num 3 in the "data" Bundle.
                bundle.putInt("num", 3);
                intent.putExtra("data", bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * @Description:初始化
     * @return void 返回类型
     */
    void initView() {
        mback_btn = (Button) findViewById(R.id.mback_btn);
        mintent_show = (Button) findViewById(R.id.mintent_show);
        mpic_show = (TextView) findViewById(R.id.mpic_show);
        mintent_showwo = (Button) findViewById(R.id.mintent_showwo);
        mpic_showwo = (TextView) findViewById(R.id.mpic_showwo);
        housing_linear = (LinearLayout) findViewById(R.id.housing_linear);
        forreal = (Button) findViewById(R.id.forreal);
        needroom = (Button) findViewById(R.id.needroom);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);

        // Makes the empty-state image full screen width and 0.64 of that height, rounded: a 1080
        // px width gives 691.2 + 0.5 = 691.7, cast to 691.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int)(DynamicView.dynamicWidth(this) *0.64F + 0.5F), nocontent_img);//屏幕适配

        // mpic_show gets a transparent background while mpic_showwo shows the add-house drawable.
        mpic_show.setBackgroundResource(R.drawable.transparent);
        mpic_showwo.setBackgroundResource(R.drawable.addhouse);

        mback_btn.setOnClickListener(this);
        mintent_show.setOnClickListener(this);
        forreal.setOnClickListener(this);
        needroom.setOnClickListener(this);
        mintent_showwo.setOnClickListener(this);
        housing_linear.setOnClickListener(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog is dismissed before any branch, so every answer ends the spinner.
        mDialog.dismiss();
        switch (requestCode){
            case 355:
                JSONObject jsonObject=Utils.jsonIsTrue(result);
                if (jsonObject.getIntValue("status")==200){
                    // Parsed only to test whether this page came back empty; Bind parses the whole
                    // result again itself.
                    JSONArray searchArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("row"));
                    // Bind runs before the empty test because it always sets loadfinish to false;
                    // an empty page then sets it back to true, which stops further paging.
                    Bind(result);
                    if (searchArray.size()==0){
                        loadfinish = true;
                    }
                }else {
                    // On a non-200 status the loading footer is dropped and the server message is
                    // shown; pageIndex is left as it was.
                    gencenter_list.removeFooterView(footView);
                    DialogBox.alert(this,jsonObject.getString("msg"));
                }
                break;
            case 357:
                JSONObject jsObject=Utils.jsonIsTrue(result);
                if (jsObject.getIntValue("status")==200){
                    // A 200 answer shows its message and then reloads the list.
                    DialogBox.alert(this,jsObject.getString("msg"));
                    // After a collect change, the list is emptied and reloaded through httpUrl
                    // from page 1 with the current relasetype, so the isCollect flags shown come
                    // from the server.
                    housings.clear();
                    pageIndex = 1;
                    HttpClientManager.getInstance().volleyRequest_GET(httpUrl(),355,HousingReActivity.this);
                }else {
                    DialogBox.alert(this,jsObject.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failed next page steps back and keeps the list. Any other failed request, including a
        // collect toggle, hides the list and shows the empty image. The rows in housings are left
        // as they are.
        mDialog.dismiss();
        // Setting loadfinish false lets the same page be asked again: if page 3 fails, pageIndex
        // goes back to 2 and the next scroll to the end requests page 3 again.
        if (requestCode == 355 && pageIndex > 1) {
            gencenter_list.removeFooterView(footView);
            pageIndex--;
            loadfinish = false;
        } else {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }
        Config.setRequestFailure(this,error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                this.finish();
                break;
            // Opens the user's own listings screen.
            case R.id.mintent_showwo:
                Intent mysseccall = new Intent(this, MyListingsActivity.class);
                startActivity(mysseccall);
                break;
            case R.id.housing_linear:
                DialogBox.alert(this,"暂未开放");
                break;
           // Both tab branches clear the rows, set relasetype, restart at page 1, swap the two tab
           // styles and reload; the cleared list only repaints when Bind notifies the adapter.
           case R.id.forreal:
                housings.clear();
                relasetype=0;
                pageIndex=1;
                forreal.setTextColor(getResources().getColor(R.color.wuse30));
                forreal.setBackgroundResource(R.drawable.topbk);
                needroom.setTextColor(getResources().getColor(R.color.color2));
                needroom.setBackgroundResource(R.drawable.topbkhide);
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET(httpUrl(),355,this);
                break;
            case R.id.needroom:
                housings.clear();
                relasetype=1;
                pageIndex=1;
                needroom.setTextColor(getResources().getColor(R.color.wuse30));
                needroom.setBackgroundResource(R.drawable.topbkright);
                forreal.setTextColor(getResources().getColor(R.color.color2));
                forreal.setBackgroundResource(R.drawable.topbkhide);
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET(httpUrl(),355,this);
                break;
        }
    }

    /**
     * Turns the "row" array of a 355 answer into Housing objects appended to housings, then
     * updates visibility and the footer and reopens paging.
     */
    public void Bind(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
        JSONArray array = JSON.parseArray(dataObject.getString("row"));
        for (int i = 0; i < array.size(); i++) {
            // Rows that parse to null are skipped without adding anything.
            JSONObject object = JSON.parseObject(array.get(i).toString());
            if (object != null) {
                // Each label object gives its "lable" string and each image object's "path" is
                // turned into a full URL by Utils.getImageFileUrl.
                JSONArray lableArray = JSON.parseArray(object.getString("lableRow"));
                lable = new String[lableArray.size()];
                for (int j = 0; j < lableArray.size(); j++) {
                    JSONObject lableObject = JSON.parseObject(lableArray.get(j).toString());
                    lable[j] = lableObject.getString("lable");
                }
                JSONArray imageArray = JSON.parseArray(object.getString("imageRow"));
                images = new String[imageArray.size()];
                for (int k = 0; k < imageArray.size(); k++) {
                    JSONObject imageObject = JSON.parseObject(imageArray.get(k).toString());
                    images[k] = Utils.getImageFileUrl(imageObject.getString("path"));
                }
                // The fixed text 全文 is passed in along with the row fields; createby,
                // commentCount, isCollect and relase_type are read as ints.
                Housing housing = new Housing(object.getIntValue("id"), object.getString("nickName"), object.getString("name")
                        , object.getString("mobile"), object.getString("avatars"), object.getString("typeStr"), object.getString("title"),
                        object.getString("houseType"), object.getString("address"), object.getString("price"), object.getString("area")
                        , object.getString("other"), object.getString("content"), "全文", object.getString("createTimeStr"), object.getIntValue("createby")
                        , object.getIntValue("commentCount"), object.getIntValue("isCollect"), lable, images, object.getIntValue("relase_type"));
                // Every row from this screen is marked with isImage 1.
                housing.setIsImage(1);
                housings.add(housing);
            }
        }
        // Checks the total of all loaded pages, so an empty later page still keeps earlier rows
        // visible.
        if (housings.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        HouAdapter.notifyDataSetChanged();
        // The footer is only attached during a next-page load, so the count check avoids removing
        // one that is not there.
        if (gencenter_list.getFooterViewsCount() > 0)
            gencenter_list.removeFooterView(footView);
        loadfinish = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into housings; no header view is added to this
        // list.
        Housing housing = housings.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, HousingReDetilsActivity.class);
        bundle.putInt("id", housing.getId());
        // The detail screen gets the type text as its title, not the post title.
        bundle.putString("title", housing.getTypeStr());
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // One past the index of the last visible row: first row 15 with 5 rows visible gives 20,
        // which equals a total of 20 when the end is on screen.
        lastItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount=totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The footer counts in totalItemCount while attached, but loadfinish is already true then,
        // so a second request cannot start.
        if(lastItem==totalItemCount&&scrollState==SCROLL_STATE_IDLE){
            if(loadfinish==false){
                // Set before the request so further idle events at the end do nothing until Bind
                // or onFailure reopens paging.
                loadfinish = true;
                gencenter_list.addFooterView(footView);
                // Raised before the query is built, so the request asks for the next page; the
                // query matches httpUrl's.
                pageIndex = pageIndex + 1;
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET(
                        "/mobileHandle/houseresource/houseresuorce.ashx?" +
                                "action=list&houseCount" +houseCount+ "&type"+type +
                                "&prov"+prov+"&city"+city+"&county"+county+"&subway"+subway+
                                "&other"+other+"&area"+area+"&price"+price +
                                "&pageIndex="+pageIndex+
                                "&pageSize="+pageSize+
                                "&relase_type="+relasetype, 355, this);

            }
        }
    }

}
