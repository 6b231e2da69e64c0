/*
 * Stand-in for aromajoin's ActionSheet (a UI library not served here): a plain AlertDialog list of
 * the added actions, in order. Choosing one calls its listener.
 */
package com.aromajoin.actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ActionSheet {
    private final Context context;
    private final List<String> titles = new ArrayList<>();
    private final List<OnActionListener> listeners = new ArrayList<>();
    private AlertDialog dialog;

    public ActionSheet(Context context) {
        this.context = context;
    }

    // A dialog list needs no anchor view.
    public void setSourceView(View sourceView) {
    }

    public void addAction(String title, Style style, OnActionListener listener) {
        titles.add(title);
        listeners.add(listener);
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setItems(titles.toArray(new String[0]), (chosenDialog, which) ->
                        listeners.get(which).onSelected(this, titles.get(which)))
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public enum Style {
        DEFAULT,
        DESTRUCTIVE
    }
}
