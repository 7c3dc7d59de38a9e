/*
 * Chooses what an ImageView shows for an attachment by matching extension substrings: a fixed icon
 * for document, CAD, HTML and other types, or an image load for pictures and, in one overload,
 * video frames. It also shows either an avatar image or a name on a tinted oval, and extracts a
 * scaled video frame with MediaMetadataRetriever.
 */
package com.mobile.cloudcubic.utils.assist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

public class ImageFileIconUtils
{
	/**
	 * Checks run in order with contains(), so "report.docx" matches ".doc" and a URL holding both
	 * ".pdf" and ".png" gets the PDF icon. Image types fall through to loading fileType itself as
	 * an image URL.
	 */
	public static void mImageViewMainIcon(Context context, String fileType, ImageView imageView)
	{
		if(fileType == null)
		{
			// A null type is handed to the image loader, which is expected to fall back to the
			// default project drawable.
			ImagerLoaderUtil.getInstance(context).displayMyImage(fileType, imageView, R.drawable.defaultproject);
			return;
		}
		if(fileType.contains(".pdf"))
		{
			imageView.setImageResource(R.drawable.icon_pdf_nor);
		}
		else if(fileType.contains(".ppt"))
		{
			imageView.setImageResource(R.drawable.icon_ppt_nor);
		}
		else if(fileType.contains(".doc"))
		{
			imageView.setImageResource(R.drawable.icon_word_nor);
		}
		else if(fileType.contains(".xls"))
		{
			imageView.setImageResource(R.drawable.icon_excel_nor);
		}
		else if(fileType.contains(".dwg") || fileType.contains(".dxf"))
		{
			imageView.setImageResource(R.mipmap.icon_cad_nor);
		}
		else if(fileType.contains(".html"))
		{
			imageView.setImageResource(R.mipmap.icon_html_nor);
		}
		else if(fileType.contains(".mp4"))
		{
			imageView.setImageResource(R.mipmap.icon_video_nor);
		}
		else if(!fileType.contains(".png") && !fileType.contains(".jpg") && !fileType.contains(".jpeg") && !fileType.contains(".bmp") && !fileType.contains(".pcx") && !fileType.contains(".tiff") && !fileType.contains(".gif") && !fileType.contains(".JPG") && !fileType.contains(".PNG"))
		{
			imageView.setImageResource(R.mipmap.icon_other_file);
		}
		else
		{
			ImagerLoaderUtil.getInstance(context).displayMyImage(fileType, imageView, R.drawable.defaultproject);
		}
	}

	/**
	 * Same mapping, except that the caller's defaultImg replaces the default project drawable. An
	 * ".mp4" entry is also loaded asynchronously by AsyncBitmapCache instead of getting a fixed
	 * video icon.
	 */
	public static void mImageViewMainIcon(Context context, String fileType, ImageView imageView,int defaultImg)
	{
		if(fileType == null)
		{
			ImagerLoaderUtil.getInstance(context).displayMyImage(fileType, imageView, defaultImg);
			return;
		}
		if(fileType.contains(".pdf"))
		{
			imageView.setImageResource(R.drawable.icon_pdf_nor);
		}
		else if(fileType.contains(".ppt"))
		{
			imageView.setImageResource(R.drawable.icon_ppt_nor);
		}
		else if(fileType.contains(".doc"))
		{
			imageView.setImageResource(R.drawable.icon_word_nor);
		}
		else if(fileType.contains(".xls"))
		{
			imageView.setImageResource(R.drawable.icon_excel_nor);
		}
		else if(fileType.contains(".dwg") || fileType.contains(".dxf"))
		{
			imageView.setImageResource(R.mipmap.icon_cad_nor);
		}
		else if(fileType.contains(".html"))
		{
			imageView.setImageResource(R.mipmap.icon_html_nor);
		}
		else if(fileType.contains(".mp4"))
		{
			AsyncBitmapCache.getInstance().showImageAsyn(imageView,fileType);
		}
		else if(!fileType.contains(".png") && !fileType.contains(".jpg") && !fileType.contains(".bmp") && !fileType.contains(".jpeg") && !fileType.contains(".pcx") && !fileType.contains(".tiff") && !fileType.contains(".gif") && !fileType.contains(".JPG") && !fileType.contains(".PNG"))
		{
			imageView.setImageResource(R.mipmap.icon_other_file);
		}
		else
		{
			ImagerLoaderUtil.getInstance(context).displayMyImage(fileType, imageView, defaultImg);
		}
	}

