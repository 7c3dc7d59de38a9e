/*
 * Shows the details of one device purchase request fetched from the server. onCreate reads the
 * project and document ids from the intent, looks up the views and sends a GET tagged 355.
 * onSuccess checks the status and passes the raw body to matelistBind, which fills the text
 * fields, shows or hides the approval process row and builds the attachment grid. Attachment paths
 * are kept in pathimg and copied as PicsItems into datas in the same order, so a grid position
 * picks the same image in both. Tapping the process row opens the approval flow screen with djId
 * and projectId.
 */
package com.mobile.cloudcubic.home.material.equipment.purchase;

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
 * Description:设备 申购详情
 */
public class PurchaseDeviceDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Approval process row: shown only when the response's myWorkFlow is nonzero, and it opens the
     * approval flow screen when tapped.
     */
    private RelativeLayout procedureRela;
    private TextView title_nameroom_tx, sumnum_sum_tx, shengtime_tx, jiaohtime_tx, purchzt_tx, zhidren_tx,
            shenheren_tx, beizhuxinx_tx;
    private TextView procedureNameTx;
    private LinearLayout pics_img_linear;
    private GridViewScroll pingsum_grid;
    private String url;
    /**
     * Attachment paths from imageRows, indexed the same as grid positions; assigned by
     * matelistBind and read by the adapter and onItemClick.
     */
    private String[] pathimg;
    /**
     * Both default to 0 when the intent lacks the extra; djId comes from the extra named "oderId".
     */
    private int projectId, djId;


    /**
     * 附件小图片显示
     */
    private class PingFenAdapter extends BaseAdapter {
        private Context mContext;
        private String[] path;
        private int resourceId;
        private LayoutInflater inflater;

        public PingFenAdapter(Context context, String[] path,
                              int resourceId) {
            this.mContext = context;
            this.path = path;
            this.resourceId = resourceId;

            // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            inflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
        }

        @Override
        public int getCount() {
            // The cell count follows the array length, so an empty array gives an empty grid.
            return path.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a recycled convertView keeps its ImageView in the tag, so
            // findViewById runs only when a cell is first inflated.
            ViewHolder viewHolder = null;
            ImageView coherent_img;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                coherent_img = (ImageView) convertView.findViewById(R.id.pingfen_img);
                viewHolder = new ViewHolder(coherent_img);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                coherent_img = viewHolder.coherent_img;
            }
            // The image is set again on every bind, because a recycled cell still shows the image
            // of its earlier position.
            ImageFileIconUtils.mImageViewMainIcon(mContext, path[position], coherent_img);
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView coherent_img) {
                this.coherent_img = coherent_img;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        djId = getIntent().getIntExtra("oderId", 0);  //id
        title_nameroom_tx = (TextView) findViewById(R.id.title_nameroom_tx);
        sumnum_sum_tx = (TextView) findViewById(R.id.sumnum_sum_tx);
        shengtime_tx = (TextView) findViewById(R.id.shengtime_tx);
        jiaohtime_tx = (TextView) findViewById(R.id.jiaohtime_tx);
        purchzt_tx = (TextView) findViewById(R.id.purchzt_tx);
        zhidren_tx = (TextView) findViewById(R.id.zhidren_tx);
        shenheren_tx = (TextView) findViewById(R.id.shenheren_tx);
        beizhuxinx_tx = (TextView) findViewById(R.id.beizhuxinx_tx);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        pingsum_grid = (GridViewScroll) findViewById(R.id.pingsum_grid);
        procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
        procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);
        procedureRela.setOnClickListener(this);
        // The same djId is sent as both djId and orderId.
        url = "/newmobilehandle/deviceManagement.ashx?action=requestdetail&djId=" + djId + "&n=1&orderId=" + djId;
        setLoadingDiaLog(true);
        // Flag 355 links this request to the matching branch in onSuccess.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.procedure_rela) {
            // Passes the fixed values type 16 and deviceType 4 along with the document and project
            // ids.
            Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
            intent.putExtra("type", 16);
            intent.putExtra("id", djId);
            intent.putExtra("deviceType", 4);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        }
    }

    @Override
    protected void onIntentClick(View intentView) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_equipment_purchase_purchase_device_details_activity);
    }


    @Override
    protected void onBackClick(View backView) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "申购详情";
    }

    /**
     * 请求成功回调
     */
    @Override
    public void onSuccess(String result, int flag) {
        // The loading dialog is closed first, so it is dismissed whatever the response holds.
        setLoadingDiaLog(false);
        if (flag == 355) {
            JSONObject volleyBase = Utils.jsonIsTrue(result);
            // Any status other than 200 shows the server's msg in an alert instead of binding.
            if (volleyBase.getIntValue("status") == 200) {
                matelistBind(result);
            } else {
                DialogBox.alert(this, volleyBase.getString("msg"));
            }
        }
    }

    /**
     * 请求错误回调
     */
    @Override
    public void onFailure(Object result, int flag) {
        setLoadingDiaLog(false);
        // Every failure gets the same generic toast and is not retried.
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * Parses the body again on its own and checks status again, so it gives the same result
     * whether or not it is called from onSuccess.
     */
    public void matelistBind(String result) {
        JSONObject json = JSON.parseObject(result);
        if (json.getIntValue("status") == 200) {
            // data arrives as a nested object and is parsed again from its string form.
            JSONObject data = JSON.parseObject(json.getString("data"));
            int myWorkFlow = data.getIntValue("myWorkFlow");
            if (myWorkFlow == 0) {
                procedureRela.setVisibility(View.GONE);
            } else {
                procedureRela.setVisibility(View.VISIBLE);
            }
            procedureNameTx.setText(data.getString("nodeName"));
            // The title wraps the document name, e.g. name "A01" shows as "单据(A01)".
            title_nameroom_tx.setText("单据(" + data.getString("name") + ")");
            sumnum_sum_tx.setText(data.getString("num"));
            shengtime_tx.setText(data.getString("date"));
            jiaohtime_tx.setText(data.getString("deliveryDate"));
            purchzt_tx.setText(data.getString("statusStr"));
            zhidren_tx.setText(data.getString("createByName"));
            shenheren_tx.setText(data.getString("auditName"));
            beizhuxinx_tx.setText(data.getString("description"));
            JSONArray jsonArray = JSON.parseArray(data.getString("imageRows"));
            // Sized to the row count, e.g. 3 rows give a 3-slot array filled by index.
            pathimg = new String[jsonArray.size()];
            if (jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject itemObj = JSON.parseObject(jsonArray.get(i).toString());
                    // A null row leaves its slot null and hides the attachment area, but the loop
                    // goes on with the remaining rows.
                    if (itemObj != null) {
                        String path = itemObj.getString("path");
                        pathimg[i] = path;
                    } else {
                        pics_img_linear.setVisibility(View.GONE);
                    }
                }
                pingsum_grid.setAdapter(new PingFenAdapter(this, pathimg, R.layout.home_material_matecollectiondetails_picsimg_item));
                // Each path is turned into a full URL by Utils.getImageFileUrl and appended to
                // datas in array order, so grid position i matches datas entry i.
                for (int i = 0; i < pathimg.length; i++) {
                    PicsItems picsItems = new PicsItems();
                    picsItems.setImg_url(Utils.getImageFileUrl(pathimg[i]));
                    datas.add(picsItems);
                }
                pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putString("title", "申购详情");
                        intent.putExtra("data", bundle);
                        intent.putExtra("img_data", datas);
                        intent.setClass(PurchaseDeviceDetailsActivity.this, PhotoViewActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                // No imageRows: the whole attachment area is hidden and no adapter or listener is
                // set.
                pics_img_linear.setVisibility(View.GONE);
            }
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<FileProjectDynamic> files = new ArrayList<FileProjectDynamic>();
        for (int j = 0; j < pathimg.length; j++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = pathimg[j];
            files.add(file);
        }
        FileLoaderUtil.getInstance(this).mFindFile(files, position, "申购详情");

    }

    /**
     * Set when it is declared, so the list exists before any bind adds to it.
     */
    private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
}
