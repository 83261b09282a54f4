// Stand-in for authlib's GameProfile: a player's UUID and name.
package com.mojang.authlib;

import java.util.UUID;

/** A player identity: its UUID and its name. */
public record GameProfile(UUID id, String name) {
}
