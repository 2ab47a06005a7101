/*
 * A mutable holder for a single public int value.
 */
package entity;

public class Counter {
    public int value;
}
