/*
 * Recursive converter from plain Java values to tree nodes, building a whole tree in one pass. Map
 * keys pass through String.valueOf, so an Integer key 1 becomes "1", and entries whose value
 * converts to the empty node are dropped. Every number becomes a double. Example: {"a": 1, "b":
 * null, ".priority": "x"} gives a branch with child a = 1.0 and a string priority, while
 * {".priority": 3} alone gives the empty node.
 */
package app.merkle;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds a tree from nested plain values: a Map becomes a branch (its ".priority" entry is the
 * branch's priority), a String, Number or Boolean a leaf, and null the empty node.
 */
public class NodeBuilder {

    private NodeBuilder() {}

    public static MerkleNode fromValue(Object value) {
        if (value == null) {
            return EmptyNode.getInstance();
        }
        else if (value instanceof String) {
            return new StringNode((String) value, EmptyNode.getInstance());
        }
        else if (value instanceof Number) {
            return new NumberNode(((Number) value).doubleValue(), EmptyNode.getInstance());
        }
        else if (value instanceof Boolean) {
            return new BooleanNode((Boolean) value, EmptyNode.getInstance());
        }
        else if (value instanceof Map) {
            MerkleNode priority = EmptyNode.getInstance();
            Map<ChildKey, MerkleNode> children = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                ChildKey key = ChildKey.fromName(String.valueOf(entry.getKey()));
                MerkleNode child = fromValue(entry.getValue());
                if (key.equals(ChildKey.priorityKey())) {
                    priority = child;
                }
                else if (!child.isEmpty()) {
                    children.put(key, child);
                }
            }
            // A map without children holds no value, so its priority is dropped with it.
            if (children.isEmpty()) {
                return EmptyNode.getInstance();
            }
            return new BranchNode(children, priority);
        }
        // Any other type, such as a List or an array, is rejected here.
        throw new IllegalArgumentException("Cannot build a node from " + value.getClass().getName());
    }
}
