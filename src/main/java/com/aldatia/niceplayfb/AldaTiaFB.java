/*
 * Wraps the Facebook Android SDK in static calls that let a host Activity post a link story, share
 * one bitmap, open an app invite dialog and fetch friend lists. Each of the four feature entries
 * stores the Activity and the caller's listener in static fields, then hands off to a private
 * worker. The workers initialise the SDK on first use and log in when there is no access token.
 * The story and invite paths first run async task helpers whose JSON result supplies the dialog
 * content, and the friend-list paths run Graph requests asynchronously. Because all state is
 * static, a new call of one kind replaces the listener of an earlier call of that kind. Login
 * results only reach their callbacks if the host forwards its onActivityResult here.
 */
package com.aldatia.niceplayfb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//API懶人包

//註:JSONArray Callback是APP後台傳給FB分享FB內容分享
public class AldaTiaFB {

	public static String version="10406051020";//API version
	/**
	 * Every private worker dereferences this, so a feature entry must have set it to a non-null
	 * Activity before any worker runs.
	 */
	private static Activity outer_activity=null;//outer activity
	/**
	 * Handed to AsyncTaskForFB as the share code; it is null when the two-argument publishStory
	 * overload is used.
	 */
	private static String _shareCode;//AppSharShareCode
	/**
	 * Rebuilt on each share call from the current outer_activity, so it never keeps a dialog bound
	 * to an older Activity.
	 */
	static ShareDialog shareDialog;//AldaTia Facebook API share dialog
	/**
	 * Holds only the last FriendsObj built while parsing a friends response.
	 */
	private static FriendsObj friendsObj;//获得好友列表对象（Friends object）
	/**
	 * Replaced by a new list on every friends response, and that same instance is handed to the
	 * listener.
	 */
	private static List<FriendsObj> list;//获得好友列表（Friends list）
	
	/**
	 * Created when the SDK is first initialised on the story path, and created fresh before every
	 * login; onActivityResult forwards into whichever instance is current.
	 */
	static CallbackManager callbackManager;//FB CallbackManager

	//setup outer activity 
	private static void setOuter_activity(Activity activity){

		// A null argument keeps the previous Activity, so a later call with null still reuses the
		// last non-null one.
		if(outer_activity!=activity){
			if(activity!=null){
				outer_activity=activity;
			}
		}
	}	

	//Listeners for FB API	
	private static OnAldaTiaFBPublishStoryOnMeListener onAldaTiaFBPublishStoryOnMeListener; 
	/**
	 * Each listener slot holds one listener per feature, and callbacks read the slot when they
	 * fire, so overlapping requests of one kind all report to the most recent listener.
	 */
	private static OnAldaTiaFBInviteFriendsListener onAldaTiaFBInviteFriendsListener;
	private static OnAldaTiaFBSharePhotoListener onAldaTiaFBSharePhotoListener;
	private static OnAldaTiaFBGetFriendsListListener onAldaTiaFBGetFriendsListListener;		

