/*
 * Lets the user edit an existing weekly or monthly report by loading it from the server, filling
 * the text fields, image grid and copy-recipient list, then saving or submitting it. onCreateView
 * reads the "class" and "id" extras, and onCreate builds the views and sends a detail GET with tag
 * 355. Saving or submitting goes through postPic, which uploads local images (tag 20840).
 * onSuccess then calls submit, which posts the form (tag 20872). The fields copyId, copyName and
 * copyAvtars hold comma-joined strings in the same order as copyPeoples, whose last entry is the
 * "添加人员" placeholder, and type carries the save or submit choice from postPic into the response
 * handlers.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.PeopleInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周报、月报编辑页面
 */
public class EditWeeklyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Image grid whose entries mix server URLs and local paths; entries for which
     * Utils.mIncluteDomainUrl returns true are treated as already on the server and are not
     * uploaded again.
     */
    private ImageSelectView mSelectView;
    private List<PeopleInfo> copyPeoples;
    private RecyclerView recyv_add_people;
    /**
     * Used both as the request code for AddCopyActivity and as the adapter type that addPeople
     * receives back; GROUP is the result code that onActivityResult expects from that screen.
     */
    private final int COPY_PEOPLE=1000;
    private final int GROUP=10001;
    private AddInfoRecyclerAdapter copyPeopleAdapter;
    /**
     * The action name is appended here: postUrl becomes this head plus reportClass, and the push
     * call appends "pushmessage".
     */
    private String postUrlHead="/mobileHandle/myproject/calenderprogramme.ashx?action=";
    private String postUrl;
    private String reportClass="123";
    private String title="";
    private EditText et_complete_work,et_summaryWork,et_need_help_work,et_nextWork,et_remark;
    private Button btn_submit;
    /**
     * These two values are sent as the "status" form field and stored in type, so "0" means save
     * and "1" means submit.
     */
    private String SUBMIT_SUB="1";
    private String SUBMIT_SAVE="0";
    /**
     * Created once in onCreate and reused by submit, which overwrites every key on each call.
     */
    private Map<String, String> map;
    private String id;
    private String type;
/**
 * Server image URLs only, filled by bindInfo and rebuilt on each camera click, so that picker
 * results can be appended after them.
 */
