/*
 * Renders a lambda as the first generic interface its class implements, with the Kotlin function
 * package dropped.
 */
package jvm.reflect.shim;

import java.io.Serializable;

public abstract class RenderableLambda<R> implements Serializable {

    @Override
    public final String toString() {
        String rendered = this.getClass().getGenericInterfaces()[0].toString();
        // drop the package of the Kotlin function interfaces
        if (rendered.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so a name such as Function1<...>
            // remains.
            rendered = rendered.substring(21);
        }
        return rendered;
    }
}
