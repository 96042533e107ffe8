/*
 * Lists action labels with a radio button per row, reusing the same row layout as the back-action
 * list. The checked row is the position stored under double_click in the shared preferences file,
 * defaulting to 0, and it is read on every bind. Tapping a row passes its adapter position to the
 * listener and rebinds the whole list. This adapter never writes double_click itself, so the check
 * only moves once the listener stores it.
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

public class DoubleClickActionAdapter extends RecyclerView.Adapter<DoubleClickActionAdapter.DoubleClickViewHolder> {

    public List<String> items;
    public ActionSelectListener listener;
    public Context context;
    public SharedPreferences prefs;
    public View inflatedView;

    public DoubleClickActionAdapter(Context context, ArrayList<String> dataItems, ActionSelectListener actionSelectListener) {
        this.context = context;
        listener = actionSelectListener;
        items = dataItems;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }
    @Override
    public DoubleClickActionAdapter.DoubleClickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Overwritten for each created holder, so the field refers to the latest row only.
        inflatedView = inflater.inflate(R.layout.fb_item_backadpater, parent, false);

        return new DoubleClickViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(DoubleClickActionAdapter.DoubleClickViewHolder viewHolder, int position) {
        // Any stored value outside 0 to item count minus 1 leaves every radio unchecked.
        if (prefs.getInt("double_click", 0) == position) {
        viewHolder.radio.setChecked(true);
        } else {
        viewHolder.radio.setChecked(false);
        }

        viewHolder.label.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DoubleClickViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public RadioButton radio;
        public LinearLayout selectRow;

        public DoubleClickViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.fb_item_name);
            radio = itemView.findViewById(R.id.fb_item_radio);
            selectRow = itemView.findViewById(R.id.fb_selectll);

            selectRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    listener.onItemSelected(getAdapterPosition());
                    // Rebinding every row lets the old selection clear its radio as well as the
                    // new one set.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
