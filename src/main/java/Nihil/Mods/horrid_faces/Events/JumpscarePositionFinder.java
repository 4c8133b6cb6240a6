/*
 * Picks a block position near a player for a jumpscare and records, per player, the game time of
 * the last one. findBestJumpscarePosition scans square rings from distance 6 to 24 at seven
 * heights. It keeps empty or rail cells that touch an occluding wall, scores them by view angle,
 * light, wall shape and what lies on the line of sight, and holds the best in a bounded queue. It
 * then picks at random among the top ten, or builds a fallback point ahead and to one side.
 * findWallCorner is a separate search along the nearest horizontal look direction for a
 * two-block-high corner visible from the eyes. Both searches share BlockStateCache, which queries
 * the level on every call and stores nothing.
 */
package Nihil.Mods.horrid_faces.Events;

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

public class JumpscarePositionFinder {
    private static final int CHECK_RADIUS = 15;
    private static final int MIN_DISTANCE = 6;
    private static final int MAX_DISTANCE = 24;
    /**
     * Light is handled as a fraction of 15, so this band of 0.3 to 0.6 (about light 4.5 to 9) is
     * the range that earns full light score in evaluatePosition.
     */
    private static final float MIN_LIGHT_LEVEL = 0.3F;
    private static final float MAX_LIGHT_LEVEL = 0.6F;
    /**
     * Stored inside the nested "PlayerPersisted" compound of the player's persistent data, not at
     * its top level.
     */
    private static final String LAST_JUMPSCARE_TAG = "LastJumpscareTime";
    /**
     * One shared generator drives the final pick among the top candidates, the fallback side, and
     * the random start distance of findWallCorner.
     */
    private static final Random random = new Random();

    // Constants for optimization
    private static final int MAX_GOOD_CANDIDATES = 20;
    /**
     * Early stop needs both conditions: the queue holds at least 20 candidates and its best one
     * scores at least 0.7.
     */
    private static final float GOOD_CANDIDATE_THRESHOLD = 0.7F;

    /**
     * Returns the chosen cell. It never returns null, because an empty candidate queue falls
     * through to the computed fallback position.
     */
    public static BlockPos findBestJumpscarePosition(Player player, Level level) {
        Vec3 playerPos = player.m_20182_();
        Vec3 lookDir = player.m_20154_();
        BlockPos playerBlockPos = player.m_20183_();

        // Create a priority queue for top candidates
        PriorityQueue<JumpscareCandidate> topCandidates = new PriorityQueue<>(
                Comparator.comparingDouble(c -> -c.score) // Reversed so the highest score is at the head
        );

        // Cache for block states to avoid repeated lookups
        BlockStateCache blockCache = new BlockStateCache(level);

        // Start with direct view positions and expand outwards
        for (int dist = MIN_DISTANCE; dist <= MAX_DISTANCE; dist++) {
            // Early termination if we found enough good candidates
            if (topCandidates.size() >= MAX_GOOD_CANDIDATES &&
                    topCandidates.peek().score >= GOOD_CANDIDATE_THRESHOLD) {
                // The queue head is the highest score, so this tests the best candidate and skips
                // every farther ring once it qualifies.
                break;
            }

            // Seven layers per ring, from three below to three above the eye height added on the
            // next line.
            int minHeight = -3;
            int maxHeight = 3;

            for (int y = minHeight; y <= maxHeight; y++) {
                // Feet y plus the offset plus eye height, cast to int, which truncates toward
                // zero. For example, y 64.0, eye height 1.62 and offset -3 give 62.62, which
                // becomes 62.
                int posY = (int)(playerPos.f_82480_ + y + player.m_20192_());

                // Only check perimeter of current square
                searchDistanceRing(dist, posY, player, playerBlockPos, level, topCandidates, blockCache);
            }
        }

        if (topCandidates.isEmpty()) {
            // Reached when no cell in any ring scored above 0.4.
            return getFallbackPosition(player);
        }

        // Add some randomness to the final selection from top candidates
        int selectFromTop = Math.min(topCandidates.size(), 10);
        // Polling gives the candidates in descending score order, at most ten of them. The queue
        // is local, so draining it has no effect elsewhere.
        JumpscareCandidate[] bestCandidates = new JumpscareCandidate[selectFromTop];
        for (int i = 0; i < selectFromTop; i++) {
            bestCandidates[i] = topCandidates.poll();
        }

        // Uniform choice, so the tenth best is as likely to be picked as the best.
        return bestCandidates[random.nextInt(selectFromTop)].position;
    }

