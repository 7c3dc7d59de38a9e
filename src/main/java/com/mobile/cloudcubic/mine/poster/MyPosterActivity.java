/*
 * Shows a poster image inside a frame, with the user's real name and login name laid over it. The
 * user can recolour that text, swap the poster through SelectPosterActivity, and save the whole
 * frame to the gallery. The starting poster comes from intent extras; if neither posterId nor path
 * is given, it requests the user's own poster list and shows the first row. posterId, path and
 * photo are shared state: the intent, the list reply and the selection result each set them and
 * then call showPoster, which reads path and photo to choose a local file decode or a remote image
 * load.
 */
package com.mobile.cloudcubic.mine.poster;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.ColorRecyclerAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的海报：显示所选海报（"posterId"、"path"；"photo" 为 1 时 path 是本机图片），叠加用户信息，
 * 可选文字颜色、更换海报（SelectPosterActivity 返回 291 海报 / 294 相册图片），右上角保存到相册。
 * 没有传 posterId 时取海报列表里的第一张。
 */
public class MyPosterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the reply from the poster selection
     * screen.
     */
    private static final int SELECT_POSTER_CODE = 0x125;

    private View mPosterFrame;
    private ImageView mPosterIv;
    private TextView mNameTx, mMobileTx;
    private int posterId;
    private String path;
    /**
     * 1 means path is a file on the device; any other value means path is a server image path.
     */
    private int photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // These defaults (0 and null) are what trigger the poster list request further down.
        posterId = getIntent().getIntExtra("posterId", 0);
        path = getIntent().getStringExtra("path");
        photo = getIntent().getIntExtra("photo", 0);

        mPosterFrame = findViewById(R.id.poster_frame);
        mPosterIv = findViewById(R.id.poster_iv);
        mNameTx = findViewById(R.id.poster_name_tx);
        mMobileTx = findViewById(R.id.poster_mobile_tx);
        findViewById(R.id.switch_poster_btn).setOnClickListener(this);
        setOperationContent("保存");

        mNameTx.setText(Utils.getCustomerUserInfo(this, "realName"));
        mMobileTx.setText(Utils.getUsername(this));

        // Each hex string comes back through getColor and goes to Color.parseColor, so entries
        // must stay in the #RRGGBB or #AARRGGBB form it accepts.
        List<String> colors = new ArrayList<>(Arrays.asList("#ffffff", "#000000", "#FF8A00", "#E6554C", "#30ADED", "#2AC8B9"));
        RecyclerView colorRecyv = findViewById(R.id.recyv_color);
        colorRecyv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ColorRecyclerAdapter colorAdapter = new ColorRecyclerAdapter(this, colors);
        colorAdapter.setColorListen(new ColorRecyclerAdapter.ColorListen() {
            @Override
            public void getColor(String color) {
                mNameTx.setTextColor(Color.parseColor(color));
                mMobileTx.setTextColor(Color.parseColor(color));
            }
        });
        colorRecyv.setAdapter(colorAdapter);

        // The list is requested only when both are missing; with a posterId but no path,
        // showPoster returns without loading an image.
        if (posterId == 0 && path == null) {
            setLoadingDiaLog(true);
            // Asks for page 1 with Config.pageSize rows; 355 is the request code that onSuccess
            // matches.
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/poster.ashx?action=list&isself=1", 1, Config.pageSize, 355, this);
        } else {
            showPoster();
        }
    }

    private void showPoster() {
        if (path == null) {
            return;
        }
        if (photo == 1) {
            // decodeFile returns null for a missing or unreadable file, and in that case the
            // previously shown image stays.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                mPosterIv.setImageBitmap(bitmap);
            }
        } else {
            // Server paths are turned into full URLs by Utils.getImageFileUrl before loading.
            ImagerLoaderUtil.getInstance(this).displayMyImage(Utils.getImageFileUrl(path), mPosterIv);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.switch_poster_btn) {
            Intent intent = new Intent(this, SelectPosterActivity.class);
            intent.putExtra("isSwicth", 1);
            startActivityForResult(intent, SELECT_POSTER_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty reply arrives with null data and is ignored, so the current poster
        // stays.
        if (requestCode != SELECT_POSTER_CODE || data == null) {
            return;
        }
        if (resultCode == 291) {//选中的海报
            // Falls back to the current posterId when the reply has none.
            posterId = data.getIntExtra("posterId", posterId);
            path = data.getStringExtra("path");
            photo = 0;
            showPoster();
        } else if (resultCode == 294) {//相册图片
            // A gallery pick leaves posterId unchanged, so a later save is still titled with the
            // last poster's id.
            path = data.getStringExtra("path");
            photo = 1;
            showPoster();
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.myposteractivity_own);
    }

    @Override
    protected String setTitleString() {
        return "我的海报";
    }

    /** 把海报区域画成图片存入相册 */
    @Override
    protected void onIntentClick(View v) {
        // Before layout the frame has zero size, and Bitmap.createBitmap throws for a zero width
        // or height, so saving is skipped.
        if (mPosterFrame.getWidth() == 0 || mPosterFrame.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mPosterFrame.getWidth(), mPosterFrame.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the frame includes its children, so the name and phone overlays, in their chosen
        // colour, end up in the saved image.
        mPosterFrame.draw(new Canvas(bitmap));
        // insertImage returns null when the insert fails, and that null picks the failure toast.
        String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "poster_" + posterId, "");
        ToastUtils.showShortToast(this, uri != null ? "海报已保存到相册" : "保存失败");
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            // Only status 200 is treated as success; the posters are in data.rows.
            if (json.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(json.getString("data"));
                // A missing data object or rows field falls through to the "no poster" toast
                // instead of throwing.
                JSONArray rows = data == null ? null : JSON.parseArray(data.getString("rows"));
                if (rows != null && rows.size() > 0) {
                    JSONObject first = JSON.parseObject(rows.get(0).toString());
                    posterId = first.getIntValue("id");
                    path = first.getString("path");
                    photo = 0;
                    showPoster();
                } else {
                    ToastUtils.showShortToast(this, "暂无海报，请点击更换海报选择");
                }
            } else {
                // Any other status shows the server's msg text.
                ToastUtils.showShortToast(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }
}
