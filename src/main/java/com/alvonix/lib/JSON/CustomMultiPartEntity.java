package com.alvonix.lib.JSON;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * The multipart body HttpRequest posts. It takes a progress listener but has none to report to:
 * HttpRequest passes its progressListener from its constructor, before anything can set it.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	public CustomMultiPartEntity(ProgressListener listener) {
	}
}
