/*
 * Declares two boolean checks, named for hiding a drawer and allowing back presses.
 */
package com.bellalor;

public interface iMyFragment {
    public boolean hideDrawer();
    public boolean isAllowBackPressed();
}
