package i6;

/**
 * A container of declarations (a class or a package), the marker JvmClassContainer extends.
 */
public interface c_2 {
}
