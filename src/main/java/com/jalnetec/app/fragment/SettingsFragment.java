/*
 * Shows a tappable list of account settings and runs the action for the tapped row. onCreateView
 * inflates the layout and calls initControl, which rebuilds settingsList from string resources,
 * binds it through setAdapter and routes clicks to runSetting. Each row's meaning comes only from
 * its list position, so the order of the add calls must match the cases in runSetting.
 */
package com.jalnetec.app.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.adapter.SettingsAdapter;
import com.jalnetec.app.backend.AppManager;
import com.jalnetec.app.realm.DBCurrentUser;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.util.Constants;
import com.jalnetec.app.util.StaticUtils;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {


    ListView listNewGroup;
    SettingsAdapter settingsAdapter ;

    /**
     * Labels in display order; the row at index i reaches case i of runSetting when tapped.
     */
    ArrayList<String> settingsList  = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings, null);
        initControl(rootView);
        return rootView;
    }



    private void initControl(View view){
         Resources res = getActivity().getResources();
        // Cleared first so that calling this again, when the view is recreated, does not append a
        // second set of labels.
        if(settingsList != null){
            settingsList.clear();
        }

        // Position 0 has an empty label; tapping it still runs the username share in case 0.
        settingsList.add("");
        settingsList.add(res.getString(R.string.expire_now_text));
        settingsList.add(res.getString(R.string.renew_time_text));
        settingsList.add(res.getString(R.string.set_permissions_text));
        settingsList.add(res.getString(R.string.auto_delete_chat_text));
        settingsList.add(res.getString(R.string.auto_delete_contact_text));
        settingsList.add(res.getString(R.string.support_text));
        settingsList.add(res.getString(R.string.rate_app_text));
        // Position 8 repeats the position 5 label, and runSetting sends both positions to the same
        // case.
        settingsList.add(res.getString(R.string.auto_delete_contact_text));





        listNewGroup = (ListView) view.findViewById(R.id.listNewGroup);
        setAdapter();

        listNewGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                runSetting(position);
            }
        });

    }

    private void runSetting(int position) {
        DBCurrentUser user = MinChatUser.getInstance().getCurrentUser();
        // Passed to each update call below so the adapter can redraw its rows when userInfoUpdated
        // is called.
        FCallBack.UserInfoUpdates refresh = new FCallBack.UserInfoUpdates() {
            @Override
            public void userInfoUpdated() {
                settingsAdapter.notifyDataSetChanged();
            }
        };
        switch (position) {
            case 0:
                StaticUtils.shareUsrename(getActivity());
                break;
            case 1:
                // Removes the user from the device, then closes the host activity, which also ends
                // this fragment.
                StaticUtils.deleteUserFromDevice(getActivity());
                getActivity().finish();
                break;
            case 2:
                // Setting 1 resends the user's current validity code unchanged instead of a
                // flipped flag.
                StaticUtils.updateUserSettings(1, user.getUservalididtycode(), refresh);
                break;
            case 3:
                // Flips the flag: a stored "1" sends "0", and "0", null or any other value sends
                // "1".
                StaticUtils.updateUserSettings(2, "1".equals(user.getChatpermision()) ? "0" : "1", refresh);
                break;
            case 4:
                StaticUtils.updateUserSettings(3, "1".equals(user.getAutodeletechat()) ? "0" : "1", refresh);
                break;
            case 5:
            case 8:
                StaticUtils.updateUserSettings(4, "1".equals(user.getAutodeletecontact()) ? "0" : "1", refresh);
                break;
            case 6:
                // Opens a mail app addressed to the contact email held by AppManager.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + AppManager.getInstance().getContact_email())));
                break;
            case 7:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.PLAY_STORE_URL)));
                break;
        }
    }

    private void setAdapter(){
        settingsAdapter = new SettingsAdapter(getActivity());
        listNewGroup.setAdapter(settingsAdapter);
        settingsAdapter.setSettingsList(settingsList);
        settingsAdapter.notifyDataSetChanged();
    }


}
