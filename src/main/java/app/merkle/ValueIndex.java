/*
 * Singleton index that orders child entries by priority, breaking ties by child name, and reports
 * itself defined on every node; every ValueIndex compares equal and shares one fixed hash code.
 */
package app.merkle;

public class ValueIndex extends Index {

    private static final ValueIndex instance = new ValueIndex();

    @Override
    public int compare(ChildEntry a, ChildEntry b) {
        int indexCmp = a.getPriority().compareTo(b.getPriority());
        // Entries with equal priority still get a definite order from their names.
        if (indexCmp == 0) {
            return a.getName().compareTo(b.getName());
        } else {
            return indexCmp;
        }
    }

    private ValueIndex() {}

    public static ValueIndex getInstance() {
        return instance;
    }

    @Override
    public String indexName() {
        return ".value";
    }

    @Override
    public boolean isDefinedOn(MerkleNode snapshotNode) {
        return true;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ValueIndex;
    }

    @Override
    public int hashCode() {
        return 4;
    }

    @Override
    public String toString() {
        return "ValueIndex";
    }
}
