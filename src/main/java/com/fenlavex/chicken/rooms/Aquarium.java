/*
 * Runs an aquarium room. Each frame, update reads the pointer position, moves the dragged rag and
 * food bottle, advances fish, bubbles, food and dirt, and handles taps on the exit, shop, rag,
 * bottle and glass; draw then paints everything back to front. The nested Fish, Food, Dirt, Bubble
 * and TapCircle classes read the room's cached pointer position, frame delta and shared lists, so
 * update must run before draw. A fish that reaches a pellet moves it from food to foodEaten, and
 * update then makes every fish drop that target. Sand, decorations, food supply, dirt and fish
 * types persist through saveData and loadData. Fish skeletons exist only after loadTextures runs.
 */
package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.utils.DragableObject;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.shop.Prices;

import java.util.Random;

public class Aquarium extends RoomHandler {

    /**
     * sand, decLeft and decRight index texture arrays in draw; foodSupply starts full at MAX_FOOD
     * and drops by one per pellet.
     */
    public int sand, decLeft, decRight, foodSupply = MAX_FOOD;
    /**
     * Minutes accumulated toward TIME_TO_GET_DIRTY by elapseTime.
     */
    int fishDirtT;
    public static final int MAX_FOOD = 40;

    /**
     * foodBottleRot is the bottle tilt in degrees, tapCD the cooldown before a held touch taps the
     * glass again, and ragDeg the phase of the rag's wobble.
     */
    private float x, y, foodBottleRot, tapCD, ragDeg, delta;
    private boolean justTouched, isTouched, drawBottleBehind, foodBottleShake;

    /**
     * The MIN/MAX values bound fish centres in limits; TIME_TO_GET_DIRTY is in minutes, so 1080 is
     * 18 hours.
     */
    static final int MIN_X = 77, MAX_X = 743, MIN_Y = 82, MAX_Y = 287,
            TIME_TO_GET_DIRTY = 1080;

    /**
     * Holds the id of the looping wipe sound, or -1 while no loop is playing.
     */
    long wipeSound;

    TextureRegion backgroundR, aqTopR, glassR, circleR, bubbleR, ragR, ragActiveR;
    /**
     * sandR has one region per sand option; foodDispenserR holds five fill frames, chosen by
     * ceil(foodSupply / 10).
     */
    TextureRegion[] sandR = new TextureRegion[Prices.AQ_SAND.length], foodDispenserR = new TextureRegion[5],
            tubeR = new TextureRegion[2], dirtR = new TextureRegion[3], aqFoodR = new TextureRegion[3];
    TextureAtlas atlas, blueA, jellyA, octoA, orangeA, piranhaA, purpleA, sharkA, elvisA, stripesA;
    SkeletonData blueD, jellyD, octoD, orangeD, piranhaD, purpleD, sharkD, elvisD, stripesD;
    /**
     * Indexed by Fish.type and filled in loadTextures in the ORANGE..STRIPES order.
     */
    SkeletonData[] fishD = new SkeletonData[9];

    Circle exitCirc = new Circle(752, 383, 35), shopCirc = new Circle(42, 383, 40),
            cleanCirc = new Circle(94, 35, 58);
    /**
     * Fish count down toward random events only while inside eventArea.
     */
    Rectangle foodRect = new Rectangle(671, 0, 91, 118), tankRect = new Rectangle(72, 79, 675, 239),
            eventArea = new Rectangle(112, 124, 591, 117);
    Array<Bubble> bubbles = new Array<>();
    Array<Fish> fish = new Array<>();
    Array<TapCircle> circles = new Array<>();
    Array<Dirt> dirt = new Array<>();
    /**
     * foodEaten holds pellets eaten this frame and is cleared at the end of update.
     */
    Array<Food> food = new Array<>(), foodEaten = new Array<>();
    DragableObject rag, foodBottle;
    PolygonSpriteBatch polyBatch;

    static final String savePrep = "fish";
    SpineObject hand;

    public Aquarium(Game g) {
        super(g);

        // The rag and the bottle rest at the centres of their hit areas.
        rag = new DragableObject(g, cleanCirc.x, cleanCirc.y);
        foodBottle = new DragableObject(g, foodRect.x + foodRect.width / 2, foodRect.y + foodRect.height / 2);
        polyBatch = new PolygonSpriteBatch();
        // Separate batch used only for the ELVIS fish, with the same 800x480 projection that draw
        // sets on the main batch.
        polyBatch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);

