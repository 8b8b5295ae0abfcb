/*
 * Walks ToggleState from true through repeated and changed values: update returns true only when
 * the value differs from the held one, and get returns the latest value.
 */
package state;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToggleStateTest {

    @Test
    public void reportsOnlyChanges() {
        ToggleState state = new ToggleState(true);

        assertFalse(state.update(true));
        assertTrue(state.update(false));
        assertFalse(state.get());
        assertFalse(state.update(false));
        assertTrue(state.update(true));
        assertTrue(state.get());
    }
}
