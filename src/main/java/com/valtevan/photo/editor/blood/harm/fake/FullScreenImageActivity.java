/*
 * Shows the first entry of MorePicsActivity.savedPictures() full screen. Because that list is
 * sorted newest first, after a save this is the picture just written; with no saved pictures the
 * ImageView stays empty.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.List;

/** After a save, the picture just saved, full screen. */
public class FullScreenImageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        List<File> pictures = MorePicsActivity.savedPictures();
        if (!pictures.isEmpty()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(pictures.get(0).getPath()));
        }
        setContentView(imageView);
    }
}
