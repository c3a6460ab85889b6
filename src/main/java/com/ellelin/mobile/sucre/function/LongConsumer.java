package com.ellelin.mobile.sucre.function;

/**
 * Takes a primitive long, so no Long is boxed on each call.
 */
public interface LongConsumer {
    /**
     * This method consumes specified object and perform action over
     * primitive long type,
     * returning nothing, like complex update of object
     * @param number to consume
     */
    void consume(long number);
}
