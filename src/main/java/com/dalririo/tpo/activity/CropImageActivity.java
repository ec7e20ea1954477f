/*
 * Has no layout and does all its work in onCreate: decode the picture, crop it, write it, set the
 * result, then finish at once whether or not that worked.
 */
package com.dalririo.tpo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Answers android.intent.action.DALRIRIO_TPO_CROP: crops a square from the middle of the picture at
 * extra "iamge_uri", writes it to <external storage>/hgw/pic/crop_image.jpg and returns its Uri as
 * extra "crop_image_uri".
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            InputStream in = getContentResolver().openInputStream((Uri) getIntent().getParcelableExtra("iamge_uri"));
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            // The square's side is the shorter edge: for an 800x600 picture it is 600, so the crop
            // starts at x = (800 - 600) / 2 = 100 and y = 0.
            int side = Math.min(picture.getWidth(), picture.getHeight());
            Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
                    (picture.getHeight() - side) / 2, side, side);
            File file = new File(Environment.getExternalStorageDirectory(), "hgw/pic/crop_image.jpg");
            // Makes the folders first; FileOutputStream cannot create a file in a folder that does
            // not exist.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("crop_image_uri", Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
