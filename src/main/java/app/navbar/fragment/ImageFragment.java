/*
 * Lets the user pick a bundled image from the navbar_images asset folder as the nav bar background
 * and switch image backgrounds on or off. The host must implement ImageToggleListener. onAttach
 * checks this, onDetach drops the reference, and the host is told of each toggle click. Image
 * picks go through ImageSelectListener, which stores the position and calls broadcastStyling.
 * Toggle clicks store isCheckedImage and broadcast themselves. onResume and setMenuVisibility both
 * resync the toggle and the covering frame from preferences, so changes made elsewhere show when
 * this page returns, such as BgIconBackgroundListener clearing isCheckedImage.
 */
package app.navbar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import app.adapter.NavImageAdapter;

public class ImageFragment extends Fragment implements View.OnClickListener {

    /**
     * Callback the host activity supplies. It receives the new toggle state on each click.
     */
    public interface ImageToggleListener {
        void onImageToggled(boolean isChecked);
    }

    public View rootView;
    public RecyclerView imageRecycler;
    public NavImageAdapter imageAdapter;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Intent broadcastIntent;
    public String themeSub;

    public ToggleButton imageToggle;
    public ImageToggleListener toggleListener;
    /**
     * Visible when image backgrounds are off, hidden when they are on.
     */
    public FrameLayout toggleOffFrame;

    public AssetManager assets;
    public String[] imageNames;
    public boolean isImageChecked;

    @Override
    public void onDetach() {
        super.onDetach();
        // Released so the fragment keeps no reference to the detached host.
        toggleListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting with zero delay runs the resync after the current main-thread work finishes,
        // rather than inline.
        new Handler().postDelayed(
                new Runnable()
                {
                    public void run() {
                        imageToggle.setChecked(prefs.getBoolean("isCheckedImage", false));
                        if (!prefs.getBoolean("isCheckedImage", false))
                            toggleOffFrame.setVisibility(View.VISIBLE);
                        else
                            toggleOffFrame.setVisibility(View.GONE);
                    }
                },0);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Context context = view.getContext();
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        imageRecycler = view.findViewById(R.id.recycler_image_fb);
        imageToggle = view.findViewById(R.id.image_toggle_fb);
        toggleOffFrame = view.findViewById(R.id.toggle_off_framlayout);

        imageToggle.setVisibility(View.VISIBLE);
        imageToggle.setOnClickListener(this);
        imageToggle.setChecked(prefs.getBoolean("isCheckedImage", false));

        assets = getContext().getAssets();
        try {
            // list returns the file names in the asset folder. On IOException the trace is printed
            // and imageNames keeps its previous value, which is null on a fresh instance.
            imageNames = assets.list("navbar_images");
            for (int i = 0; i < imageNames.length; i++) {
                Log.v("images", imageNames[i] + "/n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Taps are handled by ImageSelectListener, which records the tapped position.
        imageAdapter = new NavImageAdapter(getContext(), imageNames, new ImageSelectListener(this));

        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        imageRecycler.setAdapter(imageAdapter);

        // rootView was set in onCreateView, which the framework runs before onViewCreated.
        AdView mAdView = rootView.findViewById(R.id.banner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void broadcastStyling(){
        broadcastIntent = new Intent("styling_navbar");
        prefsEditor.putString("which","Theme");
        prefsEditor.putString("theme_sub",themeSub);
        // Synchronous commit, so the theme keys are stored before the styling_navbar intent goes
        // out; the intent carries no extras.
        prefsEditor.commit();
        getContext().sendBroadcast(broadcastIntent);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fb_bg_layout, container, false);

        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Fails fast with a RuntimeException if the host does not implement the callback, since
        // onClick calls it without a null check.
        if (context instanceof ImageToggleListener)
            toggleListener = (ImageToggleListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement ImageToggleListener");
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Same resync as onResume(), run after super.setMenuVisibility.
     */
    @Override
    public void setMenuVisibility(boolean flag) {
        super.setMenuVisibility(flag);
        new Handler().postDelayed(
                new Runnable()
                {
                    public void run() {
                        imageToggle.setChecked(prefs.getBoolean("isCheckedImage", false));
                        if (!prefs.getBoolean("isCheckedImage", false))
                            toggleOffFrame.setVisibility(View.VISIBLE);
                        else
                            toggleOffFrame.setVisibility(View.GONE);
                    }
                },0);
    }

    @Override
    public void onClick(View v){
        if (v.getId() == R.id.image_toggle_fb){
            Log.i("imagetoggle","onClick:  "+imageToggle.isChecked());
            // The click has already flipped the toggle when this runs, so isChecked() gives the
            // new state.
            if (imageToggle.isChecked()) {
                isImageChecked = true;
                toggleOffFrame.setVisibility(View.GONE);
            }
            else {
                toggleOffFrame.setVisibility(View.VISIBLE);
                isImageChecked = false;
            }
            // The host is told first. Then the flag is saved and icon_background is set to -1, and
            // this commit is followed by another in broadcastStyling.
            toggleListener.onImageToggled(isImageChecked);
            prefsEditor.putBoolean("isCheckedImage", isImageChecked);
            prefsEditor.putInt("icon_background",-1);
            prefsEditor.commit();
            // Tags the change as Bg_Image, the same tag ImageSelectListener uses.
            themeSub = "Bg_Image";
            broadcastStyling();
        }
    }


}
