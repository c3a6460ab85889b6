/*
 * Adds a fourth final value on top of the triple, so a Tuple4 also serves where a Tuple3 is
 * expected.
 */
package com.ellelin.mobile.sucre.functools;

import com.ellelin.mobile.sucre.Strings;

public class Tuple4<U, V, Z, X> extends Tuple3<U, V, Z> {
    public final X $4;

    public Tuple4(U $1, V $2, Z $3, X $4) {
        super($1, $2, $3);
        this.$4 = $4;
    }

    @Override
    public String toString() {
        return Strings.format("({}, {}, {}, {})", $1, $2, $3, $4);
    }
}
