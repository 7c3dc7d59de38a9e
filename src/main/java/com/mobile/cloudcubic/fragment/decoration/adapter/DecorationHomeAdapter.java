/*
 * Builds a home screen as one list row that holds an auto-rotating banner with indicator dots, a
 * top divider line and a fixed three-column, non-scrolling grid of module icons. getView inflates
 * the row, sets up the banner only while inzo is 0 and then sets inzo to 2, and rebuilds the icon
 * grid on every call from the modulars list. A Handler advances the ViewPager by one page every
 * delay milliseconds and re-posts itself, and the pager's attach listener stops and restarts that
 * loop. Icon clicks go through DecorationIconAdapter's callback, which checks login and then
 * either opens a module or handles the "add more" entry.
 */
package com.mobile.cloudcubic.fragment.decoration.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.fragment.adapter.HomeViewPagerAdapter;
import com.mobile.cloudcubic.fragment.decoration.DecorationAllApplicationActivity;
import com.mobile.cloudcubic.home.AllHomeIntentEntityUtils;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.operatinginstructions.OperatingInstructionsActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.math.BigDecimal;
import java.util.ArrayList;

public class DecorationHomeAdapter extends BaseAdapter {

    private Context mContext;
    private int resourceId;
    /**
     * Passed unchanged as the "client" value to the module screens this row opens.
     */
    private int clientStatus;
    private ArrayList<Home> home;
    private ArrayList<HomeModular> modulars;
    private LayoutInflater inflater;
    /**
     * While 0, the next getView builds the banner and then sets this to 2 so the banner is built
     * only once; when 1, the top divider is hidden.
     */
    private int inzo;
    /**
     * Screen width supplied by the caller, used only to size the banner height.
     */
    private int mScreenWidth;
    private HomeViewPagerAdapter mViewPagerAdp;
    private ViewPager mViewpager;
    /**
     * One indicator dot per banner drawable, filled during banner setup; setCurrentDot needs it to
     * be built first.
     */
    private ImageView[] mDots;
    private LinearLayout layoutDots;
    /**
     * The banner drawables; their count sets the number of dots, the number of image columns and
     * the starting page.
     */
    private int[] mImageRes = new int[]{R.drawable.home_adverione, R.drawable.home_adveritwo, R.drawable.home_adverithree};
    /**
     * Two rows of banner images, each holding one ImageView per drawable, handed to
     * HomeViewPagerAdapter together with mImageRes.
     */
    private ImageView[][] mImageViews;
    private final long delay = 3000;// 页面轮播时间
    /**
     * Message code that the handler treats as "advance the banner by one page".
     */
    private final int AUTO = 0;
    private int width;
    /**
     * Side length in pixels of each indicator dot, set in the constructor from the display width.
     */
    private int newWidth;

    public DecorationHomeAdapter(Context context, ArrayList<Home> home, int resourceId, ArrayList<HomeModular> modulars, int inzo, int mScreenWidth, int clientStatus) {
        this.mContext = context;
        this.home = home;
        this.resourceId = resourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inzo = inzo;
        this.mScreenWidth = mScreenWidth;
        this.clientStatus = clientStatus;
        this.modulars = modulars;
        width = mContext.getResources().getDisplayMetrics().widthPixels;// 获取屏幕宽度
        // width / 1080 is rounded to six decimals and then multiplied by 27; for example, width
        // 720 gives 0.666667 * 27 = 18.000009, which truncates to 18.
        newWidth = (int) (27 * divideWidth(width, 1080, 6));// 计算屏幕边距
    }

