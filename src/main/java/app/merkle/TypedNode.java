/*
 * Shared base of the leaf nodes. Subclasses supply the value, its kind, a value comparison and a
 * copy with a new priority, and this class builds child lookup, updates, ordering, equality and
 * the priority part of the hash on top. The self-typed parameter lets compareValue receive the
 * subclass itself. A named child never stays inside a leaf; it converts the leaf into a branch.
 */
package app.merkle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * A leaf holding one value of a {@link NodeType}; node is its priority (the empty node when it has
 * none).
 */
public abstract class TypedNode<T extends TypedNode<T>> implements MerkleNode {

    protected final MerkleNode node;

    protected TypedNode(MerkleNode node) {
        this.node = node;
    }

    protected abstract int compareValue(T other);

    protected abstract NodeType nodeType();

    public abstract T withNode(MerkleNode node);

    public abstract Object getValue();

    /**
     * The priority's part of the hash input; empty when the leaf has no priority.
     */
    protected String prefix(MerkleNode.HashVersion version) {
        if (node.isEmpty()) {
            return "";
        }
        // Example: true with priority 1 hashes as "priority:number:1.0:boolean:true".
        return "priority:" + node.hashInput(version) + ":";
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isLeafNode() {
        return true;
    }

    @Override
    public MerkleNode child(ChildKey key) {
        if (key.equals(ChildKey.priorityKey())) {
            return node;
        }
        return EmptyNode.getInstance();
    }

    @Override
    public Map<ChildKey, MerkleNode> getChildren() {
        return Collections.emptyMap();
    }

    @Override
    public MerkleNode updateChild(ChildKey key, MerkleNode child) {
        if (key.equals(ChildKey.priorityKey())) {
            // Replaces the priority even with the empty node, which clears it; the value is kept.
            return withNode(child);
        }
        if (child.isEmpty()) {
            // Removing a child a leaf never had changes nothing.
            return this;
        }
        // A named child turns the leaf into a branch that keeps the leaf's priority.
        return new BranchNode(Collections.singletonMap(key, child), node);
    }

    @Override
    public Iterator<ChildEntry> iterator() {
        return Collections.emptyIterator();
    }

    /**
     * Empty nodes sort first and branches last; leaves sort by kind, then by value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int compareTo(MerkleNode other) {
        if (other.isEmpty()) {
            return 1;
        }
        if (!other.isLeafNode()) {
            return -1;
        }
        TypedNode<?> otherLeaf = (TypedNode<?>) other;
        // Kinds compare in enum order, so a boolean sorts before a number and a number before a
        // string, whatever their values.
        int typeCmp = nodeType().compareTo(otherLeaf.nodeType());
        if (typeCmp != 0) {
            return typeCmp;
        }
        // Same kind: the subclass compares the values, and priorities play no part in the order.
        return compareValue((T) other);
    }

    /**
     * Leaves of one kind are equal when their values and priorities are.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        TypedNode<?> otherLeaf = (TypedNode<?>) other;
        // Boxed equals is used, so NaN equals NaN, but 0.0 differs from -0.0.
        return getValue().equals(otherLeaf.getValue()) && node.equals(otherLeaf.node);
    }

    @Override
    public int hashCode() {
        return getValue().hashCode() + node.hashCode();
    }

    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
}
