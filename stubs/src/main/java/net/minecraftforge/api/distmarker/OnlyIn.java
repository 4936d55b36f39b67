// Stand-in for Forge: a plain replacement written from how the mod calls it.
package net.minecraftforge.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks client-only code; this process is the client, so it changes nothing here. */
@Retention(RetentionPolicy.CLASS)
public @interface OnlyIn {
    Dist value();
}
