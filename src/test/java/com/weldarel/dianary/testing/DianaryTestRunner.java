package com.weldarel.dianary.testing;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import standin.backend.BackendStandIn;

/**
 * Runs the app under Robolectric the way a phone would: with an AndroidKeyStore (FakeAndroidKeyStore) and with the
 * backend stand-in up on 127.0.0.1, its address given to the app through the "dianary.endpoint" setting before the
 * application starts. The stand-in is shared by the JVM, not copied into each sandbox.
 */
public class DianaryTestRunner extends RobolectricTestRunner {
    public static final BackendStandIn BACKEND;

    static {
        FakeAndroidKeyStore.install();
        BACKEND = BackendStandIn.start();
        System.setProperty("dianary.endpoint", BACKEND.url());
    }

    public DianaryTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.backend")
                .build();
    }
}
