/*
 * Picks a block near a player where a scare figure can appear, and keeps each player's last-scare
 * time. findBestJumpscarePosition walks square rings 6 to 24 blocks out at seven heights and keeps
 * open spots that touch an occluding wall. It scores them by view angle, light, corner shape and
 * blocks in the way, then returns a random pick from the ten best, or a fixed point ahead and to
 * one side when none qualify. findWallCorner instead scans forward along the player's horizontal
 * facing for a two-block-tall corner and returns a visible open spot or null. The cooldown time
 * lives in the player's persistent NBT.
 */
package Nihil.Mods.face_of_horror.Events;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class JumpscarePositionFinder {
    private static final int CHECK_RADIUS = 15;
    private static final int MIN_DISTANCE = 6;
    private static final int MAX_DISTANCE = 24;
    /**
     * Light bounds are fractions of 15; a spot scores full light credit between 0.3 and 0.6, that
     * is 4.5 to 9 on the 0 to 15 scale.
     */
    private static final float MIN_LIGHT_LEVEL = 0.3f;
    private static final float MAX_LIGHT_LEVEL = 0.6f;

    private static final String LAST_JUMPSCARE_TAG = "LastJumpscareTime";

    private static final Random random = new Random();

    /**
     * The ring search stops early once 20 candidates are held and the best scores at least 0.7;
     * the queue is trimmed whenever it grows past 40.
     */
    private static final int MAX_GOOD_CANDIDATES = 20;
    private static final float GOOD_CANDIDATE_THRESHOLD = 0.7f;

    public static BlockPos findBestJumpscarePosition(Player player, Level level) {
        Vec3 playerPos = player.position();
        BlockPos playerBlockPos = player.blockPosition();

        // Ordering by negated score puts the highest score at the head, so poll hands candidates
        // back best-first.
        PriorityQueue<JumpscareCandidate> topCandidates = new PriorityQueue<>(
                Comparator.comparingDouble(c -> -c.score));

        BlockStateCache blockCache = new BlockStateCache(level);

        // The early-exit test runs before each new ring, so nearer rings are always fully searched
        // before farther ones are skipped.
        for (int dist = MIN_DISTANCE; dist <= MAX_DISTANCE; dist++) {
            if (topCandidates.size() >= MAX_GOOD_CANDIDATES &&
                    topCandidates.peek().score >= GOOD_CANDIDATE_THRESHOLD) {
                break;
            }

            for (int y = -3; y <= 3; y++) {
                // Heights span three blocks below to three above eye level, truncated to an
                // integer.
                int posY = (int) (playerPos.y + y + player.getEyeHeight());

                searchDistanceRing(dist, posY, player, playerBlockPos, level, topCandidates, blockCache);
            }
        }

        if (topCandidates.isEmpty()) {
            return getFallbackPosition(player);
        }

        // Only the top ten are polled, and the random pick among them keeps repeated scares from
        // always using the same spot.
        int selectFromTop = Math.min(topCandidates.size(), 10);
        JumpscareCandidate[] bestCandidates = new JumpscareCandidate[selectFromTop];

        for (int i = 0; i < selectFromTop; i++) {
            bestCandidates[i] = topCandidates.poll();
        }

        return bestCandidates[random.nextInt(selectFromTop)].position;
    }

    private static void searchDistanceRing(int dist, int posY, Player player, BlockPos playerBlockPos,
                                           Level level, PriorityQueue<JumpscareCandidate> candidates,
                                           BlockStateCache blockCache) {
        Vec3 playerPos = player.position();

        for (int x = -dist; x <= dist; x++) {
            for (int z = -dist; z <= dist; z++) {
                // Cells with neither |x| nor |z| equal to dist are inside the ring and were
                // covered by smaller rings; for dist 6 this leaves 48 outline cells.
                if (Math.abs(x) != dist && Math.abs(z) != dist) continue;

                int posX = (int) (playerPos.x + x);
                int posZ = (int) (playerPos.z + z);

                BlockPos pos = new BlockPos(posX, posY, posZ);
                // The squared distance is Euclidean and includes height, so the corners of the
                // outer rings fall out: a corner at dist 24 is about 33.9 blocks away and is
                // skipped.
                double distSq = pos.distSqr(playerBlockPos);
                if (distSq < MIN_DISTANCE * MIN_DISTANCE || distSq > MAX_DISTANCE * MAX_DISTANCE) {
                    continue;
                }

                if (!blockCache.isValidBlock(pos)) continue;
                if (!isPotentialPosition(pos, blockCache)) continue;

                float score = evaluatePosition(pos, player, level, blockCache);

                // A spot behind the player (angle 0) in light 0.45 (0.2), with one wall (0.12) and
                // a clear path (0.12), totals 0.44 and still passes.
                if (score > 0.4f) {
                    candidates.add(new JumpscareCandidate(pos, score));

                    if (candidates.size() > MAX_GOOD_CANDIDATES * 2) {
                        // The queue's head is the best candidate, so evict the lowest-scoring one instead
                        candidates.stream().min(Comparator.comparingDouble(c -> c.score)).ifPresent(candidates::remove);
                    }
                }
            }
        }
    }

    /**
     * True when at least one horizontal neighbour is neither air nor rail and occludes, meaning
     * the open spot stands against a wall.
     */
    private static boolean isPotentialPosition(BlockPos pos, BlockStateCache blockCache) {
        return (!blockCache.isValidBlock(pos.north()) && blockCache.canOcclude(pos.north())) ||
                (!blockCache.isValidBlock(pos.south()) && blockCache.canOcclude(pos.south())) ||
                (!blockCache.isValidBlock(pos.east()) && blockCache.canOcclude(pos.east())) ||
                (!blockCache.isValidBlock(pos.west()) && blockCache.canOcclude(pos.west()));
    }

    /**
     * The four weights 0.3, 0.2, 0.3 and 0.2 sum to 1.0, so the score ranges from 0 to 1.
     */
    private static float evaluatePosition(BlockPos pos, Player player, Level level, BlockStateCache blockCache) {
        float score = 0.0f;

        Vec3 playerPos = player.position();
        Vec3 playerEyePos = new Vec3(playerPos.x, playerPos.y + player.getEyeHeight(), playerPos.z);
        Vec3 playerLook = player.getLookAngle();
        Vec3 posVec = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);

        Vec3 toPos = posVec.subtract(playerEyePos).normalize();
        float dotProduct = (float) toPos.dot(playerLook);

        float angleScore;
        // Spots right in the line of sight score low, 30 to 70 degrees off the view scores full,
        // and past 70 the score falls to 0 at 90; an angle of 80 gives 1 - 10/20 = 0.5.
        if (dotProduct > 0) {
            float angle = (float) Math.toDegrees(Math.acos(dotProduct));
            if (angle < 30) {
                angleScore = angle / 30;
            } else if (angle > 70) {
                angleScore = 1.0f - (angle - 70) / 20;
            } else {
                angleScore = 1.0f;
            }
        } else {
            // Behind the player the score is at most 0.15 at a dot of 0 and reaches 0 at a dot of
            // -0.3 or below.
            angleScore = Math.max(0, (dotProduct + 0.3f) * 0.5f);
        }
        score += angleScore * 0.3f;

        float lightLevel = getLightLevel(level, pos);
        float lightScore;
        // Dark spots ramp up to full credit, bright ones fall off to 0 at full light; light 12/15
        // = 0.8 gives 1 - 0.2/0.4 = 0.5.
        if (lightLevel < MIN_LIGHT_LEVEL) {
            lightScore = lightLevel / MIN_LIGHT_LEVEL;
        } else if (lightLevel > MAX_LIGHT_LEVEL) {
            lightScore = 1.0f - Math.min(1.0f, (lightLevel - MAX_LIGHT_LEVEL) / (1.0f - MAX_LIGHT_LEVEL));
        } else {
            lightScore = 1.0f;
        }
        score += lightScore * 0.2f;

        float[] cornerAndOcclusionScores = calculateCornerAndOcclusionScores(pos, player, level, blockCache);
        score += cornerAndOcclusionScores[0] * 0.3f;
        score += cornerAndOcclusionScores[1] * 0.2f;

        return score;
    }

    /**
     * Returns two scores in 0..1: how corner-like the walls around the spot are, and how partly
     * hidden it is from the player's eyes.
     */
    private static float[] calculateCornerAndOcclusionScores(BlockPos pos, Player player, Level level, BlockStateCache blockCache) {
        float[] results = new float[2]; // [cornerScore, occlusionScore]

        int solidBlocksCount = 0;
        boolean hasNorth = !blockCache.isValidBlock(pos.north()) && blockCache.canOcclude(pos.north());
        boolean hasSouth = !blockCache.isValidBlock(pos.south()) && blockCache.canOcclude(pos.south());
        boolean hasEast = !blockCache.isValidBlock(pos.east()) && blockCache.canOcclude(pos.east());
        boolean hasWest = !blockCache.isValidBlock(pos.west()) && blockCache.canOcclude(pos.west());

        if (hasNorth) solidBlocksCount++;
        if (hasSouth) solidBlocksCount++;
        if (hasEast) solidBlocksCount++;
        if (hasWest) solidBlocksCount++;

        // Two walls on adjacent sides form a true corner (1.0); two opposite walls form a corridor
        // (0.7). Since the search only scores spots passing isPotentialPosition, the zero-wall
        // case does not arise from it.
        if (solidBlocksCount == 2) {
            if ((hasNorth && hasEast) || (hasNorth && hasWest) ||
                    (hasSouth && hasEast) || (hasSouth && hasWest)) {
                results[0] = 1.0f;
            } else {
                results[0] = 0.7f;
            }
        } else if (solidBlocksCount == 1) {
            results[0] = 0.4f;
        } else if (solidBlocksCount >= 3) {
            results[0] = 0.3f;
        } else {
            results[0] = 0.0f;
        }

        Vec3 playerEyePos = new Vec3(player.getX(), player.getY() + player.getEyeHeight(), player.getZ());
        Vec3 targetPos = new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        Vec3 direction = targetPos.subtract(playerEyePos);
        double distance = direction.length();
        direction = direction.normalize();

        int blocksInPath = 0;
        int maxBlocks = 2;

        // The ray is sampled every half block, not per block, so one solid block can be counted
        // twice; counting stops once it passes 2, and the last half block before the target is not
        // sampled.
        for (double d = 0.5; d < distance - 0.5; d += 0.5) {
            Vec3 checkPoint = playerEyePos.add(direction.scale(d));
            BlockPos checkPos = BlockPos.containing(checkPoint);

            if (!blockCache.isValidBlock(checkPos)) {
                blocksInPath++;
                if (blocksInPath > maxBlocks) break;
            }
        }

        // Exactly one obstruction scores best, a clear path is middling, and two or more score
        // lowest.
        if (blocksInPath == 0) {
            results[1] = 0.6f;
        } else if (blocksInPath == 1) {
            results[1] = 1.0f;
        } else {
            results[1] = 0.3f;
        }

        return results;
    }

    /**
     * Takes the brighter of block light and sky light reduced by the current sky darkening, as a
     * fraction of 15.
     */
    private static float getLightLevel(Level level, BlockPos pos) {
        int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
        int skyLight = level.getBrightness(LightLayer.SKY, pos) - level.getSkyDarken();
        int combinedLight = Math.max(blockLight, skyLight);
        return combinedLight / 15.0f;
    }

    /**
     * Used only when no candidate scored above 0.4; the result is never checked for being open.
     */
    private static BlockPos getFallbackPosition(Player player) {
        Vec3 lookVec = player.getLookAngle();
        // Crossing the look vector with straight up gives a horizontal vector to one side; the
        // random flip picks left or right.
        Vec3 rightVec = lookVec.cross(new Vec3(0, 1, 0)).normalize();

        if (random.nextBoolean()) {
            rightVec = rightVec.scale(-1);
        }

        // Offsets of 16.8 blocks forward and 14.4 sideways put the point about 22 blocks away and
        // about 41 degrees off the view for a level look; the look's vertical part also raises or
        // lowers it.
        Vec3 position = player.position()
                .add(lookVec.scale(MAX_DISTANCE * 0.7))
                .add(rightVec.scale(MAX_DISTANCE * 0.6))
                .add(0, player.getEyeHeight() * 0.8, 0);

        return new BlockPos((int) position.x, (int) position.y, (int) position.z);
    }

    /**
     * Immutable pairing of a position with its score for the priority queue.
     */
    private static class JumpscareCandidate {
        final BlockPos position;
        final float score;

        JumpscareCandidate(BlockPos position, float score) {
            this.position = position;
            this.score = score;
        }
    }

    /**
     * Despite its name it stores nothing but the level; each query reads the world directly.
     */
    private static class BlockStateCache {
        private final Level level;

        public BlockStateCache(Level level) {
            this.level = level;
        }

        /**
         * "Valid" here means open: air or any rail block, so rails never count as walls.
         */
        public boolean isValidBlock(BlockPos pos) {
            if (isEmptyBlock(pos)) return true;
            return isRailBlock(pos);
        }

        public boolean isRailBlock(BlockPos pos) {
            BlockState state = level.getBlockState(pos);
            return state.getBlock() instanceof RailBlock;
        }

        public boolean isEmptyBlock(BlockPos pos) {
            return level.isEmptyBlock(pos);
        }

        public boolean canOcclude(BlockPos pos) {
            return level.getBlockState(pos).canOcclude();
        }
    }

    /**
     * The time should come from the level's game-time counter, since getTimeSinceLastJumpscare
     * subtracts it from getGameTime.
     */
    public static void saveLastJumpscareTime(Player player, long time) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.getCompound("PlayerPersisted");
        data.putLong(LAST_JUMPSCARE_TAG, time);
        // getCompound returns a new detached tag when the key is absent, so the tag is put back to
        // make the first save stick.
        persistentData.put("PlayerPersisted", data);
    }

    public static long getTimeSinceLastJumpscare(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.getCompound("PlayerPersisted");

        if (!data.contains(LAST_JUMPSCARE_TAG)) {
            // A player never scared gets the largest possible interval, so any cooldown check
            // passes.
            return Long.MAX_VALUE;
        }

        long lastJumpscareTime = data.getLong(LAST_JUMPSCARE_TAG);
        return player.level().getGameTime() - lastJumpscareTime;
    }

    /**
     * Returns the first match in scan order, so nearer distances and the heights checked first
     * win.
     */
    @Nullable
    public static BlockPos findWallCorner(Player player, Level level) {
        BlockPos center = player.blockPosition();
        BlockStateCache cache = new BlockStateCache(level);
        Vec3 eyePos = player.getEyePosition();

        int minDistance = 3;
        int maxDistance = 16;

        // The start distance is random from 3 to 11, so scares do not always appear at the same
        // range.
        int startOffset = random.nextInt((maxDistance / 2) + 1);
        int startDistance = minDistance + startOffset;

        Vec3 lookVec = player.getLookAngle();
        // Only the horizontal part counts, so a steep look still searches ahead of the player.
        Direction lookDir = Direction.getNearest(lookVec.x, 0, lookVec.z);
        // For a north or south facing the sides are east and west; for east or west they are north
        // and south.
        Direction[] sides = getPerpendicularDirections(lookDir);

        for (int dist = startDistance; dist <= maxDistance; dist++) {
            int dx = lookDir.getStepX() * dist;
            int dz = lookDir.getStepZ() * dist;

            // The lateral sweep widens with distance, covering dist/2 blocks each way, e.g. ±5 at
            // dist 10.
            for (int sideOffset = -(dist / 2); sideOffset <= (dist / 2); sideOffset++) {
                for (Direction side : sides) {
                    BlockPos basePos = center.offset(
                            dx + (side.getStepX() * sideOffset),
                            0,
                            dz + (side.getStepZ() * sideOffset)
                    );

                    // For a player standing at y 64 with eyes near 65.6, the three heights checked
                    // are 62, 63 and 64, the last being foot level.
                    int playerY = (int)eyePos.y();
                    BlockPos pos = new BlockPos(basePos.getX(), playerY - 3, basePos.getZ());
                    BlockPos cornerPos = checkForCorner(pos, lookDir, cache, eyePos, level);
                    if (cornerPos != null) return cornerPos;

                    pos = new BlockPos(basePos.getX(), playerY - 2, basePos.getZ());
                    cornerPos = checkForCorner(pos, lookDir, cache, eyePos, level);
                    if (cornerPos != null) return cornerPos;

                    pos = new BlockPos(basePos.getX(), playerY - 1, basePos.getZ());
                    cornerPos = checkForCorner(pos, lookDir, cache, eyePos, level);
                    if (cornerPos != null) return cornerPos;
                }
            }
        }

        return null;
    }

    @Nullable
    private static BlockPos checkForCorner(BlockPos pos, Direction lookDir, BlockStateCache cache, Vec3 eyePos, Level level) {
        // The square is the spot, its neighbour on sides[0], and the same two one step further
        // along the facing.
        BlockPos[] positions = getSquarePositions(pos, lookDir);

        // Only the first two cells are tried as the solid pillar; it must occlude at both its own
        // height and the block above, while the other three cells stay open for two blocks.
        for (int solidIdx = 0; solidIdx < 2; solidIdx++) {
            boolean valid = true;

            for (int i = 0; i < 4; i++) {
                BlockPos currentPos = positions[i];
                boolean shouldBeSolid = (i == solidIdx);

                if (shouldBeSolid) {
                    if (!cache.canOcclude(currentPos) || !cache.canOcclude(currentPos.above())) {
                        valid = false;
                        break;
                    }
                } else {
                    if (!cache.isValidBlock(currentPos) || !cache.isValidBlock(currentPos.above())) {
                        valid = false;
                        break;
                    }
                }
            }

            // The returned spot is the first open cell, in square order, whose centre the eyes can
            // see.
            if (valid) {
                for (int i = 0; i < 4; i++) {
                    if (i != solidIdx &&
                            cache.isValidBlock(positions[i]) &&
                            cache.isValidBlock(positions[i].above()) &&
                            hasLineOfSight(eyePos, Vec3.atCenterOf(positions[i]), level)) {
                        return positions[i];
                    }
                }
            }
        }

        return null;
    }

    private static BlockPos[] getSquarePositions(BlockPos center, Direction lookDir) {
        BlockPos[] positions = new BlockPos[4];
        Direction[] sides = getPerpendicularDirections(lookDir);

        positions[0] = center;

        positions[1] = center.relative(sides[0]);

        positions[2] = center.relative(lookDir);

        positions[3] = center.relative(lookDir).relative(sides[0]);

        return positions;
    }

    /**
     * UP and DOWN fall through to the north-south pair.
     */
    private static Direction[] getPerpendicularDirections(Direction dir) {
        switch(dir) {
            case NORTH:
            case SOUTH:
                return new Direction[] { Direction.EAST, Direction.WEST };
            case EAST:
            case WEST:
                return new Direction[] { Direction.NORTH, Direction.SOUTH };
            default:
                return new Direction[] { Direction.NORTH, Direction.SOUTH };
        }
    }

    /**
     * True when the ray meets no block collision shape before the end point; fluids are ignored.
     */
    private static boolean hasLineOfSight(Vec3 start, Vec3 end, Level level) {
        ClipContext ctx = new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty());

        BlockHitResult result = level.clip(ctx);
        return result.getType() == HitResult.Type.MISS;
    }
}
