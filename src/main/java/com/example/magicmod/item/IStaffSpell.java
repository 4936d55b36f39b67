package com.example.magicmod.item;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Interface para magias (Pergaminhos) usadas no cabo do Grimal Staff.
 */
public interface IStaffSpell {

    /**
     * Retorna o tempo total (em ticks) que o jogador deve segurar o botão de disparo no cabo.
     */
    int getStaffUseDuration(ItemStack staffStack, ItemStack scrollStack);

    /**
     * Chamado a cada tick enquanto o jogador usa o Staff.
     * @param remainingUseDuration Tempo de uso restante.
     * @param modeIndex Índice do modo atual do cajado.
     */
    void onStaffUseTick(Level level, LivingEntity shooter, ItemStack staffStack, ItemStack scrollStack, int remainingUseDuration, int modeIndex);

    /**
     * Chamado quando o uso do Staff é concluído.
     */
    void onStaffUseFinish(Level level, LivingEntity shooter, ItemStack staffStack, ItemStack scrollStack, int modeIndex);

    /**
     * Chamado quando o uso do Staff é interrompido.
     */
    void onStaffUseStopped(Level level, LivingEntity shooter, ItemStack staffStack, ItemStack scrollStack, int remainingUseDuration, int modeIndex);

    /**
     * Retorna a lista de nomes de modos disponíveis para esta magia no cabo.
     */
    default List<String> getStaffSpellModes() {
        // The default offers a single mode key, so implementations with several modes must
        // override this. List.of returns an immutable list, so callers have to copy it before
        // changing it.
        return List.of("grimal.staff_mode.default");
    }
}
