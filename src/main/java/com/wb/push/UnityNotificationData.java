package com.wb.push;

/**
 * What the game fills in for one notification.
 */
public class UnityNotificationData {
	public String contentTitle;
	public String contentText;
	public boolean vibrate;
	public boolean sticky;
	public int argb;
	public int onMs;
	public int offMs;
	public int mIconResourceId;
}
