/*
 * Recycler adapter for choosing friends to add to a group, backed by a RealmResults of DBFriends
 * set through setDbFriends. Each row shows the friend's real name, a status line and a checkbox.
 * The status line shows expired, declined or pending in colour, and otherwise shows the nickname.
 * Selection state lives in the host AddUsersToGroupActivity, keyed by row position as a string.
 * The adapter asks the activity what is checked when it binds a row and reports each tap to it.
 * The context must be that activity, because it is cast to it.
 */
package com.jalnetec.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetec.app.activity.AddUsersToGroupActivity;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.UserBlocked;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.fenrotro.jalnetec.R;

import io.realm.RealmResults;

import java.util.ArrayList;

public class AddParticipantsAdapter extends RecyclerView.Adapter<AddParticipantsAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList arrayList;
    /**
     * Null until setDbFriends runs; getItemCount returns 0 while it is null.
     */
    RealmResults<DBFriends> dbFriends = null;

    public void setDbFriends(RealmResults dbFriends) {
        this.dbFriends = dbFriends;
    }

    public AddParticipantsAdapter(Context mContext, ArrayList arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtNickName;
        CheckBox checkBox;
        RelativeLayout chatItemParent;
        TextView imgUser;
        Context context;
        /**
         * Filled in onBindViewHolder so the click handlers can reach the bound friend and the
         * activity.
         */
        DBFriends dbUser;

        public MyViewHolder(View view) {
            super(view);
            imgUser = (TextView) view.findViewById(R.id.imageUser);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtNickName = (TextView) view.findViewById(R.id.txtNickName);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            chatItemParent = (RelativeLayout) view.findViewById(R.id.chatItemParent);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_partcipant_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        DBFriends dbuser =  dbFriends.get(position);
        // The lowercased name is the key used for the timer, contact request and block checks.
        String name = dbuser.getName().toLowerCase();
        holder.txtName.setText(dbuser.getNamereal());
        holder.txtNickName.setText("");

        holder.chatItemParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    updateViewsWhenSelection(holder, position);
            }
        });

        // check stays true only when no status text was written. Only then may the nickname
        // replace the blank status line.
        Boolean check = true;
        // In this branch, expiry is checked using the friend's validity code and UTC timestamp.
        // Both are stored as text and parsed here, so a non-numeric value throws
        // NumberFormatException.
        if(MinChatUserTimer.getInstance().validateContactsRequest(name)){
            if (MinChatUserTimer.getInstance().validateContactsExpiry(
                    Integer.parseInt(
                            dbuser.getUservalididtycode()), Double.parseDouble(dbuser.getTimestamputc())
            ))  {
                holder.txtNickName.setText(mContext.getResources().getString(R.string.contacts_expired_text));
                holder.txtNickName.setTextColor(
                        mContext.getResources().getColor(R.color.expiredRed));
                check = false;
            }
        } else {
            // The contact request code picks the status: 4 or 2 shows declined in red, 0 or 3
            // shows pending in brown, and any other code leaves the line blank with check still
            // true.
            int contactRequest = ContactSystem.getInstance().getContactRequest(name, "");
            if ((contactRequest == 4)
                    || (contactRequest == 2)) {
                holder.txtNickName.setText(mContext.getResources().getString(R.string.contact_delined_text));
                holder.txtNickName.setTextColor(mContext.getResources().getColor(R.color.expiredRed));
                check = false;
            } else if ((contactRequest == 0) ||
                    (contactRequest == 3)) {
                check = false;
                holder.txtNickName.setText(mContext.getResources().getString(R.string.contact_pending_text));
                holder.txtNickName.setTextColor(mContext.getResources().getColor(R.color.pendingBrown));
            }
        }

        if(dbuser.getNickname() != null && check){
            if (!dbuser.getNickname().equalsIgnoreCase("")){
                holder.txtNickName.setText(dbuser.getNickname());
            }

        }
        // Reset first because holders are reused; otherwise a recycled row could keep another
        // row's tick.
        holder.checkBox.setChecked(false);

        AddUsersToGroupActivity act = (AddUsersToGroupActivity) mContext;

        if (act != null) {
            // A row is ticked if its position is in the activity's selection or the friend is
            // already in the group.
            if (act.validateSelectedUsers(Integer.toString(position))) {
                holder.checkBox.setChecked(true);
            }

            if (act.validateUserAlreadyAdded(dbuser.getObjectId())) {
                holder.checkBox.setChecked(true);
            }
        }

        holder.imgUser.setText(StaticUtils.getFirstCharacterFromName(holder.txtName.getText().toString()));
        holder.dbUser = dbuser;
        holder.context = mContext;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateViewsWhenSelection(holder, position);
            }
        });
    }

    /**
     * Toggles one row's selection. Nothing changes for a friend already in the group, for a friend
     * that showAlertForBlockedStatus reports as blocked, or for a declined friend (code 4 or 2),
     * which also gets an alert. Otherwise the position is removed from or added to the activity's
     * selection, the tick is flipped to match, and refreshTitle is called.
     */
    public void updateViewsWhenSelection(final MyViewHolder holder,
                                          final int position){
        DBFriends dbUser = holder.dbUser;
        String name = dbUser.getName().toLowerCase();
        AddUsersToGroupActivity act = (AddUsersToGroupActivity) holder.context;
        if (act != null) {
            if (act.validateUserAlreadyAdded(dbUser.getObjectId())) {
                return;
            }
        } else {
            return;
        }

        if (UserBlocked.getInstance().showAlertForBlockedStatus
                (act, name)) {
            return;
        }

        int contactRequest = ContactSystem.getInstance().
                getContactRequest(name, "");
        // Only the declined codes stop the tap here. Pending codes 0 and 3 can still be selected,
        // even though the row shows them as pending.
        if ((contactRequest == 4)
                || (contactRequest == 2)) {
            StaticUtils.showAlertMessageOnViewController(act,
                    act.getResources().getString(R.string.cannot_choose_declined_user),null);
            return;
        }

        if (act != null) {
            if (act.validateSelectedUsers(Integer.toString(position))) {
                holder.checkBox.setChecked(false);
                act.removeValueFromDict(Integer.toString(position));
            } else {
                holder.checkBox.setChecked(true);
                act.addValueToDict(Integer.toString(position));
            }
            act.refreshTitle();
        }
    }

    @Override
    public int getItemCount() {
        // Checks for null so the list can be shown before setDbFriends is called.
        return dbFriends == null ? 0 : dbFriends.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
