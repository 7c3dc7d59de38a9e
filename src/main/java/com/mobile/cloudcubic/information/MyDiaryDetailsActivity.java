/*
 * Shows one project's diary book: a header with the project's avatar, cover image, title, entry
 * count, details and company, followed by one inflated card per diary entry. Each onResume and
 * each pull-down clears container and fetches the project from diaryhandler.ashx with request code
 * 355. onSuccess parses the reply into itemEntities and modeldraylist, then addImage walks the
 * entries and addBitMapToImage inflates one card each into container. Cards whose audit state is
 * not "1" offer edit and delete, and the delete reply (code 20872) triggers a full reload. The
 * top-right button opens WriteDiaryActivity for a new entry, and view_inten hands the parsed
 * entries to DiaryBookActivity.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.information.adapter.NoScrollGridAdapter;
import com.mobile.cloudcubic.information.entity.DiaryItemEntity;
import com.mobile.cloudcubic.information.entity.DiaryListModel;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 项目日记详情页
 */
public class MyDiaryDetailsActivity extends BaseActivity implements View.OnClickListener {

    public CircleImageView head_img;
    public ImageView back_img;
    public TextView name_text, num_text;
    public TextView introduction_text;
    public TextView project_text;
    public TextView renovation_text;
    private LinearLayout viewInten;

    private PullToRefreshScrollView mScrollView;
    private LinearLayout container;
    /**
     * current_page is never changed from 0 and count is 1000, so addImage shows entries 0 to 999
     * of a single page.
     */
    private int current_page = 0;
    public String id = "0";
    /**
     * Number of empty vertical layouts built in onCreate; addImage also uses it as the wrap limit
     * for its column counter.
     */
    private int column = 1;
    private int count = 1000;
    /**
     * Shared by every card: each card with images replaces it, and each image tap rebuilds it for
     * the photo viewer.
     */
    private ArrayList<PicsItems> thedatas;
    private Button numimg_btn;
    public InformationModel info;
    private ArrayList<DiaryItemEntity> itemEntities;
    /**
     * Replaced at the start of every 355 response, even when that response carries a non-200
     * status.
     */
    private DiaryListModel modeldraylist;
    /**
     * Project id read from the launching intent and used for every load of this screen.
     */
    private String rjid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        thedatas = new ArrayList<PicsItems>();
        setOperationImage(R.mipmap.icon_all_xrj);//右上角图片设置
        setOperationContent("写日记");// the icon of the lists' picking mode opens WriteDiaryActivity here
        head_img = (CircleImageView) findViewById(R.id.head_img);
        back_img = (ImageView) findViewById(R.id.back_img);
        name_text = (TextView) findViewById(R.id.name_text);
        num_text = (TextView) findViewById(R.id.num_text);
        introduction_text = (TextView) findViewById(R.id.introduction_text);
        project_text = (TextView) findViewById(R.id.project_text);
        renovation_text = (TextView) findViewById(R.id.renovation_text);
        numimg_btn = (Button) findViewById(R.id.numimg_btn);
        // Stays hidden until a 355 response has run addImage without throwing.
        numimg_btn.setVisibility(View.GONE);

        viewInten = (LinearLayout) findViewById(R.id.view_inten);
        viewInten.setOnClickListener(this);

