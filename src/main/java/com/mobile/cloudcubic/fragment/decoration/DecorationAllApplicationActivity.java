/*
 * Lets the user choose which modules appear on the home screen: the full catalog of grouped
 * modules sits in a scrolling list and the current selection in a draggable grid, both taken from
 * intent extras. Each Home group's isSelect array mirrors which catalog entries are in modulars,
 * and every add or delete animates a bitmap snapshot of the touched cell on a temporary layer over
 * the decor view before the grid refreshes. The static IsLongClick mode is pushed into both
 * adapters whenever it changes, and isMove makes add and delete clicks return early while an
 * animation is running. The complete button leaves edit mode, posts the joined dataIds to the
 * server, serializes the list to a per-user private file and sets a per-user preference flag.
 */
package com.mobile.cloudcubic.fragment.decoration;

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
import com.mobile.cloudcubic.fragment.decoration.adapter.DecorationHomeModularAdapter;
import com.mobile.cloudcubic.fragment.decoration.adapter.DecorationMineModularAdapter;
import com.mobile.cloudcubic.home.AllHomeIntentEntityUtils;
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

//装饰有主页编辑功能，查看全部应用
public class DecorationAllApplicationActivity extends BaseActivity implements View.OnClickListener{
    //全部应用
	private ListViewScroll homeList;
	private DecorationHomeModularAdapter adapter;
	private DecorationMineModularAdapter mineAdapter;
	private Button mCompleteBtn;//完成按钮
    //用户编辑模式，A为编辑模式
	public static String IsLongClick = "C";
	private ArrayList<HomeModular> modulars;
	private ArrayList<Home> homeModular;
	private DragGrid homeall_grid;
	private int clientStatus;
	/**
	 * True from the start of an add or delete animation until its onAnimationEnd; a delete sets it
	 * before its 50 ms delay and resets it if ScaleAnim throws.
	 */
	boolean isMove = false;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 when absent; it is forwarded to the catalog adapter and to every module
		// launch.
		clientStatus = getIntent().getIntExtra("client",0);
		homeModular = (ArrayList<Home>) getIntent().getSerializableExtra("modular_home");
		modulars = (ArrayList<HomeModular>)getIntent().getSerializableExtra("modular");
		homeList = (ListViewScroll) findViewById(R.id.gencenter_list);
		mCompleteBtn = (Button) findViewById(R.id.complete_btn);
		homeall_grid = (DragGrid) findViewById(R.id.homeall_grid);
		mCompleteBtn.setOnClickListener(this);
		setOperationContent("管理");

