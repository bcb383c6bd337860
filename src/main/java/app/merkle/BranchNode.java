/*
 * Immutable interior node of the tree. Children live in a TreeMap ordered by ChildKey, so hashing,
 * iteration and printing all see keys in the same order. Every change goes through updateChild,
 * which copies the map and returns a new node, collapsing to the shared empty node when no
 * children remain. The priority is held apart from the children and is reached through the
 * priority key.
 */
package app.merkle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A node with at least one named child, kept sorted by key, and an optional priority.
 */
public class BranchNode implements MerkleNode {

    private final SortedMap<ChildKey, MerkleNode> children;
    private final MerkleNode priority;

    /**
     * Copies the given map into a new TreeMap, so later changes to the caller's map do not reach
     * this node. priority must not be null, since hashing and equality call it.
     */
    BranchNode(Map<ChildKey, MerkleNode> children, MerkleNode priority) {
        this.children = new TreeMap<>(children);
        this.priority = priority;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isLeafNode() {
        return false;
    }

    @Override
    public MerkleNode child(ChildKey key) {
        if (key.equals(ChildKey.priorityKey())) {
            return priority;
        }
        MerkleNode child = children.get(key);
        // A missing key yields the empty node rather than null, so callers can walk any path.
        return child != null ? child : EmptyNode.getInstance();
    }

    @Override
    public Map<ChildKey, MerkleNode> getChildren() {
        return Collections.unmodifiableSortedMap(children);
    }

    @Override
    public MerkleNode updateChild(ChildKey key, MerkleNode child) {
        if (key.equals(ChildKey.priorityKey())) {
            // Setting the priority keeps the same children; an empty child gives a branch with no
            // priority.
            return new BranchNode(children, child);
        }
        Map<ChildKey, MerkleNode> updated = new TreeMap<>(children);
        if (child.isEmpty()) {
            updated.remove(key);
        }
        else {
            updated.put(key, child);
        }
        // A branch that loses its last child is the empty node.
        if (updated.isEmpty()) {
            return EmptyNode.getInstance();
        }
        return new BranchNode(updated, priority);
    }

    /**
     * The priority's input followed by each child's key and input, in key order.
     */
    @Override
    public String hashInput(MerkleNode.HashVersion version) {
        StringBuilder input = new StringBuilder();
        if (!priority.isEmpty()) {
            input.append("priority:").append(priority.hashInput(version)).append(":");
        }
        for (Map.Entry<ChildKey, MerkleNode> entry : children.entrySet()) {
            // Example: children a = true and b = 1 give ":a:boolean:true:b:number:1.0".
            input.append(":").append(entry.getKey()).append(":").append(entry.getValue().hashInput(version));
        }
        return input.toString();
    }

    @Override
    public Iterator<ChildEntry> iterator() {
        // Entries are copied into a list first, so the iterator reflects this node only and cannot
        // alter it.
        List<ChildEntry> entries = new ArrayList<>(children.size());
        for (Map.Entry<ChildKey, MerkleNode> entry : children.entrySet()) {
            entries.add(new ChildEntry(entry.getKey(), entry.getValue()));
        }
        return entries.iterator();
    }

    /**
     * Branches sort after empty nodes and leaves, and level with each other.
     */
    @Override
    public int compareTo(MerkleNode other) {
        return other instanceof BranchNode ? 0 : 1;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BranchNode)) {
            return false;
        }
        BranchNode otherBranch = (BranchNode) other;
        return children.equals(otherBranch.children) && priority.equals(otherBranch.priority);
    }

    @Override
    public int hashCode() {
        return children.hashCode() * 31 + priority.hashCode();
    }

    @Override
    public String toString() {
        return children.toString();
    }
}
