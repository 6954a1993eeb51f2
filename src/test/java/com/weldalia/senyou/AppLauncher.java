/*
 * Drives the app end to end under Robolectric. It builds the welcome screen, moves its banner to
 * item 3, presses the pass button, and starts MainActivity with the intent that click produced. It
 * prints the last URL each of the five tab WebViews loaded. Then it calls checkUpgrade on the
 * first tab's bridge object and reports the update dialog's title or the latest toast. Network
 * replies arrive on OkHttp's thread and are posted to the main looper, hence the polling loop.
 */
package com.weldalia.senyou;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.weldalia.senyou.activity.MainActivity;
import com.weldalia.senyou.activity.WelcomeActivity;
import com.weldalia.senyou.common.JSInterface;
import com.weldalia.senyou.fragment.BaseFragment;
import com.weldalia.senyou.fragment.MainFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README), not a test: opens the app on Robolectric as Android would, goes through the
 * guide and prints what the main screen shows, then asks the server for the newest version.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ((Banner) welcome.findViewById(R.id.banner)).setCurrentItem(3);
        welcome.findViewById(R.id.btn_pass).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs posted main-thread work so the tab fragments and their first page loads exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment tabs = main.getMainFragment();
        for (int i = 0; i < 5; i++) {
            WebView webView = ((BaseFragment) tabs.getFragment(i)).getWebView();
            System.out.println("tab " + (i + 1) + ": " + shadowOf(webView).getLastLoadedUrl());
        }

        WebView home = ((BaseFragment) tabs.getFragment(0)).getWebView();
        ((JSInterface) shadowOf(home).getJavascriptInterface("android")).checkUpgrade();
        // Polls up to 250 times at 20 ms, about 5 s, and stops once a dialog or a toast has
        // appeared; each pass idles the main looper so that posted callbacks run.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog means a newer version was offered; otherwise the toast carries the up-to-date
        // or error text.
        System.out.println("checkUpgrade: " + (dialog != null
                ? ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText() : ShadowToast.getTextOfLatestToast()));
    }
}
