/*
 * Shows one row per uploaded EOB image path, with a decoded thumbnail, an underlined numbered
 * preview title and a delete button. onBindViewHolder passes to bindEob, which resolves labels and
 * decodes the image from either a content URI or a file path. It also wires two clicks: the row
 * reports its position to EobPreviewListener, and delete passes the path to the DeleteListener
 * kept in the holder field. setEobImages replaces the list with a copy and refreshes the view.
 */
package app.dornevio.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.core.DorteviaApp;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.util.ImagePreviewUtils;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadEobAdapter extends RecyclerView.Adapter<UploadEobAdapter.EobViewHolder> {

    private List eobImages;
    private EobPreviewListener previewListener;
    /**
     * Filled from the UploadEOB label JSON during bindEob. It is empty until then, so the title
     * starts with a blank label when that entry is absent.
     */
    private String previewLabel = "";
    private String uploadLabel;
    private String deleteLabel;
    public UploadEobAdapter(String uploadLabel, String deleteLabel, List eobImages, EobPreviewListener listener) {
        this.eobImages = eobImages;
        this.previewListener = listener;
        this.deleteLabel = deleteLabel;
        this.uploadLabel = uploadLabel;
    }

    @NonNull
    @Override
    public EobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eob_item,
                parent, false);
        return new EobViewHolder(view);
    }


    public void bindEob(EobViewHolder holder, int position) {
        // Errors while parsing the label JSON are only logged, and the row is still bound with the
        // constructor labels and resource strings.
        if (!EvnoRoSessionHolder.isEnabled()) {
            try {
                JSONObject jsonObject = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
                if (jsonObject.has("UploadEOB")) {
                    JSONObject object = jsonObject.getJSONObject("UploadEOB");
                    previewLabel = EvnoRoErrorMessageUtils.getDataForKey("preview", object);
                    holder.deleteButton.setText(EvnoRoErrorMessageUtils.getDataForKey("delete", object));
                }
            } catch (Exception e) {
                Log.e("UploadEOBAdapter", "error occurred at " + e.getMessage());
            }
        }
        try {
            // Numbering is one-based: with the session enabled, position 0 gives "Preview 'EOB
            // 1'", and the underline spans the whole string.
            String titleVal = (EvnoRoSessionHolder.isEnabled() ? "Preview" : previewLabel) + " 'EOB " + String.valueOf(position + 1) + "'";
            SpannableString spanString = new SpannableString(titleVal);
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            holder.titleView.setText(spanString);
            // This line sets the delete text last, so when the session is not enabled the
            // constructor's deleteLabel replaces any text set from the JSON above.
            holder.deleteButton.setText(EvnoRoSessionHolder.isEnabled() ? DorteviaApp.getAppContext().getString(R.string.capital_delete) : deleteLabel);

            try {
                String eobImagePath = (String) eobImages.get(position);
                Bitmap bitmap = null;
                if (eobImagePath.contains("content://")) {
                    try (InputStream is = holder.itemView.getContext().getContentResolver().openInputStream(Uri.parse(eobImagePath))) {
                        BufferedInputStream bis = new BufferedInputStream(is);
                        bitmap = BitmapFactory.decodeStream(bis);
                    }
                } else {
                    bitmap = ImagePreviewUtils.modifyOrientation(BitmapFactory.decodeFile(eobImagePath), (String) eobImages.get(position));
                }
                holder.thumbnail.setImageBitmap(bitmap);
            } catch (Exception e) {
                Log.e("UploadEOBAdapter", "error occurred at " + e.getMessage());
                // Clearing the bitmap on failure keeps a recycled row from showing the previous
                // image.
                holder.thumbnail.setImageBitmap(null);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setHolder must have been called before a tap, because the listener field is
                    // used without a null check.
                    UploadEobAdapter.this.holder.onDelete((String) eobImages.get(position));
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    previewListener.onEobPreview(position);
                }
            });
        } catch (Exception e) {
            Log.e("UploadEOBAdapter", "error occurred at " + e.getMessage());
        }
    }

    public void setEobImages(List eobImages) {
        // Copies into a new list, so later changes to the caller's list do not reach the adapter.
        // A null argument throws in addAll.
        this.eobImages = new ArrayList();
        this.eobImages.addAll(eobImages);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null.
        return eobImages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EobViewHolder holder, int position) {
        bindEob(holder, position);
    }

    public interface EobPreviewListener {
        void onEobPreview(int position);
    }

    class EobViewHolder extends RecyclerView.ViewHolder {

        private CVSHelveticaTextView titleView;
        private CVSHelveticaTextView deleteButton;
        private ImageView thumbnail;


        public EobViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.eob_image_label);
            deleteButton = itemView.findViewById(R.id.eob_delete_button);
            thumbnail = itemView.findViewById(R.id.eob_image_thumbnail);
        }
    }

    /**
     * Receives delete taps with the image path. Despite its name, it is not one of the view
     * holders.
     */
    private DeleteListener holder;

    public void setHolder(DeleteListener holder) {
        this.holder = holder;

    }
}
