// Stand-in for Minecraft 1.20.1: a plain replacement written from how the mod calls it.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85818_ = new VertexFormat();
}
