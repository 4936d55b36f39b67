package com.example.magicmod.util;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Thin helper around translatable components that standardises the
 * color-tagged placeholder pattern used throughout the mod's message strings.
 *
 *   tr("grimal.verb.key", arg("§6", value), otherArg)
 *
 * Each colour code is attached to the argument directly (so arguments
 * receive explicit per-arg colours rather than implicitly inheriting
 * from the surrounding segments). Plain args pass through un-styled.
 */
public final class GrimalText {
    /**
     * Static helpers only; never instantiated.
     */
    private GrimalText() {}

    public static MutableComponent tr(String key, Object... args) {
        return Component.m_237110_(key, args);
    }

    /**
     * Wrap a value with color codes. Each code is a § followed by a
     * {@link ChatFormatting} lookup character. Component values get the
     * formatting applied to a copy; other values are prefixed with the codes
     * as text. Without codes the value is returned unchanged.
     */
    public static Object arg(String codes, Object value) {
        if (codes == null || codes.isEmpty()) return value;
        if (value instanceof Component c) {
            MutableComponent copy = c.m_6881_();
            // codes may be a single colour ("§6") or a concatenation of
            // colours + modifiers ("§d§l"). Walk pairs and apply each valid
            // ChatFormatting to the copy.
            for (int i = 0; i + 1 < codes.length(); i += 2) {
                // Codes are read as pairs at even offsets, so the string must be strict "§x"
                // pairs. A stray character misaligns the pairs after it, and those are skipped.
                if (codes.charAt(i) != '§') continue;
                ChatFormatting fmt = ChatFormatting.m_126645_(codes.charAt(i + 1));
                // Characters with no ChatFormatting match are ignored rather than failing.
                if (fmt != null) copy = copy.m_130940_(fmt);
            }
            return copy;
        }
        // Non-Component values become plain text with the codes prefixed. Example: arg("§6", 3)
        // gives "§63".
        return codes + value;
    }
}
