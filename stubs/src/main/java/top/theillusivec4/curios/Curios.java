// Stand-in for the Curios mod: a plain replacement written from how the mod calls it.
package top.theillusivec4.curios;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.TreeMap;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/**
 * The Curios side of the game: players get the slot types that data/<ns>/curios/entities/*.json give to
 * "player" (sizes from data/<ns>/curios/slots/<id>.json), kept in a saved capability; curios tick with
 * their wearer. The host registers this class on the Forge bus.
 */
public class Curios {
    public static final Capability<ICuriosItemHandler> INVENTORY = CapabilityManager.get(new CapabilityToken<>() {});

    private static Map<String, Integer> playerSlots;

    @SubscribeEvent
    public static void attach(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) event.addCapability(new ResourceLocation("curios", "inventory"), new CuriosInventory());
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        entity.getCapability(INVENTORY).ifPresent(inv -> inv.getCurios().forEach((id, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                // Only items that are themselves ICurioItem tick here, and no equip or unequip
                // callbacks fire when a slot changes, unlike Curios.
                if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio) curio.curioTick(new SlotContext(id, entity, i), stack);
            }
        }));
    }

    /** The new player keeps the curios; on death, those whose drop rule is not ALWAYS_KEEP drop (DESTROY: vanish). */
    @SubscribeEvent
    public static void clone(PlayerEvent.Clone event) {
        Player old = event.getOriginal();
        old.getCapability(INVENTORY).ifPresent(from -> event.getEntity().getCapability(INVENTORY).ifPresent(to -> from.getCurios().forEach((id, handler) -> {
            IDynamicStackHandler stacks = handler.getStacks();
            ICurioStacksHandler target = to.getCurios().get(id);
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (stack.m_41619_()) continue;
                ICurio.DropRule rule = ICurio.DropRule.ALWAYS_KEEP;
                // The keepInventory rule and Curse of Vanishing are not consulted here, unlike
                // Curios, which keeps curios under keepInventory and destroys vanishing ones.
                if (event.isWasDeath()) {
                    // The damage source is null and looting 0 here; Curios passes the death's own
                    // values.
                    rule = stack.m_41720_() instanceof ICurioItem curio
                            ? curio.getDropRule(new SlotContext(id, old, i), null, 0, true, stack) : ICurio.DropRule.DEFAULT;
                }
                if (rule == ICurio.DropRule.ALWAYS_KEEP && target != null && i < target.getStacks().getSlots()) {
                    target.getStacks().setStackInSlot(i, stack);
                } else if (rule != ICurio.DropRule.DESTROY) {
                    old.m_19983_(stack);
                }
            }
        })));
    }

    /**
     * A stack may go in a slot when it is in the item tag curios:<slot> or curios:curio (any slot) and its
     * ICurioItem.canEquip (if any) agrees.
     */
    private static boolean mayEquip(SlotContext context, ItemStack stack) {
        TagKey<Item> tag = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("curios", context.identifier()));
        TagKey<Item> any = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("curios", "curio"));
        return (stack.m_204117_(tag) || stack.m_204117_(any)) && (!(stack.m_41720_() instanceof ICurioItem curio) || curio.canEquip(context, stack));
    }

    /** /curios replace <slot> <index> <player> with <item>[{nbt}]: puts the item in that curio slot when it may go there. */
    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        ArgumentType<ItemStack> item = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
            ResourceLocation id = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
            Item found = id == null ? null : BuiltInRegistries.f_257033_.m_6612_(id).orElse(null);
            if (found == null) {
                reader.setCursor(start);
                throw reader.error("Unknown item '" + id + "'");
            }
            ItemStack stack = new ItemStack(found);
            if (reader.canRead() && reader.peek() == '{') stack.m_41751_(TagParser.read(reader));
            return stack;
        };
        event.getDispatcher().register(Commands.m_82127_("curios").requires(source -> source.m_6761_(2))
            .then(Commands.m_82127_("replace").then(Commands.m_82129_("slot", StringArgumentType.string())
                .then(Commands.m_82129_("index", IntegerArgumentType.integer(0)).then(Commands.m_82129_("player", EntityArgument.m_91466_())
                    .then(Commands.m_82127_("with").then(Commands.m_82129_("item", item).executes(Curios::replace))))))));
    }

    private static int replace(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String slot = StringArgumentType.getString(context, "slot");
        int index = IntegerArgumentType.getInteger(context, "index");
        ServerPlayer player = EntityArgument.m_91474_(context, "player");
        ItemStack stack = context.getArgument("item", ItemStack.class).m_41777_();
        ICurioStacksHandler handler = player.getCapability(INVENTORY).map(inv -> inv.getCurios().get(slot)).orElse(null);
        if (handler == null || index >= handler.getStacks().getSlots()) throw new CommandSyntaxException("No curio slot " + slot + " " + index);
        if (!mayEquip(new SlotContext(slot, player, index), stack)) {
            throw new CommandSyntaxException(stack.m_41786_().getString() + " cannot go in the " + slot + " slot");
        }
        handler.getStacks().setStackInSlot(index, stack);
        context.getSource().m_288197_(() -> Component.m_237113_("Put " + stack.m_41786_().getString() + " in the " + slot + " slot " + index + " of "
                + player.m_36316_().getName()), true);
        return 1;
    }

    /** Host side: the client's player shows copies of the server player's curios. */
    public static void sync(Player server, Player client) {
        server.getCapability(INVENTORY).ifPresent(from -> client.getCapability(INVENTORY).ifPresent(to -> from.getCurios().forEach((id, handler) -> {
            ICurioStacksHandler target = to.getCurios().get(id);
            if (target == null) return;
            for (int i = 0; i < handler.getStacks().getSlots() && i < target.getStacks().getSlots(); i++) {
                ItemStack want = handler.getStacks().getStackInSlot(i);
                if (!ItemStack.m_41728_(target.getStacks().getStackInSlot(i), want)) target.getStacks().setStackInSlot(i, want.m_41777_());
            }
        })));
    }

    /** Slot type id → size for players, read once from data/<ns>/curios/{slots,entities}/*.json. */
    private static Map<String, Integer> playerSlots() {
        if (playerSlots == null) {
            Map<ResourceLocation, JsonObject> data = MinecraftServer.readData("curios");
            Map<String, Integer> sizes = new TreeMap<>();
            data.forEach((id, json) -> {
                if (id.m_135815_().startsWith("slots/")) sizes.put(id.m_135815_().substring(6), json.has("size") ? json.get("size").getAsInt() : 1);
            });
            playerSlots = new TreeMap<>();
            data.forEach((id, json) -> {
                if (!id.m_135815_().startsWith("entities/") || !json.has("slots")) return;
                boolean forPlayer = false;
                for (JsonElement e : json.getAsJsonArray("entities")) forPlayer |= e.getAsString().replace("minecraft:", "").equals("player");
                if (forPlayer) for (JsonElement s : json.getAsJsonArray("slots")) playerSlots.put(s.getAsString(), sizes.getOrDefault(s.getAsString(), 1));
            });
        }
        return playerSlots;
    }

    /** One slot type's stacks. */
    static class Stacks extends ItemStackHandler implements ICurioStacksHandler, IDynamicStackHandler {
        Stacks(int size) {
            super(size);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }
    }

    /** A player's curios, saved with the player under ForgeCaps. */
    static class CuriosInventory implements ICuriosItemHandler, ICapabilitySerializable<CompoundTag> {
        private final Map<String, ICurioStacksHandler> curios = new TreeMap<>();
        private final LazyOptional<ICuriosItemHandler> self = LazyOptional.of(() -> this);

        CuriosInventory() {
            playerSlots().forEach((id, size) -> curios.put(id, new Stacks(size)));
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return curios;
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            return cap == INVENTORY ? self.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            curios.forEach((id, handler) -> tag.m_128365_(id, ((Stacks) handler).serializeNBT()));
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag tag) {
            curios.forEach((id, handler) -> {
                if (tag.m_128441_(id)) ((Stacks) handler).deserializeNBT(tag.m_128469_(id));
            });
        }
    }
}
