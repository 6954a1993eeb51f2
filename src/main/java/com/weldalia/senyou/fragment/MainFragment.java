/*
 * Builds a five-tab screen: a NoScrollViewPager holding Fragment1 to Fragment5 as child pages,
 * switched by a bottom row of icons. onClick and clickBottomBtn reset every icon, highlight the
 * chosen one and jump to its page without animation. reloadData, setUserId and getFragment reach
 * the pages through fields that instantiateItem keeps pointing at the instances the pager actually
 * shows. The pages are created in onCreateView, so the public methods need the view to exist
 * first.
 */
package com.weldalia.senyou.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldalia.senyou.R;
import com.weldalia.senyou.common.LogUtil;
import com.weldalia.senyou.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected String TAG = LogUtil.makeAppLogTag(getClass());
    /**
     * Tab containers and icons numbered 1 to 5 match pager positions 0 to 4.
     */
    private RelativeLayout mRL1, mRL2, mRL3, mRL4, mRL5;
    private ImageView mIV1, mIV2, mIV3, mIV4, mIV5;
    NoScrollViewPager viewPager;
    /**
     * Fresh page instances from initViewPager; getItem hands these out and getCount reports their
     * size, five.
     */
    private List<Fragment> fragmentList;

    /**
     * Each field starts as the new instance and is replaced in instantiateItem by whichever
     * instance the pager holds for that position.
     */
    private Fragment1 fragment1;
    private Fragment2 fragment2;
    private Fragment3 fragment3;
    private Fragment4 fragment4;
    private Fragment5 fragment5;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        mContext = getActivity();
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        viewPager = rootView.findViewById(R.id.viewPager);
        mRL1 = rootView.findViewById(R.id.rl_1);
        mRL2 = rootView.findViewById(R.id.rl_2);
        mRL3 = rootView.findViewById(R.id.rl_3);
        mRL4 = rootView.findViewById(R.id.rl_4);
        mRL5 = rootView.findViewById(R.id.rl_5);

        mIV1 = rootView.findViewById(R.id.iv_1);
        mIV2 = rootView.findViewById(R.id.iv_2);
        mIV3 = rootView.findViewById(R.id.iv_3);
        mIV4 = rootView.findViewById(R.id.iv_4);
        mIV5 = rootView.findViewById(R.id.iv_5);

        mRL1.setOnClickListener(this);
        mRL2.setOnClickListener(this);
        mRL3.setOnClickListener(this);
        mRL4.setOnClickListener(this);
        mRL5.setOnClickListener(this);

        initViewPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initViewPager() {

        fragmentList = new ArrayList<>();

        fragment1 = new Fragment1();
        fragmentList.add(fragment1);
        fragment2 = new Fragment2();
        fragmentList.add(fragment2);
        fragment3 = new Fragment3();
        fragmentList.add(fragment3);
        fragment4 = new Fragment4();
        fragmentList.add(fragment4);
        fragment5 = new Fragment5();
        fragmentList.add(fragment5);

        viewPager.setNoScroll(true);
        // With five pages a limit of 4 on each side keeps every page instantiated from any
        // position, so all five fields are set and their WebViews stay loaded.
        viewPager.setOffscreenPageLimit(4);
        // The pages are this fragment's children, so they are saved and restored with it.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the pager shows the restored pages, not getItem's; the fields
                // follow what it shows.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // The casts rely on Fragment1 to Fragment5 sitting at positions 0 to 4 in that
                // order.
                switch (position) {
                    case 0: fragment1 = (Fragment1) fragment; break;
                    case 1: fragment2 = (Fragment2) fragment; break;
                    case 2: fragment3 = (Fragment3) fragment; break;
                    case 3: fragment4 = (Fragment4) fragment; break;
                    case 4: fragment5 = (Fragment5) fragment; break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The listener only logs; page switching is driven by the icon handlers.
                Log.d(TAG, "onPageScrolled:" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged:" + state);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // All icons are reset first so at most one stays highlighted afterwards.
        resetIcon();
        switch (v.getId()) {
            case R.id.rl_1:
                mIV1.setImageResource(R.mipmap.icon_1_selected);
                // false switches straight to the page without a scroll animation.
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rl_2:
                mIV2.setImageResource(R.mipmap.icon_2_selected);
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rl_3:
                mIV3.setImageResource(R.mipmap.icon_3_selected);
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.rl_4:
                mIV4.setImageResource(R.mipmap.icon_4_selected);
                viewPager.setCurrentItem(3, false);
                break;
            case R.id.rl_5:
                mIV5.setImageResource(R.mipmap.icon_5_selected);
                viewPager.setCurrentItem(4, false);
                break;
        }
    }

    private void resetIcon() {
        mIV1.setImageResource(R.mipmap.icon_1);
        mIV2.setImageResource(R.mipmap.icon_2);
        mIV3.setImageResource(R.mipmap.icon_3);
        mIV4.setImageResource(R.mipmap.icon_4);
        mIV5.setImageResource(R.mipmap.icon_5);
    }

    /**
     * 刷新网页
     */
    public void reloadData() {
        // Each page's reload uses the context and WebView set in its onCreateView, so every page
        // must have created its view.
        fragment1.reload();
        fragment2.reload();
        fragment3.reload();
        fragment4.reload();
        fragment5.reload();
    }

    /**
     * 告诉H5用户的ID
     */
    public void setUserId(String userId) {
        // Passes the id to every page's JavaScript through BaseFragment.setUserId, which also
        // needs each page's view created.
        fragment1.setUserId(userId);
        fragment2.setUserId(userId);
        fragment3.setUserId(userId);
        fragment4.setUserId(userId);
        fragment5.setUserId(userId);
    }

    /**
     * Returns the live page for positions 0 to 4; any other position gives null.
     */
    public Fragment getFragment(int pos) {
        switch (pos) {
            case 0:
                return fragment1;
            case 1:
                return fragment2;
            case 2:
                return fragment3;
            case 3:
                return fragment4;
            case 4:
                return fragment5;
        }
        return null;
    }

    /**
     * Same switching as onClick but keyed by position; a position outside 0 to 4 leaves all icons
     * unselected and the page unchanged.
     */
    public void clickBottomBtn(int pos) {
        resetIcon();
        switch (pos) {
            case 0:
                mIV1.setImageResource(R.mipmap.icon_1_selected);
                viewPager.setCurrentItem(0, false);
                break;
            case 1:
                mIV2.setImageResource(R.mipmap.icon_2_selected);
                viewPager.setCurrentItem(1, false);
                break;
            case 2:
                mIV3.setImageResource(R.mipmap.icon_3_selected);
                viewPager.setCurrentItem(2, false);
                break;
            case 3:
                mIV4.setImageResource(R.mipmap.icon_4_selected);
                viewPager.setCurrentItem(3, false);
                break;
            case 4:
                mIV5.setImageResource(R.mipmap.icon_5_selected);
                viewPager.setCurrentItem(4, false);
                break;
        }
    }
}
