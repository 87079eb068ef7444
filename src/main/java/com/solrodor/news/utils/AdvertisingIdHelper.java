/*
 * Resolves one user id per install and publishes it once. On the given scheduler it asks the
 * AdIdSource for the advertising id. If that throws, it falls back to the installation id already
 * saved in CommonPrefs, or to a fresh "r:"-prefixed id from the IdSource. The winning id is
 * written back to the prefs, then pushed into an AsyncSubject that completes, so getUserIdStream
 * emits nothing until initUserId has run.
 */
package com.solrodor.news.utils;

import timber.log.Timber;
import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.solrodor.library.utils.CommonPrefs;
import com.jaltevio.shared.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.subjects.AsyncSubject;

public class AdvertisingIdHelper {

	/**
	 * AsyncSubject delivers only its last value, and only after onComplete, so early and late
	 * subscribers alike receive the single resolved id.
	 */
	private final AsyncSubject<String> userIdSubject;
	private final Scheduler scheduler;
	private final CommonPrefs userIdStore;
	private final AdIdSource adIdSource;
	private final IdSource fallbackIdSource;

	public AdvertisingIdHelper(CommonPrefs userIdStore, Scheduler scheduler) {
		this(new PlayServicesAdIdSource(), new DefaultIdSource(), userIdStore, scheduler);
	}

	public AdvertisingIdHelper(AdIdSource adIdSource, IdSource fallbackIdSource, CommonPrefs userIdStore, Scheduler scheduler) {
		this.adIdSource = adIdSource;
		this.fallbackIdSource = fallbackIdSource;
		this.userIdStore = userIdStore;
		this.scheduler = scheduler;
		this.userIdSubject = AsyncSubject.create();
	}

	/**
	 * hide() exposes the subject as a plain Observable, so callers can't push values into it;
	 * getUserIdSubject hands out the subject itself.
	 */
	public Observable<String> getUserIdStream() {
		return userIdSubject.hide();
	}

	public AsyncSubject<String> getUserIdSubject() {
		return userIdSubject;
	}

	@SuppressLint("CheckResult")
	public void initUserId(Context context) {
		Single<String> userIdSingle = createIdSingle(context);

		// The advertising-id lookup blocks, so the whole chain runs on the injected scheduler;
		// errors that get past the fallback reach subscribers through onError.
		userIdSingle
				.subscribeOn(scheduler)
				.subscribe(this::onIdObtained,
						userIdSubject::onError);
	}

	private Single<String> createIdSingle(Context context) {
		// The order matters. doOnError logs before onErrorReturn swallows the failure. doOnSuccess
		// sits after the fallback, so a fetched advertising id and a fallback id are both saved,
		// and a fetched one overwrites any stored id.
		return Single.fromCallable(() -> fetchAdvertisingId(context))
				.doOnSubscribe(disposable -> Timber.d("Setting up installation unique id..."))
				.doOnError(error -> Timber.w("Cannot get advertising id: %s", error.getMessage()))
				.onErrorReturn(this::fallbackUserId)
				.doOnSuccess(this::saveUserId);
	}

	private void onIdObtained(String userId) throws Exception {
		Timber.d("AdvertisingIdHelper obtained userId: %s", userId);
		userIdSubject.onNext(userId);
		userIdSubject.onComplete();
	}

	private String fetchAdvertisingId(Context context) throws Exception {
		return adIdSource.getAdvertisingId(context);
	}

	private String fallbackUserId(Throwable error) throws Exception {
		return resolveUserId(userIdStore);
	}

	private void saveUserId(String userId) throws Exception {
		persistUserId(userIdStore, userId);
	}

	/**
	 * A saved installation id wins; only when none exists is a new one generated and prefixed,
	 * e.g. a generated "abc" becomes "r:abc".
	 */
	private String resolveUserId(CommonPrefs preferences) {
		if (preferences.hasInstallationId()) {
			return preferences.getInstallationId();
		} else {
			return "r:" + fallbackIdSource.getId();
		}
	}

	private void persistUserId(CommonPrefs preferences, String userId) {
		preferences.setInstallationId(userId);
	}

	/**
	 * Where the advertising id comes from.
	 */
	public interface AdIdSource {

		String getAdvertisingId(Context context) throws Exception;
	}

	/**
	 * The device's advertising id from Google Play services.
	 */
	static class PlayServicesAdIdSource implements AdIdSource {

		@Override
		public String getAdvertisingId(Context context) throws Exception {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		}
	}

	public interface IdSource {

		String getId();
	}

	static class DefaultIdSource implements IdSource {

		@Override
		public String getId() {
			return AppLogger.generateId();
		}
	}
}
