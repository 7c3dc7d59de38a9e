/*
 * Builds a floating menu button: three item views sit under a main button at the bottom centre of
 * a frame, fan out vertically when opened and slide back when closed. init adds the items first
 * and the main button last, so children 0 to 2 are the items that OpenMenu and CloseMenu animate,
 * and the main button draws on top. onClick only forwards clicks to the listener, so the listener
 * decides when to call OpenMenu or CloseMenu; neither method checks whether the menu is already
 * open.
 */
package com.mobile.cloudcubic.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mobile.cloudcubic.R;

public class MenuButton extends FrameLayout implements View.OnClickListener {
    /**
     * View ids for the main button and the items; all three items share resId, so clicks are told
     * apart by tag, not by id.
     */
    final int menuId = 34196;
    final int resId = 26150;//item按钮
    private Context context;
    //默认底层素材（必须）
    private int[] backgrouds = {R.mipmap.icon_follow_up_nor, R.mipmap.icon_engineering_node_nor, R.mipmap.icon_completion_rate_nor};
    private int menuSize;//菜单按钮大小
    private int itemSize;//菜单item的大小;
    private int openStyle;//打开动画方式;
    private View menuBt;
    private int itemSpec;
    private boolean isOpen;
    private ItemClickListenter l;
    private ObjectAnimator translationOpen, translationClose;

    public MenuButton(Context context) {
        this(context, null);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public MenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //监听Item事件
    public void setItemOnClickListenner(ItemClickListenter l) {
        this.l = l;
    }

    /**
     * Works only after init has created menuBt, which every constructor does through the
     * three-argument one.
     */
    public void setMenuBg(int resId) {
        menuBt.setBackgroundResource(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the button plus one slot per item: menuSize 100, itemSize 100 and
        // itemSpec 20 give 100 + 120 * 3 = 460 px. The width spec is passed on unchanged.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(menuSize + (itemSize + itemSpec) * backgrouds.length, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        isOpen = false;
        //获取属性信息
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, R.styleable.MenuButton);
        int menuBg = typedArray.getResourceId(1, R.mipmap.icon_append_nor);//菜单按钮图片
        openStyle = typedArray.getInteger(3, 1);//打开的样式
        menuSize = (int) typedArray.getDimension(2, 100);
        itemSize = (int) typedArray.getDimension(0, 100);
        typedArray.recycle();
        itemSpec = (int) getResources().getDimension(R.dimen.itemSpec);
        //创建底层资源
        for (int i = 0; i < backgrouds.length; i++) {
            View v = new View(context);
            v.setId(resId);
            FrameLayout.LayoutParams params = new LayoutParams(itemSize, itemSize);
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // The margin centres each item on the main button: menuSize 120 and itemSize 80 give a
            // 20 px bottom margin.
            float f = (menuSize - itemSize) / 2.0f;
            params.bottomMargin = (int) f;
            v.setLayoutParams(params);
            v.setBackgroundResource(backgrouds[i]);
            // The tag is the index that onClick passes to the listener.
            v.setTag(i);
            v.setOnClickListener(this);
            addView(v);
        }
        //设置主菜单
        menuBt = new View(context);
        menuBt.setId(menuId);
        LayoutParams menuParams = new LayoutParams(menuSize, menuSize);
        menuParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        menuBt.setLayoutParams(menuParams);
        setMenuBg(menuBg);
        menuBt.setOnClickListener(this);
        addView(menuBt);
    }

    public void OpenMenu() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menuBt, "rotation", 0, 45);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the 45 degree turn ends, the button switches to its selected image;
                // CloseMenu restores the normal one.
                menuBt.setBackgroundResource(R.mipmap.icon_append_sel);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Declared outside the loop, so an openStyle other than 1 or 2 leaves every item at offset
        // 0.
        int translationY = 0;
        for (int i = 0; i < backgrouds.length; i++) {
            switch (openStyle) {
                case 1:
                    // Style 1 moves item i up by i + 1 slots and style 2 moves it down. With
                    // itemSpec 20 and itemSize 100, the items land at -120, -240 and -360 px,
                    // which fills the height onMeasure reserved.
                    translationY = -(i + 1) * (itemSpec + itemSize);
                    break;
                case 2:
                    translationY = (i + 1) * (itemSpec + itemSize);
                    break;
            }
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator translationOpen = ObjectAnimator.ofFloat(getChildAt(i), "translationY", 0, translationY);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getChildAt(i), "alpha", 0.2f, 1f);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(getChildAt(i), "rotation", 0, 45);
            // Movement, turn and fade from 0.2 to 1 alpha run together for 500 ms, and all items
            // start at once.
            animatorSet.play(translationOpen).with(rotationAnimator).with(alphaAnimator);
            animatorSet.setDuration(500);
            animatorSet.start();
        }
    }

    public void CloseMenu() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(menuBt, "rotation", 45, 0);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                menuBt.setBackgroundResource(R.mipmap.icon_append_nor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        int translationY = 0;
        for (int i = 0; i < backgrouds.length; i++) {
            switch (openStyle) {
                case 1:

                    // These are the same offsets OpenMenu computes, so each item slides back from
                    // where it was sent.
                    translationY = -(i + 1) * (itemSpec + itemSize);
                    break;
                case 2:
                    translationY = (i + 1) * (itemSpec + itemSize);
                    break;

            }
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator translationClose = ObjectAnimator.ofFloat(getChildAt(i), "translationY", translationY, 0);
            // Items return one after another, with delays of 0, 70 and 140 ms for items 0 to 2.
            // The set's 400 ms duration applies to each of its animators.
            translationClose.setStartDelay(i * 70);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(getChildAt(i), "alpha", 1f, 0.2f);
            alphaAnimator.setStartDelay(i * 70);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(getChildAt(i), "rotation", 45, 0);
            rotationAnimator.setStartDelay(i * 70);
            animatorSet.play(rotationAnimator).with(translationClose).with(alphaAnimator);
            animatorSet.setDuration(400);
            animatorSet.start();
        }
    }

    @Override
    public void onClick(View v) {
        // An item click reports the item's position and a menu button click reports index 0, and a
        // listener must be set before the first click.
        Object tag = v.getTag();
        l.itemOnClick(v, tag instanceof Integer ? (Integer) tag : 0);
    }

    public interface ItemClickListenter {
        void itemOnClick(View v, int index);
    }

}
