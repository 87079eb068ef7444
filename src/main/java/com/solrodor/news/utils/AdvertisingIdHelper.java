package com.solrodor.news.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.solrodor.library.utils.CommonPrefs;
import com.jaltevio.shared.util.AppLogger;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

/**
 * Publishes one user id: the advertising id, or a stored or generated fallback.
 */
public class AdvertisingIdHelper {

	private final io.reactivex.subjects.a<String> userIdSubject;
	private final Scheduler scheduler;
	private final CommonPrefs userIdStore;
	private final f.f.a.d.a adIdSource;
	private final IdSource fallbackIdSource;

	public AdvertisingIdHelper(CommonPrefs userIdStore, Scheduler scheduler) {
		this(new f.f.a.d.a.a_2(), new DefaultIdSource(), userIdStore, scheduler);
	}

	public AdvertisingIdHelper(f.f.a.d.a adIdSource, IdSource fallbackIdSource, CommonPrefs userIdStore, Scheduler scheduler) {
		this.adIdSource = adIdSource;
		this.fallbackIdSource = fallbackIdSource;
		this.userIdStore = userIdStore;
		this.scheduler = scheduler;
		this.userIdSubject = io.reactivex.subjects.a.e();
	}

	public Observable<String> getUserIdStream() {
		// hide() stops callers of the stream from pushing values into the subject.
		return userIdSubject.hide();
	}

	public io.reactivex.subjects.a<String> getUserIdSubject() {
		return userIdSubject;
	}

	@SuppressLint("CheckResult")
	public void initUserId(Context context) {
		Single<String> userIdSingle = createIdSingle(context);

		userIdSingle
				.H(scheduler)
				.F(this::onIdObtained,
						userIdSubject::onError);
	}

	private Single<String> createIdSingle(Context context) {
		return Single.r(() -> fetchAdvertisingId(context))
				.i(disposable -> r.a.a.a("Setting up installation unique id..."))
				.h(error -> r.a.a.i("Cannot get advertising id: %s", error.getMessage()))
				.A(this::fallbackUserId)
				.j(this::saveUserId);
	}

	private void onIdObtained(String userId) throws Exception {
		r.a.a.a("AdvertisingIdHelper obtained userId: %s", userId);
		userIdSubject.onNext(userId);
		// Completes after the first id, so subscribers get exactly one value.
		userIdSubject.onComplete();
	}

	private String fetchAdvertisingId(Context context) throws Exception {
		return adIdSource.a(context);
	}

	/**
	 * The error is ignored; only the stored or generated id is used.
	 */
	private String fallbackUserId(Throwable error) throws Exception {
		return resolveUserId(userIdStore);
	}

	private void saveUserId(String userId) throws Exception {
		persistUserId(userIdStore, userId);
	}

	private String resolveUserId(CommonPrefs preferences) {
		if (preferences.hasUserId()) {
			return preferences.getUserId();
		} else {
			// A stored id is reused; otherwise a new id gets the "r:" prefix, e.g. "r:" followed
			// by the generated value.
			return "r:" + fallbackIdSource.getId();
		}
	}

	private void persistUserId(CommonPrefs preferences, String userId) {
		preferences.setUserId(userId);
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
