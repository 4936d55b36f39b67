// Stand-in for Epic Fight: a plain replacement written from how the mod calls it.
package yesman.epicfight.events;

import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.entity.eventlistener.StaminaConsumeEvent;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

/**
 * Epic Fight's hook on attacks (active when the host runs with --epicfight): the player's TAKE_DAMAGE_EVENT_ATTACK
 * listeners may cancel the attack; an attack met while guarding costs stamina equal to its damage, after the
 * STAMINA_CONSUME_EVENT listeners have had their say.
 */
public class EntityEvents {
    @SubscribeEvent
    public static void attack(LivingAttackEvent event) {
        if (!ModList.get().isLoaded("epicfight")) return;
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), ServerPlayerPatch.class);
        if (patch == null) return;
        if (patch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_ATTACK, new TakeDamageEvent.Attack(event.getSource()))) {
            event.setCanceled(true);
        } else if (patch.getHoldingSkill() instanceof GuardSkill) {
            StaminaConsumeEvent consume = new StaminaConsumeEvent(event.getAmount());
            patch.getEventListener().triggerEvents(EventType.STAMINA_CONSUME_EVENT, consume);
            patch.setStamina(patch.getStamina() - consume.getAmount());
        }
    }
}
