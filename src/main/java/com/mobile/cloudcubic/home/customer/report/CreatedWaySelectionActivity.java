/*
 * Shows the list of to-store methods for a project and lets the user pick, add, edit or delete
 * one. The list is loaded with a GET whose request code is 355. Adding goes through the title-bar
 * operation button, while editing and deleting go through a two-item swipe menu. All three changes
 * post with request code 20872, and a successful reply reloads the list. Tapping a row returns its
 * int id and name with result code 10001 and closes the screen. The screen also listens on
 * EventBus for an ArrayList<AreaMaterial> that replaces the list; it registers in onCreate and
 * unregisters in onDestroy.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.AreaMaterial;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.InputAlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择到店方式
 */
public class CreatedWaySelectionActivity extends BaseActivity implements OnClickListener,
        OnItemClickListener {

    private SideslipListView mListScroll;
    private PullToRefreshScrollView mScrollView;
    private LinearLayout mAddedLl;
    private AreaMaterialAdapter mAdapter;

    /**
     * Taken from the intent extra, with 0 when the extra is missing. It is appended to every
     * request URL.
     */
    private int projectId;
    /**
     * Filled by the adapter while drawing, holding the ID string of each row whose isChonse is 1.
     */
    private List<String> selIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //添加到Activity容器中
        SysApplication.getInstance().addActivity(this);
        //注册事件
        EventBus.getDefault().register(this);

        setOperationImage(R.mipmap.icon_all_add);
        // Must be read before init, because init ends with the first getData call that uses it.
        projectId = getIntent().getIntExtra("projectId", 0);

        init();
    }

    private void init() {
        mAddedLl = (LinearLayout) findViewById(R.id.added_area_material);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        mListScroll = (SideslipListView) findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(mListScroll, this);
        // Both pull directions are enabled. Pull-down reloads the list, while pull-up only ends
        // the refresh animation and loads nothing.
        ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        mAddedLl.setOnClickListener(this);
        mListScroll.setOnItemClickListener(this);

        // The list is created before the adapter, and the adapter keeps this same object. Later
        // in-place clear and add calls on materials then show up after notifyDataSetChanged.
        materials = new ArrayList<AreaMaterial>();
        selIds = new ArrayList<>();
        mAdapter = new AreaMaterialAdapter(this, materials);
        mListScroll.setAdapter(mAdapter);

        initSwipeMenu();

        getData();
    }

    /**
     * Request code 355 sends the reply to the list-rebuilding branch of onSuccess.
     */
    private void getData() {
        _Volley().volleyRequest_GET("/mobileHandle/client/myclienttreasure.ashx?action=reachstatelist&projectId="
                + projectId, 355, this);
    }

    /**
     * Each row's menu holds edit at index 0 and delete at index 1, each 70dp wide. onMenuItemClick
     * maps those indexes to the two actions.
     */
    void initSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" and "delete" items
                createMenu(menu);
            }

            private void createMenu(SwipeMenu menu) {
                SwipeMenuItem editItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                editItem.setBackground(new ColorDrawable(Color.rgb(0xFA,
                        0x90, 0x16)));
                // set item width
                editItem.setWidth(Utils.dp2px(CreatedWaySelectionActivity.this, 70));
                // set item title
                editItem.setTitle("编辑");
                // set item title fontsize
                editItem.setTitleSize(15);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(editItem);

                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
                        0x3D, 0x3E)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(CreatedWaySelectionActivity.this, 70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListScroll.setMenuCreator(creator);
        mListScroll
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final int position, SwipeMenu menu,
                                                   int index) {
                        switch (index) {
                            case 0:
                                // The confirm view's tag is read as the entered name. An empty
                                // name shows a toast and sends nothing.
                                new InputAlertDialog(CreatedWaySelectionActivity.this).builder("编辑到店方式", "到店方式", new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        String type = (String) view.getTag();
                                        if (TextUtils.isEmpty(type)) {
                                            ToastUtils.showShortToast(CreatedWaySelectionActivity.this, "到店方式名称不能为空");
                                            return;
                                        }
                                        if (mAdapter != null && !TextUtils.isEmpty(type)) {
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("name", type);
                                            setLoadingDiaLog(true);
                                            // The swipe position indexes materials to find the row
                                            // whose string ID goes into the URL. The reply is
                                            // handled by the shared 20872 branch, which shows its
                                            // message and reloads.
                                            _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=editreachstate&projectId="
                                                    + projectId + "&id=" + materials.get(position).ID, 20872, params, CreatedWaySelectionActivity.this);
                                        }
                                    }
                                });
                                break;
                            default:
                                // Deleting asks for confirmation first and cannot be cancelled by
                                // tapping outside the dialog. Only the positive button sends a
                                // request.
                                new AlertDialog(CreatedWaySelectionActivity.this).builder()
                                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                        .setMsg("您确定要删除该到店方式？")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                setLoadingDiaLog(true);
                                                Map<String, String> params = new HashMap<String, String>();
                                                // The row's string ID is sent in the ids form field.
                                                // The loading dialog is cleared in onSuccess or
                                                // onFailure.
                                                params.put("ids", materials.get(position).ID);
                                                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=deletereachstate&projectId="
                                                        + projectId, 20872, params, CreatedWaySelectionActivity.this);
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).show();
                                break;
                        }
                        return false;
                    }
                });
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_report_createdwayselection_activity);
    }

    @Override
    protected String setTitleString() {
        return "选择方式";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Same validation as the edit dialog, but the add action sends no id. The reply also goes
        // through the 20872 branch.
        new InputAlertDialog(this).builder("新增到店方式", "到店方式", new OnClickListener() {
            @Override
            public void onClick(View view) {
                String type = (String) view.getTag();
                if (TextUtils.isEmpty(type)) {
                    ToastUtils.showShortToast(CreatedWaySelectionActivity.this, "到店方式名称不能为空");
                    return;
                }
                if (mAdapter != null && !TextUtils.isEmpty(type)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", type);
                    setLoadingDiaLog(true);
                    _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=addreachstate&projectId="
                            + projectId, 20872, params, CreatedWaySelectionActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        // The loading dialog and the pull-to-refresh state are cleared first for every request
        // code, including error replies.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(data);
        // Any status other than 200 shows the server's msg and skips both branches, so the list is
        // left unchanged.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            mScrollView.onRefreshComplete();
            return;
        }
        if (requestCode == 355) {
            // The list is cleared before parsing. If rows is missing or empty, the screen shows an
            // empty list after the notify.
            if (materials != null && materials.size() > 0) {
                materials.clear();
            }
            JSONObject jsonObject1 = JSON.parseObject(data);
            // The data field is read as a string and parsed again, and its rows field is parsed as
            // an array.
            JSONObject object = JSON.parseObject(jsonObject1.getString("data"));
            JSONArray jsonArray = JSON.parseArray(object.getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    object = JSON.parseObject(jsonArray.get(i).toString());
                    AreaMaterial areaMaterial = new AreaMaterial();
                    areaMaterial.areaName = object.getString("name");
                    areaMaterial.isChonse = object.getIntValue("isChonse");
                    // The id is kept both as an int, which onItemClick returns, and as a string,
                    // which is used in edit and delete requests and in selIds. For example, id 5
                    // gives id 5 and ID "5".
                    areaMaterial.id = object.getIntValue("id");
                    areaMaterial.ID = object.getString("id");
                    materials.add(areaMaterial);
                }
            }
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 20872) {
            // Add, edit and delete share this branch. Each shows the reply's msg and then fetches
            // the list again, so the screen reflects the server's data.
            ToastUtils.showShortToast(this, JSON.parseObject(data).getString("msg"));
            getData();
        }
    }

    @Override
    public void onFailure(Object data, int requestCode) {
        // The failure is handed to Config after the loading and refresh states are cleared.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position indexes materials directly. The caller receives the int id and the name
        // under these two keys.
        intent.putExtra("reachstate", this.materials.get(position).id);
        intent.putExtra("reachstateName", this.materials.get(position).areaName);
        setResult(10001, intent);
        finish();
    }

    /**
     * 接收事件，刷新列表数据
     */
    public void onEventMainThread(ArrayList<AreaMaterial> areaMaterials) {
        // The contents are replaced in place so that the adapter, which holds this same list, sees
        // the new rows. A new adapter is built only when none exists yet.
        materials.clear();
        materials.addAll(areaMaterials);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new AreaMaterialAdapter(this, areaMaterials);
            if (mListScroll != null) {
                mListScroll.setAdapter(mAdapter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解除注册事件
        EventBus.getDefault().unregister(this);
    }

    /**
     * Created in init and shared by reference with AreaMaterialAdapter.
     */
    private ArrayList<AreaMaterial> materials;

    /**
     * getItem and getItemId return placeholders, so callers use the position against the
     * activity's list instead.
     */
    class AreaMaterialAdapter extends BaseAdapter {
        private Context mContext;
        private List<AreaMaterial> materials;
        private LayoutInflater mInflater;

        public AreaMaterialAdapter(Context context, List<AreaMaterial> materials) {
            this.mContext = context;
            this.materials = materials;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return materials == null ? 0 : materials.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A view is inflated and its holder stored as the tag only when no recycled view is
            // passed in; otherwise the stored holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.home_material_owner_area_material_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.isCheckedIv = (ImageView) convertView.findViewById(R.id.ischecked_iv_item);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(materials.get(position).areaName);
            if (materials.get(position).isChonse == 1) {
                viewHolder.isCheckedIv.setImageResource(R.drawable.selected_work);
                // getView runs again on every scroll and refresh, so the contains check keeps each
                // ID in selIds only once.
                if (!selIds.contains(materials.get(position).ID)) {
                    selIds.add(materials.get(position).ID);
                }
            } else {
                viewHolder.isCheckedIv.setImageResource(R.drawable.uncheck_work);
            }
            // Whatever icon was chosen above, the icon view is hidden for every row.
            viewHolder.isCheckedIv.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            private ImageView isCheckedIv;
            private TextView nameTv;
        }

    }
}
