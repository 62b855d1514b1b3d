/*
 * Static helpers with no shared state, most of them for photos. CreateImageName gives a
 * timestamped file name and getFileLocation puts it in the JalMitra folder. saveBitmap writes a
 * JPEG to that path, and getFileDataFromDrawable reads a stored file back as bytes for upload.
 * handleSamplingAndRotationBitmap calls decode twice, first for the size and then for the pixels.
 * It then rereads the uri for EXIF, so every read opens its own stream.
 */
package com.info.jalmitra.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: connectivity, messages, text checks, dates, and the photo files
 * kept in the JalMitra folder of external storage.
 */
public class CommonFunction {

    /**
     * True only when there is an active network that reports itself connected; with no active
     * network getActiveNetworkInfo gives null and the result is false.
     */
    public static boolean haveInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog; the context has to be able
     * to show a window, such as an Activity.
     */
    public static void AlertBox(String message, Context context) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Letters and spaces only.
     */
    public static boolean isValidName(String name) {
        // matches needs the whole text to match and + needs one character at least, so an empty
        // name fails, as do digits, dots, hyphens and letters outside A to Z.
        return name.matches("[a-zA-Z ]+");
    }

    /**
     * True when the value should show as "N/A": null, empty, or the text "null".
     */
    public static boolean checkStringValidity(String value) {
        // The null test runs first so the later calls never see null; the comparison ignores case,
        // so NULL and Null count as well.
        return value == null || value.isEmpty() || value.equalsIgnoreCase("null");
    }

    /**
     * The server's "yyyy-MM-dd'T'HH:mm:ss" as MM/dd/yyyy; text that does not parse is returned as
     * it is.
     */
    public static String get_dateMMDDYYYY(String serverDate) {
        // Both formats use Locale.US so parsing and the digits written do not depend on the device
        // locale; parse reads from the start and ignores text after the seconds, such as
        // fractional seconds.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(serverDate);
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }

    public static boolean isSdPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String CreateImageName() {
        // Milliseconds keep two photos taken in the same second apart; the name is IMG_, eight
        // date digits, an underscore, six time digits, an underscore, three millisecond digits and
        // .jpg.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static File getFileLocation(Context context, String imageName) {
        File folder = new File(Environment.getExternalStorageDirectory(), "JalMitra");
        // mkdirs does nothing when the folder exists and its result is not checked, so a folder
        // that cannot be made shows up only when the file is written.
        folder.mkdirs();
        return new File(folder, imageName);
    }

    public static void saveBitmap(Bitmap bitmap, Context context, String imageName) {
        // try-with-resources closes the file even if compress throws; an IOException is only
        // printed, so the caller is not told the save failed. Quality is 90 of 100.
        try (FileOutputStream out = new FileOutputStream(getFileLocation(context, imageName))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the photo at uri, halved while its longer side stays at least 1024 px (so a large photo
     * ends between 1024 and 2047 px), turned upright by its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri) throws FileNotFoundException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight and returns no bitmap.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int sample = 1;
        // Example: a 4000 x 3000 photo gives 4000 / 2 = 2000, at least 1024, so sample becomes 2;
        // then 4000 / 4 = 1000 stops the loop, and the decode is 2000 x 1500. A 1500 px photo
        // keeps sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 1024) {
            sample *= 2;
        }
        // New options turn inJustDecodeBounds back off, so this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null)
            return null;

        int degrees = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Only the three plain rotations change degrees; a missing tag or a flipped
            // orientation leaves it at 0 and the bitmap is returned as decoded.
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (IOException e) {
            // An unreadable EXIF block leaves the photo unturned rather than failing the whole
            // load.
            e.printStackTrace();
        }
        if (degrees == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the turned pixels; for 90 and 270 the new bitmap has width and
        // height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the photo at uri with these options, closing the stream it reads.
     */
    public static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        // openInputStream throws FileNotFoundException for a uri it cannot open, which goes to the
        // caller; the finally closes the stream whether the decode returns a bitmap, returns null
        // or throws.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bytes of a photo file, as they are uploaded.
     */
    public static byte[] getFileDataFromDrawable(Context context, File file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read gives -1, so the whole file is held in memory and
            // its size is the size of the returned array.
            for (int read; (read = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
        }
        return bytes.toByteArray();
    }
}
