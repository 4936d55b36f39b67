package com.example.magicmod.mana;

import com.example.magicmod.item.receptacle.RunicCoreItem;
import com.example.magicmod.networking.Messages;
import com.example.magicmod.networking.packet.PacketSyncManaToClient;
import com.example.magicmod.receptacle.IManaReceptacle;
import com.example.magicmod.util.GrimalText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * Centraliza toda a lógica de mana do mod Grimal.
 *
 * Ordem de dreno:
 * 1. Receptáculos de Mana equipados via Curios ou no inventário
 * 2. PlayerMana capability
 */
public final class GrimalManaManager {

    private GrimalManaManager() {}

    // ── Mana total disponível ─────────────────────────────────────────────────

    public static int getTotalAvailableMana(Player player) {
        if (player == null) return 0;
        int total = 0;

        // 1. Soma mana de todos os Receptáculos encontrados (Curios e inventário)
        List<ItemStack> receptacles = findReceptacles(player);
        // findReceptacles already drops receptacles holding no mana, so every entry here adds
        // something.
        for (ItemStack stack : receptacles) {
            if (stack.m_41720_() instanceof IManaReceptacle receptacle) {
                total += receptacle.getStoredMana(stack);
            }
        }

        // 2. PlayerMana
        if (player.m_9236_().m_5776_()) {
            total += ClientManaData.getPlayerMana();
        } else {
            // A missing capability contributes 0 instead of failing.
            PlayerMana personalMana = player.getCapability(PlayerManaProvider.PLAYER_MANA).orElse(null);
            if (personalMana != null) {
                total += personalMana.getMana();
            }
        }

        return total;
    }

    // ── Verificação ───────────────────────────────────────────────────────────

    public static boolean hasEnoughMana(Player player, int cost) {
        // A non-positive cost always succeeds, even for a null player.
        if (cost <= 0) return true;
        if (player == null) return false;
        return getTotalAvailableMana(player) >= cost;
    }

    // ── Busca de receptáculos equipados ───────────────────────────────────────

