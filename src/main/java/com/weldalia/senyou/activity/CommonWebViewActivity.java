/*
 * Hosts a single web page: it pushes itself onto the shared activity stack and, on a first launch
 * only, adds a CommonWebFragment to the content area. That fragment's arguments are the launching
 * intent's extras, unchanged.
 */
package com.weldalia.senyou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weldalia.senyou.common.ActivityStack;
import com.weldalia.senyou.fragment.CommonWebFragment;

/**
 * 单独显示一个网页，intent 中的 url、type 原样交给 CommonWebFragment
 */
public class CommonWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().pushActivity(this);
        if (savedInstanceState != null) {
            return;  //重建时页面由系统恢复
        }
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
