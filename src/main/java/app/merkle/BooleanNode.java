/*
 * Leaf for true or false. Its hash text is the priority prefix followed by "boolean:" and the
 * value, so true with no priority gives "boolean:true", and false sorts before true among boolean
 * leaves.
 */
package app.merkle;

/**
 * A leaf holding true or false.
 */
public class BooleanNode extends TypedNode<BooleanNode> {

    private final boolean value;

    public BooleanNode(boolean value, MerkleNode node) {
        super(node);
        this.value = value;
    }

    @Override
    public String hashInput(MerkleNode.HashVersion version) {
        return prefix(version) + "boolean:" + this.value;
    }

    @Override
    protected int compareValue(BooleanNode other) {
        return Boolean.compare(value, other.value);
    }

    @Override
    protected NodeType nodeType() {
        return NodeType.Boolean;
    }

    @Override
    public BooleanNode withNode(MerkleNode node) {
        return new BooleanNode(value, node);
    }

    @Override
    public Object getValue() {
        return value;
    }
}
