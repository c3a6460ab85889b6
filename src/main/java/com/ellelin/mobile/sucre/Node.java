/*
 * A doubly linked list node that gets and sets its neighbours and can remove itself or insert
 * another.
 */
package com.ellelin.mobile.sucre;

public interface Node<T> {
	T getPrev();
	void setPrev(T object);
	T getNext();
	void setNext(T object);
	void remove();
	void insert(T object);
}
