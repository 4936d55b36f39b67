// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod names, each a distinct event made from a plausible id; nothing plays them. */
public class SoundEvents {
    public static final SoundEvent f_11668_ = event("block.amethyst_block.chime");
    public static final SoundEvent f_11671_ = event("block.amethyst_block.break");
    public static final SoundEvent f_11674_ = event("block.amethyst_block.resonate");
    public static final SoundEvent f_11677_ = event("block.amethyst_cluster.place");
    public static final SoundEvent f_11687_ = event("block.anvil.land");
    public static final SoundEvent f_11699_ = event("entity.armor_stand.break");
    public static final SoundEvent f_11700_ = event("entity.arrow.hit_player");
    public static final SoundEvent f_11705_ = event("entity.blaze.shoot");
    public static final SoundEvent f_11713_ = event("item.book.page_turn");
    public static final SoundEvent f_11736_ = event("block.beacon.activate");
    public static final SoundEvent f_11737_ = event("block.beacon.ambient");
    public static final SoundEvent f_11738_ = event("block.beacon.deactivate");
    public static final SoundEvent f_11739_ = event("block.beacon.power_select");
    public static final SoundEvent f_11784_ = event("block.bubble_column.upwards_inside");
    public static final SoundEvent f_11797_ = event("item.chorus_fruit.teleport");
    public static final SoundEvent f_11852_ = event("entity.enderman.teleport");
    public static final SoundEvent f_11862_ = event("entity.evoker.cast_spell");
    public static final SoundEvent f_11868_ = event("entity.evoker.prepare_summon");
    public static final SoundEvent f_11871_ = event("entity.evoker.prepare_wololo");
    public static final SoundEvent f_11887_ = event("entity.ender_dragon.growl");
    public static final SoundEvent f_11909_ = event("item.firecharge.use");
    public static final SoundEvent f_11913_ = event("entity.generic.explode");
    public static final SoundEvent f_11923_ = event("entity.firework_rocket.launch");
    public static final SoundEvent f_11932_ = event("entity.fishing_bobber.throw");
    public static final SoundEvent f_11936_ = event("block.fire.ambient");
    public static final SoundEvent f_11983_ = event("block.glass.break");
    public static final SoundEvent f_11986_ = event("block.glass.place");
    public static final SoundEvent f_12013_ = event("entity.item_frame.add_item");
    public static final SoundEvent f_12016_ = event("entity.item_frame.remove_item");
    public static final SoundEvent f_12049_ = event("entity.illusioner.cast_spell");
    public static final SoundEvent f_12052_ = event("entity.illusioner.mirror_move");
    public static final SoundEvent f_12053_ = event("entity.illusioner.prepare_blindness");
    public static final SoundEvent f_12054_ = event("entity.illusioner.prepare_mirror");
    public static final SoundEvent f_12088_ = event("block.lever.click");
    public static final SoundEvent f_12090_ = event("block.lava.extinguish");
    public static final SoundEvent f_12228_ = event("entity.phantom.flap");
    public static final SoundEvent f_12275_ = event("entity.player.levelup");
    public static final SoundEvent f_12286_ = event("entity.player.hurt_on_fire");
    public static final SoundEvent f_12287_ = event("block.portal.travel");
    public static final SoundEvent f_12314_ = event("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = event("entity.player.attack.sweep");
    public static final SoundEvent f_12323_ = event("entity.player.breath");
    public static final SoundEvent f_12346_ = event("entity.ravager.roar");
    public static final SoundEvent f_12404_ = event("particle.soul_escape");
    public static final SoundEvent f_12436_ = event("block.respawn_anchor.charge");
    public static final SoundEvent f_12446_ = event("block.respawn_anchor.ambient");
    public static final SoundEvent f_12447_ = event("block.respawn_anchor.deplete");
    public static final SoundEvent f_12474_ = event("entity.shulker.shoot");
    public static final SoundEvent f_12481_ = event("entity.shulker_bullet.hit");
    public static final SoundEvent f_12496_ = event("item.totem.use");
    public static final SoundEvent f_12513_ = event("entity.vex.charge");
    public static final SoundEvent f_12554_ = event("entity.wither.ambient");
    public static final SoundEvent f_12555_ = event("entity.wither.break_block");
    public static final SoundEvent f_12558_ = event("entity.wither.shoot");
    public static final SoundEvent f_12563_ = event("entity.wither.spawn");
    public static final SoundEvent f_12591_ = event("entity.villager.work_librarian");
    public static final SoundEvent f_12601_ = event("entity.zombie_villager.cure");
    public static final SoundEvent f_12640_ = event("block.wool.fall");
    public static final SoundEvent f_12641_ = event("block.wool.hit");
    public static final SoundEvent f_12642_ = event("block.wool.place");
    public static final SoundEvent f_144205_ = event("block.amethyst_block.step");
    public static final SoundEvent f_144206_ = event("block.candle.ambient");
    public static final SoundEvent f_144243_ = event("block.candle.extinguish");
    public static final SoundEvent f_215762_ = event("block.sculk_shrieker.shriek");
    public static final SoundEvent f_215771_ = event("entity.warden.sonic_boom");
    public static final SoundEvent f_276532_ = event("block.suspicious_sand.break");
    public static final Holder<SoundEvent> f_12210_ = holder("block.note_block.bell");
    public static final Holder<SoundEvent> f_12211_ = holder("block.note_block.chime");
    public static final Holder<SoundEvent> f_12490_ = holder("ui.button.click");

    private static SoundEvent event(String id) {
        // Nothing is registered here; vanilla registers each of these in the sound event registry
        // under its id.
        return SoundEvent.m_262824_(new ResourceLocation(id));
    }

    private static Holder<SoundEvent> holder(String id) {
        SoundEvent event = event(id);
        // A bare lambda bound to no registry entry; vanilla's holders are registry references that
        // also carry their key.
        return () -> event;
    }
}
