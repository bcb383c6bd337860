/*
 * The enum's declaration order decides the order of leaves of different kinds.
 */
package app.merkle;

/**
 * The kinds of leaf value, in the order leaves of different kinds sort.
 */
public enum NodeType {
    Boolean,
    Number,
    String
}
