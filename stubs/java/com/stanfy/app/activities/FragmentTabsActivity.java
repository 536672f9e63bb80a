// Stand-in for the com.stanfy enroscar framework (not served by any registry): only what the Elrabex classes call.
package com.stanfy.app.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.stanfy.app.Application;
import com.stanfy.app.BaseFragmentActivity;

import java.util.HashMap;

/** Activity with a TabHost (android:id/tabhost) whose tabs are fragments put in android:id/tabcontent. */
public abstract class FragmentTabsActivity<AT extends Application> extends BaseFragmentActivity<AT> {
  private static final String SAVE_TAB = "_tabs_current";

  private TabHost tabHost;
  private TabManager tabManager;

  protected abstract int getLayoutId();

  @Override
  protected void onInitialize(final Bundle savedInstanceState) {
    super.onInitialize(savedInstanceState);
    setContentView(getLayoutId());
    tabHost = (TabHost) findViewById(android.R.id.tabhost);
    tabHost.setup();
    tabManager = createTabManager(tabHost, getFragmentsContainer());
  }

  protected TabManager createTabManager(final TabHost host, final int containerId) {
    return new TabManager(this, host, containerId);
  }

  public TabManager getTabManager() { return tabManager; }

  public TabHost getTabHost() { return tabHost; }

  public int getFragmentsContainer() { return android.R.id.tabcontent; }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString(SAVE_TAB, tabHost.getCurrentTabTag());
  }

  @Override
  protected void onRestoreInstanceState(final Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    final String tag = savedInstanceState.getString(SAVE_TAB);
    if (tag != null) { tabManager.setCurrentTabByTag(tag); }
  }

  /** Switches fragments with the tabs: the fragment of the old tab is detached, the new one added or attached. */
  public static class TabManager implements TabHost.OnTabChangeListener {
    private final FragmentActivity activity;
    private final TabHost tabHost;
    private final int containerId;
    private final HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();
    private TabInfo lastTab;

    /** Tab description. */
    public static final class TabInfo {
      private final String tag;
      private final Class<?> clss;
      private final Bundle args;
      private Fragment fragment;

      TabInfo(final String tag, final Class<?> clss, final Bundle args) {
        this.tag = tag;
        this.clss = clss;
        this.args = args;
      }

      public String getTag() { return tag; }
      public Fragment getFragment() { return fragment; }
    }

    public TabManager(final FragmentActivity activity, final TabHost tabHost, final int containerId) {
      this.activity = activity;
      this.tabHost = tabHost;
      this.containerId = containerId;
      tabHost.setOnTabChangedListener(this);
    }

    public void addTab(final TabHost.TabSpec tabSpec, final Class<?> clss, final Bundle args) {
      final Context context = activity;
      tabSpec.setContent(new TabHost.TabContentFactory() {
        @Override
        public View createTabContent(final String tag) { return new View(context); }
      });
      final String tag = tabSpec.getTag();
      final TabInfo info = new TabInfo(tag, clss, args);
      // a fragment restored from the saved state is detached until its tab is chosen
      final FragmentManager fm = activity.getSupportFragmentManager();
      info.fragment = fm.findFragmentByTag(tag);
      if (info.fragment != null && !info.fragment.isDetached()) {
        fm.beginTransaction().detach(info.fragment).commit();
      }
      tabs.put(tag, info);
      tabHost.addTab(tabSpec);
    }

    public void setCurrentTabByTag(final String tag) { tabHost.setCurrentTabByTag(tag); }

    public TabInfo getTabInfo(final String tag) { return tabs.get(tag); }

    public TabInfo getLastTabInfo() { return lastTab; }

    @Override
    public void onTabChanged(final String tabId) {
      final TabInfo newTab = tabs.get(tabId);
      if (lastTab == newTab) { return; }
      final FragmentManager fm = activity.getSupportFragmentManager();
      final FragmentTransaction ft = fm.beginTransaction();
      if (lastTab != null && lastTab.fragment != null) { ft.detach(lastTab.fragment); }
      if (newTab != null) {
        if (newTab.fragment == null) {
          newTab.fragment = Fragment.instantiate(activity, newTab.clss.getName(), newTab.args);
          ft.add(containerId, newTab.fragment, newTab.tag);
        } else {
          ft.attach(newTab.fragment);
        }
      }
      lastTab = newTab;
      ft.commit();
      fm.executePendingTransactions();
    }
  }
}
