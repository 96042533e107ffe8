/*
 * Shows two four-column grids, one of back-button icons and one of background icons, plus a custom
 * toggle, for styling the floating nav bar. Picks in either grid go through BgIconListener or
 * BgIconBackgroundListener, which set themeSub and call broadcastStyling. The toggle stores
 * CustomCheck and also broadcasts. broadcastStyling writes which and theme_sub to the shared
 * preferences and then sends a bare styling_navbar intent, so receivers learn what changed from
 * those preference keys. onCreateView must run before onViewCreated, because the ad lookup uses
 * rootView.
 */
package app.navbar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import app.adapter.BackgroundIconAdapter;
import app.adapter.IconAdapter;
import app.adapter.IconAdapter.IconItem;

public class IconsFragment extends Fragment implements View.OnClickListener{

    public View rootView;
    public RecyclerView iconRecycler, backgroundRecycler;
    public IconAdapter iconAdapter;
    public ArrayList<IconItem> iconList, backgroundList;
    public BackgroundIconAdapter backgroundAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;
    public ToggleButton customToggle;
    public Intent broadcastIntent;
    /**
     * Tag for the styling change. The grid listeners set it before they call broadcastStyling,
     * which writes it out as theme_sub.
     */
    public String themeSub;


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Context context = view.getContext();
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        editor = prefs.edit();

        iconRecycler = view.findViewById(R.id.iconsrecycler_fb);
        backgroundRecycler = view.findViewById(R.id.iconsbgrecycler_fb);
        customToggle = view.findViewById(R.id.toggle_custom);
        customToggle.setOnClickListener(this);


        iconList = new ArrayList<>();
        backgroundList = new ArrayList<>();

        // The names ic_back_1..ic_back_8 and bg_1..bg_8 are resolved at runtime, and getIdentifier
        // returns 0 for a name the package lacks.
        for (int i = 1; i <= 8; i++) {
            String mDrawableName = "ic_back_" + i;
            iconList.add(new IconItem(getResources().getIdentifier(mDrawableName, "drawable", getContext().getPackageName()), 0, 0));
        }
        for (int i = 1; i <= 8; i++) {
            String mDrawableName = "bg_" + i;
            backgroundList.add(new IconItem(getResources().getIdentifier(mDrawableName, "drawable", getContext().getPackageName())));
        }

        iconAdapter = new IconAdapter(getContext(), iconList, new BgIconListener(this));
        backgroundAdapter = new BackgroundIconAdapter(getContext(), backgroundList, new BgIconBackgroundListener(this));

        backgroundRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        backgroundRecycler.setAdapter(backgroundAdapter);

        iconRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        iconRecycler.setAdapter(iconAdapter);

        // Restores the toggle from the stored flag. setChecked does not fire the click listener,
        // so no broadcast happens here.
        customToggle.setChecked(prefs.getBoolean("CustomCheck", false));

        AdView mAdView = rootView.findViewById(R.id.banner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle_custom:
                if (customToggle.isChecked()) {
                    editor.putBoolean("CustomCheck", true);
                    editor.commit();
                    // Rebinds the icon grid after the flag is committed, then announces the change
                    // with the current themeSub.
                    iconAdapter.notifyDataSetChanged();
                    broadcastStyling();
                } else {
                    editor.putBoolean("CustomCheck", false);
                    editor.commit();
                    iconAdapter.notifyDataSetChanged();
                    broadcastStyling();
                }
                break;
        }
    }
    public void broadcastStyling(){
        broadcastIntent = new Intent("styling_navbar");
        editor.putString("which","Theme");
        editor.putString("theme_sub",themeSub);
        // commit() writes synchronously, so the keys are stored before the intent is sent.
        editor.commit();
        getContext().sendBroadcast(broadcastIntent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflated view in rootView for the ad banner lookup in onViewCreated.
        rootView = inflater.inflate(R.layout.theme_layout_fb, container, false);

        return rootView;
    }

}
