/*
 * Shows time-stamped groups, each with a grid of pictures and a grid of documents, and handles
 * taps on every cell of those grids. onBindViewHolder builds a FileArrayItemAdapter for each
 * non-empty grid, tags the grid with the outer row position and registers this adapter as its
 * listener, so onItemClick can find the group from the grid's tag and the item from the inner
 * position. Panorama items open a web viewer, ordinary pictures open a photo pager over the
 * pictures of all groups, and documents are opened from a local copy or downloaded after a Wi-Fi
 * check. A download shares the urlpath and fileName fields with a background thread started by
 * setDown, whose handler closes the progress dialog.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.entity.ProjectPicFile;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.NetWorkFile;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecycleAdapter;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 日志  项目动态
 */
public class FileArrayAdapter extends RecycleAdapter implements RecyclerViewOnItemListener {

    /**
     * Outer rows, the same list object the caller passed in; grid tags set during binding are
     * indexes into it.
     */
    private List<ProjectPicFile> mList;//集合
    private Context mContext;
    /**
     * Replaced on every setDown call; the download thread posts one empty message to it when the
     * download call returns.
     */
    private Handler mHandler;
    /**
     * Created once in the constructor and reused for every download: setDown shows it, and the
     * handler cancels it and resets its progress to 0 for the next download.
     */
    private ProgressDialog dialog;
    /**
     * URL and name of the last tapped document, set in onItemClick before setDown so the download
     * thread can read them.
     */
    private String urlpath, fileName;

