/*
 * Holds all of one player's magic progress as int fields plus one boolean and one string. The
 * rules on these fields live in a few methods: setMana (and so addMana and subMana) clamps current
 * mana to 0..maxMana, addOcularBlindness caps at MAX_BLINDNESS, and getArcaneTier is computed from
 * mysticLevel. The two static cost functions price one step up a branch. saveNBTData and
 * loadNBTData map every field to one tag key each, and copyFrom copies the same fields between
 * instances. The level setters store any value exactly as given.
 */
package com.example.magicmod.mana;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

/**
 * The player's mana capability: current and max mana, the four skill-tree branches (flow, power,
 * body, mystic; 0 to 50), the thirteen skill-node levels, ocular blindness (0 to 1000) and the
 * crimson-eye state. Attached to every player by PlayerManaProvider.
 */
// AutoRegisterCapability registers the type on its own; ManaEvents' RegisterCapabilitiesEvent
// listener sits on the Forge bus, where that mod-bus event never arrives.
@AutoRegisterCapability
public class PlayerMana {

    /**
     * A new player starts full, with as much mana as an Ether Phylactery holds.
     */
    private static final int DEFAULT_MAX_MANA = 1000;
    /**
     * Used only by addOcularBlindness; setOcularBlindness and loadNBTData store their value as
     * given.
     */
    private static final int MAX_BLINDNESS = 1000;

    private int mana = DEFAULT_MAX_MANA;
    private int maxMana = DEFAULT_MAX_MANA;

    // Ramos da árvore de aptidões (0..50)
    private int flowLevel;
    private int powerLevel;
    private int bodyLevel;
    private int mysticLevel;

    // Nós de habilidade
    private int castSpeedLevel;
    private int spatialExtLevel;
    private int silentCastLevel;
    private int fluidCastLevel;
    private int sobrecarregarLevel;
    private int criticoArcanoLevel;
    private int impactoOpressivoLevel;
    private int deepMeditationLevel;
    private int toukiAwakeningLevel;
    private int bloodConversionLevel;
    private int unshakableFocusLevel;
    private int extendedBondLevel;
    private int accelProcessingLevel;

    // Olho carmesim
    private int ocularBlindness;
    private boolean ocularAwakened;
    /**
     * The value a new player has. loadNBTData replaces it with whatever string the tag holds.
     */
    private String selectedEclipsePower = "kagutsuchi";

    public int getMana() {
        return mana;
    }

    public int getMaxMana() {
        return maxMana;
    }

    /**
     * Every write to current mana stays within 0..maxMana.
     */
    public void setMana(int mana) {
        // Example: with maxMana 1000, setMana(1200) stores 1000 and setMana(-50) stores 0.
        this.mana = Math.max(0, Math.min(maxMana, mana));
    }

    public void setMaxMana(int maxMana) {
        this.maxMana = maxMana;
    }

    public void addMana(int amount) {
        // Relies on setMana's clamp: adding 300 to 900 of 1000 gives 1000, not 1200.
        setMana(this.mana + amount);
    }

    public void subMana(int amount) {
        // Also clamped, so subtracting 500 from 200 leaves 0, not -300.
        setMana(this.mana - amount);
    }

    /**
     * Derived, never stored: one tier per ten mystic levels, from 1 up to 6 (mystic 50).
     */
    public int getArcaneTier() {
        // Integer division makes the steps: mystic 0..9 gives 1, 25 gives 3, 50 gives 6, and
        // Math.min holds the result at 6 for anything higher.
        return Math.min(6, 1 + mysticLevel / 10);
    }

    public int getFlowLevel() { return flowLevel; }
    public void setFlowLevel(int level) { this.flowLevel = level; }

    public int getPowerLevel() { return powerLevel; }
    public void setPowerLevel(int level) { this.powerLevel = level; }

    public int getBodyLevel() { return bodyLevel; }
    public void setBodyLevel(int level) { this.bodyLevel = level; }

    public int getMysticLevel() { return mysticLevel; }
    public void setMysticLevel(int level) { this.mysticLevel = level; }

    public int getCastSpeedLevel() { return castSpeedLevel; }
    public void setCastSpeedLevel(int level) { this.castSpeedLevel = level; }

    public int getSpatialExtLevel() { return spatialExtLevel; }
    public void setSpatialExtLevel(int level) { this.spatialExtLevel = level; }

    public int getSilentCastLevel() { return silentCastLevel; }
    public void setSilentCastLevel(int level) { this.silentCastLevel = level; }

    public int getFluidCastLevel() { return fluidCastLevel; }
    public void setFluidCastLevel(int level) { this.fluidCastLevel = level; }

