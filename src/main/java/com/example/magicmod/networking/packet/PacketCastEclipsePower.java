/*
 * Carries a client's request to use the eclipse power stored on an ocular of stage 4 or higher,
 * and runs that power on the server. toBytes writes four booleans, and the buffer constructor
 * reads them back in the same order. On the server thread, handle finds the ocular, checks the
 * power's cooldown in the player's persistent data and decides whether mana is charged now. It
 * then adds ocular blindness through the mana capability, syncs it to the client and calls one
 * cast helper per power. The helpers do the ray tests, effects, particles, sounds and messages,
 * and write the cooldown and flag keys that handle reads on later packets.
 */
package com.example.magicmod.networking.packet;

import com.example.magicmod.block.BlackFireBlock;
import com.example.magicmod.event.ManaEvents;
import com.example.magicmod.init.ModEffects;
import com.example.magicmod.item.ocular.CrimsonInsightEyeItem;
import com.example.magicmod.mana.GrimalManaManager;
import com.example.magicmod.mana.PlayerManaProvider;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.util.GrimalText;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

public class PacketCastEclipsePower {
    /**
     * True while the client is sending repeated pulses of a held cast. For the fire powers it
     * turns on the 19-tick mana throttle and the smaller blindness per pulse.
     */
    private final boolean isChanneling;
    /**
     * Used only by castKagutsuchi, where a channel pulse with this set to false plays the quieter
     * sound.
     */
    private final boolean payMana;

    // Empacotamos a intenção especial do clique
    private final boolean isDomain;
    /**
     * Picks the teleport branch of the kakuriyo powers. Without it, they toggle intangibility.
     */
    private final boolean isShift;

    /**
     * Defaults to a single, non-channelled cast with payMana true and no domain or shift intent.
     */
    public PacketCastEclipsePower() {
        this(false, true, false, false);
    }

    public PacketCastEclipsePower(boolean isChanneling, boolean payMana) {
        this(isChanneling, payMana, false, false);
    }

    public PacketCastEclipsePower(boolean isChanneling, boolean payMana, boolean isDomain) {
        this(isChanneling, payMana, isDomain, false);
    }

    public PacketCastEclipsePower(boolean isChanneling, boolean payMana, boolean isDomain, boolean isShift) {
        this.isChanneling = isChanneling;
        this.payMana = payMana;
        this.isDomain = isDomain;
        this.isShift = isShift;
    }

