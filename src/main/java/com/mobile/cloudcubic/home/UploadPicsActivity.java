/*
 * Keeps a per-user queue of offline image batches and uploads them from a list screen, either one
 * chosen batch or the whole queue in order. Each upload takes two requests: first the batch's
 * local files go through `_Volley().volleyUpload`, then its server result is posted as `photoList`
 * to the batch's own `urlPath`. The request code passed in decides which branch of `onSuccess`
 * handles the reply. The `position` field is shared between the long-press menu and the
 * single-upload callbacks. Every change to `picsFiles` is written back with Java serialization to
 * the same private file that `UploadPicsUtils` appends to.
 */
package com.mobile.cloudcubic.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.adapter.UploadPicsAdapter;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.GetFileSize;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadPicsActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * Custom list view that shows the queued batches; its empty view is set up by
	 * `ScrollConstants` in `onCreate`.
	 */
	private ListViewScroll gencenter_list;
	/**
	 * Queue of cached batches backed by `uploadPicster`; index 0 is the head consumed by "upload
	 * all", and it is never null after `onCreate`.
	 */
	private ArrayList<PicsFile> picsFiles;
	private UploadPicsAdapter uploadPicster;
	/**
	 * Row chosen by the last long-press; the single-upload callbacks and the delete dialog read it
	 * later, so it must not change while one of them is pending.
	 */
	private int position;
	private boolean isItemClick;
	/**
	 * Request code that marks the first step of a single-batch upload in `setUpImg` and
	 * `onSuccess`.
	 */
	private int SINGLEUPIMG_CODE=0x5169;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);  
		setOperationContent("上传");
		setLoadingContent("上传图片中");
		
		// The saved queue is only read when this user's file exists in the app files directory,
		// the same path that `save` and `UploadPicsUtils.save` write.
		if(UploadPicsUtils.fileIsExists(this.getFilesDir().getAbsolutePath() + "/"+"clouduploadpics"+Utils.getUsername(this)+".txt")){
			picsFiles = load(this,Utils.getUsername(this));
		}
 
		// `load` returns null on a missing, unreadable or incompatible file, so the screen starts
		// with an empty queue instead.
		if (picsFiles == null) {
			picsFiles = new ArrayList<PicsFile>();
		}
		gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
		uploadPicster=new UploadPicsAdapter(this, R.layout.home_uploadpics_item, picsFiles);
		gencenter_list.setAdapter(uploadPicster);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		gencenter_list.setOnItemClickListener(this);
		gencenter_list.setOnItemLongClickListener(this); 
		TextView iiiView=(TextView)findViewById(R.id.iii); 
		// The picker button is hidden, so its click handler below can only run if the view is made
		// visible again.
		iiiView.setVisibility(View.GONE); 
		iiiView.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View arg0) {
				// Opens the multi-image selector; its result comes back to `onActivityResult`
				// under request code 732, a separate channel from the network code 732 handled in
				// `onSuccess`.
				Intent intent = new Intent(UploadPicsActivity.this, ImagesSelectorActivity.class);
				// max number of images to be selected
				intent.putExtra("selector_max_image_number", 100); 
				intent.putExtra("selector_min_image_size", 100000);// min size of image which will be shown; to filter tiny images (mainly icons)
				intent.putExtra("selector_show_camera", true);// show camera or not 
				// pass current selected images as the initial value
				intent.putStringArrayListExtra("selector_initial_selected_list", new ArrayList<String>());
				// start the selector
				startActivityForResult(intent, 732);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		  
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_uploadpics_activity); 
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}
 
	@Override
	protected void onIntentClick(View view) {
		// The header action starts "upload all" with code 20840, which always uploads the head of
		// the queue first.
		setUpImg(20840);
	}

	/**提交选中项的图片*/
	private void setUpPicsData(String photoList){ 
		// Shows the loading dialog until the code-732 reply or a failure hides it.
		setLoadingDiaLog(true);
		Map<String, String> map=new HashMap<String,String>();
		map.put("photoList",photoList);
		try { 
			// Posts to the endpoint of the batch picked by long-press; `onSuccess` later removes
			// that same `position`.
			_Volley().volleyStringRequest_POST(picsFiles.get(position).urlPath, 732, map, this);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortCenterToast(this, "上传失败");
		}  
	}
	 
	/**完成分批上传图片*/
	private void setAllUpPicsData(String photoList){ 
		setLoadingDiaLog(true);
		Map<String, String> map=new HashMap<String,String>();
		map.put("photoList",photoList);
		try {
			// Each batch in an "upload all" run is finished against its own endpoint, and the head
			// is removed only after the reply with code 20872.
			_Volley().volleyStringRequest_POST(picsFiles.get(0).urlPath, 20872, map, this);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortCenterToast(this, "上传失败");
		}
	}
 
	/**上传图片*/
	private void setUpImg(final int i){
		// An empty queue only shows an alert, and no request is made.
		if(picsFiles.size()>0){
			// 单个上传取选中项，全部上传取队列首项
			final int index = i == SINGLEUPIMG_CODE ? position : 0;
			if(!Utils.isWifi(this)){//判断网络，非Wifi状态
				new AlertDialog(this).builder().setTitle("流量提醒")
				.setMsg("当前处于移动网络环境下，继续上传将产生手机流量")
				.setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setLoadingDiaLog(true);
						// Runs only if the user accepts mobile data; choosing cancel leaves the
						// queue untouched and shows no loading dialog.
						_Volley().volleyUpload(picsFiles.get(index).filePath,i,UploadPicsActivity.this);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				}).show();
			}else{
				setLoadingDiaLog(true);
				_Volley().volleyUpload(picsFiles.get(index).filePath,i,this);
			}
		}else{
			DialogBox.alert(this, "暂无离线缓存的图片!");
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// File upload for the head batch succeeded, so its result is now posted to the batch's
		// endpoint.
		if(requestCode==20840){//全部上传图片
			setAllUpPicsData(result);
		}else if(requestCode==20872){//完成分批上传图片
			// The head batch is finished, so it is dropped and the shortened queue is saved right
			// away; if the app stops mid-run, only unfinished batches stay cached.
			picsFiles.remove(0);
			uploadPicster.notifyDataSetChanged();
			save();
			// The loading dialog is hidden only when the queue is empty; otherwise it stays up
			// while the next head is uploaded with code 20840, which repeats the loop.
			if(picsFiles.size()==0){
				super.setLoadingDiaLog(false);
				DialogBox.alert(this, "离线缓存图片已上传完成!");
			}else{ 
				_Volley().volleyUpload(picsFiles.get(0).filePath,20840,this);
			}
		}else if(requestCode==SINGLEUPIMG_CODE){//单个上传
			setUpPicsData(result);
		}else if(requestCode==732){//单个上传完成
			// Removes the long-pressed batch; for example, with `position` 2 and five batches,
			// four remain and the later rows move up by one.
			picsFiles.remove(position);
			uploadPicster.notifyDataSetChanged();
			super.setLoadingDiaLog(false);
			save();
			DialogBox.alert(this, "离线缓存图片已上传完成!");
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		// Any failed request hides the loading dialog and stops an "upload all" run, and the queue
		// keeps every batch that has not been finished.
		super.setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// Stores the row so that the sheet callbacks, which run later, act on this batch.
		this.position=position;
		new ActionSheetDialog(UploadPicsActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
		.addSheetItem("上传", ActionSheetDialog.SheetItemColor.Blue,  
               new ActionSheetDialog.OnSheetItemClickListener() {
                   @Override
                   public void onClick(int which) {
 						// Starts the two-step single upload for the stored row.
 						setUpImg(SINGLEUPIMG_CODE);
                   	 
                   }
               })
	       .addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, 
               new ActionSheetDialog.OnSheetItemClickListener() {
                   @Override
                   public void onClick(int which) {
                   	new AlertDialog(UploadPicsActivity.this).builder() 
           				.setTitle("["+getResources().getString(R.string.activity_name)+"]")
           					.setMsg("请确认是否删除？")
           					.setCancelable(false)
           					.setPositiveButton("确定", new View.OnClickListener() {
           						@Override
           						public void onClick(View arg0) {
           							// Deletes only the local queue entry and saves the list;
           							// nothing is sent to the server.
           							picsFiles.remove(position); 
           							uploadPicster.notifyDataSetChanged();
           							save();
           						}
           					}).setNegativeButton("取消", new View.OnClickListener() {
           						@Override
           						public void onClick(View arg0) {
           						}   
           	}).show();
           	
                   }
               }).show();  
		// Returning true consumes the long-press, so no click event follows it.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When an Image is picked
		if (requestCode == 732 && resultCode == RESULT_OK) {
			 // The selector returns the chosen image paths under `selector_results`.
			 ArrayList<String> picsPath = data.getStringArrayListExtra("selector_results");
			 PicsFile pFile=new PicsFile();
			 long fileSize=0;
			 // Adds up the size of every selected file, e.g. three images of 100000 bytes give
			 // 300000, which is then formatted for the row.
			 for(int i=0;i<picsPath.size();i++){
				 String path=picsPath.get(i);
				 fileSize+=Utils.getFileSumSize(path);
			 }
			 GetFileSize gfs=new GetFileSize(); 
			  
			 pFile.urlPath="/mobileHandle/myproject/calenderprogramme.ashx?action=adddaily";
			 pFile.projectNameStr="锦绣中华今有奶昔";
			 pFile.nameStr="新增验收";
			 pFile.fileSize=gfs.FormentFileSize(fileSize); 
			 // The first selected image is used as the row's preview.
			 pFile.picsImgStr=picsPath.get(0);
			 pFile.filePath=picsPath;
			 // If the flag is set, the batch at `position` is replaced and the flag is reset;
			 // otherwise the new batch is added to the end of the queue.
			 if(isItemClick){
				 isItemClick=false;
				 picsFiles.set(position, pFile);
			 }else{
				 picsFiles.add(pFile);
			 }
			 save(); 
			 uploadPicster.notifyDataSetChanged();
		}
	}

	@Override
	protected String setTitleString() {
		return "离线图片上传";
	}
	
	private void save(){
		try {
			// The per-user file name matches the path checked in `onCreate`, and `MODE_PRIVATE`
			// overwrites the whole file with the current list.
			FileOutputStream fos = openFileOutput("clouduploadpics"+Utils.getUsername(UploadPicsActivity.this)+".txt", Context.MODE_PRIVATE);
			ObjectOutputStream os=new ObjectOutputStream(fos);
			os.writeObject(picsFiles);
			os.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// A failed write only shows an alert, so the list in memory and the file can differ
			// until the next successful save.
			DialogBox.alert(this, "文件地址不存在");
		} catch (IOException e) {
			e.printStackTrace();
			DialogBox.alert(this, "没有可用数据存储");
		}
	} 
	
	/**
	 * Reads this user's serialized queue, and the try-with-resources closes both streams.
	 */
	public static ArrayList<PicsFile> load(Context ac,String userName){

		ArrayList<PicsFile> list=null;
		try (FileInputStream fis = ac.openFileInput("clouduploadpics"+userName+".txt");
			 ObjectInputStream os=new ObjectInputStream(fis)) {
			// Unchecked cast: the file is expected to hold the `ArrayList<PicsFile>` written by
			// `save` or `UploadPicsUtils.save`.
			list=(ArrayList<PicsFile>) os.readObject();
			return list;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}  
		// Callers must handle null, which is returned for a missing file, a read error or an
		// unknown class.
		return null;
	}
}
