/*
 * Lists the .jpeg files in Injury/Images under external storage, newest first, and shows them as a
 * three-column grid of down-sampled thumbnails. FullScreenImageActivity reuses the same static
 * list to find the latest save. With no pictures, a single TextView with the no_saved_pictures
 * string replaces the grid.
 */
package com.valtevan.photo.editor.blood.harm.fake;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The pictures saved under <external storage>/Injury/Images, newest first. */
public class MorePicsActivity extends AppCompatActivity {

    /** The .jpeg files that the editor saved, newest first. */
    static List<File> savedPictures() {
        File directory = new File(Environment.getExternalStorageDirectory(), "Injury" + File.separator + "Images");
        // listFiles returns null when the folder does not exist or is not a directory; the null
        // check below turns that into an empty list.
        File[] files = directory.listFiles();
        List<File> pictures = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // Only the exact ".jpeg" suffix counts, so ".jpg" or ".png" files in the folder
                // are skipped.
                if (file.getName().endsWith(".jpeg")) {
                    pictures.add(file);
                }
            }
        }
        // reverseOrder flips both keys: the latest modification time comes first, and names break
        // ties in descending order, so 20260102_101010.jpeg comes before 20260101_101010.jpeg when
        // both have the same time.
        Collections.sort(pictures, Collections.reverseOrder(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
            }
        }));
        return pictures;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<File> pictures = savedPictures();
        if (pictures.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText(R.string.no_saved_pictures);
            setContentView(empty);
            return;
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Resource id 0 is never inflated, because getView is overridden and builds its own
        // ImageView.
        grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is, but it always gets a new bitmap for the
                // current position.
                ImageView imageView = convertView == null ? new ImageView(MorePicsActivity.this) : (ImageView) convertView;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 keeps every fourth pixel in each direction, so a 4000x3000 photo
                // decodes to 1000x750, a sixteenth of the memory.
                options.inSampleSize = 4;
                imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath(), options));
                return imageView;
            }
        });
        setContentView(grid);
    }
}
