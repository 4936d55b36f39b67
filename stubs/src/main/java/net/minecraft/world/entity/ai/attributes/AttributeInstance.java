// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.world.entity.ai.attributes;

/** One attribute's base value on one entity (no modifiers). */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22135_() {
        return attribute.m_6740_(baseValue);
    }

    /** setBaseValue */
    public void m_22100_(double baseValue) {
        // Minecraft also marks the instance dirty and notifies its map.
        this.baseValue = baseValue;
    }
}
