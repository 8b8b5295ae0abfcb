/*
 * Enum naming two sort kinds: numeric values and time values.
 */
package sorting;

public enum SortKind {
    NUMERIC,
    TIME
}
