package app.navbar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.priririx.jalrelio.R;

/**
 * Hosts the theme pager. The listener callbacks here have empty bodies. GradientFragment takes its
 * listener from the context it attaches to, not from this fragment.
 */
public class ThemePagerFragment extends Fragment implements View.OnClickListener, GradientFragment.GradientListener, ImageChooserFragment.ThemeTabListener {


    public View rootView;
    public ViewPager viewPager;
    public ThemePagerAdapter pagerAdapter;

    public ThemePagerFragment() {
        // Required empty public constructor
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fb_theme_layout, container, false);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {

        Context context = view.getContext();
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_themebg_fb);
        pagerAdapter = new ThemePagerAdapter(r());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void b(Bundle outState) {
        super.b(outState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public void onGradientChanged(boolean state) {
    }

    @Override
    public void onImageToggled(boolean state) {

    }

    public static class ThemePagerAdapter extends a.l.a.q {

        public String customTitle;

        public ThemePagerAdapter(a.l.a.j fm) {
            super(fm);
        }

        @Override
        public Fragment b(int position) {
            // Position map: 0 gives ActionSettingsFragment, 1 GradientFragment, 3
            // ImageChooserFragment and 4 IconStyleFragment. Any other value, 2 included, gives
            // IconCustomFragment. Every call creates a new instance.
            Object valueOf = position != 0 ? position != 1 ? position != 3 ? position != 4 ? new IconCustomFragment() : new IconStyleFragment() : new ImageChooserFragment() : new GradientFragment() : new ActionSettingsFragment();
            return (Fragment) valueOf;
        }

        @Override
        public CharSequence a(int position) {
            // Positions 2, 3 and anything above 4 return customTitle, which stays null unless it
            // is assigned from outside.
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
        public int a() {
            return 2;
        }
    }

}
