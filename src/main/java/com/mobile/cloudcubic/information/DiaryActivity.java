/*
 * Shows one project's decoration diary. The list item received under FragmentNews.SER_KEY supplies
 * the id and a provisional title, and a getProjectDetail request fills in the header and the diary
 * entries. The entries live in itemEntities, which is shared with DiaryBookActivity's entry
 * adapter and rebuilt on each successful reply. Tapping an entry opens CommentDiaryActivity, and
 * the top-right action opens DiaryBookActivity with the whole list; both pass the project and
 * company names taken from the reply.
 */
package com.mobile.cloudcubic.information;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.fragment.FragmentNews;
import com.mobile.cloudcubic.information.entity.DiaryItemEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;

/**
 * 装修日记详情：按 FragmentNews.SER_KEY 传来的资讯项 id 加载项目日记（diaryhandler 的 getProjectDetail），
 * 显示项目信息和全部日记条目；点击条目进入其评论（CommentDiaryActivity），右上角进入日记簿
 */
public class DiaryActivity extends BaseActivity {

    private TextView mTitleTx, mInfoTx, mCompanyTx;
    /**
     * Shared with mAdapter by reference and refilled in place; it is also passed whole to
     * DiaryBookActivity.
     */
    private ArrayList<DiaryItemEntity> itemEntities = new ArrayList<>();
    private DiaryBookActivity.DiaryEntryAdapter mAdapter;
    /**
     * Empty until the reply arrives, so taps made before then send empty names.
     */
    private String projectName = "";
    private String companyname = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        mTitleTx = (TextView) findViewById(R.id.diary_title_tx);
        mInfoTx = (TextView) findViewById(R.id.diary_info_tx);
        mCompanyTx = (TextView) findViewById(R.id.diary_company_tx);
        ListView listView = (ListView) findViewById(R.id.diary_list);
        mAdapter = new DiaryBookActivity.DiaryEntryAdapter(this, itemEntities);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Names are read at tap time, so they reflect the latest reply. addTime and id
                // come from the tapped entry, which is also sent whole under "item".
                DiaryItemEntity item = itemEntities.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("projectName", projectName);
                bundle.putString("companyname", companyname);
                bundle.putString("addTime", item.getaddtime());
                bundle.putInt("id", item.getdiaryid());
                Intent intent = new Intent(DiaryActivity.this, CommentDiaryActivity.class);
                intent.putExtra("data", bundle);
                intent.putExtra("item", item);
                startActivity(intent);
            }
        });
        setOperationContent("日记簿");

        InformationModel info = (InformationModel) getIntent().getSerializableExtra(FragmentNews.SER_KEY);
        // Without the passed item, no request is made: the alert is shown and setup stops.
        if (info == null) {
            DialogBox.alertFins(this, "日记不存在");
            return;
        }
        // Shown at once, then replaced by diaryTitle from the reply when that is present.
        mTitleTx.setText(info.title == null ? "" : info.title);
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/users/diaryhandler.ashx?action=getProjectDetail&id=" + info.id, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.diaryactivity_own);
    }

    @Override
    protected String setTitleString() {
        return "装修日记";
    }

    @Override
    protected void onIntentClick(View v) {
        Bundle bundle = new Bundle();
        // ArrayList is Serializable, so the current entries go to the diary book in one bundle
        // along with the two names.
        bundle.putSerializable("itemEntities", itemEntities);
        bundle.putString("companyname", companyname);
        bundle.putString("projectName", projectName);
        Intent intent = new Intent(this, DiaryBookActivity.class);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // Replies for other request codes are ignored once the loading dialog is closed.
        if (requestCode != 355) {
            return;
        }
        JSONObject object = Utils.jsonIsTrue(result);
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        JSONObject obj = JSON.parseObject(object.getString("data"));
        JSONObject projectInfo = obj.getJSONObject("projectInfo");
        if (projectInfo != null) {
            String diaryTitle = projectInfo.getString("diaryTitle");
            if (diaryTitle != null) {
                mTitleTx.setText(diaryTitle);
            }
            // Null names become empty strings, so neither the info line nor later intents carry
            // null.
            projectName = projectInfo.getString("projectName") == null ? "" : projectInfo.getString("projectName");
            companyname = projectInfo.getString("companyname") == null ? "" : projectInfo.getString("companyname");
            String area = projectInfo.getString("area");
            String styleName = projectInfo.getString("styleName");
            // Example info line: projectName "Villa", area "120", styleName "Modern" and
            // diaryCount 8 give "Villa  120  Modern  (8)篇".
            mInfoTx.setText(projectName + "  " + (area == null ? "" : area) + "  " + (styleName == null ? "" : styleName)
                    + "  (" + projectInfo.getIntValue("diaryCount") + ")篇");
            mCompanyTx.setText(companyname);
        }
        // Cleared before parsing, so a repeated reply replaces the entries instead of duplicating
        // them.
        itemEntities.clear();
        JSONArray rows = JSON.parseArray(obj.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject data = JSON.parseObject(rows.get(i).toString());
                if (data == null) {
                    continue;
                }
                ArrayList<String> urlList = new ArrayList<>();
                // Each image object adds its imagepath, in order. Null elements are skipped, and a
                // missing list gives an empty urlList.
                JSONArray imageList = JSON.parseArray(data.getString("imageList"));
                if (imageList != null) {
                    for (int j = 0; j < imageList.size(); j++) {
                        JSONObject image = JSON.parseObject(imageList.get(j).toString());
                        if (image != null) {
                            urlList.add(image.getString("imagepath"));
                        }
                    }
                }
                String content = data.getString("diaryContent") == null ? "" : data.getString("diaryContent");
                // Content cleanup: "&nbsp;" or a bare "nbsp;" becomes a space, then "&amp;" is
                // dropped. For example, "a&nbsp;b&amp;c" becomes "a bc".
                itemEntities.add(new DiaryItemEntity(data.getIntValue("diaryid"), data.getIntValue("commentcount"),
                        content.replaceAll("&?nbsp;", " ").replaceAll("&amp;", ""),
                        data.getString("auditstateStr"), data.getString("auditstate"),
                        data.getString("typeName"), data.getString("addtime"), urlList));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Network failures close the dialog and hand reporting to Config.setRequestFailure; the
        // existing entries stay.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
