/*
 * Pairs a child key with its node so an Index can compare children by name or by the node's
 * priority, which is read through child(priorityKey) on demand.
 */
package app.merkle;

/**
 * A named child of a node.
 */
public class ChildEntry {

    private final ChildKey name;
    private final MerkleNode node;

    public ChildEntry(ChildKey name, MerkleNode node) {
        this.name = name;
        this.node = node;
    }

    public ChildKey getName() {
        return name;
    }

    /**
     * The child's priority, the empty node when it has none.
     */
    public MerkleNode getPriority() {
        return node.child(ChildKey.priorityKey());
    }
}
