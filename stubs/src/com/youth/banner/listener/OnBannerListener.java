/* Stand-in for com.youth.banner:banner 1.4.x: told which image was tapped. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
