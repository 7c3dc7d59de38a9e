/*
 * Shows one contract's details for a project, laying out either a construction field list (type 1)
 * or a design field list (any other type), plus a grid of attached images, and drives the
 * contract's submit/approve/reverse/reject workflow. onCreate reads projectId, id and type from
 * the intent and sends the detail GET with request code 355. onSuccess passes code 355 responses
 * to ContractBind, which stores status and relabels the buttons; code 732 responses (workflow
 * actions) broadcast a refresh and reload the details. An EventBus "ContractDetails" string
 * triggers the same reload, and tapping a thumbnail opens PhotoViewActivity with the datas list
 * built during binding.
 */
package com.mobile.cloudcubic.home.customer.contract;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ControlGroupUtils;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 合同详情(根据类型显示设计合同或施工合同)
 */
public class ContractDetailsActivity extends BaseActivity implements View.OnClickListener {
    private int projectId;//项目ID
    private int id;        //对应合同ID
    private int type;      //对应合同类型(1:施工合同，其他:设计合同)
    /**
     * Detail query path, built once in onCreate and reused by every reload (event, post-action
     * refresh), so each reload targets the same projectId/id/type.
     */
    private String url;
    /**
     * Stays at its default 0 until the first detail response is bound; it picks the button labels,
     * gates editing in onIntentClick and supplies actiontype (status + 1) in onClick.
     */
    private int status;//合同状态（0：未提交，1：未审核，2：已审核）
    //控件
    private LinearLayout detailsLinear;    //合同信息
    /**
     * Label is set from status in ContractBind; a click sends actiontype status + 1.
     */
    private Button contractOperationBtn;   //提交/审核/反审核
    /**
     * Visible only when status is 1; a click sends actiontype 4.
     */
    private Button contractRejectBtn;      //审核退回
    /**
     * Shown only when the response carries at least one image row.
     */
    private LinearLayout pics_img_linear;           //图片
    private GridViewScroll pingsum_grid;
    /**
     * Rebuilt on each bind with full image URLs and passed whole to the photo viewer, so the
     * viewer can page through every image, not just the tapped one.
     */
    private ArrayList<PicsItems> datas = new ArrayList<PicsItems>();  //图片列表

    //生命周期
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_contract_contractdetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives posted
        // strings only while this activity is alive.
        SysApplication.getInstance().addActivity(this);      //入栈
        EventBus.getDefault().register(this);

        // Missing extras fall back to 0; a type of 0 therefore renders as a design contract.
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        contractOperationBtn = (Button) findViewById(R.id.contract_operation_btn);
        contractRejectBtn = (Button) findViewById(R.id.contract_reject_btn);
        if (type == 1) {
            setTitleContent("施工合同");
        } else {
            setTitleContent("设计合同");
        }
        contractOperationBtn.setOnClickListener(this);
        contractRejectBtn.setOnClickListener(this);

        pics_img_linear = (LinearLayout) findViewById(R.id.pics_img_linear);
        pingsum_grid = (GridViewScroll) findViewById(R.id.pingsum_grid);

