/*
 * Three values in final public fields, set once; without equals or hashCode, instances compare by
 * identity.
 */
package ru.fensazo.android.podcaster_core.storage;

/**
 * Immutable group of three values.
 */
public class Triplet<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public Triplet(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
