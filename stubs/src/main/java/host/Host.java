// The stand-in host: loads the mods as Forge does, runs an integrated server and a client, and plays input lines.
package host;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.Curios;
import yesman.epicfight.events.EntityEvents;

/**
 * Tests call {@code Host.start(args)} then {@code run(line)}, which returns what the line printed; main reads
 * lines from stdin. The mods are loaded once per JVM; every start makes a new server with the player "Dev".
 */
public class Host {
    private static Map<String, IEventBus> modBuses;

    private final MinecraftServer server = new MinecraftServer();
    private final Minecraft mc = Minecraft.m_91087_();
    private final UUID devId = uuid("Dev");
    private ServerPlayer actor;

    public static void main(String[] args) throws IOException {
        Host host = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.print(host.run(line));
            if (line.trim().equals("quit")) break;
        }
    }

    /** Args: "--epicfight" makes Epic Fight present (ModList.isLoaded("epicfight")). */
    public static Host start(String... args) {
        if (modBuses == null) loadMods();
        ModList.get().set("epicfight", Arrays.asList(args).contains("--epicfight"));
        return new Host();
    }

    private Host() {
        Player.messageSink = this::message;
        ServerLifecycleHooks.set(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        NetworkEvent.local = this::dev;
        login("Dev", 4);
        mc.m_91152_(null);
        buildClient();
    }

    // ---- loading the mods --------------------------------------------------------------------------------

    /** Every classpath root holding META-INF/mods.toml is a mod: its @Mod classes are built, its subscribers registered. */
    private static void loadMods() {
        modBuses = new LinkedHashMap<>();
        for (String id : List.of("minecraft", "forge", "curios")) ModList.get().set(id, true);
        MinecraftForge.EVENT_BUS.register(Curios.class);
        MinecraftForge.EVENT_BUS.register(EntityEvents.class);
        try {
            for (URL toml : Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml"))) loadMod(toml);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (IEventBus bus : modBuses.values()) {
            for (Registry<?> registry : BuiltInRegistries.ORDER) bus.post(new RegisterEvent(registry.m_123023_()));
        }
        // Unlike Forge, which runs common setup for every mod before any client setup, each mod
        // bus here gets all its setup events before the next mod's bus gets any.
        for (IEventBus bus : modBuses.values()) {
            bus.post(new EntityAttributeCreationEvent());
            bus.post(new RegisterCapabilitiesEvent());
            bus.post(new FMLCommonSetupEvent());
            bus.post(new FMLClientSetupEvent());
            Minecraft.m_91087_().registerClient(bus);
        }
    }

    private static void loadMod(URL toml) throws IOException {
        String text;
        try (InputStream in = toml.openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> ids = new ArrayList<>();
        Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"").matcher(text);
        while (m.find()) ids.add(m.group(1));
        ids.forEach(id -> ModList.get().set(id, true));
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(toml)) {
            try {
                // Each class is loaded, uninitialized, to read its annotations, where Forge scans
                // the class files without loading them; a class that fails to load is only
                // reported and skipped.
                classes.add(Class.forName(name, false, Host.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("Cannot load " + name + ": " + e);
            }
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null) continue;
            IEventBus bus = new EventBus();
            modBuses.put(mod.value(), bus);
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(bus));
            try {
                c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot construct mod " + mod.value(), e);
            }
        }
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            String modId = sub.modid().isEmpty() && !ids.isEmpty() ? ids.get(0) : sub.modid();
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBuses.get(modId) : MinecraftForge.EVENT_BUS;
            if (bus != null) bus.register(c);
        }
    }

    /** The classes under the directory holding META-INF/mods.toml. */
    private static List<String> classNames(URL toml) throws IOException {
        List<String> names = new ArrayList<>();
        Path root;
        try {
            root = Path.of(toml.toURI()).getParent().getParent();
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(p -> names.add(root.relativize(p).toString().replace('\\', '/')));
        }
        names.replaceAll(n -> n.substring(0, n.length() - 6).replace('/', '.'));
        names.removeIf(n -> n.endsWith("module-info") || n.endsWith("package-info"));
        Collections.sort(names);
        return names;
    }

    // ---- players and the client ----------------------------------------------------------------------------

    private void login(String name, int opLevel) {
        ServerPlayer p = new ServerPlayer(server, server.m_129783_(), new GameProfile(uuid(name), name));
        p.opLevel = opLevel;
        p.logIn();
    }

    /** An offline player's UUID, as vanilla makes it from the name. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private ServerPlayer dev() {
        return server.m_6846_().m_11259_(devId);
    }

    private void buildClient() {
        ServerPlayer p = dev();
        LocalPlayer local = new LocalPlayer(p.m_36316_());
        mc.f_91073_ = new ClientLevel((ServerLevel) p.m_9236_(), local);
        local.m_284535_(mc.f_91073_);
        mc.f_91074_ = local;
        local.sync(p);
        Curios.sync(p, local);
    }

    /** After each server step: the client's player, curios, open menu and level follow the server's. */
    private void syncClient() {
        ServerPlayer p = dev();
        LocalPlayer local = mc.f_91074_;
        if (p == null || local == null) return;
        if (p.m_9236_().m_46472_() != mc.f_91073_.m_46472_()) {
            mc.f_91073_ = new ClientLevel((ServerLevel) p.m_9236_(), local);
            local.m_284535_(mc.f_91073_);
        }
        local.sync(p);
        Curios.sync(p, local);
        if (p.f_36096_ == p.f_36095_ && local.f_36096_ != local.f_36095_) {
            local.f_36096_ = local.f_36095_;
            mc.m_91152_(null);
        } else if (p.f_36096_.f_38840_ == local.f_36096_.f_38840_) {
            local.f_36096_.sync(p.f_36096_);
        }
    }

    // ---- lines ----------------------------------------------------------------------------------------------

    /** Runs one input line and returns what it printed. */
    public String run(String line) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            actor = dev();
            line(line.trim());
            NetworkEvent.flush();
            syncClient();
            printMessages();
            printParticles();
        } catch (RuntimeException e) {
            System.out.println("[error] " + e);
            e.printStackTrace(old);
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private void line(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(actor.m_20203_(), line.substring(1));
            return;
        }
        String[] a = line.split("\\s+");
        boolean local = actor.m_20148_().equals(devId);
        switch (a[0]) {
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "use" -> use(a.length > 1 ? Integer.parseInt(a[1]) : 0, local);
            case "useon" -> useOn(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                    a.length > 4 ? Direction.valueOf(a[4].toUpperCase()) : Direction.UP, local);
            case "attack" -> actor.m_5706_(entity(Integer.parseInt(a[1])));
            case "hurt" -> actor.m_6469_(a.length > 3 ? actor.m_269291_().m_269333_((LivingEntity) entity(Integer.parseInt(a[3])))
                    : actor.m_269291_().m_269264_(), Float.parseFloat(a[1]));
            case "key" -> {
                if (a.length > 2 && (a[2].equals("on") || a[2].equals("off"))) {
                    KeyMapping key = KeyMapping.find(a[1]);
                    if (key == null) throw new IllegalArgumentException("No key " + a[1]);
                    if (a[2].equals("on")) key.press();
                    else key.m_7249_(false);
                } else {
                    key(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                }
            }
            case "sneak" -> both(p -> p.m_20260_(a[1].equals("on")), local);
            case "look" -> both(p -> {
                p.m_146922_(Float.parseFloat(a[1]));
                p.m_146926_(Float.parseFloat(a[2]));
            }, local);
            case "select" -> both(p -> p.m_150109_().f_35977_ = Integer.parseInt(a[1]), local);
            case "scroll" -> {
                if (!mc.scroll(Double.parseDouble(a[1]))) {
                    int delta = (int) Math.signum(Double.parseDouble(a[1]));
                    both(p -> p.m_150109_().f_35977_ = Math.floorMod(p.m_150109_().f_35977_ - delta, 9), local);
                }
            }
            case "screen" -> screen();
            case "click" -> step(() -> mc.clickWidget(Integer.parseInt(a[1])));
            case "type" -> step(() -> mc.type(line.substring(5)));
            case "close" -> step(() -> {
                if (local && mc.f_91080_ != null) mc.f_91080_.m_7379_();
                actor.m_6915_();
            });
            case "slot" -> step(() -> actor.f_36096_.m_150399_(Integer.parseInt(a[1]), 0,
                    a.length > 2 && a[2].equals("shift") ? ClickType.QUICK_MOVE : ClickType.PICKUP, actor));
            case "hud" -> {
                mc.frame();
                mc.hud.forEach(System.out::println);
            }
            case "info" -> info(actor);
            case "entities" -> entities(a.length > 1 ? Double.parseDouble(a[1]) : 16);
            case "block" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                int signal = 0;
                for (Direction d : Direction.values())
                    signal = Math.max(signal, actor.m_9236_().m_8055_(pos.m_121945_(d)).m_60746_(actor.m_9236_(), pos.m_121945_(d), d));
                System.out.println(actor.m_9236_().m_8055_(pos) + (actor.m_9236_().m_7702_(pos) != null ? " +" + actor.m_9236_().m_7702_(pos).getClass().getSimpleName() : "")
                        + (signal > 0 ? " signal " + signal : ""));
            }
            case "join" -> login(a[1], 0);
            case "as" -> {
                actor = server.m_6846_().m_11255_(a[1]);
                if (actor == null) throw new IllegalArgumentException("No player " + a[1]);
                line(a.length > 2 ? line.split("\\s+", 3)[2] : "");
            }
            case "respawn" -> respawn(actor);
            case "relog" -> relog(actor);
            case "quit" -> { }
            default -> System.out.println("[error] unknown line: " + line);
        }
    }

    /** Something the client does, then the rest of the step (network, sync, a frame). */
    private void step(Runnable clientAction) {
        clientAction.run();
        NetworkEvent.flush();
        syncClient();
        mc.frame();
    }

    private void tick(int n) {
        // Client and server step in turn on the calling thread, whereas Minecraft runs its
        // integrated server on a thread of its own.
        for (int i = 0; i < n; i++) {
            mc.tick();
            walk();
            server.tick();
            syncClient();
            NetworkEvent.flush();
            syncClient();
            mc.frame();
            printMessages();
        }
    }

    /** The client's walk input and sprint move the server player (as the client's movement packets do). */
    private void walk() {
        ServerPlayer p = dev();
        if (p == null || mc.f_91074_ == null) return;
        p.f_20902_ = mc.f_91074_.f_108618_.f_108567_;
        p.f_20900_ = mc.f_91074_.f_108618_.f_108566_;
        p.m_6858_(mc.f_91074_.m_20142_());
    }

    private void both(java.util.function.Consumer<Player> change, boolean local) {
        change.accept(actor);
        if (local) change.accept(mc.f_91074_);
    }

    /** Right click with the main hand (both sides), held for n ticks, then released. */
    private void use(int n, boolean local) {
        if (local) useItem(mc.f_91074_, mc.f_91073_);
        useItem(actor, actor.m_9236_());
        NetworkEvent.flush();
        syncClient();
        tick(n);
        if (local && mc.f_91074_.m_6117_()) mc.f_91074_.m_21253_();
        if (actor.m_6117_()) actor.m_21253_();
        NetworkEvent.flush();
        syncClient();
    }

    private static void useItem(Player p, Level level) {
        ItemStack stack = p.m_21120_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) return;
        InteractionResultHolder<ItemStack> r = stack.m_41682_(level, p, InteractionHand.MAIN_HAND);
        if (r.m_19095_() != stack) p.m_21008_(InteractionHand.MAIN_HAND, r.m_19095_());
    }

    private void useOn(BlockPos pos, Direction face, boolean local) {
        if (local) useOn(mc.f_91074_, mc.f_91073_, pos, face);
        useOn(actor, actor.m_9236_(), pos, face);
        NetworkEvent.flush();
        syncClient();
    }

    private static void useOn(Player p, Level level, BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82549_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.5)), face, pos, false);
        boolean emptyHands = p.m_21205_().m_41619_() && p.m_21206_().m_41619_();
        if (!p.m_6144_() || emptyHands) {
            if (level.m_8055_(pos).m_60664_(level, p, InteractionHand.MAIN_HAND, hit).m_19077_()) return;
        }
        ItemStack stack = p.m_21205_();
        if (stack.m_41619_()) return;
        InteractionResult r = stack.m_41661_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit));
        if (r == InteractionResult.PASS) useItem(p, level);
    }

    private void key(String name, int n) {
        KeyMapping key = KeyMapping.find(name);
        if (key == null) throw new IllegalArgumentException("No key " + name);
        key.press();
        tick(n);
        key.m_7249_(false);
    }

    private void screen() {
        if (mc.f_91080_ == null) {
            System.out.println("no screen");
            return;
        }
        mc.frame();
        System.out.println("screen " + mc.f_91080_.getClass().getSimpleName() + ": " + mc.f_91080_.m_96636_().getString());
        for (int i = 0; i < mc.f_91080_.m_6702_().size(); i++) {
            net.minecraft.client.gui.components.AbstractWidget w = mc.f_91080_.m_6702_().get(i);
            String tip = w.tooltip == null ? "" : " (" + Font.strip(w.tooltip.message.getString()).split("\n")[0].trim() + ")";
            System.out.println("  [" + i + "] " + Font.strip(w.m_6035_().getString()) + tip + (w.f_93623_ ? "" : " [inactive]"));
        }
        mc.screenText.forEach(t -> System.out.println("  " + t));
    }

    private void info(ServerPlayer p) {
        System.out.printf("%s at %.2f %.2f %.2f in %s, health %.1f/%.1f, food %d, xp level %d, held %s%n", p.m_36316_().getName(),
                p.m_20185_(), p.m_20186_(), p.m_20189_(), p.m_9236_().m_46472_().m_135782_(), p.m_21223_(), p.m_21233_(),
                p.m_36324_().m_38702_(), p.f_36078_, p.m_21205_());
        p.m_21220_().forEach(e -> System.out.println("  effect " + e));
        boolean local = mc.f_91074_ != null && p.m_20148_().equals(mc.f_91074_.m_20148_());
        if (local) {
            System.out.printf("  moving: input forward %.2f strafe %.2f%s, motion %.3f %.3f %.3f; fov %.1f%n", mc.f_91074_.f_108618_.f_108567_,
                    mc.f_91074_.f_108618_.f_108566_, mc.f_91074_.m_20142_() ? ", sprinting" : "", p.m_20184_().f_82479_,
                    p.m_20184_().f_82480_, p.m_20184_().f_82481_, mc.fov);
        }
        ItemStack held = p.m_21205_();
        List<Component> tooltip = new ArrayList<>();
        // Tooltips are drawn by the client: the local player's come with the client level.
        if (!held.m_41619_()) held.m_41720_().m_7373_(held, local ? mc.f_91073_ : p.m_9236_(), tooltip, net.minecraft.world.item.TooltipFlag.f_256752_);
        tooltip.forEach(c -> System.out.println("  tooltip " + Font.strip(c.getString())));
        if (!held.m_41619_() && held.m_41720_().m_142522_(held)) System.out.println("  bar " + held.m_41720_().m_142158_(held) + "/13");
        yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch<?> patch = ModList.get().isLoaded("epicfight")
                ? yesman.epicfight.world.capabilities.EpicFightCapabilities.getEntityPatch(p, yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch.class) : null;
        if (patch != null) System.out.printf("  epic fight stamina %.2f/%.1f%n", patch.getStamina(), patch.getMaxStamina());
        p.getCapability(Curios.INVENTORY).ifPresent(inv -> inv.getCurios().forEach((id, h) -> {
            for (int i = 0; i < h.getStacks().getSlots(); i++) {
                ItemStack st = h.getStacks().getStackInSlot(i);
                if (!st.m_41619_()) System.out.println("  curio " + id + " " + i + ": " + st + " " + st.m_41783_());
            }
        }));
    }

    private void entities(double r) {
        AABB box = actor.m_20191_().m_82400_(r);
        for (Entity e : actor.m_9236_().m_6249_(actor, box, x -> true))
            System.out.println("  " + e + (e instanceof LivingEntity l ? String.format(" health %.1f", l.m_21223_()) : "")
                    + (e instanceof LivingEntity l && !l.m_21220_().isEmpty() ? " effects " + String.join(" ", l.m_21220_().stream().map(x -> x.m_19576_()).toList()) : "")
                    + (e instanceof Mob m ? gear(m) : "") + (e.m_146888_() > 0 ? " frozen " + e.m_146888_() : "")
                    + (e instanceof net.minecraft.world.entity.item.ItemEntity i ? " " + i.m_32055_() + (i.m_32055_().m_41782_() ? " " + i.m_32055_().m_41783_() : "") : ""));
    }

    /** A mob's worn and held items. */
    private static String gear(Mob m) {
        StringBuilder b = new StringBuilder();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!m.m_6844_(slot).m_41619_()) b.append(" ").append(slot.name().toLowerCase()).append(" ").append(m.m_6844_(slot));
        }
        return b.toString();
    }

    private void respawn(ServerPlayer p) {
        p.respawn();
        if (p.m_20148_().equals(devId)) buildClient();
    }

    private void relog(ServerPlayer p) {
        p.relog();
        if (p.m_20148_().equals(devId)) buildClient();
    }

    private Entity entity(int id) {
        Entity e = actor.m_9236_().m_6815_(id);
        if (e == null) throw new IllegalArgumentException("No entity " + id);
        return e;
    }

    /** Player.messageSink: chat and action bar of the local player (either side) and chat of the others. */
    private void message(Player p, Component message, boolean actionBar) {
        if (p instanceof LocalPlayer || p.m_20148_().equals(devId)) {
            if (actionBar) {
                mc.f_91065_.m_93063_(message, false);
                printMessages();
            } else {
                StringBuilder clicks = new StringBuilder();
                for (String cmd : net.minecraft.network.chat.ClickEvent.commands(message)) clicks.append(" [click: ").append(cmd).append("]");
                System.out.println("[chat] " + Font.strip(message.getString()) + clicks);
            }
        } else {
            System.out.println("[" + p.m_36316_().getName() + (actionBar ? " action bar] " : " chat] ") + Font.strip(message.getString()));
        }
    }

    /** How many particles the server sent in the local player's level, and the client added, during the line (nothing draws them). */
    private void printParticles() {
        int sent = dev() != null && dev().m_9236_() instanceof ServerLevel level ? level.particlesSent : 0;
        server.m_129785_().forEach(level -> level.particlesSent = 0);
        if (sent > 0) System.out.println("[particles] " + sent);
        if (mc.f_91073_ != null && mc.f_91073_.particlesAdded > 0) System.out.println("[client particles] " + mc.f_91073_.particlesAdded);
        if (mc.f_91073_ != null) mc.f_91073_.particlesAdded = 0;
    }

    /** Action bar texts the client showed since the last call. */
    private void printMessages() {
        for (Component c : mc.f_91065_.overlayLog) System.out.println("[action bar] " + Font.strip(c.getString()));
        mc.f_91065_.overlayLog.clear();
    }
}
