/*
 * Lets a group member rename an existing group. onCreate loads the group record named by the
 * "groupId" intent extra and pre-fills the field with its current name. The save menu item runs
 * actionApply, which checks the new name, rebuilds the whole group as a model and writes it to the
 * "Group" node in Firebase. When that write completes, sendMessage posts a notice into the group,
 * and the local group record, the recents entry and any open chat screen are updated before this
 * screen closes.
 */
package com.jalnetec.app.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jalnetec.app.activity.util.GroupChatModel;
import com.jalnetec.app.activity.util.Message;
import com.jalnetec.app.backend.Cryptor;
import com.jalnetec.app.backend.Groups;
import com.jalnetec.app.backend.Messages;
import com.jalnetec.app.backend.Recents;
import com.jalnetec.app.realm.DBGroup;
import com.jalnetec.app.user.MinChatUser;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.RandomString;
import com.jalnetec.app.util.StaticUtils;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrotro.jalnetec.R;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupNameActivity extends BaseActivity {

	/**
	 * Object id of the group being renamed, read once from the intent extras in onCreate.
	 */
	String groupId;
	EditText textFieldUsername;
	/**
	 * Local group record looked up in onCreate. actionApply copies every field except the name and
	 * update time from it, so it must be non-null before the save item is tapped.
	 */
	DBGroup dbGroup = null;
	/**
	 * Name as it was when the screen opened; actionApply compares the typed text against it.
	 */
	String stringGroupName = "";
	ActionBar actionBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_name);
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// getExtras() is used directly, so the starting intent has to carry extras that include
		// "groupId".
		groupId = getIntent().getExtras().getString("groupId");
		textFieldUsername = (EditText) findViewById(R.id.textFieldUsername);
		dbGroup = Groups.getInstance().getGroupbyId(groupId);
		textFieldUsername.setText(dbGroup.getName());
		textFieldUsername.requestFocus();
		stringGroupName = dbGroup.getName();
		this.setTitle(this.getResources().getString(R.string.group_name));
	}

	/**
	 * Checks run in order: empty text, the same name as before ignoring case, then whether the
	 * current user is a member. Each failed check shows an alert and stops, so only text that
	 * passes all three reaches the network write.
	 */
	public void actionApply() {
		// Only a completely empty string is rejected here; text made only of spaces passes.
		if (textFieldUsername.getText().toString()
				.equalsIgnoreCase("")) {
			StaticUtils.showAlertMessageOnViewController(
					GroupNameActivity.this,
					this.getResources().getString(
							R.string.enter_group_name_text), null);
		}
		else if (textFieldUsername.getText().toString()
				.toLowerCase()
				.equalsIgnoreCase(stringGroupName.toLowerCase())) {
			// Reached when the text matches the original ignoring case: with "Team" stored, typing
			// "team" or "TEAM" lands here as unchanged.
			StaticUtils
					.showAlertMessageOnViewController(GroupNameActivity.this,
							this.getResources().getString(
									R.string.enter_new_group_name_text), null);
		}

		else {

			ArrayList<String> members = StaticUtils.getGroupMembers(dbGroup.getMembers());

			// Renaming is refused unless the current user's id is in the group's parsed member
			// list.
			if (!members.contains(MinChatUser.getInstance()
					.getCurrentId())) {
				StaticUtils.showAlertMessageOnViewController(
						GroupNameActivity.this,
						this.getResources().getString(
								R.string.permission_dont_have), null);
			} else {
				this.showLoadingView();

				// The model repeats every stored field so the write carries the whole group. Only
				// the name and updatedAt change, and deleted is forced to false.
				final GroupChatModel model = new GroupChatModel();
				model.setObjectId(dbGroup.getObjectId());
				model.setUserId(dbGroup.getUserId());
				model.setName(textFieldUsername.getText().toString());
				model.setMembers( StaticUtils.getGroupMembers(dbGroup.getMembers()));
				model.setUpdatedAt(MinChatUserTimer.getInstance().getlocalutcTimestamp());
				model.setCreatedAt(dbGroup.getCreatedAt());
				model.setMembersdetail(dbGroup.getMembersdetail());
				model.setSuperadminuser(dbGroup.getSuperadminuser());
				model.setAdminmembers(StaticUtils.getGroupMembers(dbGroup.getAdminmembers()));
				model.setDeleted(false);

				final String message = getResources().getString(R.string.changed_group_name);

				try {

					Gson gson = new Gson();
					String json = gson.toJson(model);

					// The round trip through JSONObject adds an explicit "isDeleted" key next to
					// the fields Gson produced. The second Gson pass turns the result into a
					// HashMap for setValue; with Object values Gson reads numbers back as Double,
					// so timestamps reach Firebase as doubles.
					JSONObject obj = new JSONObject(json);

					obj.put("isDeleted", false);

					Map<String,Object> map = new Gson().fromJson(obj.toString(), new TypeToken<HashMap<String,Object>>() {}.getType());

					// setValue replaces the whole node at Group/<group object id>, which is why
					// the model carries every field and not just the name.
					DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Group").child( dbGroup.getObjectId());
					ref.setValue(map, new DatabaseReference.CompletionListener() {
						@Override
						public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
							// The follow-up runs in this order: notice message, local group
							// record, recents entry, any open chat screen, then this screen
							// closes. A refused write changes nothing and leaves the screen open.
							hideLoadingView();
							if (writeRefused(databaseError)) {
								return;
							}
							sendMessage(message, "text");
							Groups.getInstance().updateRealmByModel(model);
							// The field is read again at completion time, so recents get whatever
							// text it shows when the write finishes.
							Recents.updateDescription(groupId, textFieldUsername.getText().toString());
							if(MinChatUser.getInstance()
									.getChatDetailActivity() != null){
								ChatDetailActivity chatDetailActivity = MinChatUser.getInstance().getChatDetailActivity();
								chatDetailActivity.refreshMessages();
								chatDetailActivity.updateGroupName(textFieldUsername.getText().toString());
							}
							onBackPressed();

						}
					});

				}catch (JSONException e){

				}
			}
		}
	}

	/**
	 * Builds a text notice from msg and saves it to the local message store first. It then writes
	 * the notice to Message/<group id>/<new id> in Firebase. StaticUtils.sendLastMessage runs from
	 * the completion callback whether or not the write reported an error.
	 */
	private void sendMessage(String msg, String type) {

		final Message mMessage = new Message();
		// Each notice gets a fresh 28-character id from a SecureRandom-backed generator. That id
		// names both the local record and the Firebase child.
		RandomString tickets = new RandomString(
				28, new SecureRandom(),"");
		// This local hides the groupId field and takes its value from the loaded group record
		// instead.
		final String groupId = dbGroup.getObjectId();
		final String objectId = tickets.nextString();

		mMessage.setAudio("");

		mMessage.setAudio_md5("");
		mMessage.setAudio_duration("0");
		mMessage.setChattype("group");
		mMessage.setCreatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));
		mMessage.setGroupId(groupId);
		mMessage.setIsDeleted(false);

		mMessage.setLatitude("0");
		mMessage.setLongitude("0");
		mMessage.setObjectId(objectId);
		mMessage.setPicture(msg);

		mMessage.setPicture_height("0");

		mMessage.setPicture_md5("");
		mMessage.setPicture_width("0");
		mMessage.setSenderId(MinChatUser.getInstance()
				.getCurrentId());
		mMessage.setSenderName(MinChatUser.getInstance()
				.getCurrentUser().getName());
		mMessage.setSenderRealName(MinChatUser.getInstance()
				.getCurrentUser().getNamereal());
		mMessage.setStatus("");
		mMessage.setSubtext(msg);
		mMessage.setSubtype(MinChatUser.getInstance()
				.getCurrentUser().getNamereal());
		mMessage.setText(Cryptor.encryptText(msg, ""));
		mMessage.setType(type);
		mMessage.setUpdatedAt(String.valueOf(MinChatUserTimer.getInstance().getlocalutcTimestamp()));
		mMessage.setVideo("");
		mMessage.setVideo_duration("0");
		mMessage.setVideo_md5("");
		// Stored locally before the network write is attempted, so the notice is already in the
		// local store when the Firebase call starts.
		Messages.getInstance().updateRealmByClass(mMessage);
		Log.e("ObjectID", mMessage.getObjectId());

		try {

			Gson gson = new Gson();
			String json = gson.toJson(mMessage);

			JSONObject obj = new JSONObject(json);

			// These put calls replace the string values set on the message. Latitude and longitude
			// become numeric 0, and both timestamps become the numeric clock value instead of its
			// string form.
			obj.put("latitude", 0);
			obj.put("longitude", 0);
			obj.put("isDeleted", false);
			obj.put("updatedAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());
			obj.put("createdAt", MinChatUserTimer.getInstance().getlocalutcTimestamp());

			Map<String,Object> map = new Gson().fromJson(obj.toString(), new TypeToken<HashMap<String,Object>>() {}.getType());

			DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Message").child( groupId).child(objectId);
			ref.setValue(map, new DatabaseReference.CompletionListener() {
				@Override
				public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

					StaticUtils.sendLastMessage(mMessage);

				}
			});

		}catch (JSONException e){

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;
		case R.id.save_button:
			this.actionApply();
			break;

		}
		// Returns true for every item, including any that match neither case.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_user_save_name, menu);
		return true;
	}

}
