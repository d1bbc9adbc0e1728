/*
 * Starts server.SocaServer from the constructor, which JUnit calls once per test class it runs,
 * before any test method. It also changes the class loader that Robolectric builds for each test
 * method, so that the listed packages and class are loaded outside the sandbox.
 */
package com.alvonix.socabandung;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app under Robolectric with the stand-in server up. android-all's stale
 * org.apache.http classes break httpclient's HTTPS path, so the app gets httpclient's own.
 */
public class SocaTestRunner extends RobolectricTestRunner {

	public SocaTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		server.SocaServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquire leaves these classes to the parent class loader instead of instrumenting
		// them. For server. this means the app code sees the same SocaServer classes, and their
		// static state, as the server the constructor started.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
				.doNotAcquirePackage("server.")
				.build();
	}
}
