/*
 * Tab page loading the bundled nav_plant_01(new).html asset through BaseFragment.
 */
package com.weldalia.senyou.fragment;

public class Fragment2 extends BaseFragment {

    public Fragment2() {
        url = "file:///android_asset/web/nav_plant_01(new).html";
    }
}
