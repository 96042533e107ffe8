/*
 * Shows a list of text labels, each with a radio button, in a RecyclerView. The checked row is the
 * one whose position equals the int stored under back_pos in the shared preferences file. That
 * value is read afresh on every bind. A tap on a row only reports its position to the listener and
 * then rebinds every row, so the check mark moves only if the listener has saved that position
 * under back_pos.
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

public class BackActionAdapter extends RecyclerView.Adapter<BackActionAdapter.BackActionViewHolder> {

    public List<String> items;
    public ActionSelectListener listener;
    public Context context;
    /**
     * Opened once in the constructor; the same file name is used by the other adapters here.
     */
    public SharedPreferences prefs;
    public View inflatedView;

    public BackActionAdapter(Context context, ArrayList<String> dataItems, ActionSelectListener actionSelectListener) {
        this.context = context;
        listener = actionSelectListener;
        items = dataItems;
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }

    @Override
    public BackActionAdapter.BackActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Kept in a field, so it only ever holds the most recently inflated row.
        inflatedView = inflater.inflate(R.layout.fb_item_backadpater, parent, false);

        return new BackActionViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(BackActionAdapter.BackActionViewHolder viewHolder, int position) {
        // With nothing stored, the default 0 checks the first row.
        if (prefs.getInt("back_pos", 0) == position) {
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

    public class BackActionViewHolder extends RecyclerView.ViewHolder{
        public TextView label;
        public RadioButton radio;
        public LinearLayout selectRow;

        public BackActionViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.fb_item_name);
            radio = itemView.findViewById(R.id.fb_item_radio);
            selectRow = itemView.findViewById(R.id.fb_selectll);

            selectRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    listener.onItemSelected(getAdapterPosition());
                    // Rebinding all rows, not just this one, is what clears the radio on the
                    // previously checked row.
                    notifyDataSetChanged();
                }
            });
        }
    }

}
