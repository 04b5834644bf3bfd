/*
 * Sends each menu button to the gallery chooser with its own request code. onActivityResult then
 * decodes the picked photo no larger than the screen and opens the screen for that code. Warp
 * first letterboxes the photo into a screen-wide square and records the sizes ToShow needs to undo
 * that. Face swap chains two picks, keeping the first in TransferUtilPhoto.bitmap1 until the
 * second arrives. A cancelled or unreadable pick changes no shared state.
 */
package com.rallabex.facechanger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.example.swapimagefaces.SelectFaceActivity;
import com.example.swapimagefaces.TransferUtilPhoto;

import java.io.IOException;
import java.io.InputStream;

/**
 * Main menu: each feature asks the gallery for a photo, which is decoded to fit the screen and
 * handed on through TransferUtil.toSet (face swap takes two, into TransferUtilPhoto).
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult, each naming the step onActivityResult resumes
     * with; FACE_SWAP_2 is only requested from the result of FACE_SWAP_1.
     */
    static final int ANIMAL_FACE = 1, CARICATURE = 2, STICKER = 3, WARP = 4, FACE_SWAP_1 = 5, FACE_SWAP_2 = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_animal_face).setOnClickListener(this);
        findViewById(R.id.home_caricature).setOnClickListener(this);
        findViewById(R.id.home_sticker).setOnClickListener(this);
        findViewById(R.id.home_warp).setOnClickListener(this);
        findViewById(R.id.home_face_swap).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_animal_face) {
            pickPhoto(ANIMAL_FACE);
        } else if (id == R.id.home_caricature) {
            pickPhoto(CARICATURE);
        } else if (id == R.id.home_sticker) {
            pickPhoto(STICKER);
        } else if (id == R.id.home_warp) {
            pickPhoto(WARP);
        } else if (id == R.id.home_face_swap) {
            pickPhoto(FACE_SWAP_1);
        }
    }

    /**
     * The chooser's result comes back to onActivityResult with feature as its requestCode.
     */
    private void pickPhoto(int feature) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select a photo"), feature);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel also ends a half-done face swap here: bitmap1 stays set, but SelectFaceActivity
        // is not opened.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The screen size in pixels is the cap, e.g. a 4000 x 3000 photo on a 1080 x 1920 screen
        // is decoded at sample 2 to 2000 x 1500, then scaled by 0.54 to 1080 x 810.
        Bitmap photo = decodeToFit(data.getData(), metrics.widthPixels, metrics.heightPixels);
        if (photo == null) {
            Toast.makeText(this, "This photo can't be opened", Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the switch, so every branch leaves the latest photo here, the face swap ones
        // included; warp then replaces it with its square.
        TransferUtil.toSet = photo;
        switch (requestCode) {
            case ANIMAL_FACE:
                startActivity(new Intent(this, AnimalFaceActivity.class));
                break;
            case CARICATURE:
                startActivity(new Intent(this, CropperFashion_face.class));
                break;
            case STICKER:
                startActivity(new Intent(this, Sticker_Activity.class));
                break;
            case WARP:
                // ToShow shows a square as wide as the screen; its next crops the photo back out of
                // that square with these values.
                int side = metrics.widthPixels;
                // fit makes the longer side equal to side, scaling up or down. E.g. a 1080 x 810
                // photo on a 1080-wide screen keeps fit 1, which gives 1080 x 810, widthDiff 0 and
                // heightDiff 270.
                float fit = Math.min((float) side / photo.getWidth(), (float) side / photo.getHeight());
                TransferUtil.originalWidth = photo.getWidth();
                TransferUtil.originalHeight = photo.getHeight();
                TransferUtil.imageWidth = TransferUtil.imageHeight = side;
                TransferUtil.resizedWidth = Math.round(photo.getWidth() * fit);
                TransferUtil.resizedHeight = Math.round(photo.getHeight() * fit);
                TransferUtil.widthDiff = side - TransferUtil.resizedWidth;
                TransferUtil.heightDiff = side - TransferUtil.resizedHeight;
                // The square itself: the photo fitted and drawn at half the differences, in whole
                // pixels as next crops it, on black.
                Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
                square.eraseColor(Color.BLACK);
                // With an odd difference the extra pixel goes below or to the right, e.g.
                // heightDiff 271 puts the photo at y 135.
                new Canvas(square).drawBitmap(Bitmap.createScaledBitmap(photo, TransferUtil.resizedWidth,
                        TransferUtil.resizedHeight, true), TransferUtil.widthDiff / 2, TransferUtil.heightDiff / 2, null);
                TransferUtil.toSet = square;
                startActivity(new Intent(this, ToShow.class));
                break;
            case FACE_SWAP_1:
                // Held only in the static field while the second chooser is open; if the second
                // pick is cancelled it stays there unused.
                TransferUtilPhoto.bitmap1 = photo;
                Toast.makeText(this, "Now pick the second photo", Toast.LENGTH_SHORT).show();
                // Comes back into onActivityResult as FACE_SWAP_2, and that photo is capped to the
                // same screen size.
                pickPhoto(FACE_SWAP_2);
                break;
            case FACE_SWAP_2:
                TransferUtilPhoto.bitmap2 = photo;
                startActivity(new Intent(this, SelectFaceActivity.class));
                break;
        }
    }

    /**
     * Decodes the photo scaled down, never up, to fit inside maxWidth x maxHeight; null when it
     * can't be read.
     */
    private Bitmap decodeToFit(Uri uri, int maxWidth, int maxHeight) {
        // A missing file or a URI without read permission ends in null, the same as an undecodable
        // image; the caller then shows a toast.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            // BitmapFactory leaves the sizes at -1 when the header can't be read; that, or a zero
            // size, counts as unreadable. The bounds pass consumed the stream, which is why it is
            // opened again below.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // inSampleSize doubles while halving again would still leave a side at or above the
            // cap. So with a sample above 1, at least one decoded side still reaches the cap, and
            // the exact fit is left to the scaling below.
            while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }
            // Capped at 1 so small photos are never enlarged; taking the smaller ratio keeps the
            // aspect with both sides inside the cap.
            float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
