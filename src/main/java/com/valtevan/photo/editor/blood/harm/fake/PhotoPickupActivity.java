/*
 * Opens the system image picker, stores the chosen Uri in Share.BG_GALLERY and starts
 * CropActivity. It finishes after any result, so it has no screen of its own; a cancelled or empty
 * result only finishes.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevan.photo.editor.blood.harm.fake.share.Share;

/** The gallery route: the system picker's photo goes to CropActivity through Share.BG_GALLERY. */
public class PhotoPickupActivity extends AppCompatActivity {
    /**
     * Matched in onActivityResult so that results for other requests are ignored.
     */
    private static final int PICK_PHOTO_REQUEST = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is started only on first creation; after the activity is recreated it is
        // already open, and its result still arrives.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    PICK_PHOTO_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop is only started with a real Uri; a cancel or a result without data falls
        // straight to finish().
        if (requestCode == PICK_PHOTO_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Share.BG_GALLERY = data.getData();
            startActivity(new Intent(this, CropActivity.class));
        }
        finish();
    }
}
