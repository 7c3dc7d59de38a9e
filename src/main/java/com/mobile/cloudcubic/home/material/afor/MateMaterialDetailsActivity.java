/*
 * Shows one material entry of a project with its revision records, and drives the draft and
 * receipt actions on it. onCreate takes the project id, the material ID and type from the "data"
 * bundle and sends two GET requests. onSuccess routes each reply by its request code: 355 goes to
 * materialBind for the fields and pictures, and 357 goes to Bind for the revision list.
 * materialBind labels the two action buttons from issubmit, j_status and usertype, and onClick
 * reads those labels back to choose which confirm sheet and request to send. Replies to those
 * action requests alert the server message and, on status 200, hide conre_linear.
 */
package com.mobile.cloudcubic.home.material.afor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目详情-材料收货-材料详情
 */
public class MateMaterialDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button confirm_btn;//确认按钮
    private Button reject_btn;//驳回按钮
    private int id;//项目Id
    private int ID;//材料Id
    /**
     * ID of the last item bound by materialBind; onClick passes it to AddMaterialActivity as
     * "clid", and it stays 0 until a detail reply is bound.
     */
    private int pid;
    private TextView matename_tx;//材料名称
    private TextView mateguig_tx;//材料规格
    private TextView matenum_tx;//材料数量
    private TextView matedanw_tx;//材料单位
    private TextView yeartime_tx;//到货时间
    private TextView matebeizhu_tx;//材料备注
    private TextView xiudjil_tx;//修订记录
    private LinearLayout pics_img_linear;//图片
    private GridViewScroll pingsum_grid;//图片
    private ListViewScroll gencenter_list;//修订记录
    private LinearLayout conre_linear;
    private String url;
    /**
     * Revision records behind the list adapter; Bind replaces it with a new list on each call.
     */
    private List<XiMate> xMate;
    private String updateUrl;
    /**
     * Picture URLs handed to PhotoViewActivity; entry j matches grid cell j.
     */
    private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
    /**
     * Every item materialBind reads is appended here and nothing clears it; onClick sends the
     * whole list to AddMaterialActivity.
     */
    private ArrayList<Materia> mate = new ArrayList<Materia>();
    /**
     * Type passed in by the caller; materialBind shows confirm and reject only when the reply's
     * usertype differs from it.
     */
    private String type;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_matematerialdetails_main);
    }

    /**
     * Reads the ids, binds the views and click listeners, then starts the detail request and the
     * revision request one after the other without waiting; each reply comes back through
     * onSuccess with its request code.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The caller must put a "data" bundle in the intent, or params is null; a missing "id" or
        // "ID" reads as 0 and goes into the URLs as 0.
        Bundle params = getIntent().getBundleExtra("data");
        id = params.getInt("id");
        ID = params.getInt("ID");//材料Id参数
        type = params.getString("type");
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        reject_btn = (Button) findViewById(R.id.reject_btn);
        matename_tx = (TextView) findViewById(R.id.matename_tx);
        mateguig_tx = (TextView) findViewById(R.id.mateguig_tx);
        matenum_tx = (TextView) findViewById(R.id.matenum_tx);
        matedanw_tx = (TextView) findViewById(R.id.matedanw_tx);
        yeartime_tx = (TextView) findViewById(R.id.yeartime_tx);
        matebeizhu_tx = (TextView) findViewById(R.id.matebeizhu_tx);
        xiudjil_tx = (TextView) findViewById(R.id.xiudjil_tx);
        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        pingsum_grid = (GridViewScroll) findViewById(R.id.pingsum_grid);
        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        conre_linear = (LinearLayout) findViewById(R.id.conre_linear);
        confirm_btn.setOnClickListener(this);
        reject_btn.setOnClickListener(this);
        // Both URLs carry the material ID as clId and the project id as projectid; the revision
        // URL also adds n=1.
        url = "/mobileHandle/materialapply/jiaGoodsList.ashx?action=aDetail&clId=" + ID + "&projectid=" + id;
        updateUrl = "/mobileHandle/materialapply/jiaGoodsList.ashx?action=udpateRecord&clId=" + ID + "&n=1&projectid=" + id;
        // One loading dialog covers both requests, but onSuccess hides it on the first reply of
        // any code, so the other request may still be running.
        setLoadingDiaLog(true);
        // 355 and 357 are the request codes onSuccess matches to pick materialBind or Bind.
        _Volley().volleyRequest_GET(url, 355, this);
        _Volley().volleyRequest_GET(updateUrl, 357,this);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Routes each reply by request code. Every branch runs the reply through Utils.jsonIsTrue and
     * checks for status 200; any other status alerts the server's msg. A code not listed here does
     * nothing beyond hiding the loading dialog.
     */
    @Override
    public void onSuccess(String result, int what) {
        // Hidden on every reply, before the code is checked.
        setLoadingDiaLog(false);
        if (what == 355) {
            JSONObject res = Utils.jsonIsTrue(result);
            if (res.getIntValue("status") == 200) {
                materialBind(result.toString());
            } else {
                DialogBox.alert(this, res.getString("msg"));
            }
        }else if (what == 357) {
            JSONObject res = Utils.jsonIsTrue(result);
            if (res.getIntValue("status") == 200) {
                Bind(result.toString());
            } else {
                DialogBox.alert(this, res.getString("msg"));
            }
        }else if(what==732){
            JSONObject res = Utils.jsonIsTrue(result);
            if (res.getIntValue("status") == 200) {
                DialogBox.alert(this, res.getString("msg"));
                // On success the row that materialBind made visible for the action buttons is
                // hidden again; the server message is alerted in both outcomes.
                conre_linear.setVisibility(View.GONE);
            } else {
                DialogBox.alert(this, res.getString("msg"));
            }
        }else if (what== 20872) {//驳回
            JSONObject res = Utils.jsonIsTrue(result);
            if (res.getIntValue("status") == 200) {
                DialogBox.alert(this, res.getString("msg"));
                conre_linear.setVisibility(View.GONE);
            } else {
                DialogBox.alert(this, res.getString("msg"));
            }
        }else if (what== 20840) {//提交
            JSONObject res = Utils.jsonIsTrue(result);
            if (res.getIntValue("status") == 200) {
                DialogBox.alert(this, res.getString("msg"));
                conre_linear.setVisibility(View.GONE);
            } else {
                DialogBox.alert(this, res.getString("msg"));
            }
        }
    }

    /**
     * Any failed request, whatever its code, hides the loading dialog and leaves the reporting to
     * Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object result, int what) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }
    /**
     * The button labels act as state: materialBind sets confirm_btn to the edit or confirm label
     * and reject_btn to the submit or reject label, and each branch here matches one of them. A
     * label that matches neither branch does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                String str = confirm_btn.getText().toString();
                if (str.equals("确认")) {//确认收货
                    // Only the sheet's single item sends the request, so nothing goes out until
                    // the user picks it.
                    new ActionSheetDialog(MateMaterialDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle("是否确认收货").addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Confirm receipt sends only clId, not projectid; the reply comes back
                            // as code 732.
                            _Volley().volleyRequest_GET("/mobileHandle/materialapply/jiaGoodsList.ashx?action=aOK&clId=" + ID, 732, MateMaterialDetailsActivity.this);
                        }
                    }).show();
                } else if(str.equals("编辑材料")){
                    // Opens AddMaterialActivity with num 2, the project id under "pid" and the
                    // last bound item's ID under "clid".
                    Intent intent = new Intent(this, AddMaterialActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", 2);
                    bundle.putInt("pid", id);
                    bundle.putInt("clid", pid);
                    // mate can go in as an extra because ArrayList and Materia are both
                    // Serializable.
                    intent.putExtra("mate", mate);
                    intent.putExtra("data", bundle);
                    startActivity(intent);
                }
                break;
            case R.id.reject_btn:
                String btnText = reject_btn.getText().toString();
                // Reject sends clId and projectid under code 20872; submit sends only clId under
                // code 20840. Both ask for confirmation first.
                if (btnText.equals("驳回")) {
                    new ActionSheetDialog(MateMaterialDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle("是否取消收货").addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            _Volley().volleyRequest_GET("/mobileHandle/materialapply/jiaGoodsList.ashx?action=aNo&clId=" + ID + "&projectid=" + id, 20872, MateMaterialDetailsActivity.this);
                        }
                    }).show();
                }else if(btnText.equals("提交")){
                    new ActionSheetDialog(MateMaterialDetailsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle("是否确认提交").addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            _Volley().volleyRequest_GET("/mobileHandle/materialapply/jiaGoodsList.ashx?action=tj&clId=" + ID, 20840, MateMaterialDetailsActivity.this);
                        }
                    }).show();
                }
                break;
        }
    }


    /**
     * Fills the detail fields from the "items" array. Every item overwrites the text views, the
     * grid adapter and pid, so with several items the last one shown wins, while mate keeps every
     * item and datas holds only the pictures of the item shown.
     */
    public void materialBind(String result) {
        // Parses the reply itself: usertype comes from the top level and the item list from
        // data.items.
        JSONObject res = JSON.parseObject(result.toString());
        if (res.getIntValue("status") == 200) {
            String usertype=res.getString("usertype");
            JSONObject data = JSON.parseObject(res.getString("data"));
            JSONArray item = JSON.parseArray(data.getString("items"));
            // A missing or empty list leaves every view as the layout set it.
            if (item != null && item.size() > 0) {
                for (int i = 0; i < item.size(); i++) {
                    JSONObject mat = JSON.parseObject(item.get(i).toString());
                    if (mat != null) {
                        // Overwritten by each item, so with several items pid ends as the last
                        // one's ID.
                        pid = mat.getIntValue("ID");
                        String isDel = mat.getString("isDel");//是否删除
                        int j_status = mat.getIntValue("j_status");//是否到货
                        String J_Spec = mat.getString("J_Spec");//规格
                        String j_remark = mat.getString("j_remark");//备注
                        String j_baseUnit = mat.getString("j_baseUnit");//基本单位
                        String j_cNumber = mat.getString("j_cNumber");//数量
                        int issubmit = mat.getIntValue("issubmit");//是否提交
                        String toData = mat.getString("toData");//到货时间
                        JSONArray pic = JSON.parseArray(mat.getString("imgpaths"));
                        // One slot per picture entry; with no imgpaths the array is empty and the
                        // picture row's visibility is not touched.
                        String[] picCount = new String[pic != null ? pic.size() : 0];
                        if (pic != null) {
                            if (pic.size() > 0) {
                                for (int j = 0; j < pic.size(); j++) {
                                    JSONObject picse = JSON.parseObject(pic.get(j).toString());
                                    if (picse != null) {
                                        String tiejouimg = picse.getString("path");//路径
                                        picCount[j] = tiejouimg;
                                    }else{
                                        // An entry that parses to null leaves its slot null and
                                        // hides the whole picture row, even when other entries
                                        // have paths.
                                        pics_img_linear.setVisibility(View.GONE);
                                    }
                                }
                            }else{
                                // An empty imgpaths array hides the picture row.
                                pics_img_linear.setVisibility(View.GONE);
                            }
                        }
                        String j_name = mat.getString("j_name");//材料名称

                        // For usertype "0" or "4" the buttons become edit and submit; other user
                        // types get no change here.
                        if(issubmit==0||issubmit==2) {//草稿
                            if (usertype.equals("0") || usertype.equals("4")) {
                                conre_linear.setVisibility(View.VISIBLE);
                                confirm_btn.setText("编辑材料");
                                reject_btn.setText("提交");
                            }
                        }
                        if (issubmit == 1) {
                            // Submitted but not yet arrived: the same user types get confirm and
                            // reject, but only when usertype differs from the caller's type.
                            // Example: issubmit 1, j_status 0, usertype "4", type "0" shows the
                            // row; with type "4" the row is left as it was.
                            if (j_status == 0&&(usertype.equals("0") || usertype.equals("4"))) {
                                if(!usertype.equals(type)) {
                                    conre_linear.setVisibility(View.VISIBLE);
                                    confirm_btn.setText("确认");
                                    reject_btn.setText("驳回");
                                }
                            }
                        }
                        // Concatenating with "" turns a missing JSON field (null) into the text
                        // "null" rather than throwing.
                        matename_tx.setText("" + j_name);
                        mateguig_tx.setText("" + J_Spec);
                        matenum_tx.setText("" + j_cNumber);
                        matedanw_tx.setText("" + j_baseUnit);
                        yeartime_tx.setText("" + toData);
                        matebeizhu_tx.setText("" + j_remark);
                        // mate gets one Materia per item, in the order of the items array.
                        Materia materia=new Materia(j_name,J_Spec,j_cNumber,j_baseUnit,toData,j_remark);
                        mate.add(materia);
                        // A new adapter per item, so the grid ends up showing the last item's
                        // pictures.
                        PingFenAdapter adapter = new PingFenAdapter(this, picCount, R.layout.home_material_matecollectiondetails_picsimg_item);
                        pingsum_grid.setAdapter(adapter);
                        // datas feeds PhotoViewActivity, so grid positions must line up with it;
                        // it is cleared first so it holds only the pictures shown in the grid.
                        datas.clear();
                        for (int j = 0; j < picCount.length; j++) {
                            PicsItems picsItems = new PicsItems();
                            picsItems.setImg_url(Utils.getImageFileUrl(picCount[j]));//图片地址，点击时传给 PhotoViewActivity
                            datas.add(picsItems);
                        }
                        // The listener is replaced per item too; position indexes datas, which was
                        // built from the same picCount in the same order, so tapping cell 2 opens
                        // picture 2.
                        pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // PhotoViewActivity receives the tapped index together with the
                                // full datas list.
                                bundle.putInt("position", position);
                                bundle.putString("title", "材料详情");
                                intent.putExtra("data", bundle);
                                intent.putExtra("img_data", datas);
                                intent.setClass(MateMaterialDetailsActivity.this, PhotoViewActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        } else {
            DialogBox.alert(this, res.getString("msg"));
        }
    }

    /**
     * Fills the revision list from the records reply. Items that parse to null are skipped, yet
     * xiudjil_tx shows the full array size with the 次 suffix, so three items read "3次".
     */
    public void Bind(String result) {
        // A fresh list on each call, so a later reply replaces the records rather than appending
        // to them.
        xMate = new ArrayList<>();
        JSONObject res = JSON.parseObject(result.toString());
        if (res.getIntValue("status") == 200) {
            JSONObject data = JSON.parseObject(res.getString("data"));
            JSONArray item = JSON.parseArray(data.getString("items"));
            if (item != null && item.size() > 0) {
                for (int i = 0; i < item.size(); i++) {
                    JSONObject mat = JSON.parseObject(item.get(i).toString());
                    if (mat != null) {
                        int iD = mat.getIntValue("ID");//id
                        String num = mat.getString("num");//修订原因
                        String description = mat.getString("description");//备注
                        String createTime = mat.getString("createTime");//修订时间
                        String userName = mat.getString("userName");//姓名

                        // MaterialAdapter shows only createTime, userName and description; ID and
                        // num are kept on the record.
                        XiMate xiMate = new XiMate(iD, num, description, createTime, userName);
                        xMate.add(xiMate);
                    }
                }
            }
            // A null item counts as zero records.
            xiudjil_tx.setText(""+(item != null ? item.size() : 0)+"次");
            int totlePage = data.getIntValue("totalsize");
            int page = data.getIntValue("pageCount");
            String title = data.getString("j_cNumber");
            // The adapter holds the xMate list created in this call.
            MaterialAdapter progressItemAdapter = new MaterialAdapter(this, xMate, R.layout.home_material_matede_item);
            gencenter_list.setAdapter(progressItemAdapter);
        }else {
            DialogBox.alert(this, res.getString("msg"));
        }
    }


    @Override
    protected String setTitleString() {
        return "材料详情";
    }

    //修订集合
    private class XiMate {
        private int ID;
        private String num;
        private String description;
        private String createTime;
        private String userName;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public XiMate(int ID, String num, String description, String createTime, String userName) {
            this.ID = ID;
            this.num = num;
            this.description = description;
            this.createTime = createTime;
            this.userName = userName;
        }
    }

    //修订记录
    private class MaterialAdapter extends BaseAdapter {
        private Context mContext;
        private Resources resources;
        private LayoutInflater inflater;
        private List<XiMate> billof;
        private int resourceId;

        /**
         * Keeps the list by reference; getCount and getItem read it directly.
         */
        public MaterialAdapter(Context context, List<XiMate> billofs, int _resourceId) {
            mContext = context;
            billof = billofs;
            resourceId = _resourceId;
            resources = context.getResources();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return billof.size();
        }

        @Override
        public Object getItem(int position) {
            return billof.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through its ViewHolder tag, so the findViewById lookups run only when
         * a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            XiMate item = (XiMate) getItem(position);
            ViewHolder holder = null;
            TextView xiuyu, xiudren, tibeiz;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                xiuyu = (TextView) convertView.findViewById(R.id.titme_tx);
                xiudren = (TextView) convertView.findViewById(R.id.xiudname_tx);
                tibeiz = (TextView) convertView.findViewById(R.id.tibeiz_tx);
                holder = new ViewHolder(xiuyu, xiudren, tibeiz);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                xiuyu = holder.yunbi_name;
                xiudren = holder.yunbi_sum;
                tibeiz = holder.add_yunbi;
            }
            // Row text: createTime into titme_tx, userName into xiudname_tx, description into
            // tibeiz_tx.
            xiuyu.setText(item.getCreateTime());
            xiudren.setText(item.getUserName());
            tibeiz.setText(item.getDescription());
            return convertView;
        }

        /**
         * Caches a row's three TextViews in the order getView passes them: time, name,
         * description.
         */
        class ViewHolder {
            TextView yunbi_name, yunbi_sum, add_yunbi;

            public ViewHolder(TextView name, TextView sum, TextView beiz) {
                yunbi_name = name;
                yunbi_sum = sum;
                add_yunbi = beiz;
            }
        }
    }

    //图片
    private class PingFenAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private String[] path;
        private int resourceId;

        /**
         * paths must be non-null, since getCount reads its length.
         */
        public PingFenAdapter(Context context, String[] paths, int _resouceId) {
            mContext = context;
            path = paths;
            resourceId = _resouceId;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Grid size equals the picture count; an empty array gives an empty grid.
         */
        @Override
        public int getCount() {
            return path.length;
        }

        /**
         * Returns the position rather than the path.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Same holder reuse as the revision list, holding one ImageView per cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            ImageView coherent_img;
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, null);
                coherent_img = (ImageView) convertView.findViewById(R.id.pingfen_img);
                holder = new ViewHolder(coherent_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                coherent_img = holder.coherent_img;
            }
            // Loads path[position] through ImagerLoaderUtil, giving R.drawable.xx3 as the drawable
            // argument; a slot left null by materialBind is passed on as null.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position], coherent_img, R.drawable.xx3);
            return convertView;
        }

        class ViewHolder {
            ImageView coherent_img;

            public ViewHolder(ImageView img) {
                coherent_img = img;
            }
        }
    }
}
