// Stand-in for the Curios API: a plain replacement written from how the mod calls it.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    /** The wearer's slot types by id. */
    Map<String, ICurioStacksHandler> getCurios();
}
