/*
 * Fills a container with 80-size thumbnails of acceptance photos, and lets any thumbnail open a
 * viewer over example and actual photos together. The one static method clears the container and
 * stops if the actual-photo list is null or empty. Otherwise it adds one image view per actual
 * photo; the first is wrapped in a RelativeLayout with a count label on top. A tap builds the
 * combined list at that moment, with every example photo first (titled 例图n), then every actual
 * photo (实图n), and hands it to FileLoaderUtil together with the start position of the tapped
 * photo.
 */
package com.mobile.cloudcubic.home.project.dynamic.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ImageBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;

import java.util.ArrayList;
import java.util.List;

public class AcceptanceUtils {
    /**
     * 验收照片
     * @param linear
     * @param temimgPath
     * @param imgPath
     * @param temCount
     * @param context
     */
    public static void initImg(LinearLayout linear,final List<ImageBean>temimgPath, final List<ImageBean> imgPath, final int temCount, final Context context) {
        // Clearing first means that calling again on the same container replaces the thumbnails
        // instead of adding to them, and that an empty or null list leaves the container blank.
        linear.removeAllViews();
        if(imgPath==null) {
            return;
        }
        if (imgPath.size() == 0) {
            return;
        }
        float size80 = context.getResources().getDimension(R.dimen.img_size_80);
        float size80_spec = context.getResources().getDimension(R.dimen.img_size_80_spec);
        float size10_spec = context.getResources().getDimension(R.dimen.img_size_10_spec);
        for (int i = 0; i < imgPath.size(); i++) {
            RelativeLayout rl=new RelativeLayout(context);
            ImageView img = new ImageView(context);
            // A final copy of the loop index is needed because the anonymous listener cannot
            // capture the changing i.
            final int finalI = i;
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<PicsItems> populationPics = new ArrayList<>();
                    // Titles and URLs are built when the thumbnail is tapped, so they reflect the
                    // lists' contents at that time.
                    for (int i = 0; i < temimgPath.size(); i++) {
                        PicsItems tem = new PicsItems();
                        tem.setTitle("例图" + (i + 1));
                        tem.setImg_url(Utils.getImageFileUrl(temimgPath.get(i).path));
                        populationPics.add(tem);
                    }
                    for (int i = 0; i < imgPath.size(); i++) {
                        PicsItems population = new PicsItems();
                        population.setTitle("实图" + (i + 1));
                        population.setImg_url(Utils.getImageFileUrl(imgPath.get(i).path));
                        populationPics.add(population);
                    }

                    List<FileProjectDynamic> files = new ArrayList<>();
                    for (int j = 0; j < populationPics.size(); j++) {
                        FileProjectDynamic file = new FileProjectDynamic();
                        file.url = populationPics.get(j).getImg_url();
                        file.fileName = populationPics.get(j).getTitle();
                        files.add(file);
                    }
                    // The start position skips the example photos: with 3 example photos, tapping
                    // the second thumbnail (finalI 1) opens position 4, the 实图2 entry.
                    FileLoaderUtil.getInstance(context).mFindFile(files, temimgPath.size()+finalI, "验收详情");
                }
            });
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageFileIconUtils.mImageViewMainIcon(context, imgPath.get(i).path, img, R.drawable.empty_photo);
            // The first thumbnail carries the "共N张" label, where N is the caller's temCount, not
            // imgPath.size(); the label is half a thumbnail wide and inset by size10_spec from the
            // top-left.
            if (i == 0) {
                View textView = LayoutInflater.from(context).inflate(R.layout.img_type_view, null, false);
                final TextView id_img_count = (TextView) textView.findViewById(R.id.id_img_count);
                id_img_count.setText("共" + temCount + "张");
                RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams((int) (size80 / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin=params.topMargin=(int)size10_spec;
                RelativeLayout.LayoutParams rLParams=new RelativeLayout.LayoutParams((int) size80, (int) size80);
                // The gap to the next thumbnail is set on the image inside the wrapper; it is
                // applied even when there is only one photo, since index 0 takes this branch
                // before the last-item check.
                rLParams.rightMargin=(int)size80_spec;
                rl.addView(img,rLParams);
                rl.addView(textView,params);
                linear.addView(rl);
            } else if (i == imgPath.size() - 1) {
                // The last thumbnail has no right margin, so no trailing gap follows the strip.
                linear.addView(img, new LinearLayout.LayoutParams((int) size80, (int) size80));
            } else {
                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams((int) size80, (int) size80);
                // Middle thumbnails are spaced by the same size80_spec margin as the first.
                linearLayout.rightMargin = (int) size80_spec;
                linear.addView(img, linearLayout);
            }
        }
    }
}
