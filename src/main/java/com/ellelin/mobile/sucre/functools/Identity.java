package com.ellelin.mobile.sucre.functools;

import com.ellelin.mobile.sucre.Function;

/**
 * Возвращает переданный объект без изменений
 * @param <T> тип объекта
 *
 */
public class Identity<T> implements Function<T, T> {

    /**
     * Returns the same reference it was given, not a copy; null passes through unchanged.
     */
    @Override
    public T apply(T t) {
        return t;
    }
}