    /**
     * The reads must stay in the same order as the writes in toBytes.
     */
    public PacketCastEclipsePower(FriendlyByteBuf buffer) {
        this.isChanneling = buffer.readBoolean();
        this.payMana = buffer.readBoolean();
        this.isDomain = buffer.readBoolean();
        // The shift flag is read only if bytes remain, so a three-boolean payload still decodes,
        // with isShift false.
        this.isShift = buffer.isReadable() && buffer.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.isChanneling);
        buffer.writeBoolean(this.payMana);
        buffer.writeBoolean(this.isDomain);
        buffer.writeBoolean(this.isShift);
    }

    /**
     * Each step runs inside enqueueWork, so player data and the world are touched on the server
     * thread. The packet is marked handled at once, even when the queued work later returns early.
     */
    public boolean handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player, nothing is done.
            if (player == null) return;

            // Procura o ocular no jogador (equipado ou no inventário)
            ItemStack ocular = CrimsonInsightEyeItem.findEquippedOcular(player);
            // The equipped slot is tried first and the inventory only as a fallback, so an
            // equipped ocular wins over one that is merely carried.
            if (ocular.m_41619_()) {
                ocular = CrimsonInsightEyeItem.findOcularInInventory(player);
            }
            // Stages below 4 are refused with a status message, before any cooldown or mana check.
            if (ocular.m_41619_() || CrimsonInsightEyeItem.getStage(ocular) < 4) {
                player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.requer_o_olho_do_eclipse"), true);
                return;
            }

            // Liga a sintonia do ocular automaticamente se estiver desligada
            if (!CrimsonInsightEyeItem.isActive(ocular)) {
                // Casting switches the ocular on instead of being refused when it is inactive.
                CrimsonInsightEyeItem.setActive(ocular, true);
            }

            String powerKey = CrimsonInsightEyeItem.getEclipsePowerId(ocular);
            
            // ===== VERIFICA COOLDOWN DE TSUKIKAGE =====
            if ("tsukikage".equals(powerKey) || "prisao_mental".equals(powerKey)) {
                long cooldownUntil = player.getPersistentData().m_128454_("TsukikageCooldownUntil");
                long currentGameTime = player.m_284548_().m_46467_();
                
                if (currentGameTime < cooldownUntil) {
                    // Ticks are turned into seconds at 20 per second. For example, 30 ticks left
                    // shows 1.5, and 1 tick left gives 0.05, which is raised to the 0.1 floor so
                    // the message never reads zero.
                    double remainingSec = Math.max(0.1, (cooldownUntil - currentGameTime) / 20.0);
                    player.m_5661_(GrimalText.tr("grimal.client.tsukikage_em_recarga_s", GrimalText.arg("§c", String.format("%.1f", remainingSec))), true);
                    return;
                }
            }

            // ===== VERIFICA COOLDOWN DE KAGUTSUCHI/AMATERASU =====
            if ("kagutsuchi".equals(powerKey) || "amaterasu".equals(powerKey) || "chamas_negras".equals(powerKey)) {
                long cooldownUntil = player.getPersistentData().m_128454_("KagutsuchiCooldownUntil");
                long currentGameTime = player.m_284548_().m_46467_();
                
                if (currentGameTime < cooldownUntil) {
                    double remainingSec = Math.max(0.1, (cooldownUntil - currentGameTime) / 20.0);
                    player.m_5661_(GrimalText.tr("grimal.client.kagutsuchi_em_recarga_s", GrimalText.arg("§c", String.format("%.1f", remainingSec))), true);
                    return;
                }
                
                // Registra a canalização; aborta se não for permitida
                if (!PacketEndKagutsuchi.trackChannel(player)) {
                    return;
                }
            }

            int totalManaCost = CrimsonInsightEyeItem.getEclipsePowerManaCost(powerKey);
            long gameTime = player.m_284548_().m_46467_();
            // One timestamp key throttles charging for every power, so an instant cast of any
            // power also restarts the channel timer.
            long lastManaTime = player.getPersistentData().m_128454_("KagutsuchiLastManaTime");
            boolean deductMana = false;
            
            // Any non-fire power, or any fire cast that is not channelled, counts as instant and
            // is charged every time, even if isChanneling is set.
            if (!isChanneling || !("kagutsuchi".equals(powerKey) || "amaterasu".equals(powerKey) || "chamas_negras".equals(powerKey))) {
                // Cast instantâneo
                deductMana = true;
                player.getPersistentData().m_128356_("KagutsuchiLastManaTime", gameTime);
            } else {
                // Canalização contínua
                if (lastManaTime == 0 || (gameTime - lastManaTime) >= 19 || gameTime < lastManaTime) {
                    deductMana = true;
                    player.getPersistentData().m_128356_("KagutsuchiLastManaTime", gameTime);
                }
            }
            
            // Habilidades de ClickType que não gastam mana ao clicar
            boolean isTsukikageClick = ("prisao_mental".equals(powerKey) || "tsukikage".equals(powerKey)) && !isDomain;
            boolean isKakuriyoToggle = ("kakuriyo".equals(powerKey) || "fenda_espacial".equals(powerKey)) && !isShift;
            
            // ===== CONSUME MANA FIRST, BEFORE APPLYING BLINDNESS =====
            // Para channeling, consome no máximo a cada 19 ticks
            // Para cast instantâneo, consume antes de aplicar cegueira
            if (!isTsukikageClick && !isKakuriyoToggle) {
                // An uncharged channel pulse just needs some mana left. A charged cast stops here
                // if consumeMana fails, so no blindness or effect follows.
                if (deductMana) {
                    // Consome mana e verifica sucesso
                    if (!GrimalManaManager.consumeMana(player, totalManaCost)) {
                        return;
                    }
                } else {
                    // Para channeling em frame intermediário, verifica se tem algo na mana
                    if (GrimalManaManager.getTotalAvailableMana(player) <= 0) {
                        return; // Sem mana disponível
                    }
                }
            }

            // Blindness is added before each cast helper is called, and the new total is sent to
            // the client right away so both sides agree.
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                switch (powerKey) {
                    case "kagutsuchi", "amaterasu", "chamas_negras" -> {
                        // Canalização gera menos cegueira por pulso: 4 vs 35
                        int blindPerSec = isChanneling ? 4 : 35;
                        mana.addOcularBlindness(blindPerSec);
                        Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
                        castKagutsuchi(player, isChanneling, payMana);
                    }
                    case "kakuriyo", "fenda_espacial" -> {
                        if (isShift) {
                            mana.addOcularBlindness(10);
                            Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
                            castKakuriyoTeleport(player);
                        } else {
                            // Sem Shift: alterna a intangibilidade, sem cegueira
                            castKakuriyoIntangibilityToggle(player);
                        }
                    }
                    case "avatar_espectral" -> {
                        mana.addOcularBlindness(120);
                        Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
                        castAvatarEspectral(player);
                    }
                    case "prisao_mental", "tsukikage" -> {
                        if (isDomain) {
                            mana.addOcularBlindness(85);
                            Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
                            castTsukikageDomain(player);
                        } else {
                            // Sem domínio: prisão mental; a cegueira é aplicada só ao acertar o alvo
                            castPrisaoMental(player);
                        }
                    }
                    // An unknown power key does nothing, but any mana charged above has already
                    // been spent.
                    default -> { }
                }
            });
        });
        context.setPacketHandled(true);
        return true;
    }

    // ================================================================
    // KAGUTSUCHI  –  Regalia: Injeção de fogo negro (Amaterasu Burn)
    // ================================================================
    private static void castKagutsuchi(ServerPlayer player, boolean isChanneling, boolean payMana) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = 35.0;
        // The ray is 35 blocks long from the eye along the look vector. It stops at block
        // colliders and ignores fluids.
        Vec3 endPos = eye.m_82549_(look.m_82490_(range));

        BlockHitResult blockHit = level.m_45547_(new ClipContext(eye, endPos,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        // If no block is hit, the full 35-block end point is used, so the entity probe and the
        // particle trail reach full range.
        Vec3 hitVec = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : endPos;

        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(2.0);
        // The entity probe ends at hitVec, not at endPos, so a living entity behind the first
        // block struck cannot be chosen. The caster and entities that fail the m_6084_ check are
        // excluded.
        EntityHitResult entityHit = ProjectileUtil.m_37304_(level, player, eye, hitVec, searchBox,
                e -> e instanceof LivingEntity && e != player && e.m_6084_());

        // Sons (canalização sem payMana toca um som mais baixo)
        if (isChanneling && !payMana) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11936_, SoundSource.PLAYERS, 0.4f, 1.2f);
        } else {
            // A paid or instant cast uses the louder sound, with a lower pitch for instant casts
            // (0.4) than for channel pulses (0.7).
            float pitch = isChanneling ? 0.7f : 0.4f;
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11705_, SoundSource.PLAYERS, 0.9f, pitch);
        }

        // Partículas de “injeção” (fumaça negra)
        double dist = eye.m_82554_(hitVec);
        // One dark puff every 0.8 blocks from the eye to the impact. A target closer than 0.8
        // blocks draws no trail, and one about 4 blocks away draws about five puffs.
        for (double d = 0.8; d <= dist; d += 0.8) {
            Vec3 lp = eye.m_82549_(look.m_82490_(d));
            level.m_8767_(new DustParticleOptions(new Vector3f(0.02f, 0.02f, 0.02f), 1.3f),
                lp.f_82479_, lp.f_82480_, lp.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
        }

        // Aplica efeitos / fogo
        if (entityHit != null && entityHit.m_82443_() instanceof LivingEntity target) {
            // Both effects last 800 ticks, which is 40 seconds at 20 ticks per second. An entity
            // hit takes priority over the block branch, and a miss on both gives only the sound
            // and the trail.
            target.m_7292_(new MobEffectInstance(ModEffects.AMATERASU_BURN.get(), 800, 0));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 800, 1));
            target.m_20095_();

            BlockPos bpAt = target.m_20183_();
            // Black fire is placed at the target's block position only when that position passes
            // the m_60795_ check, so existing blocks are left in place.
            if (level.m_8055_(bpAt).m_60795_())
                level.m_7731_(bpAt, BlackFireBlock.getStateFor(level, bpAt, false), 3);

            level.m_8767_(ParticleTypes.f_123745_,
                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 25, 0.5, 0.6, 0.5, 0.05);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.02f, 0.02f, 0.02f), 2.0f),
                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 30, 0.6, 0.8, 0.6, 0.04);

            // Channel pulses skip the chat status so it isn't repeated on every pulse.
            if (!isChanneling)
                player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.kagutsuchi_foi_condenado_as_chamas", GrimalText.arg("§f", target.m_7755_())), true);

        } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
            // The fire position comes from the struck block and the struck face. Like the target
            // branch, it is filled only when that position passes the same check.
            BlockPos firePos = blockHit.m_82425_().m_121945_(blockHit.m_82434_());
            if (level.m_8055_(firePos).m_60795_())
                level.m_7731_(firePos, BlackFireBlock.getStateFor(level, firePos, false), 3);
            // Raio de efeito no chão
            double radius = 1.0;
            // A cube reaching 1 block each way from the impact point, so 2 by 2 by 2 blocks. Every
            // living entity in it except the caster gets the same 800-tick effects as a direct
            // hit.
            AABB burnZone = new AABB(
                hitVec.f_82479_ - radius, hitVec.f_82480_ - radius, hitVec.f_82481_ - radius,
                hitVec.f_82479_ + radius, hitVec.f_82480_ + radius, hitVec.f_82481_ + radius);
            for (LivingEntity e : level.m_6443_(LivingEntity.class, burnZone,
                    ent -> ent != player && ent.m_6084_())) {
                e.m_7292_(new MobEffectInstance(ModEffects.AMATERASU_BURN.get(), 800, 0));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 800, 1));
                e.m_20095_();
            }
            level.m_8767_(new DustParticleOptions(new Vector3f(0.02f, 0.02f, 0.02f), 2.0f),
                hitVec.f_82479_, hitVec.f_82480_ + 0.3, hitVec.f_82481_, 20, 0.5, 0.2, 0.5, 0.04);
            level.m_8767_(ParticleTypes.f_123745_,
                hitVec.f_82479_, hitVec.f_82480_ + 0.3, hitVec.f_82481_, 10, 0.4, 0.2, 0.4, 0.05);

            if (!isChanneling)
                player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.kagutsuchi_chamas_negras_eternas_ateadas"), true);
        }
    }

    // ================================================================
    // KAKURIYO  –  Regalia: Salto Espacial e Intangibilidade
    // ================================================================
    private static void castKakuriyoTeleport(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 look = player.m_20154_();
        // The jump is capped at 16 blocks.
        double range = 16.0;

        Vec3 eye = player.m_146892_();
        Vec3 target = eye.m_82549_(look.m_82490_(range));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, target,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));

        double tx, ty, tz;
        if (hit.m_6662_() != HitResult.Type.MISS) {
            // On a block hit, the destination is pulled back 0.5 blocks toward the caster from the
            // impact point. Under a block's bottom face the head, not the feet, goes to the impact
            // height, so the body stays out of the ceiling.
            Vec3 hv = hit.m_82450_().m_82546_(look.m_82490_(0.5));
            tx = hv.f_82479_;
            ty = hit.m_82434_() == Direction.DOWN ? hit.m_82450_().f_82480_ - player.m_20206_() : hv.f_82480_;
            tz = hv.f_82481_;
        } else {
            // On a miss, the destination is offset from the player's m_20185_, m_20186_ and
            // m_20189_ position rather than from the eye used for the ray, so it lands 16 blocks
            // along the look vector from that point.
            tx = player.m_20185_() + look.f_82479_ * range;
            ty = player.m_20186_() + look.f_82480_ * range;
            tz = player.m_20189_() + look.f_82481_ * range;
        }

        // Antes
        level.m_8767_(ParticleTypes.f_123760_,
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 40, 0.5, 0.5, 0.5, 0.1);

        player.m_6021_(tx, ty, tz);
        player.f_19789_ = 0.0f; // Zera a distância de queda acumulada
        // Sets a flag with an expiry 400 ticks (20 seconds) after the jump. Both are kept in the
        // player's persistent data for other code to read.
        player.getPersistentData().m_128379_("Kakuriyo_FallDamageReduction", true);
        player.getPersistentData().m_128356_("KakuriyoFallReductionUntil", level.m_46467_() + 400L);

        // Depois
        level.m_8767_(ParticleTypes.f_123799_,
            tx, ty + 1.0, tz, 30, 0.4, 0.4, 0.4, 0.05);
        // The arrival sound and particles are played at the destination, not at the starting
        // point.
        level.m_6263_(null, tx, ty, tz,
            SoundEvents.f_11852_, SoundSource.PLAYERS, 1.2f, 0.6f);

        player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.kakuriyo_salto_dimensional_transpassado_200"), true);
    }

    // Alterna a intangibilidade do Kakuriyo
    private static void castKakuriyoIntangibilityToggle(ServerPlayer player) {
        // The persistent EclipseIntangible flag and ManaEvents.setKakuriyoTeam are always changed
        // together, so each click flips both to the same state.
        boolean current = player.getPersistentData().m_128471_("EclipseIntangible");
        if (!current) {
            // Exige pelo menos 30 de mana para ativar
            if (!GrimalManaManager.hasEnoughMana(player, 30)) {
                player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.mana_insuficiente_para_entrar_em"), true);
                return;
            }
            
            player.getPersistentData().m_128379_("EclipseIntangible", true);
            ManaEvents.setKakuriyoTeam(player, true);
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123789_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 35, 0.4, 0.6, 0.4, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12054_, SoundSource.PLAYERS, 1.0f, 1.2f);
            player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.kakuriyo_intangibilidade_ativada_atravessando_entidades"), true);
        } else {
            // Desativa: confirmar com sinalização
            player.getPersistentData().m_128379_("EclipseIntangible", false);
            ManaEvents.setKakuriyoTeam(player, false);
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8f, 1.4f);
            player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.kakuriyo_intangibilidade_desativada"), true);
        }
    }

    // ================================================================
    // AVATAR ESPECTRAL DE SANGUE  –  Armadura espiritual
    // ================================================================
    private static void castAvatarEspectral(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // All three buffs last 400 ticks (20 seconds). The amplifiers 2, 3 and 1 give effect
        // levels III, IV and II. Mana and 120 blindness were already handled in handle.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 2)); // Resistência III
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 400, 3)); // Absorção
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 1)); // Força
        level.m_8767_(ParticleTypes.f_123784_,
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 60, 0.8, 1.2, 0.8, 0.1);
        level.m_8767_(ParticleTypes.f_123808_,
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 30, 0.6, 0.6, 0.6, 0.1);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_12563_, SoundSource.PLAYERS, 0.6f, 1.6f);
        player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.avatar_espectral_de_sangue_armadura"), true);
    }

    // ================================================================
    // PRISÃO MENTAL (Tsukikage)  – Clicar em entidade ≤20 blocos
    // ================================================================
    // Alvo fica lento, fraco e cego por 7s e recebe dano de 20% da vida máxima.
    // Recarga de 30s (600 ticks), aplicada apenas quando o alvo é atingido.
    private static void castPrisaoMental(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        double range = 20.0;
        Vec3 endVec = eye.m_82549_(look.m_82490_(range));
        // The probe covers 20 blocks from the eye and uses a box widened by 2.5, a little wider
        // than Kagutsuchi's 2.0. It ignores blocks, so a target behind a wall can still be chosen.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(2.5);
        EntityHitResult hit = ProjectileUtil.m_37304_(level, player, eye, endVec, box,
                e -> e instanceof LivingEntity && e != player && e.m_6084_());

        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            // Verificar mana ANTES de aplicar cegueira
            if (!GrimalManaManager.consumeMana(player, 450)) {
                player.m_5661_(GrimalText.tr("grimal.client.mana_insuficiente_para_tsukikage_requer"), true);
                return;
            }
            
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                mana.addOcularBlindness(85);
                Messages.sendToPlayer(new PacketSyncBlindnessToClient(mana.getOcularBlindness()), player);
            });
            
            // Aplicar efeitos mentais
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 6));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 140, 4));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 140, 0));
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
            
            // Dano proporcional de vida na mente (20% da vida máxima, mínimo 8)
            float mentalDmg = Math.max(8f, target.m_21233_() * 0.20f);
            target.m_6469_(level.m_269111_().m_269425_(), mentalDmg);
            
            level.m_8767_(ParticleTypes.f_123765_,
                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 35, 0.4, 0.6, 0.4, 0.05);
            level.m_8767_(ParticleTypes.f_123755_,
                target.m_20185_(), target.m_20186_() + 0.8, target.m_20189_(), 30, 0.5, 0.5, 0.5, 0.04);
            level.m_8767_(new DustParticleOptions(new Vector3f(0.08f, 0.08f, 0.08f), 1.8f),
                target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 40, 0.5, 0.6, 0.5, 0.05);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_215771_, SoundSource.PLAYERS, 0.8f, 1.8f);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11699_, SoundSource.PLAYERS, 1.0f, 0.5f);
            
            // Cooldown apenas ao acertar o alvo
            long cooldownDuration = 600L; // 30 segundos
            // The cooldown is stored as an absolute game time and read back by the tsukikage check
            // in handle. The client is sent the same 600-tick length for its own display.
            long cooldownUntil = level.m_46467_() + cooldownDuration;
            player.getPersistentData().m_128356_("TsukikageCooldownUntil", cooldownUntil);
            Messages.sendToPlayer(new PacketStartCooldownToClient("tsukikage", (int) cooldownDuration), player);
            
            player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.tsukikage_foi_paralisado_por_7s", GrimalText.arg("§f", target.m_7755_()), GrimalText.arg("§f", (int) mentalDmg)), true);
        } else {
            // A miss costs no mana, adds no blindness and starts no cooldown, so the player can
            // try again at once.
            player.m_5661_(GrimalText.tr("grimal.client.nenhum_alvo_na_reticula_sem"), true);
        }
    }

    // ================================================================
    // DOMÍNIO DOS PESADELOS  –  Campo mental de terror
    // ================================================================
    private static void castTsukikageDomain(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // Aplicar TSUKIKAGE_DOMAIN efeito com duração de 500 ticks (25s)
        player.m_7292_(new MobEffectInstance(ModEffects.TSUKIKAGE_DOMAIN.get(),
            500, 0, false, true, true));
        // Efeitos visuais iniciais
        level.m_8767_(ParticleTypes.f_123765_,
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 50, 0.8, 0.5, 0.8, 0.08);
        level.m_8767_(ParticleTypes.f_123755_,
            player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), 40, 0.8, 0.5, 0.8, 0.05);
        level.m_8767_(new DustParticleOptions(new Vector3f(0.08f, 0.08f, 0.08f), 2.0f),
            player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 60, 1.0, 0.5, 1.0, 0.08);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 1.5f);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11699_, SoundSource.PLAYERS, 1.2f, 0.4f);
        // Recarga de 30s contada a partir do fim do efeito (500 + 600 = 1100 ticks)
        player.getPersistentData().m_128356_("TsukikageCooldownUntil", 
            level.m_46467_() + 500L + 600L); // 25s efeito + 30s recarga
        player.m_5661_(GrimalText.tr("grimal.cast_eclipse_power.tsukikage_dominio_dos_pesadelos_todos"), true);
    }
}
