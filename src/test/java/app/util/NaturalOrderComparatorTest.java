/*
 * Checks NaturalOrderComparator: runs of digits compare by numeric value, so map names order by
 * their numbers. compareNatural puts null before any string, and for equal values the run with
 * leading zeros comes first.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class NaturalOrderComparatorTest {

    @Test
    @SuppressWarnings("unchecked")
    public void mapFilesSortByTheirNumbers() {
        List<String> names = Arrays.asList("decor_w1_10.tmx", "decor_w1_2.tmx", "decor_w10_1.tmx", "decor_w1_1.tmx");
        // Plain string order would put w1_10 before w1_2 and w10_1 first, since '1' < '2' and '0'
        // < '_'.
        names.sort(new NaturalOrderComparator());
        assertEquals(Arrays.asList("decor_w1_1.tmx", "decor_w1_2.tmx", "decor_w1_10.tmx", "decor_w10_1.tmx"), names);
    }

    @Test
    public void nullSortsFirstAndLeadingZerosBreakTies() {
        NaturalOrderComparator comparator = new NaturalOrderComparator();
        assertEquals(-1, Integer.signum(comparator.compareNatural(null, "a")));
        assertEquals(0, comparator.compareNatural(null, null));
        assertEquals(-1, Integer.signum(comparator.compareNatural("a01", "a1")));
    }
}
