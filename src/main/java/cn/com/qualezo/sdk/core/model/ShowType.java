/*
 * Sent by name as the type parameter of AdController's request, e.g. type=VIDEO.
 */
package cn.com.qualezo.sdk.core.model;

/**
 * the kind of ad view a placement is shown in
 */
public enum ShowType {
	VIDEO, RICH_MEDIA
}
