/*
 * Shows a swipeable, zoomable gallery of the PicsItems passed in the intent, starting at a given
 * position, and offers saving, collecting or QR-code scanning depending on the title string.
 * onCreate reads the bundle, sets up the top bar and attaches PhotoAdapter to the ViewPager. The
 * adapter builds one view per page, choosing a shared bitmap, a local file or a network load by
 * title and URL. onPageSelected reloads the full-size image for the page that becomes current,
 * when that page's view exists. Saving runs GetPictThread off the main thread; it posts the
 * downloaded bitmap to the handler, which writes it under DCIM through saveImageToGallery. Collect
 * toggling and QR lookup are network requests whose replies reach onSuccess by request codes 355,
 * 357 and 732. currentPosition, inPosition and pic are shared by the pager callbacks, the save
 * thread and the click handlers.
 */
package com.mobile.cloudcubic.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.videocamera.news_two.FindCodeVideoWebViewActivity;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.NoNumberRoundProgressBar;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    /**
     * One view per picture, indexed like datas. instantiateItem fills it, onPageSelected reads it
     * to reload the full-size image, and onDestroy passes it to Utils.ImageViewRecycle.
     */
    private ImageView[] mImageViews;
    private ArrayList<PicsItems> datas;
    /**
     * Starts from the "position" extra and is then updated by onPageSelected. The top-bar save
     * uses it, and instantiateItem loads an image at creation only for the page equal to it.
     */
    private int currentPosition; // 当前图片位置信息
    // 图片传递参数
    private Bitmap bitmap;

    /**
     * Set false when a drag starts and true when the pager settles after a fling. If the pager
     * goes idle while it is still false, the drag did not change page, and the edge alerts rely on
     * this.
     */
    private boolean isScrolled;

    private TextView name_txt, posi_txt, size_txt;
    /**
     * Written by onPageSelected and also by instantiateItem, which runs for neighbouring pages
     * too, so it holds whichever page was last built or selected.
     */
    private PicsItems pic;
    private RelativeLayout proress_bar;
    private NoNumberRoundProgressBar mProgressCircle;
    /**
     * Title from the bundle. Every mode switch in this class compares against it: collect or save,
     * the preview page types and the edge alerts.
     */
    private String name;
    /**
     * Mirrors currentPosition. The save item in the photo-set action sheet and the QR lookup read
     * this copy.
     */
    private int inPosition;
    private RelativeLayout mPhotoTopRela;
    /**
     * iscollect gives the collect state at launch; id is the photo-set id used in both the collect
     * URL and the refresh request.
     */
    private int iscollect,id;
    /**
     * URL of the next collect request. It carries type=add when the set is not collected and omits
     * it when it is, so the same button toggles. It is rebuilt after each 357 reply.
     */
    private String collect;

    /**
     * Created on the main thread, so its messages run there even when posted from GetPictThread.
     * Code 291 carries the downloaded bitmap, possibly null. Keeping it in the field lets
     * onDestroy recycle it if the save did not already do so.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 291) {
                try {
                    bitmap = (Bitmap) msg.obj;
                    // On null, saveImageToGallery shows its own toast and returns false, as it does
                    // when the write fails, and then the failure dialog is shown as well.
                    if (saveImageToGallery(PhotoViewActivity.this, bitmap)) {
                        DialogBox.alert(PhotoViewActivity.this, "图片保存成功!");
                    } else {
                        DialogBox.alert(PhotoViewActivity.this, "图片保存失败!");
                    }
                    // The loading dialog is closed only on this path. If an exception escapes the
                    // save, the toast alone is shown.
                    setLoadingDiaLog(false);
                } catch (Exception e) {
                    ToastUtils.showShortToast(PhotoViewActivity.this, "图片保存失败!");
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // A session that is not a user closes this screen and ends the whole process before any
        // extras are read.
        if (!Utils.isUser(this)) {
            finish();
            System.exit(0);
            return;
        }
        // The caller must supply a "data" bundle carrying "position". title, iscollect and id are
        // optional, and the title defaults to 预览.
        Bundle b = getIntent().getBundleExtra("data");
        currentPosition = b.getInt("position");
        String title = b.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = "预览";
        }
        // For a photo set, the top-right button becomes a collect toggle: the icon shows the
        // current state and collect holds the URL that flips it.
        if(title.equals("套图")){
            iscollect = b.getInt("iscollect");
            id = b.getInt("id");
            if(iscollect == 0){
                collect = Utils.getHost()+"/mobileHandle/users/collect.ashx?action=photo&type=add&id="+id;
                setOperationImage(R.mipmap.icon_all_collection_nor);
            }else{
                collect = Utils.getHost()+"/mobileHandle/users/collect.ashx?action=photo&id="+id;
                setOperationImage(R.mipmap.icon_all_collection_sel);
            }
            setOperationContent("");
        }
        name = title;
        // A null list or a position outside the list throws inside the try and reaches the catch.
        // An empty list gets its own message. In all three cases the screen closes before any view
        // is touched.
        datas = (ArrayList<PicsItems>) getIntent().getSerializableExtra("img_data");
        try {
            if (datas.size() == 0) {
                ToastUtils.showShortCenterToast(this, "暂无图片！");
                finish();
                return;
            }
            pic = datas.get(currentPosition);
        } catch (Exception e) {
            ToastUtils.showShortToast(this, "图片获取失败！");
            finish();
            return;
        }

        // The counter is one-based: position 0 in a list of 5 displays "1" of "5".
        int position = currentPosition + 1;
        inPosition = currentPosition;
        int size = datas.size();
        // Every title except 图片预览 gets 保存 first, then 套图 and 预览 clear it again. Only the remaining
        // titles end up showing the save text, so the order of these two checks matters.
        if (!title.equals("图片预览")) {
            setOperationContent("保存");
        }
        if (title.equals("套图") || title.equals("预览")) {
            setOperationContent("");
        }

        // Sized before the adapter is attached so that instantiateItem can store each page's view
        // by index.
        mImageViews = new ImageView[datas.size()];

        name_txt = (TextView) findViewById(R.id.imagename_txt);
        posi_txt = (TextView) findViewById(R.id.position_txt);
        size_txt = (TextView) findViewById(R.id.sumsize_txt);
        proress_bar = (RelativeLayout) findViewById(R.id.proress_bar);
        mPhotoTopRela = (RelativeLayout) findViewById(R.id.photo_top_rela);
        mProgressCircle = (NoNumberRoundProgressBar) findViewById(R.id.mProgr_circle);
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);

        posi_txt.setText(position + "");
        size_txt.setText(size + "");
        setTitleContent(title);

        name_txt.setText(pic.getTitle());

        // Both animations must exist before any page's tap handler toggles the top bar with them.
        showTranslate();
        hideTranslate();
        proress_bar.setVisibility(View.GONE);
        // Only the page matching currentPosition loads its image inside instantiateItem. Later
        // pages load when onPageSelected fires for them.
        mViewPager.setAdapter(new PhotoAdapter());
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentPosition);

        //埋点统计
        int pid = android.os.Process.myPid();
        // Reports the module name and process id to the server. Request code 5513 has no branch in
        // onSuccess, so its reply only closes the loading dialog.
        Map<String, String> map = new HashMap<>();
        map.put("module", "PhotoView");
        map.put("process", pid + "");
        _Volley().volleyStringRequest_POST("/newmobilehandle/androidProcessTemp.ashx?action=add", 5513, map, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.all_photo_view);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // 套图收藏，其余保存图片
        if(name.equals("套图")){
            // Not logged in: sets login error code 5 and opens the login screen instead of
            // collecting.
            if(!Utils.isUser(this)){
                Utils.loginError = 5;
                ProjectDisUtils.startIntentLogin(this);
            }else {
                setLoadingDiaLog(true);
                setLoadingContent("收藏图片中");
                // The reply arrives as code 355. onSuccess shows its message and then re-queries
                // the set with code 357 to learn the new state.
                _Volley().volleyStringRequest_GET(collect, 355, this);
            }
        }else if(name.equals("图片预览") || name.equals("预览")){

        }else {
            setLoadingDiaLog(true);
            setLoadingContent("保存图片中");
            // The top bar saves the page at currentPosition. The thread captures the index, so
            // swiping during the download does not change which picture is saved.
            GetPictThread thread = new GetPictThread(currentPosition);
            thread.start();
        }

    }


    /**
     * Downloads one picture on a worker thread and hands the bitmap to handler with code 291.
     * Failures before the download only close the dialog and alert.
     */
    private final class GetPictThread extends Thread {
        private int posi = 0;

        public GetPictThread(int posi) {
            this.posi = posi;
        }

        public void run() {
            try {
                String path = datas.get(posi).getImg_url();
                if (path.replace("http://", "").indexOf("/") > 0) {
                    // Removing "_thum" fetches the full-size image rather than the thumbnail the
                    // list may carry.
                    Bitmap bitmap = Utils.getbitmap(path.replace("_thum", ""));
                    handler.sendMessage(Message.obtain(handler, 291, bitmap));
                } else {
                    setLoadingDiaLog(false);
                    DialogBox.alert(PhotoViewActivity.this, "保存失败！");
                }
            } catch (Exception e) {
                setLoadingDiaLog(false);
                Log.e("PhotoViewActivity", e.toString());
            }
        }
    }

    @Override
    public void onSuccess(String result, int function) {
        // Every reply closes the loading dialog first, including the statistics request that has
        // no branch.
        setLoadingDiaLog(false);
        if (function == 355) {
            JSONObject obj = Utils.jsonIsTrue(result);
            DialogBox.alert(this, obj.getString("msg"));
            // The collect reply does not flip the state locally. The set is re-fetched, and the
            // 357 branch sets collect and the icon from the server's iscollect.
            _Volley().volleyRequest_GET("/mobileHandle/photo/photo.ashx?action=getphotolistbyid&id=" + id, 357, this);

        } else if (function == 357) {
            JSONObject obj = Utils.jsonIsTrue(result);
            // This local shadows the field, which keeps its value from the intent. Only collect
            // and the icon follow the server.
            int iscollect = obj.getIntValue("iscollect");
            if (iscollect == 0) {
                collect = Utils.getHost()+"/mobileHandle/users/collect.ashx?action=photo&type=add&id="+id;
                setOperationImage(R.mipmap.icon_all_collection_nor);
            }else{
                collect = Utils.getHost()+"/mobileHandle/users/collect.ashx?action=photo&id="+id;
                setOperationImage(R.mipmap.icon_all_collection_sel);
            }
        }else if(function == 732){
            // The QR reply must have status 200 and a data object with type and path. Otherwise
            // the server's msg is shown as a toast.
            JSONObject obj = Utils.jsonIsTrue(result);
            if (obj.getIntValue("status") == 200) {
                JSONObject data = JSON.parseObject(obj.getString("data"));
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this);
                actionSheetDialog.builder();
                actionSheetDialog.setCancelable(true);
                actionSheetDialog.setTitle("请选择");
                actionSheetDialog.setCanceledOnTouchOutside(true);
                actionSheetDialog.addSheetItem("识别图中二维码", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // Type 1 opens path in whatever app handles a VIEW intent. Any other type
                        // opens FindCodeVideoWebViewActivity with the path and a fixed title.
                        if(data.getIntValue("type") == 1){
                            //外部链接
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(data.getString("path"));
                                intent.setData(content_url);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showShortCenterToast(PhotoViewActivity.this, "二维码网址出错");
                            }
                        }else {
                            startActivity(new Intent(PhotoViewActivity.this, FindCodeVideoWebViewActivity.class)
                                    .putExtra("path",data.getString("path"))
                                    .putExtra("title","识别预览"));
                        }
                    }
                }).show();
            }else {
                ToastUtils.showShortCenterToast(this,obj.getString("msg"));
            }
        }

    }

    @Override
    public void onFailure(Object error, int function) {
        // The loading dialog is closed for every failed request, and displaying the error is left
        // to Config.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    private TranslateAnimation mShowAction;
    private TranslateAnimation mHiddenAction;

    private void showTranslate() {
        // Slides the top bar from one full height above its place down into position over 300 ms.
        // The Y offsets are fractions of the bar's own height.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
    }

    private void hideTranslate() {
        // The reverse of mShowAction: moves the bar from its place to one full height above it
        // over 300 ms.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(300);
    }

    @Override
    public void onPageScrollStateChanged(int index) {
        switch (index) {
            case ViewPager.SCROLL_STATE_IDLE:
                // 停止滚动时，未翻页说明已到边界
                if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !isScrolled) {
                    if (name.equals("单图")) {
                        DialogBox.alert(PhotoViewActivity.this, "已经是最后一张");
                    }
                } else if (mViewPager.getCurrentItem() == 0 && !isScrolled) {
                    if (name.equals("单图")) {
                        DialogBox.alert(PhotoViewActivity.this, "已经是第一张");
                    }
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 开始拖动
                isScrolled = false;

                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                // 拖动后的fling
                isScrolled = true;
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Both index copies are updated together, because the save thread, the action sheet and
        // the QR lookup read different ones.
        inPosition = index;
        currentPosition = index;
        pic = datas.get(index);// 当前图片

        name_txt.setText(pic.getTitle());
        posi_txt.setText((index + 1) + "");

        // Views are built before they are shown, so neighbours usually exist here. Server-hosted
        // URLs go through Utils.getImageFileUrl, "_thum" is removed, and progress shows in
        // proress_bar and mProgressCircle.
        if (null != mImageViews[index]) {
            if (pic.getImg_url().contains(Utils.getHost())) {
                ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(Utils.getImageFileUrl(pic.getImg_url()).replace("_thum", ""), mImageViews[index], proress_bar, mProgressCircle);
            } else {
                ImagerLoaderUtil.getInstance(getApplicationContext()).displayMyImage(pic.getImg_url().replace("_thum", ""), mImageViews[index], proress_bar, mProgressCircle);
            }

        }
    }


    /**
     * Pages are identified by the view object itself: isViewFromObject compares by identity, and
     * instantiateItem returns the view it added.
     */
    class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager but leaves its entry in mImageViews.
            container.removeView(mImageViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Overwrites the shared pic with the page being built, which may be a neighbour of the
            // shown page.
            pic = datas.get(position);// 当前图片

            // 图片预览 shows the same shared bitmap Utils.bit on every page, whatever the position.
            if (name.equals("图片预览")) {
                ZoomPhotoView img = new ZoomPhotoView(getApplicationContext());
                img.setImageBitmap(Utils.bit);
                container.addView(img);
                mImageViews[position] = img;
                return img;
            }else if(name.equals("预览")){
                if(pic.getImg_url().contains(Utils.mIncluteDomain)) {
                    ZoomImageView img = new ZoomImageView(getApplicationContext());
                    if (pic.getImg_url().contains(Utils.getHost())) {
                        ImagerLoaderUtil.getInstance(PhotoViewActivity.this).displayMyImage(Utils.getImageFileUrl(pic.getImg_url()).replace("_thum", ""), img);
                    } else {
                        ImagerLoaderUtil.getInstance(PhotoViewActivity.this).displayMyImage(pic.getImg_url().replace("_thum", ""), img);
                    }
                    container.addView(img);
                    mImageViews[position] = img;
                    return img;
                }else if(pic.getImg_url().contains("http://")){
                    ZoomImageView img = new ZoomImageView(getApplicationContext());
                    if (pic.getImg_url().contains(Utils.getHost())) {
                        ImagerLoaderUtil.getInstance(PhotoViewActivity.this).displayMyImage(Utils.getImageFileUrl(pic.getImg_url()).replace("_thum", ""), img);
                    } else {
                        ImagerLoaderUtil.getInstance(PhotoViewActivity.this).displayMyImage(pic.getImg_url().replace("_thum", ""), img);
                    }
                    container.addView(img);
                    mImageViews[position] = img;
                    return img;
                }else{
                    ZoomPhotoView img = new ZoomPhotoView(getApplicationContext());
                    // inJustDecodeBounds fills only outWidth and outHeight, without allocating
                    // pixels, so the size can be tested cheaply.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(pic.getImg_url(), options);
                    // Despite its name, this is width minus height, so a positive value means
                    // landscape. A landscape picture gets a software layer and falls through to
                    // the ordinary view.
                    int width = options.outWidth - options.outHeight;
                    if (width > 0) {
                        img.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        // Example: a 1080x4000 file on a screen where dynamicHeight minus 30dp is
                        // 1800 gives 4000 > 1800, so it uses ZoomPhotoImageView. An unreadable
                        // file reports -1 for both sizes, so the difference is 0 and -1 is not
                        // taller than the screen.
                        int imgheight = options.outHeight, height = DynamicView.dynamicHeight(PhotoViewActivity.this) - Utils.dip2px(PhotoViewActivity.this, 30);
                        // 超出屏幕高度的长图
                        if (imgheight > height) {
                            ZoomPhotoImageView imges = new ZoomPhotoImageView(getApplicationContext());
                            File pic_file = new File(pic.getImg_url());
                            // A path that no longer exists shows the default_image drawable
                            // instead of an empty page.
                            imges.setImageURI(pic_file.exists() ? Uri.fromFile(pic_file) : FileUtils.getUriByResId(R.drawable.default_image));
                            container.addView(imges);
                            mImageViews[position] = imges;
                            return imges;
                        }
                    }

                    File pic_file = new File(pic.getImg_url());
                    img.setImageURI(pic_file.exists() ? Uri.fromFile(pic_file) : FileUtils.getUriByResId(R.drawable.default_image));
                    container.addView(img);
                    mImageViews[position] = img;

                    // Only this ordinary local view toggles the top bar on tap in 预览 mode; the
                    // long-image and remote views get no tap handler.
                    img.setOnClick(new ZoomPhotoView.ICoallBack() {
                        @Override
                        public void onClick() {
                            if (mPhotoTopRela.getVisibility() == View.VISIBLE) {
                                mPhotoTopRela.startAnimation(mHiddenAction);
                                mPhotoTopRela.setVisibility(View.GONE);
                            } else {
                                mPhotoTopRela.startAnimation(mShowAction);
                                mPhotoTopRela.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    return img;
                }
            } else {
                ZoomImageView img = new ZoomImageView(getApplicationContext());
                // The button callback depends on the title. A photo set offers to save the page at
                // inPosition. Other titles send the picture's full-size URL to the server, whose
                // 732 reply drives the QR action sheet.
                img.setonClick(new ZoomImageView.ICoallBack() {
                    @Override
                    public void onClickButton(ZoomImageView v) {
                        if (name.equals("套图")) {
                            new ActionSheetDialog(PhotoViewActivity.this).builder()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(false)
                                    .addSheetItem("保存图片", ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    setLoadingDiaLog(true);
                                                    setLoadingContent("保存图片中");
                                                    GetPictThread thread = new GetPictThread(inPosition);
                                                    thread.start();
                                                }
                                            }).show();
                        } else {
                            Map<String, String> map = new HashMap<>();
                            // Server-hosted URLs go through Utils.getImageFileUrl, and "_thum" is
                            // removed either way, so the server reads the full-size image.
                            if(pic.getImg_url().contains(Utils.getHost())){
                                map.put("path", Utils.getImageFileUrl(datas.get(inPosition).getImg_url()).replace("_thum",""));
                            }else {
                                map.put("path", datas.get(inPosition).getImg_url().replace("_thum", ""));
                            }
                            HttpClientManager.getInstance().volleyStringRequest_POST("/mobileHandle/publicHandler.ashx?action=getcodecontent",
                                    732, map, PhotoViewActivity.this);
                        }
                    }

                    @Override
                    public void onClick() {
                        if (mPhotoTopRela.getVisibility() == View.VISIBLE) {
                            mPhotoTopRela.startAnimation(mHiddenAction);
                            mPhotoTopRela.setVisibility(View.GONE);
                        } else {
                            mPhotoTopRela.startAnimation(mShowAction);
                            mPhotoTopRela.setVisibility(View.VISIBLE);
                        }
                    }
                });
                mImageViews[position] = img;

                // Neighbouring pages are created without loading, and onPageSelected loads them
                // when they become current.
                if (position == currentPosition) {
                    if (pic.getImg_url().contains(Utils.getHost())) {
                        ImagerLoaderUtil.getInstance(PhotoViewActivity.this.getApplicationContext()).displayMyImage(Utils.getImageFileUrl(pic.getImg_url()).replace("_thum", ""), mImageViews[position], proress_bar, mProgressCircle);
                    } else {
                        ImagerLoaderUtil.getInstance(PhotoViewActivity.this.getApplicationContext()).displayMyImage(pic.getImg_url().replace("_thum", ""), mImageViews[position], proress_bar, mProgressCircle);
                    }
                }

                container.addView(img);
                return img;
            }
        }
    }

    // 保存图片到相册
    private boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        if (bmp == null) {
            ToastUtils.showShortToast(context, "图片获取失败");
            return false;
        }

        // Saves as a JPEG named by the current millisecond under DCIM on the app's root path. A
        // write error is logged and reported as a failed save.
        File appDir = new File(Utils.getSDRootPath(this), "DCIM");
        // mkdir creates only the last folder and its result is not checked. If the folder is
        // missing, the stream below throws, and the save returns false.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream is flushed, then closed in
            // finally whether or not the write succeeded.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最后通知图库更新

        MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        // The bitmap is recycled once written, so the handler's field points at a recycled bitmap,
        // and onDestroy's isRecycled check avoids recycling it twice.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a save that failed after the download, where the bitmap was never recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        Utils.ImageViewRecycle(mImageViews);
    }

    @Override
    protected String setTitleString() {

        // The title is set in onCreate through setTitleContent, so none is supplied here.
        return null;
    }


}