        container = (LinearLayout) findViewById(R.id.container);
        // The intent must carry a "data" bundle, because getString is called on it without a null
        // check.
        rjid = getIntent().getBundleExtra("data").getString("id");
        // With column 1 this adds one layout; onResume and pull-down clear container, and that
        // layout goes with it, because cards are added to container itself.
        for (int i = 0; i < column; i++) {
            final LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(linearParams);
            container.addView(layout);
        }
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode BOTH enables pulling in both directions; pull-down reloads, while pull-up only ends
        // the refresh because all entries arrive in one request.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Old cards are removed before the request, so the reply's cards replace them
                // instead of being appended.
                container.removeAllViews();
                initData(rjid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so it performs the first load, and it reloads
        // after returning from the write or edit screen so changes show.
        container.removeAllViews();
        initData(rjid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_inten:
                if (modeldraylist == null) {
                    break;
                }
                Bundle bundle = new Bundle();
                // itemEntities and modeldraylist are only set after the first 355 response, so a
                // tap on this view before that response has arrived does nothing.
                bundle.putSerializable("itemEntities", itemEntities);
                bundle.putString("companyname", modeldraylist.data.projectInfo.companyname);
                bundle.putString("projectName", modeldraylist.data.projectInfo.projectName);
                Intent intent = new Intent();
                // The same bundle goes in both as the "data" extra and as flat extras, so
                // DiaryBookActivity can read its values either way.
                intent.putExtra("data", bundle);
                intent.putExtras(bundle);
                intent.setClass(this, DiaryBookActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mation_mydiarydetails_main);
    }

    @Override
    protected String setTitleString() {
        return "日记簿";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("id", rjid);
        // num 1 is sent with the project id; the edit action on a card sends num 2 with the diary
        // id.
        bundle.putInt("num", 1);
        Intent intent = new Intent();
        intent.putExtra("data", bundle);
        intent.setClass(this, WriteDiaryActivity.class);//项目日记撰写页面
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Runs for both request codes, so the loading dialog and the pull indicator are cleared
        // whatever the reply is.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {

            modeldraylist = new DiaryListModel();
            itemEntities = new ArrayList<>();

            JSONObject object = JSON.parseObject(result);
            // On a non-200 status the method returns here, leaving itemEntities empty and the
            // header unchanged.
            if (object.getIntValue("status") != 200) {
                DialogBox.alertFins(MyDiaryDetailsActivity.this, object.getString("msg"));
                return;
            }
            JSONObject obj = object.getJSONObject("data");
            JSONObject projectInfo = obj.getJSONObject("projectInfo");
            //数据解析部分：
            String headerimg = Utils.getHost() + (projectInfo.getString("Avatars") != null ? projectInfo.getString("Avatars") : "");

            // headerimg above is the host joined to Avatars, or the host alone when Avatars is
            // missing; the cover path starts from "" when imagePath is missing and is then passed
            // through Utils.getImageFileUrl.
            String ploturl = (projectInfo.getString("imagePath") != null ? projectInfo.getString("imagePath") : "");
            ploturl = Utils.getImageFileUrl(ploturl);

            // Stores the project id from the reply in the public id field; reloads still use rjid
            // from the intent.
            id = projectInfo.getString("id");

            // rows is parsed from its string form; if it is missing, no entries are built and no
            // cards are shown.
            JSONArray rows = JSON.parseArray(obj.getString("rows"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    DiaryItemEntity entity = null;
                    ArrayList<String> urlList = new ArrayList<String>();
                    JSONObject data = JSON.parseObject(rows.get(i).toString());
                    // A row without imageList gets an empty urlList, which later hides that card's
                    // image grid.
                    JSONArray imageList = JSON.parseArray(data.getString("imageList"));
                    if (imageList != null) {
                        for (int j = 0; j < imageList.size(); j++) {
                            JSONObject imageJson = JSON.parseObject(imageList.get(j).toString());
                            String imageUrl = imageJson.getString("imagepath");
                            urlList.add(imageUrl);
                        }
                    }
                    // diaryContent must be present, because replaceAll is called on it without a
                    // null check; "&nbsp;" or "nbsp;" becomes a space and "&amp;" is removed.
                    entity = new DiaryItemEntity(data.getIntValue("diaryid"), data.getIntValue("commentcount"),
                            data.getString("diaryContent").replaceAll("&?nbsp;", " ").replaceAll("&amp;", ""),
                            data.getString("auditstateStr"), data.getString("auditstate"),
                            data.getString("typeName"), data.getString("addtime"),
                            urlList);
                    itemEntities.add(entity);
                }
            }


            // An exception while building cards is only printed, so the header fields below are
            // still filled in, but the image-count button stays hidden.
            try {
                addImage(current_page, count);
                numimg_btn.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            modeldraylist.data.projectInfo.diaryTitle = projectInfo.getString("diaryTitle");
            name_text.setText(modeldraylist.data.projectInfo.diaryTitle);

            modeldraylist.data.projectInfo.diaryCount = projectInfo.getString("diaryCount");
            // diaryCount "5" is shown as "(5)篇".
            num_text.setText("(" + modeldraylist.data.projectInfo.diaryCount + ")篇");

            modeldraylist.data.projectInfo.area = projectInfo.getString("area");
            modeldraylist.data.projectInfo.styleName = projectInfo.getString("styleName");
            modeldraylist.data.projectInfo.addTime = projectInfo.getString("addTime");
            // Area, style name and add time are joined with no separator between them.
            introduction_text.setText(modeldraylist.data.projectInfo.area + modeldraylist.data.projectInfo.styleName + modeldraylist.data.projectInfo.addTime);

            modeldraylist.data.projectInfo.projectName = projectInfo.getString("projectName");
            project_text.setText(modeldraylist.data.projectInfo.projectName);

            modeldraylist.data.projectInfo.companyname = projectInfo.getString("companyname");
            renovation_text.setText(modeldraylist.data.projectInfo.companyname);
            // fastjson's getIntValue returns 0 for a missing key, so a missing imageCount shows as
            // "0张".
            modeldraylist.data.projectInfo.imageCount = projectInfo.getIntValue("imageCount");
            numimg_btn.setText(modeldraylist.data.projectInfo.imageCount + "张");

            ImagerLoaderUtil.getInstance(this).displayMyImage(headerimg, head_img);
            ImagerLoaderUtil.getInstance(this).displayMyImage(ploturl, back_img);
        } else if (requestCode == 20872) {
            // Delete reply: the list is cleared and reloaded from the server before the server's
            // message is shown.
            JSONObject object = Utils.jsonIsTrue(result);
            container.removeAllViews();
            initData(rjid);
            DialogBox.alert(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Both request codes share this handler, so a failed delete and a failed load both just
        // show the generic failure toast.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * 获取数据
     */
    private void initData(String id) {

        // Every load uses request code 355, which onSuccess routes to the parsing branch.
        _Volley().volleyRequest_GET("/mobileHandle/users/diaryhandler.ashx?action=getProjectDetail&id=" + id, 355, this);
    }

    /**
     * 添加日记条目到列表
     */
    private void addImage(int page, int count) throws Exception {
        // Adds entries page*count up to (page+1)*count-1, stopping at the list's end; with page 0,
        // count 1000 and 3 entries, i runs 0, 1, 2 and breaks at 3.
        int num = itemEntities.size();
        int countCur = 0;
        for (int i = page * count; i < (page + 1) * count; i++) {
            if (i < num) {
                addBitMapToImage(itemEntities.get(i), countCur, i);
                countCur++;
                // countCur cycles from 0 to column-1; with column 1 it is reset to 0 after every
                // entry.
                if (countCur >= column) {
                    countCur = 0;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Inflates one card for item, fills its text, wires edit, delete and image taps, and appends
     * it to container; cur and position are passed in by addImage.
     */
    private void addBitMapToImage(final DiaryItemEntity item, int cur, int position) throws Exception {

        View view = LayoutInflater.from(this).inflate(R.layout.mation_mydiarydetails_item, null);

        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        //删除/编辑：
        TextView edit = (TextView) view.findViewById(R.id.edit_click);
        TextView delete = (TextView) view.findViewById(R.id.delete_click);
        TextView tv_jieduan = (TextView) view.findViewById(R.id.tv_jieduan);
        TextView comment_tt = (TextView) view.findViewById(R.id.comment_tt);
        //审核状态
        TextView tv_diary_see = (TextView) view.findViewById(R.id.tv_diary_see);
        TextView tv_diary_zhaiyaoa = (TextView) view.findViewById(R.id.tv_diary_zhaiyaoa);
        GridViewScroll diary_gridview = (GridViewScroll) view.findViewById(R.id.diary_gridview);


        //判断审核状态：
        if (item.getAuditstate().equals("1")) {
            edit.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        } else {
            edit.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //编辑日记页面：
                    Bundle bundle = new Bundle();
                    bundle.putString("id", item.getdiaryid() + "");
                    // num 2 with the diary id opens the write screen for an existing entry, unlike
                    // num 1 from the top-right button.
                    bundle.putInt("num", 2);
                    Intent intent = new Intent();
                    intent.putExtra("data", bundle);
                    intent.setClass(MyDiaryDetailsActivity.this, WriteDiaryActivity.class);//项目日记撰写页面
                    startActivity(intent);
                }
            });

            // Deletion asks first through an action sheet that cannot be dismissed by a tap
            // outside; only the confirm item sends a request.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //删除接口:
                    new ActionSheetDialog(MyDiaryDetailsActivity.this).builder()
                            .setCancelable(false).setCanceledOnTouchOutside(false)
                            .setTitle("日记删除后不可恢复，确定要删除？")
                            .addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Request code 20872 routes the reply to the delete branch of
                                    // onSuccess, which reloads the list.
                                    _Volley().volleyRequest_GET("/mobileHandle/users/diaryhandler.ashx?action=deletediary&diaryid=" + item.getdiaryid(), 20872, MyDiaryDetailsActivity.this);
                                }
                            })
                            .show();
                }
            });
        }
        //数据填充：
        tv_time.setText(item.getaddtime());
        tv_jieduan.setText(item.gettypeName());
        tv_diary_see.setText("" + item.getauditstateStr());
        tv_diary_see.setTextColor(getResources().getColor(R.color.wuse7));
        // A second pass turns any "&nbsp;" left from parsing into a space. The parse step removed
        // "&nbsp;" already, so this pattern normally matches nothing.
        tv_diary_zhaiyaoa.setText(item.getdiaryContent().replaceAll("&nbsp;", " "));
        // The comment count view is always hidden on these cards.
        comment_tt.setVisibility(View.GONE);

