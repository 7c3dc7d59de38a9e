/*
 * Collects four 1-to-5 star scores, a remark and, when num is 2, one photo, then submits them in
 * two chained requests. Pressing update_stop uploads the selected photos under tag 20840, and the
 * success callback for that tag passes the response string into setloadpath, which posts the
 * scores under tag 20872. The four score fields are shared between the grid click listeners, which
 * change them and redraw the stars, and setloadpath, which reads them. sumbittype blocks a second
 * press until a request fails.
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.RathingAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImeCompanyActivity extends BaseActivity implements View.OnClickListener {
    private Button update_stop;
    /**
     * Every score starts at 5, matching the five lit stars the grids are first built with in
     * onCreate.
     */
    private int contruct=5;
    private int design=5;
    private int grade=5;
    private int service=5;
    /**
     * Launch mode read from the bundle: 2 shows the photo picker, and 1 opens a fresh
     * CompanyScoreActivity once the comment is saved.
     */
    private int num;
    private int id;
    private GridView construction,design_rat,service_rat,comprehensive_rat;

    /**
     * Cleared in onClick before the upload and set back to true only in onFailure.
     */
    private Boolean                  sumbittype     = true;        // 防止重复提交
    private ImageSelectView          mSelectView ; //图片选择框
    private EditText  depobeizhu_ed;
    private TextView fen_num_tx,fen_num_tx1,fen_num_tx2,fen_num_tx3;
    private String companyCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this); // 加入堆栈

        // The launching intent must carry a "data" bundle holding id and num; the bundle itself is
        // dereferenced at once.
        Bundle bundle = this.getIntent().getBundleExtra("data");
        id = bundle.getInt("id");
        num = bundle.getInt("num");

        if(num == 2){
            companyCode = bundle.getString("companyCode");
        }

        update_stop = (Button) findViewById(R.id.update_stop);
        construction = (GridView) findViewById(R.id.construction_rat);
        design_rat = (GridView) findViewById(R.id.design_rat);
        service_rat = (GridView) findViewById(R.id.service_rat);
        comprehensive_rat = (GridView) findViewById(R.id.comprehensive_rat);


        //图片选择控件
        mSelectView = (ImageSelectView)findViewById(R.id.imgage_select_view);
        // One column, and the selector is capped at one image below, so at most one photo is
        // attached.
        mSelectView.setGridNum(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                //跳转到图片选择界面
                Intent intent = new Intent(ImeCompanyActivity.this, ImagesSelectorActivity.class);
                // 最大图片选择数量
                intent.putExtra("selector_max_image_number", 1);
                // 最小图片大小
                intent.putExtra("selector_min_image_size", 100000);
                // 显示相机按钮
                intent.putExtra("selector_show_camera", true);
                //已经选择的图片，也会被设置为选择状态
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // 732 is the request code that onActivityResult matches to take the picked paths
                // back.
                startActivityForResult(intent, 732);
            }
        });

        fen_num_tx = (TextView) findViewById(R.id.fen_num_tx);
        fen_num_tx1 = (TextView) findViewById(R.id.fen_num_tx1);
        fen_num_tx2 = (TextView) findViewById(R.id.fen_num_tx2);
        fen_num_tx3 = (TextView) findViewById(R.id.fen_num_tx3);
        depobeizhu_ed = (EditText) findViewById(R.id.depobeizhu_ed);
        setOperationContent("规则");  //设置导航栏右侧操作文字

        // The picker is only made visible in mode 2; in other modes its result list is still read
        // on submit.
        if(num == 2){
            mSelectView.setVisibility(View.VISIBLE);
        }
        update_stop.setOnClickListener(this);

        // Grid-to-field mapping: construction drives contruct, design_rat drives design,
        // service_rat drives grade and comprehensive_rat drives service, which is the order these
        // fields reach the POST map.
        construction.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(contruct),R.layout.all_rathingbig_item));
        design_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(design),R.layout.all_rathingbig_item));
        service_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(grade),R.layout.all_rathingbig_item));
        comprehensive_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(service),R.layout.all_rathingbig_item));

        construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0..4 become scores 1..5; tapping the third star gives position 2 and a
                // score of 3.
                contruct=position+1;
                fen_num_tx.setText(contruct+" 分");
                // A new adapter is set so the grid redraws with the lit stars matching the new
                // score.
                construction.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(contruct),R.layout.all_rathingbig_item));
            }
        });
        design_rat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                design=position+1;
                fen_num_tx1.setText(design+" 分");
                design_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(design),R.layout.all_rathingbig_item));
            }
        });
        service_rat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grade=position+1;
                fen_num_tx2.setText(grade+" 分");
                service_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(grade),R.layout.all_rathingbig_item));
            }
        });
        comprehensive_rat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                service=position+1;
                fen_num_tx3.setText(service+" 分");
                comprehensive_rat.setAdapter(new RathingAdapter(ImeCompanyActivity.this,israting(service),R.layout.all_rathingbig_item));
            }
        });
    }

    /**
     * Builds the five drawable ids for a score, lighting the first num; num 3 gives sel, sel, sel,
     * nor, nor. Zero or less gives all unlit, and 5 or more gives all lit.
     */
    private int[] israting(int num){
        int [] star = new int[5];
        for(int i = 0; i < 5; i ++){
            if(i < num){
                star[i] = R.drawable.icon_comment_sel;
            }else{
                star[i] = R.drawable.icon_comment_nor;
            }
        }
        return star;
    }
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_imecompany_main);
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Opens the rules screen, passing num 1 inside a "data" bundle, the same wrapping this
        // activity reads its own input from.
        Intent intent=new Intent(ImeCompanyActivity.this,ScoreRuleActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("num",1);
        intent.putExtra("data",bundle);
        startActivity(intent);
    }
    @Override
    public void onSuccess(String result, int Tag) {
        if(Tag == 20840){
            //图片原名和服务器返回名存入数据中,传入图片字符串进入
            setloadpath(result);
        }else if(Tag == 20872){
            setLoadingDiaLog(false);
            if(num == 1){
                JSONObject json = Utils.jsonIsTrue(result);
                // Any CompanyScoreActivity already on the stack is closed first, so the one
                // started from the dialog is the only score screen left.
                SysApplication.getInstance().removeActivity(CompanyScoreActivity.class); // 清除已打开的评分界面

                Intent intent = new Intent(ImeCompanyActivity.this, CompanyScoreActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("id",id);
                intent.putExtra("data", bundle);
                // The dialog shows the server's msg and starts the new score screen for the same
                // company id.
                DialogBox.alertIntent(this, json.getString("msg"),intent);
            }else{
                Utils.jsonIsTrue(result);
            }
        }
    }

    @Override
    public void onFailure(Object error, int Tag) {
        // Re-enables the submit button whichever request failed, so the whole upload-then-post
        // sequence can be retried.
        sumbittype = true;
        this.setLoadingDiaLog(false);
        if (Tag == 20840) {
            Config.setRequestFailure(this,error);
        } else if(Tag == 20872){
            Config.setRequestFailure(this,error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.update_stop:
                if(!sumbittype)return;
                sumbittype = false;
                //有上传图片才出现"上传图片中"字样
                if(mSelectView.getResults().size()>0)
                    this.setLoadingContent("上传图片中");

                this.setLoadingDiaLog(true);

                // The comment POST is only sent from the 20840 success callback, so the upload
                // step always runs first, even with an empty list.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                break;
        }

    }

    /**
     * 上传图片后———返回图片地址
     */
    private void  setloadpath(String result){
        // The second loading text replaces "上传图片中" only when a photo was uploaded, keeping both
        // messages paired.
        if(mSelectView.getResults().size()>0)
            this.setLoadingContent("数据提交中");
        Map<String, String> map = new HashMap<String, String>();
        // Scores go out as decimal strings, for example "4".
        map.put("contruct",contruct+"");
        map.put("design", design+"");
        map.put("grade", grade+"");
        map.put("service", service+"");
        map.put("photoList", result);
        // A null editor text is sent as an empty remark rather than left out.
        map.put("remarks", depobeizhu_ed.getText() != null ? depobeizhu_ed.getText().toString() : "");
        // The company is named by the id from the launching bundle in the query string, while the
        // scores travel in the POST body.
        _Volley().volleyStringRequest_POST("/mobileHandle/project/addcompanycomment.ashx?action=add&&phoneType=ios&companyid=" + id, 20872, map, this);

    }

    /**
     * 接收activity传回来的值
     * */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the 732 picker replaces the selection; a cancelled pick
        // keeps the earlier one.
        if (requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(images);
        }
    }

    @Override
    protected String setTitleString() {
        return "我来点评";
    }

}
