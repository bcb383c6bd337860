/*
 * Common contract of EmptyNode, the TypedNode leaves and BranchNode. All of them are immutable, so
 * updateChild returns a new node. Their natural order puts empty nodes first, leaves next and
 * branches last, and hashInput recurses into the priority and the children.
 */
package app.merkle;

import java.util.Map;

/**
 * A node of a tree whose children are kept sorted by key. A node is empty, a leaf value or a branch
 * of named children; a non-empty node may carry a priority, reached as the child under
 * {@link ChildKey#priorityKey()}. Iterating a node yields its named children in key order.
 */
public interface MerkleNode extends Iterable<ChildEntry>, Comparable<MerkleNode> {

    /**
     * The form of the text that a node's hash is computed from.
     */
    enum HashVersion {
        V1,
        V2
    }

    boolean isEmpty();

    boolean isLeafNode();

    /**
     * The child under key, or the empty node when there is none.
     */
    MerkleNode child(ChildKey key);

    Map<ChildKey, MerkleNode> getChildren();

    /**
     * A copy of this node with child set under key; an empty child removes the key.
     */
    MerkleNode updateChild(ChildKey key, MerkleNode child);

    String hashInput(HashVersion version);
}
