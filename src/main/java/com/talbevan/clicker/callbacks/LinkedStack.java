/*
 * Stack backed by a LinkedList, where push and pop work at the head while append adds at the tail,
 * so appended items pop in the order they were added.
 */
package com.talbevan.clicker.callbacks;

import java.util.LinkedList;

public class LinkedStack<T> {


    protected final LinkedList<T> items;

    public LinkedStack() {
        items = new LinkedList<T>();
    }
    
    /**
     * Returns null on an empty stack instead of throwing.
     */
    public T pop() {

        if (!items.isEmpty()) {
            return items.pop();
        }
        return null;
    }

    public boolean append(T callback) {
        return items.add(callback);
    }

    public void clear() {
        items.clear();

    }

    public void push(T callback) {
        items.push(callback);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

}
