package com.jalnetec.app.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalnetec.app.adapter.SettingsAdapter;
import com.fenrotro.jalnetec.R;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {


    ListView listNewGroup;
    SettingsAdapter settingsAdapter ;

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
        if(settingsList != null){
            settingsList.clear();
        }

        settingsList.add("");
        settingsList.add(res.getString(R.string.expire_now_text));
        settingsList.add(res.getString(R.string.renew_time_text));
        settingsList.add(res.getString(R.string.set_permissions_text));
        settingsList.add(res.getString(R.string.auto_delete_chat_text));
        settingsList.add(res.getString(R.string.auto_delete_contact_text));
        settingsList.add(res.getString(R.string.support_text));
        settingsList.add(res.getString(R.string.rate_app_text));
        settingsList.add(res.getString(R.string.auto_delete_contact_text));





        listNewGroup = (ListView) view.findViewById(R.id.listNewGroup);
        setAdapter();

        listNewGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void setAdapter(){
        settingsAdapter = new SettingsAdapter(getActivity());
        listNewGroup.setAdapter(settingsAdapter);
        settingsAdapter.setSettingsList(settingsList);
        settingsAdapter.notifyDataSetChanged();
    }


}
