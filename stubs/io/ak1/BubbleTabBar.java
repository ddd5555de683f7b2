/*
 * Stand-in for the tab bar library io.ak1 (BubbleTabBar), which no registry here serves: a plain
 * working tab bar. It shows one tab per item of the menu resource named by the layout's plain
 * attribute "menu"; a tap selects the tab and calls the listeners with the item's id. The tabs'
 * views take no ids of their own, so the menu items' ids stay free for the app's views.
 */
package io.ak1;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;

public class BubbleTabBar extends LinearLayout {
    private static final int SELECTED = Color.parseColor("#00695C");
    private static final int IDLE = Color.parseColor("#E0E0E0");

    private final ArrayList<TextView> tabs = new ArrayList<>();
    private final ArrayList<Integer> ids = new ArrayList<>();
    private final ArrayList<OnBubbleClickListener> listeners = new ArrayList<>();

    public BubbleTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int menuRes = attrs == null ? 0 : attrs.getAttributeResourceValue(null, "menu", 0);
        if (menuRes == 0) return;
        PopupMenu popupMenu = new PopupMenu(context, this);
        popupMenu.inflate(menuRes);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(menu.getItem(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setSelected(index, true);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            ids.add(menu.getItem(i).getItemId());
        }
        show(0);
    }

    public void addBubbleListener(OnBubbleClickListener listener) {
        listeners.add(listener);
    }

    /**
     * Selects the tab at index and, when callListener is true, calls the listeners with its id.
     */
    public void setSelected(int index, boolean callListener) {
        show(index);
        if (callListener) {
            for (OnBubbleClickListener listener : new ArrayList<>(listeners)) {
                listener.onBubbleClick(ids.get(index));
            }
        }
    }

    private void show(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setBackgroundColor(i == index ? SELECTED : IDLE);
            tabs.get(i).setTextColor(i == index ? Color.WHITE : Color.BLACK);
        }
    }
}
