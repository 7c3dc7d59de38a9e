/*
 * Shows a paged feed of mixed content items under a fixed-height banner, inside a pull-to-refresh
 * scroll view, and opens a detail screen for whichever item is tapped. Every page request goes to
 * one list endpoint with page_index and Config.pageSize, and onSuccess/onFailure tell the replies
 * apart by request code. Bind copies each row into both items (the adapter's list, which holds a
 * header placeholder at index 0) and Inf (models only), so Inf is offset by one from adapter
 * positions. Tapping a photo-set item first fetches its image list; Bindpic then launches the
 * photo viewer. The status bar setup picks a dark-icon method by API level and vendor checks.
 */
package com.mobile.cloudcubic.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseFragment;
import com.mobile.cloudcubic.entity.DiaryItem;
import com.mobile.cloudcubic.entity.InformationModel;
import com.mobile.cloudcubic.entity.Informationresult;
import com.mobile.cloudcubic.fragment.adapter.NewsMationAdapter;
import com.mobile.cloudcubic.fragment.haier.FragmentHaierHome;
import com.mobile.cloudcubic.information.DiaryActivity;
import com.mobile.cloudcubic.information.KnowLedgeActivity;
import com.mobile.cloudcubic.information.NewsinfoActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The fragment is its own list scroll and click listener and also the network callback target
 * passed to every _Volley() request, so all replies arrive in onSuccess/onFailure.
 */
