/*
 * Maps the catalyst items held by a blood circle block entity to spell ids and acts on them in
 * three ways: craftScroll seals a recognised set into a scroll and removes the block,
 * checkAndTriggerImmediateSpell fires the two instant effects, and tickActiveSpell applies one
 * passive effect per call after charging the owner's mana. Each method that needs counts rebuilds
 * the nine catalyst tallies from blockEntity.getItems() with the same loop, then passes them to
 * identifySpellId or tests them directly. Display names travel as encoded strings:
 * getSpellDisplayNameForEntity builds a key, optionally followed by '|' and an argument, and
 * decodeDisplayName turns that string back into a Component. The class holds no mutable state of
 * its own; all state lives in the block entity, the level and the players' mana capabilities.
 */
package com.example.magicmod.mana;

import com.example.magicmod.block.entity.BloodCircleBlockEntity;
import com.example.magicmod.config.ModConfigs;
import com.example.magicmod.entity.CloneEntity;
import com.example.magicmod.init.ModItems;
import com.example.magicmod.item.SpellScrollItem;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketAlertToClient;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.util.GrimalText;
import com.example.magicmod.util.SpellHelper;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Logica de crafting e de magias do Circulo de Sangue.
 *
 * As combinacoes de catalisadores selam um pergaminho de magia ou mantem
 * efeitos passivos enquanto o circulo esta ativo.
 */
public class BloodCircleSpells {

    /**
     * Identifica a magia a partir da combinacao exata de catalisadores.
     */
    public static String identifySpellId(int coal, int iron, int copper, int gold, int lapis, int redstone, int diamond, int emerald, int quartz) {
        // 1. Dreno de Vida: 2 Iron + 1 Emerald
        if (iron == 2 && emerald == 1) {
            // Checks run top to bottom, the first match wins, and none of them require the other
            // counts to be zero, so 2 iron, 1 emerald and a coal still give life_drain. Coal is
            // never read in this method.
            return "life_drain";
        }
        
        // 2. Convergencia Arcana: 3 Lapis
        if (lapis == 3) {
            return "arcane_convergence";
        }
        
        // 3. Barreira de Alerta: 1 Redstone + 1 Lapis + 1 Quartz
        if (redstone == 1 && lapis == 1 && quartz == 1) {
            return "alert_barrier";
        }
        
        // 4. Projecao: 2 Diamond + 1 Quartz
        if (diamond == 2 && quartz == 1) {
            return "projection";
        }
        
        // 5. Barreira de Teleporte: 2 Quartz + 1 Lapis
        if (quartz == 2 && lapis == 1) {
            return "teleport_barrier";
        }
        
        // 6. Marca de Teleporte: 1 Gold + 1 Quartz + 1 Lapis
        if (gold == 1 && quartz == 1 && lapis == 1) {
            // Order matters here: gold, quartz and lapis at 1 each also pass the healing_breath
            // test further down, but this branch is reached first and yields teleport_mark.
            return "teleport_mark";
        }
        
        // 7. Marca de Transposicao: 1 Emerald + 1 Quartz + 1 Lapis
        if (emerald == 1 && quartz == 1 && lapis == 1) {
            return "transposition_mark";
        }
        
        // 8. Vinculo Empatico: 2 Redstone + 1 Emerald
        if (redstone == 2 && emerald == 1) {
            return "empathic_bond";
        }
        
        // 9. Rho Aias: 1 Diamond + 1 Quartz + 1 Gold
        if (diamond == 1 && quartz == 1 && gold == 1) {
            // One diamond, quartz and gold gets here only when lapis is not 1, since gold 1 with
            // quartz 1 and lapis 1 already returned teleport_mark above.
            return "rho_aias";
        }
        
        // 9.5. Transmissor de Redstone: 2 Redstone + 1 Quartz
        if (redstone == 2 && quartz == 1) {
            // Two redstone with one emerald already returned empathic_bond, so this test and the
            // receiver test below see the remaining two-redstone cases; with both quartz 1 and
            // lapis 1 present the transmitter wins.
            return "redstone_transmitter";
        }
        
        // 9.6. Receptor de Redstone: 2 Redstone + 1 Lapis
        if (redstone == 2 && lapis == 1) {
            return "redstone_receiver";
        }
        
        // 10. Respiro Curativo: 2 Gold + 1 Lapis OU 1 Gold + 1 Lapis
        if ((gold == 2 && lapis == 1) || (gold == 1 && lapis == 1)) {
            // Both accepted gold counts need exactly one lapis; 1 gold + 1 lapis + 1 quartz never
            // reaches this line because teleport_mark took it, and only the 2 gold form has a
            // passive branch in tickActiveSpell.
            return "healing_breath";
        }
        
        // 11. Escudo de Ferro: 2 Iron + 1 Copper, OU 1 Iron + 1 Copper, OU 3 Iron
        if ((iron == 2 && copper == 1) || (iron == 1 && copper == 1) || (iron == 3)) {
            // Of the three accepted forms, only 3 iron has a passive branch and a maintenance cost
            // in tickActiveSpell; 2 iron with 1 emerald was already claimed by life_drain.
            return "iron_shield";
        }

        // Returned when nothing matched, for example three coal; craftScroll and
        // getScrollForCombination test isEmpty on it, and spellKey maps it to the assembling key.
        return ""; // Invalido
    }

