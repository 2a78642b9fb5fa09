/*
 * Operations a manage screen offers its caller: loading and title display, tab selection, size
 * display, refresh, removing items, an edit mode with select-all and a selected count, and
 * deleting the selection.
 */
package com.melrevik.ui.home.manage;

public interface ManageView {
    
    void hideLoading();
    
    void showTitle(String title);
    
    void onTabSelected(int position);
    
    void showSize(long viewModel);
    
    void onRefresh();
    
    void onItemRemoved(int position);
    
    int getSelectedCount();
    
    void clearSelection();
    
    void setEditMode(int mode);
    
    void selectAll();
    
    void deselectAll();
    
    void showEmptyView();
    
    void hideEmptyView();
    
    boolean isEditing();
    
    void deleteSelected();
    
    void finishEditing();
    
}
