/*
 * Provides a chat-style input bar with a mention-aware text field, an emoji panel toggle, a strip
 * of picked pictures and a send button. Picker screens are started on the host Activity with
 * request codes 10001, 10003 and 732. The host must forward those results to onActivityForResult,
 * which adds "@name " mentions or replaces the picture list. The host may also route touches
 * through TouchEvent and back presses through keyDown. Sending hands the text, the mentioned
 * people and the photo paths to each send listener that is set, then clears the text and the
 * person lists.
 */
package com.mobile.cloudcubic.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.GrayImgAdapter;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:自定义输入框
 */

public class InputView extends LinearLayout implements View.OnClickListener, TextWatcher, GrayImgAdapter.OnDeleteListenner {

    /**
     * Text field that also keeps the mentioned people; getPerson and getPersonList read them as
     * maps holding "key" and "entity".
     */
    private MessageEditText mInputView;
    private TextView sendView;
    private View emojiView, addView, input_rl;
    private ViewGroup emojiGroup;
    /**
     * Both send listeners may be set at once; on send each is called with the same text and photo
     * list.
     */
    private OnInputSendListenner onInputSendListenner;
    private OnInputSendListener onInputSendListener;
    /**
     * Filled from the text field's mentions during send and cleared right after the listeners
     * return.
     */
    private List<String> persons;
    private List<Plan> personsList;
    /**
     * The constructor casts the given Context to Activity, so inflating this view with any other
     * Context throws ClassCastException.
     */
    private Activity context;
    /**
     * True while the emoji panel is open through the emoji button; the button, a touch in the text
     * field and TouchEvent all reset it.
     */
    private boolean isShowEmoji;
    private InputMethodManager manager;
    private View windowView;
    private PopupWindow popupWindow;
    /**
     * triangleBg is shown and hidden together with the picture grid.
     */
    private View addFriend, triangleBg;


    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // Pickers and the viewer are started on this Activity, so their results arrive at the host
        // rather than at this view.
        this.context = (Activity) context;
        manager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = inflate(this.context, R.layout.widget_input_view_progress, this);
        View edit_input_text = findViewById(R.id.edit_input_text);
        //QQ表情按钮
        emojiView = view.findViewById(R.id.emoji_view);
        //QQ表情视图布局
        emojiGroup = (ViewGroup) view.findViewById(R.id.emoji_frame_view);
        //底部按钮
        addView = view.findViewById(R.id.orther_view);
        //添加按钮
        addFriend = view.findViewById(R.id.left_add_friend);

        mInputView = (MessageEditText) view.findViewById(R.id.edit_input_text);
        input_rl = view.findViewById(R.id.input_rl);
        sendView = (TextView) view.findViewById(R.id.send_view);

