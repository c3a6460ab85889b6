/*
 * Extends the pair with a third final value, and toString formats all three in order.
 */
package com.ellelin.mobile.sucre.functools;

import com.ellelin.mobile.sucre.Strings;

public class Tuple3<U, V, Z> extends Tuple2<U, V> {
    public final Z $3;

    public Tuple3(U $1, V $2, Z $3) {
        super($1, $2);
        this.$3 = $3;
    }

    @Override
    public String toString() {
        return Strings.format("({}, {}, {})", $1, $2, $3);
    }
}
