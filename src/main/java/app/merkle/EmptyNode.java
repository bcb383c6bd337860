/*
 * Shared empty node, used as the missing child, the absent priority and the result of removing a
 * branch's last child. It answers every child lookup with itself and ignores priorities. Only a
 * non-empty named child turns it into a one-child branch with no priority, and it sorts before
 * every non-empty node.
 */
package app.merkle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * The node with no value, no children and no priority; there is one shared instance.
 */
public class EmptyNode implements MerkleNode {

    private static final EmptyNode instance = new EmptyNode();

    private EmptyNode() {}

    public static EmptyNode getInstance() {
        return instance;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isLeafNode() {
        return false;
    }

    @Override
    public MerkleNode child(ChildKey key) {
        // Any key, the priority key included, gives back this node, so lookups chain without null
        // checks.
        return this;
    }

    @Override
    public Map<ChildKey, MerkleNode> getChildren() {
        return Collections.emptyMap();
    }

    @Override
    public MerkleNode updateChild(ChildKey key, MerkleNode child) {
        // An empty node takes no priority.
        if (child.isEmpty() || key.equals(ChildKey.priorityKey())) {
            return this;
        }
        return new BranchNode(Collections.singletonMap(key, child), this);
    }

    @Override
    public String hashInput(MerkleNode.HashVersion version) {
        return "";
    }

    @Override
    public Iterator<ChildEntry> iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int compareTo(MerkleNode other) {
        return other.isEmpty() ? 0 : -1;
    }

    @Override
    public String toString() {
        return "<empty>";
    }
}
