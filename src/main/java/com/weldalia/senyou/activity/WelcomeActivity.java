/*
 * Shows a full-screen banner of four guide images that does not auto-play, and opens the main
 * screen when the skip button is tapped. onCreate sets up the window and the button, then
 * startBanner wires the loader and page listener, fills the image list and starts the banner. The
 * button is made visible only from the page listener, once the last image is selected. A click
 * starts MainActivity and then pops the current activity off ActivityStack.
 */
package com.weldalia.senyou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldalia.senyou.R;
import com.weldalia.senyou.common.ActivityStack;
import com.weldalia.senyou.common.StatusBarUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class WelcomeActivity extends AppCompatActivity {
    private Context mContext;
    private Banner mBanner;
    private TextView mBtnPass;
    /**
     * Drawable resource ids handed to the banner; the page listener uses its size to recognise the
     * last page.
     */
    List<Integer> images = new ArrayList<>();
    /**
     * Time of the last accepted skip click; it starts at 0, so the first click always passes the
     * 500 ms check.
     */
    private long clickPassTime = 0;  //跳首页按钮延时防暴力

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        mContext = this;
        // Pushed here so the skip handler can later pop it as the stack's current activity.
        ActivityStack.getInstance().pushActivity(this);
        StatusBarUtil mStatusBarUtil = new StatusBarUtil(mContext);
        //状态栏全透明
        mStatusBarUtil.setStatusBarFullTransparent();
        //隐藏标题栏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //全屏显示
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,//普通窗口遮住状态栏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mBanner = findViewById(R.id.banner);
        mBtnPass = findViewById(R.id.btn_pass);
        mBtnPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks within 500 ms of the last accepted one are dropped: after a click
                // accepted at t=1000, a click at t=1300 returns here and one at t=1600 goes
                // through. Dropped clicks do not move the mark.
                if((System.currentTimeMillis()-clickPassTime)<500){
                    return;
                }
                clickPassTime = System.currentTimeMillis();
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                ActivityStack.getInstance().popActivity(ActivityStack.getInstance().currentActivity());
            }
        });

        startBanner();
    }

    /**
     * 启动banner
     */
    private void startBanner() {
        //设置图片加载器
        mBanner.setImageLoader(new BannerImageLoader());
        //设置自动轮播
        mBanner.isAutoPlay(false);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3, so selecting position 3 reveals the skip
                // button; nothing hides it again.
                if (position == images.size() - 1) {
                    mBtnPass.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //设置图片集合
        images.add(R.mipmap.lead_01);
        images.add(R.mipmap.lead_02);
        images.add(R.mipmap.lead_03);
        images.add(R.mipmap.lead_04);
        // The list is filled after the listeners are set, and start is called only after every
        // setter.
        mBanner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    /**
     * 自定义的图片加载器
     */
    class BannerImageLoader extends ImageLoader {
        /**
         * The banner hands each entry of images back as path, so casting it to int gives the
         * resource id.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //注意，Path类型是 int
            imageView.setImageResource((int)path);
        }

        @Override
        public ImageView createImageView(Context context) {
            return new ImageView(context);
        }
    }
}
