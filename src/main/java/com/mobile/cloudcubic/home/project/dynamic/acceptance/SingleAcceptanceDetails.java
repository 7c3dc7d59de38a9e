/*
 * Shows the details of one acceptance standard item: its content, configured standard, result,
 * reviewer, comment, signature, template images and actual images. onCreate sends the detail
 * request (code 355), and Bind fills the views and collects the image lists that later clicks read
 * from. For a non-submitted item, when the condition flag is not 1, onIntentClick sends a delete
 * request (code 20872). On success it posts "singleSubmit" on the EventBus so that other listeners
 * can react. Tapping the diagram opens a photo viewer with the template images followed by the
 * actual images, and tapping the signature opens it on its own.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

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
 * [描述信息]已提交/未提交的验收标准的详情页面
 */
public class SingleAcceptanceDetails extends BaseActivity implements View.OnClickListener {
    /**
     * The activity itself is kept as the Context used for intents and for the image loader.
     */
    private Context context = this;
    private TextView dateTv;
    private TextView evaluateContentTv;
    private TextView idImgCount;
    private TextView acceptanceBatchTv; //批量验收
    private TextView acceptanceTimeNumTv; // 验收结果
    private TextView acceptanceStatusTv; //验收状态   已通过/未通过/未提交
    private CircleImageView mHeadTv;
    private TextView nameTv;
    private LinearLayout imgContentLl;
    private TextView acceptanceContentTv; // 验收内容
    private SpanableTextView standardTv; //配置标准
    private int typeId; // 验收类型
    private int cspId; //待验收的id
    private int id;
    private ImageView childCaseDiagram;
    private String acceptacnStr;
    /**
     * remarkId is used by both the detail request and the delete request.
     */
    private int remarkId; //验收评论的id
    private ImageView mSignImg;
    /**
     * mImgUrl holds the signature image address from the last Bind, and the sign_img click reads
     * it.
     */
    private String mImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        typeId = getIntent().getIntExtra("typeId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        id = getIntent().getIntExtra("id", 0);
        remarkId = getIntent().getIntExtra("remarkId", 0);
        // The caller must supply acceptacnStr, because it is compared with equals here and in
        // onIntentClick, and a missing extra would throw.
        acceptacnStr = getIntent().getStringExtra("acceptacnStr");

        init();

        // The delete operation is shown only when the flag is not 1 and the item is not submitted,
        // and onIntentClick checks both conditions again before sending the delete.
        if (ProjectDisUtils.getHaierCondition() != 1 && acceptacnStr.equals("未提交")) { // 非海尔且未提交时显示删除按钮
            setOperationContent("删除");
        }
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=newchildetail&typeId=" + typeId + "&remarkId=" + remarkId +
                "&cspId=" + cspId, 355, this);
    }

    private void init() {
        acceptanceContentTv = findViewById(R.id.id_acceptance_content);
        standardTv = findViewById(R.id.id_standard_content);
        imgContentLl = findViewById(R.id.id_tab_img);
        mHeadTv = findViewById(R.id.id_head);
        nameTv = findViewById(R.id.id_name);
        acceptanceTimeNumTv = findViewById(R.id.id_acceptance_time_num);
        acceptanceStatusTv = findViewById(R.id.id_acceptance_state);
        acceptanceBatchTv = findViewById(R.id.id_acceptance_batch_tx);
        dateTv = findViewById(R.id.id_date);
        evaluateContentTv = findViewById(R.id.id_evaluate_content);
        childCaseDiagram = findViewById(R.id.acceptance_child_case_diagram);
        idImgCount = findViewById(R.id.id_img_count);

        childCaseDiagram.setOnClickListener(this);

        mSignImg = findViewById(R.id.sign_img);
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
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View views) { //删除验收
        if (ProjectDisUtils.getHaierCondition() == 1) { // 判断是否是海尔，是的话不删除
            return;
        }
        if (acceptacnStr.equals("未提交")) {
            setLoadingContent("验收删除中");
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/constructionAccept.ashx?action=delete&remarkId=" + remarkId, 20872, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.acceptance_child_case_diagram: //查看图片
                ArrayList<PicsItems> picLists = new ArrayList<>();

                // Template images come first and actual images second, each numbered within its
                // own group; for example, 2 template images and 3 actual images give "例图1", "例图2",
                // "实图1", "实图2", "实图3", and the viewer opens at position 0.
                for (int i = 0; i < templemImgs.size(); i++) {
                    PicsItems picsItems = new PicsItems();
                    picsItems.setTitle("例图" + (i + 1));
                    // Paths pass through Utils.getImageFileUrl here, whereas Bind gives the raw
                    // paths to the image loader.
                    picsItems.setImg_url(Utils.getImageFileUrl(templemImgs.get(i).path));
                    picLists.add(picsItems);
                }

                for (int i = 0; i < mImgs.size(); i++) {
                    PicsItems picsItems = new PicsItems();
                    picsItems.setTitle("实图" + (i + 1));
                    picsItems.setImg_url(Utils.getImageFileUrl(mImgs.get(i).path));
                    picLists.add(picsItems);
                }

                Intent photoIntent = new Intent(context, PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "验收详情");
                photoIntent.putExtra("data", bundle);
                photoIntent.putExtra("img_data", picLists);
                context.startActivity(photoIntent);
                break;
            case R.id.sign_img:
                ArrayList<PicsItems> picLists1 = new ArrayList<>();
                PicsItems picsItems = new PicsItems();
                // The signature address is passed as stored, without getImageFileUrl; Bind hides
                // this view when the address is empty.
                picsItems.setImg_url(mImgUrl);
                picLists1.add(picsItems);

                Intent signImgIntent = new Intent();
                Bundle b = new Bundle();
                b.putInt("position", 0);
                b.putString("title", "查看签名");
                signImgIntent.putExtra("data", b);
                signImgIntent.putExtra("img_data", picLists1);
                signImgIntent.setClass(context, PhotoViewActivity.class);

                context.startActivity(signImgIntent);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The request code decides between the detail reply and the delete reply, because both
        // arrive through this one callback.
        if (requestCode == 355) {
            Bind(result);
        } else if (requestCode == 20872) { //删除验收
            JSONObject object = JSON.parseObject(result);
            if (object.getIntValue("status") == 200) {
                // The "singleSubmit" event is posted before the message is shown, so subscribers
                // elsewhere learn of the deletion at once.
                EventBus.getDefault().post("singleSubmit");
                DialogBox.alertFins(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }


    /**
     * These lists are only ever added to, and Bind runs once per screen, because the detail
     * request is sent only from onCreate.
     */
    private List<ImageBean> templemImgs = new ArrayList<>(); // 例图
    private List<ImageBean> mImgs = new ArrayList<>(); // 实图

    public void Bind(String result) {
        JSONObject object = JSON.parseObject(result);
        if (object.getIntValue("status") == 200) {
            JSONObject dataObject = JSON.parseObject(object.getString("data"));
            // An isbatch value of 1 shows the batch label, and any other value, including a
            // missing field, hides it.
            if (dataObject.getIntValue("isbatch") == 1) { //批量验收
                acceptanceBatchTv.setVisibility(View.VISIBLE);
            } else {
                acceptanceBatchTv.setVisibility(View.GONE);
            }
            acceptanceContentTv.setText(dataObject.getString("name")); // 验收标准的内容
            standardTv.setText(dataObject.getString("tRemark")); // 配置标准

            // The status text comes from the intent extra, not from the reply.
            acceptanceStatusTv.setText(acceptacnStr); // 验收的状态

            String timeNumStr = dataObject.getString("stateStr"); //验收结果

            mImgUrl = dataObject.getString("writestr"); //签名图片
            if (TextUtils.isEmpty(mImgUrl)) {
                mSignImg.setVisibility(View.GONE);
            } else {
                ImagerLoaderUtil.getInstance(context).displayMyImage(mImgUrl, mSignImg, R.drawable.transparent);
                mSignImg.setVisibility(View.VISIBLE);
            }

            // Only the exact text "通过" gets the green background, and every other result,
            // including an empty one, gets red; a missing stateStr would throw at equals.
            if (timeNumStr.equals("通过")) {
                acceptanceTimeNumTv.setBackgroundResource(R.drawable.munifamegreen);
                acceptanceTimeNumTv.setText(timeNumStr);
            } else {
                acceptanceTimeNumTv.setBackgroundResource(R.drawable.munifamered);
                acceptanceTimeNumTv.setText(timeNumStr);
            }

            ImagerLoaderUtil.getInstance(context).displayMyImage(dataObject.getString("avatar"), mHeadTv, R.drawable.userhead_portrait);
            nameTv.setText(dataObject.getString("realName")); //评论人
            dateTv.setText(dataObject.getString("createTime")); //评论时间

            evaluateContentTv.setText(dataObject.getString("remark")); // 验收评论内容

            JSONArray tImages = JSON.parseArray(dataObject.getString("templateImage")); // 例图像的路径
            // The null check covers a reply that has no template image array, in which case the
            // list stays empty.
            if (tImages != null) {
                for (int i = 0; i < tImages.size(); i++) {
                    JSONObject imgObject = JSON.parseObject(tImages.get(i).toString());
                    if (imgObject != null) {
                        ImageBean imgTemple = new ImageBean();
                        imgTemple.path = imgObject.getString("path");
                        // Only the first entry of each list carries the group label, and the later
                        // entries get an empty type.
                        if (i == 0) {
                            imgTemple.type = "例图";
                        } else {
                            imgTemple.type = "";
                        }
                        templemImgs.add(imgTemple);
                    }
                }
            }

            JSONArray imageRows = JSON.parseArray(dataObject.getString("imageRows")); //实图像的路径
            if (imageRows != null) {
                for (int i = 0; i < imageRows.size(); i++) {
                    JSONObject imgObject = JSON.parseObject(imageRows.get(i).toString());
                    if (imgObject != null) {
                        ImageBean img = new ImageBean();
                        img.path = imgObject.getString("path");
                        if (i == 0) {
                            img.type = "实图";
                        } else {
                            img.type = "";
                        }
                        mImgs.add(img);
                    }
                }
            }

            // The diagram shows the first template image when there is one, and the empty
            // placeholder otherwise.
            if (templemImgs.size() > 0) { // 显示第一张例图
                ImagerLoaderUtil.getInstance(context).displayMyImage(templemImgs.get(0).path, childCaseDiagram, R.drawable.empty_photo);
            } else {
                childCaseDiagram.setImageResource(R.drawable.empty_photo);
            }

            // The count comes from the server's tImageCount field, not from the size of
            // templemImgs.
            idImgCount.setText("共" + dataObject.getIntValue("tImageCount") + "张"); // 图片数量
            // The layout of the image strip is built by AcceptanceUtils from both lists and the
            // server's imageCount.
            AcceptanceUtils.initImg(imgContentLl, templemImgs, mImgs, dataObject.getIntValue("imageCount"), this);
        } else {
            DialogBox.alert(this, object.getString("msg"));
        }
    }
}
