/*
 * Counts the bytes of a multipart upload as MultipartEntity writes them and passes the running
 * total to a ProgressListener after each write. writeTo wraps the target stream in a
 * CountingOutputStream only when a listener is set; with none, the body goes straight to the
 * stream uncounted.
 */
package com.alvonix.lib.JSON;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart body that reports the bytes written so far to its listener, when it has one.
 */
public class CustomMultiPartEntity extends MultipartEntity {

	private ProgressListener listener;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		if (listener == null) {
			super.writeTo(outstream);
		} else {
			// A new counter is made for each writeTo call, so a body written twice reports from
			// zero again rather than adding to the earlier total.
			super.writeTo(new CountingOutputStream(outstream, listener));
		}
	}

	static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred = 0;

		CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Writing the whole chunk to out directly, instead of relying on FilterOutputStream's
			// default that calls write(int) once per byte, keeps each byte counted once.
			out.write(b, off, len);
			transferred += len;
			// The total is cumulative: chunks of 4096 and 1000 bytes report 4096 and then 5096. If
			// out.write throws, the chunk is not counted.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
