/*
 * Shows the project's material templates so the user can pick one. With no order id, the chosen
 * template's id is returned to the caller as a result; otherwise the template is applied to that
 * order on the server. The list loads under request code 355 on start, on pull-down and whenever a
 * Boolean true arrives on the EventBus, and Bind fills it and chooses between the list and the
 * empty panel. The isRole flag from the list reply decides whether the add icon is shown and
 * whether the add buttons open AddMaterialTemplateActivity. EventBus registration in onCreate is
 * paired with unregistering in onDestroy.
 */
package com.mobile.cloudcubic.home.material.purchase.defaultmaterial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MaterialTemplateActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListViewScroll gencenter_list;//主页面列表
    private RelativeLayout nocontent_img;//没内容，显示的空空如也
    private PullToRefreshScrollView mScrollView;
    /**
     * Makes the list's empty view be set up only once, on the first non-role reply.
     */
    private boolean isSetListEmView = false;
    private MaterialTemplateAdapter materialAdapter;
    private List<AreaMaterial> mateScreens;
    private int projectId;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    /**
     * Read from each list reply; it stays 0 until the first reply arrives, so the add actions are
     * refused before then.
     */
    private int isRole;
    /**
     * Built once from projectId in onCreate and reused by every reload.
     */
    private String url;
    /**
     * 0 when the extra is absent; this selects between returning a result and applying the
     * template to the order.
     */
    private int orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId=getIntent().getIntExtra("projectId",0);
        orderId=getIntent().getIntExtra("orderId",0);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        gencenter_list.setOnItemClickListener(this);
        nocontent_tx=(TextView)findViewById(R.id.nocontent_tx);
        nocontent_btn=(Button)findViewById(R.id.nocontent_btn);
        nocontent_img=(RelativeLayout) findViewById(R.id.nocontent_linear);
        // The empty panel is sized to the full screen width and 58% of the screen height.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(this), (int)(DynamicView.dynamicHeight(this)*0.58),nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens=new ArrayList<>();
        materialAdapter=new MaterialTemplateAdapter(this,mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("添加模板");
        nocontent_tx.setText("暂无材料模板\n请添加");
        url= "/newmobilehandle/newRequestOrder.ashx?action=goodstemplatelist&id="+projectId;
        nocontent_btn.setOnClickListener(this);
        mScrollView = findViewById(R.id.pullScrollview);
        //初始化刷新控件
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, MaterialTemplateActivity.this);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Before the first load, the list is shown and the empty panel hidden; Bind or onFailure
        // then sets the final visibility.
        nocontent_img.setVisibility(View.GONE);
        gencenter_list.setVisibility(View.VISIBLE);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, MaterialTemplateActivity.this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_purchase_defaultmaterials_materialtemplate_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择模板";
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only codes 355 and 732 are handled; any other reply just ends the loading and refresh
        // states.
        if (requestCode==355){
            //获取材料模板列表
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            int status = jsonObj.getIntValue("status");
            if (status == 200) {
                Bind(result);
            }else {
                DialogBox.alert(this,jsonObj.getString("msg"));
            }
        }else if (requestCode==732){
            //将模板应用到订单
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            int status = jsonObj.getIntValue("status");
            if (status == 200) {
                // This post also reaches this activity's own onEventMainThread, so the list
                // reloads after the template is applied.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(this,jsonObj.getString("msg"));
            }else {
                DialogBox.alert(this,jsonObj.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // A failed list load hides the list and shows the empty panel.
        if (requestCode==355){
            nocontent_img.setVisibility(View.VISIBLE);
            gencenter_list.setVisibility(View.GONE);
        }
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nocontent_btn:
                //无内容时候，的点击事件
                if (isRole==1){
                    Intent intent = new Intent(MaterialTemplateActivity.this, AddMaterialTemplateActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP makes an existing instance of the add screen in the
                    // task come to the front, with the activities above it cleared.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("projectId",projectId);
                    intent.putExtra("orderId",orderId);
                    startActivity(intent);
                }else {
                    ToastUtils.showShortCenterToast(this,"暂无操作权限");
                }
                break;

        }
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * EventBus delivers posts of type Boolean here on the main thread; false is ignored, and no
     * loading dialog is shown for this reload.
     */
    public void onEventMainThread(Boolean isNeedRefresh){
        //刷新界面
        if (isNeedRefresh){
            // The list is cleared before the reload is requested, so it stays empty if the
            // request fails.
            mateScreens.clear();
            materialAdapter.notifyDataSetChanged();
            _Volley().volleyRequest_GET(url, 355, MaterialTemplateActivity.this);
        }
    }
    @Override
    protected void onIntentClick(View v) {
        // Unlike the empty-panel button, a tap without the role does nothing and shows no message.
        if (isRole==1){
            Intent intent=new Intent(MaterialTemplateActivity.this,AddMaterialTemplateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("projectId",projectId);
            intent.putExtra("orderId",orderId);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With orderId 0, the template id is returned with result code 4691 and the screen closes;
        // otherwise an apply request is sent with code 732, and its reply is handled in onSuccess.
        if (orderId==0){
            Intent intent=new Intent();
            intent.putExtra("templateId",mateScreens.get(i).ID);
            setResult(4691,intent);
            finish();
        }else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newRequestOrder.ashx?action=addgoodstemplate&templateId="+mateScreens.get(i).ID+"&orderId="+orderId, 732,this);
        }
    }

    /**
     * Draws only each template's name; the check image in the shared row layout is always hidden.
     */
    class MaterialTemplateAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;
        private List<AreaMaterial> materials;
        public MaterialTemplateAdapter(Context mContext, List<AreaMaterial> materials) {
            this.mContext=mContext;
            this.materials=materials;
            mInflater=LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return materials==null?0:materials.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view==null){
                view=mInflater.inflate(R.layout.home_material_owner_area_material_list_item,null);
                holder=new ViewHolder();
                holder.isCheckedIv=view.findViewById(R.id.ischecked_iv_item);
                holder.nameTv=view.findViewById(R.id.name_tv_item);
                view.setTag(holder);
            }else {
                holder=(ViewHolder) view.getTag();
            }
            holder.nameTv.setText(materials.get(i).areaName);
            holder.isCheckedIv.setVisibility(View.GONE);
            return view;
        }

        class ViewHolder{
            private TextView nameTv;
            private ImageView isCheckedIv;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Clears and refills mateScreens from data.row, updates the add icon from isRole, and then
     * decides which of the list or the empty panel is visible.
     */
    public void Bind(String result){
       mateScreens.clear();
       JSONObject jsonObject=JSON.parseObject(result);
       JSONObject data=JSON.parseObject(jsonObject.getString("data"));
       isRole= data.getIntValue("isRole");
       if (isRole==1){
           setOperationImage(R.mipmap.icon_all_add);
       }else {
           // Passes 0 in place of the add icon for users without the role.
           setOperationImage(0);
       }
       JSONArray array=JSON.parseArray(data.getString("row"));
       if (array!=null&&array.size()>0){
           for (int i=0;i<array.size();i++){
               // Each row is parsed, and rows that parse to null are skipped.
               JSON json= JSON.parseObject(array.get(i).toString());
               if (json!=null){
                   JSONObject object=JSON.parseObject(array.get(i).toString());
                   AreaMaterial materialScreen=new AreaMaterial();
                   materialScreen.areaName=object.getString("templateName");
                   materialScreen.ID=object.getString("id");
                   mateScreens.add(materialScreen);
               }
           }
       }
        // For role 1, an empty result shows the empty panel with its add button; for other users
        // the list stays visible and ScrollConstants.setListViewEmpty is applied to it once.
        if (isRole==1){
            if (mateScreens.size()==0){
                nocontent_img.setVisibility(View.VISIBLE);
                gencenter_list.setVisibility(View.GONE);
            }else{
                nocontent_img.setVisibility(View.GONE);
                gencenter_list.setVisibility(View.VISIBLE);
            }
        }else{
            nocontent_img.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
            if (!isSetListEmView) {
                isSetListEmView = true;
                ScrollConstants.setListViewEmpty(gencenter_list, MaterialTemplateActivity.this);
            }
        }
        materialAdapter.notifyDataSetChanged();
        mScrollView.onRefreshComplete();
    }
}
