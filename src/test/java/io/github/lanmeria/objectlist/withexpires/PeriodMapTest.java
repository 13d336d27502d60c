/*
 * Tests PeriodMap through its public calls, covering timeouts with real sleeps, ordering seen
 * through the iterator, replace, remove and clear, and update pruning. The sleeps leave margins of
 * hundreds of milliseconds around each limit, so timing assertions do not sit on a boundary.
 */
package io.github.lanmeria.objectlist.withexpires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.junit.Test;

public class PeriodMapTest {

    /**
     * JUnit 4 creates a new test instance for each method, so every test starts with an empty map.
     */
    private PeriodMap<String> map = new PeriodMap<String>();

    /**
     * Collects keys in the default iterator order, from front to back.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<String>();
        Iterator<Entry<String, String>> iter = this.map.iterator();
        while (iter.hasNext()) {
            keys.add(iter.next().getKey());
        }
        return keys;
    }

    @Test
    public void idleTimeoutIsRenewedByEachGet() throws InterruptedException {
        // Each sleep is shorter than the 1000 ms idle limit, so the total of 1200 ms only passes
        // because each get renews the entry; the final 1500 ms with no get lets it expire.
        this.map.put("a", "A", 1000, 0);
        Thread.sleep(600);
        assertEquals("A", this.map.get("a"));
        Thread.sleep(600);
        assertEquals("A", this.map.get("a"));
        Thread.sleep(1500);
        assertNull(this.map.get("a"));
        assertFalse(this.map.containsKey("a"));
    }

    @Test
    public void aliveTimeoutIsNotExtendedByGetAndASecondPutReplacesIt() throws InterruptedException {
        this.map.put("a", "A", 0, 1000);
        this.map.put("b", "old", 0, 1000);
        // The second put of "b" carries no limits, so "b" outlives the 1000 ms alive limit that
        // still removes "a" at about 1500 ms.
        this.map.put("b", "B");
        Thread.sleep(600);
        assertEquals("A", this.map.get("a"));
        Thread.sleep(900);
        assertNull(this.map.get("a"));
        assertEquals("B", this.map.get("b"));
    }

    @Test
    public void replaceKeepsThePlaceAndDropsTheTimeouts() throws InterruptedException {
        this.map.put("a", "A");
        this.map.put("b", "old", 300, 300);
        this.map.put("c", "C");
        // "b" stays between "c" and "a", and losing its 300 ms limits lets it survive the 1000 ms
        // sleep; replacing the absent "z" adds nothing.
        this.map.replace("b", "B");
        this.map.replace("z", "Z");
        assertEquals(Arrays.asList("c", "b", "a"), this.keys());
        Thread.sleep(1000);
        assertEquals("B", this.map.get("b"));
    }

    @Test
    public void removeContainsKeyIsEmptyAndClear() {
        assertTrue(this.map.isEmpty());
        this.map.put("a", "A");
        this.map.put("b", "B");
        assertFalse(this.map.isEmpty());
        assertEquals("A", this.map.remove("a"));
        assertNull(this.map.remove("a"));
        assertFalse(this.map.containsKey("a"));
        assertTrue(this.map.containsKey("b"));
        this.map.clear();
        assertTrue(this.map.isEmpty());
        assertFalse(this.map.containsKey("b"));
    }

    @Test
    public void updateDropsExpiredEntriesUpToTheFirstLiveOne() throws InterruptedException {
        // The order is front, live, old2, old1. "front" has also expired, but update stops at
        // "live", so only the two older entries go.
        this.map.put("old1", "1", 200, 0);
        this.map.put("old2", "2", 0, 200);
        this.map.put("live", "L");
        this.map.put("front", "F", 200, 0);
        Thread.sleep(1000);
        this.map.update();
        assertEquals(Arrays.asList("front", "live"), this.keys());
    }

    @Test
    public void iteratorGoesFromTheMostRecentAndIsReadOnly() {
        this.map.put("a", "A");
        this.map.put("b", "B");
        this.map.put("c", "C");
        // The get moves "a" to the front.
        this.map.get("a");
        assertEquals(Arrays.asList("a", "c", "b"), this.keys());
        Entry<String, String> first = this.map.iterator().next();
        assertEquals("A", first.getValue());
        // The iterated entry ignores setValue, returning null and leaving the stored value
        // unchanged.
        assertNull(first.setValue("X"));
        assertEquals("A", this.map.get("a"));
    }

}
