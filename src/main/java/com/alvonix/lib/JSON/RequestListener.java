/*
 * Receives the parsed reply of a request, or null when parsing failed.
 */
package com.alvonix.lib.JSON;

public interface RequestListener {
	void onFinish(Object o);

}
