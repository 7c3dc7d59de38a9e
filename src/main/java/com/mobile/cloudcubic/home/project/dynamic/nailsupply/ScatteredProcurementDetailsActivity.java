/*
 * Shows one scattered-procurement bill. onCreate reads the project and order ids from the
 * launching Intent, builds a GET query from them and sends it with request id 355. onSuccess hands
 * a status-200 reply to matelistBind, which fills the header text views, shows or hides the
 * approval row and loads the attached images. The image paths land in the pathimg field, which
 * feeds both the inner PingFenAdapter grid and the PhotoViewActivity list in datas. onItemClick
 * also reads pathimg, so it relies on matelistBind having run first. Tapping the approval row
 * opens ChangeApprovalProcessActivity with the ids and the total amount as currently shown.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 零散采购详情页
 */
public class ScatteredProcurementDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private int projectId;
    /**
     * Order id read from the "oderId" extra (0 when the extra is absent). It is sent as orderid in
     * the query and passed as "id" to the approval screen.
     */
    private int djId;
    private String url;

    private TextView title_nameroom_tx;		//单据编号
    private TextView sum_money_tx;			//总金额
    private TextView sumnum_sum_tx;			//总数量
    private TextView shengtime_tx;			//申请时间
    private TextView jiaohtime_tx;			//交货时间
    private TextView purchzt_tx;			//采购状态
    private TextView zhidren_tx;			//制单人
    private TextView beizhuxinx_tx;		    //备注信息
    private LinearLayout pics_img_linear;   //图片集
    private GridViewScroll pingsum_grid;    //图片集展示

    /**
     * Full image URLs, one PicsItems per path, handed whole to PhotoViewActivity so the viewer can
     * page through every image.
     */
    private ArrayList<PicsItems> datas = new ArrayList<>(); //封装图片数据

    private RelativeLayout procedureRela;//审批流
    private TextView procedureNameTx;//流程名称

    /**
     * Raw image paths from the reply, index-aligned with the grid cells. It stays null until
     * matelistBind has parsed a successful response.
     */
    private String[] pathimg;//图片集加载数据

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_nailsupply_scatteredprocurementdetails_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        // A missing extra yields 0, which is still sent to the server as the order id.
        djId=getIntent().getIntExtra("oderId",0);

        title_nameroom_tx=(TextView)findViewById(R.id.title_nameroom_tx);		//单据编号
        sum_money_tx=(TextView)findViewById(R.id.sum_money_tx);			//总金额
        sumnum_sum_tx=(TextView)findViewById(R.id.sumnum_sum_tx);			//总数量
        shengtime_tx=(TextView)findViewById(R.id.shengtime_tx);			//申请时间
        jiaohtime_tx=(TextView)findViewById(R.id.jiaohtime_tx);			//交货时间
        purchzt_tx=(TextView)findViewById(R.id.purchzt_tx);			    //采购状态
        zhidren_tx=(TextView)findViewById(R.id.zhidren_tx);			    //制单人
        beizhuxinx_tx=(TextView)findViewById(R.id.beizhuxinx_tx);		//备注信息
        pics_img_linear =(LinearLayout)findViewById(R.id.pics_img_linear);
        pingsum_grid=(GridViewScroll) findViewById(R.id.pingsum_grid);      //图片集grid

        procedureRela=(RelativeLayout)findViewById(R.id.procedure_rela);
        procedureNameTx=(TextView)findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);

        // The query carries both ids taken from the Intent, so both must be read before this line
        // runs.
        url= "/newmobilehandle/JGHandler.ashx?action=lscgdetail&projectid="+ projectId +"&orderid="+ djId +"";
        // The loading dialog is cleared in both onSuccess and onFailure, so either outcome
        // dismisses it.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.procedure_rela:
                Intent intent=new Intent(this, ChangeApprovalProcessActivity.class);
                intent.putExtra("type", 11);
                intent.putExtra("id", djId);
                intent.putExtra("projectId", projectId);
                // Sends the amount text as it is displayed, so before the reply arrives it is
                // whatever the layout initially shows.
                intent.putExtra("money", sum_money_tx.getText().toString());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestID) {
        setLoadingDiaLog(false);
        // Only the reply tagged 355, as sent from onCreate, is handled here.
        if(requestID==355){
            JSONObject obj= Utils.jsonIsTrue(result);
            // A non-200 status shows the server's msg in an alert instead of binding any data.
            if(obj.getIntValue("status")==200){
                matelistBind(result);
            }
            else{
                DialogBox.alert(this,obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestID) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    public void matelistBind(String result){
        JSONObject obj=JSON.parseObject(result);
        if(obj.getIntValue("status")==200){
            JSONObject inobj=JSON.parseObject(obj.getString("data"));

            // A myWorkFlow of 0 hides the approval row; any other value shows it.
            int myWorkFlow=inobj.getIntValue("myWorkFlow");
            if(myWorkFlow==0){
                procedureRela.setVisibility(View.GONE);
            }else{
                procedureRela.setVisibility(View.VISIBLE);
            }
            procedureNameTx.setText(inobj.getString("nodeName"));

            // Wraps the bill number in the label, e.g. billNo "A1" is shown as "单据(A1)".
            title_nameroom_tx.setText("单据("+inobj.getString("billNo")+")");//单据编号
            sum_money_tx.setText(inobj.getString("totalAmount"));//总金额
            sumnum_sum_tx.setText(inobj.getString("totalQty")); //总数量
            shengtime_tx.setText(inobj.getString("createTime"));
            jiaohtime_tx.setText(inobj.getString("date"));
            purchzt_tx.setText(inobj.getString("statusStr"));
            zhidren_tx.setText(inobj.getString("createName"));
            beizhuxinx_tx.setText(inobj.getString("remark"));
            // The pathRow array's size fixes the length of pathimg, and therefore the number of
            // grid cells.
            JSONArray img_list=JSON.parseArray(inobj.getString("pathRow"));
            pathimg=new String[img_list.size()];
            if (img_list.size()>0){
                for(int i=0;i<img_list.size();i++) {
                    // Each element is re-parsed as an object. A non-null one stores its "path" at
                    // the same index. A null one leaves that slot null and hides the image
                    // section.
                    JSONObject obj_path = JSON.parseObject(img_list.get(i).toString());
                    if (obj_path != null) {
                        String path = obj_path.getString("path");
                        pathimg[i] = path;
                    }
                    else{
                        pics_img_linear.setVisibility(View.GONE);
                    }
                }
                // The adapter shares the pathimg array itself, so the grid shows exactly the
                // parsed paths.
                pingsum_grid.setAdapter(new PingFenAdapter(this, pathimg, R.layout.home_material_matecollectiondetails_picsimg_item));//设置图片集adatpter
                for (int i=0; i<pathimg.length;i++){
                    PicsItems picsItems = new PicsItems();
                    // Grid cells use the raw path, while the viewer gets the URL built from that
                    // path by Utils.getImageFileUrl.
                    picsItems.setImg_url(Utils.getImageFileUrl(pathimg[i]));
                    datas.add(picsItems);
                }
                pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position",position);
                        bundle.putString("title","零散采购详情");
                        intent.putExtra("data", bundle);
                        intent.putExtra("img_data",datas);
                        intent.setClass(ScatteredProcurementDetailsActivity.this, PhotoViewActivity.class);
                        startActivity(intent);
                    }
                });
            }else{
                // An empty pathRow hides the whole image section.
                pics_img_linear.setVisibility(View.GONE);
            }
        }
        else{
            DialogBox.alert(this,obj.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "零散采购详情";
    }

    /**
     * Grid adapter over the raw path array. getItem and getItemId both return the position itself.
     */
    private class PingFenAdapter extends BaseAdapter {
        private Context mContext;
        private String[] path;
        private int resourceId;
        private LayoutInflater inflater;

        public PingFenAdapter(Context context,String[] path,int resourceId){
            this.mContext = context;
            this.path = path;
            this.resourceId = resourceId;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return path.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView mImage;
            // Inflates a cell only when there is no recycled view, keeping the ImageView in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                mImage = (ImageView) convertView.findViewById(R.id.pingfen_img);
                convertView.setTag(new  ViewHolder(mImage));
            }else {
                ViewHolder hold = (ViewHolder) convertView.getTag();
                mImage = hold.coherent_img;
            }
            // Loads the raw path for this position into the cell's image.
            ImageFileIconUtils.mImageViewMainIcon(mContext, path[position], mImage);
            return convertView;
        }
        class  ViewHolder{
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                super();
                this.coherent_img = coherent_img;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Wraps each path in pathimg as a FileProjectDynamic and passes the list, the tapped
        // position and the page title to FileLoaderUtil.
        ArrayList<FileProjectDynamic> fileProjectDynamics=new ArrayList<>();
        for (int i=0;i<pathimg.length;i++){
            FileProjectDynamic fileProjectDynamic=new FileProjectDynamic();
            fileProjectDynamic.url=pathimg[i];
            fileProjectDynamics.add(fileProjectDynamic);
        }
        FileLoaderUtil.getInstance(this).mFindFile(fileProjectDynamics, position, "零散采购详情");
    }
}
