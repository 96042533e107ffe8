/*
 * Shows a grid of background icons, each drawn from an IconItem's backgroundIcon resource, and
 * lets the user pick one. A tap writes both the chosen resource id (icon_background) and the row
 * position (icon_background_indicator) to shared preferences, then notifies the listener and
 * rebinds all rows. On bind, the row whose position matches icon_background_indicator gets the
 * selected colors and a red tint. Every other row gets the unselected colors and a white tint.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;

import java.util.ArrayList;

public class BackgroundIconAdapter extends RecyclerView.Adapter<BackgroundIconAdapter.BackgroundViewHolder> {

    public Context context;
    public SharedPreferences prefs;
    public ArrayList<IconAdapter.IconItem> icons;
    public ActionSelectListener listener;
    public SharedPreferences.Editor editor;
    /**
     * One square LayoutParams object, a quarter of the screen width per side, shared by every
     * holder; on a 1080 px wide screen each cell is 270 by 270.
     */
    public LinearLayout.LayoutParams itemParams;

    public BackgroundIconAdapter(Context context, ArrayList<IconAdapter.IconItem> icons, ActionSelectListener actionSelectListener) {
        this.context = context;
        this.icons = icons;
        this.listener = actionSelectListener;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
        editor = prefs.edit();
        itemParams = new LinearLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels / 4, context.getResources().getDisplayMetrics().widthPixels / 4);
    }

    @Override
    public BackgroundIconAdapter.BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflatedView = inflater.inflate(R.layout.item_layout_bg_adpater, parent, false);

        BackgroundIconAdapter.BackgroundViewHolder holder = new BackgroundIconAdapter.BackgroundViewHolder(inflatedView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final BackgroundIconAdapter.BackgroundViewHolder viewHolder, final int position) {

            // The stored position defaults to 0, so the first icon shows as selected before any
            // choice is made.
            if (prefs.getInt("icon_background_indicator", 0) == position) {
                viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.icon_representation));
                viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.red));
            } else {
                viewHolder.background.setBackgroundColor(context.getResources().getColor(R.color.icon_unselected));
                viewHolder.icon.setColorFilter(context.getResources().getColor(R.color.white));
            }

            // Only items built with the one-argument IconItem constructor carry a backgroundIcon;
            // the three-argument one leaves it 0.
            viewHolder.icon.setImageResource(icons.get(position).getBackgroundIcon());

    }

    @Override
    public int getItemCount() {
        return icons.size();
    }


    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public LinearLayout background, topLayout;

        public BackgroundViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.image_item_bg_fb);
            CardView cardView = itemView.findViewById(R.id.ll_cardview_image_bg);
            background = itemView.findViewById(R.id.back_icon_bg_ll);

            topLayout = itemView.findViewById(R.id.top_ll_bg_image);
            // Set once per holder rather than in onBindViewHolder, so each recycled cell keeps its
            // size without further work.
            topLayout.setLayoutParams(itemParams);
            topLayout.setPadding(20, 20, 20, 20);


            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    editor.putInt("icon_background", icons.get(getAdapterPosition()).backgroundIcon);
                    editor.putInt("icon_background_indicator", getAdapterPosition());
                    // commit writes synchronously, so both values are already stored when the
                    // listener runs and may read them.
                    editor.commit();

                    listener.onItemSelected(getAdapterPosition());
                    notifyDataSetChanged();
                }
            });
        }
    }

}
