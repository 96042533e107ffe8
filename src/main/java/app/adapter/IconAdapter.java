/*
 * Shows a grid of navigation icon sets, drawing each IconItem's backIcon, and records the user's
 * choice in shared preferences. A tap stores the row position under last_clicked and its back icon
 * under icon_back, then tells the listener and rebinds all rows. Binding depends on the
 * CustomCheck flag, true by default. When set, the row at last_clicked is highlighted. When
 * cleared, no row is highlighted, and binding the last_clicked row instead copies its back, home
 * and task icons into preferences. IconItem is also the data type for the background adapter.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;

import java.util.ArrayList;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

    public Context context;
    public SharedPreferences prefs;
    public ArrayList<IconItem> icons;
    public ActionSelectListener listener;
    public SharedPreferences.Editor editor;
    /**
     * Square cell size of one quarter of the screen width, one object shared by all holders; 1440
     * px across gives 360 by 360 cells.
     */
    public LinearLayout.LayoutParams itemParams;

    public View inflatedView;

    public IconAdapter(Context context, ArrayList<IconItem> IconItems, ActionSelectListener actionSelectListener) {
        this.context = context;
        this.icons = IconItems;
        this.listener = actionSelectListener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        editor = prefs.edit();
        itemParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 4, context.getResources().getDisplayMetrics().widthPixels / 4);
    }

    @Override
    public IconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        inflatedView = inflater.inflate(R.layout.fb_item_layout, parent, false);

        return new IconViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final IconAdapter.IconViewHolder viewHolder, final int position) {
        if (prefs.getBoolean("CustomCheck", true)) {
            Log.v("initIcon", "" + icons.get(position).backIcon);
            // last_clicked defaults to 0, so the first set is highlighted until something is
            // tapped.
            if (prefs.getInt("last_clicked", 0) == position) {
                viewHolder.backButton.setBackgroundColor(context.getResources().getColor(R.color.icon_representation));
                viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.backButton.setBackgroundColor(context.getResources().getColor(R.color.icon_unselected));
                viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.white));
            }
            if (prefs.getInt("icon_home", 0) == icons.get(position).getHomeIcon()) {

            }
            if (prefs.getInt("icon_task", 0) == icons.get(position).getTaskIcon()) {

            }
        } else {
            // Runs as a side effect of binding, so the three icon keys are only refreshed once the
            // last_clicked row is bound on screen.
            if (position == prefs.getInt("last_clicked", 0)) {
                editor.putInt("icon_back", icons.get(position).backIcon);
                editor.putInt("icon_home", icons.get(position).getHomeIcon());
                editor.putInt("icon_task", icons.get(position).getTaskIcon());
                editor.commit();
            }
            viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.white));
            viewHolder.backButton.setBackgroundColor(context.getResources().getColor(R.color.icon_unselected));
        }
        // Every cell shows only the back icon of its set, in both branches.
        viewHolder.icon.setImageResource(icons.get(position).backIcon);
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    /**
     * Holds drawable ids for either a button set or a single background; whichever constructor is
     * not used leaves its fields 0.
     */
    public static class IconItem {
       public int backIcon;
       public int homeIcon, taskIcon;
       public int backgroundIcon;

        public IconItem(int backIcon, int homeIcon, int taskIcon) {
            this.backIcon = backIcon;
            this.homeIcon = homeIcon;
            this.taskIcon = taskIcon;
        }

        public IconItem(int backgroundIcon) {
            this.backgroundIcon = backgroundIcon;
        }

        public int getHomeIcon() {
            return homeIcon;
        }
        public int getTaskIcon() {
            return taskIcon;
        }
        public int getBackgroundIcon() {
            return backgroundIcon;
        }

    }

    public class IconViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public LinearLayout backButton, topLayout;

        public IconViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.image_item_fb);
            backButton = itemView.findViewById(R.id.back_icon_ll);

            topLayout = itemView.findViewById(R.id.top_ll_icon);
            topLayout.setLayoutParams(itemParams);
            // Fixed 20 px padding on each side, not scaled by screen density.
            topLayout.setPadding(20, 20, 20, 20);


            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editor.putInt("last_clicked", getAdapterPosition());
                    editor.putInt("icon_back", icons.get(getAdapterPosition()).backIcon);
                    // Unlike the cleared-flag branch in binding, a tap stores only the back icon,
                    // not the home and task icons.
                    editor.commit();

                    listener.onItemSelected(getAdapterPosition());
                    // Needed so the previously highlighted cell is redrawn with the unselected
                    // colors.
                    notifyDataSetChanged();
                }
            });
        }


    }

}
