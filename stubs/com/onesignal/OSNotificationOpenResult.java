/*
 * Stand-in for OneSignal's OSNotificationOpenResult (a push server that can't be had here): the
 * stand-in delivers no notifications, so this is only a parameter type.
 */
package com.onesignal;

public class OSNotificationOpenResult {
}