        // The grid is filled only when the entry has at least one image URL; otherwise it is
        // hidden below.
        if (item.getImageUrls() != null && item.getImageUrls().size() != 0) {
            final ArrayList<PicsItems> mdate = new ArrayList<>();
            thedatas = new ArrayList<PicsItems>();
            for (int i = 0; i < item.getImageUrls().size(); i++) {
                PicsItems picsItems = new PicsItems();
                picsItems.setImg_url(Utils.getImageFileUrl(item.getImageUrls().get(i)));
                picsItems.setTitle(item.getdiaryContent());
                picsItems.setAdd_time(item.getaddtime());
                mdate.add(picsItems);
                thedatas.add(picsItems);
            }
            // The grid adapter gets items carrying the entry text and add time, built from the
            // same URLs the viewer will later get.
            NoScrollGridAdapter adapter = new NoScrollGridAdapter(this, mdate, 1);
            diary_gridview.setAdapter(adapter);
            //点击查看图片：
            diary_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rebuilt on every tap from this card's own URLs, so the viewer shows this
                    // entry's images even though other cards overwrote thedatas; these items carry
                    // the diary title instead of the entry text.
                    thedatas = new ArrayList<PicsItems>();
                    for (int i = 0; i < item.getImageUrls().size(); i++) {
                        PicsItems picsItems = new PicsItems();
                        picsItems.setImg_url(Utils.getImageFileUrl(item.getImageUrls().get(i)));
                        picsItems.setTitle(modeldraylist.data.projectInfo.diaryTitle);
                        thedatas.add(picsItems);
                    }
                    // One image gives the title "单图" and more than one gives "项目日记".
                    String titles = thedatas.size() > 1 ? "项目日记" : "单图";

                    Intent intent = new Intent();
                    Bundle bundle1 = new Bundle();
                    // The tapped grid position lets the viewer open at that image.
                    bundle1.putInt("position", position);
                    bundle1.putString("title", titles);
                    intent.putExtra("data", bundle1);
                    intent.putExtra("img_data", thedatas);
                    intent.setClass(MyDiaryDetailsActivity.this, PhotoViewActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            diary_gridview.setVisibility(View.GONE);
        }
        // Cards are appended in list order, so their on-screen order matches the order of rows in
        // the reply.
        container.addView(view);
    }
}
