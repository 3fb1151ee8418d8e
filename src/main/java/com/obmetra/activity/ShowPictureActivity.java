/*
 * Shows one image full screen in a PhotoView. The image is loaded from the "picUrl" extra with
 * Universal Image Loader, and the back button closes the screen.
 */
package com.obmetra.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		String url = getIntent().getStringExtra("picUrl");
		PhotoView imageView=(PhotoView)findViewById(R.id.iv_image);
		ImageLoader imageFetcher = ImageLoader.getInstance();
		DisplayImageOptions imageOptions;
		// The same placeholder covers loading, an empty URL and failure, and RGB_565 uses 2 bytes
		// per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_load_big)
				.showImageForEmptyUri(R.drawable.img_load_big).showImageOnFail(R.drawable.img_load_big).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
		imageFetcher.displayImage(!url.contains("http") ? "file://" + url : url, imageView, imageOptions);
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView.enable();
	}

}
