/*
 * Numeric leaf stored as a double, so 3 hashes as "number:3.0". Ordering uses Double.compare, so
 * -0.0 sorts before 0.0 and NaN after everything, and getValue returns a boxed Double.
 */
package app.merkle;

/**
 * A leaf holding a number (kept as a double).
 */
public class NumberNode extends TypedNode<NumberNode> {

    private final double value;

    public NumberNode(double value, MerkleNode node) {
        super(node);
        this.value = value;
    }

    @Override
    public String hashInput(MerkleNode.HashVersion version) {
        return prefix(version) + "number:" + this.value;
    }

    @Override
    protected int compareValue(NumberNode other) {
        return Double.compare(value, other.value);
    }

    @Override
    protected NodeType nodeType() {
        return NodeType.Number;
    }

    @Override
    public NumberNode withNode(MerkleNode node) {
        return new NumberNode(value, node);
    }

    @Override
    public Object getValue() {
        return value;
    }
}
