/*
 * Shows a project's quote books, each with its image and PDF files, in a RecyclerView inside a
 * pull-to-refresh scroll view. onCreate reads the project id and calls getData, which posts it to
 * the server with request code 355. onSuccess hands a status-200 response to Bind. Bind rebuilds
 * setStrat, the list shared with QuoteBookAdapter, from the "rows" array and switches between the
 * list and an empty-state image. Pull-down repeats the whole load; there is no paging.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;
import java.util.List;

public class QuoteBookActivity extends BaseActivity {
    private RecyclerView gencenter_list;
    private QuoteBookAdapter qutAdapter;
    private List<QuoteBook> setStrat = new ArrayList<QuoteBook>();
    private List<Attach> setatt = new ArrayList<Attach>();
    private List<Attach> setpdf = new ArrayList<Attach>();
    private PullToRefreshScrollView mScrollView;
    private int ProjectId;
    private ImageView nocontentImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching intent must carry a bundle extra "data" holding the project "id", the same
        // layout QuoteBookAdapter uses when opening details; without the bundle this line throws.
        ProjectId=getIntent().getBundleExtra("data").getInt("id");
        gencenter_list = (RecyclerView)findViewById(R.id.gencenter_list);
        nocontentImg=(ImageView)findViewById(R.id.nocontent_img);
        // The empty-state image fills the width and takes its height from Utils.getUISize with
        // factor 0.54.
        RelativeLayout.LayoutParams Photolayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.54));
        nocontentImg.setLayoutParams(Photolayout);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing further to load, so it only ends the refresh gesture.
                mScrollView.onRefreshComplete();
            }
        });
        qutAdapter=new QuoteBookAdapter(QuoteBookActivity.this,setStrat);
        qutAdapter.setIsLayoutType(false);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        gencenter_list.setLayoutManager(linearLayoutManager);
        gencenter_list.setAdapter(qutAdapter);
        // Nested scrolling is off, so scroll gestures are left to the outer pull-to-refresh scroll
        // view.
        gencenter_list.setNestedScrollingEnabled(false);
        getData();
    }

    /**
     * Posts the project id as JSON; the response arrives in onSuccess or onFailure with request
     * code 355.
     */
    private void getData(){
        setLoadingDiaLog(true);
        java.util.Map<String, Object> object=mapParameter(
                put("projectId",ProjectId));
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/GetProposedBookInfoItemList", 355, object, this);
    }
    @Override
    public void onSuccess(String result, int requestCode)  {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                // Bind parses the raw result string again rather than reusing json.
                Bind(result);

            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // A failure leaves the current list untouched; only the dialog and the refresh gesture are
        // ended.
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }






    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_quotebook_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "报价图";
    }

    @Override
    protected void onIntentClick(View view) {

    }
    /**
     * Replaces the whole content on every call: setStrat is cleared first, so a pull-down never
     * duplicates rows. For example, a row with two "imagesRows" entries and an empty "pdfList"
     * becomes a QuoteBook with a two-item attachment list and an empty PDF list. The adapter then
     * shows only the image grid, and only when the count is non-zero.
     */
    public void Bind(String result){
        setStrat.clear();
        setatt.clear();
        setpdf.clear();
        JSONObject json=JSON.parseObject(result);
        JSONObject dateJson=JSON.parseObject(json.getString("data"));
        JSONArray array=JSON.parseArray(dateJson.getString("rows"));
        // A missing or empty "rows" array leaves setStrat empty, which makes the code below show
        // the empty-state image.
        if (array != null && array.size() > 0) {
            for (int s = 0; s < array.size(); s++) {
                JSONObject object = JSON.parseObject(array.get(s).toString());
                if (object != null) {
                    int id = object.getIntValue("id");
                    String name = object.getString("name");
                    int count = object.getIntValue("count");
                    int status = object.getIntValue("status");
                    String statusStr = object.getString("statusStr");
                    String createTime=object.getString("createTime");
                    // each quote book keeps its own attachment lists
                    setatt = new ArrayList<Attach>();
                    setpdf = new ArrayList<Attach>();
                    // Each image entry contributes its "imagePath" and "houzhui" strings; PDF
                    // entries are read from "pdfList" the same way.
                    JSONArray imgArray = JSON.parseArray(object.getString("imagesRows"));
                    if (imgArray != null && imgArray.size() > 0) {
                        for (int j = 0; j < imgArray.size(); j++) {
                            JSONObject imgObject = JSON.parseObject(imgArray.get(j).toString());
                            String imagePath = imgObject.getString("imagePath");
                            String houzhui=imgObject.getString("houzhui");
                            Attach setattObject = new Attach(imagePath,houzhui);
                            setatt.add(setattObject);

                        }
                    }
                    JSONArray pdfArray=JSON.parseArray(object.getString("pdfList"));
                    if(pdfArray!=null&&pdfArray.size()>0){
                        for (int p=0;p<pdfArray.size();p++){
                            JSONObject pdfObject=JSON.parseObject(pdfArray.get(p).toString());
                            String imagePathdf=pdfObject.getString("imagePath");
                            String houzhui=pdfObject.getString("houzhui");
                            Attach setattObject = new Attach(imagePathdf,houzhui);
                            setpdf.add(setattObject);
                        }
                    }
                    QuoteBook res = new QuoteBook(id, name, count, status, statusStr, createTime,setatt,setpdf);
                    setStrat.add(res);

                }
            }

        }
        // Visibility is set in both branches, so a reload that goes from empty to non-empty, or
        // back again, updates the screen.
        if(setStrat.size()==0){
            nocontentImg.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }else{
            nocontentImg.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        // The adapter reads setStrat directly, so this call is enough to redraw it.
        qutAdapter.notifyDataSetChanged();
    }
}
