package app.common2;

/**
 * Marker interface carrying a type parameter.
 */
public interface TypedMarker<T> {
}