    public int getSobrecarregarLevel() { return sobrecarregarLevel; }
    public void setSobrecarregarLevel(int level) { this.sobrecarregarLevel = level; }

    public int getCriticoArcanoLevel() { return criticoArcanoLevel; }
    public void setCriticoArcanoLevel(int level) { this.criticoArcanoLevel = level; }

    public int getImpactoOpressivoLevel() { return impactoOpressivoLevel; }
    public void setImpactoOpressivoLevel(int level) { this.impactoOpressivoLevel = level; }

    public int getDeepMeditationLevel() { return deepMeditationLevel; }
    public void setDeepMeditationLevel(int level) { this.deepMeditationLevel = level; }

    public int getToukiAwakeningLevel() { return toukiAwakeningLevel; }
    public void setToukiAwakeningLevel(int level) { this.toukiAwakeningLevel = level; }

    public int getBloodConversionLevel() { return bloodConversionLevel; }
    public void setBloodConversionLevel(int level) { this.bloodConversionLevel = level; }

    public int getUnshakableFocusLevel() { return unshakableFocusLevel; }
    public void setUnshakableFocusLevel(int level) { this.unshakableFocusLevel = level; }

    public int getExtendedBondLevel() { return extendedBondLevel; }
    public void setExtendedBondLevel(int level) { this.extendedBondLevel = level; }

    public int getAccelProcessingLevel() { return accelProcessingLevel; }
    public void setAccelProcessingLevel(int level) { this.accelProcessingLevel = level; }

    public int getOcularBlindness() {
        return ocularBlindness;
    }

    public void setOcularBlindness(int blindness) {
        this.ocularBlindness = blindness;
    }

    /**
     * Blindness only grows here, and stops at the top of its 0..1000 scale.
     */
    public void addOcularBlindness(int amount) {
        // Example: at 950, adding 100 gives 1000, not 1050.
        this.ocularBlindness = Math.min(MAX_BLINDNESS, this.ocularBlindness + amount);
    }

    public void setOcularAwakened(boolean awakened) {
        this.ocularAwakened = awakened;
    }

    public String getSelectedEclipsePower() {
        return selectedEclipsePower;
    }

    public void setSelectedEclipsePower(String power) {
        this.selectedEclipsePower = power;
    }

    /**
     * Puts every branch and skill node back to 0. Mana, blindness and the eye state are kept.
     */
    public void resetSkills() {
        // Each field is zeroed by name. A new skill field therefore needs a line here as well as
        // in copyFrom, saveNBTData and loadNBTData.
        flowLevel = 0;
        powerLevel = 0;
        bodyLevel = 0;
        mysticLevel = 0;
        castSpeedLevel = 0;
        spatialExtLevel = 0;
        silentCastLevel = 0;
        fluidCastLevel = 0;
        sobrecarregarLevel = 0;
        criticoArcanoLevel = 0;
        impactoOpressivoLevel = 0;
        deepMeditationLevel = 0;
        toukiAwakeningLevel = 0;
        bloodConversionLevel = 0;
        unshakableFocusLevel = 0;
        extendedBondLevel = 0;
        accelProcessingLevel = 0;
    }

    /**
     * Copies every field, so a respawned player keeps all progress.
     */
    public void copyFrom(PlayerMana source) {
        // Fields are assigned directly rather than through setMana, so mana is taken as it is and
        // the order of these two lines does not matter.
        this.maxMana = source.maxMana;
        this.mana = source.mana;
        this.flowLevel = source.flowLevel;
        this.powerLevel = source.powerLevel;
        this.bodyLevel = source.bodyLevel;
        this.mysticLevel = source.mysticLevel;
        this.castSpeedLevel = source.castSpeedLevel;
        this.spatialExtLevel = source.spatialExtLevel;
        this.silentCastLevel = source.silentCastLevel;
        this.fluidCastLevel = source.fluidCastLevel;
        this.sobrecarregarLevel = source.sobrecarregarLevel;
        this.criticoArcanoLevel = source.criticoArcanoLevel;
        this.impactoOpressivoLevel = source.impactoOpressivoLevel;
        this.deepMeditationLevel = source.deepMeditationLevel;
        this.toukiAwakeningLevel = source.toukiAwakeningLevel;
        this.bloodConversionLevel = source.bloodConversionLevel;
        this.unshakableFocusLevel = source.unshakableFocusLevel;
        this.extendedBondLevel = source.extendedBondLevel;
        this.accelProcessingLevel = source.accelProcessingLevel;
        this.ocularBlindness = source.ocularBlindness;
        this.ocularAwakened = source.ocularAwakened;
        this.selectedEclipsePower = source.selectedEclipsePower;
    }

