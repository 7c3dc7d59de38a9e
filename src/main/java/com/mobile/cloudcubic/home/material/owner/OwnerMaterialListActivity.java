/*
 * Shows the materials chosen for one region of a project, where id identifies the region, and lets
 * the owner add materials by scanning a code, search, open a material's details or swipe to delete
 * one. onCreate sends request 355 to load the list, and pull-to-refresh and a true Boolean event
 * send it again. onSuccess routes each response by its task tag: a 355 reply goes to Bind, which
 * rebuilds mateScreens and the header totals. A 357 reply follows a delete; it sends 355 again and
 * posts a true event to other screens. Bind also stores isRemoveScanSelect and isHideOperate from
 * the server, and the click handlers read both later, so their behaviour depends on the last
 * successful load.
 */
package com.mobile.cloudcubic.home.material.owner;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;
import com.mobile.cloudcubic.zxing.CaptuActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 材料选露列表 筛选
 **/

public class OwnerMaterialListActivity extends BaseObjectActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * id is the region id sent to the server and to every launched screen. status comes from the
     * caller: 1 disables scanning, searching and swipe deletion, and only 0 installs the delete
     * menu.
     */
    private int id, projectId, status;
    private TextView materialTitle, materailMoney, materialNum;
    private SideslipListView gencenter_list;
    /**
     * Built once in onCreate from id and projectId, then reused by every reload.
     */
    private String url;
    private ImageView nocontent;
    private TextView nocontent_tx;
    private Button nocontent_btn, submitBtn;
    private RelativeLayout nocontent_img;
    private MaterialListAdapter materialAdapter;
    private PullToRefreshScrollView mScrollView;
    /**
     * Holds the list the adapter shows. Bind clears and refills it in place instead of replacing
     * it, so the adapter keeps showing this list.
     */
    private List<Material.MaterialList> mateScreens;
    /**
     * Copied from the server in Bind. It stays 0 until the first successful load, so the header
     * actions work before any response arrives.
     */
    private int isHideOperate;
    //是否取消扫码
    private int isRemoveScanSelect;

    /**
     * Reads the intent extras and binds the views, then sizes the empty-state views and sets up
     * the adapter, the refresh listener and the request URL. It ends by starting the first load.
     * Registering with EventBus here is paired with unregistering in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        id = getIntent().getIntExtra("id", 0);
        // Falls back to a fixed project id when the caller passes none.
        projectId = getIntent().getIntExtra("projectId", 1322);
        status = getIntent().getIntExtra("status", 0);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
        materialTitle = (TextView) findViewById(R.id.material_title);
        materailMoney = (TextView) findViewById(R.id.materail_money);
        materialNum = (TextView) findViewById(R.id.material_num);
        nocontent = (ImageView) findViewById(R.id.nocontent_img);
        nocontent_tx = (TextView) findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) findViewById(R.id.nocontent_btn);
        nocontent_img = (RelativeLayout) findViewById(R.id.nocontent_linear);
        // Sizes the empty-state container and image to the full screen width and 58% of the screen
        // height. For a 1920-pixel-tall screen, 1920 * 0.58 = 1113.6 is cast down to 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(OwnerMaterialListActivity.this), (int) (DynamicView.dynamicHeight(OwnerMaterialListActivity.this) * 0.58), nocontent_img);
        DynamicView.dynamicSizeRela(DynamicView.dynamicWidth(OwnerMaterialListActivity.this), (int) (DynamicView.dynamicHeight(OwnerMaterialListActivity.this) * 0.58), nocontent);
        // Scan and search icons are shown only for lists that are not yet submitted. Their
        // handlers also check status, so a submitted list stays read-only either way.
        if (status != 1) {
            setOperationImage(R.mipmap.icon_all_owner_sweep);
            setOperationImage1(R.mipmap.icon_all_search_sel);
        }
        submitBtn.setVisibility(View.GONE);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        mateScreens = new ArrayList<>();
        // The adapter is created around mateScreens, which is still empty. Bind only changes that
        // list's contents and then calls notifyDataSetChanged.
        materialAdapter = new MaterialListAdapter(OwnerMaterialListActivity.this, mateScreens);
        gencenter_list.setAdapter(materialAdapter);
        nocontent_btn.setText("扫码添加");
        nocontent_tx.setText("暂无材料\n扫码请添加");
        // The region id and project id are part of the query string, so the same screen always
        // reloads the same region.
        url = "/mobileHandle/materialcategory/clientchosematerial.ashx?action=chonsemateriallist&regionId=" + id + "&projectId=" + projectId;
        nocontent_btn.setOnClickListener(this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pulling down reloads. Pulling up just ends
        // the refresh animation, because all rows come back in one response.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mScrollView.setLayoutParams(params);
        // Pulling down shows the loading dialog and sends request 355 again. onSuccess and
        // onFailure both call onRefreshComplete, so the refresh indicator stops either way.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(url, 355, OwnerMaterialListActivity.this);
            }

            // There is no paging here, so the gesture is closed at once.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // First load. The result reaches onSuccess with tag 355 or onFailure.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355, this);
    }

    /**
     * 收到刷新推送时重新加载列表
     */
    public void onEventMainThread(Boolean isFinish) {
        // Because of its name, EventBus calls this method on the main thread, so it can touch
        // views. Any Boolean true posted on the bus triggers a reload, including the one this
        // activity posts itself after a delete. A false value is ignored.
        if (isFinish) {
            //清空上次数据，再次请求新数据
            if (mateScreens != null) {
                mateScreens.clear();
            } else {
                mateScreens = new ArrayList<>();
            }
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET(url, 355, this);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_selection_main);
    }

    @Override
    protected String setTitleString() {

        return "材料列表";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Handler for the header's scan icon. It does nothing when the server hid editing or the list
     * is submitted. Otherwise it opens the scanner, either directly or after the user picks one of
     * three material kinds.
     */
    @Override
    protected void onIntentClick(View view) {
        //隐藏编辑操作
        if (isHideOperate == 1) {
            return;
        }
        //已提交不能扫码管理
        if (status == 1) {
            return;
        }
        // With scan selection removed by the server, the scanner opens at once with setmealtype
        // -99 instead of asking for a kind. The same bundle, num 3, and the same id and projectId
        // go with every branch.
        if (isRemoveScanSelect == 1) {
            Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 3);
            intent.putExtra("data", bundle);
            intent.putExtra("id", id);
            //-99 空参数
            intent.putExtra("setmealtype", -99);
            intent.putExtra("projectId", projectId);
            startActivity(intent);
        } else {
            // Each of the three sheet items opens the scanner with the same extras. Only
            // setmealtype differs: 0, 1 or 2, in the order the items are added.
            ActionSheetDialog sheetDialog = new ActionSheetDialog(OwnerMaterialListActivity.this);
            sheetDialog.builder();
            sheetDialog.setTitle("请选择扫码选材的方式");
            sheetDialog.setCancelable(true);
            sheetDialog.setCanceledOnTouchOutside(true);
            // The item labels start with a package name read from shared preferences, so the
            // wording follows whatever name was last stored there.
            sheetDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialListActivity.this, "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 3);
                            intent.putExtra("data", bundle);
                            intent.putExtra("id", id);
                            intent.putExtra("setmealtype", 0);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
            sheetDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialListActivity.this, "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 3);
                            intent.putExtra("data", bundle);
                            intent.putExtra("id", id);
                            intent.putExtra("setmealtype", 1);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
            sheetDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialListActivity.this, "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("num", 3);
                            intent.putExtra("data", bundle);
                            intent.putExtra("id", id);
                            intent.putExtra("setmealtype", 2);
                            intent.putExtra("projectId", projectId);
                            startActivity(intent);
                        }
                    });
            sheetDialog.show();
        }
    }

    /**
     * Handler for the header's search icon. It has the same two early returns as the scan handler
     * and then opens the record screen for this region.
     */
    @Override
    protected void onIntentClick1(View v) {
        //隐藏编辑操作
        if (isHideOperate == 1) {
            return;
        }
        //已提交不能搜索
        if (status == 1) {
            return;
        }
        // Passes status 1 to the record screen. This constant is separate from this activity's own
        // status field.
        Intent intent = new Intent(OwnerMaterialListActivity.this, OwnerRecordActivity.class);
        intent.putExtra("status", 1);
        intent.putExtra("projectId", projectId);
        intent.putExtra("chonseRegionId", id);
        startActivity(intent);
    }

    /**
     * Closes the loading dialog and the pull-to-refresh state before checking the result. Any tag
     * other than 355 or 357 is ignored after that.
     */
    @Override
    public void onSuccess(String result, int taskType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (taskType == 355) {
            // A reply with status 200 is treated as success. For any other value, the server's msg
            // text is shown in an alert and the current rows stay on screen.
            JSONObject tasksdata = Utils.jsonIsTrue(result);
            if (tasksdata.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(OwnerMaterialListActivity.this, tasksdata.getString("msg"));
            }
        } else if (taskType == 357) {
            JSONObject tasksdata = Utils.jsonIsTrue(result);
            if (tasksdata.getIntValue("status") == 200) {
                // After a successful delete, the list is reloaded without showing the loading
                // dialog. The posted true event also reaches this activity's onEventMainThread,
                // which clears the list and loads it again.
                _Volley().volleyRequest_GET(url, 355, this);
                //提交数据刷新之前列表数据
                EventBus.getDefault().post(true);
                ToastUtils.showShortCenterToast(OwnerMaterialListActivity.this, tasksdata.getString("msg"));
            } else {
                DialogBox.alert(OwnerMaterialListActivity.this, tasksdata.getString("msg"));
            }
        }
    }

    /**
     * On any request failure, the list is hidden and an empty-state view is shown.
     * Config.setRequestFailure then reports the error.
     */
    @Override
    public void onFailure(Object result, int taskType) {
        setLoadingDiaLog(false);
        // Submitted lists show only the empty image. Other lists show the whole empty container,
        // which includes the scan-to-add button.
        if (status == 1) {
            nocontent.setVisibility(View.VISIBLE);
        } else {
            nocontent_img.setVisibility(View.VISIBLE);
        }
        gencenter_list.setVisibility(View.GONE);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(OwnerMaterialListActivity.this, result);
    }

    /**
     * Parses the data object from a successful 355 reply and updates the title and the two totals.
     * It rebuilds mateScreens from rows, switches between the list and the empty views, and
     * applies the server's edit flags. It also installs the swipe-delete menu when status is 0.
     * Bind runs on every reload, so the listeners and the menu creator are set again each time.
     */
    public void Bind(String result) {
        // The reply is parsed once to reach data, and that field's string is parsed again into the
        // object used below.
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        isRemoveScanSelect = object.getIntValue("isRemoveScanSelect");
        materialTitle.setText(object.getString("name"));
        // Prefixing with an empty string turns a missing total into the text null rather than
        // failing.
        materailMoney.setText("" + object.getString("totalAmount"));
        materialNum.setText("" + object.getString("totalRMaterialCount"));
        // Clearing before the loop stops rows from a previous load from piling up.
        mateScreens.clear();
        // A missing or empty rows array leaves the list empty, which leads to the empty-state
        // branch below.
        JSONArray array = JSON.parseArray(object.getString("rows"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                // Each element is turned back into text and parsed again. Elements that parse to
                // null are skipped, so the list can be shorter than the array.
                JSONObject object1 = JSON.parseObject(array.get(i).toString());
                if (object1 != null) {
                    Material.MaterialList materialList = new Material.MaterialList();
                    materialList.id = object1.getIntValue("id");
                    materialList.goodsId = object1.getIntValue("goodsid");
                    materialList.setmealType = object1.getIntValue("setmealType");
                    materialList.isLimit = object1.getIntValue("isLimit");
                    materialList.name = object1.getString("goodsName");
                    materialList.HeadImage = object1.getString("imgPath");
                    materialList.j_Number = object1.getString("j_number");
                    materialList.model = object1.getString("spec");
                    // Server keys and field names differ: spec fills model and barCode fills
                    // Specifications. The adapter and other screens read these fields, so renaming
                    // either side breaks the display.
                    materialList.Specifications = object1.getString("barCode");
                    materialList.number = object1.getString("number");
                    materialList.price = object1.getString("salePrice");
                    mateScreens.add(materialList);
                }
            }
        }
        // The empty branch turns on only one empty view, chosen by status, while the filled branch
        // hides both.
        if (mateScreens.size() == 0) {
            if (status == 1) {
                nocontent.setVisibility(View.VISIBLE);
            } else {
                nocontent_img.setVisibility(View.VISIBLE);
            }
            gencenter_list.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            nocontent.setVisibility(View.GONE);
            gencenter_list.setVisibility(View.VISIBLE);
        }
        // Notifying only after the rebuild means the adapter never sees a half-filled list.
        materialAdapter.notifyDataSetChanged();
        gencenter_list.setOnItemClickListener(this);
        // Read after the rows are bound. When the flag is 1, the add and submit buttons are hidden
        // and the header actions are cleared with 0. The scan and search handlers also return
        // early on this flag, so a tap does nothing.
        isHideOperate = object.getIntValue("isHideOperate");
        if (isHideOperate == 1) {
            //不可编辑 隐藏按钮
            nocontent_btn.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            setOperationImage(0);
            setOperationImage1(0);
        }
        // Only an unsubmitted list (status 0) gets the swipe menu. Any other status leaves the
        // rows without delete actions.
        if (status == 0) {
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    createMenu(menu);
                }

                private void createMenu(SwipeMenu menu) {
                    SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                    openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                    // The menu item is 100 dp wide, converted to pixels for the current screen.
                    openItem.setWidth(dp2px(100));
                    openItem.setTitle("删除");
                    openItem.setTitleSize(18);
                    openItem.setTitleColor(Color.WHITE);
                    menu.addMenuItem(openItem);
                }
            };
            gencenter_list.setMenuCreator(creator);
            // Tapping the swiped item asks for confirmation. Only the positive button sends
            // request 357, and its reply is handled in onSuccess.
            gencenter_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // This guard repeats the status check, but the listener is installed only when
                    // status is 0.
                    if (status == 1) {
                        DialogBox.alert(OwnerMaterialListActivity.this, "已提交不能删除!");
                    } else {
                        new AlertDialog(OwnerMaterialListActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您确定要删除该材料信息？").setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The goods id is read from mateScreens at confirmation
                                        // time. The delete targets that goods id in this region
                                        // and project, not the row's own id.
                                        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=deleteregionmaterial&projectId=" + projectId + "&chonseRegionId="
                                                + id + "&goodsId=" + mateScreens.get(position).goodsId, 357, OwnerMaterialListActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                    // Returning false lets the swipe view close the menu after the tap.
                    return false;
                }
            });
        }
    }

    /**
     * Converts dp to pixels with the display density, and the cast drops the fraction. At density
     * 2.0, 100 dp becomes 200 px; at 1.5, 150 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Handles the empty state's scan-to-add button with the same choice as onIntentClick. Unlike
     * the header handler, it does not check isHideOperate or status. That button is hidden when
     * editing is hidden, and the empty view that holds it is not shown when status is 1.
     */
    @Override
    public void onClick(View v) {

        // Only the empty-state button is registered with this listener, but the id check keeps
        // other views from starting a scan.
        if (v.getId() == R.id.nocontent_btn) {
            if (isRemoveScanSelect == 1) {
                Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 3);
                intent.putExtra("data", bundle);
                intent.putExtra("id", id);
                //-99 空设置参数
                intent.putExtra("setmealtype", -99);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else {
                ActionSheetDialog sheetDialog = new ActionSheetDialog(OwnerMaterialListActivity.this);
                sheetDialog.builder();
                sheetDialog.setTitle("请选择扫码选材的方式");
                sheetDialog.setCancelable(true);
                sheetDialog.setCanceledOnTouchOutside(true);
                sheetDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialListActivity.this, "OwnerPackageName") + "外材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", id);
                                intent.putExtra("setmealtype", 0);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });
                sheetDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialListActivity.this, "OwnerPackageName") + "内材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", id);
                                intent.putExtra("setmealtype", 1);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });
                sheetDialog.addSheetItem(SharePreferencesUtils.getBasePreferencesStr(OwnerMaterialListActivity.this, "OwnerPackageName") + "升级材料", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(OwnerMaterialListActivity.this, CaptuActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("num", 3);
                                intent.putExtra("data", bundle);
                                intent.putExtra("id", id);
                                intent.putExtra("setmealtype", 2);
                                intent.putExtra("projectId", projectId);
                                startActivity(intent);
                            }
                        });
                sheetDialog.show();
            }
        }
    }


    /**
     * Opens the details of the tapped material, passing this list's status so the details screen
     * can apply the same rules. The id parameter hides the field, which is why the region id is
     * read through this.id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(OwnerMaterialListActivity.this, MaterialDetailsActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("chonseRegionId", this.id);
        intent.putExtra("projectId", projectId);
        // goodsId is sent as a String, while the row id and setmealtype are sent as ints.
        intent.putExtra("goodsId", mateScreens.get(position).goodsId + "");
        //材料详情需要传入
        intent.putExtra("id", mateScreens.get(position).id);
        intent.putExtra("setmealtype", mateScreens.get(position).setmealType);
        intent.putExtra("isAdd", false);
        startActivity(intent);
    }

    /**
     * Unregistering matches the register in onCreate. Without it, a later posted Boolean could
     * reach this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
