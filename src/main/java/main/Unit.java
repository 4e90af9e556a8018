package main;

import java.util.Random;

import unnamed.GameFlags;
import unnamed.SkillManager;

/**
 * An actor on the stage: the hero (Player), enemies, NPCs, shots, drops and effects. Units live
 * in GameState.entities; slot 0 is the hero.
 *
 * Positions are 8.8 fixed point (>> 8 gives pixels). posX runs along the stage, posY is the depth
 * on the floor (the foot point), and height is the distance above the floor, negative upward, so
 * the foot is drawn at posY + height (getY()).
 *
 * type is the animation set (GameState.animations[type]) and animIndex the sequence played from
 * it. Starting a sequence starts the unit with that sequence's motion (see AnimationData).
 *
 * flags: [0] facing left (drawn mirrored), [1] drawn upside down, [2] solid: hits and can be hit,
 * [3] active: updated, drawn and counted by the scripts.
 */
public class Unit {

    /** Ticks a unit stays stunned after a hit. */
    private static final int HIT_STUN = 6;
    /** Ticks a beaten unit stays on the stage before it is removed. */
    private static final int DOWN_TICKS = 20;
    /** Depth in pixels within which two units can touch. */
    private static final int DEPTH_REACH = 12;
    /** Distance in pixels the hero keeps from the unit it is put beside. */
    private static final int BESIDE = 40;

    /**
     * One generator shared by all units for evade rolls, the held-unit pick and the side to stand
     * on.
     */
    private static final Random random = new Random();

    public int posX;
    public int posY;
    public int height;
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    /** Vertical speed in whole pixels a tick, added to height; positive falls. */
    public int fallSpeed;
    /** Added to fallSpeed every tick. */
    public int gravity;
    /** Highest fallSpeed; 0 for no limit. */
    public int fallLimit;
    /** Horizontal speed of the current sequence, mirrored with the facing. */
    public int walkSpeed;
    /** Depth speed of the current sequence. */
    public int baseSpeed;

    /**
     * Only entries 0 to 3 are read here; reset clears all eight.
     */
    public boolean[] flags = new boolean[8];
    public int type;
    public int animIndex;
    public AnimationData animSet;
    /** Frame of animSet shown now, -1 for none. */
    public int frame;
    /** Step of the sequence. */
    public int frameIndex;
    /**
     * Ticks spent on the current step, compared with frameDuration.
     */
    private int frameTimer;
    /**
     * Set when the last step's time runs out and cleared only by setAnim, so it stays true while a
     * looping sequence starts over.
     */
    private boolean finished;
    /** While set, move() keeps velocity, height and fall speed as they are. */
    public boolean frameAdvanced;

    /** Slot in GameState.entities. */
    public int index;
    /** Side: units of different teams fight; the actor records use 100 hero side, 101 enemies. */
    public int team;
    /** Slot of the unit that spawned this one, -1 for none. */
    public int owner = -1;
    /** Variant of the actor record; the status portrait copies it. */
    public int weaponSet;
    /** Map node state of the actor record (world map). */
    public int nodeState;

    /** Health left. */
    public int maxHealth;
    /** Health before the last hit; the status bar drains from it. */
    public int prevHealth;
    /** Full health. */
    public int scale;
    /** Level. */
    public int size;
    public boolean elite;
    /** 0 normal, above 0 ticks of hit stun left, below 0 beaten (counts down to removal). */
    private int state;
    public boolean dead;
    public boolean stunned;
    public boolean knockedBack;
    /** Ticks until the unit is removed; 0 for no limit. */
    public int lifeTime;
    public int cooldown;
    /** Move modifier set by the hero's skill states. */
    public int modifier;

    /**
     * Contact of the last move: along the stage backward (wallLeft) and forward (wallRight), in
     * depth up (wallUp) and down (wallDown); -1 free, 0 at the map's edge.
     */
    public int wallUp;
    public int wallDown;
    public int wallLeft;
    public int wallRight;

    /** Body box x1, y1, x2, y2 of the current frame in pixels from the foot, facing applied. */
    public int[] hitBox = new int[4];
    private int[] attackBox = new int[4];
    /** The last swing that hit this unit: attacker slot and its swing number. */
    private int hitBy = -1;
    private int hitSwing;
    /** Counts the sequences started, so one swing hits a unit once. */
    private int swing;