    /**
     * XP levels charged to raise a branch from level to level + 1: 1 at first, one more every
     * five levels (10 for the last step, 49 to 50).
     */
    public static int getCategoryXpCost(int level) {
        // Integer division groups levels by five: levels 0..4 cost 1, 5..9 cost 2, and 45..49 cost
        // 10.
        return 1 + level / 5;
    }

    /**
     * Mana charged to raise a branch from level to level + 1: 1% of max mana per level reached,
     * so the step 49 to 50 takes half of it. It is paid from current mana, so it must never
     * exceed maxMana.
     */
    public static int getCategoryManaCost(int level, int maxMana) {
        // Multiplies before dividing so small costs are not lost to rounding. With maxMana 1000,
        // level 0 costs 10 and level 49 costs 500; with maxMana 150, level 0 costs 1.
        return maxMana * (level + 1) / 100;
    }

    public void saveNBTData(CompoundTag tag) {
        // Each key here must match the one loadNBTData reads for the same field.
        tag.m_128405_("Mana", mana);
        tag.m_128405_("MaxMana", maxMana);
        tag.m_128405_("FlowLevel", flowLevel);
        tag.m_128405_("PowerLevel", powerLevel);
        tag.m_128405_("BodyLevel", bodyLevel);
        tag.m_128405_("MysticLevel", mysticLevel);
        tag.m_128405_("CastSpeedLevel", castSpeedLevel);
        tag.m_128405_("SpatialExtLevel", spatialExtLevel);
        tag.m_128405_("SilentCastLevel", silentCastLevel);
        tag.m_128405_("FluidCastLevel", fluidCastLevel);
        tag.m_128405_("SobrecarregarLevel", sobrecarregarLevel);
        tag.m_128405_("CriticoArcanoLevel", criticoArcanoLevel);
        tag.m_128405_("ImpactoOpressivoLevel", impactoOpressivoLevel);
        tag.m_128405_("DeepMeditationLevel", deepMeditationLevel);
        tag.m_128405_("ToukiAwakeningLevel", toukiAwakeningLevel);
        tag.m_128405_("BloodConversionLevel", bloodConversionLevel);
        tag.m_128405_("UnshakableFocusLevel", unshakableFocusLevel);
        tag.m_128405_("ExtendedBondLevel", extendedBondLevel);
        tag.m_128405_("AccelProcessingLevel", accelProcessingLevel);
        tag.m_128405_("OcularBlindness", ocularBlindness);
        tag.m_128379_("OcularAwakened", ocularAwakened);
        tag.m_128359_("SelectedEclipsePower", selectedEclipsePower);
    }

    /**
     * Reads back every key saveNBTData writes.
     */
    public void loadNBTData(CompoundTag tag) {
        // Assigns fields directly, bypassing setMana, so loaded values are taken without clamping.
        maxMana = tag.m_128451_("MaxMana");
        mana = tag.m_128451_("Mana");
        flowLevel = tag.m_128451_("FlowLevel");
        powerLevel = tag.m_128451_("PowerLevel");
        bodyLevel = tag.m_128451_("BodyLevel");
        mysticLevel = tag.m_128451_("MysticLevel");
        castSpeedLevel = tag.m_128451_("CastSpeedLevel");
        spatialExtLevel = tag.m_128451_("SpatialExtLevel");
        silentCastLevel = tag.m_128451_("SilentCastLevel");
        fluidCastLevel = tag.m_128451_("FluidCastLevel");
        sobrecarregarLevel = tag.m_128451_("SobrecarregarLevel");
        criticoArcanoLevel = tag.m_128451_("CriticoArcanoLevel");
        impactoOpressivoLevel = tag.m_128451_("ImpactoOpressivoLevel");
        deepMeditationLevel = tag.m_128451_("DeepMeditationLevel");
        toukiAwakeningLevel = tag.m_128451_("ToukiAwakeningLevel");
        bloodConversionLevel = tag.m_128451_("BloodConversionLevel");
        unshakableFocusLevel = tag.m_128451_("UnshakableFocusLevel");
        extendedBondLevel = tag.m_128451_("ExtendedBondLevel");
        accelProcessingLevel = tag.m_128451_("AccelProcessingLevel");
        ocularBlindness = tag.m_128451_("OcularBlindness");
        ocularAwakened = tag.m_128471_("OcularAwakened");
        selectedEclipsePower = tag.m_128461_("SelectedEclipsePower");
    }
}
