package com.talbevan.clicker.callbacks;

/**
 * Holds pending callbacks that are run one at a time, in pop order.
 */
public class CallbackStack extends LinkedStack<VoidCallback> {

    /**
     * Runs only the head callback and removes it first; an empty stack does nothing.
     */
    public void runNext() {
        if (!isEmpty())
            pop().invoke();
    }

    /** VK's requests use these names for runNext and append. */
    public void next() {
        runNext();
    }

    public boolean add(VoidCallback callback) {
        return append(callback);
    }
}
