package app.merkle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.path.KeyPath;
import app.query.RangeQuery;
import app.util.HashUtil;

/**
 * Overwrites an old tree with a snapshot only inside the key range after exclusiveStart up to
 * inclusiveEnd; nodes outside that range keep their old value.
 */
public class RangeMerge {

    private final KeyPath exclusiveStart;
    private final KeyPath inclusiveEnd;
    private final MerkleNode snap;

    /**
     * A null start or end from the query leaves that side of the range open.
     */
    public RangeMerge(RangeQuery query) {
        List<String> optExclusiveStart = query.getOptExclusiveStart();
        if (optExclusiveStart != null) {
            this.exclusiveStart = new KeyPath(optExclusiveStart);
        }
        else {
            this.exclusiveStart = null;
        }
        List<String> optInclusiveEnd = query.getOptInclusiveEnd();
        if (optInclusiveEnd != null) {
            this.inclusiveEnd = new KeyPath(optInclusiveEnd);
        }
        else {
            this.inclusiveEnd = null;
        }
        this.snap = NodeBuilder.fromValue(query.getSnap());
    }

    private MerkleNode mergeRange(KeyPath currentPath, MerkleNode oldCurrent,
                                  MerkleNode snapCurrent) {
        // Short-circuit optimizations
        // Check if need to include start / end
        int startCompare;
        // With no start every path counts as past the start, and with no end every path counts as
        // before the end.
        if(exclusiveStart == null) {
            startCompare = 1;
        }
        else {
            startCompare = currentPath.compareTo(exclusiveStart);
        }
        int endCompare;
        if(inclusiveEnd == null) {
            endCompare = -1;
        }
        else {
            endCompare = currentPath.compareTo(inclusiveEnd);
        }
        boolean isStartIncluded = exclusiveStart != null && currentPath.isPrefixOf(exclusiveStart);
        boolean isEndIncluded = inclusiveEnd != null && currentPath.isPrefixOf(inclusiveEnd);
        boolean isBetween = startCompare > 0 && endCompare < 0;
        // once we are in between start and end, we can just return snap
        if (isBetween && !isEndIncluded) {
            return snapCurrent;
        }
        // once we are past end compare, we can no longer have children, and can't change again, so we just
        // return.
        else if (startCompare > 0 && isEndIncluded && snapCurrent.isLeafNode()) {
            return snapCurrent;
        }
        // This is beyond the range, we keep what we have
        else if (startCompare > 0 && endCompare == 0) {
            HashUtil.assertTrue(isEndIncluded);
            HashUtil.assertTrue(!snapCurrent.isLeafNode());
            // The end node's own (leaf) value is in range and the snapshot has none; its children sort after the end.
            if (oldCurrent.isLeafNode()) {
                return EmptyNode.getInstance();
            }
            else {
                return oldCurrent;
            }
        }
        else if (!isStartIncluded && !isEndIncluded) {
            // special case for before start
            HashUtil.assertTrue(!(endCompare <= 0 && startCompare > 0));
            // not within the range at all, no need to continue.
            return oldCurrent;
        }
        else {
            // Union of child names from both trees; the set collapses names present on both sides
            // so each child is merged once.
            Set<ChildKey> allKeys = new HashSet<ChildKey>();
            for (ChildEntry child : oldCurrent) {
                allKeys.add(child.getName());
            }
            for (ChildEntry child : snapCurrent) {
                allKeys.add(child.getName());
            }
            List<ChildKey> sortedKeys = new ArrayList<>(allKeys.size()+1);
            sortedKeys.addAll(allKeys);
            // The priority key is also visited whenever either side has a priority, so priority
            // falls under the same range rules as named children.
            if (!snapCurrent.child(ChildKey.priorityKey()).isEmpty() || !oldCurrent.child(ChildKey.priorityKey()).isEmpty()) {
                sortedKeys.add(ChildKey.priorityKey());
            }
            MerkleNode newCurrent = oldCurrent;
            for (ChildKey key : sortedKeys) {
                MerkleNode oldChild = oldCurrent.child(key);
                MerkleNode newChild = mergeRange(currentPath.child(key), oldCurrent.child(key),
                        snapCurrent.child(key));
                // Only changed children are written back, so a subtree with no changes comes back
                // as the very same oldCurrent object.
                if (newChild != oldChild) {
                    newCurrent = newCurrent.updateChild(key, newChild);
                }
            }
            return newCurrent;
        }
    }

    /**
     * Walks from the root path, with the old tree as the base and the snapshot filling the range.
     */
    public MerkleNode merge(MerkleNode oldNode) {
        return mergeRange(KeyPath.empty(), oldNode, snap);
    }

    @Override
    public String toString() {
        return "RangeMerge{" +
                "optExclusiveStart=" + exclusiveStart +
                ", optInclusiveEnd=" + inclusiveEnd +
                ", snap=" + snap +
                '}';
    }
}
