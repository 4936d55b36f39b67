// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/**
 * No two-argument create, unlike Forge.
 */
public interface IContainerFactory<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);
}
