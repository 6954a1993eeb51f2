/*
 * Tab page loading the bundled nav_breed_02(new).html asset through BaseFragment.
 */
package com.weldalia.senyou.fragment;

public class Fragment3 extends BaseFragment {

    public Fragment3() {
        url = "file:///android_asset/web/nav_breed_02(new).html";
    }
}
