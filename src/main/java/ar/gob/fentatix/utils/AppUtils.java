package ar.gob.fentatix.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * General helpers: dates, form validation, pictures, permissions and dialogs.
 */
public final class AppUtils {

    /**
     * Format of the dates the server sends: UTC wall-clock time without offset, read here as local
     * time (MyTokenDialog shifts the token expiration back three hours for that reason).
     */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final int PIN_MIN_LENGTH = 4;
    private static final int PIN_MAX_LENGTH = 6;

    /**
     * Items that can be matched against a search text.
     */
    public interface Comparable {

        /**
         * Returns true when the item matches the given text.
         *
         * @param s search text
         */
        boolean someMatch(String s);
    }

    private AppUtils() {
    }

    /**
     * Parses a date sent by the server.
     *
     * @param date date in the server format
     * @return the date, or null when it is null or does not parse
     */
    public static Date parseDate(String date) {
        try {
            // A new formatter is built per call because SimpleDateFormat is not thread-safe, and
            // Locale.US keeps the digits ASCII. Parsing is lenient, so month 13 rolls into January
            // of the next year, and text after the seconds is ignored. A null date throws inside
            // the try and yields null.
            return new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Formats a date with the given pattern.
     *
     * @param format SimpleDateFormat pattern
     * @param date   date to format
     * @return the formatted date, or an empty string when the date is null
     */
    public static String formatDate(String format, Date date) {
        if (date == null) {
            return "";
        }
        // The default locale makes month and day names follow the device language.
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * Formats a date as the answer of a date and time question of the failure report, in the
     * server format.
     */
    public static String formatDateSUA(Date date) {
        // A null date gives an empty string.
        return formatDate(SERVER_DATE_FORMAT, date);
    }

    /**
     * Returns the first field left empty (or only blank), or null when all are filled.
     */
    public static EditText validateEditText(EditText... fields) {
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                return field;
            }
        }
        return null;
    }

    /**
     * Returns the first field whose PIN is not 4 to 6 characters long, or null when all are valid.
     */
    public static EditText validatePin(EditText... fields) {
        for (EditText field : fields) {
            // This counts characters, not digits, and does not trim: "12ab" passes and "123"
            // fails.
            int length = field.getText().length();
            if (length < PIN_MIN_LENGTH || length > PIN_MAX_LENGTH) {
                return field;
            }
        }
        return null;
    }

    public static boolean validateEmail(String email) {
        // The whole string must match, so surrounding spaces make it invalid.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the camera; the picture is written to temp.jpg in the public pictures folder and the
     * result reaches the fragment with the given request code.
     */
    public static void takePic(Fragment fragment, int requestCode) {
        // The name is fixed and overwritten by each capture; compressAndCropCapturedImage reads
        // this same path.
        File file = new File(getPublicExternalRootDirectory(Environment.DIRECTORY_PICTURES) + "/temp.jpg");
        file.getParentFile().mkdirs();

        // From API 24 a file:// URI in an intent throws FileUriExposedException under the default
        // VM policy of the app; a policy without checks lets the camera get the output file.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the picture goes to the file, and the result data may carry no image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the image picker; the chosen image URI comes back in the result data.
     */
    public static void selectImage(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true when the permission is granted; otherwise asks for it with the given request
     * code and returns false.
     */
    public static boolean checkPermission(Fragment fragment, String permission, int requestCode) {
        // requireContext throws when the fragment is not attached.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer reaches the fragment's onRequestPermissionsResult, and the request code must
        // fit in the lower 16 bits.
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Returns true when the fine or the coarse location permission is granted.
     */
    public static boolean checkLocationPermissions(Context context) {
        // Either permission is enough; coarse location alone also returns true.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the soft keyboard of the activity.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // A new View keeps the call from failing when nothing has focus.
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Path of the shared external folder of the given type, e.g. Environment.DIRECTORY_PICTURES.
     */
    public static String getPublicExternalRootDirectory(String type) {
        // This folder is shared with other apps. Unlike the app's own folder, writing here can
        // need storage permission.
        return Environment.getExternalStoragePublicDirectory(type).getAbsolutePath();
    }

    /**
     * Path of the app's own external folder of the given type; it needs no storage permission.
     */
    public static String getPrivateExternalRootDirectory(Context context, String type) {
        return context.getExternalFilesDir(type).getAbsolutePath();
    }

    /**
     * Builds a dialog with a title, a message and an accept button.
     *
     * @param listener called when the button is pressed; may be null
     */
    public static AlertDialog buildDialog(Context context, int titleRes, int messageRes, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
    }

    /**
     * Keeps the street part of a full address: "Córdoba 1234, S2000 Rosario, Santa Fe, Argentina"
     * becomes "Córdoba 1234".
     */
    public static String fixStreet(String address) {
        int comma = address.indexOf(',');
        // Without a comma the whole address is the street. An empty string stays empty, and a
        // leading comma gives an empty street.
        if (comma < 0) {
            return address.trim();
        }
        return address.substring(0, comma).trim();
    }
}