private ArrayList<String> gallPics=new ArrayList<>();
    private TextView tv_title1,tv_title2,tv_title3;
    /**
     * Comma-joined recipient ids, names and avatars, kept in step with copyPeoples without its
     * trailing placeholder, and sent as shareId and shareName.
     */
    private String copyId="";
    private String copyName="";
    private String copyAvtars="";
    private RecyclerView recyv_add_group;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_add_report_weekly);
        // The "class" extra must be present, because a switch on a null String throws
        // NullPointerException; values other than the two cases leave the title empty.
        reportClass=getIntent().getStringExtra("class");
        id=getIntent().getStringExtra("id");
        switch (reportClass){
            case "editweekly":
                title="编辑周报";
                break;
            case "editmonthly":
                title="编辑月报";
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        // Splits the grid into server images and local paths. With 3 server images and 2 local
        // ones, the picker opens with a limit of 9-3=6 and the 2 local paths preselected, and the
        // 3 URLs wait in gallPics to be put back in front when the result arrives.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                gallPics.clear();
                ArrayList<String> results=new ArrayList<>();
                int count = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        results.add(mSelectView.getResults().get(i));
                    }else {
                        count++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                // Launch picture multi-selection
                Intent intent = new Intent(EditWeeklyActivity.this,ImagesSelectorActivity.class);
                // set maximum selectable pictures
                intent.putExtra("selector_max_image_number",9-count);
                // minimum selectable picture size
                intent.putExtra("selector_min_image_size", 100000);
                // whether to display the camera function
                intent.putExtra("selector_show_camera", true);
                // set the list of selected pictures
                intent.putStringArrayListExtra("selector_initial_selected_list", results);
                // open the image selector
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        postUrl=postUrlHead+reportClass;
        // The same status check guards onIntentClick, so the save action is offered and handled
        // only for status 0 (the default when the extra is missing).
        if (getIntent().getIntExtra("status", 0) == 0) {
            setOperationContent("保存");
        }
        initViews();
        map = new HashMap<>();
        String url = "/mobileHandle/myproject/calenderprogramme.ashx?action=newdetail&id="+id;
        // The response comes back to onSuccess with tag 355 and is handed to bindInfo.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    @Override
    protected String setTitleString() {
        return title;
    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }
    private void initViews(){

        recyv_add_people=(RecyclerView)findViewById(R.id.recyv_add_people);
recyv_add_group=(RecyclerView)findViewById(R.id.recyv_add_group);
        tv_title1=(TextView)findViewById(R.id.tv_title1);
        tv_title2=(TextView)findViewById(R.id.tv_title2);
        tv_title3=(TextView)findViewById(R.id.tv_title3);
        et_complete_work=(EditText)findViewById(R.id.et_complete_work);
        et_summaryWork=(EditText)findViewById(R.id.et_summaryWork);
        et_need_help_work=(EditText)findViewById(R.id.et_need_help_work);
        et_nextWork=(EditText)findViewById(R.id.et_nextWork);
        et_remark=(EditText)findViewById(R.id.et_remark);
        btn_submit=(Button) findViewById(R.id.btn_submit);

        recyv_add_people.setLayoutManager(new GridLayoutManager(this, 4));
        copyPeoples = new ArrayList<>();
        // The adapter constructor appends the placeholder to copyPeoples, so the list starts with
        // exactly one entry.
        copyPeopleAdapter=new AddInfoRecyclerAdapter(copyPeoples,COPY_PEOPLE);
        recyv_add_people.setAdapter(copyPeopleAdapter);

        btn_submit.setOnClickListener(this);
        switch (reportClass){
            case "editweekly":
                tv_title1.setText("本周完成工作");
                tv_title2.setText("本周工作总结");
                tv_title3.setText("下周工作计划");
                break;
            case "editmonthly":
                tv_title1.setText("本月完成工作");
                tv_title2.setText("本月工作总结");
                tv_title3.setText("下月工作计划");
                break;
        }
    }
    /**
     * Stores the save/submit choice for the later response handlers. It then uploads only the
     * local paths. The upload is sent even when the list is empty, so both paths continue through
     * tag 20840 into submit. The loading text changes only when images exist.
     */
    private void postPic(String type){
        this.type=type;
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    images.add(mSelectView.getResults().get(i));
            }
        }
        if (images.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(images, 20840, this);
    }
    /**
     * With existing recipients it opens the chooser with num 3 and the current comma strings, so
     * they appear preselected; otherwise it uses num 1. For any other type the bundle stays empty.
     */
    private void addPeople(int type){
        Intent intent=new Intent(this, AddCopyActivity.class);
        Bundle bundle=new Bundle();
        if(type==COPY_PEOPLE){
            if(!copyName.equals("")) {
                bundle.putInt("num", 3);
                bundle.putString("addAvtar",copyAvtars);
                bundle.putString("addId",copyId);
                bundle.putString("addName",copyName);
            }
            else
                bundle.putInt("num",1);
        }
        intent.putExtra("data",bundle);
        // The request code is the type, so onActivityResult can match COPY_PEOPLE.
        startActivityForResult(intent,type);
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
if(tag==20840) {
    setLoadingDiaLog(false);
    // The upload response string is passed straight to submit as the new image paths, and an empty
    // string means nothing was uploaded.
    submit(result);
}
else if(tag==20872){
    JSONObject object = Utils.jsonIsTrue(result);
    if (object.getIntValue("status") != 200) {
        DialogBox.alert(this, object.getString("msg"));
    } else {
        if (object.getIntValue("status") == 200) {
            Bundle bundl=new Bundle();
            bundl.putInt("index",4);
            bundl.putString("keyword","");
            // Broadcasts a Bundle (index 4, empty keyword) and the string "DailayDetails" on the
            // EventBus so that other subscribed screens can refresh after a successful save or
            // submit.
            EventBus.getDefault().post(bundl);
            EventBus.getDefault().post("DailayDetails");
            // type was set by postPic before the upload, so it is non-null on this path.
            if (type.equals(SUBMIT_SAVE)) {
                ToastUtils.showShortToast(EditWeeklyActivity.this, object.getString("msg"));
            } else {
                // After a submit, notifies the recipients in copyId about the new report id.
                // datatype is 2 for weekly and 3 for monthly. The reply uses tag 732, which
                // onSuccess has no branch for, so it is ignored, and the activity finishes without
                // waiting for it.
                Map<String, String> map = new HashMap<>();
                map.put("id", object.getIntValue("id")+"");
                map.put("shareids", copyId);
                map.put("type", "1");
                switch (reportClass){
                    case "editweekly":
                        map.put("datatype", "2");
                        break;
                    case "editmonthly":
                        map.put("datatype", "3");
                        break;
                }
                _Volley().volleyStringRequest_POST(postUrlHead + "pushmessage", 732, map, this);


                ToastUtils.showShortToast(EditWeeklyActivity.this, object.getString("msg"));
            }
            finish();

        }
    }
}
else if(tag==355)
{
    JSONObject object = Utils.jsonIsTrue(result);
    if (object.getIntValue("status") != 200) {
        DialogBox.alert(this, object.getString("msg"));
    } else {
        bindInfo(result);

    }
}

    }

    @Override
    public void onFailure(Object obj, int tag) {
        setLoadingDiaLog(false);
        // When the detail load (tag 355) fails, type is still null, so the comparison is false and
        // the submit-failure toast is shown.
        if (SUBMIT_SAVE.equals(type)) {
            ToastUtils.showShortToast(EditWeeklyActivity.this, "保存失败");
        } else {
            ToastUtils.showShortToast(EditWeeklyActivity.this, "提交失败");
        }

        Log.e(TAG, "onFailure: "+tag );
    }
