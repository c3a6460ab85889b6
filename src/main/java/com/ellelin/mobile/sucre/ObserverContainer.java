/*
 * Keeps a list of observers and calls each one in order of addition when notifyObservers runs.
 * Each notification works on a snapshot, so observers added or removed while it is running only
 * affect later notifications. destroy empties the container.
 */
package com.ellelin.mobile.sucre;

import com.ellelin.mobile.sucre.itertools.Arrays;

import java.util.ArrayList;
import java.util.List;

public class ObserverContainer<T> implements Observable<T> {
	private static final int ALTER_LIST_CAPACITY = 4;
	private final List<Observer<T>> observers = new ArrayList<Observer<T>>();
	@SuppressWarnings("unchecked")
	private Observer<T>[] alterList = new Observer[ALTER_LIST_CAPACITY];

	@Override
	public void addObserver(Observer<T> observer) {
		// Duplicates are allowed: an observer added twice is notified twice, and each
		// removeObserver call removes one occurrence.
		observers.add(observer);
	}

	public void destroy() {
		if (!Arrays.isEmpty(alterList)) {
			for (int i = 0; i < alterList.length; i++) {
				alterList[i] = null;
			}
		}

		// After this, notifyObservers does nothing until observers are added again.
		observers.clear();
	}

	@Override
	public void notifyObservers(T data) {
		int length = observers.size();

		if (length > 0) {

			// A local copy, so an observer that notifies again does not overwrite this loop's list.
			@SuppressWarnings("unchecked")
			Observer<T>[] alterList = new Observer[length];

			// Takes the snapshot before calling anyone, so changes to the list during notify raise
			// no ConcurrentModificationException.
			for (int i = 0; i < length; i++) {
				alterList[i] = observers.get(i);
			}

			for (int i = 0; i < length; i++) {
				alterList[i].notify(data);
			}

		}
	}

	@Override
	public void removeObserver(Observer<T> observer) {
		observers.remove(observer);
	}

}
