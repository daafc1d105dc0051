package com.valbeza.lang;

import org.junit.rules.ExternalResource;

/** Lets a test change the named system properties, and restores them after. */
public class RestoredProperties extends ExternalResource {

    private final String[] names;
    private final String[] values;

    public RestoredProperties(String... names) {
        this.names = names;
        this.values = new String[names.length];
    }

    protected void before() {
        // Saves the values before each test, in the order of the names.
        for (int i = 0; i < names.length; i++) values[i] = System.getProperty(names[i]);
    }

    protected void after() {
        // Puts back the values saved before the test.
        for (int i = 0; i < names.length; i++) System.setProperty(names[i], values[i]);
    }
}