    /**
     * Visits only the perimeter of the square at Chebyshev radius dist, which is 8 * dist cells.
     * For dist 6 that is 48 cells. Each cell that passes the filters and scores above 0.4 is added
     * to the shared queue.
     */
    private static void searchDistanceRing(int dist, int posY, Player player, BlockPos playerBlockPos,
                                           Level level, PriorityQueue<JumpscareCandidate> candidates,
                                           BlockStateCache blockCache) {
        Vec3 playerPos = player.m_20182_();

        // Check only ring at current distance
        for (int x = -dist; x <= dist; x++) {
            for (int z = -dist; z <= dist; z++) {
                // Skip if not on ring perimeter
                if (Math.abs(x) != dist && Math.abs(z) != dist) continue;

                // Offsets are added to the player's exact coordinates before truncation, so the
                // ring is centred on the player and not on the player's block.
                int posX = (int)(playerPos.f_82479_ + x);
                int posZ = (int)(playerPos.f_82481_ + z);
                BlockPos pos = new BlockPos(posX, posY, posZ);

                // Skip if too close or too far from player
                double distSq = pos.m_123331_(playerBlockPos);
                // This is a true squared distance, so ring corners fall outside. At dist 24,
                // offset (24, 0, 24) gives 1152, which is more than 576, and the cell is skipped,
                // while the middle of that side gives 576 and is kept.
                if (distSq < MIN_DISTANCE * MIN_DISTANCE ||
                        distSq > MAX_DISTANCE * MAX_DISTANCE) {
                    continue;
                }

                // Check if position is valid
                if (!blockCache.isValidBlock(pos)) continue;

                // Check basic walls first (cheaper than full evaluation)
                if (!isPotentialPosition(pos, blockCache)) continue;

                // Full evaluation of candidate position
                float score = evaluatePosition(pos, player, level, blockCache);

                // Candidates at 0.4 or below are never queued.
                if (score > 0.4F) { // Minimum threshold
                    candidates.add(new JumpscareCandidate(pos, score));
                    // Caps the queue at 40 by dropping the lowest score; the head is the highest.
                    if (candidates.size() > MAX_GOOD_CANDIDATES * 2) { // Keep some extra for randomization
                        // The minimum is found with a linear scan and removed by reference.
                        // JumpscareCandidate does not override equals, so exactly that instance
                        // leaves the queue, and the size stays at 40.
                        candidates.stream().min(Comparator.comparingDouble(c -> c.score)).ifPresent(candidates::remove); // Remove the worst candidate
                    }
                }
            }
        }
    }

    /**
     * Cheap pre-filter: true when at least one of the four horizontal neighbours is neither empty
     * nor a rail and can occlude. A cell with no such wall can never earn a corner score.
     */
    private static boolean isPotentialPosition(BlockPos pos, BlockStateCache blockCache) {
        // Quick check for adjacent walls
        BlockPos[] adjacentPositions = {
                pos.m_122012_(), pos.m_122019_(), pos.m_122029_(), pos.m_122024_()
        };

        for (BlockPos adjacent : adjacentPositions) {
            if (!blockCache.isValidBlock(adjacent) && blockCache.canOcclude(adjacent)) {
                return true; // Found at least one wall
            }
        }
        return false;
    }

