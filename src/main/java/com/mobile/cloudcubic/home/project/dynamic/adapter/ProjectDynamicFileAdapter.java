/*
 * Shows project dynamic file entries in a RecyclerView that has two row kinds. An entry whose
 * nested files list is non-empty becomes a three-column grid that does not scroll, backed by
 * DynamicFileChildItemAdapter. Any other entry becomes a single row with an icon, a name and a
 * size. Single rows store their position as a tag and send taps to onClick. onClick opens a
 * panorama web view for entries with isPanorama == 1, and otherwise passes the whole list and the
 * position to FileUtils.disposeFile. The constructor casts the context to Activity, so an Activity
 * must be passed.
 */
package com.mobile.cloudcubic.home.project.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.panorama.Make720FindWebViewNewActivity;
import com.mobile.cloudcubic.utils.FileUtils;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.util.List;

/**
 * 项目动态 文件
 */
public class ProjectDynamicFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Activity context;
    private List<FileProjectDynamic> files = null;
    /**
     * The two view types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int TYPE_ITEM = 0;
    private int TYPE_GRIDITEM = 1;

    public ProjectDynamicFileAdapter(Context mContext, List<FileProjectDynamic> data) {
        this.context = (Activity) mContext;
        this.files = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, but getItemViewType returns
        // only those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            holder =new ViewHolder( LayoutInflater.from(context).inflate( R.layout.home_project_dynamic_project_dynamic_file_item, parent, false ) );
        }
        if (viewType == TYPE_GRIDITEM) {
            holder = new ViewGridHolder( LayoutInflater.from(context).inflate( R.layout.home_project_dynamic_file_child_item, parent, false) );
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list must be non-null here, since getItemCount reports zero rows when it is null.
        FileProjectDynamic data = files.get(position);
        if (getItemViewType( position ) == TYPE_ITEM) {
            ViewHolder holderO = (ViewHolder) holder ;
            // The upload-picture icon is handed over as the fallback image for the file's url.
            ImageFileIconUtils.mImageViewMainIcon(context ,data.url, holderO.iv,R.mipmap.icon_upload_pictures_nor);
            holderO.fileName .setText(data.fileName);
            holderO.fileSize.setText(data.size) ;
            // The tag is placed on the inner click view, not the row root, because that view's id
            // is the one onClick checks.
            holderO.itemView.setTag( position );
            holderO.itemView.setOnClickListener( this );
        }else {
            ViewGridHolder holderG = (ViewGridHolder) holder ;
            // A new manager is made on every bind. Turning off vertical scrolling lets the outer
            // list do all the scrolling while the grid lays out in full.
            GridLayoutManager glayoutManager = new GridLayoutManager(context, 3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // The decoration is added only once per grid, so a recycled holder keeps the same
            // spacing on every rebind.
            if (holderG.grid.getItemDecorationCount() == 0) {
                SpacesItemDecoration decoration=new SpacesItemDecoration(10);
                holderG.grid.addItemDecoration(decoration);
            }
            holderG.grid.setLayoutManager(glayoutManager);
            // A new child adapter is made on every bind, so a recycled grid shows only the current
            // entry's files.
            DynamicFileChildItemAdapter adapter = new DynamicFileChildItemAdapter( context, data.files );
            holderG.grid.setAdapter(adapter);
            holderG.grid.setTag( position );
        }
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, or one with no entries, gives a single row, for example three files give a
        // grid, and zero files or null give a single row.
        if (files.get( position ).files == null){
            return TYPE_ITEM ;
        }else{
            if (files.get( position ).files.size() > 0){
                return TYPE_GRIDITEM ;
            }else {
                return TYPE_ITEM ;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId() ;
        // Only the single-row click view is handled. Grid cells are handled by the child adapter.
        if (i == R.id.item_click_project_dynamic) {
            int position = (int) v.getTag();
            if (files.get( position ).isPanorama == 1) {
                context.startActivity( new Intent( context, Make720FindWebViewNewActivity.class )
                        .putExtra( "path", files.get( position ).panoramaStr )
                        .putExtra( "title", files.get( position ).shareTitle ) );
            }else {
                FileUtils.getInstance().disposeFile( context ,files ,position);
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids. The adapter does not enable stable ids in the code shown.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv;
        public TextView fileName, fileSize;
        public View itemView;

        public ViewHolder(View itemView) {
            super( itemView );
            iv =  itemView.findViewById( R.id.file_project_dynamic_child );
            fileName =  itemView.findViewById( R.id.filename_project_dynamic_child );
            fileSize =  itemView.findViewById( R.id.filesize_project_dynamic_child );
            // Shadows the base holder's itemView with the inner clickable view, which is where the
            // tag and listener are placed.
            this.itemView = itemView.findViewById( R.id.item_click_project_dynamic );

            int sWidth =context.getResources().getDisplayMetrics().widthPixels ;
            int mLeft = (int) context.getResources().getDimension( R.dimen.grid_left );
            int mRight = (int) context.getResources().getDimension( R.dimen.grid_right );
            int mH = (int) context.getResources().getDimension( R.dimen.grid_h );
            int sticketLeft = (int) context.getResources().getDimension(R.dimen.follow_up_w);
            // Splits the remaining width into four square cells, for example 1080 px minus 100,
            // 20, 20 and 2×10 leaves 920, giving 230 px on each side.
            int vDensity = (sWidth - sticketLeft - mLeft - mRight - mH*2)/4;
            LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(vDensity,vDensity);
            iv.setLayoutParams(viewparams);

        }
    }

    class ViewGridHolder extends RecyclerView.ViewHolder {
        public RecyclerView grid;

        public ViewGridHolder(View itemView) {
            super(itemView);
            // The inner RecyclerView that onBindViewHolder sets up with a layout manager, a
            // decoration and an adapter on each bind.
            grid = (RecyclerView) itemView.findViewById(R.id.submit_pics_grid);
        }
    }

}
