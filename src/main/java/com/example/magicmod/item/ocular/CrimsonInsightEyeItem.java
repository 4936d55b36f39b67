/*
 * Implements a Curios ocular relic whose behaviour lives in NBT on the stack: a stage clamped to
 * 1..4, an active flag, owner fields, an eclipse power id and a list of captured entities. Using
 * the item either places it into a free ocular slot on the server, in one branch, or opens one of
 * two client screens, chosen by whether the worn or carried eye has reached stage 4. While worn,
 * curioTick on the server reads the player's mystic level from the mana capability. Below 20 it
 * punishes the player, and only the first equipped eye deals the damage; otherwise active eyes
 * drain mana through the first active eye and grant stage-based effects. The static helpers walk
 * the ocular slot handler or the inventory lists and are shared by the tick, the use handler and
 * the screen chooser.
 */
package com.example.magicmod.item.ocular;

import com.example.magicmod.compat.epicfight.EpicFightCompat;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.screen.EclipseEyeScreen;
import com.example.magicmod.screen.EyeUpgradeScreen;
import com.example.magicmod.util.GrimalText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Curios item whose per-stack state (stage, active, owner, eclipse power, captives) is kept
 * entirely in the stack's NBT, so two eyes in different slots can differ in stage and in activity.
 */
public class CrimsonInsightEyeItem extends Item implements ICurioItem {
    