    /** IDs de magia que possuem chave de traducao propria. */
    private static final Set<String> KNOWN_SPELLS = Set.of(
            "life_drain", "arcane_convergence", "alert_barrier", "projection",
            "teleport_barrier", "teleport_mark", "transposition_mark",
            "empathic_bond", "rho_aias", "healing_breath", "iron_shield",
            "wind_gust", "frost_orb", "redstone_transmitter", "redstone_receiver");

    /** Prefixo das chaves de traducao das magias. */
    private static final String CODE_PREFIX = "grimal.circle_spell.";

    /**
     * Retorna a chave de traducao para um spell id, usando "unknown" para
     * ids desconhecidos e "assembling" para ids nulos ou vazios.
     */
    private static String spellKey(String spellId) {
        if (spellId == null || spellId.isEmpty()) {
            // Null and the empty result of identifySpellId both land here, so an unrecognised set
            // of three catalysts is shown as still assembling, not as unknown.
            return CODE_PREFIX + "assembling";
        }
        // An id outside KNOWN_SPELLS falls back to the unknown key. The set also lists wind_gust
        // and frost_orb, which identifySpellId never returns, so those get their own key only when
        // a caller passes them in directly.
        return CODE_PREFIX + (KNOWN_SPELLS.contains(spellId) ? spellId : "unknown");
    }

    /**
     * Wraps spellKey in a component; craftScroll uses it as the argument of the sealed-scroll
     * message.
     */
    public static Component getSpellDisplayName(String spellId) {
        return Component.m_237115_(spellKey(spellId));
    }

    /**
     * Returns an encoded string rather than a component: either a bare key or key|argument, in the
     * form decodeDisplayName expects.
     */
    public static String getSpellDisplayNameForEntity(BloodCircleBlockEntity entity) {
        if (entity == null) return CODE_PREFIX + "generic";
        
        // Transmitter and receiver circles skip catalyst counting and carry their redstone channel
        // after the separator, for example "grimal.circle_spell.redstone_transmitter|7" for
        // channel 7.
        if (entity.isTransmitter()) return spellKey("redstone_transmitter") + "|" + entity.getRedstoneChannel();
        if (entity.isReceiver()) return spellKey("redstone_receiver") + "|" + entity.getRedstoneChannel();
        
        List<ItemStack> items = entity.getItems();
        // Below three items the count itself becomes the argument: two items give
        // "grimal.circle_spell.assembling_count|2", which decodeDisplayName formats with the count
        // as a parameter.
        if (entity.getItemCount() < 3) return CODE_PREFIX + "assembling_count|" + entity.getItemCount();
        
        int coal = 0, iron = 0, copper = 0, gold = 0, lapis = 0, redstone = 0, diamond = 0, emerald = 0, quartz = 0;
        // Stacks that are not one of the nine catalysts match no branch and are skipped, so three
        // items of which only two are catalysts pass the size check above yet may match no spell.
        for (ItemStack stack : items) {
            Item item = stack.m_41720_();
            if (item == ModItems.COAL_CATALYST.get()) coal++;
            else if (item == ModItems.IRON_CATALYST.get()) iron++;
            else if (item == ModItems.COPPER_CATALYST.get()) copper++;
            else if (item == ModItems.GOLD_CATALYST.get()) gold++;
            else if (item == ModItems.LAPIS_CATALYST.get()) lapis++;
            else if (item == ModItems.REDSTONE_CATALYST.get()) redstone++;
            else if (item == ModItems.DIAMOND_CATALYST.get()) diamond++;
            else if (item == ModItems.EMERALD_CATALYST.get()) emerald++;
            else if (item == ModItems.QUARTZ_CATALYST.get()) quartz++;
        }
        
        String spellId = identifySpellId(coal, iron, copper, gold, lapis, redstone, diamond, emerald, quartz);
        // An empty id from identifySpellId becomes the assembling key here.
        return spellKey(spellId);
    }

