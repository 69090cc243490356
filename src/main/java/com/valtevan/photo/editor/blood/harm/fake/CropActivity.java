/*
 * Decodes the picture at Share.BG_GALLERY and shows it in a ZoomImageView inside the crop frame.
 * On Done it snapshots the frame's drawing cache into Share.CROP_BITMAP and finishes, and the
 * editor reads that static field when it resumes. A picture that cannot be opened or decoded shows
 * a toast and finishes, leaving CROP_BITMAP untouched.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevan.photo.editor.blood.harm.fake.share.Share;

import java.io.InputStream;

/**
 * Shows Share.BG_GALLERY in a crop frame; the user pinches and pans it, and Done keeps what the
 * frame shows in Share.CROP_BITMAP.
 */
public class CropActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays null if openInputStream throws, as for a missing file, or if decodeStream cannot
        // decode the data; both cases reach the toast below.
        Bitmap bitmap = null;
        try (InputStream stream = getContentResolver().openInputStream(Share.BG_GALLERY)) {
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Can not open this picture.", Toast.LENGTH_SHORT).show();
            finish();
            // Returning before setContentView means no layout is inflated for an activity that is
            // already closing.
            return;
        }
        setContentView(R.layout.activity_crop);
        final View frame = findViewById(R.id.fl_crop);
        ((ZoomImageView) findViewById(R.id.iv_crop)).setImageBitmap(bitmap);
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frame.setDrawingCacheEnabled(true);
                // The snapshot is whatever the frame shows, so the user's zoom and pan in the
                // ZoomImageView decide what is kept.
                Share.CROP_BITMAP = Bitmap.createBitmap(frame.getDrawingCache());
                frame.setDrawingCacheEnabled(false);
                finish();
            }
        });
    }
}
