// Stand-in for the Banner library (com.youth.banner 1.x), which no registry here serves.
// Written from this app's callers (HomeFragment): told the position of the tapped picture.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
