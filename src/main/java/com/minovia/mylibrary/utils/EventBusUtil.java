/*
 * Wraps the default EventBus. An event given to sendEvent reaches every registered MessageEvent
 * subscriber, such as SuperBaseActivity.onEventBusCome on the main thread.
 */
package com.minovia.mylibrary.utils;

import com.minovia.mylibrary.eventbean.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(MessageEvent event) {
        EventBus.getDefault().post(event);
    }
}
