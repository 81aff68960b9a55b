package unnamed;

import android.graphics.Bitmap;

/**
 * A picked image: the name it is uploaded under and its pixels.
 */
public class ImageEntry {

    private final String fileName;
    private final Bitmap bitmap;

    public ImageEntry(String fileName, Bitmap bitmap) {
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    public String getFileName() {
        return fileName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
