/*
 * Provides the settings screen for a floating navigation bar and passes every change on through
 * SharedPreferences and a broadcast. onViewCreated must run first: it sets context, prefs,
 * prefsEditor, serviceIntent and the two helper fragments that the handlers use, restores each
 * control from the "Shared Pref FloatingNavBar" file and only then attaches listeners. User input
 * reaches onClick, onProgressChanged or the color dialog's OK button, which update the boolean
 * fields and settingSub. sendStylingSettings or sendMainSettings then commit them and send an
 * "styling_navbar" broadcast with no extras, so the receiver has to read the values back from the
 * same preferences. The main toggle also starts or stops FBBackgroundService and controls the
 * guide overlay and the ongoing notification.
 */
package app.navbar.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BackActionAdapter;
import app.adapter.DoubleClickActionAdapter;
import app.navbar.floating.dialog.PermissionDialog;
import colorpicker.ColorPicker;
import colorpicker.ColorPickerUtils;
import colorpicker.Dimens;
import colorpicker.OnColorSelectedListener;
import colorpicker.builder.ColorPickerClickListener;
import colorpicker.builder.ColorPickerDialogBuilder;
import colorpicker.builder.PositiveButtonListener;
import colorpicker.slider.AlphaSlider;
import colorpicker.slider.LightnessSlider;

