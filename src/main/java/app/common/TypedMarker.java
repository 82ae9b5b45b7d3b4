package app.common;

/**
 * Marker interface carrying a type parameter.
 */
public interface TypedMarker<T> {
}
