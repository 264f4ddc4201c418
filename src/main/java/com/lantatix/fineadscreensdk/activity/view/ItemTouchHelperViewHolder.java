package com.lantatix.fineadscreensdk.activity.view;

/**
 * Implemented by list rows to react to the start and end of a drag.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * 선택이 업데이트되면 호출
     */
    void onItemSelected();
    /**
     * 드래그가 끝나면 호출
     */
    void onItemClear();
    /**
     * 선택할 수 있는지 여부
     */
    boolean isItemSelectable();
}