    /**
     * Weighted sum with weights 0.3 angle, 0.2 light, 0.3 corner and 0.2 occlusion, each part in 0
     * to 1, so the total stays within 0 to 1. For example, angle 50°, light 0.5, a corner and one
     * blocked sample give 0.3 + 0.2 + 0.3 + 0.2 = 1.0.
     */
    private static float evaluatePosition(BlockPos pos, Player player, Level level, BlockStateCache blockCache) {
        float score = 0.0F;

        // 1. Check if position is in player's peripheral vision
        Vec3 playerPos = player.m_20182_();
        Vec3 playerEyePos = new Vec3(
                playerPos.f_82479_,
                playerPos.f_82480_ + player.m_20192_(),
                playerPos.f_82481_
        );
        Vec3 playerLook = player.m_20154_();
        Vec3 posVec = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        // Only the direction to the cell is normalized; the dot product below is used as the
        // cosine of the angle from the look vector.
        Vec3 toPos = posVec.m_82546_(playerEyePos).m_82541_();

        // Calculate angle to position
        float dotProduct = (float) toPos.m_82526_(playerLook);
        float angleScore;
        if (dotProduct > 0) {
            // Position is in front of the player
            float angle = (float) Math.toDegrees(Math.acos(dotProduct));
            if (angle < 30) {
                // Cells close to the centre of view score low. For example, 15° gives 0.5, and
                // dead ahead gives 0.
                angleScore = angle / 30.0F; // Linear interpolation
            } else if (angle > 70) {
                // Falls to 0 at 90°. For example, 80° gives 0.5.
                angleScore = 1.0F - ((angle - 70) / 20.0F); // Linear falloff
            } else {
                angleScore = 1.0F;
            }
        } else {
            // Position is behind player
            angleScore = Math.max(0, (dotProduct + 0.3F) * 0.5F);
        }
        score += angleScore * 0.3F;

        // 2. Light level check
        float lightLevel = getLightLevel(level, pos);
        float lightScore;
        if (lightLevel < MIN_LIGHT_LEVEL) {
            // For example, light 0.15 gives 0.5. Zero light gives 0.
            lightScore = lightLevel / MIN_LIGHT_LEVEL; // Linear scaling up to minimum
        } else if (lightLevel > MAX_LIGHT_LEVEL) {
            // For example, light 0.8 gives 1 - 0.2 / 0.4 = 0.5, and full light gives 0.
            lightScore = 1.0F - Math.min(1.0F, ((lightLevel - MAX_LIGHT_LEVEL) / (1.0F - MAX_LIGHT_LEVEL)));
        } else {
            lightScore = 1.0F;
        }
        score += lightScore * 0.2F;

        // 3. Check for corner positions and line of sight
        float[] cornerAndOcclusionScores = calculateCornerAndOcclusionScores(pos, player, level, blockCache);
        score += cornerAndOcclusionScores[0] * 0.3F; // Corner score
        score += cornerAndOcclusionScores[1] * 0.2F; // Occlusion score

        return score;
    }

