/*
 * Sets up the application process: MultiDex is installed in attachBaseContext, then onCreate
 * subscribes the device to the "all" messaging topic and turns on disk persistence for Firebase
 * Database.
 */
package com.alsadex.game.pribedor_kids;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;

public class MyApplication extends Application {
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		FirebaseMessaging.getInstance().subscribeToTopic("all");
		FirebaseDatabase.getInstance().setPersistenceEnabled(true);
	}
}
