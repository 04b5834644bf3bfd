package com.example.swapimagefaces;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rallabex.facechanger.R;

/**
 * Face swap, first step: an oval is placed on the face of photo 1, then of photo 2; each face is
 * cut out with its centre, and FinalActivity puts each on the other photo.
 */
public class SelectFaceActivity extends Activity implements View.OnClickListener {

	ImageView photo;
	Customimageview oval;
	/**
	 * 1 while the face of bitmap1 is picked, 2 for bitmap2.
	 */
	int step = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_face);
		photo = (ImageView) findViewById(R.id.face_photo);
		oval = (Customimageview) findViewById(R.id.face_oval);
		photo.setImageBitmap(TransferUtilPhoto.bitmap1);
		findViewById(R.id.back_face).setOnClickListener(this);
		findViewById(R.id.next_face).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.next_face) {
			finish();
			return;
		}
		// The photo as shown, so that the face centre is in the same coordinates on the next screen.
		Bitmap shown = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		photo.draw(new Canvas(shown));
		Rect r = oval.drawRect;
		Bitmap face = TransferUtilPhoto.getRoundedShape(
				Bitmap.createBitmap(shown, r.left, r.top, r.width(), r.height()), r);
		if (step == 1) {
			TransferUtilPhoto.bitmap1 = shown;
			TransferUtilPhoto.cropBitmap1 = face;
			TransferUtilPhoto.centerX1 = r.centerX();
			TransferUtilPhoto.centerY1 = r.centerY();
			step = 2;
			photo.setImageBitmap(TransferUtilPhoto.bitmap2);
		} else {
			TransferUtilPhoto.bitmap2 = shown;
			TransferUtilPhoto.cropBitmap2 = face;
			TransferUtilPhoto.centerX2 = r.centerX();
			TransferUtilPhoto.centerY2 = r.centerY();
			startActivity(new Intent(this, FinalActivity.class));
			finish();
		}
	}
}
