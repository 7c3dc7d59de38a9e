/*
 * Loads one existing announcement by the intent's id, fills an edit form with it, and posts the
 * edited version back. The form holds title, content, category, expiry date, must-read and
 * long-term switches, images and a visible range. onCreate reads the extras, registers on EventBus
 * and calls initView, which wires the listeners and sends the detail request. onSuccess then
 * branches on the request tag: 357 fills the form, 20840 (upload finished) calls submit, 20872
 * ends the edit and 732 ends the delete. The visible range lives in copyList plus three
 * comma-joined id strings. These are rebuilt either from the server detail or from a
 * SelectListInfo event of type 20, which the picker screen sends back after receiving copyList as
 * a sticky event. The image grid mixes server URLs, recognised by Utils.mIncluteDomainUrl, with
 * local paths; postPic uploads only the local ones, and submit merges both into imagepath.
 */
package com.mobile.cloudcubic.free.information.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.information.news.bean.InformationUtils;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 编辑信息公告
 */
public class EditAnnounceActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * employeeTv opens the copy-person picker and shows how many were chosen; rangeTv shows the
     * visible-range head count, or a prompt when it is zero.
     */
    private TextView employeeTv,rangeTv;//抄送
    /**
     * Container for the overlapping round avatars that initCopy adds; every rebuild first calls
     * removeAllViews on it.
     */
    private RelativeLayout mVisiblerangeRela;    //可见范围（选中公司部门个人布局）
    private RelativeLayout mClickVisibleRangeRela;
    private RelativeLayout informationtypeRela;
    /**
     * These three are filled from the AddCopyActivity result (request 1000, result 10001) as
     * comma-separated strings. copyId is sent as joinmeetingusers, and a non-empty copyName makes
     * the next picker launch pass them back in.
     */
    private String copyId = "";      //抄送（分享）提醒id
    private String copyName = "";    //抄送（分享）提醒人name
    private String copyAvtars = "";  //抄送（分享）提醒人 头像
    /**
     * submit sends this as isall and its negation as issignle; with false those are "false" and
     * "true".
     */
    private boolean isAll = false;
    /**
     * Set only in onCheckedChanged. onSuccess calls setChecked after the listener is attached, so
     * the server's must-read value reaches this field too.
     */
    private int isRead; //是否需要已阅  0 不需要
    /**
     * 0 from tv_submit, 1 from tv_save. It is set before postPic because submit reads it only
     * after the upload returns.
     */
    private int submitId;//提交判断  草稿还是提交  1草稿
    private ImageSelectView mSelectView;
    /**
     * Server image URLs. onSuccess collects the loaded ones. Each camera click resets it to the
     * grid's current server URLs, so onActivityResult can put them ahead of the newly picked
     * files.
     */
    private ArrayList<String> gallPics = new ArrayList<String>();
    private TextView untilTv, submitTv, saveTv;
    private RelativeLayout selectDateRela;
    private Switch readTermSwitch, longTremSwitch;//已阅，长期有效
    /**
     * Not tracked live: submit derives it from longTremSwitch at send time and posts it as
     * islogtime.
     */
    private int isLongTrem;  //含义 0表示有有效期   1 没有有效
    private EditText contentEt, titleEt;
    /**
     * id keys the detail, delete and edit requests and is parsed with Integer.valueOf for the
     * range picker, so a non-numeric id throws there. typeId is appended to the EventBus strings
     * posted after edit and delete.
     */
    private String id,typeId;

    /**
     * These three comma-joined id lists describe the visible range. They are always cleared and
     * rebuilt together with the avatar row.
     */
    private String companyidstr = "";
    private String departmentidstr = "";
    private String useridstr = "";
    /**
     * Visible-range entries. Each carries choisetype 1 for company, 2 for department or 3 for
     * person, and the list is posted sticky to FindNewsSelectPeopleActivity.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();

    private  int newType;

    /**
     * Must be non-null: initView calls contains on it to decide whether the meeting row is shown.
     */
    private String strTitle; //标题
    private LinearLayout mettingLine;
    private TextView informationtypeTx;

    /**
     * Filled from the detail's category or from ChoseInformationTypeActivity (result 293, default
     * 0), and sent as category.
     */
    private  int informationTypeId;  //信息类别id
    /**
     * 0 shows both save and "保存并提交"; any other value hides save and shows only "提交".
     */
    private int status ;

    @Override
    protected void onCreateView(Bundle bundle) {
        setContentView(R.layout.free_information_edit_announce_new);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The extras are read before initView because it uses strTitle and id. Registering on
        // EventBus here lets picker results reach onEventMainThread.
        super.onCreate(bundle);
        SysApplication.getInstance().addActivity(this);
        status = getIntent().getIntExtra("status",0);
        id = getIntent().getStringExtra("id");
        typeId = getIntent().getStringExtra("typeId");
        strTitle = getIntent().getStringExtra("title");
        EventBus.getDefault().register(this);
        setTitleContent("编辑"+strTitle);
        // The title-bar operation text; tapping it calls onIntentClick, which asks before
        // deleting.
        setOperationContent("删除");
        initView();
        if (status==0){
            submitTv.setText("保存并提交");
            saveTv.setVisibility(View.VISIBLE);
        }else {
            submitTv.setText("提交");
            saveTv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        employeeTv = (TextView) findViewById(R.id.tv_employee);
        mClickVisibleRangeRela = (RelativeLayout) findViewById(R.id.clickvisiblerange_rela);
        mVisiblerangeRela = (RelativeLayout) findViewById(R.id.visiblerange_rela);//选择人布局
        rangeTv = (TextView) findViewById(R.id.tv_range);
        untilTv = (TextView) findViewById(R.id.tv_until);//截止时间
        mettingLine = (LinearLayout) findViewById(R.id.line_metting);//是否需要查收
        longTremSwitch = (Switch) findViewById(R.id.switch_long_term);
        readTermSwitch = (Switch) findViewById(R.id.switch_read_term);
        selectDateRela = (RelativeLayout) findViewById(R.id.rela_select_date);
        titleEt = (EditText) findViewById(R.id.et_title);//标题输入
        contentEt = (EditText) findViewById(R.id.et_content);//内容
        informationtypeRela = (RelativeLayout) findViewById(R.id.informationtype_rela);
        informationtypeTx = (TextView) findViewById(R.id.tv_information);
        // The switch listeners are attached before the detail request is sent, so server values
        // applied through setChecked also run onCheckedChanged.
        informationtypeRela.setOnClickListener(this);
        longTremSwitch.setOnCheckedChangeListener(this);
        readTermSwitch.setOnCheckedChangeListener(this);
        mSelectView = (ImageSelectView) findViewById(R.id.image_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the grid: server URLs are counted and kept in gallPics, and local paths
                // become the picker's initial selection. Example: 3 server plus 2 local images
                // allow 9 - 3 = 6 picks starting from the 2 local ones, and the merge in
                // onActivityResult keeps the grid at no more than 9.
                gallPics.clear();
                int count = 0;
                ArrayList<String> tempData = new ArrayList<String>();
                for (int k = 0; k < mSelectView.getResults().size(); k++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(k))) {
                        tempData.add(mSelectView.getResults().get(k));
                    } else {
                        count++;
                        gallPics.add(mSelectView.getResults().get(k));
                    }
                }
                Intent intent = new Intent(EditAnnounceActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9 - count);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", tempData);
                // This request code is handled in onActivityResult. It is separate from the
                // network tag 732 used for delete in onSuccess.
                startActivityForResult(intent, 732);
            }
        });
        saveTv = (TextView)findViewById(R.id.tv_save);
        submitTv=(TextView)findViewById(R.id.tv_submit);
        submitTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        employeeTv.setOnClickListener(this);
        mClickVisibleRangeRela.setOnClickListener(this);
        untilTv.setOnClickListener(this);
        if (strTitle.contains("会议纪要")){
            mettingLine.setVisibility(View.VISIBLE);
        }
        // Detail request with tag 357. The loading dialog stays up until onSuccess or onFailure
        // hides it.
        setLoadingDiaLog(true);
        Map<String,Object>map = new HashMap<>();
        map.put("id",id);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/GetNewsDetailv2", 357, map,this);
    }

    @Override
    public void onSuccess(String result, int tag) {
        // The detail response rebuilds the visible range and then fills every form field.
        if (tag==357){
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject dataObject =jsonObject.getJSONObject("data");
                // The id strings and avatar row are reset, while entries are appended to copyList.
                companyidstr = "" ;
                departmentidstr = "" ;
                useridstr = "" ;
                mVisiblerangeRela.removeAllViews();
                // Avatar tokens for initCopy: "company" once if any company exists, "depart" once
                // if any department exists, then up to four person avatar URLs and an "ellipsis"
                // token in the fifth person slot.
                ArrayList<String>strings = new ArrayList<>();
                int count = 0;
                JSONArray companyArray = dataObject.getJSONArray("companyRows");
                if (companyArray!=null){
                    for (int i=0;i<companyArray.size();i++){
                        JSONObject object = companyArray.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.name =object.getString("name");
                        copyPeople.id =object.getIntValue("id");
                        copyPeople.choisetype = 1;
                        // The first id starts the string and adds the "company" token once. Later
                        // ids are appended after a comma, so ids 4 then 9 give "4,9".
                        if (TextUtils.isEmpty(companyidstr)) {
                            companyidstr = copyPeople.id + "";
                            strings.add("company");
                        } else {
                            companyidstr = companyidstr + "," + copyPeople.id;
                        }
                        // Companies and departments add the server's chonseCount and each person
                        // adds 1. Example: one company with chonseCount 20 plus 3 people gives 23.
                        count += object.getIntValue("chonseCount");
                        copyList.add(copyPeople);
                    }
                }
                JSONArray depatArray = dataObject.getJSONArray("departmentRows");
                if (depatArray!=null){
                    for (int i=0;i<depatArray.size();i++){
                        JSONObject object = depatArray.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.name =object.getString("name");
                        copyPeople.id =object.getIntValue("id");
                        copyPeople.choisetype = 2;
                        if (TextUtils.isEmpty(departmentidstr)) {
                            departmentidstr = copyPeople.id + "";
                            strings.add("depart");
                        } else {
                            departmentidstr = departmentidstr + "," + copyPeople.id;
                        }
                        count += object.getIntValue("chonseCount");
                        copyList.add(copyPeople);
                    }
                }
                JSONArray personArray =dataObject.getJSONArray("userListRows");
                if (personArray!=null){
                    for (int i=0;i<personArray.size();i++){
                        JSONObject object = personArray.getJSONObject(i);
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.name =object.getString("userName");
                        copyPeople.id =object.getIntValue("id");
                        copyPeople.headUrl = object.getString("avatars");
                        copyPeople.companyId = object.getIntValue("companyId");
                        copyPeople.departmentId = object.getIntValue("departmentId");
                        copyPeople.isChoise = 1;
                        copyPeople.choisetype = 3;
                        // Persons 0 to 3 add their avatar URL, person 4 adds the ellipsis token
                        // and later persons add none. So 7 people show 4 faces and one "more"
                        // icon.
                        if (i<5){
                            if (i==4){
                                strings.add("ellipsis");
                            }else {
                                strings.add(copyPeople.headUrl);
                            }
                        }
                        if (TextUtils.isEmpty(useridstr)) {
                            useridstr = copyPeople.id + "";
                        } else {
                            useridstr = useridstr + "," + copyPeople.id;
                        }
                        count += 1;
                        copyList.add(copyPeople);
                    }
                }
                initCopy(strings,count);
                newType = dataObject.getIntValue("newsType");
                int isLong = dataObject.getIntValue("isLong");
                // setChecked fires onCheckedChanged only when the state changes. That sets isRead
                // or toggles the date row; an unchanged false leaves the defaults, which already
                // match.
                longTremSwitch.setChecked(isLong==1?true:false);
                int isMustRead = dataObject.getIntValue("isMustRead");
                readTermSwitch.setChecked(isMustRead==1?true:false);
                untilTv.setText(dataObject.getString("exceedDate"));
                titleEt.setText(dataObject.getString("title"));
                // Puts the cursor after the loaded title text.
                titleEt.setSelection(titleEt.getText().toString().length());
                informationTypeId = dataObject.getIntValue("category");
                informationtypeTx.setText(dataObject.getString("categoryName"));
                contentEt.setText(Utils.isContentHtml(dataObject.getString("content")));
                // rows arrives as a JSON string and is parsed again. Each path goes through
                // Utils.getImageFileUrl before joining gallPics, and the grid is replaced only
                // when the array exists.
                JSONArray imageArray = JSON.parseArray(dataObject.getString("rows"));
                if (imageArray!=null){
                    for (int j=0;j<imageArray.size();j++){
                        JSONObject object = JSON.parseObject(imageArray.get(j).toString());
                        if (object!=null){
                            gallPics.add(Utils.getImageFileUrl(object.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            }else {
                // On a non-200 status only the server message is shown, and the form stays empty.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }

        }else if (tag==20840){
            // Upload finished: its result string becomes filePath in submit, which sends the edit.
            submit(result);
        }else if (tag==20872){
            // Edit saved: the server message is shown and "357" + typeId is posted on EventBus.
            setLoadingDiaLog(false);
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            DialogBox.alertFins(this, jsonObj.getString("msg"));
            EventBus.getDefault().post("357"+typeId);
        }else if (tag==732){
            // Delete done: the message is toasted, "358" + typeId is posted, and the screen
            // closes.
            setLoadingDiaLog(false);
            JSONObject jsonObj = Utils.jsonIsTrue(result);
            ToastUtils.showShortToast(this, jsonObj.getString("msg"));
            EventBus.getDefault().post("358"+typeId);
            this.finish();
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Every failed request, whatever its tag, hides the loading dialog and hands the result to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The button set with setNegativeButton and labelled "确定" sends the delete; the one
        // labelled "取消" only dismisses.
        new AlertDialog(this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("确定要删除吗")
                .setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("id",id);
                // Delete request; its reply arrives in onSuccess under tag 732.
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/DeleteNews", 732, map, EditAnnounceActivity.this);
            }
        }).setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_employee:
                Intent in = new Intent(EditAnnounceActivity.this,
                        AddCopyActivity.class);
                Bundle bundle = new Bundle();
                // With an earlier selection, num 3 and the saved names, ids and avatars are passed
                // back. Otherwise only num 1 is sent. The reply comes back under request 1000.
                if (!copyName.equals("")) { //抄送不为空 num等于3
                    bundle.putInt("num", 3);
                    bundle.putString("addAvtar", copyAvtars);
                    bundle.putString("addId", copyId);
                    bundle.putString("addName", copyName);
                } else {
                    bundle.putInt("num", 1);
                }
                in.putExtra("data", bundle);
                startActivityForResult(in, 1000);
                break;
            case R.id.tv_until:
                // Only the chosen day is written to untilTv; the time argument is ignored.
                new InformationUtils().showDayDialog(this, new InformationUtils.SelectDayI() {
                    @Override
                    public void selectDay(String day,String time) {
                        untilTv.setText(day);
                    }
                });
                break;
            case R.id.tv_submit:
                // Submit and save differ only in submitId; both validate and upload through
                // postPic.
                submitId = 0;
                postPic();
                break;
            case R.id.tv_save:
                submitId = 1;
                postPic();
                break;
            case R.id.clickvisiblerange_rela:
                // A sticky post lets the picker read the current selection after it starts. type
                // 20 matches the SelectListInfo type this screen accepts back.
                EventBus.getDefault().postSticky(copyList);   // 发布通讯录类型和人员的idStr
                startActivity(new Intent(EditAnnounceActivity.this,FindNewsSelectPeopleActivity.class).putExtra("newsid",Integer.valueOf(id)).putExtra("type",20).putExtra("typeId",typeId));
                break;
            case R.id.informationtype_rela:
                // Category choice; onActivityResult applies it only for result code 293.
                startActivityForResult(new Intent(EditAnnounceActivity.this,ChoseInformationTypeActivity.class),5430);
                break;
        }
    }

    /**
     * Handles a SelectListInfo with type 20 by replacing the range: copyList, the id strings and
     * the avatars are cleared and rebuilt. Unlike onSuccess, companies and departments add
     * personCount to the total here.
     */
    public void onEventMainThread(SelectListInfo selectListInfo) {
         if (selectListInfo.type == 20) {
            copyList.clear();
            companyidstr = "" ;
            departmentidstr = "" ;
            useridstr = "" ;
            mVisiblerangeRela.removeAllViews();
            ArrayList<String>strings = new ArrayList<>();
            int count = 0;
            // Same id-joining and one-token rule as the detail handler: the first company adds
            // "company", the first department adds "depart".
            for (int i = 0; i<selectListInfo.selectCompanyList.size();i++){
                DepartmentInfo departmentInfo = selectListInfo.selectCompanyList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                copyPeople.choiseCount = departmentInfo.chonseCount;
                copyPeople.choisetype = 1;
                if (TextUtils.isEmpty(companyidstr)) {
                    companyidstr = copyPeople.id + "";
                    strings.add("company");
                } else {
                    companyidstr = companyidstr + "," + copyPeople.id;
                }
                count += departmentInfo.personCount;
                copyList.add(copyPeople);
            }
            for (int i = 0; i<selectListInfo.selectDepartmentList.size();i++){
                DepartmentInfo departmentInfo = selectListInfo.selectDepartmentList.get(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.isCompany = true;
                copyPeople.id = departmentInfo.id;
                copyPeople.name = departmentInfo.name;
                copyPeople.choiseCount = departmentInfo.chonseCount;
                copyPeople.choisetype = 2;
                if (TextUtils.isEmpty(departmentidstr)) {
                    departmentidstr = copyPeople.id + "";
                    strings.add("depart");
                } else {
                    departmentidstr = departmentidstr + "," + copyPeople.id;
                }
                count += departmentInfo.personCount;
                copyList.add(copyPeople);
            }
            // Persons use the same five-slot rule as onSuccess: four faces, an ellipsis in slot
            // five, and each person adds 1 to count.
            for (int i = 0; i< selectListInfo.selectPersonnelList.size(); i++){
               PersonnelInfo personnelInfo = selectListInfo.selectPersonnelList.get(i);
               CopyPeople copyPeople = new CopyPeople();
               copyPeople.isCompany = false;
               copyPeople.id = personnelInfo.id;
               copyPeople.name = personnelInfo.userName;
               copyPeople.headUrl = personnelInfo.headUrl;
               copyPeople.companyName = personnelInfo.companyName;
                copyPeople.companyId = personnelInfo.companyId;
                copyPeople.departmentId = personnelInfo.departmentId;
               copyPeople.choisetype = 3;
               copyPeople.isChoise = 1;
               if (i<5){
                   if (i==4){
                       strings.add("ellipsis");
                   }else {
                       strings.add(copyPeople.headUrl);
                   }
                }
                if (TextUtils.isEmpty(useridstr)) {
                    useridstr = copyPeople.id + "";
                } else {
                    useridstr = useridstr + "," + copyPeople.id;
                }
                count += 1;
                copyList.add(copyPeople);
            }
            // Draws the rebuilt avatar row and updates the head count.
            initCopy(strings,count);
        }
    }

    /**
     * 显示可见范围头像并更新人数
     * @param list
     */
    private void initCopy(ArrayList<String>list,int count) {
        // Each token becomes a 35dp circle shifted right by 23dp times its index, so neighbours
        // overlap by 12dp; index 2 starts at 46dp. A fixed icon is used for company, depart and
        // ellipsis tokens, and any other token is loaded as an image URL with a default head.
        for (int i=0;i<list.size();i++){
            CircleImageView circleImageView = new CircleImageView(this);
            mVisiblerangeRela.addView(circleImageView);
            DynamicView.dynamicMarginRela(Utils.dp2px(this,23)*i,0,0,0,circleImageView);
            DynamicView.dynamicSizeRela(Utils.dp2px(this,35),Utils.dp2px(this,35),circleImageView);
            if (list.get(i).contains("company")){
                circleImageView.setImageResource(R.mipmap.icon_news_branch_n);
            }else if (list.get(i).contains("depart")){
                circleImageView.setImageResource(R.mipmap.icon_news_depart_n);
            }else if (list.get(i).contains("ellipsis")){
                circleImageView.setImageResource(R.mipmap.icon_news_more_n);
            } else {
                ImagerLoaderUtil.getInstance(EditAnnounceActivity.this).displayMyImage(list.get(i), circleImageView, R.drawable.userhead_portrait);
            }
        }
        // A zero total shows the prompt instead of "0".
        if (count==0){
            rangeTv.setText("请选择人员");
        }else {
            rangeTv.setText(""+count);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every sticky event on the default bus, including the copyList post, then
        // unregisters this screen.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 图片上传
     */
    private void postPic() {
        // Title and content must be non-empty. Either check returns before any loading dialog or
        // request.
        if (TextUtils.isEmpty(titleEt.getText().toString())){
            ToastUtils.showShortToast(EditAnnounceActivity.this, "标题不能为空！");
            return;
        }
        if (TextUtils.isEmpty(contentEt.getText().toString())){
            ToastUtils.showShortToast(EditAnnounceActivity.this, "内容不能为空！");
            return;
        }
        // Only entries that are not server URLs are uploaded. When there are none the upload is
        // still called with an empty list, and its result still triggers submit through tag 20840.
        ArrayList<String> tempData = new ArrayList<String>();
        for (int k = 0; k < mSelectView.getResults().size(); k++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(k))) {
                tempData.add(mSelectView.getResults().get(k));
            }
        }
        if (tempData.size() > 0) {
            // The upload message appears only when there is a file to send.
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(tempData, 20840, this);
    }

    /**
     * 提交信息公告
     *
     * @param filePath
     */
    private void submit(String filePath) {
        // Called only after the upload replies. It builds the full edit form from the current
        // widgets and state.
        Map<String, Object> parms = new HashMap<String, Object>();
        parms.put("title", titleEt.getText().toString());
        parms.put("content", contentEt.getText().toString());
        parms.put("issignle", "" + !isAll);
        parms.put("isall", "" + isAll);
        parms.put("isMustRead", "" + isRead);
        // The date text is sent even when long-term is on; islogtime tells the server which case
        // applies.
        parms.put("datetime", untilTv.getText().toString());
        parms.put("joinmeetingusers", copyId);
        parms.put("companyidstr", companyidstr);
        parms.put("departmentidstr", departmentidstr);
        parms.put("useridstr", useridstr);
        parms.put("category", ""+informationTypeId);

        String result = "";
        // Joins the grid's server URLs with Utils.getHost() removed, for example two URLs giving
        // "a.jpg,b.jpg".
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if(result.equals("")){
                    result += mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }else {
                    result += ","+mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty upload result adds nothing. Otherwise the uploaded paths are appended, after a
        // comma when server paths come first.
        if (filePath.equals("")) {
            // Utils.FileHost is also stripped from the server part before sending.
            parms.put("imagepath", result.replace(Utils.FileHost, ""));
        } else if (result.equals("")) {
            parms.put("imagepath", filePath);
        } else {
            // Example: server part "a.jpg,b.jpg" and upload result "c.jpg" give
            // "a.jpg,b.jpg,c.jpg".
            parms.put("imagepath", result.replace(Utils.FileHost, "") + "," + filePath);
        }
        isLongTrem = longTremSwitch.isChecked() ? 1 : 0;
        parms.put("submitId", "" + submitId);
        setLoadingContent("提交内容中");

        parms.put("id", ""+id);
        parms.put("islogtime", "" + isLongTrem);

        // Edit request; its reply arrives in onSuccess under tag 20872.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_newsInfo/PostEditv3", 20872, parms, EditAnnounceActivity.this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
        // Only two switches use this listener, so the else branch is the long-term switch. Turning
        // it on hides the expiry-date row.
        if (compoundButton.getId() == R.id.switch_read_term) {
            if (check) {
                isRead = 1;
            }else {
                isRead = 0;
            }
        }else {
            if (check) {
                selectDateRela.setVisibility(View.GONE);
            }else{
                selectDateRela.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the grid with the kept server URLs first and the picker's results after them.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> tempData = new ArrayList<String>();
                ArrayList<String> selected = data.getStringArrayListExtra("selector_results");
                for (int k = 0; k < gallPics.size(); k++) {
                    tempData.add(gallPics.get(k));
                }
                for (int k = 0; k < selected.size(); k++) {
                    tempData.add(selected.get(k));
                }
                mSelectView.setResults(tempData);
            }
        }else if (requestCode==1000){
            // Full-width commas in names become ASCII commas. The count comes from copyId, so
            // "3,8,12" shows "已选择3人". The isEmpty check is needed because splitting "" still gives
            // one element.
            if (resultCode == 10001) {
                copyName = data.getStringExtra("addName");
                copyName = copyName.replace("，", ",");
                copyId = data.getStringExtra("addId");
                copyAvtars = data.getStringExtra("addAvtar");
                copyName.split(",");
                copyAvtars.split(",");
                String[] idArr = copyId.split(",");
                if (!TextUtils.isEmpty(copyId) && idArr.length>0) {
                    employeeTv.setText("已选择"+idArr.length+"人");
                    employeeTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
                }else {
                    employeeTv.setText("请选择人员");
                    employeeTv.setTextColor(getResources().getColor(R.color.hintColor));
                }
            }
        }else if (requestCode == 5430) {
            // Applies the picked category id (0 if absent) and its name.
            if (resultCode == 293) {
                informationTypeId = data.getIntExtra("id", 0);
                informationtypeTx.setText(data.getStringExtra("name"));
            }
        }
    }

    @Override
    protected String setTitleString() {
        return "信息发布";
    }
}