    /**
     * Decodifica um codigo de nome de magia em um Component.
     * Codigos nulos ou vazios recebem o nome generico; codigos sem o
     * prefixo sao exibidos como texto literal.
     */
    public static Component decodeDisplayName(String code) {
        if (code == null || code.isEmpty()) {
            return Component.m_237115_(CODE_PREFIX + "generic");
        }
        if (!code.startsWith(CODE_PREFIX)) {
            return Component.m_237113_(code);
        }
        // Splits at the first '|' only; anything after it, further '|' characters included, stays
        // in arg.
        int sep = code.indexOf('|');
        if (sep < 0) {
            return Component.m_237115_(code);
        }
        String key = code.substring(0, sep);
        String arg = code.substring(sep + 1);
        // The count code hands arg to the key's component as a parameter instead of appending it
        // as a suffix.
        if (key.endsWith(".assembling_count")) {
            return Component.m_237110_(key, arg);
        }
        MutableComponent name = Component.m_237115_(key);
        // For other keys the argument, such as a redstone channel, is appended in brackets between
        // the § colour codes; a code that ends in '|' yields the bare name.
        if (!arg.isEmpty()) {
            name.m_7220_(Component.m_237113_(" §e[" + arg + "]§r"));
        }
        return name;
    }

    /**
     * For a circle holding a sealed scroll, returns that scroll via m_41777_; otherwise builds the
     * same stack craftScroll would drop for the catalysts, or the f_41583_ stack when there is
     * none, without changing the world or the entity.
     */
    public static ItemStack getScrollForCombination(BloodCircleBlockEntity blockEntity) {
        // Se o circulo tem um pergaminho anexado, ele define a magia
        List<ItemStack> items = blockEntity.getItems();
        for (ItemStack s : items) {
            // Only SpellScrollItem stacks that pass the tag checks for "spell" qualify; the first
            // one found wins and the catalyst counts are never taken.
            if (s.m_41720_() instanceof SpellScrollItem && s.m_41782_() && s.m_41783_().m_128441_("spell")) {
                return s.m_41777_(); 
            }
        }

        // Unlike the attached-scroll case above, a catalyst recipe needs at least three items.
        if (blockEntity.getItemCount() < 3) return ItemStack.f_41583_;
        
        int coal = 0, iron = 0, copper = 0, gold = 0, lapis = 0, redstone = 0, diamond = 0, emerald = 0, quartz = 0;
        for (ItemStack stack : items) {
            Item item = stack.m_41720_();
            if (item == ModItems.COAL_CATALYST.get()) coal++;
            else if (item == ModItems.IRON_CATALYST.get()) iron++;
            else if (item == ModItems.COPPER_CATALYST.get()) copper++;
            else if (item == ModItems.GOLD_CATALYST.get()) gold++;
            else if (item == ModItems.LAPIS_CATALYST.get()) lapis++;
            else if (item == ModItems.REDSTONE_CATALYST.get()) redstone++;
            else if (item == ModItems.DIAMOND_CATALYST.get()) diamond++;
            else if (item == ModItems.EMERALD_CATALYST.get()) emerald++;
            else if (item == ModItems.QUARTZ_CATALYST.get()) quartz++;
        }
        
        String spellId = identifySpellId(coal, iron, copper, gold, lapis, redstone, diamond, emerald, quartz);
        if (!spellId.isEmpty()) {
            // The two redstone spells map to their own scroll items and store no "spell" entry;
            // every other id goes into a SPELL_SCROLL under that key.
            if (spellId.equals("redstone_transmitter")) {
                return new ItemStack(ModItems.REDSTONE_TRANSMITTER_SCROLL.get());
            }
            if (spellId.equals("redstone_receiver")) {
                return new ItemStack(ModItems.REDSTONE_RECEIVER_SCROLL.get());
            }
            ItemStack scrollStack = new ItemStack(ModItems.SPELL_SCROLL.get());
            scrollStack.m_41784_().m_128359_("spell", spellId);
            return scrollStack;
        }
        
        return ItemStack.f_41583_;
    }

