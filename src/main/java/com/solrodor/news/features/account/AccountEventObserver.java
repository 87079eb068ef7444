/*
 * Reacts to a stream of UserEvents by subtype. A login imports that user's bookmarks and a logout
 * removes them, each as a fire-and-forget subscription on the injected scheduler. Register,
 * verified and username-update events are only logged, and stream errors and completion are logged
 * and nothing else.
 */
package com.solrodor.news.features.account;

import timber.log.Timber;
import com.solrodor.news.bookmarks.data.BookmarksRepository;

import app.sso.core.UserEvent;

import io.reactivex.Scheduler;
import io.reactivex.observers.DisposableObserver;

public class AccountEventObserver extends DisposableObserver<UserEvent> {

  private final BookmarksRepository bookmarks;
  private final Scheduler scheduler;

  public AccountEventObserver(BookmarksRepository bookmarks, Scheduler scheduler) {
    this.bookmarks = bookmarks;
    this.scheduler = scheduler;
  }

  private String getUserId(UserEvent event) {
    return event.getUserInfo().getUid();
  }

  /**
   * Empty callbacks handed to subscribe; supplying an error callback keeps RxJava from routing the
   * already-logged failure to its global error handler.
   */
  private static void ignore() {
  }

  private static void ignore(Object value) {
  }

  private void handleLogin(UserEvent event) {
    Timber.d("#onLogin %s", event);
    // Events without user info carry no uid, so nothing is imported.
    if (event.getUserInfo() == null) {
      return;
    }

    final String uid = getUserId(event);
    // Runs the bookmark call on the scheduler, logging an error. The returned value is not kept.
    bookmarks.importUserBookmarks(uid)
      .subscribeOn(scheduler)
      .doOnError(Timber::e)
      .subscribe(AccountEventObserver::ignore, AccountEventObserver::ignore);
  }

  private void handleLogout(UserEvent event) {
    Timber.d("#onLogout");
    if (event.getUserInfo() == null) {
      return;
    }

    // Removal keys on the uid of the user logging out, the same uid that login used for the
    // import.
    final String uid = getUserId(event);
    bookmarks.removeUserBookmarks(uid)
      .subscribeOn(scheduler)
      .doOnError(Timber::e)
      .subscribe(AccountEventObserver::ignore, AccountEventObserver::ignore);
  }

  /**
   * Register, username update and verified events do nothing beyond Timber.d.
   */
  private void handleRegister(UserEvent event) {
    Timber.d("#onRegister");
  }

  private void handleUsernameUpdate(UserEvent event) {
    Timber.d("#onUsernameUpdate");
  }

  private void handleVerified(UserEvent event) {
    Timber.d("#onVerified");
  }

  @Override
  public void onNext(UserEvent event) {
    // Any subtype not listed here throws IllegalArgumentException naming the event's class.
    if (event instanceof UserEvent.TrackedUserEvent) {
      handleLogin(event);
    } else if (event instanceof UserEvent.ShortUserEvent) {
      handleLogout(event);
    } else if (event instanceof UserEvent.OriginTrackedUserEvent) {
      handleRegister(event);
    } else if (event instanceof UserEvent.UserSignalEvent) {
      handleVerified(event);
    } else if (event instanceof UserEvent.UserStateEvent) {
      handleUsernameUpdate(event);
    } else {
      throw new IllegalArgumentException("Unknown event: " + event.getClass());
    }
  }

  @Override
  public void onError(Throwable e) {
    Timber.e(e, "#onError");
  }

  @Override
  public void onComplete() {
    Timber.d("#onComplete");
  }
}
