/*
 * Checks that l.kind tells which of its two sets is filled: only the first gives PRIMERA and only
 * the second gives SEGUNDA, while both or neither throw IllegalArgumentException.
 */
package es.zensavia.transport.g;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class FileBeanKindTest {

    @Test
    void kindTellsFirstPartSecondPartOrNeither() {
        l first = new l();
        first.setFirstSet(Collections.singleton(new c()));
        assertEquals(l.PRIMERA, first.kind());

        l second = new l();
        second.setSecondSet(Collections.singleton(new g()));
        assertEquals(l.SEGUNDA, second.kind());

        l both = new l();
        // Reusing the sets from the two earlier beans gives one bean with both parts filled.
        both.setFirstSet(first.getFirstSet());
        both.setSecondSet(second.getSecondSet());
        assertThrows(IllegalArgumentException.class, both::kind);
        // A new l with neither set filled must throw as well.
        assertThrows(IllegalArgumentException.class, new l()::kind);
    }
}
