/*
 * Supplies the two tabs of the editor's pager, giving each page fragment the same source bitmap.
 */
package cn.g23c.panCamera.ui.edit;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.g23c.panCamera.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_0, R.string.tab_text_1};
    private final Context mContext;
    private final Bitmap bitmapO;

    public SectionsPagerAdapter(FragmentManager fm, Bitmap bitmapO, Context mContext) {
        // With this behaviour only the page on screen is moved to the resumed state, and the
        // others stop at started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.bitmapO = bitmapO;
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if (position == 1) {
            // Position 1 is the custom page, and every other position, in practice 0, gets the
            // preset filters.
            return new CustomFragment(bitmapO);
        }
        return new PresetFilterFragment(bitmapO);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position indexes TAB_TITLES directly, and getCount keeps it to 0 or 1.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