    private static float[] calculateCornerAndOcclusionScores(BlockPos pos, Player player, Level level, BlockStateCache blockCache) {
        float[] results = new float[2]; // [0] corner score, [1] occlusion score
        int solidBlocksCount = 0;
        // A wall side counts only if the neighbour is neither empty nor a rail and also occludes,
        // the same test isPotentialPosition uses.
        boolean hasNorth = !blockCache.isValidBlock(pos.m_122012_()) && blockCache.canOcclude(pos.m_122012_());
        boolean hasSouth = !blockCache.isValidBlock(pos.m_122019_()) && blockCache.canOcclude(pos.m_122019_());
        boolean hasEast = !blockCache.isValidBlock(pos.m_122029_()) && blockCache.canOcclude(pos.m_122029_());
        boolean hasWest = !blockCache.isValidBlock(pos.m_122024_()) && blockCache.canOcclude(pos.m_122024_());

        // Count solid blocks
        if (hasNorth) solidBlocksCount++;
        if (hasSouth) solidBlocksCount++;
        if (hasEast) solidBlocksCount++;
        if (hasWest) solidBlocksCount++;

        // Calculate corner score
        if (solidBlocksCount == 2) {
            // Two walls on perpendicular sides form a corner. The only other pairs with two walls
            // are north+south and east+west, the opposite walls below.
            if ((hasNorth && hasEast) || (hasNorth && hasWest) ||
                    (hasSouth && hasEast) || (hasSouth && hasWest)) {
                results[0] = 1.0F; // Perfect corner
            } else {
                results[0] = 0.7F; // Opposite walls
            }
        } else if (solidBlocksCount == 1) {
            results[0] = 0.4F; // Single wall
        } else if (solidBlocksCount >= 3) {
            // Three or four walls.
            results[0] = 0.3F; // Too enclosed
        } else {
            results[0] = 0.0F; // No walls
        }

        // Calculate occlusion score
        Vec3 playerEyePos = new Vec3(player.m_20185_(), player.m_20186_() + player.m_20192_(), player.m_20189_());
        Vec3 targetPos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        Vec3 direction = targetPos.m_82546_(playerEyePos);
        double distance = direction.m_82553_();
        direction = direction.m_82541_();

        int blocksInPath = 0;
        int maxBlocks = 2;

        // Samples every half block and skips the last half block at each end, so the eye cell and
        // the target cell are not counted. It counts sample points, not distinct blocks, so one
        // solid block hit by two consecutive samples counts as 2. At distance 10 there are 18
        // samples.
        for (double d = 0.5; d < distance - 0.5; d += 0.5) {
            Vec3 checkPoint = playerEyePos.m_82549_(direction.m_82490_(d));
            BlockPos checkPos = BlockPos.m_274446_(checkPoint);

            if (!blockCache.isValidBlock(checkPos)) {
                blocksInPath++;
                // A third hit already settles the 0.3 score, so the scan stops.
                if (blocksInPath > maxBlocks) break;
            }
        }

        // A path with exactly one blocked sample scores highest, a clear path scores 0.6, and two
        // or more score 0.3.
        if (blocksInPath == 0) {
            results[1] = 0.6F; // No cover but safe
        } else if (blocksInPath == 1) {
            results[1] = 1.0F; // Single block cover
        } else {
            results[1] = 0.3F; // Over covered
        }

        return results;
    }

    /**
     * Takes the larger of block light and the adjusted sky reading, divided by 15. For example,
     * block light 6 with no sky light gives 0.4.
     */
    private static float getLightLevel(Level level, BlockPos pos) {
        int blockLight = level.m_45517_(LightLayer.BLOCK, pos);
        int skyLight = level.m_45517_(LightLayer.SKY, pos) - level.m_7445_();

        int combinedLight = Math.max(blockLight, skyLight);
        return combinedLight / 15.0F;
    }

    /**
     * Places the point 16.8 blocks along the look vector and 14.4 blocks to the left or right of
     * it, raised by 0.8 times the eye height. It does no block checks, so the result may be solid.
     */
    private static BlockPos getFallbackPosition(Player player) {
        // Offset forward along the look direction and to one side
        Vec3 lookVec = player.m_20154_();
        // The cross product with the up vector gives a horizontal vector perpendicular to the look
        // direction.
        Vec3 rightVec = lookVec.m_82537_(new Vec3(0, 1, 0)).m_82541_();

        // Randomly choose left or right
        if (random.nextBoolean()) {
            rightVec = rightVec.m_82490_(-1);
        }

        Vec3 position = player.m_20182_()
                .m_82549_(lookVec.m_82490_(MAX_DISTANCE * 0.7))
                .m_82549_(rightVec.m_82490_(MAX_DISTANCE * 0.6))
                .m_82520_(0, player.m_20192_() * 0.8, 0);

        // The cast truncates each coordinate toward zero.
        return new BlockPos((int)position.f_82479_, (int)position.f_82480_, (int)position.f_82481_);
    }

