/*
 * Lets the user choose which home modules appear in a personal grid. Two lists come in through the
 * launching intent: grouped modules (Home) and the currently chosen modules (HomeModular). Each
 * grouped entry whose name matches a chosen module is flagged, and the groups are shown in a
 * scrolling list above a draggable grid. Adding from the list or deleting from the grid plays a
 * bitmap-snapshot animation on a temporary overlay in the decor view. The shared isMove flag turns
 * away new edits while an animation runs. The static mode string ("A" for editing, "C" for normal)
 * is pushed to both adapters, and the complete button posts the chosen ids to the server and
 * writes the list to a per-user private file.
 */
package com.mobile.cloudcubic.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.home.adapter.HomeModularAdapter;
import com.mobile.cloudcubic.home.adapter.MineModularAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.CustomerDefinedAddActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ParameUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.DragGrid;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * @类描述 全部应用
 */
public class AllApplicationActivity extends BaseActivity implements View.OnClickListener {
    private ListViewScroll homeList;
    private MineModularAdapter mineAdapter;
    private HomeModularAdapter adapter;
    /**
     * This is also the grid's backing list; getList replaces the whole reference after a drag, so
     * code reads this field each time rather than keeping its own copy.
     */
    private ArrayList<HomeModular> modulars;    //删减后更新的常用模块列表
    private ArrayList<Home> homeModular;        //更新已选和全部常用
    private DragGrid homeall_grid;               //九宫格
    private Button mCompleteBtn;
    /**
     * Read from the "client" extra, defaulting to 0 when missing; it is passed to the list adapter
     * and to every module launch.
     */
    private int clientStatus;
    /**
     * Because it is static, the value outlives this activity and onCreate never resets it, so a
     * new instance starts in whatever mode was last set.
     */
    public static String IsLongClick = "C";  //参数：1,长按操作：更新已选模块列表 2，显示删除
    /**
     * Set true in each animation's onAnimationStart and false in onAnimationEnd; the add and
     * delete callbacks return early while it is true.
     */
    boolean isMove = false;  //参数：1，判断动画是否存在 2，控制时间延迟中的判断条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Both lists are unchecked casts of serializable extras and are null when the extra is
        // absent; the checks below handle that.
        clientStatus = getIntent().getIntExtra("client", 0);
        homeModular = (ArrayList<Home>) getIntent().getSerializableExtra("modular_home");
        modulars = (ArrayList<HomeModular>) getIntent().getSerializableExtra("modular");

        homeList = (ListViewScroll) findViewById(R.id.gencenter_list);
        mCompleteBtn = (Button) findViewById(R.id.complete_btn);
        homeall_grid = (DragGrid) findViewById(R.id.homeall_grid);
        mCompleteBtn.setOnClickListener(this);

        setOperationContent("管理");

        // Returning here leaves both adapters unset and no listeners attached.
        if (modulars == null || homeModular == null) {
            DialogBox.alertFins(this, "模块数据管理失败，请尝试回到首页下拉刷新或重新打开软件");
            return;
        }

