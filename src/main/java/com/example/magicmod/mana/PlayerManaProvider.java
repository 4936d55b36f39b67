/*
 * Forge asks this provider for a capability through getCapability, and it hands out this player's
 * PlayerMana only for PLAYER_MANA. The same object is returned every time. It is saved and
 * restored through serializeNBT and deserializeNBT, which delegate to PlayerMana's own tag
 * methods.
 */
package com.example.magicmod.mana;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Capability provider attached to each player (ManaEvents, as "grimal:properties"). It owns one
 * PlayerMana and saves it with the player.
 */
public class PlayerManaProvider implements ICapabilitySerializable<CompoundTag> {

    public static final Capability<PlayerMana> PLAYER_MANA = CapabilityManager.get(new CapabilityToken<PlayerMana>() { });

    private final PlayerMana mana = new PlayerMana();
    /**
     * Wraps the single PlayerMana, so every lookup shares the same object.
     */
    private final LazyOptional<PlayerMana> optional = LazyOptional.of(() -> mana);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // The side argument is ignored, and any other capability gets an empty result.
        if (cap == PLAYER_MANA) {
            return optional.cast();
        }
        return LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = new CompoundTag();
        // Fills a fresh tag on each call with every key saveNBTData writes.
        mana.saveNBTData(nbt);
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        mana.loadNBTData(nbt);
    }
}
