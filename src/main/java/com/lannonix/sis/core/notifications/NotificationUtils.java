/*
 * Empty class with no fields or methods.
 */
package com.lannonix.sis.core.notifications;

public class NotificationUtils {
}
