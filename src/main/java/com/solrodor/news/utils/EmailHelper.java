/*
 * Builds ACTION_SEND intents addressed to the feedback address from resources and opens the system
 * chooser with them; the database-health variant formats its subject with the app name.
 */
package com.solrodor.news.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.jaltevio.corkbeo.R;

public class EmailHelper {

	public static void sendDbHealthEmail(Context context, String content) {
		String appName = context.getResources().getString(R.string.app_name);
		// The subject resource is a format string that takes the app name as its argument.
		sendEmail(context, context.getResources().getString(R.string.email_subject_db_health, appName), content);
	}

	public static void sendEmail(Context context, String subject, String content) {
		final Resources res = context.getResources();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(res.getString(R.string.email_type)); // mimetype
		// setting receipient
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{res.getString(R.string.email_feedback)});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// The chooser lets the user pick a mail app instead of a default handler being launched.
		context.startActivity(Intent.createChooser(intent, res.getString(R.string.email_send_action)));
	}
}