    public FileArrayAdapter(Context context, List<ProjectPicFile> pictureList) {
        super(context, pictureList);
        this.mList = pictureList;
        this.mContext = context;
        dialog = new ProgressDialog(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = inflate(R.layout.home_project_dynamic_file_array_item, parent);
        return new ViewHolder(mView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int itemViewType) {
        // picList and docList are read without null checks, so each must be a list, possibly
        // empty.
        final ProjectPicFile picture = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.fileTime.setText(picture.time);

        // An empty list hides the grid, so a recycled row does not keep showing another group's
        // pictures.
        if (picture.picList.size() > 0) {
            viewHolder.picsGrid.setVisibility(View.VISIBLE);
            // The tag holds the outer row index; the inner adapter reports only the cell position,
            // and onItemClick reads this tag to know which group the cell belongs to.
            viewHolder.picsGrid.setTag(position);
            // A new inner adapter is built on every bind and is given the grid itself, so its
            // clicks report which grid was tapped and, through the tag, which group.
            FileArrayItemAdapter fileArrayItemAdapter = new FileArrayItemAdapter(mContext, picture.picList, viewHolder.picsGrid);
            fileArrayItemAdapter.setIsLayoutType(false);
            fileArrayItemAdapter.setFileOnItemClickListener(this);
            // Three cells per row; the inner ViewHolder sizes each cell to a third of the
            // available width to match.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);//设置一排几个
            viewHolder.picsGrid.setLayoutManager(gridLayoutManager);
            int spacing = 12;
            // 复用的视图已有间距，不重复添加
            if (viewHolder.picsGrid.getItemDecorationCount() == 0) {
                viewHolder.picsGrid.addItemDecoration(new SpacesItemDecoration(spacing));
            }
            viewHolder.picsGrid.setAdapter(fileArrayItemAdapter);
        } else {
            viewHolder.picsGrid.setVisibility(View.GONE);
        }

        // Same setup as the picture grid; taps here reach the else branch of onItemClick because
        // this grid's id is not the picture grid id.
        if (picture.docList.size() > 0) {
            viewHolder.fileGrid.setVisibility(View.VISIBLE);
            viewHolder.fileGrid.setTag(position);
            FileArrayItemAdapter fileArrayItemAdapter = new FileArrayItemAdapter(mContext, picture.docList, viewHolder.fileGrid);
            fileArrayItemAdapter.setIsLayoutType(false);
            fileArrayItemAdapter.setFileOnItemClickListener(this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);//设置一排几个
            viewHolder.fileGrid.setLayoutManager(gridLayoutManager);
            int spacing = 12;
            // 复用的视图已有间距，不重复添加
            if (viewHolder.fileGrid.getItemDecorationCount() == 0) {
                viewHolder.fileGrid.addItemDecoration(new SpacesItemDecoration(spacing));
            }
            viewHolder.fileGrid.setAdapter(fileArrayItemAdapter);
        } else {
            viewHolder.fileGrid.setVisibility(View.GONE);
        }
    }


    /**
     * 查看大图
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, int position) {
        // The two grids are told apart by view id: the picture grid id takes this branch, and
        // every other grid, here the document grid, takes the else branch.
        if (recyclerView.getId() == R.id.submit_pics_grid) {
            // A panorama opens the web viewer with its panoramaStr as the path and its file name
            // as the title, and skips the photo pager.
            if (mList.get((int) recyclerView.getTag()).picList.get(position).isPanorama == 1) {//全景图，独立预览
                context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                        .putExtra("path", mList.get((int) recyclerView.getTag()).picList.get(position).panoramaStr)
                        .putExtra("title", mList.get((int) recyclerView.getTag()).picList.get(position).fileName));
            } else {//普通图预览
                // Builds one flat list of all pictures of all groups, in order, so the pager can
                // swipe across groups; panorama pictures are included too.
                ArrayList<PicsItems> projectPicList = new ArrayList<>();
                // Counts the pictures of the groups before the tapped one to turn the cell
                // position into an index in the flat list. Example: groups with 2, 3 and 4
                // pictures, tapping cell 1 of the third group (tag 2) gives number = 2 + 3 = 5 and
                // a start position of 6.
                int number = 0;
                int tag = (int) recyclerView.getTag();
                for (int i = 0; i < mList.size(); i++) {
                    if (i < tag)
                        number += mList.get(i).picList.size();
                    for (int j = 0; j < mList.get(i).picList.size(); j++) {
                        PicsItems picsItems = new PicsItems();
                        picsItems.setImg_url(Utils.getImageFileUrl(mList.get(i).picList.get(j).filePath));
                        picsItems.setTitle(mList.get(i).picList.get(j).fileName);
                        projectPicList.add(picsItems);
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The start index is passed inside the "data" bundle, and the picture list goes
                // separately as the "img_data" extra.
                bundle.putInt("position", number + position);
                bundle.putString("title", "文件预览");
                intent.putExtra("data", bundle);
                intent.putExtra("img_data", projectPicList);
                intent.setClass(mContext, PhotoViewActivity.class);
                mContext.startActivity(intent);
            }
        } else {
            // In the document grid, panorama entries also open the web viewer instead of being
            // downloaded.
            if (mList.get((int) recyclerView.getTag()).docList.get(position).isPanorama == 1) {
                context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class)
                        .putExtra("path", mList.get((int) recyclerView.getTag()).docList.get(position).panoramaStr)
                        .putExtra("title", mList.get((int) recyclerView.getTag()).docList.get(position).fileName));
            } else {
                // Kept in fields, not locals, because the download thread started by setDown reads
                // them later.
                urlpath = Utils.getImageFileUrl(mList.get((int) recyclerView.getTag()).docList.get(position).filePath);
                fileName = mList.get((int) recyclerView.getTag()).docList.get(position).fileName;
                // The local path is built from the URL's last segment, slash included; for
                // example, a URL ending in "/a/b.pdf" passes "/b.pdf" to createDir.
                String path = NetWorkFile.createDir(urlpath.substring(urlpath.lastIndexOf('/')));
                boolean boo = Utils.fileIsExists(path);//判断本地是否有此文件
                // With a local copy present, the user chooses between viewing online, which
                // downloads again after the same Wi-Fi check, and opening the saved file.
                if (boo) {// 如果存在
                    ActionSheetDialog dialogs = new ActionSheetDialog(context);
                    dialogs.builder();
                    dialogs.setTitle("附件已下载到本地");
                    dialogs.setCancelable(true);
                    dialogs.setCanceledOnTouchOutside(true);
                    dialogs.addSheetItem("在线查看", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Off Wi-Fi, the download starts only after the user confirms
                                    // the mobile-data warning; Cancel closes the dialog and does
                                    // nothing else.
                                    if (!isWifi(mContext)) {
                                        final AlertDialog alertDialog = new AlertDialog(mContext).builder();
                                        alertDialog.setTitle("流量提醒")
                                                .setMsg("当前处于移动网络环境下，继续下载将产生手机流量")
                                                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                setDown();
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                                    } else {
                                        setDown();
                                    }
                                }
                            });
                    dialogs.addSheetItem("本地查看", ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // Opens the copy at the path found above without any network
                                    // access.
                                    NetWorkFile.openFile(mContext, new File(path));
                                }
                            });
                    dialogs.show();
                } else {
                    // With no local copy, the download starts at once on Wi-Fi, and otherwise only
                    // after the user confirms the mobile-data warning.
                    if (!isWifi(mContext)) {
                        final AlertDialog alertDialog = new AlertDialog(mContext).builder();
                        alertDialog.setTitle("流量提醒")
                                .setMsg("当前处于移动网络环境下，继续下载将产生手机流量")
                                .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setDown();
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    } else {
                        setDown();
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then starts the background download; it runs from click callbacks
     * on the main thread.
     */
    public void setDown() {
        NetWorkFile.showDialog(dialog);
        // The no-argument Handler binds to the calling thread's Looper, so handleMessage runs
        // there. It is created before the thread starts, so run() never sees a null mHandler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dialog.cancel();
                dialog.setProgress(0);
            }
        };
        new loadDataThreah().start();// 线程开始类
    }

    /*
     * 返回Wifi系统级别判断结果
     */
    private boolean isWifi(Context context) {
        // Returns true only when an active network exists and its type is Wi-Fi; with no active
        // network it returns false, so an offline user also sees the mobile-data warning.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo =
                mConnectivityManager.getActiveNetworkInfo();
        if (mWiFiNetworkInfo != null) {
            if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the download off the main thread. Any exception is printed and swallowed, and the
     * message is sent in both cases, so the progress dialog always closes.
     */
    class loadDataThreah extends Thread {
        @Override
        public void run() {
            try {
                // 下载文件
                NetWorkFile.showPDF(urlpath, fileName, mContext, dialog, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Cell taps reach this adapter through onItemClick from the inner adapters, not through this
     * method.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Holds the time label and both grids, looked up once per inflated row; the picture grid's id
     * is the one onItemClick tests.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView fileTime;
        public RecyclerView picsGrid;
        public RecyclerView fileGrid;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            fileTime = itemView.findViewById(R.id.submit_file_time);
            picsGrid = itemView.findViewById(R.id.submit_pics_grid);
            fileGrid = itemView.findViewById(R.id.submit_file_grid);
        }
    }

}
