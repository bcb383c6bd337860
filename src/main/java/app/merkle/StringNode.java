/*
 * Wraps a string value together with a MerkleNode, held in the inherited node field, and supplies
 * its hashing, ordering, equality and copy-with-new-node behaviour; withNode builds a new
 * StringNode instead of changing this one.
 */
package app.merkle;

import app.util.HashUtil;

public class StringNode extends TypedNode<StringNode> {

    private final String value;

    public StringNode(String value, MerkleNode node) {
        super(node);
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof StringNode)) {
            return false;
        }
        StringNode otherStr = (StringNode) other;
        // Both the string and the attached node must match, which agrees with hashCode summing the
        // two hashes.
        return value.equals(otherStr.value) && node.equals(otherStr.node);
    }

    @Override
    public String hashInput(MerkleNode.HashVersion version) {
        // V1 puts the raw string after the prefix, V2 passes it through HashUtil.encodeString
        // first, and any other version throws.
        switch (version) {
            case V1:
                return prefix(version) + "string:" + this.value;
            case V2:
                return prefix(version) + "string:" + HashUtil.encodeString(value);
            default:
                throw new IllegalArgumentException("Invalid hash version for string node: " + version);
        }
    }

    @Override
    protected int compareValue(StringNode other) {
        return value.compareTo(other.value);
    }

    @Override
    protected NodeType nodeType() {
        return NodeType.String;
    }

    @Override
    public StringNode withNode(MerkleNode node) {
        return new StringNode(value, node);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value.hashCode() + node.hashCode();
    }
}
