/*
 * Caches a row's child views in a SparseArray that is keyed by view id and stored as the row's
 * tag, so findViewById runs once per id per row.
 */
package com.obreno.apps.pregnancy.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Looks up a row's child views once and keeps them in the row view's tag.
 */
public final class ViewHolder {

  private ViewHolder() {
  }

  @SuppressWarnings("unchecked")
  public static <T extends View> T get(View view, int id) {
    // The row's tag must not be used for anything else, or this cast fails.
    SparseArray<View> children = (SparseArray<View>) view.getTag();
    if (children == null) {
      children = new SparseArray<>();
      view.setTag(children);
    }
    View child = children.get(id);
    if (child == null) {
      child = view.findViewById(id);
      children.put(id, child);
    }
    return (T) child;
  }
}
