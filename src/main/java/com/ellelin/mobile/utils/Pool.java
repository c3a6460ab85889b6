package com.ellelin.mobile.utils;

import java.util.LinkedList;

public abstract class Pool<T extends Pool.PoolObject> {
    /** The maximum number of objects that will be pooled. */
    public final int max;
    /**
     * obtain takes from the head and free appends to the tail, so the object freed longest ago is
     * reused first.
     */
    private final LinkedList<T> freeObjects;

    /**
     * Creates a pool that keeps at most {@code max} free objects.
     */
    public Pool (int max) {
        freeObjects = new LinkedList<T>();
        this.max = max;
    }

    /** Creates a new instance of the pooled object. */
    protected abstract T newObject ();

    /** Returns an object from this pool. The object may be new (from {@link #newObject()}) or reused (previously
     * {@link #free(PoolObject) freed}). */
    public T obtain () {
        // Nothing is created until the free list is empty.
        return freeObjects.isEmpty() ? newObject() : freeObjects.pop();
    }

    /** Puts the specified object in the pool, making it eligible to be returned by {@link #obtain()}. If the pool already contains
     * {@link #max} free objects, the specified object is reset but not added to the pool.
     * @throws IllegalArgumentException if object is null. */
    public void free (T object) {
        if (object == null) throw new IllegalArgumentException("object cannot be null.");
        // If max is 0 or less, nothing is ever kept. Objects over the limit are dropped for the
        // garbage collector.
        if (freeObjects.size() < max) freeObjects.add(object);
        // reset always runs, even when the object is not kept.
        reset(object);
    }

    /** Called when an object is freed to clear the state of the object for possible later reuse. The default implementation calls
     * {@link PoolObject#reset()}. */
    protected void reset (T object) {
        object.reset();
    }

    /** The pool can clear the entire stack if need be **/
    public void clear() {
        // Only free objects are dropped; objects already handed out are not affected.
        freeObjects.clear();
    }


    /** Objects implementing this interface will have {@link #reset()} called when passed to {@link Pool#free(PoolObject)}.
     * @see Pool */
    public interface PoolObject {
        public void reset ();

        public void free ();
    }
}
