/*
 * Shows a photo gallery in two switchable staggered lists, one of image sets and one of single
 * images, each filled page by page by background tasks that post batches back to a Handler. Four
 * filter buttons open grids of labels. Picking a label maps it to an id through the pictype model
 * taken from the first batch received, rebuilds the Swhere query suffix, clears the active list
 * and reloads page 1. switchtype picks which list refresh, load-more and filter picks act on, and
 * currentindex picks what a tapped item does. A tapped set item triggers a request whose reply
 * Bindpic turns into a photo-viewer launch, while a tapped single item opens the viewer directly
 * on picsDan.
 */
package com.mobile.cloudcubic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.entity.PictypeModel;
import com.mobile.cloudcubic.information.fragment.mapics.GridArrayResources;
import com.mobile.cloudcubic.information.fragment.mapics.TextAdapter;
import com.mobile.cloudcubic.information.fragment.mapics.TextColorAdapter;
import com.mobile.cloudcubic.information.fragment.mapics.asynctask.ContentTaskFragment;
import com.mobile.cloudcubic.information.fragment.mapics.asynctask.DantuTaskFragment;
import com.mobile.cloudcubic.information.view.XListView;
import com.mobile.cloudcubic.information.view.dowaterfall.widget.ScaleImageView;
import com.mobile.cloudcubic.information.view.lib.internal.PLA_AdapterView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the pull-to-refresh and item-click listener for both XListViews, the click listener
 * for the mode and filter buttons, and the receiver of the HTTP callbacks for set-detail requests.
 */