        // Example: projectId 5, id 12, type 1 gives "...action=detail&projectId=5&id=12&type=1".
        url = "/newmobilehandle/ContractManagement.ashx?action=detail&projectId=" + projectId + "&id=" + id + "&type=" + type;
        // The loading dialog is hidden again in onSuccess or onFailure once request 355 returns.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    /**
     * Reloads the details when another screen posts "ContractDetails"; any other string is
     * ignored. Unlike the other reloads, no loading dialog is shown here.
     */
    public void onEventMainThread(String msg) {
        if (msg.equals("ContractDetails")) {
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    /**
     * Dispatches by request code: 355 is the detail fetch, 732 is any workflow action sent from
     * onClick.
     */
    @Override
    public void onSuccess(String result, int requestcode) {
        setLoadingDiaLog(false);
        if (requestcode == 355) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                ContractBind(result);
            } else {
                DialogBox.alertFins(ContractDetailsActivity.this, mJsonObject.getString("msg"));
            }
        } else if (requestcode == 732) {
            JSONObject mJsonObject = Utils.jsonIsTrue(result);
            if (mJsonObject.getIntValue("status") == 200) {
                // On success, posts "ContractManagement" so other subscribers can refresh, then
                // re-fetches the details so status, labels and buttons reflect the new state
                // before the server message is shown.
                EventBus.getDefault().post("ContractManagement");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, this);
                DialogBox.alert(this, mJsonObject.getString("msg"));
            } else {
                DialogBox.alert(this, mJsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int requestcode) {
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    @Override
    protected String setTitleString() {
        // Empty because the title is set in onCreate through setTitleContent, depending on type.
        return "";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        if (status == 0) {
            Intent intent = new Intent(this, EditContractActivity.class);
            intent.putExtra("projectId", projectId);
            intent.putExtra("type", type);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    //绑定数据
    public void ContractBind(String result) {
        // Parses the raw response again and checks its status itself, so it does not rely on the
        // check made in onSuccess.
        JSONObject mJsonObject = JSON.parseObject(result);
        if (mJsonObject.getIntValue("status") == 200) {
            JSONObject Object = JSON.parseObject(mJsonObject.getString("data"));
            // A status outside 0–2 matches no branch and leaves the buttons as they were from the
            // previous bind.
            status = Object.getIntValue("status");
            if (status == 0) {
                contractOperationBtn.setText("提交");
                setOperationContent("编辑");
                contractRejectBtn.setVisibility(View.GONE);
            } else if (status == 1) {
                setOperationContent("");
                contractOperationBtn.setText("审核");
                contractRejectBtn.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                setOperationContent("");
                contractOperationBtn.setText("反审核");
                contractRejectBtn.setVisibility(View.GONE);
            }

            // Cleared first so a reload replaces the rows rather than appending a second copy.
            detailsLinear.removeAllViews();
            if (type == 1) {
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "合同编号", Object.getString("clientContractCode")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "合同总价", Object.getString("totalAmount")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "设计费", Object.getString("designCost")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "施工首付款", Object.getString("firstPrice")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "已付首期款", Object.getString("paidPrice")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "保修期限", Object.getString("servicingDate") + "个月"));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "计划工期", Object.getString("planDay") + "天"));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "计划开工", Object.getString("durationStart")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "计划完工", Object.getString("durationEnd")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "签单日期", Object.getString("billDate")));
                // An empty area string is shown as "0"; anything else is used as returned.
                // Example: "" gives "0m²", "120" gives "120m²".
                String area = "";
                if (Object.getString("area") != null && Object.getString("area").equals("")) {
                    area = "0";
                } else {
                    area = Object.getString("area");
                }
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "房屋面积", area + "m\u00b2"));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "承包范围", Object.getString("contractScope")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "合同补充条款", Object.getString("memo")));
            } else {
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "合同编号", Object.getString("clientContractCode")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "总金额", Object.getString("totalAmount")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "签单日期", Object.getString("billDate")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "首付款", Object.getString("firstPrice")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "已付首期款", Object.getString("paidPrice")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "首期款折扣", Object.getString("discountPrice")));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "设计单价", Object.getString("price") + "元/m\u00b2"));
                detailsLinear.addView(ControlGroupUtils.getDetailsGroup(ContractDetailsActivity.this, "设计说明", Object.getString("memo")));
            }
            // Each row is an object with a "path"; if "rows" is absent the array is null and the
            // image section's visibility is left unchanged.
            JSONArray jsons = JSON.parseArray(Object.getString("rows"));
            String[] fileArray = null;
            if (jsons != null) {
                // Sized to the row count so indexes line up with grid positions; a row that parses
                // to null leaves its slot null and hides the section, while the loop still fills
                // the later slots.
                fileArray = new String[jsons.size()];//创建对象分配空间
                if (jsons.size() > 0) {
                    pics_img_linear.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsons.size(); i++) {
                        JSONObject _jsonobject = JSON.parseObject(jsons.get(i).toString());
                        if (_jsonobject != null) {
                            fileArray[i] = _jsonobject.getString("path");
                        } else {
                            pics_img_linear.setVisibility(View.GONE);
                        }
                    }
                    // The adapter receives the raw paths, while datas receives the URLs produced
                    // by Utils.getImageFileUrl for the viewer.
                    PingFenAdapter sezeAdapter = new PingFenAdapter(ContractDetailsActivity.this, fileArray);
                    pingsum_grid.setAdapter(sezeAdapter);

                    // Cleared before refilling so repeated reloads do not accumulate duplicate
                    // images.
                    datas.clear();
                    for (int k = 0; k < fileArray.length; k++) {
                        PicsItems img = new PicsItems();
                        img.setImg_url(Utils.getImageFileUrl(fileArray[k]));
                        datas.add(img);
                    }
                    // The listener reads datas when clicked, so it always uses the list from the
                    // latest bind.
                    pingsum_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int pos,
                                                long id) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The viewer opens at the tapped grid position; this matches datas
                            // because both lists come from fileArray in the same order.
                            bundle.putInt("position", pos);//设置进入后先看哪张
                            bundle.putString("title", "合同详情");
                            intent.putExtra("data", bundle);
                            intent.putExtra("img_data", datas);
                            intent.setClass(ContractDetailsActivity.this, PhotoViewActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {
                    pics_img_linear.setVisibility(View.GONE);
                }
            }
        } else {
            DialogBox.alertFins(ContractDetailsActivity.this, mJsonObject.getString("msg"));
        }
    }

    @Override
    public void onClick(View v) {
        // actiontype is status + 1: status 0 sends 1 (submit), 1 sends 2 (approve), 2 sends 3
        // (reverse approval), matching the labels set in ContractBind. The result returns in
        // onSuccess under code 732.
        if (v.getId() == R.id.contract_operation_btn) {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submit&projectId=" + projectId + "&id=" + id + "&type=" + type + "&actiontype=" + (status + 1), 732, this);
        } else if (v.getId() == R.id.contract_reject_btn) {
            setLoadingDiaLog(true);
            // Reject always sends actiontype 4, independent of status; the button is only visible
            // at status 1.
            _Volley().volleyRequest_GET("/newmobilehandle/ContractManagement.ashx?action=submit&projectId=" + projectId + "&id=" + id + "&type=" + type + "&actiontype=4", 732, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * 合同图片适配器
     */
    private class PingFenAdapter extends BaseAdapter {
        private String[] path;
        private Context mContext;          // 上下文
        private LayoutInflater inflater;

        public PingFenAdapter(Context mContext, String[] path) {
            this.mContext = mContext;
            this.path = path;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One cell per path, including slots left null by ContractBind.
            return path.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the path.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New views are inflated and sized only when there is no recycled view; recycled views
            // reuse the ViewHolder stored in their tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_push_decoration_companydetails_indivgridimg_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.indiv_img);
                int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;//获取手机屏幕宽

                int gridLeft = (int) mContext.getResources().getDimension(R.dimen.grid_left);
                int gridRight = (int) mContext.getResources().getDimension(R.dimen.grid_right);
                int gridH = (int) mContext.getResources().getDimension(R.dimen.grid_h);

                int w = (int) mContext.getResources().getDimension(R.dimen.follow_up_w);
                // Width left after subtracting the fixed dimensions and two column gaps, split
                // over three columns with integer division. Example: screenWidth 1080, w 40,
                // gridLeft 20, gridRight 20, gridH 10 gives (1080 − 40 − 20 − 20 − 20) / 3 = 326
                // px.
                int itemWidth = ((screenWidth - w - gridLeft - gridRight - gridH * 2) / 3);       //3：设置列数（各个列之间的宽度也要考虑上）
                // Same value for width and height, so every thumbnail is square.
                RelativeLayout.LayoutParams lp_grid = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
                holder.imageView.setLayoutParams(lp_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Runs on every bind, including recycled views, so a reused cell gets the image for
            // its new position; defaultproject is passed as the fallback drawable.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(path[position], holder.imageView, R.drawable.defaultproject);
            return convertView;
        }

        // ViewHolder
        class ViewHolder {
            public ImageView imageView;
        }
    }


}
