package com.valbeza.ui;

/**
 * Holds a reference to a Marquee.
 */
final class MarqueeClosure {
    /**
     * Set once in the constructor and never reassigned.
     */
    final Marquee outer;
    MarqueeClosure(Marquee outer) {
        this.outer = outer;
    }
}
