// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.common.capabilities;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface AutoRegisterCapability {

}
