/*
 * Shows a list of navigation-bar images read from the app's assets and marks one of them as
 * chosen. Each row decodes the asset named imageNames[position] from the navbar_images/ folder.
 * Its card is painted red when its position equals the int stored as image_pos in the shared
 * preferences file, and white otherwise. A tap on a card passes the row's adapter position to the
 * ActionSelectListener and then rebinds every row, so the highlight is redrawn from whatever
 * image_pos holds once the listener returns.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.priririx.jalrelio.R;

import java.io.IOException;
import java.io.InputStream;

public class NavImageAdapter extends RecyclerView.Adapter<NavImageAdapter.NavImageHolder> {

    /**
     * Set on every inflation, so it holds only the most recently created row view.
     */
    public View currentView;
    public Context context;
    public ActionSelectListener listener;
    public AssetManager assets;
    public String[] imageNames;
    public SharedPreferences prefs;


    public NavImageAdapter(Context context, String[] imageNames, ActionSelectListener listener) {
        this.listener = listener;
        this.imageNames = imageNames;
        this.context = context;
        this.assets = context.getAssets();
        // The file name must match the other screens that read and write image_pos.
        prefs = context.getSharedPreferences("Shared Pref FloatingNavBar", Context.MODE_PRIVATE);
    }

    @Override
    public NavImageAdapter.NavImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(context).inflate(R.layout.image_layout_fb, parent, false);
        return new NavImageAdapter.NavImageHolder(currentView);
    }

    @Override
    public void onBindViewHolder(NavImageAdapter.NavImageHolder holder, int position) {

        try {

            // A missing asset throws IOException and skips the rest of the block, so a recycled
            // holder keeps the bitmap and card color from its earlier binding. If the stream opens
            // but is not a decodable image, decodeStream returns null and the image is cleared.
            InputStream im = assets.open("navbar_images/" + imageNames[position]);
            Bitmap drawObj = BitmapFactory.decodeStream(im);
            im.close();
            holder.image.setImageBitmap(drawObj);
            // Read on every bind, so one notifyDataSetChanged after image_pos changes is enough to
            // move the highlight. With no stored value, the image at position 0 is highlighted.
            if (position == prefs.getInt("image_pos", 0)) {
                Log.v("selectedimage", position + "");
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.red));
            } else {
                holder.card.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return imageNames.length;
    }

    public class NavImageHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public CardView card;

        public NavImageHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.colorItem_image);
            card = itemView.findViewById(R.id.ll_main_layout);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full refresh after the listener call lets every row re-read image_pos,
                    // including the row that was highlighted before.
                    listener.onItemSelected(getAdapterPosition());
                    NavImageAdapter.this.notifyDataSetChanged();
                }
            });
        }
    }
}