        // Edits the existing layout params object in place to make the input row as wide as the
        // screen in pixels.
        LinearLayout.LayoutParams view_linearLayout = (LinearLayout.LayoutParams) input_rl.getLayoutParams();
        view_linearLayout.width = getResources().getDisplayMetrics().widthPixels;
        //QQ表情开关
        isShowEmoji = false;
        emojiView.setTouchDelegate(new TouchDelegate(new Rect(10, 10, 10, 10), emojiView));
        indexs = new ArrayList<Integer>();
        persons = new ArrayList<String>();
        personsList = new ArrayList<Plan>();
        emojiView.setOnClickListener(this);
        addView.setOnClickListener(this);
        addFriend.setOnClickListener(this);
        mInputView.addTextChangedListener(this);
        // On finger lift inside the text field, closes the emoji panel. It returns false so the
        // EditText still gets the touch for focus, cursor and keyboard.
        mInputView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiGroup.isShown()) {
                        emojiGroup.setVisibility(View.GONE);
                        emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                        isShowEmoji = false;
                    }
                }
                return false;
            }
        });

        sendView.setOnClickListener(this);

        // The same list object is passed to the grid adapter, which is why setResults refills it
        // instead of replacing it.
        photos = new ArrayList<String>();
        scrollView = (GridView) view.findViewById(R.id.grid_view);
        mAdapter = new GrayImgAdapter(this.context, photos);
        scrollView.setAdapter(mAdapter);

        triangleBg = view.findViewById(R.id.triangle_bg);
        // Deletes from the adapter come back through OnItemDelete.
        mAdapter.setDeleteListenner(this);
    }

    //获取被选择图片的索引
    private List<Integer> indexs;
    /**
     * Reset to 0 by hideGraphic.
     */
    private int index;
    private String[] names = {"相册选择", "拍照"};
    /**
     * Set to 1 after the more button and back to 0 after the emoji button or keyDown. Each switch
     * resets the other button's background.
     */
    int tab = 0;
    private GrayImgAdapter mAdapter;

    private GridView scrollView;

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, including ids 1 and 2 and the picture item ids as
        // well as this layout's buttons.
        switch (v.getId()) {
            case 1://相册
                // Id 1 opens the album only while fewer than 9 photos are held; id 2 opens the
                // camera only while fewer than 5 are held.
                if (photos.size() < 9) {
                    startPhotos(1);
                } else {
                    ToastUtils.showShortToast(context, "当前最多只能一次上传9张");
                }
                break;
            case 2://拍照
                if (photos.size() < 5) {
                    startPhotos(2);
                } else {
                    ToastUtils.showShortToast(context, "当前最多只能一次上传9张");
                }
                break;
            case R.id.emoji_view:

                // Leaves "more" mode first so only one of the two buttons looks active.
                if (tab == 1) {
                    addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
                    tab = 0;
                }

                // Opening the panel also hides the soft keyboard so the two do not share the
                // screen; isShowEmoji flips after either branch.
                if (!isShowEmoji) {
                    emojiGroup.setVisibility(View.VISIBLE);
                    emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                    if (manager != null && manager.isActive()) {
                        manager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                    }
                } else {
                    emojiGroup.setVisibility(View.GONE);
                    emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                }
                isShowEmoji = !isShowEmoji;
                break;
            case R.id.left_add_friend:
                // choiseType picks the screen. 3 opens PickGroupActivity with projectId, 101
                // passes the same id as "myWorkFlowId", and 102 opens PersonSelectorActivity under
                // request 10003. Any other value goes to XZPersonnelActivity as "num". All other
                // paths return under 10001.
                if (choiseType == 3) {
                    context.startActivityForResult(new Intent(context, PickGroupActivity.class).putExtra("projectId", projectId), 10001);
                } else if (choiseType == 101) {//选择往来单位或外协单位
                    context.startActivityForResult(new Intent(context, PickGroupActivity.class).putExtra("myWorkFlowId", projectId)
                            .putExtra("noCheckGYS",1).putExtra("noCheckTab", 1), 10001);
                } else if (choiseType == 102) {//内部员工
                    context.startActivityForResult(new Intent(context, PersonSelectorActivity.class).putExtra("projectId", projectId)
                            .putExtra("type", 2).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("isSecondLevel", 2).putExtra("fromType", 1)
                            .putExtra("url", "/newmobilehandle/InsideEmployee.ashx?action=getinsideuserlist&fromType=1" + "&projectid=" + projectId)
                            .putExtra("isMultiple", true), 10003);//只能选择内部单位
                } else {
                    Intent intent = new Intent(context, XZPersonnelActivity.class);
                    //构造数据
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", choiseType);
                    bundle.putInt("id", projectId);
                    intent.putExtra("data", bundle);
                    context.startActivityForResult(intent, 10001);
                }
                break;
            case R.id.orther_view:
                if (tab == 0) {
                    emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                    tab = 1;
                }
                // At exactly 9 photos only a toast is shown. Otherwise the selector opens with the
                // current photos preselected, and its result comes back under 732.
                if (photos.size() == 9) {
                    ToastUtils.showShortToast(context, "最多添加9张");
                } else {
                    Intent selector = new Intent(getContext(), WaterMarkImagesSelectorActivity.class);
                    selector.putExtra("selector_max_image_number", 9);
                    selector.putExtra("selector_min_image_size", 100000);
                    selector.putExtra("selector_show_camera", true);
                    selector.putStringArrayListExtra("selector_initial_selected_list", photos);
                    context.startActivityForResult(selector, 732);
                }
                break;
            case R.id.img_simple:
                // The tag position is only logged; the viewer is opened at position 0 with a
                // one-item list.
                int position = (int) v.getTag();
                Log.i("TAG", "img_simple:" + indexs.indexOf(position));
                Intent intent = new Intent(context, PhotoViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("position", 0);
                bundle.putString("title", "图片查看");
                intent.putExtra("data", bundle);
                ArrayList<PicsItems> list = new ArrayList<PicsItems>();
                list.add(new PicsItems());
                intent.putExtra("img_data", list);
                context.startActivity(intent);
                break;
            case R.id.delete_img_simple:
                int tag = (int) v.getTag();
                // The tag is looked up in indexs, and the same list index is removed from photos
                // and imgs so the three lists stay aligned.
                int i = indexs.indexOf(tag);
                Log.i("TAG", "delete_img_simple:" + i);
                photos.remove(i);
                indexs.remove((Integer) tag);
                imgs.remove(i);
                LinearLayout.LayoutParams scrollLP = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                if (scrollView.getChildCount() > 1) {
                    // Shrinks the grid by one 170-pixel cell plus 20 of padding. With 4 children
                    // the new width is (4-1)*170+20 = 530. With one child left, hideGraphic clears
                    // the strip instead.
                    scrollLP.width = (scrollView.getChildCount() - 1) * 170 + 20;
                    scrollView.removeViewAt(i);
                } else {
                    hideGraphic();
                }
                break;
            case R.id.send_view:
                if (emojiGroup.getVisibility() == View.VISIBLE) {
                    emojiGroup.setVisibility(View.GONE);
                }
                if (onInputSendListenner != null) {
                    // getPerson and getPersonList append the current mentions to the person lists
                    // at call time, which are cleared below once both listeners have run; photos
                    // stays as is.
                    onInputSendListenner.inputSendListenner(mInputView.getText().toString(), getPerson(), photos);
                }
                if (onInputSendListener != null) {
                    onInputSendListener.inputSendListener(mInputView.getText().toString(), getPersonList(), photos);
                }

                mInputView.setText("");
                mInputView.clear();
                persons.clear();
                personsList.clear();
                break;
        }
    }

    /**
     * Selects which picker the add-friend button opens (3 by default, 101, 102, or any other value
     * passed on as "num").
     */
    private int choiseType = 3; //判断选择人员组织架构样式和左侧联系人按钮的显示,默认是3，添加显示，如果是101则能选择往来单位、外协单位，也能添加显示
    private int projectId; //项目Id

    public void setCheckType(int choiesType) {
        this.choiseType = choiesType;
    }

    /**
     * Also stores the project id sent to every picker, so call this before the button can be
     * tapped.
     */
    public void setShowAddFriend(boolean showAddFriend, int mProjectId) {
        if (showAddFriend == true) {
            addFriend.setVisibility(VISIBLE);
        } else {
            addFriend.setVisibility(GONE);
        }
        this.projectId = mProjectId;
    }

    public void setShowAddMore(boolean showAddMore) {
        if (showAddMore == true) {
            addView.setVisibility(VISIBLE);
        } else {
            addView.setVisibility(GONE);
        }
    }

    private final int maxNum = 9;

    /**
     * Meant to receive the Activity's touch events. On ACTION_DOWN it compares the touch against
     * several child areas, collapses the emoji panel, picture strip and keyboard as needed, then
     * decides whether to consume the event. Other actions go to the window first and then to this
     * view's onTouchEvent.
     */
    public boolean TouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            //编辑框失去焦点或键盘弹起时，表情视图自动收起
            if (isShouldHideInput(ev, mInputView)) {
                // This branch only queries the input method manager; its result is discarded.
                if (manager != null) {
                    manager.isActive();
                }
            } else {
                // A touch inside the text field closes the emoji panel and resets both button
                // icons.
                isShowEmoji = false;
                emojiGroup.setVisibility(View.GONE);
                emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
            }

            // A touch anywhere outside this whole view drops the selected photos and hides the
            // grid and its triangle.
            if (isShouldHideInput(ev, this)) {
                emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                scrollView.setVisibility(GONE);
                triangleBg.setVisibility(GONE);
                photos.clear();
            }

            // Any touch not on the add-friend button hides the keyboard.
            if (!isShouldHideInput(ev, addFriend)) {
                if (manager != null) {
                    manager.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
                }
            }

            //点击表情、输入框和图片区域以外时收起表情视图
            if (emojiGroup.getVisibility() == View.VISIBLE && isShouldHideInput(ev, emojiGroup) && isShouldHideInput(ev, input_rl) && isShouldHideInput(ev, scrollView)) {
                if (scrollView.getVisibility() == VISIBLE) {
                    hideGraphic();
                }

                isShowEmoji = false;
                emojiGroup.setVisibility(View.GONE);
                emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
                addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
                System.gc();
            }

            // Consumes the event while the manager reports active or either panel is visible;
            // otherwise it is dispatched normally to this layout.
            if (manager.isActive() || emojiGroup.getVisibility() == View.VISIBLE || scrollView.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        } else {
            if (context.getWindow().superDispatchTouchEvent(ev)) {
                return true;
            } else {
                return onTouchEvent(ev);
            }
        }
    }

    /**
     * 点击空白判断键盘是否该收起
     *
     * @param event
     * @param v
     * @return
     */
    private boolean isShouldHideInput(MotionEvent event, View v) {
        if (v != null) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            float x = event.getX();
            float y = event.getY();
            if (x > left && y > top && x < left + v.getWidth() && y < top + v.getHeight()) {
                //点击编辑框里面,不隐藏键盘
                return false;
            }

        }
        //点击编辑框外面。隐藏键盘
        return true;
    }

    public void setSendListenner(OnInputSendListenner onInputSendListenner) {
        this.onInputSendListenner = onInputSendListenner;
    }

    public void setSendListener(OnInputSendListener onInputSendListener) {
        this.onInputSendListener = onInputSendListener;
    }

    public String getContent() {
        return mInputView.getText().toString();
    }

    public EditText getEditText() {
        return mInputView;
    }

    private static final int SELECT_PICTURE = 33;
    private ArrayList<String> photos, imgs;

    /**
     * Appends the "key" value of every current mention to the field list and returns that list.
     * Calling it twice without a send adds the entries again, so two mentions yield four ids.
     */
    public List<String> getPerson() {
        List<Map<String, Object>> persons = mInputView.getPersons();
        for (int i = 0; i < persons.size(); i++) {
            String userId = (String) persons.get(i).get("key");
            this.persons.add(userId);
            Log.i("TAG", "要传入的ID:" + userId);
        }
        return this.persons;
    }

    /**
     * Same as getPerson but collects each mention's "entity" cast to Plan.
     */
    public List<Plan> getPersonList() {
        List<Map<String, Object>> persons = mInputView.getPersons();
        for (int i = 0; i < persons.size(); i++) {
            Plan plan = (Plan) persons.get(i).get("entity");
            personsList.add(plan);
        }
        return this.personsList;
    }

    /**
     * 调用相册或拍照
     *
     * @param type
     */
    public void startPhotos(int type) {
        // Type 1 opens the system picker for images and type 2 the camera. Both use request code
        // 33, and any other type does nothing.
        switch (type) {
            case 1://相册
                Intent intent_one = new Intent(Intent.ACTION_GET_CONTENT);
                intent_one.addCategory(Intent.CATEGORY_OPENABLE);
                intent_one.setType("image/*");
                context.startActivityForResult(Intent.createChooser(intent_one, "选择图片"), SELECT_PICTURE);
                break;
            case 2://打开拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                context.startActivityForResult(intent, SELECT_PICTURE);
                break;
        }
    }

    /**
     * 清空并隐藏已选图片
     */
    public void hideGraphic() {
        // Clears the photo list and hides the grid and triangle, leaving the adapter to refresh on
        // its next notify.
        photos.clear();
        index = 0;
        scrollView.setVisibility(GONE);
        triangleBg.setVisibility(GONE);
    }

    public void setResults(ArrayList<String> results) {
            // Refills the existing list object, the one handed to the adapter in init, rather than
            // replacing it, so the adapter keeps showing current data.
            photos.clear();
            for (int i = 0; i < results.size(); i++) {
                photos.add(results.get(i));
            }
            scrollView.setVisibility(VISIBLE);
            triangleBg.setVisibility(VISIBLE);
            mAdapter.notifyDataSetChanged();
    }

    /**
     * The host Activity must forward its results here. A 732 result has no break and continues
     * into the 10001 check, which acts only when resultCode is 256.
     */
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 732:
                if (resultCode == Activity.RESULT_OK) {
                    setResults(data.getStringArrayListExtra("selector_results"));
                }
            case 10001:
                // Builds a Plan from the picker extras, with addId converted by Utils.setInteger.
                // It inserts a mention keyed "type|addId": type "1", addId "25", addName "Team"
                // gives key "1|25" and text "@Team ".
                if (resultCode == 256) {
                    long startTime = System.currentTimeMillis();
                    String addName = data.getStringExtra("addName");
                    String type = data.getStringExtra("type");
                    String addId = data.getStringExtra("addId");
                    String mobile = data.getStringExtra("mobile");

                    Plan plan = new Plan(Utils.setInteger(addId), addName, "", "", type);
                    plan.mobile = mobile;
                    long endTime = System.currentTimeMillis();
                    long dValue = endTime - startTime;
                    // The mention is added only when reading the extras took under 500 ms. The
                    // calling thread then sleeps for the remainder, so a 20 ms read sleeps 480 ms.
                    if (dValue < 500) {
                        try {
                            mInputView.addPersionList(type + "|" + addId, "@" + addName + " ", plan);
                            Thread.sleep(500 - dValue);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            case 10003://选择人员回调
                // Inserts "@partyName " keyed by partyId, with the same 500 ms timing as the 10001
                // branch.
                if (resultCode == 256) {
                    long startTime = System.currentTimeMillis();
                    String partyName = data.getStringExtra("partyName");
                    String partyType = data.getStringExtra("partyType");
                    String partyId = data.getStringExtra("partyId");
                    long endTime = System.currentTimeMillis();
                    long dValue = endTime - startTime;
                    if (dValue < 500) {
                        try {
                            mInputView.addPersion(partyId, "@" + partyName + " ");
                            Thread.sleep(500 - dValue);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Send and more share a spot: any text shows send and hides more, and an empty field does
        // the reverse, so send is only reachable with text.
        if (!TextUtils.isEmpty(mInputView.getText())) {
            sendView.setVisibility(View.VISIBLE);
            addView.setVisibility(View.GONE);
        } else {
            sendView.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnItemDelete(int position, View itemView) {
        photos.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public boolean keyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            KeyEvent keyEvent = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                    KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        }

        // Back first closes an open emoji panel and resets both icons and tab; with the panel
        // closed it finishes the Activity. It always returns false.
        if (emojiGroup.getVisibility() == View.VISIBLE) {
            emojiGroup.setVisibility(View.GONE);
            emojiView.setBackgroundResource(R.mipmap.icon_all_inputview_expression);
            addView.setBackgroundResource(R.mipmap.icon_all_inputview_more);
            tab = 0;
        } else {
            context.finish();
        }
        return false;
    }

    /**
     * persons holds the mention ids read from each "key".
     */
    public interface OnInputSendListenner {
        void inputSendListenner(String content, List<String> persons, ArrayList<String> photos);
    }

    /**
     * persons holds the Plan objects read from each "entity".
     */
    public interface OnInputSendListener {
        void inputSendListener(String content, List<Plan> persons, ArrayList<String> photos);
    }
}
