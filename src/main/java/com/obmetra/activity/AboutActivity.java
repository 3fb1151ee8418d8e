/*
 * Shows the app version on an about screen and closes when the back image is tapped. onCreate
 * inflates the layout, reads the version through the inherited getVersion, writes it into the text
 * view, and registers this activity as the click listener that onClick routes by view id.
 */
package com.obmetra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private ImageView aboutImageViewBack,aboutImageView;
    private TextView aboutTextView;
    private String updateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        String version = getVersion();

        aboutImageViewBack=(ImageView)findViewById(R.id.aboutImageViewBack);
        aboutImageView=(ImageView)findViewById(R.id.aboutImageView);
        aboutTextView=(TextView)findViewById(R.id.aboutTextView);
        // The localized version label and the version are joined by a single space, so a version
        // of 1.2.0 shows as the label followed by " 1.2.0".
        aboutTextView.setText(getResources().getString(R.string.string_version) + " " + version);
        aboutImageViewBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aboutImageViewBack:
                finish();
                break;
            default:
                break;
        }
    }

}
