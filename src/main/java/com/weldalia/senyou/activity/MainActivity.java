/*
 * Main screen: it shows a MainFragment of tabs and keeps an ordered list of web pages laid over
 * it. addCommonFragment puts a page on top, and removeLastCommonFragment closes the newest first,
 * so the list follows the order of the add transactions. On recreation the main fragment and the
 * overlay list are not created anew but collected from the fragments the fragment manager
 * restored.
 */
package com.weldalia.senyou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.weldalia.senyou.common.ActivityStack;
import com.weldalia.senyou.fragment.CommonWebFragment;
import com.weldalia.senyou.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：底部五个 tab，openActivity 打开的页面叠在其上
 */
public class MainActivity extends AppCompatActivity {
    private MainFragment mainFragment;
    /**
     * Overlay pages, oldest first; the last element is the page on top, the one
     * removeLastCommonFragment closes.
     */
    private List<Fragment> commonFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        if (savedInstanceState == null) {
            mainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, mainFragment).commit();
            return;
        }
        // 重建时（如旋转屏幕）沿用系统恢复的主页和叠加页面
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                mainFragment = (MainFragment) fragment;
            } else if (fragment instanceof CommonWebFragment) {
                commonFragments.add(fragment);
            }
        }
    }

    /**
     * 在最上层叠加一个页面
     */
    public void addCommonFragment(Fragment fragment) {
        commonFragments.add(fragment);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    /**
     * 关闭最上层的页面，没有时不做处理
     */
    public void removeLastCommonFragment() {
        // Keeps remove(size - 1) from throwing on an empty list.
        if (commonFragments.isEmpty()) {
            return;
        }
        Fragment fragment = commonFragments.remove(commonFragments.size() - 1);
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    public List<Fragment> getCommonFragments() {
        return commonFragments;
    }

    public MainFragment getMainFragment() {
        return mainFragment;
    }
}
