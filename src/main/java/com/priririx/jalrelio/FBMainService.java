/*
 * Runs an accessibility service that shows a draggable floating back button as an overlay window
 * and restyles it from shared preferences. onServiceConnected registers prefsReceiver for the
 * "styling_navbar" broadcast and, when "isCheckedMain" is set, calls showNavBar and then
 * addTouchOverlay. Each broadcast rereads the "which" key and a sub key and applies one theme or
 * setting change to the live views. onTouch uses timing and travel distance to tell a tap, double
 * tap, long press and drag apart; after a drag it starts a snap runnable on a worker thread, which
 * posts position steps back through handler. showNavBar creates the view fields and handler, so it
 * must run before onTouch or the receiver's theme and setting branches touch them.
 */
package com.priririx.jalrelio;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import jalrelio.action.BackLongClickListener;

import java.io.IOException;
import java.io.InputStream;

public class FBMainService extends AccessibilityService implements View.OnTouchListener {

    /**
     * Fallback tint for "colornavbar" when it is applied to the icon or to the navbar colour.
     */
    public int defaultIconColor = Color.BLACK;
    /**
     * Guards onServiceConnected so its setup runs once; onInterrupt clears it, so a later connect
     * repeats the whole setup.
     */
    public boolean serviceConnected = false;

    /**
     * Registered with LocalBroadcastManager for the accessibility action. Its onReceive body is
     * empty, so delivered intents cause no change.
     */
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Set by addTouchOverlay. During a drag its on-screen location is subtracted from the target
     * screen position, turning screen coordinates into the coordinates that overlay window
     * positions use.
     */
    public View dummyOverlay;

    /**
     * Fallback background colour, and the colour the round background is cleared to when a
     * gradient image is drawn over it.
     */
    public int defaultBgColor = Color.TRANSPARENT;

    /* Touchlistener to drag the view with touch around */
    public float touchOffsetX, touchOffsetY;
    /**
     * Screen position of navbarContainer captured at ACTION_DOWN; a move that lands within 1 px of
     * it does not start a drag.
     */
    public int startX, startY;
    /**
     * View-local down point, used to measure finger travel in dp.
     */
    public float downX, downY;
    /**
     * dragging becomes true once the window has moved. clickPending stays true until the finger
     * travels more than 15 dp, and only then can a release count as a tap or long press.
     */
    public boolean dragging, clickPending;
    /**
     * Wall-clock time divided by 100, in 100 ms units, recorded at press and at release.
     */
    public int pressTicks, releaseTicks;
    /**
     * Milliseconds at ACTION_DOWN; the release compares against it for the 200 ms tap and 1500 ms
     * long-press limits.
     */
    public long touchDownTime;
    /**
     * Quick taps counted within the 180 ms window; the delayed runnable in onTouch reads it and
     * resets it to 0.
     */
    public int tapCount=0;
    /**
     * Rebuilt whenever a gradient is applied, from the "colorone", "colortwo", "colorthree" and
     * "shapetype" preferences.
     */
    public GradientDrawable gradientBackground;
    public int colorOne,colorTwo,colorThree,gradientType;
    /**
     * Created in showNavBar on the calling thread; the snap runnables post their position steps to
     * it.
     */
    public Handler handler;
    /**
     * Asset file names under "navbar_images"; the "image_pos" preference indexes into this array.
     */
    public String[] imageNames;
    public AssetManager assets;
    public String logTag = "Floatingservices";
    /**
     * Chosen in showNavBar and reused by addTouchOverlay, so both windows share one overlay type.
     */
    public int windowType;
    /**
     * Opened from "Shared Pref FloatingNavBar" in onServiceConnected, and opened again on every
     * broadcast.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Pixel size captured in showNavBar. The snap decisions and the right-snap bounds use these
     * values.
     */
    public int screenWidth;
    /**
     * Vertical container holding buttonLayout; its screen location is the drag origin.
     */
    public LinearLayout navbarContainer;
    /**
     * Added to floatingRoot first, so it is drawn beneath navbarContainer. Its background is the
     * round-shape drawable, which the casts to GradientDrawable rely on.
     */
    public ImageView navbarBackground;
    /**
     * Width stays MATCH_PARENT (-1), so the right-snap bound "screen size minus width" works out
     * to screen size + 1; for example, 1080 gives 1081.
     */
    public LinearLayout.LayoutParams buttonLayoutParams;
    public int screenHeight;
    /**
     * Root of the floating window; every position, size, alpha and visibility change targets it.
     */
    public FrameLayout floatingRoot;
    public ImageView iconView;
    /**
     * Receives the touch and long-click listeners, so onTouch's view argument is this layout.
     */
    public LinearLayout buttonLayout;
    public Vibrator vibrator;
    /**
     * Obtained in onServiceConnected, which must happen before showNavBar or addTouchOverlay runs.
     */
    public WindowManager windowManager;
    /**
     * Applies one styling change per broadcast, chosen by "which" ("Theme", "Setting" or "Main")
     * and then by "theme_sub" or "setting_sub".
     */
    public BroadcastReceiver prefsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(logTag, "onReceive: ");
            // Reopens the preference file and takes a fresh editor before reading the keys.
            prefs = getSharedPreferences("Shared Pref FloatingNavBar", MODE_PRIVATE);
            prefsEditor = prefs.edit();


