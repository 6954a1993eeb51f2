/*
 * Tab page loading the bundled index.html asset through BaseFragment.
 */
package com.weldalia.senyou.fragment;

public class Fragment1 extends BaseFragment {

    public Fragment1() {
        url = "file:///android_asset/web/index.html";
    }
}
