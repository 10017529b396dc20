/*
 * Decodes drawable resources and scales them to a FretLayout: a capo image, sets of fret, nut and
 * strum images indexed like the GuitarData id arrays, and a splash image left at pixel size.
 * loadBitmaps fills every field in one pass and must run before the getters; until then the
 * single-image getters return null and the indexed getters throw on the null arrays. Stored
 * bitmaps are handed out as they are, while getScaledSplash makes a new bitmap on each call.
 */
package com.garviren.guitardroidlite.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.garviren.guitardroidlite.R;
import com.garviren.guitardroidlite.data.GuitarData;
import com.garviren.guitardroidlite.model2.FretLayout;

public class FretboardBitmaps {

    private final Context context;

    // Bitmaps
    private Bitmap[] fretBitmaps;
    private Bitmap[] nutBitmaps;
    private Bitmap[] strumBitmaps;
    private Bitmap splashBitmap;
    private Bitmap capoBitmap;

    public FretboardBitmaps(Context context) {
        this.context = context;
    }

    /**
     * Builds a scale-only matrix and makes a filtered copy of the source; if createBitmap rejects
     * the arguments the exception is swallowed and null is returned, so any stored bitmap may be
     * null.
     */
    private Bitmap scaleBitmap(Bitmap sourceBitmap, float xScale, float yScale) {
        final Matrix m = new Matrix();
        m.postScale(xScale, yScale);

        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), m,
                    true);
        } catch (IllegalArgumentException ignored) {
        }

        return result;
    }

    public Bitmap getCapoBitmap() {
        return capoBitmap;
    }

    /**
     * Scales splashBitmap afresh on each call, so callers get a new bitmap sized by the given
     * factors.
     */
    public Bitmap getScaledSplash(float xScale, float yScale) {
        return scaleBitmap(splashBitmap, xScale, yScale);
    }

    public Bitmap getNutBitmap(int i) {
        return nutBitmaps[i];
    }

    public void loadBitmaps(FretLayout fretboardLayout) {
        // Arrays are sized from the GuitarData id lists, so getter index i refers to id i and must
        // be below that list's length.
        fretBitmaps = new Bitmap[GuitarData.fretImageIds.length];
        nutBitmaps = new Bitmap[GuitarData.bridgeImageIds.length];
        strumBitmaps = new Bitmap[GuitarData.stringScratchImageIds.length];

        Bitmap bitmap;

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.cejilla);
        // The capo image sets the scale for frets and nuts too. For example, a usable length of
        // 1000 with a 500-pixel-wide image gives xScale 2.0.
        float xScale = (float)fretboardLayout.getUsableLength() / bitmap.getWidth();
        // Fits the image height to one cell; for example, a cell height of 120 over a 60-pixel
        // image gives 2.0.
        float yScale = (float)fretboardLayout.getCellHeight() / bitmap.getHeight();
        capoBitmap = scaleBitmap(bitmap, xScale, yScale);

        // Load splash screen bitmap using a non-scaled option.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false skips density scaling, so the splash keeps the image's own pixel size.
        options.inScaled = false;
        splashBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash, options);

        for (int i = 0; i < GuitarData.fretImageIds.length; i++) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), GuitarData.fretImageIds[i]);
            fretBitmaps[i] = scaleBitmap(bitmap, xScale, yScale);
        }

        for (int i = 0; i < GuitarData.bridgeImageIds.length; i++) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), GuitarData.bridgeImageIds[i]);
            nutBitmaps[i] = scaleBitmap(bitmap, xScale, yScale);
        }

        for (int i = 0; i < GuitarData.stringScratchImageIds.length; i++) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), GuitarData.stringScratchImageIds[i]);
            // Strum strips keep the shared xScale but are fitted in height to the margin. This
            // reassigns yScale, so it has to stay after the fret and nut loops.
            yScale = (float)fretboardLayout.getMargin() / bitmap.getHeight();
            strumBitmaps[i] = scaleBitmap(bitmap, xScale, yScale);
        }
    }

    public Bitmap getSplashBitmap() {
        return splashBitmap;
    }

    public Bitmap getStrumBitmap(int i) {
        return strumBitmaps[i];
    }

    public Bitmap getFretBitmap(int i) {
        return fretBitmaps[i];
    }
}
