// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Created as an anonymous subclass (new CapabilityToken<X>(){}) so that X can be read back. */
public abstract class CapabilityToken<T> {
    String typeName() {
        Type t = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return t instanceof ParameterizedType p ? p.getRawType().getTypeName() : t.getTypeName();
    }
}
