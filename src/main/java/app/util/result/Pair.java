/*
 * Immutable holder of two nullable values with value-based equality and hashing and a
 * parenthesized text form; component1 and component2 mirror getFirst and getSecond.
 */
package app.util.result;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Both fields are compared null-safely, so two pairs that both have a null first and equal
        // seconds are equal.
        if (!(other instanceof Pair) || !Intrinsics.areEqual(this.first, ((Pair) other).first) || !Intrinsics.areEqual(this.second, ((Pair) other).second)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        Object first = this.first;
        // Computes 31 times the first hash plus the second hash, with null counting as 0; a null
        // first and a second that hashes to 5 give 5.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return result + (second != null ? second.hashCode() : 0);
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
