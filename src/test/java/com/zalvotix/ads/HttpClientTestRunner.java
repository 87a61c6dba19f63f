package com.zalvotix.ads;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from the classpath (httpclient 4.5, ahead of android-all
 * in pom.xml) rather than from android-all's older copies of a few of its classes.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {

	/**
	 * JUnit builds runners reflectively through this one-argument constructor.
	 */
	public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Starts from the default configuration, so everything else Robolectric instruments stays as
	 * before.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Robolectric tells its cached sandboxes apart by the classes not acquired, not the
		// packages, so one class is named too, to get a sandbox of its own.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http")
				.doNotAcquireClass("org.apache.http.HttpResponse").build();
	}
}
