package com.obmetra;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the backend stand-in's classes loaded once per JVM (outside the sandboxes), so
 * every test class talks to the same server and sees its state (gson too, whose objects tests and
 * server share). The WeChat SDK's classes carry no
 * stack map frames (they are made for Android, not for a JVM); instrumenting them writes the frames.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.obmetra.server")
                .doNotAcquirePackage("com.google.gson")
                .addInstrumentedPackage("com.tencent.mm.opensdk")
                .build();
    }
}
