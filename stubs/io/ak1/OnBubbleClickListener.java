/*
 * Stand-in for the tab bar library io.ak1 (BubbleTabBar), which no registry here serves: the
 * listener a tab tap calls with the menu item's id.
 */
package io.ak1;

public interface OnBubbleClickListener {
    void onBubbleClick(int id);
}
