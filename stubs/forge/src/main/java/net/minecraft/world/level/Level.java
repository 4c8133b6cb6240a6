// Stand-in for Minecraft 1.20.1's Level (not the game): a flat world (stone from y -64 to 63, air above) with changed blocks,
// block entities, entities, time, light, raycasts and height maps computed from its blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public abstract class Level implements BlockGetter {
    public static final int MIN_Y = -64, MAX_Y = 319, GROUND_Y = 63;
    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_ = RandomSource.create(); // random
    protected final Storage storage;
    protected long gameTime, dayTime;
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();

    // Host: the blocks that differ from the flat world, and the light emitters among them; a client level shares its server level's.
    public static final class Storage {
        public final Map<BlockPos, BlockState> changed = new HashMap<>();
        public final Set<BlockPos> emitters = new HashSet<>();
        public int topY = GROUND_Y;
    }

    protected Level(boolean clientSide, Storage storage) { this.f_46443_ = clientSide; this.storage = storage; }

    public boolean m_5776_() { return f_46443_; } // isClientSide
    public RandomSource m_213780_() { return f_46441_; } // getRandom
    /**
     * Always null here; the game's server levels return their server.
     */
    public MinecraftServer m_7654_() { return null; } // getServer
    public abstract List<? extends Player> m_6907_(); // players

    // ---- time
    public long m_46467_() { return gameTime; } // getGameTime
    public long m_46468_() { return dayTime; } // getDayTime
    public void setDayTime(long t) { dayTime = t; }
    /**
     * Decided by a time window here; the game's isDay holds when sky darkening is below 4 in a
     * dimension without fixed time.
     */
    public boolean m_46461_() { long t = dayTime % 24000L; return t < 13000 || t >= 23000; } // isDay
    public int m_46941_() { return (int) (dayTime / 24000L % 8L + 8L) % 8; } // getMoonPhase
    // Sky darkening 0 (noon) .. 11 (night), from the sun's angle at this day time.
    public int m_7445_() { // getSkyDarken
        // No rain or thunder factor, and no easing of the sun's angle as the game's time-of-day
        // curve applies.
        double angle = ((dayTime % 24000L) / 24000.0 - 0.25 + 1) % 1;
        double h = 1.0 - (Math.cos(angle * Math.PI * 2) * 2.0 + 0.5);
        return (int) (Math.max(0, Math.min(1, h)) * 11.0);
    }

    // ---- blocks
    private static BlockState base(BlockPos pos) { return pos.m_123342_() >= MIN_Y && pos.m_123342_() <= GROUND_Y ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_(); }
    @Override public BlockState m_8055_(BlockPos pos) { BlockState s = storage.changed.get(pos); return s != null ? s : base(pos); }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); } // isEmptyBlock
    public boolean m_46597_(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); } // setBlockAndUpdate
    public boolean m_7471_(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.f_50016_.m_49966_(), 3); } // removeBlock

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() > MAX_Y) return false;
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.equals(base(pos))) storage.changed.remove(pos); else storage.changed.put(pos, state);
        if (state.getLightEmission(this, pos) > 0) storage.emitters.add(pos); else storage.emitters.remove(pos);
        if (!state.m_60795_()) storage.topY = Math.max(storage.topY, pos.m_123342_());
        BlockEntity be = blockEntities.get(pos);
        if (be != null && old.m_60734_() != state.m_60734_()) { be.m_7651_(); blockEntities.remove(pos); be = null; }
        if (be != null) be.setBlockState(state);
        else if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity created = eb.m_142194_(pos, state);
            if (created != null) setBlockEntity(created);
        }
        if ((flags & 128) == 0) onBlockChanged(pos, old, state); // flag 128: host-only quiet change (console fill)
        return true;
    }
    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState now) {}
    public void setBlockEntity(BlockEntity be) { be.m_142339_(this); blockEntities.put(be.m_58899_(), be); }
    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {} // sendBlockUpdated
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); } // getBlockEntity
    public List<BlockEntity> blockEntities() { return new ArrayList<>(blockEntities.values()); }
    public boolean m_7232_(int chunkX, int chunkZ) { return true; } // hasChunk: the flat world is always loaded

    // ---- light and height
    public int m_45517_(LightLayer layer, BlockPos pos) { // getBrightness
        // Sky light is only 15 or 0 and block light falls off by Manhattan distance through any
        // block; in the game, light spreads around opaque blocks and sky light dims under cover.
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        int best = Math.max(0, m_8055_(pos).getLightEmission(this, pos));
        for (BlockPos e : storage.emitters) {
            int d = Math.abs(e.m_123341_() - pos.m_123341_()) + Math.abs(e.m_123342_() - pos.m_123342_()) + Math.abs(e.m_123343_() - pos.m_123343_());
            best = Math.max(best, m_8055_(e).getLightEmission(this, e) - d);
        }
        return Math.min(15, best);
    }
    // Nothing opaque (solid-rendering) stands above the position.
    public boolean m_45527_(BlockPos pos) { // canSeeSky
        for (int y = pos.m_123342_() + 1; y <= storage.topY; y++) {
            BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (m_8055_(p).m_60838_(this, p)) return false;
        }
        return true;
    }
    // The first free y above the top block with collision in the column.
    public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight
        // The heightmap type is ignored; in the game the types differ, as WORLD_SURFACE counts any
        // non-air block.
        for (int y = storage.topY; y >= MIN_Y; y--) if (m_8055_(new BlockPos(x, y, z)).hasCollision()) return y + 1;
        return MIN_Y;
    }

    // ---- raycast
    public BlockHitResult m_45547_(ClipContext ctx) { // clip
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double tx = sx > 0 ? (x + 1 - from.f_82479_) * tdx : sx < 0 ? (from.f_82479_ - x) * tdx : Double.MAX_VALUE;
        double ty = sy > 0 ? (y + 1 - from.f_82480_) * tdy : sy < 0 ? (from.f_82480_ - y) * tdy : Double.MAX_VALUE;
        double tz = sz > 0 ? (z + 1 - from.f_82481_) * tdz : sz < 0 ? (from.f_82481_ - z) * tdz : Double.MAX_VALUE;
        for (int i = 0; i < 4096; i++) {
            BlockHitResult hit = clipBlock(ctx, new BlockPos(x, y, z), from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; x += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; y += sy; ty += tdy; }
            else { if (tz > 1) break; z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.m_122366_(-dx, -dy, -dz), BlockPos.m_274446_(to));
    }
    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState s = m_8055_(pos);
        // The fluid mode is never read and VISUAL uses outline boxes; the game also tests fluids
        // and uses visual shapes for VISUAL.
        List<AABB> boxes = ctx.block() == ClipContext.Block.COLLIDER ? s.m_60734_().collisionBoxes(s) : s.m_60734_().outlineBoxes(s);
        double best = 2; AABB bestBox = null;
        for (AABB b : boxes) {
            AABB w = b.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            Optional<Double> t = w.clipFraction(from, to);
            if (t.isPresent() && t.get() < best) { best = t.get(); bestBox = w; }
        }
        if (bestBox == null) return null;
        Vec3 p = from.m_82549_(to.m_82546_(from).m_82490_(best));
        double e = 1e-7;
        Direction face = Math.abs(p.f_82479_ - bestBox.minX) < e ? Direction.WEST : Math.abs(p.f_82479_ - bestBox.maxX) < e ? Direction.EAST
                : Math.abs(p.f_82480_ - bestBox.minY) < e ? Direction.DOWN : Math.abs(p.f_82480_ - bestBox.maxY) < e ? Direction.UP
                : Math.abs(p.f_82481_ - bestBox.minZ) < e ? Direction.NORTH : Direction.SOUTH;
        return new BlockHitResult(p, face, pos, false);
    }

    // ---- entities
    public boolean m_7967_(Entity e) { // addFreshEntity
        // Always accepts and posts no EntityJoinLevelEvent; the game refuses an entity whose UUID
        // is already present.
        entities.put(e.m_19879_(), e);
        onEntityAdded(e);
        return true;
    }
    protected void onEntityAdded(Entity e) {}
    public void removeEntity(Entity e, Entity.RemovalReason reason) { if (entities.remove(e.m_19879_()) != null) onEntityRemoved(e, reason); }
    protected void onEntityRemoved(Entity e, Entity.RemovalReason reason) {}
    public Entity m_6815_(int id) { return entities.get(id); } // getEntity
    public List<Entity> entityList() { return new ArrayList<>(entities.values()); }
    public Player m_46003_(UUID id) { for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p; return null; } // getPlayerByUUID

    // ---- sounds (heard on the server's side of the stand-in, printed there)
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {} // playSound
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_6269_(Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound (at an entity)
        m_6263_(except, at.m_20185_(), at.m_20186_(), at.m_20189_(), sound, source, volume, pitch);
    }
}
