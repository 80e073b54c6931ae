/*
 * Base activity that builds a tab strip and a fragment pager from parallel lists and keeps the two
 * in step. setUpTabLayout creates one custom tab view per TabModel, fills the ViewPager with the
 * fragments, and links pager swipes to tab selection and tab taps to pager moves. Subclasses call
 * it after their layout is set, since it looks views up by id, and override specificTabPageAction
 * to react to a newly selected tab. The tab listener is detached in onStop and attached again in
 * onStart.
 */
package com.zaldevel.supportlibrary.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zaldevel.supportlibrary.adapters.TabFragmentPageAdapter;
import com.zaldevel.supportlibrary.models.TabModel;
import com.zaldevel.supportlibrary.views.TabItemView;

import java.util.List;

public abstract class TabScreenActivity extends BaseAuthentication {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabLayout.OnTabSelectedListener tabLayoutSelectListener;
    public TabFragmentPageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private TabItemView getCustomView(int tabIcon, String tabTitle, Context context) {
        TabItemView tabView = new TabItemView(context);
        tabView.setTabIcon(tabIcon);
        tabView.setTabTitle(tabTitle);
        return tabView;
    }

    /**
     * Sets up the tab layout and viewPager layout
     */
    public void setUpTabLayout(Context context, int tabLayoutId, int viewPagerId, List<TabModel> tabModelList, List<Fragment> fragments) {
        //Tab things
        tabLayout = (TabLayout) findViewById(tabLayoutId);

        // Tab i shows page i of the adapter, so the tab models and fragments are expected to be in
        // the same order.
        for (int i = 0; i < tabModelList.size(); i++) {
            TabItemView theTabView = getCustomView(tabModelList.get(i).getTabIcon(), tabModelList.get(i).getTabTitle(), context);
            tabLayout.addTab(tabLayout.newTab().setCustomView(theTabView));
        }

        //View pager things
        viewPager = (ViewPager) findViewById(viewPagerId);
        adapter = new TabFragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        //Tab paging things
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        createTabLayoutListener();
    }

    /**
     * Implement it on subclass to give an action when the page changes
     */
    public void specificTabPageAction(int position) {
    }

    /**
     * Builds the default listener and attaches it; a listener passed to setUpListener(listener)
     * takes effect only once attachListener runs, such as in the next onStart.
     */
    public void createTabLayoutListener() {
        setUpListener();
        attachListener();
    }

    public void setUpListener() {
        tabLayoutSelectListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                specificTabPageAction(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting moves the pager back to the tab's page without calling
            // specificTabPageAction.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        };
    }

    public void setUpListener(TabLayout.OnTabSelectedListener listener) {
        this.tabLayoutSelectListener = listener;
    }

    public void attachListener() {
        tabLayout.addOnTabSelectedListener(tabLayoutSelectListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (tabLayoutSelectListener != null) {
            tabLayout.removeOnTabSelectedListener(tabLayoutSelectListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // tabLayout is null until setUpTabLayout has run, so there is nothing to attach before
        // then.
        if (tabLayout != null) {
            if (tabLayoutSelectListener != null) {
                attachListener();
            }
        }

    }
}
