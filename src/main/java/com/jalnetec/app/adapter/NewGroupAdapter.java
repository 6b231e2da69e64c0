/*
 * Lists selected group participants, given as object ids, in a BaseAdapter, showing each one's
 * real name and nickname looked up from the contacts store.
 */
package com.jalnetec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.realm.DBFriends;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;

public class NewGroupAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater = null;

    /**
     * Object ids of the participants. A null list means no rows.
     */
    ArrayList<String> partcipantsList = null;

    public NewGroupAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setPartcipantsList(ArrayList<String> partcipantsList) {
        this.partcipantsList = partcipantsList;
    }

    public int getCount() {
        return (partcipantsList == null) ? 0 : partcipantsList.size();
    }

    /**
     * Returns the position itself, not the id at that position.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row is inflated only when no recycled view is given.
        if (convertView == null)
            vi = inflater.inflate(R.layout.adapter_new_group, null);

        TextView text = (TextView) vi.findViewById(R.id.txtName);
        TextView txtNickName = (TextView) vi.findViewById(R.id.txtNickName);


        String objId = partcipantsList.get(position);
        // Recycled rows keep earlier content, so the nickname is hidden and the name is cleared
        // before each fill.
        txtNickName.setVisibility(View.GONE);
        text.setText("");
        // An id not found in contacts leaves the row with a blank name.
        DBFriends dbUser  = Contacts.getUserbyId(objId);

        if(dbUser != null) {
            text.setText(dbUser.getNamereal());
            // A non-null nickname is shown, even when it is empty.
            if(dbUser.getNickname() != null){
                txtNickName.setVisibility(View.VISIBLE);
                txtNickName.setText(dbUser.getNickname());
            }
        }

        return vi;
    }
}
