/*
 * Callback that PagedScrollPane and ToggleButtonRow use to report a newly selected index.
 */
package game.ui;

public interface OnIndexChangedListener {
  void onIndexChanged(int newIndex);
}