    /**
     * Returns true only when a recognised set was sealed. The top check or fewer than three items
     * return false silently, while a full but unrecognised set sends a message and also returns
     * false.
     */
    public static boolean craftScroll(BloodCircleBlockEntity blockEntity, Level level, BlockPos pos, Player player) {
        if (level.m_5776_()) return false;

        List<ItemStack> items = blockEntity.getItems();
        if (blockEntity.getItemCount() < 3) return false;

        int coal = 0, iron = 0, copper = 0, gold = 0, lapis = 0, redstone = 0, diamond = 0, emerald = 0, quartz = 0;
        for (ItemStack stack : items) {
            Item item = stack.m_41720_();
            if (item == ModItems.COAL_CATALYST.get()) coal++;
            else if (item == ModItems.IRON_CATALYST.get()) iron++;
            else if (item == ModItems.COPPER_CATALYST.get()) copper++;
            else if (item == ModItems.GOLD_CATALYST.get()) gold++;
            else if (item == ModItems.LAPIS_CATALYST.get()) lapis++;
            else if (item == ModItems.REDSTONE_CATALYST.get()) redstone++;
            else if (item == ModItems.DIAMOND_CATALYST.get()) diamond++;
            else if (item == ModItems.EMERALD_CATALYST.get()) emerald++;
            else if (item == ModItems.QUARTZ_CATALYST.get()) quartz++;
        }

        // Unlike getScrollForCombination, an attached spell scroll is not handed back here; such a
        // stack simply goes uncounted.
        String spellId = identifySpellId(coal, iron, copper, gold, lapis, redstone, diamond, emerald, quartz);
        
        if (!spellId.isEmpty()) {
            ItemStack scrollStack;
            
            if (spellId.equals("redstone_transmitter")) {
                scrollStack = new ItemStack(ModItems.REDSTONE_TRANSMITTER_SCROLL.get());
            } else if (spellId.equals("redstone_receiver")) {
                scrollStack = new ItemStack(ModItems.REDSTONE_RECEIVER_SCROLL.get());
            } else {
                scrollStack = new ItemStack(ModItems.SPELL_SCROLL.get());
                scrollStack.m_41784_().m_128359_("spell", spellId);
            }
            
            Component spellDisplayName = getSpellDisplayName(spellId);

            // The scroll drops at the block's horizontal centre, 0.1 above its base, before the
            // circle is removed.
            Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.1, pos.m_123343_() + 0.5, scrollStack);
            
            ServerLevel serverLevel = (ServerLevel) level;
            // Particulas ao selar o pergaminho
            serverLevel.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 45, 0.4, 0.2, 0.4, 0.2);
            serverLevel.m_8767_(ParticleTypes.f_123799_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.15, pos.m_123343_() + 0.5, 15, 0.25, 0.1, 0.25, 0.02);
            serverLevel.m_8767_(ParticleTypes.f_123748_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 20, 0.3, 0.2, 0.3, 0.1);
            
