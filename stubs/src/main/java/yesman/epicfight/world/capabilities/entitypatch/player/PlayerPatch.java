// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

/**
 * A player's Epic Fight state: always in battle mode, 15 stamina; using an item counts as holding the
 * guard skill, charged for as many ticks as the item has been in use.
 */
public abstract class PlayerPatch<T extends Player> {
    private static final GuardSkill GUARD = new GuardSkill();

    protected final T original;
    private final PlayerEventListener eventListener = new PlayerEventListener();
    private float stamina = 15.0f;

    protected PlayerPatch(T original) {
        this.original = original;
    }

    public boolean isEpicFightMode() {
        // Always true here; Epic Fight follows the player's battle or mining mode.
        return true;
    }

    public float getMaxStamina() {
        // Fixed here; Epic Fight reads the player's max stamina attribute.
        return 15.0f;
    }

    public float getStamina() {
        return stamina;
    }

    public void setStamina(float value) {
        stamina = Math.max(0.0f, Math.min(getMaxStamina(), value));
    }

    public boolean hasStamina(float amount) {
        return stamina >= amount;
    }

    public boolean isHoldingAny() {
        return original.m_6117_();
    }

    public Skill getHoldingSkill() {
        return isHoldingAny() ? GUARD : null;
    }

    public int getSkillChargingTicks() {
        return isHoldingAny() ? original.m_21252_() : 0;
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }
}
