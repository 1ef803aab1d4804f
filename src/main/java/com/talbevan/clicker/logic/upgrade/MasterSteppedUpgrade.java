/*
 * Empty SteppedUpgrade subclass; behaves exactly as its parent does.
 */
package com.talbevan.clicker.logic.upgrade;

public class MasterSteppedUpgrade extends SteppedUpgrade {
}
