package com.ellelin.mobile.sucre.itertools;

import com.ellelin.mobile.sucre.Predicate;
import com.ellelin.mobile.sucre.function.Consumer;

public class Arrays {


    /**
     * проверяет, все ли элементы массива удовлетворяют критерию p
     * @param array объекты
     * @param p функция проверки
     * @param <T> тип объекта
     * @return
     */
    public static<T> boolean all(T[] array, Predicate<T> p) {
        // There is no short-circuit: the predicate runs on every element even after one fails. A
        // null array throws NullPointerException.
        boolean b = true;
        for (T a : array)
            b &= p.matching(a);
        // An empty array gives false, not true.
        return array.length == 0 ? false : b;
    }

    /**
     * проверяет, любые ли элементы массива удовлетворяют критерию p
     * @param array объекты
     * @param p функция проверки
     * @param <T> тип объекта
     * @return
     */
    public static<T> boolean any(T[] array, Predicate<T> p) {
        // Every element is tested, even after a match is found.
        boolean b = false;
        for (T a : array)
            b |= p.matching(a);
        return b;
    }

    /**
     * проверяет на null и отсутствие элементов
     * @param array
     * @param <T>
     * @return
     */
    public static<T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Runs the consumer for side effects only; nothing is collected or returned.
     */
    public static<T> void map(T[] array, Consumer<T> consumer) {
        for (T a : array)
            consumer.consume(a);
    }

}
