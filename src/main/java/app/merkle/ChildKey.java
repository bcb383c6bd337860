/*
 * Key of a child. fromName hands back the one shared priority instance for ".priority" and a new
 * object for any other name. compareTo can therefore spot the priority key by identity, while
 * equality and hashing go by the string.
 */
package app.merkle;

/**
 * The name of a child. The priority key sorts before every other name; the rest sort by name.
 */
public final class ChildKey implements Comparable<ChildKey> {

    private static final ChildKey PRIORITY = new ChildKey(".priority");

    private final String name;

    private ChildKey(String name) {
        this.name = name;
    }

    public static ChildKey fromName(String name) {
        return PRIORITY.name.equals(name) ? PRIORITY : new ChildKey(name);
    }

    public static ChildKey priorityKey() {
        return PRIORITY;
    }

    @Override
    public int compareTo(ChildKey other) {
        if (this.equals(other)) {
            return 0;
        }
        else if (this == PRIORITY) {
            return -1;
        }
        else if (other == PRIORITY) {
            return 1;
        }
        // String order by UTF-16 unit, so "B" sorts before "a" and "10" before "9".
        return name.compareTo(other.name);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChildKey && name.equals(((ChildKey) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
