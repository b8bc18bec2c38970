/*
 * Callback that receives the path string of an item to delete.
 */
package app.dornevio.adapter;

public interface DeleteListener {
  void onDelete(String path);
}
