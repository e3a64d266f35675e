/*
 * Builds its view in code: a title, a square 160dp face image, and name and ID lines. Each
 * onResume rereads the name and ID number from the arguments and the face picture from its fixed
 * file. The page therefore shows what the latest check left. An empty field, or a picture that is
 * absent or cannot be decoded, hides its view instead of leaving a blank one.
 */
package com.elvavel.nantongehome;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.nantongehome.album.BitmapUtil;

import java.io.File;

/**
 * Top part of CheckPersonActivity after a passed liveness check: the face picture the liveness
 * SDK saved, and the applicant's name and ID number from the arguments. The button below it
 * (BottomButtonFragment) goes on from here.
 */
public class ResultFragment extends BaseFragment {

	/** Where the liveness SDK leaves the face picture; the upload code reads the same file. */
	private static final String FACE_IMAGE_PATH = "/sdcard/sensetime/face.jpg";

	private ImageView mFaceImageView;
	private TextView mNameTextView;
	private TextView mCardNumTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		// The same 16dp value is used for the root padding and for the image's top and bottom
		// margins.
		int padding = dp(16);
		root.setPadding(padding, padding, padding, padding);

		TextView titleView = new TextView(getActivity());
		titleView.setText("活体检测通过");
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setTextColor(0xFF2F86E0);
		root.addView(titleView, wrap());

		mFaceImageView = new ImageView(getActivity());
		mFaceImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// CENTER_CROP fills the square. The decode below asks for the same 160dp, so the sample
		// size suits the displayed size.
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(160), dp(160));
		imageParams.topMargin = padding;
		imageParams.bottomMargin = padding;
		root.addView(mFaceImageView, imageParams);

		mNameTextView = new TextView(getActivity());
		mNameTextView.setTextColor(Color.DKGRAY);
		root.addView(mNameTextView, wrap());
		mCardNumTextView = new TextView(getActivity());
		mCardNumTextView.setTextColor(Color.DKGRAY);
		root.addView(mCardNumTextView, wrap());
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The activity merges each result's extras into the arguments before showing this page.
		Bundle args = getArguments();
		String name = args == null ? null : args.getString(CheckPersonActivity.EXTRA_PERSON_NAME);
		String cardNum = args == null ? null : args.getString(CheckPersonActivity.EXTRA_PERSON_CARDNUM);
		// Text is set even when the line will be hidden, so a hidden label never keeps an older
		// value.
		mNameTextView.setText("姓名：" + (TextUtils.isEmpty(name) ? "" : name));
		mCardNumTextView.setText("身份证号：" + (TextUtils.isEmpty(cardNum) ? "" : cardNum));
		mNameTextView.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		mCardNumTextView.setVisibility(TextUtils.isEmpty(cardNum) ? View.GONE : View.VISIBLE);

		Bitmap face = null;
		// The file is decoded on every resume instead of being cached, so a picture from a
		// repeated check shows up. A file that exists but cannot be decoded gives null, which
		// hides the view.
		if (new File(FACE_IMAGE_PATH).exists()) {
			face = BitmapUtil.decodeThumbBitmapForFile(FACE_IMAGE_PATH, dp(160), dp(160));
		}
		mFaceImageView.setImageBitmap(face);
		mFaceImageView.setVisibility(face == null ? View.GONE : View.VISIBLE);
	}

	private LinearLayout.LayoutParams wrap() {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Converts dp to pixels using the display density and rounds: 160dp at density 2.0 gives 320
	 * pixels.
	 */
	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}
}
