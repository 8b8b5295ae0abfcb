/*
 * Sort direction whose toString returns an upper-case label, so HigherIsBetter prints
 * "HIGHER_IS_BETTER".
 */
package sorting;

public enum SortOrder {
    LowerIsBetter ("LOWER_IS_BETTER"),
    HigherIsBetter ("HIGHER_IS_BETTER");

    private final String label;

    SortOrder(String text) {
        this.label = text;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
