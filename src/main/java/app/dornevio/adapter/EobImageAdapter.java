/*
 * Lists EOB images, one per path or content URI string, each with a numbered label and its decoded
 * bitmap. A bind reads the string at the row's position, decodes it and puts the result in the
 * row's image view; any failure clears the image instead.
 */
package app.dornevio.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.util.ImagePreviewUtils;
import com.dortevia.dortevia.views.CVSHelveticaTextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;

public class EobImageAdapter extends RecyclerView.Adapter<EobImageAdapter.ImageViewHolder> {

  private static final String TAG = "c3.a";

  private List images;

  public EobImageAdapter(List images) {
    this.images = images;
  }

  @Override
  public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(
      R.layout.claims2_eob_image_item, viewGroup, false);
    return new ImageViewHolder(view);
  }

  @Override
  public void onBindViewHolder(ImageViewHolder viewHolder, int position) {
    bindImage(viewHolder, position);
  }

  public void bindImage(ImageViewHolder holder, int i) {
    try {
      // The label is one-based, so row 0 reads "EOB 1".
      ImageViewHolder.getLabel(holder).setText("EOB " + String.valueOf(i + 1));
      String path = (String) images.get(i);
      Bitmap bitmap;
      // Content URIs are read through the ContentResolver. Any other path is treated as a file and
      // rotated to its stored orientation, a step content URIs skip.
      if (path.contains("content://")) {
        // try-with-resources closes the stream once decoding finishes.
        try (InputStream inputStream = holder.itemView.getContext().getContentResolver().openInputStream(Uri.parse(path))) {
          BufferedInputStream buf = new BufferedInputStream(inputStream);
          bitmap = BitmapFactory.decodeStream(buf);
        }
      } else {
        bitmap = BitmapFactory.decodeFile(path);
        bitmap = ImagePreviewUtils.modifyOrientation(bitmap, path);
      }
      ImageViewHolder.getImage(holder).setImageBitmap(bitmap);
    } catch (Exception e) {
      // Any exception, such as a non-String element or an unreadable URI, is logged and the image
      // cleared, so a recycled row shows no stale picture.
      Log.e(TAG, "error occurred at " + e.getMessage());
      ImageViewHolder.getImage(holder).setImageBitmap(null);
    }
  }

  @Override
  public int getItemCount() {
    // Reads the size of the list passed to the constructor; the adapter never copies or replaces
    // that list.
    return images.size();
  }

  /**
   * Finds the label and image views once per inflated row; the static getters expose them to
   * bindImage.
   */
  static class ImageViewHolder extends RecyclerView.ViewHolder {
    private CVSHelveticaTextView label;
    private ImageView image;

    public ImageViewHolder(View itemView) {
      super(itemView);

      label = (CVSHelveticaTextView) itemView.findViewById(R.id.label_tv);
      image = (ImageView) itemView.findViewById(R.id.image);

    }

    static CVSHelveticaTextView getLabel(ImageViewHolder holder) {
      return holder.label;
    }

    static ImageView getImage(ImageViewHolder holder) {
      return holder.image;
    }
  }
}
