/*
 * Builds a 720° panorama from a set of chosen images, each checked to be about 2:1 and given a
 * scene name, plus an overall panorama title. Picked photos arrive through a "Photo_callback"
 * broadcast into imageRows, which backs the grid adapter and ends in an add tile while it holds
 * fewer than 15 rows. On submit, the images are uploaded one at a time: each upload success
 * (request code 20840) starts the next. After the last one, uploadData posts the joined server
 * paths with the scene names (request code 20872). A Handler drives a timeout (291), a slowly
 * rising progress bar (292) and the final result (293). The sumbittype flag blocks a second submit
 * until success, failure or timeout.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.Make720LoadingDialog;

import io.rong.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
 * 我的--制作720全景
 */
public class Make720PanoramaFragment extends NoBarBaseFragment implements View.OnClickListener {
    /**
     * Filled from the fragment arguments. makeType picks the endpoint in uploadData and how the
     * result is handled: 0 notifies other screens, 1 to 3 hand the paths back to the calling
     * activity. When projectId or module is 0, uploadData reads it from saved preferences instead.
     */
    private int cspId, projectId, makeType, module;
    private TextView productionSubmitTx;
    public Activity mActivity;
    private RecyclerView mRecyclerGird;
    //gridAdapter
    private Make720PanoramaImgItemAdapter mGridAdapter;
    /**
     * Backing list shared with the grid adapter. Image rows have fileType 0, and the add tile has
     * fileType 1 with an empty url. Every insert or delete here must keep the tile as the last
     * row.
     */
    private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
    /**
     * Set once the receiver is registered in onCreate, so onDestroy only unregisters a receiver
     * that was registered.
     */
    private boolean isRegrise;
    /**
     * Index into mResults of the image being uploaded now. onClick resets it to 0, and onSuccess
     * advances it after each upload.
     */
    private int position;
    /**
     * Server results of the finished uploads, joined with commas in upload order. uploadData
     * splits it again to pair each path with its row.
     */
    private String upLoadPath;
    /**
     * Local paths of the image rows, each with ":panorama" appended, rebuilt on every submit. Its
     * size decides when the upload chain ends.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    private EditText mInputPanoramaNameEd;

    /**
     * True while idle. onClick sets it false so further taps do nothing. The make request's
     * success, any failure or the timeout sets it back to true. Messages 291 and 292 act only
     * while it is false, so pending ones become no-ops once it is true again.
     */
    private boolean sumbittype = true;
    private Make720LoadingDialog mLoadingDialog;
    /**
     * Handles three message kinds: 291 ends a job that ran too long, 292 raises the progress
     * shown, and 293 carries the make request's response to be acted on.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // 291 is scheduled by uploadData. It only takes effect if no result or failure has
            // come back, in which case it frees the submit and shows a timeout alert.
            if (msg.what == 291) {
                if (!sumbittype) {
                    sumbittype = true;
                    mLoadingDialog.dismiss();
                    DialogBox.alert(mActivity, "全景制作生成超时，请重试");
                }
            } else if (msg.what == 292) {
                if (!sumbittype) {
                    // Reads the percent text back from the dialog, adds 5 and re-arms itself every
                    // 25 s, capping at 99 so only the real result shows 100. For example 60, 65,
                    // …, 95, then min(100, 99) = 99, and the tick stops.
                    float progress = Utils.setFloat(mLoadingDialog.getProgress().replace("%", ""));
                    if (progress == 99) {
                        return false;
                    }
                    mLoadingDialog.setProgress(Math.min(progress + 5f, 99));
                    handler.sendEmptyMessageDelayed(292, 25000);
                }
            } else if (msg.what == 293) {
                try {
                    mLoadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Raw response text that onSuccess attached for request 20872, one second after
                // setting the dialog to 100.
                String result = (String) msg.obj;
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                if (jsonObject.getIntValue("status") == 200) {
                    try {
                        //当前是100%
                        playBeepSoundAndVibrate();
                    } catch (Exception e) {
                    }
                    JSONObject object = JSON.parseObject(result);
                    // The cached activity may be gone after onAttach. Without one, setResult and
                    // finish below could not run.
                    if (mActivity == null) mActivity = getActivity();
                    if (mActivity == null) mActivity = requireActivity();
                    // makeType 0 stays on this screen: it posts two EventBus events and a refresh
                    // broadcast, then shows the server message.
                    if (makeType == 0) {
                        //跟进发送创建全景成功通知
                        EventBus.getDefault().post("ProgressDetails");
                        EventBus.getDefault().post("ProgressTranslateFollowUp");
                        //进度互译的跟进动态刷新
                        BRConstants.sendBroadcastActivity(getActivity(), new String[]{"refreshDesignDynamic"}, true);
                        DialogBox.alertFins(getActivity(), object.getString("msg"));
                    } else if (makeType == 1) {
                        // makeType 1, 2 and 3 do the same thing. They read ImgPath and VrPath from
                        // the response's data object, return them with the typed panorama name
                        // under result code 5682, and close the activity.
                        JSONObject json = JSON.parseObject(object.getString("data"));
                        Intent intent = new Intent();
                        intent.putExtra("_thumPath", json.getString("ImgPath"));
                        intent.putExtra("_VRPath", json.getString("VrPath"));
                        intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());
                        try {
                            mActivity.setResult(5682, intent);
                            mActivity.finish();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mActivity, e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (makeType == 2) {
                        JSONObject json = JSON.parseObject(object.getString("data"));
                        Intent intent = new Intent();
                        intent.putExtra("_thumPath", json.getString("ImgPath"));
                        intent.putExtra("_VRPath", json.getString("VrPath"));
                        intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());
                        try {
                            mActivity.setResult(5682, intent);
                            mActivity.finish();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mActivity, e.getMessage());
                            e.printStackTrace();
                        }
                    } else if (makeType == 3) {
                        JSONObject json = JSON.parseObject(object.getString("data"));
                        Intent intent = new Intent();
                        intent.putExtra("_thumPath", json.getString("ImgPath"));
                        intent.putExtra("_VRPath", json.getString("VrPath"));
                        intent.putExtra("panoramaName", mInputPanoramaNameEd.getText().toString());
                        try {
                            mActivity.setResult(5682, intent);
                            mActivity.finish();
                        } catch (Exception e) {
                            ToastUtils.showShortCenterToast(mActivity, e.getMessage());
                            e.printStackTrace();
                        }
                    }

                } else {
                    // A non-200 status shows the server's message, and the activity stays open.
                    DialogBox.alert(getActivity(), jsonObject.getString("msg"));
                }
            }
            return false;
        }
    });

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Reads the arguments, registers the photo receiver, seeds the list with only the add tile
        // and marks upload_type as 1. It then asks the server how many makes remain, and the
        // response arrives as request 357.
        final View view = inflater
                .inflate(R.layout.mine_panorama_make720panorama_fragment, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            cspId = bundle.getInt("id", 0);
            projectId = bundle.getInt("projectId", 0);
            makeType = bundle.getInt("makeType", 0);
            module = bundle.getInt("module", 0);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Photo_callback");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's photo
        // picker can add rows.
        ContextCompat.registerReceiver(getActivity(), mReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        isRegrise = true;
        // The grid starts with a single add cell and no images, which onClick treats as nothing
        // chosen.
        FileProjectDynamic film = new FileProjectDynamic();
        film.url = "";
        film.fileName = "";
        film.fileType = 1;
        imageRows.add(film);
        // Stays 1 while this view exists. onDestroyView sets it back to 0.
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "upload_type", 1);
        init(view);
        setLoadingDiaLog(true);
        // Shows the loading state until the count response comes back in onSuccess.
        _Volley().volleyRequest_GET("/mobileHandle/overallview/overallview.ashx?action=count&projectid=" + projectId, 357, this);
        return view;
    }

    public void onDestroy() {
        super.onDestroy();
        if (isRegrise) {
            // Paired with the registration in onCreate, and guarded by isRegrise.
            getActivity().unregisterReceiver(mReceiver);
        }
        // Frees the beep player built in initBeepSound. Setting the field to null stops
        // playBeepSoundAndVibrate from using a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void init(View view) {
        mInputPanoramaNameEd = view.findViewById(R.id.input_panoramaname_ed);
        try {
            // Prefills the panorama title from a saved camera project name. If it cannot be read,
            // the field stays empty and the user must type a title.
            SharedPreferences sp = getActivity().getSharedPreferences("Cloudcubic_CameraProject", Context.MODE_PRIVATE);
            mInputPanoramaNameEd.setText(sp.getString("Camera_project", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Progress dialog for the whole submit. onClick, onSuccess and the Handler set its
        // percentage, and onSuccess also reads it back.
        mLoadingDialog = new Make720LoadingDialog(getActivity(), R.style.LodingDialogStyle);
        productionSubmitTx = view.findViewById(R.id.production_submit_tx);
        productionSubmitTx.setOnClickListener(this);

        //获取图片保存recyclergird
        mRecyclerGird = view.findViewById(R.id.listview_progress_rl);
        // Four cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerGird.setLayoutManager(layoutManager);
        //创建并设置Adapter
        mGridAdapter = new Make720PanoramaImgItemAdapter(getActivity(), imageRows);
        mRecyclerGird.setAdapter(mGridAdapter);
        mGridAdapter.setImgDelete(new Make720PanoramaImgItemAdapter.ImgDelete() {
            @Override
            public void onDelete(int position) {
                try {
                    //在添加动态时首先获取输入框中的文字,防止一删除就全没了
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() != mRecyclerGird.getChildCount()) break;
                        LinearLayout linear = (LinearLayout) mRecyclerGird.getChildAt(i);
                        EditText mFileNameEd = linear.findViewById(R.id.input_panoramaname_ed);
                        FileProjectDynamic info = imageRows.get(i);
                        info.fileName = mFileNameEd.getText().toString();
                        imageRows.set(i, info);
                    }

                    // With 15 image rows and no tile, a tile is added first so that one remains
                    // after the removal. For example, 15 images, delete index 3: append the tile
                    // (16 rows), remove index 3, leaving 14 images plus the tile.
                    if (imageRows.size() == 15) {
                        if (imageRows.get(imageRows.size() - 1).fileType == 0) {
                            FileProjectDynamic films = new FileProjectDynamic();
                            films.url = "";
                            films.fileName = "";
                            films.fileType = 1;
                            imageRows.add(films);
                        }
                    }
                    imageRows.remove(position);
                    mGridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onChange(int position, String fileName) {
                //修改文件名称位置
                FileProjectDynamic info2 = imageRows.get(position);
                info2.fileName = fileName;
                imageRows.set(position, info2);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Checks that a title exists, at least one image is chosen and every image has a scene
        // name and a 2:1 ratio. It then hides the keyboard, prepares the beep, resets the upload
        // state and starts the first upload.
        if (v.getId() == R.id.production_submit_tx) {
            if (mActivity == null) mActivity = getActivity();
            if (mActivity == null) mActivity = requireActivity();
            if (TextUtils.isEmpty(mInputPanoramaNameEd.getText().toString().trim())) {
                ToastUtils.showShortToast(getContext(), "请先填写全景名称");
                return;
            }
            // The add tile is always last, so a list that is empty or starts with the tile holds
            // no images.
            if (imageRows.size() == 0 || imageRows.get(0).fileType == 1) {
                ToastUtils.showShortToast(getContext(), "请选择图片场景");
                return;
            }
            boolean isSpaceName = false;
            boolean isRatio = false;
            // Same name sync as in the delete callback, so the checks below see what is on screen.
            for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                if (imageRows.size() != mRecyclerGird.getChildCount()) break;
                LinearLayout linear = (LinearLayout) mRecyclerGird.getChildAt(i);
                EditText mFileNameEd = linear.findViewById(R.id.input_panoramaname_ed);
                FileProjectDynamic info = imageRows.get(i);
                info.fileName = mFileNameEd.getText().toString();
                imageRows.set(i, info);
            }
            // Only image rows are checked, and the first failing row stops the scan. A missing
            // name is checked before the ratio, so a row failing both reports the name.
            for (int i = 0; i < imageRows.size(); i++) {
                FileProjectDynamic info = imageRows.get(i);
                if (imageRows.get(i).fileType == 0) {
                    if (TextUtils.isEmpty(info.fileName)) {
                        isSpaceName = true;
                        break;
                    }
                    if (info.isProportion == 0) {
                        //不是合适的比例
                        isRatio = true;
                        break;
                    }
                }
            }
            if (isSpaceName) {
                ToastUtils.showShortCenterToast(getContext(), "场景名称为必填，请填写");
                return;
            }
            if (isRatio) {
                ToastUtils.showShortCenterToast(getContext(), "图片格式不正确，请选择2:1的图片");
                return;
            }
            try {
                if (mActivity.getWindow().peekDecorView() != null) {
                    InputMethodManager inputmanger = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Prepared here so the sound is ready to play when the 293 result arrives.
            initBeepSound();
            // Clears any state from an earlier submit so the chain starts at the first image.
            position = 0;
            upLoadPath = "";
            mResults.clear();
            // 上传图片
            if (sumbittype) {
                sumbittype = false;
                // Queues only image rows (fileType 0), in grid order. That order later pairs each
                // uploaded path with its scene name.
                for (int i = 0; i < imageRows.size(); i++) {
                    if (imageRows.get(i).fileType == 0) {
                        mResults.add(imageRows.get(i).url + ":panorama");
                    }
                }
                mLoadingDialog.setProgress(0);
                mLoadingDialog.show();
                ArrayList<String> arrayList = new ArrayList<>();
                // Only the first image is sent here. onSuccess sends each following one under the
                // same request code 20840 until position reaches the last index.
                if (mResults.size() > 0) {
                    arrayList.add(mResults.get(position));
                }
                _Volley().volleyUpload(arrayList, 20840, this);
            }
        }
    }

    /**
     * 展示生成
     */
    private void uploadData(String path) {
        // The timeout grows with the row count, which includes the tile when present: more than 12
        // rows waits 600000 ms, 10 to 12 rows 540000 ms, and fewer 480000 ms. For example, 11 rows
        // gives 9 minutes.
        if (imageRows.size() > 12) {
            handler.sendEmptyMessageDelayed(291, 600000);
        } else if (imageRows.size() > 9) {
            handler.sendEmptyMessageDelayed(291, 540000);
        } else {
            handler.sendEmptyMessageDelayed(291, 480000);
        }
        // First progress tick. Each tick schedules the next.
        handler.sendEmptyMessageDelayed(292, 25000);

        //上传服务器
        String[] listPic = path.split(",");
        JSONArray jsonarray = new JSONArray();
        try {
            // Pairs the i-th path with the i-th row's scene name, with "_thum" removed from the
            // path. An exception in the loop is caught, and the entries added so far are still
            // sent.
            int makeSize = imageRows.size() == listPic.length ? listPic.length : imageRows.size();
            for (int i = 0; i < makeSize; i++) {
                FileProjectDynamic data = imageRows.get(i);
                JSONObject json = new JSONObject();
                json.put("uri", Utils.getImageFileUrl(listPic[i].replace("_thum", "")));
                json.put("name", data.fileName);
                jsonarray.add(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String name = mInputPanoramaNameEd.getText().toString();
        Map<String, String> params = new HashMap<>();
        // title is the panorama name, and vrdata is the JSON array of {uri, name} scene entries.
        params.put("title", name);
        params.put("vrdata", jsonarray.toString());

        try {
            // When the arguments gave 0, falls back to the project and module saved in
            // preferences.
            if (projectId == 0) {
                projectId = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectId");
            }
            if (module == 0) {
                module = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "ProjectModule");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Every branch posts to the VR host with request code 20872 and the same params. makeType
        // 0 sends cspId with a fixed module of 7, 1 a fixed module, and 2 and 3 the module field.
        if (makeType == 0) {
            _Volley().volleyRequest_POST(Utils.getVRHost() + "/mobileHandle/overallview/overallview.ashx?action=adddesignitemvrv1&id=" + cspId + "&projectid=" + projectId + "&module=7", 20872, params, this);
        } else if (makeType == 1) {
            _Volley().volleyRequest_POST(Utils.getVRHost() + "/mobileHandle/overallview/overallview.ashx?action=addvrv1&id=" + projectId + "&module=8929", 20872, params, this);
        } else if (makeType == 2) {
            _Volley().volleyRequest_POST(Utils.getVRHost() + "/mobileHandle/overallview/overallview.ashx?action=addvrv1&id=" + projectId + "&module=" + module, 20872,
                    params, this);
        } else if (makeType == 3) {
            _Volley().volleyRequest_POST(Utils.getVRHost() + "/mobileHandle/overallview/overallview.ashx?action=addvrv1&id=" + projectId + "&module=" + module, 20872,
                    params, this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Caches the host activity for the dialogs and results used after requests return.
        mActivity = (Activity) context;
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("Photo_callback")) {
                // Local file paths chosen in the picker. Each becomes a new image row.
                ArrayList<String> paths = intent.getStringArrayListExtra("selector_results");
                try {
                    //在添加动态时首先获取输入框中的文字,防止一删除就全没了
                    for (int i = 0; i < mRecyclerGird.getChildCount(); i++) {
                        if (imageRows.size() != mRecyclerGird.getChildCount()) break;
                        LinearLayout linear = (LinearLayout) mRecyclerGird.getChildAt(i);
                        EditText mFileNameEd = linear.findViewById(R.id.input_panoramaname_ed);
                        FileProjectDynamic info = imageRows.get(i);
                        info.fileName = mFileNameEd.getText().toString();
                        imageRows.set(i, info);
                    }
                    //去除+框
                    imageRows.remove(imageRows.size() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < paths.size(); i++) {
                    FileProjectDynamic info = new FileProjectDynamic();
                    info.url = paths.get(i);

                    BitmapFactory.Options op = new BitmapFactory.Options();
                    // Reads only the image's dimensions into op, without loading its pixels.
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(paths.get(i), op);

                    // Doubled sizes are compared so that a 2:1 width to height ratio (or 1:2, a
                    // picture stored turned) can be checked within 2 pixels. For example, 4000x2000
                    // gives height*2 = 4000, which equals the width, so the image is accepted.
                    int width = op.outWidth * 2;
                    int height = op.outHeight * 2;
                    //比例判断--这里允许误差是2
                    int Ws = op.outWidth;
                    // A file that cannot be decoded gives a non-positive width, so isProportion
                    // stays 0 and onClick rejects the image.
                    if (Ws > 0 && (Math.abs(height - Ws) <= 2 || Math.abs(width - op.outHeight) <= 2)) {
                        info.isProportion = 1;
                    }

                    info.fileName = "";
                    imageRows.add(info);
                }
                // The tile comes back only below 15 rows. For example, 10 picks into an empty list
                // give 10 rows plus the tile, while 15 picks leave no tile.
                if (imageRows.size() < 15) {
                    FileProjectDynamic films = new FileProjectDynamic();
                    films.url = "";
                    films.fileName = "";
                    films.fileType = 1;
                    imageRows.add(films);
                }
                mGridAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            mLoadingDialog.setProgressMax(100);
            // Appends this upload's result to the list that uploadData will split.
            if (TextUtils.isEmpty(upLoadPath)) {
                upLoadPath = result;
            } else {
                upLoadPath += "," + result;
            }
            // The last image is done, so the bar jumps to 60 and the make request begins.
            if (position == mResults.size() - 1) {
                //上传服务器
                mLoadingDialog.setProgress(60);
                uploadData(upLoadPath);
            } else {
                // The upload phase fills at most half the bar, stepping through each whole
                // percent. With 4 images, the first success gives 25/2 = 12.5, so the steps 0 to
                // 11 are set. The next successes reach 24 and 36, and the last jumps to 60.
                float progress = (float) (position + 1) / mResults.size() * 100f;
                //保证整个进度条最多到50%，后面由比较长的接口来达到固定进度
                float pro = progress / 2f;
                float pro1 = Utils.setInteger(mLoadingDialog.getProgress().replace("%", ""));
                for (int i = (int) pro1; i < (int) pro; i++) {
                    mLoadingDialog.setProgress(i);
                }
                // Moves to the next queued path and uploads it, continuing the chain.
                position += 1;
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.add(mResults.get(position));
                _Volley().volleyUpload(arrayList, 20840, this);
            }
        } else if (requestCode == 20872) {
            // Frees the submit, which also turns any pending 291 or 292 into no-ops. The bar shows
            // 100, and the response is handled one second later through message 293.
            sumbittype = true;
            try {
                mLoadingDialog.setProgress(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 293;
            msg.obj = result;
            handler.sendMessageDelayed(msg, 1000);
        } else if (requestCode == 357) {
            // Stores the remaining make count. At 0 or below, an alert offers to open the recharge
            // screen for this project.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") != 200) {
                DialogBox.alertFins(getActivity(), jsonObject.getString("msg"));
                return;
            }
            jsonObject = jsonObject.getJSONObject("data");
            SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "permission_params_panoramamakecount", jsonObject.getIntValue("Count"));
            if (jsonObject.getIntValue("Count") <= 0) {
                Intent intent = new Intent(getActivity(), PanoramaRechargeActivity.class);
                intent.putExtra("projectId", projectId);
                DialogBox.alertIntent(getActivity(), "当前制作720°全景次数为0，前往充值", intent);
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // A failure of any request ends the job. It frees the submit, closes both loading states
        // and shows the server's message. If the response cannot be parsed, it is passed to
        // Config.setRequestFailure. A failed image upload stops the chain, so the next tap starts
        // again from the first image.
        sumbittype = true;
        setLoadingDiaLog(false);
        try {
            mLoadingDialog.dismiss();
            JSONObject jsonObject = Utils.jsonIsTrue((String) result);
            Log.i("### onFailure", "GET_StringRequest:" + jsonObject.getString("msg") + "5.3.5");
            if (jsonObject.getIntValue("status") == 400 || jsonObject.getIntValue("status") == 401 || jsonObject.getIntValue("status") == 503 || jsonObject.getIntValue("status") == 505) {
                DialogBox.alert(mActivity, "Build：5.3.5" + jsonObject.getString("msg"));
            } else {
                DialogBox.alert(mActivity, "Build：5.3.5" + jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Config.setRequestFailure(getContext(), result);
        }
    }

    //------提示音----震动动态
    private MediaPlayer mediaPlayer;
    /**
     * Full volume for the beep and a 200 ms vibration.
     */
    private static final float BEEP_VOLUME = 1.00f;
    private static final long VIBRATE_DURATION = 200L;

    private void initBeepSound() {
        // While this activity is shown, the volume keys adjust the music stream the beep plays on.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Releases the player from an earlier submit before building a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(beepListener);
        AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.make720);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // If the sound cannot be prepared, the player is dropped and playBeepSoundAndVibrate
            // only vibrates. The descriptor is closed either way.
            mediaPlayer.release();
            mediaPlayer = null;
        } finally {
            try {
                file.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 播放提示音
     */
    private void playBeepSoundAndVibrate() {
        // Skips the sound when preparing it failed, but still vibrates.
        if (null != mediaPlayer) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            mp.seekTo(0);
        }
    };

    /**
     * Builds the fragment with the argument keys that onCreate reads. A key left out reads as 0
     * there.
     */
    public static Make720PanoramaFragment newInstance(int id, int projectId, int makeType, int module) {
        final Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("projectId", projectId);
        args.putInt("makeType", makeType);
        args.putInt("module", module);
        Make720PanoramaFragment fragment = new Make720PanoramaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending timeout and progress tick so they cannot run after the view is gone,
        // and returns upload_type to 0.
        handler.removeMessages(291);
        handler.removeMessages(292);
        SharePreferencesUtils.setBasePreferencesInteger(getActivity(), "upload_type", 0);
    }
}
