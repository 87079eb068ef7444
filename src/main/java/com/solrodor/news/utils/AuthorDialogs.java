/*
 * Static helpers for author dialogs and follow state. showAuthors opens a bio dialog for a single
 * author or a list dialog for several, then reports the shown author ids to the tracker.
 * setAuthorFollowed zips two deferred database updates: one on the author table via AuthorHelper,
 * and one that saves the author's taco with its follow flag and then invalidates
 * TacosListDataStore. Nothing is written until the returned Observable is subscribed, on whatever
 * scheduler the caller picks.
 */
package com.solrodor.news.utils;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.solrodor.library.ObjectGraph;
import com.solrodor.library.data.config.Configuration;
import com.solrodor.library.utils.TextJoiner;
import com.solrodor.news.analytics.AppComponent;
import com.solrodor.news.ui.article.fragment.authorbio.AuthorBioDialogFragment;
import com.solrodor.news.ui.article.fragment.authorbio.AuthorsFollowDialogFragment;
import com.jaltevio.database.TacosListDataStore;
import com.jaltevio.database.dbhelper.AuthorHelper;
import com.jaltevio.database.dbhelper.TacoHelper;
import com.jaltevio.model.Author;
import com.jaltevio.shared.util.CollectionUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.List;

public class AuthorDialogs {

	public static void showAuthorDialog(Activity activity, Author author, boolean shouldTrack) {
		// The activity must be an AppCompatActivity, or this cast throws ClassCastException.
		AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
		AuthorBioDialogFragment.newInstance(author, shouldTrack).show(appCompatActivity.getSupportFragmentManager(), "authorDialog");
	}

	public static void showAuthorsListDialog(AppCompatActivity activity, List<Author> authorList) {
		AuthorsFollowDialogFragment.newInstance(authorList).show(activity.getSupportFragmentManager(), "authorsListDialog");
	}

	public static Maybe<Author> getAuthorMaybe(ObjectGraph objectGraph, String authorId) {
		// The lookup is deferred until subscription; in RxJava 2, a null from getAuthor makes the
		// Maybe complete empty.
		return Maybe.fromCallable(() -> objectGraph.get(AuthorHelper.class).getAuthor(authorId));
	}

	public static String joinAuthorNames(List<Author> authors) {
		// Runs synchronously on the calling thread, e.g. names "Ann" and "Bo" give "Ann, Bo"; a
		// null name makes map throw.
		return Observable.fromIterable(authors)
				.map(Author::getName)
				.toList()
				.map(authorsNames -> TextJoiner.join(authorsNames, ", "))
				.blockingGet();
	}

	public static Observable<Boolean> setAuthorFollowed(ObjectGraph objectGraph, Author author, boolean follow) {
		AuthorHelper authorHelper = objectGraph.get(AuthorHelper.class);
		TacoHelper tacoHelper = objectGraph.get(TacoHelper.class);
		TacosListDataStore tacosListDataStore = objectGraph.get(TacosListDataStore.class);
		// zip subscribes to the author update before the taco update. It emits the author result
		// ANDed with the taco result, which is always true, and any thrown exception becomes an
		// error.
		return Observable.zip(
				createAuthorFollowObservable(authorHelper, author, follow),
				createTacoFollowObservable(tacoHelper, tacosListDataStore, author, follow),
				(followAuthor, followTaco) -> followAuthor && followTaco);
	}

	public static void showAuthors(AppCompatActivity activity, List<Author> authors, AppComponent appComponent) {
		// With no authors, nothing is shown or tracked.
		if (CollectionUtils.isEmptyCollection(authors)) {
			return;
		}

		if (authors.size() == 1) {
			showAuthorDialog(activity, authors.get(0), true);
		} else {
			showAuthorsListDialog(activity, authors);
		}

		// Tracking follows the dialog for both the single-author and the list case.
		trackAuthorNames(appComponent, authors);
	}

	public static void updateAuthorFollowLocally(TacoHelper tacoHelper, Author author, boolean follow) {
		// The taco row is saved with the author's list URL before its follow flag is set.
		tacoHelper.saveAuthorTaco(author, Configuration.buildAuthorListUrl(author.getId()));
		tacoHelper.setAuthorFollowed(author, follow);
	}

	public static void updateAuthorSubscription(AppComponent appComponent, String authorName, boolean follow) {
		AppComponent.Tracker tracker = appComponent.tracker();
		if (follow)
			tracker.trackAuthorFollow(authorName);
		else
			tracker.trackAuthorUnfollow(authorName);
	}

	@SuppressLint("CheckResult")
	private static void trackAuthorNames(AppComponent appComponent, List<Author> authors) {
		// Ids are joined with a bare comma, unlike the ", " between names in joinAuthorNames.
		Observable.fromIterable(authors)
				.map(Author::getId)
				.toList()
				.map(authorIds -> TextJoiner.join(authorIds, ","))
				.subscribe(joinedIds -> appComponent.tracker().trackAuthorsShown(joinedIds));
	}

	private static Observable<Boolean> createTacoFollowObservable(TacoHelper tacoHelper,
																  TacosListDataStore tacosListDataStore,
																  Author author,
																  boolean follow) {
		return Observable.fromCallable(() -> {
			AuthorDialogs.updateAuthorFollowLocally(tacoHelper, author, follow);
			// The cached taco list is invalidated only after the local write, so the next read
			// picks up the change.
			tacosListDataStore.invalidate();
			return Boolean.TRUE;
		});
	}

	private static Observable<Boolean> createAuthorFollowObservable(AuthorHelper authorHelper,
																	 Author author,
																	 boolean follow) {
		return Observable.fromCallable(() -> {
			String authorId = author.getId();
			// A null id becomes "", so the lookup and setFollowed get a non-null key; a missing
			// author is inserted first, so setFollowed has a row to update.
			if (authorId == null) {
				authorId = "";
			}

			Author storedAuthor = authorHelper.getAuthor(authorId);
			if (storedAuthor == null) {
				authorHelper.insertAuthor(author);
			}

			return authorHelper.setFollowed(authorId, follow);
		});
	}
}
