// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * The client. The host sets the player and level, calls registerClient once, then per game tick
 * tick() and frame(). After a frame, hud and screenText hold the text drawn by the HUD overlays
 * and by the open screen; fov holds the field of view computed for it.
 */
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final Gui f_91065_ = new ForgeGui(this);
    public final GameRenderer f_91063_ = new GameRenderer();
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(f_91063_.m_109153_());

    /** The HUD overlays in drawing order (filled by registerClient). */
    public final RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();

    /** Text drawn by the last frame: the HUD overlays (then the action bar), and the open screen. */
    public List<String> hud = new ArrayList<>();
    public List<String> screenText = new ArrayList<>();
    /** Field of view of the last frame, after ViewportEvent.ComputeFov. */
    public double fov = 70.0;

    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window m_91268_() { return window; }

    public SoundManager m_91106_() { return soundManager; }

    public RenderBuffers m_91269_() { return renderBuffers; }

    public EntityRenderDispatcher m_91290_() { return entityRenderDispatcher; }

    /**
     * Ignores the atlas and returns a new blank sprite for every name; Minecraft looks the sprite
     * up in that atlas.
     */
    public Function<ResourceLocation, TextureAtlasSprite> m_91258_(ResourceLocation atlas) {
        return sprite -> new TextureAtlasSprite();
    }

    /** Closes the open screen (removed) and opens the given one at the window's size; null closes. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        // Null simply closes; Minecraft opens the title screen when there is no level, or the
        // death screen when the player is dying.
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** Posts the client registration events on a mod's bus (the HUD overlays are kept). */
    public void registerClient(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(overlays);
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new ModelEvent.RegisterAdditional());
    }

    /**
     * One client tick: ClientTickEvent START, the action bar timer, the screen's tick, the
     * inventory key, the movement and sprint keys (MovementInputUpdateEvent) and the local player's
     * tick, then ClientTickEvent END. The host hands the input and sprint to the server player.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        f_91065_.tick();
        if (f_91080_ != null) f_91080_.m_86600_();
        if (f_91074_ != null) {
            while (f_91066_.f_92092_.m_90859_()) {
                if (f_91080_ == null) {
                    m_91152_(f_91074_.m_150110_().f_35937_ ? new CreativeModeInventoryScreen(f_91074_) : new InventoryScreen(f_91074_));
                }
            }
            f_91074_.f_108618_.f_108567_ = axis(f_91066_.f_92085_, f_91066_.f_92087_);
            f_91074_.f_108618_.f_108566_ = axis(f_91066_.f_92086_, f_91066_.f_92088_);
            // Using an item slows the walk to a fifth and stops a sprint; the sprint key starts one
            // when walking forward with food above 6 (or flight allowed), and no forward walk ends it.
            if (f_91074_.m_6117_()) {
                f_91074_.f_108618_.f_108567_ *= 0.2F;
                f_91074_.f_108618_.f_108566_ *= 0.2F;
                f_91074_.m_6858_(false);
            } else if (f_91074_.f_108618_.f_108567_ <= 0.0F) {
                f_91074_.m_6858_(false);
            } else if (f_91066_.f_92091_.m_90857_() && (f_91074_.m_36324_().m_38702_() > 6 || f_91074_.m_150110_().f_35936_)) {
                f_91074_.m_6858_(true);
            }
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_.f_108618_));
            f_91074_.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static float axis(KeyMapping plus, KeyMapping minus) {
        return plus.m_90857_() == minus.m_90857_() ? 0f : plus.m_90857_() ? 1f : -1f;
    }

    /**
     * One frame: the HUD overlays in order (unless hideGui), the open screen and
     * ScreenEvent.Render.Post, ViewportEvent.ComputeFov, RenderLevelStageEvent AFTER_PARTICLES and
     * RenderLivingEvent.Post for the living entities within 64 blocks of the player.
     */
    public void frame() {
        // Fixed at 1.0; Minecraft passes the fraction of the tick elapsed, from 0 to 1.
        float partialTick = 1.0F;
        GuiGraphics hudGraphics = new GuiGraphics();
        if (!f_91066_.f_92062_) {
            for (RegisterGuiOverlaysEvent.Entry entry : overlays.entries) {
                if (entry.overlay() != null) {
                    entry.overlay().render((ForgeGui) f_91065_, hudGraphics, partialTick, window.m_85445_(), window.m_85446_());
                }
            }
            String actionBar = f_91065_.overlayText();
            if (!actionBar.isEmpty()) hudGraphics.lines.add(actionBar);
        }
        hud = hudGraphics.lines;

        screenText = new ArrayList<>();
        if (f_91080_ != null) {
            Screen screen = f_91080_;
            GuiGraphics screenGraphics = new GuiGraphics();
            // The mouse is always at (-1, -1); Minecraft passes the cursor's position.
            screen.m_88315_(screenGraphics, -1, -1, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, screenGraphics));
            screenText = screenGraphics.lines;
        }

        if (f_91074_ == null || f_91073_ == null) return;
        f_91063_.m_109153_().follow(f_91074_, partialTick);
        // Always starts from 70; Minecraft starts from the field-of-view option as adjusted for
        // the frame.
        ViewportEvent.ComputeFov fovEvent = new ViewportEvent.ComputeFov(70.0);
        MinecraftForge.EVENT_BUS.post(fovEvent);
        fov = fovEvent.getFOV();
        // Only this stage is posted; Minecraft posts the event at each of its render stages every
        // frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                new PoseStack(), partialTick));
        for (Entity entity : f_91073_.m_104735_()) {
            // Only Post is posted, chosen by a 64-block range alone; Minecraft posts Pre and Post
            // for each living entity it draws, after view culling.
            if (entity instanceof LivingEntity living && entity != f_91074_ && entity.m_20280_(f_91074_) < 64 * 64) {
                MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(living, new PoseStack(), renderBuffers.m_110104_()));
            }
        }
    }

    /** A left click at (x, y) on the open screen; true when something took it. */
    public boolean click(double x, double y) {
        return f_91080_ != null && f_91080_.m_6375_(x, y, 0);
    }

    /** A left click at the centre of widget N (0-based) of the open screen. */
    public boolean clickWidget(int n) {
        if (f_91080_ == null || n < 0 || n >= f_91080_.m_6702_().size()) return false;
        AbstractWidget w = f_91080_.m_6702_().get(n);
        return click(w.m_252754_() + w.m_5711_() / 2.0, w.m_252907_() + w.m_93694_() / 2.0);
    }

    /** Types the text into the open screen, one character at a time. */
    public void type(String text) {
        if (f_91080_ == null) return;
        for (char c : text.toCharArray()) f_91080_.m_5534_(c, 0);
    }

    /** A mouse wheel turn; true when a listener cancelled it (the hotbar must then not scroll). */
    public boolean scroll(double delta) {
        return MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }
}
