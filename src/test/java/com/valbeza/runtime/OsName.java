package com.valbeza.runtime;

import org.junit.rules.ExternalResource;

/** Lets a test name another OS in os.name, and restores it after. */
public class OsName extends ExternalResource {

    private String osName;

    protected void before() {
        osName = System.getProperty("os.name");
    }

    protected void after() {
        System.setProperty("os.name", osName);
    }
}
