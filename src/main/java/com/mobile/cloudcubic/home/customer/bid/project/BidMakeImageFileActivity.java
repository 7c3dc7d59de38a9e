/*
 * Lets the user pick up to nine images for a bid document, upload the new ones, and hand the whole
 * set back to the caller. imageRows is the one list shared by the grid adapter, the delete
 * callback, the picker result and the upload handlers. Its last row is an add cell (fileType 1,
 * empty url) whenever fewer than nine files are held. Picked images arrive in onActivityResult,
 * and the submit button uploads the rows of fileType 0. onSuccess then builds a comma-joined url
 * string and the trimmed row list, and finishes with result code 5426.
 */
package com.mobile.cloudcubic.home.customer.bid.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.bid.adapter.BidMakeImgItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;

import java.util.ArrayList;

/**
 * 功能：招投标-制作标书-附件上传
 */
public class BidMakeImageFileActivity extends BaseActivity implements View.OnClickListener {
    private TextView mUploadFileCountTx, productionSubmitTx;//上传的图片总数量和确定按钮
    private BidMakeImgItemAdapter mGridAdapter;
    private RecyclerView mRecyclerGird;
    /**
     * Rows shown in the grid: those passed in by the caller plus any added here. The adapter is
     * built over this list, and each change to it here is followed by notifyDataSetChanged.
     */
    private ArrayList<FileProjectDynamic> imageRows=new ArrayList<>();
    /**
     * Set false when an upload starts and back to true in onSuccess and onFailure, so a second tap
     * while the upload runs sends nothing.
     */
    private boolean sumbittype=true;    //避免重复提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setTitleContent(getIntent().getStringExtra("title"));
        // The caller may pass rows that are already attached; a missing extra gives null, which is
        // replaced by an empty list.
        imageRows= (ArrayList<FileProjectDynamic>) getIntent().getSerializableExtra("imageRows");
        if(imageRows==null){
            imageRows=new ArrayList<>();
        }
        mUploadFileCountTx= (TextView)findViewById(R.id.upload_file_count_tx);
        // The count is taken before the add cell is appended, so it counts only real files.
        mUploadFileCountTx.setText("上传附件("+imageRows.size()+"份)");
        // Appends the add cell as the last row. onSuccess strips a row of this shape, and
        // onActivityResult removes the last row on the basis that it is this cell.
        FileProjectDynamic projectDynamic=new FileProjectDynamic();
        projectDynamic.url="";
        projectDynamic.fileName="";
        projectDynamic.fileType=1;
        imageRows.add(projectDynamic);
        init();
    }
    private void init() {
        productionSubmitTx= (TextView)findViewById(R.id.production_submit_tx);
        productionSubmitTx.setOnClickListener(this);

        mRecyclerGird= (RecyclerView)findViewById(R.id.listview_progress_rl);
        // Three columns, so nine rows fill three lines.
        GridLayoutManager layoutManager=new GridLayoutManager(this,3);
        mRecyclerGird.setLayoutManager(layoutManager);
        mGridAdapter=new BidMakeImgItemAdapter(this,imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        mGridAdapter.setImgDelete(new BidMakeImgItemAdapter.ImgDelete() {
            @Override
            public void onDelete(int position) {
                try {
                    // With nine real files there is no add cell, so one is appended before the
                    // delete and the grid shows it again. Example: nine files and position 2
                    // deleted; the add cell becomes row 10, and the removal leaves eight files
                    // plus the cell.
                    if(imageRows.size()==9&&imageRows.get(imageRows.size()-1).fileType==0){
                        FileProjectDynamic projectDynamic=new FileProjectDynamic();
                        projectDynamic.url="";
                        projectDynamic.fileName="";
                        projectDynamic.fileType=1;
                        imageRows.add(projectDynamic);
                    }
                    imageRows.remove(position);
                    mGridAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_bid_bidprojectapprovaldefinedadd_file_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }
    @Override
    protected String setTitleString() {
        return "附件";
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.production_submit_tx:{
                setLoadingDiaLog(true);
                setLoadingContent("图片上传中");
                if (sumbittype) {
                    sumbittype=false;
                    // Only rows with fileType 0 are sent; the add cell, with fileType 1, is left
                    // out.
                    ArrayList<String> pathList = new ArrayList<>();
                    for (int i = 0; i < imageRows.size(); i++) {
                        if(imageRows.get(i).fileType==0) {  //添加新附件
                            pathList.add(imageRows.get(i).url);
                        }
                    }
                    // 20840 is the request id that onSuccess checks; the upload ends in onSuccess
                    // or onFailure.
                    _Volley().volleyUpload(pathList, 20840, BidMakeImageFileActivity.this);
                }
                break;
            }
        }
    }
    @Override
    public void onSuccess(String result, int id) {
        sumbittype=true;
        setLoadingDiaLog(false);
        if(id==20840){
            Intent intent = new Intent();
            String imgStr = "";
            ArrayList<String>pathList=new ArrayList<>();
            // Joins with commas the urls of rows that pass Utils.mIncluteDomainUrl; the inner
            // if-else has no braces and runs only for those rows. Example: kept urls "a" and "b"
            // give "a,b", and a result of "c" then yields "a,b,c".
            for (int i = 0; i < imageRows.size(); i++) {
                if(Utils.mIncluteDomainUrl(imageRows.get(i).url))
                if (imgStr.equals("")){
                    imgStr += imageRows.get(i).url;
                }else{
                    imgStr += "," + imageRows.get(i).url;
                }
            }
            // An empty result adds nothing. Otherwise the new urls follow a comma, or stand alone
            // when imgStr is empty.
            if(result.equals("")) {
                intent.putExtra("result", imgStr);
            }else {
                intent.putExtra("result", imgStr.equals("") ? result : imgStr+","+result);
            }
            // Counts the same fileType 0 rows that were uploaded; the count goes back as "size".
            for (int i = 0; i < imageRows.size(); i++) {
                if(imageRows.get(i).fileType==0) {  //添加新附件
                    pathList.add(imageRows.get(i).url);
                }
            }
            intent.putExtra("size",pathList.size());    //新上传附件
            // This drops the last row when it is the add cell. If the grid is full with 9 files,
            // there is no add cell and nothing is dropped.
            if(imageRows.size()>0&&imageRows.get(imageRows.size()-1).fileType==1&&"".equals(imageRows.get(imageRows.size()-1).url)) {
                imageRows.remove(imageRows.size()-1);
            }
            // The caller gets the rows without the add cell.
            intent.putExtra("imageRows", imageRows);
            setResult(5426, intent);
            finish();
        }
    }
    @Override
    public void onFailure(Object error, int id) {
        // Resets the submit guard so the user can retry; the rows stay as they were.
        sumbittype=true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this,error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 732 with RESULT_OK; the chosen paths come in the
        // "selector_results" string list.
        if(requestCode == 732 && resultCode == RESULT_OK) {
            ArrayList<String> pictrueList = data.getStringArrayListExtra("selector_results");
            try {
                // Drops the last row, the add cell, so new images go after the existing files; on
                // an empty list the exception is only logged.
                imageRows.remove(imageRows.size() - 1);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Each new row gets the picked path and an empty fileName; fileType is not set here.
            for (int i = 0; i < pictrueList.size(); i++) {
                FileProjectDynamic projectDynamic = new FileProjectDynamic();
                projectDynamic.url = pictrueList.get(i);
                projectDynamic.fileName = "";
                imageRows.add(projectDynamic);
            }
            mUploadFileCountTx.setText("上传附件("+imageRows.size()+"份)");
            // The add cell comes back only while fewer than nine rows are held. Example: five
            // files plus three picks gives eight rows and an add cell; six plus three gives nine
            // rows and none.
            if(imageRows.size()<9) {
                FileProjectDynamic projectDynamic = new FileProjectDynamic();
                projectDynamic.url = "";
                projectDynamic.fileName = "";
                projectDynamic.fileType = 1;
                imageRows.add(projectDynamic);
            }
            mGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