		// Without the selection list nothing here can work, so a toast asks the user to reopen the
		// app and the activity finishes; the return keeps the rest of onCreate from running on a
		// null list.
		if(modulars == null) {
		    ToastUtils.showShortCenterToast(this, "模块管理失败，请尝试重新打开软件");
		    finish();
		    return;
        }
        // Drops the final entry of the passed selection before any marking or display; the list
        // must hold at least one entry, since remove(size()-1) on an empty list throws
        // IndexOutOfBoundsException.
        modulars.remove(modulars.size()-1);
        //用于判断当前模块是否已经被选
        for (int i = 0; i < homeModular.size(); i++) {
            homeModular.get(i).isSelect = new int[homeModular.get(i).getMinePicName().length];
            for (int j = 0; j < homeModular.get(i).getMinePicName().length; j++) {
                homeModular.get(i).isSelect[j] = 0;
            }
        }
        //用于判断当前模块是否已经被选
        for (int i = 0; i < modulars.size(); i++) {
            for (int j = 0; j < homeModular.size(); j++) {
                for (int k = 0; k < homeModular.get(j).getMinePicName().length; k++) {
                    if (homeModular.get(j).getMinePicName()[k].equals(modulars.get(i).name)) {
                        homeModular.get(j).isSelect[k] = 1;
                    }
                }
            }
        }
        //全部应用
        adapter = new DecorationHomeModularAdapter(this,homeModular,R.layout.home_all_minemodular_item,clientStatus);
        homeList.setAdapter(adapter);
        adapter.setOnClick(new DecorationHomeModularAdapter.IsClickAdd() {
            @Override
            public void click(final int ids, final int dataIds, final String menucode,final String name, final String iconStr, final int position,
                              final int position1,View view) {
               if(isMove) return;
                //获得被点击的View
                final ImageView moveImageView = getView(view);
                if(moveImageView!=null){
                    TextView textView = (TextView) view.findViewById(R.id.text_sudo_item);
                    final int[] startLocation = new int[2];//记录该view的开始位置
                    // The start point is the window position of the item's text view, read before
                    // the item is marked as selected.
                    textView.getLocationInWindow(startLocation);
                    homeModular.get(position1).isSelect[position] = 1;
                    HomeModular modular = new HomeModular();
                    modular.ids = ids;
                    modular.dataCount = homeModular.get(position1).dataCount[position];
                    modular.dataIds = dataIds;
                    modular.name = name;
                    modular.menucode = menucode;
                    modular.iconStr = iconStr;
                    // The entry is appended before the animation, but the grid adapter only
                    // receives the refreshed list in MoveAnim's onAnimationEnd, so it appears once
                    // the flight ends.
                    modulars.add(modular);
                    // With a single module there is no grid cell to aim at, so a fixed target is
                    // used; MoveAnim replaces the x value anyway, so only the y value is kept and
                    // then overwritten as well.
                    if (modulars.size() == 1) {
                        MoveAnim(moveImageView,startLocation,new int[]{1000,116});
                    } else {
                        // The 50 ms delay gives the grid time before its last visible child is
                        // read as the target; any exception is swallowed, so no animation runs and
                        // the new entry shows at the next refresh.
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    //ImageView相对我加入的LinearLayout来讲，0，0是加入后的位置
                                    final int[] endLocation = new int[2];
                                    homeall_grid.getChildAt(homeall_grid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    MoveAnim(moveImageView,startLocation,endLocation);
                                }catch(Exception e){

                                }
                            }
                        }, 50);
                    }
                }
            }

            @Override
            public void IsLong(String isLong) {
                IsLongClick = isLong;
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
                if(IsLongClick.equals("A")){
                    mCompleteBtn.setVisibility(View.VISIBLE);
                    setOperationContent("");
                }else{
                    setOperationContent("管理");
                }
            }

        });
        // Created after the catalog listener is registered; that listener touches mineAdapter only
        // when invoked later, by which time this assignment has run.
        mineAdapter = new DecorationMineModularAdapter(this,R.layout.home_all_modular_item);
        mineAdapter.setList(modulars);
        mineAdapter.setLong(IsLongClick);
        homeall_grid.setAdapter(mineAdapter);
        mineAdapter.setOnClick(new DecorationMineModularAdapter.MineModularClick() {
            @Override
            public void DeleteClick(final int position) {
                // At least one module must stay selected, so the last one cannot be deleted; this
                // check runs even before the isMove guard.
                if(modulars.size()==1){
                    ToastUtils.showShortCenterToast(DecorationAllApplicationActivity.this,"至少保留一个模块");
                    return;
                }
                if(isMove) return;
                // Every catalog entry sharing the deleted module's name is unmarked, mirroring the
                // name matching done in onCreate.
                for(int i = 0;i<homeModular.size();i++){
                    for(int j = 0;j<homeModular.get(i).getMinePicName().length;j++){
                        if(homeModular.get(i).getMinePicName()[j].equals(modulars.get(position).name)){
                            homeModular.get(i).isSelect[j] = 0;
                        }
                    }
                }
                // The slot is overwritten with a blank transparent placeholder rather than
                // removed, so the other cells keep their positions while the snapshot shrinks;
                // ScaleAnim removes the entry at this same position when its animation ends.
                HomeModular modular = new HomeModular();
                modular.name = "";
                modular.iconStr = "transparent";
                modular.pics = R.drawable.transparent;
                modulars.set(position,modular);
                mineAdapter.notifyDataSetChanged();
                // getChildAt counts only visible children, so the adapter position is shifted:
                // position 7 with first visible position 4 gives child 3.
                View moveView = homeall_grid.getChildAt(position - homeall_grid.getFirstVisiblePosition());
                final ImageView moveImageView = getView(moveView);
                if(moveImageView!=null){
                    RelativeLayout textView = (RelativeLayout) moveView.findViewById(R.id.home_item_rela);
                    final int[] startLocation = new int[2];//记录该view的开始位置
                    textView.getLocationInWindow(startLocation);
                    isMove = true;
                    Handler handle = new Handler();
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Passing the same array as start and end makes the copy shrink in
                                // place instead of travelling.
                                ScaleAnim(moveImageView,startLocation,startLocation,position);
                            }catch (Exception e){
                                isMove = false;
                            }
                        }
                    }, 50);
                }
            }
            @Override
            public void click(int Position) {
                // A normal tap opens the module's own screen, chosen by its menucode and carrying
                // its name, clientStatus and dataCount.
                HomeModular modular = modulars.get(Position);
                AllHomeIntentEntityUtils.goToIntent(DecorationAllApplicationActivity.this,modular.menucode,modular.name,clientStatus,false,modular.dataCount);
            }

            @Override
            public void IsClickc(String isLong) {
                IsLongClick=isLong;
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                adapter.setLong(isLong);
                adapter.notifyDataSetChanged();
                if(IsLongClick.equals("A")){
                    mCompleteBtn.setVisibility(View.VISIBLE);
                    setOperationContent("");
                }else{
                    setOperationContent("管理");
                }
            }
            @Override
            public void getList(ArrayList<HomeModular> list) {
                // Replaces the activity's reference with the adapter's list, so later animations
                // and save() work on this list and its order.
                modulars = list;
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();

            }
        });

	}
	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		if(flag==732){
			JSONObject mJsonObject = Utils.jsonIsTrue(result);
			int status = mJsonObject.getIntValue("status");
			if(status==200){
				ToastUtils.showShortCenterToast(DecorationAllApplicationActivity.this,mJsonObject.getString("msg"));
			}else{
			    ToastUtils.showShortCenterToast(DecorationAllApplicationActivity.this,mJsonObject.getString("msg"));
			}
		}
		// On status 200 the add screen opens, with the server's title passed along only when it is
		// not empty; any other status shows msg in an alert.
		if(flag==5414){
			JSONObject mJsonObject = Utils.jsonIsTrue(result);
			int status = mJsonObject.getIntValue("status");
			if(status==200){
				if(!TextUtils.isEmpty(mJsonObject.getString("title"))){
					startActivity(new Intent(this,CustomerDefinedAddActivity.class).putExtra("title",mJsonObject.getString("title")));
				}else{
					startActivity(new Intent(this,CustomerDefinedAddActivity.class));
				}
			}else{
				DialogBox.alert(this,mJsonObject.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		// Any failed request hides the loader and shows the shared request-failure message,
		// whatever its flag.
		setLoadingDiaLog(false);ToastUtils.showShortCenterToast(this,Config.RequestFailure);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		// Supplies the layout that holds the ids looked up in onCreate.
		setContentView(R.layout.home_all_main);
	}
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		// The title-bar operation button enters edit mode "A" and pushes the mode into both
		// adapters so their cells redraw for editing.
		mCompleteBtn.setVisibility(View.VISIBLE);
		setOperationContent("");
		IsLongClick = "A";
		mineAdapter.setList(modulars);
		mineAdapter.setLong(IsLongClick);
		mineAdapter.notifyDataSetChanged();
		adapter.setLong(IsLongClick);
		adapter.notifyDataSetChanged();
	}
	@Override
    protected String setTitleString() {
        return "全部应用";
	}
	@Override
	public void onClick(View view) {
		// Leaving edit mode also persists the result: save() posts and writes the list,
		// ISHOMEMODULAR is set to 1, and "modular" = "true" is written to the per-user preferences
		// named "cloudeemodular" plus the username; commit() writes synchronously.
		if(view.getId() == R.id.complete_btn) {
            mCompleteBtn.setVisibility(View.GONE);
            setOperationContent("管理");
            IsLongClick = "C";
            mineAdapter.setList(modulars);
            mineAdapter.setLong(IsLongClick);
            mineAdapter.notifyDataSetChanged();
            adapter.setLong(IsLongClick);
            adapter.notifyDataSetChanged();
            save();
            Utils.ISHOMEMODULAR = 1;
            SharedPreferences share = getSharedPreferences("cloudeemodular" + Utils.getUsername(this), MODE_PRIVATE);
            SharedPreferences.Editor edit = share.edit();
            edit.putString("modular", "true");
            edit.commit();
        }
	}

	/**
	 * endLocation is changed in place. The x target is picked by which band of the screen width
	 * the passed x falls in: with width 1080, x 1000 is at least 648, so it becomes 25; x 300 lies
	 * between 108 and 648, so it becomes 756; x 50 is below 108, so it becomes 378.
	 */
	private void MoveAnim(final View moveImageView, int[] startLocation, final int[] endLocation){
	    //将该View添加到DecorView中
        int[] movePosition = new int[2];
        moveImageView.getLocationInWindow(movePosition);//movePosition是一个数组
        final View mMoveView = getMoveView(getMoveViewGroup(),moveImageView,movePosition);
        if(endLocation[0]<(int)(DynamicView.dynamicWidth(this)*0.1)){
            endLocation[0] = (int)(DynamicView.dynamicWidth(this)*0.35);
        }else if(endLocation[0]< (int)(DynamicView.dynamicWidth(this)*0.6)){
            endLocation[0] = (int)(DynamicView.dynamicWidth(this)*0.7);
        }else{
            endLocation[0] = 25;
        }
        // The y target is always 580 pixels above the start y, whatever y was passed in.
        endLocation[1] = startLocation[1] - 580;
        // The four-argument constructor takes absolute pixel offsets, applied relative to where
        // the copy was placed by getMoveView.
        TranslateAnimation tranAnim =  new TranslateAnimation(startLocation[0],endLocation[0],startLocation[1],endLocation[1]); //初始位置的Y坐标，移动到最后的相对的Y坐标位置
        tranAnim.setDuration(300);
        tranAnim.scaleCurrentDuration(1.0f);
        // The copy shrinks from 1.4 times its size to nothing about its own centre, over the same
        // 300 ms as the translation; AnimationSet(true) gives both parts one interpolator.
        ScaleAnimation scaleAnim = new ScaleAnimation(1.4f,0,1.4f, 0,ScaleAnimation.RELATIVE_TO_SELF,0.5f ,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(tranAnim);
        mMoveView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The grid is refreshed only now, so the newly appended module appears as the
                // flying copy vanishes.
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
                isMove = false;
                // The floating copy is hidden and its layer is then detached from the decor view.
                mMoveView.setVisibility(View.GONE);
                removeMoveView(mMoveView);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    /**
     * Uses the same overlay technique as MoveAnim, but the translation's from and to values are
     * equal, so only the shrink is visible; position is the placeholder slot set in DeleteClick.
     */
    private void ScaleAnim(final View moveImageView, int[] startLocation, final int[] endLocation,final int position){
        //将该View添加到DecorView中
        int[] movePosition = new int[2];
        moveImageView.getLocationInWindow(movePosition);//movePosition是一个数组
        final View mMoveView = getMoveView(getMoveViewGroup(),moveImageView,movePosition);
        TranslateAnimation tranAnim =  new TranslateAnimation(startLocation[0],startLocation[0],startLocation[1],startLocation[1]);
        tranAnim.setDuration(300);
        tranAnim.scaleCurrentDuration(1.0f);
        ScaleAnimation scaleAnim = new ScaleAnimation(1.4f,0,1.4f, 0,ScaleAnimation.RELATIVE_TO_SELF,0.5f ,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        animationSet.addAnimation(scaleAnim);
        animationSet.addAnimation(tranAnim);
        mMoveView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing the placeholder shifts the later modules one place left; the catalog
                // adapter is also refreshed so the unmarked entry redraws.
                modulars.remove(position);
                adapter.notifyDataSetChanged();
                mineAdapter.setList(modulars);
                mineAdapter.setLong(IsLongClick);
                mineAdapter.notifyDataSetChanged();
                isMove = false;
                mMoveView.setVisibility(View.GONE);
                removeMoveView(mMoveView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
    }
    /**
     * The copy is added to the overlay layer and placed with margins; LinearLayout params are used
     * because getMoveViewGroup always returns a LinearLayout.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }
    //创建移动的ViewGroup
    private ViewGroup getMoveViewGroup() {
        // Each call adds a new full-screen LinearLayout to the decor view, so every animation gets
        // its own layer, which removeMoveView later detaches.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        moveLinearLayout.setLayoutParams(mLayoutParams);
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }
    private void removeMoveView(View moveView) {
        // The layer is the copy's parent from getMoveViewGroup; posting the removal defers it to a
        // later turn of the message loop, outside the drawing pass in which onAnimationEnd is
        // called.
        final View layer = (View) moveView.getParent();
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                decor.removeView(layer);
            }
        });
    }
    //获得所在位置item的截图
    private ImageView getView(View view) {
        // Clearing the old cache first makes the snapshot show the view's current contents, and
        // the bitmap is built before the cache is turned off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }
    //保存模块管理数据
	private void save() {
		// Joins dataIds with commas in grid order: dataIds 3, 8 and 5 give "3,8,5"; an empty list
		// sends "".
		String ids = "";
		for (int i = 0; i < modulars.size(); i++) {
			if(ids.equals("")){
				ids = ids+modulars.get(i).dataIds;
			}else{
				ids = ids+","+modulars.get(i).dataIds;
			}
		}
		Map<String, String> parameters = ParameUtils.getParame();
		parameters.put("id", ids);
		// The response comes back to onSuccess under flag 732, which only shows the server's
		// message.
		HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/ccuser/newusrmain.ashx?action=manager", 732, parameters, this);
		try {
			// The same list is also written locally, serialized as one object to a private file
			// named "cloudeemodular" plus the username plus ".txt".
			FileOutputStream fos = openFileOutput("cloudeemodular" +Utils.getUsername(this)+ ".txt", MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(modulars);
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Any other write failure, including a list element that cannot be serialized, shows a
			// "no data storage available" alert; the server request has already been sent by then.
			DialogBox.alert(this, "没有可用数据存储");
		}
	}
}
