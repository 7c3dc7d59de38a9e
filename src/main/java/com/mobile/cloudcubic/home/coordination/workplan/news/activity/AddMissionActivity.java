/*
 * Activity screen that builds and sends a new task made of a title, start and end time, content,
 * up to nine images, executors and copy recipients. Submit and the save button both run
 * nessaryReq, may ask for confirmation when no executor is picked, then call postPic, which
 * uploads local images (flag 20840). onSuccess then calls submit, which posts the form (flag
 * 20872). On status 200 it broadcasts a Bundle on EventBus and finishes; a submit also first sends
 * a push request. People are picked in AddCopyActivity and kept both as PeopleInfo lists and as
 * comma-joined id, name and avatar strings that must stay in step. The type field set by postPic
 * decides the status sent, the toasts and whether the push is sent.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.PeopleInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述： 添加任务
 * <p>
 */
public class AddMissionActivity extends BaseActivity implements View.OnClickListener{
    //地址
    private String postUrlHead = "/mobileHandle/myproject/calenderprogramme.ashx?action=";
    private RecyclerView recyv_add_people;
    private RecyclerView recyv_executor_people;
    private ImageButton iv_start_time;
    private ImageButton iv_end_time;
    private EditText et_start_time;
    private EditText et_end_time;
    private Button btn_submit;
    private ImageSelectView mSelectView;

    //存储数据
    private Map<String, String> map;

    /**
     * Built in onCreate as postUrlHead plus "addtask"; submit posts the task form here.
     */
    private String postUrl;

    private  EditText et_title;
    private  EditText et_missionContent;
    private  AddInfoRecyclerAdapter copyPeopleAdapter;
    private AddInfoRecyclerAdapter excuteAdapter;
    /**
     * Shared with excuteAdapter. The last element is always the "添加人员" placeholder, so the real
     * executors are every element but the last, and size 1 means none chosen.
     */
    private List<PeopleInfo> excuterPeoples;
    /**
     * Same layout as excuterPeoples: the chosen copy recipients followed by one placeholder item.
     */
    private List<PeopleInfo> copyPeoples;
    //提交
    private String SUBMIT_SUB = "1";
    //保存
    private String SUBMIT_SAVE = "0";
    /**
     * Set by postPic to SUBMIT_SAVE ("0") or SUBMIT_SUB ("1"). It is sent as "status" and chooses
     * between a plain toast and the extra push request, and between the failure toasts.
     */
    private String type;
    private static String selectTime;
    /**
     * Comma-joined copy-recipient ids, names and avatars in list order, without the placeholder.
     * They are sent as shareId/shareName and passed back to AddCopyActivity to preselect.
     */
    private String copyId = "",copyName="",copyAvtars = "";
    /**
     * Executor counterparts of the copy strings. excutorId is sent as "executor" and as the push
     * "executorId".
     */
    private String excutorId = "",excutorName="",excutorAvtars="";
    /**
     * Used both as the startActivityForResult request code for AddCopyActivity and as the
     * adapter's type, so one value routes the picker result and the delete handling.
     */
    private final int COPY_PEOPLE = 1000;
    private final int EXCUTER_PEOPLE = 999;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_add_mission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setOperationContent("保存");

