/*
 * Registers the three menu types with Forge's deferred registry. Each uses IForgeMenuType.create,
 * so the client-side constructor receives the FriendlyByteBuf the server wrote when it opened the
 * menu.
 */
package com.example.magicmod.init;

import com.example.magicmod.MagicMod;
import com.example.magicmod.inventory.GrimoireMenu;
import com.example.magicmod.inventory.StaffMenu;
import com.example.magicmod.screen.InscriptionTableMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Menu types. The client builds each menu from the extra data the server sent when opening it:
 * the table's position, or the staff's or grimoire's ItemStack.
 */
public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MagicMod.MOD_ID);

    /**
     * The constructor reference must take (id, inventory, buffer). For the staff and grimoire that
     * constructor reads an ItemStack from the buffer and delegates to the stack constructor.
     */
    public static final RegistryObject<MenuType<InscriptionTableMenu>> INSCRIPTION_TABLE_MENU = MENUS.register("inscription_table",
            () -> IForgeMenuType.create(InscriptionTableMenu::new));
    public static final RegistryObject<MenuType<StaffMenu>> STAFF_MENU = MENUS.register("staff",
            () -> IForgeMenuType.create(StaffMenu::new));
    public static final RegistryObject<MenuType<GrimoireMenu>> GRIMOIRE_MENU = MENUS.register("grimoire",
            () -> IForgeMenuType.create(GrimoireMenu::new));
}
