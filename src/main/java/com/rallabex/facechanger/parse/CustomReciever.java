/*
 * Turns Parse push messages into system notifications. onPushReceive parses the JSON payload,
 * reads style, title, message, image and uri, and starts a CreateNotification task. That task
 * builds one of three notification kinds and posts it under id 0, so each new push replaces the
 * one shown before. Opening a push records an app-open event with Parse analytics before the
 * default handling runs. The notification manager lives in a static field that onPushReceive sets
 * before starting the task that uses it.
 */
package com.rallabex.facechanger.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.rallabex.facechanger.HomeActivity;
import com.rallabex.facechanger.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomReciever extends ParsePushBroadcastReceiver {

	/**
	 * The push's style field must equal one of these three strings exactly to produce a
	 * notification.
	 */
	private static final String BIG_PICTURE_STYLE = "Big_Picture";
	private static final String BIG_TEXT_STYLE = "Big_Text";
	private static final String BIG_PICTURE_STYLE_WITH_PLAY_STORE = "Big_Picture_With_Play_Store";
	String imageURL = null;
	Context context;
	/**
	 * Static and reassigned on every receive; the background task reads it, so it must be set
	 * before the task starts.
	 */
	private static NotificationManager mNotificationManager;
	String style, uriString, title, message;

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		this.context = context;
		ParseAnalytics.trackAppOpenedInBackground(intent);
		super.onPushOpen(context, intent);
	}

	@Override
	protected void onPushReceive(Context context, Intent intent) {
		this.context = context;
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		JSONObject json;
		try {
			// If the payload can't be parsed, the exception is logged and no notification is
			// posted.
			json = new JSONObject(intent.getStringExtra("com.parse.Data"));
			// optString returns an empty string for a missing key, so absent fields arrive as ""
			// rather than null.
			style = json.optString("style");
			uriString = json.optString("uri");
			title = json.optString("title");
			message = json.optString("message");
			imageURL = json.optString("image");
			new CreateNotification(style, title, message, imageURL, uriString, this.context).execute();
		} catch (JSONException e) {
			Log.d("CUSTOM PARSE", "JSONException: " + e.getMessage());
		}
	}

	/**
	 * Runs as an AsyncTask so that the image download done while building picture notifications
	 * stays off the main thread.
	 */
	public class CreateNotification extends AsyncTask<Void, Void, Void> {
		String title, message, image, style, uriString;
		Context ctx;

		public CreateNotification(String style, String title, String message, String imageURL, String uriString, Context context) {
			this.ctx = context;
			this.image = imageURL;
			this.message = message;
			this.title = title;
			this.uriString = uriString;
			this.style = style;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This placeholder is replaced in every matched case; the default case returns before
			// it is used.
			Notification notif = new Notification();
			// A missing or unrecognised style posts nothing.
			switch (style) {
			case BIG_TEXT_STYLE:
				notif = setBigTextStyleNotification(title, message, ctx);
				break;
			case BIG_PICTURE_STYLE:
				notif = setBigPictureStyleNotification(title, message, image, ctx);
				break;
			case BIG_PICTURE_STYLE_WITH_PLAY_STORE:
				notif = setURIStyleNotification(title, message, image, uriString, ctx);
				break;
			default:
				return null;
			}
			// Adds the default lights, vibration and sound, and FLAG_ONLY_ALERT_ONCE so that
			// updating a notification already on screen does not alert again.
			notif.defaults |= Notification.DEFAULT_LIGHTS;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

			mNotificationManager.notify(0, notif);
			return null;
		}
	}

	/**
	 * Builds an expandable text notification whose tap opens HomeActivity with its declared parent
	 * stack behind it. Because auto-cancel is off, the notification stays after it is tapped.
	 */
	private Notification setBigTextStyleNotification(String ContentTitle, String Message, Context context) {
		NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
		bigStyle.setBigContentTitle(ContentTitle);
		bigStyle.setSummaryText(Message);
		bigStyle.bigText(Message);
		Intent i = new Intent(context, HomeActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(HomeActivity.class);
		stackBuilder.addNextIntent(i);
		// Records an app-open event with Parse while the notification is being built.
		ParseAnalytics.trackAppOpenedInBackground(i);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent is
		// reused and its extras are updated, not duplicated.
		PendingIntent notifyIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false).setContentIntent(notifyIntent).setContentTitle(ContentTitle).setContentText(Message).setStyle(bigStyle).build();

	}

	private Notification setBigPictureStyleNotification(String ContentTitle, String Message, String BitmapUrl, Context context) {

		NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
		bigStyle.setBigContentTitle(ContentTitle);
		bigStyle.setSummaryText(Message);
		Bitmap bitmap = null;
		// Downloads the image on the calling thread. Any IOException, including the
		// MalformedURLException that an empty image string gives, leaves bitmap null, and the
		// notification is then built without a picture.
		try (InputStream in = (InputStream) new URL(BitmapUrl).getContent()) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			bitmap = null;
			e.printStackTrace();
		}
		bigStyle.bigPicture(bitmap);
		Intent i = new Intent(context, HomeActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(HomeActivity.class);
		stackBuilder.addNextIntent(i);
		PendingIntent notifyIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		// The same downloaded bitmap also serves as the large icon.
		return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false).setLargeIcon(bitmap).setContentIntent(notifyIntent).setContentTitle(ContentTitle)
				.setContentText(Message).setStyle(bigStyle).build();
	}

	/**
	 * Works like the big-picture notification, except that a tap opens OpenURL and passes the
	 * push's uri in the "URL" extra.
	 */
	private Notification setURIStyleNotification(String ContentTitle, String Message, String BitmapUrl, String uriString, Context context) {

		NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle();
		bigStyle.setBigContentTitle(ContentTitle);
		bigStyle.setSummaryText(Message);
		Bitmap bitmap = null;
		try (InputStream in = (InputStream) new URL(BitmapUrl).getContent()) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			bitmap = null;
			e.printStackTrace();
		}
		bigStyle.bigPicture(bitmap);
		Intent i = new Intent(context, OpenURL.class);
		i.putExtra("URL", uriString);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(OpenURL.class);
		stackBuilder.addNextIntent(i);
		ParseAnalytics.trackAppOpenedInBackground(i);
		// Extras don't count when pending intents are matched, so with FLAG_UPDATE_CURRENT a newer
		// push replaces the URL extra of an earlier OpenURL pending intent.
		PendingIntent notifyIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		return new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(false).setLargeIcon(bitmap).setContentIntent(notifyIntent).setContentTitle(ContentTitle)
				.setContentText(Message).setStyle(bigStyle).build();
	}

}
