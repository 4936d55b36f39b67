// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.capabilities;

/** One instance per capability type (see CapabilityManager.get); compared by identity. */
public class Capability<T> {
    private final String name;

    Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
