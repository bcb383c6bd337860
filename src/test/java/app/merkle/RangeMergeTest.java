/*
 * Checks RangeMerge, which takes a RangeQuery of a start path, an end path and a snapshot value
 * and applies it to an old MerkleNode tree. Paths after the start, up to and including the end,
 * take the snapshot's content, and paths the snapshot lacks are deleted; everything outside keeps
 * its old value. Trees are built from nested insertion-ordered maps with NodeBuilder.fromValue and
 * compared by equality, or by identity where nothing changed.
 */
package app.merkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import app.query.RangeQuery;

public class RangeMergeTest {

    /**
     * Arguments alternate key and value, and LinkedHashMap keeps the keys in the order given.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<String> path(String... names) {
        return Arrays.asList(names);
    }

    /**
     * A null start or end leaves that side of the range open.
     */
    private static MerkleNode merge(List<String> start, List<String> end, Object snap, MerkleNode old) {
        return new RangeMerge(new RangeQuery(start, end, snap)).merge(old);
    }

    /**
     * Lets a test give the old tree as a plain value, which is converted with
     * NodeBuilder.fromValue.
     */
    private static MerkleNode merge(List<String> start, List<String> end, Object snap, Object old) {
        return merge(start, end, snap, NodeBuilder.fromValue(old));
    }

    @Test
    public void mergeWritesSnapshotAfterStartUpToEndAndKeepsTheRest() {
        // The range is (a, c]: a stays because the start itself is excluded, b is deleted because
        // the snapshot lacks it, c takes 30, and d lies past the end.
        MerkleNode merged = merge(path("a"), path("c"), map("c", "30"), map("a", "1", "b", "2", "c", "3", "d", "4"));

        assertEquals(NodeBuilder.fromValue(map("a", "1", "c", "30", "d", "4")), merged);
    }

    @Test
    public void openSidesReachTheEndsOfTheTree() {
        Map<String, Object> old = map("a", "1", "b", "2", "c", "3");
        // Both sides open: the whole tree becomes the snapshot. Open start up to b: a takes 10, b
        // is removed, c stays. From b on: a and b stay, c is removed, d is added.
        assertEquals(NodeBuilder.fromValue(map("b", "20")), merge(null, null, map("b", "20"), old));
        assertEquals(NodeBuilder.fromValue(map("a", "10", "c", "3")), merge(null, path("b"), map("a", "10"), old));
        assertEquals(NodeBuilder.fromValue(map("a", "1", "b", "2", "d", "40")), merge(path("b"), null, map("d", "40"), old));
    }

    @Test
    public void boundsInsideSubtreesSplitThem() {
        // Bounds a/m and b/m cut inside a and b: a/n, after a/m, takes 20 while a/k stays; b/k,
        // before b/m, takes 30 while b/z stays; c lies past the end and stays.
        MerkleNode merged = merge(path("a", "m"), path("b", "m"), map("a", map("n", "20"), "b", map("k", "30")),
                map("a", map("k", "1", "n", "2"), "b", map("k", "3", "z", "4"), "c", "5"));

        assertEquals(NodeBuilder.fromValue(map("a", map("k", "1", "n", "20"), "b", map("k", "30", "z", "4"), "c", "5")),
                merged);
    }

    @Test
    public void childrenOfTheStartAreInRangeButItsOwnValueIsNot() {
        assertEquals(NodeBuilder.fromValue(map("a", map("x", "2"))),
                merge(path("a"), null, map("a", map("x", "2")), map("a", map("x", "1"))));
        // A leaf at the start path is the start's own value, so the old 1 survives the snapshot's
        // 9.
        assertEquals(NodeBuilder.fromValue(map("a", "1")), merge(path("a"), null, map("a", "9"), map("a", "1")));
    }

    @Test
    public void atTheEndOnlyTheNodesOwnValueIsInRange() {
        // Children of the end path sort after it, so the old ones stay and the snapshot's are not written.
        assertEquals(NodeBuilder.fromValue(map("b", map("x", "1"))),
                merge(null, path("b"), map("b", map("y", "2")), map("b", map("x", "1"))));
        assertEquals(NodeBuilder.fromValue(map("b", map("x", "1"))),
                merge(null, path("b"), null, map("b", map("x", "1"))));
        // The end's own value is replaced by the snapshot's b, which is empty because its only
        // child lies past the end, so the whole tree collapses to the EmptyNode singleton.
        assertSame(EmptyNode.getInstance(), merge(null, path("b"), map("b", map("y", "2")), map("b", "1")));
    }

    @Test
    public void aboveTheEndOnlyTheRangePartOfASubtreeChanges() {
        Map<String, Object> old = map("b", map("a", "1", "z", "2"));
        // With end b/m, b/a is in range and the null snapshot removes it, while b/z lies past the
        // end and stays.
        assertEquals(NodeBuilder.fromValue(map("b", map("z", "2"))), merge(null, path("b", "m"), null, old));
        // The snapshot's leaf 9 at b takes b's place, and a leaf has no children, so the old b/z
        // cannot be kept.
        assertEquals(NodeBuilder.fromValue(map("b", "9")), merge(null, path("b", "m"), map("b", "9"), old));
    }

    @Test
    public void unchangedTreeComesBackAsTheSameObject() {
        MerkleNode old = NodeBuilder.fromValue(map("a", "1", "z", map("y", "2")));

        // A range from m to n touches no existing key, and merge then returns the very same
        // instance, not an equal copy.
        assertSame(old, merge(path("m"), path("n"), null, old));
    }

    @Test
    public void priorityKeyFollowsTheRangeRules() {
        Map<String, Object> old = map(".priority", 1, "a", "1");
        Map<String, Object> snap = map(".priority", 2, "a", "2");
        MerkleNode snapPriority = NodeBuilder.fromValue(2);

        // The .priority key is treated as lying before a: with an open start up to a it takes the
        // snapshot's 2, and from a on it keeps the old 1.
        assertEquals(snapPriority, merge(null, path("a"), snap, old).child(ChildKey.priorityKey()));
        assertEquals(NodeBuilder.fromValue(1), merge(path("a"), null, snap, old).child(ChildKey.priorityKey()));
    }

    @Test
    public void aLeafsPriorityIsAChildOfTheLeafUnderTheRangeRules() {
        // The priority is stored as a child of the leaf under the priority key, and that leaf then
        // replaces the old value at a.
        MerkleNode leafWithPriority = NodeBuilder.fromValue("1").updateChild(ChildKey.priorityKey(), NodeBuilder.fromValue(1));
        MerkleNode old = NodeBuilder.fromValue(map("a", "x")).updateChild(ChildKey.fromName("a"), leafWithPriority);

        // The start a is excluded, so a keeps its value 1, but its priority is a child of a and so
        // in range; the snapshot's plain 9 has no priority, so the priority is cleared.
        assertEquals(NodeBuilder.fromValue(map("a", "1")), merge(path("a"), null, map("a", "9"), old));
    }
}
