/*
 * Shows the details of one acceptance sub-item. onCreate reads ids and the status label from the
 * launching Intent, then sends a GET request with code 355, and onSuccess passes that reply to
 * Bind, which fills the views and the two image lists. Bind keeps the example and actual image
 * paths in fields, which onClick later turns into a photo-viewer gallery. A record whose status is
 * the not-submitted label can be deleted through the title-bar operation, which sends request
 * 20872. After a successful delete, the "singleSubmit" event is posted on EventBus.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.home.project.dynamic.utils.AcceptanceUtils;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.SpanableTextView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项验收--详情页
 */
public class SingleAcceptanceDetails extends BaseActivity implements View.OnClickListener {

    private Context context = this;
    private SpanableTextView standardTv;
    /**
     * Bind fills these text views from the detail reply; acceptanceStatusTv shows the status
     * passed in the Intent, not a server field.
     */
    private TextView acceptanceContentTv, nameTv, acceptanceTimeNumTv, acceptanceStatusTv, acceptanceBatchTv, dateTv, evaluateContentTv;
    private CircleImageView mHeadTv;
    /**
     * Container that AcceptanceUtils.initImg fills with the example and actual image rows.
     */
    private LinearLayout imgContentLl;//实图例图
    private ImageView childCaseDiagram;
    private TextView idImgCount;
    /**
     * Filled only by Bind from "templateImage"; in each list only the first bean gets a non-empty
     * type label.
     */
    private List<ImageBean> templemImgs = new ArrayList<ImageBean>();//例图
    private List<ImageBean> mImgs = new ArrayList<ImageBean>();//实图
    private ImageView mSignImg;
    /**
     * Signature image URL from the "writestr" field; empty means the signature view is hidden.
     */
    private String mImgUrl;
    /**
     * Status label from the Intent. It decides both whether the delete operation is offered and
     * what the status view shows.
     */
    private String acceptacnStr;
    /**
     * Intent extras that default to 0 when missing; typeId, remarkId and cspId build the detail
     * query, and remarkId alone identifies the record to delete.
     */
    private int typeId, cspId, id, remarkId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        id = getIntent().getIntExtra("id", 0);//工序ID(验收子项id)
        remarkId = getIntent().getIntExtra("remarkId", 0);
        acceptacnStr = getIntent().getStringExtra("acceptacnStr");//验收状态
        // init looks views up by id, so the layout set in onCreateView must already be in place
        // here.
        init();

        // This check is repeated in onIntentClick, so a delete request can only be sent when the
        // operation button was added here.
        if (ProjectDisUtils.getHaierCondition() != 1) {//未提交的验收可删除
            if (acceptacnStr.equals("未提交")) {
                setOperationContent("删除");
            }
        }