        // The picker shows a camera, allows at most 9 images and gets the current selection so
        // earlier picks stay ticked. Its result returns under request code 732 and is handled in
        // onActivityResult.
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddMissionActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);



        postUrl = postUrlHead+  "addtask";

        setOperationContent("保存");

        // initViews must run before map is used; map is first filled in submit, which needs an
        // upload to finish first.
        initViews();
        map = new HashMap<>();


    }

    private void initViews() {
        recyv_add_people = (RecyclerView) findViewById(R.id.recyv_add_people);
        recyv_executor_people = (RecyclerView) findViewById(R.id.recyv_executor_people);
        iv_start_time = (ImageButton) findViewById(R.id.iv_start_time);
        iv_end_time = (ImageButton) findViewById(R.id.iv_end_time);
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        et_title = (EditText) findViewById(R.id.et_title);
        et_missionContent = (EditText) findViewById(R.id.et_missionContent);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // Both people grids show four avatars per row.
        recyv_add_people.setLayoutManager(new GridLayoutManager(this, 4));
        recyv_executor_people.setLayoutManager(new GridLayoutManager(this, 4));
        recyv_add_people.setItemAnimator(new DefaultItemAnimator());
        recyv_executor_people.setItemAnimator(new DefaultItemAnimator());
        excuterPeoples = new ArrayList<>();
        copyPeoples = new ArrayList<>();
        // Each adapter constructor appends the placeholder to the list it is given, so both lists
        // hold exactly one item before any picks.
        excuteAdapter = new AddInfoRecyclerAdapter(excuterPeoples,EXCUTER_PEOPLE);
        copyPeopleAdapter = new AddInfoRecyclerAdapter(copyPeoples,COPY_PEOPLE);
        recyv_executor_people.setAdapter(excuteAdapter);
        recyv_add_people.setAdapter(copyPeopleAdapter);

        btn_submit.setOnClickListener(this);
        iv_start_time.setOnClickListener(this);
        iv_end_time.setOnClickListener(this);



    }

    /**
     * Keeps only the selected paths for which Utils.mIncluteDomainUrl returns false and uploads
     * them under flag 20840. The upload runs even with an empty list, so submit is always reached
     * through onSuccess.
     */
    private void postPic(String type) {
        this.type = type;
        ArrayList<String> upPicUrlList = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                upPicUrlList.add(mSelectView.getResults().get(i));
            }
        }
        // The loading text changes only when files are sent; the dialog itself is shown either
        // way.
        if (upPicUrlList.size() > 0)
            setLoadingContent("上传图片中");
        setLoadingDiaLog(true);
        //图片上传
        _Volley().volleyUpload(upPicUrlList, 20840, this);
    }

    /**
     *
     * @param num 999 - 执行人，1000 - 抄送人
     */
    private void addPeople(int num) {
        // When a selection already exists, mode 3 passes the current avatar, id and name strings;
        // otherwise mode 1 opens an empty picker. Only executors add MemberType 1. The request
        // code is num, which onActivityResult uses to pick the list to rebuild.
        Intent intent =new Intent(this, AddCopyActivity.class);
        Bundle bundle =new Bundle();

        switch (num){
            case EXCUTER_PEOPLE:
                if (!excutorName.equals("")) {
                    bundle.putInt("num", 3);
                    bundle.putString("addAvtar", excutorAvtars);
                    bundle.putString("addId", excutorId);
                    bundle.putString("addName", excutorName);
                }else {
                    bundle.putInt("num", 1);
                }
                intent.putExtra("MemberType", 1);
                break;
            case COPY_PEOPLE:
                if (!copyName.equals("")) {
                    bundle.putInt("num", 3);
                    bundle.putString("addAvtar",copyAvtars);
                    bundle.putString("addId",copyId);
                    bundle.putString("addName",copyName);
                }else {
                    bundle.putInt("num", 1);
                }
                break;
        }


        intent.putExtra("data",bundle);

        startActivityForResult(intent,num);
    }

    @Override
    protected void onBackClick(View v) {
        // Back simply closes the screen; typed fields and selections are not kept.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The save button takes the same path as submit but with SUBMIT_SAVE, so the server gets
        // status "0" and no push request follows.
        if (nessaryReq()) {
            // Size 1 means only the placeholder is present. For example, two chosen executors give
            // size 3 and skip the dialog.
            if (excuterPeoples.size() <= 1) {
                new AlertDialog(this)
                        .builder()
                        .setTitle(getResources().getString(R.string.activity_name))
                        .setMsg("您还未选择执行人，确认将默认自己为执行人。您确认要进行此操作吗？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                postPic(SUBMIT_SAVE);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            } else {
                postPic(SUBMIT_SAVE);
            }
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Flag 20840 (upload) hands its raw response to submit as the image path. Flag 20872 is
        // the task-creation reply. Any other flag, such as the push reply 732, only hides the
        // loading dialog.
        setLoadingDiaLog(false);
        if (flag == 20840) {
            submit(result);
            return;
        }
        if (flag == 20872) {
            // A non-200 status shows the server message and keeps the screen open so the user can
            // retry.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(this, jsonObject.getString("msg"));
                return;
            } else if (jsonObject.getIntValue("status") == 200) {
                // Index 4 and an empty keyword are posted on EventBus for whatever screen
                // subscribes.
                Bundle bundle = new Bundle();
                bundle.putInt("index",4);
                bundle.putString("keyword","");
                EventBus.getDefault().post(bundle);
                if (type.equals(SUBMIT_SAVE)) {
                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                } else {
                    // A submit posts a push request with the new task id, copyId, excutorId, type
                    // 1 and datatype 0. The activity finishes right after without waiting for the
                    // reply.
                    Map<String,String> map =  new HashMap<>();
                    map.put("id",jsonObject.getIntValue("id") + "");
                    map.put("shareids",copyId);
                    map.put("executorId",excutorId);
                    map.put("type","1");
                    map.put("datatype","0");
                    _Volley().volleyStringRequest_POST(postUrlHead + "pushmessage", 732, map,this);

                    ToastUtils.showShortToast(this, jsonObject.getString("msg"));
                }
                finish();

            }
            // Reached only on the status-200 path, after finish() has been requested.
            Log.e(TAG, "onSuccess: " + result+ "  ");
        }
    }

    String TAG="AddMissionActivity";

    @Override
    public void onFailure(Object result, int flag) {
        // Any failed request, whether upload, creation or push, shows the save or submit failure
        // toast chosen by type.
        setLoadingDiaLog(false);

        if(type.equals(SUBMIT_SAVE)){
            ToastUtils.showShortToast(this, "保存失败");
        }else{
            ToastUtils.showShortToast(this, "提交失败");
        }
        Log.e(TAG, "onFailure: "+ flag );
    }

    /**
     * Shows one person list as a grid whose last cell is always the add button. Tapping a person's
     * avatar removes that person and rebuilds the matching comma strings.
     */
    class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> {
        private List<PeopleInfo> peoples;
        //区分type 执行人、协同人
        private int type;
        /**
         * Mutates the caller's list by appending the placeholder; the activity later clears and
         * refills that same list object.
         */
        public AddInfoRecyclerAdapter(List<PeopleInfo> peoples, int num) {
            this.peoples = peoples;
            this.type = num;
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            this.peoples.add(peopleInfo);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent but attachToRoot false, as RecyclerView attaches the view
            // itself.
            return new ViewHolder(LayoutInflater.from(AddMissionActivity.this).inflate(R.layout.home_workplan_coordination_news_daily_details_people_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.tv_nickName.setText(peoples.get(position).name);
            // The last position is the placeholder: no delete mark, an add icon, and a tap opens
            // the picker for this adapter's type.
            if (position == peoples.size() - 1) {
                holder.delete_view.setVisibility(View.GONE);
                holder.iv_head.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                holder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addPeople(type);
                    }
                });
            } else {
                holder.delete_view.setVisibility(View.VISIBLE);
                // Only items with a non-null headUrl get the remove-on-tap listener and a loaded
                // avatar. Items from onActivityResult always have one, possibly empty.
                if (peoples.get(position).headUrl != null) {
                    holder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (type){
                                case EXCUTER_PEOPLE:
                                    // After removing, the strings are rebuilt from every remaining
                                    // item but the placeholder. For example, [A, B, add] with A
                                    // tapped becomes [B, add], the loop runs once, and excutorId
                                    // becomes B's id.
                                    excuterPeoples.remove(position);
                                    excutorId = "";
                                    excutorName = "";
                                    excutorAvtars = "";
                                    for (int i = 0; i < excuterPeoples.size()-1; i++) {
                                        if(excutorId.equals("")){
                                            excutorId = excuterPeoples.get(i).id;
                                            excutorName =excuterPeoples.get(i).name;
                                            excutorAvtars = excuterPeoples.get(i).headUrl;
                                        }else {
                                            excutorId = excutorId + "," + excuterPeoples.get(i).id;
                                            excutorName =excutorName + "," + excuterPeoples.get(i).name;
                                            excutorAvtars = excutorAvtars + "," +  excuterPeoples.get(i).headUrl;
                                        }
                                    }
                                    notifyDataSetChanged();
                                    break;
                                case COPY_PEOPLE:
                                    copyPeoples.remove(position);
                                    copyId = "";
                                    copyName = "";
                                    copyAvtars = "";
                                    for (int i = 0; i < copyPeoples.size()-1; i++) {
                                        if(copyId.equals("")){
                                            copyId = copyPeoples.get(i).id;
                                            copyName = copyPeoples.get(i).name;
                                            copyAvtars = copyPeoples.get(i).headUrl;
                                        }else {
                                            copyId = copyId + "," + copyPeoples.get(i).id;
                                            copyName = copyName + "," + copyPeoples.get(i).name;
                                            copyAvtars = copyAvtars + "," +  copyPeoples.get(i).headUrl;
                                        }
                                    }
                                    notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                    // Loads the avatar URL, falling back to the default portrait.
                    ImagerLoaderUtil.getInstance(AddMissionActivity.this).displayMyImage(peoples.get(position).headUrl, holder.iv_head, R.drawable.userhead_portrait);
                }
            }
        }

        @Override
        public int getItemCount() {
            return peoples.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * Field initializers run after super(itemView), so itemView is already set when these
             * lookups execute.
             */
            View delete_view = itemView.findViewById(R.id.delete_view);
            TextView tv_nickName = (TextView) itemView.findViewById(R.id.tv_nickName);
            CircleImageView iv_head = (CircleImageView) itemView.findViewById(R.id.iv_daily_detail_people_pic);

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                // Same flow as the save button but with SUBMIT_SUB, which adds the push request
                // after creation.
                if (nessaryReq()) {
                    if (excuterPeoples.size() <= 1) {
                        new AlertDialog(this)
                                .builder()
                                .setTitle(getResources().getString(R.string.activity_name))
                                .setMsg("您还未选择执行人，确认将默认自己为执行人。您确认要进行此操作吗？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        postPic(SUBMIT_SUB);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        postPic(SUBMIT_SUB);
                    }
                }
                break;
            case R.id.iv_start_time:
                DateTimeDialog dateTimeDialog = new  DateTimeDialog(this);
                dateTimeDialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String date_time) {
                        try {
                            // The current time is formatted and re-parsed to drop seconds. For
                            // example, at 10:30:45 nowTime becomes 10:30:00, so picking 10:30
                            // passes because only strictly earlier times are rejected.
                            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date endTime = dateFormat.parse(date_time);
                            Date date = new Date();
                            String currentTime = dateFormat.format(date);
                            Date nowTime = dateFormat.parse(currentTime);
                            // A start is rejected if before the current minute, or if an end time
                            // is already set and earlier than it. Otherwise it is written to the
                            // field.
                            if(endTime.getTime() < nowTime.getTime()){
                                ToastUtils.showShortToast(AddMissionActivity.this,"开始时间不能小于当前时间！");
                            }else if(et_end_time.getText() != null && !et_end_time.getText().toString().equals("")
                                    && dateFormat.parse(et_end_time.getText().toString()).getTime() < endTime.getTime()){
                                ToastUtils.showShortToast(AddMissionActivity.this,"截止时间不能小于开始时间！");
                            }else{
                                et_start_time.setText(date_time);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }).show();
                break;
            case R.id.iv_end_time:
                // An end time needs a start time to compare against, so the picker is not opened
                // until one is set.
                if(et_start_time.getText() == null || et_start_time.getText().toString().equals("")){
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                }else{
                    DateTimeDialog dateTimeDialog2 = new  DateTimeDialog(this);
                    dateTimeDialog2.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                        @Override
                        public void getDateTime(String date_time) {
                            try {
                                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                Date endTime = dateFormat.parse(date_time);
                                Date startDate = dateFormat.parse(et_start_time.getText().toString());
                                // An end equal to the start is accepted; only a strictly earlier
                                // end is refused.
                                if(endTime.getTime() < startDate.getTime()){
                                    ToastUtils.showShortToast(AddMissionActivity.this,"截止时间不能小于开始时间！");
                                }else{
                                    et_end_time.setText(date_time);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }

                break;
        }
    }

    /**
     * foreword is the raw upload response, sent as "path". map is the activity field, so each call
     * overwrites the same keys before posting under flag 20872.
     */
    private void submit(String foreword) {

        map.put("title", getEtitText(et_title));
        map.put("beginDate", getEtitText(et_start_time));
        map.put("endDate", getEtitText(et_end_time));
        map.put("remark", getEtitText(et_missionContent));
        map.put("status",type);
        map.put("shareId",copyId);
        map.put("shareName",copyName);
        map.put("executor",excutorId);
        map.put("path",foreword);
        setLoadingDiaLog(true);

        _Volley().volleyStringRequest_POST(postUrl, 20872,map,this);
    }


    /**
     * Returns the field text, or "" when the Editable is null, and logs the value.
     */
    private String getEtitText(EditText editText) {
        String text;
        if (editText.getText() != null) {
            text = editText.getText().toString();
            Log.e(TAG, "getEtitText: "+ text );
            return text;
        } else {
            return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == COPY_PEOPLE && resultCode == 10001 ){
            // The list is rebuilt from scratch, so the strings returned by the picker replace the
            // whole earlier selection.
            copyPeoples.clear();
            copyName = data.getStringExtra("addName");
            copyName = copyName.replace("，", ",");
            copyId = data.getStringExtra("addId");
            copyAvtars = data.getStringExtra("addAvtar");
            String names[] = copyName.split(",");
            // A limit of -1 keeps trailing empty avatars. For example, "u1,," gives three entries
            // instead of one, matching three names when later people lack avatars.
            String avtar[] = copyAvtars.split(",", -1);
            String ids[] = copyId.split(",");

            // Indexes avatars and ids by the name index, so all three strings must hold the same
            // number of entries.
            for (int i = 0; i < names.length; i++) {
                PeopleInfo peopleInfo = new PeopleInfo();
                peopleInfo.name = names[i];
                peopleInfo.headUrl = avtar[i];
                peopleInfo.id = ids[i];
                copyPeoples.add(peopleInfo);
            }
            // Re-appends the placeholder so the add cell stays last.
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            copyPeoples.add(peopleInfo);
            copyPeopleAdapter.notifyDataSetChanged();
        }else if(requestCode == EXCUTER_PEOPLE && resultCode == 10001){
            excuterPeoples.clear();
            excutorName = data.getStringExtra("addName");
            excutorName = excutorName.replace("，", ",");
            excutorId = data.getStringExtra("addId");
            excutorAvtars = data.getStringExtra("addAvtar");
            String names[] = excutorName.split(",");
            String avtar[] = excutorAvtars.split(",", -1);
            String ids[] = excutorId.split(",");
            for (int i = 0; i < names.length; i++) {
                PeopleInfo peopleInfo = new PeopleInfo();
                peopleInfo.name = names[i];
                peopleInfo.headUrl = avtar[i];
                peopleInfo.id = ids[i];
                excuterPeoples.add(peopleInfo);
            }
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            excuterPeoples.add(peopleInfo);
            excuteAdapter.notifyDataSetChanged();
        } else if (requestCode == 732
                && resultCode == RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            mSelectView.setResults(results);

        }
    }

    //判断必要项是否填写
    private boolean nessaryReq() {
        // Checks the title, start time, end time and content in that order and toasts about the
        // first empty one. Only an empty string fails, so whitespace-only text passes.
        if (et_title.getText() != null && !et_title.getText().toString().equals("")) {
            if (et_start_time.getText() != null && !et_start_time.getText().toString().equals("")) {
                if (et_end_time.getText() != null && !et_end_time.getText().toString().equals("")) {
                    if (et_missionContent.getText() != null && !et_missionContent.getText().toString().equals("")) {
                        return true;
                    } else {
                        ToastUtils.showShortToast(this,"任务内容不能为空!");
                        return false;
                    }
                } else {
                    ToastUtils.showShortToast(this,"截止时间不能为空!");
                    return false;
                }
            } else {
                ToastUtils.showShortToast(this,"开始时间不能为空!");
                return false;
            }
        } else {
            ToastUtils.showShortToast(this,"标题不能为空!");
            return false;
        }
    }

    @Override
    protected String setTitleString() {
        // Title shown by BaseActivity's header.
        return "添加任务";
    }
}
