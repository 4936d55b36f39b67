// Stand-in for Mojang's authlib: a plain replacement written from how the mod calls it.
package com.mojang.authlib;

import java.util.UUID;

/** A player's id and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    /**
     * No check is made here; authlib's constructor throws when both id and name are missing.
     */
    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() { return id; }

    public String getName() { return name; }
}