    public static void saveLastJumpscareTime(Player player, long time) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.m_128469_("PlayerPersisted");
        data.m_128356_(LAST_JUMPSCARE_TAG, time);
        // Putting the compound back under the same key keeps the write even if the lookup returned
        // a compound that was not already stored.
        persistentData.m_128365_("PlayerPersisted", data);
    }

    public static long getTimeSinceLastJumpscare(Player player) {
        CompoundTag persistentData = player.getPersistentData();
        CompoundTag data = persistentData.m_128469_("PlayerPersisted");
        if (!data.m_128441_(LAST_JUMPSCARE_TAG)) {
            // Returned when no time was ever saved, so it compares greater than any elapsed
            // cooldown.
            return Long.MAX_VALUE;
        }

        // Elapsed game ticks since the last jumpscare
        long lastJumpscareTime = data.m_128454_(LAST_JUMPSCARE_TAG);
        // Uses the time reading of the player's current level, so it is only meaningful against a
        // value saved from the same clock by saveLastJumpscareTime.
        return player.m_9236_().m_46467_() - lastJumpscareTime;
    }

    /**
     * Immutable pair of a cell and its score. It has no equals override, so queue removal matches
     * by identity.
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
     * Despite the name it keeps no entries; every method queries the level directly.
     */
    private static class BlockStateCache {
        private final Level level;

        public BlockStateCache(Level level) {
            this.level = level;
        }

        /**
         * True for empty cells and for rails, so rails count as open space in every check here.
         */
        public boolean isValidBlock(BlockPos pos) {
            if (isEmptyBlock(pos)) {
                return true;
            }
            return isRailBlock(pos);
        }

        public boolean isRailBlock(BlockPos pos) {
            BlockState state = level.m_8055_(pos);
            return state.m_60734_() instanceof RailBlock;
        }

        public boolean isEmptyBlock(BlockPos pos) {
            return level.m_46859_(pos);
        }

        public boolean canOcclude(BlockPos pos) {
            return level.m_8055_(pos).m_60815_();
        }
    }

    /**
     * Returns the first matching cell in search order, or null if none is found. The start
     * distance is random from 3 to 11, because nextInt(9) gives 0 to 8, and the search runs up to
     * 16. For each distance it tries lateral offsets on both perpendicular sides at three heights
     * below the eyes.
     */
    @Nullable
    public static BlockPos findWallCorner(Player player, Level level) {
        BlockPos center = player.m_20183_();
        BlockStateCache cache = new BlockStateCache(level);
        Vec3 eyePos = player.m_146892_();
        int minDistance = 3;
        int maxDistance = 16;

        // Add randomness to start distance
        int startOffset = random.nextInt(maxDistance / 2 + 1);
        int startDistance = minDistance + startOffset;

        // Search along the player's look direction
        Vec3 lookVec = player.m_20154_();
        // Nearest horizontal direction, so a steep look still searches ahead of the player.
        Direction lookDir = Direction.m_122366_(lookVec.f_82479_, 0, lookVec.f_82481_);
        Direction[] sides = getPerpendicularDirections(lookDir);

        for (int dist = startDistance; dist <= maxDistance; dist++) {
            int dx = lookDir.m_122429_() * dist;
            int dz = lookDir.m_122431_() * dist;

            // The lateral spread grows with distance. For example, dist 7 gives offsets -3 to 3.
            // Each offset is tried on both opposite sides, so every cell but the centre is visited
            // twice.
            for (int sideOffset = -dist/2; sideOffset <= dist/2; sideOffset++) {
                for (Direction side : sides) {
                    BlockPos basePos = center.m_7918_(
                            dx + (side.m_122429_() * sideOffset),
                            0,
                            dz + (side.m_122431_() * sideOffset)
                    );

                    // Try different heights below the player's eye level
                    int playerY = (int) eyePos.m_7098_();
                    // Only the three layers from eye level minus 3 to minus 1 are tried.
                    for (int yOffset = -3; yOffset <= -1; yOffset++) {
                        BlockPos pos = new BlockPos(basePos.m_123341_(), playerY + yOffset, basePos.m_123343_());
                        BlockPos cornerPos = checkForCorner(pos, lookDir, cache, eyePos, level);
                        if (cornerPos != null) {
                            return cornerPos;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Checks a 2x2 square. solidIdx is only 0 or 1, so only the base cell or the side cell is
     * tried as the solid pillar. That cell and the one above must occlude, and the other three
     * cells and those above them must be empty or rail.
     */
    @Nullable
    private static BlockPos checkForCorner(BlockPos pos, Direction lookDir,
                                           BlockStateCache cache, Vec3 eyePos, Level level) {
        // Check 2x2 square of blocks for corner configuration
        BlockPos[] positions = getSquarePositions(pos, lookDir);

        // Verify we have one corner block and valid air spaces
        for (int solidIdx = 0; solidIdx < 2; solidIdx++) {  // Try both corner orientations
            boolean valid = true;

            // Check each position in the 2x2 area
            for (int i = 0; i < 4; i++) {
                BlockPos currentPos = positions[i];

                // One corner block should be solid, others should be air/rails
                boolean shouldBeSolid = (i == solidIdx);

                if (shouldBeSolid) {
                    if (!cache.canOcclude(currentPos) ||
                            !cache.canOcclude(currentPos.m_7494_())) {
                        valid = false;
                        break;
                    }
                } else {
                    if (!cache.isValidBlock(currentPos) ||
                            !cache.isValidBlock(currentPos.m_7494_())) {
                        valid = false;
                        break;
                    }
                }
            }

            if (valid) {
                // Return the first air position visible from the player's eyes
                for (int i = 0; i < 4; i++) {
                    // Once the pattern matches, returns the first open cell in array order that
                    // has line of sight from the eyes.
                    if (i != solidIdx &&
                            cache.isValidBlock(positions[i]) &&
                            cache.isValidBlock(positions[i].m_7494_())) {

                        if (hasLineOfSight(eyePos, Vec3.m_82512_(positions[i]), level)) {
                            return positions[i];
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Always uses sides[0]: east for north or south looks, and north for east or west looks. The
     * square therefore always extends the same way.
     */
    private static BlockPos[] getSquarePositions(BlockPos center, Direction lookDir) {
        BlockPos[] positions = new BlockPos[4];
        Direction[] sides = getPerpendicularDirections(lookDir);

        positions[0] = center;  // Center
        positions[1] = center.m_121945_(sides[0]);  // Side 1
        positions[2] = center.m_121945_(lookDir);  // Forward
        positions[3] = center.m_121945_(lookDir).m_121945_(sides[0]);  // Forward + Side 1

        return positions;
    }

    private static Direction[] getPerpendicularDirections(Direction dir) {
        switch (dir) {
            case NORTH:
            case SOUTH:
                return new Direction[]{Direction.EAST, Direction.WEST};
            case EAST:
            case WEST:
                return new Direction[]{Direction.NORTH, Direction.SOUTH};
            default:
                // Up and down also get north and south.
                return new Direction[]{Direction.NORTH, Direction.SOUTH};
        }
    }

    private static boolean hasLineOfSight(Vec3 start, Vec3 end, Level level) {
        ClipContext context = new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                null
        );
        BlockHitResult result = level.m_45547_(context);
        // MISS means no collider block lies between the two points; fluids are ignored.
        return result.m_6662_() == HitResult.Type.MISS;
    }
}
