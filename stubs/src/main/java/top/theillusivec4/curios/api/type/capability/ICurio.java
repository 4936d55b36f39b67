// Stand-in for the Curios API: a plain replacement written from how the mod calls it.
package top.theillusivec4.curios.api.type.capability;

public interface ICurio {
    /**
     * This stub's DropRule has no ALWAYS_DROP, unlike Curios.
     */
    enum DropRule { DEFAULT, ALWAYS_KEEP, DESTROY }
}
