/*
 * A recycled row that shows one lock option and reports taps. bind runs for each option shown, and
 * the click listener set once in the constructor reads whichever option was bound last.
 */
package com.bradaza.appsecurity.activity.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

/**
 * One lock option row: name, description and a mark for the selected one. A tap reports the
 * option's type.
 */
class LockOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
  private final TextView name;
  private final TextView description;
  private final RadioButton selected;
  private final OnItemSelectedListener listener;
  private LockOption option;

  interface OnItemSelectedListener {
    void onItemSelected(int lockType);
  }

  LockOptionViewHolder(View itemView, OnItemSelectedListener listener) {
    super(itemView);
    this.listener = listener;
    name = (TextView) itemView.findViewById(R.id.option_name);
    description = (TextView) itemView.findViewById(R.id.option_description);
    selected = (RadioButton) itemView.findViewById(R.id.option_selected);
    itemView.setOnClickListener(this);
  }

  /**
   * Checking this mark does not uncheck other rows; the caller has to rebind them with false.
   */
  void bind(LockOption option, boolean isSelected) {
    this.option = option;
    name.setText(option.getName());
    description.setText(option.getDescription());
    selected.setChecked(isSelected);
  }

  @Override
  public void onClick(View view) {
    // A tap before the first bind is ignored, since option is still null.
    if (option != null && listener != null) {
      listener.onItemSelected(option.getType());
    }
  }
}
