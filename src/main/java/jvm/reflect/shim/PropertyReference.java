/*
 * Property reference whose hash comes from owner, name and signature; equals also compares the
 * receiver. When compared with another i6.d_2 that is not a PropertyReference, it falls back to
 * its reflected form. That form is computed once by computeReflected and cached in the reflected
 * field, and toString uses the same cache. Both constructors pass straight through to
 * CallableReference.
 */
package jvm.reflect.shim;

public abstract class PropertyReference extends CallableReference implements i6.d_2 {
    public PropertyReference() {
        super();
    }

    public PropertyReference(Object receiver) {
        super(receiver, true);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof PropertyReference) {
            PropertyReference that = (PropertyReference) other;
            return getOwner().equals(that.getOwner()) &&
                    this.name.equals(that.name) && 
                    this.signature.equals(that.signature) &&
                    java.util.Objects.equals(this.receiver, that.receiver);
        } else if (other instanceof i6.d_2) {
            i6.a_2 reflected = this.reflected;
            if (reflected == null) {
                reflected = computeReflected();
                this.reflected = reflected;
            }
            // The comparison is delegated to the other object, so its equals decides the result.
            return other.equals(reflected);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return (((getOwner().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        i6.a_2 reflected = this.reflected;
        if (reflected == null) {
            reflected = computeReflected();
            this.reflected = reflected;
        }
        // When computeReflected returns this, as BoundPropertyReference does, the code falls
        // through here instead of calling its own toString again.
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + this.name + " (Kotlin reflection is not available)";
    }

}
