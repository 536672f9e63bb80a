package ua.elrabex.music.ui;

import android.view.Menu;

/**
 * Base of the fragments DrawerActivity shows in its container.
 */
public abstract class DrawerFragment extends StopSafeFragment {

    /**
     * String resource DrawerActivity shows as the action bar title while this fragment is
     * selected.
     */
    public abstract int getFragmentTitle();

    /**
     * Called by DrawerActivity each time its menu is prepared. While the drawer is open the menu
     * items are hidden, so the bar shows only the drawer's title; the drawer's open and close both
     * rebuild the menu, which shows the items again.
     */
    public void onPrepareOptionsMenu(Menu menu, boolean isDrawerOpen) {
        if (isDrawerOpen) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }
}
