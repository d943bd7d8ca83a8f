/*
 * Shows LockOption rows with one checked row and reports the user's picks. Each view holder gets
 * the adapter as its OnItemSelectedListener. When a row reports a lock type, onItemSelected finds
 * that type's position, marks it selected, redraws the list and forwards the type to the
 * OnLockTypeChangedListener.
 */
package com.bradaza.appsecurity.activity.settings;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.R;

class LockOptionAdapter extends RecyclerView.Adapter<LockOptionViewHolder> implements LockOptionViewHolder.OnItemSelectedListener {
  private final LayoutInflater inflater;
  private final LockOption[] items;
  private final OnLockTypeChangedListener listener;

  /**
   * Index into items of the checked row, or NO_POSITION when none is checked; onBindViewHolder
   * compares each position against it.
   */
  private int selectedPosition = RecyclerView.NO_POSITION;

  interface OnLockTypeChangedListener {
    void onLockTypeChanged(int lockType);
  }

  LockOptionAdapter(LayoutInflater inflater, LockOption[] items, OnLockTypeChangedListener listener) {
    this.inflater = inflater;
    this.items = items;
    this.listener = listener;
  }

  @Override
  public LockOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.view_option_item, parent, false);
    return new LockOptionViewHolder(view, this);
  }

  @Override
  public void onBindViewHolder(LockOptionViewHolder holder, int position) {
    // Exactly one row, the one at selectedPosition, binds as checked; with NO_POSITION none does.
    holder.bind(items[position], position == selectedPosition);
  }

  @Override
  public int getItemCount() {
    return items.length;
  }

  @Override
  public void onItemSelected(int lockType) {
    // A type not found in items leaves NO_POSITION, which clears the check, but the type is still
    // forwarded to the listener.
    int selected = RecyclerView.NO_POSITION;
    for (int position = 0; position < items.length; position++) {
      LockOption option = items[position];
      if (option.getType() == lockType) {
        selected = position;
        break;
      }
    }
    setSelectedPosition(selected);
    if (listener != null) {
      listener.onLockTypeChanged(lockType);
    }
  }

  void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    // Rebinds every row, so the old check is cleared in the same pass that draws the new one.
    notifyDataSetChanged();
  }
}