    /**
     * Tag in the "curios" namespace; most of the slot and inventory scans below accept any item
     * carrying it as an ocular item, while findActiveEquippedOcular accepts only this class.
     */
    public static final TagKey<Item> OCULAR_TAG = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("curios", "ocular"));
    
    /**
     * Compared in curioTick with the capability's mystic level; a level of 19 or lower triggers
     * the rejection path and blocks every active power.
     */
    public static final int REQ_MYSTIC_LEVEL = 20;

    public CrimsonInsightEyeItem(Properties properties) {
        // Rarity is set to EPIC here whatever rarity the passed properties carried, and the other
        // two chained calls are applied before the super constructor sees the properties.
        super(properties.m_41487_(1).m_41486_().m_41497_(Rarity.EPIC));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        // The display name switches to the eclipse key exactly when isEclipse holds, which after
        // clamping means stage 4.
        if (isEclipse(stack)) {
            return GrimalText.tr("grimal.crimson_insight_eye.olho_do_eclipse_carmesim");
        }
        return GrimalText.tr("grimal.crimson_insight_eye.olho_da_percepcao_carmesim");
    }

    /**
     * Returning ALWAYS_KEEP ignores the damage source, looting level and recent-hit flag entirely.
     */
    @Override
    public ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        // The eye is always kept on death
        return ICurio.DropRule.ALWAYS_KEEP;
    }

    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // Only a slot whose identifier equals "ocular", ignoring case, accepts the eye; every
        // other Curios slot type rejects it.
        return "ocular".equalsIgnoreCase(slotContext.identifier());
    }
    
    @Override
    public boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) {
        return false; // Handled manually via right click interaction
    }

    /**
     * Use handling has two mutually exclusive paths: the first equips on the server, the second
     * opens a screen on the client; all three return points build the holder the same way, passing
     * the client-side flag.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Whenever this condition holds the method returns inside the block, so the screen-opening
        // code below is never reached on that use, on either side.
        if (player.m_6144_()) {
            // Only the server with a ServerPlayer touches the Curios handler; the client side goes
            // straight to the return at the end of this block.
            if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
                LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(serverPlayer);
                if (curiosOpt.isPresent()) {
                    ICuriosItemHandler handler = curiosOpt.orElse(null);
                    if (handler != null) {
                        ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                        if (ocularHandler != null) {
                            IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                            // Slots are scanned in order and the loop returns on the first free
                            // one, so a single use fills at most one slot.
                            for (int i = 0; i < slotStacks.getSlots(); i++) {
                                if (slotStacks.getStackInSlot(i).m_41619_()) {
                                    ItemStack toEquip = stack.m_41777_();
                                    toEquip.m_41764_(1);
                                    slotStacks.setStackInSlot(i, toEquip);
                                    stack.m_41774_(1);
                                    serverPlayer.m_9236_().m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), SoundEvents.f_11674_, SoundSource.PLAYERS, 1.0f, 1.2f);
                                    serverPlayer.m_213846_(GrimalText.tr("grimal.crimson_insight_eye.olho_carmesim_equipado_no_slot"));
                                    // Returning here skips the "slots full" message below, which
                                    // is reached only when no slot in the loop was free.
                                    return InteractionResultHolder.m_19092_(stack, level.m_5776_());
                                }
                            }
                            // Nothing in this path touches the held stack, so when every ocular
                            // slot is occupied the player keeps the eye in hand and only receives
                            // the message.
                            serverPlayer.m_213846_(GrimalText.tr("grimal.crimson_insight_eye.os_slots_oculares_ja_estao"));
                        }
                    }
                }
            }
            // Also reached when the Curios inventory or the ocular handler is absent; in that case
            // the use does nothing visible.
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        // Right click to open UI (client side)
        if (level.m_5776_()) {
            // Opening happens only on the client because the screen classes need the local game
            // instance; the server returns the holder unchanged.
            openClientEyeScreen();
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * The eye worn in the first matching ocular slot takes priority over any carried one: with a
     * stage 2 eye equipped and a stage 4 eye in the inventory, the inventory is never searched and
     * EyeUpgradeScreen opens.
     */
    public static void openClientEyeScreen() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            ItemStack eye = findEquippedOcular(player);
            if (eye.m_41619_()) {
                eye = findOcularInInventory(player);
            }
            // A tagged item that is not this class has no stage key, reads as stage 1 and
            // therefore also leads to the fallback screen.
            if (!eye.m_41619_() && isEclipse(eye)) {
                Minecraft.m_91087_().m_91152_(new EclipseEyeScreen(null));
                return;
            }
        }
        // Default fallback
        Minecraft.m_91087_().m_91152_(new EyeUpgradeScreen(null));
    }

    /**
     * Runs for each equipped copy every tick; the checks against the first equipped or first
     * active eye keep per-second costs from multiplying when several eyes are worn.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Entities that are not players get nothing from wearing the eye.
        if (slotContext.entity() instanceof Player player) {
            Level level = player.m_9236_();
            if (level.m_5776_()) return; // Only process on server

            // Everything below depends on the mana capability being present; without it the eye
            // neither rejects the player nor drains mana nor grants effects.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                // The effect is re-applied every tick with a 40-tick duration, so it stays up
                // continuously while an under-level player wears the eye.
                if (mana.getMysticLevel() < REQ_MYSTIC_LEVEL) {
                    // Mystic level too low: the body rejects the eye
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false, true));
                    if (player.f_19797_ % 20 == 0) {
                        // Rejection damage once per second, applied by the first equipped eye alone even when several are equipped
                        if (stack == CrimsonInsightEyeItem.findEquippedOcular(player)) {
                            // At 2.0 damage every 20 ticks, an under-level player takes 2.0 per
                            // second regardless of how many eyes are worn.
                            player.m_6469_(player.m_269291_().m_269425_(), 2.0f);
                            
                            player.m_5661_(GrimalText.tr("grimal.crimson_insight_eye.rejeicao_ocular_seu_corpo_nao"), true);
                            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.0f, 0.7f);
                            // Particle spawning needs the server level type; the sound above is
                            // played through the plain level.
                            if (level instanceof ServerLevel serverLevel) {
                                serverLevel.m_8767_(ParticleTypes.f_123798_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 3, 0.2, 0.2, 0.2, 0.1);
                                serverLevel.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 6, 0.1, 0.1, 0.1, 0.05);
                            }
                        }
                    }
                    // The early return means an active eye on an under-level player never drains
                    // mana and never applies its stage effects.
                    return;
                }

                // An inactive eye does nothing further once the level requirement is met.
                boolean active = isActive(stack);
                if (active) {
                    int stage = getStage(stack);
                    // The drain is charged once per second by the same single eye, the first active
                    // one. For example, stage 3 costs 75 mana per second, which is 4500 per minute.
                    int drainPerSec = getManaDrainPerSecond(stage);
                    
                    // Drain mana once per second (every 20 ticks), from a single eye
                    if (player.f_19797_ % 20 == 0 && stack == CrimsonInsightEyeItem.findActiveEquippedOcular(player)) {
                        // A failed payment switches off every equipped ocular stack, tagged items
                        // included, and returns before this second's effects; the other eyes'
                        // ticks then see the flag off and skip.
                        if (!GrimalManaManager.consumeMana(player, drainPerSec)) {
                            // Out of mana: deactivate all equipped eyes and notify player
                            CrimsonInsightEyeItem.setAllEquippedActive(player, false);
                            player.m_5661_(GrimalText.tr("grimal.crimson_insight_eye.sua_mana_esgotou_o_olho"), true);
                            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.2f);
                            return;
                        }
                    }

                    // Apply active power effects based on stage
                    if (stage >= 1) {
                        // Speed
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 30, 0, false, false, false));
                        // Night vision
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 220, 0, false, false, false));
                    }
                    // The compat call is made on every server tick while an active eye is at stage
                    // 2 or higher.
                    if (stage >= 2) {
                        // Stamina regeneration bonus
                        EpicFightCompat.applyStaminaRegenBonus(player);
                    }
                    // Needs a ServerPlayer and is invoked on every server tick while the stage is
                    // 3 or 4; each active eye applies its own stage, so an active stage 3 eye in a
                    // later slot still grants this while an active stage 1 eye earlier in slot
                    // order pays only 10 per second.
                    if (stage >= 3 && player instanceof ServerPlayer sp) {
                        // Enable Epic Fight combat listeners
                        EpicFightCompat.registerEpicFightListeners(sp);
                    }
                }
            });
        }
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The stage comes through the clamped getter, so the stage name and the drain shown always
        // use a value from 1 to 4.
        int stage = getStage(stack);
        boolean active = isActive(stack);
        
        tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.heranca_ocular_olho_carmesim"));
        tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.estagio", GrimalText.arg("\u00a7c", getStageName(stage))));
        // For an active stage 2 eye the status argument shows 50 Mana/s; an inactive eye shows no
        // drain figure at all.
        tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.status", GrimalText.arg("\u00a77", active ? "\u00a7a\u00a7lATIVADO \u00a77(" + getManaDrainPerSecond(stage) + " Mana/s)" : "\u00a77Inativo")));
        // Only OwnerName is read for display; the OwnerUUID stored by setOwner plays no part in
        // the tooltip.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("OwnerName")) {
            tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.dono", GrimalText.arg("\u00a7e", stack.m_41783_().m_128461_("OwnerName"))));
        } else {
            tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.dono_sem_vinculo"));
        }
        
        tooltip.add(Component.m_237113_(""));
        tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.requisito_percepcao_mistica_nivel_20"));
        tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.rejeicao_nao_tente_implantar_caso"));
        tooltip.add(Component.m_237113_(""));
        tooltip.add(GrimalText.tr("grimal.crimson_insight_eye.reliquia_ocular_imortal"));
        
        super.m_7373_(stack, level, tooltip, flag);
    }

    // --- Helpers for Eye NBT data ---

    public static int getStage(ItemStack stack) {
        // Missing tag or key reads as stage 1; stored values are clamped, so a stored 7 reads as 4
        // and a stored 0 or a negative value reads as 1.
        CompoundTag tag = stack.m_41783_();
        return (tag != null && tag.m_128441_("stage")) ? Math.max(1, Math.min(4, tag.m_128451_("stage"))) : 1;
    }

    public static void setStage(ItemStack stack, int stage) {
        // Clamps before writing, so values written through this method are always within 1..4.
        stack.m_41784_().m_128405_("stage", Math.max(1, Math.min(4, stage)));
    }

    /**
     * Returns false only when the Curios inventory or the ocular handler is absent; a free slot or
     * a replacement both return true, and eyeStack itself is left unchanged.
     */
    public static boolean equipInCurios(Player player, ItemStack eyeStack) {
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isPresent()) {
            ICuriosItemHandler handler = curiosOpt.orElse(null);
            if (handler != null) {
                ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                if (ocularHandler != null) {
                    IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                    for (int i = 0; i < slotStacks.getSlots(); i++) {
                        if (slotStacks.getStackInSlot(i).m_41619_()) {
                            slotStacks.setStackInSlot(i, eyeStack.m_41777_());
                            return true;
                        }
                    }
                    // Replace the first slot if all are full; its item goes back to the player
                    ItemStack replaced = slotStacks.getStackInSlot(0);
                    // The displaced item from slot 0 goes through the first player call, and the
                    // second call runs only when the first reports failure, so the item is handed
                    // back either way.
                    if (!player.m_150109_().m_36054_(replaced)) player.m_36176_(replaced, false);
                    slotStacks.setStackInSlot(0, eyeStack.m_41777_());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A stack without any tag counts as inactive.
     */
    public static boolean isActive(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("active");
    }

    public static void setActive(ItemStack stack, boolean active) {
        stack.m_41784_().m_128379_("active", active);
    }

    /**
     * Writes the UUID and the name under separate keys; calling again overwrites both.
     */
    public static void setOwner(ItemStack stack, UUID uuid, String name) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128362_("OwnerUUID", uuid);
        tag.m_128359_("OwnerName", name);
    }
    // Orbe do Eclipse Helpers
    public static boolean isEclipse(ItemStack stack) {
        // Because getStage clamps to 1..4, this holds only at stage 4.
        return getStage(stack) >= 4;
    }

    /**
     * Legacy ids are remapped, so "amaterasu" and "chamas_negras" both read as "kagutsuchi";
     * unknown ids come back unchanged, and a null stack, a stack without a tag or a missing key
     * all yield "kagutsuchi".
     */
    public static String getEclipsePowerId(ItemStack stack) {
        if (stack != null && stack.m_41782_() && stack.m_41783_().m_128441_("EclipsePower")) {
            String p = stack.m_41783_().m_128461_("EclipsePower");
            // Map older power IDs to their current IDs
            if ("chamas_negras".equals(p) || "amaterasu".equals(p)) return "kagutsuchi";
            // Each remap keeps stored NBT untouched; only the returned id changes.
            if ("prisao_mental".equals(p)) return "tsukikage";
            if ("fenda_espacial".equals(p)) return "kakuriyo";
            return p; // other IDs are returned as-is
        }
        return "kagutsuchi"; // Default
    }

    /**
     * Unlike getEclipsePowerId, unknown ids collapse here to "kagutsuchi", so a stored "foo" is
     * returned as "foo" but displayed with the kagutsuchi key.
     */
    public static Component getEclipsePowerDisplayName(String powerId) {
        // Translation key per power, older IDs included
        String id = switch (powerId != null ? powerId : "") {
            // Null is switched on as the empty string and so reaches the default branch instead of
            // failing.
            case "kagutsuchi", "amaterasu", "chamas_negras" -> "kagutsuchi";
            case "tsukikage", "prisao_mental" -> "tsukikage";
            case "kakuriyo", "fenda_espacial" -> "kakuriyo";
            case "avatar_espectral" -> "avatar_espectral";
            default -> "kagutsuchi";
        };
        return Component.m_237115_("grimal.eclipse_power." + id);
    }

    /**
     * Legacy ids cost the same as their current ids, e.g. "prisao_mental" costs 450 like
     * "tsukikage"; null and unknown ids cost 600.
     */
    public static int getEclipsePowerManaCost(String powerId) {
        return switch (powerId != null ? powerId : "") {
            case "kagutsuchi", "amaterasu", "chamas_negras" -> 600;
            case "tsukikage", "prisao_mental" -> 450;
            case "kakuriyo", "fenda_espacial" -> 200;
            case "avatar_espectral" -> 500;
            default -> 600;
        };
    }

    /**
     * Any stage outside 1..4 drains 10, the same as stage 1; e.g. stage 4 costs 100 per second,
     * 6000 per minute.
     */
    public static int getManaDrainPerSecond(int stage) {
        return switch (stage) {
            case 1 -> 10;
            case 2 -> 50;
            case 3 -> 75;
            case 4 -> 100;
            default -> 10;
        };
    }

    /**
     * Keyed by the current stage, giving the cost to reach the next one: 1 to 4 totals 15 + 30 +
     * 50 = 95, and stage 4 or any other value costs 0, so no step is priced from there.
     */
    public static int getXpCostForUpgrade(int currentStage) {
        return switch (currentStage) {
            case 1 -> 15;
            case 2 -> 30;
            case 3 -> 50;
            default -> 0;
        };
    }

    /**
     * Same keying as the XP cost: going from stage 1 to 4 costs 2500 + 5000 + 10000 = 17500 mana,
     * and stage 4 returns 0.
     */
    public static int getManaCostForUpgrade(int currentStage) {
        return switch (currentStage) {
            case 1 -> 2500;
            case 2 -> 5000;
            case 3 -> 10000;
            default -> 0;
        };
    }

    public static Component getStageName(int stage) {
        // Out-of-range stages are mapped to key "grimal.eye.stage.0" instead of building a key
        // from the raw number.
        int s = (stage >= 1 && stage <= 4) ? stage : 0;
        return Component.m_237115_("grimal.eye.stage." + s);
    }

    public static List<Component> getStageHabilitiesList(int stage) {
        // The ability count equals the stage for 1..4, so stage 3 yields keys ability.1 to
        // ability.3; any other stage yields an empty list.
        int count = switch (stage) {
            case 1 -> 1;
            case 2 -> 2;
            case 3 -> 3;
            case 4 -> 4;
            default -> 0;
        };
        List<Component> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            list.add(Component.m_237115_("grimal.eye.stage." + stage + ".ability." + i));
        }
        return list;
    }

    /**
     * Counts occupied ocular slots, not item counts. Any item carrying OCULAR_TAG is counted too.
     */
    public static int countEquippedOcular(Player player) {
        // Also returns 0 when the Curios inventory or the ocular handler is absent.
        if (player == null) return 0;
        int count = 0;
        
        // 1. Verificar nos slots do Curios
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isPresent()) {
            ICuriosItemHandler handler = curiosOpt.orElse(null);
            if (handler != null) {
                ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                if (ocularHandler != null) {
                    IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                    for (int i = 0; i < slotStacks.getSlots(); i++) {
                        ItemStack st = slotStacks.getStackInSlot(i);
                        if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * Scans the primary and off-hand lists only; unlike countEquippedOcular, each matching stack
     * contributes the amount it reports instead of 1.
     */
    public static int countInventoryOcular(Player player) {
        if (player == null) return 0;
        int count = 0;
        // 1. Verificar no Inventário Primário (Hotbar + Inventory)
        for (ItemStack st : player.m_150109_().f_35974_) {
            if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                count += st.m_41613_();
            }
        }
        // 2. Verificar na mão secundária (Off-hand)
        for (ItemStack st : player.m_150109_().f_35976_) {
            if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                count += st.m_41613_();
            }
        }
        return count;
    }

    /**
     * Returns the stack held in the first matching slot in slot order; curioTick's identity test
     * compares against this returned instance.
     */
    public static ItemStack findEquippedOcular(Player player) {
        if (player == null) return ItemStack.f_41583_;
        // Check Curios slots
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isPresent()) {
            ICuriosItemHandler handler = curiosOpt.orElse(null);
            if (handler != null) {
                ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                if (ocularHandler != null) {
                    IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                    for (int i = 0; i < slotStacks.getSlots(); i++) {
                        ItemStack st = slotStacks.getStackInSlot(i);
                        if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                            return st;
                        }
                    }
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Returns the first active eye in the ocular slots in slot order, or the empty stack. This is
     * the eye that pays the drain in curioTick.
     */
    private static ItemStack findActiveEquippedOcular(Player player) {
        // Unlike the public finders this has no null guard on the player, and it ignores tagged
        // items that are not this class.
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isPresent()) {
            ICuriosItemHandler handler = curiosOpt.orElse(null);
            if (handler != null) {
                ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                if (ocularHandler != null) {
                    IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                    for (int i = 0; i < slotStacks.getSlots(); i++) {
                        ItemStack st = slotStacks.getStackInSlot(i);
                        if (st.m_41720_() instanceof CrimsonInsightEyeItem && isActive(st)) {
                            return st;
                        }
                    }
                }
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Primary list first, then off-hand, returning the first match, so an eye in the hotbar or
     * main inventory wins over one in the off-hand.
     */
    public static ItemStack findOcularInInventory(Player player) {
        if (player == null) return ItemStack.f_41583_;
        // 1. Verificar no Inventário Primário (Hotbar + Inventory)
        for (ItemStack st : player.m_150109_().f_35974_) {
            if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                return st;
            }
        }
        // 2. Verificar na mão secundária (Off-hand)
        for (ItemStack st : player.m_150109_().f_35976_) {
            if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                return st;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Writes the flag on every matching slot, tagged foreign items included; it silently does
     * nothing when the Curios inventory or the ocular handler is absent.
     */
    public static void setAllEquippedActive(Player player, boolean active) {
        if (player == null) return;
        LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
        if (curiosOpt.isPresent()) {
            ICuriosItemHandler handler = curiosOpt.orElse(null);
            if (handler != null) {
                ICurioStacksHandler ocularHandler = handler.getCurios().get("ocular");
                if (ocularHandler != null) {
                    IDynamicStackHandler slotStacks = ocularHandler.getStacks();
                    for (int i = 0; i < slotStacks.getSlots(); i++) {
                        ItemStack st = slotStacks.getStackInSlot(i);
                        if (!st.m_41619_() && (st.m_41720_() instanceof CrimsonInsightEyeItem || st.m_204117_(CrimsonInsightEyeItem.OCULAR_TAG))) {
                            setActive(st, active);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends without checking for duplicates, so capturing the same entity twice leaves two
     * entries with the same UUID; removeCaptiveEntity removes only one of them per call.
     */
    public static void addCaptiveEntity(ItemStack eye, Entity entity) {
        if (eye == null || eye.m_41619_() || entity == null) return;
        CompoundTag tag = eye.m_41784_();
        // Type 10 is the NBT compound id, so the list holds one compound per captive; the list is
        // written back after the append.
        ListTag list = tag.m_128437_("CaptiveEntities", 10);
        CompoundTag entry = new CompoundTag();
        entry.m_128362_("UUID", entity.m_20148_());
        entry.m_128359_("Name", entity.m_5446_().getString());
        // The entity type's registry name is stored as a string so the entry can be recognised
        // without the live entity.
        entry.m_128359_("Type", ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()).toString());
        if (entity instanceof LivingEntity living) {
            entry.m_128350_("Health", living.m_21223_());
            entry.m_128350_("MaxHealth", living.m_21233_());
        } else {
            // Entities that are not living get a placeholder health of 1.0 out of 1.0.
            entry.m_128350_("Health", 1.0f);
            entry.m_128350_("MaxHealth", 1.0f);
        }
        
        // Grava os dados NBT completos da entidade
        CompoundTag entityData = new CompoundTag();
        entity.m_20223_(entityData);
        entry.m_128365_("EntityNBT", entityData);
        
        // Besides the list, CaptiveEntityUUID is overwritten so that it always points at the most
        // recently added captive.
        list.add(entry);
        tag.m_128365_("CaptiveEntities", list);
        // Guarda também o UUID da última entidade capturada
        tag.m_128362_("CaptiveEntityUUID", entity.m_20148_());
    }

    /**
     * Removes only the first entry whose UUID matches, then repoints CaptiveEntityUUID at the last
     * remaining entry: removing C from [A, B, C] points it at B, and emptying the list removes the
     * key.
     */
    public static boolean removeCaptiveEntity(ItemStack eye, UUID uuid) {
        if (eye == null || eye.m_41619_() || uuid == null) return false;
        if (!eye.m_41782_() || !eye.m_41783_().m_128441_("CaptiveEntities")) return false;
        CompoundTag tag = eye.m_41783_();
        ListTag list = tag.m_128437_("CaptiveEntities", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // Entries lacking a UUID are skipped rather than causing a failure.
            if (entry.m_128403_("UUID") && entry.m_128342_("UUID").equals(uuid)) {
                list.remove(i);
                if (list.isEmpty()) {
                    tag.m_128473_("CaptiveEntityUUID");
                } else {
                    tag.m_128362_("CaptiveEntityUUID", list.m_128728_(list.size() - 1).m_128342_("UUID"));
                }
                return true;
            }
        }
        return false;
    }

    public static List<CompoundTag> getCaptiveEntities(ItemStack eye) {
        List<CompoundTag> result = new ArrayList<>();
        // A null, empty or untagged stack yields an empty list; otherwise the entries are returned
        // in insertion order inside a new list.
        if (eye == null || eye.m_41619_() || !eye.m_41782_()) return result;
        if (eye.m_41783_().m_128441_("CaptiveEntities")) {
            ListTag list = eye.m_41783_().m_128437_("CaptiveEntities", 10);
            for (int i = 0; i < list.size(); i++) {
                result.add(list.m_128728_(i));
            }
        }
        return result;
    }
}
