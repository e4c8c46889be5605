/*
 * Checks formatDuration on milliseconds: 3725000 (1 h 2 min 5 s) gains an hour field, giving
 * 1:02:05.
 */
package nortalia.davidoyedepo.dailysermons;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void formatDurationPadsWithAndWithoutHours() {
        assertEquals("0:05", Utils.formatDuration(5000));
        assertEquals("45:30", Utils.formatDuration(2730000));
        assertEquals("1:02:05", Utils.formatDuration(3725000));
    }
}
