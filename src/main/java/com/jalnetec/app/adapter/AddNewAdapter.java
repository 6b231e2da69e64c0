/*
 * List adapter that shows one row per user JSON object: the user's real name, a nickname and a
 * one-character badge taken from the real name. The row count follows arrayUsers. setArrayUsers
 * replaces that list as a whole, so callers swap in a new list and then let the list view redraw.
 */
package com.jalnetec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetec.app.util.StaticUtils;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    public ArrayList<JSONObject> arrayUsers = new ArrayList<>();

    public AddNewAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Expects a non-null list, because getCount calls size on it. The list is kept by reference,
     * not copied.
     */
    public void setArrayUsers(ArrayList<JSONObject> users) {
        arrayUsers = users;
    }

    public int getCount() {
        return arrayUsers.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        vi = inflater.inflate(R.layout.adapter_add_new, null);

        TextView labelName = (TextView) vi.findViewById(R.id.labelName);
        TextView labelNickName = (TextView) vi.findViewById(R.id.labelNickName);
        TextView imageProfile = (TextView) vi.findViewById(R.id.imageProfile);

        // "namereal" is required. If it is missing, getString throws, the catch swallows the
        // error, and the row is returned with only the labels set before the throw. "nickname" is
        // optional, and optString falls back to an empty string when it is absent.
        JSONObject jsObject = arrayUsers.get(position);
        try {
            labelName.setText(jsObject.getString("namereal"));
            labelNickName.setText(jsObject.optString("nickname"));

            imageProfile.setText(StaticUtils.getFirstCharacterFromName(jsObject.getString("namereal")));
        } catch (JSONException e) {}
        return vi;
    }
}
