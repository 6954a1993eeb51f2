/*
 * Tab page loading the bundled nav_forest_03(new).html asset through BaseFragment.
 */
package com.weldalia.senyou.fragment;

public class Fragment4 extends BaseFragment {

    public Fragment4() {
        url = "file:///android_asset/web/nav_forest_03(new).html";
    }
}