	/**
	 * The name badge is used only when there is no image URL but there is a name. When both are
	 * empty, the else branch loads an empty URL with the portrait placeholder.
	 */
	public static void setImgIconDrawble(String img_url, String name_color, String user_name, ImageView rei_icon, TextView rei_name)
	{
		if(TextUtils.isEmpty(img_url) && !TextUtils.isEmpty(user_name))
		{
			rei_icon.setVisibility(View.GONE);
			rei_name.setText(user_name);
			rei_name.setVisibility(View.VISIBLE);
			rei_name.setBackgroundResource(R.drawable.shape_free_role_oval);
			// The cast relies on shape_free_role_oval being a GradientDrawable. Color.parseColor
			// throws IllegalArgumentException for a colour string it cannot parse.
			GradientDrawable gradientDrawable = (GradientDrawable) rei_name.getBackground();
			gradientDrawable.setColor(Color.parseColor(name_color));
		}
		else
		{
			rei_name.setText("");
			rei_name.setVisibility(View.GONE);
			rei_icon.setVisibility(View.VISIBLE);
			ImagerLoaderUtil.getInstance(rei_icon.getContext()).displayMyImage(img_url, rei_icon, R.drawable.userhead_portrait);
		}
	}

	public static void setImgIconDrawble(String img_url, String name_color, String user_name, ImageView rei_icon, TextView rei_name,int defaultImg)
	{
		if(TextUtils.isEmpty(img_url) && !TextUtils.isEmpty(user_name))
		{
			rei_icon.setVisibility(View.GONE);
			rei_name.setText(user_name);
			rei_name.setVisibility(View.VISIBLE);
			rei_name.setBackgroundResource(R.drawable.shape_free_role_oval);
			GradientDrawable gradientDrawable = (GradientDrawable) rei_name.getBackground();
			gradientDrawable.setColor(Color.parseColor(name_color));
			// A stroke width of 0 removes any border from the shared shape.
			gradientDrawable.setStroke(0,0);
		}
		else
		{
			rei_name.setText("");
			rei_name.setVisibility(View.GONE);
			rei_icon.setVisibility(View.VISIBLE);
			ImagerLoaderUtil.getInstance(rei_icon.getContext()).displayMyImage(img_url, rei_icon, defaultImg);
		}
	}

	/**
	 * Returns null when the source cannot be read. MINI_KIND keeps the aspect ratio with the
	 * longest side at most 512, MICRO_KIND gives a 96x96 crop, and any other kind returns the
	 * frame unscaled.
	 */
	public static Bitmap createVideoThumbnail(String filePath, int kind)
	{
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			// Network schemes use the overload that takes a header map, passed here empty, while
			// local paths use the plain one.
			if(filePath.startsWith("http://") || filePath.startsWith("https://") || filePath.startsWith("widevine://"))
			{
				Map<String, String> headers = new Hashtable<String, String>();
				retriever.setDataSource(filePath, headers);
			}
			else
			{
				retriever.setDataSource(filePath);
			}
			// Takes the sync frame closest to time 0, usually the first keyframe.
			bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
		}
		catch(IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
		catch(RuntimeException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				// Release sits in finally so the native retriever is freed whether or not a frame
				// was obtained.
				retriever.release();
			}
			catch (RuntimeException | IOException ex)
			{
				ex.printStackTrace();
			}
		}
		if (bitmap == null)
		{
			return null;
		}
		if (kind == MediaStore.Images.Thumbnails.MINI_KIND)
		{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int max = Math.max(width, height);
			if (max > 512)
			{
				// For a 1920x1080 frame the scale is 512/1920 ≈ 0.267, giving 512x288.
				float scale = 512f / max;
				int w = Math.round(scale * width);
				int h = Math.round(scale * height);
				bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
			}
		}
		else if (kind == MediaStore.Images.Thumbnails.MICRO_KIND)
		{
			// Scales and centre-crops to 96x96. OPTIONS_RECYCLE_INPUT recycles the full-size
			// frame, so it must not be used afterwards.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
