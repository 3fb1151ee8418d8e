package com.obmetra.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.bm.library.PhotoView;
import com.e.a.b.a.d;
import com.e.a.b.c_2;
import com.e.a.b.d_2;

public class ShowPictureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		String url = getIntent().getStringExtra("picUrl");
		PhotoView imageView=(PhotoView)findViewById(R.id.iv_image);
		d_2 imageFetcher = d_2.a();
		c_2 imageOptions;
		imageOptions = new c_2.a_2().a(R.drawable.img_load_big)
				.b(R.drawable.img_load_big).c(R.drawable.img_load_big).a(true)
				.b(true).a(Bitmap.Config.RGB_565)
				.a(d.EXACTLY).a();
		imageFetcher.a(!url.contains("http") ? "file://" + url : url, imageView, imageOptions);
		findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView.a();
	}

}
