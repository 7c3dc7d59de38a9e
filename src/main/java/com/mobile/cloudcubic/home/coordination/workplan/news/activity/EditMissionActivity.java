/*
 * Loads an existing work task by id, shows its title, start and end times, content, pictures,
 * executors and copy recipients for editing, then uploads any new local pictures and posts the
 * edited task. The detail GET (tag 355) fills the screen through bindInfo. Saving (top-right
 * action) or the submit button passes nessaryReq, then postPic uploads local images (tag 20840),
 * whose response feeds submit, which posts the form (tag 20872). A successful submit, but not a
 * save, also sends a push-message request. Both people lists end with a "添加人员" placeholder that
 * opens AddCopyActivity. Comma-joined id, name and avatar strings are kept in step with those
 * lists, and the two static picker dialogs write the times through static fields shared with the
 * activity.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditMissionActivity extends BaseActivity implements View.OnClickListener {

    private ImageSelectView mSelectView;
    private RecyclerView recyv_add_people, recyv_executor_people;//添加人员、执行人员列表
    /**
     * Pictures that are already on the server (domain URLs); rebuilt on each camera click and put
     * ahead of newly selected local files when the selector returns.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();
    /**
     * postUrl becomes postUrlHead + "edittask" in onCreate; submit then appends "&id=" with the
     * task id.
     */
    private String postUrl, postUrlHead = "/mobileHandle/myproject/calenderprogramme.ashx?action=";
    /**
     * Sent as the "status" form value and stored in type; a save only shows a toast, while a
     * submit also triggers the push-message request.
     */
    private String SUBMIT_SUB = "1", SUBMIT_SAVE = "0";
    /**
     * Shared by reference with the adapters, so any change here must be followed by
     * notifyDataSetChanged; the last entry is the add-people placeholder.
     */
    private List<PeopleInfo> excuterPeoples, copyPeoples;
    private AddInfoRecyclerAdapter excuteAdapter, copyPeopleAdapter;
    private ImageView iv_start_time, iv_end_time;//开始时间，结束时间选择按钮
    /**
     * Static so the static SetTimeDialog can read and write them; onDestroy nulls them again.
     */
    private static EditText et_start_time, et_end_time;//开始时间，结束时间
    /**
     * 1 means the start-time field is being picked, 2 the end-time field; set in onClick before
     * the date dialog opens.
     */
    private static int timeTpye;
    /**
     * "yyyy-MM-dd" chosen in SetDateDialog; SetTimeDialog appends " HH:mm" to it.
     */
    private static String selectTime;
    private EditText et_title, et_missionContent;//标题，内容
    private Button btn_submit;//提交按钮
    private String type;
    private Map<String, String> map;
    /**
     * COPY_PEOPLE and EXCUTER_PEOPLE serve both as request codes for AddCopyActivity and as
     * adapter types; GROUP is the result code onActivityResult expects back from the picker.
     */
    private final int COPY_PEOPLE = 1000, EXCUTER_PEOPLE = 999, GROUP = 10001;
    /**
     * Comma-joined and aligned by position, so the k-th id, name and avatar belong to the same
     * person; sent as shareId, shareName and executor, and passed back to the picker to preselect
     * people.
     */
    private String copyId = "", copyName = "", copyAvtars = "", excutorId = "", excutorName = "", excutorAvtars = "";
    /**
     * Task id from the "id" extra; both the detail GET and the edit POST carry it.
     */
    private String id;
    String TAG="EditMissionActivity";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workplan_coordination_news_add_mission);
        // Read here because onCreate builds the detail URL from it.
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOperationContent("保存");
        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        // Nine cells, matching the "9 -" limit handed to the image selector below.
        mSelectView.setGridNum(9);
        // Splits the current pictures into server images (kept in gallPics and counted) and local
        // paths (preselected in the selector). For example, 3 server images and 2 local paths give
        // a limit of 6, with the 2 local paths already ticked.
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Cleared first so gallPics holds only the server images still shown;
                // onActivityResult puts them back ahead of the new selection.
                gallPics.clear();
                //计算剩余可选图片数量
                ArrayList<String> selects = new ArrayList<String>();
                int selectPic = 0;
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        selects.add(mSelectView.getResults().get(i));
                    } else {
                        selectPic++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent imageIntent = new Intent(EditMissionActivity.this, ImagesSelectorActivity.class);
                imageIntent.putExtra("selector_max_image_number", 9 - selectPic);
                // min image size，you can use this to filter the too small image
                imageIntent.putExtra("selector_min_image_size", 100000);
                imageIntent.putExtra("selector_show_camera", true);
                imageIntent.putStringArrayListExtra("selector_initial_selected_list", selects);
                // Request code 732 is handled in onActivityResult.
                startActivityForResult(imageIntent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        postUrl = postUrlHead + "edittask";
        // A "status" extra of 0 (the default) is also the only case in which onIntentClick allows
        // saving.
        if (getIntent().getIntExtra("status", 0) == 0) {
            setOperationContent("保存");
        }
        // Must run before the detail request so the lists and adapters exist when bindInfo fills
        // them.
        initViews();
        map = new HashMap<>();
        String url = "/mobileHandle/myproject/calenderprogramme.ashx?action=newdetail&id=" + id;
        // Tag 355 routes the response to bindInfo through onSuccess.
        _Volley().volleyRequest_GET(url, 355, this);
    }

    private void initViews() {
        recyv_add_people = (RecyclerView) findViewById(R.id.recyv_add_people);
        recyv_executor_people = (RecyclerView) findViewById(R.id.recyv_executor_people);
        iv_start_time = (ImageView) findViewById(R.id.iv_start_time);
        iv_end_time = (ImageView) findViewById(R.id.iv_end_time);
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        et_title = (EditText) findViewById(R.id.et_title);
        et_missionContent = (EditText) findViewById(R.id.et_missionContent);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        recyv_add_people.setLayoutManager(new GridLayoutManager(this, 4));
        recyv_executor_people.setLayoutManager(new GridLayoutManager(this, 4));
        excuterPeoples = new ArrayList<>();
        copyPeoples = new ArrayList<>();
        // Each adapter constructor appends the placeholder entry, so each list starts with exactly
        // one item.
        excuteAdapter = new AddInfoRecyclerAdapter(excuterPeoples, EXCUTER_PEOPLE);
        copyPeopleAdapter = new AddInfoRecyclerAdapter(copyPeoples, COPY_PEOPLE);
        recyv_executor_people.setAdapter(excuteAdapter);
        recyv_add_people.setAdapter(copyPeopleAdapter);
        btn_submit.setOnClickListener(this);
        iv_start_time.setOnClickListener(this);
        iv_end_time.setOnClickListener(this);
    }

    /**
     * Stores the save or submit mode for submit and onFailure, then uploads only the local paths,
     * because server URLs are added to "path" directly in submit. The upload call is made even
     * when postList is empty; only the loading text differs.
     */
    private void postPic(String type) {
        this.type = type;
        ArrayList<String> postList = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                postList.add(mSelectView.getResults().get(i));
            }
        }
        if (postList.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(postList, 20840, this);
    }

    /**
     * Opens the people picker with the current selection when there is one ("num" 3 plus the comma
     * strings) or empty ("num" 1). MemberType 1 is sent only for executors. The flag is used as
     * the request code so onActivityResult knows which list to rebuild.
     */
    private void addPeople(int flag) {
        Intent intent = new Intent(this, AddCopyActivity.class);
        Bundle bundle = new Bundle();
        switch (flag) {
            case EXCUTER_PEOPLE:
                if (!excutorName.equals("")) {
                    bundle.putInt("num", 3);
                    bundle.putString("addAvtar", excutorAvtars);
                    bundle.putString("addId", excutorId);//选人的ID
                    bundle.putString("addName", excutorName);//选人的name
                } else {
                    bundle.putInt("num", 1);
                }
                intent.putExtra("MemberType", 1);
                break;
            case COPY_PEOPLE:
                if (!copyName.equals("")) {
                    bundle.putInt("num", 3);
                    bundle.putString("addAvtar", copyAvtars);
                    bundle.putString("addId", copyId);
                    bundle.putString("addName", copyName);
                } else {
                    bundle.putInt("num", 1);
                }
                break;
        }
        intent.putExtra("data", bundle);
        startActivityForResult(intent, flag);
    }

    @Override
    protected void onBackClick(View v) {
        // Leaves without saving anything that was edited.
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // 保存数据
        if (getIntent().getIntExtra("status", 0) == 0) {
            if (nessaryReq()) {
                postPic(SUBMIT_SAVE);
            }
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        if (tag == 20840) {
            setLoadingDiaLog(false);
            // The upload response string becomes the pic argument that submit appends to the
            // picture paths.
            submit(result);
        } else if (tag == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            if (json.getIntValue("status") == 200) {
                Bundle parm = new Bundle();
                parm.putInt("index", 4);
                parm.putString("keyword", "");
                // Posts a Bundle (index 4, empty keyword) and the string "DailayDetails" on the
                // EventBus for any subscribed screens.
                EventBus.getDefault().post(parm);
                EventBus.getDefault().post("DailayDetails");

                // A save only shows the server message. A submit first sends a push message to the
                // copy recipients and executors (tag 732). finish runs right away in both cases
                // without waiting for that request.
                if (type.equals(SUBMIT_SAVE)) {
                    ToastUtils.showShortToast(this, json.getString("msg"));
                } else {
                    Map<String, String> parm1 = new HashMap<String, String>();
                    // The new or updated task id comes from the edit response, not from the id
                    // field.
                    parm1.put("id", json.getIntValue("id") + "");//任务id
                    parm1.put("shareids", copyId);//抄送人
                    parm1.put("executorId", excutorId);//执行人
                    parm1.put("type", 1 + "");//推送方式
                    parm1.put("datatype", 0 + "");//数据类型
                    _Volley().volleyStringRequest_POST("/mobileHandle/myproject/calenderprogramme.ashx?action=pushmessage", 732, parm1, this);
                    ToastUtils.showShortToast(this, json.getString("msg"));
                }
                finish();
            }
        }
        /*获取任务详情*/
        else if (tag == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") != 200) {
                DialogBox.alert(this, json.getString("msg"));
                return;
            }
            bindInfo(result);
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        // type is still null if no save or submit has started, for example when the detail request
        // fails. In that case equals returns false and "提交失败" is shown.
        if (SUBMIT_SAVE.equals(type)) {
            ToastUtils.showShortToast(this, "保存失败");
        } else {
            ToastUtils.showShortToast(this, "提交失败");
        }
        Log.e(TAG, "onFailure: "+tag );
    }

    //初始化显示数据
    private void bindInfo(String result) {
        // Expects "data" to hold imageRows (a JSON string of objects with "path"), allShireId and
        // allExecutor (arrays of {id, name, avatars}), plus title, beginTime, endTime and content.
        JSONObject json = Utils.jsonIsTrue(result);
        JSONObject data = json.getJSONObject("data");
        JSONArray pics = JSON.parseArray(data.getString("imageRows"));
        JSONArray allShiredId = data.getJSONArray("allShireId");
        JSONArray allexecute = data.getJSONArray("allExecutor");
        if (pics != null) {
            for (int i = 0; i < pics.size(); i++) {
                JSONObject fj = JSON.parseObject(pics.get(i).toString());
                if (fj != null) {
                    String picUrl = fj.getString("path");
                    // Stored as a full URL so the camera click and submit later treat it as a
                    // server image.
                    gallPics.add(Utils.getImageFileUrl(picUrl));
                }
            }
            mSelectView.setResults(gallPics);
        }
        et_title.setText(data.getString("title"));
        et_start_time.setText(data.getString("beginTime"));
        et_end_time.setText(data.getString("endTime"));
        et_missionContent.setText(data.getString("content"));
        // Drops the trailing placeholder before appending people, so a single placeholder is added
        // back at the end below.
        if (copyPeoples.size() > 0) {
            copyPeoples.remove(copyPeoples.size() - 1);
        }
        if (excuterPeoples.size() > 0) {
            excuterPeoples.remove(excuterPeoples.size() - 1);
        }
        for (int i = 0; i < allShiredId.size(); i++) {
            JSONObject copyPeople = allShiredId.getJSONObject(i);
            PeopleInfo people = new PeopleInfo();
            people.name = copyPeople.getString("name");
            people.headUrl = copyPeople.getString("avatars");
            people.id = copyPeople.getString("id");
            // Builds the comma strings in the same order as the list; for example, recipients A
            // (id 1) and B (id 2) give copyId "1,2" and copyName "A,B". Values are appended to
            // whatever the fields already hold.
            if (copyId.equals("")) {
                copyId = copyPeople.getString("id");
            } else {
                copyId += "," + copyPeople.getString("id").trim();
            }
            if (copyName.equals("")) {
                copyName = copyPeople.getString("name");
            } else {
                copyName += "," + copyPeople.getString("name").trim();
            }
            if (copyAvtars.equals("")) {
                copyAvtars = copyPeople.getString("avatars");
            } else {
                copyAvtars += "," + copyPeople.getString("avatars").trim();
            }
            copyPeoples.add(people);
        }
        for (int i = 0; i < allexecute.size(); i++) {
            JSONObject copyPeople = allexecute.getJSONObject(i);
            PeopleInfo people = new PeopleInfo();
            people.name = copyPeople.getString("name");
            people.headUrl = copyPeople.getString("avatars");
            people.id = copyPeople.getString("id");
            if (excutorId.equals("")) {
                excutorId = copyPeople.getString("id");
            } else {
                excutorId += "," + copyPeople.getString("id").trim();
            }
            if (excutorName.equals("")) {
                excutorName = copyPeople.getString("name");
            } else {
                excutorName += "," + copyPeople.getString("name").trim();
            }
            if (excutorAvtars.equals("")) {
                excutorAvtars = copyPeople.getString("avatars");
            } else {
                excutorAvtars += "," + copyPeople.getString("avatars").trim();
            }
            excuterPeoples.add(people);
        }
        // A single placeholder object is added to both lists; it has only a name, and
        // onBindViewHolder recognises it by its last position.
        PeopleInfo peopleInfo1 = new PeopleInfo();
        peopleInfo1.name = "添加人员";
        copyPeoples.add(peopleInfo1);
        copyPeopleAdapter.notifyDataSetChanged();
        excuterPeoples.add(peopleInfo1);
        excuteAdapter.notifyDataSetChanged();
    }

    //日期选择
    public static class SetDateDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months are zero-based, hence the +1; month 0 and day 7 give "-01-07".
            selectTime = isDate(year) + "-" + isDate(month + 1) + "-" + isDate(day);
            // Opens the time picker next; the date alone never reaches a field.
            new SetTimeDialog().show(getFragmentManager(), "datePicker");
        }
    }

    //时间选择
    public static class SetTimeDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute,
                    true);
        }

        public void onTimeSet(TimePicker view, int hour, int minute) {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            switch (timeTpye) {
                case 1:
                    try {
                        Date startTime = sdf.parse(selectTime + " " + isDate(hour) + ":" + isDate(minute));
                        // Formatting then parsing drops the seconds, so picking the current minute
                        // still counts as not earlier than now.
                        Date currentTime = sdf.parse(sdf.format(new Date()));
                        if (startTime.getTime() < currentTime.getTime()) {
                            ToastUtils.showShortToast(getActivity(), "开始时间不能小于当前时间！");
                        } else if (et_end_time.getText() != null && !et_end_time.getText().toString().equals("")
                                && sdf.parse(et_end_time.getText().toString()).getTime() < startTime.getTime()) {
                            ToastUtils.showShortToast(getActivity(), "截止时间不能小于开始时间！");
                        } else {
                            // Written only after both checks pass, in the same "yyyy-MM-dd HH:mm"
                            // form the parser expects on the next pick.
                            et_start_time.setText(selectTime + " " + isDate(hour) + ":" + isDate(minute));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        Date endTime = sdf.parse(selectTime + " " + isDate(hour) + ":" + isDate(minute));
                        // This relies on the start field holding a "yyyy-MM-dd HH:mm" value.
                        // onClick only opens this path when it is not empty.
                        Date startTime = sdf.parse(et_start_time.getText().toString());
                        if (endTime.getTime() < startTime.getTime()) {
                            ToastUtils.showShortToast(getActivity(), "截止时间不能小于开始时间！");
                        } else {
                            // Accepted when it equals or follows the start; an earlier end only
                            // shows a toast.
                            et_end_time.setText(selectTime + " " + isDate(hour) + ":" + isDate(minute));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    //执行、抄送人员列表适配器
    class AddInfoRecyclerAdapter extends RecyclerView.Adapter<AddInfoRecyclerAdapter.ViewHolder> {
        private List<PeopleInfo> peoples;
        private int type;

        public AddInfoRecyclerAdapter(List<PeopleInfo> peoples, int type) {
            this.peoples = peoples;
            this.type = type;
            PeopleInfo peopleInfo = new PeopleInfo();
            peopleInfo.name = "添加人员";
            // Adds the placeholder at construction, which is why initViews leaves each list
            // holding one item.
            this.peoples.add(peopleInfo);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            CircleImageView iv_head;
            TextView tv_nickName;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_nickName = (TextView) itemView.findViewById(R.id.tv_nickName);
                iv_head = (CircleImageView) itemView.findViewById(R.id.iv_daily_detail_people_pic);
            }
        }

        @Override
        public AddInfoRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(EditMissionActivity.this).inflate(R.layout.home_workplan_coordination_news_daily_details_people_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final AddInfoRecyclerAdapter.ViewHolder viewHolder, final int i) {
            viewHolder.tv_nickName.setText(peoples.get(i).name);
            // The last position is always treated as the add button, whatever its contents; it
            // shows the add icon and opens the picker for this list's type.
            if (i == peoples.size() - 1) {
                viewHolder.iv_head.setImageDrawable(getResources().getDrawable(R.mipmap.add));
                viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addPeople(type);
                    }
                });
            } else {
                // Entries with a null headUrl get no removal listener and no loaded image; a
                // person whose avatar is an empty string still does.
                if (peoples.get(i).headUrl != null) {
                    viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a person removes them and rebuilds the comma strings from
                            // every entry except the trailing placeholder. For example, [A, B, C,
                            // +] with B tapped becomes [A, C, +]; the loop runs j = 0..1 and gives
                            // "A,C".
                            switch (type) {
                                case EXCUTER_PEOPLE:
                                    excuterPeoples.remove(i);
                                    excutorId = "";
                                    excutorName = "";
                                    excutorAvtars = "";
                                    for (int j = 0; j < excuterPeoples.size() - 1; j++) {
                                        if (excutorId.equals("")) {
                                            excutorId = excuterPeoples.get(j).id;
                                            excutorName = excuterPeoples.get(j).name;
                                            excutorAvtars = excuterPeoples.get(j).headUrl;
                                        } else {
                                            excutorId += "," + excuterPeoples.get(j).id;
                                            excutorName += "," + excuterPeoples.get(j).name;
                                            excutorAvtars += "," + excuterPeoples.get(j).headUrl;
                                        }
                                    }
                                    // Rebinds every row, so each listener is refreshed with its
                                    // new position i after the removal.
                                    AddInfoRecyclerAdapter.this.notifyDataSetChanged();
                                    break;
                                case COPY_PEOPLE:
                                    copyPeoples.remove(i);
                                    copyId = "";
                                    copyName = "";
                                    copyAvtars = "";
                                    for (int j = 0; j < copyPeoples.size() - 1; j++) {
                                        if (copyId.equals("")) {
                                            copyId = copyPeoples.get(j).id;
                                            copyName = copyPeoples.get(j).name;
                                            copyAvtars = copyPeoples.get(j).headUrl;
                                        } else {
                                            copyId += "," + copyPeoples.get(j).id;
                                            copyName += "," + copyPeoples.get(j).name;
                                            copyAvtars += "," + copyPeoples.get(j).headUrl;
                                        }
                                    }
                                    AddInfoRecyclerAdapter.this.notifyDataSetChanged();
                                    break;
                            }
                        }
                    });
                    // Shows the default portrait while loading or when no image is available.
                    ImagerLoaderUtil.getInstance(EditMissionActivity.this).displayMyImage(peoples.get(i).headUrl, viewHolder.iv_head, R.drawable.userhead_portrait);
                }
            }
        }

        @Override
        public int getItemCount() {
            return peoples.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_start_time:
                timeTpye = 1;
                // The start time can be picked at any time; the dialog's own checks reject
                // earlier-than-now values.
                new SetDateDialog().show(getFragmentManager(), "datePicker");
                break;
            case R.id.iv_end_time:
                timeTpye = 2;
                // The end-time path requires a start value, because SetTimeDialog case 2 parses
                // the start field.
                if (et_start_time.getText() != null && !et_start_time.getText().toString().equals("")) {
                    new SetDateDialog().show(getFragmentManager(), "datePicker");
                } else {
                    ToastUtils.showShortToast(EditMissionActivity.this, "请先选择开始时间");
                }
                break;
            case R.id.btn_submit: {
                if (nessaryReq()) {
                    // Submit mode; the task is posted only after the picture upload responds.
                    postPic(SUBMIT_SUB);
                }
                break;
            }
        }
    }

    private void submit(String pic) {
        // Builds the edit form from the current fields, the mode stored in type and the comma
        // strings. The map is reused between calls, so every key is overwritten each time.
        map.put("title", getEtitText(et_title));
        map.put("beginDate", getEtitText(et_start_time));
        map.put("endDate", getEtitText(et_end_time));
        map.put("remark", getEtitText(et_missionContent));
        map.put("status", type);
        map.put("shareId", copyId);//抄送人ID
        map.put("shareName", copyName);//抄送人name
        map.put("executor", excutorId);//执行人
        String path = "";
        // Collects server images with the host removed, joined by commas, for example "p1,p2" for
        // two kept images.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // Adds the upload response after the kept paths: "p1,p2" and pic "x" give "p1,p2,x", no
        // kept paths give "x", and an empty pic leaves "p1,p2".
        if (pic.equals("")) {
            map.put("path", path);
        } else {
            map.put("path", (TextUtils.isEmpty(path) ? "" : path + ",") + pic);
        }
        setLoadingDiaLog(true);
        // Tag 20872 makes onSuccess handle the edit result.
        _Volley().volleyStringRequest_POST(postUrl + "&id=" + id, 20872, map, this);
    }

    private String getEtitText(EditText et) {
        // Returns "" for a null text, so the form never carries a null value.
        return et.getText() != null ? et.getText().toString() : "";
    }

    //返回选择的人员和图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COPY_PEOPLE && resultCode == GROUP) {
            copyPeoples.clear();
            copyName = data.getStringExtra("addName").replace("，", ",");
            copyId = data.getStringExtra("addId");
            copyAvtars = data.getStringExtra("addAvtar");
            String[] names = copyName.split(",");
            String[] avtars = copyAvtars.split(",", -1);
            String[] ids = copyId.split(",");
            for (int i = 0; i < names.length; i++) {
                PeopleInfo copyPeople = new PeopleInfo();
                copyPeople.name = names[i];
                copyPeople.headUrl = avtars[i];
                copyPeople.id = ids[i];
                copyPeoples.add(copyPeople);
            }
            PeopleInfo addCopyPeople = new PeopleInfo();
            addCopyPeople.name = "添加人员";
            // The placeholder goes back at the end after the clear, keeping the add button last.
            copyPeoples.add(addCopyPeople);
            copyPeopleAdapter.notifyDataSetChanged();
        } else if (requestCode == EXCUTER_PEOPLE && resultCode == GROUP) {
            excuterPeoples.clear();
            excutorName = data.getStringExtra("addName").replace("，", ",");
            excutorId = data.getStringExtra("addId");
            excutorAvtars = data.getStringExtra("addAvtar");
            String[] names = excutorName.split(",");
            String[] avtars = excutorAvtars.split(",", -1);
            String[] ids = excutorId.split(",");
            for (int i = 0; i < names.length; i++) {
                PeopleInfo excuterPeople = new PeopleInfo();
                excuterPeople.name = names[i];
                excuterPeople.headUrl = avtars[i];
                excuterPeople.id = ids[i];
                excuterPeoples.add(excuterPeople);
            }
            PeopleInfo addExcuterPeople = new PeopleInfo();
            addExcuterPeople.name = "添加人员";
            excuterPeoples.add(addExcuterPeople);
            excuteAdapter.notifyDataSetChanged();
        } else if (requestCode == 732 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            ArrayList<String> tResults = new ArrayList<>();
            for (int i = 0; i < gallPics.size(); i++) {
                tResults.add(gallPics.get(i));
            }
            for (int i = 0; i < results.size(); i++) {
                tResults.add(results.get(i));
            }
            mSelectView.setResults(tResults);
        }
    }


    /**
     * Checks title, start, end and content in that order; the first empty one shows its toast and
     * stops the save or submit. The order of the times is enforced only by the pickers.
     */
    private boolean nessaryReq() {
        if (et_title.getText() == null || et_title.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "标题不能为空!");
            return false;
        }
        if (et_start_time.getText() == null || et_start_time.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "开始时间不能为空!");
            return false;
        }
        if (et_end_time.getText() == null || et_end_time.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "截止时间不能为空!");
            return false;
        }
        if (et_missionContent.getText() == null || et_missionContent.getText().toString().equals("")) {
            ToastUtils.showShortToast(this, "内容不能为空!");
            return false;
        }

        return true;
    }

    /**
     * Pads to two digits for the date and time strings: 7 gives "07" and 12 gives "12".
     */
    static String isDate(int data) {
        if (data < 10) {
            return "0" + data;
        } else {
            return data + "";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields are cleared only while they still hold this activity's own view, so a
        // newer instance that already replaced them keeps its references.
        if (et_start_time != null && findViewById(R.id.et_start_time) == et_start_time) {
            et_start_time = null;
            et_end_time = null;
        }
    }

    @Override
    protected String setTitleString() {
        return "编辑任务";
    }

}
