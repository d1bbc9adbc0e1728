/*
 * Selects multipart POST or query-string GET for a request.
 */
package com.alvonix.lib.JSON;

public enum RequesMode {
	Post, Get
}