    @Override
    public int getCount() {
        // The adapter always has exactly one row, so getView only ever sees position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup arg2) {
        View topView = null;
        GridViewScroll homeGrid = null;
        FrameLayout imgRelaa = null;
        RecyclerView mRecyclerGird = null;
        // Only a fresh inflation stores the ViewPager and dot layout in fields; a reused view
        // keeps the ones captured when it was first inflated.
        if (converView == null) {
            converView = inflater.inflate(resourceId, null);
            topView = converView.findViewById(R.id.top_view);
            homeGrid = converView.findViewById(R.id.home_grid);
            imgRelaa = converView.findViewById(R.id.img_relaa);
            mViewpager = converView.findViewById(R.id.viewpagerv);
            layoutDots = converView.findViewById(R.id.dotLayout);
            mRecyclerGird = converView.findViewById(R.id.decoration_framework_list);
            converView.setTag(new DecorationHomeAdapter.ViewHolder(topView, imgRelaa, homeGrid, mRecyclerGird));
        } else {
            DecorationHomeAdapter.ViewHolder viewHolder = (DecorationHomeAdapter.ViewHolder) converView.getTag();
            topView = viewHolder.topView;
            homeGrid = viewHolder.homeGrid;
            mRecyclerGird = viewHolder.mRecyclerGird;
            imgRelaa = viewHolder.img_relaa;
        }
        if (position == 0) {
            if (inzo == 1) {
                topView.setVisibility(View.GONE);
            } else {
                topView.setVisibility(View.VISIBLE);
                // The divider is a 1 px full-width line whose top margin is 2.9% of the window
                // width, for example (int) (0.029 * 1080) = 31 px.
                int outWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
                params.setMargins(0, (int) (0.029f * outWidth), 0, 0);
                topView.setLayoutParams(params);
                topView.setBackgroundColor(mContext.getResources().getColor(R.color.wuse34));
            }
        } else {
            topView.setVisibility(View.GONE);
        }

        // One-time banner setup: the banner is sized to 23% of the screen width, for example 1080
        // gives 248 px, and then the dots, pages, timer and listeners are created.
        if (inzo == 0) {
            inzo = 2;
            imgRelaa.setVisibility(View.VISIBLE);
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.23f), imgRelaa);// 设置宽高
            mDots = new ImageView[mImageRes.length];
            //设置轮播点圆圈
            for (int i = 0; i < mImageRes.length; i++) {
                ImageView dot = new ImageView(mContext);
                dot.setLayoutParams(new AbsListView.LayoutParams(newWidth, newWidth));  //设置小圆点大小
                dot.setImageResource(R.drawable.selected);
                layoutDots.addView(dot);
                mDots[i] = dot;
                // The dot for the current page uses the "normal" drawable and the others use
                // "selected", which is the same convention setCurrentDot follows.
                if (i == 0) {
                    dot.setImageResource(R.drawable.normal);
                }
            }
            mImageViews = new ImageView[2][mImageRes.length];
            for (int i = 0; i < mImageViews.length; i++) {
                for (int j = 0; j < mImageViews[i].length; j++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(mImageRes[j]);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(new Intent(mContext, OperatingInstructionsActivity.class));// 使用说明
                        }
                    });
                    mImageViews[i][j] = imageView;
                }
            }
            // 设置Adapter
            mViewPagerAdp = new HomeViewPagerAdapter(mImageViews, mImageRes);
            mViewpager.setAdapter(mViewPagerAdp);
            // 设置一个在中间偏左的位置
            mViewpager.setCurrentItem(mImageRes.length * 50);
            // Starts the rotation loop; each handled AUTO message posts the next one.
            handler.sendEmptyMessageDelayed(AUTO, delay);
            mViewpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Pending messages are removed before posting, so detaching and then
                    // reattaching leaves a single loop rather than two.
                    handler.removeMessages(AUTO);
                    handler.sendEmptyMessageDelayed(AUTO, delay);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeMessages(AUTO);
                }
            });
            mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // Maps the page index onto a drawable index, so for example page 151 lights
                    // dot 1.
                    setCurrentDot(arg0 % mImageRes.length);
                }
            });
        }

        int is = modulars.size();
        // Rounds the cell count up to a multiple of three so the last grid row is complete; for
        // example 7 modules give 7 + (3 - 1) = 9 cells, 6 stay 6, and an empty list gives 0.
        if (modulars.size() % 3 != 0) {
            is = modulars.size() + (3 - modulars.size() % 3);
        } else {
            is = modulars.size();
        }

        mRecyclerGird.setVisibility(View.VISIBLE);
        homeGrid.setVisibility(View.GONE);
        GridLayoutManager gridManager = new GridLayoutManager(mContext, 3) {  //实现不滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerGird.setLayoutManager(gridManager);
        // Gives every grid cell zero offsets.
        mRecyclerGird.addItemDecoration(new FrameWorkItemDecoration());
        final DecorationIconAdapter decorationIconAdapter = new DecorationIconAdapter(mContext, R.layout.home_view_icon_item, modulars, is);
        mRecyclerGird.setAdapter(decorationIconAdapter);
        decorationIconAdapter.setDecorationIcon(new DecorationIconAdapter.DecorationIcon() {
            @Override
            public void itemClick(int i) {
                // Clicks on the blank padding cells past the end of modulars are ignored.
                if (i < modulars.size()) {
                    if (!Utils.isUser((Activity) mContext)) {//如果没有登录
                        // When the user is not logged in, loginError is set to 5 before the login
                        // screen opens.
                        Utils.loginError = 5;
                        mContext.startActivity(new Intent(mContext, DecorateLoginActivity.class));
                    } else {
                        HomeModular modular = modulars.get(i);
                        if (modular.ids == -1) {//添加更多模块
                            // If this permission check returns true, the user sees a dialog that
                            // offers to dial the service number instead of opening the module
                            // list.
                            if (Utils.getPermission((Activity) mContext, "permission_params_main_role")) {
                                new AlertDialog(mContext).builder().setTitle(mContext.getResources().getString(R.string.activity_name))
                                        .setMsg("您还没有任何身份，添加更多模板，请致电官方"+ Utils.getServicePhoneNumberName())
                                        .setPositiveButton("立即拨打", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialPhoneConstants.getInstance().setDial(mContext, Utils.getServicePhoneNumber());
                                            }
                                        }).setNegativeButton("暂不需要", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();
                            } else {
                                // Sets the shared IsLongClick flag to "C" and passes the client
                                // status, the home groups and the current modules to the
                                // all-applications screen.
                                DecorationAllApplicationActivity.IsLongClick = "C";
                                Intent intent = new Intent();
                                intent.putExtra("client", clientStatus);
                                intent.putExtra("modular_home", home);
                                intent.putExtra("modular", modulars);
                                intent.setClass(mContext, DecorationAllApplicationActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else {
                            // Any other module opens directly through its menucode, its name and
                            // its data count.
                            AllHomeIntentEntityUtils.goToIntent(mContext, modular.menucode, modular.name, clientStatus, true, modular.dataCount);
                        }
                    }
                }
            }
        });
        return converView;
    }

    /**
     * 除法计算可以得到无千分位逗号的结果
     *
     * @param x  出入小数点后面的位数
     */
    public double divideWidth(int d1, int d2, int x) {
        // Going through Double.toString gives BigDecimal a plain decimal string such as "720.0".
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        // Divides to x decimal places with half-up rounding; a d2 of 0 throws ArithmeticException.
        return b1.divide(b2, x, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 设置选中的tip的背景
     */
    private void setCurrentDot(int selectItems) {
        // The index that matches selectItems gets the "normal" drawable and every other dot gets
        // "selected".
        for (int i = 0; i < mDots.length; i++) {
            if (i == selectItems) {
                mDots[i].setImageResource(R.drawable.normal);
            } else {
                mDots[i].setImageResource(R.drawable.selected);
            }
        }
    }

    /**
     * 每隔固定时间切换广告栏图片
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Moves one page forward and schedules the next move after delay, which keeps the loop
            // running until its messages are removed.
            if (msg.what == AUTO) {
                int currentPosiotn = mViewpager.getCurrentItem();
                mViewpager.setCurrentItem(currentPosiotn + 1);
                handler.sendEmptyMessageDelayed(AUTO, delay);
            }
        }
    };

    /**
     * Caches the row's views for reuse; the ViewPager and dot layout are not held here.
     */
    class ViewHolder {
        View topView;
        GridViewScroll homeGrid;
        RecyclerView mRecyclerGird;
        FrameLayout img_relaa;

        public ViewHolder(View topView, FrameLayout img_relaa, GridViewScroll homeGrid, RecyclerView mRecyclerGrid) {
            this.topView = topView;
            this.img_relaa = img_relaa;
            this.homeGrid = homeGrid;
            this.mRecyclerGird = mRecyclerGrid;
        }
    }

    class FrameWorkItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets zero offsets, so the grid cells have no added spacing.
            outRect.set(0, 0, 0, 0);//设置边界
        }
    }

}
