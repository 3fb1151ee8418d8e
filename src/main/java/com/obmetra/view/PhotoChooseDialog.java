/*
 * Offers camera or gallery as two tappable rows; the listener is given at construction, and
 * onCreate inflates the layout and wires the rows. Each tap closes the dialog and then calls the
 * matching listener method.
 */
package com.obmetra.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmetra.activity.R;

public class PhotoChooseDialog extends Dialog {

    private RelativeLayout cameraItem;
    private RelativeLayout galleryItem;
    private PhotoChooseListener listener;
    private Context context;

    public interface PhotoChooseListener {
        void chooseCamera();

        void chooseGallery();
    }

    public PhotoChooseDialog(Context context, PhotoChooseListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // Tapping outside closes the dialog without calling either listener method.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_photo_dialog);

        cameraItem = (RelativeLayout) findViewById(R.id.camera);
        galleryItem = (RelativeLayout) findViewById(R.id.gallery);

        cameraItem.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Closing first means the dialog is gone before the listener starts its camera or
                // gallery flow.
                dismiss();
                listener.chooseCamera();
            }
        });
        galleryItem.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                listener.chooseGallery();
            }
        });
    }
}
