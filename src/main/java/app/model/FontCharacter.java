package app.model;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

public final class FontCharacter {

    public final List<ShapeGroup> shapes;
    public final char character;
    public final double width;
    public final String style;
    public final String fontFamily;

    public FontCharacter(List shapes, char character, double width, String style, String fontFamily) {
        this.shapes = shapes;
        this.character = character;
        this.width = width;
        this.style = style;
        this.fontFamily = fontFamily;
    }

    /**
     * Mixes the values as (fontFamily.hash + character*31)*31 + style.hash. Example:
     * character='x'(120), fontFamily "a"(97), style "b"(98) gives (97+3720)*31+98 = 118425. A null
     * string throws.
     */
    public static int hashFor(char character, String fontFamily, String style) {
        return style.hashCode() + ((fontFamily.hashCode() + (character * 31)) * 31);
    }

    /**
     * Passes fontFamily before style, so swapping them changes the hash.
     */
    @Override
    public final int hashCode() {
        return hashFor(this.character, this.fontFamily, this.style);
    }
}
