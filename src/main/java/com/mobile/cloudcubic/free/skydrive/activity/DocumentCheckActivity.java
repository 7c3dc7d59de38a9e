/*
 * Browses a server-side document store as a folder tree inside one activity instance. The root
 * list of categories comes from the getdocumentlist request (code 357). Choosing a category fixes
 * mFileType, the endpoint segment that getData then pages through (code 355) for every folder
 * beneath it. Forward and back moves arrive as intents to this same class and are handled in
 * onNewIntent. Meanwhile indexInfoList keeps the breadcrumb path, and idMap with folderStateMap
 * keeps each visited folder's rows, project id and page, so going back restores them without a
 * request.
 */
package com.mobile.cloudcubic.free.skydrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.skydrive.adapter.DocumentAdapter;
import com.mobile.cloudcubic.free.skydrive.bean.DocumentInfo;
import com.mobile.cloudcubic.free.skydrive.bean.IndexInfo;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.GetFileSize;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own list click listener and pull-to-refresh listener; network replies come back
 * through onSuccess and onFailure, told apart by the request code passed with each call.
 */
public class DocumentCheckActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Rows currently shown; the adapter was built on this same list, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<DocumentInfo> documentInfoList = new ArrayList<>();
    private ListViewScroll documentLv;
    private PullToRefreshScrollView mScrollView;
    private DocumentAdapter documentAdapter;
    private SearchView searchView;
    private String titleName;
    private int projectid;
    private String mCompanyCode;
    private String mFileType;
    private String mEditcon;
    private String mBranchOfficeInfo;
    /**
     * Root marker: the first breadcrumb entry and the root cache key use -1, and onNewIntent hides
     * search when the incoming id equals it.
     */
    private int id = -1;
    /**
     * One-based page of the current folder; page 1 replaces the rows, higher pages append to them.
     */
    private int pageIndex = 1;
    /**
     * Folder whose contents getData asks for; category entries from the root list carry 0 here.
     */
    private int folderId;
    /**
     * Copies of the rows last shown for each folder id, read back when navigating back.
     */
    private HashMap<Integer, List<DocumentInfo>> idMap = new HashMap<>();
    // Project id and loaded page count of each cached folder list, keyed by folderId.
    private HashMap<Integer, int[]> folderStateMap = new HashMap<>();
    /**
     * Download flag of the chosen category, copied into every file row that Bind parses.
     */
    private int mDownLoad;
    /**
     * Breadcrumb stack; a size above 1 means a folder is open rather than the root category list.
     */
    private List<IndexInfo> indexInfoList = new ArrayList<>();

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_skydrive_document_check);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        mCompanyCode = getIntent().getStringExtra("mCompanyCode");
        initViews();
        setLoadingDiaLog(true);
        // Loads the root category list; its reply (code 357) is cached under the root key.
        _Volley().ok_http_netCodeRequest_POST_JSON("https://" + mCompanyCode + ".cloudcubic.net/api/callbacksynchronization/getdocumentlist",
                357, mapParameter(put("version", "1"),
                        put("mobile", Utils.getUsername(this)),
                        put("branchOfficeInfo", "" + SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_localBranchOfficeInfo"))), DocumentCheckActivity.this);
    }

    private void initViews() {
        searchView = findViewById(R.id.search_view);
        searchView.setHint("搜索文件名字");
        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {

            @Override
            public void startSearch(String content) {
                // Strips the keyword query prefix the search view may attach, leaving the bare
                // text, and restarts at page 1 so results replace the list.
                mEditcon = content.replace("&keyword=", "");
                pageIndex = 1;
                getData();
            }
        });
        // Hidden at the root; onNewIntent shows it once a folder is entered.
        searchView.setVisibility(View.GONE);
        documentLv = findViewById(R.id.lv_document);
        ScrollConstants.setListViewEmpty(documentLv, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        documentAdapter = new DocumentAdapter(this, documentInfoList);
        documentLv.setAdapter(documentAdapter);
        documentLv.setOnItemClickListener(this);
        // Seeds the breadcrumb with the root so back navigation always has an entry to return to.
        IndexInfo firstIndex = new IndexInfo();
        firstIndex.lastId = id;
        firstIndex.titleString = "文档管理";
        indexInfoList.add(firstIndex);
        // Used only by getData; the root category requests send the localBranchOfficeInfo
        // preference instead.
        int branchOfficeInfo = PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo");
        // 999999999 means all branch offices
        if (branchOfficeInfo == 999999999) {
            mBranchOfficeInfo = "0";
        } else {
            mBranchOfficeInfo = branchOfficeInfo + "";
        }
    }

    /**
     * Requests one page of the current folder from the category endpoint held in mFileType.
     * Keyword, folder, project and branch office filters all come from fields, so callers set them
     * (and pageIndex) before calling.
     */
    private void getData() {
        setLoadingDiaLog(true);
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", mEditcon);
        map.put("mobile", Utils.getUsername(this));
        map.put("branchOfficeInfo", mBranchOfficeInfo + "");
        map.put("folderid", folderId + "");
        map.put("projectid", projectid + "");
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("https://" + mCompanyCode + ".cloudcubic.net/api/callbacksynchronization/" + mFileType,
                pageIndex, Config.pageSize, 355, map, DocumentCheckActivity.this);
    }

    /***
     * 下拉刷新事件
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Clearing the search box and mEditcon makes a pull-down show the whole folder again from
        // page 1; at the root it re-requests the category list instead.
        searchView.setClear();
        if (indexInfoList.size() > 1) {
            pageIndex = 1;
            mEditcon = "";
            getData();
        } else {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("https://" + mCompanyCode + ".cloudcubic.net/api/callbacksynchronization/getdocumentlist",
                    357, mapParameter(put("version", "1"),
                            put("mobile", Utils.getUsername(this)),
                            put("branchOfficeInfo", "" + SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_localBranchOfficeInfo"))), DocumentCheckActivity.this);
        }

    }

    /***
     * 上拉刷新事件
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Inside a folder a pull-up asks for the next page, which Bind appends; the root list has
        // no paging, so there it is simply reloaded.
        if (indexInfoList.size() > 1) {
            pageIndex += 1;
            getData();
        } else {
            setLoadingDiaLog(true);
            _Volley().ok_http_netCodeRequest_POST_JSON("https://" + mCompanyCode + ".cloudcubic.net/api/callbacksynchronization/getdocumentlist",
                    357, mapParameter(put("version", "1"),
                            put("mobile", Utils.getUsername(this)),
                            put("branchOfficeInfo", "" + SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_localBranchOfficeInfo"))), DocumentCheckActivity.this);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Compared with the root marker -1, so the search bar shows only inside folders.
        final int ids = intent.getIntExtra("id", -1);
        if (ids == id) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }

        String documentName = TextUtils.isEmpty(intent.getStringExtra("titleName")) ? "文档管理" : intent.getStringExtra("titleName");
        setTitleContent(documentName);
        // getId 1 marks a back move from onBackClick or onKeyDown. The cached rows, project id and
        // page count of the target folder are restored, so further pull-ups continue from the same
        // page. The root has no folderStateMap entry, so returning there leaves projectid and
        // pageIndex unchanged.
        if (intent.getIntExtra("getId", 0) == 1) {
            if (idMap.get(ids) != null) {
                List<DocumentInfo> tempList = idMap.get(ids);
                folderId = ids;
                int[] state = folderStateMap.get(ids);
                if (state != null) {
                    projectid = state[0];
                    pageIndex = state[1];
                }
                documentInfoList.clear();
                for (int i = 0; i < tempList.size(); i++) {
                    documentInfoList.add(tempList.get(i));
                }
                documentAdapter.notifyDataSetChanged();
            } else {
                // Without a cached copy the category list is fetched again, whatever id was
                // requested.
                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("https://" + mCompanyCode + ".cloudcubic.net/api/callbacksynchronization/getdocumentlist",
                        357, mapParameter(put("version", "1"),
                                put("mobile", Utils.getUsername(this)),
                                put("branchOfficeInfo", "" + SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_localBranchOfficeInfo"))), DocumentCheckActivity.this);

            }
        } else {
            // Forward move from onItemClick: takes the folder and project from the extras, resets
            // paging and search, and loads page 1.
            titleName = intent.getStringExtra("name");
            folderId = intent.getIntExtra("id", 0);
            projectid = intent.getIntExtra("projectid", 0);
            if (titleName != null) {
                setTitleContent(titleName);
            }
            pageIndex = 1;
            mEditcon = "";
            getData();
        }
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onBackClick(View v) {
        // Back pops one breadcrumb level. The entry below the top names the folder to return to
        // and is sent with getId 1, so onNewIntent restores it from cache; the top entry is then
        // removed. Example: root, category A, folder 12 gives size 3, so the target is A with
        // lastId 0 and the stack becomes root, A. At the root the activity finishes.
        if (indexInfoList.size() > 1) {
            IndexInfo info = indexInfoList.get(indexInfoList.size() - 2);
            Intent intent = new Intent(this, DocumentCheckActivity.class);
            intent.putExtra("id", info.lastId);
            intent.putExtra("getId", 1);
            intent.putExtra("titleName", info.titleString);
            startActivity(intent);
            indexInfoList.remove(indexInfoList.size() - 1);
        } else {
            finish();
        }
    }

    @Override
    protected String setTitleString() {
        return "文档管理";
    }

    @Override
    public void onSuccess(String result, int mothed) {
        setLoadingDiaLog(false);
        // Every reply ends the loading dialog and the refresh animation before branching on the
        // request code.
        mScrollView.onRefreshComplete();
        // Folder page reply: status 500 carries an error message, and anything else is parsed by
        // Bind.
        if (mothed == 355) {
            com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 500) {
                DialogBox.alert(this, json.getString("msg"));
            } else {
                Bind(result);
            }
        } else if (mothed == 357) {
            // Root category reply: each row becomes a folder entry with id 0. It keeps its code,
            // which later becomes mFileType, and its download flag; a non-empty isVR marks it as
            // panorama.
            com.alibaba.fastjson.JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                documentInfoList.clear();
                com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(json.getString("rows"));
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        com.alibaba.fastjson.JSONObject jsonInfo = JSON.parseObject(jsonArray.get(i).toString());
                        if (jsonInfo != null) {
                            DocumentInfo info = new DocumentInfo();
                            info.id = 0;
                            info.name = jsonInfo.getString("name");
                            info.code = jsonInfo.getString("code");
                            info.isPanorama = !TextUtils.isEmpty(jsonInfo.getString("isVR")) ? 1 : 0;
                            info.panoramaStr = jsonInfo.getString("isVR");
                            info.downLoad = jsonInfo.getIntValue("downLoad");
                            info.isfolder = 1;
                            documentInfoList.add(info);
                        }
                    }
                }
                documentAdapter.notifyDataSetChanged();
                List<DocumentInfo> tempList = new ArrayList<>();
                for (int i = 0; i < documentInfoList.size(); i++) {
                    tempList.add(documentInfoList.get(i));
                }
                // Cached under the root marker, which is the key a back move to the root looks up.
                idMap.put(id, tempList);
            } else {
                DialogBox.alert(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object msg, int mothed) {
        // Resets the spinner and the refresh state so the pull gesture can be retried.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, msg);
    }

    /**
     * Parses one folder page into rows, replacing the list on page 1 and appending otherwise. It
     * then snapshots the whole list with its project id and page so a later back move can restore
     * it.
     */
    public void Bind(String resultStr) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(resultStr);
        if (pageIndex == 1) {
            documentInfoList.clear();
        }
        com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(jsonObject.getString("rows"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                com.alibaba.fastjson.JSONObject jsonInfo = JSON.parseObject(jsonArray.get(i).toString());
                if (jsonInfo != null) {
                    DocumentInfo info = new DocumentInfo();
                    info.id = jsonInfo.getIntValue("ID");
                    info.projectid = jsonInfo.getIntValue("projectid");
                    info.isfolder = jsonInfo.getIntValue("isfolder");
                    info.isPanorama = !TextUtils.isEmpty(jsonInfo.getString("isVR")) ? 1 : 0;
                    info.panoramaStr = jsonInfo.getString("isVR");
                    info.name = jsonInfo.getString("name");
                    info.createTime = jsonInfo.getString("createTime");
                    info.filepath = jsonInfo.getString("filepath");
                    // Empty sizes are kept as given; otherwise the byte count is formatted,
                    // falling back to the raw string if it cannot be read as a long.
                    if (TextUtils.isEmpty(jsonInfo.getString("filesize"))) {
                        info.filesize = jsonInfo.getString("filesize");
                    } else {
                        try {
                            info.filesize = new GetFileSize().FormentFileSize(jsonInfo.getLong("filesize"));
                        } catch (Exception e) {
                            info.filesize = jsonInfo.getString("filesize");
                        }
                    }
                    info.personnelName = jsonInfo.getString("personnelName");
                    info.downLoad = mDownLoad;
                    documentInfoList.add(info);
                }
            }
        }
        documentAdapter.notifyDataSetChanged();
        List<DocumentInfo> tempList = new ArrayList<>();
        for (int i = 0; i < documentInfoList.size(); i++) {
            tempList.add(documentInfoList.get(i));
        }
        // A copy is stored so later clears of documentInfoList leave the cache intact.
        idMap.put(folderId, tempList);
        folderStateMap.put(folderId, new int[]{projectid, pageIndex});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Files (isfolder 0) are first logged as viewed (code 9778, a reply onSuccess does not
        // otherwise handle) and then opened.
        if (documentInfoList.get(position).isfolder == 0) {
            _Volley().ok_http_netCodeRequest_POST_JSON("https://" + mCompanyCode + ".cloudcubic.net/api/callbacksynchronization/addLookDocumentDataLog",
                    9778, mapParameter(put("documentId", documentInfoList.get(position).id + ""),
                            put("mobile", Utils.getUsername(this))), DocumentCheckActivity.this);
            if (documentInfoList.get(position).isPanorama == 1) {
                startActivity(new Intent(this, Make720FindWebViewNewActivity.class)
                        .putExtra("path", documentInfoList.get(position).panoramaStr)
                        .putExtra("title", documentInfoList.get(position).name));
            } else {
                // The previewer receives every row, folders included, with the tapped position, so
                // indices stay aligned with the list.
                List<FileProjectDynamic> files = new ArrayList<>();
                for (int i = 0; i < documentInfoList.size(); i++) {
                    FileProjectDynamic dynamic = new FileProjectDynamic();
                    dynamic.url = documentInfoList.get(i).filepath;
                    dynamic.fileName = documentInfoList.get(i).name;
                    dynamic.size = documentInfoList.get(i).filesize;
                    dynamic.downLoad = documentInfoList.get(i).downLoad;
                    files.add(dynamic);
                }
                FileLoaderUtil.getInstance(this).mFindFile(files, position, "文件预览");
            }
            return;
        } else {
            final int ids = documentInfoList.get(position).id;
            String title = documentInfoList.get(position).name;
            // An id of 0 marks a category from the root list. Its code becomes the endpoint for
            // every folder below it, and its download flag is kept for their files. Subfolders
            // take the other branch and reuse both unchanged.
            if (ids == 0) {
                mFileType = documentInfoList.get(position).code;
                mDownLoad = documentInfoList.get(position).downLoad;
                Intent intent = new Intent(this, DocumentCheckActivity.class);
                intent.putExtra("id", ids);
                intent.putExtra("projectid", documentInfoList.get(position).projectid);
                intent.putExtra("titleName", title);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, DocumentCheckActivity.class);
                intent.putExtra("id", ids);
                intent.putExtra("projectid", documentInfoList.get(position).projectid);
                intent.putExtra("titleName", title);
                startActivity(intent);
            }
            // Records the opened folder on the breadcrumb; onBackClick and onKeyDown pop it again.
            IndexInfo info = new IndexInfo();
            info.lastId = ids;
            info.titleString = title;
            indexInfoList.add(info);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back mirrors onBackClick; returning true keeps the system from finishing the
        // activity while folders remain on the breadcrumb.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (indexInfoList.size() > 1) {
                IndexInfo info = indexInfoList.get(indexInfoList.size() - 2);
                Intent intent = new Intent(this, DocumentCheckActivity.class);
                intent.putExtra("id", info.lastId);
                intent.putExtra("getId", 1);
                intent.putExtra("titleName", info.titleString);
                startActivity(intent);
                indexInfoList.remove(indexInfoList.size() - 1);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
