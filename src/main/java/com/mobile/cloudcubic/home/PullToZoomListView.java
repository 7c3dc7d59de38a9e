/*
 * A ListView whose first header is a full-width image container that stretches as the user drags
 * down while the list sits at its top, then springs back to its base height on release. init
 * builds that container from an image, an optional slogan layer and a top bar, and installs an
 * internal scroll listener for the parallax. onTouchEvent follows one pointer, turns drag distance
 * into a scale clamped between 1 and 2 and resizes the container; finishPull fires the refresh
 * callback above 1.2 and starts the spring-back animation. The top bar's buttons open login,
 * search, code, scan or sign-in screens, and setters supply its address, message count and sign-in
 * rules. The context must be an Activity, since init and the click handlers cast it.
 */
package com.mobile.cloudcubic.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.SignAMapProjecCustActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.PunchTheClockStatisticsActivity;
import com.mobile.cloudcubic.login.activity.DecorateLoginActivity;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.zxing.CaptuActivity;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;

import java.util.ArrayList;

public class PullToZoomListView extends ListView {
    /**
     * 顶部的header容器
     */
    private FrameLayout mHeaderContainer;
    /**
     * container中的图片
     */
    private ImageView mHeaderImg;
    /**
     * 屏幕的高度
     */
    private int mScreenHeight;
    /**
     * 屏幕的宽度
     */
    private int mScreenWidth;
    /**
     * header container的高度
     */
    private int mHeaderHeight;
    /**
     * 最大缩放倍数
     */
    private final float mMaxScale = 2.f;
    /**
     * 刷新放大倍数
     */
    private final float REFRESH_SCALE = 1.2f;
    /**
     * 当前的缩放因子
     */
    private float mScale;
    /**
     * 上次的缩放因子
     */
    private float mLastScale;
    /**
     * Y of the tracked pointer at the last handled event; onTouchEvent advances it on every move,
     * so each move's delta is measured from the previous event and not from the touch-down point.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    /**
     * 五次方减速插值器
     */
    private final static Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            // f runs from -1 to 0, so 1 + f^5 maps 0 to 0 and 1 to 1 and front-loads the motion:
            // an input of 0.5 already gives 1 - 0.03125 = 0.96875.
            float f = input - 1.0F;
            return f * f * f * f * f + 1.0F;
        }
    };

    /**
     * Id of the finger driving the pull; INVALID_POINTER means no pull is tracked, and finishPull
     * or getPointerIndex set it back to that.
     */
    protected int mActivePointerId = INVALID_POINTER;

    private static final int INVALID_POINTER = -1;
    /**
     * Base spring-back time in milliseconds, multiplied by the current scale, so a release at
     * scale 2 animates for 400 ms.
     */
    private static final int MIN_SETTLE_DURATION = 200;
    /**
     * 是否应该取消listview的原始事件,当header被放到后，应该取消
     */
    private boolean isNeedCancelParent;
    /**
     * 最小滑动距离
     */
    private int mTouchSlop;

    /**
     * 刷新回调
     */
    private OnRefreshListener mRefreshListener;
    /**
     * Caller's listener: setOnScrollListener is overridden to store it here, and
     * InternalScrollerListener forwards every event to it, so the parallax listener stays
     * installed.
     */
    private AbsListView.OnScrollListener mScrollListener;

    /**
     * view is the progress layout, made visible while stretching and hidden on ACTION_UP;
     * inflaView is the slogan layer placed over the header image.
     */
    private View view, inflaView;

    private TextView sign_tx, messagenum_tx, code_tx, sweep_tx, samllarch_tx, home_address_tx;
    /**
     * cityarea is read once in init from the location preferences and, when not empty, takes
     * precedence in setAddressText.
     */
    private String city, cityarea;
    private Context mContext;
    /**
     * Sign-in mode set by setSignPull: 0 opens the sign-in map, 1 or 2 open the statistics screen,
     * any other value shows a dialog; it stays 0 until setSignPull is called.
     */
    private int mSignSwitch;
    private String mSignHint;
    private double latitude, longitude;
    private RelativeLayout home_color_rela, head_search_rela, message_rela;//最外层
    private int cloudStatus;
    private TextView news_tx, searchtoser_tx;

    private View homeView;//头布局

    public PullToZoomListView(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Stored city is read only here, so a value saved after construction is not seen by this
        // view.
        SharedPreferences shareLocation = mContext.getSharedPreferences("cloudcity", Context.MODE_PRIVATE);
        cityarea = shareLocation.getString("citys", "");//获取定位后的城市
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        mHeaderContainer = new FrameLayout(context);//新建顶部的View的容器
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);//获取屏幕的真实宽高
        // 计算header的高度
        mScreenHeight = displayMetrics.heightPixels;
        mScreenWidth = displayMetrics.widthPixels;
        // Header height follows screen width: a 1080-pixel-wide screen gives (int) 555.43 = 555
        // pixels, the base height every scale is measured against.
        mHeaderHeight = (int) (mScreenWidth * 0.5142857142857142);//初始化顶部的高度
        // Container is a list header, hence AbsListView.LayoutParams; onTouchEvent and
        // pullBackAnimation later change only its height.
        AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(mScreenWidth, mHeaderHeight);
        mHeaderContainer.setLayoutParams(headerParams);/**为顶部容器设置初始的高度**/
        mHeaderImg = new ImageView(context);
        FrameLayout.LayoutParams paramsImage = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);/**为顶部的图片设置参数**/
        mHeaderImg.setScaleType(ImageView.ScaleType.CENTER_CROP);/**设置图片拉伸的方式-设置图片拉伸的方式-CENTER_CROP裁切方式**/
        mHeaderImg.setLayoutParams(paramsImage);
        // Inflated with no parent and hidden; onTouchEvent shows it during a stretch.
        view = LayoutInflater.from(context).inflate(R.layout.home_view_progressbar_main, null);
        view.setVisibility(View.GONE);
        inflaView = LayoutInflater.from(context).inflate(R.layout.home_view_slogan_main, null);
        //******************************主页面顶部***********************************
        homeView = LayoutInflater.from(context).inflate(R.layout.home_view_head_search, null);//主页面顶部
        Adaptation(homeView);//home_view_head_search的适配
        // Add order sets drawing order: image at the bottom, then the slogan layer, then the top
        // bar on top.
        mHeaderContainer.addView(mHeaderImg);
        // Slogan layer is added only when the pack type is not 6.
        if (ProjectDisUtils.getAppPackType() != 6){
            mHeaderContainer.addView(inflaView);
        }
        mHeaderContainer.addView(homeView);
        // Being the first header, the container's bottom edge tells how far the list is scrolled:
        // a bottom at or beyond mHeaderHeight means the list is at its top.
        this.addHeaderView(mHeaderContainer);/**为listview添加顶部的view**/
        // Goes to the superclass directly because this class's own setOnScrollListener only stores
        // the caller's listener.
        super.setOnScrollListener(new InternalScrollerListener());
    }

    /**
     * onRefresh is called from finishPull when a pull is released beyond REFRESH_SCALE; onCity is
     * called when the address text is tapped.
     */
    public interface OnRefreshListener {
        void onRefresh();//进度满超过1.2f时刷新

        void onCity();//城市选择
    }

    /**
     * 设置打卡开关和无权限提示
     **/
    public void setSignPull(int signType, String hint) {
        // hint is shown as the dialog text when signType is outside 0 to 2; an empty or null hint
        // falls back to a fixed message.
        mSignSwitch = signType;
        mSignHint = hint;
    }

    /**给顶部界面添加视图**/
    private void Adaptation(View v) {

        // Every size and margin below is a fraction of screen width, e.g. on a 1080-pixel screen
        // the search bar is (int) 102.6 = 102 pixels high.
        home_color_rela = (RelativeLayout) v.findViewById(R.id.home_color_rela);
        head_search_rela = (RelativeLayout) v.findViewById(R.id.head_search_rela);
        message_rela = (RelativeLayout) v.findViewById(R.id.message_rela);

        home_address_tx = (TextView) v.findViewById(R.id.home_address_tx);
        searchtoser_tx = (TextView) v.findViewById(R.id.searchtoser_tx);
        samllarch_tx = (TextView) v.findViewById(R.id.samllarch_tx);
        code_tx = (TextView) v.findViewById(R.id.code_tx);
        sweep_tx = (TextView) v.findViewById(R.id.sweep_tx);
        sign_tx = (TextView) v.findViewById(R.id.sign_tx);
        messagenum_tx = (TextView) v.findViewById(R.id.messagenum_tx);
        DynamicView.dynamicMarginRela(0, 0, (int) (mScreenWidth * 0.07f), 0, messagenum_tx);
        DynamicView.dynamicSizeRela(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenWidth * 0.095f), head_search_rela);
        DynamicView.dynamicPadding((int) (mScreenWidth * 0.07f), (int) (mScreenWidth * 0.018f), (int) (mScreenWidth * 0.09f), (int) (mScreenWidth * 0.018f), head_search_rela);

        DynamicView.dynamicPadding(0, (int) (mScreenWidth * 0.008f), 0, 0, message_rela);//消息
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.04f), (int) (mScreenWidth * 0.04f), messagenum_tx);//消息数字

        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.062f), ViewGroup.LayoutParams.MATCH_PARENT, samllarch_tx);//搜索
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.062f), ViewGroup.LayoutParams.MATCH_PARENT, code_tx);//二维码
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.062f), ViewGroup.LayoutParams.MATCH_PARENT, sweep_tx);//扫一扫
        DynamicView.dynamicSizeRela((int) (mScreenWidth * 0.061f), ViewGroup.LayoutParams.MATCH_PARENT, sign_tx);//签到

        home_address_tx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must have been set through setOnRefreshListener before the address
                // can be tapped, as it is called without a check.
                mRefreshListener.onCity();
            }
        });
        samllarch_tx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button first checks for a logged-in user; without one it sets
                // Utils.loginError to 5, opens the login screen and returns without opening its
                // target.
                if (!Utils.isUser((Activity) mContext)) {
                    Utils.loginError = 5;
                    mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, HomeNewSearchActivity.class);
                mContext.startActivity(intent);
            }
        });

        code_tx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isUser((Activity) mContext)) {
                    Utils.loginError = 5;
                    mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, ShowCodeActivity.class);
                Bundle bundle = new Bundle();
                // Target screens read their arguments from the bundle under "data"; the code
                // screen gets num 2 and the scanner below gets num 1.
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                mContext.startActivity(intent);
            }
        });

        sweep_tx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isUser((Activity) mContext)) {
                    Utils.loginError = 5;
                    mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                    return;
                }
                Intent intent = new Intent(mContext, CaptuActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 1);
                intent.putExtra("data", bundle);
                mContext.startActivity(intent);
            }
        });
        //签到
        sign_tx.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isUser((Activity) mContext)) {
                    Utils.loginError = 5;
                    mContext.startActivity(new Intent(v.getContext(), DecorateLoginActivity.class));
                    return;
                }
                // Mode 0 opens the sign-in map with zeroed coordinates, ids and an empty company
                // name.
                if (mSignSwitch == 0) {
                    //开启
                    Intent intent = new Intent(v.getContext(), SignAMapProjecCustActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", 0);
                    bundle.putInt("num", 2);
                    bundle.putInt("isAddMac", 0);
                    bundle.putDouble("latitude", 0);
                    bundle.putDouble("longitude", 0);
                    bundle.putInt("salaryRange", 0);
                    bundle.putString("companyName", "");
                    intent.putExtra("data", bundle);
                    // Empty Wi-Fi address list is passed as its own extra, outside the "data"
                    // bundle.
                    intent.putExtra("wifiMac", new ArrayList<String>());
                    mContext.startActivity(intent);
                } else if (mSignSwitch == 1 || mSignSwitch == 2) {
                    mContext.startActivity(new Intent(v.getContext(), PunchTheClockStatisticsActivity.class));
                } else {
                    if (TextUtils.isEmpty(mSignHint)) {
                        DialogBox.alert(mContext, "暂无打卡权限，请联系管理员");
                    } else {
                        DialogBox.alert(mContext, mSignHint);
                    }
                }
            }
        });
    }

    /**
     * 设置头部地址
     */
    public void setAddressText(String city) {
        // Text carrying a marker is shown with the marker removed, e.g. "Futiancity" shows
        // "Futian"; the marker branches leave the city field unchanged, and the argument must not
        // be null.
        if (city.contains("company")) {
            home_address_tx.setText(city.replace("company", ""));
        } else if (city.contains("city")) {
            home_address_tx.setText(city.replace("city", ""));
        } else {
            // cityarea is never null, since the preference default is an empty string; a stored
            // city overrides the passed value.
            if (!cityarea.equals("")) {
                this.city = cityarea;
                home_address_tx.setText(this.city);
            } else {
                this.city = city;
                home_address_tx.setText(city);
            }
        }
    }

    /**
     * 设置最新的经纬度
     ***/
    public void setCoordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 设置头部消息
     *
     * @param messNum     消息数
     * @param cloudStatus 状态
     */
    public void setMessageText(int messNum, int cloudStatus) {
        // 0 hides the badge, anything above 9 shows "9+", and other values, negatives included,
        // are shown as their number.
        this.cloudStatus = cloudStatus;
        if (messNum == 0) {
            message_rela.setVisibility(View.GONE);
        } else if (messNum > 9) {
            message_rela.setVisibility(View.VISIBLE);
            messagenum_tx.setText("9+");
        } else {
            message_rela.setVisibility(View.VISIBLE);
            messagenum_tx.setText("" + messNum);
        }
    }

    /**
     * 根据滚动距离改变背景的透明度
     */
    @Override
    public void setScrollY(int y) {
        // Overridden to tint the top bar rather than scroll: y is used as alpha, so 128 gives a
        // half-transparent bar and anything above 255 a fully opaque one.
        if (y > 255) {
            home_color_rela.setBackgroundColor(Color.argb(255, 57, 58, 62));
        } else {
            home_color_rela.setBackgroundColor(Color.argb(y, 57, 58, 62));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Once the tracked finger has lifted, the pull stays finished for this gesture.
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                // The move is read from the tracked finger's own pointer index.
                final int moveIndex = getPointerIndex(event, mActivePointerId);
                // Tracked finger is missing from this event: end the pull, and have the next
                // stretch cancel the list's own gesture again.
                if (moveIndex == -1) {
                    finishPull();
                    isNeedCancelParent = true;
                    break;
                }
                // 如果header container的bottom大于等于自己的初始高度，
                // 说明之后的滑动应该拉伸图片而不是移动
                if (mHeaderContainer.getBottom() >= mHeaderHeight) {
                    ViewGroup.LayoutParams headerParams = mHeaderContainer.getLayoutParams();
                    float y = MotionEventCompat.getY(event, moveIndex);
                    // f1 averages the header's projected ratio with the last scale and only
                    // decides the early exit: base 500, bottom 500, f = -10, last scale 1 gives
                    // (490/500 - 1) / 2 + 1 = 0.99, so the header is reset and the list scrolls
                    // normally.
                    float f = y - mLastMotionY;
                    float f1 = ((f + mHeaderContainer.getBottom()) / mHeaderHeight - mLastScale) / 2.0f + mLastScale;
                    if (((double) this.mLastScale <= 1.0D)
                            && (f1 <= this.mLastScale)) {// header已处于初始高度且未继续下拉，直接执行super.onTouchEvent
                        headerParams.height = mHeaderHeight;
                        mHeaderContainer.setLayoutParams(headerParams);
                        break;
                    }
                    // Drag is halved and damped by base height over current height, so stretching
                    // stiffens: at height 500 a 40-pixel drag gives 520/500 = 1.04, at height 800
                    // it adds only 12.5 pixels; mLastScale keeps the unclamped value, mScale the
                    // one clamped to 1 to 2.
                    mScale = clamp(mLastScale = (f * 0.5f * (mHeaderHeight * 1.0f / headerParams.height)
                            + headerParams.height) * 1.0f / mHeaderHeight, 1.0f, mMaxScale);
                    Log.v("zgy", "=======mScale=====" + mLastScale + ",f = " + f1);
                    view.setVisibility(View.VISIBLE);
                    headerParams.height = (int) (mHeaderHeight * mScale);
                    mHeaderContainer.setLayoutParams(headerParams);
                    mLastMotionY = y;
                    // On the first stretching move a copy of the event marked ACTION_CANCEL is
                    // sent to the ListView so it drops its own scroll and press state.
                    if (isNeedCancelParent) {
                        // 拉伸图片时应该不让listview执行滚动
                        isNeedCancelParent = false;
                        final MotionEvent obtain = MotionEvent.obtain(event);
                        obtain.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(obtain);
                    }
                    // Returning true keeps the superclass from scrolling the list while the header
                    // is stretched.
                    return true;
                } else {
                    // While the header is partly scrolled away only Y is tracked, so stretching
                    // starts from where the header becomes fully visible, without a jump.
                    mLastMotionY = MotionEventCompat.getY(event, moveIndex);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                final int index = MotionEventCompat.getActionIndex(event);
                mActivePointerId = MotionEventCompat.getPointerId(event, index);
                if (mActivePointerId == INVALID_POINTER)
                    break;

                mLastMotionX = MotionEventCompat.getX(event, index);
                mLastMotionY = MotionEventCompat.getY(event, index);
                abortAnimation();
                // 记录按下时的缩放比例，并标记需要取消listview的原始事件
                this.mLastScale = mHeaderContainer.getBottom() / mHeaderHeight;
                isNeedCancelParent = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel goes straight to the superclass; the tracked pointer and header height
                // are left as they are.
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                finishPull();
                // finishPull runs first so the refresh check sees the stretched height.
                view.setVisibility(View.GONE);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Only lifting the tracked finger ends the pull; since the pointer id becomes
                // invalid, remaining fingers do not stretch the header until a new ACTION_DOWN.
                final int pointerIndex_temp = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex_temp);
                if (pointerId == mActivePointerId) {
                    finishPull();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.mScrollListener = l;
    }

    /**
     * Max is applied after min, so a value outside the range returns the nearer bound.
     */
    private float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    /**
     * 手指释放后自动恢复动画
     */
    private void pullBackAnimation() {
        // 通过属性动画将mHeaderContainer的高度恢复到初始高度
        ValueAnimator animator = ValueAnimator.ofFloat(mScale, 1.f);
        // Animates from the scale at release down to 1, each frame setting the height to base
        // times the animated value.
        animator.setInterpolator(sInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                LayoutParams headerParams = (LayoutParams) mHeaderContainer.getLayoutParams();
                headerParams.height = (int) (mHeaderHeight * value);
                mHeaderContainer.setLayoutParams(headerParams);
            }
        });
        // Duration grows with the stretch: scale 1.5 gives 300 ms.
        animator.setDuration((long) (MIN_SETTLE_DURATION * mScale));
        animator.start();
    }

    /**
     * Invalidates the pointer first so later moves in this gesture stop stretching; refresh and
     * spring-back only happen when the header is taller than its base, e.g. a release at 1.3
     * triggers onRefresh, one at 1.1 only animates back.
     */
    private void finishPull() {
        mActivePointerId = INVALID_POINTER;
        if (mHeaderContainer.getBottom() > mHeaderHeight) {
            Log.v("zgy", "===super====onTouchEvent========");
            if (mScale > REFRESH_SCALE && mRefreshListener != null) {
                mRefreshListener.onRefresh();
            }
            pullBackAnimation();
        }
    }

    /**
     * A missing pointer also invalidates the tracked id, so onTouchEvent's next moves break out at
     * once.
     */
    private int getPointerIndex(MotionEvent ev, int id) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (activePointerIndex == -1)
            mActivePointerId = INVALID_POINTER;
        return activePointerIndex;
    }

    private void abortAnimation() {

    }

    public void computeRefresh() {

    }

    /**
     * Wraps the caller's scroll listener so the header image can move at a slower rate than the
     * list.
     */
    private class InternalScrollerListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // f1 is how much of the header has scrolled off the top; with base 500 and bottom 300,
            // f1 = 200 and the image is scrolled to -60, so it lags behind the list; fully shown
            // or fully hidden resets it.
            float f1 = mHeaderHeight - mHeaderContainer.getBottom();
            // 实现图片实时的下移效果，数值为偏移距离的0.3
            if ((f1 > 0.0F) && (f1 < mHeaderHeight)) {
                int i2 = (int) (0.3D * f1);
                mHeaderImg.scrollTo(0, -i2);
            } else if (mHeaderImg.getScrollY() != 0) {
                mHeaderImg.scrollTo(0, 0);
            }

            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    }

    /**
     * 获取头部的ImageView
     */
    public ImageView getHeaderImageView() {
        return mHeaderImg;
    }

    /**
     * Also needed before the address text is tapped, as its click handler calls onCity.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }
}