        setLoadingDiaLog(true);
        // Request code 355 is what onSuccess uses to route this reply to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchildetail&typeId=" + typeId + "&remarkId=" + remarkId + "&cspId=" + cspId, 355, this);
    }

    //初始化组件
    private void init() {
        acceptanceContentTv = (TextView) findViewById(R.id.id_acceptance_content);
        standardTv = (SpanableTextView) findViewById(R.id.id_standard_content);//验收标准
        imgContentLl = (LinearLayout) findViewById(R.id.id_tab_img);// ll(实图例图动态填充的)
        mHeadTv = (CircleImageView) findViewById(R.id.id_head);//头像
        nameTv = (TextView) findViewById(R.id.id_name);//发起人名称
        acceptanceTimeNumTv = (TextView) findViewById(R.id.id_acceptance_time_num);//验收结果
        acceptanceStatusTv = (TextView) findViewById(R.id.id_acceptance_state);//状态
        acceptanceBatchTv = (TextView) findViewById(R.id.id_acceptance_batch_tx);//批量验收
        dateTv = (TextView) findViewById(R.id.id_date);//创建时间
        evaluateContentTv = (TextView) findViewById(R.id.id_evaluate_content);//备注

        childCaseDiagram = (ImageView) findViewById(R.id.acceptance_child_case_diagram);//例图图
        idImgCount = (TextView) findViewById(R.id.id_img_count);//图片数量

        childCaseDiagram.setOnClickListener(this);

        mSignImg = (ImageView) findViewById(R.id.sign_img);//签名
        mSignImg.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_project_single_acceptance_details_fragment);
    }

    @Override
    protected String setTitleString() {
        return "单项验收详情";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Rechecks the same two conditions set in onCreate before sending the delete request with
        // code 20872.
        if (ProjectDisUtils.getHaierCondition() != 1) {//未提交的验收可删除
            if (acceptacnStr.equals("未提交")) {
                setLoadingContent("验收删除中");
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=delete&remarkId=" + remarkId, 20872, this);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the viewer on a one-item list holding the signature URL, at position 0. The
            // view is hidden when the URL is empty, so a tap only happens after Bind found one.
            case R.id.sign_img:
                ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
                PicsItems pics = new PicsItems();
                pics.setImg_url(mImgUrl);
                datas.add(pics);
                Intent signIntent = new Intent();
                Bundle signData = new Bundle();
                signData.putInt("position", 0);
                signData.putString("title", "查看签名");
                signIntent.putExtra("data", signData);
                signIntent.putExtra("img_data", datas);
                signIntent.setClass(context, PhotoViewActivity.class);
                context.startActivity(signIntent);
                break;
            //点击例图查看大图
            case R.id.acceptance_child_case_diagram:
                ArrayList<PicsItems> thedatas = new ArrayList<PicsItems>();
                //加载例图
                for (int i = 0; i < templemImgs.size(); i++) {
                    PicsItems ps = new PicsItems();
                    ps.setTitle("例图" + (i + 1));
                    // Paths are stored raw by Bind and only turned into full URLs through
                    // Utils.getImageFileUrl here.
                    ps.setImg_url(Utils.getImageFileUrl(templemImgs.get(i).path));
                    thedatas.add(ps);
                }
                //加载实图
                for (int i = 0; i < mImgs.size(); i++) {
                    PicsItems ps = new PicsItems();
                    ps.setTitle("实图" + (i + 1));
                    ps.setImg_url(Utils.getImageFileUrl(mImgs.get(i).path));
                    thedatas.add(ps);
                }
                intent = new Intent(context, PhotoViewActivity.class);
                Bundle data = new Bundle();
                data.putInt("position", 0);
                data.putString("title", "验收详情");
                intent.putExtra("data", data);
                intent.putExtra("img_data", thedatas);
                context.startActivity(intent);
                break;
        }
    }


    @Override
    public void onSuccess(String result, int type) {
        // The loading dialog is closed for every request code before the reply is dispatched.
        setLoadingDiaLog(false);
        if (type == 355) {
            Bind(result);
        } else if (type == 20872) {//删除
            JSONObject jsonobj = JSON.parseObject(result);
            if (jsonobj.getIntValue("status") == 200) {
                // Other screens subscribed to EventBus receive "singleSubmit" and can react to the
                // deletion. A failed delete only shows the server message.
                EventBus.getDefault().post("singleSubmit");
                DialogBox.alertFins(this, jsonobj.getString("msg"));
            } else {
                DialogBox.alert(this, jsonobj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        setLoadingDiaLog(false);
        // Failures are handled the same way for both request codes and are passed to
        // Config.setRequestFailure.
        Config.setRequestFailure(this, error);
    }

    /**
     * 绑定数据
     */
    public void Bind(String json) {
        JSONObject jsonobj = JSON.parseObject(json);
        // Any status other than 200 skips all binding and only shows the server's msg.
        if (jsonobj.getIntValue("status") == 200) {
            // "data" is read as a string and parsed again, so the reply may carry it as a nested
            // object or as a JSON string.
            JSONObject data = JSON.parseObject(jsonobj.getString("data"));
            // The batch marker is shown only when isbatch is exactly 1; a missing field reads as 0
            // and hides it.
            if (data.getIntValue("isbatch") == 1) {
                acceptanceBatchTv.setVisibility(View.VISIBLE);
            } else {
                acceptanceBatchTv.setVisibility(View.GONE);
            }
            acceptanceContentTv.setText(data.getString("name"));//项目节点名称
            standardTv.setText(data.getString("tRemark"));//验收标准
            acceptanceStatusTv.setText(acceptacnStr);//验收状态
            String status = data.getString("stateStr");//验收结果未通过/通过
            mImgUrl = data.getString("writestr");
            if (TextUtils.isEmpty(mImgUrl)) {
                mSignImg.setVisibility(View.GONE);
            } else {
                ImagerLoaderUtil.getInstance(context).displayMyImage(mImgUrl, mSignImg, R.drawable.transparent);
                mSignImg.setVisibility(View.VISIBLE);
            }
            // Only the exact text "通过" gets the green background; any other result text gets red.
            if (status.equals("通过")) {
                acceptanceTimeNumTv.setBackgroundResource(R.drawable.munifamegreen);
                acceptanceTimeNumTv.setText(status);//验收结果未通过/通过
            } else {
                acceptanceTimeNumTv.setBackgroundResource(R.drawable.munifamered);
                acceptanceTimeNumTv.setText(status);//验收结果未通过/通过
            }
            ImagerLoaderUtil.getInstance(context).displayMyImage(data.getString("avatar"), mHeadTv, R.drawable.userhead_portrait);//头像
            nameTv.setText(data.getString("realName"));//新增人
            dateTv.setText(data.getString("createTime"));//创建时间
            evaluateContentTv.setText(data.getString("remark"));//备注
            //例图
            JSONArray templateImage = JSON.parseArray(data.getString("templateImage"));
            if (templateImage != null) {
                for (int j = 0; j < templateImage.size(); j++) {
                    JSONObject objchild = JSON.parseObject(templateImage.get(j).toString());
                    if (objchild != null) {
                        ImageBean bean = new ImageBean();
                        bean.path = objchild.getString("path");
                        // Only the first bean in each group carries the group label; the rest get
                        // an empty string.
                        if (j == 0) {
                            bean.type = "例图";
                        } else {
                            bean.type = "";
                        }
                        // Bind only appends to these lists and never clears them; it runs once per
                        // detail request sent from onCreate.
                        templemImgs.add(bean);
                    }
                }
            }
            //实图
            JSONArray imageRows = JSON.parseArray(data.getString("imageRows"));
            if (imageRows != null) {
                for (int j = 0; j < imageRows.size(); j++) {
                    JSONObject objchild = JSON.parseObject(imageRows.get(j).toString());
                    if (objchild != null) {
                        ImageBean bean = new ImageBean();
                        bean.path = objchild.getString("path");
                        if (j == 0) {
                            bean.type = "实图";
                        } else {
                            bean.type = "";
                        }
                        mImgs.add(bean);
                    }
                }
            }
            //例图
            if (templemImgs.size() > 0) {
                ImagerLoaderUtil.getInstance(context).displayMyImage(templemImgs.get(0).path, childCaseDiagram, R.drawable.empty_photo);
            } else {
                childCaseDiagram.setImageResource(R.drawable.empty_photo);
            }
            // The count comes from the server's tImageCount, not from the size of the parsed
            // lists.
            idImgCount.setText("共" + data.getIntValue("tImageCount") + "张");//图片数量
            // imageCount from the reply is passed along with both lists, and the Activity is
            // passed in for callbacks.
            AcceptanceUtils.initImg(imgContentLl, templemImgs, mImgs, data.getIntValue("imageCount"), this);//初始化填充实图、例图

        } else {
            DialogBox.alert(this, jsonobj.getString("msg"));
        }
    }

}
