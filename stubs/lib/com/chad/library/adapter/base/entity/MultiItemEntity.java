// Stand-in for MultiItemEntity of BaseRecyclerViewAdapterHelper (com.github.CymChad), which no registry serves.
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter: its type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
