package com.rallabex.facechanger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.swapimagefaces.TransferUtilPhoto;

/**
 * Shows TransferUtil.toSet with an oval to move and resize; next turns the oval's area into a
 * pencil-sketch face and opens CarricatureActivity.
 */
public class CropperFashion_face extends Activity implements View.OnClickListener {

    ZoomCropper cropper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper_fashion_face);
        cropper = (ZoomCropper) findViewById(R.id.zoom_cropper);
        findViewById(R.id.back_cropper).setOnClickListener(this);
        findViewById(R.id.next_cropper).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_cropper) {
            // getCroppedBitmap also sets TransferUtilPhoto.fullBitmap, the sketched face.
            TransferUtilPhoto.bitmap1 = cropper.getCroppedBitmap();
            startActivity(new Intent(this, CarricatureActivity.class));
        } else {
            finish();
        }
    }
}