            // Sons do selamento
            level.m_5594_(null, pos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0f, 1.0f);
            level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.2f, 1.3f);
            level.m_5594_(null, pos, SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8f, 1.5f);
            
            // The spell's display name is passed as the message argument with the §d colour
            // prefix.
            player.m_5661_(GrimalText.tr("grimal.blood_circle_spells.pergaminho_de_selado_com_sucesso", GrimalText.arg("§d", spellDisplayName)), true);

            // Order matters: the sealing flag is set first, then the items are cleared, then the
            // block is replaced, so the removal sees an empty entity already marked as sealing.
            blockEntity.setSealing(true);

            
            blockEntity.clear();
            
            // Substitui o circulo por ar apos o selamento
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            
            return true;
        }
        
        // Reached for three or more items that identifySpellId rejects, for example three coal;
        // nothing is consumed and the block stays.
        player.m_5661_(GrimalText.tr("grimal.blood_circle_spells.esta_combinacao_nao_pode_ser"), true);
        return false;
    }

    /**
     * Handles the two catalyst sets that act at once, two coal with one iron and two diamonds with
     * one redstone, and consumes the circle's items for them; every other set of three or more
     * items only gets a status message and keeps its items.
     */
    public static void checkAndTriggerImmediateSpell(BloodCircleBlockEntity blockEntity, Level level, BlockPos pos, Player player) {
        if (level.m_5776_()) return;

        List<ItemStack> items = blockEntity.getItems();
        if (blockEntity.getItemCount() < 3) return;

        int coal = 0, iron = 0, copper = 0, gold = 0, lapis = 0, redstone = 0, diamond = 0, emerald = 0, quartz = 0;
        for (ItemStack stack : items) {
            Item item = stack.m_41720_();
            if (item == ModItems.COAL_CATALYST.get()) coal++;
            else if (item == ModItems.IRON_CATALYST.get()) iron++;
            else if (item == ModItems.COPPER_CATALYST.get()) copper++;
            else if (item == ModItems.GOLD_CATALYST.get()) gold++;
            else if (item == ModItems.LAPIS_CATALYST.get()) lapis++;
            else if (item == ModItems.REDSTONE_CATALYST.get()) redstone++;
            else if (item == ModItems.DIAMOND_CATALYST.get()) diamond++;
            else if (item == ModItems.EMERALD_CATALYST.get()) emerald++;
            else if (item == ModItems.QUARTZ_CATALYST.get()) quartz++;
        }

        // Magias instantaneas sem pergaminho
        if (coal == 2 && iron == 1) {
            // These counts are tested without identifySpellId, so 2 coal + 1 iron works here
            // although it matches no scroll recipe.
            triggerFireExplosion(level, pos, player);
            player.m_5661_(GrimalText.tr("grimal.blood_circle_spells.feitico_conjurado_explosao_ignea"), true);
            // Clearing after the effect means the items are used once; any extra items in the
            // circle are cleared along with them.
            blockEntity.clear();
        } else if (diamond == 2 && redstone == 1) {
            triggerLightningStorm(level, pos, player);
            player.m_5661_(GrimalText.tr("grimal.blood_circle_spells.feitico_conjurado_tempestade_de_raios"), true);
            blockEntity.clear();
        } else if (iron == 2 && emerald == 1) {
            // Drenar Vida
            player.m_5661_(GrimalText.tr("grimal.blood_circle_spells.fronteira_de_drenar_vida_ativada"), true);
        } else {
            // Any other combination, including ones that match no spell at all, reports a passive
            // ritual.
            player.m_5661_(GrimalText.tr("grimal.blood_circle_spells.ritual_passivo_ativado_no_solo"), true);
        }
    }

    /**
     * Retorna o custo base de manutencao de mana das magias passivas,
     * antes de {@link SpellHelper#getModifiedMaintenanceCost}.
     */
    private static int getPassiveDrainCost(int gold, int lapis, int iron, int redstone, int diamond, int emerald, int quartz) {
        // The tests follow the same order as the effect branches in tickActiveSpell, so the cost
        // picked belongs to the branch that runs; for example 2 gold + 1 lapis + 1 quartz pays the
        // heal cost and receives regeneration.
        if (iron == 2 && emerald == 1) return ModConfigs.MANA_DRAIN_LIFE_DRAIN.get();
        if (gold == 2 && lapis == 1) return ModConfigs.MANA_DRAIN_HEAL_AURA.get();
        if (iron == 3) return ModConfigs.MANA_DRAIN_IRON_SHIELD.get();
        if (lapis == 3) return ModConfigs.MANA_DRAIN_MANA_BURST.get();
        if (redstone == 1 && lapis == 1 && quartz == 1) return ModConfigs.MANA_DRAIN_ALERT_BARRIER.get();
        if (quartz == 2 && lapis == 1) return ModConfigs.MANA_DRAIN_TELEPORT_BARRIER.get();
        return 0; // demais combinacoes nao possuem custo de manutencao
    }

    /**
     * Runs one maintenance step for the circle: turns an attached scroll back into catalysts,
     * finds or adopts an owner, checks the bond, charges mana, then applies at most one passive
     * effect.
     */
    public static void tickActiveSpell(BloodCircleBlockEntity blockEntity, Level level, BlockPos pos) {
        if (level.m_5776_()) return;

        List<ItemStack> items = blockEntity.getItems();
        
        // Um pergaminho anexado substitui os itens do circulo pelos catalisadores da magia
        for (ItemStack s : items) {
            if (s.m_41720_() instanceof SpellScrollItem && s.m_41782_() && s.m_41783_().m_128441_("spell")) {
                // The scroll is consumed: clear removes it with everything else, and only
                // life_drain, alert_barrier and teleport_barrier are rebuilt as catalysts; any
                // other id adds nothing after the clear.
                String spellId = s.m_41783_().m_128461_("spell");
                blockEntity.clear();
                if ("life_drain".equals(spellId)) {
                    blockEntity.addItem(new ItemStack(ModItems.IRON_CATALYST.get()));
                    blockEntity.addItem(new ItemStack(ModItems.IRON_CATALYST.get()));
                    blockEntity.addItem(new ItemStack(ModItems.EMERALD_CATALYST.get()));
                } else if ("alert_barrier".equals(spellId)) {
                    blockEntity.addItem(new ItemStack(ModItems.REDSTONE_CATALYST.get()));
                    blockEntity.addItem(new ItemStack(ModItems.LAPIS_CATALYST.get()));
                    blockEntity.addItem(new ItemStack(ModItems.QUARTZ_CATALYST.get()));
                } else if ("teleport_barrier".equals(spellId)) {
                    blockEntity.addItem(new ItemStack(ModItems.QUARTZ_CATALYST.get()));
                    blockEntity.addItem(new ItemStack(ModItems.QUARTZ_CATALYST.get()));
                    blockEntity.addItem(new ItemStack(ModItems.LAPIS_CATALYST.get()));
                }
                // The circle is marked crafted and items is read again from the entity, so the
                // counting loop below uses its contents after the swap.
                blockEntity.setCrafted(true);
                items = blockEntity.getItems();
                // Only the first qualifying scroll is handled.
                break;
            }
        }
        if (blockEntity.getItemCount() < 3) return;

        int coal = 0, iron = 0, copper = 0, gold = 0, lapis = 0, redstone = 0, diamond = 0, emerald = 0, quartz = 0;
        for (ItemStack stack : items) {
            Item item = stack.m_41720_();
            if (item == ModItems.COAL_CATALYST.get()) coal++;
            else if (item == ModItems.IRON_CATALYST.get()) iron++;
            else if (item == ModItems.COPPER_CATALYST.get()) copper++;
            else if (item == ModItems.GOLD_CATALYST.get()) gold++;
            else if (item == ModItems.LAPIS_CATALYST.get()) lapis++;
            else if (item == ModItems.REDSTONE_CATALYST.get()) redstone++;
            else if (item == ModItems.DIAMOND_CATALYST.get()) diamond++;
            else if (item == ModItems.EMERALD_CATALYST.get()) emerald++;
            else if (item == ModItems.QUARTZ_CATALYST.get()) quartz++;
        }

        ServerLevel serverLevel = (ServerLevel) level;
        
        // Circulo inativo nao produz efeito
        if (!blockEntity.isActive()) {
            return;
        }
        
        // The stored owner is looked up on the server by UUID; when there is none, the nearest
        // player found by m_45924_ with distance 16.0 from the block centre is adopted and saved
        // as the new owner.
        ServerPlayer owner = null;
        if (blockEntity.getOwnerUUID() != null) {
            owner = serverLevel.m_7654_().m_6846_().m_11259_(blockEntity.getOwnerUUID());
        }
        if (owner == null) {
            Player nearest = level.m_45924_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 16.0, false);
            // Only a ServerPlayer is accepted; with none found the call ends without any effect.
            if (nearest instanceof ServerPlayer sp) {
                blockEntity.setOwnerUUID(sp.m_20148_());
                owner = sp;
            } else return;
        }

        // Fora do vinculo com o dono a magia nao funciona
        if (!SpellHelper.isWithinBond(owner, level, pos)) {
            // Feedback visual leve se estiver fora do vinculo
            serverLevel.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, 1, 0.1, 0.05, 0.1, 0.01);
            return;
        }

        // Custo de manutencao passiva
        int baseCost = getPassiveDrainCost(gold, lapis, iron, redstone, diamond, emerald, quartz);
        // The base cost is 0 for any set without a passive branch, and the charge below runs only
        // when the modified cost is positive.
        int cost = SpellHelper.getModifiedMaintenanceCost(owner, baseCost);
        
        // Copied into a final variable so the lambdas and the effect branches can use it.
        final ServerPlayer finalOwner = owner;
        
        if (cost > 0) {
            // A one-element array lets the capability lambda report success, since locals it
            // captures must be effectively final. If the owner lacks the capability the flag stays
            // false and the tick ends as if mana were short.
            final boolean[] hasMana = {false};
            owner.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                // All or nothing: with a cost of 4 and 10 mana the owner keeps 6 and the effect
                // runs; with 3 mana nothing is taken and the tick stops below.
                if (mana.getMana() >= cost) {
                    mana.subMana(cost);
                    Messages.sendToPlayer(new PacketSyncManaToClient(mana), finalOwner);
                    hasMana[0] = true;
                }
            });
            
            if (!hasMana[0]) {
                // Feedback de mana insuficiente
                serverLevel.m_8767_(ParticleTypes.f_123762_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, 2, 0.2, 0.1, 0.2, 0.01);
                return; // Sem mana, sem efeito
            }
        }

        // Efeitos passivos
        if (iron == 2 && emerald == 1) { // Barreira de Dreno de Vida
            triggerDrainBarrierTick(serverLevel, pos, finalOwner);
        } else if (gold == 2 && lapis == 1) { // Respiro Curativo -> Regeneracao
            // Regeneration goes to every player in range, the owner included when present, with a
            // base radius of 4 that SpellHelper adjusts for the owner.
            double radius = SpellHelper.getModifiedRange(finalOwner, 4.0);
            AABB area = new AABB(pos).m_82400_(radius);
            List<Player> players = level.m_45976_(Player.class, area);
            for (Player p : players) {
                // 100 ticks is five seconds at level I. It is given again only once the last one
                // has run out, so its duration counts down and heals every 50 ticks, and it lapses
                // at most five seconds after the circle stops or goes unpaid.
                if (!p.m_21023_(MobEffects.f_19605_)) p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));
            }
            serverLevel.m_8767_(ParticleTypes.f_123750_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 2, 0.4, 0.1, 0.4, 0.0);
        } else if (iron == 3) { // Escudo de Ferro -> Resistencia
            double radius = SpellHelper.getModifiedRange(finalOwner, 4.0);
            AABB area = new AABB(pos).m_82400_(radius);
            List<Player> playersIron = level.m_45976_(Player.class, area);
            for (Player p : playersIron) {
                // Unlike the regeneration branch, this reapplies the 100-tick effect on every call
                // whether or not it is already present.
                p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0));
            }
            serverLevel.m_8767_(ParticleTypes.f_123797_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 3, 0.4, 0.1, 0.4, 0.0);
        } else if (lapis == 3) { // Convergencia Arcana -> regenera mana dos jogadores proximos
            double radius = SpellHelper.getModifiedRange(finalOwner, 4.0);
            AABB area = new AABB(pos).m_82400_(radius);
            List<Player> playersArcane = level.m_45976_(Player.class, area);
            for (Player p : playersArcane) {
                p.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                    // Every player in range gains 2 mana per call, the owner included; only
                    // ServerPlayer instances are sent a sync packet.
                    mana.addMana(2);
                    if (p instanceof ServerPlayer sp) {
                        Messages.sendToPlayer(new PacketSyncManaToClient(mana), sp);
                    }
                });
            }
            serverLevel.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 4, 0.4, 0.1, 0.4, 0.0);
        } else if (redstone == 1 && lapis == 1 && quartz == 1) { // Barreira de Alerta
            double radius = SpellHelper.getModifiedRange(finalOwner, ModConfigs.ALERT_BARRIER_RADIUS.get());
            AABB area = new AABB(pos).m_82400_(radius);
            // Any LivingEntity except the owner that passes m_6084_ counts, other players
            // included, so the alert, sound and particles repeat on every call while someone stays
            // inside.
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area, (other) -> other != finalOwner && other.m_6084_());
            if (!entities.isEmpty()) {
                Component alertMsg = Component.m_237110_("grimal.alert_barrier.intruder", pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                Messages.sendToPlayer(new PacketAlertToClient(alertMsg), finalOwner);
                finalOwner.m_6330_(SoundEvents.f_12210_.m_203334_(), SoundSource.PLAYERS, 1.0F, 1.5F);
                serverLevel.m_8767_(ParticleTypes.f_175834_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.3, pos.m_123343_() + 0.5, 5, 0.3, 0.1, 0.3, 0.05);
            }
        } else if (quartz == 2 && lapis == 1) { // Barreira de Teleporte
            double radius = SpellHelper.getModifiedRange(finalOwner, ModConfigs.TELEPORT_BARRIER_RADIUS.get());
            // pushDistance is at least radius + 1.5, so a moved mob always lands at least that far
            // from the centre horizontally.
            double pushDistance = Math.max(radius + 1.5, ModConfigs.TELEPORT_BARRIER_PUSH_DISTANCE.get());
            AABB area = new AABB(pos).m_82400_(radius);
            // Players are excluded, so this barrier moves only non-player entities.
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area, (other) -> other != finalOwner && !(other instanceof Player) && other.m_6084_());
            for (LivingEntity entity : entities) {
                double dx = entity.m_20185_() - (pos.m_123341_() + 0.5);
                double dz = entity.m_20189_() - (pos.m_123343_() + 0.5);
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Entities within 0.01 of the centre horizontally are left in place, which avoids
                // dividing by a near-zero distance.
                if (dist > 0.01) {
                    // The unit vector is negated, so the target lies on the opposite side of the
                    // centre: with the centre at x 0.5, z 0.5, a mob at x 3.5, z 0.5 and
                    // pushDistance 5.5 gives nx -1 and is placed at x -5.0 at its own height.
                    double nx = -(dx / dist);
                    double nz = -(dz / dist);
                    double targetX = pos.m_123341_() + 0.5 + nx * pushDistance;
                    double targetZ = pos.m_123343_() + 0.5 + nz * pushDistance;
                    double oldX = entity.m_20185_();
                    double oldY = entity.m_20186_();
                    double oldZ = entity.m_20189_();
                    entity.m_6021_(targetX, entity.m_20186_(), targetZ);
                    serverLevel.m_8767_(ParticleTypes.f_123760_, oldX, oldY + 0.5, oldZ, 15, 0.3, 0.3, 0.3, 0.1);
                    serverLevel.m_8767_(ParticleTypes.f_123760_, targetX, entity.m_20186_() + 0.5, targetZ, 15, 0.3, 0.3, 0.3, 0.1);
                    // The sound plays at the block once per moved entity.
                    level.m_5594_(null, pos, SoundEvents.f_11852_, SoundSource.BLOCKS, 1.0F, 1.0F);
                }
            }
        }
    }

    /**
     * Damages each eligible target in range once per call and, for each hit that lands, restores
     * the owner's health or food and grants 5 mana, then draws a ring of red dust on the radius.
     */
    private static void triggerDrainBarrierTick(ServerLevel level, BlockPos pos, ServerPlayer owner) {
        double radius = SpellHelper.getModifiedRange(owner, ModConfigs.DRAIN_BARRIER_RADIUS.get());
        AABB area = new AABB(pos).m_82400_(radius);
        // Excluded are the owner, CloneEntity instances, TamableAnimal entities for which
        // m_21830_(owner) is true, and any entity that fails the m_6084_ or m_20147_ checks.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, entity ->
            entity != owner && !(entity instanceof CloneEntity) &&
            !(entity instanceof TamableAnimal tamed && tamed.m_21830_(owner)) &&
            entity.m_6084_() && !entity.m_20147_()
        );
        
        float damagePerTick = ModConfigs.DRAIN_BARRIER_DAMAGE.get().floatValue();
        int hitCount = 0;
        for (LivingEntity target : targets) {
            if (target.m_6084_() && !target.m_21224_()) {
                target.m_6598_(owner);
                target.m_6703_(owner);
                target.f_19802_ = 0; // Reseta o i-frame para permitir o dano imediato
                
                // Salva a velocidade antes do dano para anular o knockback
                Vec3 prevMotion = target.m_20184_();
                boolean damaged = target.m_6469_(level.m_269111_().m_269425_(), damagePerTick);
                if (damaged) {
                    // Restaura a velocidade original logo apos o dano
                    target.m_20256_(prevMotion);
                // The braces place this and everything through the mana grant inside if (damaged),
                // so hitCount, the owner's gains and the particles count only hits that landed.
                hitCount++;
                level.m_8767_(new DustParticleOptions(new Vector3f(0.9f, 0.0f, 0.0f), 1.0f), target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(), 4, 0.1, 0.1, 0.1, 0.0);
                // Health comes first: 1 point while the owner is below maximum, otherwise the food
                // data from m_36324_ is raised instead.
                if (owner.m_21223_() < owner.m_21233_()) {
                    owner.m_5634_(1.0f);
                    level.m_8767_(ParticleTypes.f_123750_, owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(), 2, 0.2, 0.2, 0.2, 0.0);
                } else {
                    if (owner.m_36324_().m_38721_()) {
                        owner.m_36324_().m_38707_(1, 0.5f);
                    } else {
                        // Otherwise the value read by m_38722_ is raised by 1 and capped at 20.0.
                        owner.m_36324_().m_38717_(Math.min(20.0f, owner.m_36324_().m_38722_() + 1.0f));
                    }
                    level.m_8767_(ParticleTypes.f_123748_, owner.m_20185_(), owner.m_20186_() + 0.1, owner.m_20189_(), 1, 0.2, 0.05, 0.2, 0.0);
                }
                owner.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                    mana.addMana(5);
                    Messages.sendToPlayer(new PacketSyncManaToClient(mana), owner);
                });
                level.m_8767_(ParticleTypes.f_123809_, owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(), 3, 0.2, 0.2, 0.2, 0.0);
                }
            }
        }
        // The sound plays once per call when anything was hit, not once per target.
        if (hitCount > 0) level.m_5594_(null, pos, SoundEvents.f_11737_, SoundSource.BLOCKS, 0.2f, 1.5f);
        // Eight markers at 45-degree steps on the radius: i = 2 gives angle pi/2, a point at the
        // centre's x and radius blocks along +z.
        for (int i = 0; i < 8; i++) {
            double angle = i * (Math.PI / 4.0);
            double px = pos.m_123341_() + 0.5 + Math.cos(angle) * radius;
            double pz = pos.m_123343_() + 0.5 + Math.sin(angle) * radius;
            level.m_8767_(new DustParticleOptions(new Vector3f(0.8f, 0.0f, 0.0f), 0.8f), px, pos.m_123342_() + 0.1, pz, 1, 0.0, 0.1, 0.0, 0.0);
        }
    }

    /**
     * Hits every LivingEntity in the box except the caster, other players included, with fire and
     * damage; it happens once because the caller clears the items right after.
     */
    private static void triggerFireExplosion(Level level, BlockPos pos, Player player) {
        // Explosao de Fogo (5 blocos de raio, 12 de dano)
        AABB area = new AABB(pos).m_82400_(5.0);
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, area);
        for (LivingEntity entity : entities) {
            if (entity != player) {
                entity.m_20254_(8); // 8 segundos em chamas
                entity.m_6469_(level.m_269111_().m_269425_(), 12.0f);
            }
        }
        ServerLevel serverLevel = (ServerLevel) level;
        serverLevel.m_8767_(ParticleTypes.f_123812_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.2, pos.m_123343_() + 0.5, 3, 0.1, 0.1, 0.1, 0.1);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.BLOCKS, 1.0f, 0.8f);
    }

    /**
     * Bolts spawn one block above the circle centre and at three of the four diagonal corners
     * three blocks out; the (-3, -3) corner gets none.
     */
    private static void triggerLightningStorm(Level level, BlockPos pos, Player player) {
        // Tempestade de Raios - um raio central e tres ao redor
        ServerLevel serverLevel = (ServerLevel) level;
        LightningBolt central = EntityType.f_20465_.m_20615_(level);
        // A bolt is added to the level only when m_20615_ returned one.
        if (central != null) {
            central.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
            level.m_7967_(central);
        }
        double[][] offsets = {{3, 3}, {-3, 3}, {3, -3}};
        for (double[] offset : offsets) {
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_6027_(pos.m_123341_() + 0.5 + offset[0], pos.m_123342_() + 1.0, pos.m_123343_() + 0.5 + offset[1]);
                level.m_7967_(bolt);
            }
        }
    }
}
