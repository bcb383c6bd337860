/*
 * Immutable path of ChildKeys from the root. Names are converted through ChildKey.fromName, so
 * ".priority" becomes the priority key. Paths compare key by key in ChildKey order, then by
 * length, so /a sorts before /a/b, which sorts before /b.
 */
package app.path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.merkle.ChildKey;

/**
 * A path of child keys from the root of a tree. Paths sort key by key, and a path sorts before the
 * paths below it.
 */
public class KeyPath implements Comparable<KeyPath> {

    private static final KeyPath EMPTY = new KeyPath(Collections.<String>emptyList());

    private final List<ChildKey> keys;

    public KeyPath(List<String> names) {
        this.keys = new ArrayList<>(names.size());
        for (String name : names) {
            this.keys.add(ChildKey.fromName(name));
        }
    }

    private KeyPath(List<ChildKey> parentKeys, ChildKey key) {
        this.keys = new ArrayList<>(parentKeys.size() + 1);
        this.keys.addAll(parentKeys);
        this.keys.add(key);
    }

    public static KeyPath empty() {
        return EMPTY;
    }

    /**
     * The original path is unchanged; each call copies all the parent keys.
     */
    public KeyPath child(ChildKey key) {
        return new KeyPath(keys, key);
    }

    /**
     * Whether other starts with this path, that is this path is other or one of its ancestors.
     */
    public boolean isPrefixOf(KeyPath other) {
        if (keys.size() > other.keys.size()) {
            return false;
        }
        // Whole keys are compared, so /a/b is a prefix of /a/b/c but not of /a/bc; the empty path
        // is a prefix of every path.
        return keys.equals(other.keys.subList(0, keys.size()));
    }

    @Override
    public int compareTo(KeyPath other) {
        int common = Math.min(keys.size(), other.keys.size());
        for (int i = 0; i < common; i++) {
            int keyCmp = keys.get(i).compareTo(other.keys.get(i));
            if (keyCmp != 0) {
                return keyCmp;
            }
        }
        return Integer.compare(keys.size(), other.keys.size());
    }

    @Override
    public String toString() {
        if (keys.isEmpty()) {
            return "/";
        }
        StringBuilder path = new StringBuilder();
        for (ChildKey key : keys) {
            path.append('/').append(key);
        }
        return path.toString();
    }
}