        // This check also ensures the removal of the last item below has something to drop; with
        // exactly one chosen module, modulars becomes empty.
        if (modulars.size() == 0 || homeModular.size() == 0) {
            DialogBox.alertFins(this, "模块数据管理失败，请尝试回到首页下拉刷新或重新打开软件");
            return;
        }
        // 删掉列表末尾一项
        modulars.remove(modulars.size() - 1);
        //添加并判断已选常用模块
        for (int i = 0; i < homeModular.size(); i++) {
            // isSelect is sized from getMinePics, but the matching loop indexes getMinePicName
            // with the same k, so the name array must be at least as long as the picture array.
            homeModular.get(i).isSelect = new int[homeModular.get(i).getMinePics().length];
            for (int j = 0; j < homeModular.get(i).getMinePics().length; j++) {
                homeModular.get(i).isSelect[j] = 0;
            }
        }
        // Matching is by name only, so when several groups hold an entry with the same name, all
        // of them are flagged. The cost is chosen × groups × entries per group.
        for (int i = 0; i < modulars.size(); i++) {
            for (int j = 0; j < homeModular.size(); j++) {
                for (int k = 0; k < homeModular.get(j).getMinePics().length; k++) {
                    if (homeModular.get(j).getMinePicName()[k].equals(modulars.get(i).name)) {
                        homeModular.get(j).isSelect[k] = 1;
                    }
                }
            }
        }
        adapter = new HomeModularAdapter(this, homeModular, R.layout.home_all_minemodular_item, clientStatus);
        homeList.setAdapter(adapter);
        // Parameter roles: i becomes ids, j becomes dataIds, n is the group index, k is the entry
        // index within that group, string is the icon, and v is the tapped item view.
        adapter.setOnClick(new HomeModularAdapter.IsClickAdd() {
            @Override
            public void click(final int i, final int j, final String menucode, final String data, final String string, final int k, final int n, final View v) {
                if (isMove)
                    return;
                // The snapshot is a new ImageView holding a bitmap of the tapped item; the bitmap,
                // not the real view, is what flies to the grid.
                final ImageView iView = getView(v);
                if (iView != null) {
                    TextView itemImage = (TextView) v.findViewById(R.id.text_sudo_item);
                    final int[] startLocation = new int[2];
                    itemImage.getLocationInWindow(startLocation);
                    // The entry is flagged and the new module is appended straight away. The grid
                    // is only rebound in MoveAnim's onAnimationEnd, so the item appears once the
                    // flight finishes.
                    homeModular.get(n).isSelect[k] = 1;
                    HomeModular homeModular = new HomeModular();
                    homeModular.ids = i;
                    // dataCount is a parallel array on the group, read at the same k as the name
                    // and icon.
                    homeModular.dataCount = AllApplicationActivity.this.homeModular.get(n).dataCount[k];
                    homeModular.dataIds = j;
                    homeModular.name = data;
                    homeModular.menucode = menucode;
                    homeModular.iconStr = string;
                    modulars.add(homeModular);
                    // 介绍:新添加的模块在界面显示的第一个的位置(制造动画效果)
                    if (modulars.size() == 1)
                        MoveAnim(iView, startLocation, new int[]{1000, 116});
                    else
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    //获取移动终点坐标
                                    final int[] endLocation = new int[2];
                                    // The child index is the last visible position minus the
                                    // first; with positions 2 to 9 visible, that is child 7.
                                    homeall_grid.getChildAt(homeall_grid.getLastVisiblePosition() - homeall_grid.getFirstVisiblePosition()).getLocationInWindow(endLocation);
                                    //开始执行动画
                                    MoveAnim(iView, startLocation, endLocation);
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                }
            }

            //长按控制删除
            @Override
            public void IsLong(String string) {
                // Only the grid adapter is refreshed here. A value other than "A" restores the
                // label but leaves the complete button as it was.
                IsLongClick = string;  //设置当前标识状态
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
                if (IsLongClick.equals("A")) {
                    mCompleteBtn.setVisibility(View.VISIBLE);
                    setOperationContent("");
                } else {
                    setOperationContent("管理");
                }
            }
        });

