package reflect;

/**
 * A container of declarations (a class or a package), the marker JvmClassContainer extends.
 */
public interface DeclarationContainer {
}
