// Stand-in for authlib's GameProfile (not the library): the id and name a player logs in with.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {}
