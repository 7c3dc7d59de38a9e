/*
 * Draws a device avatar. updateImage stores the device id and the gray flag, loads that device's
 * saved screenshot from the app files directory if one exists, and applies or clears a
 * desaturating color filter. Whenever the view has no drawable, onDraw instead fills it with a
 * solid color, gray when isGray is set, and centers the id's first character on it.
 */
package com.mobile.cloudcubic.home.coordination.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;

/**
 * 设备头像：显示设备最近一次的截图（files/screenshot/设备id.jpg），
 * 没有截图时画设备编号首字；离线设备以灰色显示。
 */
public class HeaderView extends ImageView {
    private String contactId;
    private boolean isGray;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeaderView(Context context) {
        super(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateImage(String contactId, boolean isGray) {
        this.contactId = contactId;
        this.isGray = isGray;
        Bitmap bitmap = null;
        // A null id skips the file lookup and passes a null bitmap, as does a missing file or one
        // BitmapFactory cannot decode.
        if (contactId != null) {
            File file = new File(new File(getContext().getFilesDir(), "screenshot"), contactId + ".jpg");
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        setImageBitmap(bitmap);
        if (isGray) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the image grayscale. The filter acts on the drawable only, so the
            // placeholder gets its gray from the fill color instead.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            clearColorFilter();
        }
        // Forces a redraw, because the placeholder depends on contactId and isGray even when the
        // drawable has not changed.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            canvas.drawColor(isGray ? Color.parseColor("#BBBBBB") : Color.parseColor("#4A90E2"));
            // A null or empty id draws only the fill color.
            if (contactId != null && contactId.length() > 0) {
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                // The text size is half the shorter side, so a 96 by 120 view uses 48.
                textPaint.setTextSize(Math.min(getWidth(), getHeight()) / 2f);
                // Ascent is negative, so subtracting half of descent plus ascent lowers the
                // baseline to center the glyph: height 100, ascent -40 and descent 10 give y = 50
                // + 15 = 65.
                float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(contactId.substring(0, 1), getWidth() / 2f, y, textPaint);
            }
            return;
        }
        super.onDraw(canvas);
    }

    public String getContactId() {
        return contactId;
    }
}