String TAG="EditDailyActivity";

    /**
     * Turns each imageRows path into a full URL with Utils.getImageFileUrl and shows the URLs in
     * the grid. It then fills the five text fields; the server's "content" goes into the remark
     * field. After that it rebuilds the recipient list.
     */
    private void bindInfo(String result){
        JSONObject jsonObject=Utils.jsonIsTrue(result).getJSONObject("data");
        JSONArray jsonArray = JSON.parseArray(jsonObject.getString("imageRows"));
            if(jsonArray!=null) {
            for (int i = 0; i < jsonArray.size(); i++) {

                JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonObject1 != null) {
                    gallPics.add(Utils.getImageFileUrl(jsonObject1.getString("path")));
                }
            }
                mSelectView.setResults(gallPics);
            }
        et_complete_work.setText(jsonObject.getString("completedWork"));
        et_summaryWork.setText(jsonObject.getString("summaryWork"));
        et_nextWork.setText(jsonObject.getString("nextWork"));
        et_need_help_work.setText(jsonObject.getString("helpWork"));
        et_remark.setText(jsonObject.getString("content"));

                    JSONArray jsonArray1 = jsonObject.getJSONArray("allShireId");
                    // drop the trailing "add people" entry before refilling the list
                    if (copyPeoples.size() > 0) {
                        // Removes the placeholder that the adapter constructor added, so that the
                        // recipients come first and the placeholder can be appended again last.
                        copyPeoples.remove(copyPeoples.size() - 1);
                    }
                    for (int i = 0; i < jsonArray1.size(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                        PeopleInfo taskInfo = new PeopleInfo();
                        taskInfo.name = jsonObject1.getString("name");
                        taskInfo.headUrl = jsonObject1.getString("avatars");
                        taskInfo.id = jsonObject1.getString("id");
                        // These strings are appended to, not reset, so this is meant to run once
                        // per load. For example, recipients with ids 5 and 8 give copyId "5,8".
                        if (copyId.equals("")) {
                            copyId = jsonObject1.getString("id");
                        } else {
                            copyId = copyId + "," + jsonObject1.getString("id").trim();
                        }
                        if (copyAvtars.equals("")) {
                            copyAvtars = jsonObject1.getString("avatars");
                        } else {
                            copyAvtars = copyAvtars + "," + jsonObject1.getString("avatars").trim();
                        }
                        if (copyName.equals("")) {
                            copyName = jsonObject1.getString("name");
                        } else {
                            copyName = copyName + "," + jsonObject1.getString("name").trim();
                        }
                        copyPeoples.add(taskInfo);
                    }
                    PeopleInfo peopleInfo = new PeopleInfo();
                    peopleInfo.name = "添加人员";
                    copyPeoples.add(peopleInfo);
                    copyPeopleAdapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
// The button submits only when nessaryReq passes, and then uploads and posts with status "1".
if(nessaryReq())
                postPic(SUBMIT_SUB);
                break;
        }
    }
    @Override
    protected void onIntentClick(View view) {
        //保存
        if (getIntent().getIntExtra("status", 0) == 0) {
            if(nessaryReq())
            postPic(SUBMIT_SAVE);
        }
    }
    /**
     * Collects the form and joins the server image URLs with the host removed. For example, with a
     * server image "/a.jpg" and an upload result "/b.jpg", path becomes "/a.jpg,/b.jpg"; with no
     * server images, only the upload result is sent. The reply comes back as tag 20872.
     */
    private void submit(String path) {
        map.put("completedWork",getEtitText(et_complete_work));
        map.put("helpWork",getEtitText(et_need_help_work));
        map.put("remark",getEtitText(et_remark));
        map.put("summaryWork",getEtitText(et_summaryWork));
        map.put("nextWork",getEtitText(et_nextWork));
        map.put("status", type);
        map.put("shareId", copyId);
        map.put("shareName", copyName);

        String cloudPath = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (cloudPath.equals("")) {
                    cloudPath = cloudPath +mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                } else {
                    cloudPath = cloudPath + "," + mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }
            }
        }
        if(path.equals("")) {
            map.put("path", cloudPath);
        }else
            map.put("path",(!TextUtils.isEmpty(cloudPath)? cloudPath+"," : "")+path);
        setLoadingDiaLog(true);

        _Volley().volleyStringRequest_POST(postUrl+"&id="+id, 20872, map, this);
    }
    /**
     * Gives an empty string instead of null, so the map never holds a null text value.
     */
    private String getEtitText(EditText editText){
        if(editText.getText()!=null)
            return editText.getText().toString();
        else
            return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==COPY_PEOPLE&&resultCode==GROUP){
            copyPeoples.clear();
            // Full-width commas in names are changed to ASCII commas before splitting, so that
            // names split on the same separator as ids.
            copyName =data.getStringExtra("addName").replace("，", ",");
            copyId =data.getStringExtra("addId");
            copyAvtars=data.getStringExtra("addAvtar");
            String[] names=copyName.split(",");
            // The -1 limit keeps trailing empty avatars, so avtars[i] exists for a person without
            // an avatar. names and ids are split without a limit, and the loop assumes that ids
            // and avatars have at least as many entries as names.
            String[] avtars=copyAvtars.split(",", -1);
            String[] ids=copyId.split(",");
            for (int i = 0; i <names.length; i++) {
                PeopleInfo peopleInfo=new PeopleInfo();
                peopleInfo.name=names[i];
                peopleInfo.headUrl=avtars[i];
                peopleInfo.id=ids[i];
                Log.e(TAG, "onActivityResult: "+peopleInfo.headUrl );
                copyPeoples.add(peopleInfo);
            }
            PeopleInfo peopleInfo=new PeopleInfo();
            peopleInfo.name="添加人员";
            copyPeoples.add(peopleInfo);
            copyPeopleAdapter.notifyDataSetChanged();
        }


        else if (requestCode == 732 && resultCode == RESULT_OK) {

            // The rebuilt list puts the server URLs from gallPics first, followed by the picker's
            // selections, which the next upload will treat as local paths.
            ArrayList<String> images = data.getStringArrayListExtra("selector_results");
            ArrayList<String> results = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                results.add(gallPics.get(i));
            }
            for (int i = 0; i < images.size(); i++) {
                results.add(images.get(i));
            }
            mSelectView.setResults(results);
        }
    }

    /**
     * Holds the same list object as copyPeoples, so changes made through either reference show up
     * in both.
     */
    class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> {
        private List<PeopleInfo> people;
      private int type;

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_nickName;
            CircleImageView iv_head;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_nickName = (TextView) itemView.findViewById(R.id.tv_nickName);
                iv_head = (CircleImageView) itemView.findViewById(R.id.iv_daily_detail_people_pic);
            }
        }

        public AddInfoRecyclerAdapter(List<PeopleInfo> list,int type) {
            this.people = list;
this.type=type;
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            people.add(peopleInfo);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ViewHolder(LayoutInflater.from(EditWeeklyActivity.this).inflate(R.layout.home_workplan_coordination_news_daily_details_people_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.tv_nickName.setText(people.get(position).name);
            // The last position is the placeholder: it shows the add icon and opens the chooser
            // through addPeople.
            if (position == people.size() - 1) {
                holder.iv_head.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPeople(type);
                    }
                });

            } else {
                // Real recipients are told apart from the placeholder by a non-null headUrl; only
                // they get an avatar and a tap-to-remove handler.
                if (people.get(position).headUrl != null) {
                    holder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes the tapped person and rebuilds the three comma strings from
                            // every entry except the trailing placeholder. The position was
                            // captured at bind time, and notifyDataSetChanged rebinds every row,
                            // so each handler gets its current index.
                            copyPeoples.remove(position);
                            copyId="";
                            copyName="";
                            copyAvtars="";
                            for (int i = 0; i < copyPeoples.size() - 1; i++) {
                                if (copyId.equals("")) {
                                    copyId = copyPeoples.get(i).id;
                                    copyName = copyPeoples.get(i).name;
                                    copyAvtars = copyPeoples.get(i).headUrl;
                                } else {
                                    copyId = copyId + "," + copyPeoples.get(i).id;
                                    copyName = copyName + "," + copyPeoples.get(i).name;
                                    copyAvtars = copyAvtars + "," + copyPeoples.get(i).headUrl;
                                }
                            }
                            notifyDataSetChanged();

                        }
                    });
                    ImagerLoaderUtil.getInstance(EditWeeklyActivity.this).displayMyImage(people.get(position).headUrl, holder.iv_head, R.drawable.userhead_portrait);
                }
            }
        }


        @Override
        public int getItemCount() {
            return people.size();
        }
    }
    /**
     * Checks the fields in order and toasts only the first empty one. Remark is optional and is
     * not checked.
     */
    private boolean nessaryReq(){
        if(et_complete_work.getText()==null||et_complete_work.getText().toString().equals("")){
            ToastUtils.showShortToast(this, "完成工作不能为空!");
            return false;
        }else if(et_summaryWork.getText()==null||et_summaryWork.getText().toString().equals("")){
            ToastUtils.showShortToast(this, "工作总结不能为空!");
            return false;
        }else if(et_nextWork.getText()==null||et_nextWork.getText().toString().equals("")){
            ToastUtils.showShortToast(this, "工作计划不能为空!");
            return false;
        }else if(et_need_help_work.getText()==null||et_need_help_work.getText().toString().equals("")){
            ToastUtils.showShortToast(this, "协调与帮助不能为空!");
            return false;
        }

        return true;
    }
}
