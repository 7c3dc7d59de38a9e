/*
 * Binds FileProjectDynamic entries into image cells. An entry with fileType 1 is an add cell
 * showing a placeholder icon and a fixed label; every other entry shows a thumbnail, a delete
 * button and an editable name. Each view's tag holds its adapter position, and handlers read it to
 * find the entry. Delete taps and name edits go to the ImgDelete callback registered through
 * setImgDelete. The add cell starts ImagesSelectorActivity on the host activity with request code
 * 732, and other cells open a preview sheet. The adapter never changes mList itself, so its owner
 * must apply deletions and renames and then notify.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;
import com.zfdang.multiple_images_selector.utilities.DraweeUtils;
import com.zfdang.multiple_images_selector.utilities.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**720°全景--全景制作Item适配器
 */

public class Make720PanoramaImgItemAdapter extends RecyclerView.Adapter<Make720PanoramaImgItemAdapter.ViewHolder> implements View.OnClickListener,View.OnLongClickListener{

	private  LayoutInflater inflater;
	private  Activity context;
	private ImgDelete imgDelete;
	private List<FileProjectDynamic> mList;
	
	public Make720PanoramaImgItemAdapter(Activity ctx,List<FileProjectDynamic> mArray) {
		this.mList=mArray;
		this.context = ctx;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.mine_panorama_make720panorama_item,null));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
			// Tags are the only link from a view back to its entry, so cells must be rebound after
			// the list changes for the tags to stay correct.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(this);
			holder.imageView.setOnLongClickListener(this);
			holder.delView.setTag(position);
			holder.delView.setOnClickListener(this);
			if(mList.get(position).fileType==1){
				holder.delView.setVisibility(View.GONE);
				holder.format_hint_tx.setVisibility(View.GONE);
				holder.imageView.setImageURI(new Uri.Builder().scheme("res")
						.path(String.valueOf(R.mipmap.icon_add_picter)).build());
				holder.input_panoramaname_tx.setVisibility(View.VISIBLE);
				holder.input_panoramaname_ed.setVisibility(View.GONE);
			}else{
				holder.input_panoramaname_ed.setVisibility(View.VISIBLE);
				holder.input_panoramaname_tx.setVisibility(View.GONE);
				holder.delView.setVisibility(View.VISIBLE);
				//是否需要提示图片尺寸
				if(mList.get(position).isProportion==0){
					holder.format_hint_tx.setVisibility(View.VISIBLE);
				}else{
					holder.format_hint_tx.setVisibility(View.GONE);
				}
				File rfile=new File(mList.get(position).url);
				// url is treated as a local path, and a missing file falls back to default_image.
				Uri uri = rfile.exists() ? Uri.fromFile(rfile) : FileUtils.getUriByResId(R.drawable.default_image);
				DraweeUtils.showThumb(uri,holder.imageView);
			}
			// The tag is set before setText because setText fires the watcher, which reports the
			// name through onChange under this tag's position during binding.
			holder.input_panoramaname_ed.setTag(position);
			holder.input_panoramaname_ed.setText(mList.get(position).fileName);
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	@Override
	public void onClick(View v) {
		// The image and the delete view both carry position tags, so this read works for either
		// before the id check.
		final int parentPosition = (int) v.getTag();//选择图片的位置
		if (v.getId() == R.id.delete_img_simple) {//删除点击
			if (imgDelete != null) {
				imgDelete.onDelete(parentPosition);
			}
			return;
		}
		if (mList.get(parentPosition).fileType==1) {//添加图片
			Intent intent = new Intent(context, ImagesSelectorActivity.class);
			// Allows up to 15 images, counting one list entry as the add cell and clamping at 0.
			// With one add cell and 4 images, size is 5, so 15 - 4 = 11 more can be chosen.
			intent.putExtra("selector_max_image_number", (15-(mList.size()-1))<0?0:(15-(mList.size()-1)));
			intent.putExtra("selector_min_image_size", 100*1000);//最小的图片尺寸
			intent.putExtra("selector_show_camera", true);
			intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
			Activity act = context;
			// When the host is Make720PanoramaActivity, its onActivityResult broadcasts the
			// selection again for request code 732.
			act.startActivityForResult(intent, 732);
		} else {//预览图片
			ActionSheetDialog action= new ActionSheetDialog(context).builder();
			action.setTitle("选择的照片或文件").setCancelable(true).setCanceledOnTouchOutside(true);
			// isPanorama 1 opens panoramaStr in a web view; any other value uses the plain photo
			// preview.
			if(mList.get(parentPosition).isPanorama==1){
				action.addSheetItem("全景预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						context.startActivity(new Intent(context, Make720FindWebViewNewActivity.class).putExtra("title", "全景预览").putExtra("path", mList.get(parentPosition).panoramaStr));
					}
				});
			}else{
				action.addSheetItem("预览", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Non-add entries are handed to FileLoaderUtil. PhotoViewActivity is then
						// opened with just this entry's url at position 0.
						List<FileProjectDynamic> cselectList=new ArrayList<FileProjectDynamic>();
						for(int i=0;i<mList.size();i++){
							if(mList.get(i).fileType!=1){
								cselectList.add(mList.get(i));
							}
						}
						FileLoaderUtil.getInstance(context).mFindFile(cselectList, parentPosition, "文件预览");
						ArrayList<PicsItems> fileProjectDynamics=new ArrayList<>();
						PicsItems picsItems=new PicsItems();
						picsItems.setImg_url(mList.get(parentPosition).url);
						fileProjectDynamics.add(picsItems);
						Intent intent = new Intent(context, PhotoViewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("position", 0);
						bundle.putString("title", "预览");
						intent.putExtra("data", bundle);
						intent.putExtra("img_data",fileProjectDynamics);
						context.startActivity(intent);
						context.overridePendingTransition(0,0);
					}
				});
			}
			action.show();
			
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Both branches return false, so a long press is never consumed.
		int parentPosition=(int) v.getTag();
		if(mList.get(parentPosition).fileType==1){
			return false;
		}
		return false;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView imageView;//图片
		public View delView;//删除按钮
		public EditText input_panoramaname_ed;
		public TextView input_panoramaname_tx,format_hint_tx;
		
		public ViewHolder(View view) {
			super(view);
			delView = view.findViewById(R.id.delete_img_simple);
			format_hint_tx=(TextView) view.findViewById(R.id.format_hint_tx);
			input_panoramaname_tx=(TextView) view.findViewById(R.id.input_panoramaname_tx);
			input_panoramaname_ed=(EditText) view.findViewById(R.id.input_panoramaname_ed);
			// One watcher per holder reads the tag on each change, so it follows whatever position
			// the holder is bound to.
			input_panoramaname_ed.addTextChangedListener(new AttTextWatcher(input_panoramaname_ed));
			imageView = (SimpleDraweeView) view.findViewById(R.id.img_simple);
			
			// Four square cells per row. With a width of 1080 and 10dp and 5dp at 30 and 15
			// pixels, (1080 - 30 - 30) / 4 = 255 pixels per side.
			int width = (DynamicView.dynamicWidth(context) -Utils.dip2px(context, 10)- Utils.dip2px(context, 5)*2)/ 4;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
			layoutParams.rightMargin=Utils.dip2px(context, 5);
			imageView.setLayoutParams(layoutParams);
			
			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) delView.getLayoutParams();
			layoutParams2.rightMargin=Utils.dip2px(context, 5);
			delView.setLayoutParams(layoutParams2);
			
			RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) format_hint_tx.getLayoutParams();
			layoutParams3.rightMargin=Utils.dip2px(context, 5);
			format_hint_tx.setLayoutParams(layoutParams3);
			
			LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) input_panoramaname_ed.getLayoutParams();
			layoutParams4.rightMargin=Utils.dip2px(context, 5);
			layoutParams4.bottomMargin=Utils.dip2px(context, 15);
			input_panoramaname_ed.setLayoutParams(layoutParams4);
			
			LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) input_panoramaname_tx.getLayoutParams();
			layoutParams5.rightMargin=Utils.dip2px(context, 5);
			layoutParams5.bottomMargin=Utils.dip2px(context, 15);
			input_panoramaname_tx.setLayoutParams(layoutParams5);
		}
	}

    /**
     * The owner receives the position to remove and, for each name edit, the position and new
     * text.
     */
    interface ImgDelete {
        void onDelete(int position);

        void onChange(int position, String str);
    }

    private class AttTextWatcher implements TextWatcher {
	    EditText input_panoramaname_ed;
	
	    public AttTextWatcher(EditText input_panoramaname_ed) {
	      this.input_panoramaname_ed = input_panoramaname_ed;
		}
	
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	    }
	
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	    }
	
	    @Override
	    public void afterTextChanged(Editable s) {
		    if (imgDelete != null) {
                int chindex = (int) input_panoramaname_ed.getTag();
                imgDelete.onChange(chindex, s.toString());
	    	}
	    }
	}
	
	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an item's id changes when items before it are removed.
		return position;
	}

	/**
	 * 设置回调,删除和多图集合输入
	 * @param imgDel
	 */
	public void setImgDelete(ImgDelete imgDel) {
		// Without a callback, delete taps and name edits have no effect.
		this.imgDelete = imgDel;
	}
	
}
