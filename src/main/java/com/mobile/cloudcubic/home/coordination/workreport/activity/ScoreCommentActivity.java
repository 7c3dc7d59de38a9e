/*
 * Lets the user give a star score and a written comment for the record whose id arrives in the
 * launching Intent, and optionally attach watermarked photos. Star taps set score and redraw the
 * rating grid. Suggested phrases fetched from the server fill a list, and tapping one appends it
 * to the comment. Submitting either uploads the selected images first and then posts the score
 * through setloadpath, or posts at once. Every network reply comes back into onSuccess or
 * onFailure and is routed by its integer tag, and typetrue stops a second submit while one is in
 * flight.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener: onClick serves the type picker and the submit button, and
 * onItemClick serves the phrase list.
 */
public class ScoreCommentActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private MessageEditText depobeizhu_ed;
    private GridView construction;
    private TextView fen_num_tx;
    /**
     * The selected star count. Zero means nothing is chosen yet and blocks submission; a tap on
     * grid position p sets it to p+1.
     */
    private int score = 0;
    /**
     * Submit gate. It is cleared when a submit starts and set again when a request fails or the
     * server rejects the score, so the user can retry without posting twice.
     */
    private boolean typetrue=true;
    private Button update_stop;
    private int id;
    private ImageSelectView mSelectView;//图片选择
    private FollowUpWordAdapter mAdapter;
    private ListViewScroll mList;
    private TextView screenTx;
    /**
     * Phrases shown in the list, refilled from the tag 355 reply. It is also the list that the
     * adapter built in initView displays.
     */
    private ArrayList<FollowUpWords>mWordlist=new ArrayList<FollowUpWords>();
    /**
     * Phrase categories from the tag 732 reply, shown as action sheet items when screen_tx is
     * tapped.
     */
    private ArrayList<FollowUpWordsType>typelist=new ArrayList<FollowUpWordsType>();
    private int projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);//退出时候用到List
        EventBus.getDefault().register(this);//注册成为订阅者
        // Defaults to 0 when the extra is absent. It is sent as the id query parameter of the
        // score post and, in one branch, as cspId for the phrase request.
        id=getIntent().getIntExtra("id",0);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("title"))){
            setTitleContent(getIntent().getStringExtra("title"));
        }
        update_stop=(Button)findViewById(R.id.update_stop);
        construction=(GridView)findViewById(R.id.construction_rat);
        fen_num_tx=(TextView)findViewById(R.id.fen_num_tx);
        depobeizhu_ed=(MessageEditText)findViewById(R.id.depobeizhu_ed);
        depobeizhu_ed.setHint("请填写评分内容，提交后将无法二次评分");
        update_stop.setOnClickListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // The image picker starts hidden and is not made visible anywhere in this class, but its
        // selected results are still read on submit.
        mSelectView.setVisibility(View.GONE);
        mSelectView.setGridNum(9);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setWaterMark(1);//开启水印
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(ScoreCommentActivity.this, WaterMarkImagesSelectorActivity.class);
                // Whether show camera in the list head
                intent.putExtra("selector_show_camera", true);
                // Max number of images
                intent.putExtra("selector_max_image_number", 9);
                // Min image size
                intent.putExtra("selector_min_image_size", 100000);
                // Default select image paths
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // Request code 732 here is separate from Volley tag 732: activity results come
                // back through onActivityResult, and network replies come back through onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        fen_num_tx.setText("");
        // The grid starts with every star unselected, because score is 0 and israting(0) picks the
        // unselected drawable for all five slots.
        construction.setAdapter(new RathingAdapter(this,israting(score),R.layout.all_rathingbig_item));
        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // For example, tapping the third cell gives score 3, the label reads the third
                // numeral plus the star suffix, and a new adapter draws three selected stars.
                score=position+1;
                fen_num_tx.setText(getStr(score)+"星");
                construction.setAdapter(new RathingAdapter(ScoreCommentActivity.this,israting(score),R.layout.all_rathingbig_item));
            }
        });
        initView();
        // The loading dialog is hidden again by the first reply handled under tag 355 or 732, or
        // by any failure.
        setLoadingDiaLog(true);
        // Which phrase endpoint is used depends on the app pack type. Both requests use tag 355,
        // so onSuccess parses their replies the same way.
        if(ProjectDisUtils.getAppPackType()==13){
            ((TextView)findViewById(R.id.pig)).setText("我的评价");
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId="+id,355,ScoreCommentActivity.this);//获取标签
        }else{
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000",355,ScoreCommentActivity.this);//获取标签
        }
        // The category request runs alongside the phrase request, and its reply arrives under tag
        // 732.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype",732,ScoreCommentActivity.this);//获取标签类型
    }

    private void initView(){
        screenTx=(TextView) findViewById(R.id.screen_tx);
        mList=(ListViewScroll)findViewById(R.id.the_words_list);
        // initView must run after depobeizhu_ed is bound in onCreate, because the adapter is given
        // the edit text.
        mAdapter=new FollowUpWordAdapter(this,mWordlist,depobeizhu_ed);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Appends the tapped phrase to the existing comment text rather than replacing it.
        depobeizhu_ed.setText(depobeizhu_ed.getText().toString()+mWordlist.get(position).remark);
        Editable text = depobeizhu_ed.getText();
        // Moves the cursor to the end so that more typing continues after the appended phrase.
        Selection.setSelection(text, text.length());
    }

    /* 收到"Follow"事件时重新加载常用语 */
    public void onEventMainThread(String event) {
        // Any String posted on the bus arrives here, but only "Follow" reloads the phrases. The
        // reply goes through tag 355, which clears and rebuilds mWordlist.
        if (event.equals("Follow")) {//有接收到刷新数据请求
            if(ProjectDisUtils.getAppPackType()==13){
                _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId="+id,355,ScoreCommentActivity.this);//获取标签
            }else{
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000",355,ScoreCommentActivity.this);//获取标签
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_imecomment_main);
    }

    @Override
    protected void onBackClick(View view) {
        this.finish();
    }

    @Override
    protected String setTitleString() {
        return "评分";
    }

    @Override
    protected void onIntentClick(View view) {

    }
    @Override
    public void onSuccess(String result, int tag) {
        // Tag 20840 is the image upload reply. Its raw result string is passed on unchanged as the
        // photoUrl of the score post.
        if (tag == 20840) {
            setloadpath(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if(jsonObject.getIntValue("status")==200){
                // On an accepted score, it broadcasts true on the bus and sets the static refresh
                // flags of the two detail screens before the finishing alert.
                EventBus.getDefault().post(true);
                ReportDeailActivity.isRefreshData=1;
                MissionDeailActivity.isRefreshData=1;
                // The images selected here are handed to UploadPicsUtils together with the addUrl
                // and projectName values that the server returned.
                UploadPicsUtils.setImageTerm(ScoreCommentActivity.this,mSelectView.getResults(),jsonObject.getString("addUrl"),jsonObject.getString("projectName"),"日报评分");
                DialogBox.alertFins(ScoreCommentActivity.this,jsonObject.getString("msg"));
            }else{
                // A rejected score re-opens the submit gate. The comment, score and images stay as
                // they were so the user can try again.
                typetrue=true;
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }else if (tag == 355) {
            setLoadingDiaLog(false);
            JSONObject jsonObjects = Utils.jsonIsTrue(result);
            if(jsonObjects.getIntValue("status")==200){
                // The list is cleared before parsing, so a reload replaces the phrases instead of
                // adding duplicates; a status other than 200 leaves the old list in place.
                mWordlist.clear();
                JSONObject jsonObject = JSON.parseObject(jsonObjects.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
                if(jsonArray!=null&&jsonArray.size()>0){
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if(object!=null){
                            FollowUpWords words=new FollowUpWords();
                            words.id=object.getIntValue("id");
                            words.remark=object.getString("remark");
                            words.isDel=object.getIntValue("isDel");
                            words.path=new ArrayList<>();
                            // Any failure while parsing pathRows is swallowed, so a phrase with
                            // bad or absent image data is still added with an empty path list.
                            try {
                                JSONArray jsonArray2 = JSON.parseArray(object.getString("pathRows"));
                                if(jsonArray2!=null&&jsonArray2.size()>0) {
                                    for (int j = 0; j < jsonArray2.size(); j++) {
                                        JSONObject imageObject = JSON.parseObject(jsonArray2.get(j).toString());
                                        if (imageObject!=null){
                                            words.path.add(imageObject.getString("path"));
                                        }
                                    }
                                }
                            }catch (Exception e){

                            }
                            mWordlist.add(words);
                        }
                    }
                }
                // The adapter is refreshed even when rows is empty, which shows an empty list
                // after the clear.
                mAdapter.notifyDataSetChanged();
            }else{
                DialogBox.alert(this,jsonObjects.getString("msg"));
            }
        }else if(tag == 732){
            setLoadingDiaLog(false);
            JSONObject jsonObjects = Utils.jsonIsTrue(result);
            if(jsonObjects.getIntValue("status")==200){
                // If this reply never arrives or fails, typelist stays empty and the type picker
                // opens with no items.
                typelist.clear();
                JSONObject jsonObject = JSON.parseObject(jsonObjects.getString("data"));
                JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
                if(jsonArray!=null&&jsonArray.size()>0){
                    for(int i=0;i<jsonArray.size();i++){
                        JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                        if(object!=null){
                            FollowUpWordsType words=new FollowUpWordsType();
                            words.id=object.getIntValue("id");
                            words.name=object.getString("name");
                            typelist.add(words);
                        }
                    }
                }
            }else{
                DialogBox.alert(this,jsonObjects.getString("msg"));
            }
        }
    }
    @Override
    public void onFailure(Object result, int tag) {
        // Every failed request re-opens the submit gate and hides the loading dialog, whatever its
        // tag.
        typetrue=true;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this,result);
        }else{
            Config.setRequestFailure(this,result);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_tx:
                ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                for(int i=0;i<typelist.size();i++){
                    // The loop index is copied to a final local so that each sheet item's listener
                    // opens the phrase screen for its own category.
                    final int num=i;
                    dialog.addSheetItem(typelist.get(i).name,ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent=new Intent(ScoreCommentActivity.this,MoreCommonWordsActivity.class);
                            intent.putExtra("typeId",typelist.get(num).id);
                            // The phrase screen reports a chosen phrase through request code 291
                            // and result code 293, handled in onActivityResult.
                            startActivityForResult(intent, 291);
                        }
                    });
                }
                dialog.show();
                break;
            case R.id.update_stop:
                // Submission needs at least one star. The comment text may be empty.
                if(score==0){
                    ToastUtils.showShortCenterToast(this,"请选择评分");
                }else {
                    // While typetrue is false, further submit taps do nothing.
                    if (typetrue) {
                        typetrue = false;
                        if(mSelectView.getResults().size()>0){
                            setLoadingContent("上传图片中");
                        }else{
                            setLoadingContent("数据提交中");
                        }
                        setLoadingDiaLog(true);
                        // A flag of 1 uploads the images first, and setloadpath then runs from the
                        // tag 20840 reply. A flag of 2 posts right away with an empty photo path.
                        int intFlag=UploadPicsUtils.getIsWifi(ScoreCommentActivity.this, mSelectView.getResults());
                        if(intFlag==1){
                            _Volley().volleyUpload(mSelectView.getResults(), 20840,ScoreCommentActivity.this);//上传图片返回-路径
                        }else if(intFlag==2){
                            setloadpath("");
                        }
                    }
                }
                break;
        }
    }
    /**
     * Builds five drawable ids: the first score slots are selected and the rest unselected. For
     * example, score 2 gives two selected stars and three unselected ones. A score above 5 marks
     * all five as selected.
     */
    private int[] israting(int score){
        int[] ratings={R.drawable.icon_comment_sel,R.drawable.icon_comment_sel,R.drawable.icon_comment_sel,R.drawable.icon_comment_sel,R.drawable.icon_comment_sel};
        for(int i=0;i<ratings.length;i++){
            if(i<score){
                ratings[i]=R.drawable.icon_comment_sel;
            }else{
                ratings[i]=R.drawable.icon_comment_nor;
            }
        }
        return  ratings;
    }
    public void setloadpath(String paths){
        // After an image upload, the loading text switches from the upload message to the
        // submitting message.
        if(mSelectView.getResults().size()>0){
            setLoadingContent("数据提交中");
        }
        String demander=depobeizhu_ed.getText().toString();
        Map<String, String> params = new HashMap<String, String>();
        params.put("remark", demander);
        params.put("score", score + "");
        // This is an empty string when no upload took place, or the upload reply text otherwise.
        params.put("photoUrl",paths);
        _Volley().volleyStringRequest_POST("/newmobilehandle/calenderprogrammev1.ashx?action=addscore&id="+id,20872,params,ScoreCommentActivity.this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The picker returns its full selection, which replaces the image view's results rather
        // than adding to them.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = intent.getStringArrayListExtra("selector_results");

                // 显示照片
                mSelectView.setResults(images);

            }
        }else if(requestCode==291&&resultCode==293){
            // The phrase picked on the category screen is appended to the comment, the same way a
            // list tap is.
            depobeizhu_ed.setText(depobeizhu_ed.getText().toString()+intent.getStringExtra("name"));
            Editable text = depobeizhu_ed.getText();
            Selection.setSelection(text, text.length());
        }
    }
    /**
     * Maps a score from 1 to 5 to its numeral for the label.
     */
    private String getStr(int sfd){
        switch (sfd){
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
        }
        // A value outside 1 to 5 shows the fifth numeral.
        return "五";
    }
}
