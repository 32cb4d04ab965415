package com.elvino.view.tabview;

/**
 * Supplies one drawable resource id per page, for icon tab indicators.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);
    
    int getCount();
}
