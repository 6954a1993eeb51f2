/*
 * Robolectric tests that drive the guide screen and the tabbed main screen through their real
 * views and check the outcome through shadows. The first test pages the banner to its last image
 * and expects the enter button to appear, start the main activity once and finish the guide. The
 * second stores a user id in the senyou_userinfo preferences, then checks that each tab's web view
 * loaded its asset page with that id, that tab clicks move the pager and swap icons, and that
 * reloadData picks up a changed id before and after the activity is recreated. The two helpers
 * read a tab's last loaded URL and the resource an icon's drawable came from.
 */
package com.weldalia.senyou;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.weldalia.senyou.activity.MainActivity;
import com.weldalia.senyou.activity.WelcomeActivity;
import com.weldalia.senyou.common.SpUtil;
import com.weldalia.senyou.fragment.BaseFragment;
import com.weldalia.senyou.fragment.MainFragment;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void guideShowsEnterOnLastImageAndOpensMain() {
        // setup() runs create, start and resume, so the banner is filled and its views exist
        // before the assertions read them.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Banner banner = activity.findViewById(R.id.banner);
        View pass = activity.findViewById(R.id.btn_pass);
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(R.mipmap.lead_01, shadowOf(((ImageView) banner.getChildAt(0)).getDrawable()).getCreatedFromResId());
        // The enter button stays hidden while any page but the last is shown.
        assertEquals(View.GONE, pass.getVisibility());

        // Index 3 is the last of the four pages (0 to 3), the one that makes the button visible.
        banner.setCurrentItem(3);
        assertEquals(View.VISIBLE, pass.getVisibility());
        pass.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening the main screen also finishes the guide, so back does not return to it.
        assertTrue(activity.isFinishing());
        // getNextStartedActivity took the first intent off the queue, so a null here means the
        // second click launched nothing.
        pass.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tabsLoadWithStoredIdAndSwitch() {
        // The id is stored before the activity is built, so the first page loads already carry
        // userId=u1.
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(RuntimeEnvironment.getApplication(), "senyou_userinfo"), "userid", "u1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling the main looper runs posted work, so the fragments attach and their web views
        // load before any URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = activity.getMainFragment();
        // The page names are listed in tab order, positions 0 to 4.
        String[] pages = {"index.html", "nav_plant_01(new).html", "nav_breed_02(new).html", "nav_forest_03(new).html", "nav_shop_04.html"};
        for (int i = 0; i < 5; i++) {
            assertEquals("file:///android_asset/web/" + pages[i] + "?userId=u1", url(main, i));
        }

        // rl_3 is the third tab, pager position 2: its icon turns to the selected one while iv_1
        // falls back to its plain icon.
        activity.findViewById(R.id.rl_3).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(R.mipmap.icon_3_selected, icon(activity, R.id.iv_3));
        assertEquals(R.mipmap.icon_1, icon(activity, R.id.iv_1));
        // clickBottomBtn switches tabs from code, the same way a tab click does.
        main.clickBottomBtn(4);
        assertEquals(4, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(R.mipmap.icon_5_selected, icon(activity, R.id.iv_5));

        // Changing the stored id alone reloads nothing; the URLs change only once reloadData reads
        // the id again.
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(activity, "senyou_userinfo"), "userid", "u2");
        main.reloadData();
        assertEquals("file:///android_asset/web/index.html?userId=u2", url(main, 0));
        assertEquals("file:///android_asset/web/nav_shop_04.html?userId=u2", url(main, 4));

        // 重建后（如旋转屏幕）仍是一个主页，刷新到达显示的页面
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old reference belongs to the destroyed activity, so the fragment is fetched again
        // from the new one.
        main = controller.get().getMainFragment();
        // One fragment in the manager means the recreated activity reused the restored main
        // fragment instead of adding a second one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(activity, "senyou_userinfo"), "userid", "u3");
        main.reloadData();
        assertEquals("file:///android_asset/web/nav_shop_04.html?userId=u3", url(main, 4));
        // Tab 4, chosen before the recreate, is still the one shown and the one that got the new
        // URL.
        assertTrue(((BaseFragment) main.getFragment(4)).isVisible());
    }

    private static String url(MainFragment main, int pos) {
        // The shadow web view keeps the last URL passed to loadUrl, which is what the page
        // assertions compare.
        return shadowOf(((BaseFragment) main.getFragment(pos)).getWebView()).getLastLoadedUrl();
    }

    private static int icon(MainActivity activity, int id) {
        // The shadow drawable records the resource id it was inflated from, so icons can be
        // compared against R.mipmap values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
