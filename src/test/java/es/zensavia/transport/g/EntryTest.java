/*
 * Checks the exact text Entry.toString builds from four set fields.
 */
package es.zensavia.transport.g;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EntryTest {

    @Test
    void toStringJoinsTimestampCountLabelAndValue() {
        Entry entry = new Entry();
        entry.setTimestamp(1700000000000L);
        entry.setCount(3);
        entry.setLabel("route");
        // The expected text is 1700000000000, 3, route and 42 run together, ending with a closing
        // brace.
        entry.setValue("42");
        // the labels between the fields are hidden strings, handed back empty here
        assertEquals("17000000000003route42}", entry.toString());
    }
}
