/*
 * Registers the grimal client pieces on the mod bus: HUD overlays, key mappings, entity and
 * block-entity renderers, an extra model, block render layers, menu screens and item model
 * properties. The nested ClientForgeEvents class handles game-bus client events. Its per-tick
 * handler runs the eclipse power key through static counters (Kagutsuchi channel and cooldown,
 * Tsukikage hold, domain and cooldown, Kakuriyo hold), sends packets as holds start, complete or
 * are released, and exposes the counters through getters. The same class spawns particles, changes
 * movement, sprint and field of view while items are in use, adds an inventory tab, draws an alert
 * line over screens, and renders reticles, a laser beam and black flames. getClientTargetEntity is
 * the shared ray test behind the particles, reticles and key logic: it picks the closest entity
 * along the crosshair.
 */
package com.example.magicmod.event;

import com.example.magicmod.client.AlertHudOverlay;
import com.example.magicmod.client.AwakeningVignetteOverlay;
import com.example.magicmod.client.BlindnessHudOverlay;
import com.example.magicmod.client.BlindnessVignetteOverlay;
import com.example.magicmod.client.ClientAlertData;
import com.example.magicmod.client.ClientText;
import com.example.magicmod.client.KeyBinding;
import com.example.magicmod.client.ManaHudOverlay;
import com.example.magicmod.client.MeditationOverlay;
import com.example.magicmod.client.renderer.BloodCircleBlockEntityRenderer;
import com.example.magicmod.client.renderer.CloneRenderer;
import com.example.magicmod.client.renderer.FireballProjectileRenderer;
import com.example.magicmod.client.renderer.FrostOrbProjectileRenderer;
import com.example.magicmod.client.renderer.LaserBeamRenderer;
import com.example.magicmod.client.renderer.RhoAiasRenderer;
import com.example.magicmod.client.renderer.StoneCannonProjectileRenderer;
import com.example.magicmod.config.ModClientConfigs;
import com.example.magicmod.init.ModBlockEntities;
import com.example.magicmod.init.ModBlocks;
import com.example.magicmod.init.ModEffects;
import com.example.magicmod.init.ModEntityTypes;
import com.example.magicmod.init.ModItems;
import com.example.magicmod.init.ModMenus;
import com.example.magicmod.item.BoundGrimoireItem;
import com.example.magicmod.item.CondensationStaffItem;
import com.example.magicmod.item.ExplosiveCondensationScrollItem;
import com.example.magicmod.item.FireballScrollItem;
import com.example.magicmod.item.FrontierScrollItem;
import com.example.magicmod.item.FrostOrbScrollItem;
import com.example.magicmod.item.MobProtectionScrollItem;
import com.example.magicmod.item.ShadowCloneScrollItem;
import com.example.magicmod.item.SpellScrollItem;
import com.example.magicmod.item.StoneCannonScrollItem;
import com.example.magicmod.item.WallScrollItem;
import com.example.magicmod.item.WindGustScrollItem;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.item.receptacle.CollapsedStarItem;
import com.example.magicmod.item.receptacle.RunicCoreItem;
import com.example.magicmod.mana.ClientManaData;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketCaptureEntity;
import com.example.magicmod.networking.packet.PacketCastEclipsePower;
import com.example.magicmod.networking.packet.PacketEndKagutsuchi;
import com.example.magicmod.networking.packet.PacketGrimoireCycle;
import com.example.magicmod.networking.packet.PacketPlaceBloodCircle;
import com.example.magicmod.networking.packet.PacketTeleportPocketDimension;
import com.example.magicmod.networking.packet.PacketToggleEye;
import com.example.magicmod.receptacle.IManaReceptacle;
import com.example.magicmod.screen.GrimoireScreen;
import com.example.magicmod.screen.InscriptionTableScreen;
import com.example.magicmod.screen.PocketDimensionScreen;
import com.example.magicmod.screen.SkillTreeScreen;
import com.example.magicmod.screen.StaffScreen;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.worldgen.dimension.ModDimensions;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Handlers in this outer class receive mod-bus events on the client dist only; the nested
 * ClientForgeEvents class is subscribed separately to the Forge bus for in-game events.
 */
