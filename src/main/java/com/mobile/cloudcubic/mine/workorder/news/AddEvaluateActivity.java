/*
 * Lets the user rate a work order from one to five stars, tick preset comment tags tied to the
 * chosen score, type a remark and attach up to nine images, then submits the evaluation. On start
 * it requests the scoring criteria (request code 732), and onSuccess stores the tag lists per
 * score in scoreData and shows the tags for score 1. Tapping a star changes score, redraws the
 * stars and swaps in that score's tags. Submitting is a two-step chain: the images are uploaded
 * first (20840), and the upload result is passed to setloadpath, which posts the appraisal
 * (20872). The typeTrue flag blocks a second submit until that chain succeeds or fails.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private int id;
    private EditText remarkTv;
    private ImageSelectView mSelectView;
    /**
     * Submit gate: onClick clears it before starting the upload, and it is set again only when the
     * 20872 response arrives or a request fails, so repeated taps cannot start parallel
     * submissions.
     */
    private boolean typeTrue=true;
    /**
     * Current star rating in the range 1..5; it starts at 1 to match the initial hint text and the
     * initial tag load for score 1.
     */
    private int score=1;

    private GridView construction;
    private TextView mHintTx;
    private LableFlowLayout flowLayoutLog;
    private LayoutInflater layoutInflater;
    /**
     * Tags currently shown in the flow layout, in view order; each tag view's tag is its index
     * here, and state 1 marks a selected tag.
     */
    private ArrayList<ChangeScreen> mOriginalValues=new ArrayList<>();
    /**
     * Tag lists from the server keyed by score value; a score with no entry shows no tags.
     */
    private Map<Integer,ArrayList<ChangeScreen>>scoreData=new HashMap<>();
    /**
     * Value 1 only changes the title; the submit request is the same either way.
     */
    private int isUpdateScore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        isUpdateScore = getIntent().getIntExtra("isUpdateScore", 0);//1是修改
        remarkTv = findViewById(R.id.remark_added_follow_up);
        setTitleContent("评价");
        if (isUpdateScore == 1) {//是修改评价
            setTitleContent("修改评价");
        }
        remarkTv.setHint("您的意见可以激励我们做得更好");
        findViewById(R.id.submit_btn).setOnClickListener(this);
        construction = findViewById(R.id.construction_rat);
        // Starts with score 1, so the first star is drawn as selected and the other four as
        // unselected.
        construction.setAdapter(new RathingAdapter(this, israting(score), R.layout.all_rathingbig_item));
        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions 0..4 map to scores 1..5; for example, tapping the fourth star
                // (position 3) gives score 4.
                score =(1+position);
                if (score == 1) {
                    mHintTx.setText("非常不满意");
                } else if (score == 2) {
                    mHintTx.setText("不满意");
                } else if (score == 3) {
                    mHintTx.setText("一般");
                } else if (score == 4) {
                    mHintTx.setText("满意");
                } else if (score == 5) {
                    mHintTx.setText("非常满意");
                }
                // A new adapter is built on every tap instead of updating the old one; with score
                // 4 it gets four selected drawables followed by one unselected drawable.
                construction.setAdapter(new RathingAdapter(AddEvaluateActivity.this, israting(score), R.layout.all_rathingbig_item));
                // Changing the score discards any tags ticked under the previous score, because
                // initEvaluateContent rebuilds the list with every state reset to 0.
                initEvaluateContent(score);
            }
        });
        // Assigned after the star listener is registered, which works because the listener reads
        // mHintTx only when a star is tapped.
        mHintTx = findViewById(R.id.fen_num_tx);
        mHintTx.setText("非常不满意");
        flowLayoutLog=findViewById(R.id.flowLayout_log);
        layoutInflater=LayoutInflater.from(this);

        mSelectView= (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddEvaluateActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 1000 * 100);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                //设置初始化的图片
                ArrayList<String>imgList=mSelectView.getResults();
                // Passing the current images lets the selector open with them already ticked; its
                // result then replaces the whole set in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list",imgList);
                // start the selector
                startActivityForResult(intent, 732);
            }
        });
        // The loading dialog stays up until the criteria response (732) arrives or onFailure hides
        // it.
        setLoadingDiaLog(true);
        //请求评分标准
        _Volley().ok_http_netCodeRequest_GET_JSON("/api/CommanManage/GetStartContent",732,this);

    }
    /**
     * Builds five drawable ids, where the first num entries are selected and the rest are
     * unselected; num 3 gives sel, sel, sel, nor, nor. Values of 0 or less give all unselected,
     * and 5 or more give all selected.
     */
    private int[] israting(int num) {
        int[] isratingArray = new int[5];
        for (int i = 0; i < 5; i++) {
            if (i < num) {
                isratingArray[i] =  R.drawable.icon_comment_sel;
            } else {
                isratingArray[i] = R.drawable.icon_comment_nor;
            }
        }
        return isratingArray;
    }
    //初始化评分内容
    private void initEvaluateContent(int position){
        // Clearing happens before the lookup, so a score without server data leaves an empty tag
        // area and an empty selection.
        mOriginalValues.clear();
        flowLayoutLog.removeAllViews();
        ArrayList<ChangeScreen>oldData=scoreData.get(position);
        if(oldData==null) return;
        for(int i=0;i<oldData.size();i++){
            // The ChangeScreen objects are shared with scoreData and reused, so their state is
            // reset here; otherwise tags ticked earlier under this score would show as selected
            // again.
            oldData.get(i).state = 0;
            mOriginalValues.add(oldData.get(i));
            View Labelvisitor= layoutInflater.inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_ev_item, null);
            TextView Item_name = (TextView) Labelvisitor.findViewById(R.id.cb_content);
            Item_name.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
            Item_name.setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
            // The index is stored as the view tag so that onClick can find the matching entry in
            // mOriginalValues.
            Item_name.setTag(i);
            Item_name.setOnClickListener(this);
            Item_name.setText(oldData.get(i).name);
            flowLayoutLog.addView(Labelvisitor);
        }
    }
    //更新内容
    private void updateEvaluateContent(){
        // Rebuilds every tag view from mOriginalValues and chooses the blue or gray style from
        // each entry's state, so each toggle costs a full redraw.
        flowLayoutLog.removeAllViews();
        for(int i=0;i<mOriginalValues.size();i++){
            ChangeScreen bean=mOriginalValues.get(i);
            View Labelvisitor= layoutInflater.inflate(R.layout.mine_workorder_myworkorder_details_follow_info_recycler_ev_item, null);
            TextView Item_name = (TextView) Labelvisitor.findViewById(R.id.cb_content);
            if (bean.state== 1) {
                Item_name.setTextColor(getResources().getColor(R.color.wuse37));
                Item_name.setBackgroundResource(R.drawable.munifame_blueborder_white_radius2);
            } else {
                Item_name.setTextColor(getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e));
                Item_name.setBackgroundResource(R.drawable.munifame_grayborder_white_radius2);
            }
            Item_name.setTag(i);
            Item_name.setOnClickListener(this);
            Item_name.setText(bean.name);
            flowLayoutLog.addView(Labelvisitor);
        }
    }
    @Override
    public void onClick(View v) {
      // Only the tag views and the submit button use this listener, so any click that is not on a
      // tag starts the submit chain.
      if(v.getId()==R.id.cb_content){//自定义选择
          int pisition=(int)v.getTag();
          ChangeScreen bean=mOriginalValues.get(pisition);
          if (bean.state== 1) {
              bean.state = 0;
          } else {
              bean.state = 1;
          }
          updateEvaluateContent();
      }else {
          if(typeTrue) {
              typeTrue = false;
              // The upload request is issued even when no image is picked; the label is changed
              // only when there are images to send.
              if(mSelectView.getResults().size()>0) {
                  setLoadingContent("上传图片中");
              }
              setLoadingDiaLog(true);
              _Volley().volleyUpload(mSelectView.getResults(),20840,this);
          }
      }
    }

    /**
     * Receives the upload response as path and joins the names of ticked tags with ";". For
     * example, ticking "A" and "C" gives "A;C", and ticking none gives an empty string.
     */
    private void setloadpath(String path) {
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        HashMap<String, String> params = new HashMap<>();
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<mOriginalValues.size();i++){
            ChangeScreen beam=mOriginalValues.get(i);
             if(beam.state==1){
                 if(TextUtils.isEmpty(sb.toString())){
                     sb.append(beam.name);
                 }else{
                     sb.append(";");
                     sb.append(beam.name);
                 }
             }
        }
        params.put("statememo",sb.toString());
        params.put("content", remarkTv.getText().toString());
        params.put("filelist", path);
        // The work order id and the current score go in the query string; the 20872 response is
        // handled in onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/workorder/workorderhandler.ashx?action=appraise&workorderid=" + id + "&score=" + score, 20872, params, this);
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_addevaluate_activity);
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }


    @Override
    public void onSuccess(String result, int requestCode) {
        // Step two of the submit chain: once the upload returns, its response becomes the filelist
        // value of the appraisal post.
        if(requestCode==20840){
            setloadpath(result);
        }else if (requestCode == 20872) {
            // The gate is reopened before the status check, so a server-side error also allows a
            // retry.
            typeTrue=true;
            setLoadingDiaLog(false);
            JSONObject js = Utils.jsonIsTrue(result);
            if (js.getIntValue("status") == 200) {
                // On success it notifies listeners through the EventBus string and a
                // "work_order_details" broadcast before closing.
                EventBus.getDefault().post("AllWorkOrder");
                BRConstants.sendBroadcastActivity(this, new String[]{"work_order_details"}, true);
                // The toast icon depends on the score: one icon below 3, another for exactly 3,
                // and a third above 3.
                if (score < 3) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_three_nor, js.getString("msg"));
                } else if (score == 3) {
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, js.getString("msg"));
                } else if(score>3){
                    ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_two_nor, js.getString("msg"));
                }
                finish();
            } else {
                DialogBox.alert(this, js.getString("msg"));
            }
        }else if(requestCode==732){//评分内容
            // The criteria response is a data array of objects, each with a score and its
            // contentRows. Null entries are skipped, a repeated score overwrites the earlier list,
            // and score 1's tags are then shown.
            setLoadingDiaLog(false);
            JSONObject js = Utils.jsonIsTrue(result);
            JSONArray array = JSON.parseArray(js.getString("data"));
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject dataJs = JSON.parseObject(array.get(i).toString());
                    if(dataJs==null) continue;
                    JSONArray array1 = JSON.parseArray(dataJs.getString("contentRows"));
                    if(array1==null) continue;
                    ArrayList<ChangeScreen>childList=new ArrayList<>();
                    for(int j=0;j<array1.size();j++){
                        JSONObject itemJs=JSON.parseObject(array1.get(j).toString());
                        if(itemJs==null) continue;
                        ChangeScreen title=new ChangeScreen();
                        title.id=itemJs.getIntValue("id");
                        title.name=itemJs.getString("name");
                        childList.add(title);
                    }
                    scoreData.put(dataJs.getIntValue("score"),childList);
                }
            }
            initEvaluateContent(1);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // A failure at either step of the chain, or of the criteria request, reopens the gate and
        // hides the loading dialog.
        typeTrue = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed selection replaces the images; cancelling the selector keeps the
        // current set.
        if(requestCode == 732 && resultCode == Activity.RESULT_OK) {
            // Get the result list of select image paths
            ArrayList<String> path = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(path);
        }
    }
    /**
     * Maps status 1..5 to a fixed descriptive sentence; any other value returns an empty string.
     */
    private String getContent(int status){
        String str="";
        if(status==1){
            str="服务态度恶劣,远程支持体验很差,等待时间太久了,问题完全没有解决";
        }else if(status==2){
            str="服务态度差,远程支持体验差,响应时间有点久,问题勉强解决";
        }else if(status==3){
            str="服务态度一般,远程支持体验一般,响应速度一般,问题得到解决";
        }else if(status==4){
            str="服务态度好,远程支持体验专业,响应速度较快,问题解决彻底";
        }else if(status==5){
            str="服务态度很好,远程支持体验很专业,响应速度特别快,问题解决彻底并出呼意料";
        }
        return str;
    }
}
