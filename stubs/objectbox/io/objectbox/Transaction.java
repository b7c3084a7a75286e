// Part of a stand-in for ObjectBox's Java API, used on Arm where no native library is served.
package io.objectbox;

/**
 * Generated cursors are handed a transaction. The in-memory store has none of its own: a box
 * makes each write whole by holding the lock of the entity's table while it runs.
 */
public class Transaction {
    Transaction() {
    }
}
