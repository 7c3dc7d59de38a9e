// Stand-in written for this project for com.zfdang.multiple_images_selector.utilities.DraweeUtils
// (multiple-images-selector library): shows a local image as a resized thumbnail, or a network
// image, in a Fresco SimpleDraweeView.
package com.zfdang.multiple_images_selector.utilities;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class DraweeUtils {

    /** 缩略图边长（像素） */
    private static final int THUMB_SIZE = 200;

    public static void showThumb(Uri uri, SimpleDraweeView draweeView) {
        if (uri == null || draweeView == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(THUMB_SIZE, THUMB_SIZE))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    public static void showNetWork(String url, SimpleDraweeView draweeView) {
        if (draweeView == null || TextUtils.isEmpty(url)) {
            return;
        }
        draweeView.setImageURI(Uri.parse(url));
    }
}
