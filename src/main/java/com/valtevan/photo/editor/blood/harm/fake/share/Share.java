package com.valtevan.photo.editor.blood.harm.fake.share;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valtevan.photo.editor.blood.harm.fake.model.AdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared between the editor's screens. Every field is static, so it outlives the activities.
 */
public class Share {
    /** Request code of the storage request made by RestartAppStorage. */
    public static final int STORAGE_RESTART_CODE = 3;

    public static boolean SELECTION_FLAG = false;
    public static boolean TOUCH_FLAG = false;
    public static boolean STICKER_ADAPTER_FLAG = false;
    public static boolean SYMBOL_FLAG = false;
    public static boolean HDPI_FLAG = false;
    public static boolean resume_flag = false;
    public static boolean isFromSave = false;

    public static int STICKER_POSITION = 0;
    public static int COLOR_POS = 0;
    public static int screenWidth;
    public static int screenHeight;

    public static String BG_COLOR;
    public static String CATEGORY_NAME;
    public static String Fragment;

    public static Bitmap CROP_BITMAP;
    public static Drawable STICKER_ADAPTER_DRAWABLE;
    public static Uri BG_GALLERY;

    public static ArrayList<AdModel> playstore_list = new ArrayList<>();
    public static List<Drawable> drawables_sticker_temp = new ArrayList<>();
    public static List<Drawable> drawables_sticker_org = new ArrayList<>();

    /**
     * True when storage may be written. Otherwise asks for storage with STORAGE_RESTART_CODE and
     * returns false; the activity restarts itself once the request is granted.
     */
    public static boolean RestartAppStorage(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_RESTART_CODE);
        return false;
    }
}
