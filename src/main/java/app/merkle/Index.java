/*
 * Abstract comparator of ChildEntry values; each subclass names itself and says which nodes carry
 * the value it compares.
 */
package app.merkle;

import java.util.Comparator;

/**
 * An order of the children of a node.
 */
public abstract class Index implements Comparator<ChildEntry> {

    public abstract String indexName();

    /**
     * Whether the node holds what this index orders by.
     */
    public abstract boolean isDefinedOn(MerkleNode snapshotNode);
}
