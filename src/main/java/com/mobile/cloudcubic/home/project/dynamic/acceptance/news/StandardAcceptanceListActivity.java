/*
 * Shows the standard-acceptance detail for the cspId and projectId passed in the intent. It posts
 * to the detail endpoint, fills the header counters, and on the first successful reply builds one
 * tab and one fragment per server-supplied tab row inside a ViewPager. A private broadcast
 * receiver lets other screens ask for a refresh plus a success popup, or start sharing one record.
 * Sharing fetches share info (request code 6501), downloads the share image on a worker thread,
 * and passes the bitmap to a Handler that opens the share dialog. Every network reply arrives in
 * onSuccess, which branches on the request code.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentObjectActivity;
import com.mobile.cloudcubic.event.ShareUtils;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AcceptedStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.AllStandardAcceptanceFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NonConformityStandardFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotAcceptedFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment.NotSubmittedFragment;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.home.project.rectification.AddNoticeOfRectificationActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.entity.EnhanceTab;
import com.mobile.cloudcubic.widget.view.EnhanceTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标准验收模板列表
 * */
public class StandardAcceptanceListActivity extends BaseFragmentObjectActivity implements View.OnClickListener,TabLayout.OnTabSelectedListener{

    private EnhanceTabLayout mEnhanceTabLayout;
    /**
     * Tab descriptors parsed from the server's tabRows; the same list drives fragment creation,
     * tab creation and the per-tab count hints.
     */
    private List<EnhanceTab> mTopList = new ArrayList<>();
    /**
     * Created as a field initializer during activity construction, so it is bound to the main
     * looper and the share dialog is built on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Posted by the worker thread in onSuccess whether or not the image download
                // worked; on failure msg.obj is null.
                case 4626:
                    try {
                        setLoadingContent("数据加载中");
                        setLoadingDiaLog(false);
                        // First tries the dialog with the downloaded bitmap; if that call throws,
                        // it retries with the app launcher icon instead.
                        try{
                            new ShareUtils(StandardAcceptanceListActivity.this).builder().getShareDialog(""+shareTitle,""+shareContent,
                                    "https://m.share-host.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii=" + cspId + "&i=" + projectId + "&iii=" + shareId,
                                    shareIco,(Bitmap)msg.obj,150).show();
                        }catch (Exception e) {
                            e.printStackTrace();
                            new ShareUtils(StandardAcceptanceListActivity.this).builder().getShareDialog(""+shareTitle,""+shareContent,
                                    "https://m.share-host.example/aspx/acceptAndFlowUpShare/html/normAcceptance.html?ii=" + cspId + "&i=" + projectId + "&iii=" + shareId,
                                    R.mipmap.ic_launcher_cloudcubic).show();
                        }
                        ((Bitmap)msg.obj).recycle();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    private ViewPager    mPager;
    private AppFragmentAdapter mFragmentAdapter;

    /**
     * Filled once by initFragment, in the same order as mTopList, so page index i matches tab
     * index i.
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    /**
     * Record id taken from the "project_acceptance_standard_page" broadcast and passed to the
     * success popup.
     */
    private int mAcceptanceSuccessId;

    /**
     * 0 until the first successful detail reply; then 1, so later refreshes only update counts and
     * never rebuild tabs or fragments.
     */
    private int isInit;
    /**
     * isMustUploadFile comes from the latest detail reply and is forwarded to the success popup;
     * cspId and projectId default to 0 when the intent lacks them.
     */
    private int isMustUploadFile,cspId,projectId;
    private TextView cspNameTx,scoreTx,accepted_standard_tx,accord_with_tx,no_conformity_tx,accepted_count_tx;

