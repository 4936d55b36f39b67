/*
 * Passes a translation key and its arguments to I18n to look up text on the client only.
 */
package com.example.magicmod.client;

import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class ClientText {
    private ClientText() {}
    public static String t(String key, Object... args) { return I18n.m_118938_(key, args); }
}
