/*
 * Stand-in for aromajoin's OnActionListener (a UI library not served here): told which action of
 * an ActionSheet was chosen.
 */
package com.aromajoin.actionsheet;

public interface OnActionListener {
    void onSelected(ActionSheet actionSheet, String title);
}
