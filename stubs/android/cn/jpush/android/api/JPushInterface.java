/*
 * Replacement for the JPush SDK's JPushInterface, which no registry serves: only the intent extra
 * key of a notification's alert text, which the app reads.
 */
package cn.jpush.android.api;

public class JPushInterface {

    /** Intent extra holding the alert text of a pushed notification. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
}
