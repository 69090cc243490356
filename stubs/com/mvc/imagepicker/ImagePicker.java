// Stand-in for the image-picker library (not served here): a small working replacement with the two
// members that the app calls. It offers the gallery and the camera in one chooser and turns the
// result into an image Uri.
package com.mvc.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    public static final int PICK_IMAGE_ID = 234;

    public static void pickImage(Activity activity, String title) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, PICK_IMAGE_ID);
    }

    /**
     * The picked image's Uri; for a camera result with only a thumbnail, the Uri of that thumbnail
     * written to the cache folder. Null for another request, a result that is not OK, or no image.
     */
    public static Uri getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE_ID || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        if (data.getData() != null) {
            return data.getData();
        }
        Bitmap thumbnail = data.getParcelableExtra("data");
        if (thumbnail == null) {
            return null;
        }
        File file = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
}
