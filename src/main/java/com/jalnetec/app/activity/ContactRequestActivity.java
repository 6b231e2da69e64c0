/*
 * Screen for one contact request, built from the JSON string in the "jsonValue" intent extra and
 * parsed into a ChatContactViewModel. validateContactRequest picks the panel to show from the
 * model's fromNewChatScreen flag and its contactRequest code: 0 incoming, 1 accepted, 2 other
 * declined, 3 outgoing pending, 4 declined. Accept and decline both fetch the sender's user
 * records and reject expired users with an alert. Otherwise they store the new friend status,
 * notify ContactSystem, build a contact message for the private chat, update Recents and refresh
 * the panel. Accept also opens the chat screen.
 */
package com.jalnetec.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetec.app.activity.util.ChatContactViewModel;
import com.jalnetec.app.activity.util.ChatModel;
import com.jalnetec.app.activity.util.FCallBack;
import com.jalnetec.app.backend.Chat;
import com.jalnetec.app.backend.ContactSystem;
import com.jalnetec.app.backend.Contacts;
import com.jalnetec.app.backend.Recents;
import com.jalnetec.app.backend.Users;
import com.jalnetec.app.realm.DBFriends;
import com.jalnetec.app.user.MinChatUserTimer;
import com.jalnetec.app.util.StaticUtils;
import com.google.gson.Gson;
import com.fenrotro.jalnetec.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactRequestActivity extends BaseActivity{
		ActionBar actionBar;
		public ChatContactViewModel model=null;
		public String jsonValue = "";
		private TextView labelAcceptDescription;
		private TextView labelNameIncoming;
		private TextView labelNameWaiting;
		private TextView labelDescriptionWaiting;
		private TextView waitingReqProfileButton;
		private TextView incomingReqProfileButton;
		private TextView labelTitle;
		private LinearLayout incomingRequestView;
		private LinearLayout waitingRequetView;
		ImageButton btnAccept;
		ImageButton btnDecline;
		ImageButton btnBack;
		private LinearLayout chatBlockView;
		TextView btnChat;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.contact_request);

			// The launching intent must carry the "jsonValue" extra. If the text is not a JSON
			// object, the exception is swallowed, model stays null, and validateContactRequest
			// then fails on it.
			jsonValue = getIntent().getExtras().getString("jsonValue");
			Gson gson = new Gson();
			try {
				// Parsing into a JSONObject first rejects text that is not a JSON object before
				// Gson maps it.
				JSONObject obj = new JSONObject(jsonValue);
				model = gson.fromJson(obj.toString(), ChatContactViewModel.class);
			}
			catch (JSONException e)
			{
			}
			actionBar=getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
			labelNameIncoming = (TextView)findViewById(R.id.labelNameIncoming);
			labelNameWaiting = (TextView)findViewById(R.id.labelNameWaiting);
			waitingReqProfileButton = (TextView)findViewById(R.id.waitingReqProfile);
			incomingReqProfileButton = (TextView)findViewById(R.id.incomingReqProfile);
			labelTitle = (TextView)findViewById(R.id.txtTitle);
			labelDescriptionWaiting = (TextView)findViewById(R.id.labelDescriptionWaiting);
			labelAcceptDescription = (TextView)findViewById(R.id.labelAcceptDescription);
			waitingRequetView = (LinearLayout)findViewById(R.id.waitingRequestView);
			incomingRequestView = (LinearLayout)findViewById(R.id.incomingRequestView);
			chatBlockView = (LinearLayout)findViewById(R.id.notInContactList);
			btnChat = (TextView)findViewById(R.id.btnChat);
			// The chat button and the not-in-list block start hidden; only the fromNewChatScreen
			// branch shows them.
			btnChat.setVisibility(View.GONE);
			chatBlockView.setVisibility(View.GONE);

			// These texts are defaults; cases 1, 2 and 4 of validateContactRequest overwrite
			// labelDescriptionWaiting, while case 3 keeps this one.
			labelAcceptDescription.setText(getResources().getString(R.string.contact_request_sent_waiting));
			labelDescriptionWaiting.setText(getResources().getString(R.string.contact_request_sent_approval));

			setTitle(getResources().getString(R.string.contact_request));
			validateContactRequest();
		}

	public void actinBack(View view ){
		
	}


	/**
	 * Looks up the sender by name, and for a valid user marks the friendship accepted, sends the
	 * approved marker into the private chat and opens that chat.
	 */
	public void actinAccept(View view ){
		showLoadingView();
		StaticUtils.getUserDetails(model.getSenderName(), new FCallBack.ValidateUserAvailability() {
			@Override
			public void userAvailable(JSONObject user) {
				// The loader is hidden as soon as the reply arrives, before the records are
				// processed.
				hideLoad();
				if (user != null) {
					// user maps each key to a user record, and every record runs the accept steps
					// in turn.
					JSONArray keys = user.names();
					for (int i = 0; i < keys.length (); ++i)
					{
						try
						{
							String key = keys.getString(i); // Here's your key
							JSONObject dictresults = user.getJSONObject(key);
							// timestamputc and uservalididtycode arrive as strings; a non-numeric
							// value throws NumberFormatException, which the JSONException catch
							// does not cover.
							Long expiretime = Long.parseLong(dictresults.getString("timestamputc"));
							Integer validitycode = Integer.parseInt(dictresults.getString("uservalididtycode"));
							String objectId = dictresults.getString("objectId");
							String oneSignalId = "";
							// oneSignalId is read from the record and defaults to "" when absent.
							if (dictresults.has("oneSignalId")){
								 if (dictresults.has("oneSignalId")){
									oneSignalId = dictresults.getString("oneSignalId");
								 	if (oneSignalId==null){
										oneSignalId="";
									}
								}
							}else {
								oneSignalId = "";
							}
							String name = dictresults.getString("name");
							// An expired user gets the not-found alert, and nothing is saved for
							// that record.
							if (MinChatUserTimer.getInstance().isUserExpired(validitycode, expiretime.longValue())) {
								showFailuremessage();
							}
							else {
								// Status 1 marks the friendship accepted; decline writes 4, the
								// same codes validateContactRequest switches on.
								dictresults.put("friendstatus", String.valueOf(1));
								Users.getInstance().saveFriends(dictresults);
								Contacts.updateRealm(dictresults);
								// The friend is read back by name after the update; if no row is
								// found, no status change, message or navigation follows.
								DBFriends dbuser = Contacts.getUserbyName(name);
								if (dbuser!=null){
									model.setContactRequest(1);
									// The marker string "minchat@contact@approved" is both the
									// chat message and the last message written to Recents.
									JSONObject contactObject = Chat.StartPrivateChatForContacts(dbuser,"minchat@contact@approved",model.getGroupId());
									contactObject.put("oneSignalId",StaticUtils.checkNil(oneSignalId,""));
									ContactSystem.getInstance().acceptFriendRequest(name,objectId,model.getFromNewChatScreen());
									// With the code now 1, the screen switches to the waiting
									// panel with the you-accepted text before the chat opens.
									validateContactRequest();
									delayedMessageSendAccept(contactObject);


									try {

										// The chat screen's model is copied from contactObject; if
										// a key is missing, JSONException skips navigation,
										// although the accept steps above have already run.
										ChatModel chatModel = new ChatModel();
										chatModel.setGroupId(contactObject.getString("groupId"));
										chatModel.setMembers(contactObject.getString("members"));
										chatModel.setDescription(contactObject.getString("description"));
										chatModel.setInitials2("");
										chatModel.setInitials1("");
										chatModel.setNamereal(contactObject.getString("namereal"));
										chatModel.setType(contactObject.getString("type"));
										chatModel.setMessageOneSignalId(StaticUtils.checkNil(contactObject.getString("oneSignalId"),""));
										Intent mIntent = new Intent(ContactRequestActivity.this, ChatDetailActivity.class);
										Gson gson = new Gson();
										String json = gson.toJson(chatModel);
										mIntent.putExtra("jsonValue",json);
										startActivity(mIntent);

									}
									catch (JSONException e)
									{
									}

								}

							}
						}
						catch (JSONException e)
						{
						}
					}

				}
			}

			@Override
			public void failedToGetUserDetail() {
				// On lookup failure only the loader is hidden; the model and the panel stay
				// unchanged.
				hideLoad();
			}
		});
	}

	public void hideLoad(){
		hideLoadingView();
	}
	
	/**
	 * Mirrors actinAccept with status 4, the declined marker and declineFriendRequest, and stays
	 * on this screen instead of opening a chat.
	 */
	public void actinDecline(View view ){
		showLoadingView();
		StaticUtils.getUserDetails(model.getSenderName(), new FCallBack.ValidateUserAvailability() {
			@Override
			public void userAvailable(JSONObject user) {
				hideLoad();
				if (user != null) {
					JSONArray keys = user.names();
					for (int i = 0; i < keys.length (); ++i)
					{
						try
						{
							String key = keys.getString(i); // Here's your key
							JSONObject dictresults = user.getJSONObject(key);
							Long expiretime = Long.parseLong(dictresults.getString("timestamputc"));
							Integer validitycode = Integer.parseInt(dictresults.getString("uservalididtycode"));
							String objectId = dictresults.getString("objectId");
							String oneSignalId = "";
							if (dictresults.has("oneSignalId")){
								if (dictresults.has("oneSignalId")){
									oneSignalId = dictresults.getString("oneSignalId");
									if (oneSignalId==null){
										oneSignalId="";
									}
								}
							}else {
								oneSignalId = "";
							}
							String name = dictresults.getString("name");
							if (MinChatUserTimer.getInstance().isUserExpired(validitycode, expiretime.longValue())) {
								showFailuremessage();
							}
							else {

								// Status 4 is the code validateContactRequest shows as
								// you-declined.
								dictresults.put("friendstatus", String.valueOf(4));
								Users.getInstance().saveFriends(dictresults);
								Contacts.updateRealm(dictresults);
								DBFriends dbuser = Contacts.getUserbyName(name);
								if (dbuser!=null){
									model.setContactRequest(4);
									// Sends "minchat@contact@declined" into the same private chat
									// so the other side sees the refusal.
									JSONObject contactObject = Chat.StartPrivateChatForContacts(dbuser,"minchat@contact@declined",model.getGroupId());
									contactObject.put("oneSignalId",StaticUtils.checkNil(oneSignalId,""));
									ContactSystem.getInstance().declineFriendRequest(name,objectId);
									validateContactRequest();
									delayedMessageSendDeclined(contactObject);

								}

							}
						}
						catch (JSONException e)
						{
						}
					}

				}
			}

			@Override
			public void failedToGetUserDetail() {
				hideLoad();
			}
		});
	}

	public void actinChat(View view){

	}

	/**
	 * Shows exactly one panel. fromNewChatScreen takes priority over the request code, and an
	 * unknown code leaves the views as they were.
	 */
	private void validateContactRequest(){
		if (model.getFromNewChatScreen()){
			labelTitle.setText(getResources().getString(R.string.not_in_list_text));
			btnChat.setText(getResources().getString(R.string.add_new_btn_right_title_add));
			btnChat.setVisibility(View.VISIBLE);
			chatBlockView.setVisibility(View.VISIBLE);
			incomingRequestView.setVisibility(View.GONE);
			waitingRequetView.setVisibility(View.GONE);
		}else {
			switch (model.getContactRequest()) {
				case 0://awaiting incoming request
					incomingRequestView.setVisibility(View.VISIBLE);
					waitingRequetView.setVisibility(View.GONE);

					labelNameIncoming.setText(model.getSenderRealName());
					// The round profile button shows the first character taken from the sender's
					// user name.
					incomingReqProfileButton.setText(StaticUtils.getFirstCharacterFromName(model.getSenderName()));

					break;
				case 1://accept
					incomingRequestView.setVisibility(View.GONE);
					waitingRequetView.setVisibility(View.VISIBLE);
					labelNameWaiting.setText(model.getSenderRealName());
					waitingReqProfileButton.setText(StaticUtils.getFirstCharacterFromName(model.getSenderName()));
					labelDescriptionWaiting.setText(getResources().getString(R.string.you_accepted_text));
					break;
				case 2://other declined
					incomingRequestView.setVisibility(View.GONE);
					waitingRequetView.setVisibility(View.VISIBLE);
					labelNameWaiting.setText(model.getSenderRealName());
					waitingReqProfileButton.setText(StaticUtils.getFirstCharacterFromName(model.getSenderName()));
					labelDescriptionWaiting.setText(getResources().getString(R.string.other_declined_text));
					break;
				// No description is set here, so the "sent, waiting for approval" text from
				// onCreate stays.
				case 3://awaiting outgoing request
					incomingRequestView.setVisibility(View.GONE);
					waitingRequetView.setVisibility(View.VISIBLE);
					labelNameWaiting.setText(model.getSenderRealName());
					waitingReqProfileButton.setText(StaticUtils.getFirstCharacterFromName(model.getSenderName()));
					break;
				case 4://decline
					incomingRequestView.setVisibility(View.GONE);
					waitingRequetView.setVisibility(View.VISIBLE);
					labelNameWaiting.setText(model.getSenderRealName());
					waitingReqProfileButton.setText(StaticUtils.getFirstCharacterFromName(model.getSenderName()));
					labelDescriptionWaiting.setText(getResources().getString(R.string.you_declined_text));
					break;
				default:
					break;
			}
		}
	}

	public void showFailuremessage() {
   		super.showAlertMessage(getResources().getString(R.string.not_found_title), getResources().getString(R.string.validation_alert_no_user), getResources().getString(R.string.ok_title));
	}
	/**
	 * Runs at once with no delay: it sets the group's last message in Recents to the approved
	 * marker, keyed by groupId and oneSignalId.
	 */
	private void delayedMessageSendAccept(JSONObject object){
		try{
			Recents.updateLastmessageForContacts(object.getString("groupId"),"minchat@contact@approved",object.getString("oneSignalId"));
		}
		catch (JSONException e)
		{
		}
	}

	/**
	 * Same as the accept variant but with the declined marker; a missing key silently skips the
	 * update.
	 */
	private void delayedMessageSendDeclined(JSONObject object){
		try{
			Recents.updateLastmessageForContacts(object.getString("groupId"),"minchat@contact@declined",object.getString("oneSignalId"));
		}
		catch (JSONException e)
		{
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The home arrow behaves like back, and every item reports as handled.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            super.onBackPressed();
	            break;
	        default:
	            break;
	    }
	    return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
