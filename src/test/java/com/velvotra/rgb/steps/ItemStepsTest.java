/*
 * Checks where AdapterSteps ends the step list, and that ItemSteps parses a set_scenario payload
 * and writes it back unchanged.
 */
package com.velvotra.rgb.steps;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The step list's end rule and the set_scenario payload both ways. */
@RunWith(RobolectricTestRunner.class)
public class ItemStepsTest {
    /**
     * Builds an ItemSteps from (NextAction, ms) pairs and returns how many rows AdapterSteps shows
     * for it.
     */
    static int shown(int... nextAndMs) {
        ItemSteps item = new ItemSteps(null);
        for (int i = 0; i < nextAndMs.length; i += 2) {
            InfoSteps s = new InfoSteps();
            s.NextAction = nextAndMs[i];
            s.ms = nextAndMs[i + 1];
            item.mSteps.add(s);
        }
        return new AdapterSteps(null, item).getCount();
    }

    @Test
    public void listEndsAtTheFirstStepThatDoesNotGoOn() {
        // Steps 1 and 2 go on with next 90; step 3 has 94, is shown and ends the list, so 3 rows.
        assertEquals(3, shown(90, 500, 90, 500, 94, 500, 90, 500));
        // A step with ms 0 ends the list even with next 90, and is itself counted: 2 rows.
        assertEquals(2, shown(90, 500, 90, 0, 90, 500));
        assertEquals(1, shown(0, 50, 0, 50));
        assertEquals(3, shown(90, 500, 90, 500, 90, 500));
        assertEquals(0, shown());
    }

    @Test
    public void scenarioPayloadRoundTrip() {
        // count, Sat..Fri, second, minute, hour, day, month, year, week, ID, name, play, change, then R>G>B>ms>next
        String wire = "2>1>0>0>0>0>1>0>5>30>7>9>2>24>3>1>Night>1>1000>255>0>16>500>90>0>255>0>50>0";
        ItemSteps item = new ItemSteps(null);
        item.ConvertToItem(wire);
        assertEquals(1, item.Saturday);
        assertEquals(1, item.Thirsday);
        assertEquals(0, item.Thusday);
        assertEquals(30, item.Minute);
        assertEquals(7, item.Hour);
        assertEquals("Night", item.Name);
        assertEquals(1000, item.timeChange);
        assertEquals(16, item.mSteps.get(0).B);
        assertEquals(50, item.mSteps.get(1).ms);
        // ConvertToStr leaves out the leading step count, so 2> is put back before comparing.
        assertEquals(wire, "2>" + String.join(">", item.ConvertToStr()));
    }
}
