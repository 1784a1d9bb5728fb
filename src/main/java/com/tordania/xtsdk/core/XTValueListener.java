/*
 * Generic one-method callback that hands over a single value of type T.
 */
package com.tordania.xtsdk.core;

/**
 * 值回调
 */
public interface XTValueListener<T> {
    void onValue(T value);
}