@Mod.EventBusSubscriber(modid = "grimal", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public class ClientEvents {

    /**
     * Static entry point so code outside these handlers can start the awakening vignette for the
     * given number of ticks; the overlay's own clientTick, called from onClientTick, counts it
     * down.
     */
    public static void triggerAwakeningVignette(int ticks) {
        AwakeningVignetteOverlay.trigger(ticks);
    }
    
    @SubscribeEvent
    public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
        // Five overlays are registered above every vanilla overlay. The blindness vignette,
        // registered last, is anchored just after the vanilla vignette layer instead of on top of
        // the whole HUD.
        event.registerAboveAll("mana_hud", new ManaHudOverlay());
        event.registerAboveAll("alert_hud", new AlertHudOverlay());
        event.registerAboveAll("meditation_overlay", new MeditationOverlay());
        event.registerAboveAll("awakening_vignette", new AwakeningVignetteOverlay());
        event.registerAboveAll("blindness_bar", new BlindnessHudOverlay());
        event.registerAbove(VanillaGuiOverlay.VIGNETTE.id(), "blindness_vignette", new BlindnessVignetteOverlay());
    }

    @SubscribeEvent
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        // These are the same static KeyBinding fields that onClientTick in ClientForgeEvents polls
        // for clicks and held state.
        event.register(KeyBinding.PLACE_BLOOD_CIRCLE_KEY);
        event.register(KeyBinding.OPEN_SKILL_TREE_KEY);
        event.register(KeyBinding.TOGGLE_EYE_KEY);
        event.register(KeyBinding.ECLIPSE_POWER_KEY);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The wall builder, dome builder and contract ritual entity types get NoopRenderer, so
        // they exist in the world without any model drawn for them.
        event.registerBlockEntityRenderer(ModBlockEntities.BLOOD_CIRCLE_BE.get(), BloodCircleBlockEntityRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FIREBALL_PROJECTILE.get(), FireballProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.STONE_CANNON_PROJECTILE.get(), StoneCannonProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.FROST_ORB_PROJECTILE.get(), FrostOrbProjectileRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.WALL_BUILDER.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.DOME_BUILDER.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CLONE_ENTITY.get(), CloneRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.RHO_AIAS_ENTITY.get(), RhoAiasRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.LASER_BEAM.get(), LaserBeamRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.CONTRACT_RITUAL.get(), NoopRenderer::new);
    }

    // Registra o modelo adicional do livro guia.
    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Adds grimal:magic_guide_book with the inventory variant to the set of models loaded and
        // baked, so it can be looked up later by this ModelResourceLocation.
        event.register(new ModelResourceLocation(new ResourceLocation("grimal", "magic_guide_book"), "inventory"));
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the render layers, screen factories and item properties on the main
        // thread after setup, because these registries are not meant to be filled from the
        // parallel setup threads.
        event.enqueueWork(() -> {
            // The blood circle gets a different layer factory than the black fire and scroll
            // blocks, which share one.
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLOOD_CIRCLE.get(), RenderType.m_110466_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.BLACK_FIRE.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(ModBlocks.SCROLL_BLOCK.get(), RenderType.m_110463_());
            // Pairs each of the three menu types with its screen constructor, so opening that menu
            // on the client builds the matching screen.
            MenuScreens.m_96206_(ModMenus.INSCRIPTION_TABLE_MENU.get(), InscriptionTableScreen::new);
            MenuScreens.m_96206_(ModMenus.STAFF_MENU.get(), StaffScreen::new);
            MenuScreens.m_96206_(ModMenus.GRIMOIRE_MENU.get(), GrimoireScreen::new);

            // The "grimal:eclipse" predicate is 1.0 in eclipse mode and 0.0 otherwise, so the item
            // model can switch to an eclipse override.
            ItemProperties.register(ModItems.CRIMSON_INSIGHT_EYE.get(), new ResourceLocation("grimal", "eclipse"),
                (stack, level, entity, seed) -> CrimsonInsightEyeItem.isEclipse(stack) ? 1.0f : 0.0f
            );

            // Modelo por Eco Abissal escolhido no modo eclipse.
            ItemProperties.register(ModItems.CRIMSON_INSIGHT_EYE.get(), new ResourceLocation("grimal", "eclipse_power"),
                (stack, level, entity, seed) -> {
                    // Outside eclipse mode this predicate is 0.0 whatever power id is stored, so
                    // the power-specific models apply only together with the eclipse state.
                    if (!CrimsonInsightEyeItem.isEclipse(stack)) return 0.0f;
                    String power = CrimsonInsightEyeItem.getEclipsePowerId(stack);
                    // Groups the powers into four model slots. For example, "kakuriyo" and
                    // "fenda_espacial" give 2.0, and "tsukikage" gives 4.0. Any id not listed
                    // falls into the 1.0 slot it shares with the three fire powers.
                    return switch (power) {
                        case "kagutsuchi", "amaterasu", "chamas_negras" -> 1.0f;
                        case "kakuriyo", "fenda_espacial" -> 2.0f;
                        case "avatar_espectral" -> 3.0f;
                        case "prisao_mental", "tsukikage" -> 4.0f;
                        default -> 1.0f;
                    };
                }
            );
            
            // "grimal:magic_type" is 1.0 only for the nine spell ids tested below. Other ids, and
            // stacks that fail the checks on the "spell" key, give 0.0.
            ItemProperties.register(ModItems.SPELL_SCROLL.get(), new ResourceLocation("grimal", "magic_type"),
                (stack, level, entity, seed) -> {
                    if (stack.m_41782_() && stack.m_41783_().m_128441_("spell")) {
                        String spell = stack.m_41783_().m_128461_("spell");
                        // The same nine ids, plus iron_shield and healing_breath, get distinct
                        // values in the "spell" predicate below, so both lists must be edited
                        // together when a spell is added.
                        if (spell.equals("alert_barrier") || spell.equals("life_drain") || spell.equals("arcane_convergence") || spell.equals("projection") || spell.equals("teleport_barrier") || spell.equals("teleport_mark") || spell.equals("transposition_mark") || spell.equals("empathic_bond") || spell.equals("rho_aias")) {
                            return 1.0f;
                        }
                    }
                    return 0.0f;
                }
            );

            // Gives each known spell its own small value so model overrides can tell them apart:
            // 0.01 and 0.02 for the first two, then steps of 0.01 from 0.1 to 0.18. Unknown ids
            // share 0.0 with untagged stacks, so a new spell needs a value that collides with none
            // of these.
            ItemProperties.register(ModItems.SPELL_SCROLL.get(), new ResourceLocation("grimal", "spell"),
                (stack, level, entity, seed) -> {
                    if (stack.m_41782_() && stack.m_41783_().m_128441_("spell")) {
                        String spell = stack.m_41783_().m_128461_("spell");
                        return switch (spell) {
                            case "iron_shield" -> 0.01f;
                            case "healing_breath" -> 0.02f;
                            case "life_drain" -> 0.1f;
                            case "arcane_convergence" -> 0.11f;
                            case "alert_barrier" -> 0.12f;
                            case "projection" -> 0.13f;
                            case "teleport_barrier" -> 0.14f;
                            case "teleport_mark" -> 0.15f;
                            case "transposition_mark" -> 0.16f;
                            case "empathic_bond" -> 0.17f;
                            case "rho_aias" -> 0.18f;
                            default -> 0.0f;
                        };
                    }
                    return 0.0f;
                }
            );

            // Fill ratio do receptaculo de mana (0.0 vazio, 1.0 cheio).
            ItemProperties.register(ModItems.ETHER_PHYLACTERY.get(), new ResourceLocation("grimal", "fill_ratio"),
                (stack, level, entity, seed) -> {
                    // The ratio is read through IManaReceptacle rather than a concrete class. A
                    // stack whose item does not implement it reports 0.0, the same as an empty
                    // receptacle.
                    var item = stack.m_41720_();
                    if (item instanceof IManaReceptacle rec) return rec.getFillRatio(stack);
                    return 0.0f;
                }
            );

            // Fill ratio do nucleo runico, com o mesmo id.
            ItemProperties.register(ModItems.RUNIC_CORE.get(), new ResourceLocation("grimal", "fill_ratio"),
                (stack, level, entity, seed) -> {
                    // The same "grimal:fill_ratio" id is registered for three items. Properties
                    // are stored per item, so the registrations do not replace one another.
                    var item = stack.m_41720_();
                    if (item instanceof IManaReceptacle rec) return rec.getFillRatio(stack);
                    return 0.0f;
                }
            );

            // Estagio das runas do nucleo.
            ItemProperties.register(ModItems.RUNIC_CORE.get(), new ResourceLocation("grimal", "rune_stage"),
                (stack, level, entity, seed) -> (float) RunicCoreItem.getRuneStage(stack)
            );

            // Fill ratio e velocidade do pulso da estrela colapsada.
            ItemProperties.register(ModItems.COLLAPSED_STAR.get(), new ResourceLocation("grimal", "fill_ratio"),
                (stack, level, entity, seed) -> {
                    // Same fill-ratio lambda as for the phylactery and core; the pulse-speed
                    // property registered next on this item is independent of it.
                    var item = stack.m_41720_();
                    if (item instanceof IManaReceptacle rec) return rec.getFillRatio(stack);
                    return 0.0f;
                }
            );
            // The pulse speed from CollapsedStarItem goes to the model unchanged, so its range
            // decides which override thresholds can match.
            ItemProperties.register(ModItems.COLLAPSED_STAR.get(), new ResourceLocation("grimal", "pulse_speed"),
                (stack, level, entity, seed) -> CollapsedStarItem.getPulseSpeed(stack)
            );
        });
    }

    @Mod.EventBusSubscriber(modid = "grimal", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static class ClientForgeEvents {
        /**
         * Key state from the previous tick. Comparing it with the current state in onClientTick
         * separates a press (down now, up before), a hold (down both ticks) and a release (up now,
         * down before).
         */
        private static boolean eclipseKeyWasDown = false;

        // Ticks restantes do dominio do Tsukikage ativo.
        public static int getTsukikageDomainActiveTicks() {
            // Counts down by one per client tick in onClientTick; 0 means no domain is active
            // locally.
            return tsukikageDomainActiveTicks;
        }

        // Aplica o tempo de recarga recebido para o poder indicado.
        // resetAllCooldowns zera todo o estado client-side do Eco Abissal.
        public static void startCooldown(String power, int ticks) {
            // Tsukikage and prisao_mental share one counter pair, and kagutsuchi has its own; any
            // other power name is ignored. Both current and max are set, so a reader of the pair
            // sees the cooldown start at full. A Tsukikage cooldown set while a domain is active
            // does not tick until the domain ends.
            if ("tsukikage".equals(power) || "prisao_mental".equals(power)) {
                tsukikageCooldownTicks = ticks;
                tsukikageMaxCooldownTicks = ticks;
            } else if ("kagutsuchi".equals(power)) {
                kagutsuchiCooldownTicks = ticks;
                kagutsuchiMaxCooldownTicks = ticks;
            }
        }

        /**
         * Sets every hold, channel, domain, cooldown and flash counter to 0, which also drops a
         * hold or channel in progress without sending its end packet. Max cooldowns and
         * eclipseKeyWasDown are kept, so a key still held afterwards matches no branch until it is
         * released. Counters cleared here never trigger the ready flash, because the flash starts
         * only when a countdown reaches 0 on its own.
         */
        public static void resetAllCooldowns() {
            kagutsuchiCooldownTicks = 0;
            kagutsuchiChannelTicks = 0;
            tsukikageCooldownTicks = 0;
            tsukikageHoldTicks = 0;
            tsukikageDomainActiveTicks = 0;
            kakuriyoHoldTicks = 0;
            kakuriyoWasShift = false;
            readyFlashTicks = 0;
            tsukikageReadyFlashTicks = 0;
        }

        // Cooldown restante do Tsukikage.
        public static int getTsukikageCooldownTicks() {
            return tsukikageCooldownTicks;
        }

        public static int getTsukikageMaxCooldownTicks() {
            return tsukikageMaxCooldownTicks;
        }

        // Flash de "recarga concluida" do Tsukikage.
        public static int getTsukikageReadyFlashTicks() {
            return tsukikageReadyFlashTicks;
        }

        // Cooldown client-side do Kagutsuchi. O tick decrementa o contador e
        // dispara um "flash" curto quando ele zera, pra indicar que o poder voltou.
        private static int kagutsuchiCooldownTicks = 0;
        /**
         * The starting max of 300 equals the short cooldown. Both startCooldown and the end of a
         * channel overwrite it with the value actually applied.
         */
        private static int kagutsuchiMaxCooldownTicks = 300;
        private static int kagutsuchiChannelTicks = 0;

        public static int getKagutsuchiCooldownTicks() { return kagutsuchiCooldownTicks; }
        public static int getKagutsuchiMaxCooldownTicks() { return kagutsuchiMaxCooldownTicks; }
        public static int getKagutsuchiChannelTicks() { return kagutsuchiChannelTicks; }
        /**
         * Set to READY_FLASH_DURATION_TICKS on the tick the Kagutsuchi cooldown reaches 0, then
         * lowered by one per tick until 0.
         */
        private static int readyFlashTicks = 0;
        private static final int READY_FLASH_DURATION_TICKS = 35;
        public static int getReadyFlashTicks() { return readyFlashTicks; }

        // Cooldown client-side do Tsukikage; so conta depois que o dominio termina.
        private static int tsukikageCooldownTicks = 0;
        /**
         * 20 * 30 is 600 ticks, 30 s at the 20 ticks per second that the remaining-seconds
         * displays below divide by. The domain end writes the same value.
         */
        private static int tsukikageMaxCooldownTicks = 20 * 30;
        private static int tsukikageReadyFlashTicks = 0;
        // Segurar a tecla Eco Abissal por 1s ativa o dominio; o progresso vai pro actionbar.
        private static int tsukikageHoldTicks = 0;
        // Contador local de dominio ativo.
        private static int tsukikageDomainActiveTicks = 0;

        // Hold do Kakuriyo: sem shift, segurar 4s captura o alvo ou troca de dimensao;
        // com shift, segurar 1s abre a tela da dimensao de bolso.
        private static int kakuriyoHoldTicks = 0;
        /**
         * Captured only on the press tick, so changing the modifier during the hold does not
         * switch between the screen mode and the capture or teleport mode.
         */
        private static boolean kakuriyoWasShift = false;

        // Shift+scroll segurando o grimorio troca o pergaminho ativo.
        @SubscribeEvent
        public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
            // Without a client player the event passes through untouched.
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91074_.m_6144_()) {
                ItemStack main = mc.f_91074_.m_21205_();
                ItemStack off = mc.f_91074_.m_21206_();
                boolean mainIsGrimoire = main.m_41720_() instanceof BoundGrimoireItem;
                boolean offIsGrimoire = off.m_41720_() instanceof BoundGrimoireItem;

                if (mainIsGrimoire || offIsGrimoire) {
                    // The event is canceled only when a grimoire is in either hand and the delta
                    // is non-zero, so ordinary scrolling is left alone in every other case.
                    double scrollDelta = event.getScrollDelta();
                    if (scrollDelta != 0) {
                        event.setCanceled(true); // Cancela a troca do hotbar vanilla
                        // A positive delta sends -1 and a negative one sends +1. The boolean tells
                        // the server whether the main-hand stack is the grimoire, so the main hand
                        // wins when both hands hold one.
                        int direction = scrollDelta > 0 ? -1 : 1;
                        Messages.sendToServer(new PacketGrimoireCycle(direction, mainIsGrimoire));
                    }
                }
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // The tick event fires in both phases; working only in END makes every counter below
            // move by exactly one per client tick.
            if (event.phase == TickEvent.Phase.END) {
                // These overlay timers advance before the player and level check, so they keep
                // counting even with no world loaded.
                ClientAlertData.tick();
                MeditationOverlay.clientTick();
                AwakeningVignetteOverlay.clientTick();

                Minecraft mc = Minecraft.m_91087_();
                // The particle work below needs both the player and the level; the sprint block
                // runs its own player check.
                if (mc.f_91074_ != null && mc.f_91073_ != null) {
                    // Partículas para o próprio jogador
                    if (mc.f_91074_.m_21023_(ModEffects.HEALING_AURA.get())) {
                        // The local player is handled here and skipped in the loop below by
                        // identity, so it never gets the aura twice in one tick.
                        spawnAuraParticles(mc.f_91074_, mc.f_91073_);
                    }
                    // Partículas para outras entidades vivas
                    for (Entity entity : mc.f_91073_.m_104735_()) {
                        // Scans every entity the client level holds, once per tick; only living
                        // entities carrying HEALING_AURA get particles.
                        if (entity != mc.f_91074_ && entity instanceof LivingEntity living) {
                            if (living.m_21023_(ModEffects.HEALING_AURA.get())) {
                                spawnAuraParticles(living, mc.f_91073_);
                            }
                        }
                    }

                    // Partículas do Vínculo Empático sobre o alvo
                    ItemStack mainHand = mc.f_91074_.m_21205_();
                    ItemStack offHand = mc.f_91074_.m_21206_();
                    
                    // True when either hand holds a SPELL_SCROLL tagged "empathic_bond". Unlike
                    // getHeldScroll, a scroll selected inside a grimoire does not count here.
                    boolean hasEmpathicBond = (mainHand.m_41720_() == ModItems.SPELL_SCROLL.get() && mainHand.m_41782_() && "empathic_bond".equals(mainHand.m_41783_().m_128461_("spell"))) ||
                                              (offHand.m_41720_() == ModItems.SPELL_SCROLL.get() && offHand.m_41782_() && "empathic_bond".equals(offHand.m_41783_().m_128461_("spell")));
                    
                    if (hasEmpathicBond) {
                        // 15 blocks, the same range as the empathic bond reticle drawn in
                        // onRenderLevelStage, so the particles and the reticle pick the same
                        // target.
                        Entity target = getClientTargetEntity(15.0);
                        if (target instanceof LivingEntity living && living.m_6084_()) {
                            // The ring radius follows the target width. For example, a width of
                            // 0.6 gives 0.6 * 0.7 + 0.2 = 0.62.
                            double radius = living.m_20205_() * 0.7 + 0.2;
                            for (int i = 0; i < 4; ++i) {
                                // Four particles a quarter turn apart. The angle grows 0.1 rad per
                                // unit of level time, about 2 rad per second at 20 ticks.
                                double angle = mc.f_91073_.m_46467_() * 0.1 + i * (Math.PI / 2);
                                double px = living.m_20185_() + Math.cos(angle) * radius;
                                double pz = living.m_20189_() + Math.sin(angle) * radius;
                                // Red dust at a height 0.1 to 0.6 above the entity's base, using
                                // the entity's own random source, drifting up by 0.01.
                                mc.f_91073_.m_7106_(new DustParticleOptions(new Vector3f(0.85f, 0.05f, 0.05f), 1.0f), 
                                    px, living.m_20186_() + 0.1 + living.m_217043_().m_188500_() * 0.5, pz, 
                                    0, 0.01, 0);
                            }
                        }
                    }

                    // Partículas para Projeção Astral
                    if (mainHand.m_41720_() == ModItems.SPELL_SCROLL.get() && mainHand.m_41782_() && "projection".equals(mainHand.m_41783_().m_128461_("spell"))) {
                        // Only the main hand is checked for the projection scroll. The ring shows
                        // while the scroll has no "ProjectedItem" entry, the same condition as the
                        // cyan reticle.
                        if (!mainHand.m_41783_().m_128441_("ProjectedItem")) {
                            Entity target = getClientTargetEntity(10.0);
                            if (target != null) {
                                // Item entities get the ring slightly higher (0.2 against 0.1),
                                // and any entity type counts here, not only living ones.
                                double yOffset = target instanceof ItemEntity ? 0.2 : 0.1; 
                                double radius = target.m_20205_() * 0.8 + 0.2;
                                // Eight particles at 45-degree steps, turning at the same rate as
                                // the empathic bond ring.
                                for (int i = 0; i < 8; ++i) {
                                    double angle = i * (Math.PI / 4) + mc.f_91073_.m_46467_() * 0.1;
                                    double px = target.m_20185_() + Math.cos(angle) * radius;
                                    double pz = target.m_20189_() + Math.sin(angle) * radius;
                                    mc.f_91073_.m_7106_(ParticleTypes.f_123809_, px, target.m_20186_() + yOffset, pz, 0, 0.05, 0);
                                }
                            }
                        }
                    }
                }
                
                // Permite sprint ao usar itens mágicos com fluxo de mana nível 2+
                if (mc.f_91074_ != null && mc.f_91074_.m_6117_()) {
                    // This per-tick block repeats the sprint part of onMovementInputUpdate, so
                    // sprint is reapplied even on ticks when the input event does not run.
                    ItemStack usingItem = mc.f_91074_.m_21211_();
                    if (isMagicModUsingItem(usingItem)) {
                        int fluidLevel = ClientManaData.getFluidCastLevel();
                        // Requires fluid-cast level 2 or higher, and either the f_92091_ key
                        // mapping down or the player already in the m_20142_ state.
                        if (fluidLevel >= 2 && (mc.f_91066_.f_92091_.m_90857_() || mc.f_91074_.m_20142_())) {
                            // Sprint is allowed when the food value is above 6.0 or the f_35936_
                            // ability flag is set, and the MobEffects.f_19610_ effect is absent.
                            // onMovementInputUpdate uses the same test, and the two must stay in
                            // step.
                            boolean canSprint = (mc.f_91074_.m_36324_().m_38702_() > 6.0F || mc.f_91074_.m_150110_().f_35936_) && !mc.f_91074_.m_21023_(MobEffects.f_19610_);
                            if (canSprint) {
                                // Needs the f_92085_ key down or a forward input above 0.1; the
                                // sprint state is then set only on this client.
                                if (mc.f_91066_.f_92085_.m_90857_() || mc.f_91074_.f_108618_.f_108567_ > 0.1f) {
                                    mc.f_91074_.m_6858_(true); // Reforça o sprint localmente
                                }
                            }
                        }
                    }
                }

                // Tecla PLACE_BLOOD_CIRCLE_KEY
                while (KeyBinding.PLACE_BLOOD_CIRCLE_KEY.m_90859_()) {
                    // The while loop drains every queued click, so two presses within one tick
                    // send two packets.
                    Messages.sendToServer(new PacketPlaceBloodCircle());
                }

                // Tecla TOGGLE_EYE_KEY
                while (KeyBinding.TOGGLE_EYE_KEY.m_90859_()) {
                    // Same click-draining pattern as the blood circle key; each click is one
                    // toggle request to the server.
                    Messages.sendToServer(new PacketToggleEye());
                }

                // Cooldown do Kagutsuchi: tick local + flash quando zera.
                if (kagutsuchiCooldownTicks > 0) {
                    // The cooldown counts down locally without server confirmation. The flash
                    // starts only on the tick the counter reaches exactly 0 here.
                    kagutsuchiCooldownTicks--;
                    if (kagutsuchiCooldownTicks == 0) readyFlashTicks = READY_FLASH_DURATION_TICKS;
                }
                // The flash is lowered in the same tick it is set. Readers therefore see 34 on
                // that tick, and it stays non-zero for 34 ticks.
                if (readyFlashTicks > 0) readyFlashTicks--;

                // Dominio ativo do Tsukikage; ao terminar inicia a recarga de 30s.
                if (tsukikageDomainActiveTicks > 0) {
                    // While a domain is active the cooldown branch below is skipped, and the
                    // domain end writes a fresh 600. After an activation (domain 500) the power is
                    // ready again about 1100 ticks later, roughly 55 s.
                    tsukikageDomainActiveTicks--;
                    if (tsukikageDomainActiveTicks == 0) {
                        tsukikageCooldownTicks = 20 * 30;
                        tsukikageMaxCooldownTicks = 20 * 30;
                    }
                } else if (tsukikageCooldownTicks > 0) {
                    // Runs only when no domain is active, which is what keeps the Tsukikage
                    // cooldown paused during the domain.
                    tsukikageCooldownTicks--;
                    if (tsukikageCooldownTicks == 0) tsukikageReadyFlashTicks = READY_FLASH_DURATION_TICKS;
                }
                if (tsukikageReadyFlashTicks > 0) tsukikageReadyFlashTicks--;

                // Modo eclipse: detecção de edge + tick de canalização + flush on release.
                boolean eclipseKeyDown = KeyBinding.ECLIPSE_POWER_KEY.m_90857_();
                // Press edge: down now but not on the previous tick. A key held across many ticks
                // enters this branch once.
                if (eclipseKeyDown && !eclipseKeyWasDown) {
                    // Empties the click queue, since this key is driven by its down state rather
                    // than by clicks.
                    while (KeyBinding.ECLIPSE_POWER_KEY.m_90859_()) {}
                    // Procura o Crimson Insight Eye equipado; fallback no inventario.
                    ItemStack eye = CrimsonInsightEyeItem.findEquippedOcular(mc.f_91074_);
                    // Falls back to the inventory only when no equipped ocular is found; the power
                    // id read from whichever stack results picks the branch below.
                    if (eye.m_41619_()) eye = CrimsonInsightEyeItem.findOcularInInventory(mc.f_91074_);
                    String power = CrimsonInsightEyeItem.getEclipsePowerId(eye);
                    // The three fire powers share the Kagutsuchi channel counter and cooldown.
                    if ("kagutsuchi".equals(power) || "amaterasu".equals(power) || "chamas_negras".equals(power)) {
                        if (kagutsuchiCooldownTicks > 0) {
                            // Ticks become seconds with one decimal. For example, 130 ticks shows
                            // "6.5".
                            double remSec = kagutsuchiCooldownTicks / 20.0;
                            mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.kagutsuchi_em_recarga_s", GrimalText.arg("§c", String.format("%.1f", remSec))), true);
                        } else if (GrimalManaManager.getTotalAvailableMana(mc.f_91074_) < 600) {
                            mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.mana_insuficiente_para_canalizar_kagutsuchi"), true);
                        } else {
                            // 0 means no channel, so the count starts at 1 and the held branch
                            // takes over from the next tick.
                            kagutsuchiChannelTicks = 1;
                            // Envia o primeiro tick de canalização imediatamente.
                            Messages.sendToServer(new PacketCastEclipsePower(true, true));
                        }
                    } else if ("tsukikage".equals(power) || "prisao_mental".equals(power)) {
                        // Checks run in order: active domain, then cooldown, then 450 mana. Only
                        // when all pass is the hold armed.
                        if (tsukikageDomainActiveTicks > 0) {
                            double remSec = tsukikageDomainActiveTicks / 20.0;
                            mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.dominio_do_tsukikage_ativo_s", GrimalText.arg("§5", String.format("%.1f", remSec))), true);
                        } else if (tsukikageCooldownTicks > 0) {
                            double remSec = tsukikageCooldownTicks / 20.0;
                            mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.tsukikage_em_recarga_s", GrimalText.arg("§c", String.format("%.1f", remSec))), true);
                        } else if (GrimalManaManager.getTotalAvailableMana(mc.f_91074_) < 450) {
                            mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.mana_insuficiente_para_tsukikage_requer"), true);
                        } else {
                            // Pressionar arma o hold; segurar 1s ativa o dominio.
                            tsukikageHoldTicks = 1;
                        }
                    } else if ("kakuriyo".equals(power) || "fenda_espacial".equals(power)) {
                        // Pressionar arma o hold; o shift no momento define o modo.
                        kakuriyoHoldTicks = 1;
                        // Pressing Kakuriyo runs no cooldown or mana check; the shift-mode release
                        // checks 200 mana later.
                        kakuriyoWasShift = mc.f_91074_.m_6144_();
                    } else {
                        // Demais poderes disparam direto.
                        Messages.sendToServer(new PacketCastEclipsePower(false, true));
                    }
                } else if (eclipseKeyDown && eclipseKeyWasDown && kakuriyoHoldTicks > 0) {
                    // Hold branch. The press branch arms at most one counter, so the hold branches
                    // are tried in order Kakuriyo, Tsukikage, Kagutsuchi and at most one matches.
                    while (KeyBinding.ECLIPSE_POWER_KEY.m_90859_()) {}
                    kakuriyoHoldTicks++;
                    if (kakuriyoWasShift) {
                        // Remaining time is clamped at 0. For example, a count of 10 shows 0.5 s.
                        double remainingToHud = Math.max(0.0, (20 - kakuriyoHoldTicks) / 20.0);
                        mc.f_91065_.m_93063_(GrimalText.tr("grimal.client.kakuriyo_shift_c_abrindo_dimensao", GrimalText.arg("§f", String.format("%.1f", remainingToHud))), false);
                        // The count starts at 1 on the press tick and gains one per held tick, so
                        // the screen opens on the 19th tick after the press.
                        if (kakuriyoHoldTicks >= 20) { // 1 segundo
                            // -1 marks a finished hold. It fails every "> 0" test, so the rest of
                            // the hold does nothing, and release only resets it to 0 without
                            // casting. The same sentinel is used when the no-shift
                            // kakuriyoHoldTicks hold and the tsukikageHoldTicks hold complete.
                            kakuriyoHoldTicks = -1;
                            // The action bar is cleared before the screen opens so the countdown
                            // text does not stay behind.
                            mc.f_91065_.m_93063_(Component.m_237119_(), false);
                            mc.m_91152_(new PocketDimensionScreen());
                        }
                    } else {
                        // 5 blocks, the same range as the Kakuriyo reticle. The target is read
                        // again on every held tick.
                        Entity clientTarget = getClientTargetEntity(5.0);
                        // An 80-tick hold. For example, a count of 40 shows 2.0 s left.
                        double remainingSec = Math.max(0.0, (80 - kakuriyoHoldTicks) / 20.0);
                        
                        if (clientTarget instanceof LivingEntity living && living.m_6084_()) {
                            mc.f_91065_.m_93063_(GrimalText.tr("grimal.client.kakuriyo_capturando_s", GrimalText.arg("§f", living.m_5446_()), GrimalText.arg("§d", String.format("%.1f", remainingSec))), false);
                            // Animação de sucção lilás em espiral (partículas)
                            double rad = living.m_20205_() * 0.7 + 0.3;
                            for (int p = 0; p < 4; p++) {
                                double angle = mc.f_91073_.m_46467_() * 0.3 + p * (Math.PI / 2);
                                double px = living.m_20185_() + Math.cos(angle) * rad;
                                double pz = living.m_20189_() + Math.sin(angle) * rad;
                                // Particles climb and wrap around the entity height. For example,
                                // height 1.8 and count 30 give (2.4 + 0) % 1.8 = 0.6 for the first
                                // particle. The max keeps the modulus at 1.0 or more for short
                                // entities.
                                double py = living.m_20186_() + (kakuriyoHoldTicks * 0.08 + p * 0.4) % Math.max(1.0, living.m_20206_());
                                mc.f_91073_.m_7106_(new DustParticleOptions(new Vector3f(0.7f, 0.15f, 0.95f), 1.5f), px, py, pz, 0.0, 0.04, 0.0);
                                // The second particle's velocity is 8% of the offset toward the
                                // entity's centre on each horizontal axis, which gives the inward
                                // pull.
                                mc.f_91073_.m_7106_(ParticleTypes.f_123789_, px, py, pz, (living.m_20185_() - px) * 0.08, 0.05, (living.m_20189_() - pz) * 0.08);
                            }
                        } else {
                            // With no living target, the message says return or enter depending on
                            // whether the player's level is a pocket dimension.
                            boolean isInsidePocket = ModDimensions.isPocketDimension(mc.f_91074_.m_9236_());
                            String action = isInsidePocket ? ClientText.t("grimal.client.retornando_ao_mundo") : ClientText.t("grimal.client.entrando_na_dimensao_de_bolso");
                            mc.f_91065_.m_93063_(GrimalText.tr("grimal.client.kakuriyo_s", GrimalText.arg("§5§l", action), GrimalText.arg("§d", String.format("%.1f", remainingSec))), false);
                        }
                        
                        // The capture or teleport choice depends on what is under the crosshair on
                        // the completing tick, not on the press tick.
                        if (kakuriyoHoldTicks >= 80) { // 4 segundos
                            kakuriyoHoldTicks = -1;
                            mc.f_91065_.m_93063_(Component.m_237119_(), false);
                            
                            if (clientTarget instanceof LivingEntity targetLiving && targetLiving.m_6084_()) {
                                // Sends the entity's numeric id from m_19879_, so the server must
                                // resolve the same entity.
                                Messages.sendToServer(new PacketCaptureEntity(targetLiving.m_19879_()));
                            } else {
                                Messages.sendToServer(new PacketTeleportPocketDimension());
                            }
                        }
                    }
                } else if (eclipseKeyDown && eclipseKeyWasDown && tsukikageHoldTicks > 0) {
                    // Hold do Tsukikage: ao completar 1s ativa o dominio.
                    while (KeyBinding.ECLIPSE_POWER_KEY.m_90859_()) {}
                    // The count starts at 1 from the press, so the domain activates after 19 more
                    // held ticks.
                    tsukikageHoldTicks++;
                    double remainingToDomain = Math.max(0.0, (20 - tsukikageHoldTicks) / 20.0);
                    mc.f_91065_.m_93063_(GrimalText.tr("grimal.client.tsukikage_segurando_ativando_dominio_em", GrimalText.arg("§f", String.format("%.1f", remainingToDomain))), false);
                    if (tsukikageHoldTicks >= 20) { // 1 segundo
                        tsukikageHoldTicks = -1;
                        mc.f_91065_.m_93063_(Component.m_237119_(), false);
                        // Domain activation uses the three-argument packet form; the early-release
                        // cast further down sends a different flag set.
                        Messages.sendToServer(new PacketCastEclipsePower(false, true, true));
                        // O cooldown so comeca quando o dominio terminar, por isso zera aqui.
                        tsukikageDomainActiveTicks = 10 * 50;
                        // The local domain lasts a fixed 10 * 50 = 500 ticks (25 s), whatever the
                        // server applies.
                        tsukikageCooldownTicks = 0;
                    }
                } else if (eclipseKeyDown && eclipseKeyWasDown && kagutsuchiChannelTicks > 0) {
                    // Canalização: aborta sozinha se abrir uma tela, faltar mana ou
                    // atingir o limite de 5s.
                    while (KeyBinding.ECLIPSE_POWER_KEY.m_90859_()) {}
                    // A cada 20 ticks exige 600 de mana disponível
                    boolean payMana = (kagutsuchiChannelTicks % 20) == 0;
                    // The channel continues only while no screen is open (f_91080_ null), the
                    // count is below 100, and, on a pay tick, at least 600 mana is available.
                    // Failing any of these falls through to the end branch, so running short on a
                    // pay tick ends the channel.
                    if (mc.f_91080_ == null && kagutsuchiChannelTicks < 100
                            && (!payMana || GrimalManaManager.getTotalAvailableMana(mc.f_91074_) >= 600)) {
                        kagutsuchiChannelTicks++;
                        // Envia a cada 2 ticks ou quando cobra mana
                        if (kagutsuchiChannelTicks % 2 == 0 || payMana) {
                            // payMana is computed before the increment and parity after it. Old
                            // count 19 sends on becoming 20; old count 20 sends again on becoming
                            // 21 because it is a pay tick. This gives two packets in a row around
                            // every charge.
                            Messages.sendToServer(new PacketCastEclipsePower(true, payMana));
                        }
                        // For example, a count of 60 shows 2.0 s left of the 100-tick limit.
                        double remainingSec = Math.max(0, (100 - kagutsuchiChannelTicks) / 20.0);
                        mc.f_91065_.m_93063_(GrimalText.tr("grimal.client.kagutsuchi_canalizando_s_600_m", GrimalText.arg("§f", String.format("%.1f", remainingSec))), false);
                    } else {
                        // Encerra canal e aplica cooldown (maior se canalizou mais de 1s).
                        int finalHeld = kagutsuchiChannelTicks;
                        // The counter is cleared before the packet is sent, so the next tick sees
                        // no channel.
                        kagutsuchiChannelTicks = 0;
                        mc.f_91065_.m_93063_(Component.m_237119_(), false);
                        // A channel of more than 20 ticks (1 s) gets 500 ticks (25 s) of cooldown,
                        // otherwise 300 (15 s). The kagutsuchiChannelTicks release path in the
                        // key-release branch repeats this rule and must stay in step with it.
                        kagutsuchiCooldownTicks = (finalHeld > 20) ? 500 : 300;
                        kagutsuchiMaxCooldownTicks = kagutsuchiCooldownTicks;
                        // The server receives the final count, up to 100, and can apply its own
                        // rule to it.
                        Messages.sendToServer(new PacketEndKagutsuchi(finalHeld));
                    }
                } else if (!eclipseKeyDown && eclipseKeyWasDown) {
                    // Release branch. A positive Kakuriyo count means it was released before
                    // completing and casts now. The -1 sentinel only resets.
                    if (kakuriyoHoldTicks > 0) {
                        // Soltar o Kakuriyo antes de completar o hold dispara o poder.
                        mc.f_91065_.m_93063_(Component.m_237119_(), false);
                        if (kakuriyoWasShift) {
                            // Shift-mode release needs 200 mana and sends the four-flag packet
                            // with the last flag true. The no-shift release sends it with false
                            // and checks no mana on the client.
                            if (GrimalManaManager.getTotalAvailableMana(mc.f_91074_) < 200) {
                                mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.mana_insuficiente_para_o_salto"), true);
                            } else {
                                Messages.sendToServer(new PacketCastEclipsePower(false, true, false, true));
                            }
                        } else {
                            Messages.sendToServer(new PacketCastEclipsePower(false, true, false, false));
                        }
                        kakuriyoHoldTicks = 0;
                    } else if (kakuriyoHoldTicks < 0) {
                        kakuriyoHoldTicks = 0;
                    }

                    if (tsukikageHoldTicks > 0) {
                        // Soltar antes de 1s lança o Tsukikage no alvo sob a mira.
                        mc.f_91065_.m_93063_(Component.m_237119_(), false);
                        // Uses the same 20-block range as the Tsukikage reticle. Without a living
                        // target, a message is shown and nothing is sent, and the hold is reset
                        // either way.
                        Entity clientTarget = getClientTargetEntity(20.0);
                        if (clientTarget instanceof LivingEntity living && living.m_6084_()) {
                            Messages.sendToServer(new PacketCastEclipsePower(false, false, false));
                        } else {
                            mc.f_91074_.m_5661_(GrimalText.tr("grimal.client.nenhum_alvo_na_reticula_sem"), true);
                        }
                        tsukikageHoldTicks = 0;
                    } else if (tsukikageHoldTicks < 0) {
                        tsukikageHoldTicks = 0;
                    }

                    // Releasing the key ends the channel with the same cooldown rule as the
                    // automatic end in the held kagutsuchiChannelTicks branch above.
                    if (kagutsuchiChannelTicks > 0) {
                        int finalHeld = kagutsuchiChannelTicks;
                        kagutsuchiChannelTicks = 0;
                        mc.f_91065_.m_93063_(Component.m_237119_(), false);
                        kagutsuchiCooldownTicks = (finalHeld > 20) ? 500 : 300;
                        kagutsuchiMaxCooldownTicks = kagutsuchiCooldownTicks;
                        Messages.sendToServer(new PacketEndKagutsuchi(finalHeld));
                    }
                }
                // Stored after every branch so the next tick compares against this tick's state.
                eclipseKeyWasDown = eclipseKeyDown;

                // Tecla OPEN_SKILL_TREE_KEY
                while (KeyBinding.OPEN_SKILL_TREE_KEY.m_90859_()) {
                    // Each queued click opens a new skill tree screen, replacing any screen
                    // already open.
                    Minecraft.m_91087_().m_91152_(new SkillTreeScreen());
                }
            }
        }

        /**
         * Shared by onClientTick and onMovementInputUpdate. A null or empty stack is false, and
         * one of the eleven classes listed here must match, so a new casting item has to be added
         * here to get the movement changes.
         */
        private static boolean isMagicModUsingItem(ItemStack stack) {
            if (stack == null || stack.m_41619_()) return false;
            var item = stack.m_41720_();
            return item instanceof SpellScrollItem ||
                   item instanceof WallScrollItem ||
                   item instanceof FireballScrollItem ||
                   item instanceof FrontierScrollItem ||
                   item instanceof ShadowCloneScrollItem ||
                   item instanceof ExplosiveCondensationScrollItem ||
                   item instanceof CondensationStaffItem ||
                   item instanceof BoundGrimoireItem ||
                   item instanceof StoneCannonScrollItem ||
                   item instanceof FrostOrbScrollItem ||
                   item instanceof WindGustScrollItem;
        }

        @SubscribeEvent
        public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
            Minecraft mc = Minecraft.m_91087_();
            // Only while the player is in the m_6117_ state; otherwise the input is left as
            // computed.
            if (mc.f_91074_ == null || !mc.f_91074_.m_6117_()) return;
            
            ItemStack usingItem = mc.f_91074_.m_21211_();
            // Movement is changed only for the casting item classes accepted by
            // isMagicModUsingItem.
            if (!isMagicModUsingItem(usingItem)) return;

            int fluidLevel = ClientManaData.getFluidCastLevel();
            // Level 0 or below leaves the input unchanged; level 1 gets the multiplier only, and
            // level 2 also gets sprint.
            if (fluidLevel <= 0) return; // Não tem fluxo de mana

            // Movimento em fluxo: multiplica o input por 5 durante o uso.
            // Fluxo nivel 2+ tbm permite sprint.
            event.getInput().f_108567_ *= 5.0f;
            // Both input axes are scaled by 5. For example, 0.2 becomes 1.0.
            event.getInput().f_108566_ *= 5.0f;
            if (fluidLevel >= 2 && (mc.f_91066_.f_92091_.m_90857_() || mc.f_91074_.m_20142_())) {
                boolean canSprint = (mc.f_91074_.m_36324_().m_38702_() > 6.0F || mc.f_91074_.m_150110_().f_35936_) && !mc.f_91074_.m_21023_(MobEffects.f_19610_);
                // The forward value tested here is already multiplied, so any forward input above
                // 0.02 before scaling passes the 0.1 test.
                if (canSprint && (event.getInput().f_108567_ > 0.1f || mc.f_91066_.f_92085_.m_90857_())) {
                    mc.f_91074_.m_6858_(true); // Reforça o sprint localmente no cliente
                }
            }
        }

        private static void spawnAuraParticles(LivingEntity living, ClientLevel level) {
            MobEffectInstance effect = living.m_21124_(ModEffects.HEALING_AURA.get());
            // A missing effect instance is treated as amplifier 0, which gives the 4-block radius.
            int amp = effect != null ? effect.m_19564_() : 0;
            double radius = amp >= 1 ? 6.0 : 4.0; // Raio maior a partir do amplificador 1

            // All eight ring particles use the same level time, so the ring turns as one piece.
            long time = level.m_46467_();
            for (int i = 0; i < 8; i++) {
                // Rodopio lento
                double angle = time * 0.05 + i * (Math.PI / 4);
                // 0.05 rad per unit of level time, half the turning rate of the empathic bond
                // ring.
                double px = living.m_20185_() + Math.cos(angle) * radius;
                double pz = living.m_20189_() + Math.sin(angle) * radius;
                // Height ranges from 0.2 below to 2.0 above the entity base, independent of the
                // entity's own height.
                double py = living.m_20186_() + living.m_217043_().m_188500_() * 2.2 - 0.2;
                
                level.m_7107_(ParticleTypes.f_123748_, px, py, pz, 0, 0.01, 0);
                
                // Each ring position has a 40% chance of a second particle with a small random
                // sideways drift and a downward push of 0.05.
                if (living.m_217043_().m_188501_() < 0.4f) {
                    level.m_7107_(ParticleTypes.f_123767_, px, py, pz, (living.m_217043_().m_188500_() - 0.5) * 0.05, -0.05, (living.m_217043_().m_188500_() - 0.5) * 0.05);
                }
            }
            
            // Partículas aleatórias dentro do volume do círculo para dar profundidade
            if (living.m_217043_().m_188501_() < 0.2f) {
                // At most one extra particle per call (20% chance). Its distance from the centre
                // is uniform in radius, so these cluster toward the middle.
                double r = living.m_217043_().m_188500_() * radius;
                double theta = living.m_217043_().m_188500_() * 2.0 * Math.PI;
                double px = living.m_20185_() + Math.cos(theta) * r;
                double py = living.m_20186_() + living.m_217043_().m_188500_() * 2.0;
                double pz = living.m_20189_() + Math.sin(theta) * r;
                level.m_7107_(ParticleTypes.f_123748_, px, py, pz, 0, 0.02, 0);
            }
        }

        @SubscribeEvent
        public static void onComputeFov(ViewportEvent.ComputeFov event) {
            Minecraft mc = Minecraft.m_91087_();
            // Only while the player is in the m_6117_ state, and only for SPELL_SCROLL stacks
            // whose "spell" is one of the two mark spells.
            if (mc.f_91074_ != null && mc.f_91074_.m_6117_()) {
                ItemStack stack = mc.f_91074_.m_21211_();
                if (stack.m_41720_() == ModItems.SPELL_SCROLL.get() && stack.m_41782_() && stack.m_41783_().m_128441_("spell")) {
                    String spell = stack.m_41783_().m_128461_("spell");
                    if (spell.equals("teleport_mark") || spell.equals("transposition_mark")) {
                        // Ticks spent so far are the use duration minus the remaining count;
                        // progress reaches 1.0 after 100 ticks and stays there.
                        int ticksUsed = stack.m_41779_() - mc.f_91074_.m_21212_();
                        float progress = Math.min(1.0f, ticksUsed / 100.0f);
                        
                        // Reduz o FOV em até 35% conforme o uso progride
                        float fovModifier = 1.0f - (progress * 0.35f);
                        
                        // For example, 50 ticks gives progress 0.5 and a factor of 1 - 0.175 =
                        // 0.825 on the FOV.
                        event.setFOV(event.getFOV() * fovModifier);
                    }
                }
            }
        }


        @SubscribeEvent
        public static void onScreenInit(ScreenEvent.Init.Post event) {
            // Only the survival and creative inventory screens get the tab; other screens that
            // render effects are skipped.
            if (event.getScreen() instanceof EffectRenderingInventoryScreen<?> invScreen) {
                // Position comes from the screen's left and top edges at init time, so the tab
                // follows the inventory when it moves.
                if (invScreen instanceof InventoryScreen || invScreen instanceof CreativeModeInventoryScreen) {
                    int guiLeft = invScreen.getGuiLeft();
                    int guiTop = invScreen.getGuiTop();
                    
                    // Aba lateral 22x20 à esquerda do inventário que abre a árvore de habilidades.
                    ImageButton tabButton = new ImageButton(
                            guiLeft - 22, 
                            guiTop + 10, 
                            22, 
                            20, 
                            0, 
                            0, 
                            20, 
                            new ResourceLocation("grimal", "textures/gui/skill_tab.png"), 
                            22, 
                            40, 
                            b -> Minecraft.m_91087_().m_91152_(new SkillTreeScreen())
                    );
                    
                    // The tooltip text comes from the translation key through GrimalText.
                    tabButton.m_257544_(Tooltip.m_257550_(GrimalText.tr("grimal.client.grimorio_de_aptidoes_clique_para")));
                    // Added on every init of the screen, for example after a resize, since init
                    // rebuilds the screen's widgets.
                    event.addListener(tabButton);
                }
            }
        }

        @SubscribeEvent
        public static void onScreenRenderPost(ScreenEvent.Render.Post event) {
            // Runs after every screen render; an absent or empty alert message draws nothing.
            String alertMessage = ClientAlertData.getAlertMessage();
            if (alertMessage == null || alertMessage.isEmpty()) return;

            Minecraft mc = Minecraft.m_91087_();
            // The f_92062_ option suppresses the alert here, and the same flag stops the world
            // reticles.
            if (mc.f_91066_.f_92062_) return;

            // Posição e escala vindas da config do cliente
            float scale = (float)(double)ModClientConfigs.ALERT_SCALE.get();
            // Offset and Y are in screen pixels; the offset is measured from the right edge.
            int xOffset = ModClientConfigs.ALERT_X_OFFSET.get();
            int y = ModClientConfigs.ALERT_Y.get();
            
            int screenWidth = mc.m_91268_().m_85445_();
            Font font = mc.f_91062_;
            int textWidth = font.m_92895_(alertMessage);

            // Push and pop enclose the translation and scale so they do not leak into later screen
            // drawing.
            event.getGuiGraphics().m_280168_().m_85836_();
            
            // Alinha o texto à direita da tela, descontando o offset
            float targetX = screenWidth - xOffset - textWidth * scale;
            // Right-aligned: with width 400, offset 10, text width 100 and scale 1.5, x = 400 - 10
            // - 150 = 240. Z of 500 lifts the text above the screen contents.
            event.getGuiGraphics().m_280168_().m_252880_(targetX, y, 500);
            event.getGuiGraphics().m_280168_().m_85841_(scale, scale, 1.0f);

            // Drawn at the local origin because the translation and scale already place it; the
            // last argument turns on the shadow.
            event.getGuiGraphics().m_280056_(font, alertMessage, 0, 0, -43691, true);
            event.getGuiGraphics().m_280168_().m_85849_();
        }

        // Reticulas sobre os alvos enquanto o jogador prepara magias (Vínculo Empático,
        // marcas de teleporte, proteção contra mobs, Projeção Astral) e poderes do
        // olho; tambem desenha o laser do cajado de condensação.
        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // The event fires for many stages; only AFTER_PARTICLES draws here, so each reticle is
            // drawn once per frame.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;

            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null || mc.f_91073_ == null) return;
            // The same f_92062_ option that hides the screen alert also hides every reticle and
            // beam.
            if (mc.f_91066_.f_92062_) return;

            // Vínculo Empático (15 blocos) — reticula roxa.
            ItemStack empathicScroll = getHeldScroll(mc.f_91074_, "empathic_bond");
            // getHeldScroll also accepts a scroll selected inside a grimoire, unlike the tick
            // particles for the same spell.
            if (!empathicScroll.m_41619_()) {
                Entity target = getClientTargetEntity(15.0);
                if (target instanceof LivingEntity living && living.m_6084_()) {
                    renderReticle(event, living, 180, 50, 255);
                }
            }

            // Marcas de teleporte — reticula sobre o alvo.
            ItemStack tpScroll = getHeldScroll(mc.f_91074_, "teleport_mark", "transposition_mark");
            if (!tpScroll.m_41619_()) {
                // An armed mark follows the stored UUID wherever the entity is; otherwise the
                // reticle marks the crosshair target.
                if (tpScroll.m_41782_() && tpScroll.m_41783_().m_128441_("MarkedEntityUUID")) {
                    // Marca armada: mira a entidade cuja UUID esta no NBT do pergaminho.
                    UUID markedUUID = tpScroll.m_41783_().m_128342_("MarkedEntityUUID");
                    // Linear scan of the client's entities every frame. An entity not loaded on
                    // the client, or no longer living, shows no reticle.
                    for (Entity entity : mc.f_91073_.m_104735_()) {
                        if (entity.m_20148_().equals(markedUUID) && entity instanceof LivingEntity living && living.m_6084_()) {
                            // The stored "spell" value on the held scroll picks the colour, since
                            // both mark spells share this path.
                            boolean isTransposition = "transposition_mark".equals(tpScroll.m_41783_().m_128461_("spell"));
                            // Roxo pra teleport_mark, magenta pra transposition_mark.
                            int r = isTransposition ? 255 : 180;
                            int g = isTransposition ? 70 : 50;
                            int b = 255;
                            renderReticle(event, living, r, g, b);
                            // UUIDs are unique, so the scan stops at the first match.
                            break;
                        }
                    }
                } else {
                    // Preparando: mira o primeiro alvo sob o crosshair.
                    Entity target = getClientTargetEntity(15.0);
                    if (target instanceof LivingEntity living && living.m_6084_()) {
                        renderReticle(event, living, 180, 50, 255);
                    }
                }
            }

            // Proteção contra mobs — reticula vermelha.
            ItemStack protScroll = mc.f_91074_.m_21205_().m_41720_() instanceof MobProtectionScrollItem ? mc.f_91074_.m_21205_() :
                                   (mc.f_91074_.m_21206_().m_41720_() instanceof MobProtectionScrollItem ? mc.f_91074_.m_21206_() : ItemStack.f_41583_);
            // The mob protection scroll is matched by item class, not by a spell tag; the main
            // hand is checked first, then the off hand.
            if (!protScroll.m_41619_()) {
                Entity target = getClientTargetEntity(15.0);
                if (target instanceof LivingEntity living && living.m_6084_()) {
                    renderReticle(event, living, 255, 30, 60);
                }
            }

            // Modo eclipse (Eco Abissal): alvo ao vivo de Tsukikage (20 blocos) e
            // Kakuriyo (5 blocos), com cor por poder.
            ItemStack eyeStack = CrimsonInsightEyeItem.findEquippedOcular(mc.f_91074_);
            if (eyeStack.m_41619_()) eyeStack = CrimsonInsightEyeItem.findOcularInInventory(mc.f_91074_);
            // Reticles for eclipse powers need an eye at stage 4 or higher, equipped or, failing
            // that, in the inventory.
            if (!eyeStack.m_41619_() && CrimsonInsightEyeItem.getStage(eyeStack) >= 4) {
                String pId = CrimsonInsightEyeItem.getEclipsePowerId(eyeStack);
                // The 20- and 5-block ranges match the ranges the key logic in onClientTick uses
                // for the same powers.
                if ("tsukikage".equals(pId) || "prisao_mental".equals(pId)) {
                    Entity target = getClientTargetEntity(20.0);
                    if (target instanceof LivingEntity living && living.m_6084_()) {
                        renderReticle(event, living, 230, 25, 45);
                    }
                } else if ("kakuriyo".equals(pId) || "fenda_espacial".equals(pId)) {
                    Entity target = getClientTargetEntity(5.0);
                    if (target instanceof LivingEntity living && living.m_6084_()) {
                        renderReticle(event, living, 175, 45, 240);
                    }
                }
            }

            // Projeção Astral — reticula azul ciano sobre a entidade/item alvo antes de ativar.
            ItemStack projScroll = getHeldScroll(mc.f_91074_, "projection");
            if (!projScroll.m_41619_()) {
                // Shown while the scroll has no tag or no "ProjectedItem" entry. Any entity
                // counts, item entities included, not only living ones.
                if (!projScroll.m_41782_() || !projScroll.m_41783_().m_128441_("ProjectedItem")) {
                    Entity target = getClientTargetEntity(10.0);
                    if (target != null) {
                        renderReticle(event, target, 60, 200, 255);
                    }
                }
            }

            // Laser do cajado de condensação com o pergaminho explosivo no modo 1
            for (Player player : mc.f_91073_.m_6907_()) {
                if (player.m_6117_()) {
                    ItemStack stack = player.m_21211_();
                    if (stack.m_41720_() instanceof CondensationStaffItem) {
                        if (stack.m_41782_() && stack.m_41783_().m_128441_("ScrollItem")) {
                            // The stored scroll stack is rebuilt from the "ScrollItem" compound on
                            // every frame for each player using the staff.
                            ItemStack scroll = ItemStack.m_41712_(stack.m_41783_().m_128469_("ScrollItem"));
                            if (scroll.m_41720_() instanceof ExplosiveCondensationScrollItem) {
                                // Only mode index 1 draws the beam; other modes of the same staff
                                // draw nothing here.
                                int mode = stack.m_41783_().m_128451_("CurrentModeIndex");
                                if (mode == 1) {
                                    renderLaserBeam(event, player);
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Checks the main hand, then the off hand, and returns the first scroll whose "spell"
         * equals any given name. For a grimoire it returns the active scroll stack, not the
         * grimoire. No match or a null player gives the empty stack.
         */
        private static ItemStack getHeldScroll(Player player, String... spellNames) {
            if (player == null) return ItemStack.f_41583_;
            List<ItemStack> toCheck = List.of(player.m_21205_(), player.m_21206_());
            for (ItemStack held : toCheck) {
                // Caso 1: Item avulso na mão
                if (held.m_41720_() == ModItems.SPELL_SCROLL.get() && held.m_41782_() && held.m_41783_().m_128441_("spell")) {
                    String spell = held.m_41783_().m_128461_("spell");
                    for (String name : spellNames) {
                        if (name.equals(spell)) return held;
                    }
                }
                // Caso 2: Item dentro do Grimório selecionado
                else if (held.m_41720_() instanceof BoundGrimoireItem) {
                    ItemStack active = BoundGrimoireItem.getActiveScroll(held);
                    if (active.m_41720_() == ModItems.SPELL_SCROLL.get() && active.m_41782_() && active.m_41783_().m_128441_("spell")) {
                        String spell = active.m_41783_().m_128461_("spell");
                        for (String name : spellNames) {
                            if (name.equals(spell)) return active;
                        }
                    }
                }
            }
            return ItemStack.f_41583_;
        }

        // Mira: quad billboard sempre virado pra camera, com textura target_reticle.png
        // escalada pelo tamanho do alvo. Visivel através de paredes (depth test desligado).
        private static void renderReticle(RenderLevelStageEvent event, Entity target, int r, int g, int b) {
            // Shared by every reticle; only the target and colour change between calls.
            Minecraft mc = Minecraft.m_91087_();
            PoseStack poseStack = event.getPoseStack();
            Camera camera = mc.f_91063_.m_109153_();
            Vec3 camPos = camera.m_90583_();

            // Ponto central do alvo.
            Vec3 targetCenter = new Vec3(target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_());

            // Coloca a mira na parte da frente do alvo, na direcao alvo->camera.
            Vec3 dirToCam = camPos.m_82546_(targetCenter).m_82541_();
            // The reticle is pushed toward the camera by half the width plus 0.3. For example, a
            // width of 0.6 gives 0.6.
            double forwardDist = target.m_20205_() * 0.5 + 0.3;
            Vec3 frontPos = targetCenter.m_82549_(dirToCam.m_82490_(forwardDist));

            // The pose stack at this stage is relative to the camera, so the position is given as
            // an offset from the camera.
            double tx = frontPos.f_82479_ - camPos.f_82479_;
            double ty = frontPos.f_82480_ - camPos.f_82480_;
            double tz = frontPos.f_82481_ - camPos.f_82481_;

            poseStack.m_85836_();
            poseStack.m_85837_(tx, ty, tz);
            // Billboard: alinha o quad com a rotacao da camera.
            poseStack.m_252781_(camera.m_253121_());
            // Gira no proprio eixo Z devagar, por cima do billboard.
            float gameTime = mc.f_91073_.m_46467_() + event.getPartialTick();
            // Turns at 0.05 rad per tick of level time plus the partial tick, so one full turn
            // takes about 126 ticks.
            float rotationAngle = gameTime * 0.05f;
            poseStack.m_252781_(new Quaternionf().rotationZ(rotationAngle));

            // Sized by the larger of width and height. For example, 0.6 by 1.8 gives 1.8 * 1.25 +
            // 0.3 = 2.55.
            float size = Math.max(target.m_20205_(), target.m_20206_()) * 1.25f + 0.3f;
            poseStack.m_85841_(size, size, 1.0f);

            // A new ResourceLocation is built on every call; the texture must exist at this path.
            ResourceLocation texture = new ResourceLocation("grimal", "textures/gui/target_reticle.png");

            // The depth changes made here are undone by the RenderSystem.depthMask(true) and
            // RenderSystem.enableDepthTest() calls below. Any early exit added between these lines
            // must undo them too.
            RenderSystem.disableDepthTest();
            // Depth writes are turned off as well as the depth test, so the translucent reticle
            // does not hide anything drawn after it.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShader(GameRenderer::m_172814_);
            RenderSystem.setShaderTexture(0, texture);

            Tesselator tesselator = Tesselator.m_85913_();
            BufferBuilder buffer = tesselator.m_85915_();
            buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85818_);

            Matrix4f matrix = poseStack.m_85850_().m_252922_();
            // Dupla face pra a mira aparecer de qualquer angulo.
            buffer.m_252986_(matrix, -0.5f, -0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(0.0f, 1.0f).m_5752_();
            // The first four vertices wind one way and the next four visit the same corners in
            // reverse order, so one of the two faces survives back-face culling from either side.
            buffer.m_252986_(matrix, 0.5f, -0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(1.0f, 1.0f).m_5752_();
            buffer.m_252986_(matrix, 0.5f, 0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(1.0f, 0.0f).m_5752_();
            buffer.m_252986_(matrix, -0.5f, 0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(0.0f, 0.0f).m_5752_();

            buffer.m_252986_(matrix, -0.5f, 0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(0.0f, 0.0f).m_5752_();
            buffer.m_252986_(matrix, 0.5f, 0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(1.0f, 0.0f).m_5752_();
            buffer.m_252986_(matrix, 0.5f, -0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(1.0f, 1.0f).m_5752_();
            buffer.m_252986_(matrix, -0.5f, -0.5f, 0.0f).m_6122_(r, g, b, 255).m_7421_(0.0f, 1.0f).m_5752_();

            // Ends the buffer and draws immediately, which is why the depth state set above must
            // still be in effect here.
            tesselator.m_85914_();

            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();

            // Popped after depth is restored, balancing the push made before the translation.
            poseStack.m_85849_();
        }


        // Feixe de mana: dois cilindros (núcleo branco + halo laranja) desenhados
        // com a textura magic_orb.png, do olho do jogador até o primeiro bloco (máx. 30).
        private static void renderLaserBeam(RenderLevelStageEvent event, Player player) {
            // Draws from the given player's eye, so it works for any player in the level, not only
            // the local one.
            Minecraft mc = Minecraft.m_91087_();
            PoseStack poseStack = event.getPoseStack();
            Camera camera = mc.f_91063_.m_109153_();
            
            // Eye position and look vector are interpolated with the partial tick so the beam
            // follows smooth motion between ticks.
            Vec3 start = player.m_20299_(event.getPartialTick());
            Vec3 look = player.m_20252_(event.getPartialTick());
            
            // Limite visual do laser: 30 blocos ou até bater em um bloco
            Vec3 end = start.m_82549_(look.m_82490_(30.0));
            // Clips against block colliders and ignores fluids. With no block hit, the hit
            // location is the end point, so the length is 30.
            HitResult hitResult = mc.f_91073_.m_45547_(new ClipContext(
                start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player
            ));
            // The length is measured from the eye to the hit point and sets how far both cylinders
            // reach.
            float length = (float) start.m_82554_(hitResult.m_82450_());

            poseStack.m_85836_();
            double srx = start.f_82479_ - camera.m_90583_().f_82479_;
            double sry = start.f_82480_ - camera.m_90583_().f_82480_;
            double srz = start.f_82481_ - camera.m_90583_().f_82481_;
            // Moves the origin to the eye, relative to the camera; the cylinders start at this
            // local origin.
            poseStack.m_85837_(srx, sry, srz);

            // Yaw and pitch are interpolated from the previous-tick fields with the same partial
            // tick as the eye position.
            float yRot = Mth.m_14179_(event.getPartialTick(), player.f_19859_, player.m_146908_());
            float xRot = Mth.m_14179_(event.getPartialTick(), player.f_19860_, player.m_146909_());
            // These two rotations orient the local Z axis that drawCylinderAlongZ extends along.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-yRot));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(xRot));

            ResourceLocation texture = new ResourceLocation("grimal", "textures/entity/magic_orb.png");
            RenderType renderType = RenderType.m_110488_(texture);
            // Uses the shared buffer source; the endBatch call after the pop flushes this render
            // type at once instead of leaving it for later.
            VertexConsumer vertexConsumer = mc.m_91269_().m_110104_().m_6299_(renderType);
            
            // Both cylinders use this fullBright value. The inner one (radius 0.4, 12 segments) is
            // opaque white, and the outer one (radius 0.8, 16 segments) is orange at alpha 150,
            // drawn second so it wraps the core.
            int fullBright = 0xF000F0;

            // Cilindro interno: Branco opaco
            drawCylinderAlongZ(poseStack, vertexConsumer, fullBright,
                    0.4f, length,
                    12,
                    255, 255, 255, 255
            );
            // Cilindro externo (glow): Laranja semitransparente
            drawCylinderAlongZ(poseStack, vertexConsumer, fullBright,
                    0.8f, length,
                    16,
                    255, 50, 0, 150
            );

            // Popped before the flush; the vertices were already transformed when they were
            // written.
            poseStack.m_85849_();
            mc.m_91269_().m_110104_().m_109912_(renderType);
        }

        /**
         * Draws only the side of a cylinder as one quad per segment, with no end caps. Vertex
         * normals point outward from the axis.
         */
        private static void drawCylinderAlongZ(PoseStack matrixStack,
                                               VertexConsumer vertexConsumer,
                                               int fullBright,
                                               float radius, float length,
                                               int segments,
                                               int r, int g, int b, int a) {
            // Matrices are read once, since nothing in the loop changes the pose stack.
            Matrix4f positionMatrix = matrixStack.m_85850_().m_252922_();
            Matrix3f normalMatrix = matrixStack.m_85850_().m_252943_();

            for (int j = 0; j < segments; j++) {
                // For example, 12 segments give 30-degree steps. The last segment ends at exactly
                // 2π, so the ring closes on its first vertex.
                float lng0 = 2.0f * (float) Math.PI * j / segments;
                float x0 = radius * (float) Math.cos(lng0);
                float y0 = radius * (float) Math.sin(lng0);
                float lng1 = 2.0f * (float) Math.PI * (j + 1) / segments;
                float x1 = radius * (float) Math.cos(lng1);
                float y1 = radius * (float) Math.sin(lng1);

                // Z da base = 0.0, Z da ponta = length; UVs de 0.0 a 1.0.
                vertexConsumer.m_252986_(positionMatrix, x0, y0, 0.0f)
                        .m_6122_(r, g, b, a)
                        .m_7421_(0.0f, 0.0f)
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullBright)
                        .m_252939_(normalMatrix, (float) Math.cos(lng0), (float) Math.sin(lng0), 0.0f)
                        .m_5752_();

                // The U coordinate goes from 0 to 1 around each segment, so the texture repeats
                // once per segment rather than once around the cylinder.
                vertexConsumer.m_252986_(positionMatrix, x1, y1, 0.0f)
                        .m_6122_(r, g, b, a)
                        .m_7421_(1.0f, 0.0f)
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullBright)
                        .m_252939_(normalMatrix, (float) Math.cos(lng1), (float) Math.sin(lng1), 0.0f)
                        .m_5752_();

                // The far edge sits at Z = length with V = 1, so the texture is stretched along
                // the whole beam whatever its length.
                vertexConsumer.m_252986_(positionMatrix, x1, y1, length)
                        .m_6122_(r, g, b, a)
                        .m_7421_(1.0f, 1.0f)
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullBright)
                        .m_252939_(normalMatrix, (float) Math.cos(lng1), (float) Math.sin(lng1), 0.0f)
                        .m_5752_();

                // The fourth vertex returns to the first angle at the far end, closing the quad.
                vertexConsumer.m_252986_(positionMatrix, x0, y0, length)
                        .m_6122_(r, g, b, a)
                        .m_7421_(0.0f, 1.0f)
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(fullBright)
                        .m_252939_(normalMatrix, (float) Math.cos(lng0), (float) Math.sin(lng0), 0.0f)
                        .m_5752_();
            }
        }

        @SubscribeEvent
        public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
            LivingEntity entity = event.getEntity();
            // Any rendered living entity with the AMATERASU_BURN effect on the client gets the
            // flames, the local player included when it is drawn.
            if (entity.m_21023_(ModEffects.AMATERASU_BURN.get())) {
                renderBlackFlameOnEntity(event.getPoseStack(), event.getMultiBufferSource(), entity);
            }
        }

        /**
         * Draws stacked camera-facing flame quads that alternate between two sprites and narrow as
         * they rise, sized from the entity's width and height.
         */
        private static void renderBlackFlameOnEntity(PoseStack poseStack, MultiBufferSource buffer, LivingEntity entity) {
            Minecraft mc = Minecraft.m_91087_();
            // Sprites come from the block atlas, so both black_fire textures must be stitched into
            // that atlas.
            TextureAtlasSprite sprite0 = mc.m_91258_(TextureAtlas.f_118259_).apply(new ResourceLocation("grimal", "block/black_fire_0"));
            TextureAtlasSprite sprite1 = mc.m_91258_(TextureAtlas.f_118259_).apply(new ResourceLocation("grimal", "block/black_fire_1"));

            poseStack.m_85836_();
            // Uniform scale from the width. For example, a width of 0.6 gives 0.84.
            float scale = entity.m_20205_() * 1.4f;
            poseStack.m_85841_(scale, scale, scale);

            float halfWidth = 0.5f;
            // Height in scaled units. For example, 1.8 / 0.84 ≈ 2.14, which goes 1.69, 1.24, 0.79,
            // 0.34, then below 0, so five quads are drawn.
            float remainingHeight = entity.m_20206_() / scale;
            float yOffset = 0.0f;

            poseStack.m_252781_(mc.m_91290_().m_253208_()); // Billboard (Camera facing)
            // The Z shift uses the integer part of the scaled height. For example, 2.14 gives -0.3
            // + 2 * 0.02 = -0.26.
            poseStack.m_252880_(0.0f, 0.0f, -0.3f + (int)remainingHeight * 0.02f);
            float zOffset = 0.0f;
            int i = 0;

            RenderType cutout = Sheets.m_110790_();
            VertexConsumer vertexConsumer = buffer.m_6299_(cutout);
            // The pose is taken once after all transforms; the loop only changes vertex offsets,
            // never the stack.
            PoseStack.Pose lastPose = poseStack.m_85850_();

            while (remainingHeight > 0.0f) {
                TextureAtlasSprite sprite = (i % 2 == 0) ? sprite0 : sprite1;
                float u0 = sprite.m_118409_();
                float v0 = sprite.m_118411_();
                float u1 = sprite.m_118410_();
                float v1 = sprite.m_118412_();

                // Steps 0 and 1 swap U, steps 2 and 3 keep it, steps 4 and 5 swap again, so each
                // pair of quads is mirrored from the next.
                if (i / 2 % 2 == 0) {
                    float temp = u1;
                    u1 = u0;
                    u0 = temp;
                }

                // Each quad is 1.4 units tall. Its bottom starts at -yOffset, which rises by 0.45
                // per step, so neighbouring quads overlap.
                fireVertex(lastPose, vertexConsumer, halfWidth, 0.0f - yOffset, zOffset, u1, v1);
                fireVertex(lastPose, vertexConsumer, -halfWidth, 0.0f - yOffset, zOffset, u0, v1);
                fireVertex(lastPose, vertexConsumer, -halfWidth, 1.4f - yOffset, zOffset, u0, v0);
                fireVertex(lastPose, vertexConsumer, halfWidth, 1.4f - yOffset, zOffset, u1, v0);

                // Each step also narrows the quad by 10% and moves it 0.03 in Z so overlapping
                // quads do not fight for depth.
                remainingHeight -= 0.45f;
                yOffset -= 0.45f;
                halfWidth *= 0.9f;
                zOffset += 0.03f;
                i++;
            }

            poseStack.m_85849_();
        }

        private static void fireVertex(PoseStack.Pose pose, VertexConsumer consumer, float x, float y, float z, float u, float v) {
            // Every flame vertex is white with fixed overlay and light values and an upward
            // normal, so entity lighting does not change the flames.
            consumer.m_252986_(pose.m_252922_(), x, y, z)
                    .m_6122_(255, 255, 255, 255)
                    .m_7421_(u, v)
                    .m_7122_(0, 10)
                    .m_7120_(240, 240)
                    .m_252939_(pose.m_252943_(), 0.0F, 1.0F, 0.0F)
                    .m_5752_();
        }

    }

    // Entidade mais próxima sob a mira do jogador local, até range blocos.
    public static Entity getClientTargetEntity(double range) {
        // Used both inside and outside ClientForgeEvents; with no player or level it returns null,
        // and callers test for that or for a living instance.
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return null;

        // Partial tick 1.0 uses current-tick positions, so the target can differ slightly from the
        // interpolated crosshair.
        Vec3 start = mc.f_91074_.m_20299_(1.0F);
        Vec3 dir = mc.f_91074_.m_20252_(1.0F);
        Vec3 end = start.m_82520_(dir.f_82479_ * range, dir.f_82480_ * range, dir.f_82481_ * range);

        Entity closestEntity = null;
        // Starts at the range, so a hit at exactly the range distance is excluded.
        double closestDist = range;

        for (Entity entity : mc.f_91073_.m_104735_()) {
            // Skips the player itself and entities for which m_5833_ or m_213877_ is true.
            if (entity == mc.f_91074_ || entity.m_5833_() || entity.m_213877_()) continue;
            // Boxes are inflated by 0.4 on every side, which makes thin targets easier to hit.
            AABB hitbox = entity.m_20191_().m_82400_(0.4);
            Optional<Vec3> hit = hitbox.m_82371_(start, end);
            if (hit.isPresent()) {
                // For example, hits at 3 and 7 blocks return the entity at 3. Blocks are not
                // tested, so a target behind a wall still counts.
                double dist = start.m_82554_(hit.get());
                if (dist < closestDist) {
                    closestDist = dist;
                    closestEntity = entity;
                }
            }
        }
        return closestEntity;
    }
}