    public static List<ItemStack> findReceptacles(Player player) {
        List<ItemStack> list = new ArrayList<>();
        if (player == null) return list;

        // 1. Verifica slots dinâmicos do Curios
        try {
            // Any Throwable from the Curios lookup is swallowed. A failure there only leaves
            // Curios slots out of the list, and the inventory scan still runs.
            LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
            if (curiosOpt.isPresent()) {
                ICuriosItemHandler handler = curiosOpt.orElse(null);
                if (handler != null) {
                    Map<String, ICurioStacksHandler> map = handler.getCurios();
                    for (ICurioStacksHandler entry : map.values()) {
                        IDynamicStackHandler stacks = entry.getStacks();
                        for (int i = 0; i < stacks.getSlots(); i++) {
                            ItemStack st = stacks.getStackInSlot(i);
                            // Only non-empty stacks holding mana are kept. List order is Curios
                            // slots first, then the two inventory scans, and consumeMana drains in
                            // that same order.
                            if (!st.m_41619_() && st.m_41720_() instanceof IManaReceptacle rec && rec.getStoredMana(st) > 0) {
                                list.add(st);
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // 2. Verifica também o inventário principal e a mão secundária do jogador
        for (ItemStack st : player.m_150109_().f_35974_) {
            if (!st.m_41619_() && st.m_41720_() instanceof IManaReceptacle rec && rec.getStoredMana(st) > 0) {
                list.add(st);
            }
        }
        for (ItemStack st : player.m_150109_().f_35976_) {
            if (!st.m_41619_() && st.m_41720_() instanceof IManaReceptacle rec && rec.getStoredMana(st) > 0) {
                list.add(st);
            }
        }

        return list;
    }

    // ── Consumo de mana ───────────────────────────────────────────────────────

    /**
     * Consome mana do jogador: primeiro os Receptáculos, depois o PlayerMana.
     * Retorna true se conseguiu consumir a quantidade total. Falha (e não consome
     * nada) se o total disponível (baterias + PlayerMana) for menor que `cost`.
     */
    public static boolean consumeMana(Player player, int cost) {
        if (cost <= 0) return true;
        if (player == null) return false;

        // Consumption is all-or-nothing: the total is checked before anything is drained, so a
        // failed call changes nothing.
        int totalAvailable = getTotalAvailableMana(player);
        if (totalAvailable < cost) {
            if (!player.m_9236_().m_5776_()) {
                player.m_5661_(GrimalText.tr("grimal.grimal_mana.mana_insuficiente_requer_disponivel", GrimalText.arg("§b", cost), GrimalText.arg("§f", totalAvailable)), true);
            }
            return false;
        }

        int remaining = cost;
        int drainedFromBatteries = 0;

        // 1. Primeiro, consome das baterias (Receptáculos equipados nos slots Curios / Inventário)
        List<ItemStack> receptacles = findReceptacles(player);
        for (ItemStack stack : receptacles) {
            if (!(stack.m_41720_() instanceof IManaReceptacle rec)) continue;
            // A receptacle may give less than asked, so the loop moves on until the cost is
            // covered. For example, cost 50 with receptacles holding 30 and 40 takes 30, then 20.
            int extracted = rec.extractMana(stack, remaining, false);
            remaining -= extracted;
            drainedFromBatteries += extracted;
            if (remaining <= 0) break;
        }

        // 2. Se ainda sobrou custo, consome do PlayerMana
        if (remaining > 0) {
            // This is copied to a final local so the lambda can capture it.
            int playerDeduct = remaining;
            player.getCapability(PlayerManaProvider.PLAYER_MANA).ifPresent(mana -> {
                mana.subMana(playerDeduct);
                if (player instanceof ServerPlayer serverPlayer) {
                    Messages.sendToPlayer(new PacketSyncManaToClient(mana), serverPlayer);
                }
            });
        }

        // Sincroniza as alterações do menu aberto com o cliente
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.f_36096_.m_38946_();
        }

        // 3. Efeito sonoro se drenou da bateria
        if (drainedFromBatteries > 0 && !player.m_9236_().m_5776_()) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144243_, SoundSource.PLAYERS, 0.4F, 1.8F);
        }

        return true;
    }

    /**
     * Tenta carregar o Núcleo Rúnico equipado com o montante especificado.
     * Retorna verdadeiro se encontrou e carregou algum núcleo válido, falso caso contrário.
     */
    public static boolean tryChargeRunicCoreSymbiosis(Player player, int amount) {
        // Only the first non-full Runic Core found is charged, with the whole amount, searching
        // Curios before the inventory. Other cores are not touched.
        if (player == null || amount <= 0) return false;

        // 1. Curios
        try {
            LazyOptional<ICuriosItemHandler> curiosOpt = CuriosApi.getCuriosInventory(player);
            if (curiosOpt.isPresent()) {
                ICuriosItemHandler handler = curiosOpt.orElse(null);
                if (handler != null) {
                    Map<String, ICurioStacksHandler> map = handler.getCurios();
                    for (ICurioStacksHandler entry : map.values()) {
                        IDynamicStackHandler stacks = entry.getStacks();
                        for (int i = 0; i < stacks.getSlots(); i++) {
                            ItemStack st = stacks.getStackInSlot(i);
                            if (!st.m_41619_() && st.m_41720_() instanceof RunicCoreItem core && !core.isFull(st)) {
                                // This returns true after the first charge attempt, whatever
                                // amount receiveMana actually accepted.
                                core.receiveMana(st, amount, false);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable ignored) {}

        // 2. Se não achou no Curios, verifica o inventário principal e a mão secundária
        for (ItemStack st : player.m_150109_().f_35974_) {
            if (!st.m_41619_() && st.m_41720_() instanceof RunicCoreItem core && !core.isFull(st)) {
                core.receiveMana(st, amount, false);
                return true;
            }
        }
        for (ItemStack st : player.m_150109_().f_35976_) {
            if (!st.m_41619_() && st.m_41720_() instanceof RunicCoreItem core && !core.isFull(st)) {
                core.receiveMana(st, amount, false);
                return true;
            }
        }

        return false;
    }
}
