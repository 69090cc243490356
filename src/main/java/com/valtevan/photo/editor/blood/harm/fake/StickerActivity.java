/*
 * Lists the asset files under the folder named in Share.CATEGORY_NAME and shows them as a
 * three-column grid. Tapping one decodes it into Share.STICKER_ADAPTER_DRAWABLE, sets
 * Share.STICKER_ADAPTER_FLAG and finishes; the editor picks up both fields when it resumes.
 * CATEGORY_NAME has to be set before this screen starts.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valtevan.photo.editor.blood.harm.fake.share.Share;

import java.io.IOException;
import java.io.InputStream;

/** A grid of the stickers in assets/<Share.CATEGORY_NAME>; a tap hands one back to the editor. */
public class StickerActivity extends AppCompatActivity {
    /**
     * Starts empty, so if listing the folder throws, the adapter gets an empty array and the grid
     * is blank.
     */
    private String[] files = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            files = getAssets().list(Share.CATEGORY_NAME);
        } catch (IOException e) {
            e.printStackTrace();
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView == null ? new ImageView(StickerActivity.this) : (ImageView) convertView;
                // Each call decodes the asset again; nothing is cached between cells or scrolls.
                imageView.setImageDrawable(open(files[position]));
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A freshly decoded Drawable, separate from the one shown in the grid cell, is
                // handed to the editor.
                Share.STICKER_ADAPTER_DRAWABLE = open(files[position]);
                Share.STICKER_ADAPTER_FLAG = true;
                finish();
            }
        });
        setContentView(grid);
    }

    private Drawable open(String file) {
        try (InputStream stream = getAssets().open(Share.CATEGORY_NAME + "/" + file)) {
            return Drawable.createFromStream(stream, file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
