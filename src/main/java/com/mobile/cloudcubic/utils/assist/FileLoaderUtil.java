/*
 * Opens an attachment chosen from a list or given by URL: images go to PhotoViewActivity as a
 * gallery, and other files are opened from local storage when already there, otherwise downloaded
 * by NetWorkFile.showPDF on a background thread. The class is a single shared instance, and every
 * getInstance call rebinds it to the caller's Context and builds a fresh ProgressDialog. A
 * download stores its URL, name and download flag in fields, and then creates a Handler on the
 * calling thread. It then starts a worker thread, which reads those fields and finally messages
 * the Handler so the progress dialog is closed and reset.
 */
package com.mobile.cloudcubic.utils.assist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileLoaderUtil
{
	/**
	 * Replaced by every getInstance call, so dialogs and activity starts use the Context of the
	 * most recent caller.
	 */
	private Context context;
	private String urlpath;
	private Handler mHandler;
	private ProgressDialog dialog;
	/**
	 * Assigned only by the list-based mFindFile, so the string-based overloads pass whatever value
	 * an earlier call left, or 0 before any such call.
	 */
	private int downLoad;
	private String fileName;

	private static FileLoaderUtil imagerLoaderUtil;

	private FileLoaderUtil(Context context)
	{
		this.context = context;
	}

	/**
	 * Both branches rebuild the ProgressDialog, because a dialog must belong to the Context it is
	 * shown in. The constructor already stores the context, which is why the first branch skips
	 * initContext.
	 */
	public static synchronized FileLoaderUtil getInstance(Context context)
	{
		if(imagerLoaderUtil == null)
		{
			imagerLoaderUtil = new FileLoaderUtil(context);
			imagerLoaderUtil.initFileHanderProgressDialog();
		}
		else
		{
			imagerLoaderUtil.initContext(context);
			imagerLoaderUtil.initFileHanderProgressDialog();
		}
		return imagerLoaderUtil;
	}

	/**
	 * Opens the item at postion. Document types found in the URL go through openIsExistsFile, and
	 * image types open a gallery of every image item in the list. Anything else is opened locally
	 * if present or downloaded.
	 */
	public void mFindFile(List<FileProjectDynamic> list, int postion, String decName)
	{
		if(list.size() == 0)
		{
			ToastUtils.showShortCenterToast(context, "图片或文件获取为空，请检查数据");
			return;
		}
		downLoad = list.get(postion).downLoad;
		fileName = list.get(postion).fileName;
		try
		{
			// For a URL such as ".../a/b.pdf?t=1" the text from the last '?' is cut, giving
			// ".../a/b.pdf". Viewer URLs keep their query because the file path lives in it. If
			// any step throws, the URL is recomputed without trimming.
			urlpath = Utils.getImageFileUrl(list.get(postion).url).toLowerCase();
			if(!urlpath.contains("pdf/web/viewer.html?file="))
			{
				if(urlpath.lastIndexOf("?") != -1)
				{
					urlpath = urlpath.substring(0, urlpath.lastIndexOf("?"));
				}
			}
		}
		catch(Exception ignored)
		{
			urlpath = Utils.getImageFileUrl(list.get(postion).url).toLowerCase();
		}

		if(urlpath.contains(".pdf") || urlpath.contains(".doc") || urlpath.contains(".xls") || urlpath.contains(".ppt") || urlpath.contains(".dwg") || urlpath.contains(".dxf") || urlpath.contains(".html") || urlpath.contains(".txt"))
		{
			// The name from the last '/' onward, slash included (for example "/b.pdf"), is passed
			// to NetWorkFile.createDir, whose result is used as the local path.
			String path1 = urlpath.substring(urlpath.lastIndexOf('/'));
			String path = NetWorkFile.createDir(path1);
			openIsExistsFile(path);
		}
		else if(urlpath.contains(".png") || urlpath.contains(".jpg") || urlpath.contains(".bmp") || urlpath.contains(".jpeg") || urlpath.contains(".pcx") || urlpath.contains(".tiff") || urlpath.contains(".gif") || urlpath.contains(".JPG") || urlpath.contains(".PNG"))
		{
			ArrayList<PicsItems> img_array = new ArrayList<PicsItems>();
			for(int i = 0; i < list.size(); i++)
			{
				// The raw, non-lowercased item URL is tested here, so both cases of the listed
				// extensions are accepted.
				if(!TextUtils.isEmpty(list.get(i).url) && (list.get(i).url.contains(".png") || list.get(i).url.contains(".jpg") || list.get(i).url.contains(".bmp") || list.get(i).url.contains(".pcx") || list.get(i).url.contains(".tiff") || list.get(i).url.contains(".jpeg") || list.get(i).url.contains(".gif") || list.get(i).url.contains(".JPG") || list.get(i).url.contains(".PNG")))
				{
					PicsItems picsItems = new PicsItems();
					picsItems.setImg_url(Utils.getImageFileUrl(list.get(i).url));
					picsItems.setTitle(list.get(i).fileName);
					img_array.add(picsItems);
				}
			}
			// Finds where the tapped item sits in the filtered image list. For items [doc, img1,
			// img2] with postion 2, img_array is [img1, img2] and index becomes 1. If nothing
			// matches, the viewer starts at 0.
			int index = 0;
			for(int i = 0; i < img_array.size(); i++)
			{
				if(Utils.getImageFileUrl(img_array.get(i).getImg_url()).equals(Utils.getImageFileUrl(list.get(postion).url)))
				{
					index = i;
					break;
				}
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", index);
			bundle.putString("title", decName);
			intent.putExtra("data", bundle);
			intent.putExtra("img_data", img_array);
			intent.setClass(context, PhotoViewActivity.class);
			context.startActivity(intent);
		}
		else
		{
			String path = urlpath.substring(urlpath.lastIndexOf('/'));
			path = NetWorkFile.createDir(path);
			if(Utils.fileIsExists(path))
			{
				NetWorkFile.openFile(context, new File(path));
			}
			else
			{
				if(dialog != null && context != null)
				{
					// Any showing dialog is closed before NetWorkFile.showDialog shows it again.
					// Failures there are only logged so the download still starts.
					dialog.dismiss();
					try
					{
						NetWorkFile.showDialog(dialog);
					}
					catch(Exception e)
					{
						Log.d("FileLoader", e.toString());
					}
				}
				// The no-argument Handler binds to the current thread's Looper, so handleMessage
				// runs on the thread that called mFindFile. It must be assigned before the worker
				// starts, because run() dereferences it.
				mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if(dialog != null && context != null)
						{
							// cancel() also fires the OnCancelListener set in
							// initFileHanderProgressDialog, so setUserCancelled(true) is called
							// here as well.
							dialog.cancel();
							dialog.setProgress(0);
						}
					}
				};
				new loadDataThreah().start();
			}
		}
	}

	/**
	 * contentType decides the branch while imgUrl supplies the address. Both branches run the same
	 * exists-then-open-or-download sequence.
	 */
	public void mFindFile(String contentType,String imgUrl, String decName)
	{
		try
		{
			fileName = decName;
			urlpath = Utils.getImageFileUrl(imgUrl);
		}
		catch(Exception e)
		{
			return;
		}
		if(contentType.contains(".pdf") || contentType.contains(".doc") || contentType.contains(".xls") || contentType.contains(".ppt") || contentType.contains(".dwg") || contentType.contains(".html") || contentType.contains(".txt"))
		{
			String path1 = urlpath.substring(urlpath.lastIndexOf('/'));
			String path = NetWorkFile.createDir(path1);
			if(Utils.fileIsExists(path))
			{
				NetWorkFile.openFile(context, new File(path));
			}
			else
			{
				if(dialog != null && context != null)
				{
					dialog.dismiss();
					try
					{
						NetWorkFile.showDialog(dialog);
					}
					catch(Exception e)
					{
						Log.d("FileLoader", e.toString());
					}
				}
				mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if(dialog != null && context != null)
						{
							dialog.cancel();
							dialog.setProgress(0);
						}
					}
				};
				new loadDataThreah().start();
			}
		}
		else
		{
			String path = urlpath.substring(urlpath.lastIndexOf('/'));
			path = NetWorkFile.createDir(path);
			if(Utils.fileIsExists(path))
			{
				NetWorkFile.openFile(context, new File(path));
			}
			else
			{
				if(dialog != null && context != null)
				{
					dialog.dismiss();
					try
					{
						NetWorkFile.showDialog(dialog);
					}
					catch(Exception e)
					{
						Log.d("FileLoader", e.toString());
					}
				}
				mHandler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						if(dialog != null && context != null)
						{
							dialog.cancel();
							dialog.setProgress(0);
						}
					}
				};
				new loadDataThreah().start();
			}
		}
	}

	/**
	 * Skips type detection entirely and downloads through loadDataThread, which calls the showPDF
	 * overload taking an extra true argument.
	 */
	public void mFindFile(String imgUrl, String decName)
	{
		try
		{
			fileName = decName;
			urlpath = Utils.getImageFileUrl(imgUrl);
		}
		catch(Exception e)
		{
			return;
		}
		String path = urlpath.substring(urlpath.lastIndexOf('/'));
		path = NetWorkFile.createDir(path);
		if(Utils.fileIsExists(path))
		{
			NetWorkFile.openFile(context, new File(path));
		}
		else
		{
			if(dialog != null && context != null)
			{
				dialog.dismiss();
				try
				{
					NetWorkFile.showDialog(dialog);
				}
				catch(Exception e)
				{
					Log.d("FileLoader", e.toString());
				}
			}
			mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(dialog != null && context != null)
					{
						dialog.cancel();
						dialog.setProgress(0);
					}
				}
			};
			new loadDataThread().start();
		}

	}

	public void initContext(Context context)
	{
		this.context = context;
	}

	/**
	 * Cancelling the dialog marks the NetWorkFile transfer as cancelled by the user.
	 */
	public void initFileHanderProgressDialog()
	{
		dialog = new ProgressDialog(context);
		dialog.setProgress(0);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				NetWorkFile.setUserCancelled(true);
			}
		});
	}

	/**
	 * When the file is already stored locally, an action sheet offers "view online", which
	 * downloads again, or "view locally", which opens the stored file. Otherwise the download
	 * starts at once.
	 */
	private void openIsExistsFile(final String path)
	{
		if(Utils.fileIsExists(path))
		{
			final ActionSheetDialog sheetDialog = new ActionSheetDialog(context);
			sheetDialog.builder();
			sheetDialog.setTitle("附件已下载到本地");
			sheetDialog.setCancelable(true);
			sheetDialog.setCanceledOnTouchOutside(true);
			sheetDialog.addSheetItem("在线查看", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
			{
				@Override
				public void onClick(int which)
				{
					if(dialog != null && context != null)
					{
						dialog.dismiss();
						try
						{
							NetWorkFile.showDialog(dialog);
						}
						catch(Exception e)
						{
							Log.d("FileLoader", e.toString());
						}
					}
					mHandler = new Handler()
					{
						@Override
						public void handleMessage(Message msg)
						{
							if(dialog != null && context != null)
							{
								dialog.cancel();
								dialog.setProgress(0);
							}
						}
					};
					new loadDataThreah().start();
				}
			});
			sheetDialog.addSheetItem("本地查看", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener()
			{
				@Override
				public void onClick(int which)
				{
					NetWorkFile.openFile(context, new File(path));
				}
			});
			sheetDialog.show();
		}
		else
		{
			if(dialog != null && context != null)
			{
				dialog.dismiss();
				try
				{
					NetWorkFile.showDialog(dialog);
				}
				catch(Exception e)
				{
					Log.d("FileLoader", e.toString());
				}
			}
			mHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if(dialog != null && context != null)
					{
						dialog.cancel();
						dialog.setProgress(0);
					}
				}
			};
			new loadDataThreah().start();
		}
	}

	/**
	 * Runs the download off the UI thread. The Handler is messaged whether showPDF returns or
	 * throws, so the dialog is always closed.
	 */
	private class loadDataThreah extends Thread
	{
		public void run()
		{
			try
			{
				NetWorkFile.showPDF(urlpath, fileName, context, dialog, downLoad);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(0);
		}
	}

	private class loadDataThread extends Thread
	{
		public void run()
		{
			try
			{
				NetWorkFile.showPDF(urlpath, fileName, context, dialog, true, downLoad);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			mHandler.sendEmptyMessage(0);
		}
	}
}
