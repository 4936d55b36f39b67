/*
 * Holds static client-side state. sync swaps in a whole PlayerMana received from the server and
 * bumps syncCount, setBlindness changes one field of the held object in place, and every getter
 * reads straight from that object. sync stores the passed object itself rather than a copy, so a
 * later setBlindness writes into it. Only sync changes syncCount, so a blindness update alone does
 * not make screens that watch the count rebuild.
 */
package com.example.magicmod.mana;

/**
 * The client's copy of the local player's mana, levels and ocular blindness, filled by
 * PacketSyncManaToClient and PacketSyncBlindnessToClient. Common code reads it on the client
 * side, so it must not import client-only classes.
 */
public class ClientManaData {

    /**
     * Until the first sync this holds a fresh player's values.
     */
    private static PlayerMana data = new PlayerMana();
    /**
     * Rises by one on every full sync; screens compare it to know when to rebuild.
     */
    private static int syncCount = 0;

    /**
     * Replaces the whole copy with the values the server sent.
     */
    public static void sync(PlayerMana values) {
        data = values;
        syncCount++;
    }

    public static void setBlindness(int blindness) {
        // Changes the held object in place. Before the first sync that object is the default
        // instance, so the next sync discards the value set here.
        data.setOcularBlindness(blindness);
    }

    public static int getSyncCount() { return syncCount; }

    public static int getPlayerMana() { return data.getMana(); }
    public static int getPlayerMaxMana() { return data.getMaxMana(); }
    /**
     * Computed by PlayerMana from mysticLevel, so it follows the last synced mystic level.
     */
    public static int getArcaneTier() { return data.getArcaneTier(); }
    public static int getBlindness() { return data.getOcularBlindness(); }

    public static int getFlowLevel() { return data.getFlowLevel(); }
    public static int getPowerLevel() { return data.getPowerLevel(); }
    public static int getBodyLevel() { return data.getBodyLevel(); }
    public static int getMysticLevel() { return data.getMysticLevel(); }

    public static int getCastSpeedLevel() { return data.getCastSpeedLevel(); }
    public static int getSpatialExtLevel() { return data.getSpatialExtLevel(); }
    public static int getSilentCastLevel() { return data.getSilentCastLevel(); }
    public static int getFluidCastLevel() { return data.getFluidCastLevel(); }
    public static int getSobrecarregarLevel() { return data.getSobrecarregarLevel(); }
    public static int getCriticoArcanoLevel() { return data.getCriticoArcanoLevel(); }
    public static int getImpactoOpressivoLevel() { return data.getImpactoOpressivoLevel(); }
    public static int getDeepMeditationLevel() { return data.getDeepMeditationLevel(); }
    public static int getToukiAwakeningLevel() { return data.getToukiAwakeningLevel(); }
    public static int getBloodConversionLevel() { return data.getBloodConversionLevel(); }
    public static int getUnshakableFocusLevel() { return data.getUnshakableFocusLevel(); }
    public static int getExtendedBondLevel() { return data.getExtendedBondLevel(); }
    public static int getAccelProcessingLevel() { return data.getAccelProcessingLevel(); }
}
