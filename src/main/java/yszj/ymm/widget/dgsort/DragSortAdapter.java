package yszj.ymm.widget.dgsort;

import android.widget.BaseAdapter;

/**
 * Adapter that will looking for items to be reordered
 */
public abstract class DragSortAdapter extends BaseAdapter implements DragSortGridView.OnReorderContentListener {

  /**
   * These defaults return null and 0, so subclasses must override them to expose reorderable data.
   */
  public   MyReorderArray getReorderArray(){
    return null;
  }
  public int getDataListSize() {
    return 0;
  }
}
