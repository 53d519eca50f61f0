/*
 * Holds the app name and credit text that ShareConfirmListener joins into the share message.
 */
package com.quabelio.dulhandressphotosuit.gallery;

public class AppInfo {
    public static String appName = "Dulhan Dress Photo Suit";
    public static String createdBy = " ,,..";
}
