/*
 * Null-tolerant emptiness tests in which null counts as empty, e.g. isEmpty((String) null) is
 * true.
 */
package cn.com.qualezo.sdk.core.util;

import java.util.Collection;

/**
 * emptiness checks
 */
public final class CheckUtils {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
