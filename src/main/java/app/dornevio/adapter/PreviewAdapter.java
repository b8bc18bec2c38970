/*
 * Shows numbered preview images, one per content URI string. Each bind sets a title from a string
 * resource plus the one-based row number. It then opens the URI as a read-only file descriptor and
 * decodes it straight into the row's image view.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewViewHolder> {
  private ArrayList uris;
  private Context context;

  public PreviewAdapter(Context context, ArrayList uris) {
    this.uris = uris;
    this.context = context;
  }


  @Override
  public PreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(viewGroup.getContext()).inflate(
      R.layout.claims2_preview_item, viewGroup, false);
    return new PreviewViewHolder(view);
  }

  @Override
  public void onBindViewHolder(PreviewViewHolder viewHolder, int position) {
    bindPreview(viewHolder, position);
  }

  /**
   * Opens the descriptor in "r" mode, decodes the bitmap, closes the descriptor, then shows the
   * image. An IOException is swallowed, so the view keeps whatever bitmap it showed before.
   */
  private void loadImage(ImageView imageView, Uri uri) {
    try {
      ParcelFileDescriptor parcelFileDescriptor =
        context.getContentResolver().openFileDescriptor(uri, "r");
      FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
      Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
      parcelFileDescriptor.close();
      imageView.setImageBitmap(image);
    } catch (IOException e) {
    }
  }

  public void bindPreview(PreviewViewHolder holder, int i) {
    // Row 0 gets the resource text followed by " 1".
    PreviewViewHolder.getTitleView(holder).setText(context.getString(R.string.claims2_preview_title) + " " + (i + 1));
    loadImage(PreviewViewHolder.getImageView(holder), Uri.parse((String) uris.get(i)));
    // Both views are tagged with the row index as an Integer.
    PreviewViewHolder.getImageView(holder).setTag(i);
    PreviewViewHolder.getTitleView(holder).setTag(i);
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return uris != null ? uris.size() : 0;
  }

  static class PreviewViewHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private ImageView imageView;

    PreviewViewHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.preview_tv);
      imageView = itemView.findViewById(R.id.preview_iv);
    }

    static TextView getTitleView(PreviewViewHolder holder) {
      return holder.titleView;
    }

    static ImageView getImageView(PreviewViewHolder holder) {
      return holder.imageView;
    }


  }
}
