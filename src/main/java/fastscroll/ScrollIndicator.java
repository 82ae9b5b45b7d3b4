package fastscroll;

/**
 * Fast-scroll indicator contract: the adapter supplies the text shown in the bubble.
 */
public final class ScrollIndicator {
    private ScrollIndicator() {
    }

    public interface TextProvider {
        CharSequence getPercentText(int position);
    }
}