        // Two bubble columns, one above each tube; the last argument is the height a bubble
        // respawns at, and only the first bubble of each column starts with zero sway phase.
        bubbles.add(new Bubble(278, 126, 0, 126));
        bubbles.add(new Bubble(278, 161, MathUtils.random(360), 126));
        bubbles.add(new Bubble(278, 196, MathUtils.random(360), 126));
        bubbles.add(new Bubble(278, 211, MathUtils.random(360), 126));
        bubbles.add(new Bubble(278, 241, MathUtils.random(360), 126));
        bubbles.add(new Bubble(469, 109, 0, 109));
        bubbles.add(new Bubble(469, 134, MathUtils.random(360), 109));
        bubbles.add(new Bubble(469, 169, MathUtils.random(360), 109));
        bubbles.add(new Bubble(469, 199, MathUtils.random(360), 109));
        bubbles.add(new Bubble(469, 234, MathUtils.random(360), 109));

        // The hint hand is drawn only while the tank is empty, and draw overwrites this position.
        hand = new SpineObject(g, a.tutorialD);
        hand.setAnimation("push", true);
        hand.setSize(0.6f);
        hand.setPosition(70, 638);

        // Loaded fish have no skeleton yet; loadTextures creates one for each of them.
        loadData();
    }

    public void addNewFish(int i) {
        fish.add(new Fish(i));
    }

    public void saveData() {
        prefs.putInteger("fishSand", sand);
        prefs.putInteger("fishDecLeft", decLeft);
        prefs.putInteger("fishDecRight", decRight);
        prefs.putInteger("fishDirtT", fishDirtT);
        prefs.putInteger("fishFood", foodSupply);

        // Dirt is stored as a count plus an id and alpha per index, so partly wiped spots restore
        // at their current fade.
        prefs.putInteger("fishDirtAmount", dirt.size);
        for (int i = 0; i < dirt.size; i++) {
            prefs.putInteger("fishDirtID" + i, dirt.get(i).id);
            prefs.putFloat("fishDirtAlpha" + i, dirt.get(i).alpha);
        }

        // Only fish types are stored; positions, speeds and headings are re-rolled by the Fish
        // constructor on load.
        prefs.putInteger("fishSize", fish.size);
        for (int i = 0; i < fish.size; i++) {
            Fish f = fish.get(i);
            prefs.putInteger("fishType" + i, f.type);
        }
    }

    public void loadData() {
        sand = prefs.getInteger("fishSand");
        decLeft = prefs.getInteger("fishDecLeft");
        decRight = prefs.getInteger("fishDecRight");
        fishDirtT = prefs.getInteger("fishDirtT");
        // Only the food key defaults to a full bottle; the others read 0 when absent, so both
        // loops below run zero times on a first start.
        foodSupply = prefs.getInteger("fishFood", MAX_FOOD);

        for (int i = 0; i < prefs.getInteger("fishDirtAmount"); i++) {
            dirt.add(new Dirt(prefs.getInteger("fishDirtID" + i), prefs.getFloat("fishDirtAlpha" + i)));
        }
        for (int i = 0; i < prefs.getInteger("fishSize"); i++) {
            addNewFish(prefs.getInteger("fishType" + i));
        }
    }

    @Override
    public void update(float delta) {
        // Stored so helper methods and nested classes that take no delta parameter can use this
        // frame's value.
        this.delta = delta;

        x = m.xLand;
        y = m.yLand;
        justTouched = m.justTouched;
        isTouched = m.isTouched;

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            leave();
        }

        // Rag and bottle run before the fish, so a pellet spawned this frame is already in the
        // food list when fish look for food.
        updateCleaning();
        updateFoodBottle();

        for (Fish f : fish) {
            f.update(delta);
        }
        for (Bubble bubble : bubbles) {
            bubble.update();
        }
        for (Food f : food) {
            f.update();
        }
        // Walking backwards lets removeIndex drop fully wiped spots without skipping the next
        // entry.
        for (int i = dirt.size - 1; i >= 0; i--) {
            Dirt d = dirt.get(i);
            d.update();
            if (d.alpha <= 0) {
                dirt.removeIndex(i);
            }
        }
        // The eating fish has already removed the pellet from food; here every other fish chasing
        // the same pellet releases it.
        for (Food f : foodEaten) {
            for (Fish fi : fish) {
                fi.stopChasingThisFood(f);
            }
        }
        foodEaten.clear();

        // A fresh touch triggers at most one action, tested in the order exit, rag, bottle, shop.
        if (justTouched) {
            if (exitCirc.contains(x, y)) {
                leave();
            } else if (cleanCirc.contains(x, y)) {
                rag.startDraging();
            } else if (foodRect.contains(x, y)) {
                foodBottle.startDraging();
            } else if (shopCirc.contains(x, y)) {
                g.roomToLoad = g.shop;
                g.shop.setLoadCustomCategory(Shop.AQUARIUM);
                g.roomTransition.start(Game.ROOM_TO_ROOM);
            }
        }
        // The cooldown keeps running, so a fresh touch taps at once while a held touch repeats
        // every 0.2 s; for example, holding for one second gives about five taps.
        tapCD -= delta;
        if (isTouched && tankRect.contains(x, y) && !shopCirc.contains(x, y) && !cleanCirc.contains(x, y)
                && !rag.draging() && !foodRect.contains(x, y) && !foodBottle.draging()
                && (justTouched || tapCD <= 0)) {
            tapTheGlass();
        }
    }

    public void addFish(int i) {
        fish.add(new Fish(i));
    }

    private void updateFoodBottle() {
        // The bottle follows the touch point, offset 80 units upward.
        foodBottle.update(delta, x, y + 80, isTouched);
        drawBottleBehind = false;
        // Pour zone above the tank. The tilt rises at 200 deg/s to 100, then cycles: it shakes up
        // at 60 deg/s to 110, which drops one pellet, and settles back at 20 deg/s to 100. That is
        // 1/6 s plus 1/2 s, about one pellet every 0.67 s.
        if (x > 178 && x < 725 && y > 295 && foodBottle.draging()) {
            if (foodBottleRot < 100) {
                foodBottleRot += 200f * delta;
            }
            if (foodBottleRot >= 100) {
                // While tilted, the bottle is drawn before the food and fish, so it appears behind
                // the glass.
                drawBottleBehind = true;
                if (foodBottleShake) {
                    foodBottleRot += 60f * delta;
                    if (foodBottleRot > 110) {
                        foodBottleRot = 110;
                        foodBottleShake = false;
                        // An empty bottle still shakes but drops nothing.
                        if (foodSupply > 0) {
                            g.playSound(a.aq_foodS, 1);
                            spawnFood();
                        }
                    }
                } else {
                    foodBottleRot -= 20f * delta;
                    if (foodBottleRot < 100) {
                        foodBottleRot = 100;
                        foodBottleShake = true;
                    }
                }
            }
        } else {
            // Once the bottle is released or leaves the zone, the tilt returns to 0 at 220 deg/s.
            if (foodBottleRot > 0) {
                foodBottleRot -= 220f * delta;
                if (foodBottleRot < 0) {
                    foodBottleRot = 0;
                }
            }
        }
    }

    private void spawnFood() {
        // The pellet appears at the spout, 38–45 units left of and 50–70 units above the touch
        // point, and costs one unit of supply.
        food.add(new Food(x - MathUtils.random(38, 45), y + MathUtils.random(50, 70)));
        foodSupply--;
    }

    private void updateCleaning() {
        // The rag sits 50 units above the touch point; Dirt.update tests the same offset.
        rag.update(delta, x, y + 50, isTouched);
        if (rag.draging()) {
            // The loop starts once per drag, and only while wipeSound is -1; releasing the rag
            // stops it and resets the id.
            if (g.soundOn && wipeSound == -1) {
                wipeSound = a.aq_wipeS.loop();
            }
            // ragDeg feeds sinDeg in draw for a ±20 degree wobble; at 600 deg/s one wobble cycle
            // lasts 0.6 s.
            ragDeg += 600f * delta;
        } else {
            a.aq_wipeS.stop();
            wipeSound = -1;
            ragDeg = 0;
        }
    }

    /**
     * Fish react only within 110 units of the tap (see fleeFrom).
     */
    private void tapTheGlass() {
        tapCD = 0.2f;
        g.playSound(a.aq_knockS, 1);
        circles.add(new TapCircle(x, y));
        for (Fish f : fish) {
            f.fleeFrom(x, y);
        }
    }

    private void leave() {
        g.roomTransition.start(Game.ROOM_TO_GAME);
        // Stops the bubble loop that load started.
        a.aq_bubblesS.stop();
    }

    @Override
    public void load() {
        g.m.setOrientation(false);
        g.room = this;
        loadTextures();
        if (g.soundOn) {
            // The bubble ambience loops only when sound is on.
            a.aq_bubblesS.loop();
        }
    }

    public void loadTextures() {
        atlas = new TextureAtlas(Gdx.files.internal("aquarium/items.atlas"));
        blueA = new TextureAtlas(Gdx.files.internal("aquarium/fish/blue/skeleton.atlas"));
        jellyA = new TextureAtlas(Gdx.files.internal("aquarium/fish/jelly/skeleton.atlas"));
        octoA = new TextureAtlas(Gdx.files.internal("aquarium/fish/octo/skeleton.atlas"));
        orangeA = new TextureAtlas(Gdx.files.internal("aquarium/fish/orange/skeleton.atlas"));
        piranhaA = new TextureAtlas(Gdx.files.internal("aquarium/fish/piranha/skeleton.atlas"));
        purpleA = new TextureAtlas(Gdx.files.internal("aquarium/fish/purple/skeleton.atlas"));
        sharkA = new TextureAtlas(Gdx.files.internal("aquarium/fish/shark/skeleton.atlas"));
        elvisA = new TextureAtlas(Gdx.files.internal("aquarium/fish/elvis/skeleton.atlas"));
        stripesA = new TextureAtlas(Gdx.files.internal("aquarium/fish/stripes/skeleton.atlas"));

        backgroundR = atlas.findRegion("background");
        aqTopR = atlas.findRegion("aqTop");
        glassR = atlas.findRegion("glass");
        circleR = atlas.findRegion("circle");
        bubbleR = atlas.findRegion("bubble");
        ragR = atlas.findRegion("rag");
        ragActiveR = atlas.findRegion("ragActive");
        Tools.loadArray(atlas, foodDispenserR, "foodDispenser");
        Tools.loadArray(atlas, sandR, "sand");
        Tools.loadArray(atlas, tubeR, "tube");
        Tools.loadArray(atlas, dirtR, "dirt");
        Tools.loadArray(atlas, aqFoodR, "aqFood");

        // The slot order must match the Fish type constants, because saved type values index
        // fishD.
        fishD[0] = orangeD = a.createSkeletonData(orangeA, "aquarium/fish/orange", 1);
        fishD[1] = purpleD = a.createSkeletonData(purpleA, "aquarium/fish/purple", 1);
        fishD[2] = blueD = a.createSkeletonData(blueA, "aquarium/fish/blue", 1);
        fishD[3] = jellyD = a.createSkeletonData(jellyA, "aquarium/fish/jelly", 1);
        fishD[4] = octoD = a.createSkeletonData(octoA, "aquarium/fish/octo", 1);
        fishD[5] = piranhaD = a.createSkeletonData(piranhaA, "aquarium/fish/piranha", 1);
        fishD[6] = sharkD = a.createSkeletonData(sharkA, "aquarium/fish/shark", 1);
        fishD[7] = elvisD = a.createSkeletonData(elvisA, "aquarium/fish/elvis", 1);
        fishD[8] = stripesD = a.createSkeletonData(stripesA, "aquarium/fish/stripes", 1);

        // Fish that loadData created before the textures existed get their skeletons here.
        for (Fish f : fish) {
            f.loadSpineFile(true);
        }
    }

    @Override
    public void dispose() {
        atlas.dispose();
        blueA.dispose();
        jellyA.dispose();
        octoA.dispose();
        orangeA.dispose();
        piranhaA.dispose();
        purpleA.dispose();
        sharkA.dispose();
        elvisA.dispose();
        stripesA.dispose();
        a.aq_bubblesS.stop();

        // Drops each fish skeleton along with the disposed atlases; loadTextures rebuilds them.
        for (Fish f : fish) {
            f.loadSpineFile(false);
        }
    }

    @Override
    public void draw() {
        // Paint order, back to front: background, sand, bubbles, tubes, decorations, tilted
        // bottle, food, fish, glass, tank top, dirt, tap circles, rag, upright bottle, buttons,
        // hint.
        b.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        b.begin();

        // The full-screen background is opaque, so it is drawn without blending.
        b.disableBlending();
        b.draw(backgroundR, 0, 0, 800, 480);
        b.enableBlending();
        b.draw(sandR[sand], 71.5f, 77);
        for (Bubble bubble : bubbles) {
            bubble.draw();
        }
        b.draw(tubeR[0], 260, 110);
        b.draw(tubeR[1], 450, 90);
        b.draw(a.aqDecLeftR[decLeft], 140, 90);
        b.draw(a.aqDecRightR[decRight], 500, 100);

        if (drawBottleBehind) {
            // Fill frame index is ceil(foodSupply / 10): 40 and 31 give 4, 30 gives 3, 1 gives 1
            // and 0 gives 0.
            foodBottle.draw(foodDispenserR[MathUtils.ceil(foodSupply / 10.0f)],
                    0.9f, foodBottleRot);
        }
        for (Food f : food) {
            f.draw();
        }
        for (Fish f : fish) {
            f.draw();
        }
        b.draw(glassR, 71.5f, 76);
        b.draw(aqTopR, 32, 312);

        for (Dirt d : dirt) {
            d.draw();
        }
        // Tap circles are advanced and removed here in draw, using the delta stored by update;
        // walking backwards keeps removeIndex from skipping entries.
        for (int i = circles.size - 1; i >= 0; i--) {
            TapCircle c = circles.get(i);
            c.render();
            if (c.alpha <= 0) {
                circles.removeIndex(i);
            }
        }
        rag.draw(rag.draging() ? ragActiveR : ragR, 1,
                MathUtils.sinDeg(ragDeg) * 20);
        if (!drawBottleBehind) {
            foodBottle.draw(foodDispenserR[MathUtils.ceil(foodSupply / 10.0f)],
                    0.9f, foodBottleRot);
        }

        b.draw(a.button_shopR, shopCirc.x - a.w(a.button_shopR) / 2,
                shopCirc.y - a.h(a.button_shopR) / 2);
        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR) / 2,
                exitCirc.y - a.h(a.button_exitR) / 2);

        // The pointing hand is shown at the shop button only while the tank holds no fish.
        if (fish.size == 0) {
            hand.setPosition(63, 388);
            hand.render(delta);
        }

        b.end();
    }

    /**
     * Counts fish whose type equals item, as a Fish type index.
     */
    public int getItemQuantity(int item) {
        int count = 0;
        for (Fish f : fish) {
            if (f.type == item) {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds elapsed minutes; crossing 1080 resets the counter to 0, dropping any excess (1000 + 200
     * ends at 0, not 120), and adds all five dirt spots at full alpha. Spots already present stay,
     * so the list can hold two entries with the same id.
     */
    public void elapseTime(int minutes) {
        fishDirtT += minutes;
        if (fishDirtT >= TIME_TO_GET_DIRTY) {
            fishDirtT = 0;
            for (int j = 0; j < 5; j++) {
                dirt.add(new Dirt(j, 1));
            }
        }
    }

    /**
     * A swimming fish. update picks food, counts down fleeing, moves along angle at velocity ×
     * modifier and then keeps the fish inside the tank. modifier also scales the animation speed
     * in draw.
     */
    class Fish {
        Vector2 pos = new Vector2();
        int type;
        /**
         * modifier is about 1 while cruising, 2.5–4.5 while chasing food, 5–20 while fleeing and
         * 2.8 while sprinting; eventCD, fleeT and foodCD are countdowns in seconds.
         */
        private float angle, modifier, velocity, eventCD, eventT, eventDuration, fleeT, foodCD;
        /**
         * Per-type body size, indexed by type; half of each value is the margin used against the
         * tank limits.
         */
        final float[] WIDTH = new float[]{57, 63, 50, 58, 50, 72, 58, 61, 65},
                HEIGHT = new float[]{36, 30, 48, 58, 72, 48, 50, 59, 64};
        final int ORANGE = 0, PURPLE = 1, BLUE = 2, JELLY = 3, OCTO = 4, PIRANHA = 5, SHARK = 6, ELVIS = 7, STRIPES = 8;
        boolean swimingLeft, eventActive, goingForFood, sprint;
        Circle bounds = new Circle();
        Food targetFood;
        SpineObject spine;
        Array<Food> possibleFood = new Array<>();
        private float delta;

        Random generator = new Random();

        public Fish(int type) {
            this.type = type;
            // Spawns well inside the swim bounds.
            pos.set(MathUtils.random(159.0f, 638.0f), MathUtils.random(133.0f, 250.0f));
            eventCD = MathUtils.random(5.0f, 10.0f);
            modifier = MathUtils.random(0.8f, 1.2f);
            velocity = MathUtils.random(18.0f, 22.0f);

            boolean left = MathUtils.randomBoolean();
            // Heading in degrees, either 160–200 (left) or −20–20 (right); negative angles count
            // as rightward because swimingLeft tests 90..270.
            angle = MathUtils.random(left ? 160 : -20, left ? 200 : 20);
        }

        /**
         * Loading builds the skeleton from fishD[type], so loadTextures must have filled fishD
         * first.
         */
        void loadSpineFile(boolean load) {
            if (load) {
                spine = new SpineObject(g, fishD[type], pos.x, pos.y, "swim", 0.5f, null);
            } else {
                spine = null;
            }
        }

        public void fleeFrom(float fromX, float fromY) {
            // The first tap within 110 units sets modifier to 5; each tap while still fleeing adds
            // 1, up to 20, so four quick taps give 5, 6, 7, 8.
            if (Tools.dst(pos.x, pos.y, fromX, fromY) < 110) {
                if (fleeT <= 0) {
                    wakeFishy();
                    modifier = 5;
                } else if (modifier < 20) {
                    modifier += 1;
                }
                // The fish turns only if it is heading toward the tap. A left-swimming fish with
                // the tap to its left gets a new heading of −20..20, away from the tap.
                if ((swimingLeft && pos.x > fromX) || (!swimingLeft && pos.x < fromX)) {
                    angle = MathUtils.random(pos.x > fromX ? -20 : 160, pos.x > fromX ? 20 : 200);
                }

                fleeT = MathUtils.random(1.5f, 3.5f);
                // Fleeing drops any food target, and lookForFood picks none until fleeT runs out.
                targetFood = null;
            }
        }

        /**
         * Cancels any running event, re-rolls the event countdown and restores the swim loop;
         * callers set modifier themselves.
         */
        private void wakeFishy() {
            eventT = 0;
            eventActive = false;
            eventCD = MathUtils.random(5.0f, 10.0f);
            sprint = false;
            spine.setAnimation("swim", true);
        }

        public void update(float delta) {
            this.delta = delta;
            isTouched = Gdx.input.isTouched();
            // Direction comes from the heading before this frame's steering.
            swimingLeft = angle > 90 && angle < 270;
            if (foodCD > 0) {
                foodCD -= delta;
            }
            lookForFood();
            updateFleeing();
            move();
            limits();
            spine.setFlipX(swimingLeft);
            spine.setPosition(pos.x, pos.y);
            // The flipped sprite needs a mirrored rotation: a heading of 170 becomes a rotation of
            // 10.
            spine.setRotation(swimingLeft ? -angle + 180 : angle);

            // A pellet counts as eaten when its centre falls within 10 units of the fish centre.
            bounds.set(pos.x, pos.y, 10);
        }

        private void lookForFood() {
            // Only a fish that is not fleeing, not in its after-meal pause and without a target
            // chooses a random available pellet, so several fish can chase the same one.
            if (targetFood == null && !(fleeT > 0) && !(foodCD > 0)) {
                possibleFood.clear();
                for (Food f : food) {
                    // A pellet becomes available once it sinks below 251, so pellets still falling
                    // fast from the bottle are ignored.
                    if (f.available) {
                        possibleFood.addAll(f);
                    }
                }
                if (possibleFood.size > 0) {
                    targetFood = possibleFood.get(MathUtils.random(possibleFood.size - 1));
                    wakeFishy();
                    modifier = MathUtils.random(2.5f, 4.5f);
                }
            }
        }

        private void updateFleeing() {
            if (fleeT > 0) {
                fleeT -= delta;
                if (fleeT <= 0) {
                    modifier = MathUtils.random(0.8f, 1.2f);
                }
            }
        }

        private void move() {
            // Events run until eventDuration; the special animation uses its own length as the
            // duration.
            if (eventActive) {
                eventT += delta;
                if (eventT > eventDuration) {
                    modifier = MathUtils.random(0.8f, 1.2f);
                    wakeFishy();
                }
                // only a sprint event keeps the fish moving
                if (!sprint) {
                    return;
                }
            }
            // The countdown runs only while the fish cruises calmly inside eventArea, so events
            // start away from the walls.
            if (eventArea.contains(pos.x, pos.y) && !sprint && !(fleeT > 0) && targetFood == null) {
                eventCD -= delta;
            }
            if (targetFood != null) {
                // Steers straight at the pellet, converting atan2 to degrees and normalising to
                // 0..360.
                angle = MathUtils.atan2(targetFood.posY - pos.y, targetFood.posX - pos.x) * MathUtils.radiansToDegrees;
                if (angle < 0)
                    angle += 360;
                // On eating, the pellet leaves food and goes to foodEaten so other fish release
                // it, and foodCD pauses feeding for 1.5–4 s.
                if (bounds.contains(targetFood.posX, targetFood.posY)) {
                    food.removeValue(targetFood, true);
                    foodEaten.add(targetFood);
                    targetFood = null;
                    modifier = MathUtils.random(0.8f, 1.2f);
                    foodCD = MathUtils.random(1.5f, 4.0f);
                }
            }
            // random(3) returns 0 to 3 inclusive. A jelly rolling sleep clears eventActive while
            // eventCD stays negative, so it rolls again next frame.
            if (eventCD < 0 && !sprint) {
                eventActive = true;
                // random event: idle, sleep, special animation or sprint
                switch (MathUtils.random(3)) {
                    case 0:
                        eventDuration = MathUtils.random(3.5f, 8.5f);
                        spine.setAnimation("idle", true);
                        break;
                    case 1:
                        if (type == JELLY)
                            eventActive = false;
                        else {
                            eventDuration = MathUtils.random(6.5f, 16.5f);
                            spine.setAnimation("sleep", true);
                        }
                        break;
                    case 2:
                        eventDuration = spine.getAnimationDuration("special");
                        spine.setAnimation("special", false);
                        break;
                    case 3:
                        sprint = true;
                        modifier = 2.8f;
                        eventDuration = MathUtils.random(2.5f, 5.2f);
                        break;
                }
            }
            // Example: velocity 20, modifier 1 and delta 1/60 move the fish about 0.33 units per
            // frame.
            pos.x += MathUtils.cosDeg(angle) * velocity * delta * modifier;
            pos.y += MathUtils.sinDeg(angle) * velocity * delta * modifier;
        }

        public void stopChasingThisFood(Food food) {
            if (targetFood == food) {
                targetFood = null;
                modifier = MathUtils.random(0.8f, 1.2f);
            }
        }

        private void limits() {
            // Wall steering applies only without a food target; the vertical check runs after the
            // horizontal one and can replace its heading.
            if (targetFood == null) {
                if (pos.x + WIDTH[type] / 2 >= MAX_X)
                    angle = MathUtils.random(180 - 20, 180 + 20);
                else if (pos.x - WIDTH[type] / 2 <= MIN_X)
                    angle = MathUtils.random(0 - 20, 20);
                if (pos.y + HEIGHT[type] / 2 >= MAX_Y) {
                    // Near the top, the fish picks a downward heading that keeps its direction:
                    // 180–200 if swimming left, −20–0 if swimming right.
                    angle = swimingLeft ? MathUtils.random(180, 180 + 20) : MathUtils.random(0 - 20, 0);
                } else if (pos.y - HEIGHT[type] / 2 <= MIN_Y) {
                    angle = swimingLeft ? MathUtils.random(180 - 20, 180) : MathUtils.random(0, 20);
                }
            }
            // Hard clamp, applied even while chasing food; the centre may pass a limit by at most
            // half the body size.
            pos.x = MathUtils.clamp(pos.x, MIN_X - WIDTH[type] / 2, MAX_X + WIDTH[type] / 2);
            pos.y = MathUtils.clamp(pos.y, MIN_Y - HEIGHT[type] / 2, MAX_Y + HEIGHT[type] / 2);
        }

        public void draw() {
            // ELVIS draws through polyBatch, so the main batch is ended and restarted around it
            // and must already be begun.
            if (type == ELVIS) {
                b.end();
                polyBatch.begin();
                // During non-sprint events the animation plays at normal speed; otherwise its rate
                // follows modifier.
                spine.draw(polyBatch, delta * (eventActive && !sprint ? 1 : modifier));
                polyBatch.end();
                b.begin();
            } else {
                spine.render(delta * (eventActive && !sprint ? 1 : modifier));
            }
        }
    }

    /**
     * Ripple shown where the glass was tapped.
     */
    class TapCircle {
        float posX, posY, scale, alpha;

        TapCircle(float x, float y) {
            posX = x;
            posY = y;
            scale = 0.3f;
            alpha = 1;
        }

        /**
         * Grows at 5 per second from 0.3 and starts fading at 3 per second once past 0.7, about
         * 0.08 s in; alpha reaches 0 about 0.33 s later, and draw then removes it.
         */
        void render() {
            scale += 5.0f * delta;
            if (scale > 0.7f) {
                alpha -= 3.0f * delta;
            }
            if (alpha < 0) {
                alpha = 0;
            }
            // The tint is reset afterwards so later draws are unaffected.
            b.setColor(1, 1, 1, alpha);
            m.drawTexture(circleR, posX, posY, false, false, scale, 0);
            b.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Bubble that rises at 30 × yVelMulti units per second while swaying sideways.
     */
    class Bubble {
        float posX, posY, origY, deg, scale, degMulti, yVelMulti, multi, alpha;

        Bubble(float x, float y, float d, float o) {
            posX = x;
            posY = y;
            deg = d;
            origY = o;
            yVelMulti = MathUtils.random(0.8f, 1.2f);
            degMulti = MathUtils.random(-1.0f, 1.0f);
            alpha = 1;
            multi = MathUtils.random(0.8f, 1.2f);
            scale = MathUtils.random(0.4f, 0.7f);
        }

        void update() {
            posY += 30 * delta * yVelMulti;
            deg += 70 * delta * multi;
            // Above 259 the bubble fades by delta per frame, about 1 s in all, then respawns at
            // origY with fresh random speed, sway and scale.
            if (posY > 259) {
                if ((alpha -= delta) < 0) {
                    alpha = 1;
                    posY = origY;
                    deg = 0;
                    yVelMulti = MathUtils.random(0.8f, 1.2f);
                    degMulti = MathUtils.random(-1.0f, 1.0f);
                    scale = MathUtils.random(0.45f, 0.7f);
                    multi = MathUtils.random(0.8f, 1.2f);
                }
            }
        }

        void draw() {
            b.setColor(1, 1, 1, alpha);
            // Horizontal sway of up to ±20 × multi units around posX.
            m.drawTexture(bubbleR, posX + MathUtils.sinDeg(deg * degMulti) * 20 * multi, posY,
                    false, false, scale, 0);
            b.setColor(1, 1, 1, 1);
        }
    }

    /**
     * One of five fixed grime spots; id picks its position and texture from the parallel arrays,
     * so it must be 0–4.
     */
    class Dirt {
        Circle bounds = new Circle();
        float alpha, dirtX[] = new float[]{146, 275, 433, 573, 657},
                dirtY[] = new float[]{145, 247, 166, 252, 140};
        int id, type[] = new int[]{2, 1, 1, 0, 2}, texture;

        Dirt(int id, float alpha) {
            this.id = id;
            this.alpha = alpha;
            texture = type[id];
            bounds.set(dirtX[id], dirtY[id], 60);
        }

        void update() {
            // Fades at 1 per second while the dragged rag's point (touch plus 50) is within 60
            // units, snapping to 0 below 0.05 so that update removes it.
            if (rag.draging() && bounds.contains(x, y + 50)) {
                if ((alpha -= delta) < 0.05f) {
                    alpha = 0;
                }
            }
        }

        void draw() {
            b.setColor(1, 1, 1, alpha);
            b.draw(dirtR[texture], bounds.x - a.w(dirtR[texture]) / 2,
                    bounds.y - a.h(dirtR[texture]) / 2);
            b.setColor(1, 1, 1, 1);
        }
    }

    /**
     * Food pellet. It leaves food only when a fish eats it.
     */
    class Food {
        float posX, posY, multi, degMulti, deg, minY;
        int type;
        boolean available;

        Food(float x, float y) {
            posX = x;
            posY = y;
            type = MathUtils.random(2);
            multi = MathUtils.random(0.8f, 1.2f);
            degMulti = MathUtils.random(-1.0f, 1.0f);
            minY = MathUtils.random(116, 190);
        }

        /**
         * Above 251 the pellet falls at 190 per second; below that it is available and sinks at 20
         * per second, slowing over the last 40 units and stopping at minY (116–190).
         */
        void update() {
            if (posY < 251) {
                available = true;
                float speed = 1;
                // Linear slowdown: 20 units above minY gives speed 0.5, or 10 units per second.
                if (posY - minY < 40) {
                    speed = (posY - minY) / 40;
                }
                deg += 60 * delta * multi;
                if ((posY -= 20 * delta * speed) < minY) {
                    posY = minY;
                }
            } else {
                posY -= 190 * delta;
            }
        }

        void draw() {
            // The pellet sways up to ±40 × multi units sideways and tilts up to ±30 degrees.
            m.drawTexture(aqFoodR[type], posX + MathUtils.sinDeg(deg * degMulti) * 40 * multi,
                    posY, false, false, 1, MathUtils.sinDeg(deg) * -30);
        }
    }
}
