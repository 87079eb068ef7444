package com.twitter.sdk.android.core;

/**
 * Stand-in for Twitter Kit, which is not served: the answer to a Twitter request.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
