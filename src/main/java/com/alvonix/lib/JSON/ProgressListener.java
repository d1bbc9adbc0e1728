/*
 * Callback that receives a running transfer count as a long.
 */
package com.alvonix.lib.JSON;

public interface ProgressListener {
	void transferred(long num);
}
