/*
 * Completes the user's profile and business-card images. It loads the current profile with a GET,
 * fills the form and the card grid in Bind, and lets the user change the avatar and card pictures
 * through an image selector. Saving runs a chain of network calls routed by integer tags in
 * onSuccess: the avatar list is uploaded first, then either the locally chosen card images are
 * uploaded or the existing card paths are joined, and setloadpath finally posts every form field.
 * The title field doubles as a mode flag that decides whether the grid holds local files or server
 * paths, and the type field blocks a second save until the chain ends or fails.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.zxing.ShowCodeActivity;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * message:完善名片
 */

public class PerfectDataActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SimpleDraweeView perfecttitle_pics;//头像图片展示
    private EditText numshen_ed;//身份证号码
    private EditText zhenname_ed;//真实名字
    private EditText happy_ed;//爱好
    private EditText gongz_ed;//工作单位
    private EditText birthday_ed;//生日
    private EditText address_ed;//地址
    private EditText identcode_ed;//签名
    private EditText city_ed;//城市
    private EditText introduces_ed;//简介
    private EditText occupation_ed;//职业
    private LinearLayout updatetitle;
    private RelativeLayout card_rela;
    private LinearLayout caput_rela;
    /**
     * 1 lets the save button start the submit chain and 0 means it is running. onFailure and the
     * final submit response set it back to 1.
     */
    private int type = 1;//控制请求
    /**
     * Mode flag as well as viewer title. "图片预览" means cardList holds local files picked in the
     * selector, and "名片预览" means it holds paths loaded from the server in Bind. onSuccess,
     * onItemClick and onClick branch on exactly these two strings.
     */
    private String title = "图片预览";
    private EditText pername_text;
    private RadioButton raButtononeSex;
    private RadioButton raButtontwoSex;
    private RadioGroup radio_groupSex;
    /**
     * Value sent as "sex" in setloadpath. Bind seeds it from the server and the radio group
     * listener updates it.
     */
    private String sexList;
    private ArrayList<PicsItems> thedatas;
    private boolean showCompleteInfoHint;
    /**
     * Grid position last tapped, read later by the action sheet callbacks in picFind and by the
     * viewer intent.
     */
    private int posiPic;
    /**
     * Response of the avatar upload. It is stored before the card step starts and posted as
     * "avatars".
     */
    private String loadBitmap = "";
    /**
     * Used both as the request code for the card image selector and as the tag of the card upload
     * request.
     */
    private final int UPPICS_CODE = 291;
    /**
     * Local avatar file paths. The save button passes this list to the upload even when it is
     * empty.
     */
    private ArrayList<String> portraitList;//头像照片数据
    private ArrayList<String> cardList;//名片数据
    private List<Object> gallPics;
    private GridView photo_grid_view;
    private ImageView pai_photo;
    private Bitmap cardbitmap;
    private static final int SCALE = 5;
    private static final String IMAGE_FILE_LOCATION = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/clipTemp.jpg";//照片位置
    /**
     * Parsed once, so the crop intent and the path added in onActivityResult point at the same
     * file.
     */
    private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    private Bitmap upbitmap;
    private int photo_num;

    /**
     * Registers the activity with SysApplication, sets up the lists and views, then requests the
     * profile. The form is filled only when that response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The lists are created before init and the profile request, so Bind and the adapters
        // never see null.
        portraitList = new ArrayList<>();
        cardList = new ArrayList<>();
        gallPics = new ArrayList<>();
        // Extra "n" defaults to true, so callers must pass false to suppress the alert.
        showCompleteInfoHint = getIntent().getBooleanExtra("n", true);
        if (showCompleteInfoHint)
            DialogBox.alert(this, "请完善个人资料");//提示用户完善资料
        // Views must be looked up before the listeners below are attached and before Bind runs.
        init();
        // The card section is shown only when Utils.cloudreg is 1.
        if (Utils.cloudreg == 1) {
            card_rela.setVisibility(View.VISIBLE);
        } else {
            card_rela.setVisibility(View.GONE);
        }
        caput_rela.setOnClickListener(this);
        updatetitle.setOnClickListener(this);
        pai_photo.setOnClickListener(this);//拍照
        photo_grid_view.setOnItemClickListener(this);
        // Maps the checked button to the string sent to the server. Any other id leaves sexList
        // unchanged.
        radio_groupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {//选择性别
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (raButtononeSex.getId() == checkedId) {
                    sexList = "男";
                }
                if (raButtontwoSex.getId() == checkedId) {
                    sexList = "女";
                }
            }
        });
        setLoadingDiaLog(true);//数据加载中
        // Tag 357 routes the response to Bind through onSuccess. A failure only shows a toast.
        _Volley()
                .volleyRequest_GET("/mobileHandle/users/UsersInfo.ashx?action=getuserinfo", 357, this);//加载用户信息
    }

    private void init() {
        updatetitle = (LinearLayout) findViewById(R.id.updatetitle_pics);
        pername_text = (EditText) findViewById(R.id.pername_text);
        radio_groupSex = (RadioGroup) findViewById(R.id.radio_groupsex);
        raButtononeSex = (RadioButton) findViewById(R.id.radio_anonysex);
        raButtontwoSex = (RadioButton) findViewById(R.id.radio_realsex);
        // Each radio button gets its own drawable instance because setCompoundDrawables uses the
        // bounds already set on the drawable. The square side is 7.2% of the dynamic width,
        // truncated: a width of 1080 gives 77.76, so 77 px.
        Drawable nav_up = getResources().getDrawable(
                R.drawable.check_radio);
        nav_up.setBounds(0, 0, (int) (DynamicView.dynamicWidth(PerfectDataActivity.this) * 0.072f), (int) (DynamicView
                .dynamicWidth(PerfectDataActivity.this) * 0.072f));
        raButtononeSex.setCompoundDrawables(nav_up, null, null, null);
        Drawable nav_ups = getResources().getDrawable(
                R.drawable.check_radio);
        nav_ups.setBounds(0, 0, (int) (DynamicView.dynamicWidth(PerfectDataActivity.this) * 0.072f), (int) (DynamicView
                .dynamicWidth(PerfectDataActivity.this) * 0.072f));
        raButtontwoSex.setCompoundDrawables(nav_ups, null, null, null);
        perfecttitle_pics = (SimpleDraweeView) findViewById(R.id.perfecttitle_pics);
        identcode_ed = (EditText) findViewById(R.id.identcode_ed);
        zhenname_ed = (EditText) findViewById(R.id.zhenname_ed);
        numshen_ed = (EditText) findViewById(R.id.numshen_ed);
        gongz_ed = (EditText) findViewById(R.id.gongz_ed);
        address_ed = (EditText) findViewById(R.id.address_ed);
        birthday_ed = (EditText) findViewById(R.id.birthday_ed);
        city_ed = (EditText) findViewById(R.id.city_ed);
        occupation_ed = (EditText) findViewById(R.id.occupation_ed);
        happy_ed = (EditText) findViewById(R.id.happy_ed);
        introduces_ed = (EditText) findViewById(R.id.introduces_ed);
        caput_rela = (LinearLayout) findViewById(R.id.caput_rela);
        card_rela = (RelativeLayout) findViewById(R.id.card_rela);
        pai_photo = (ImageView) findViewById(R.id.pai_photo);
        photo_grid_view = (GridView) findViewById(R.id.photo_grid_view);
        // The save button is bound here, while the other click targets are bound in onCreate.
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_perfectdata_main);
    }

    @Override
    protected void onIntentClick(View v) {
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "用户资料";
    }

    /**
     * Drives the save chain by tag. 20840 (avatar upload) leads to the card step, and both 291
     * (card upload) and the joined-path case lead to setloadpath. 20872 ends the chain, and 357 is
     * the initial profile load.
     */
    @Override
    public void onSuccess(String result, int whattype) {
        if (whattype == 20840) {//上传头像
            // The avatar result is kept before the card step starts, since setloadpath reads it
            // later.
            loadBitmap = result;
            if (title.equals("图片预览")) {
                setLoadingContent("上传名片中");
                // Local card files are uploaded first, and the upload result string becomes
                // businessCardUrl.
                _Volley().volleyUpload(cardList, UPPICS_CODE, this);//名片图片集合
            } else if (title.equals("名片预览")) {
                // Cards already on the server are sent back as a comma-joined string, e.g.
                // ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg". An empty list gives "".
                String str = "";
                for (int i = 0; i < cardList.size(); i++) {
                    if (str.equals("")) {
                        str = String.valueOf(cardList.get(i));
                    } else {
                        str += "," + String.valueOf(cardList.get(i));
                    }
                }
                setloadpath(str);
            }
        } else if (whattype == UPPICS_CODE) {//上传名片图片路径
            setloadpath(result);
        } else if (whattype == 20872) {//提交名片数据成功数据
            setLoadingDiaLog(false);
            JSONObject json = Utils.jsonIsTrue(result);
            // Whatever the status, the server message is shown and type returns to 1 so the user
            // can save again.
            if (json.getIntValue("status") == 200) {
                DialogBox.alert(this, json.getString("msg"));
                type = 1;
            } else {
                DialogBox.alert(this, json.getString("msg"));
                type = 1;
            }
        } else if (whattype == 357) {//获取用户信息
            setLoadingDiaLog(false);
            Bind(result);
        }
    }

    /**
     * Every failure hides the loading dialog. The three save-chain tags also reset type so the
     * save button works again, while a failed profile load leaves type untouched.
     */
    @Override
    public void onFailure(Object error, int whatType) {
        setLoadingDiaLog(false);
        if (whatType == 20840) {//上传头像
            type = 1;
            ToastUtils.showShortToast(this, "头像上传失败，请重试！");
        } else if (whatType == UPPICS_CODE) {//上传名片
            type = 1;
            ToastUtils.showShortToast(this, "名片上传失败，请重试！");
        } else if (whatType == 20872) {//提交完善数据
            type = 1;
            ToastUtils.showShortToast(this, Config.RequestFailure);
        } else if (whatType == 357) {//加载信息
            ToastUtils.showShortToast(this, Config.RequestFailure);
        }
    }

    /**
     * In local mode a tap opens the delete/preview sheet for that file. In server mode it opens
     * the viewer over all card paths, starting at the tapped one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        posiPic = position;
        if (title.equals("图片预览")) {
            picFind();
        } else if (title.equals("名片预览")) {
            // Rebuilt on every tap so it matches the current cardList.
            thedatas = new ArrayList<>();
            for (int i = 0; i < cardList.size(); i++) {
                PicsItems items = new PicsItems();
                items.setImg_url(String.valueOf(cardList.get(i)));
                thedatas.add(items);
            }
            Intent intent = new Intent(this, PhotoViewActivity.class);
            Bundle budle = new Bundle();
            budle.putInt("position", posiPic);
            budle.putString("title", title);
            intent.putExtra("data", budle);
            intent.putExtra("img_data", thedatas);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens ShowCodeActivity with "num" set to 2 inside a "data" bundle.
            case R.id.caput_rela:
                Intent intent = new Intent(this, ShowCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("num", 2);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.updatetitle_pics://修改头像
                // Single-image selection for the avatar. The result comes back under request code
                // 732.
                Intent intent_update = new Intent(this, ImagesSelectorActivity.class);
                //设置选择数量
                intent_update.putExtra("selector_max_image_number", 1);
                //设置最小照片
                intent_update.putExtra("selector_min_image_size", 100000);
                //是否显示拍照按钮
                intent_update.putExtra("selector_show_camera", true);
                //设置默认选择,提进来的数据也是集合
                intent_update.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
                startActivityForResult(intent_update, 732);
                break;
            case R.id.pai_photo://选择照片
                if (title.equals("名片预览")) {
                    // With server cards shown, the button first asks to discard them instead of
                    // opening the selector.
                    deleteFind();
                } else if (title.equals("图片预览")) {
                    // Up to two card images can be picked.
                    Intent intent_phot = new Intent(this, ImagesSelectorActivity.class);
                    //设置选择数量
                    intent_phot.putExtra("selector_max_image_number", 2);
                    //设置最小照片
                    intent_phot.putExtra("selector_min_image_size", 100000);
                    //是否显示拍照按钮
                    intent_phot.putExtra("selector_show_camera", true);
                    //设置默认选择,提进来的数据也是集合
                    intent_phot.putStringArrayListExtra("selector_initial_selected_list", cardList);
                    startActivityForResult(intent_phot, UPPICS_CODE);
                }

                break;
            case R.id.save_btn://提交数据
                // type guards against a second submit while uploads are still running.
                if (type == 1) {
                    type = 0;
                    setLoadingDiaLog(true);
                    if (portraitList.size() > 0){
                        // The loading text changes only when there is an avatar to send. The
                        // upload call itself runs in both cases.
                        setLoadingContent("上传头像中");
                    }
                    _Volley().volleyUpload(portraitList, 20840, this);//个人图片
                }
                // Set on every tap, even when a submit is already running.
                Utils.MAIN_USER = 1;
                break;
            default:
                break;
        }
    }

    /**
     * On confirm, a new empty list replaces cardList and the grid gets a local-mode adapter. title
     * switches back, so the next tap on pai_photo opens the selector.
     */
    private void deleteFind() {
        new ActionSheetDialog(PerfectDataActivity.this).builder().setTitle("是否重新上传名片").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("确认", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog
                .OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                cardList = new ArrayList<>();
                photo_grid_view.setAdapter(new GalleryAdapter(PerfectDataActivity.this, cardList, R.layout.mine_cardbusiness_item
                        , 1));
                title = "图片预览";
            }
        }).show();
    }

    //选中照片的操作：删除或预览
    private void picFind() {
        // Both sheet items act on cardList at posiPic, the position onItemClick recorded before
        // the sheet opened.
        new ActionSheetDialog(PerfectDataActivity.this).builder().setTitle("选择的照片").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog
                .OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Removal shifts later entries down, so the grid is rebuilt with a fresh adapter
                // over the same list.
                cardList.remove(posiPic);
                try {
                    photo_grid_view.setAdapter(new GalleryAdapter(PerfectDataActivity.this, cardList, R.layout.mine_cardbusiness_item, 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Only the tapped image is passed, so the viewer starts at position 0. The zero
                // transition removes the activity animation.
                ArrayList<PicsItems> thedata = new ArrayList<PicsItems>();
                PicsItems item = new PicsItems();
                item.setImg_url(cardList.get(posiPic));
                thedata.add(item);
                Intent intent = new Intent(PerfectDataActivity.this, PhotoViewActivity.class);
                Bundle budle = new Bundle();
                budle.putInt("position", 0);
                budle.putString("title", "预览");
                intent.putExtra("data", budle);
                intent.putExtra("img_data", thedata);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }).show();
    }

    /**
     * Fills the form from the profile response when status is 200, otherwise shows the server
     * message. Card paths from imgPath are appended to cardList, and a non-empty list switches the
     * screen to server mode with a network-loading adapter.
     */
    public void Bind(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            String Avatars = json.getString("Avatars");
            String BirthdayTime = json.getString("BirthdayTime");//生日
            String RealName = json.getString("RealName");//名字
            String HomeAddress = json.getString("HomeAddress");//地址
            String UidCard = json.getString("UidCard");//身份证
            String msignature = json.getString("signature");//签名
            String WorkUnit = json.getString("WorkUnit");//工作单位
            String city = json.getString("city");//城市
            String job = json.getString("job");//职业
            String hobby = json.getString("hobby");//爱好
            String introduce = json.getString("introduce");//简介
            String sex = json.getString("sex");//性别
            String nickname = json.getString("nickname");//昵称
            // Seeds sexList so a save without touching the radio group still sends the server
            // value.
            sexList = sex;
            // imgPath is a JSON array string of objects. Entries without a non-empty "path" are
            // skipped.
            JSONArray imgpath = JSON.parseArray(json.getString("imgPath"));
            if (imgpath != null && imgpath.size() > 0) {
                for (int i = 0; i < imgpath.size(); i++) {
                    JSONObject get = JSON.parseObject(imgpath.get(i).toString());
                    if (get != null) {
                        String imgpaths = get.getString("path");//名片图片路径
                        if (imgpaths != null && !imgpaths.equals("")) {
                            cardList.add(imgpaths);
                        }
                    }
                }
            }
            DraweeUtils.showNetWork(Utils.getImageFileUrl(Avatars), perfecttitle_pics);
            if (cardList.size() > 0) {
                title = "名片预览";
            }
            // Adapter mode 2 loads each path over the network. It is set even when cardList is
            // empty, which shows an empty grid.
            GalleryAdapter adapte = new GalleryAdapter(PerfectDataActivity.this, cardList, R.layout.mine_cardbusiness_item, 2);
            photo_grid_view.setAdapter(adapte);
            pername_text.setText(emptyIfNull(nickname));
            // Any value other than "男", including null, checks the second button.
            if ("男".equals(sex)) {
                raButtononeSex.setChecked(true);
            } else {
                raButtontwoSex.setChecked(true);
            }
            identcode_ed.setText(emptyIfNull(msignature));//签名
            zhenname_ed.setText(emptyIfNull(RealName));
            numshen_ed.setText(emptyIfNull(UidCard));
            gongz_ed.setText(emptyIfNull(WorkUnit));
            address_ed.setText(emptyIfNull(HomeAddress));
            birthday_ed.setText(emptyIfNull(BirthdayTime));
            city_ed.setText(emptyIfNull(city));
            occupation_ed.setText(emptyIfNull(job));//职业
            happy_ed.setText(emptyIfNull(hobby));
            introduces_ed.setText(emptyIfNull(introduce));//简介
        } else {
            DialogBox.alert(this, json.getString("msg"));
        }
    }

    /**
     * Keeps missing JSON fields from reaching setText as null.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Grid adapter over a list of image paths. The last constructor argument picks how each path
     * is shown: 1 treats it as a local file and 2 hands it to ImagerLoaderUtil as a remote path.
     */
    private class GalleryAdapter extends BaseAdapter {
        private int resourceId;
        private int num;
        private List<String> general;//对象集合
        private Context mContext;
        private LayoutInflater inflater;

        /**
         * id is the item layout and resource is the display mode stored in num. The list is kept
         * by reference, so changes to it show on the next redraw.
         */
        public GalleryAdapter(Context context, List<String> object, int id, int resource) {
            this.mContext = context;
            this.general = object;
            this.resourceId = id;
            this.num = resource;
            inflater = (LayoutInflater) (mContext).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return general.size();
        }

        @Override
        public Object getItem(int position) {
            return general.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup Views) {
            View view;
            GalleryAdapter.ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag and skip the inflate and lookup.
            if (convertView == null) {
                view = inflater.inflate(resourceId, null);
                holder = new GalleryAdapter.ViewHolder();
                holder.gallery_item_img = (SimpleDraweeView) view.findViewById(R.id.gallery_item_img);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (GalleryAdapter.ViewHolder) view.getTag();
            }
            if (num == 1) {
                File file = new File(String.valueOf(getItem(position)));
                // A local path that no longer exists shows default_image instead.
                Uri uri = file.exists() ? Uri.fromFile(file) : FileUtils.getUriByResId(R.drawable.default_image);
                DraweeUtils.showThumb(uri, holder.gallery_item_img);
            } else if (num == 2) {
                // ic_launcher is passed as the placeholder image.
                ImagerLoaderUtil.getInstance(holder.gallery_item_img.getContext()).displayMyImage(String.valueOf(getItem(position)), holder.gallery_item_img, R.drawable.ic_launcher);
            }
            return view;
        }

        class ViewHolder {
            SimpleDraweeView gallery_item_img;
        }
    }

    /**
     * Handles three request codes. 732 replaces the avatar list with the selector result, 3 adds
     * the crop output file, and UPPICS_CODE replaces the card list and shows it in local mode.
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {//相册
            if (resultCode == RESULT_OK) {
                portraitList = data.getStringArrayListExtra("selector_results");
                // Only the first selected path is shown, since the selector was limited to one
                // image.
                if (portraitList.size() > 0) {
                    File file = new File(portraitList.get(0));
                    Uri uri = file.exists() ? Uri.fromFile(file) : FileUtils.getUriByResId(R.drawable.userhead_portrait);
                    DraweeUtils.showThumb(uri,perfecttitle_pics);
                }
            }
        } else if (requestCode == 3) {//照相
            if (resultCode == RESULT_OK) {
                // The crop result is read from the fixed temporary file, not from the returned
                // intent.
                portraitList.add(IMAGE_FILE_LOCATION.replace("file:///", ""));
                File file = new File(portraitList.get(0));
                Uri uri = file.exists() ? Uri.fromFile(file) : FileUtils.getUriByResId(R.drawable.userhead_portrait);
                DraweeUtils.showThumb(uri,perfecttitle_pics);
            }
        } else if (requestCode == UPPICS_CODE) {//上传名片
            if (resultCode == RESULT_OK) {
                cardList = data.getStringArrayListExtra("selector_results");
                // A fresh adapter is needed because cardList now refers to a new list object.
                photo_grid_view.setAdapter(new GalleryAdapter(this, cardList, R.layout.mine_cardbusiness_item, 1));
            }
        }
    }

    /**
     * Launches a crop activity for uri with a 1:1 ratio and 600 x 600 output, written to imageUri.
     * The result arrives under request code 3.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("scale", true);

        // With return-data false the cropped image is not returned in the result intent, so
        // onActivityResult reads the file at imageUri.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, 3);
    }

    /**
     * Last step of the save chain. It reads every form field at this moment, adds sexList, the
     * avatar result in loadBitmap and the given card string, and posts them with tag 20872.
     */
    public void setloadpath(String businessCardUrl) {
        setLoadingContent("数据提交中");
        String nickNameNew = pername_text.getText().toString();//用户名
        String sign = identcode_ed.getText().toString();//签名
        String realnames = zhenname_ed.getText().toString();//真实姓名
        String uidCard = numshen_ed.getText().toString();//身份证
        String adress = address_ed.getText().toString();//地址

        String workUnit = gongz_ed.getText().toString();//工作单位
        String birthdayTime = birthday_ed.getText().toString();//出生日期
        String city = city_ed.getText().toString();//城市
        String cuJob = occupation_ed.getText().toString();//当前工作
        String hoppy = happy_ed.getText().toString();//爱好
        String contents = introduces_ed.getText().toString();//简介
        // The keys are the parameter names the update action receives.
        Map<String, String> map = new HashMap<String, String>();
        map.put("nickName", nickNameNew);
        map.put("sex", sexList);
        map.put("signature", sign);
        map.put("realName", realnames);
        map.put("uidCard", uidCard);
        map.put("homeAddress", adress);
        map.put("workUnit", workUnit);
        map.put("birthdayTime", birthdayTime);
        map.put("city", city);
        map.put("job", cuJob);
        map.put("hobby", hoppy);
        map.put("introduce", contents);
        map.put("avatars", loadBitmap);
        map.put("businessCardUrl", businessCardUrl);
        _Volley().volleyStringRequest_POST("/mobileHandle/users/UsersInfo.ashx?action=update", 20872, map, this);
    }

    /**
     * Runs after the base class teardown, recycling any bitmap still held and releasing the
     * gallPics list.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upbitmap != null && !upbitmap.isRecycled()) {
            upbitmap.recycle();
        }
        if (cardbitmap != null && !cardbitmap.isRecycled()) {
            cardbitmap.recycle();
        }
        gallPics.clear();
        gallPics = null;
    }
}
