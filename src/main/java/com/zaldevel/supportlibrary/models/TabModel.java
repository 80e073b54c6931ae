/*
 * Holds an icon resource id and a title for one tab; the setters are private, so both values are
 * fixed once constructed.
 */
package com.zaldevel.supportlibrary.models;

public class TabModel {
    private int tabIcon;
    private String tabTitle;

    public TabModel(int tabIcon, String tabTitle) {
        setTabIcon(tabIcon);
        setTabTitle(tabTitle);
    }

    private void setTabIcon(int tabIcon) {
        this.tabIcon = tabIcon;
    }

    public int getTabIcon() {
        return tabIcon;
    }

    private void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getTabTitle() {
        return tabTitle;
    }
}
