/*
 * Shows a paged, staggered grid of photos in two modes, sets (switchtype 0) and single images
 * (switchtype 1), filtered by four panels for style, area, apartment and color whose picks are
 * folded into the Swhere query suffix. Each load runs a StaggeredTask that is handed the shared
 * picsItemses list, the recycler layout and mHander; message 291 on mHander builds the filter
 * option arrays once from the first item's PictypeModel and switches between the list and the
 * empty image. Tapping a set sends a GET for that set's photos, and onSuccess passes the reply to
 * Bindpic, which opens PhotoViewActivity; tapping a single image opens PhotoViewActivity directly
 * with a copy of the current list. onCreate also posts the process id with request code 5513, and
 * onSuccess ignores that reply.
 */
package com.mobile.cloudcubic.information;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BottomActivity;
import com.mobile.cloudcubic.entity.PictypeModel;
import com.mobile.cloudcubic.information.adapter.MapStaggeredAdapter;
import com.mobile.cloudcubic.information.fragment.mapics.GridArrayResources;
import com.mobile.cloudcubic.information.fragment.mapics.TextAdapter;
import com.mobile.cloudcubic.information.fragment.mapics.TextColorAdapter;
import com.mobile.cloudcubic.information.fragment.mapics.asynctask.StaggeredTask;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapImageStaggeredActivity extends BottomActivity implements HttpManagerIn,MapStaggeredAdapter.ItemClickListener{
    private Button back_btn, style_btn, area_btn, apart_btn, color_btn, single_btn, map_btn;
    private FragmentTransaction ft;
    private FragmentManager fm;
    private Fragment style_fragment, area_fragment, apar_fragment, color_fragment, map_fragment;
    /**
     * Each toggle is 1 while its filter panel is open and 0 otherwise; opening one panel zeroes
     * the other three and closing sets only its own, so at most one of the four is ever 1.
     */
    private int styleToggle = 0;
    private int areaToggle = 0;
    private int apartToggle = 0;
    private int colorToggle = 0;
    private GridView style_grid, apart_grid, area_grid, color_grid;
    /**
     * Null until the first 291 message arrives with a non-empty list; index 0 is the "不限" entry
     * and index i holds value i-1 of the matching PictypeModel list, so grid positions index
     * straight into these arrays.
     */
    private String[] style, locals, spaces;
    /**
     * Set on the first 291 message before the size check, so if that first list is empty the
     * option arrays and grid adapters are never built for the rest of the activity's life.
     */
    private boolean isType;
    private PictypeModel pictype;
    private LoadingDialog mDialog;
    private LinearLayout mapac_linea,map_btnline;
    private TextAdapter gridAdapter1, gridAdapter2, gridAdapter3;
    private TextColorAdapter gridAdapter4;
    private GridArrayResources gridar;
    private MapStaggeredAdapter mAdapter;
    private RecyclerViewLayout swipeRefreshLayout;
    /**
     * 0 requests action photoList and opens a set on tap; 1 requests getsingphotolist and opens
     * the tapped image directly.
     */
    private int switchtype;
    private ImageView nocontent_img;
    /**
     * One-based page sent as page_index; refresh, filter picks and mode switches reset it to 1,
     * and onMore increments it.
     */
    private int currentPage = 1;
    /**
     * Each id starts at "0"; the grid handlers replace it with the id of the matching option or
     * set it back to "0" for the placeholder or the dimension label.
     */
    public String styleid = "0", colorid = "0", localid = "0";
    public String spaceid = "0";
    /**
     * Appended after page_index on every load except the first one in onCreate. Each grid click
     * rebuilds it from all four ids, e.g. styleid "3" with the rest "0" gives
     * "&s=-1=1-and-style=3-and-local=0-and-space=0-and-color=0".
     */
    public String Swhere = "&s=-1=1-and-style=" + localid + "-and-local=" + styleid + "-and-space=" + spaceid + "-and-color=" + colorid ;
    /**
     * Position of the last tapped set. The set itself is kept in tappedSet when its request goes
     * out, and Bindpic reads that copy when the set's images arrive.
     */
    private int posik;
    private ArrayList<PicsItems> tappedSet = new ArrayList<>();
    /**
     * The same list instance is handed to mAdapter and to every StaggeredTask, so it must be
     * cleared in place, never reassigned, or the adapter and tasks would stop sharing it.
     */
    private ArrayList<PicsItems> picsItemses = new ArrayList<>();
    /**
     * Holds the image list Bindpic built for the last answered set request.
     */
    public ArrayList<PicsItems> datas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration with SysApplication happens before the login check, so it also runs for a
        // user who is about to be sent out.
        SysApplication.getInstance().addActivity(this);
        // 判断是否登录，执行不同的操作
        if (!Utils.isUser(this)) {
            this.finish();
            System.exit(0);
            return;
        }
        setContentView(R.layout.mation_map_staggered_activity);
        mDialog = new LoadingDialog(this, R.style.LodingDialogStyle);
        fm = getFragmentManager();
        initView();
        initAdapter();
        fragment1();
        styleHide();
        mAdapter.setOnItemClickListener(this);//项点击事件

        mDialog.setText("获取图片中");
        // The first load asks for page 1 of sets without Swhere; its task is kept in staggeredTask
        // so addContent can wait for it to finish.
        staggeredTask = (StaggeredTask) new StaggeredTask(this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=photoList&page_index=" + currentPage);


        // Sends the process id under module "MapImageStaggered" with request code 5513; onSuccess
        // returns at once for that code.
        int pid = android.os.Process.myPid();//获取已经启动的进程id
        Map<String, String> requestMaps = new HashMap<>();
        requestMaps.put("module", "MapImageStaggered");
        requestMaps.put("process", pid + "");
        HttpClientManager.getInstance().volleyStringRequest_POST("/newmobilehandle/androidProcessTemp.ashx?action=add", 5513, requestMaps, this);
    }
    /**
     * Reloads page currentPage of the current mode with Swhere. staggeredTask is assigned only in
     * onCreate, so this waits only for that first load: while it is still running, a filter pick
     * or mode switch sends no request.
     */
    private void addContent() {
        if (staggeredTask.getStatus() == AsyncTask.Status.FINISHED) {
            // The list is emptied before the task starts, so the reload begins from an empty list
            // and shows the dialog until message 291 dismisses it.
            picsItemses.clear();
            mDialog.show();
            if (switchtype == 0) {
                new StaggeredTask(this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=photoList&page_index=" + currentPage + Swhere);
            } else {
                new StaggeredTask(this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=getsingphotolist&page_index=" + currentPage + Swhere);
            }
        }
    }
    private TextView titi_conten;
    private void initView() {
        back_btn = (Button) findViewById(R.id.back_btn);
        titi_conten = (TextView) findViewById(R.id.titi_content);
        map_btnline= (LinearLayout) findViewById(R.id.map_btnliner);
        mapac_linea= (LinearLayout) findViewById(R.id.mapac_linear);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        map_btn = (Button) findViewById(R.id.tt_btn);
        single_btn = (Button) findViewById(R.id.dt_btn);
        style_btn = (Button) findViewById(R.id.style_btn);
        area_btn = (Button) findViewById(R.id.area_btn);
        apart_btn = (Button) findViewById(R.id.apartment_btn);
        color_btn = (Button) findViewById(R.id.color_btn);
        style_btn = (Button) findViewById(R.id.style_btn);
        style_grid = (GridView) findViewById(R.id.style_grid);
        apart_grid = (GridView) findViewById(R.id.apart_grid);
        area_grid = (GridView) findViewById(R.id.area_grid);
        color_grid = (GridView) findViewById(R.id.color_grid);
        map_fragment = fm.findFragmentById(R.id.map_fagment);
        style_fragment = fm.findFragmentById(R.id.style_fagment);
        area_fragment = fm.findFragmentById(R.id.area_fagment);
        apar_fragment = fm.findFragmentById(R.id.apart_fagment);
        color_fragment = fm.findFragmentById(R.id.color_fagment);
        nocontent_img = (ImageView) findViewById(R.id.nocontent_img);
        // The empty-state image spans the width, and its height comes from Utils.getUISize with
        // factor 0.64.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(this, 0.64));
        nocontent_img.setLayoutParams(layoutParams);
        swipeRefreshLayout = (RecyclerViewLayout) findViewById(R.id.recycler_refresh);
        swipeRefreshLayout.setStaggeredLayoutManager();
        mAdapter = new MapStaggeredAdapter(this, picsItemses);
        swipeRefreshLayout.setAdapter(mAdapter);
        // Refresh clears the list, shows the dialog and reloads page 1. More only advances
        // currentPage, without clearing or the dialog, so items already shown stay in the list.
        swipeRefreshLayout.setRefreshRecyclerStaggListener(new RefreshRecyclerListener() {
            @Override
            public void onRefresh() {
                mDialog.show();
                picsItemses.clear();
                currentPage = 1;
                if (switchtype == 0) {
                    new StaggeredTask(MapImageStaggeredActivity.this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=photoList&page_index=" + currentPage + Swhere);
                } else {
                    new StaggeredTask(MapImageStaggeredActivity.this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=getsingphotolist&page_index=" + currentPage + Swhere);
                }
            }
            @Override
            public void onMore() {
                currentPage = currentPage + 1;
                if (switchtype == 0) {
                    new StaggeredTask(MapImageStaggeredActivity.this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=photoList&page_index=" + currentPage + Swhere);
                } else {
                    new StaggeredTask(MapImageStaggeredActivity.this, picsItemses, swipeRefreshLayout, mHander).execute(Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=getsingphotolist&page_index=" + currentPage + Swhere);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (switchtype == 0) {
            posik = position;
            initget(this,picsItemses,position);
        } else{
            if (switchtype == 1) {
                // The copy carries only image url, id, title, zhaiyao and add_time, the fields
                // PhotoViewActivity is given in both modes.
                ArrayList<PicsItems> list_urls = new ArrayList<PicsItems>();
                for (int i = 0; i < picsItemses.size(); i++) {
                    PicsItems ponit = new PicsItems();
                    ponit.setImg_url(picsItemses.get(i).getImg_url());
                    ponit.setId(picsItemses.get(i).getId());
                    ponit.setTitle(picsItemses.get(i).getTitle());
                    ponit.setZhaiyao(picsItemses.get(i).getZhaiyao());
                    ponit.setAdd_time(picsItemses.get(i).getAdd_time());
                    list_urls.add(ponit);
                }
                Intent intent = new Intent(this, PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("title", "单图");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", list_urls);
                startActivity(intent);
            }
        }
    }
    /**
     * Passed to every StaggeredTask; the only message it acts on is 291. It is created on the main
     * thread, so its view changes run there.
     */
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 图片列表加载完成
            if (msg.what == 291) {

                if (!isType) {
                    isType = true;
                    if (picsItemses.size() > 0) {
                        pictype = picsItemses.get(0).getpictypeModel();
                        // Each array is one longer than its model list; with three styles, style
                        // has length 4: "不限" at 0, then the values of styles 0, 1 and 2.
                        style = new String[pictype.getstyles().size() + 1];
                        for (int i = 0; i < pictype.getstyles().size() + 1; i++) {
                            if(i==0)
                            {
                                style[i]="不限";
                            }else {
                                style[i] = pictype.getstyles().get(i -1).getvalue();
                            }

                        }
                        locals = new String[pictype.getlocals().size() + 1];
                        for (int i = 0; i < pictype.getlocals().size() + 1; i++) {
                            if(i==0){
                                locals[i]="不限";
                            }else {
                                locals[i] = pictype.getlocals().get(i -1).getvalue();
                            }

                        }
                        spaces = new String[pictype.getspaces().size() + 1];
                        for (int i = 0; i < pictype.getspaces().size() + 1; i++) {
                            if(i==0){
                                spaces[i]="不限";
                            }else {
                                spaces[i] = pictype.getspaces().get(i -1).getvalue();
                            }

                        }
                        // apart_grid gets the spaces options and area_grid the locals options,
                        // while the color grid shows the fixed GridArrayResources.color_1 list
                        // rather than the model's colors.
                        gridAdapter1 = new TextAdapter(MapImageStaggeredActivity.this, style, R.layout.mation_map_btn_item);
                        gridAdapter2 = new TextAdapter(MapImageStaggeredActivity.this, spaces, R.layout.mation_map_btn_item);
                        gridAdapter3 = new TextAdapter(MapImageStaggeredActivity.this, locals, R.layout.mation_map_btn_item);
                        gridAdapter4 = new TextColorAdapter(MapImageStaggeredActivity.this, GridArrayResources.color_1(), R.layout.mation_map_textbtn_item);
                        style_grid.setAdapter(gridAdapter1);
                        apart_grid.setAdapter(gridAdapter2);
                        area_grid.setAdapter(gridAdapter3);
                        color_grid.setAdapter(gridAdapter4);

                    }
                }

                // Runs on every 291 message, not only the first: an empty list hides the recycler
                // and shows the empty image.
                if (picsItemses.size() == 0) {
                    nocontent_img.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    nocontent_img.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    };

    /**
     * 显示套图Fragment
     */
    private void fragment1() {
        // Called once from onCreate; it starts in set mode and shows the set panel.
        ft = fm.beginTransaction();
        switchtype = 0;
        ft.show(map_fragment);
        ft.commit();

    }

    /**
     * 风格筛选
     */
    private void styleFragment() {
        // Toggles the style panel: when closed, highlights style_btn with color1, greys the other
        // three with color4, shows only the style panel and marks it open; when open, greys every
        // button and hides every panel. With the area panel open, a tap here opens style directly
        // because styleToggle is 0.
        Resources resource = this.getResources();
        ft = fm.beginTransaction();
        if (styleToggle == 0) {
            style_btn.setTextColor(resource.getColor(R.color.color1));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color4));

            ft.show(style_fragment);
            ft.hide(area_fragment);
            ft.hide(apar_fragment);
            ft.hide(color_fragment);

            styleToggle = 1;
            areaToggle = 0;
            apartToggle = 0;
            colorToggle = 0;
        } else if (styleToggle == 1) {
            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color4));
            ft.hide(style_fragment);
            ft.hide(area_fragment);
            ft.hide(apar_fragment);
            ft.hide(color_fragment);
            styleToggle = 0;
        }
        ft.commit();

    }

    /**
     * 区域筛选
     */
    private void areaFragment() {
        // Same toggle as styleFragment for the area panel and area_btn; opening it clears the
        // other three toggles.
        Resources resource = this.getResources();
        ft = fm.beginTransaction();
        if (areaToggle == 0) {

            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color1));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color4));

            ft.show(area_fragment);
            ft.hide(style_fragment);
            ft.hide(apar_fragment);
            ft.hide(color_fragment);

            styleToggle = 0;
            areaToggle = 1;
            apartToggle = 0;
            colorToggle = 0;
        } else if (areaToggle == 1) {
            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color4));
            ft.hide(style_fragment);
            ft.hide(area_fragment);
            ft.hide(apar_fragment);
            ft.hide(color_fragment);
            areaToggle = 0;
        }
        ft.commit();

    }

    /**
     * 几居室筛选
     */
    private void apartFragment() {
        // Same toggle for the apartment panel and apart_btn, which lists the spaces options.
        Resources resource = this.getResources();
        ft = fm.beginTransaction();
        if (apartToggle == 0) {
            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color1));
            color_btn.setTextColor(resource.getColor(R.color.color4));

            ft.show(apar_fragment);
            ft.hide(style_fragment);
            ft.hide(area_fragment);
            ft.hide(color_fragment);

            styleToggle = 0;
            areaToggle = 0;
            apartToggle = 1;
            colorToggle = 0;
        } else if (apartToggle == 1) {
            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color4));
            ft.hide(style_fragment);
            ft.hide(area_fragment);
            ft.hide(apar_fragment);
            ft.hide(color_fragment);
            apartToggle = 0;
        }
        ft.commit();
    }

    /**
     * 颜色筛选
     */
    private void colorFragment() {
        // Same toggle for the color panel and color_btn; the hide order differs but the resulting
        // state is the same.
        Resources resource = this.getResources();

        ft = fm.beginTransaction();
        if (colorToggle == 0) {
            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color1));

            ft.show(color_fragment);
            ft.hide(style_fragment);
            ft.hide(apar_fragment);
            ft.hide(area_fragment);

            styleToggle = 0;
            areaToggle = 0;
            apartToggle = 0;
            colorToggle = 1;

        } else if (colorToggle == 1) {
            style_btn.setTextColor(resource.getColor(R.color.color4));
            area_btn.setTextColor(resource.getColor(R.color.color4));
            apart_btn.setTextColor(resource.getColor(R.color.color4));
            color_btn.setTextColor(resource.getColor(R.color.color4));
            ft.hide(style_fragment);
            ft.hide(area_fragment);
            ft.hide(apar_fragment);
            ft.hide(color_fragment);
            colorToggle = 0;
        }
        ft.commit();

    }

    /**
     * 隐藏筛选Fragment
     */
    private void styleHide() {
        // Hides all four filter panels; onCreate calls it after fragment1 so the screen starts
        // with none of them showing.
        ft = fm.beginTransaction();
        ft.hide(style_fragment);
        ft.hide(area_fragment);
        ft.hide(apar_fragment);
        ft.hide(color_fragment);
        ft.commit();
    }

    /**
     * 筛选及套图/单图切换按钮事件
     */
    public void clickBtn(View view) {
        // The two mode buttons set switchtype before addContent, so the reload uses the new mode.
        // They restart at page 1 and keep the current filter.
        Resources resource = this.getResources();
        // Filter buttons only open or close their panels; the two mode buttons reload and then
        // restyle both buttons.
        switch (view.getId()) {
            case R.id.style_btn:
                styleFragment();
                break;
            case R.id.area_btn:
                areaFragment();
                break;
            case R.id.apartment_btn:
                apartFragment();
                break;
            case R.id.color_btn:
                colorFragment();
                break;
            case R.id.tt_btn:
                switchtype = 0;
                currentPage = 1;
                addContent();
                // The highlight changes even when addContent sent no request because the first
                // load was still running.
                map_btn.setTextColor(resource.getColor(R.color.colorTitleBar_bordertextcolor));
                map_btn.setBackgroundResource(R.drawable.shape_materials_top_left_stroke);

                single_btn.setTextColor(resource.getColor(R.color.colorTitleBar_bordertextreversalcolor));
                single_btn.setBackgroundResource(R.drawable.topbkhide);
                break;
            case R.id.dt_btn:
                switchtype = 1;
                currentPage = 1;
                addContent();
                single_btn.setTextColor(resource.getColor(R.color.colorTitleBar_bordertextcolor));
                single_btn.setBackgroundResource(R.drawable.topbkright);
                map_btn.setTextColor(resource.getColor(R.color.colorTitleBar_bordertextreversalcolor));
                map_btn.setBackgroundResource(R.drawable.topbkhide);
                break;
            default:
                break;
        }
    }
    /**
     * The task from onCreate; addContent reads its status and never replaces it.
     */
    private StaggeredTask staggeredTask = null;
    @Override
    public void onSuccess(String object,int requestCode) {
        // The process registration reply needs no handling.
        if(requestCode==5513){
            return;
        }
        // Any other successful response is treated as the image list of the last tapped set.
        datas  = Bindpic(object, tappedSet, MapImageStaggeredActivity.this, 0);
    }

    @Override
    public void onFailure(Object error,int requestCode) {

    }
    /**
     * Does nothing on an empty list and shows a toast if the item at position is null. Otherwise
     * tappedSet becomes a one-item list holding the tapped set, and the GET for its id uses
     * request code 357; onSuccess then calls Bindpic with index 0.
     */
    private void initget(final Context context, final ArrayList<PicsItems> list, final int position) {
        if(list.size()>0) {
            if (list.get(position) == null) {
                ToastUtils.showShortToast(this, "暂无该套图");
                return;
            }
            tappedSet = new ArrayList<>();
            tappedSet.add(list.get(position));
       HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/photo/photo.ashx?action=getphotolistbyid&id=" + list.get(position).getId(), 357,this);
        }
    }
    /**
     * On status 200, builds one PicsItems per entry of "data", taking the url from "original_path"
     * and id, title, zhaiyao and add_time from list.get(postion). If any were built,
     * PhotoViewActivity opens at position 0 with title "套图" and the reply's top-level "id" and
     * "iscollect", which getIntValue reads as 0 when absent. Any other status shows "msg" in a
     * dialog. The list is returned either way, empty when the status is not 200 or "data" is
     * missing or empty.
     */
    public ArrayList<PicsItems> Bindpic(String object,ArrayList<PicsItems> list,Context context,int postion){
        JSONObject json_data = JSON.parseObject(object);
        ArrayList<PicsItems> img_Lists = new ArrayList<>();
        if (json_data.getIntValue("status") == 200) {
            JSONArray jSONArray = json_data.getJSONArray("data");// 把图册目标内容筛选成数组（data）
            if (jSONArray != null) {
                for (int i = 0; i < jSONArray.size(); i++) {
                    // Each element is reparsed from its string form; a "data" array with two
                    // entries yields two items sharing one id and title.
                    JSONObject obj_i = JSON.parseObject(jSONArray.get(i).toString());
                    PicsItems ponit = new PicsItems();
                    ponit.setImg_url(obj_i.getString("original_path"));
                    ponit.setId(list.get(postion).getId());
                    ponit.setTitle(list.get(postion).getTitle());
                    ponit.setZhaiyao(list.get(postion).getZhaiyao());
                    ponit.setAdd_time(list.get(postion).getAdd_time());
                    img_Lists.add(ponit);
                }
            }
            // With no images the viewer is not opened and nothing is shown.
            if (img_Lists.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "套图");
                bundle.putInt("id", json_data.getIntValue("id"));
                bundle.putInt("iscollect", json_data.getIntValue("iscollect"));
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", img_Lists);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
            }
        }else {
            DialogBox.alert(MapImageStaggeredActivity.this, json_data.getString("msg"));
        }
        return img_Lists;
    }
    /**
     * Each of the four grid listeners writes the chosen option on its button, resets to page 1,
     * looks up the option's id, rebuilds Swhere from all four ids, reloads, closes its panel and
     * re-highlights its button.
     */
    private void initAdapter() {
        gridar = new GridArrayResources();
        style_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resources resource = MapImageStaggeredActivity.this.getResources();
                style_btn.setText(style[position]);
                currentPage = 1;
                if (pictype!=null) {
                    Log.d("pictype",pictype.getstyles().size()+"");
                    // Linear search on trimmed text; the first match wins. When nothing matches,
                    // as with the leading placeholder, styleid keeps its previous value unless the
                    // check below sets it to "0".
                    for (int i = 0; i < pictype.getstyles().size(); i++) {
                        if (style[position].trim().equals(pictype.getstyles().get(i).getvalue().trim())) {
                            styleid = pictype.getstyles().get(i).getid();
                            break;
                        }
                    }
                }
                if(style_btn.getText()=="不限"||style_btn.getText()=="风格") {
                    styleid="0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid ;
                addContent();
                // styleToggle is 1 while a pick is made, so this call closes the panel and greys
                // every button; the next line highlights style_btn again.
                styleFragment();
                style_btn.setTextColor(resource.getColor(R.color.color1));
            }
        });
        apart_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resources resource = MapImageStaggeredActivity.this.getResources();
                // apart_grid lists spaces, so its pick sets spaceid from pictype.getspaces.
                apart_btn.setText(spaces[position]);
                currentPage = 1;
                if (pictype!=null) {
                    for (int i = 0; i < pictype.getspaces().size(); i++) {
                        if (spaces[position].trim().equals(pictype.getspaces().get(i).getvalue().trim())) {
                            spaceid = pictype.getspaces().get(i).getid();
                            break;
                        }
                    }
                }
                if(apart_btn.getText()=="不限"||apart_btn.getText()=="户型") {
                    spaceid="0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid ;
                addContent();
                apartFragment();
                apart_btn.setTextColor(resource.getColor(R.color.color1));
            }
        });
        area_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resources resource = MapImageStaggeredActivity.this.getResources();
                // area_grid lists locals, so its pick sets localid from pictype.getlocals.
                area_btn.setText(locals[position]);
                currentPage = 1;
                if (pictype!=null) {
                    for (int i = 0; i < pictype.getlocals().size(); i++) {
                        if (locals[position].trim().equals(pictype.getlocals().get(i).getvalue().trim())) {
                            localid = pictype.getlocals().get(i).getid();
                            break;
                        }
                    }
                }
                if(area_btn.getText()=="不限"||area_btn.getText()=="区域") {
                    localid="0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid ;
                addContent();
                areaFragment();
                area_btn.setTextColor(resource.getColor(R.color.color1));
            }
        });

        color_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Resources resource = MapImageStaggeredActivity.this.getResources();
                // The text put on the button and matched against pictype.getcolors comes from
                // GridArrayResources.color_2 at the tapped position, while the grid itself was
                // filled from color_1.
                String[] color = GridArrayResources.color_2();
                color_btn.setText(color[position]);
                currentPage = 1;
                if (pictype!=null) {
                    for (int i = 0; i < pictype.getcolors().size(); i++) {
                        if (color[position].trim().equals(pictype.getcolors().get(i).getvalue().trim())) {
                            colorid = pictype.getcolors().get(i).getid();
                            break;
                        }
                    }
                }
                if(color_btn.getText()=="不限"||color_btn.getText()=="颜色") {
                    colorid="0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid ;
                addContent();
                colorFragment();
                color_btn.setTextColor(resource.getColor(R.color.color1));
            }
        });
    }
}
