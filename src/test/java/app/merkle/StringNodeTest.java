/*
 * Tests StringNode, a leaf holding a string value together with a priority node. Equality and
 * hashCode cover both parts, comparison orders by the string and puts strings after numeric
 * leaves, and hashInput builds the text that is hashed, in one of two formats chosen by
 * MerkleNode.HashVersion.
 */
package app.merkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringNodeTest {

    /**
     * Used as "no priority" for the nodes built here.
     */
    private static final MerkleNode NONE = EmptyNode.getInstance();

    @Test
    public void equalityCombinesValueAndPriority() {
        StringNode node = new StringNode("a", NodeBuilder.fromValue(1));

        assertEquals(new StringNode("a", NodeBuilder.fromValue(1)), node);
        assertEquals(new StringNode("a", NodeBuilder.fromValue(1)).hashCode(), node.hashCode());
        assertNotEquals(new StringNode("b", NodeBuilder.fromValue(1)), node);
        // withNode replaces the priority, so a node with its priority dropped is not equal to the
        // original.
        assertNotEquals(node.withNode(NONE), node);
    }

    @Test
    public void ordersByValueAndAfterOtherLeafKinds() {
        assertTrue(new StringNode("a", NONE).compareTo(new StringNode("b", NONE)) < 0);
        assertTrue(new StringNode("b", NONE).compareTo(new StringNode("a", NONE)) > 0);
        // A string leaf sorts after a numeric leaf whatever the string holds.
        assertTrue(new StringNode("a", NONE).compareTo(NodeBuilder.fromValue(5)) > 0);
    }

    @Test
    public void hashInputIsRawForV1AndEncodedForV2() {
        StringNode node = new StringNode("a\"b", NONE);

        assertEquals("string:a\"b", node.hashInput(MerkleNode.HashVersion.V1));
        assertEquals("string:\"a\\\"b\"", node.hashInput(MerkleNode.HashVersion.V2));
        // With a priority set, V2 puts the priority's own hash input first, after a "priority:"
        // tag and a colon, then the value's.
        assertEquals("priority:string:\"p\":string:\"a\\\"b\"",
                node.withNode(new StringNode("p", NONE)).hashInput(MerkleNode.HashVersion.V2));
    }
}