	/** AldaTia API for Facebook
	 * 
	 * Call this function and your user can share information to Facebook.
	 * 
	 * 呼叫這個函數可以讓你的用戶分享FB留言到自己FB動態牆上。
	 * 
	 * @param activity:     你的主要Activity															*(You MainActivity, you can input "this" context in here)<br>
	 * @param shareCode:    AldaTia API使用如到9s後台App分享代碼。											*(AldaTia App share code, application key)<br>
	 * @param listener                                                                       *AldaTia information completion function, we use like callback function, <br>
	 *                                                                                       it is called with the exception if the share fails.)
	 */
	public static void publishStory(Activity activity,String shareCode, OnAldaTiaFBPublishStoryOnMeListener listener){	
		// The listener is only called on failure; a shown share dialog is not reported back
		// through it.
		setOuter_activity(activity);
		_shareCode=shareCode;
		onAldaTiaFBPublishStoryOnMeListener=listener;	
		Log.i("fb","story start");
		publishStoryNow47();
	}
	/**
	 * 呼叫這個函數可以讓你的用戶分享FB留言到自己FB動態牆上。
	 * 
	 * @param activity 你的主要Activity														*(You MainActivity, you can input "this" context in here)<br>
	 * @param listener                                                                  *AldaTia information completion function, we use like callback function, <br>
	 * it is called with the exception if the share fails.)
	 */
	public static void publishStory(Activity activity, OnAldaTiaFBPublishStoryOnMeListener listener){
		// Passes a null share code on to the async task.
		publishStory(activity, null, listener);	
	}
	/**
	 *呼叫這個函數可以讓你的用戶分享FB留言到自己FB動態牆上，這是你手動傳入分享內容
	 * 
	 * @param activity:     你的主要Activity														*(You MainActivity, you can input "this" context in here)<br>
	 * @param shareCode:    AldaTia API使用如到9s後台App分享代碼。*(AldaTia App share code, application key)<br>
	 * @param picUrl:       分享圖片網址                                                                             *(Share picture url)<br>
	 * @param Appname:      分享APP名字                                                                              *(Share App name)<br>
	 * @param caption:      分享內容                                                                                 *(Share caption)<br>
	 * @param link:         分享連結網址                                                                             *(Share link url)<br>
	 * @param Description:  分享內容描述                                                                             *(Share description)<br>
	 */
	public static void publishStory(Activity activity,String shareCode,OnAldaTiaFBPublishStoryOnMeListener listener,String picUrl,String Appname,String caption,String link,String Description){

		setOuter_activity(activity);
		_shareCode=shareCode;
		onAldaTiaFBPublishStoryOnMeListener=listener;

		// Skips the async task and builds the link content straight from the given arguments.
		publishStoryNow47(picUrl, Appname, link, Description);
	}	
	/**
	 * 呼叫這個函數讓你的用戶邀請朋友玩這遊戲。
	 */
	public static void inviteFriends(Activity activity, OnAldaTiaFBInviteFriendsListener listener){

		setOuter_activity(activity);
		onAldaTiaFBInviteFriendsListener=listener;

		inviteFriendsNow47();
	}
	/**
	 * 這個函式可以讓程式分享單一圖片到FB上面。												*The SharePhoto function can let user share one bitmap in Facebook.
	 * 
	 * @param resbit                                                                     *(Input one Bitmap to this function)<br>
	 * @param listener                                                                   *(Callback a string from API)<br>
	 */	
	public static void SharePhoto(Activity activity,Bitmap resbit,OnAldaTiaFBSharePhotoListener listener){

		setOuter_activity(activity);
		onAldaTiaFBSharePhotoListener=listener;

		SharePhoto47(resbit);
	}
	/** 
	 * The getFriendsList function can let you get yours friends data, contain picture、ID、name、url
	 * 這個函數可以取得使用者的好友資料，內容包含了好友的名字、ID和網址	
	 * 
	 * @param inapp                                                                      *(Choose you want to find your invite url, or inapp friend json dataz)<br>
	 * @param listener                                                                   *(AldatiaFBGetFriendList response function, we can get a friend object list.) <br>
	 */
	public static void getFriendsList(Activity activity, boolean inapp, OnAldaTiaFBGetFriendsListListener listener){

		setOuter_activity(activity);
		onAldaTiaFBGetFriendsListListener=listener;
		
		// true queries /me/friends; false queries /me/invitable_friends. Both report through the
		// same listener and produce the same FriendsObj shape.
		if(inapp)
			getInappfriendsInit47();
		else
			getInviteableFriendsListInit47();

	}

