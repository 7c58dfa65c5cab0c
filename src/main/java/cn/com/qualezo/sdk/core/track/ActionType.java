/*
 * Each name is the key of a material's tracker list in the ad answer's JSON.
 */
package cn.com.qualezo.sdk.core.track;

/**
 * the actions on an ad that are tracked
 */
public enum ActionType {
	Show, Click, Call, Email, Sms, OpenVideo, CreatCalendar, CustomClose, StorePicture, AutoClose
}
