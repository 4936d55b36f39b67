package com.example.magicmod.event;

import com.example.magicmod.mana.ReleasedCaptivesSavedData;
import com.example.magicmod.worldgen.dimension.ModDimensions;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gerencia os "Cativos Libertos" da Dimensão de Bolso.
 *
 * Entidades cujo UUID está registrado como liberto são removidas da
 * dimensão de bolso no próximo tick em que forem processadas.
 */
@Mod.EventBusSubscriber(modid = "grimal")
public class PocketCaptiveEvents {

    /**
     * Verifica a cada tick se a entidade está na Dimensão de Bolso.
     * Se estiver na lista de libertos, consome a entrada e remove a entidade.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();

        // Only a ServerLevel is checked, so client-side ticks return here.
        if (!(entity.m_9236_() instanceof ServerLevel level)) return;
        if (!ModDimensions.isPocketDimension(level)) return;

        ReleasedCaptivesSavedData data = ReleasedCaptivesSavedData.get(level.m_7654_());
        // With no released entries, the UUID lookup is skipped on every entity tick.
        if (data.isEmpty()) return;

        // Cativo liberto: a entrada é consumida e a entidade sai da dimensão
        if (data.consume(entity.m_20148_())) {
            entity.m_146870_();
        }
    }
}
