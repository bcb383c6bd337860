/*
 * Checks that ValueIndex, used as a Comparator of ChildEntry, orders children by the priority of
 * their node and breaks ties by key name.
 */
package app.merkle;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ValueIndexTest {

    private static ChildEntry entry(String name, Object priority) {
        // Every entry holds the same value v, so only priority and name can decide the order.
        return new ChildEntry(ChildKey.fromName(name), new StringNode("v", NodeBuilder.fromValue(priority)));
    }

    @Test
    public void ordersByPriorityThenByName() {
        List<ChildEntry> entries = Arrays.asList(entry("a", 2), entry("c", 1), entry("b", 1), entry("d", null));

        entries.sort(ValueIndex.getInstance());

        List<String> names = new ArrayList<>();
        for (ChildEntry entry : entries) {
            names.add(entry.getName().toString());
        }
        // d, with no priority, comes first; then the two entries with priority 1 in name order, b
        // and c; then a with priority 2.
        assertEquals(Arrays.asList("d", "b", "c", "a"), names);
    }
}
