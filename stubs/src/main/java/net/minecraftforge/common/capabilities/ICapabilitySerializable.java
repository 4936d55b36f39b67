// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.capabilities;

public interface ICapabilitySerializable<T extends net.minecraft.nbt.Tag> extends ICapabilityProvider, net.minecraftforge.common.util.INBTSerializable<T> {

}
