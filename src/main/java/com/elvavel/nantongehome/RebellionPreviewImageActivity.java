/*
 * Shows the image whose file path arrives in the "Image" extra, decoded with BitmapFactory into
 * the screen's ImageView.
 */
package com.elvavel.nantongehome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * @Description:图片预览  
 */
public class RebellionPreviewImageActivity extends Activity {

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_rebellion_image_preview_layout);
		Bundle bundle=getIntent().getExtras();
		ImageView imageview=(ImageView)findViewById(R.id.activty_rebellion_image_preview_layout_imageviews);
		// The path is the one RebellionActivity puts under "Image" when a picture name is tapped.
		Bitmap bitmap = BitmapFactory.decodeFile(bundle.getString("Image"));//filePath
		imageview.setImageBitmap(bitmap);
	}
	
}
