/*
 * Keeps notification tags in step with the user's selected tacos. syncNotifications reads the
 * stored list, collects the taco keys into a set and hands the whole set to setTags.
 * setTacoNotification adds or removes one tag. When the read throws a RuntimeException or yields
 * null, the sync returns early and the existing tags stay as they are.
 */
package com.solrodor.news.utils;

import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.model.Taco;
import com.jaltevio.model.TacoBase;
import com.jaltevio.notifications.AirshipService;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

public class TacoNotificationSync {

	private final AirshipService notificationRegistry;
	private final TacosListDataStore tacosStore;

	public TacoNotificationSync(AirshipService notificationRegistry,
								TacosListDataStore tacosStore) {
		this.notificationRegistry = notificationRegistry;
		this.tacosStore = tacosStore;
	}

	private Set<String> collectTacoIds() {
		List<Taco> tacos = loadTacos();
		if (tacos == null) {
			return null;
		}
		// Keys go into a HashSet, so duplicates collapse; the raw cast drops the generic type, and
		// a null key makes map throw.
		return (Set) Observable.fromIterable(tacos)
				.map(TacoBase::getKey)
				.collect(HashSet::new, Set::add)
				.blockingGet();
	}

	private List<Taco> loadTacos() {
		try {
			// The stored value is cast unchecked to a list of tacos; only RuntimeExceptions are
			// caught and turned into null.
			return (List) tacosStore.read(TacosListDataStore.KEY_SELECTED_TACO_LIST);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void syncNotifications() {
		Set<String> tacoList = collectTacoIds();
		if (tacoList == null) {
			return;
		}
		// An empty selected list passes an empty set here rather than skipping the call.
		notificationRegistry.setTags(tacoList);
	}

	public void setTacoNotification(String key, boolean remove) {
		if (remove) {
			notificationRegistry.removeTag(key);
		} else {
			notificationRegistry.addTag(key);
		}
	}
}
