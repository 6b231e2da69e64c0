/*
 * ListView adapter over a list of setting labels, reusing rows built from settings_list_item.
 * Whenever MinChatUser has a current user, row 0 becomes a profile row with an initial, the real
 * name and the username. Otherwise row 0 shows its label like every other row, with the avatar and
 * second line hidden. Each getView reads the current user again, so notifyDataSetChanged is enough
 * to refresh the profile row.
 */
package com.jalnetec.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.StaticUtils;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;

/**
 * The settings rows: row 0 shows the current user, the others their label.
 */
public class SettingsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts empty, so the list shows nothing until setSettingsList is called. Any change appears
     * only after notifyDataSetChanged.
     */
    ArrayList<String> settingsList = new ArrayList<>();

    public SettingsAdapter(Activity a) {
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSettingsList(ArrayList<String> settingsList) {
        this.settingsList = settingsList;
    }

    @Override
    public int getCount() {
        return settingsList.size();
    }

    @Override
    public Object getItem(int position) {
        return settingsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Rows are recycled, so both branches below set visibility explicitly. Without that, a
        // recycled profile row would keep its avatar when reused for a label.
        if (vi == null)
            vi = inflater.inflate(R.layout.settings_list_item, parent, false);

        TextView imageUser = (TextView) vi.findViewById(R.id.imageUser);
        TextView txtName = (TextView) vi.findViewById(R.id.txtName);
        TextView txtNickName = (TextView) vi.findViewById(R.id.txtNickName);

        DBCurrentUser user = MinChatUser.getInstance().getCurrentUser();
        // With no current user, the label at index 0 is shown instead, so the list needs an entry
        // at index 0 in either case.
        if (position == 0 && user != null) {
            imageUser.setVisibility(View.VISIBLE);
            txtNickName.setVisibility(View.VISIBLE);
            imageUser.setText(StaticUtils.getFirstCharacterFromName(user.getNamereal()));
            txtName.setText(user.getNamereal());
            txtNickName.setText(user.getName());
        } else {
            imageUser.setVisibility(View.GONE);
            txtNickName.setVisibility(View.GONE);
            txtName.setText(settingsList.get(position));
        }
        return vi;
    }
}
