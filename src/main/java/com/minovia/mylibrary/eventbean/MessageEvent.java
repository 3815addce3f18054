package com.minovia.mylibrary.eventbean;

/**
 * An EventBus message: a code that says what happened and the data that goes with it.
 */
public class MessageEvent<T> {
    private int code;
    private T data;

    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
