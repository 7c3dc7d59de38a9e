/*
 * Shows the current staff list in one screen, fetched in a single large page from the department
 * endpoint and filtered by a search keyword. Each response is parsed by Bind into plans, which
 * also rebuilds letterIndexes so the side letter bar can jump to the first row of each initial
 * letter. Every network reply arrives in onSuccess and is routed by its integer action tag: the
 * list load, the add-member permission check that opens an action sheet, and a friend-detail
 * lookup that opens a chat with targetId. A row's QR button builds a QR bitmap with ZXing for a
 * dialog, where a long press saves another copy to the gallery. An "Employee" EventBus message
 * reloads the list; the subscription lasts from onCreate to onDestroy.
 */
package com.mobile.cloudcubic.free.staff;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseObjectActivity;
import com.mobile.cloudcubic.free.adapter.EmployeeAdapter;
import com.mobile.cloudcubic.free.department.DepartmentManagementActivity;
import com.mobile.cloudcubic.free.entity.DepartmentMember;
import com.mobile.cloudcubic.home.city.PinyinUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.CopyLetterBar;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.PermissionUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.SearchView;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * desc   : 在职员工
 */
public class EmployeeActivity extends BaseObjectActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context context = this;

    //视图
    private SearchView searchView;
    private ListView mListView;
    private TextView mFindTx;
    private CopyLetterBar mLetterBar;             //右侧字母条
    private EmployeeAdapter adapter;
    private View mSeeEmployee;      //离职人员
    private View seeOrganization;  //查看组织架构
    private View mSeeSuperiorAndSubordinate; //查看上下级

    /**
     * Backing list shared with EmployeeAdapter; the adapter was given this same instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<DepartmentMember> plans = new ArrayList<>();
    /**
     * Maps each initial letter to the list position of its first row; passed to the adapter, which
     * answers getLetterPosition for the letter bar.
     */
    private HashMap<String, Integer> letterIndexes = new HashMap<String, Integer>();
    private String mSearchEdit = "";
    /**
     * Only ever set to 1 in this class, so with the large page size each load is a full refresh.
     */
    private int page_Index = 1;
    /**
     * Read once in onCreate before initData, which needs it to decide whether the subordinate
     * button is shown.
     */
    private int isBranId;  //分公司权限标识，决定是否显示查看下级
    private int isShowApplyUserlist; //是否需要显示申请成员列表的按钮
    /**
     * Static, so it is shared by every instance of this screen; the 732 and 357 replies both read
     * it to look up and open the chat partner.
     */
    public static String targetId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleContent(getIntent().getStringExtra("title"));
        }
        EventBus.getDefault().register(this);

        // 1 adds a second toolbar icon, and the same value gates onIntentClick1, so the icon and
        // its action stay in step.
        isShowApplyUserlist = getIntent().getIntExtra("isShowApplyUserlist", 0);
        setOperationImage(R.mipmap.icon_all_add);
        if (isShowApplyUserlist == 1) {
            setOperationImage1(R.mipmap.icon_membership_application_list_nor);
        }

        // Must be read before initData, whose visibility check uses it.
        isBranId = PermissionUtils.getSignPermission(this, "permission_params_main_branchOfficeInfo");
        // Views and the adapter must exist before getData, because the reply is bound into the
        // adapter.
        initData();
        getData();
    }

    /**
     * 接收传递消息
     *
     * @param result
     */
    public void onEventMainThread(String result) {
        //收到员工变更消息时刷新列表
        if (result.equals("Employee")) {
            // The event carries a plain string, so only this exact value triggers a reload; other
            // strings posted on the bus are ignored.
            getData();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        searchView = (SearchView) findViewById(R.id.search_view);
        mFindTx = (TextView) findViewById(R.id.find_tx);
        mListView = (ListView) findViewById(R.id.id_list_view);
        // Lets the list show its empty state when a search returns no rows.
        ScrollConstants.setListViewEmpty(mListView, this);
        seeOrganization = findViewById(R.id.id_see_organization); //查看组织架构
        mSeeEmployee = findViewById(R.id.id_see_employee);//查看离职人员
        mSeeSuperiorAndSubordinate = findViewById(R.id.id_see_superiorandsubordinate);//查看下级
        adapter = new EmployeeAdapter(context, plans, letterIndexes);
        adapter.setEmployeeInterface(new EmployeeAdapter.EmployeeInterface() {
            @Override
            public void onClick(int position) {
                // The adapter reports a row index; its erCode string is the content encoded into
                // the QR dialog.
                mPromptBuilder(plans.get(position).erCode);
            }
        });
        mListView.setAdapter(adapter);

        TextView mTextView = (TextView) findViewById(R.id.tv_letter_overlay);
        mLetterBar = (CopyLetterBar) findViewById(R.id.side_letter_bar);
        mLetterBar.setOverlay(mTextView);
        mLetterBar.setOnLetterChangedListener(new CopyLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Turns the tapped letter into a row index through letterIndexes and scrolls the
                // list there.
                int position = adapter.getLetterPosition(letter);
                mListView.setSelection(position);
            }
        });

        searchView.setHintImage(R.drawable.serach3);
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String edtext) {
                // Strips the query-string prefix the search view adds, leaving only the raw
                // keyword for the keyWord POST field.
                mSearchEdit = edtext.replace("&keyword=", "");
                // A new search starts over from the first page, which also makes Bind clear the
                // old rows.
                page_Index = 1;
                getData();
            }
        });

        mFindTx.setText("按部门架构查看");
        searchView.setHint("请输入姓名/手机号/工号来查询");

        mListView.setOnItemClickListener(this);
        seeOrganization.setOnClickListener(this);

        mSeeEmployee.setVisibility(View.VISIBLE);
        mSeeEmployee.setOnClickListener(this);

        //有分公司权限时显示查看下级
        if (isBranId > 0 && isBranId != 999999999) {
            // Shown only for a positive permission value other than 999999999; otherwise the
            // button keeps its layout visibility, though its click listener is still set below.
            mSeeSuperiorAndSubordinate.setVisibility(View.VISIBLE);
        }
        mSeeSuperiorAndSubordinate.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_see_organization:
                startActivity(new Intent(EmployeeActivity.this, DepartmentManagementActivity.class));
                break;
            case R.id.id_see_employee:
                startActivity(new Intent(EmployeeActivity.this, EmployeeTurnoverActivity.class));
                break;
            case R.id.id_see_superiorandsubordinate: //下级
                // Reuses the turnover screen with ischeckchildren=1, which that screen forwards in
                // its request query.
                startActivity(new Intent(EmployeeActivity.this, EmployeeTurnoverActivity.class).putExtra("ischeckchildren", 1));
                break;
            default:
                break;
        }
    }

    /**
     * 获取员工
     */
    private void getData() {
        // The loading dialog is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        Map<String, String> params = new HashMap<>();
        params.put("keyWord", mSearchEdit);
        // The keyword travels in the POST body while paging is in the URL; a page size of 10000
        // pulls the whole list in one call, and tag 355 routes the reply to Bind.
        _Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=departmentperson&from=1&pageIndex=" + page_Index
                + "&pageSize=" + 10000, 355, params, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_staff_employee_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        setLoadingDiaLog(true);
        // Only checks whether the user may add members; the chooser is built when the reply with
        // tag 20872 arrives in onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkisaddperson", 20872, this);
    }

    @Override
    protected void onIntentClick1(View v) {
        // Acts only when the second icon was enabled in onCreate.
        if (isShowApplyUserlist == 1) {
            startActivity(new Intent(EmployeeActivity.this, MemberApplyListActivity.class));
        }
    }

    @Override
    protected String setTitleString() {
        return "在职员工";
    }

    @Override
    public void onSuccess(String result, int action) {
        // Runs first for every tag, so the spinner closes even on the early returns below.
        setLoadingDiaLog(false);
        if (action == 355) {
            Bind(result);
        } else if (action == 732) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                // A successful 732 reply chains a friend-detail request for targetId, tagged 357.
                HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/friends/newfriend.ashx?action=getfrienddetail&v=1.1&username=" + targetId, 357, this);
            } else {
                ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
            }
        } else if (action == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                return;
            }
            // The data field holds JSON of its own and is parsed again before reading realname and
            // avatars.
            JSONObject jobData = JSON.parseObject(jsonObject.getString("data"));
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setGroup(false);
            conversationInfo.setId(targetId);
            conversationInfo.setTitle(jobData.getString("realname"));
            conversationInfo.setIconPath(Utils.getImageFileUrl(jobData.getString("avatars")));
            // A one-to-one conversation id is the C2C_ prefix plus the user id, with
            // setGroup(false) to match.
            conversationInfo.setConversationId("C2C_" + targetId);
            TUIConversationUtils.startChatActivity(conversationInfo);
        } else if (action == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alert(EmployeeActivity.this, jsonObject.getString("msg"));
                return;
            }
            // Reached only when the permission check returns status 200; any other status shows
            // the server message and stops.
            ActionSheetDialog dialog = new ActionSheetDialog(EmployeeActivity.this);
            dialog.builder();
            dialog.setTitle("请选择添加成员的方式");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.addSheetItem("手动输入添加", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    startActivity(new Intent(EmployeeActivity.this, AddStaffActivity.class));
                }
            });
            dialog.addSheetItem("从手机通讯录添加", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Intent mIntent = new Intent(EmployeeActivity.this, MobilePhoneAddressBookActivity.class);
                    mIntent.putExtra("MultiselectSum", 2);
                    startActivity(mIntent);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(context, error);
    }

    /**
     * Parses a 355 reply; any status other than 200 shows the server message through alertFins
     * instead of touching the list.
     */
    protected void Bind(String result) {
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // Clears rows and letter positions together so letterIndexes never points at stale
            // rows.
            if (page_Index == 1) {
                plans.clear();
                letterIndexes.clear();
            }
            // Rows sit in data.rows, and data is itself a JSON string, hence the nested parse; a
            // null or empty array leaves the list empty after the clear.
            JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Null entries are skipped, so list positions follow only the rows that
                    // parsed.
                    JSONObject jsonObject1 = JSON.parseObject(jsonArray.get(i).toString());
                    if (jsonObject1 != null) {
                        DepartmentMember mationDetails = new DepartmentMember();
                        mationDetails.id = jsonObject1.getIntValue("id");
                        mationDetails.name = jsonObject1.getString("personnelName");         //名称
                        mationDetails.img = jsonObject1.getString("avatar"); //头像
                        mationDetails.company = jsonObject1.getString("departmentName");//部门
                        mationDetails.positionStr = jsonObject1.getString("roleName");//职位
                        mationDetails.pinyin = jsonObject1.getString("pinyin");//姓名拼音
                        mationDetails.mobile = jsonObject1.getString("mobile"); //电话
                        mationDetails.erCode = jsonObject1.getString("erCode");
                        mationDetails.colorR = jsonObject1.getIntValue("r"); //颜色r
                        mationDetails.colorG = jsonObject1.getIntValue("g"); //颜色g
                        mationDetails.colorB = jsonObject1.getIntValue("b"); //颜色b
                        plans.add(mationDetails);
                    }
                }
            }

            // Walks the final list in server order and records each position where the initial
            // letter differs from the previous row's. Example: letters A, A, B, D, D give {A:0,
            // B:2, D:3}. If a letter reappears after another, the later run's start replaces the
            // earlier entry.
            for (int j = 0; j < plans.size(); j++) {
                String letter = PinyinUtils.getCopyLetter(plans.get(j).pinyin);
                // The first row compares against an empty string, so its letter is always recorded
                // at position 0.
                String preLetter = j >= 1 ? PinyinUtils.getCopyLetter(plans.get(j - 1).pinyin) : "";
                if (!TextUtils.equals(letter, preLetter)) {
                    letterIndexes.put(letter, j);
                }
            }
            // Runs once after both rows and letter positions are rebuilt, so the adapter redraws
            // from consistent data.
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }

    /**
     * 打开员工详情
     *
     * @param parent
     * @param view
     * @param postion
     * @param arg3
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long arg3) {
        // The position indexes plans directly, so it must match the adapter's row order.
        Intent job = new Intent(EmployeeActivity.this, AddStaffDetailsActivity.class);
        job.putExtra("memberId", plans.get(postion).id);
        startActivity(job);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Encodes the text into a 400 by 400 matrix and paints each module as an opaque black or white
     * pixel. Pixel (x, y) goes to index y * width + x, so (3, 2) at width 400 is 803. Throws
     * WriterException if encoding fails.
     */
    private Bitmap qr_code(String url, BarcodeFormat qrCode) throws WriterException {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        // UTF-8 lets non-ASCII text in the payload encode correctly.
        Map<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix bitMatrix = multiFormatWriter.encode(url, qrCode, 400, 400, hints);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }

            }
        }
        // ARGB_8888 matches the fully opaque ARGB ints written above.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Builds and shows the QR dialog for the given text. If inflation fails the method returns
     * with no dialog. The shown bitmap is recycled when the dialog is dismissed; saving on long
     * press encodes a separate bitmap, so recycling one never affects the other.
     */
    private void mPromptBuilder(String url) {
        Bitmap adbitmap = null;
        final View view;
        try {
            final LayoutInflater factory = LayoutInflater.from(this);
            view = factory.inflate(R.layout.dialog_staff_employee_qr_code_activity, null);
            if (view == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        final LinearLayout mPromptLLayout = (LinearLayout) view.findViewById(R.id.lLayout_prompt_diabg);
        final ImageView mAdImg = (ImageView) view.findViewById(R.id.code_img);
        final LinearLayout mImgLLayout = (LinearLayout) view.findViewById(R.id.code_linear);


        // A long press encodes a fresh bitmap, saves it, recycles it, and toasts the outcome;
        // encoding or saving errors show the failure toast.
        mImgLLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                try {
                    Bitmap adbitmap = qr_code(url, BarcodeFormat.QR_CODE);
                    ShowCodeActivity.saveImageToGallery(context, adbitmap);
                    adbitmap.recycle();
                    ToastUtils.showShortCenterToast(context, "保存成功");
                } catch (WriterException | RuntimeException e) {
                    e.printStackTrace();
                    ToastUtils.showShortCenterToast(context, "保存失败");
                }
                // Returning false leaves the long press unconsumed, so normal click handling can
                // still follow.
                return false;
            }
        });

        // Sizes the QR area to the value getUISize gives for 0.5 in both directions, keeping it
        // square.
        DynamicView.dynamicSizeRela(Utils.getUISize(this, 0.5), Utils.getUISize(this, 0.5), mImgLLayout);

        try {
            // If encoding fails the image stays empty and adbitmap stays null, which the dismiss
            // listener checks.
            adbitmap = qr_code(url, BarcodeFormat.QR_CODE);
            mAdImg.setImageBitmap(adbitmap);
        } catch (WriterException | RuntimeException e) {
            e.printStackTrace();
        }

        final View dimssView = view.findViewById(R.id.myclient_prompt_dimss_view);
        final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Copies the bitmap into a final variable so the dismiss listener can capture it.
        final Bitmap finalAdbitmap = adbitmap;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalAdbitmap != null) {
                    finalAdbitmap.recycle();
                }
            }
        });
        // The panel is 0.88 of the width dynamicWidth returns and 1.25 of that same width tall;
        // for 1080 this gives 950 by 1350.
        int width = (int) (DynamicView.dynamicWidth(this) * 0.88);
        int height = (int) (DynamicView.dynamicWidth(this) * 1.25);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mPromptLLayout.setLayoutParams(layoutParams);
        dimssView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show can throw once the activity window is no longer usable, so the error is swallowed
        // and no dialog appears.
        try {
            dialog.show();
        } catch (Exception e) {
            // 界面已不可用时忽略显示失败
        }
    }

}
