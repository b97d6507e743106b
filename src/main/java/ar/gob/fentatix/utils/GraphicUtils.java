package ar.gob.fentatix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: screenshots, blur, picture compression and cropping, and map marker icons.
 */
public final class GraphicUtils {

    /**
     * The blur works on a copy this many times smaller than the image.
     */
    private static final int BLUR_SCALE = 8;

    private static final int BLUR_RADIUS = 2;

    /**
     * Compressed pictures are at most this many pixels on their longest side.
     */
    private static final int MAX_IMAGE_SIZE = 1280;

    private static final int JPEG_QUALITY = 80;

    /**
     * Marker text size as a fraction of the bitmap height.
     */
    private static final float TEXT_SIZE_RATIO = 0.45f;

    private GraphicUtils() {
    }

    /**
     * Draws the view, as it is now, on a new bitmap of its size.
     */
    public static Bitmap screenShot(View view) {
        // Call this after layout: a view with width or height 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a blurred copy of the image: it is scaled down, box blurred and scaled back up.
     */
    public static Bitmap blurImage(Context context, Bitmap image) {
        // For example, 1080x1920 becomes 135x240. The minimum of 1 keeps images under 8 pixels
        // from giving a zero size, which createScaledBitmap rejects.
        int width = Math.max(1, image.getWidth() / BLUR_SCALE);
        int height = Math.max(1, image.getHeight() / BLUR_SCALE);

        Bitmap small = Bitmap.createScaledBitmap(image, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] blurred = new int[width * height];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // This is a 5x5 window. Edge coordinates are clamped, so border pixels repeat and
                // count is always 25.
                for (int dy = -BLUR_RADIUS; dy <= BLUR_RADIUS; dy++) {
                    int py = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -BLUR_RADIUS; dx <= BLUR_RADIUS; dx++) {
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int color = pixels[py * width + px];
                        a += Color.alpha(color);
                        r += Color.red(color);
                        g += Color.green(color);
                        b += Color.blue(color);
                        count++;
                    }
                }
                // Integer division truncates each channel average.
                blurred[y * width + x] = Color.argb(a / count, r / count, g / count, b / count);
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(blurred, 0, width, 0, 0, width, height);
        // Filtering while scaling back up smooths the blocky low-resolution result.
        return Bitmap.createScaledBitmap(result, image.getWidth(), image.getHeight(), true);
    }

    /**
     * Takes the camera picture (temp.jpg in the public pictures folder), compresses it into the
     * app's pictures folder and opens the crop screen on it; the crop result reaches the fragment
     * as UCrop.REQUEST_CROP.
     */
    public static void compressAndCropCapturedImage(Fragment fragment) {
        String publicFile = AppUtils.getPublicExternalRootDirectory(Environment.DIRECTORY_PICTURES) + "/temp.jpg";
        // This must match the path takePic writes.
        compressAndCropImageFromGallery(Uri.fromFile(new File(publicFile)), fragment);
    }

    /**
     * Compresses the chosen gallery image into the app's pictures folder and opens the crop screen
     * on it; the crop result reaches the fragment as UCrop.REQUEST_CROP.
     */
    public static void compressAndCropImageFromGallery(Uri imageUri, Fragment fragment) {
        Context context = fragment.requireContext();
        InputStream inputStream = null;
        try {
            // On failure the stream stays null, and compressImage returns without writing.
            inputStream = context.getContentResolver().openInputStream(imageUri);
        } catch (FileNotFoundException ignore) {
        }

        // The name is fixed in the app's own folder and overwritten on each use.
        String privateFile = AppUtils.getPrivateExternalRootDirectory(context, Environment.DIRECTORY_PICTURES) + "/temp.jpg";
        File file = new File(privateFile);
        Uri destinationUri = Uri.fromFile(file);

        compressImage(inputStream, file.getAbsolutePath());
        // Source and destination are the same file, so the crop overwrites the compressed picture.
        cropImage(context, fragment, destinationUri, destinationUri);
    }

    /**
     * Writes the image as a JPEG at the given path, scaled down by powers of two until its
     * longest side is at most MAX_IMAGE_SIZE. Nothing is written when the stream is null or is
     * not an image; the stream is closed.
     */
    public static void compressImage(InputStream inputStream, String outPath) {
        if (inputStream == null) {
            return;
        }

        byte[] data;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            // The whole image is buffered because it is decoded twice, first for its bounds and
            // then for its pixels.
            while ((read = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignore) {
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // For example, 4000x3000 gives sampleSize 4 and a 1000x750 bitmap. For data that is not an
        // image the sizes stay -1, so the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // The bitmap is null when the bytes are not a decodable image.
        if (bitmap == null) {
            return;
        }

        File file = new File(outPath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the uCrop screen from the fragment; the result comes back to it as
     * UCrop.REQUEST_CROP.
     */
    public static void cropImage(Context context, Fragment fragment, Uri source, Uri destination) {
        // It is started from the fragment, so the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(UCrop.of(source, destination).getIntent(context), UCrop.REQUEST_CROP);
    }

    /**
     * Draws the drawable on a new mutable bitmap of its intrinsic size.
     */
    public static Bitmap getBitmap(Context context, int drawableRes) {
        // AppCompatResources also loads vector drawables. The drawable needs an intrinsic size: a
        // plain colour reports -1, and createBitmap would throw.
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Draws the text in white and bold, centred on the bitmap, which must be mutable.
     *
     * @return the same bitmap
     */
    public static Bitmap drawText(Context context, String text, Bitmap bitmap) {
        // A Canvas on an immutable bitmap throws; getBitmap returns a mutable one.
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // For example, a bitmap 100 px tall gets 45 px text.
        paint.setTextSize(bitmap.getHeight() * TEXT_SIZE_RATIO);

        float x = bitmap.getWidth() / 2f;
        // This shifts the baseline so the glyphs are centred vertically: with ascent -42 and
        // descent 11, the baseline sits 15.5 px below the middle.
        float y = bitmap.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