        // This is assigned before any user input can reach the list callbacks above that use
        // mineAdapter.
        mineAdapter = new MineModularAdapter(this, R.layout.home_all_modular_item);
        mineAdapter.setList(modulars);
        mineAdapter.setLong(IsLongClick);
        homeall_grid.setAdapter(mineAdapter);
        mineAdapter.setOnClick(new MineModularAdapter.MineModularClick() {
            @Override
            public void IsClickc(String string) {  //单击控制删除
                IsLongClick = string;  //设置当前标识状态
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                adapter.setLong(string);
                adapter.notifyDataSetChanged();
                if (IsLongClick.equals("A")) {
                    mCompleteBtn.setVisibility(View.VISIBLE);
                    setOperationContent("");
                } else {
                    setOperationContent("管理");
                }
            }

            @Override
            public void getList(ArrayList<HomeModular> list) {
                // The grid hands back its reordered list after a drag, and save later sends ids in
                // this order.
                modulars = list;
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
            }

            @Override
            public void click(int i) {    //对应进入其他模块
                // The module at grid position i is opened using its menucode, name and dataCount.
                HomeModular data = modulars.get(i);
                AllHomeIntentEntityUtils.goToIntent(AllApplicationActivity.this, data.menucode, data.name, clientStatus, false, data.dataCount);
            }

            @Override
            public void DeleteClick(final int i) {  //清除对应模块
                // Deleting the last remaining module is refused before the animation check.
                if (modulars.size() == 1) {
                    ToastUtils.showShortCenterToast(AllApplicationActivity.this, "至少保留一个模块");
                    return;
                }
                if (isMove)
                    return;

                // Every grouped entry with the deleted module's name is unflagged, matching how
                // they were flagged in onCreate.
                for (int j = 0; j < homeModular.size(); j++) {

                    for (int k = 0; k < homeModular.get(j).getMinePicName().length; k++) {

                        if (homeModular.get(j).getMinePicName()[k].equals(modulars.get(i).name)) {

                            homeModular.get(j).isSelect[k] = 0;
                        }
                    }
                }
                // The slot is swapped for a blank placeholder with a transparent icon, so the grid
                // keeps its size and order while the shrink plays; the real removal happens at
                // index i when ScaleAnim ends.
                HomeModular homeModular = new HomeModular();
                homeModular.name = "";
                homeModular.pics = R.drawable.transparent;
                modulars.set(i, homeModular);
                mineAdapter.notifyDataSetChanged();
                //添加删除动画
                View vTmp = homeall_grid.getChildAt(i - homeall_grid.getFirstVisiblePosition());
                final ImageView iView = getView(vTmp);
                if (iView != null) {
                    RelativeLayout itemImage = (RelativeLayout) vTmp.findViewById(R.id.home_item_rela);
                    final int[] startLocation = new int[2];
                    itemImage.getLocationInWindow(startLocation);
                    // The delay lets the grid redraw the placeholder before the snapshot is shown
                    // over it.
                    new Handler().postDelayed(new Runnable() { //动画
                        public void run() {
                            try {
                                //开始执行动画
                                ScaleAnim(iView, startLocation, startLocation, i);
                            } catch (Exception e) {
                            }
                        }
                    }, 50);
                }
            }
        });
    }

    @Override
    public void onSuccess(String result, int mothCode) {
        // The loading dialog is hidden first, then the result is dispatched by request code; 732
        // is the request posted by save.
        setLoadingDiaLog(false);
        JSONObject object;
        switch (mothCode) {

            case 732://保存
                object = Utils.jsonIsTrue(result);
                // The server's msg is shown whether or not the status is 200.
                if (object.getIntValue("status") == 200) {
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                } else {
                    ToastUtils.showShortCenterToast(this, object.getString("msg"));
                }
                break;
            case 5414://提示自定义
                object = Utils.jsonIsTrue(result);
                // A non-200 status shows msg in a dialog and opens nothing. Otherwise the custom
                // screen opens, with the title extra passed only when title is non-empty.
                if (object.getIntValue("status") != 200) {
                    DialogBox.alert(this, object.getString("msg"));
                    return;
                }
                if (!TextUtils.isEmpty(object.getString("title")))//查看自定义列表模块
                    startActivity(new Intent(this, CustomerDefinedAddActivity.class).putExtra("title", object.getString("title")));
                else
                    startActivity(new Intent(this, CustomerDefinedAddActivity.class));
                break;
        }
    }

    @Override
    public void onFailure(Object error, int mothCode) {
        // Any request code gets the same generic message.
        setLoadingDiaLog(false);
        ToastUtils.showShortCenterToast(this, Config.RequestFailure);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_all_main);
    }

    @Override
    protected String setTitleString() {
        return "全部应用";
    }

    //返回按钮
    @Override
    protected void onBackClick(View v) {
        finish();

    }

    @Override
    protected void onIntentClick(View v) {
        // The title-bar action switches both adapters into mode "A" and reveals the complete
        // button.
        mCompleteBtn.setVisibility(View.VISIBLE);
        setOperationContent("");
        IsLongClick = "A";  //设置当前标识状态为长按
        mineAdapter.setList(modulars);
        mineAdapter.setLong("A");
        mineAdapter.notifyDataSetChanged();
        adapter.setLong("A");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_btn://完成
                // Leaving edit mode resets both adapters to "C" before saving, then sets the
                // home-refresh flag and a "modular" preference in a per-user file; commit writes
                // synchronously.
                mCompleteBtn.setVisibility(View.GONE);
                setOperationContent("管理");
                IsLongClick = "C";
                mineAdapter.setList(modulars);
                mineAdapter.setLong("C");
                mineAdapter.notifyDataSetChanged();
                adapter.setLong("C");
                adapter.notifyDataSetChanged();

                save();
                Utils.ISHOMEMODULAR = 1;//需要刷新首页模块位置
                SharedPreferences.Editor config = getSharedPreferences("cloudmodular" + Utils.getUsername(this), Context.MODE_PRIVATE).edit();
                config.putString("modular", "true");
                config.commit();
                break;
        }
    }

    /**
     * @方法说明 开始执行移动动画
     * @方法名称 MoveAnim()
     * @参数 view
     * @参数 startLocation 开始位置
     * @参数 endLocation 结束位置
     */
    private void MoveAnim(final View view, int[] startLocation, int[] endLocation) {
        // A freshly created, unattached snapshot reports no window offset, so it is placed at the
        // layer origin and the translate deltas below behave as window coordinates.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        final View mMoveView = getMoveView(getMoveViewGroup(), view, location);

        // The target x depends on where endLocation[0] falls against 10% and 60% of screen width.
        // For example, at 1080 pixels a value of 50 becomes 378 and a value of 400 becomes 756.
        // The caller's array is changed in place.
        if (endLocation[0] < (int) (DynamicView.dynamicWidth(this) * 0.1))  //根据第一个位置放置
            endLocation[0] = (int) (DynamicView.dynamicWidth(this) * 0.35);
        else if (endLocation[0] < (int) (DynamicView.dynamicWidth(this) * 0.6))  //根据第一个位置放置
            endLocation[0] = (int) (DynamicView.dynamicWidth(this) * 0.7);
        else
            endLocation[0] = 25;
        // Whatever y the caller passed, the flight ends 580 pixels above the start.
        endLocation[1] = startLocation[1] - 580;

        TranslateAnimation mTranslateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        mTranslateAnimation.setDuration(300);
        mTranslateAnimation.scaleCurrentDuration(1.0f);
        // The snapshot shrinks from 1.4× to nothing about its centre while it moves; both parts
        // last 300 ms and share one interpolator.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.4f, 0, 1.4f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(300);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mMoveView.startAnimation(mAnimationSet);
        // The listener is attached after startAnimation, yet onAnimationStart still fires because
        // the animation begins on the next drawn frame.
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                //更新常用模块列表
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
                // isMove is cleared only after the grid has been rebound with the appended module.
                isMove = false;
                // 设置动画不可见
                mMoveView.setVisibility(View.GONE);
                // Removal is posted so that the overlay is not taken out of the decor view while
                // this animation callback is still being dispatched.
                final View moveLayer = (View) mMoveView.getParent();
                moveLayer.post(new Runnable() {
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(moveLayer);
                    }
                });
            }
        });
    }

    /**
     * @方法说明 开始执行缩放动画
     * @方法名称 ScaleAnim
     * @参数 view
     * @参数 startLocation 开始位置
     * @参数 endLocation 结束位置
     * @参数 i 点击的第n位置的模块
     */
    private void ScaleAnim(final View view, int[] startLocation, int[] endLocation, final int i) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        final View mMoveView = getMoveView(getMoveViewGroup(), view, location);

        // The from and to points are equal, so the snapshot shrinks in place over the deleted
        // slot.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(startLocation[0], startLocation[0], startLocation[1], startLocation[1]);
        mTranslateAnimation.setDuration(300);
        mTranslateAnimation.scaleCurrentDuration(1.0f);
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.4f, 0, 1.4f, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(300);
        AnimationSet mAnimationSet = new AnimationSet(true);
        mAnimationSet.setFillAfter(false);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mMoveView.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                //更新常用模块列表
                modulars.remove(i);
                // Once index i is removed, the list adapter is refreshed so the unflagged entries
                // show, then the grid is rebound without the placeholder.
                adapter.notifyDataSetChanged();
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
                isMove = false;
                // 设置动画不可见
                mMoveView.setVisibility(View.GONE);
                final View moveLayer = (View) mMoveView.getParent();
                moveLayer.post(new Runnable() {
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(moveLayer);
                    }
                });
            }
        });
    }

    /**
     * @方法说明 指定开始移动位置
     * @方法名称 getMoveView()
     * @参数 viewGroup
     * @参数 view
     * @参数 initLocation 开始位置
     * @返回值 View
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The snapshot is positioned by margins inside the full-size LinearLayout overlay, which
        // is why LinearLayout params are used.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * @方法说明 移动路径
     * @方法名称 getMoveViewGroup()
     * @返回值 ViewGroup
     */
    private ViewGroup getMoveViewGroup() {
        // Each call adds a new full-size LinearLayout to the decor view to hold the flying copy.
        // When the animation ends, the copy is hidden and the layer is removed.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        // Each call adds a new overlay; it is removed from the decor view when that animation
        // ends.
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * @方法说明 获取动画View
     * @方法名称 getView()
     * @参数 view
     * @返回值 ImageView
     */
    private ImageView getView(View view) {
        // Any old cache is dropped first so a stale image is not reused, and caching is enabled
        // only long enough to capture the bitmap.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Posts the chosen ids to the server and writes the chosen list to a per-user private file.
     */
    private void save() {
        Map<String, String> mHashMap = ParameUtils.getParame();
        String id = "";
        // The dataIds are joined with commas in list order; ids 3, 7 and 12 give "3,7,12", and an
        // empty list sends an empty id. The response arrives in onSuccess under code 732.
        for (int i = 0; i < modulars.size(); i++) {
            if (id.equals(""))
                id = modulars.get(i).dataIds + "";
            else
                id += "," + modulars.get(i).dataIds;
        }
        mHashMap.put("id", id);
        HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/ccuser/newusrmain.ashx?action=yzmanager", 732, mHashMap, this);

        try {
            // The list is written to a per-user private file; writeObject requires HomeModular and
            // its fields to be serializable.
            FileOutputStream outputStream = openFileOutput("cloudmodular" + Utils.getUsername(this)
                    + ".txt", Context.MODE_PRIVATE);
            try {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
                objectOutputStream.writeObject(modulars);
                objectOutputStream.close();
            } finally {
                // The outer finally closes the file stream even when serialization throws.
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException shows a dialog; a FileNotFoundException is only logged.
            DialogBox.alert(this, "没有可用数据存储");
        }
    }


}
