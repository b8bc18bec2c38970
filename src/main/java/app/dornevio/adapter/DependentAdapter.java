/*
 * Shows dependents as a single-choice list of radio buttons, each labelled with the name and a
 * display-formatted date of birth. selectedPosition and selectable are shared by all rows.
 * setSelectable(true) shows every button with the selectable drawable. A tap on a button or date
 * view reads the row index from its tag, stores it, leaves selectable mode and rebinds all rows so
 * that only that row is checked. getSelectedDependent then returns the chosen model, or null
 * before any tap.
 */
package app.dornevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortevia.dortevia.R;
import com.dortevia.dortevia.model.dornevio.DependentDisplayModel;

import java.util.ArrayList;

import app.dornevio.helper.RxHelper;

public class DependentAdapter extends RecyclerView.Adapter<DependentAdapter.DependentViewHolder> {
  private ArrayList dependents;
  /**
   * -1 means no dependent has been chosen yet.
   */
  private int selectedPosition = -1;
  private Context context;
  private boolean selectable = false;

  public DependentAdapter(Context context, ArrayList dependentDisplayModels) {
    this.dependents = dependentDisplayModels;
    this.context = context;
  }

  @Override
  public DependentViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View view = LayoutInflater.from(
      viewGroup.getContext()).inflate(R.layout.claims2_dependent_item, viewGroup, false);
    return new DependentViewHolder(view);
  }

  private void selectView(View view) {
    // The tag holds the bound row index as an Integer, set in bindDependent; both clickable views
    // carry it.
    selectedPosition = (int) view.getTag();
    selectable = false;
    notifyDataSetChanged();
  }

  public DependentDisplayModel getSelectedDependent() {
    if (selectedPosition != -1) {
      // The stored index is used without a bounds check, so the list must not shrink below it
      // after a selection.
      return (DependentDisplayModel) dependents.get(selectedPosition);
    } else {
      return null;
    }
  }

  public void setSelectable(boolean enabled) {
    selectable = enabled;
    notifyDataSetChanged();
  }

  @Override
  public void onBindViewHolder(DependentViewHolder viewHolder, int position) {
    bindDependent(viewHolder, position);
  }

  public void bindDependent(DependentViewHolder holder, final int i) {
    DependentViewHolder.getDobView(holder).setText(RxHelper.getInstance().
      convertDateToDisplay(((DependentDisplayModel) dependents.get(i)).getDependentDOB()));
    // The spoken description is the name, with "@&" replaced by a space, followed directly by the
    // formatted date; for example, "X@&Y" becomes "X Y".
    DependentViewHolder.getRadioButton(holder).setContentDescription(((DependentDisplayModel) dependents.get(i)).getDependentName().replace("@&", " ") + RxHelper.getInstance().
      convertDateToDisplay(((DependentDisplayModel) dependents.get(i)).getDependentDOB()));
    // In selectable mode the checked state is not touched here; it is set only in the else branch,
    // from selectedPosition.
    if (selectable) {
      DependentViewHolder.getRadioButton(holder).setButtonDrawable(R.drawable.claims2_dependent_radio_selectable);
    }
    else {
      DependentViewHolder.getRadioButton(holder).setChecked(i == selectedPosition);
      // Outside selectable mode, only the row whose index equals selectedPosition is checked.
      DependentViewHolder.getRadioButton(holder).setButtonDrawable(context.getResources().getDrawable(R.drawable.claims2_dependent_radio));
    }
    DependentViewHolder.getRadioButton(holder).setTag(i);
    DependentViewHolder.getRadioButton(holder).setText(((DependentDisplayModel) dependents.get(i)).getDependentName().replace("@&", " "));
    DependentViewHolder.getDobView(holder).setTag(i);
    DependentViewHolder.getRadioButton(holder).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectView(v);
      }
    });
    DependentViewHolder.getDobView(holder).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectView(v);
      }
    });
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return dependents != null ? dependents.size() : 0;
  }

  static class DependentViewHolder extends RecyclerView.ViewHolder {

    private TextView dobView;
    private RadioButton radioButton;
    private LinearLayout container;

    DependentViewHolder(View itemView) {
      super(itemView);
      dobView = itemView.findViewById(R.id.tv_dob);
      radioButton = itemView.findViewById(R.id.rb_dependent);
      container = itemView.findViewById(R.id.container);
    }


    static TextView getDobView(DependentViewHolder holder) {
      return holder.dobView;
    }

    static RadioButton getRadioButton(DependentViewHolder holder) {
      return holder.radioButton;
    }

  }
}