import com.priririx.jalrelio.FBBackgroundService;
import com.priririx.jalrelio.R;
import com.priririx.jalrelio.Utils.NotificationReceiver;
import com.priririx.jalrelio.Utils.Setting;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for every toggle and action row, and as the seek listener for
 * heightSeek only; opacity, width and back-size changes go to separate listener objects that are
 * built with this fragment.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shows heightSeek as a percentage of its maximum, which onProgressChanged computes.
     */
    public TextView progressIndicator;
    public TextView progressIndicatorWidth;
    public LinearLayout colorPickerButton, colorPickerNavBg;
    public ImageView navBgImage, btnImage;
    /**
     * The two label texts swap with vertical mode, so the same seek bars control either height or
     * width of the bar.
     */
    public TextView backActionIndicator, heightSeekLabel, widthSeekLabel;
    public TextView homeActionIndicator;
    public SeekBar heightSeek, widthSeek;
    public LinearLayout backActionLayout, homeActionLayout;
    public SeekBar opacitySeek, backSizeSeek;
    public ToggleButton swipeToggle;
    public ToggleButton portraitToggle;
    public ToggleButton landscapeToggle;
    public ToggleButton settingToggle;
    public ToggleButton notificationToggle;
    public ToggleButton vibrateToggle;
    public ToggleButton verticalToggle;
    /**
     * Instantiated only so that its class can build serviceIntent and be matched against running
     * services.
     */
    public FBBackgroundService backgroundService;
    public BackActionAdapter longPressAdapter;
    public DoubleClickActionAdapter doubleClickAdapter;
    public Intent serviceIntent;
    public Intent broadcastIntent;
    public LinearLayout gradientLayout;
    public LinearLayout bgImageLayout;
    public RecyclerView longPressList;
    public RecyclerView doubleClickList;
    public ImageFragment imageFragment;
    public GradientFragment gradientFragment;
    /**
     * The editor and prefs are shared by all handlers, and every key written here lives in the one
     * preferences file opened in onViewCreated.
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public LinearLayout bottomSheetLayout;
    public BottomSheetBehavior bottomSheetBehavior;
    public CardView bottomSheetCard;
    public BottomSheetBehavior cardSheetBehavior;
    public Context context;
    /**
     * Mirror the option toggles; sendStylingSettings writes all six option flags together, while
     * mainChecked is written by sendMainSettings and the main toggle handler.
     */
    public boolean vibrateChecked, swipeChecked, landscapeChecked, portraitChecked,
            verticalChecked,notificationChecked,mainChecked;
    /**
     * Serves as the id for both the channel created in onViewCreated and the notification builder;
     * the notification's own id 7 is a separate int.
     */
    public String channelId = "7";

    /**
     * Saved "back_pos" and "double_click" values are indexes into this list, so reordering or
     * inserting entries changes what existing saved indexes mean; valid indexes run from 0 to 12.
     */
    public ArrayList<String> actionList = new ArrayList<String>(Arrays.asList(
            "No Action",
            "Setting",
            "Camera",
            "Browser",
            "Power summary",
            "Toggle down notification",
            "Split screen",
            "Voice command",
            "Dialer",
            "Date & Time setting",
            "Power dialog",
            "Home",
            "Recent Apps"));

    /**
     * Read once from the system display metrics when the fragment is constructed; defaultColor is
     * used when no color has been saved for a button.
     */
    public int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels, defaultColor = Color.BLACK;
    /**
     * The permissions the dialog requests before either action list is opened.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a guide highlight on the main toggle. Tapping the target turns the bar on with the
     * same steps as the toggle's on branch. It sets the state here because setChecked does not
     * fire the toggle's click listener.
     */
    public final void showGuideTapTarget() {
        Activity activity = getActivity();
        TapTarget target = TapTarget.forView(settingToggle, "\"please TURN ON the button\"",
                "After turning on the button you can access floating back button.");
        target.outerCircleColor(R.color.colorPrimary);
        target.outerCircleAlpha(0.96F);
        target.targetCircleColor(R.color.white);
        target.titleTextSize(25);
        target.titleTextColor(R.color.white);
        target.descriptionTextSize(15);
        target.descriptionTextColor(R.color.white);
        Typeface typeface = Typeface.SANS_SERIF;
        target.titleTypeface(typeface);
        target.descriptionTypeface(typeface);
        target.dimColor(android.R.color.transparent);
        target.drawShadow(true);
        // Not cancelable, so tapping the target is the only way out the listener handles.
        target.cancelable(false);
        target.tintTarget(true);
        target.transparentTarget(true);
        target.targetRadius(40);

        // Needs a non-null activity, so the fragment must be attached when this is called.
        TapTargetView.showFor(activity, target, new TapTargetView.Listener() {
            @Override
            public void onTargetClick(TapTargetView view) {
                view.dismiss(true);
                settingToggle.setChecked(true);
                mainChecked = true;
                context.startService(serviceIntent);
                sendMainSettings();
            }
        });
    }

    /**
     * Replaces the content of R.id.mainfragment with one of the two helper fragments under a fixed
     * tag and puts the transaction on the back stack, so Back returns to this screen. It compares
     * against the instances held in fields, so it works only after onViewCreated has created them.
     */
    public final void switchFragment( Fragment f ) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        String tag;

        if(f.equals(gradientFragment)) {
            tag = "FragmentGradient";
            transaction.replace(R.id.mainfragment, f, tag);
        } else if(f.equals(imageFragment)) {
            tag = "FragmentImage";
            transaction.replace(R.id.mainfragment, f, tag);
        }
        // Add to the back stack without a name
        transaction.addToBackStack(null);
        transaction.commit();
        // Hands the parent fragment manager to GradientFragment through its static field once the
        // transaction is committed.
        GradientFragment.screenManager = getParentFragmentManager();
    }

    /**
     * Builds and shows a color dialog for the button view with this id. The starting color comes
     * from the key "colornavbar" plus the id and falls back to black. The dialog content is
     * assembled here from the builder's fields.
     */
    public final void showColorPicker(int id)
    {
        final ColorPickerDialogBuilder builder = new ColorPickerDialogBuilder(context);
        builder.alertDialogBuilder.setTitle("Choose color");
        int color = prefs.getInt("colornavbar" + id, defaultColor);
        builder.initialColors[0] = color;

        builder.colorPicker.setRenderer(ColorPickerUtils.getRenderer(ColorPicker.WheelType.FLOWER));
        builder.colorPicker.setDensity(12);
        // Live selection changes do nothing; a color is applied only when OK is pressed.
        builder.colorPicker.addOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
            }
        });

        // OK stores the color under the button's own key and under "colornavbar", which the
        // service reads for the setting_sub named here, then tints the previews.
        ColorPickerClickListener colorClickListener = new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                prefsEditor.putInt("colornavbar" + id, selectedColor);
                prefsEditor.putInt("colornavbar", selectedColor);
                // commit writes synchronously; sendStylingSettings commits again and adds
                // setting_sub.
                prefsEditor.commit();
                // Only these two ids choose a setting_sub; any other id leaves settingSub at its
                // previous value.
                if (id == R.id.colorpicker_btn_fb) {
                    settingSub = "Appearance_icon_color";
                } else if (id == R.id.fb_colorpicker_nav_bg) {
                    settingSub = "Appearance_navbar_color";
                }
                sendStylingSettings();
                // Runs the initializer at once on the current thread to refresh the colored
                // previews.
                new ToggleColorInitializer(SettingFragment.this).run();
            }
        };

        builder.alertDialogBuilder.setPositiveButton("ok", new PositiveButtonListener(builder, colorClickListener));
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface i, int j) {
            }
        };
        // Cancel stores nothing, so the saved colors stay as they were.
        builder.alertDialogBuilder.setNegativeButton("cancel", cancelListener);

        // Build the dialog content: picker, optional sliders, hex edit and color preview
        Context dialogContext = builder.alertDialogBuilder.getContext();
        // Seeds the wheel with the saved color held in initialColors[0], using the builder's start
        // offset.
        builder.colorPicker.setInitialColors(builder.initialColors, builder.getStartOffset(builder.initialColors));
        builder.colorPicker.setShowBorder(builder.isBorderEnabled);
        // Each optional part is added only when its builder flag is set, and pickerContainer
        // receives them in this order: lightness slider, alpha slider, hex edit, preview.
        if (builder.isLightnessSliderEnabled) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ColorPickerDialogBuilder.getDimensionAsPx(dialogContext, Dimens.default_slider_height));
            builder.lightnessSlider = new LightnessSlider(dialogContext);
            builder.lightnessSlider.setLayoutParams(layoutParams);
            builder.pickerContainer.addView(builder.lightnessSlider);
            builder.colorPicker.setLightnessSlider(builder.lightnessSlider);
            builder.lightnessSlider.setColor(builder.getStartColor(builder.initialColors));
            builder.lightnessSlider.setShowBorder(builder.isBorderEnabled);
        }
        if (builder.isAlphaSliderEnabled) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ColorPickerDialogBuilder.getDimensionAsPx(dialogContext, Dimens.default_slider_height));
            builder.alphaSlider = new AlphaSlider(dialogContext);
            builder.alphaSlider.setLayoutParams(layoutParams);
            builder.pickerContainer.addView(builder.alphaSlider);
            builder.colorPicker.setAlphaSlider(builder.alphaSlider);
            builder.alphaSlider.setColor(builder.getStartColor(builder.initialColors));
            builder.alphaSlider.setShowBorder(builder.isBorderEnabled);
        }
        if (builder.isColorEditEnabled) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            builder.colorEdit = (EditText) View.inflate(dialogContext, R.layout.color_edit, null);
            builder.colorEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            builder.colorEdit.setSingleLine();
            builder.colorEdit.setVisibility(View.GONE);
            // Fits "#RRGGBB" (7 characters) or, with alpha, "#AARRGGBB" (9 characters).
            int maxLength = builder.isAlphaSliderEnabled ? 9 : 7;
            // setFilters replaces the whole filter array set just above, so this length filter is
            // the one that remains.
            builder.colorEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
            builder.pickerContainer.addView(builder.colorEdit, layoutParams);
            // Starts the edit field at the start color's hex string, including alpha only when the
            // alpha slider is on.
            builder.colorEdit.setText(ColorPickerUtils.getHexString(builder.getStartColor(builder.initialColors), builder.isAlphaSliderEnabled));
            builder.colorPicker.setColorEdit(builder.colorEdit);
        }
        if (builder.isPreviewEnabled) {
            builder.colorPreview = (LinearLayout) View.inflate(dialogContext, R.layout.color_preview, null);
            builder.colorPreview.setVisibility(View.GONE);
            builder.pickerContainer.addView(builder.colorPreview);
            // Only initialColors[0] is set here. If the other slots are null, the loop adds one
            // swatch and stops at index 1.
            if (builder.initialColors.length != 0) {
                int index = 0;
                while (true) {
                    // Preview stops at the end of the array, at builder.pickerCount entries, or at
                    // the first null color, whichever comes first.
                    if (index >= builder.initialColors.length || index >= builder.pickerCount || builder.initialColors[index] == null) {
                        break;
                    }
                    LinearLayout colorLayout = (LinearLayout) View.inflate(dialogContext, R.layout.color_selector, null);
                    ((ImageView) colorLayout.findViewById(R.id.image_preview))
                            .setImageDrawable(new ColorDrawable(builder.initialColors[index]));
                    builder.colorPreview.addView(colorLayout);
                    index++;
                }
            } else {
                ((ImageView) View.inflate(dialogContext, R.layout.color_selector, null))
                        .setImageDrawable(new ColorDrawable(Color.WHITE));
            }
            builder.colorPreview.setVisibility(View.VISIBLE);
            // Links the preview to the picker at the same start offset used for the wheel.
            builder.colorPicker.setColorPreview(builder.colorPreview, builder.getStartOffset(builder.initialColors));
        }

        // Shows the assembled dialog; nothing is saved until OK runs colorClickListener.
        builder.alertDialogBuilder.create().show();
    }


    /**
     * Dispatches on the clicked view's id. Each option case copies the toggle's new state into its
     * field, names setting_sub and then broadcasts.
     */
    public void onClick(View v) {

        switch(v.getId()) {

            case R.id.bg_image_main_fb:

                switchFragment(imageFragment);

                break;

            case R.id.colorpicker_btn_fb:

                showColorPicker(R.id.colorpicker_btn_fb);

                break;

            case R.id.fb_colorpicker_nav_bg:

                showColorPicker(R.id.fb_colorpicker_nav_bg);

                break;

            case R.id.gradient_colorpker_fb:

                switchFragment(gradientFragment);

                break;

            case R.id.action_back_longpres_ssetting:
                // Opens the long-press action list only after every permission in permissions is
                // granted. The list is shown and the sheet expanded 100 ms later on the current
                // thread's looper. Denial leaves the sheet as it is.
                PermissionDialog longPressDialog =new PermissionDialog();
                longPressDialog.setup(permissions, "App Need You to Grant All the Permission.", new PermissionDialog.PermissionCallback(){
                    @Override
                    public void onPermissionsGranted(){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                longPressList.setVisibility(View.VISIBLE);
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        },100);
                    }
                    @Override
                    public void onPermissionsDenied() {
                   }
                });
                // Shown through the activity's platform fragment manager, not the parent fragment
                // manager used by switchFragment.
                longPressDialog.show(getActivity().getFragmentManager(), "dialog_fragment");
                break;

            case R.id.action_home_long_pressdouble_fb:
                // Same permission step as the long-press row, but it opens the double-click list
                // in the card sheet.
                PermissionDialog doubleClickDialog =new PermissionDialog();
                doubleClickDialog.setup(permissions, "App Need You to Grant All the Permission.", new PermissionDialog.PermissionCallback(){
                    @Override
                    public void onPermissionsGranted(){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                doubleClickList.setVisibility(View.VISIBLE);
                                cardSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            }
                        },100);

                    }
                    @Override
                    public void onPermissionsDenied() {
                    }
                });
                doubleClickDialog.show(getActivity().getFragmentManager(), "dialog_fragment");
                break;

            // The toggle has already switched itself before this listener runs, so isChecked gives
            // the new state.
            case R.id.vibratetoggle:
                if (vibrateToggle.isChecked()) {
                    vibrateChecked = true;
                } else {
                    vibrateChecked = false;
                }
                settingSub = "Option_vibration";
                sendStylingSettings();
                break;
            case R.id.swipetoggle:
                swipeChecked = swipeToggle.isChecked();
                settingSub = "Option_swipe";
                sendStylingSettings();
                break;

            case R.id.landscapetoggle:
                if (landscapeToggle.isChecked()) {
                    landscapeChecked = true;
                } else {
                    landscapeChecked = false;
                }
                settingSub = "Option_landscape";
                sendStylingSettings();
                break;
            case R.id.portraittoggle:
                if (portraitToggle.isChecked()) {
                    portraitChecked = true;
                } else {
                    portraitChecked = false;
                }
                settingSub = "Option_portrait";
                sendStylingSettings();
                break;

            // Posts or cancels the notification first, then saves the flag; sendStylingSettings
            // writes the same flag again along with the rest.
            case R.id.notificationtoggle:
                if (notificationToggle.isChecked()) {
                    notificationChecked = true;
                } else {
                    notificationChecked = false;
                }
                updateNotification(context,notificationChecked);
                prefsEditor.putBoolean("isCheckedNotification", notificationChecked);
                prefsEditor.apply();
                settingSub = "Option_notification";

                sendStylingSettings();
                break;
            // Swaps the label texts. When vertical, heightSeek is labeled "Height"; otherwise it
            // is labeled "Width". onViewCreated applies the same rule on restore.
            case R.id.verticalbartoggle:
                if(verticalToggle.isChecked()){
                    verticalChecked=true;
                    heightSeekLabel.setText("Height");
                    widthSeekLabel.setText("Width");
                }else {
                    verticalChecked=false;
                    heightSeekLabel.setText("Width");
                    widthSeekLabel.setText("Height");
                }
                settingSub = "Option_vertical";
                sendStylingSettings();
                break;
            // Turning off shows the guide again, clears mainChecked, turns the notification off if
            // it was saved as on, and stops the service only if it is found running. Turning on
            // starts the service.
            case R.id.setting_toggle_fb:
                if (!settingToggle.isChecked()) {
                    showGuideTapTarget();
                    mainChecked=false;
                    if(prefs.getBoolean("isCheckedNotification", false)){
                        notificationChecked = false;
                        prefsEditor.putBoolean("isCheckedNotification", false);
                        prefsEditor.apply();
                        notificationToggle.setChecked(false);
                        updateNotification(context,false);
                    }
                    Class<?> serviceClass = backgroundService.getClass();
                    boolean serviceRunning = false;
                    ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    // Scans every entry getRunningServices returns and matches by fully qualified
                    // class name, stopping at the first match.
                    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                        if (serviceClass.getName().equals(service.service.getClassName())) {
                            serviceRunning = true;
                            Log.i("Service status","Running");
                            break;
                        }
                    }
                    if(!serviceRunning)
                        Log.i("Service status","Not running");
                    if(serviceRunning)
                        context.stopService(serviceIntent);

                } else {
                    mainChecked=true;
                    context.startService(serviceIntent);
                }prefsEditor.putBoolean("isCheckedMain", mainChecked);
                prefsEditor.commit();
                sendMainSettings();

                break;


        }
    }



    /**
     * Builds an ongoing notification with "hide" and "show" actions that broadcast "hide_navbar"
     * or "show_navbar" to NotificationReceiver, and a content tap that opens the Setting activity.
     * It is posted or cancelled under id 7, so cancel removes what notify posted. The Boolean
     * parameter is unboxed at the end, and callers pass primitive booleans.
     */
    public final void updateNotification(Context context, Boolean isCheckedNotification) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.fb_notification_lay);
        contentView.setTextViewText(R.id.titlenoty, "Hide Navigation Bar");
        Intent intent = new Intent("hide_navbar");
        intent.putExtra("hide","hide");
        intent.setClass(getContext(),NotificationReceiver.class);
        // Request code 123 and the action keep this PendingIntent apart from the show one (1234);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getActivity(),123,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = new Intent("show_navbar");
        intent2.putExtra("show","show");
        intent2.setClass(getContext(), NotificationReceiver.class);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setContentTitle(getResources().getString(R.string.app_name));
        notificationBuilder.setContentText("Hide back button");
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        Intent resultIntent = new Intent(context, Setting.class);
        // Request code 0 with no flags; tapping the notification body opens Setting.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(getActivity(), 0, resultIntent, 0);
        notificationBuilder.setContentIntent(resultPendingIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.addAction(1, "hide", pendingIntent1);

        PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getActivity(),1234,intent2,PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.addAction(0, "show", pendingIntent2);
        notificationBuilder.setOngoing(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(isCheckedNotification)
            notificationManager.notify(7, notificationBuilder.build());
        else
            notificationManager.cancel(7);
    }
    /**
     * Sets up everything the handlers rely on, in order: the notification channel, preferences,
     * view lookups, restoring saved state, then listeners. Progress is restored before the seek
     * listeners are attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        context = view.getContext();


        // Creating a channel with an existing id again updates it rather than adding a second one,
        // so this can run on every view creation.
        NotificationChannel mNotificationChannel = new NotificationChannel(
                channelId, getString(R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);
        mNotificationChannel.setDescription("Channel is for notification");

        // Register the channel with the system.
        NotificationManager mNotifyManager = context.getSystemService(NotificationManager.class);
        mNotifyManager.createNotificationChannel(mNotificationChannel);


        prefs = view.getContext().getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        settingToggle= view.findViewById(R.id.setting_toggle_fb);
        colorPickerNavBg = view.findViewById(R.id.fb_colorpicker_nav_bg);
        colorPickerButton = view.findViewById(R.id.colorpicker_btn_fb);
        navBgImage = view.findViewById(R.id.imgview_nav_bg_fb);
        btnImage = view.findViewById(R.id.imgview_btn_fb);
        backActionLayout= view.findViewById(R.id.action_back_longpres_ssetting);
        homeActionLayout= view.findViewById(R.id.action_home_long_pressdouble_fb);
        heightSeek= view.findViewById(R.id.navbar_height);
        widthSeek= view.findViewById(R.id.navbar_width);
        progressIndicator= view.findViewById(R.id.progress_indicator_fb);
        progressIndicatorWidth= view.findViewById(R.id.progress_indicator_height);
        heightSeekLabel= view.findViewById(R.id.indicator1);
        widthSeekLabel= view.findViewById(R.id.indicator2);
        opacitySeek = view.findViewById(R.id.opacityseek);
        backSizeSeek= view.findViewById(R.id.back_btn_size_fb);
        gradientLayout = view.findViewById(R.id.gradient_colorpker_fb);
        bgImageLayout=view.findViewById(R.id.bg_image_main_fb);

        backActionIndicator= view.findViewById(R.id.back_action_indicator_txt);
        homeActionIndicator= view.findViewById(R.id.homea_ctionindicatordoubleclick_text);
        longPressList= view.findViewById(R.id.recycleactionslongpress);
        doubleClickList= view.findViewById(R.id.recycleactionsdoubleclick);

        vibrateToggle= view.findViewById(R.id.vibratetoggle);
        swipeToggle= view.findViewById(R.id.swipetoggle);
        landscapeToggle = view.findViewById(R.id.landscapetoggle);
        notificationToggle = view.findViewById(R.id.notificationtoggle);
        portraitToggle = view.findViewById(R.id.portraittoggle);
        verticalToggle = view.findViewById(R.id.verticalbartoggle);

        bottomSheetLayout = view.findViewById(R.id.bottom_sheetsetting_fb);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout);

        bottomSheetCard = view.findViewById(R.id.bottom_sheet3setting);
        cardSheetBehavior = BottomSheetBehavior.from(bottomSheetCard);

        // Saved indexes default to 0, "No Action", and must stay within actionList's range.
        backActionIndicator.setText(actionList.get(prefs.getInt("back_pos",0)));
        homeActionIndicator.setText(actionList.get(prefs.getInt("double_click",0)));


        backActionLayout.setOnClickListener(this);

        // Each adapter gets the same actionList and a listener object built with this fragment for
        // handling a picked position.
        longPressAdapter = new BackActionAdapter(context, actionList, new BackPosListener(this ));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        longPressList.setLayoutManager(layoutManager);
        longPressList.setAdapter(longPressAdapter);

        doubleClickAdapter = new DoubleClickActionAdapter(context, actionList, new DoubleClickPosListener(this ));
        LinearLayoutManager layoutManagerdouble = new LinearLayoutManager(context);
        layoutManagerdouble.setOrientation(RecyclerView.VERTICAL);
        doubleClickList.setLayoutManager(layoutManagerdouble);
        doubleClickList.setAdapter(doubleClickAdapter);

        vibrateChecked = prefs.getBoolean("isCheckedVibrate", false);
        swipeChecked = prefs.getBoolean("isCheckedSwipe", false);
        landscapeChecked = prefs.getBoolean("isCheckedLandscape", false);
        portraitChecked = prefs.getBoolean("isCheckedPortrait", false);
        notificationChecked = prefs.getBoolean("isCheckedNotification", false);
        verticalChecked = prefs.getBoolean("isCheckedVertical", false);
        view.findViewById(R.id.setting_toggle_fb).setVisibility(View.VISIBLE);
        vibrateToggle.setChecked(prefs.getBoolean("isCheckedVibrate", false));
        swipeToggle.setChecked(swipeChecked);
        portraitToggle.setChecked(portraitChecked);
        landscapeToggle.setChecked(landscapeChecked);
        notificationToggle.setChecked(notificationChecked);
        verticalToggle.setChecked(verticalChecked);
        // The guide appears until the main toggle has been saved as on.
        if(!prefs.getBoolean("isCheckedMain", false)){
            showGuideTapTarget();
        }

        // Ranges: back size 0 to 100, width 0 to 100, opacity 0 to 205, height 0 to
        // screenWidth/1.5. With a 1080 px screen the height max is 720, and the default progress
        // is 540.
        backSizeSeek.setMax(100);
        backSizeSeek.setProgress(prefs.getInt("init_size_progress", 0));
        widthSeek.setMax(100);
        opacitySeek.setMax(205);
        heightSeek.setMax((int) (screenWidth/1.5));
        opacitySeek.setProgress(prefs.getInt("init_progress_opacity_seek", 255));

        // Both branches restore the same two progress values; only the label texts swap with
        // vertical mode.
        if(prefs.getBoolean("isCheckedVertical", false)){
            heightSeekLabel.setText("Height");
            widthSeekLabel.setText("Width");
            // setProgress runs before heightSeek gets its listener, so restoring does not trigger
            // onProgressChanged or a broadcast.
            heightSeek.setProgress(prefs.getInt("init_progress",screenWidth/2));
            widthSeek.setProgress(prefs.getInt("init_progress_seek2",0));
        }else {
            heightSeekLabel.setText("Width");
            widthSeekLabel.setText("Height");
            widthSeek.setProgress(prefs.getInt("init_progress_seek2",0));
            heightSeek.setProgress(prefs.getInt("init_progress",screenWidth/2));

        }
        // Restored after the guide check; setChecked does not fire the click listener attached
        // below.
        settingToggle.setChecked(prefs.getBoolean("isCheckedMain", false));
        homeActionLayout.setOnClickListener(this);

        heightSeek.setOnSeekBarChangeListener(this);
        colorPickerButton.setOnClickListener(this);
        colorPickerNavBg.setOnClickListener(this);
        vibrateToggle.setOnClickListener(this);
        swipeToggle.setOnClickListener(this);
        landscapeToggle.setOnClickListener(this);
        notificationToggle.setOnClickListener(this);
        portraitToggle.setOnClickListener(this);
        verticalToggle.setOnClickListener(this);
        settingToggle.setOnClickListener(this);
        gradientLayout.setOnClickListener(this);
        bgImageLayout.setOnClickListener(this);
        // switchFragment compares against these instances, so they must exist before the
        // background or gradient rows can be clicked.
        gradientFragment = new GradientFragment();
        imageFragment = new ImageFragment();

        opacitySeek.setOnSeekBarChangeListener(new OpacitySeekListener(this));
        widthSeek.setOnSeekBarChangeListener(new WidthSeekListener(this));

        // Run 50 ms later on the main looper, after this method has returned.
        new Handler().postDelayed(new ToggleColorInitializer(this), 50);

        backSizeSeek.setOnSeekBarChangeListener(new BackSizeSeekListener(this));

        backgroundService = new FBBackgroundService();
        // Explicit intent for the service class, used to start and stop it.
        serviceIntent = new Intent(getContext(), backgroundService.getClass());


        // Loads the banner ad into the layout's AdView.
        AdView mAdView = view.findViewById(R.id.banner1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Saves "which" as "Setting", the current settingSub and all six option flags with a
     * synchronous commit, so the values are on disk before the broadcast goes out. The intent
     * carries no data of its own.
     */
    public void sendStylingSettings(){
        broadcastIntent = new Intent("styling_navbar");
        prefsEditor.putString("which", "Setting");
        prefsEditor.putString("setting_sub", settingSub);
        prefsEditor.putBoolean("isCheckedVibrate", vibrateChecked);
        prefsEditor.putBoolean("isCheckedSwipe", swipeChecked);
        prefsEditor.putBoolean("isCheckedLandscape", landscapeChecked);
        prefsEditor.putBoolean("isCheckedPortrait", portraitChecked);
        prefsEditor.putBoolean("isCheckedNotification", notificationChecked);
        prefsEditor.putBoolean("isCheckedVertical", verticalChecked);
        prefsEditor.commit();

        context.sendBroadcast(broadcastIntent);
    }
    /**
     * Same pattern with "which" set to "Main"; only isCheckedMain is written.
     */
    public void sendMainSettings(){
        broadcastIntent = new Intent("styling_navbar");
        prefsEditor.putString("which", "Main");
        prefsEditor.putBoolean("isCheckedMain",mainChecked);
        prefsEditor.commit();

        context.sendBroadcast(broadcastIntent);
    }

    /**
     * Names the sub-setting that the next styling broadcast reports; it stays at its last value
     * between calls and starts empty.
     */
    public String settingSub = "";

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        // Inflated without the container as parent and returned as the fragment's view.
        return LayoutInflater.from(getContext()).inflate(R.layout.fb_setting_lay, null);


    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fires for any change, from the user or from code. Values up to screenWidth/1.5 are handled;
     * with a 1080 px screen the max is 720, so the top position is saved and sent too.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Example with a 1080 px screen: progress 360 gives 360*100/720 = 50, shown as "50%", and
        // height_progress = 360 + 1080/3 = 720. The first division is floating-point and then
        // cast; screenWidth/3 is integer division.
        if(progress <= screenWidth/1.5 ){
            progressIndicator.setText(((int) ((progress*100)/(screenWidth/1.5)))+"%");
            prefsEditor.putInt("init_progress",progress);
            prefsEditor.putInt("height_progress",progress+ screenWidth/3);

            Log.v("progress",progress+","+screenWidth);

            prefsEditor.apply();
            settingSub="Appearance_height";
            // Each change posts its own send 100 ms later, so dragging produces one broadcast per
            // progress step.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendStylingSettings();
                }
            },100);
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