    private RelativeLayout mFindNodedetailsRela;
    private String shareIco,shareTitle,shareContent;
    /**
     * shareId is 0 for a share started from the title bar, or the record id from a share
     * broadcast; it goes into the share link.
     */
    private int shareId,type;
    /**
     * Count shown in the hint of the tab with id 1.
     */
    private int unyhItemCount;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standardacceptance_new_activity);
    }

    @Override
    protected String setTitleString() {
        return "标准验收";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the activity with the application-wide activity list.
        SysApplication.getInstance().addActivity(this);
        cspId=getIntent().getIntExtra("cspId", 0);
        type=getIntent().getIntExtra("typeId", 0);
        projectId=getIntent().getIntExtra("projectId", 0);

        // Puts the share icon on the title-bar operation button, whose click arrives in
        // onIntentClick.
        setOperationImage(R.mipmap.icon_all_share);
        RelativeLayout saveRela=(RelativeLayout) findViewById(R.id.alloperation_rela1);
        Button saveBtn=(Button) findViewById(R.id.all_operation_btn1);
        // Fixes the operation button area to 80dp wide; -2 is the wrap-content layout value.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, saveRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 80), -2, saveBtn);

        // The receiver is registered before init() so a broadcast sent while the first request is
        // in flight is still handled.
        broad = new AcceptanceBroad();
        IntentFilter filter = new IntentFilter("project_acceptance_standard_page");
        filter.addAction("project_acceptance_standard_share");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(StandardAcceptanceListActivity.this, broad, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        init();
    }

    private void init() {
        mFindNodedetailsRela=(RelativeLayout)findViewById(R.id.find_nodedetails_tx);

        findViewById(R.id.find_nodedetails_tx).setOnClickListener(this);
        cspNameTx=(TextView)findViewById(R.id.project_node_name_tx);
        findViewById(R.id.project_node_name_tx).setOnClickListener(this);

        findViewById(R.id.project_to_rectify_tx).setOnClickListener(this);

        scoreTx=(TextView)findViewById(R.id.project_standard_name_tx);

        accepted_standard_tx=(TextView)findViewById(R.id.accepted_standard_tx);
        accord_with_tx=(TextView)findViewById(R.id.accord_with_tx);
        no_conformity_tx=(TextView)findViewById(R.id.no_conformity_tx);
        accepted_count_tx=(TextView)findViewById(R.id.accepted_count_tx);


        mEnhanceTabLayout = findViewById(R.id.enhance_tab_layout);
        mEnhanceTabLayout.addOnTabSelectedListener(this);
        mPager = findViewById(R.id.acceptance_tab_viewpage);
        // Minimum page height is set to the value DynamicView.dynamicWidth returns for this
        // activity.
        mPager.setMinimumHeight(DynamicView.dynamicWidth(this));
        // Keeps the tab indicator in step when the user swipes pages; setupWithViewPager below
        // covers tab taps moving the pager.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mEnhanceTabLayout.getTabLayout()));
        mEnhanceTabLayout.setupWithViewPager(mPager, 16);

        // Tabs are not added here; they wait for the first detail reply, which supplies the tab
        // rows.
        getData();
    }

    /**
     * Must run after cspNameTx has been filled from the detail reply, because three fragment types
     * receive the name text as an argument.
     */
    private void initFragment() {

        // Maps each tab id to a fragment type: 1 not accepted, 2 and 3 both non-conformity, 4 all,
        // 6 accepted; any other id, for example 5, gets NotSubmittedFragment.
        for (int i = 0; i < mTopList.size(); i++) {
            if(mTopList.get(i).id == 1){
                mFragmentList.add(NotAcceptedFragment.newInstance(cspId,projectId,mTopList.get(i).id));
            }else if(mTopList.get(i).id == 2){
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, projectId,mTopList.get(i).id, cspNameTx.getText().toString()));
            }else if(mTopList.get(i).id == 3){
                mFragmentList.add(NonConformityStandardFragment.newInstance(cspId, projectId,mTopList.get(i).id,cspNameTx.getText().toString()));
            }else if(mTopList.get(i).id == 4){
                mFragmentList.add(AllStandardAcceptanceFragment.newInstance(cspId, projectId,mTopList.get(i).id));
            }else if(mTopList.get(i).id == 6){
                mFragmentList.add(AcceptedStandardFragment.newInstance(cspId, projectId,mTopList.get(i).id, cspNameTx.getText().toString()));
            }else{
                mFragmentList.add(NotSubmittedFragment.newInstance(cspId,projectId,mTopList.get(i).id));
            }
        }
        mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(),mFragmentList);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        // Keeps every page in memory, so switching tabs does not recreate fragments.
        mPager.setOffscreenPageLimit(mTopList.size());
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Resets shareId so a title-bar share builds a link with iii=0 instead of reusing a record
        // id from an earlier share broadcast.
        shareId=0;
        setLoadingDiaLog(true);
        // Same share-info request as the share broadcast; the reply is handled in the 6501 branch
        // of onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=" + "accepedetail" + "&projectid="+projectId+"&cspId=" + cspId+"&isBZ=1", 6501, this);

    }

    @Override
    protected void onIntentClick1(View v) {
    }

    /**
     * Always requests tabIndex 0; the reply goes through the non-6501 path of onSuccess, which
     * refreshes header counts and tab hints.
     */
    private void getData() {
        setLoadingDiaLog(true);
        HashMap<String, Object> map = new HashMap<>();
        map.put("cspId", cspId);
        map.put("projectId", projectId);
        map.put("tabIndex", 0);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/bzdetail", 357, map, this);
    }
    /**
     * Handles two actions: a page action that reloads the detail and shows the acceptance success
     * popup, and a share action that starts the share flow for one record.
     */
    class AcceptanceBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("project_acceptance_standard_page")) {
                mAcceptanceSuccessId = intent.getIntExtra("id", 0);
                String acceptanceTemplateRemarkIDByRemould = intent.getStringExtra("acceptanceTemplateRemarkIDByRemould");
                // Reloads the header counts, then shows the popup using isMustUploadFile from the
                // previous reply, because the new reply has not arrived yet.
                getData();
                new StandardAcceptanceSuccess(StandardAcceptanceListActivity.this).init(mPager).getData(mAcceptanceSuccessId,projectId,isMustUploadFile,acceptanceTemplateRemarkIDByRemould);
            } else if (intent.getAction().equals("project_acceptance_standard_share")) {
                shareId = intent.getIntExtra("id",0);
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/mobileHandle/publicHandler.ashx?action=getshareinfo&type=" + "accepedetail" + "&projectid="+projectId+"&cspId=" + cspId+"&isBZ=1", 6501, StandardAcceptanceListActivity.this);
            }
        }
    }

    private AcceptanceBroad broad;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Wrapped in try so an unregister failure during teardown is only logged.
            this.unregisterReceiver(broad);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // Share-info reply; it returns early so the shared parsing below is used only for the
        // detail reply.
        if(code==6501){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                shareTitle=data.getString("shareTitle");
                shareContent=data.getString("shareContent");
                shareIco=data.getString("shareImage");

                // Keeps the loading dialog up with new text while the image downloads; the Handler
                // switches the text back and dismisses it.
                setLoadingContent("分享启动中");
                setLoadingDiaLog(true);

                // The image is fetched off the main thread and the result is posted as message
                // 4626; on an exception an empty message is posted so the dialog still opens with
                // the fallback icon.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            Bitmap bitmap = Utils.getbitmap(Utils.getImageFileUrl("" + shareIco));

                            Message msg = new Message();
                            msg.obj = bitmap;
                            msg.what = 4626;
                            mHandler.sendMessage(msg);
                        }catch (Exception e){
                            e.printStackTrace();

                            Message msg = new Message();
                            msg.what = 4626;
                            mHandler.sendMessage(msg);

                        }
                    }
                }).start();
            } else {
                ToastUtils.showShortCenterToast(StandardAcceptanceListActivity.this, jsonObject.getString("msg"));
            }
            return;
        }

        // Any code other than 6501 is treated as the detail reply from getData.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if(jsonObject.getIntValue("status")==200){
            JSONObject data = JSON.parseObject(jsonObject.getString("data"));
            if(data.getIntValue("isShowShareClientIcon") == 1){
                mFindNodedetailsRela.setVisibility(View.VISIBLE);
            }else{
                mFindNodedetailsRela.setVisibility(View.GONE);
            }
            // Saved for later success popups opened by the page broadcast.
            isMustUploadFile = data.getIntValue("isMustUploadFile");
            // The rectify entry is shown only when remouldBtn is 1.
            if (data.getIntValue("remouldBtn") == 1) {
                findViewById(R.id.project_to_rectify_tx).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.project_to_rectify_tx).setVisibility(View.GONE);
            }
            cspNameTx.setText(data.getString("cspName"));
            scoreTx.setText(data.getString("templateName"));
            accepted_standard_tx.setText(data.getString("allItemCount"));
            accord_with_tx.setText(data.getString("passItemCount"));
            no_conformity_tx.setText(data.getString("unPassItemCount"));
            accepted_count_tx.setText(data.getString("yhCount"));

            unyhItemCount = data.getIntValue("unyhItemCount");

            // Runs only once. If the first reply has no tab rows, isInit is still set to 1, so
            // later refreshes never build tabs; the alert with "暂无标准验收" is shown and counts are
            // not applied.
            if(isInit  == 0){
                isInit = 1;
                JSONArray arr = JSON.parseArray(data.getString("tabRows"));
                if (arr != null) {
                    for (int j = 0; j< arr.size(); j++) {
                        JSONObject jo = JSON.parseObject(arr.get(j).toString());
                        EnhanceTab enhanceTab = new EnhanceTab();
                        enhanceTab.id = jo.getIntValue("id");
                        enhanceTab.name = jo.getString("name");
                        mTopList.add(enhanceTab);
                    }
                }
                if(mTopList.size() == 0){
                    DialogBox.alertFins(StandardAcceptanceListActivity.this, "暂无标准验收");
                    return;
                }
                // Fragments are created before tabs are added, so each tab has a matching page
                // when the pager and tabs are bound.
                initFragment();
                mEnhanceTabLayout.addTab(mTopList);
            }

            // Only tabs with ids 1, 6 and 4 get a count hint; other tabs keep whatever hint they
            // had. For example, passItemCount 3 and unPassItemCount 2 give the id-6 tab "(5)".
            for (int i = 0; i < mTopList.size(); i++) {
                EnhanceTab enhanceTab = mTopList.get(i);
                if(mTopList.get(i).id == 1){
                    enhanceTab.hint_Count_Str = "(" + unyhItemCount + ")";
                }else if(mTopList.get(i).id == 6){
                    enhanceTab.hint_Count_Str = "(" + (data.getIntValue("passItemCount") + data.getIntValue("unPassItemCount")) + ")";
                }else if(mTopList.get(i).id == 4){
                    enhanceTab.hint_Count_Str = "(" + data.getIntValue("yhCount") + ")";
                }
                mTopList.set(i,enhanceTab);
            }
            // Redraws the tabs with the new hints while keeping the page the user is on selected.
            mEnhanceTabLayout.updateSelectorTab(mTopList,mPager.getCurrentItem());
        }else{
            DialogBox.alertFins(StandardAcceptanceListActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        // Any failed request, share or detail, ends here after the loading dialog is dismissed.
        Config.setRequestFailure(this, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.find_nodedetails_tx:
                // Opens a mini-program share whose path carries cspId and projectId; this view is
                // visible only when the detail reply had isShowShareClientIcon set to 1.
                new ShareUtils(StandardAcceptanceListActivity.this).builder().getShareAppletsDialog("恭喜，有施工项完工并完成验收，请查看确认","","pages/house/acceptancedetails/acceptancedetails?share=1&id=" + cspId + "&type=1&projectid=" + projectId);
                break;
            case R.id.project_node_name_tx:
                Intent intent = new Intent();
                intent.setClass(StandardAcceptanceListActivity.this, SinglePlanOrNodeProgressDetailsActivity.class);
                intent.putExtra("projectId", projectId);
                intent.putExtra("cspId", cspId);
                // type 1 is passed to the progress details screen along with the same ids.
                intent.putExtra("type", 1);
                startActivity(intent);
                overridePendingTransition(R.anim.window_enter, R.anim.window_exit);
                break;
            case R.id.project_to_rectify_tx:
                Intent intent1 = new Intent(this, AddNoticeOfRectificationActivity.class);
                intent1.putExtra("projectId", projectId);
                intent1.putExtra("cspId",cspId);
                // Takes the name currently shown in the header, which is empty until the first
                // detail reply arrives.
                intent1.putExtra("cspName", cspNameTx.getText().toString());
                // mRectificationType 1 is passed to the rectification notice screen.
                intent1.putExtra("mRectificationType",1);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Page switching is handled by setupWithViewPager and the page-change listener, so these tab
     * callbacks do nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
