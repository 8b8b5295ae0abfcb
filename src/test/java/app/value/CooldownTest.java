package app.value;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The journey labels reformat their text only when Cooldown.update reports a new value. */
public class CooldownTest {
    @Test
    public void updateReportsOnlyAChange() {
        Cooldown capacity = new Cooldown(0);
        assertFalse(capacity.update(0));
        assertTrue(capacity.update(120));
        assertEquals(120, capacity.get());
        assertFalse(capacity.update(120));
        assertTrue(capacity.update(0));
    }
}
