// Stand-in for Minecraft 1.21.1's Level (not the game): a flat world (stone up to y = 63, air above) with
// changed blocks, block entities, entities, time, sky and block light and ray casts.
package net.minecraft.world.level;

import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final int MIN_Y = -64, MAX_Y = 319, GROUND_TOP = 63;
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    protected final Map<BlockPos, BlockState> changedBlocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Set<BlockPos> lightSources = new HashSet<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected long gameTime, dayTime;
    private int topChangedY = GROUND_TOP;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    @Override public boolean isClientSide() { return isClientSide; }
    public RandomSource getRandom() { return random; }
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public DamageSources damageSources() { return damageSources; }
    /**
     * Always null in this stub; in the game a server-side level returns its server.
     */
    @Nullable public MinecraftServer getServer() { return null; }
    public abstract List<? extends Player> players();

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = changedBlocks.get(pos);
        if (s != null) return s;
        return pos.getY() >= MIN_Y && pos.getY() <= GROUND_TOP ? Blocks.STONE.defaultBlockState() : Blocks.AIR.defaultBlockState();
    }

    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    public boolean isOutsideBuildHeight(BlockPos pos) { return pos.getY() < MIN_Y || pos.getY() > MAX_Y; }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, Block.UPDATE_ALL); }
    /**
     * Always sets air and ignores isMoving; the game leaves the block's fluid in place and passes
     * isMoving on as a flag.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        changedBlocks.put(pos.immutable(), state);
        if (!state.isAir()) topChangedY = Math.max(topChangedY, pos.getY());
        if (state.getLightEmission() > 0 || state.getBlock().getLightEmission(state, this, pos) > 0) lightSources.add(pos); else lightSources.remove(pos);
        BlockEntity oldBe = blockEntities.get(pos);
        if (oldBe != null && old.getBlock() != state.getBlock()) { oldBe.setRemoved(); blockEntities.remove(pos); oldBe = null; }
        if (oldBe == null && state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(pos, state);
            if (be != null) setBlockEntity(be);
        }
        // The flags only reach blockChanged; unlike the game, no neighbour or shape updates happen
        // here.
        blockChanged(pos, old, state, flags);
        return true;
    }

    protected void blockChanged(BlockPos pos, BlockState old, BlockState now, int flags) {}

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
    }

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }
    public Map<BlockPos, BlockState> changedBlocks() { return changedBlocks; }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved() || blockEntities.get(be.getBlockPos()) != be) continue;
            BlockState state = getBlockState(be.getBlockPos());
            if (state.getBlock() instanceof EntityBlock eb) {
                BlockEntityTicker ticker = eb.getTicker(this, state, be.getType());
                if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
            }
        }
    }

    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }
    public boolean isDay() { long t = dayTime % 24000L; return t < 13000L || t >= 23000L; }
    public int getMoonPhase() { return (int) (dayTime / 24000L % 8L + 8L) % 8; }
    /**
     * Jumps straight between 0 and 11, while the game's sky darkens gradually through dusk and
     * dawn.
     */
    public int getSkyDarken() { return isDay() ? 0 : 11; }

    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return canSeeSky(pos) && !getBlockState(pos).isSolidRender(this, pos) ? 15 : 0;
        int best = 0;
        // Block light drops by one per Manhattan step from each source, even through solid blocks,
        // so a source of 14 three steps away gives 11; in the game, opaque blocks stop light.
        for (BlockPos src : lightSources) {
            BlockState s = getBlockState(src);
            best = Math.max(best, s.getBlock().getLightEmission(s, this, src) - src.distManhattan(pos));
        }
        return getBlockState(pos).isSolidRender(this, pos) && !lightSources.contains(pos) ? 0 : best;
    }

    public int packedLightAt(BlockPos pos) { return getBrightness(LightLayer.BLOCK, pos) << 4 | getBrightness(LightLayer.SKY, pos) << 20; }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = Math.max(pos.getY() + 1, MIN_Y); y <= topChangedY; y++) {
            BlockPos p = new BlockPos(pos.getX(), y, pos.getZ());
            if (getBlockState(p).isSolidRender(this, p)) return false;
        }
        return true;
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = topChangedY; y >= MIN_Y; y--) if (type.counts(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        return MIN_Y;
    }

    /**
     * Every chunk counts as loaded here, unlike the game.
     */
    public boolean hasChunk(int chunkX, int chunkZ) { return true; }

    public BlockHitResult clip(ClipContext ctx) {
        Vec3 from = ctx.getFrom(), to = ctx.getTo(), d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.x), tdy = sy == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.y), tdz = sz == 0 ? Double.MAX_VALUE : 1 / Math.abs(d.z);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState s = getBlockState(pos);
            double best = 2;
            for (AABB box : ctx.blockMode() == ClipContext.Block.COLLIDER ? s.collisionBoxes() : s.outlineBoxes()) {
                double t = box.move(x, y, z).clipFraction(from, to);
                if (t >= 0 && t < best) best = t;
            }
            if (best <= 1) {
                Vec3 hit = from.add(d.scale(best));
                return new BlockHitResult(hit, faceAt(hit, pos, d), pos, false);
            }
            double t = Math.min(tx, Math.min(ty, tz));
            if (t > 1) break;
            if (t == tx) { x += sx; tx += tdx; } else if (t == ty) { y += sy; ty += tdy; } else { z += sz; tz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getNearest(-d.x, -d.y, -d.z), BlockPos.containing(to));
    }

    private static Direction faceAt(Vec3 hit, BlockPos pos, Vec3 d) {
        double fx = hit.x - pos.getX(), fy = hit.y - pos.getY(), fz = hit.z - pos.getZ();
        double[] dist = {fy, 1 - fy, fz, 1 - fz, fx, 1 - fx};
        Direction[] dirs = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST};
        int best = 0;
        for (int i = 1; i < 6; i++) if (dist[i] < dist[best]) best = i;
        return dirs[best];
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved()) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        entityAdded(entity);
        return true;
    }

    protected void entityAdded(Entity entity) {}

    public void entityRemoved(Entity entity) {
        if (entities.get(entity.getId()) == entity) {
            entities.remove(entity.getId());
            entityLeft(entity);
        }
    }

    protected void entityLeft(Entity entity) {}

    @Nullable public Entity getEntity(int id) { return entities.get(id); }

    @Nullable
    public Entity pickEntity(Entity viewer, double range) {
        Vec3 eye = viewer.getEyePosition(), end = eye.add(viewer.getViewVector(1.0F).scale(range));
        BlockHitResult block = clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
        double best = block.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK ? eye.distanceTo(block.getLocation()) / range : 1;
        Entity found = null;
        for (Entity e : entities.values()) {
            if (e == viewer || !e.isPickable()) continue;
            double t = e.getBoundingBox().clipFraction(eye, end);
            if (t >= 0 && t <= best) { best = t; found = e; }
        }
        return found;
    }
    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities.values()); }

    @Nullable
    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) if (!e.isRemoved() && entities.get(e.getId()) == e) e.tick();
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSeededSound(except, x, y, z, sound, source, volume, pitch, random.nextLong());
    }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Player except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
    }

    public void playSeededSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, long seed) {
        net.neoforged.standin.Out.line(String.format(Locale.ROOT, "sound %s at %.2f %.2f %.2f %s volume %.2f pitch %.2f", sound.getLocation(), x, y, z, source.getName(), volume, pitch));
    }
}
