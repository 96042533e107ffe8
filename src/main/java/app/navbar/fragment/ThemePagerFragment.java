/*
 * Hosts the settings screens in a ViewPager whose pages are child fragments created by
 * ThemePagerAdapter. getCount returns 2, so only position 0 (ActionSettingsFragment, titled
 * Settings) and position 1 (GradientFragment, titled Theme) are shown. The GradientListener,
 * ImageToggleListener and click callbacks have empty bodies here.
 */
package app.navbar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priririx.jalrelio.R;

public class ThemePagerFragment extends Fragment implements View.OnClickListener, GradientFragment.GradientListener, ImageFragment.ImageToggleListener {


    public View rootView;
    public ViewPager viewPager;
    public ThemePagerAdapter pagerAdapter;

    public ThemePagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fb_theme_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        viewPager = view.findViewById(R.id.viewpager_themebg_fb);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new ThemePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onGradientChanged(boolean state) {
    }

    @Override
    public void onImageToggled(boolean state) {

    }

    public static class ThemePagerAdapter extends FragmentPagerAdapter {

        /**
         * Title for every position other than 0, 1 and 4; it stays null unless set.
         */
        public String customTitle;

        public ThemePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position map: 0 gives ActionSettingsFragment, 1 GradientFragment and 3
            // ImageFragment. Any other value, 2 and 4 included, gives IconsFragment. Every call
            // creates a new instance.
            return position != 0 ? position != 1 ? position != 3 ? new IconsFragment() : new ImageFragment() : new GradientFragment() : new ActionSettingsFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0)
                return "Settings";
            else if (position == 1)
                return "Theme";
            else if (position == 4)
                return "Icons";
            else
                return customTitle;
        }

        @Override
        public int getCount() {
            // Bounds the pager, so positions 2 to 4 in getItem and getPageTitle are never
            // requested while this stays 2.
            return 2;
        }
    }

}
