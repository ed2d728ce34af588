package com.synodex.slg.ship;

import java.util.HashMap;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs each test in a sandbox of its own, so the shell's static state starts empty every time,
 * as in a new app process.
 */
public class FreshRunner extends RobolectricTestRunner {
    private static final Map<FrameworkMethod, String> processes = new HashMap<>();

    public FreshRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The name is fixed the first time a method is seen, so a repeated call for that method
        // gets the same configuration.
        String process = processes.computeIfAbsent(method, m -> "process" + processes.size());
        // A class name unique to each method makes every configuration differ, so each method gets
        // a sandbox of its own.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("fresh." + process).build();
    }
}
