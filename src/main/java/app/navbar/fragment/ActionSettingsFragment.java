/*
 * Lets the user pick an action for each of three navigation buttons, named back, home and recent.
 * Each button has a label showing its stored choice, a tappable icon, a bottom sheet and a list of
 * the same eleven action names. Tapping an icon records the slot being edited in selectedSlot (1,
 * 2 or 3), shows only that slot's list and expands its sheet. The picker given to each adapter
 * reads selectedSlot, writes the chosen index to back_pos, home_pos or recent_pos, and updates the
 * matching label.
 */
package app.navbar.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.BackActionAdapter;
import app.adapter.DoubleClickActionAdapter;
import app.adapter.RecentActionAdapter;

public class ActionSettingsFragment extends Fragment implements View.OnClickListener {

    public ImageView backLongPressView;
    public ImageView recentLongPressView;
    public TextView backActionText;
    public TextView homeActionText;
    public TextView recentActionText;
    public Context context;
    public CardView backSheetCard;
    public CardView homeSheetCard;
    public CardView recentSheetCard;
    public BottomSheetBehavior backSheet;
    public BottomSheetBehavior homeSheet;
    public BottomSheetBehavior recentSheet;
    public RecyclerView backList;
    public RecyclerView homeList;
    public RecyclerView recentList;
    public BackActionAdapter backAdapter;
    public DoubleClickActionAdapter homeAdapter;
    public RecentActionAdapter recentAdapter;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * The index in this list is what gets stored: choosing position 3 stores 3, which is shown as
     * Browser. All three adapters and the pickers share this one list, so reordering or inserting
     * entries changes the meaning of values already saved.
     */
    public ArrayList<String> actionNames = new ArrayList<>(Arrays.asList("No Action", "Setting", "Camera", "Browser", "Power summary",
            "Toggle down notification", "Split screen", "Voice command", "Dialer", "Date Time setting",
            "Power dialog"));
    /**
     * Stays 0 until an icon is tapped. While it is 0, the pickers store nothing and only collapse
     * their sheet.
     */
    public int selectedSlot;

    public ActionSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so the container passed in is not used here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fb_action_lay, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        context = view.getContext();
        // The editor is kept on the fragment so the three pickers can write through it.
        prefs = view.getContext().getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        backLongPressView = view.findViewById(R.id.action_back_longpress_fb);
        ImageView homeLongPressView = view.findViewById(R.id.action_home_longpress_fb);
        recentLongPressView = view.findViewById(R.id.action_recent_longpress_fb);
        backActionText = view.findViewById(R.id.back_action_text);
        homeActionText = view.findViewById(R.id.home_action_text);
        recentActionText = view.findViewById(R.id.recent_action_text);

        backSheetCard = view.findViewById(R.id.bottom_sheet_cardview);
        homeSheetCard = view.findViewById(R.id.bottom_sheet_card_sec);
        recentSheetCard = view.findViewById(R.id.bottom_sheet_card_third);

        backSheet = BottomSheetBehavior.from(backSheetCard);
        homeSheet = BottomSheetBehavior.from(homeSheetCard);
        recentSheet = BottomSheetBehavior.from(recentSheetCard);

        backList = view.findViewById(R.id.recycle_actions_fb);
        homeList = view.findViewById(R.id.recycle_actions_home_fb);
        recentList = view.findViewById(R.id.recycle_actions_task_fb);

        // Each list gets its own LinearLayoutManager, since a layout manager can be attached to
        // only one RecyclerView.
        backAdapter = new BackActionAdapter(context, actionNames, new BackActionPicker(this));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        backList.setLayoutManager(layoutManager);
        backList.setAdapter(backAdapter);

        homeAdapter = new DoubleClickActionAdapter(context, actionNames, new HomeActionPicker(this));
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        homeList.setLayoutManager(layoutManager1);
        homeList.setAdapter(homeAdapter);

        recentAdapter = new RecentActionAdapter(context, actionNames, new RecentActionPicker(this));
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        recentList.setLayoutManager(layoutManager2);
        recentList.setAdapter(recentAdapter);

        // Each stored index is looked up in actionNames. A value outside 0 to 10 makes get throw,
        // so only positions from these lists may be stored under these keys.
        backActionText.setText(actionNames.get(prefs.getInt("back_pos", 0)));
        backLongPressView.setOnClickListener(this);
        homeActionText.setText(actionNames.get(prefs.getInt("home_pos", 0)));
        homeLongPressView.setOnClickListener(this);
        recentActionText.setText(actionNames.get(prefs.getInt("recent_pos", 0)));
        recentLongPressView.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // selectedSlot is set before the sheet opens, because the picker behind the visible list
        // decides from it which key and label to update.
        if (view.getId() == R.id.action_back_longpress_fb) {
            selectedSlot = 1;
            backList.setVisibility(View.VISIBLE);
            homeList.setVisibility(View.GONE);
            recentList.setVisibility(View.GONE);
            backSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (view.getId() == R.id.action_home_longpress_fb) {
            selectedSlot = 2;
            backList.setVisibility(View.GONE);
            homeList.setVisibility(View.VISIBLE);
            recentList.setVisibility(View.GONE);
            homeSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (view.getId() == R.id.action_recent_longpress_fb) {
            selectedSlot = 3;
            backList.setVisibility(View.GONE);
            homeList.setVisibility(View.GONE);
            recentList.setVisibility(View.VISIBLE);
            recentSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
