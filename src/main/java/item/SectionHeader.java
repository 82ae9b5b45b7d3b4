package item;

import recycler.KeyedValue;

/**
 * Section key of a list row, shown as the sticky header text: the letter A to Z, or "#".
 */
public class SectionHeader extends KeyedValue {
    public String title;

    public SectionHeader(String title) {
        super(title);
        this.title = title;
    }

    /** The upper-case first letter of the name, or "#" when it is not a latin letter. */
    public static SectionHeader of(String name) {
        char first = name == null || name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return new SectionHeader(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
    }
}
