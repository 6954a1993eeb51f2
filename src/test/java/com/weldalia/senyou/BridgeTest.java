/*
 * Exercises each bridge method that page scripts call, by taking the JSInterface a WebView
 * registered under android and calling it directly. A MockWebServer stands in for the backend: the
 * HTTP proxy properties route OkHttp's requests to it, and queued replies drive the version and
 * upload paths. Robolectric shadows show the effects. The last URL loaded into a WebView shows the
 * javascript: callbacks the bridge sent, and started intents, dialogs and toasts show the rest.
 * Callbacks are posted to the main looper, so tests idle it and poll for replies that come from
 * OkHttp's thread.
 */
package com.weldalia.senyou;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.webkit.WebView;
import android.widget.EditText;

import com.weldalia.senyou.activity.CommonWebViewActivity;
import com.weldalia.senyou.activity.MainActivity;
import com.weldalia.senyou.activity.VideoActivity;
import com.weldalia.senyou.common.JSInterface;
import com.weldalia.senyou.common.SpUtil;
import com.weldalia.senyou.fragment.BaseFragment;
import com.weldalia.senyou.fragment.CommonWebFragment;
import com.weldalia.senyou.fragment.MainFragment;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Bridge calls made as a page makes them, on the object that CommonWebView registered.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Kept so that a test can recreate the activity as a configuration change would.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainFragment main;
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server.
     */
    private MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The JDK's default proxy selector honours these properties and OkHttp consults it.
        // Requests meant for the real host therefore reach the mock server with the absolute URL
        // in their request line, which is why the tests compare full URLs there.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Lets posted work finish so MainFragment has built its tabs before getMainFragment is
        // read.
        idle();
        main = activity.getMainFragment();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so that the proxy does not carry over into later tests in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The same object a page script sees as window.android.
     */
    private static JSInterface bridge(WebView webView) {
        return (JSInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /**
     * Bridge replies reach a page as javascript: URLs, so the last loaded URL is the last callback
     * that page received.
     */
    private static String last(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private WebView tab(int pos) {
        return ((BaseFragment) main.getFragment(pos)).getWebView();
    }

    private JSInterface home() {
        return bridge(tab(0));
    }

    /**
     * Opens a page through the first tab's bridge and returns the newest overlay, which is the one
     * just added.
     */
    private CommonWebFragment open(String url, String type) {
        home().openActivity(url, type);
        idle();
        return (CommonWebFragment) activity.getCommonFragments().get(activity.getCommonFragments().size() - 1);
    }

    /**
     * Reads the stored id from the senyou_userinfo preferences, which gives an empty string once
     * nothing is stored.
     */
    private String storedId() {
        return SpUtil.getString(SpUtil.getSharePerference(activity, "senyou_userinfo"), "userid");
    }

    /** Runs the main looper until the condition holds, 5 s at most (replies come on OkHttp's thread). */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 250 passes of 20 ms bound the wait at about 5 s; if the condition never holds the loop
        // just ends, and the following assertion fails.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Returns null if no toast appears within the wait.
     */
    private static String waitToast() throws InterruptedException {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Queued replies are served in order, one per request.
     */
    private void reply(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    /**
     * Login from one page must store the id and push setUserId to every page: the open overlay and
     * all five tabs.
     */
    @Test
    public void loginStoresIdAndTellsEveryPage() {
        CommonWebFragment page = open("a.html", "local");
        home().login("42");
        idle();
        assertEquals("42", storedId());
        assertEquals("javascript:setUserId('42');", last(page.getWebView()));
        for (int i = 0; i < 5; i++) {
            assertEquals("javascript:setUserId('42');", last(tab(i)));
        }
    }

    /**
     * logoff clears the stored id and tells the pages, while clearUserinfo only clears storage, so
     * tab 5 still shows the id 7 sent by saveUserId.
     */
    @Test
    public void logoffClearsIdAndTellsEveryPage() {
        CommonWebFragment page = open("a.html", "local");
        home().saveUserId("42");
        home().logoff();
        idle();
        assertEquals("", storedId());
        assertEquals("javascript:setUserId('');", last(page.getWebView()));
        assertEquals("javascript:setUserId('');", last(tab(4)));

        home().saveUserId("7");
        idle();
        home().clearUserinfo();
        idle();
        assertEquals("", storedId());
        assertEquals("javascript:setUserId('7');", last(tab(4)));
    }

    /**
     * Type local resolves against the bundled web assets, server against the backend base, and an
     * empty type leaves the URL unchanged. Each call stacks a new overlay, giving three in total.
     */
    @Test
    public void openActivityStacksPagesByType() {
        assertEquals("file:///android_asset/web/a.html", last(open("a.html", "local").getWebView()));
        assertEquals("http://app.example/b.jsp", last(open("b.jsp", "server").getWebView()));
        assertEquals("http://other.example/c", last(open("http://other.example/c", "").getWebView()));
        assertEquals(3, activity.getCommonFragments().size());
    }

    /**
     * goBack with steps 2 from the third page closes the top two and calls the named function,
     * with its argument, on the page now on top. A later call with an empty step count still
     * closes one page.
     */
    @Test
    public void goBackRemovesStepsAndCallsTopPage() {
        CommonWebFragment first = open("a.html", "local");
        open("b.html", "local");
        CommonWebFragment third = open("c.html", "local");
        bridge(third.getWebView()).goBack("2", "onBack", "ok");
        idle();
        assertEquals(1, activity.getCommonFragments().size());
        assertEquals("javascript:onBack('ok');", last(first.getWebView()));
        // isAdded false shows the fragment was removed from the manager, not merely covered.
        assertFalse(third.isAdded());

        bridge(first.getWebView()).goBack("", "", "");
        idle();
        assertEquals(0, activity.getCommonFragments().size());
        assertFalse(first.isAdded());
    }

    /**
     * openWebViewActivity starts a standalone activity. goBackActivity 2 finishes the two newest
     * activities on the ActivityStack, and openMainActivity starts MainActivity and finishes the
     * calling activity. A recreated instance still holds one fragment, because restoration skips
     * the add.
     */
    @Test
    public void webViewActivityShowsPageAndGoesBack() {
        home().openWebViewActivity("a.html", "local");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Two instances built from the same intent stand for two stacked standalone pages.
        CommonWebViewActivity one = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        CommonWebViewActivity two = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        idle();
        WebView page = ((CommonWebFragment) two.getSupportFragmentManager().getFragments().get(0)).getWebView();
        assertEquals("file:///android_asset/web/a.html", last(page));

        bridge(page).goBackActivity("2");
        assertTrue(one.isFinishing() && two.isFinishing());

        CommonWebViewActivity three = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        idle();
        bridge(((CommonWebFragment) three.getSupportFragmentManager().getFragments().get(0)).getWebView()).openMainActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(three).getNextStartedActivity().getComponent().getClassName());
        assertTrue(three.isFinishing());
        // 重建后仍只有一个页面
        assertEquals(1, Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().recreate().get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * 2048 bytes in the cache directory format as 2KB (2048 / 1024 = 2, unit index 1); after
     * clearing, the size reads 0B and the file is gone.
     */
    @Test
    public void cacheSizeAndClear() throws Exception {
        Files.write(new File(activity.getCacheDir(), "c.bin").toPath(), new byte[2048]);
        home().getCacheSize();
        idle();
        assertEquals("javascript:setCache('2KB');", last(tab(0)));
        home().clearCache();
        idle();
        assertEquals("javascript:setCache('0B');", last(tab(0)));
        assertFalse(new File(activity.getCacheDir(), "c.bin").exists());
    }

    /**
     * The version name sent to the page comes from the manifest, expected here to be 1.0.
     */
    @Test
    public void versionFromManifest() {
        home().getVersion();
        idle();
        assertEquals("javascript:setVersion('1.0');", last(tab(0)));
    }

    /**
     * A reply whose versionCode of 2 exceeds the installed code brings up the update dialog; its
     * positive button starts a view intent for downloadUrl.
     */
    @Test
    public void checkUpgradeOffersNewerVersion() throws Exception {
        reply("{\"resCode\":\"1\",\"versionCode\":2,\"versionName\":\"1.1\",\"downloadUrl\":\"http://app.example/s.apk\"}");
        home().checkUpgrade();
        // takeRequest blocks until the request arrives, so the GET is known to have been sent
        // before the test waits for the dialog.
        RecordedRequest request = server.takeRequest();
        assertEquals("GET http://app.example/app/checkAppVersion.action HTTP/1.1", request.getRequestLine());
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("http://app.example/s.apk"), download.getData());
    }

    /**
     * An equal versionCode gives the up-to-date toast and a non-success resCode shows resMsg;
     * neither case opens a dialog.
     */
    @Test
    public void checkUpgradeSaysUpToDateOrError() throws Exception {
        reply("{\"resCode\":\"1\",\"versionCode\":1,\"versionName\":\"1.0\",\"downloadUrl\":\"\"}");
        home().checkUpgrade();
        assertEquals("已是最新版本", waitToast());
        // Reset so waitToast cannot return the first toast again.
        ShadowToast.reset();
        reply("{\"resCode\":\"-1\",\"resMsg\":\"服务器错误\"}");
        home().checkUpgrade();
        assertEquals("服务器错误", waitToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * getVersionChange uses the handler mode, so a newer version makes the first tab receive
     * setVersionChange with no dialog.
     */
    @Test
    public void versionChangeSentOnlyWhenNewer() throws Exception {
        reply("{\"resCode\":\"1\",\"versionCode\":2,\"versionName\":\"1.1\",\"downloadUrl\":\"\"}");
        home().getVersionChange();
        server.takeRequest();
        waitUntil(() -> "javascript:setVersionChange();".equals(last(tab(0))));
        assertEquals("javascript:setVersionChange();", last(tab(0)));
    }

    /**
     * Two quick openLive calls start only one VideoActivity, for the first id, and its VideoView
     * points at live/7.m3u8.
     */
    @Test
    public void openLivePlaysStreamOnceWithin300ms() {
        home().openLive("7");
        home().openLive("8");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // setContentView made the VideoView the only child of the content frame.
        android.widget.VideoView view = (android.widget.VideoView) ((android.view.ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://app.example/live/7.m3u8", shadowOf(view).getVideoURIString());
    }

    /**
     * With CALL_PHONE already granted, callPhone dials at once with ACTION_CALL and a tel: URI.
     */
    @Test
    public void callPhoneDialsWhenGranted() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        home().callPhone("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }

    /**
     * Without the permission callPhone asks first; a grant then dials, and a denial starts nothing
     * and toasts the refusal.
     */
    @Test
    public void callPhoneAsksThenDialsOrSaysDenied() throws Exception {
        home().callPhone("10086");
        idle();
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getDataString());

        home().callPhone("10086");
        idle();
        answer(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("拨打电话权限被拒绝", waitToast());
    }

    /**
     * Feeds a permission answer back to the activity as the system would, after checking that
     * CALL_PHONE was the permission asked.
     */
    private void answer(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // Clearing means the next started intent can only come from handling this answer.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        idle();
    }

    /**
     * Without permissions, openGallery asks for CAMERA first; after one started intent is
     * discarded, no second one follows.
     */
    @Test
    public void galleryAsksPermissionsFirst() {
        open("a.html", "local");
        home().openGallery("image", 9);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void galleryPicksMediaBackToPage() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonWebFragment page = open("a.html", "local");
        bridge(page.getWebView()).openGallery("image", 9);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // Gives the shadow retriever a 4x4 frame for the video, so a thumbnail can be made from
        // it.
        ShadowMediaMetadataRetriever.addFrame("/m/b.mp4", 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        Intent data = new Intent();
        data.setClipData(ClipData.newRawUri("", Uri.parse("file:///m/a.jpg")));
        data.getClipData().addItem(new ClipData.Item(Uri.parse("file:///m/b.mp4")));
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, data);
        idle();
        String sent = last(page.getWebView());
        // The first argument starts two characters after the parenthesis, past the opening quote,
        // and ends at the quote-comma-quote separator.
        String[] previews = sent.substring(sent.indexOf('(') + 2, sent.indexOf("','")).split("@");
        assertEquals("/m/a.jpg", previews[0]);
        // The image is its own preview; the video's preview is a written, non-empty thumbnail
        // file.
        assertTrue(new File(previews[1]).length() > 0);
        assertTrue(sent.endsWith(",'/m/a.jpg@/m/b.mp4');"));

        bridge(page.getWebView()).deleteMedia(0);
        assertEquals("/m/b.mp4", page.getMediaSelectList().get(0).getLocalPath());
        assertEquals(1, page.getMediaSelectList().size());
    }

    /**
     * postAvatar posts a multipart form with the stored userId and the file under the field image,
     * then toasts resMsg from the reply.
     */
    @Test
    public void postAvatarUploadsWithUserId() throws Exception {
        home().saveUserId("u9");
        File file = File.createTempFile("avatar", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        reply("{\"resCode\":\"1\",\"resMsg\":\"头像上传成功\"}");
        home().postAvatar(file.getPath());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST http://app.example/appInterface/UpdateTouxiang HTTP/1.1", request.getRequestLine());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"userId\"") && body.contains("u9"));
        assertTrue(body.contains("name=\"image\"; filename=\"" + file.getName() + "\""));
        assertEquals("头像上传成功", waitToast());
    }

    /**
     * An empty path fails locally with a toast and sends no request.
     */
    @Test
    public void postAvatarWithEmptyPathFails() throws Exception {
        home().postAvatar("");
        assertEquals("上传失败！", waitToast());
        assertEquals(0, server.getRequestCount());
    }

    /**
     * showPopupCommnet opens a dialog tagged custom, using its first argument as the hint and its
     * second as the maximum length. The dialog rejects empty text and keeps its hint and limit
     * through recreation. It sends escaped text to the restored page's commentCallBack, then
     * closes.
     */
    @Test
    public void commentDialogChecksTextThenSends() {
        CommonWebFragment page = open("a.html", "local");
        home().showPopupCommnet("写评论", "5");
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom");
        EditText text = dialog.getDialog().findViewById(R.id.comment);
        assertEquals("写评论", text.getHint().toString());
        dialog.getDialog().findViewById(R.id.submit_comment).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        // 旋转屏幕后输入框带着提示与长度限制恢复，提交到恢复的页面
        controller.recreate();
        // The recreated activity and its fragments are new objects, so every reference is fetched
        // again.
        activity = controller.get();
        idle();
        main = activity.getMainFragment();
        page = (CommonWebFragment) activity.getCommonFragments().get(0);
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom");
        text = dialog.getDialog().findViewById(R.id.comment);
        assertEquals("写评论", text.getHint().toString());
        text.setText("123456");
        dialog.getDialog().findViewById(R.id.submit_comment).performClick();
        // Six characters exceed the limit of 5 given when the dialog opened.
        assertEquals("长度不能超过5个字符", ShadowToast.getTextOfLatestToast());
        text.setText("it's");
        dialog.getDialog().findViewById(R.id.submit_comment).performClick();
        idle();
        // The single quote is escaped so that it does not end the JavaScript string literal.
        assertEquals("commentCallBack('it\\'s');", shadowOf(page.getWebView()).getLastEvaluatedJavascript());
        assertFalse(dialog.isAdded());

        // Tapping the dialog's background closes it.
        home().showPopupCommnet("", "x");
        idle();
        dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("custom");
        dialog.getDialog().findViewById(R.id.ll_background_dialog).performClick();
        idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * showToast works from a background thread, and jsontohtml returns a three-element JSON array.
     * clearHistory runs after a delay: not at once, but once 500 ms of main-looper time have
     * passed.
     */
    @Test
    public void smallCalls() throws Exception {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                home().showToast("你好");
            }
        });
        thread.start();
        thread.join();
        assertEquals("你好", waitToast());

        assertEquals(3, new JSONArray(home().jsontohtml()).length());

        home().clearHistory();
        assertFalse(shadowOf(tab(0)).wasClearHistoryCalled());
        // idleFor advances the looper clock, so delayed posts due within 500 ms run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(tab(0)).wasClearHistoryCalled());
    }
}