public class FragmentNews extends BaseFragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Bundle key under which the tapped InformationModel is serialized for the detail activities.
     */
    public static String SER_KEY = "FragmentNews";
    /**
     * Holds the last tapped photo-set item so that Bindpic can copy its id, title, content and
     * time when the asynchronous GETPICS_CODE reply arrives.
     */
    private InformationModel newsInfo;

    @Override
    public void onResume() {
        super.onResume();
        // A value of 1 in the shared flag forces a reload from page 1; setting it to 2 makes the
        // reload happen once per time the flag is raised.
        if (Utils.MAIN_NEWS == 1) {
            Utils.MAIN_NEWS = 2;
            page_index = 1;
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, this);
        }
    }

    private NewsMationAdapter infolistAdapter;
    /**
     * 1-based page number, advanced before a request is sent and stepped back when a later page
     * fails, so it always names the last page successfully shown.
     */
    private int page_index = 1;
    private ListViewScroll coulddiarymainlist;
    public ArrayList<DiaryItem> items;
    /**
     * Inf.get(k) is the model shown at adapter position k + 1, because position 0 is the header
     * placeholder in items.
     */
    public ArrayList<InformationModel> Inf;
    /**
     * The request codes let onSuccess and onFailure tell a list page apart from a photo-list
     * reply.
     */
    private final int LIST_CODE = 291;
    private final int GETPICS_CODE = 292;
    private PullToRefreshScrollView mScrollView;
    private LoadingDialog mDialog;

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_news_cloud, container, false);

        mViewStatusBarPlace = rootView.findViewById(R.id.title_status_top);
        Utils.initAfterSetContentView(getActivity(), rootView.findViewById(R.id.title_status_top));
        setImmersiveStatusBar(true);
        mDialog = new LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        banner_rela = (RelativeLayout) rootView.findViewById(R.id.banner_rela);
        bannerImg = (ImageView) rootView.findViewById(R.id.banner_img);
        bannerImg.setImageBitmap(Utils.readBitMap(getActivity(), R.mipmap.banner01));
        bannerTextImg = (ImageView) rootView.findViewById(R.id.banner_textimg);
        bannerTextImg.setImageBitmap(Utils.readBitMap(getActivity(), R.drawable.bannertext));
        if (ProjectDisUtils.getAppPackType() == 2) {
            bannerTextImg.setVisibility(View.GONE);
        }
        Inf = new ArrayList<InformationModel>();
        items = new ArrayList<DiaryItem>();
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) banner_rela.getLayoutParams();
        // Sets the banner's height to half the dynamic width, e.g. a width of 1080 px gives a
        // banner 540 px tall.
        layoutParam.height = (int) ((float) DynamicView.dynamicWidth(getActivity()) * 0.5f);
        banner_rela.setLayoutParams(layoutParam);

        coulddiarymainlist = (ListViewScroll) rootView.findViewById(R.id.could_diary_mainlist);


        mScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (load next page), handled by the
        // listener below.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                page_index = 1;
                mDialog.show();
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, FragmentNews.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Incremented before the request so the reply binds as a later page; onFailure and
                // a non-200 reply undo it.
                page_index += 1;
                mDialog.show();
                _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, FragmentNews.this);
            }
        });


        // Item type 0 is the header row that occupies position 0; onItemClick ignores that
        // position and offsets into Inf by one.
        DiaryItem mhead = new DiaryItem();
        mhead.setItemType(0);
        items.add(mhead);
        infolistAdapter = new NewsMationAdapter(getActivity());
        infolistAdapter.setDataSource(items);
        coulddiarymainlist.setAdapter(infolistAdapter);
        mDialog.show();
        // First load runs with page_index still at 1, so onSuccess resets the list before binding.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/users/diaryhandler.ashx?action=getAllList", page_index, Config.pageSize, LIST_CODE, this);
        coulddiarymainlist.setOnItemClickListener(this);
        coulddiarymainlist.setOnScrollListener(this);
        return rootView;
    }


    @Override
    public void onSuccess(String object, int mFunCode) {
        mDialog.dismiss();
        if (mFunCode == LIST_CODE) {
            // Ends the pull-to-refresh animation whatever the status turns out to be.
            mScrollView.onRefreshComplete();
            JSONObject jsonData = Utils.jsonIsTrue(object);
            if (jsonData.getIntValue("status") == 200) {
                Informationresult dtree = null;
                // Page 1 replaces everything: both lists are emptied and the header is added back
                // so later pages append after it.
                if (page_index == 1) {
                    items.clear();
                    Inf.clear();
                    DiaryItem mhead = new DiaryItem();
                    mhead.setItemType(0);
                    items.add(mhead);
                }
                dtree = JSON.parseObject(object, Informationresult.class);
                try {
                    // Any exception while binding shows an alert and stops there, leaving the
                    // lists as already filled.
                    Bind(dtree);
                } catch (Exception e) {
                    DialogBox.alert(getActivity(), "连接服务器失败！");
                    return;
                }
            } else if (page_index > 1) {
                page_index -= 1;
            }
        } else if (mFunCode == GETPICS_CODE) {
            // Uses the item saved in onItemClick; the reply carries no item fields of its own.
            Bindpic(object, newsInfo, getActivity());
        }
    }

    @Override
    public void onFailure(Object volleyError, int mFunCode) {
        mDialog.dismiss();
        if (mFunCode == LIST_CODE) {
            mScrollView.onRefreshComplete();
            // Undoes the pull-up increment so the next pull-up asks for the same page again.
            if (page_index > 1) {
                page_index -= 1;
            }
            ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        } else if (mFunCode == GETPICS_CODE) {
            ToastUtils.showShortToast(getActivity(), "获取图片失败");
        }
    }

    private RelativeLayout banner_rela;
    private ImageView bannerImg;
    private ImageView bannerTextImg;

    public void Bind(Informationresult dtree) {

        ArrayList<InformationModel> pagefile = new ArrayList<InformationModel>();
        // Copies each row field by field into a new model and wraps it in a type-1 DiaryItem,
        // appending to both lists so they stay aligned.
        for (int i = 0; i < dtree.data.rows.size(); i++) {
            InformationModel mos = new InformationModel();
            DiaryItem mtos = new DiaryItem();
            mos.id = dtree.data.rows.get(i).id;
            mos.content = dtree.data.rows.get(i).content;
            mos.count = dtree.data.rows.get(i).count;
            mos.ImagePath = dtree.data.rows.get(i).ImagePath;
            mos.timeStr = dtree.data.rows.get(i).timeStr;
            mos.title = dtree.data.rows.get(i).title;
            mos.typeStr = dtree.data.rows.get(i).typeStr;
            mos.type = dtree.data.rows.get(i).type;
            mos.userimages = dtree.data.rows.get(i).userimages;
            mos.username = dtree.data.rows.get(i).username;
            mtos.setItemType(1);
            pagefile.add(mos);
            Inf.add(mos);
            mtos.setInformationModel(mos);
            items.add(mtos);

        }
        // Re-sets the same list on the adapter before notifying it of the change.
        infolistAdapter.setDataSource(items);
        infolistAdapter.notifyDataSetChanged();
    }

    public void Bindpic(String object, InformationModel newsInfo, Context context) {
        JSONObject jsonData = Utils.jsonIsTrue(object);
        ArrayList<PicsItems> pagefile = new ArrayList<PicsItems>();
        // On status 200 each element of the data array becomes one PicsItems carrying its
        // original_path plus the saved item's fields; a missing array yields no items.
        if (jsonData.getIntValue("status") == 200) {
            String original_path = null;
            JSONArray thdata = jsonData.getJSONArray("data");
            if (thdata != null) {
                for (int i = 0; i < thdata.size(); i++) {
                    PicsItems mdata = new PicsItems();
                    // Each array element is turned back into text and parsed again to read
                    // original_path.
                    JSONObject itemobjec = JSON.parseObject(thdata.get(i).toString());
                    original_path = itemobjec.getString("original_path");
                    mdata.setImg_url(original_path);
                    mdata.setId(newsInfo.id);
                    mdata.setTitle(newsInfo.title);
                    mdata.setZhaiyao(newsInfo.content);
                    mdata.setAdd_time(newsInfo.timeStr);
                    pagefile.add(mdata);
                }
            }
            // The viewer starts only when there is at least one image; a 200 reply with an empty
            // list does nothing visible.
            if (pagefile.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "套图");
                // The id and collect flag come from the top level of the reply, not from the item
                // model.
                bundle.putInt("id", jsonData.getIntValue("id"));
                bundle.putInt("iscollect", jsonData.getIntValue("iscollect"));
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", pagefile);
                intent.setClass(context, PhotoViewActivity.class);
                context.startActivity(intent);
            }
        } else {
            // Any non-200 status shows the server's msg field in an alert.
            DialogBox.alert(getActivity(), jsonData.getString("msg"));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        // Position 0 is the header placeholder and has no model in Inf.
        if (position == 0)
            return;
        // Subtracts one to skip the header, e.g. position 3 reads Inf.get(2).
        final InformationModel iteminstanl = Inf.get(position - 1);
        Bundle bundle_one = new Bundle();
        bundle_one.putSerializable(SER_KEY, iteminstanl);
        Intent intent = new Intent();
        intent.putExtras(bundle_one);
        // Types 0, 1 and 2 open their activity at once with the item serialized under SER_KEY;
        // type 2 also gets a data bundle with a title and the item id; type 3 must first fetch
        // images; other types do nothing.
        switch (iteminstanl.type) {
            case 0:
                intent.setClass(view.getContext(), DiaryActivity.class);
                view.getContext().startActivity(intent);
                break;
            case 2:
                intent.setClass(view.getContext(), KnowLedgeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "知识问答");
                bundle.putInt("id", iteminstanl.getid());
                intent.putExtra("data", bundle);
                view.getContext().startActivity(intent);
                break;
            case 1:
                intent.setClass(view.getContext(), NewsinfoActivity.class);
                view.getContext().startActivity(intent);
                break;
            case 3:
                newsInfo = iteminstanl;
                // Opens nothing directly: the photo viewer is started later from Bindpic when the
                // GETPICS_CODE reply arrives.
                _Volley().volleyRequest_GET("/mobileHandle/photo/photo.ashx?action=getphotolistbyid&id=" + newsInfo.id, GETPICS_CODE, FragmentNews.this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private int mCurrentfirstVisibleItem = 0;
    /**
     * Maps an adapter position to the last measured height and top of that row, filled in as rows
     * become the first visible one.
     */
    private SparseArray recordSp = new SparseArray(0);

    /**
     * Height and top offset of a row as measured when it was the first visible child.
     */
    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    /**
     * Appends a header placeholder of type 0, the same as onCreate and onSuccess build inline.
     */
    public void addhead() {
        DiaryItem mhead = new DiaryItem();
        mhead.setItemType(0);
        items.add(mhead);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Records the first visible row's current height and top under its position so getScrollY
        // can add up the rows scrolled past.
        mCurrentfirstVisibleItem = firstVisibleItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
            ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
            if (null == itemRecord) {
                itemRecord = new ItemRecod();
            }
            itemRecord.height = firstView.getHeight();
            itemRecord.top = firstView.getTop();
            // SparseArray.append replaces the value when the key already exists, so each position
            // keeps its latest measurement.
            recordSp.append(firstVisibleItem, itemRecord);
        }
        // Logs the estimated scroll distance on every scroll callback.
        Log.i("MainActivity.this", "滚动距离为：" + getScrollY());
    }

    private int getScrollY() {
        try {
            int height = 0;
            // Adds the stored heights of all rows above the first visible one; a position never
            // recorded gives a null record and the access throws.
            for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                height += itemRecod.height;
            }
            ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            // Example: rows 0 and 1 recorded at 300 and 200 px, first visible row 2 with top -50,
            // gives 500 - (-50) = 550.
            return height - itemRecod.top;
        } catch (Exception e) {
            // Any exception during the sum, such as a missing record, makes the estimate 255.
            return 255;
        }

    }

    //沉浸式状态栏

    private View mViewStatusBarPlace;

    /*
     * 设置沉浸式状态栏
     * 一般在onCreate()方法中调用
     */
    protected void setImmersiveStatusBar(boolean isImmersive) {
        if (isImmersive) {
            // The API-level check comes first, so the vendor-specific paths run only below Android
            // 6.0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarFontIconDark(2);
            } else if (FragmentHaierHome.OSUtils.isMiui()) {
                setStatusBarFontIconDark(0);
            } else if (FragmentHaierHome.OSUtils.isFlyme()) {
                setStatusBarFontIconDark(1);
            } else {
                // With no way to darken the icons, the status bar placeholder is painted opaque
                // black instead.
                setStatusBarPlaceColor(0xFF000000);
            }
        }

    }

    /*
     * 设置沉浸式状态栏图标颜色和字体颜色
     */
    public void setStatusBarFontIconDark(int type) {
        // 0 and 1 select the two vendor reflection paths and 2 the standard light-status-bar flag;
        // other values do nothing.
        switch (type) {
            case 0:
                setMiuiUI(true);
                break;
            case 1:
                setFlymeUI(true);
                break;
            case 2:
                setCommonUI();
                break;
        }
    }

    //状态栏默认(原生)黑色字体
    public void setCommonUI() {
        //只有在android6.0及以上才支持
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Lays content out under the status bar and asks for dark icons on a light status bar.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //魅族(Flyme)状态栏黑色字体
    public void setFlymeUI(boolean darkmode) {
        try {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so it is read with a null instance; the per-window flags
            // field is read from the current attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (darkmode) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changes to the attributes object take effect only once they are written back to the
            // window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //小米(Miui)状态栏黑色字体
    public void setMiuiUI(boolean darkmode) {
        try {
            Window window = getActivity().getWindow();
            Class clazz = getActivity().getWindow().getClass();
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The dark-mode bit is read by reflection from a vendor LayoutParams class; if it is
            // missing the exception is printed and nothing changes.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            // setExtraFlags takes (value, mask): passing the flag as both sets it, and passing 0
            // with the flag as mask clears it.
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (darkmode) {
                //状态栏黑色字体
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /*
     * 设置状态栏的颜色
     */
    public void setStatusBarPlaceColor(int color) {
        // Guard for a layout without the placeholder view.
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(color);
        }
    }

    @Override
    protected void onBackClick(View v) {

    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected String setTitleString() {
        // Title text passed to the base fragment for its title bar.
        return "资讯";

    }
}
