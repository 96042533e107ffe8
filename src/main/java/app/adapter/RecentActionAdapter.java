/*
 * Lists action names as rows with a radio button and checks the row whose index equals the int
 * stored as recent_pos in the shared preferences file, or row 0 when nothing is stored. Tapping a
 * row's selection layout sends its adapter position to the ActionSelectListener and rebinds all
 * rows. The check mark then follows recent_pos as it stands after the listener has run.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;

import java.util.ArrayList;
import java.util.List;

public class RecentActionAdapter extends RecyclerView.Adapter<RecentActionAdapter.ActionHolder> {

    public View currentView;
    public Context context;
    public ActionSelectListener listener;
    public List<String> actionNames;
    public SharedPreferences prefs;

    public RecentActionAdapter(Context context, ArrayList<String> items, ActionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // The list is held by reference, so ActionSettingsFragment's shared actionNames list backs
        // these rows directly.
        this.actionNames = items;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }

    @Override
    public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(context).inflate(R.layout.fb_item_backadpater, parent, false);
        return new ActionHolder(currentView);
    }

    @Override
    public void onBindViewHolder(ActionHolder holder, int position) {

        // Both branches set the button explicitly because holders are recycled. Without this, a
        // reused row would keep the check from its earlier position.
        if (prefs.getInt("recent_pos", 0) == position) {
            holder.radio.setChecked(true);
        } else {
            holder.radio.setChecked(false);
        }

        holder.nameText.setText(actionNames.get(position));
    }

    @Override
    public int getItemCount() {
        return actionNames.size();
    }

    public class ActionHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public RadioButton radio;
        public LinearLayout selectLayout;

        public ActionHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.fb_item_name);
            radio = itemView.findViewById(R.id.fb_item_radio);
            selectLayout = itemView.findViewById(R.id.fb_selectll);
            // The listener sits on the enclosing layout. The checked state shown after the tap is
            // whatever onBindViewHolder derives from recent_pos during the refresh.
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(getAdapterPosition());
                    RecentActionAdapter.this.notifyDataSetChanged();
                }
            });

        }


    }
}
