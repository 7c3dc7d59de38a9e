/*
 * Shows one item awaiting user confirmation for a project. A GET request built from projectId, id
 * and templateType fills the title, content, poster avatar and name, time and image grid, and a
 * submit button sends the confirmation. Every response arrives in onSuccess and is routed by
 * request id: 355 goes to Bind(), and 20872 handles the confirm result. Bind() replaces the cspid
 * and num that came from the launching Intent and stores mobile and path, which the contact sheet,
 * the content tap and the image grid then use. Pull-down refresh repeats the detail request.
 */
package com.mobile.cloudcubic.customer_haier.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.activity.FollowResultActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.GridViewScroll;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class UserConfirmDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshScrollView mScrollView;
    private TextView titleTX, contactTx, contentTx, timeTx, mNameTx, mSubmitTx;
    private CircleImageView mAvhead;
    private GridViewScroll discipline;
    private int delayId;
    private int projectId;
    private int cspid;
    private int num;
    private int templateType = 0;
    private String[] path;
    private String nodeUrl;
    private String mobile;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        projectId = getIntent().getIntExtra("projectId", 0);
        delayId = getIntent().getIntExtra("id", 0);
        num = getIntent().getIntExtra("num", 0);
        cspid = getIntent().getIntExtra("cspId", 0);
        templateType = getIntent().getIntExtra("templateType", 0);
        // The URL is built once from the Intent extras; the first load and every pull-down refresh
        // reuse this same URL.
        nodeUrl = "/haier/client_confirm.ashx?action=confrimdetail&projectid=" + projectId + "&id=" + delayId + "&templateType=" + templateType;

        initView();
        getData();
    }

    private void initView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_area_material);
        titleTX = (TextView) findViewById(R.id.title_tx);
        contactTx = (TextView) findViewById(R.id.contact_tx);
        contentTx = (TextView) findViewById(R.id.content_tx);
        discipline = (GridViewScroll) findViewById(R.id.discipline_grid);
        timeTx = (TextView) findViewById(R.id.disciptime_tx);
        mAvhead = (CircleImageView) findViewById(R.id.change_avhead);
        mNameTx = (TextView) findViewById(R.id.name_tx);
        LinearLayout.LayoutParams disciplineparams = (LinearLayout.LayoutParams) discipline.getLayoutParams();
        // The image grid is 80% of the width reported by DynamicView, for example 864 px on a
        // screen 1080 px wide.
        disciplineparams.width = (int) (DynamicView.dynamicWidth(this) * 0.8);
        disciplineparams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        discipline.setLayoutParams(disciplineparams);

        mSubmitTx = (TextView) findViewById(R.id.extension_submit_tx);
        mSubmitTx.setOnClickListener(this);
        contactTx.setOnClickListener(this);
        contentTx.setOnClickListener(this);
        // An isConfirm extra equal to 1 hides the submit button; any other value, including a
        // missing extra (0), leaves it visible.
        if (getIntent().getIntExtra("isConfirm", 0) == 1)
            mSubmitTx.setVisibility(View.GONE);
        //初始化刷新
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                _Volley().volleyRequest_GET(nodeUrl, 355, UserConfirmDetailsActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up loads nothing, so the refresh it started is ended at once and the
                // spinner does not stay on screen.
                mScrollView.onRefreshComplete();
            }
        });
        discipline.setOnItemClickListener(this);

    }

    private void getData() {
        // The loading dialog is shown before the request; onSuccess and onFailure both hide it
        // again.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(nodeUrl, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.haier_user_userconfirmdetails_activity);
    }

    @Override
    protected String setTitleString() {
        return "确认详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View intent) {
    }

    @Override
    public void onSuccess(String result, int id) {
        // Both the loading dialog and any running pull refresh are ended before routing, so they
        // clear whichever request finished.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (id == 355)
            Bind(result);
        else if (id == 20872) {
            JSONObject obj = Utils.jsonIsTrue(result);
            // Status 200 means the confirmation was accepted: a project_delay broadcast tells the
            // earlier screen to refresh, and then this screen closes. Any other status shows the
            // server's msg and keeps the screen open.
            if (obj.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_delay"});//发布广播更新上个界面
                ToastUtils.showShortCenterToast(this, R.mipmap.icon_prompt_one_nor, "确认成功");
                finish();
            } else
                DialogBox.alert(this, obj.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        // This does the same cleanup as onSuccess, so a failed request does not leave the spinner
        // running; Config reports the error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    //加载数据
    private void Bind(String result) {
        // Only status 200 fills the screen; otherwise the server's msg is shown through alertFins
        // and nothing is bound.
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") == 200) {
            JSONObject json = JSON.parseObject(obj.getString("data"));
            // cspid and num from the response overwrite the Intent values, so the chat
            // conversation id and the FollowResultActivity launch use the server's values after a
            // load.
            cspid = json.getIntValue("cspid");
            num = json.getIntValue("num");
            JSONArray pathRows = JSON.parseArray(json.getString("pathRows"));
            // path gets one slot per row before the loop runs. A row that parses to null leaves
            // its slot null, and an empty pathRows gives an empty grid. For example, three rows
            // give a path of length 3 with indices 0 to 2.
            path = new String[pathRows.size()];
            if (pathRows.size() > 0) {
                for (int i = 0; i < pathRows.size(); i++) {
                    JSONObject jsonObject = JSON.parseObject(pathRows.get(i).toString());
                    if (jsonObject != null) {
                        path[i] = jsonObject.getString("path");
                    }
                }
            }
            // A new adapter is set on every load, so a refresh rebuilds the grid from the latest
            // path array.
            GalleryAdapter adapter = new GalleryAdapter(this, path);
            discipline.setAdapter(adapter);
            contentTx.setText(Utils.isContentHtml(json.getString("memo")));
            timeTx.setText(json.getString("createTime"));
            ImagerLoaderUtil.getInstance(this).displayMyImage(json.getString("avatars"), mAvhead, R.drawable.userhead_portrait);
            mNameTx.setText(json.getString("userName"));
            titleTX.setText(Utils.isContentHtml(json.getString("nodeName")));
            mobile = json.getString("mobile");
        } else
            DialogBox.alertFins(this, obj.getString("msg"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole image list is rebuilt on each tap, with every path mapped through
        // Utils.getImageFileUrl. The tapped position goes along with it, so the viewer can start
        // at that image within the full set.
        ArrayList<PicsItems> list_data = new ArrayList<PicsItems>();
        for (int i = 0; i < path.length; i++) {
            PicsItems items = new PicsItems();
            items.setImg_url(Utils.getImageFileUrl(path[i]));
            list_data.add(items);
        }
        Intent intent = new Intent(UserConfirmDetailsActivity.this, PhotoViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("title", "延期说明");
        intent.putExtra("data", bundle);
        intent.putExtra("img_data", list_data);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.extension_submit_tx) { //确认
            setLoadingDiaLog(true);
            // Confirmation uses the same projectid, id and templateType as the detail URL but with
            // action=addconfirm; its reply comes back under id 20872.
            _Volley().volleyRequest_GET("/haier/client_confirm.ashx?action=addconfirm&projectid=" + projectId + "&id=" + delayId + "&templateType=" + templateType,
                    20872, this);
        } else if (viewId == R.id.contact_tx) {//联系接口人
            // The sheet cannot be cancelled and offers two actions. Both use mobile, which is set
            // only in Bind(), so before the first successful load it is null.
            new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("发消息",
                    ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            ConversationInfo conversationInfo = new ConversationInfo();
                            conversationInfo.setGroup(false);
                            conversationInfo.setId(mobile);
                            conversationInfo.setTitle(mNameTx.getText().toString());
                            // The chat uses mobile as the peer id and "C2C_" plus cspid as the
                            // conversation id; for example, cspid 42 gives C2C_42.
                            conversationInfo.setConversationId("C2C_" + cspid);
                            TUIConversationUtils.startChatActivity(conversationInfo);
                        }
                    }).addSheetItem("打电话", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    DialPhoneConstants.getInstance().setDial(UserConfirmDetailsActivity.this, mobile, mobile);
                }
            }).show();
        } else if (viewId == R.id.content_tx) {
            // Tapping the content opens follow results only when templateType is above 0; with the
            // default 0 the tap does nothing.
            if (templateType > 0) {
                Intent intent = new Intent(this, FollowResultActivity.class);
                intent.putExtra("cspid", cspid);
                intent.putExtra("num", num);
                startActivity(intent);
            }
        }

    }

    /**
     * The grid adapter works over the path array. Each cell is a center-cropped square a quarter
     * of the DynamicView width on each side, for example 270 x 270 px at 1080 px.
     */
    private class GalleryAdapter extends BaseAdapter {

        private Activity mContext;
        private String[] general;

        public GalleryAdapter(Activity context, String[] general) {
            mContext = context;
            this.general = general;
        }

        class ViewHolder {
            ImageView gallery_item_img;
        }

        @Override
        public int getCount() {
            return general.length;
        }

        @Override
        public Object getItem(int position) {
            return general[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Sizing and holder creation happen only when a new view is inflated; recycled views
            // reuse the holder stored in their tag.
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                ViewHolder holder = new ViewHolder();
                holder.gallery_item_img = (ImageView) view.findViewById(R.id.gallery_item_img);
                DynamicView.dynamicSizeLinear((int) (DynamicView.dynamicWidth(mContext) * 0.25), (int) (DynamicView.dynamicWidth(mContext) * 0.25), holder.gallery_item_img);
                view.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.gallery_item_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each raw path goes straight to the image loader with a loading placeholder, unlike
            // the viewer, which first maps it through Utils.getImageFileUrl.
            ImagerLoaderUtil.getInstance(mContext).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img, R.drawable.loadin);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