                // Theme and Setting changes apply only while the main toggle is on; the "Main"
                // block further down runs whatever that toggle is.
                if((prefs.getBoolean("isCheckedMain",false))){
                    if(!"".equals(prefs.getString("which","")) && prefs.getString("which","").equals("Theme")){
                        // Theme
                        if(!"".equals(prefs.getString("theme_sub","")) && prefs.getString("theme_sub","").equals("Bg_Image")){
                            if(prefs.getBoolean("isCheckedImage",false)){
                                try {
                                    // Uses the array listed in showNavBar. A stream failure or an
                                    // "image_pos" outside the array is caught below and leaves the
                                    // old background.
                                    InputStream inputStream = assets.open("navbar_images/" + imageNames[(prefs.getInt("image_pos", 0))]);
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    inputStream.close();
                                    navbarBackground.setImageBitmap(bitmap);
                                    // Setting -1 makes a later showNavBar skip the default
                                    // "icon_background" drawable, so the chosen image is not
                                    // replaced by it.
                                    prefsEditor.putInt("icon_background_indicator",-1);
                                    prefsEditor.commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Unticking the image removes only the bitmap; the round
                                // background colour stays.
                                navbarBackground.setImageResource(0);
                            }
                        }else if(!"".equals(prefs.getString("theme_sub","")) && prefs.getString("theme_sub","").equals("Bg_Gradient")){
                            if(prefs.getBoolean("isCheckedGradient", false)) {

                                // Colours default to 0 when unset.
                                colorOne = prefs.getInt("colorone", 0);
                                colorTwo = prefs.getInt("colortwo", 0);
                                colorThree = prefs.getInt("colorthree", 0);
                                gradientType = prefs.getInt("shapetype", 0);
                                // Gradient
                                gradientBackground = new GradientDrawable();
                                Log.i(logTag, "mainView__111: ");
                                gradientBackground.setColors(new int[]{colorOne, colorTwo, colorThree});
                                gradientBackground.setGradientType(gradientType);
                                gradientBackground.setGradientRadius(80);
                                gradientBackground.setShape(GradientDrawable.RADIAL_GRADIENT);
                                prefsEditor.putInt("icon_background_indicator",-1);
                                prefsEditor.commit();
                                // The gradient is drawn as the image, and the round background
                                // below is made transparent with defaultBgColor.
                                navbarBackground.setImageDrawable(gradientBackground);
                                ((GradientDrawable) navbarBackground.getBackground()).setColor(defaultBgColor);

                            } else {
                                ((GradientDrawable) navbarBackground.getBackground()).setColor(prefs.getInt("colornavbar", defaultIconColor));
                                navbarBackground.setImageResource(0);
                            }
                        }else if(!"".equals(prefs.getString("theme_sub","")) && prefs.getString("theme_sub","").equals("Bg_Icon")){
                            // The icon drawable is a resource id stored in preferences.
                            iconView.setImageResource(prefs.getInt("icon_back", R.drawable.ic_back_1));
                        }else if(!"".equals(prefs.getString("theme_sub","")) && prefs.getString("theme_sub","").equals("Bg_Icon_background")){
                            ((GradientDrawable) navbarBackground.getBackground()).setColor(getResources().getColor(android.R.color.transparent));
                            // The background becomes a resource image over a transparent shape.
                            // Storing transparent as "colornavbar" keeps showNavBar from
                            // repainting a solid colour later. The indicator is not set to -1, so
                            // showNavBar reloads this same image.
                            navbarBackground.setImageResource(prefs.getInt("icon_background", R.drawable.bg_1));
                            prefsEditor.putInt("colornavbar",getResources().getColor(android.R.color.transparent)).apply();
                        }
                    } else if(!"".equals(prefs.getString("which","")) && prefs.getString("which","").equals("Setting")){
                        // Settings
                        if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Appearance_height")){
                            // With "isCheckedVertical" on, "height_progress" sets the window
                            // height; otherwise it sets the width, so the axes swap with that
                            // setting.
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingRoot.getLayoutParams();
                            if(prefs.getBoolean("isCheckedVertical",false)){
                                layoutParams.height = prefs.getInt("height_progress", 0);
                            }else{
                                layoutParams.width =prefs.getInt("height_progress", 0);
                            }
                            windowManager.updateViewLayout(floatingRoot,layoutParams);
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Appearance_width")){
                            // Mirror of the height case: "width_progress" sets width when
                            // vertical, height otherwise.
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingRoot.getLayoutParams();
                            if(prefs.getBoolean("isCheckedVertical",false)){
                                layoutParams.width = prefs.getInt("width_progress", 0);
                            }else{
                                layoutParams.height =prefs.getInt("width_progress", 0);
                            }
                            windowManager.updateViewLayout(floatingRoot,layoutParams);
                        } else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Appearance_back_btn_size")){
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingRoot.getLayoutParams();
                            // Back-button size makes the window a square, 150 px when unset.
                            layoutParams.width =prefs.getInt("size_progress", 150);
                            layoutParams.height = prefs.getInt("size_progress", 150);
                            windowManager.updateViewLayout(floatingRoot,layoutParams);
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Appearance_navbar_color")){
                            // A solid navbar colour replaces any image, and the -1 indicator keeps
                            // showNavBar from restoring "icon_background".
                            GradientDrawable backgroundGradient = (GradientDrawable) navbarBackground.getBackground();
                            backgroundGradient.setColor(prefs.getInt("colornavbar", defaultIconColor));
                            prefsEditor.putInt("icon_background_indicator",-1);
                            prefsEditor.commit();
                            navbarBackground.setImageResource(0);
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Appearance_icon_color")){
                            // The icon tint reads the same "colornavbar" key as the background, so
                            // the two share one stored colour.
                            iconView.setColorFilter(prefs.getInt("colornavbar", defaultIconColor));
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Option_vibration")){
                            // nothing to apply to the view
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Option_swipe") || (!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Option_vertical"))) {
                            // Swipe and vertical options rebuild the whole window so the new
                            // layout takes effect.
                            resetNavBar();
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("HideOption_opacity")) {
                            // Maps 0..255 to alpha; for example, 128 gives 128 / 255 ≈ 0.50. The
                            // default here is 0, while showNavBar defaults to 255.
                            floatingRoot.setAlpha((prefs.getInt("opacity_progress", 0) / 255.f));
                        }else if(!"".equals(prefs.getString("setting_sub","")) && prefs.getString("setting_sub","").equals("Option_notification")){
                            // Visibility changes only when "noty" holds the string "noty"; "hide"
                            // then picks GONE or VISIBLE.
                            if("noty".equals(prefs.getString("noty", ""))){
                                if(prefs.getBoolean("hide",false)){
                                    floatingRoot.setVisibility(View.GONE);
                                } else {
                                    floatingRoot.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }


            // Main
            if(!"".equals(prefs.getString("which","")) && prefs.getString("which","").equals("Main")){
                // Turning main on adds the button window and the reference overlay; turning it off
                // removes only the button window.
                if(prefs.getBoolean("isCheckedMain",false)){
                    showNavBar();
                    addTouchOverlay();
                } else {
                    hideNavBar();
                }
            }

        }
    };

    /**
     * No event handling; the service uses its connection for the overlay window and
     * performGlobalAction.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {
        serviceConnected = false;
    }

    /**
     * Builds floatingRoot → (navbarBackground, navbarContainer → buttonLayout → iconView) and adds
     * it as a 100×100 overlay at the left edge, halfway down the display. It then resizes and
     * styles the window from preferences. windowManager and prefs must already be set.
     */
    public void showNavBar(){

        assets = getAssets();

        try {
            // A listing failure is logged and leaves imageNames as it was.
            imageNames = assets.list("navbar_images");
        } catch (IOException e) {
            e.printStackTrace();
        }

        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Bound to the calling thread's looper, which is the main thread for service and receiver
        // callbacks, so snap steps posted from worker threads update the view there.
        handler = new Handler();

        floatingRoot = new FrameLayout(FBMainService.this);

        navbarContainer = new LinearLayout(FBMainService.this);
        // With weight sum 3 and buttonLayout's weight 3, buttonLayout fills the whole container.
        navbarContainer.setWeightSum(3);

        navbarBackground = new ImageView(FBMainService.this);
        navbarBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
        navbarBackground.setAdjustViewBounds(true);
        navbarBackground.setMaxHeight(-1);
        navbarBackground.setBackground(getResources().getDrawable(R.drawable.image_bg_round_shape));
        // The indicator is -1 after an image, gradient or solid colour was chosen; in that case
        // the default resource image is not loaded.
        if(prefs.getInt("icon_background_indicator",0) != -1){
            navbarBackground.setImageResource(prefs.getInt("icon_background", R.drawable.bg_1));
        }

        navbarContainer.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams iconLayoutParams;
        // The 100×100 size is provisional; it is replaced by "size_progress" once the window is
        // added.
        iconLayoutParams = new FrameLayout.LayoutParams(100,100);
        LinearLayout.LayoutParams containerLayoutParams;
        containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        containerLayoutParams.gravity = Gravity.CENTER;
        buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        floatingRoot.setLayoutParams(iconLayoutParams);
        navbarContainer.setLayoutParams(buttonLayoutParams);
        buttonLayout = new LinearLayout(FBMainService.this);
        buttonLayout.setPadding(20,20,20,20);
        buttonLayout.setGravity(Gravity.CENTER);
        containerLayoutParams.weight = 3;
        buttonLayout.setLayoutParams(containerLayoutParams);


        iconView = new ImageView(FBMainService.this);
        iconView.setImageResource(R.drawable.ic_back_1);

        // The long-click handler fires either from the framework's own long-press or from
        // performLongClick in onTouch.
        buttonLayout.setOnLongClickListener(new BackLongClickListener(this));
        buttonLayout.setOnTouchListener(FBMainService.this);

        buttonLayout.addView(iconView);

        floatingRoot.addView(navbarBackground);
        navbarContainer.addView(buttonLayout);

        // Overlay window type: TYPE_APPLICATION_OVERLAY from Android O on, TYPE_PHONE before that.
        windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable and not touch-modal, so key input and touches outside the button reach the
        // apps underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(100, 100,
                windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // Starts at x 0, halfway down the display.
        params.y = windowManager.getDefaultDisplay().getHeight() / 2;

        floatingRoot.addView(navbarContainer);
        windowManager.addView(floatingRoot, params);

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingRoot.getLayoutParams();
        // Resizing must follow addView, because the window's layout params only exist once it is
        // attached.
        layoutParams.width =prefs.getInt("size_progress", 150);
        layoutParams.height = prefs.getInt("size_progress", 150);
        windowManager.updateViewLayout(floatingRoot,layoutParams);
        ((GradientDrawable) navbarBackground.getBackground()).setColor(prefs.getInt("colornavbar", defaultBgColor));
        // The icon tint defaults to defaultIconColor, while the background defaults to
        // transparent.
        iconView.setColorFilter(prefs.getInt("colornavbar", defaultIconColor));
        iconView.setImageResource(prefs.getInt("icon_back", R.drawable.ic_back_1));

        // The image is applied before the gradient; if both flags are set, the gradient's
        // setImageDrawable comes last and is the one shown.
        if(prefs.getBoolean("isCheckedImage",false)){
            try {
                InputStream inputStream = assets.open("navbar_images/" + imageNames[(prefs.getInt("image_pos", 0))]);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                navbarBackground.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(prefs.getBoolean("isCheckedGradient",false)){
            colorOne = prefs.getInt("colorone", 0);
            colorTwo = prefs.getInt("colortwo", 0);
            colorThree = prefs.getInt("colorthree", 0);
            gradientType = prefs.getInt("shapetype", 0);
            // Gradient
            gradientBackground = new GradientDrawable();
            Log.i(logTag, "mainView__307: ");
            gradientBackground.setColors(new int[]{colorOne, colorTwo, colorThree});
            gradientBackground.setGradientType(gradientType);
            gradientBackground.setGradientRadius(80);
            gradientBackground.setShape(GradientDrawable.RADIAL_GRADIENT);
            navbarBackground.setImageDrawable(gradientBackground);
        }

        // Alpha from "opacity_progress", full opacity (255 → 1.0) when unset.
        floatingRoot.setAlpha((prefs.getInt("opacity_progress", 255) / 255.f));
    }

    /**
     * DOWN records the time, position and grab offset. MOVE drags the window once it leaves its
     * start point. UP or CANCEL classifies the gesture as a tap, long press or drag end.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownTime = System.currentTimeMillis();
            downX = event.getX();
            downY = event.getY();
            clickPending = true;
            pressTicks = (int)(System.currentTimeMillis()/100);
            // Marks the view selected while pressed; the same expression in MOVE evaluates to
            // false and clears it.
            view.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);

            // Shows the button at full opacity while it is touched; the preference alpha returns
            // 1.5 s after release.
            floatingRoot.setAlpha(1f);
            float x = event.getRawX();
            float y = event.getRawY();

            dragging = false;

            int[] location = new int[2];
            navbarContainer.getLocationOnScreen(location);

            startX = location[0];
            startY = location[1];

            // Offset from the finger to the container's origin keeps the grab point fixed. For
            // example, container at (0,1000) and finger at (40,1040) give an offset of (-40,-40).
            touchOffsetX = startX - x;
            touchOffsetY = startY - y;

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if(clickPending) {
                float dx = downX - event.getX();
                float dy = downY - event.getY();
                float distanceInPx = (float) Math.sqrt(dx * dx + dy * dy);
                // Converts the travel to dp so the threshold is density independent. For example,
                // 30 px at density 2 is 15 dp, which is not over 15, so it is still a click.
                float distanceInDp = distanceInPx / getResources().getDisplayMetrics().density;
                if (distanceInDp > 15) {
                    clickPending = false;
                }
            }

            view.setSelected(event.getAction() == MotionEvent.ACTION_DOWN);
            final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingRoot.getLayoutParams();
            if(floatingRoot.getVisibility() == View.VISIBLE) {

                int[] location = new int[2];
                // Screen origin of the zero-positioned reference window, subtracted below.
                dummyOverlay.getLocationOnScreen(location);

                float x = event.getRawX();
                float y = event.getRawY();

                final int finalX = (int) (x + touchOffsetX);
                final int finalY = (int) (y + touchOffsetY);
                // Before any drag, a move under 1 px on both axes is ignored and the event is not
                // consumed.
                if (Math.abs(finalX - startX) < 1
                        && Math.abs(finalY - startY) < 1 && !dragging) {
                    return false;
                }

                // Continuing the example, a finger at (300,1200) with offset (-40,-40) targets
                // (260,1160); with a reference origin of (0,0), the window moves to x 260, y 1160.
                layoutParams.x = finalX - location[0];
                layoutParams.y = finalY - location[1];
                windowManager.updateViewLayout(floatingRoot, layoutParams);
                dragging = true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            // A release under 200 ms without drag travel counts as a tap, and under 1500 ms as a
            // long press; anything longer fires neither.
            long diff = (System.currentTimeMillis() - touchDownTime);
            if(diff < 200 && clickPending) {
                // Each quick tap posts its own check 180 ms later. Two taps within that window
                // leave the count at 2, so the first check runs the double-tap action and resets
                // the count, and the second check sees 0 and does nothing.
                tapCount+=1;

                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                if (tapCount == 1) {
                                    // Vibration and the back action run only from Lollipop on.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                        if(prefs.getBoolean("isCheckedVibrate",false)){
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                FBMainService.this.vibrator.vibrate(VibrationEffect.
                                                        createOneShot(200,VibrationEffect.DEFAULT_AMPLITUDE));
                                            } else {
                                                FBMainService.this.vibrator.vibrate(200);
                                            }
                                        }

                                        performGlobalAction(GLOBAL_ACTION_BACK);
                                    }
                                }else if(tapCount==2){
                                    // The "double_click" preference selects the action; 0 does
                                    // nothing.
                                    if (prefs.getInt("double_click", 0) == 0) {
                                        // Nothing display
                                    } else if (prefs.getInt("double_click", 0) == 1) {
                                        // Open Setting
                                        Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                                        // NEW_TASK is needed to start an activity from a service
                                        // context.
                                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        startActivity(settingsIntent);
                                    } else if (prefs.getInt("double_click", 0) == 3) {
                                        // Open web search
                                        Intent browserIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        // If no app handles the intent, startActivity throws, and
                                        // a toast is shown instead.
                                        try {
                                            startActivity(browserIntent);
                                        } catch (Exception e) {
                                            Toast.makeText(FBMainService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (prefs.getInt("double_click", 0) == 4) {
                                        // Open Power Management
                                        Intent powerManager = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                                        powerManager.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(powerManager);
                                        } catch (Exception e) {
                                            Toast.makeText(FBMainService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (prefs.getInt("double_click", 0) == 5) {
                                        performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                                    } else if (prefs.getInt("double_click", 0) == 6) {
                                        performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                                    } else if (prefs.getInt("double_click", 0) == 7) {
                                        // Open voice command
                                        Intent voiceCommand = new Intent(Intent.ACTION_VOICE_COMMAND);
                                        voiceCommand.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(voiceCommand);
                                        } catch (Exception e) {
                                            Toast.makeText(FBMainService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (prefs.getInt("double_click", 0) == 8) {
                                        // Open dialer
                                        Intent call = new Intent(Intent.ACTION_DIAL);
                                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(call);
                                        } catch (Exception e) {
                                            Toast.makeText(FBMainService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (prefs.getInt("double_click", 0) == 9) {
                                        // Open clock
                                        Intent time = new Intent(Intent.ACTION_QUICK_CLOCK);
                                        time.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(time);
                                        } catch (Exception e) {
                                            Toast.makeText(FBMainService.this, "You don't have this service", Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (prefs.getInt("double_click", 0) == 10) {
                                        // Power dialog
                                        performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                                    } else if (prefs.getInt("double_click", 0) == 11) {
                                        performGlobalAction(GLOBAL_ACTION_HOME);
                                    } else if (prefs.getInt("double_click", 0) == 12) {
                                        performGlobalAction(GLOBAL_ACTION_RECENTS);
                                    }

                                }
                                // Reset so the next tap sequence starts counting from 1.
                                tapCount = 0;
                            }
                        }, 180);

            } else if(diff < 1500 && clickPending) {
                // Fires buttonLayout's long-click listener for a press between 200 and 1500 ms
                // without drag travel.
                view.performLongClick();
            }

            releaseTicks = (int)(System.currentTimeMillis()/100);
            // Restores the preference opacity 1.5 s after release, undoing the full opacity set on
            // press.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    floatingRoot.setAlpha(prefs.getInt("opacity_progress", 255) / 255.f);
                }
            }, 1500);

            // Snapping happens only after a real drag and only when the setting for the current
            // orientation is enabled.
            if (dragging) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingRoot.getLayoutParams();

                if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)){
                    if(prefs.getBoolean("isCheckedPortrait",false)){
                        // In portrait, the screen half holding the release point picks the side.
                        // For example, with a width of 1080, a release at x 400 snaps left.
                        if (screenWidth / 2 >= (int) event.getRawX())
                        {
                            // Runs on a worker thread that sleeps between steps; the steps
                            // themselves are applied on handler's thread.
                            Thread thread = new Thread(new PortraitSnapLeft(this, event, layoutParams));
                            thread.start();
                        }
                        else
                        {
                            Thread thread = new Thread(new PortraitSnapRight(this, event, layoutParams));
                            thread.start();
                        }
                    }
                }

                if((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)){
                    if(prefs.getBoolean("isCheckedLandscape",false)){
                        if (screenHeight / 2 >= (int) event.getRawX())
                        {
                            Thread thread = new Thread(new LandscapeSnapLeft(this, event, layoutParams));
                            thread.start();
                        }
                        else
                        {
                            Thread thread = new Thread(new LandscapeSnapRight(this, event, layoutParams));
                            thread.start();
                        }
                    }
                }

                // Consuming the release after a drag keeps it from also acting as a click.
                return true;
            }
        }
        // Unconsumed events go on to buttonLayout's own touch handling.
        return false;
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();

        if(!serviceConnected){

            // Listens only for notification state changes, with all feedback types and 100 ms
            // between event batches.
            AccessibilityServiceInfo info = new AccessibilityServiceInfo();
            info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
            info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
            info.notificationTimeout = 100;
            this.setServiceInfo(info);

            serviceConnected = true;

            // windowManager and prefs are set here, before any call to showNavBar.
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            prefs = getSharedPreferences("Shared Pref FloatingNavBar", MODE_PRIVATE);
            prefsEditor = prefs.edit();

            // Receives styling broadcasts; from Tiramisu on it is registered not exported, so
            // other apps cannot deliver to it.
            IntentFilter filter = new IntentFilter("styling_navbar");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(prefsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(prefsReceiver, filter);
            }

            LocalBroadcastManager.getInstance(FBMainService.this).registerReceiver(
                    localReceiver,
                    new IntentFilter("comtochange.exampletochange.floatingnavigationbartochange." +
                            "ACCESSIBILITY_ACTION"));

            // Restores the button at connect time if the main toggle was left on.
            if(prefs.getBoolean("isCheckedMain",false)){
                showNavBar();
                addTouchOverlay();
            }
        }

    }

    /**
     * Removes the window only while it is attached; removeView on a detached view throws.
     * dummyOverlay stays attached.
     */
    public void hideNavBar(){

        if (floatingRoot != null && floatingRoot.getWindowToken() != null) {
            windowManager.removeView(floatingRoot);
        }
    }

    /**
     * Zero-origin, wrap-content window used only as a coordinate reference in onTouch. Each call
     * replaces the window that an earlier call added.
     */
    public void addTouchOverlay(){
        if (dummyOverlay != null && dummyOverlay.getWindowToken() != null) {
            windowManager.removeView(dummyOverlay);
        }

        dummyOverlay = new FrameLayout(FBMainService.this);

        int uiOptions = 0;
        // Immersive and fullscreen layout flags apply only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            dummyOverlay.setSystemUiVisibility(uiOptions);
        }

        // An empty FrameLayout with WRAP_CONTENT takes up no visible area, but it still gets a
        // placed origin to measure.
        final WindowManager.LayoutParams dummyParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        // Requested at (0,0) top-left, so its reported screen location shows where the window
        // manager puts an overlay at origin.
        dummyParams.gravity = Gravity.LEFT | Gravity.TOP;
        dummyParams.x = 0;
        dummyParams.y = 0;

        windowManager.addView(dummyOverlay, dummyParams);

    }

    /**
     * Rebuilds the button window so changed preferences take effect; dummyOverlay is left as it
     * is.
     */
    public void resetNavBar(){
        if (floatingRoot != null && floatingRoot.getWindowToken() != null) {
            windowManager.removeView(floatingRoot);
        }

        showNavBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in onServiceConnected.
        unregisterReceiver(prefsReceiver);
        LocalBroadcastManager.getInstance(FBMainService.this)
                .unregisterReceiver(localReceiver);
    }

}
