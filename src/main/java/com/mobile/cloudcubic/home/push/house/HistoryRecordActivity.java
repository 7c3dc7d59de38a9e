/*
 * Shows a paged list of one creator's housing-exchange posts, fetched from the house-resource
 * handler with pageType=history, and lets the user switch between two release types, add or remove
 * favorites, expand rows, reply, and open details. Every list fetch uses request code 355, and its
 * URL is built from the shared fields pageIndex, pageSize, relasetype and createby, so those
 * fields must be set before httpUrl() is called. In onSuccess, code 355 goes to Bind, which
 * appends the parsed rows to housings and notifies the adapter. Code 357 (favorite changes) resets
 * to page 1 and fetches again. The loadfinish flag decides whether reaching the bottom of the list
 * may request another page.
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

/*
    信息推送---房源交换----我的历史记录
 */
public class HistoryRecordActivity extends BottomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, HttpManagerIn {
    private Button mback_btn, mintent_show, mintent_showwo;
    private LinearLayout housing_linear;
    private ListView gencenter_list;
    private Button forreal, needroom;//真实，合租
    private List<Housing> housings;//看房列表
    private HousingReAdapter HouAdapter;
    private String[] lable = null;
    private String[] images = null;
    private ImageView nocontent_img;
    /**
     * pageIndex is 1-based. relasetype is 0 or 1, set by the two tab buttons and sent to the
     * server as relase_type.
     */
    private int pageIndex = 1, pageSize = 20, relasetype = 0;//relate_type:0正常信息1需求房源信息
    /**
     * When true, scrolling to the bottom requests nothing. It starts true so no paging happens
     * before the first Bind sets it false. It is set true again while a page is loading and when a
     * page returns zero rows.
     */
    private boolean loadfinish = true;
    /**
     * lastItem and totalItemCount are snapshots taken in onScroll and compared in
     * onScrollStateChanged. createby is read from the launching intent in initView.
     */
    private int lastItem, totalItemCount, createby;//自定义控件字段
    private XListViewFooter footView;
    private LoadingDialog mDialog;//加载进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setContentView(R.layout.home_push_house_housingre_activity);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        footView = new XListViewFooter(this);//自定义进度条
        // initView must run first: it assigns gencenter_list, which the next two lines use, and it
        // sets createby, which httpUrl needs.
        initView();
        gencenter_list.setOnScrollListener(this);
        initData();
        mDialog.show();
        HttpClientManager.getInstance().volleyRequest_GET(httpUrl(), 355, this);
    }

    /**
     * For example, createby=7, pageIndex=2, relasetype=1 gives
     * "...&createby=7&pageIndex=2&pageSize=20&relase_type=1".
     */
    String httpUrl() {
        String url = "/mobileHandle/houseresource/houseresuorce.ashx?action=list&pageType=history&createby=" + createby + "&pageIndex=" + pageIndex + "&pageSize=" + pageSize + "&relase_type=" + relasetype;
        return url;
    }

    private void initData() {
        housings = new ArrayList<Housing>();
        // The adapter holds the same housings list object, so clearing or appending to housings
        // changes what it shows once notifyDataSetChanged runs.
        HouAdapter = new HousingReAdapter(this, housings, R.layout.home_push_house_housingre_item, gencenter_list, false);
        gencenter_list.setAdapter(HouAdapter);
        gencenter_list.setOnItemClickListener(this);
        HouAdapter.setOnCollectListener(new HousingReAdapter.OnIsCollectListener() {
            /**
             * 操作收藏或取消收藏操作
             *
             * @param itemId 唯一ID值
             * @param type   0：需要收藏 其他：需要取消收藏
             */
            @Override
            public void onCollectClick(int itemId, int type) {
                // Both the add and the cancel call use request code 357, so either success reloads
                // the list and the server's collect state is shown.
                if (type == 0) {//添加收藏
                    mDialog.show();
                    String url = "/mobileHandle/houseresource/houseresuorce.ashx?action=collect_add&id=" + itemId;
                    HttpClientManager.getInstance().volleyRequest_GET(url, 357, HistoryRecordActivity.this);
                } else {//取消收藏
                    mDialog.show();
                    HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/houseresource/houseresuorce.ashx?action=collect_cancle&id=" + itemId, 357, HistoryRecordActivity.this);
                }
            }

            /**
             * 收缩展开操作
             *
             * @param itemId 唯一ID值
             */
            @Override
            public void onExtendClick(int itemId) {
                updateSingleRow(gencenter_list, itemId);
            }

            /**
             * 点击回复操作
             *
             * @param itemId 唯一ID值
             */
            @Override
            public void onClick(int itemId) {
                // The reply screen receives the row id plus num=3 inside a Bundle stored under
                // "data".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(HistoryRecordActivity.this, PostReplyActivity.class);
                bundle.putInt("id", itemId);
                bundle.putInt("num", 3);//来源项目名称标示
                intent.putExtra("data", bundle);
                startActivity(intent);
            }

            /**
             * 历史记录点击操作
             *
             * @param itemId 唯一ID值
             * @param phone  手机号码
             */
            @Override
            public void onHisoryClick(int itemId, String phone) {

            }

            /**
             * 关键字复制操作
             *
             * @param url 复制内容
             */
            @Override
            public void onCopyClick(int url) {

            }
        });
    }

    /**
     * 更新ListView的指定位置的View
     *
     * @param listView
     * @param itemId
     */
    private void updateSingleRow(ListView listView, int itemId) {
        // Only the visible positions are scanned. ListView children are indexed from the first
        // visible position. For example, if the first visible position is 10 and the match is at
        // 12, the child is at index 2. Passing that existing view to getView rebinds it in place
        // instead of refreshing the whole list.
        if (listView != null) {
            int start = listView.getFirstVisiblePosition();
            int end = listView.getLastVisiblePosition();
            for (int i = start; i <= end; i++) {
                Housing housing = (Housing) listView.getItemAtPosition(i);
                if (itemId == housing.getId()) {
                    View view = listView.getChildAt(i - start);
                    HouAdapter.getView(i, view, listView);
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Utils.ISDISCIP is a static flag shared across the app. A value of 1 triggers one reload
        // from page 1, and it is cleared first so later resumes do not reload again.
        if (Utils.ISDISCIP == 1) {
            Utils.ISDISCIP = 0;
            housings.clear();
            pageIndex = 1;
            mDialog.show();
            HttpClientManager.getInstance().volleyRequest_GET(httpUrl(), 355, this);
        }
    }

    void initView() {
        // The launching intent must carry a Bundle under "data" that holds "createby".
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        createby = bundle.getInt("createby");
        mback_btn = (Button) findViewById(R.id.mback_btn);
        mintent_show = (Button) findViewById(R.id.mintent_show);
        mintent_showwo = (Button) findViewById(R.id.mintent_showwo);
        housing_linear = (LinearLayout) findViewById(R.id.housing_linear);
        forreal = (Button) findViewById(R.id.forreal);
        needroom = (Button) findViewById(R.id.needroom);
        gencenter_list = (ListView) findViewById(R.id.gencenter_list);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // The filter bar and the two extra header buttons are hidden on this screen; only the back
        // button and the two tabs get listeners.
        housing_linear.setVisibility(View.GONE);
        // The empty-state image gets the screen width and 0.64 of that width as its height,
        // rounded. For example, a width of 1080 gives 1080*0.64+0.5 = 691.7, which becomes 691.
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(this), (int) (DynamicView.dynamicWidth(this) * 0.64f + 0.5f), nocontent_img);//动态高度
        mback_btn.setOnClickListener(this);
        forreal.setOnClickListener(this);
        needroom.setOnClickListener(this);
        mintent_show.setVisibility(View.GONE);
        mintent_showwo.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(String value, int requestCode) {
        mDialog.dismiss();
        // The rows are parsed here only to detect an empty page; Bind parses the raw value again.
        // On zero rows, loadfinish is set true after Bind has set it false, which stops further
        // paging.
        if (requestCode == 355) {
            JSONObject httpState = Utils.jsonIsTrue(value);
            if (httpState.getIntValue("status") == 200) {
                JSONArray rows = JSON.parseArray(JSON.parseObject(httpState.getString("data")).getString("row"));
                Bind(value);
                if (rows.size() == 0) {
                    loadfinish = true;
                }
            } else {
                // On a non-200 status, the loading footer is removed and the server's msg is
                // shown.
                gencenter_list.removeFooterView(footView);
                DialogBox.alert(this, httpState.getString("msg"));
            }
        } else if (requestCode == 357) {
            JSONObject httpState = Utils.jsonIsTrue(value);
            if (httpState.getIntValue("status") == 200) {
                DialogBox.alert(this, httpState.getString("msg"));
                // After a favorite change, the list is rebuilt from page 1. The dialog was already
                // dismissed at the top of onSuccess, so this reload runs without it.
                housings.clear();
                pageIndex = 1;
                HttpClientManager.getInstance().volleyRequest_GET(httpUrl(), 355, this);
            } else {
                DialogBox.alert(this, httpState.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        mDialog.dismiss();
        // When a page after the first fails, pageIndex is stepped back and loadfinish cleared, so
        // the next scroll to the bottom retries the same page.
        if (requestCode == 355 && pageIndex > 1) {
            gencenter_list.removeFooterView(footView);
            pageIndex--;
            loadfinish = false;
        } else {
            // Any other request failure hides the list and shows the empty-state image.
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }
        // Whichever branch ran, the error is also passed to Config.setRequestFailure.
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mback_btn:
                finish();
                break;
            case R.id.forreal:
                // Each tab clears the rows, sets the release type and page 1, swaps the two
                // buttons' colors and backgrounds, then fetches again. The adapter is not notified
                // until Bind runs.
                housings.clear();
                relasetype = 0;
                pageIndex = 1;
                forreal.setTextColor(getResources().getColor(R.color.wuse30));
                forreal.setBackgroundResource(R.drawable.topbk);
                needroom.setTextColor(getResources().getColor(R.color.color2));
                needroom.setBackgroundResource(R.drawable.topbkhide);
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET(httpUrl(), 355, this);
                break;
            case R.id.needroom:
                housings.clear();
                relasetype = 1;
                pageIndex = 1;
                needroom.setTextColor(getResources().getColor(R.color.wuse30));
                needroom.setBackgroundResource(R.drawable.topbkright);
                forreal.setTextColor(getResources().getColor(R.color.color2));
                forreal.setBackgroundResource(R.drawable.topbkhide);
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET(httpUrl(), 355, this);
                break;
        }
    }

    /**
     * 解析列表数据并刷新界面
     */
    public void Bind(String value) {
        Housing housing;
        JSONObject httpState = JSONObject.parseObject(value);
        // Rows are read from data.row in the response. Each row's lableRow and imageRow arrays
        // become string arrays.
        JSONArray rows = JSON.parseArray(JSON.parseObject(httpState.getString("data")).getString("row"));
        for (int i = 0; i < rows.size(); i++) {
            JSONObject jsonObject = JSON.parseObject(rows.get(i).toString());
            if (jsonObject != null) {
                JSONArray lableRow = JSON.parseArray(jsonObject.getString("lableRow"));
                // A new array is created for each row, so every Housing keeps its own lable and
                // images even though the fields are reused.
                lable = new String[lableRow.size()];
                for (int k = 0; k < lableRow.size(); k++) {
                    JSONObject tableObj = JSON.parseObject(lableRow.get(k).toString());
                    lable[k] = tableObj.getString("lable");
                }
                JSONArray imageRow = JSON.parseArray(jsonObject.getString("imageRow"));
                images = new String[imageRow.size()];
                for (int j = 0; j < imageRow.size(); j++) {
                    JSONObject imageObj = JSON.parseObject(imageRow.get(j).toString());
                    // Each image path goes through Utils.getImageFileUrl before it is stored.
                    images[j] = Utils.getImageFileUrl(imageObj.getString("path"));
                }
                housing = new Housing(jsonObject.getIntValue("id"), jsonObject.getString("nickName"),
                        jsonObject.getString("name"),
                        jsonObject.getString("mobile"),
                        jsonObject.getString("avatars"),
                        jsonObject.getString("typeStr"),
                        jsonObject.getString("title"),
                        jsonObject.getString("houseType"),
                        jsonObject.getString("address"),
                        jsonObject.getString("price"),
                        jsonObject.getString("area"),
                        jsonObject.getString("other"),
                        jsonObject.getString("content"),
                        "全文",
                        jsonObject.getString("createTimeStr"),
                        jsonObject.getIntValue("createby"),
                        jsonObject.getIntValue("commentCount"),
                        jsonObject.getIntValue("isCollect"), lable, images, jsonObject.getIntValue("relase_type"));
                // Every parsed row is marked with setIsImage(1).
                housing.setIsImage(1);
                housings.add(housing);
            }
        }
        // The empty-state check uses the accumulated housings, so an empty later page leaves the
        // earlier rows visible.
        if (housings.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        HouAdapter.notifyDataSetChanged();
        // The footer is removed only if one is attached. After a first-page load there may be
        // none, because only scroll paging adds it.
        if (gencenter_list.getFooterViewsCount() > 0) {
            gencenter_list.removeFooterView(footView);
        }
        // This re-enables scroll paging for the next page. onSuccess sets loadfinish back to true
        // after this call when the page was empty.
        loadfinish = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes housings directly; the detail screen receives the row id and
        // its typeStr as the title.
        Housing housing = housings.get(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(HistoryRecordActivity.this, HousingReDetilsActivity.class);
        bundle.putInt("id", housing.getId());//房源id
        bundle.putString("title", housing.getTypeStr());//标题
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastItem is one past the last visible position. For example, first=15, visible=5,
        // total=20 gives lastItem=20, which equals totalItemCount, so the list is at its end.
        lastItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {//滑动时底部加载框
        // A new page is requested only when scrolling stops at the end and paging is enabled.
        // loadfinish is set true before the request, so repeated idle events cannot send it twice
        // until Bind or onFailure clears the flag.
        if (lastItem == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
            if (!loadfinish) {
                loadfinish = true;
                gencenter_list.addFooterView(footView);
                pageIndex++;
                mDialog.show();
                HttpClientManager.getInstance().volleyRequest_GET(httpUrl(), 355, this);
            }

        }
    }
}
