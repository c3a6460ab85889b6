package com.ellelin.mobile.sucre.itertools;

public interface Processor<T> {
    /**
     * This method consumes object and perform action over him,
     * returning nothing, like complex update of object
     * @param item item to consume
     */
    void apply(T item);
}