public class MapImageFragment extends Fragment implements
        XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener, View.OnClickListener,HttpManagerIn {
    /**
     * Loader for the single-image list. A new instance replaces it for every request, because an
     * AsyncTask can be executed only once; its status decides whether SingleItemToContainer sends
     * anything.
     */
    DantuTaskFragment dantask;
    /**
     * Loader for the set-image list, replaced and checked the same way by AddItemToContainer.
     */
    ContentTaskFragment task;

    private Button back_btn;
    private Button map_btn;
    private Button single_btn;
    private Button style_btn;
    private Button area_btn;
    private Button apart_btn;
    private Button color_btn;
    private GridView style_grid;
    private GridView apart_grid;
    private GridView area_grid;
    private GridView color_grid;

    /**
     * Adapters for the style, apartment, area and color grids, in that order; the color grid uses
     * its own adapter type and item layout.
     */
    private TextAdapter gridAdapter1;
    private TextAdapter gridAdapter2;
    private TextAdapter gridAdapter3;
    private TextColorAdapter gridAdapter4;

    private LinearLayout map_linear;

    /**
     * Open flags for the four filter panels, where 1 means that panel is showing. Opening one
     * panel sets the other three to 0, so after any toggle method at most one flag is 1.
     */
    private int styleState = 0;
    private int areaState = 0;
    private int apartState = 0;
    private int colorState = 0;

    private GridArrayResources gridar;
    //图片条件
    private int switchtype = 0;
    /**
     * Set by the two mode buttons in onClick: 0 makes an item tap request the set's photos, and 1
     * opens the viewer on picsDan. The same buttons set switchtype through fragment1 and
     * fragment2, and switchtype drives reloads.
     */
    private int currentindex = 0;
    /**
     * Compared with 1 in onLoadMore to decide whether to stop the load-more indicator.
     */
    private int nomore = 0;

    /**
     * Label-to-id tables for the filters, taken from the first item of the first non-empty batch
     * the handler receives. While it is null, a grid pick leaves the id unchanged unless the label
     * is a placeholder.
     */
    public PictypeModel pictype;
    /**
     * Ids sent for each filter. "0" means no restriction and is restored whenever the chosen label
     * is one of the placeholder texts.
     */
    public String styleid = "0";
    public String colorid = "0";
    public String localid = "0";
    public String spaceid = "0";
    /**
     * Query suffix appended to both list URLs through getwhere. Each grid pick rebuilds it from
     * all four ids; for example, style 3 with the rest unset gives
     * "&s=-1=1-and-style=3-and-local=0-and-space=0-and-color=0".
     */
    public String Swhere = "&s=-1=1-and-style=" + localid + "-and-local=" + styleid + "-and-space=" + spaceid + "-and-color=" + colorid;

    /**
     * Set list, shown when switchtype is 0, and single list, shown when it is 1; only one is
     * visible at a time.
     */
    private XListView mListView = null;
    private XListView mListdan = null;
    /**
     * Row adapters for the two lists, each bound to its own XListView in initView.
     */
    private StaggeredAdapter mAdapter = null;
    private StaggeredAdapter mDanAdapter = null;
    /**
     * Shared by both adapters' getView to load thumbnails.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Page indexes for the two lists. They start at 0, so the first load in onCreateView requests
     * page_index=0. Refresh and filter picks restart at 1, and load-more adds one before each
     * request.
     */
    private int currentPage = 0;
    private int singlePage = 0;
    /**
     * Last list built by Bindpic from a set-detail reply.
     */
    public ArrayList<PicsItems> datas;
    /**
     * Items gathered from loader batches for each list, in arrival order. onItemClick indexes into
     * them, and refresh and filter picks replace them with empty lists before reloading.
     */
    private ArrayList<PicsItems> picsTao;
    private ArrayList<PicsItems> picsDan;
    /**
     * Receives batches posted by the two loader tasks. Each case appends the message's list to its
     * own accumulator, creating the accumulator on first use, and fills pictype once from
     * whichever list is first non-empty.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1383://套图
                    // Precondition: obj must be a non-null ArrayList of PicsItems, since its size
                    // is read at once.
                    ArrayList<PicsItems> msg3 = (ArrayList<PicsItems>) message.obj;
                    if (picsTao == null) {
                        picsTao = new ArrayList<PicsItems>();
                    }
                    for (int i = 0; i < msg3.size(); i++) {
                        picsTao.add(msg3.get(i));
                    }
                    // picsTao is never null at this point; an empty batch leaves pictype unset
                    // here.
                    if (!picsTao.isEmpty() && pictype == null) {
                        pictype = picsTao.get(0).getpictypeModel();
                    }
                    break;
                case 291:
                    ArrayList<PicsItems> tenpic = (ArrayList<PicsItems>) message.obj;
                    if (picsDan == null) {
                        picsDan = new ArrayList<PicsItems>();
                    }
                    for (int i = 0; i < tenpic.size(); i++) {
                        picsDan.add(tenpic.get(i));
                    }
                    // Same rule as the other case: pictype is taken only once, so a later batch
                    // never replaces it.
                    if (!picsDan.isEmpty() && pictype == null) {
                        pictype = picsDan.get(0).getpictypeModel();
                    }
                    break;
            }
        }
    };

    /**
     * Shows the set list and makes refresh, load-more and filter reloads act on it; currentindex
     * is left unchanged.
     */
    private void fragment1() {
        mListView.setVisibility(View.VISIBLE);
        mListdan.setVisibility(View.GONE);
        switchtype = 0;
    }

    /**
     * Shows the single list and makes refresh, load-more and filter reloads act on it;
     * currentindex is left unchanged.
     */
    private void fragment2() {
        mListView.setVisibility(View.GONE);
        mListdan.setVisibility(View.VISIBLE);
        switchtype = 1;
    }

    /**
     * Toggles the style panel. When it is closed, this highlights style_btn, greys the other three
     * buttons, shows only style_grid and marks the other panels closed. When it is open, this
     * greys all four buttons and hides the container and every grid. For example, with area open
     * (areaState 1), a style tap sets styleState to 1 and areaState to 0, so the next area tap
     * reopens area instead of closing it.
     */
    private void styleFragment() {
        Resources r1 = getResources();
        if (styleState == 0) {
            style_btn.setTextColor(r1.getColor(R.color.color1));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            map_linear.setVisibility(View.VISIBLE);
            style_grid.setVisibility(View.VISIBLE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            styleState = 1;
            areaState = 0;
            apartState = 0;
            colorState = 0;
        } else if (styleState == 1) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            style_grid.setVisibility(View.GONE);
            map_linear.setVisibility(View.GONE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            styleState = 0;
        }
    }

    /**
     * Same toggle as styleFragment, for the area button and grid.
     */
    private void areaFragment() {
        Resources r1 = getResources();
        if (areaState == 0) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color1));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            map_linear.setVisibility(View.VISIBLE);
            style_grid.setVisibility(View.GONE);
            area_grid.setVisibility(View.VISIBLE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            styleState = 0;
            areaState = 1;
            apartState = 0;
            colorState = 0;
        } else if (areaState == 1) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            map_linear.setVisibility(View.GONE);
            style_grid.setVisibility(View.GONE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            areaState = 0;
        }
    }

    /**
     * Same toggle as styleFragment, for the apartment button and grid.
     */
    private void apartFragment() {
        Resources r1 = getResources();
        if (apartState == 0) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color1));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            map_linear.setVisibility(View.VISIBLE);
            style_grid.setVisibility(View.GONE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.VISIBLE);
            color_grid.setVisibility(View.GONE);
            styleState = 0;
            areaState = 0;
            apartState = 1;
            colorState = 0;
        } else if (apartState == 1) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            map_linear.setVisibility(View.GONE);
            style_grid.setVisibility(View.GONE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            apartState = 0;
        }

    }

    /**
     * Same toggle as styleFragment, for the color button and grid.
     */
    private void colorFragment() {
        Resources r1 = getResources();
        if (colorState == 0) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color1));
            map_linear.setVisibility(View.VISIBLE);
            style_grid.setVisibility(View.GONE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.VISIBLE);
            styleState = 0;
            areaState = 0;
            apartState = 0;
            colorState = 1;
        } else if (colorState == 1) {
            style_btn.setTextColor(r1.getColor(R.color.color4));
            area_btn.setTextColor(r1.getColor(R.color.color4));
            apart_btn.setTextColor(r1.getColor(R.color.color4));
            color_btn.setTextColor(r1.getColor(R.color.color4));
            map_linear.setVisibility(View.GONE);
            style_grid.setVisibility(View.GONE);
            area_grid.setVisibility(View.GONE);
            apart_grid.setVisibility(View.GONE);
            color_grid.setVisibility(View.GONE);
            colorState = 0;
        }
    }

    /**
     * Hides the container and all four grids without touching the open flags. It is called at
     * creation, when every flag is still 0, so the two agree.
     */
    private void styleHide() {
        map_linear.setVisibility(View.GONE);
        style_grid.setVisibility(View.GONE);
        area_grid.setVisibility(View.GONE);
        apart_grid.setVisibility(View.GONE);
        color_grid.setVisibility(View.GONE);
    }

    /**
     * Order matters here. initView must create the lists, adapters and grids before initAdapter
     * wires them, and task and dantask must exist before the first loader call, which reads their
     * status.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.mation_mapimage_fragment,
                container, false);
        Utils.initAfterSetContentView(getActivity(),
                content.findViewById(R.id.title_status_top));
        initView(content);
        initAdapter();
        fragment1();
        styleHide();
        task = new ContentTaskFragment( getActivity(), 2, mListView, mAdapter, handler);
        dantask = new DantuTaskFragment( getActivity(), 2, mListdan, mDanAdapter, handler);
        // Lets the image fetcher run normally before the lists start requesting thumbnails.
        mImageFetcher.setExitTasksEarly(false);
        mListView.setAdapter(mAdapter);
        mListdan.setAdapter(mDanAdapter);
        // Both lists are loaded at start, with page index 0 and type 2, so switching modes later
        // shows data already fetched.
        AddItemToContainer(currentPage, 2);
        SingleItemToContainer(singlePage, 2);
        return content;
    }

    /**
     * Reloads both lists only when Utils.MAIN_HION is 1, setting it to 2 first so the reload runs
     * once each time that flag is raised. It rebuilds the tasks and reattaches the adapters, then
     * requests the current page of each list without clearing picsTao or picsDan, so new batches
     * are appended to what is held.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Utils.MAIN_HION==1){
            Utils.MAIN_HION=2;
            task = new ContentTaskFragment(getActivity(), 2, mListView, mAdapter, handler);
            dantask = new DantuTaskFragment( getActivity(), 2, mListdan, mDanAdapter, handler);
            mImageFetcher.setExitTasksEarly(false);
            mListView.setAdapter(mAdapter);
            mListdan.setAdapter(mDanAdapter);
            AddItemToContainer(currentPage, 2);
            SingleItemToContainer(singlePage, 2);
        }
    }

    //风格二级联动
    private void initAdapter() {

        // Builds the four grids from GridArrayResources label arrays and gives each a click
        // handler that applies the picked filter and reloads the active list.
        gridar = new GridArrayResources();
        gridAdapter1 = new TextAdapter(this.getActivity(), gridar.style(), R.layout.mation_map_btn_item);
        gridAdapter2 = new TextAdapter(this.getActivity(), gridar.apartment(), R.layout.mation_map_btn_item);
        gridAdapter3 = new TextAdapter(this.getActivity(), gridar.area(), R.layout.mation_map_btn_item);
        gridAdapter4 = new TextColorAdapter(this.getActivity(), gridar.color_1(), R.layout.mation_map_textbtn_item);
        style_grid.setAdapter(gridAdapter1);
        apart_grid.setAdapter(gridAdapter2);
        area_grid.setAdapter(gridAdapter3);
        color_grid.setAdapter(gridAdapter4);

        // Style pick: the label at the clicked position becomes the button text and is compared,
        // trimmed, with pictype's style values; the first match gives styleid. If nothing matches,
        // styleid keeps its previous value.
        style_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Resources r1 = getResources();
                String[] gridtex = gridar.style();
                style_btn.setText(gridtex[arg2]);
                currentPage = 1;

                if (pictype != null) {
                    Log.d("pictype", "" + pictype.getstyles().size());
                    for (int i = 0; i < pictype.getstyles().size(); i++) {
                        if (gridtex[arg2].trim().equals(pictype.getstyles().get(i).getvalue().trim())) {
                            styleid = pictype.getstyles().get(i).getid();
                            break;
                        }
                    }
                }
                // The placeholder labels force styleid back to "0" even if pictype had an entry
                // for them. The comparison uses the button text set just above.
                if ("不限".contentEquals(style_btn.getText()) || "风格".contentEquals(style_btn.getText())) {
                    styleid = "0";
                }
                // Built from all four ids, so earlier picks on the other grids stay in force.
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid;
                // Clears only the active list and reloads its first page, with type 2 for the set
                // list and type 1 for the single list, as onRefresh does. The hidden list keeps
                // its older results until it is refreshed.
                switch (switchtype) {
                    case 0:
                        picsTao = new ArrayList<>();
                        AddItemToContainer(currentPage, 2);
                        break;
                    case 1:
                        picsDan = new ArrayList<>();
                        singlePage = 1;
                        SingleItemToContainer(singlePage, 1);
                        break;
                }
                // The grid is visible only while styleState is 1, so this call closes the panel
                // and greys every button. The next line then re-highlights style_btn to mark an
                // active choice.
                styleFragment();
                style_btn.setTextColor(r1.getColor(R.color.color1));
            }
        });
        // Apartment pick: same steps as the style grid, matching pictype's spaces and writing
        // spaceid.
        apart_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Resources r1 = getResources();
                String[] gridtex = gridar.apartment();
                apart_btn.setText(gridtex[arg2]);
                currentPage = 1;
                if (pictype != null) {
                    for (int i = 0; i < pictype.getspaces().size(); i++) {
                        if (gridtex[arg2].trim().equals(pictype.getspaces().get(i).getvalue().trim())) {
                            spaceid = pictype.getspaces().get(i).getid();
                            break;
                        }
                    }
                }
                if ("不限".contentEquals(apart_btn.getText()) || "户型".contentEquals(apart_btn.getText())) {
                    spaceid = "0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid;
                switch (switchtype) {
                    case 0:
                        picsTao = new ArrayList<>();
                        AddItemToContainer(currentPage, 2);
                        break;
                    case 1:
                        picsDan = new ArrayList<>();
                        singlePage = 1;
                        SingleItemToContainer(singlePage, 1);
                        break;
                }
                apartFragment();
                apart_btn.setTextColor(r1.getColor(R.color.color1));
            }
        });
        // Area pick: same steps as the style grid, matching pictype's locals and writing localid.
        area_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Resources r1 = getResources();
                String[] gridtex = gridar.area();
                area_btn.setText(gridtex[arg2]);

                currentPage = 1;
                if (pictype != null) {
                    for (int i = 0; i < pictype.getlocals().size(); i++) {
                        if (gridtex[arg2].trim().equals(pictype.getlocals().get(i).getvalue().trim())) {
                            localid = pictype.getlocals().get(i).getid();
                            break;
                        }
                    }
                }
                if ("不限".contentEquals(area_btn.getText()) || "区域".contentEquals(area_btn.getText())) {
                    localid = "0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid;
                switch (switchtype) {
                    case 0:
                        picsTao = new ArrayList<>();
                        AddItemToContainer(currentPage, 2);
                        break;
                    case 1:
                        picsDan = new ArrayList<>();
                        singlePage = 1;
                        SingleItemToContainer(singlePage, 1);
                        break;
                }
                areaFragment();
                area_btn.setTextColor(r1.getColor(R.color.color1));
            }
        });
        // Color pick: the label for the clicked position is read from color_2() (the grid itself
        // was filled from color_1()). It is then matched against pictype's colors to set colorid.
        color_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Resources r1 = getResources();
                String[] gridtex = gridar.color_2();
                color_btn.setText(gridtex[arg2]);
                currentPage = 1;

                if (pictype != null) {
                    for (int i = 0; i < pictype.getcolors().size(); i++) {
                        if (gridtex[arg2].trim().equals(pictype.getcolors().get(i).getvalue().trim())) {
                            colorid = pictype.getcolors().get(i).getid();
                            break;
                        }
                    }
                }
                if ("不限".contentEquals(color_btn.getText()) || "颜色".contentEquals(color_btn.getText())) {
                    colorid = "0";
                }
                Swhere = "&s=-1=1-and-style=" + styleid + "-and-local=" + localid + "-and-space=" + spaceid + "-and-color=" + colorid;
                Log.d("pushbefor", Swhere);
                switch (switchtype) {
                    case 0:
                        picsTao = new ArrayList<>();
                        AddItemToContainer(currentPage, 2);
                        break;
                    case 1:
                        picsDan = new ArrayList<>();
                        singlePage = 1;
                        SingleItemToContainer(singlePage, 1);
                        break;
                }
                colorFragment();
                color_btn.setTextColor(r1.getColor(R.color.color1));
            }
        });
    }

    /**
     * Requests one page of the set list. If the current task is still running, the call is dropped
     * and nothing is queued. For example, page 2 builds "...action=photoList&page_index=2"
     * followed by Swhere. typet is handed to the task unchanged.
     */
    private void AddItemToContainer(int pageindex, int typet) {
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            String urls;
            String where = getwhere();
            urls =  Utils.getHost() + "/mobileHandle/photo/photo.ashx?action=photoList&page_index=" + pageindex + where;
            /*套图方法*/
            task = new ContentTaskFragment(getActivity(), typet, mListView, mAdapter, handler);
            task.execute(urls);
        }
    }

    //单图
    private void SingleItemToContainer(int pageIndex, int typet) {
        // Same as AddItemToContainer, for the single list and dantask.
        if (dantask.getStatus() != AsyncTask.Status.RUNNING) {
            String urls;
            String where = getwhere();
            urls = Utils.getHost() +"/mobileHandle/photo/photo.ashx?action=getsingphotolist&page_index=" + pageIndex + where;
            Log.d("MainActivity", "current url:" + urls);
            dantask = new DantuTaskFragment( getActivity(), typet, mListdan, mDanAdapter, handler);
            dantask.execute(urls);
        }

    }

    /**
     * Finds every view and wires the listeners; it must run before initAdapter and the loaders,
     * which use these fields. Both lists enable pull-to-load and share this fragment as refresh
     * and item-click listener, so those callbacks branch on switchtype or currentindex.
     */
    private void initView(View view) {
        back_btn = (Button) view.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        map_btn = (Button) view.findViewById(R.id.ttfragment_btn);
        single_btn = (Button) view.findViewById(R.id.dtfragemnt_btn);

        style_btn = (Button) view.findViewById(R.id.style_btn);
        area_btn = (Button) view.findViewById(R.id.area_btn);
        apart_btn = (Button) view.findViewById(R.id.apartment_btn);
        color_btn = (Button) view.findViewById(R.id.color_btn);

        style_grid = (GridView) view.findViewById(R.id.style_grid);
        apart_grid = (GridView) view.findViewById(R.id.apart_grid);
        area_grid = (GridView) view.findViewById(R.id.area_grid);
        color_grid = (GridView) view.findViewById(R.id.color_grid);

        map_linear = (LinearLayout) view.findViewById(R.id.map_linear);

        map_btn.setOnClickListener(this);
        single_btn.setOnClickListener(this);
        style_btn.setOnClickListener(this);
        area_btn.setOnClickListener(this);
        apart_btn.setOnClickListener(this);
        color_btn.setOnClickListener(this);

        mListView = ((XListView) view.findViewById(R.id.list));

        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mAdapter = new StaggeredAdapter(getActivity(), mListView);

        mListdan = ((XListView) view.findViewById(R.id.listdan));

        mListdan.setPullLoadEnable(true);
        mListdan.setXListViewListener(this);

        mDanAdapter = new StaggeredAdapter(getActivity(), mListdan);

        mImageFetcher = new ImageFetcher(getActivity(), 240);
        mImageFetcher.setLoadingImage(R.drawable.ic_launcher);
        mListView.setOnItemClickListener(this);
        mListdan.setOnItemClickListener(this);//图片点击事件
    }

    /**
     * Both lists report taps here, and currentindex, not the tapped list, picks the branch. The
     * position is shifted down by one, so a tap at position 1 uses item 0 of picsTao or picsDan.
     */
    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
                            long id) {
        switch (currentindex) {
            case 0:
                // Set mode: initget requests the set's photos, and Bindpic opens the viewer when
                // the reply arrives.
                initget(getActivity(), picsTao, position - 1);
                break;
            case 1:
                // Single mode: opens the viewer straight away on the whole picsDan list, starting
                // at the tapped index, with no network call.
                Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                Bundle budle_other = new Bundle();
                budle_other.putInt("position", position - 1);
                budle_other.putString("title", "单图");
                intent.putExtra("data", budle_other);
                intent.putExtra("img_data", picsDan);
                startActivity(intent);
                break;
        }
    }

    /**
     * Restarts the active list at page 1 with an emptied accumulator. stopRefresh is called right
     * after the request starts, not when its reply arrives.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        switch (switchtype) {
            case 0:
                picsTao = new ArrayList<PicsItems>();
                AddItemToContainer(currentPage, 2);
                mListView.stopRefresh();
                break;
            case 1:
                picsDan = new ArrayList<PicsItems>();
                singlePage = 1;
                SingleItemToContainer(singlePage, 1);
                mListdan.stopRefresh();
                break;
        }

    }

    /**
     * Advances only the active list's page before requesting it. For example, currentPage 1
     * becomes 2, and page_index=2 is requested with type 4 for the set list or type 3 for the
     * single list.
     */
    @Override
    public void onLoadMore() {
        if (switchtype == 1) {
            singlePage++;
        } else {
            currentPage++;
        }
        switch (switchtype) {
            case 0:
                AddItemToContainer(currentPage, 4);
                if (nomore == 1) {
                    mListView.stopLoadMore();
                }
                break;
            case 1:
                SingleItemToContainer(singlePage, 3);
                if (nomore == 1) {
                    mListdan.stopLoadMore();
                }
                break;
        }
    }

    /**
     * Row adapter for either XListView, backed by the mInfos linked list. It is an inner class, so
     * getView can use the fragment's mImageFetcher. Data reaches mInfos through setdata (replaces
     * the list object), setdatas (clears, then copies) or adddatas (appends); none of them calls
     * notifyDataSetChanged.
     */
    public class StaggeredAdapter extends BaseAdapter {
        public LinkedList<PicsItems> mInfos;
        private Context mContext;
        private XListView mListView;

        public StaggeredAdapter(Context context, XListView xListView) {
            mContext = context;
            mInfos = new LinkedList<PicsItems>();
            mListView = xListView;
        }

        public void setdata(LinkedList<PicsItems> infos) {
            mInfos = infos;
        }

        /**
         * Reuses convertView through its ViewHolder tag and inflates a new row only when none is
         * offered. The item's W and H values are passed to the ScaleImageView before the image is
         * requested, and the title gets three leading spaces.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            PicsItems information = mInfos.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.mation_map_infos_list, null);
                holder = new ViewHolder();

                holder.imageView = (ScaleImageView) convertView
                        .findViewById(R.id.news_pic);

                holder.contentView = (TextView) convertView
                        .findViewById(R.id.news_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imageView.setImageWidth(Integer.valueOf(information.getW()));
            holder.imageView
                    .setImageHeight(Integer.valueOf(information.getH()));
            String indentedTitle = "   " + information.getTitle();
            holder.contentView.setText(indentedTitle);
            String uri = information.getImg_url();
            mImageFetcher.loadImage(uri, holder.imageView);
            return convertView;
        }

        class ViewHolder {
            ScaleImageView imageView;
            TextView contentView;
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Last list passed to setdatas or adddatas. It is kept after copying, so calling
         * addItemLast again would copy it a second time.
         */
        public List<PicsItems> datas;

        public void setdatas(List<PicsItems> datals) {
            this.datas = datals;
            switchItemLast();
        }

        public void adddatas(List<PicsItems> datals) {
            this.datas = datals;
            addItemLast();
        }

        /**
         * Appends datas to the end of mInfos; a null datas adds nothing.
         */
        public void addItemLast() {
            if (datas != null) {
                mInfos.addAll(datas);
            }
        }

        /**
         * Clears mInfos first, so a null datas leaves the adapter empty.
         */
        public void switchItemLast() {
            mInfos.clear();
            if (datas != null) {
                mInfos.addAll(datas);
            }
        }

        /**
         * Inserts each item at the front in turn, which reverses their order: adding [a, b] to [c]
         * gives [b, a, c].
         */
        public void addItemTop(List<PicsItems> datas) {
            for (PicsItems info : datas) {
                mInfos.addFirst(info);
            }
        }
    }

    // the set-image item whose photos were last requested
    private ArrayList<PicsItems> clickSet = new ArrayList<>();
    /**
     * Keeps the clicked item so onSuccess can pass it to Bindpic even if the list has changed. Any
     * exception, such as an index out of range, is swallowed and no request is sent.
     */
    private void initget(final Context context, final ArrayList<PicsItems> datan, final int index) {
        try {
            // Copies only the item at index into a one-element list. A tap at position 0 gives
            // index -1, and subList throws before any request is made.
            clickSet = new ArrayList<>(datan.subList(index, index + 1));
            // The path carries the tapped item's id.
            String sbRequest="/mobileHandle/photo/photo.ashx?action=getphotolistbyid&id="+datan.get(index).getId();
            HttpClientManager.getInstance().volleyRequest_GET(sbRequest, 357, MapImageFragment.this);
        } catch (Exception e) {
        }
    }

    /**
     * Bindpic reads clickSet at index 0, the one element initget stored, to stamp id, title and
     * the other copied fields onto each returned photo.
     */
    @Override
    public void onSuccess(String content, int flag) {
        // The flag is not checked, so every success response is treated as a set-image reply for
        // clickSet.
        datas = Bindpic(content, clickSet, getContext(), 0);
    }

    /**
     * Failures are ignored: no message is shown, and datas keeps its previous value.
     */
    @Override
    public void onFailure(Object msg, int flag) {

    }
    /**
     * Parses a set-detail reply. On status 200, each element of the data array becomes a PicsItems
     * whose image URL is its original_path, with id, title, zhaiyao and add_time copied from datan
     * at index. If there is at least one image, it opens PhotoViewActivity at position 0 with the
     * reply's top-level id and iscollect. Any other status shows the reply's msg in a dialog, and
     * the returned list is then empty.
     */
    public ArrayList<PicsItems> Bindpic(String content, ArrayList<PicsItems> datan, final Context context, int index) {
        JSONObject object = JSON.parseObject(content);
        ArrayList<PicsItems> data = new ArrayList<PicsItems>();
        // getIntValue yields 0 when status is absent, so a reply without it takes the dialog
        // branch.
        if (object.getIntValue("status") == 200) {
            JSONArray dArray = object.getJSONArray("data");
            if(dArray!=null){
                for (int i = 0; i < dArray.size(); i++) {
                    // Each element is turned back into text and parsed again to get a JSONObject.
                    JSONObject dObject = JSON.parseObject(dArray.get(i).toString());
                    PicsItems Pics = new PicsItems();
                    Pics.setImg_url(dObject.getString("original_path"));
                    Pics.setId(datan.get(index).getId());
                    Pics.setTitle(datan.get(index).getTitle());
                    Pics.setZhaiyao(datan.get(index).getZhaiyao());
                    Pics.setAdd_time(datan.get(index).getAdd_time());
                    data.add(Pics);
                }
            }
            // An empty or missing data array opens nothing and shows no message.
            if (data.size() > 0) {
                Intent intent = new Intent();
                Bundle budle = new Bundle();
                budle.putInt("position", 0);
                budle.putString("title", "套图");
                budle.putInt("id", object.getIntValue("id"));
                budle.putInt("iscollect", object.getIntValue("iscollect"));
                intent.putExtra("data", budle);
                intent.putExtra("img_data", data);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
            }
        } else {
            DialogBox.alert(getActivity(), object.getString("msg"));
        }
        return data;
    }
    /**
     * Returns the current Swhere, so each loader uses the filters in force at the moment it is
     * called.
     */
    private String getwhere() {
        String where = Swhere;
        return where;
    }



    /**
     * Mode buttons set currentindex, move the highlight between the two tabs and switch the
     * visible list; filter buttons toggle their panel. Switching modes neither reloads a list nor
     * closes an open filter panel.
     */
    @Override
    public void onClick(View v) {
        Resources r1 = getResources();
        switch (v.getId()) {
            case R.id.ttfragment_btn:
                currentindex=0;
                map_btn.setTextColor(r1.getColor(R.color.wuse30));
                map_btn.setBackgroundResource(R.drawable.topbk);
                single_btn.setTextColor(r1.getColor(R.color.color2));
                single_btn.setBackgroundResource(R.drawable.topbkhide);
                fragment1();
                break;
            case R.id.dtfragemnt_btn:
                currentindex=1;
                single_btn.setTextColor(r1.getColor(R.color.wuse30));
                single_btn.setBackgroundResource(R.drawable.topbkright);
                map_btn.setTextColor(r1.getColor(R.color.color2));
                map_btn.setBackgroundResource(R.drawable.topbkhide);
                fragment2();
                break;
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

        }
    }
}
