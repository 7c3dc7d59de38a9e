/*
 * Supplies a single-row home screen. getView builds a notice bar, a divider, an auto-scrolling
 * banner carousel with page dots, a marketing area and a grid of home modules. Views needed across
 * calls (the notice text, the pager and its dot layout) live in adapter fields, and the carousel
 * is built once, guarded by inzo, which getView changes from 0 to 1. A Handler moves the pager on
 * every 3000 ms and is paused and resumed by the pager's attach state. Banner and marketing
 * visibility are set on every bind from SharedPreferences and then the app pack type.
 */
package com.mobile.cloudcubic.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.entity.Home;
import com.mobile.cloudcubic.entity.HomeModular;
import com.mobile.cloudcubic.home.AllApplicationActivity;
import com.mobile.cloudcubic.home.AllHomeIntentEntityUtils;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.insurance.activity.InsuranceActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.operatinginstructions.OperatingInstructionsActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 首页
 * */
public class HomeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Home> home;// 数据集
    private int resourceId;
    private LayoutInflater inflater;

    /**
     * Notice text view, captured on first inflation and reused on later binds.
     */
    private TextView mHomeNotifyTx;

    /**
     * Carousel flag: 0 means the banner, dots and pager listeners have not been built yet; getView
     * sets it to 1 after building them, and 1 also hides the top divider.
     */
    private int inzo;
    private int mScreenWidth;
    /**
     * Passed on to module pages and to AllApplicationActivity under "client".
     */
    private int clientStatus;

    private ArrayList<HomeModular> modulars;// 模块集合

    private HomeViewPagerAdapter mViewPagerAdp;

    private ViewPager mViewpager;
    private LinearLayout layoutDots;
    private ImageView mDots[];// 小圆点
    /**
     * Four banner drawables; their count sets the number of dots, the columns of mImageViews and
     * the modulus that maps pager positions to dots.
     */
    private int[] mImageRes = new int[]{R.drawable.home_adverione,
            R.drawable.home_adveritwo, R.drawable.home_adverifour, R.drawable.home_adverifive1};
    /**
     * Two rows of banner views, each with one ImageView per drawable, passed together to
     * HomeViewPagerAdapter.
     */
    private ImageView mImageViews[][];// 轮播图片
    /**
     * Auto-advance interval in milliseconds, used for the first post, the handler's repost and the
     * attach listener.
     */
    private final long delay = 3000;
    /**
     * Message code that marks auto-advance messages on handler.
     */
    private final int AUTO = 0;

    /**
     * wxid_username is set only by the first constructor, and notifyContent and noticeUrl only by
     * the second, so whichever fields the chosen constructor does not set stay null.
     */
    private String wxid_username, notifyContent, noticeUrl;
    private int width, newWidth;

    public HomeAdapter(Context context, ArrayList<Home> home,
                       int viewId, ArrayList<HomeModular> listBean, int inzo, int mScreenWidth, int clientStatus, String wxid_username) {
        this.mContext = context;
        this.home = home;
        this.resourceId = viewId;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.inzo = inzo;
        this.mScreenWidth = mScreenWidth;
        this.clientStatus = clientStatus;
        this.modulars = listBean;
        this.wxid_username = wxid_username;

        width = mContext.getResources().getDisplayMetrics().widthPixels;
        // Dot size is 27 px scaled by screen width over 1080, rounded to six decimals: at 720 px,
        // 0.666667 × 27 = 18.000009, truncated to 18; at 1080 px it is exactly 27.
        newWidth = (int) (27 * divideWidth(width, 1080, 6));

    }

    /**
     * Takes the notice text and URL in place of the mini-program id, so wxid_username stays null
     * with this constructor.
     */
    public HomeAdapter(Context context, ArrayList<Home> home, int viewId, ArrayList<HomeModular> listBean, int inzo, int mScreenWidth, int clientStatus, String notifyContent, String noticeUrl) {
        this.mContext = context;
        this.home = home;
        this.resourceId = viewId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.inzo = inzo;
        this.mScreenWidth = mScreenWidth;
        this.clientStatus = clientStatus;
        this.modulars = listBean;

        this.notifyContent = notifyContent;
        this.noticeUrl = noticeUrl;

        width = mContext.getResources().getDisplayMetrics().widthPixels;
        newWidth = (int) (27 * divideWidth(width, 1080, 6));
    }

    @Override
    public int getCount() {
        // Always one row, which is why state that must persist is kept in adapter fields and not
        // in per-position holders.
        return 1;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LinearLayout marketingLinear;
        Switch recommendSwitch;
        if (convertView == null) {
            convertView = inflater.inflate(resourceId, null);

            View topView = convertView.findViewById(R.id.top_view);
            GridViewScroll homeGrid = (GridViewScroll) convertView
                    .findViewById(R.id.home_grid);

            marketingLinear = (LinearLayout) convertView.findViewById(R.id.marketing_linear);
            FrameLayout imgRelaa = (FrameLayout) convertView.findViewById(R.id.img_relaa);

            LinearLayout notifyLinear = (LinearLayout) convertView.findViewById(R.id.home_notify_linear);
            mHomeNotifyTx = (TextView) convertView.findViewById(R.id.home_notify_tx);

            recommendSwitch = (Switch) convertView.findViewById(R.id.recommend_sw);

            mViewpager = (ViewPager) convertView.findViewById(R.id.viewpagerv);// 滑动广告
            layoutDots = (LinearLayout) convertView.findViewById(R.id.dotLayout);// 小圆点布局

            holder = new ViewHolder(topView, notifyLinear, imgRelaa, homeGrid);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // 复用的视图不再取开关
            marketingLinear = (LinearLayout) convertView.findViewById(R.id.marketing_linear);
            // A recycled row gets no switch, so the switch's change listener is attached only on
            // first inflation.
            recommendSwitch = null;
        }

        try {
            // With getCount fixed at 1 this is always position 0; the else branch would hide the
            // notice and divider for any other position.
            if (position == 0) {

                // An empty or null notifyContent leaves the notice bar with whatever visibility
                // the layout gives it.
                if (!TextUtils.isEmpty(notifyContent)) {
                    if (mHomeNotifyTx != null) {
                        mHomeNotifyTx.setText(notifyContent);
                        mHomeNotifyTx.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mHomeNotifyTx.setSingleLine(true);
                        // The MARQUEE ellipsize scrolls only while the single-line view is
                        // selected.
                        mHomeNotifyTx.setSelected(true);
                        mHomeNotifyTx.setFocusable(true);
                        mHomeNotifyTx.setFocusableInTouchMode(true);
                    }
                    holder.mHomeNotifyLinear.setVisibility(View.VISIBLE);

                    holder.mHomeNotifyLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a URL the notice text is shown in a dialog; with one,
                            // ACTION_VIEW passes the parsed Uri to whichever app handles it.
                            if (TextUtils.isEmpty(noticeUrl)) {
                                DialogBox.alert(mContext, notifyContent);
                            } else {
                                Uri uri = Uri.parse(noticeUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                }

                // inzo is read here before the carousel block sets it to 1, so only the first bind
                // of an adapter created with 0 reaches the else branch.
                if (inzo == 1) {
                    holder.topView.setVisibility(View.GONE);
                } else {
                    holder.topView.setVisibility(View.VISIBLE);
                    // The last setVisibility call wins, so the divider stays hidden while still
                    // getting a 1-pixel height, a top margin of 2.9% of the display width (31 px
                    // at 1080) and its color.
                    holder.topView.setVisibility(View.GONE);

                    int width = ((Activity) mContext).getWindowManager()
                            .getDefaultDisplay().getWidth();
                    LinearLayout.LayoutParams layoutParamstopView = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layoutParamstopView.setMargins(0, (int) (width * 0.029f), 0, 0);
                    holder.topView.setLayoutParams(layoutParamstopView);

                    holder.topView.setBackgroundColor(mContext.getResources().getColor(
                            R.color.wuse34));
                }
            } else {
                holder.topView.setVisibility(View.GONE);
                holder.mHomeNotifyLinear.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //营销推荐开关
        if (recommendSwitch != null) {
            try {
                final LinearLayout finalMarketingLinear = marketingLinear;
                recommendSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Checking the switch stores marketing = 1 and hides the banner and
                            // marketing area; unchecking stores 0 and shows them, the same key the
                            // preference block reads on later binds.
                            SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "marketing", 1);
                            holder.img_relaa.setVisibility(View.GONE);
                            finalMarketingLinear.setVisibility(View.GONE);
                        } else {
                            SharePreferencesUtils.setBasePreferencesInteger((Activity) mContext, "marketing", 0);
                            holder.img_relaa.setVisibility(View.VISIBLE);
                            finalMarketingLinear.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs once per adapter: inzo is set to 1 first, so later binds do not add duplicate dots,
        // listeners or handler posts.
        if (inzo == 0) {
            inzo = 1;

            // Pack type 0 shows the banner here, but the preference checks below set its
            // visibility again on this same bind.
            if (ProjectDisUtils.getAppPackType() == 0) {
                holder.img_relaa.setVisibility(View.VISIBLE);
            }
            // Banner height is 23% of the given screen width, e.g. 1080 × 0.23 = 248 px.
            DynamicView.dynamicSizeLinear(LinearLayout.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.23f), holder.img_relaa);
            // One newWidth-square dot per drawable; all start with the selected image and dot 0 is
            // then switched to normal, the image setCurrentDot uses for the current page.
            mDots = new ImageView[mImageRes.length];
            for (int i = 0; i < mImageRes.length; i++) {// 添加小圆点
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(newWidth, newWidth));
                imageView.setImageResource(R.drawable.selected);
                layoutDots.addView(imageView);
                mDots[i] = imageView;
            }
            mDots[0].setImageResource(R.drawable.normal);

            // Two rows by four columns; both rows use the same drawables in the same order.
            mImageViews = new ImageView[2][mImageRes.length];
            for (int i = 0; i < mImageViews.length; i++) {
                for (int j = 0; j < mImageViews[i].length; j++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setImageResource(mImageRes[j]);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    final int finalJ = j;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pack types above 1 open the instructions screen from every banner;
                            // otherwise index 3 opens the insurance screen and indexes 0 to 2
                            // launch the WeChat mini program named by wxid_username, as a release
                            // build (type 0).
                            if (ProjectDisUtils.getAppPackType() > 1) {
                                Intent intent = new Intent(mContext, OperatingInstructionsActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                mContext.startActivity(intent);
                                return;
                            }


                            if (finalJ == 3) {//第四个图片用应用内跳转
                                Intent intent = new Intent(mContext, InsuranceActivity.class);
                                mContext.startActivity(intent);
                            } else {//跳转第三方小程序
                                // The WeChat app id comes from ProjectDisUtils under the key
                                // "WxAppId".
                                final IWXAPI api = WXAPIFactory.createWXAPI(mContext, ProjectDisUtils.getSDKAppId("WxAppId"));

                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = wxid_username; // 小程序原始id
                                req.miniprogramType = 0;//正式版:0，测试版:1，体验版:2
                                api.sendReq(req);
                            }
                        }
                    });
                    mImageViews[i][j] = imageView;
                }
            }
            mViewPagerAdp = new HomeViewPagerAdapter(mImageViews, mImageRes);
            mViewpager.setAdapter(mViewPagerAdp);
            // 4 × 50 = 200, and 200 % 4 = 0, so the pager starts on the first image, which matches
            // dot 0 set above.
            mViewpager.setCurrentItem(mImageRes.length * 50);// 默认选中值
            // Starts the self-repeating auto-advance loop; it pauses while the pager is detached
            // from the window and resumes when it is attached again.
            handler.sendEmptyMessageDelayed(AUTO, delay);// 发送一个Handler消息用来刷新图片实现自动轮播
            mViewpager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Pending AUTO messages are removed before posting, so only one loop runs,
                    // even when the view is attached again while a message is still queued.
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
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the pager position onto the four dots, e.g. position 203 gives 203 % 4
                    // = 3, so dot 3 is marked.
                    setCurrentDot(position % mImageRes.length);
                }
            });
        }
        try {
            // recommend_marketing = 1 hides the banner and marketing area whatever the switch
            // says; otherwise marketing = 0 shows them and any other value hides them. A null
            // marketingLinear throws after the banner has already been set, and the inner try
            // catches it.
            if (SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext, "recommend_marketing") == 1) {
                try {
                    holder.img_relaa.setVisibility(View.GONE);
                    marketingLinear.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (SharePreferencesUtils.getBasePreferencesInteger((Activity) mContext, "marketing") == 0) {
                        holder.img_relaa.setVisibility(View.VISIBLE);
                        marketingLinear.setVisibility(View.VISIBLE);
                    } else {
                        holder.img_relaa.setVisibility(View.GONE);
                        marketingLinear.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pack type 17 always hides the banner, checking for null in case the layout has no
        // marketing area.
        if (ProjectDisUtils.getAppPackType() == 17) {
            // Runs after the preference checks, so for pack type 17 it overrides them.
            holder.img_relaa.setVisibility(View.GONE);
            if (marketingLinear != null) {
                marketingLinear.setVisibility(View.GONE);
            }
        }

        int isDef;
        // Rounds the module count up to a multiple of 3: 7 gives 7 + (3 − 1) = 9, while 9 stays 9
        // and 0 stays 0.
        if (modulars.size() % 3 == 0) {
            isDef = modulars.size();
        } else {
            isDef = (modulars.size() + (3 - modulars.size() % 3));
        }
        // A new SudoAdapter and click listener are set on every bind, so changes to modulars
        // appear on the next getView.
        holder.homeGrid.setAdapter(new SudoAdapter(mContext, R.layout.home_view_sudoku_item, modulars, isDef));
        holder.homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
                                    long id) {
                // Positions at or past modulars.size() are the padding cells added by the rounding
                // above, and taps on them are ignored.
                if (itemPosition < modulars.size()) {
                    if (Utils.isUser((Activity) mContext)) {
                        HomeModular modular = modulars.get(itemPosition);
                        // The 全部 module opens the full application list; every other module goes
                        // straight to its own page through its menucode.
                        if (modular.name.equals("全部")) {
                            // A stored yzlist value of 504 blocks the list and shows the stored
                            // yzlistStr text instead.
                            if (SharePreferencesUtils.getBasePreferencesInteger(mContext,
                                    "yzlist") == 504) {
                                DialogBox.alert(
                                        mContext,
                                        SharePreferencesUtils
                                                .getBasePreferencesStr(
                                                        (Activity) mContext,
                                                        "yzlistStr"));
                            } else {
                                // With no entries in home, the user gets a toast and the list is
                                // not opened.
                                if(home.size()==0){
                                    ToastUtils.showShortCenterToast(mContext,"当前没有任何身份及模块，请联系客服");
                                }else{
                                    // When this permission check returns true, the user is offered
                                    // a call to the service number instead of the list.
                                    if(Utils.getPermission((Activity) mContext, "permission_params_main_role")){
                                        new AlertDialog(mContext).builder()
                                                .setTitle(mContext.getResources().getString(R.string.activity_name))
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
                                    }else{
                                        // Sets the static IsLongClick flag to "C" before
                                        // launching; the client status and both lists go along as
                                        // intent extras.
                                        AllApplicationActivity.IsLongClick = "C";
                                        Intent intent = new Intent();
                                        intent.putExtra("client", clientStatus);
                                        intent.putExtra("modular_home", home);
                                        intent.putExtra("modular", modulars);
                                        intent.setClass(mContext,
                                                AllApplicationActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            //跳转到对应模块页面
                            AllHomeIntentEntityUtils.goToIntent(mContext,modular.menucode,modular.name,clientStatus,true,modular.dataCount);
                        }
                    } else {
                        // Logged-out users get loginError 5 and the login screen, as in the
                        // activity list adapter.
                        Utils.loginError = 5;
                        mContext.startActivity(new Intent(mContext, DecorateLoginActivity.class));
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the views that are read on every bind; the pager, dots and notice text are kept in
     * adapter fields instead.
     */
    class ViewHolder {
        View topView;
        FrameLayout img_relaa;
        LinearLayout mHomeNotifyLinear;
        GridViewScroll homeGrid;

        public ViewHolder(View topView, LinearLayout mHomeNotifyLinear, FrameLayout img_relaa, GridViewScroll homeGrid) {
            this.topView = topView;
            this.img_relaa = img_relaa;
            this.mHomeNotifyLinear = mHomeNotifyLinear;
            this.homeGrid = homeGrid;
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter; each AUTO message moves the pager one page on and posts the next message delay
     * ms later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTO) {// 判断消息码是否是刚才发送的消息码
                int index = mViewpager.getCurrentItem();// 获取当前的位置
                mViewpager.setCurrentItem(index + 1);
                handler.sendEmptyMessageDelayed(AUTO, delay);// 再次定时发送消息码
            }
        }
    };

    /**
     * Divides f1 by f2 with BigDecimal to f3 decimal places, rounding half up; e.g. 1440, 1080 and
     * 6 give 1.333333. A zero f2 throws ArithmeticException.
     */
    public double divideWidth(int f1, int f2, int f3) {
        // 提供精确的除法运算方法div
        BigDecimal b1 = new BigDecimal(Double.toString(f1));
        BigDecimal b2 = new BigDecimal(Double.toString(f2));
        return b1.divide(b2, f3, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    // 设置当前选中的小圆点
    private void setCurrentDot(int positon) {
        // The dot at positon gets normal and all the others get selected, so exactly one dot is
        // marked whenever positon is between 0 and 3.
        for (int i = 0; i < mDots.length; i++) {
            if (i == positon) {
                mDots[i].setImageResource(R.drawable.normal);
            } else {
                mDots[i].setImageResource(R.drawable.selected);
            }
        }
    }

}
