/*
 * Tab page loading the bundled nav_shop_04.html asset through BaseFragment.
 */
package com.weldalia.senyou.fragment;

public class Fragment5 extends BaseFragment {

    public Fragment5() {
        url = "file:///android_asset/web/nav_shop_04.html";
    }

}
