/*
 * Final screen that puts the two cropped faces into two CollageViewMaker views and shows the full
 * photos in image1 and image2. Two footer buttons flip the footer and choose which face the seek
 * bar edits. Releasing the seek bar runs that face's ChangeEffect with the progress value and
 * shows the resulting bitmap. Back first flips the footer back while the seek bar is visible, and
 * only otherwise closes the activity.
 */
package com.example.swapimagefaces;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.example.changeeffect.ChangeEffect;
import com.brarono.xmlparsing.CollageViewMaker;
import com.rallabex.facechanger.R;

public class FinalActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	ViewFlipper footerFlipper;
	ImageButton button1, button2;
	SeekBar seekBar;
	ImageView image1, image2;

	CollageViewMaker collageViewMakerFaces1, collageViewMakerFaces2;
	ChangeEffect changeEffect1, changeEffect2;
	int selectedFace;
	int intensity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalactivity);

		collageViewMakerFaces1 = (CollageViewMaker) findViewById(R.id.collageviewmakerFaces1);
		collageViewMakerFaces2 = (CollageViewMaker) findViewById(R.id.collageviewmakerFaces2);

		// Crossed pairing: cropBitmap1 goes with centerX2/centerY2, and cropBitmap2 with
		// centerX1/centerY1.
		collageViewMakerFaces2.loadImages(this,
				TransferUtilPhoto.cropBitmap1, TransferUtilPhoto.centerX2,
				TransferUtilPhoto.centerY2, 1.0f, 1.0f, 0f);
		collageViewMakerFaces1.loadImages(this,
				TransferUtilPhoto.cropBitmap2, TransferUtilPhoto.centerX1,
				TransferUtilPhoto.centerY1, 1.0f, 1.0f, 0f);
		
		
		footerFlipper = (ViewFlipper) findViewById(R.id.viewflipperfooter);
		button1 = (ImageButton) findViewById(R.id.firstButton);
		button2 = (ImageButton) findViewById(R.id.secondButton);
		seekBar = (SeekBar) findViewById(R.id.seekBar);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(this);

		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);

		image1.setImageBitmap(TransferUtilPhoto.bitmap1);
		image2.setImageBitmap(TransferUtilPhoto.bitmap2);

		// Each ChangeEffect starts from the crop its collage view shows, so changeEffect1 feeds
		// collageViewMakerFaces1 and changeEffect2 feeds collageViewMakerFaces2.
		changeEffect1 = new ChangeEffect(this);
		changeEffect2 = new ChangeEffect(this);

		changeEffect1.currentBitmap = TransferUtilPhoto.cropBitmap2;
		changeEffect1.originalBitmap = TransferUtilPhoto.cropBitmap2;

		changeEffect2.currentBitmap = TransferUtilPhoto.cropBitmap1;
		changeEffect2.originalBitmap = TransferUtilPhoto.cropBitmap1;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.firstButton:
			footerFlipper.showNext();
			// selectedFace picks which face the seek bar edits; until a button is pressed it is 0
			// and releases change nothing.
			selectedFace = 1;
			break;

		case R.id.secondButton:
			footerFlipper.showNext();
			selectedFace = 2;
			break;
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Effects apply only when the finger lifts, because onProgressChanged is empty. This reads the
	 * seekBar field, which is the one bar registered in onCreate.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar bar) {

		if (selectedFace == 1) {
			intensity = seekBar.getProgress();
			changeEffect1.onTouchSeekBar(intensity);

			// A new drawable wraps currentBitmap after each change so the collage view shows the
			// result.
			collageViewMakerFaces1
					.setDrawable(new BitmapDrawable(changeEffect1.currentBitmap));

		} else if (selectedFace == 2) {
			intensity = seekBar.getProgress();
			changeEffect2.onTouchSeekBar(intensity);

			collageViewMakerFaces2
					.setDrawable(new BitmapDrawable(changeEffect2.currentBitmap));

		}

	}

	/**
	 * A visible seek bar steps the flipper back one child; the activity closes only when it is
	 * hidden.
	 */
	@Override
	public void onBackPressed() {
		if (seekBar.getVisibility() == View.VISIBLE) {
			footerFlipper.showPrevious();
		} else {
			finish();
		}
	}

}