    /** Script row this unit works on, -1 for none. */
    public int route;
    /** While set, the unit keeps acting on its own during a script. */
    public boolean lockRoute;
    /** Behaviour a script gave the unit (script op 32), -1 for none. */
    public int routeId;
    /** Script row that gave the behaviour. */
    public int routeSlot;
    /** False while a script holds the unit. */
    public boolean active;
    /** Target of a scripted walk, in pixels. */
    public int destX;
    public int destY;

    /**
     * The start of the span timerElapsed measures; reset starts it as well.
     */
    private long timerStart;

    public Unit() {
        reset();
    }

    /**
     * Puts the unit back to its start values: inactive, no frame, no script, at rest.
     */
    public void reset() {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = false;
        }
        frame = -1;
        frameIndex = 0;
        frameTimer = 0;
        finished = false;
        frameAdvanced = false;
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
        walkSpeed = 0;
        baseSpeed = 0;
        height = 0;
        fallSpeed = 0;
        gravity = 0;
        state = 0;
        dead = false;
        stunned = false;
        knockedBack = false;
        lifeTime = 0;
        cooldown = 0;
        owner = -1;
        hitBy = -1;
        route = -1;
        routeId = -1;
        routeSlot = -1;
        lockRoute = false;
        // A fresh unit is not held by a script.
        active = true;
        wallUp = -1;
        wallDown = -1;
        wallLeft = -1;
        wallRight = -1;
        for (int i = 0; i < 4; i++) {
            hitBox[i] = 0;
            attackBox[i] = 0;
        }
        timerStart = System.currentTimeMillis();
    }

    /**
     * Makes this a fresh active unit of the given type, playing its sequence 0.
     */
    public void spawn(short kind) {
        reset();
        // A spawned unit is solid and active at once; setType loads its set when needed.
        flags[2] = true;
        flags[3] = true;
        setType(kind, 0);
    }

    /**
     * Sets the unit up from its actor record (11 shorts from records[at]): [0] animation set and
     * type, [1] variant, [2] level, [4] behaviour (as script op 32 gives it; 0 for none), [6]
     * health, [7] x and [8] y in pixels, [9] map node state, [10] team. The hero and the stage's
     * own actors start active; the slots before the stage's actors are kept for spawning and start
     * inactive. The world-map nodes and stage exits (range H) are places, not bodies: nothing hits
     * them (their field 6 is a spawn y, not health).
     */
    public void load(short[] records, int at) {
        reset();
        // reset has cleared the flags, so the sequence's motion is taken facing right and upright.
        setType(records[at], 0);
        weaponSet = records[at + 1];
        size = records[at + 2];
        routeId = records[at + 4];
        scale = records[at + 6];
        // Health starts full, and prevHealth matches it so the bar shows no drain.
        maxHealth = scale;
        prevHealth = scale;
        // Record x and y are pixels, moved into 8.8 fixed point: 120 becomes 30720.
        posX = records[at + 7] << 8;
        posY = records[at + 8] << 8;
        nodeState = records[at + 9];
        team = records[at + 10];
        // This relies on index being set beforehand. Slots from rangeStartH on neither hit nor get
        // hit.
        flags[2] = index < ScriptRunner.rangeStartH;
        // Slots 1 up to rangeStartF stay inactive as spare slots for spawnChild.
        flags[3] = index == 0 || index >= ScriptRunner.rangeStartF;
    }

    // ---------------------------------------------------------------- animation

    /**
     * Switches to another animation set (type) and starts one of its sequences. The set is loaded
     * when it is not yet.
     */
    public void setType(int kind, int anim) {
        type = kind;
        // The set is shared with every unit of this type, so loading it here serves them all.
        animSet = GameState.animations[kind];
        if (animSet.frames == null) {
            animSet.load();
        }
        setAnim(anim, true);
    }

    /**
     * Starts a sequence of the current set from its first step, with the sequence's motion. With
     * restart false a sequence that is already playing goes on.
     */
    public void setAnim(int anim, boolean restart) {
        // A unit with no frame (fresh, or on a step without one) always restarts.
        if (!restart && anim == animIndex && frame != -1) {
            return;
        }
        animIndex = anim;
        frameIndex = 0;
        frameTimer = 0;
        finished = false;
        // A new swing number lets the same target be hit again by the next sequence, even when the
        // same sequence restarts.
        swing++;
        frame = animSet.frameAt(animIndex, 0);
        // Velocity is taken too, so every start of a sequence replaces the unit's motion.
        refreshFacing(true);
        getHitBox(false);
    }

    /**
     * Takes the current sequence's motion for the current facing: acceleration always, velocity
     * too when withVelocity is set.
     */
    public void refreshFacing(boolean withVelocity) {
        // There are 4 motion values per sequence: sequence 2 reads clipBounds[8..11].
        int base = animIndex << 2;
        int vx = animSet.clipBounds[base];
        int vy = animSet.clipBounds[base + 1];
        int ax = animSet.clipBounds[base + 2];
        int ay = animSet.clipBounds[base + 3];
        // Facing left negates the x pair; upside down negates the y pair.
        if (flags[0]) {
            vx = -vx;
            ax = -ax;
        }
        if (flags[1]) {
            vy = -vy;
            ay = -ay;
        }
        if (withVelocity) {
            velX = vx;
            velY = vy;
        }
        accelX = ax;
        accelY = ay;
        // walkSpeed and baseSpeed take the facing-applied values even when velocity is kept.
        walkSpeed = vx;
        baseSpeed = vy;
    }

    /**
     * Advances the sequence by one tick. Past its last step the sequence is done and starts over,
     * or with once set stays on its last step.
     */
    public void tickFrame(boolean once) {
        if (animSet == null) {
            return;
        }
        // Pre-increment: a step of d ticks moves on at the d-th call, so ticks 3 shows the frame
        // for three ticks.
        if (++frameTimer < animSet.frameDuration(animIndex, frameIndex)) {
            return;
        }
        frameTimer = 0;
        // With once, the last frame stays and the timer starts again, so the end is checked again
        // after another full step.
        if (frameIndex + 1 >= animSet.sequenceLengths[animIndex]) {
            finished = true;
            if (once) {
                return;
            }
            frameIndex = 0;
        } else {
            frameIndex++;
        }
        // frame may become -1 on a step without a frame. update then skips the unit, but drawAt
        // still ticks it on.
        frame = animSet.frameAt(animIndex, frameIndex);
        getHitBox(false);
    }

    /**
     * True once the current sequence has played to its end.
     */
    public boolean isAnimDone() {
        return finished;
    }

    /**
     * Ticks one play of a sequence of the current set takes.
     */
    public int getAnimLength(int anim) {
        int ticks = 0;
        // The sum of the step ticks, each at least 1; an empty sequence gives 0.
        for (int i = 0; i < animSet.sequenceLengths[anim]; i++) {
            ticks += animSet.frameDuration(anim, i);
        }
        return ticks;
    }

    /**
     * Takes the body and attack boxes of the current frame, mirrored for the facing. With clear
     * set, or without a frame, the unit has no boxes.
     */
    public void getHitBox(boolean clear) {
        // frameOffsets is null while the set has never been read.
        if (clear || frame == -1 || animSet.frameOffsets == null) {
            for (int i = 0; i < 4; i++) {
                hitBox[i] = 0;
                attackBox[i] = 0;
            }
            return;
        }
        takeBox(hitBox, frame << 3);
        takeBox(attackBox, (frame << 3) + 4);
    }

    /**
     * Mirroring swaps the ends as it negates them, so x1 stays the smaller: a box of -5..20 facing
     * left becomes -20..5.
     */
    private void takeBox(int[] box, int at) {
        short[] offsets = animSet.frameOffsets;
        if (flags[0]) {
            box[0] = -offsets[at + 2];
            box[2] = -offsets[at];
        } else {
            box[0] = offsets[at];
            box[2] = offsets[at + 2];
        }
        if (flags[1]) {
            box[1] = -offsets[at + 3];
            box[3] = -offsets[at + 1];
        } else {
            box[1] = offsets[at + 1];
            box[3] = offsets[at + 3];
        }
    }

    // ---------------------------------------------------------------- position and facing

    public int getFixedX() {
        return posX;
    }

    /** Depth on the floor, fixed point. */
    public int getPosition() {
        return posY;
    }

    public int getFixedHeight() {
        return height;
    }

    /** Where the foot is drawn: depth plus height, fixed point. */
    public int getY() {
        return posY + height;
    }

    /**
     * Faces left (true) or right. Turning mirrors the velocity, acceleration and walking speed and
     * the boxes.
     */
    public void turn(boolean left) {
        if (flags[0] == left) {
            return;
        }
        flags[0] = left;
        velX = -velX;
        accelX = -accelX;
        walkSpeed = -walkSpeed;
        getHitBox(false);
    }

    public boolean isFacing(Unit other) {
        // Units at the same x do not count as faced.
        return flags[0] ? other.posX < posX : other.posX > posX;
    }

    /** Left of the camera view. */
    public boolean isOffLeft() {
        // Only the foot point is compared with the view's left edge; the frame's width is not
        // counted.
        return (posX >> 8) < GameState.cameraX;
    }

    /**
     * True when the hero stands at this unit: within its body box along the stage and near it in
     * depth.
     */
    public boolean isInRange() {
        Unit hero = GameState.entities[0];
        if (!flags[3] || hero == this) {
            return false;
        }
        // The box is relative to this unit and already carries its facing, so the hero's pixel
        // offset is tested against it directly.
        int dx = (hero.posX - posX) >> 8;
        int dy = (hero.posY - posY) >> 8;
        return dx >= hitBox[0] && dx <= hitBox[2] && Math.abs(dy) <= DEPTH_REACH;
    }

    /**
     * The slot of the nearest active solid unit from slot start on, other than self: mode 1 same
     * team as self, 2 other team, anything else any team. -1 when there is none.
     */
    public int findTarget(int self, int mode, int start) {
        Unit me = GameState.entities[self];
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = start; i < GameState.entities.length; i++) {
            Unit u = GameState.entities[i];
            // Beaten units (state < 0) are skipped even while they still lie on the stage.
            if (i == self || u == null || !u.flags[3] || !u.flags[2] || u.state < 0) {
                continue;
            }
            // && binds tighter than ||: units of another team are skipped in mode 1, and units of
            // the same team in mode 2.
            if (mode == 1 && u.team != me.team || mode == 2 && u.team == me.team) {
                continue;
            }
            // Distance is |dx| + |dy| in pixels; on a tie the lower slot is kept.
            int distance = Math.abs((u.posX - me.posX) >> 8) + Math.abs((u.posY - me.posY) >> 8);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * Puts this unit beside a random unit the hero's combo holds (stunned, in the stage's actor
     * range), facing it.
     */
    public void randomizeTarget() {
        int count = 0;
        // Counts first and then walks again to the pick-th match, so each held unit is equally
        // likely.
        for (int i = ScriptRunner.rangeStartF; i < ScriptRunner.rangeEndF; i++) {
            if (GameState.entities[i].flags[3] && GameState.entities[i].stunned) {
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        int pick = random.nextInt(count);
        for (int i = ScriptRunner.rangeStartF; i < ScriptRunner.rangeEndF; i++) {
            Unit u = GameState.entities[i];
            // pick-- runs only when the first two tests hold, so only matching units count down.
            if (u.flags[3] && u.stunned && pick-- == 0) {
                boolean left = random.nextInt(2) == 0;
                // Facing left puts this unit 40 px to the right of the target, so it faces the
                // target.
                posX = u.posX + ((left ? BESIDE : -BESIDE) << 8);
                posY = u.posY;
                turn(left);
                return;
            }
        }
    }

    // ---------------------------------------------------------------- moving

    /**
     * One tick of motion: velocity and fall, then the move in steps no longer than a tile so no
     * edge is skipped, then the contact on the sides not hit. False when there was nothing to move.
     */
    boolean move(boolean always) {
        // With frameAdvanced set, velocity and fall stay as they are, but the position step below
        // still runs.
        if (!frameAdvanced) {
            velX += accelX;
            velY += accelY;
            // fallSpeed is whole pixels, shifted into 8.8. Height moves before the speed changes,
            // so the first tick of a fall uses the starting speed.
            height += fallSpeed << 8;
            fallSpeed += gravity;
            if (fallLimit > 0 && fallSpeed > fallLimit) {
                fallSpeed = fallLimit;
            }
            // Height never goes below the floor.
            if (height > 0) {
                height = 0;
            }
        }
        // Without always, a unit with no velocity stops here, and its wall contacts keep their
        // last values.
        if (!always && velX == 0 && velY == 0) {
            return false;
        }
        // One step more than the whole tiles covered, so each step is shorter than a tile; the
        // remainder is dropped. velX 10240 (40 px) with 16 px tiles gives 640 >> 8 = 2, so 3 steps
        // of 3413.
        int steps = Math.max(Math.abs(velX / GameFlags.tileWidth) >> 8, Math.abs(velY / GameFlags.tileHeight) >> 8) + 1;
        int stepX = velX / steps;
        int stepY = velY / steps;
        // A frozen unit still runs the steps with no motion, so the edge checks and landing still
        // happen.
        if (isFrozen()) {
            stepX = 0;
            stepY = 0;
        }
        // Cleared on every move; any side not touched during the steps is probed afterwards.
        wallLeft = -1;
        wallRight = -1;
        wallUp = -1;
        wallDown = -1;
        for (int i = 0; i < steps; i++) {
            posX += stepX;
            // The direction comes from velX rather than the step; touching the edge stops the x
            // steps for this tick.
            if (velX != 0 && moveHorizontal(velX > 0 ? 1 : -1, false)) {
                stepX = 0;
            }
            posY += stepY;
            if (velY != 0 && moveVertical(velY > 0 ? 1 : -1, false)) {
                stepY = 0;
            }
            if (snapToFloor()) {
                stepY = 0;
            }
        }
        // Probes one pixel out, so a unit standing on an edge reports contact even when it did not
        // move toward it.
        if (wallLeft == -1) {
            moveHorizontal(-1, true);
        }
        if (wallRight == -1) {
            moveHorizontal(1, true);
        }
        if (wallUp == -1) {
            moveVertical(-1, true);
        }
        if (wallDown == -1) {
            moveVertical(1, true);
        }
        return true;
    }

    /**
     * Checks the map's edge along the stage on one side (dir -1 back, 1 forward). A unit past the
     * edge is put back on it, or with probe set, only a unit a pixel from it counts and nothing
     * moves. True, and the wall noted, when the edge is touched.
     */
    public boolean moveHorizontal(int dir, boolean probe) {
        // A map width of 0 or less has no edges.
        if (GameFlags.mapWidth <= 0) {
            return false;
        }
        int x = (posX >> 8) + (probe ? dir : 0);
        // Only the side toward dir is checked; inside means 0 <= x < mapWidth.
        if (dir < 0 ? x >= 0 : x < GameFlags.mapWidth) {
            return false;
        }
        if (!probe) {
            // Precedence gives (mapWidth - 1) << 8, the last pixel column in fixed point.
            posX = dir < 0 ? 0 : GameFlags.mapWidth - 1 << 8;
        }
        if (dir < 0) {
            wallLeft = 0;
        } else {
            wallRight = 0;
        }
        return true;
    }

    /**
     * The same as moveHorizontal for the depth (dir -1 up, 1 down).
     */
    public boolean moveVertical(int dir, boolean probe) {
        if (GameFlags.mapHeight <= 0) {
            return false;
        }
        int y = (posY >> 8) + (probe ? dir : 0);
        if (dir < 0 ? y >= 0 : y < GameFlags.mapHeight) {
            return false;
        }
        if (!probe) {
            posY = dir < 0 ? 0 : GameFlags.mapHeight - 1 << 8;
        }
        if (dir < 0) {
            wallUp = 0;
        } else {
            wallDown = 0;
        }
        return true;
    }

    /**
     * Lands a falling unit that has reached the floor: it stops falling. True on landing.
     */
    public boolean snapToFloor() {
        // Only a unit on the floor that is moving down lands; a rising unit at height 0 is left
        // alone.
        if (height < 0 || fallSpeed <= 0) {
            return false;
        }
        height = 0;
        fallSpeed = 0;
        // Gravity is cleared too, so the next fall or jump has to set it again.
        gravity = 0;
        return true;
    }

    /**
     * True when the unit can go further to that side.
     */
    public boolean canMoveSide(boolean left) {
        return !moveHorizontal(left ? -1 : 1, true);
    }

    /** Held in place by the hero's combo. */
    public boolean isFrozen() {
        return stunned || knockedBack;
    }

    /**
     * Stops the unit where it is. stopped also holds its velocity and fall as they are; without
     * it they run on from rest.
     */
    public void setStopped(boolean stopped) {
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
        frameAdvanced = stopped;
    }

    // ---------------------------------------------------------------- script and timers

    /** True while a story script runs. */
    public boolean isScripted() {
        return GameState.storyRunning;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    /**
     * True when ms milliseconds have passed since the timer last started; the timer then starts
     * again. timerElapsed(0) just starts it.
     */
    public boolean timerElapsed(int ms) {
        long now = System.currentTimeMillis();
        // Wall-clock milliseconds, not ticks.
        if (now - timerStart < ms) {
            return false;
        }
        timerStart = now;
        return true;
    }

    /**
     * The per-tick counters: life time, hit stun, and the count-down of a beaten unit, which is
     * removed at its end.
     */
    public void updateCounters() {
        // lifeTime 5 removes the unit on the fifth call.
        if (lifeTime > 0 && --lifeTime == 0) {
            flags[3] = false;
        }
        if (state > 0) {
            state--;
        } else if (state < 0 && --state < -DOWN_TICKS) {
            state = 0;
            flags[3] = false;
        }
    }

    private void finishRoute() {
        // Column 7 of the row is set to 99, and the unit no longer has a row.
        GameState.levelData[route][7] = 99;
        route = -1;
    }

    /**
     * Works on the unit's script row: walk to destX (op 7) or destY (op 8), walk a table of moves
     * (op 33), keep a behaviour (op 32); any other row is done when the sequence has played.
     */
    private void followRoute() {
        short[] row = GameState.levelData[route];
        switch (row[0]) {
            case 7:
                // The unit has arrived when within one tick's velocity of the target, so a fast
                // walker cannot step past it.
                if (posX >= (destX << 8) - Math.abs(velX) && posX <= (destX << 8) + Math.abs(velX)) {
                    setAnim(0, true);
                    finishRoute();
                }
                break;
            case 8:
                if (posY >= (destY << 8) - Math.abs(velY) && posY <= (destY << 8) + Math.abs(velY)) {
                    setAnim(0, true);
                    finishRoute();
                }
                break;
            case 32:
                break;
            case 33:
                if (isAnimDone()) {
                    // A row[1] that is a multiple of 10 picks pack row[1] / 10; otherwise
                    // stageCountA + stageCountB is added. 30 gives 3; 31 gives 3 + A + B.
                    int pack = row[1] % 10 == 0 ? row[1] / 10 : row[1] / 10 + ScriptRunner.stageCountA + ScriptRunner.stageCountB;
                    int[] moves = ScriptRunner.makeDefaultTable()[row[3]];
                    ScriptRunner.moveActorTo(pack, moves[ScriptRunner.actorCursor], true, row[4], route);
                    // actorCursor is one shared static; it goes back to 0 when the table is done.
                    if (++ScriptRunner.actorCursor >= moves.length) {
                        ScriptRunner.actorCursor = 0;
                        finishRoute();
                    }
                }
                break;
            default:
                if (isAnimDone()) {
                    finishRoute();
                }
                break;
        }
    }

    // ---------------------------------------------------------------- update and combat

    /**
     * One tick of a unit other than the hero. False when it is not on the stage.
     */
    boolean update() {
        if (!flags[3] || frame == -1) {
            return false;
        }
        if (cooldown > 0) {
            cooldown--;
        }
        // Counters run before anything else, and a unit they remove this tick does nothing more.
        updateCounters();
        if (!flags[3]) {
            return false;
        }
        // A beaten unit only moves by its remaining velocity; it neither acts nor hits.
        if (state < 0) {
            move(false);
            return true;
        }
        if (route >= 0 && isScripted()) {
            followRoute();
        }
        // A routeId of 0 from the record means no behaviour; it is -1 after a beating.
        if (routeId > 0 && state == 0 && !isFrozen()) {
            chase();
        }
        if (index >= ScriptRunner.rangeStartH && isInRange()) {
            // A world-map node or a stage's exit the hero stands at: FIRE/5 at an opened node
            // (field 9, 1 or 2), or at any exit, enters the stage of record field 3 at the spot of
            // fields 5 and 6. On the world map a tooltip shows that stage and the node state.
            int at = index * GameState.recordSize;
            // Stage numbers under 100 mean the world map here; over 100 mean a stage.
            if (GameState.currentStage < 100) {
                GameScreen.nodeTipShown = true;
                GameScreen.nodeStage = GameState.actorRecords[at + 3];
                GameScreen.nodeState = nodeState;
                GameScreen.nodeX = posX >> 8;
                GameScreen.nodeY = posY >> 8;
            }
            // An unopened node (state 0) blocks entry unless currentStage is over 100; at exactly
            // 100 the node must be opened too.
            if ((nodeState != 0 || GameState.currentStage > 100) && !isScripted() && GameScreen.isLeftPressed(true)) {
                ScriptRunner.startScene(GameState.actorRecords[at + 3], GameState.actorRecords[at + 5], GameState.actorRecords[at + 6], 0);
            }
        }
        move(false);
        // Only spawned units (owner set) without a life time end with their sequence.
        if (owner >= 0 && lifeTime == 0 && isAnimDone()) {
            // a shot or effect ends with its sequence
            flags[3] = false;
            return false;
        }
        if (flags[2]) {
            Unit hero = GameState.entities[0];
            // The hero's attack box is tested from each unit of another team, with slot 0 as the
            // attacker's slot.
            if (hero != this && hero.team != team) {
                takeHitFrom(hero, 0);
            }
            // Then this unit swings at every solid unit of another team, the hero included.
            strike();
        }
        return true;
    }

    /**
     * Behaviour given by a script or the actor record: walk up to the hero (sequence 1 along the
     * stage, 2 and 3 up and down in depth) and swing (sequence 4, when the set has one) when close
     * enough; idle (0) in between. A behaviour from the record (no script row gave it) rests while
     * a story script runs.
     */
    private void chase() {
        Unit hero = GameState.entities[0];
        // A routeSlot below 0 means the behaviour came from the record, not a script row.
        if (routeSlot < 0 && isScripted()) {
            if (route < 0) {
                setAnim(0, false);
            }
            return;
        }
        // A swing is never cut off before it ends.
        if (animIndex == 4 && !isAnimDone()) {
            return;
        }
        int dx = (hero.posX - posX) >> 8;
        int dy = (hero.posY - posY) >> 8;
        // Priority: first close an x gap of more than 40 px, then a depth gap of more than 12 px,
        // then swing.
        if (Math.abs(dx) > BESIDE) {
            turn(dx < 0);
            setAnim(1, false);
        } else if (Math.abs(dy) > DEPTH_REACH) {
            setAnim(dy > 0 ? 3 : 2, false);
        } else if (cooldown == 0 && animSet.sequenceLengths.length > 4) {
            turn(dx < 0);
            setAnim(4, true);
            // 30 ticks between swings, counted down in update.
            cooldown = 30;
        } else {
            setAnim(0, false);
        }
    }

    /**
     * This unit's attack box against the body boxes of the units of other teams.
     */
    private void strike() {
        // x1 equal to x2 means there is no attack box, as with an all-zero box.
        if (attackBox[0] == attackBox[2]) {
            return;
        }
        for (int i = 0; i < GameState.entities.length; i++) {
            Unit u = GameState.entities[i];
            if (u != null && u != this && u.flags[3] && u.flags[2] && u.team != team) {
                u.takeHitFrom(this, index);
            }
        }
    }

    /**
     * A hit by the attacker's current swing, once a swing, when its attack box meets this unit's
     * body box near the same depth. Only the hero and units with health can be hit. The hero loses health by the attacker's level; other units by
     * the hero's damage when the hero's side hits them, by the attacker's level otherwise.
     */
    private void takeHitFrom(Unit attacker, int slot) {
        Unit hero = GameState.entities[0];
        // Beaten units and units without health are never hit, and neither is anything by an
        // attacker without an attack box.
        if (state < 0 || this != hero && scale <= 0 || attacker.attackBox[0] == attacker.attackBox[2]) {
            return;
        }
        // One hit per swing: the same attacker slot and swing number is ignored until the attacker
        // starts another sequence.
        if (hitBy == slot && hitSwing == attacker.swing) {
            return;
        }
        // Depth is compared on the floor (posY); the box test below uses the drawn feet, height
        // included.
        if (Math.abs((attacker.posY - posY) >> 8) > DEPTH_REACH) {
            return;
        }
        int ax = attacker.posX >> 8;
        int ay = attacker.getY() >> 8;
        int x = posX >> 8;
        int y = getY() >> 8;
        // The boxes overlap unless one lies wholly beyond the other on an axis; touching edges
        // count as a hit.
        if (ax + attacker.attackBox[2] < x + hitBox[0] || ax + attacker.attackBox[0] > x + hitBox[2]
                || ay + attacker.attackBox[3] < y + hitBox[1] || ay + attacker.attackBox[1] > y + hitBox[3]) {
            return;
        }
        // Noted before the evade roll, so the same swing cannot roll again after an evade.
        hitBy = slot;
        hitSwing = attacker.swing;
        if (this == hero) {
            if (random.nextInt(100) < SkillManager.getEvade(0)) {
                return;
            }
            // At least 1 damage however high the defense.
            int damage = Math.max(1, SaveStore.getAttack(attacker) - SkillManager.getDefense(0));
            SkillManager.subtractHp(0, damage);
            GameScreen.effectManager.addEffect(x, y + hitBox[1], damage, false);
            state = HIT_STUN;
            return;
        }
        int damage = attacker.team == hero.team ? SkillManager.rollDamage(0) : SaveStore.getAttack(attacker);
        // prevHealth keeps the health before this hit so the bar can drain from it.
        prevHealth = maxHealth;
        maxHealth -= damage;
        state = HIT_STUN;
        if (attacker.team == hero.team) {
            GameScreen.showStatus(this);
            GameScreen.advanceCounter();
            // the hit landed: the hero's swing chains on (Player reads SaveStore.busy); the number
            // is drawn big for a critical hit
            SaveStore.busy = true;
            GameScreen.effectManager.addEffect(x, y + hitBox[1], damage, damage > SkillManager.computeAttack(0, -1));
        }
        // Health is held at 0 before beaten() so the bar never shows a negative value.
        if (maxHealth <= 0) {
            maxHealth = 0;
            beaten();
        }
    }

    /**
     * Health gone: the hero gains experience for the unit's level, its drops are rolled, the
     * script row it worked on is done, and it stays down for a while before it is removed.
     */
    private void beaten() {
        dead = true;
        state = -1;
        // No longer solid, so it neither hits nor gets hit while it lies down.
        flags[2] = false;
        velX = 0;
        velY = 0;
        accelX = 0;
        accelY = 0;
        SkillManager.gainExp(0, size);
        SaveStore.applyLevelRules(this);
        // "attacks can drop gold" (GameTexts tips): the coins fly to the HUD and are counted there
        GameScreen.addEffectRow(0, SaveStore.calcRounds(size) * SaveStore.getLevelScale(), (posX >> 8) - GameState.cameraX, (getY() >> 8) - GameState.cameraY);
        // A script row is finished only when it gave the behaviour and is still the unit's row.
        if (routeSlot >= 0 && routeSlot == route && isScripted()) {
            finishRoute();
        }
        // The behaviour is cleared so chase no longer runs.
        routeId = -1;
    }

    // ---------------------------------------------------------------- spawning

    /**
     * Starts a new unit in a free slot before the stage's own actors (a slot of the same type is
     * taken first): set type, sequence anim, the given team and facing, at (x, y) in pixels, or
     * with relative set at that offset from the owner's foot, x mirrored with the facing. Returns
     * the slot, or -1 when no slot is free.
     */
    public int spawnChild(int from, boolean relative, int kind, int anim, int side, boolean left, int x, int y) {
        int slot = -1;
        // Slot 0 is the hero, and a free slot is an inactive one. A free slot of the same type
        // wins; otherwise the lowest free slot is used.
        for (int i = 1; i < ScriptRunner.rangeStartF; i++) {
            Unit u = GameState.entities[i];
            if (!u.flags[3]) {
                if (u.type == kind) {
                    slot = i;
                    break;
                }
                if (slot == -1) {
                    slot = i;
                }
            }
        }
        if (slot == -1) {
            return -1;
        }
        Unit child = GameState.entities[slot];
        // spawn resets the unit and sets owner to -1, so index and owner are set after it.
        child.spawn((short) kind);
        child.index = slot;
        child.owner = from;
        child.team = side;
        // Turn before setAnim so the sequence's motion and boxes take the new facing; anim then
        // replaces the sequence 0 that spawn started.
        child.turn(left);
        child.setAnim(anim, true);
        if (relative) {
            Unit parent = GameState.entities[from];
            // Facing left mirrors the x offset: x 10 places the child 10 px to the owner's left.
            child.posX = parent.posX + ((left ? -x : x) << 8);
            child.posY = parent.posY + (y << 8);
            // The child takes the owner's height, so a unit spawned during a jump starts in the
            // air.
            child.height = parent.height;
        } else {
            child.posX = x << 8;
            child.posY = y << 8;
        }
        // The level comes from the unit this is called on; from only names the owner's slot.
        child.size = size;
        return slot;
    }

    // ---------------------------------------------------------------- drawing

    /**
     * Draws the unit with the camera at (cameraX, cameraY) and advances its sequence a tick.
     */
    public void drawAt(int cameraX, int cameraY) {
        if (!flags[3] || animSet == null) {
            return;
        }
        // Drawn in screen pixels at the foot, height included.
        animSet.draw((posX >> 8) - cameraX, (getY() >> 8) - cameraY, flags[0], flags[1], frame);
        // The sequence ticks after drawing, so the frame drawn is the one update saw this frame.
        tickFrame(false);
    }
}
