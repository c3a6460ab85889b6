/*
 * Holds two values in public final fields and formats them as "(a, b)" through Strings.format.
 */
package com.ellelin.mobile.sucre.functools;

import com.ellelin.mobile.sucre.Strings;

public class Tuple2<U, V> {
    public final U $1;
    public final V $2;

    public Tuple2(U $1, V $2) {
        this.$1 = $1;
        this.$2 = $2;
    }

    @Override
    public String toString() {
        return Strings.format("({}, {})", $1, $2);
    }
}
