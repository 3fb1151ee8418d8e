package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obmetra.activity.CaptureActivity;
import com.obmetra.activity.WaterResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ScannerTest {

    @Test
    public void qrPictureIsReadAndHandedToTheResultScreen() throws Exception {
        System.setProperty("obmetra.camera.image", Screens.qrPicture("W20261216-0042"));
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("type", "5")).setup();
        Intent next = Screens.waitForStart(scanner.get());
        assertEquals(WaterResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("W20261216-0042", next.getStringExtra("getcode"));
        assertTrue(scanner.get().isFinishing());
        scanner.pause();
    }
}
