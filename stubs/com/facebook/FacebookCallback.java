package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback.
 */
public interface FacebookCallback<R> {
    void onSuccess(R result);

    void onCancel();

    void onError(FacebookException error);
}
