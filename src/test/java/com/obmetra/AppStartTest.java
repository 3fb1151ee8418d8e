/*
 * Checks that the package's launch intent targets LoginActivity and that a first launch shows the
 * user id, password and login views together with a privacy dialog. It then checks that a second
 * launch, made after that dialog is dismissed, opens no new dialog.
 */
package com.obmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obmetra.activity.LoginActivity;
import com.obmetra.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensLoginWithPrivacyDialogOnFirstRun() {
        // The launch intent is looked up by package name, so this fails if the launcher entry
        // points at any class other than LoginActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obmetra");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.login_useridEdittext, R.id.login_passwordEdittext, R.id.login_loginbt}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertTrue(privacy.findViewById(R.id.tv_protocol_dialog) != null);

        // Not on the second run.
        privacy.dismiss();
        Robolectric.buildActivity(LoginActivity.class, launch).setup();
        // getLatestDialog keeps returning the dismissed dialog when nothing newer was shown, so
        // equality with it is what proves the second launch opened no dialog.
        assertEquals(privacy, ShadowDialog.getLatestDialog());
    }
}
