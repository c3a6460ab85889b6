package com.ellelin.mobile.sucre.function;

/**
 * Single-method callback; the return value is void, so the item is changed in place or used for
 * side effects.
 */
public interface Consumer<T> {
    /**
     * This method consumes specified object and perform action over
     * returning nothing, like complex update of object
     * @param item item to consume
     */
    void consume(T item);
}
