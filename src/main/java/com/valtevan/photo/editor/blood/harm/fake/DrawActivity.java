/*
 * Builds a sticker editor over a background photo. The user can add, recolor and fade stickers,
 * then save the whole composition as a JPEG. onCreate calls initView, which wires the buttons and
 * adds a first sticker taken from the "Eyes" asset folder. Picking and cropping a background, or
 * choosing a sticker in StickerActivity, happens in other screens; onResume then picks up
 * Share.CROP_BITMAP or Share.STICKER_ADAPTER_DRAWABLE. Color and opacity edits act on
 * selectedSticker, which is set only when a sticker is tapped. Most editor state lives in static
 * fields here and in Share, so other screens read and reset it. Saving captures rl_main, writes
 * the file on SaveAsynTask, then opens FullScreenImageActivity, possibly after an interstitial ad.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtevan.photo.editor.blood.harm.fake.NewStickerView.ClipSticker;
import com.valtevan.photo.editor.blood.harm.fake.custom.OnSingleClickListener;
import com.valtevan.photo.editor.blood.harm.fake.model.AdModel;
import com.valtevan.photo.editor.blood.harm.fake.share.DisplayMetricsHandler;
import com.valtevan.photo.editor.blood.harm.fake.share.Share;
import com.valtevan.photo.editor.blood.harm.fake.share.SharedPrefs;
import com.mvc.imagepicker.ImagePicker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DrawActivity extends AppCompatActivity implements OnClickListener {
    private static String TAG = DrawActivity.class.getSimpleName();
    /**
     * Public static views point at the widgets of whichever instance last ran initView; each new
     * instance reassigns them.
     */
    public static ImageView iv_no_color;
    public static ImageView iv_no_color_true;
    private ImageView iv_opesity, iv_hair, iv_save;
    private ZoomImageView img_frame_bg;
    private RelativeLayout iv_cancel;
    private RelativeLayout rl_background;
    private RelativeLayout rv_main,rl_main;
    private ImageView iv_more;
    private ImageView iv_more_pics;
    private int STORAGE_PERMISSION_CODE = 23;
    private int PICK_IMAGE_REQUEST = 101;
    public static FrameLayout framlayout;
    private Button btn_retry;
    /**
     * Id of the last ClipSticker visited by stickerBorderVisibilityGone, which means the last one
     * in child order. The color handlers use it as the key into color_hash. ClipClick brings the
     * tapped sticker to the front before that walk, so after a tap it equals the selected
     * sticker's id.
     */
    public static int pos;
    public String[] color_array;
    public static Drawable drawable_new;
    /**
     * Maps a sticker's view id (from count) to an index into color_array. A value of -1 means no
     * color; addStickerNew seeds each new id with -1.
     */
    public static HashMap<Integer, Integer> color_hash = new HashMap<Integer, Integer>();
    private HorizontalScrollView hv_scroll_hair, hv_scroll_color;
    public static LinearLayout ll_row_hair, ll_row_color, ll_opesity, ll_menu;
    public static SeekBar sb_opesity;
    public static TextView tv_progress, tv_display_progress;
    private String image_name = "";
    /**
     * Source of sticker view ids. It starts at 0 and is incremented before use, so the first
     * sticker gets id 1, the next 2, and so on.
     */
    private int count;
    private List<String> listPermissionsNeeded = new ArrayList<>();
    private Animation bottomUp, bottomDown;
    private AssetManager assetManager;
    private ArrayList<AdModel> al_ad_data = new ArrayList<AdModel>();
    public static List<Drawable> drawables_sticker = new ArrayList<Drawable>();
    /**
     * Stays null until a sticker is tapped. BgColor_row and the opacity listener catch the
     * resulting exception and show a "Touch sticker" toast instead.
     */
    ClipSticker selectedSticker = null;
    public static List<Integer> sticker_opacity = new ArrayList<Integer>();
    public static List<Integer> sticker_color = new ArrayList<Integer>();
    private ImageView iv_gallery, iv_hairstyle, iv_color;
    /**
     * Parallel to asset_sticker_path: icon i opens asset folder i in setBackground, so both arrays
     * must keep the same length and order.
     */
    public Integer[] a_stickers = {R.drawable.ic_eye, R.drawable.ic_face, R.drawable.ic_harm,
            R.drawable.ic_knife, R.drawable.ic_teeth, R.drawable.ic_other};

    public String[] asset_sticker_path = {"Eyes", "Face", "Harm", "Knife", "Teeth", "Other"};
    private boolean isLoadImageSelection = false, isLoadMyPhotoActivity = false;
    /**
     * True while the "Permissions Required" dialog is showing. It blocks both pickers and stops a
     * second dialog from opening.
     */
    private boolean isOpenPermissionDialog = false;
    public DisplayImageOptions displayOptions;
    /**
     * Message shown in the settings dialog. selectImage sets it to the camera or storage wording
     * before the matching request, so a later denial shows the right text.
     */
    private String permission_name = "please allow permission for storage";
    private FirebaseAnalytics mFirebaseAnalytics;
    private LayoutInflater inflater;

    /**
     * Returns true, asking nothing, unless both the write and read storage permissions are
     * missing. In that case it requests both under flag_code and returns false; the answer comes
     * back in onRequestPermissionsResult with that code.
     */
    private boolean checkAndRequestPermissions(int flag_code) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] listPermissionsNeeded = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(this, listPermissionsNeeded, flag_code);
            return false;
        }
        return true;
    }

    /**
     * Returns true if the camera permission is held. Otherwise it requests it under flag_code and
     * returns false; onRequestPermissionsResult reruns the caller when the code is 1.
     */
    private boolean checkAndRequestPermissionsCamera(int flag_code) {
        int permissionCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, flag_code);
            return false;
        }
        return true;
    }

    /**
     * Binds every view, routes most clicks to onClick and adds the default sticker. assetManager
     * is assigned first because setDefaultSticker reads from it.
     */
    private void initView() {
        assetManager = getAssets();
        btn_retry = findViewById(R.id.btn_retry);
        tv_progress = findViewById(R.id.tv_progress);
        tv_display_progress = findViewById(R.id.tv_display_progress);
        framlayout = findViewById(R.id.fl_Editor);
        img_frame_bg = findViewById(R.id.img_frame_bg);
        iv_gallery = findViewById(R.id.iv_gallery);
        iv_hairstyle = findViewById(R.id.iv_hairstyle);
        iv_color = findViewById(R.id.iv_color);
        iv_opesity = findViewById(R.id.iv_opesity);
        iv_save = findViewById(R.id.iv_save);
        iv_more = findViewById(R.id.iv_more);
        iv_more_pics = findViewById(R.id.iv_more_pics);
        iv_no_color = findViewById(R.id.iv_no_color);
        iv_no_color_true = findViewById(R.id.iv_no_color_true);
        ll_menu = findViewById(R.id.ll_menu);
        ll_row_hair = findViewById(R.id.ll_row_hair);
        ll_row_color = findViewById(R.id.ll_row_color);
        ll_opesity = findViewById(R.id.ll_opesity);
        rl_main  = findViewById(R.id.rl_main);
        rl_background = findViewById(R.id.rl_background);
        iv_cancel = findViewById(R.id.iv_cancel);
        rv_main = findViewById(R.id.rv_main);
        hv_scroll_hair = findViewById(R.id.hv_scroll_hair);
        hv_scroll_color = findViewById(R.id.hv_scroll_color);
        sb_opesity = findViewById(R.id.sb_opesity);
        iv_gallery.setOnClickListener(this);
        iv_hairstyle.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_color.setOnClickListener(this);
        iv_opesity.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_more_pics.setOnClickListener(this);
        btn_retry.setOnClickListener(this);
        iv_no_color.setOnClickListener(this);
        framlayout.setOnClickListener(this);
        // Tapping the background clears SELECTION_FLAG, so the color and opacity buttons show a
        // hint toast instead of opening their panels until a sticker is selected again.
        img_frame_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.SELECTION_FLAG = false;
                stickerBorderVisibilityGone();
            }
        });
        setDefaultSticker();
        color_array = getApplicationContext().getResources().getStringArray(R.array.al_color);
        iv_save.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                Share.SELECTION_FLAG = false;
                // An empty frame is refused. Otherwise every sticker's visibilityGone runs before
                // saveImage, so the capture reflects that state. The panels then fall back to the
                // main menu.
                if (framlayout.getChildCount() == 0) {
                    Toast.makeText(DrawActivity.this, "Can not save blank image.", Toast.LENGTH_SHORT).show();
                } else {
                    stickerBorderVisibilityGone();
                    saveImage();
                    Share.TOUCH_FLAG = false;
                    Share.STICKER_ADAPTER_FLAG = false;
                    ll_menu.setVisibility(View.VISIBLE);
                    rl_background.setVisibility(View.GONE);
                    iv_cancel.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /*Select between Gallery and camera*/

    private void myCameraSelection() {
        // Opens the image picker only if no permission dialog is showing and the camera permission
        // is held. If the permission is missing, request code 1 brings control back here from
        // onRequestPermissionsResult once it is granted.
        try {
            if (!isOpenPermissionDialog) {
                if (checkAndRequestPermissionsCamera(1)) {
                    if (!isLoadImageSelection) {
                        ImagePicker.pickImage(DrawActivity.this, "Select your image:");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storage counterpart of myCameraSelection, using request code 2. When allowed, it opens
     * PhotoPickupActivity with the extra "first_time" set to "true".
     */
    private void myPhotoSelection() {
        try {
            if (!isOpenPermissionDialog) {
                if (checkAndRequestPermissions(2)) {
                    if (!isLoadMyPhotoActivity) {
                        Intent intent = new Intent(DrawActivity.this, PhotoPickupActivity.class);
                        intent.putExtra("first_time", "true");
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*All Save Functionality*/

    private void redirectActivity() {
        // Runs only after a successful save. It sets Share.isFromSave, points Share.Fragment at
        // the photos list and stores MY_PHOTO_FLAG as "false" before opening
        // FullScreenImageActivity.
        Share.isFromSave = true;
        Toast.makeText(DrawActivity.this, "Save photo successfully.", Toast.LENGTH_LONG).show();
        Share.Fragment = "MyPhotosFragment";
        SharedPrefs.save(DrawActivity.this, "MY_PHOTO_FLAG", "false");
        Intent intent = new Intent(DrawActivity.this, FullScreenImageActivity.class);
        intent.putExtra("avairy", "");
        startActivity(intent);
    }

    private void saveImage() {
        // Captures the whole rl_main view, background and stickers together, through its drawing
        // cache on the UI thread. Only the file writing moves to SaveAsynTask.
        rl_main.setDrawingCacheEnabled(true);
        Bitmap src_new = Bitmap.createBitmap(rl_main.getDrawingCache());
        rl_main.setDrawingCacheEnabled(false);
        new SaveAsynTask(src_new).execute();
    }

    /*Select Image from Gallery or Camera*/

    private void selectImage() {
        // Cancelable chooser dialog. Each option closes it, sets permission_name and then runs its
        // permission-checked picker.
        final Dialog dialog = new Dialog(DrawActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_camera_gallery);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View tv_camera = dialog.findViewById(R.id.tv_camera);
        tv_camera.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
                permission_name = "please allow permission for camera";
                myCameraSelection();
            }
        });
        View tv_gallery = dialog.findViewById(R.id.tv_gallery);
        tv_gallery.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.cancel();
                permission_name = "please allow permission for storage";
                myPhotoSelection();
            }
        });
        dialog.show();
    }

    private void select_no_color_effect() {
        iv_no_color_true.setVisibility(View.VISIBLE);
        sticker_color.set(Share.STICKER_POSITION, -1);
        sticker_opacity.set(Share.STICKER_POSITION, 100);
        sb_opesity.setProgress(100);
        Share.COLOR_POS = 0;
        for (int j = 0; j < ll_row_color.getChildCount(); j++) {
            ImageView iv_color_select = ll_row_color.getChildAt(j).findViewById(R.id.iv_color_select);
            iv_color_select.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the category strip from a_stickers each time the panel opens. Cell width starts as
     * the action bar size, or 0 if that attribute does not resolve. It is then replaced for known
     * densities: screen_height/4 on MDPI, /6 on HDPI, XHDPI and XXHDPI. Example: saved height 1920
     * on XXHDPI gives width 320.
     */
    private void setBackground() {

        Share.COLOR_POS = 0;
        ll_row_hair.removeAllViews();

        final TypedValue typed_value = new TypedValue();

        int width = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, typed_value, true))
            width = TypedValue.complexToDimensionPixelSize(typed_value.data, getResources().getDisplayMetrics());
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no phone radio is treated as a tablet. SYMBOL_FLAG is set here and cleared
        // again when it is read below, so it only carries this one decision.
        if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            Log.e("TAG", "Tablet");

            Share.SYMBOL_FLAG = true;
        } else {
            Log.e("TAG", "Mobile");
            Share.SYMBOL_FLAG = false;

        }
        if (DisplayMetricsHandler.getDPI().equals("MDPI")) {
            width = SharedPrefs.getInt(DrawActivity.this, "screen_height") / 4;
        }
        if (DisplayMetricsHandler.getDPI().equals("HDPI")) {
            width = SharedPrefs.getInt(DrawActivity.this, "screen_height") / 6;
            Share.HDPI_FLAG = true;
        }
        if (DisplayMetricsHandler.getDPI().equals("XHDPI")) {
            width = SharedPrefs.getInt(DrawActivity.this, "screen_height") / 6;
        }
        if (DisplayMetricsHandler.getDPI().equals("XXHDPI")) {
            width = SharedPrefs.getInt(DrawActivity.this, "screen_height") / 6;
        }

        int height;
        // Icon height is 6% of the display height on tablets or HDPI and 9% otherwise. Example:
        // 1920 px on an XXHDPI phone gives (int)(1920*0.09) = 172 px. HDPI_FLAG is cleared when
        // read, like SYMBOL_FLAG.
        if (Share.SYMBOL_FLAG) {
            Share.SYMBOL_FLAG = false;
            height =(int) (getResources().getDisplayMetrics().heightPixels*0.06);
        }
        else
        {
            if(!Share.HDPI_FLAG)
            {
                height =(int) (getResources().getDisplayMetrics().heightPixels*0.09);
            }else {
                Share.HDPI_FLAG = false;
                height =(int) (getResources().getDisplayMetrics().heightPixels*0.06);
            }

        }

        for (int i = 0; i < a_stickers.length; i++) {
            final View view = getLayoutInflater().inflate(R.layout.row_sticker_symbol, null);
            LinearLayout ll_row_sticker_layout = view.findViewById(R.id.ll_row_sticker_layout);
            ll_row_sticker_layout.getLayoutParams().width = width;
            ImageView row_item = view.findViewById(R.id.iv_row_sticker_item);
            row_item.setImageResource(a_stickers[i]);
            row_item.getLayoutParams().height = height;
            // Copied into a final local so each click listener keeps its own category index.
            final int j = i;
            // Tapping a category stores its asset folder name in Share.CATEGORY_NAME and opens
            // StickerActivity. The chosen drawable comes back through onResume.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Share.CATEGORY_NAME = asset_sticker_path[j];
                    Intent i = new Intent(DrawActivity.this, StickerActivity.class);
                    startActivity(i);
                }
            });
            ll_row_hair.addView(view);
        }

    }

    /*Set first Sticker*/
    private void setDefaultSticker() {
        try {
            // Uses the first file under "Eyes". An empty or missing folder throws, the outer catch
            // logs it, and no default sticker is added.
            String files[] = assetManager.list("Eyes");
            InputStream stream = assetManager.open("Eyes/" + files[0]);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            iv_hair = new ImageView(this);
            iv_hair.setImageBitmap(bitmap);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(150,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            lp.setMargins(10, 0, 0, 0);
            iv_hair.setLayoutParams(lp);
            // The asset is opened a second time because decodeStream consumed and closed the first
            // stream. addStickerNew reads drawable_new when building its display options, so it
            // must be set before that call.
            try {
                stream = getAssets().open("Eyes/" + files[0]);
                drawable_new = Drawable.createFromStream(stream, null);
                stream.close();
                addStickerNew(new Intent());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt each time the color panel opens, so the selection mark matches color_hash for the
     * current pos.
     */
    private void setbgColor() {
        ll_row_color.removeAllViews();
        for (int i = 0; i < color_array.length; i++) {
            BgColor_row(color_array[i], i);
        }
    }

    /**
     * Calls visibilityGone on every ClipSticker child. It leaves pos at the id of the last one,
     * and the color row marks the stored color of each sticker in turn, so the last sticker's
     * color wins. A stored -1 hides every mark.
     */
    private void stickerBorderVisibilityGone() {
        for (int j = 0; j < framlayout.getChildCount(); j++) {
            if (framlayout.getChildAt(j) instanceof ClipSticker) {
                pos = framlayout.getChildAt(j).getId();
                ClipSticker stv = findViewById(framlayout.getChildAt(j).getId());
                stv.visibilityGone();
                if (color_hash.containsKey(pos)) {
                    updateColorView(color_hash.get(pos));
                }
            }
        }
    }

    /**
     * Shows the mark only on row index. Any index outside 0..childCount-1, such as -1, hides them
     * all.
     */
    private void updateColorView(int index) {
        for (int i = 0; i < ll_row_color.getChildCount(); i++) {
            ImageView iv_color_select = ll_row_color.getChildAt(i).findViewById(R.id.iv_color_select);
            if (index == i) {
                iv_color_select.setVisibility(View.VISIBLE);
            } else {
                iv_color_select.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one swatch for colorValue, tinted by setting the color on the custom_circle
     * GradientDrawable. A color string that fails to parse, or a pos with no entry in color_hash
     * (unboxing null), ends the try early. The row is then left unmarked but is still added and
     * clickable.
     */
    private void BgColor_row(String colorValue, int colorIndex) {
        inflater = LayoutInflater.from(getApplicationContext());
        final View view = inflater.inflate(R.layout.background_color_row, null);
        try {
            ImageView iv_color_select = view.findViewById(R.id.iv_color_select);
            ImageView iv_color_circle = view.findViewById(R.id.iv_color_circle);
            iv_color_circle.setBackgroundColor(Color.parseColor(colorValue));
            iv_color_circle.setBackgroundResource(R.drawable.custom_circle);
            GradientDrawable circle = (GradientDrawable) iv_color_circle.getBackground().getCurrent();
            circle.setColor(Color.parseColor(colorValue));

            if (color_hash.size() > 0) {
                if (color_hash.get(pos) == colorIndex) {
                    iv_color_select.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // Applies the color to selectedSticker, marks this row and records colorIndex under pos.
        // Because ClipClick made the selected sticker last, pos is its id. A null selectedSticker
        // throws before any of that, so only the toast appears.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Share.BG_COLOR = colorValue;
                Log.e(TAG, "Share.BG_COLOR : " + Share.BG_COLOR);
                iv_no_color_true.setVisibility(View.GONE);
                try {
                    selectedSticker.setColor(Color.parseColor(Share.BG_COLOR));
                    Share.COLOR_POS = colorIndex;
                    updateColorView(colorIndex);
                    if (color_hash.size() != 0) {
                        color_hash.put(pos, colorIndex);
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Touch sticker to change color", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ll_row_color.addView(view);
    }

    /**
     * Sets up the image loader with a 50 MiB disk cache and LIFO task order. It then wraps
     * drawable_new, as the loading image, into displayOptions for the new ClipSticker. The Intent
     * argument is not read.
     */
    public void addStickerNew(Intent in) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(drawable_new).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // Each sticker gets the next count value as its view id and a color_hash entry of -1.
        // stickerBorderVisibilityGone then runs with the new sticker as the last child, so pos
        // becomes its id.
        count = count + 1;
        final ClipSticker sticker = new ClipSticker(DrawActivity.this, displayOptions, "nam");
        sticker.setOpacity(100);
        sticker.setId(count);
        color_hash.put(count, -1);
        framlayout.addView(sticker);
        stickerBorderVisibilityGone();
        // setOnClickListener makes a view clickable, so clickable is turned off only afterwards.
        // Swapping these two lines would leave the sticker clickable.
        sticker.setOnClickListener(new ClipClick(DrawActivity.this, sticker));
        sticker.setClickable(false);
        framlayout.setClickable(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult");
        if (resultCode == RESULT_OK) {
            Uri uri = ImagePicker.getImageFromResult(this, requestCode, resultCode, data);
            if (uri != null) {
                Share.BG_GALLERY = uri;
                Intent cropIntent = new Intent(DrawActivity.this,CropActivity.class);
                startActivity(cropIntent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "onBackPressed");
        AlertDialog.Builder builder = new AlertDialog.Builder(DrawActivity.this, R.style.MyAlertDialog);
        builder.setMessage("Are you sure you want to leave this page?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                drawables_sticker.clear();
                sticker_opacity.clear();
                sticker_color.clear();
                Share.drawables_sticker_temp.clear();
                Share.drawables_sticker_org.clear();
                Share.STICKER_POSITION = 0;
                Share.TOUCH_FLAG = false;
                Share.COLOR_POS = 0;
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {

        if (v == framlayout) {
            Share.SELECTION_FLAG = false;
            stickerBorderVisibilityGone();
        } else if (v == iv_gallery) {
            selectImage();
        } else if (v == iv_no_color) {
            // Clears the color of the sticker keyed by pos. The row marks are hidden and -1 is
            // stored so a later panel rebuild shows nothing selected.
            updateColorView(-1);
            color_hash.put(pos, -1);
            selectedSticker.setTransparent();
        } else if (v == iv_hairstyle) {
            // Each panel button shows one strip inside rl_background and slides it up while the
            // main menu slides down. The same bottomDown field is reused for each animation load.
            hv_scroll_hair.setVisibility(View.VISIBLE);
            hv_scroll_color.setVisibility(View.GONE);
            ll_opesity.setVisibility(View.GONE);
            setBackground();
            rl_background.setVisibility(View.VISIBLE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            rl_background.startAnimation(bottomDown);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            ll_menu.startAnimation(bottomDown);
            ll_menu.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.VISIBLE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            iv_cancel.startAnimation(bottomDown);
        } else if (v == iv_color) {

            // SELECTION_FLAG is not set in this class; when it is false, the toast only
            // distinguishes an empty frame from an unselected sticker.
            if(!Share.SELECTION_FLAG)
            {
                if(framlayout.getChildCount() == 0)
                {
                    Toast.makeText(DrawActivity.this, "Add sticker to change color", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(DrawActivity.this, "Touch sticker to change color", Toast.LENGTH_SHORT).show();
                }

            }else {
                hv_scroll_color.setVisibility(View.VISIBLE);
                hv_scroll_hair.setVisibility(View.GONE);
                ll_opesity.setVisibility(View.GONE);
                setbgColor();
                rl_background.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                rl_background.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_menu.startAnimation(bottomDown);
                ll_menu.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                iv_cancel.startAnimation(bottomDown);
            }

        } else if (v == iv_opesity) {

            if(Share.SELECTION_FLAG)
            {
                ll_opesity.setVisibility(View.VISIBLE);
                hv_scroll_hair.setVisibility(View.GONE);
                hv_scroll_color.setVisibility(View.GONE);
                rl_background.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                rl_background.startAnimation(bottomDown);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                ll_menu.startAnimation(bottomDown);
                ll_menu.setVisibility(View.GONE);
                iv_cancel.setVisibility(View.VISIBLE);
                bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                iv_cancel.startAnimation(bottomDown);
                tv_progress.setText("100");
                tv_display_progress.setText(""+sb_opesity.getProgress());
                // The listener is replaced each time the panel opens. Progress runs 0 to 100 and
                // maps to opacity progress/100f; for example 45 becomes 0.45. The "100" label is
                // the scale's maximum.
                sb_opesity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                        try {
                            selectedSticker.setOpacity(progress / 100f);
                            tv_display_progress.setText(""+progress);
                        }catch (Exception e)
                        {
                            Toast.makeText(getApplicationContext(), "Touch sticker to change opacity", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }else {

                if(framlayout.getChildCount() == 0)
                {
                    Toast.makeText(DrawActivity.this, "Add sticker to change opacity", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(DrawActivity.this, "Touch sticker to change opacity", Toast.LENGTH_SHORT).show();
                }
            }

        } else if (v == iv_save) {

        } else if (v == iv_more) {
            onBackPressed();
        } else if (v == iv_more_pics) {
            // When requestNewInterstitial returns false, MorePicsActivity opens at once. Otherwise
            // opening waits for onAdClosed, which also clears the ad fields and calls LoadAds for
            // the next ad.
            Share.playstore_list.clear();
            if (!MainApplication.getInstance().requestNewInterstitial()) {
                Intent i_more_app = new Intent(DrawActivity.this, MorePicsActivity.class);
                startActivity(i_more_app);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } else {

                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                        MainApplication.getInstance().mInterstitialAd = null;
                        MainApplication.getInstance().ins_adRequest = null;
                        MainApplication.getInstance().LoadAds();
                        Intent i_more_app = new Intent(DrawActivity.this, MorePicsActivity.class);
                        startActivity(i_more_app);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("TAG", "fail add==");
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("TAG", "without add== " + 0);
                    }
                });
            }
        } else if (v == iv_cancel) {
            // Reverses the panel opening: the menu slides back up, and the panel and cancel button
            // slide down and are hidden.
            ll_menu.setVisibility(View.VISIBLE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            ll_menu.startAnimation(bottomDown);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            rl_background.startAnimation(bottomDown);
            rl_background.setVisibility(View.GONE);
            bottomDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
            iv_cancel.startAnimation(bottomDown);
            iv_cancel.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Share.RestartAppStorage(this)) {
            setContentView(R.layout.activity_draw);
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            if (SharedPrefs.getString(this, SharedPrefs.INSTRUCTION_SCREEN).equals("")) {
                SharedPrefs.save(this, SharedPrefs.INSTRUCTION_SCREEN, "true");
                Intent i = new Intent(this, InstructionScreen.class);
                startActivity(i);
            }
            Display display = getWindowManager().getDefaultDisplay();
            Share.screenWidth = display.getWidth();
            Share.screenHeight = display.getHeight();
            SharedPrefs.save(this, "screen_height", Share.screenHeight);
            initView();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }
        boolean allPermissionsGranted = true;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }
        if (!allPermissionsGranted) {
            boolean somePermissionsForeverDenied = false;
            // A permission that still allows a rationale is requested again right away. One that
            // is neither grantable by prompt nor granted counts as permanently denied and leads to
            // a single settings dialog while isOpenPermissionDialog is false.
            for (String permission : permissions) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    //denied
                    Log.e("denied", permission);
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                } else {
                    if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                        //allowed
                        Log.e("allowed", permission);
                    } else {
                        //set to never ask again
                        Log.e("set to never ask again", permission);
                        somePermissionsForeverDenied = true;
                    }
                }
            }
            if (somePermissionsForeverDenied) {
                if (!isOpenPermissionDialog) {
                    final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle("Permissions Required")
                            .setMessage(permission_name)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    isOpenPermissionDialog = false;
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isOpenPermissionDialog = false;
                                }
                            })
                            .setCancelable(false)
                            .create();
                    alertDialog.show();
                    isOpenPermissionDialog = true;
                }
            }
        } else {
            // 1 is the camera request and 2 is the storage request. Both rerun their picker now
            // that permission is held. The start's storage request restarts the editor.
            switch (requestCode) {
                case 1:
                    myCameraSelection();
                    break;
                case 2:
                    myPhotoSelection();
                    break;
                case Share.STORAGE_RESTART_CODE:
                    recreate();
                    break;
            }
        }
    }

    /**
     * Makes its sticker the selection and syncs the seek bar to its opacity, e.g. 0.45 becomes 45.
     * bringToFront then makes it the last child, so stickerBorderVisibilityGone sets pos to its
     * id. With ids 1, 2, 3, tapping 1 reorders them to 2, 3, 1 and pos becomes 1.
     */
    class ClipClick implements OnClickListener {
        final DrawActivity activity;
        final ClipSticker sticker;

        ClipClick(DrawActivity activity, ClipSticker sticker) {
            this.activity = activity;
            this.sticker = sticker;
        }

        public void onClick(View v) {
            activity.selectedSticker = this.sticker;
            sb_opesity.setProgress((int) (activity.selectedSticker.getOpacity() * 100.0f));
            sticker.bringToFront();
            stickerBorderVisibilityGone();
        }
    }
    /**Async Class for Save image**/
    private class SaveAsynTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        ProgressDialog progressDialog;
        boolean saved;
        public SaveAsynTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Images go to Injury/Images under external storage, created on first save.
                File directory = new File(Environment.getExternalStorageDirectory().getPath()
                        + File.separator + "Injury"
                        + File.separator + "Images");
                if (!directory.exists())
                {
                    directory.mkdirs();
                }

                // Names come from the current second, so two saves within the same second target
                // the same file name. The file is created only if missing, and the stream then
                // writes over it.
                String path = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                File imageFile = null;
                try {
                    if (bitmap == null)
                    {

                        Log.e("TAG","Not Saved Image------------------------------------------------------->");
                        return null;
                    }
                    else {
                        imageFile = new File(directory, path + ".jpeg");
                        Log.e("TAG", "imageFile=>" + imageFile);

                        if (!imageFile.exists())
                        {
                            imageFile.createNewFile();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return null;
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    // saved becomes true only when the JPEG compression at quality 70 succeeds.
                    // The media scan that follows lets gallery apps list the new file.
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                    MediaScannerConnection.scanFile(DrawActivity.this.getApplicationContext(),
                            new String[]{imageFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                public void onMediaScannerConnected() {
                                }

                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {

                    try {

                        if (fos != null)
                        {
                            fos.flush();
                        }
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A failed save shows a toast and stops. Otherwise the same interstitial pattern as
            // the more-pics button delays redirectActivity until the ad closes.
            if (!saved) {
                Toast.makeText(DrawActivity.this, "Can not save image.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!MainApplication.getInstance().requestNewInterstitial()) {
                redirectActivity();
            } else {

                MainApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MainApplication.getInstance().mInterstitialAd.setAdListener(null);
                        MainApplication.getInstance().mInterstitialAd = null;
                        MainApplication.getInstance().ins_adRequest = null;
                        MainApplication.getInstance().LoadAds();
                        redirectActivity();
                    }
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        Log.e("TAG", "fail add==");
                    }
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e("TAG", "without add== " + 0);
                    }
                });
            }

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(DrawActivity.this);
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The body runs only while Share.resume_flag is false. It loads ads if none is loaded and
        // shows a newly cropped background with its zoom reset.
        if (!Share.resume_flag) {
            Share.resume_flag = false;
            if (!MainApplication.getInstance().isLoaded()) {
                MainApplication.getInstance().LoadAds();
            }
            if (Share.CROP_BITMAP !=null) {
                img_frame_bg.resetZoom();
                img_frame_bg.setImageBitmap(Share.CROP_BITMAP);

            }

            // The flag is cleared before the sticker is added, so a sticker chosen in
            // StickerActivity is added only once even if onResume runs again.
            if (Share.STICKER_ADAPTER_FLAG) {
                Share.STICKER_ADAPTER_FLAG = false;
                try {
                    drawable_new = Share.STICKER_ADAPTER_DRAWABLE;
                    addStickerNew(new Intent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }


}
