// Stand-in written for this project for com.zfdang.multiple_images_selector.ImagesSelectorActivity
// (multiple-images-selector library): lists the images on the device from MediaStore (newest
// first, at least "selector_min_image_size" bytes) in a grid built in code, optionally with a
// camera cell first ("selector_show_camera"), lets the user pick up to "selector_max_image_number"
// images starting from "selector_initial_selected_list", and returns the chosen paths as the
// ArrayList<String> extra "selector_results" with RESULT_OK.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImagesSelectorActivity extends Activity {

    private static final int REQUEST_CAMERA = 694;
    private static final int COLUMNS = 3;

    protected int mMaxImageNumber;
    protected int mMinImageSize;
    protected boolean mShowCamera;
    protected final ArrayList<String> mSelected = new ArrayList<>();

    private final List<String> mImages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final LruCache<String, Bitmap> mThumbCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    private ImageAdapter mAdapter;
    protected Button mConfirmButton;
    private File mCameraFile;
    private int mCellSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMaxImageNumber = intent.getIntExtra("selector_max_image_number", 9);
        mMinImageSize = intent.getIntExtra("selector_min_image_size", 0);
        mShowCamera = intent.getBooleanExtra("selector_show_camera", false);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");
        if (initial != null) {
            mSelected.addAll(initial);
        }
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("selector_selected");
            if (saved != null) {
                mSelected.clear();
                mSelected.addAll(saved);
            }
            String camera = savedInstanceState.getString("selector_camera_file");
            if (camera != null) {
                mCameraFile = new File(camera);
            }
        }
        mCellSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        setContentView(buildContentView());
        updateConfirmButton();
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selector_selected", mSelected);
        if (mCameraFile != null) {
            outState.putString("selector_camera_file", mCameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExecutor.shutdownNow();
        mThumbCache.evictAll();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#333333"));
        bar.setPadding(dp(8), dp(4), dp(8), dp(4));

        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        back.setPadding(dp(8), dp(8), dp(8), dp(8));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        bar.addView(back);

        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mConfirmButton = new Button(this);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectionConfirmed(new ArrayList<>(mSelected));
            }
        });
        bar.addView(mConfirmButton);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(dp(2));
        grid.setVerticalSpacing(dp(2));
        mAdapter = new ImageAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mShowCamera && position == 0) {
                    openCamera();
                } else {
                    toggle(mImages.get(mShowCamera ? position - 1 : position));
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    protected void updateConfirmButton() {
        mConfirmButton.setText("完成(" + mSelected.size() + "/" + mMaxImageNumber + ")");
        mConfirmButton.setEnabled(!mSelected.isEmpty());
    }

    private void toggle(String path) {
        if (mSelected.contains(path)) {
            mSelected.remove(path);
        } else if (mSelected.size() >= mMaxImageNumber) {
            Toast.makeText(this, "最多只能选择" + mMaxImageNumber + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(path);
        }
        updateConfirmButton();
        mAdapter.notifyDataSetChanged();
    }

    /** 从 MediaStore 读取图片路径（后台线程），按添加时间倒序 */
    private void loadImages() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<String> images = new ArrayList<>();
                String error = null;
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE},
                            MediaStore.Images.Media.SIZE + ">=?", new String[]{String.valueOf(mMinImageSize)},
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            if (path != null && new File(path).exists()) {
                                images.add(path);
                            }
                        }
                    }
                } catch (SecurityException e) {
                    error = "没有读取相册的权限";
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                final String message = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        mImages.clear();
                        mImages.addAll(images);
                        mAdapter.notifyDataSetChanged();
                        if (message != null) {
                            Toast.makeText(ImagesSelectorActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void openCamera() {
        if (mSelected.size() >= mMaxImageNumber) {
            Toast.makeText(this, "最多只能选择" + mMaxImageNumber + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mCameraFile = FileUtils.createTmpFile(this);
        } catch (IOException e) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", mCameraFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(mCameraFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || mCameraFile == null) {
            return;
        }
        if (resultCode == RESULT_OK && mCameraFile.length() > 0) {
            // 拍好的照片加入已选并直接返回
            mSelected.add(mCameraFile.getAbsolutePath());
            onSelectionConfirmed(new ArrayList<>(mSelected));
        } else {
            mCameraFile.delete();
        }
        mCameraFile = null;
    }

    /** 确认选择：以 "selector_results" 返回所选路径 */
    protected void onSelectionConfirmed(ArrayList<String> paths) {
        returnResults(paths);
    }

    protected final void returnResults(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeFile(path, options);
    }

    private final class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            if (mShowCamera) {
                return position == 0 ? null : mImages.get(position - 1);
            }
            return mImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mShowCamera && position == 0 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                TextView camera = convertView instanceof TextView ? (TextView) convertView : new TextView(ImagesSelectorActivity.this);
                camera.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
                camera.setGravity(Gravity.CENTER);
                camera.setBackgroundColor(Color.parseColor("#555555"));
                camera.setTextColor(Color.WHITE);
                camera.setText("拍摄照片");
                return camera;
            }
            Cell cell;
            if (convertView instanceof Cell) {
                cell = (Cell) convertView;
            } else {
                cell = new Cell();
            }
            final String path = (String) getItem(position);
            cell.bind(path, mSelected.indexOf(path));
            return cell;
        }
    }

    /** 网格中的一张图片：缩略图和右上角的选中序号 */
    private final class Cell extends FrameLayout {
        private final ImageView image;
        private final TextView mark;
        private String path;

        Cell() {
            super(ImagesSelectorActivity.this);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCellSize));
            image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#DDDDDD"));
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mark = new TextView(getContext());
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            LayoutParams markParams = new LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END);
            markParams.setMargins(dp(4), dp(4), dp(4), dp(4));
            addView(mark, markParams);
        }

        void bind(final String path, int selectedIndex) {
            if (selectedIndex >= 0) {
                mark.setText(String.valueOf(selectedIndex + 1));
                mark.setBackgroundColor(Color.parseColor("#30ADED"));
            } else {
                mark.setText("");
                mark.setBackgroundColor(Color.argb(100, 0, 0, 0));
            }
            if (path.equals(this.path)) {
                return;
            }
            this.path = path;
            Bitmap cached = mThumbCache.get(path);
            image.setImageBitmap(cached);
            if (cached != null || mExecutor.isShutdown()) {
                return;
            }
            final int size = mCellSize;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap thumb = decodeThumb(path, size);
                    if (thumb == null) {
                        return;
                    }
                    mThumbCache.put(path, thumb);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(Cell.this.path)) {
                                image.setImageBitmap(thumb);
                            }
                        }
                    });
                }
            });
        }
    }
}
