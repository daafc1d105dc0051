package com.valbeza.runtime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.rules.ExternalResource;

/** Exec copies System.in to the child: this gives it an empty stream, and restores it after. */
public class EmptyStdin extends ExternalResource {

    private InputStream stdin;

    protected void before() {
        // Keeps the real stream so it can be put back after the tests.
        stdin = System.in;
        // An empty stream ends at once, so a copy from it finishes and the child sees end of input
        // straight away.
        System.setIn(new ByteArrayInputStream(new byte[0]));
    }

    protected void after() {
        System.setIn(stdin);
    }
}
