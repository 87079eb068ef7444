/*
 * A broadcast receiver that, for the clean-database action only, clears the article store and
 * restarts the app. It builds an ArticleStore over a new MirrorDatabaseHelper, using
 * image-alternate settings from FlavorConfig, and clears it. It then launches SplashActivity and
 * sets result code 1; any other action is only logged.
 */
package com.solrodor.news.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrodor.library.FlavorConfig;
import com.solrodor.library.ObjectGraph;
import com.solrodor.news.ui.splash.SplashActivity;
import com.jaltevio.corkbeo.R;
import com.jaltevio.database.MirrorDatabaseHelper;
import com.jaltevio.database.dbhelper.articles.ArticleStore;
import com.alsazo.remote.util.RemoteImageAlternatesUtil;

import com.squareup.moshi.Moshi;

import timber.log.Timber;

public class AppLaunchReceiver extends BroadcastReceiver {
    private static final String TAG = AppLaunchReceiver.class.getSimpleName();

    /**
     * Gives access to FlavorConfig, whose image-alternates config the store needs.
     */
    private final ObjectGraph objectGraph = new ObjectGraph();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Timber.d("OnReceive: %s", action);
        if ("com.solrodor.news.CLEAN_DATABASE_ACTION".equals(action)) {
            MirrorDatabaseHelper dbHelper = new MirrorDatabaseHelper(context);
            RemoteImageAlternatesUtil imageAlternatesUtil = RemoteImageAlternatesUtil.create(context, objectGraph.get(FlavorConfig.class).getImageAlternatesConfig());
            final ArticleStore articleStore = new ArticleStore(dbHelper, imageAlternatesUtil, new Moshi.Builder().build(), context.getString(R.string.express_domain));
            // Clearing runs synchronously inside onReceive, before the splash screen starts, so
            // the relaunched app sees the emptied store.
            articleStore.clear();
            Intent startAppIntent = new Intent(context, SplashActivity.class);
            // A receiver's context is not an activity, so the launch needs a new task.
            startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(startAppIntent);
            // The result code only reaches the sender when the broadcast was sent as an ordered
            // broadcast.
            setResultCode(1);
        }
    }
}
