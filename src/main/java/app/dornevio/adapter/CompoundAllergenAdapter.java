/*
 * Backs a RecyclerView of uploaded claim images, where each list item is a path or content URI
 * string. Every bind builds an underlined "Preview" label from the session's claim type and the
 * row number, wires the row and its delete text to the two listeners, and decodes the image into
 * the row. The label wording comes either from fixed English text or from server JSON, depending
 * on EvnoRoSessionHolder.isEnabled(). setDeleteListener must be called before a delete tap is
 * handled, because the tap calls listener directly.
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

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.ui.dornevio.EvnoRoSessionHolder;
import com.dortevia.dortevia.util.ImagePreviewUtils;
import com.dortevia.dortevia.util.EvnoRoErrorMessageUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.evnoro.EvnoRoSession;

public class CompoundAllergenAdapter extends RecyclerView.Adapter<CompoundAllergenAdapter.CompoundViewHolder> {

  /**
   * Set only through setDeleteListener; it receives the path string of the tapped row.
   */
  private DeleteListener listener;
  /**
   * Each element is cast to String on bind and on delete. The constructor keeps the caller's list
   * as given, while setItems swaps in a copy.
   */
  private List items;
  private ItemClickListener clickListener = null;


  /**
   * These server labels are shared by all rows and are overwritten on each bind while isEnabled()
   * is false. If the JSON lacks the key, they keep their last value, which starts empty.
   */
  private String compoundLabel = "";
  private String allergenLabel = "";
  private String previewLabel = "";
  private String placeholder = "";


  public CompoundAllergenAdapter(List items, ItemClickListener itemClickListener) {
    this.items = items;
    clickListener = itemClickListener;
  }

  @Override
  public CompoundViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(
      R.layout.claims2_compound_allergen_item, viewGroup, false);
    return new CompoundViewHolder(view);
  }

  @Override
  public void onBindViewHolder(CompoundViewHolder viewHolder, int position) {
    bindItem(viewHolder, position);
  }

  public void bindItem(CompoundViewHolder holder, final int position) {
    // Server-supplied labels are used only when EvnoRoSessionHolder.isEnabled() is false; when it
    // is true, the fixed English labels below apply.
    if (!EvnoRoSessionHolder.isEnabled()) {
      try {
        // The whole label JSON is parsed again on every bind; a parse failure only logs and leaves
        // the labels as they were.
        JSONObject labels = new JSONObject(EvnoRoSessionHolder.getInstance().getLabel());
        if (labels.has("RxCompoundUploadSucess")) {
          JSONObject labelObj = labels.getJSONObject("RxCompoundUploadSucess");
          compoundLabel = EvnoRoErrorMessageUtils.getDataForKey("compound", labelObj);
          allergenLabel = EvnoRoErrorMessageUtils.getDataForKey("allergen", labelObj);
          previewLabel = EvnoRoErrorMessageUtils.getDataForKey("preview", labelObj);
          // The delete text is set only on this path; otherwise the view keeps whatever text it
          // already shows.
          CompoundViewHolder.getDeleteView(holder).setText(EvnoRoErrorMessageUtils.getDataForKey("delete", labelObj));
        }
      } catch (Exception e) {
        Log.e("CompoundAndAllergenUploadAdapter", "error occurred at " + e.getMessage());
      }
    }
    try {
      String label = null;
      if (EvnoRoSession.getInstance().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.COMPOUND.getCode())) {
        if (EvnoRoSessionHolder.isEnabled()) {
          // Position is zero-based, so position 0 gives "Preview 'Compound 1'".
          label = "Preview 'Compound " + String.valueOf(position + 1) + "'";
        } else {
          // The server parts are joined with no added spaces: previewLabel, a quote,
          // compoundLabel, the one-based number, then a closing quote.
          label = previewLabel + "'" + compoundLabel + String.valueOf(position + 1) + "'";
        }

      } else if (EvnoRoSession.getInstance().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.REGULAR.getCode())) {
        // Regular claims always use the fixed EOB wording; for example, position 2 gives "Preview
        // 'EOB 3'".
        label = "Preview 'EOB " + String.valueOf((position + 1)) + "'";

      } else if (EvnoRoSession.getInstance().claimType.equalsIgnoreCase(EvnoRoSession.ClaimType.ALLERGEN.getCode())) {
        if (EvnoRoSessionHolder.isEnabled()) {
          label = "Preview 'Allergen " + String.valueOf(position + 1) + "'";
        } else {
          label = previewLabel + "'" + allergenLabel + String.valueOf(position + 1) + "'";
        }
      }

      // If the claim type matches none of the three codes, label stays null and the constructor
      // throws; the catch logs and clears the image, and the click listeners are never bound.
      SpannableString content = new SpannableString(label);
      content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
      CompoundViewHolder.getLabelView(holder).setText(content);

      // Both listeners capture the bind-time position. They stay correct only because any list
      // change is followed by a rebind, as setItems does through notifyDataSetChanged.
      CompoundViewHolder.getDeleteView(holder).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          listener.onDelete((String) items.get(position));
        }
      });
      holder.itemView.setOnClickListener((new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          clickListener.onItemClick(position);
        }
      }));

      // The listeners are bound before decoding starts, so a row whose image fails to load stays
      // clickable and deletable.
      String path = (String) items.get(position);
      Bitmap bitmap;
      // Content URIs are opened through the ContentResolver, and try-with-resources closes the
      // stream. Any other string is decoded as a file path and then passed, with that path, to
      // ImagePreviewUtils.modifyOrientation.
      if (path.contains("content://")) {
        try (InputStream inputStream = holder.itemView.getContext().getContentResolver().openInputStream(Uri.parse(path))) {
          BufferedInputStream buf = new BufferedInputStream(inputStream);
          bitmap = BitmapFactory.decodeStream(buf);
        }
      } else {
        bitmap = BitmapFactory.decodeFile(path);
        bitmap = ImagePreviewUtils.modifyOrientation(bitmap, path);
      }
      CompoundViewHolder.getImageView(holder).setImageBitmap(bitmap);

    } catch (Exception e) {
      Log.e("CompoundAndAllergenUploadAdapter", "error occurred at " + e.getMessage());
      // Clearing the image here means a failed load shows no stale bitmap from a recycled row.
      CompoundViewHolder.getImageView(holder).setImageBitmap(null);
    }
  }

  /**
   * Copies the given list into a new ArrayList, so later changes to the caller's list don't reach
   * the adapter, then rebinds every row.
   */
  public void setItems(List list) {
    this.items = new ArrayList();
    this.items.addAll(list);
    notifyDataSetChanged();
  }

  public void setDeleteListener(DeleteListener deleteListener) {
    listener = deleteListener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Looks up the three child views once per inflated row; the static getters give the adapter
   * access to them.
   */
  static class CompoundViewHolder extends RecyclerView.ViewHolder {
    private CVSHelveticaTextView labelView;
    private ImageView imageView;
    private CVSHelveticaTextView deleteView;

    public CompoundViewHolder(View itemView) {
      super(itemView);
      labelView = (CVSHelveticaTextView) itemView.findViewById(R.id.label_view);
      deleteView = (CVSHelveticaTextView) itemView.findViewById(R.id.delete_tv);
      imageView = (ImageView) itemView.findViewById(R.id.image_view);
    }

    static CVSHelveticaTextView getLabelView(CompoundViewHolder holder) {
      return holder.labelView;
    }

    static CVSHelveticaTextView getDeleteView(CompoundViewHolder holder) {
      return holder.deleteView;
    }

    static ImageView getImageView(CompoundViewHolder holder) {
      return holder.imageView;
    }

  }

  /**
   * Receives the position the row had when it was last bound.
   */
  public interface ItemClickListener {
    public void onItemClick(int position);
  }


}
