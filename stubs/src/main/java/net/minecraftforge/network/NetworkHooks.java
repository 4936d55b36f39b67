// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int containerCounter;

    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buf -> buf.m_130064_(pos));
    }

    /**
     * The server's menu comes from the provider; the client (when the player is this process's own) builds
     * its menu with the MenuType's factory from a copy of the extra data, and opens the registered screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        // One counter for all players here; Forge uses each player's own counter.
        containerCounter = containerCounter % 100 + 1;
        int id = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extra);
        // No initMenu call or container-open event here, unlike Forge.
        player.f_36096_ = menu;
        Component title = provider.m_5446_();
        if (NetworkEvent.isLocal(player)) NetworkEvent.queue(() -> openClient(menu.m_6772_(), id, title, extra));
    }

    private static <T extends AbstractContainerMenu> void openClient(MenuType<T> type, int id, Component title, FriendlyByteBuf extra) {
        Player player = Minecraft.m_91087_().f_91074_;
        T menu = type.create(id, player.m_150109_(), extra);
        player.f_36096_ = menu;
        if (MenuScreens.open(type, menu, title) == null) player.f_36096_ = player.f_36095_;
    }
}
