/*
 * Robolectric tests that drive DrawActivity and the screens it opens. They cover storage and
 * camera permissions, first-start instructions, picking and cropping a background, and choosing,
 * moving, scaling, tinting and fading stickers. They also cover saving, the saved-pictures list
 * and leaving the editor. Static state in Share and DrawActivity is reset before each test, and
 * AsyncTasks run inline so a save finishes inside the call. Started screens are taken from the
 * shadow's queue with nextStarted, which skips permission requests, and are then launched by hand
 * with startWith.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtevan.photo.editor.blood.harm.fake.NewStickerView.ClipSticker;
import com.valtevan.photo.editor.blood.harm.fake.model.AdModel;
import com.valtevan.photo.editor.blood.harm.fake.share.Share;
import com.valtevan.photo.editor.blood.harm.fake.share.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Each job of the editor, driven through DrawActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private Application app;
    private ActivityController<DrawActivity> controller;
    private DrawActivity activity;

    @Before
    public void setUp() {
        // Share and DrawActivity keep static state across tests.
        Share.SELECTION_FLAG = Share.TOUCH_FLAG = Share.STICKER_ADAPTER_FLAG = Share.resume_flag = Share.isFromSave = false;
        Share.STICKER_POSITION = Share.COLOR_POS = 0;
        Share.CROP_BITMAP = null;
        Share.BG_GALLERY = null;
        Share.STICKER_ADAPTER_DRAWABLE = null;
        Share.playstore_list.clear();
        // color_hash is static and keyed by sticker id, so a leftover entry would change the
        // colour test's results.
        DrawActivity.color_hash.clear();
        // Running AsyncTask bodies on the calling thread makes save work complete inside
        // performClick and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        // Storage is granted by default so start() reaches the editor; the denial test revokes it.
        shadowOf(app).grantPermissions(STORAGE);
        // Marks the instructions as already shown, so start() opens no other screen unless a test
        // clears this.
        SharedPrefs.save(app, SharedPrefs.INSTRUCTION_SCREEN, "true");
    }

    private DrawActivity start() {
        // setup() drives the activity through create, start and resume; the controller is kept so
        // tests can pause and resume it later.
        controller = Robolectric.buildActivity(DrawActivity.class).setup();
        activity = controller.get();
        // Runs anything posted to the main looper during startup before the test asserts.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private ClipSticker sticker(int index) {
        // Stickers are the direct children of fl_Editor, in drawing order, so the last index is on
        // top.
        return (ClipSticker) ((FrameLayout) view(R.id.fl_Editor)).getChildAt(index);
    }

    private static <T extends Activity> T startWith(Class<T> type, Intent intent) {
        T started = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return started;
    }

    private Intent nextStarted() {
        return nextStarted(activity, false);
    }

    /** The next screen that an activity started, past its permission requests. */
    private static Intent nextStarted(Activity from, boolean forResult) {
        // Each call takes intents off the shadow's queue, so a started screen can be read only
        // once.
        Intent intent;
        do {
            if (forResult) {
                ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
                intent = started == null ? null : started.intent;
            } else {
                intent = shadowOf(from).getNextStartedActivity();
            }
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** A touch event with one or two fingers at the given x, y pairs. */
    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs: four values give two pointers with ids 0 and 1.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both times are 0 and the precision is 1; the coordinates are in the target view's own
        // space.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void tap(View view) {
        // Down and up at the same point, with no move, so ZoomImageView and ClipSticker both treat
        // it as a tap.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
    }

    /** Two fingers, 200 px apart, move to 300 px, then 400 px apart. */
    private static void pinchOut(View view) {
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        // The pointer index 1 is shifted into the action, so getActionIndex() names the second
        // finger.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 50, 100, 250));
        // Pointer 0 moves too, but with two pointers down ClipSticker only scales, so its
        // translation is unchanged.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 0, 100, 300));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, -50, 100, 350));
        // The second finger (index 1) lifts, leaving pointer 0 down before the final up.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, -50, 100, 350));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 100, -50));
    }

    private File pictureFile(File directory, String name) throws Exception {
        directory.mkdirs();
        File file = new File(directory, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 40x30 PNG even when the name ends in .jpeg; MorePicsActivity filters by
            // name only.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File savedDirectory() {
        // The same folder that MorePicsActivity.savedPictures builds.
        return new File(Environment.getExternalStorageDirectory(), "Injury/Images");
    }

    @Test
    public void opensEditorWithDefaultStickerWhenStorageGranted() {
        start();
        assertNotNull(view(R.id.rl_main));
        // One default sticker is present before the user adds any.
        assertEquals(1, ((FrameLayout) view(R.id.fl_Editor)).getChildCount());
        assertNotNull(DrawActivity.drawable_new);
        assertSame(DrawActivity.drawable_new, ((ImageView) sticker(0).getChildAt(0)).getDrawable());
        assertNull(nextStarted());
    }

    @Test
    public void asksForStorageAndRestartsIntoEditorOnceGranted() {
        shadowOf(app).denyPermissions(STORAGE);
        start();
        // Without storage, the editor's layout is never set.
        assertNull(view(R.id.rl_main));
        assertEquals(Share.STORAGE_RESTART_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(Share.STORAGE_RESTART_CODE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(controller.get().findViewById(R.id.rl_main));
    }

    @Test
    public void firstStartShowsInstructionsOnce() {
        // An empty value clears the flag, so this start takes the first-start path.
        SharedPrefs.save(app, SharedPrefs.INSTRUCTION_SCREEN, "");
        start();
        Intent instructions = nextStarted();
        assertEquals(InstructionScreen.class.getName(), instructions.getComponent().getClassName());
        InstructionScreen screen = startWith(InstructionScreen.class, instructions);
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        // setUp's value was cleared, so the first start must have stored the flag for this second
        // start to open nothing.
        start();
        assertNull(nextStarted());
    }

    @Test
    public void cameraPhotoIsCroppedIntoBackground() throws Exception {
        start();
        view(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // 1 is the request code the editor uses for the camera.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denied once with a rationale to show: the camera is asked for again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a rationale to show after a denial, the editor asks again;
        // refusedForGoodOpensSettingsDialog leaves it false and gets the settings dialog.
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        // The camera route runs through a chooser started for result.
        Intent chooser = nextStarted(activity, true);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        Uri photo = Uri.fromFile(pictureFile(app.getCacheDir(), "photo.png"));
        // A file Uri is fed back as the chooser result; the editor sends it straight to
        // CropActivity without PhotoPickupActivity.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = nextStarted();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(photo, Share.BG_GALLERY);
        CropActivity cropActivity = startWith(CropActivity.class, crop);
        cropActivity.findViewById(R.id.btn_done).performClick();
        assertTrue(cropActivity.isFinishing());
        assertNotNull(Share.CROP_BITMAP);

        // Pausing and resuming runs onResume, where the editor takes up Share.CROP_BITMAP as its
        // background.
        controller.pause().resume();
        ZoomImageView background = view(R.id.img_frame_bg);
        assertSame(Share.CROP_BITMAP, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    @Test
    public void galleryPhotoGoesThroughPickerToCrop() {
        start();
        view(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pickup = nextStarted();
        assertEquals(PhotoPickupActivity.class.getName(), pickup.getComponent().getClassName());

        PhotoPickupActivity picker = startWith(PhotoPickupActivity.class, pickup);
        Intent pick = nextStarted(picker, true);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // This Uri is never opened here; the test only checks that it is stored and passed on.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, Share.BG_GALLERY);
        assertEquals(CropActivity.class.getName(), nextStarted(picker, false).getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void cropOfUndecodablePictureToastsAndFinishes() {
        // The file is never created, so opening it fails and CropActivity takes the toast path.
        Share.BG_GALLERY = Uri.fromFile(new File(app.getCacheDir(), "missing.png"));
        CropActivity crop = startWith(CropActivity.class, new Intent(app, CropActivity.class));
        assertTrue(crop.isFinishing());
        assertNull(Share.CROP_BITMAP);
        assertEquals("Can not open this picture.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundZoomsOnPinchAndTapDeselects() {
        start();
        ZoomImageView background = view(R.id.img_frame_bg);
        background.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // A copy of the fitted matrix, taken before the pinch, for later comparison.
        Matrix fitted = new Matrix(background.getImageMatrix());
        pinchOut(background);
        float[] values = new float[9];
        background.getImageMatrix().getValues(values);
        float[] fittedValues = new float[9];
        fitted.getValues(fittedValues);
        // The pinch from 200 to 400 px asks for about double; the test only requires more than
        // 1.2x, leaving room for how the detector measures spans.
        assertTrue(values[Matrix.MSCALE_X] > fittedValues[Matrix.MSCALE_X] * 1.2f);
        background.resetZoom();
        // After resetZoom the zoom matrix is identity, so the image matrix equals the fit again.
        assertEquals(fitted, background.getImageMatrix());

        Share.SELECTION_FLAG = true;
        // The tap reaches the background's click handling, which clears SELECTION_FLAG.
        tap(background);
        assertFalse(Share.SELECTION_FLAG);
    }

    @Test
    public void refusedForGoodOpensSettingsDialog() {
        start();
        view(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // No rationale (the default) after a denial leads to the settings dialog rather than a new
        // request.
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("please allow permission for camera", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // While the dialog is open, the pickers stay blocked.
        shadowOf(app).grantPermissions(CAMERA);
        view(R.id.iv_gallery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
        // The camera is granted, yet no chooser starts while the dialog is open.
        assertNull(nextStarted(activity, true));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen targets this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());

        shadowOf(app).denyPermissions(CAMERA);
        // A second denial shows the dialog again; its negative button only dismisses it.
        activity.onRequestPermissionsResult(1, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(nextStarted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void stickerFromCategoryIsAddedToFrame() {
        start();
        view(R.id.iv_hairstyle).performClick();
        assertEquals(View.VISIBLE, view(R.id.rl_background).getVisibility());
        LinearLayout categories = view(R.id.ll_row_hair);
        // Six category rows; the one at index 2 sets the "Harm" category.
        assertEquals(6, categories.getChildCount());
        // A width above 0 shows the row was given a fixed size.
        assertTrue(categories.getChildAt(0).findViewById(R.id.ll_row_sticker_layout).getLayoutParams().width > 0);
        categories.getChildAt(2).performClick();
        assertEquals("Harm", Share.CATEGORY_NAME);

        StickerActivity picker = startWith(StickerActivity.class, nextStarted());
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Three asset files sit in the Harm folder.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 with a null view is enough to fire the grid's item click.
        grid.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertNotNull(Share.STICKER_ADAPTER_DRAWABLE);

        controller.pause().resume();
        assertEquals(2, ((FrameLayout) view(R.id.fl_Editor)).getChildCount());
        // Sticker ids follow the order in which they were added, starting at 1.
        assertEquals(1, sticker(0).getId());
        assertEquals(2, sticker(1).getId());
        assertSame(Share.STICKER_ADAPTER_DRAWABLE, ((ImageView) sticker(1).getChildAt(0)).getDrawable());
        // The editor clears the flag once it has used the drawable.
        assertFalse(Share.STICKER_ADAPTER_FLAG);
    }

    @Test
    public void stickerMovesScalesAndIsSelectedByTap() {
        start();
        // An empty Intent is enough to add a second sticker, so the frame holds two.
        activity.addStickerNew(new Intent());
        ClipSticker first = sticker(0);
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 40));
        first.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 40));
        // The drag from 10,10 to 60,40 gives a translation of 50, 30.
        assertEquals(50f, first.getTranslationX(), 0.01f);
        assertEquals(30f, first.getTranslationY(), 0.01f);
        // The drag went past the touch slop, so no click fired and nothing was selected.
        assertNull(activity.selectedSticker);
        pinchOut(first);
        // Span 400 / 200 at scale 1 gives 2.
        assertEquals(2f, first.getScaleX(), 0.01f);

        tap(first);
        assertSame(first, activity.selectedSticker);
        // Tapping brings the sticker to the top: it is now the last child.
        assertSame(first, sticker(1));
        assertTrue(Share.SELECTION_FLAG);
        view(R.id.img_frame_bg).performClick();
        assertFalse(Share.SELECTION_FLAG);
    }

    @Test
    public void colourTintsSelectedStickerAndNoColourClearsIt() {
        start();
        ClipSticker sticker = sticker(0);
        tap(sticker);
        view(R.id.iv_color).performClick();
        LinearLayout colours = view(R.id.ll_row_color);
        // One colour row per entry in al_color.
        assertEquals(activity.getResources().getStringArray(R.array.al_color).length, colours.getChildCount());
        colours.getChildAt(3).performClick();
        ImageView picture = (ImageView) sticker.getChildAt(0);
        assertNotNull(picture.getColorFilter());
        assertEquals(View.VISIBLE, colours.getChildAt(3).findViewById(R.id.iv_color_select).getVisibility());
        // color_hash maps a sticker id to its colour row index; removing the colour stores -1.
        assertEquals(Integer.valueOf(3), DrawActivity.color_hash.get(sticker.getId()));

        view(R.id.iv_no_color).performClick();
        assertNull(picture.getColorFilter());
        assertEquals(View.GONE, colours.getChildAt(3).findViewById(R.id.iv_color_select).getVisibility());
        assertEquals(Integer.valueOf(-1), DrawActivity.color_hash.get(sticker.getId()));
    }

    @Test
    public void opacityFollowsSeekBar() {
        start();
        ClipSticker sticker = sticker(0);
        assertEquals(1f, sticker.getOpacity(), 0f);
        tap(sticker);
        view(R.id.iv_opesity).performClick();
        assertEquals(View.VISIBLE, view(R.id.ll_opesity).getVisibility());
        ((SeekBar) view(R.id.sb_opesity)).setProgress(40);
        // Progress 40 gives alpha 0.4.
        assertEquals(0.4f, sticker.getOpacity(), 0.001f);
        assertEquals("40", ((TextView) view(R.id.tv_display_progress)).getText().toString());
    }

    @Test
    public void closeButtonHidesPanel() {
        start();
        view(R.id.iv_hairstyle).performClick();
        view(R.id.iv_cancel).performClick();
        assertEquals(View.GONE, view(R.id.rl_background).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ll_menu).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.iv_cancel).getVisibility());
    }

    @Test
    public void colourAndOpacityToastWithoutTouchedSticker() {
        start();
        view(R.id.iv_color).performClick();
        assertEquals("Touch sticker to change color", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_opesity).performClick();
        assertEquals("Touch sticker to change opacity", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.rl_background).getVisibility());
        ((FrameLayout) view(R.id.fl_Editor)).removeAllViews();
        view(R.id.iv_color).performClick();
        assertEquals("Add sticker to change color", ShadowToast.getTextOfLatestToast());
        view(R.id.iv_opesity).performClick();
        assertEquals("Add sticker to change opacity", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesJpegOnceAndShowsIt() throws Exception {
        start();
        FrameLayout frame = view(R.id.fl_Editor);
        ClipSticker sticker = sticker(0);
        frame.removeAllViews();
        view(R.id.iv_save).performClick();
        // An empty frame is refused and no folder is made.
        assertEquals("Can not save blank image.", ShadowToast.getTextOfLatestToast());
        assertFalse(savedDirectory().exists());

        // Lets two seconds pass so the next save click counts as new; the double click below shows
        // that clicks close together save once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        frame.addView(sticker);
        // A plain file named Injury keeps the folder from being made.
        File blocker = savedDirectory().getParentFile();
        // createNewFile returning true confirms the path was free before the blocker was made.
        assertTrue(blocker.createNewFile());
        view(R.id.iv_save).performClick();
        idle();
        assertEquals("Can not save image.", ShadowToast.getTextOfLatestToast());
        // A failed save opens no screen.
        assertNull(nextStarted());
        assertTrue(blocker.delete());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view(R.id.iv_save).performClick();
        view(R.id.iv_save).performClick();
        idle();
        File[] saved = savedDirectory().listFiles();
        assertEquals(1, saved.length);
        // The name is eight digits, an underscore, six digits and .jpeg.
        assertTrue(saved[0].getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        assertEquals("Save photo successfully.", ShadowToast.getTextOfLatestToast());
        Intent full = nextStarted();
        // Two quick clicks still start only one FullScreenImageActivity.
        assertNull(nextStarted());
        FullScreenImageActivity screen = startWith(FullScreenImageActivity.class, full);
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getDrawable()).getBitmap();
        // The full-screen view decoded the file just saved, the first entry of savedPictures.
        assertEquals(saved[0].getPath(), shadowOf(shown).getCreatedFromPath());
    }

    @Test
    public void morePicsListsSavedPictures() throws Exception {
        start();
        Share.playstore_list.add(new AdModel());
        view(R.id.iv_more_pics).performClick();
        // Opening more pictures empties playstore_list.
        assertTrue(Share.playstore_list.isEmpty());
        Intent more = nextStarted();
        assertEquals(MorePicsActivity.class.getName(), more.getComponent().getClassName());
        View empty = ((ViewGroup) startWith(MorePicsActivity.class, more).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.no_saved_pictures), ((TextView) empty).getText().toString());

        // Two files in the saved folder; a fresh MorePicsActivity now shows the grid instead of
        // the empty text.
        pictureFile(savedDirectory(), "20260101_101010.jpeg");
        pictureFile(savedDirectory(), "20260102_101010.jpeg");
        View grid = ((ViewGroup) startWith(MorePicsActivity.class, more).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, ((AdapterView<?>) grid).getAdapter().getCount());
    }

    @Test
    public void leavingAsksFirstAndResetsSharedState() {
        start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to leave this page?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button keeps the editor open.
        assertFalse(activity.isFinishing());

        // Shared state is dirtied here so the test can check that confirming the leave resets it.
        Share.TOUCH_FLAG = true;
        Share.STICKER_POSITION = 2;
        Share.drawables_sticker_temp.add(DrawActivity.drawable_new);
        // The iv_more button asks the same leave question.
        view(R.id.iv_more).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(Share.TOUCH_FLAG);
        assertEquals(0, Share.STICKER_POSITION);
        assertTrue(Share.drawables_sticker_temp.isEmpty());
    }
}
