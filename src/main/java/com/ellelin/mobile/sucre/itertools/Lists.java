package com.ellelin.mobile.sucre.itertools;

import com.ellelin.mobile.sucre.Function;
import com.ellelin.mobile.sucre.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Lists {
    /**
     * проверяет, все ли элементы массива удовлетворяют критерию p
     * @param a - массив объектов
     * @param p - предикат
     * @param <T> - тип объекта
     * @return
     */
    public static<T> boolean all(List<? extends T> a, Predicate<T> p) {
        // The predicate runs on every element, with no early exit.
        boolean b = true;
        int size = a.size();
        for (int i = 0; i < size; ++i)
            b &= p.matching(a.get(i));
        // An empty list gives false.
        return a.size() == 0 ? false : b;
    }

    public static<T> boolean any(List<? extends T> a, Predicate<T> p) {
        boolean b = false;
        int size = a.size();
        for (int i = 0; i < size; ++i)
            b |= p.matching(a.get(i));
        return b;
    }

    /**
     * The cast is unchecked because of erasure, so a wrong element type fails only later, when it
     * is read from target as T. Elements are added to target and target is returned.
     */
    public static<T> List<T> cast(List<?> source, List<T> target) {
        for (int i = 0, size = source.size(); i < size; i++) {
            target.add((T) source.get(i));
        }
        return target;
    }

    public static<T> int count(List<? extends T> a, Predicate<T> p) {
        int count = 0;
        for (T t : a) {
            if (p.matching(t))
                count++;
        }
        return count;
    }

    public static <T> void deleteIf(List<T> list, Predicate<T> f) {
        // The iterator's remove is used so removing elements does not cause
        // ConcurrentModificationException; the list must support remove.
        for (Iterator<T> iter = list.iterator(); iter.hasNext(); ) {
            if (f.matching(iter.next()))
                iter.remove();
        }
    }

    /**
     * Fetches first element from list, if list has more than one item
     * it throw an exception
     * @param list
     * @param <T>
     * @return
     * @throws java.lang.Exception
     */
    public static<T> T exactOneOrNull(List<T> list) throws Exception {
        // More than one element throws. An empty list and a list holding one null element both
        // return null.
        if (list.size() > 1)
            throw new Exception();
        return list.size() == 0 ? null : list.get(0);
    }

    /**
     * фильтрует массив
     * @param a
     * @param f
     * @return
     */
    public static<T> List<T> filter(List<? extends T> a, Predicate<T> f) {
        // The initial capacity is half the size, for example 10 elements gives capacity 5; it
        // grows if more elements match.
        return filter(new ArrayList<T>(a.size() / 2), a, f);
    }

    public static<T> List<T> filter(List<T> result, List<? extends T> a, Predicate<T> f) {
        int size = a.size();
        for (int i = 0; i < size; ++i) {
            T item = a.get(i);
            if (f.matching(item))
                result.add(item);
        }
        return result;
    }

    /**
     * Find first suitable item by filter
     * @param a
     * @param f
     * @return
     */
    public static<T> T findOne(List<T> a, Predicate<T> f) {
        // Returns null when nothing matches, and also when the first match is itself null.
        T item;
        int size = a.size();
        for (int i = 0; i < size; ++i) {
            item = a.get(i);
            if (f.matching(item))
                return item;
        }
        return null;
    }

    /**
     * Применяет операцию для каждого элемента массива
     * @param a
     * @param processor
     * @param <T>
     */
    public static<T> void foreach(List<T> a, Processor<T> processor) {
        // The size is read once, so the processor must not add or remove elements.
        int size = a.size();
        for (int i = 0; i < size; ++i) {
            processor.apply(a.get(i));
        }
    }

    public static boolean isEmpty(List a) {
        return a == null || a.isEmpty();
    }

    public static<T> List<T> list(Collection<T> a) {
        return new LinkedList<T>(a);
    }

    /**
     * Применяет операцию к элементам массива и возвращает новый массив результатов
     * @param a
     * @param fun
     * @param <F>
     * @param <T>
     * @return
     */
    public static<F, T> List<T> map(List<F> a, Function<F, T> fun) {
        // The result keeps the same order and size as the input.
        int size = a.size();
        List<T> r = new ArrayList<T>(size);
        for (int i = 0; i < size; ++i) {
            r.add(fun.apply(a.get(i)));
        }
        return r;
    }

    public static int max(int ... ints) {
        // With no arguments the result is Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int i : ints)
            max = max < i ? i : max;
        return max;
    }

    public static<F, T extends Comparable<T>> F max(List<F> a, Function<F, T> fun) {
        // An empty list gives null. fun is called on element 0 twice.
        if (a.isEmpty())
            return null;
        F result;
        T maxValue = fun.apply(a.get(0));
        result = a.get(0);
        int size = a.size();
        for (int i = 0; i < size; ++i) {
            T item = fun.apply(a.get(i));
            // A strict comparison means ties keep the earliest element.
            if (maxValue.compareTo(item) < 0) {
                result = a.get(i);
            } else
                item = maxValue;
            // maxValue always holds the largest key seen so far.
            maxValue = item;
        }
        return result;
    }

    /**
     * Same as max but inverted. maxValue holds the smallest key seen, and ties keep the earliest
     * element.
     */
    public static<F, T extends Comparable<T>> F min(List<F> a, Function<F, T> fun) {
        if (a.isEmpty())
            return null;
        F r;
        T maxValue = fun.apply(a.get(0));
        r = a.get(0);
        int size = a.size();
        for (int i = 0; i < size; ++i) {
            T item = fun.apply(a.get(i));
            if (maxValue.compareTo(item) > 0) {
                r = a.get(i);
            } else
                item = maxValue;
            maxValue = item;
        }
        return r;
    }

    public static<T, V> List<V> select(List<? extends V> a, Predicate<T> p) {
        int size = a.size();
        List<V> result = new ArrayList<V>(size);
        for (int i = 0; i < size; ++i) {
            V item = a.get(i);
            // The unchecked cast means the predicate must accept the list's element type, or it
            // throws ClassCastException.
            if (p.matching((T) item))
                result.add(item);
        }
        return result;
    }

    public static<T> String toString(List<? extends T> l, Function<T, String> asString) {
        StringBuilder b = new StringBuilder();
        int size = l.size();
        for (int i = 0; i < size; ++i) {
            // Each line looks like " >0 text\n", indexed from 0.
            b.append(" >").append(i).append(" ").append(asString.apply(l.get(i))).append("\n");
        }
        return b.toString();
    }

}