	//state function
	public static void onCreate(Bundle savedInstanceState, final Activity activity){
		// Does nothing; SDK setup happens lazily inside the workers.
		return;
	}
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Both checks must pass before the result is forwarded; the LoginManager callbacks
		// registered on callbackManager fire only through this call.
		if(data!=null){
			if(callbackManager!=null)
				callbackManager.onActivityResult(requestCode,resultCode,data);
		}
	}

	/**
	 * Returns false at the first subset element missing from superset; an empty subset yields
	 * true.
	 */
	private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String element : subset) {
			if (!superset.contains(element)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Maps the capitalised JSON keys Name, Caption, Description, Link and Picture onto the
	 * lowercase Bundle keys that publishStoryNow47 reads back. Returns null if any key is missing.
	 * A null jObject or an object that is neither array nor JSONObject throws instead, and the
	 * caller's catch-all handles that.
	 */
	private static Bundle generateFacebookBundle(Object jObject,final boolean onMe,String friendId){
		JSONObject innerJObj = null;

		Bundle params = new Bundle();

		try {
			// Exact class match: for an array, element 0 is used for a post on the user's own wall
			// and element 1 otherwise. For example, [a, b] with onMe true reads a.
			if (jObject.getClass().equals(JSONArray.class)) {		
				JSONArray transJArr = (JSONArray) jObject;
				if (onMe) {					
					innerJObj = transJArr.getJSONObject(0);
				} 
				else {
					innerJObj = transJArr.getJSONObject(1);
				}
			} 
			else {			
				innerJObj = (JSONObject) jObject;
			}

			String picUrl=innerJObj.getString("Picture");
			if(picUrl.startsWith("https"))
				picUrl="http://www.publisher.example/images/icon/DX2.png";

			params.putString("name", innerJObj.getString("Name"));
			params.putString("caption", innerJObj.getString("Caption"));
			params.putString("description", innerJObj.getString("Description"));
			params.putString("link", innerJObj.getString("Link"));
			params.putString("picture", picUrl);
			// Only a post to someone else carries a target id; the shown caller always passes onMe
			// true, so "to" is not set there.
			if(!onMe)
				params.putString("to", friendId);	
		}
		catch (JSONException e) {
			e.printStackTrace();

			return null;
		}

		return params;
	}	

	private static void publishStoryNow47(String picUrl,String Appname,String link,String Description){

		// The first branch initialises the SDK and always creates a new callbackManager. The
		// second branch keeps an existing one and creates it only if null.
		if(!FacebookSdk.isInitialized()){
			FacebookSdk.sdkInitialize(outer_activity.getApplicationContext());
			callbackManager = CallbackManager.Factory.create();
			shareDialog = new ShareDialog(outer_activity);
			ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentDescription(Description)
			.setContentTitle(Appname)
			.setImageUrl(Uri.parse(picUrl))
			.setContentUrl(Uri.parse(link))
					.build();
			shareDialog.show(content);
		}
		else{		
			if(callbackManager==null)
				callbackManager = CallbackManager.Factory.create();
				// Only the preceding assignment is governed by the null check; the dialog is
				// always rebuilt and shown.
				shareDialog = new ShareDialog(outer_activity);
				ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentDescription(Description)
				.setContentTitle(Appname)
				.setImageUrl(Uri.parse(picUrl))
				.setContentUrl(Uri.parse(link))
						.build();
				shareDialog.show(content);
		}
	}
	private static void publishStoryNow47(){

		//asynctask for 47 FB
		new AsyncTaskForFB(outer_activity, _shareCode, new AsyncTaskForFB.OnAldaTiaFBAsyncTaskListener() {

			@Override
			public void onAldaTiaFBAsyncTaskCompletion(JSONArray result) {

				try{
				// A null Bundle from a parse failure makes the following getString calls throw,
				// which sends the error to the listener through the catch below.
				Bundle params = generateFacebookBundle(result, true, null);
				if(!FacebookSdk.isInitialized()){
					FacebookSdk.sdkInitialize(outer_activity.getApplicationContext());
					callbackManager = CallbackManager.Factory.create();
					shareDialog = new ShareDialog(outer_activity);
					ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentDescription(params.getString("description"))
					.setContentTitle(params.getString("name"))
					.setImageUrl(Uri.parse(params.getString("picture")))
					.setContentUrl(Uri.parse(params.getString("link")))
							.build();
					shareDialog.show(content);
				}
				else{
					if(callbackManager==null)
						callbackManager = CallbackManager.Factory.create();
						shareDialog = new ShareDialog(outer_activity);
						ShareLinkContent content = new ShareLinkContent.Builder()
						.setContentDescription(params.getString("description"))
						.setContentTitle(params.getString("name"))
						.setImageUrl(Uri.parse(params.getString("picture")))
						.setContentUrl(Uri.parse(params.getString("link")))
								.build();
						shareDialog.show(content);
				}
				}
				catch (Exception e) {
					Log.i("AldaTia Fb",""+e.toString());
					onAldaTiaFBPublishStoryOnMeListener.onAldaTiaFBPublishStoryOnMeCompletion(e);
				}
			}
		}).fireInTheHole();
	}
	private static void getInappfriendsInit47(){
			
		if(!FacebookSdk.isInitialized())
			FacebookSdk.sdkInitialize(outer_activity.getApplicationContext());
			
			// Login is started before the callback is registered; the result is delivered later
			// through onActivityResult, after registration has completed.
			if(AccessToken.getCurrentAccessToken() == null){
	
				callbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().logInWithReadPermissions(outer_activity, Arrays.asList("public_profile", "user_friends","user_about_me","email"));
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						getInappfriends47();

					}

					@Override
					public void onCancel() {
						// Cancel and error both report a null list, so callers cannot tell them
						// apart from a failed request.
						onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
					}

					@Override
					public void onError(FacebookException exception) {
						onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
					}
				});
			}
			else
				getInappfriends47();
	}
	private static void getInappfriends47(){		
		Bundle parameters = new Bundle();
		parameters.putString("fields", "id,name,picture");
		// The "fields" parameter selects id, name and picture, and the parser below reads exactly
		// those three.
		parameters.putString("user_friends", "public_profile");
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/friends",
				parameters,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {

						if(response!=null){
							String rawResponse=response.getRawResponse();

							// A response without a raw body yields a one-element list holding an
							// unpopulated FriendsObj, not null.
							if(rawResponse==null){
								friendsObj = new FriendsObj();
								list = new ArrayList<FriendsObj>();
								list.add(friendsObj);
								onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
							}
							else{

								try {
									JSONObject obj = new JSONObject(rawResponse);
									JSONArray data = obj.getJSONArray("data");

									list = new ArrayList<FriendsObj>();

									// An empty data array skips the loop and delivers an empty
									// list. With three friends, three objects are built, each with
									// friendsSize 3 and the message "get friend list size: 3".
									for(int i=0;i<data.length();i++){									
										if(data.length()<=0){
											friendsObj = new FriendsObj();
											friendsObj.setFriendsSize(0);
										}
										else{
											JSONObject innerObj = data.getJSONObject(i);
											// An entry missing picture, picture.data.url, name or
											// id throws JSONException, which discards the partial
											// list and reports null.
											JSONObject picture = innerObj.getJSONObject("picture");

											String name = innerObj.getString("name");
											String id = innerObj.getString("id");
											String url = picture.getJSONObject("data").getString("url");
											String friendsSizeMeg = "get friend list size: " + data.length();																					

											friendsObj = new FriendsObj();
											friendsObj.setName(name);
											friendsObj.setId(id);
											friendsObj.setUrl(url);
											friendsObj.setFriendsSizeMeg(friendsSizeMeg);
											friendsObj.setFriendsSize(data.length());
										}
										list.add(friendsObj);
									}
									onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
								} 
								catch (JSONException e) {
									e.printStackTrace();
									onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
								}	
							}
						}
						else{
							// A null response reports null, as login failure does.
							onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
						}	
					}
				});
		request.executeAsync();
	}
	
	/**
	 * Same login flow as getInappfriendsInit47, but success continues to the invitable-friends
	 * query.
	 */
	private static void getInviteableFriendsListInit47(){
		
		if(!FacebookSdk.isInitialized())
			FacebookSdk.sdkInitialize(outer_activity.getApplicationContext());
			
			if(AccessToken.getCurrentAccessToken() == null){
	
				callbackManager = CallbackManager.Factory.create();
				LoginManager.getInstance().logInWithReadPermissions(outer_activity, Arrays.asList("public_profile", "user_friends","user_about_me","email"));
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

					@Override
					public void onSuccess(LoginResult loginResult) {
						getFriendsList47();

					}

					@Override
					public void onCancel() {
						onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
					}

					@Override
					public void onError(FacebookException exception) {
						onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
					}
				});
			}
			else
				getFriendsList47();
	}		

	private static void getFriendsList47(){		

		// No parameters are sent, so the Graph defaults decide the fields, yet the parser still
		// requires name, id and picture.data.url on each entry.
		GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(),
				"/me/invitable_friends",
				null,
				HttpMethod.GET,
				new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {

						if(response!=null){
							String rawResponse=response.getRawResponse();

							// The handling here matches getInappfriends47: no body gives one blank
							// object, an empty array gives an empty list, and any parse error
							// gives null.
							if(rawResponse==null){
								friendsObj = new FriendsObj();
								list = new ArrayList<FriendsObj>();
								list.add(friendsObj);
								onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
							}
							else{

								try {
									JSONObject obj = new JSONObject(rawResponse);
									JSONArray data = obj.getJSONArray("data");

									list = new ArrayList<FriendsObj>();

									for(int i=0;i<data.length();i++){									
										if(data.length()<=0){
											friendsObj = new FriendsObj();
											friendsObj.setFriendsSize(0);
										}
										else{
											JSONObject innerObj = data.getJSONObject(i);
											JSONObject picture = innerObj.getJSONObject("picture");

											String name = innerObj.getString("name");
											String id = innerObj.getString("id");
											String url = picture.getJSONObject("data").getString("url");
											String friendsSizeMeg = "get friend list size: " + data.length();																					

											friendsObj = new FriendsObj();
											friendsObj.setName(name);
											friendsObj.setId(id);
											friendsObj.setUrl(url);
											friendsObj.setFriendsSizeMeg(friendsSizeMeg);
											friendsObj.setFriendsSize(data.length());
										}
										list.add(friendsObj);
									}
									onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(list);
								} 
								catch (JSONException e) {
									e.printStackTrace();
									onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
								}	
							}
						}
						else{
							onAldaTiaFBGetFriendsListListener.onAldaTiaFBGetFriendsListCompletion(null);
						}	
					}
				});
		request.executeAsync();
	}

	/**
	 * Suppresses the lint API-level warning raised by Bitmap.getByteCount.
	 */
	@SuppressLint("NewApi")
	private static void SharePhoto47(Bitmap resbit){

		// The two branches check the same conditions in a different order. On first
		// initialisation, canShow is tested before the empty-bitmap check; afterwards, the empty
		// check comes first. A null bitmap throws in either branch.
		if(!FacebookSdk.isInitialized()){
			FacebookSdk.sdkInitialize(outer_activity.getApplicationContext());
			shareDialog = new ShareDialog(outer_activity);
			if(ShareDialog.canShow(SharePhotoContent.class)){
				if(resbit.getByteCount()==0){
					Log.i("share photo", "this bitmap is empty");
					// The listener receives only these fixed status strings; showing the dialog
					// reports nothing back.
					onAldaTiaFBSharePhotoListener.onAldaTiaFBSharePhotoCompletion("bitmap is empty");
				}
				else{
					Log.i("share photo", "start show");

					SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(resbit)
					.build();

					SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();					

					shareDialog.show(content);
				}
			}
			else{
				Log.i("share photo","can't show photo");
				onAldaTiaFBSharePhotoListener.onAldaTiaFBSharePhotoCompletion("can't show photo state error");
			}
		}
		else{
			if(resbit.getByteCount()==0){
				Log.i("share photo", "this bitmap is empty");
				onAldaTiaFBSharePhotoListener.onAldaTiaFBSharePhotoCompletion("bitmap is empty");
			}
			else{
				Log.i("share photo","start show");
				shareDialog = new ShareDialog(outer_activity);

				if(ShareDialog.canShow(SharePhotoContent.class)){
					SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(resbit)
					.build();

					SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo)
					.build();				

					shareDialog.show(content);
				}
				else{
					Log.i("share photo", "can't show photo");
					// Same status string as the first-initialisation path, so the caller sees one
					// message either way.
					onAldaTiaFBSharePhotoListener.onAldaTiaFBSharePhotoCompletion("can't show photo state error");
				}
			}
		}
	}
	private static void inviteFriendsNow47(){

		// The helper's JSON result must carry code 1 and a nested ResultObj.Obj.FaceBookAppLink
		// holding PictureUrl and LinkUrl before a dialog is attempted.
		new AsyncTaskForFBgetInvite(outer_activity, new AsyncTaskForFBgetInvite.OnAldaTiaFBInviteAsyncTaskListener() {

			@Override
			public void onAldaTiaFBAsyncTaskCompletion(JSONObject result) {
				if(result!=null){
					try {
						if (result.getInt("code") == 1) {
							// A missing key on this path throws JSONException, which is reported
							// as "9s Server Setting error".
							String previewImageUrl=result.getJSONObject("ResultObj").getJSONObject("Obj").getJSONObject("FaceBookAppLink").getString("PictureUrl");
							String appLinkUrl=result.getJSONObject("ResultObj").getJSONObject("Obj").getJSONObject("FaceBookAppLink").getString("LinkUrl");

							if(FacebookSdk.isInitialized()){
								// When canShow is false, no dialog appears and the listener is not
								// called.
								if(AppInviteDialog.canShow()){
									AppInviteContent content = new AppInviteContent.Builder()
									.setApplinkUrl(appLinkUrl)
									.setPreviewImageUrl(previewImageUrl)
									.build();
									AppInviteDialog.show(outer_activity, content);
								}
							}
							else{
								FacebookSdk.sdkInitialize(outer_activity.getApplicationContext());							
								if(AppInviteDialog.canShow()){
									AppInviteContent content = new AppInviteContent.Builder()
									.setApplinkUrl(appLinkUrl)
									.setPreviewImageUrl(previewImageUrl)
									.build();
									AppInviteDialog.show(outer_activity, content);
								}
							}
						}
						else
							onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion("None url Setted in 9s server");
					} 
					catch (JSONException e) {
						onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion("9s Server Setting error");
					}
				}
				else
					onAldaTiaFBInviteFriendsListener.onAldaTiaFBInviteFriendsCompletion("None url Setted in 9s server");
			}
		}).fireInTheHole();		

	}

	//for publishStoryOnMe	
	public interface OnAldaTiaFBPublishStoryOnMeListener{
		/**
		 * Receives the exception that stopped the story share; it is not called when the dialog is
		 * shown.
		 */
		void onAldaTiaFBPublishStoryOnMeCompletion(Exception e);
	}	
	//for inviteFriends
	public interface OnAldaTiaFBInviteFriendsListener{
		/**
		 * Receives one of the fixed error strings; it is not called when the invite dialog is
		 * shown.
		 */
		void onAldaTiaFBInviteFriendsCompletion(String msg);
	}	
	//for AldaTiaFBInviteFriendList 
	public interface OnAldaTiaFBGetFriendsListListener{
		/**
		 * list is null on login cancel or error, a null response or a parse error. It may be
		 * empty, or hold one blank object when the response has no raw body.
		 */
		void onAldaTiaFBGetFriendsListCompletion(List<FriendsObj> list);
	}
	//for SharePhoto
	public interface OnAldaTiaFBSharePhotoListener{
		/**
		 * state is "bitmap is empty" or "can't show photo state error".
		 */
		void onAldaTiaFBSharePhotoCompletion(String state);
	}
}
