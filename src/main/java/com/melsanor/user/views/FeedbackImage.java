/*
 * Keeps the add cell as the last child and inserts each picked image just before it. entries holds
 * the matching name and bitmap in the same order. clearImages and addImage both rely on that
 * layout.
 */
package com.melsanor.user.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.DpUtil;
import unnamed.ImageEntry;

/**
 * The feedback's picked images in a row, followed by the cell that adds one.
 */
public class FeedbackImage extends LinearLayout {

    private final List<ImageEntry> entries = new ArrayList<>();
    private final TextView addCell;

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        addCell = new TextView(context);
        addCell.setText("+ 添加图片");
        addView(addCell);
    }

    public void setOnAddImageListener(OnClickListener listener) {
        addCell.setOnClickListener(listener);
    }

    public List<ImageEntry> getAllImageEntries() {
        // This is the live list, so changes made by the caller show here too.
        return entries;
    }

    public void clearImages() {
        entries.clear();
        // Removes every child except the last one, the add cell.
        removeViews(0, getChildCount() - 1);
    }

    public void addImage(Uri uri) {
        Bitmap bitmap;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // A failed read is logged and the image is skipped.
            AppLogger.error("image " + uri + ": " + e);
            return;
        }
        // The name is the URI's last path segment plus .jpg; for example, a URI ending in
        // /media/42 gives 42.jpg.
        entries.add(new ImageEntry(uri.getLastPathSegment() + ".jpg", bitmap));
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        int size = DpUtil.dpToPx(getContext(), 72);
        addView(image, getChildCount() - 1, new LayoutParams(size, size));
    }
}
