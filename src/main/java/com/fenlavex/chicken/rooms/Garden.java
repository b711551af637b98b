/*
 * Runs the garden room, where up to nine flowers on a three-by-three grid grow through three
 * stages over elapsed time, and shelf items are dragged onto them to plant seeds or cure problems.
 * The constructor lays out the hit areas and calls loadData, which rebuilds items and flowers from
 * preferences; saveData writes them back under the same indexed keys. load creates the textures
 * and skeleton data, which draw and the flower spines need, and dispose frees them again. Each
 * frame, update reads the shared touch state that Item and Flower read, then advances the items
 * and animations, and draw renders them. Flower timers advance through incrementTimer, which
 * updateAlways and elapseTime drive. A flower first gets a problem after eight problem-free hours
 * and later levels up, and NourishAnimation plays the effect when an item cures one.
 */
package com.fenlavex.chicken.rooms;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.DragableListener;
import com.fenlavex.chicken.interfaces.SpineListener;
import com.fenlavex.chicken.utils.DragableObject;
import com.fenlavex.chicken.utils.FlyingObject;
import com.fenlavex.chicken.utils.Particle;
import com.fenlavex.chicken.utils.ScalableObject;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;

import java.util.Comparator;

public class Garden extends RoomHandler {

    /**
     * Per-species skeleton data and atlases, one entry per growth stage in the small, middle, big
     * order of skelName; load fills them and dispose releases the atlases.
     */
    SkeletonData[] sunflowerData = new SkeletonData[3];
    SkeletonData[] fleshplantData = new SkeletonData[3];
    SkeletonData[] mushroomData = new SkeletonData[3];
    SkeletonData[] rainbowData = new SkeletonData[3];
    SkeletonData[] roseData = new SkeletonData[3];
    SkeletonData[] shroomData = new SkeletonData[3];
    SkeletonData[] treeData = new SkeletonData[3];
    SkeletonData[] tubeData = new SkeletonData[3];

    TextureAtlas[] sunflowerAtlas = new TextureAtlas[3];
    TextureAtlas[] fleshplantAtlas = new TextureAtlas[3];
    TextureAtlas[] mushroomAtlas = new TextureAtlas[3];
    TextureAtlas[] rainbowAtlas = new TextureAtlas[3];
    TextureAtlas[] roseAtlas = new TextureAtlas[3];
    TextureAtlas[] shroomAtlas = new TextureAtlas[3];
    TextureAtlas[] treeAtlas = new TextureAtlas[3];
    TextureAtlas[] tubeAtlas = new TextureAtlas[3];

    /**
     * Indexed by Flower.type and then by stage, so flowerData[type][age-1] is the skeleton for a
     * grown flower; each row is the same array as one of the per-species fields above.
     */
    SkeletonData[][] flowerData = new SkeletonData[8][3];

    TextureRegion backgroundR;
    Texture backgroundT;

    /**
     * Touch position and touch flags copied from g.m at the start of every update, so items and
     * flowers all read the same values for the frame.
     */
    float x;
    float y;

    /**
     * Selected shelf tab; it also equals the mainType of the items shown and draggable, since
     * menuRect indices 0 to 2 line up with SEED, FERTILIZER and SPRAY.
     */
    int menu;

    /**
     * Flower whose remaining grow time is drawn; null hides the timer.
     */
    Flower flowerDisplayingTimer;

    boolean isTouched, justTouched;
    float delta;

    /**
     * Seconds spent in the room since it was last disposed; level-ups wait until it passes one
     * second.
     */
    float insideGardenT;

    ScalableObject[] menuIcon = new ScalableObject[3];
    /**
     * Tutorial hand, rendered only while the selected tab has no items.
     */
    SpineObject hand;

    float yOffset = 0;

    /**
     * Each circle is both the tap area and the draw centre of its button.
     */
    Circle exitCirc = new Circle(432, 634, 40);
    Circle shopCirc = new Circle(48, 634, 40);

    TextureAtlas dingAtlas;
    SkeletonData dingData;

    Array<FlyingObject> flyingDiamonds = new Array<>();

    Array<Flower> flowers = new Array<>();

    Array<Item> items = new Array<>();

    Array<NourishAnimation> nourishAnimation = new Array<>();

    /**
     * flowerSlot is a row-major grid from the top row (y 499) to the bottom row (y 312); shelfSlot
     * holds two rows of four, orders 0 to 3 at y 72 and 4 to 7 at y -2.
     */
    Rectangle[] flowerSlot = new Rectangle[9];
    Rectangle[] shelfSlot = new Rectangle[8];
    Rectangle[] menuRect = new Rectangle[3];

    /**
     * The same three values serve as Item.mainType, tab index and Flower.problem, so an item cures
     * a flower when its mainType equals the flower's problem; PROBLEM_NONE marks a flower with no
     * problem.
     */
    public static final int SEED = 0, FERTILIZER = 1, SPRAY = 2, PROBLEM_NONE = -1;

    Sort sorter = new Sort();

    public Garden(Game game) {
        super(game);

        hand = new SpineObject(game, a.tutorialD);
        hand.setAnimation("push", true);
        hand.setSize(0.6f);
        hand.setPosition(70, 638);

        flowerSlot[0] = new Rectangle(82, 499, 100, 80);
        flowerSlot[1] = new Rectangle(190, 499, 100, 80);
        flowerSlot[2] = new Rectangle(300, 499, 100, 80);
        flowerSlot[3] = new Rectangle(74, 407, 100, 80);
        flowerSlot[4] = new Rectangle(190, 407, 100, 80);
        flowerSlot[5] = new Rectangle(308, 407, 100, 80);
        flowerSlot[6] = new Rectangle(64, 312, 100, 80);
        flowerSlot[7] = new Rectangle(190, 312, 100, 80);
        flowerSlot[8] = new Rectangle(320, 312, 100, 80);

        for (int i = 0; i < 3; i++) {
            menuRect[i] = new Rectangle(23+93*i, 154, 80, 70);
        }

        int n = 0;
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 4; x++) {
                shelfSlot[n++] = new Rectangle(26 + 64*x, 72-74*y, 61, 70);
            }
        }

        menuIcon[0] = new ScalableObject(game, 62, 157);
        menuIcon[1] = new ScalableObject(game, 156, 156);
        menuIcon[2] = new ScalableObject(game, 248, 154);
        for (int i = 0; i < 3; i++) {
            menuIcon[i].setExtras(300, 0, 0.05f);
        }

        // Must come after the slot rectangles are built, because Item and Flower constructors read
        // shelfSlot and flowerSlot for their positions.
        loadData();
    }

    /**
     * Items and flowers are rebuilt in index order; flowers are created without spines, which only
     * exist once load calls loadTextures.
     */
    public void loadData() {
        // Load items
        for (int i = 0; i < prefs.getInteger("gardenItemSize"); i++) {
            int mainType = prefs.getInteger("gardenItemMainType" + i);
            int type = prefs.getInteger("gardenItemType" + i);
            int order = prefs.getInteger("gardenItemOrder" + i);
            int quantity = prefs.getInteger("gardenItemQuantity" + i);
            Item item = new Item(mainType, type, order);
            item.quantity = quantity;
            items.add(item);
        }
        // Load flowers
        for (int i = 0; i < prefs.getInteger("flowerSize"); i++) {
            int type = prefs.getInteger("flowerType" + i);
            int slot = prefs.getInteger("flowerSlot" + i);
            int age = prefs.getInteger("flowerAge" + i);
            int problem = prefs.getInteger("flowerProblem" + i);
            int problemType = prefs.getInteger("flowerProblemType" + i);
            float problemT = prefs.getFloat("flowerProblemT" + i);
            // The timer is stored as an integer, so a reloaded flower keeps its growth in whole
            // seconds.
            float growthTimer = prefs.getInteger("flowerGrowthTimer" + i);
            int skin = prefs.getInteger("flowerSkin" + i);
            Flower flower = new Flower(type, slot, false);
            flower.setData(age, skin, growthTimer, problemT, problem, problemType);
            flowers.add(flower);
        }
        sortFlowerDrawOrder();
    }

    /**
     * Sorting by slot makes draw order follow the grid from the top row down, so lower flowers are
     * painted over the ones behind them.
     */
    private void sortFlowerDrawOrder() {
        sorter.sort(flowers, new Comparator<Flower>() {
            @Override
            public int compare(Flower o1, Flower o2) {
                return o1.slot - o2.slot;
            }
        });
    }

    /**
     * Writes the same keys loadData reads; the size keys bound the loops, so stale entries beyond
     * the current counts are ignored on the next load.
     */
    public void saveData() {
        // Save items
        prefs.putInteger("gardenItemSize", items.size);
        for (int i = 0; i < items.size; i++) {
            Item item = items.get(i);
            prefs.putInteger("gardenItemMainType" + i, item.mainType);
            prefs.putInteger("gardenItemType" + i, item.type);
            prefs.putInteger("gardenItemQuantity" + i, item.quantity);
            prefs.putInteger("gardenItemOrder" + i, item.order);
        }
        // Save flowers
        prefs.putInteger("flowerSize", flowers.size);
        for (int i = 0; i < flowers.size; i++) {
            Flower flower = flowers.get(i);
            prefs.putInteger("flowerAge" + i, flower.age);
            prefs.putInteger("flowerType" + i, flower.type);
            prefs.putInteger("flowerSlot" + i, flower.slot);
            prefs.putInteger("flowerProblem" + i, flower.problem);
            prefs.putInteger("flowerProblemType" + i, flower.problemType);
            prefs.putFloat("flowerProblemT" + i, flower.problemT);
            // Fractions of a second are dropped here.
            prefs.putInteger("flowerGrowthTimer" + i, (int) flower.growthTimer);
            prefs.putInteger("flowerSkin" + i, flower.skin);
        }
    }

    @Override
    public void update(float delta) {
        this.delta = delta;

        isTouched = g.m.isTouched;
        justTouched = g.m.justTouched;
        x = g.m.x;
        y = g.m.y;

        insideGardenT += delta;

        if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
            leave();
        }

        // Lists are walked backwards in this method so removeIndex does not skip the element that
        // slides into the freed index.
        for (int i = flyingDiamonds.size-1; i >= 0; i--) {
            FlyingObject d = flyingDiamonds.get(i);
            d.update(delta);
            if (!d.active)
                flyingDiamonds.removeIndex(i);
        }

        g.chicken.eyesFollowPoint(x, y);

        for (int i = items.size-1; i >= 0; i--) {
            Item item = items.get(i);
            item.update();
            // An emptied item leaves its shelf slot, and every later item of the same kind moves
            // one slot back so the shelf stays packed; for example, seeds at orders 0, 1, 2 with
            // order 1 used up leave orders 0 and 1.
            if (item.quantity <= 0) {
                // Decrement rest of orders
                for (int n = 0; n < items.size; n++) {
                    if (items.get(n).mainType == item.mainType && items.get(n).order > item.order)
                        items.get(n).decreaseOrder();
                }
                items.removeIndex(i);
            }
        }

        for (int i = nourishAnimation.size-1; i >= 0; i--) {
            NourishAnimation n = nourishAnimation.get(i);
            n.update();
            if (n.alpha <= 0) {
                nourishAnimation.removeIndex(i);
            }
        }

        // Only the icon of the selected tab is advanced.
        menuIcon[menu].update(delta);

        if (justTouched) {
            if (exitCirc.contains(x, y)) {
                leave();
            } else if (shopCirc.contains(x, y)) {
                g.roomToLoad = g.shop;
                g.shop.setLoadCustomCategory(Shop.GARDEN);
                g.roomTransition.start(Game.ROOM_TO_ROOM);
            }

            for (int i = 0; i < 3; i++) {
                if (menuRect[i].contains(x, y))
                    menu = i;
            }

            // Runs on every new touch, including taps on buttons or the shelf, so any tap that
            // misses a growing flower hides the timer.
            tapFlowers();
        }

    }

    /**
     * A tap on a slot acts on the first flower found there: a growing one shows its timer, a grown
     * one is sold for one diamond, and a flower with a problem only stops the search.
     */
    void tapFlowers() {
        boolean isDisplayingTimer = false;
        slotLoop: for (int i = 0; i < 9; i++) {
            if (flowerSlot[i].contains(x, y)) {
                // Check if a flower exists in this slot
                for (int n = flowers.size-1; n >= 0; n--) {
                    Flower flower = flowers.get(n);
                    if (flower.slot == i) {
                        if (flower.problem == PROBLEM_NONE) {
                            if (flower.age < 3) {
                                // Display timer
                                flowerDisplayingTimer = flower;
                                isDisplayingTimer = true;
                            } else {
                                // Sell flower
                                g.diamonds++;
                                g.playSound(a.diamondS, 1);
                                flyingDiamonds.add(new FlyingObject(g, a.diamondR[0], flower.spine.getX(), flower.spine.getY()+10, 1, 1.2f));
                                flowers.removeValue(flower, true);
                                if (flowerDisplayingTimer == flower)
                                    flowerDisplayingTimer = null;
                            }
                        }
                        // Only one flower is handled per tap, even if the search ends without
                        // showing or selling.
                        break slotLoop;
                    }
                }
            }
        }

        // Any tap that did not choose a growing flower hides the current timer.
        if (!isDisplayingTimer && flowerDisplayingTimer != null) {
            flowerDisplayingTimer = null;
        }
    }

    /**
     * Advances every flower's problem and growth timers by delta; unlike update it reads no input
     * and touches no animation lists.
     */
    public void updateAlways(float delta) {
        for (Flower flower : flowers) {
            flower.incrementTimer(delta);
        }
    }

    /**
     * Applies a jump in time as one large step in seconds; for example, 90 minutes adds 5400
     * seconds to each flower.
     */
    public void elapseTime(int minutes) {
        for (Flower flower : flowers) {
            flower.incrementTimer(minutes * 60);
        }
    }

    /**
     * Must run before draw, since it creates the textures and skeleton data that draw and the
     * flower spines use.
     */
    @Override
    public void load() {
        g.room = this;
        g.chicken.setIdle();
        g.chicken.setSize(0.9f);
        g.m.setOrientation(true);

        loadTextures();
    }

    /**
     * Stage names used both as file names and as the index order of every per-species array.
     */
    static final String[] skelName = { "small", "middle", "big" };

    private void loadTextures() {
        backgroundT = new Texture(Gdx.files.internal("garden/garden.png"));
        backgroundR = new TextureRegion(backgroundT, 0, 0, 480, 800);

        dingAtlas = new TextureAtlas(Gdx.files.internal("garden/ding/skeleton.atlas"));

        for (int i = 0; i < 3; i++) {
            sunflowerAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/sunflower/" + skelName[i] + ".atlas"));
            fleshplantAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/fleshplant/" + skelName[i] + ".atlas"));
            mushroomAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/mushroom/" + skelName[i] + ".atlas"));
            rainbowAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/rainbow/" + skelName[i] + ".atlas"));
            roseAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/rose/" + skelName[i] + ".atlas"));
            shroomAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/shroom/" + skelName[i] + ".atlas"));
            treeAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/tree/" + skelName[i] + ".atlas"));
            tubeAtlas[i] = new TextureAtlas(Gdx.files.internal("garden/flowers/tube/" + skelName[i] + ".atlas"));
        }

        dingData = a.createSkeletonData(dingAtlas, "garden/ding", 1);

        // Species are assigned in type order here, which is why this list does not follow the
        // field order.
        flowerData[0] = sunflowerData = createData(sunflowerAtlas, "sunflower", 1);
        flowerData[1] = rainbowData = createData(rainbowAtlas, "rainbow", 1);
        flowerData[2] = tubeData = createData(tubeAtlas, "tube", 1);
        flowerData[3] = mushroomData = createData(mushroomAtlas, "mushroom", 1);
        flowerData[4] = roseData = createData(roseAtlas, "rose", 1);
        flowerData[5] = treeData = createData(treeAtlas, "tree", 1);
        flowerData[6] = shroomData = createData(shroomAtlas, "shroom", 1);
        flowerData[7] = fleshplantData = createData(fleshplantAtlas, "fleshplant", 1);

        // Flowers loaded from preferences only get their spines now, because flowerData is empty
        // until the lines above run.
        for (Flower flower : flowers) {
            flower.loadSpine(true);
        }
    }

    /**
     * Builds one skeleton per stage, pairing each atlas with the json of the same stage name, so
     * atlas must hold three entries in small, middle, big order.
     */
    public SkeletonData[] createData(TextureAtlas[] atlas, String name, float scale) {
        SkeletonData[] data = new SkeletonData[3];

        for (int i = 0; i < 3; i++) {
            SkeletonJson json = new SkeletonJson(atlas[i]);
            json.setScale(scale);
            data[i] = json.readSkeletonData(Gdx.files.internal("garden/flowers/" + name + "/" + skelName[i] + ".json"));
        }

        return data;
    }

    /**
     * Flowers keep their state but lose their spines, and insideGardenT goes back to zero so the
     * next visit waits one second before any level-up.
     */
    @Override
    public void dispose() {
        for (Flower f : flowers) {
            f.loadSpine(false);
        }
        flyingDiamonds.clear();

        insideGardenT = 0;

        backgroundT.dispose();
        dingAtlas.dispose();

        for (int i = 0; i < 3; i++) {
            sunflowerAtlas[i].dispose();
            fleshplantAtlas[i].dispose();
            mushroomAtlas[i].dispose();
            rainbowAtlas[i].dispose();
            roseAtlas[i].dispose();
            shroomAtlas[i].dispose();
            treeAtlas[i].dispose();
            tubeAtlas[i].dispose();
        }
    }

    private void leave() {
        g.roomTransition.start(Game.ROOM_TO_GAME);
    }

    /**
     * Returns 0 when no stack of that kind exists.
     */
    public int getItemQuantity(int mainType, int type) {
        for (Item item : items) {
            if (item.mainType == mainType && item.type == type)
                return item.quantity;
        }
        return 0;
    }

    /**
     * Stacks items by kind; a new kind takes the next free shelf position among items of its
     * mainType, so order always counts up from 0 within a tab.
     */
    public void addItem(int mainType, int type) {
        for (Item item : items) {
            if (item.mainType == mainType && item.type == type) {
                item.quantity++;
                return;
            }
        }
        items.add(new Item(mainType, type, getMainTypeCount(mainType)));
    }

    private int getMainTypeCount(int mainType) {
        int i = 0;
        for (Item item : items) {
            if (mainType == item.mainType) {
                i++;
            }
        }
        return i;
    }

    @Override
    public void draw() {
        b.begin();

        b.disableBlending();
        // The background covers the whole 480 by 800 screen opaquely, so blending is switched off
        // for it and back on for everything drawn over it.
        b.draw(backgroundR, 0, 0, 480, 800);
        b.enableBlending();

        for (int i = 0; i < 3; i++) {
            menuIcon[i].draw(a.gardenMenuR[i]);
        }

        g.chicken.draw(392, 45, delta);

        for (Flower flower : flowers) {
            flower.draw();
        }

        for (NourishAnimation n : nourishAnimation) {
            n.draw();
        }

        if (flowerDisplayingTimer != null) {
            flowerDisplayingTimer.drawTimer();
        }

        for (FlyingObject d : flyingDiamonds) {
            d.draw();
        }

        // Only items of the selected tab are drawn, matching Item.update, which only starts drags
        // for that tab.
        for (Item item : items) {
            if (item.mainType == menu)
                item.draw();
        }

        m.drawTexture(a.button_shopR, shopCirc.x, shopCirc.y, false, false, 1, 0);

        if (getMainTypeCount(menu) == 0) {
            hand.render(delta);
        }

        b.draw(a.button_exitR, exitCirc.x - a.w(a.button_exitR)/2, exitCirc.y-a.h(a.button_exitR)/2);

        b.end();
    }

    /**
     * Returns the first flower in the slot, or null if it is empty.
     */
    Flower getFlowerAt(int slot) {
        for (Flower f : flowers) {
            if (f.slot == slot)
                return f;
        }
        return null;
    }

    /**
     * One planted flower at a grid slot, with its growth stage in age (0 seedling to 3 grown), its
     * problem state and its two skeleton animations.
     */
    class Flower {

        /**
         * problem is PROBLEM_NONE or, once set, FERTILIZER or SPRAY; problemType picks which of
         * three item variants cures it.
         */
        int problem = PROBLEM_NONE, problemType, type, slot, age, skin;

        // Other stats
        float problemT, posX, posY, infestationAlpha, growthTimer;

        SpineObject spine;
        SpineObject ding;

        boolean forSale;

        /**
         * Seconds needed to reach the next stage, indexed by age: 86400 from seedling, 259200 from
         * stage 1, 432000 from stage 2.
         */
        final int[] TIME_TO_GROW = { 24*60*60, 3*24*60*60, 5*24*60*60 };
        /**
         * 28800 seconds of problem-free time before a problem appears.
         */
        final float EIGHT_HOURS = 8*60*60;

        /**
         * Flowers restored from preferences skip the spine here because skeleton data may not
         * exist yet; loadTextures creates them later.
         */
        Flower(int type, int slot, boolean newlyPlanted) {
            this.slot = slot;
            this.type = type;
            setPosition();
            if (newlyPlanted) {
                skin = MathUtils.random(1);
                loadSpine(true);
            }
        }

        void setData(int age, int skin, float growthTimer, float problemT, int problem, int problemType) {
            this.age = age;
            this.skin = skin;
            this.growthTimer = growthTimer;
            this.problem = problem;
            this.problemType = problemType;
            this.problemT = problemT;
        }

        /**
         * The problem clock only runs while the flower has no problem; once it passes eight hours
         * it resets and a random problem and variant are set, and growth stays paused until
         * eliminiateProblem clears it.
         */
        void incrementTimer(float delta) {
            if (problem == PROBLEM_NONE) {
                problemT += delta;
            }
            // Any excess over eight hours is discarded, so a 10-hour elapseTime step from 0 sets a
            // problem and adds no growth in that call.
            if (problemT > EIGHT_HOURS) {
                problemT = 0;
                problem = MathUtils.random(1, 2);
                problemType = MathUtils.random(2);
                // Check if timer is being displayed
                if (flowerDisplayingTimer == this)
                    flowerDisplayingTimer = null;
            }

            if (problem != PROBLEM_NONE)
                return;

            growthTimer += delta;

            // The level-up waits while the room is unloaded or changing and while a cleared
            // infestation still fades; since dispose zeroes insideGardenT and nulls ding, the test
            // stops before ding is read when the room is closed.
            if (age < 3 && growthTimer >= TIME_TO_GROW[age] && insideGardenT > 1 && !g.roomTransition.started() && infestationAlpha <= 0 && !ding.animationActive("lvl_up")) {
                ding.setAnimation("lvl_up", false);
                g.playSound(a.garden_lvlS, 1);
                ding.setListener(listener);
                // Age is not raised here. The ding animation's "ding" event raises it in listener,
                // gives the experience and starts growth toward the next stage from zero, so a
                // level-up cut short by leaving plays again on the next visit.
            }
        }

        /**
         * The flower stands at the horizontal centre of its slot, 18 pixels above the slot's
         * bottom edge.
         */
        private void setPosition() {
            posX = flowerSlot[slot].x + flowerSlot[slot].width/2;
            posY = flowerSlot[slot].y + 18;
        }

        /**
         * Age 0 still gets the small skeleton through the max, though draw shows a seedling
         * texture instead; skin picks the skeleton skin named "0" or "1".
         */
        void loadSpine(boolean load) {
            if (load) {
                spine = new SpineObject(g, flowerData[type][Math.max(0, age-1)], posX, posY, "idle", 0.5f, Integer.toString(skin));
                ding = new SpineObject(g, dingData, posX, posY, null, 0, null);
            } else {
                spine = null;
                ding = null;
            }
        }

        /**
         * Reacts to the "ding" event of the level-up animation: one stage, 50 experience and a
         * fresh timer, then the spine is swapped for the next stage's skeleton, for example age 2
         * loads index 1, the middle skeleton.
         */
        SpineListener listener = new SpineListener() {
            @Override
            public void onEvent(String eventName) {
                if (eventName.equals("ding")) {
                    age++;
                    growthTimer = 0;
                    g.stats.addExperience(50);
                    // A fully grown flower has no timer left to show, so its display is hidden.
                    if (age == 3 && flowerDisplayingTimer == Flower.this)
                        flowerDisplayingTimer = null;
                    spine = new SpineObject(g, flowerData[type][age-1], posX, posY, "idle", 0.5f, Integer.toString(skin));
                }
            }
        };

        /**
         * A cured pest problem starts a 2.5-second fade of the bugs, which renderInfestation
         * counts down.
         */
        public void eliminiateProblem() {
            if (problem == SPRAY)
                infestationAlpha = 2.5f;
            problem = PROBLEM_NONE;
        }

        /**
         * Layers the plant, the level-up effect, any bugs, then the sign with a clock while
         * growing, a sell icon when grown, or the icon of the needed item.
         */
        void draw() {
            if (age == 0) {
                m.drawTexture(a.flowerSeedlingR, posX, posY+6, false, false, 1, 0);
            } else {
                spine.render(delta);
            }
            if (ding.active())
                ding.render(delta);

            if (problem == SPRAY || infestationAlpha > 0)
                renderInfestation();

            b.draw(a.gardenSignR, posX + 18, posY - 45);

            if (problem == PROBLEM_NONE) {
                if (age < 3) {
                    drawClock();
                } else {
                    b.draw(a.gardenSellR, posX + 25, posY - 28);
                }
            } else if (problem == FERTILIZER) {
                m.drawTexture(a.fertilizerR[problemType], posX + 41, posY-16, false, false, 0.6f, 0);
            } else if (problem == SPRAY) {
                m.drawTexture(a.bugSprayR[problemType], posX + 41.5f, posY-16, false, false, 0.45f, 0);
            }
        }

        /**
         * Shows the seconds left to the next stage; for example, age 1 with growthTimer 1000.7
         * prints the time for 259200 - 1000 = 258200 seconds.
         */
        void drawTimer() {
            m.drawTexture(a.gardenTimeR, posX + 42, posY - 46, false, false, 1, 0);
            a.font.setColor(1, 1, 1, 1);
            a.font.getData().setScale(0.25f);
            a.font.draw(b, Tools.getFormatedTime(TIME_TO_GROW[age] - MathUtils.floor(growthTimer)), posX -12, posY-40, 110, 1, true);
        }

        int bugFrame;
        float bugFrameT;

        float bugDeg = MathUtils.random(360), spd = 10;

        /**
         * The two animation frames alternate every 0.25 s for snails and 0.2 s for other bugs.
         */
        private void renderInfestation() {
            if ((bugFrameT += delta) > (problemType == SNAIL ? 0.25f : 0.2f)) {
                bugFrameT = 0;
                bugFrame++;
                if (bugFrame > 1)
                    bugFrame = 0;
            }

            // After a cure the bugs fade: infestationAlpha goes from 2.5 to 0 at one per second,
            // and the alpha is capped at 1, so the bugs stay fully visible for 1.5 s and fade over
            // the last second.
            if (problem == PROBLEM_NONE) {
                infestationAlpha -= delta;
                b.setColor(1, 1, 1, infestationAlpha < 1 ? infestationAlpha : 1);
            }

            switch (problemType) {
                case SNAIL: // Snail
                    // The snail paces between -20 and 20 pixels from the flower centre at 10
                    // pixels per second and faces its direction of travel.
                    bugX += bugVel*delta;
                    if (bugX > 20)
                        bugVel = -spd;
                    else if (bugX < -20)
                        bugVel = spd;
                    m.drawTexture(a.gardenSnailR[bugFrame], bugX + posX, posY-10, bugVel > 0, false, 1, 0);
                    break;

                case FLIES: // Flies
                    bugDeg += delta * (problemType == SNAIL ? 20 : 120);
                    // Two flies circle on ellipses 15 by 10 pixels wide; the second turns the
                    // other way at different x and y rates so the pair does not move in step.
                    b.draw(a.gardenFlyR[bugFrame], posX -10 + MathUtils.cosDeg(bugDeg)*15, posY+5 + MathUtils.sinDeg(bugDeg)*10);
                    b.draw(a.gardenFlyR[bugFrame], posX -5 + MathUtils.cosDeg(-(bugDeg*0.4f))*15, posY+10 + MathUtils.sinDeg(-(bugDeg*0.6f))*10);
                    break;

                case MOSS: // Moss
                    b.draw(a.gardenMossR, posX -38, posY-6);
                    break;
            }

            b.setColor(1, 1, 1, 1);
        }

        float bugX, bugVel = 10;

        final int SNAIL = 0, FLIES = 1, MOSS = 2;

        /**
         * clockRot falls at 5 degrees per second, so the minute hand turns clockwise once every 72
         * seconds and the hour hand once every 864; both pivot at the middle of their bottom edge.
         */
        void drawClock() {
            clockRot -= delta*5;

            b.draw(a.clockR, posX + 32, posY - 28);
            // Minute hand
            b.draw(a.clockPartR[0], posX + 41, posY - 18, a.w(a.clockPartR[0])/2, 0, a.w(a.clockPartR[0]), a.h(a.clockPartR[0]), 1, 1, clockRot);
            // Hour hand, turning at a twelfth of the minute hand's speed
            b.draw(a.clockPartR[2], posX + 41, posY - 18, a.w(a.clockPartR[2])/2, 0, a.w(a.clockPartR[2]), a.h(a.clockPartR[2]), 1, 1, clockRot/12f);
            b.draw(a.clockPartR[1], posX + 41, posY - 19);
        }

        float clockRot;
    }

    /**
     * One shelf stack of a single kind, holding its count, its shelf position and the draggable
     * that carries it onto flowers.
     */
    class Item {
        DragableObject dragable;

        int quantity = 1;
        int mainType, type;
        int order; // Determine position in shelf slot
        /**
         * shelfOffset lifts or lowers each kind's texture on the shelf; fntCD delays and fades in
         * the count after the stack changes shelf slot.
         */
        float shelfOffset, fntCD;

        TextureRegion[] texture;

        Item(int mainType, int type, int order) {
            this.mainType = mainType;
            this.type = type;
            this.order = order;
            switch (mainType) {
                case SEED:
                    texture = a.seedR;
                    shelfOffset = 10;
                    break;
                case SPRAY:
                    texture = a.bugSprayR;
                    shelfOffset = -4;
                    break;
                case FERTILIZER:
                    texture = a.fertilizerR;
                    shelfOffset = 3;
                    break;
            }
            // The draggable's home is the centre of shelfSlot[order], 37 pixels up and shifted by
            // shelfOffset.
            dragable = new DragableObject(g, shelfSlot[order].x + shelfSlot[order].width/2, shelfSlot[order].y - shelfOffset + 37);
            dragable.setListener(listener);
        }

        /**
         * Moves the stack one shelf slot back and hides its count for a moment so the number fades
         * in at the new place.
         */
        void decreaseOrder() {
            order--;
            fntCD = 1.4f;
            dragable.setOrig(shelfSlot[order].x + (shelfSlot[order].width/2), shelfSlot[order].y - shelfOffset + 37);
        }

        DragableListener listener = new DragableListener() {
            @Override
            public void releasedObject(float x, float y) {
                // Find the flower slot the item was dropped on
                for (int i = 0; i < 9; i++) {
                    if (flowerSlot[i].contains(x, y)) {
                        Flower flowerAtSlot = getFlowerAt(i);
                        if (mainType == SEED && flowerAtSlot == null) {
                            flowers.add(new Flower(type, i, true));
                            g.playSound(a.garden_plantS, 1);
                            quantity--;
                            dragable.reset();
                            sortFlowerDrawOrder();
                        } else {
                            if (flowerAtSlot != null && flowerAtSlot.problem == mainType && flowerAtSlot.problemType == type) {
                                flowerAtSlot.eliminiateProblem();
                                quantity--;
                                nourishAnimation.add(new NourishAnimation(mainType, type, dragable.getX(), dragable.getY(), flowerAtSlot.slot));
                                dragable.reset();
                            }
                        }
                        break;
                    }
                }
            }
        };

        /**
         * A drag only starts on a new touch inside this stack's shelf slot while its tab is
         * selected; the drag target is raised by half the texture height so the item sits above
         * the touch point.
         */
        void update() {
            if (justTouched) {
                if (shelfSlot[order].contains(x, y) && menu == mainType)
                    dragable.startDraging();
            }
            dragable.update(delta, x, y + a.h(texture[type])/2 + yOffset, isTouched);

            if (fntCD > 0) {
                fntCD -= delta;
                if (fntCD < 0)
                    fntCD = 0;
            }
        }

        void draw() {
            // While one unit is dragged away, a copy stays on the shelf for the rest of the stack.
            if (quantity > 1 && !dragable.atOrigin()) {
                g.m.drawTexture(texture[type], dragable.getOrigX(), dragable.getOrigY(), false, false, 1, 0);
            }
            dragable.draw(texture[type], 1, 0);
            if (quantity > 1) {
                // With fntCD set to 1.4 the count stays hidden for 0.4 s, then fades in over one
                // second; at fntCD 0.3 the alpha is 0.7.
                float alpha = 0;
                if (fntCD < 1)
                    alpha = 1 - fntCD;
                if (alpha < 0)
                    alpha = 0;
                a.font.setColor(1, 1, 1, alpha);
                a.font.getData().setScale(0.4f);
                a.font.draw(b, Integer.toString(quantity), dragable.getOrigX() + 12, dragable.getOrigY());
            }
        }
    }

    /**
     * Effect played after an item cures a flower: the item glides to the flower, then a fertilizer
     * bag tips and drops seeds while a spray circles and emits particles, all fading out as alpha
     * runs down.
     */
    class NourishAnimation {
        TextureRegion[] texture;

        float posX, posY;
        float alpha;

        float targetX, targetY;

        Particle particle;

        float rot, sprayDeg;

        boolean shake, centering;

        int mainType, type;

        String[] sprayName = { "sprayGreen", "sprayRed", "sprayBlue" };

        NourishAnimation(int mainType, int type, float posX, float posY, int slot) {
            this.mainType = mainType;
            this.type = type;
            this.posX = posX;
            this.posY = posY;
            // Fertilizer aims above the slot to pour downward, while spray aims near its lower
            // right.
            this.targetX = flowerSlot[slot].x + (mainType == FERTILIZER ? 70 : 95);
            this.targetY = flowerSlot[slot].y + (mainType == FERTILIZER ? 95 : 15);
            // Alpha starts at 4.5 and falls one per second after arrival; draw caps it at 1, so
            // the effect stays fully visible for 3.5 s and fades over the last second.
            alpha = 4.5f;
            centering = true;

            if (mainType == FERTILIZER) {
                texture = a.fertilizerOpenR;
                g.playSound(a.garden_fertilizerS, 1);
            } else {
                texture = a.bugSprayR;
                g.playSound(a.garden_sprayS, 1);
            }
            // The particle effect is chosen by the item variant, one name per problemType value 0
            // to 2.
            particle = new Particle(g, sprayName[type], posX, posY);
        }

        void update() {
            for (int i = seedz.size-1; i >= 0; i--) {
                seedz.get(i).update();
                if (seedz.get(i).seedAlpha <= 0)
                    seedz.removeIndex(i);
            }
            if (centering) {
                // Animate from starting position to target
                float dst = Tools.dst(posX, posY, targetX, targetY);
                // Moves at 100 pixels per second, slowing to 30 within 5 pixels, and stops once
                // within one pixel of the target.
                if (dst > 1) {
                    float deg = Tools.getAngle(posX, posY, targetX, targetY);
                    float spd = dst < 5 ? 0.3f : 1;
                    posX += MathUtils.cosDeg(deg)*100*spd*delta;
                    posY += MathUtils.sinDeg(deg)*100*spd*delta;
                } else {
                    centering = false;
                }
            } else {
                // Fade out; fertilizer tilts and shakes out seeds
                alpha -= delta;
                if (alpha < 0)
                    alpha = 0;
                // The bag tips to 130 degrees at 200 per second, then rocks between 130 and 140;
                // each upward swing ends by dropping three seeds, about one batch every 0.375
                // seconds.
                if (mainType == FERTILIZER) {
                    if (rot < 130)
                        rot += delta*200;
                    if (rot >= 130) {
                        if (shake) {
                            rot += delta*80;
                            if (rot > 140) {
                                rot = 140;
                                shake = false;
                                for (int i = 0; i < 3; i++) {
                                    seedz.add(new FertilizerSeed(posX + MathUtils.random(-22, -5), posY+ MathUtils.random(-14, -9)));
                                }
                            }
                        } else {
                            rot -= delta*40;
                            if (rot < 130) {
                                rot = 130;
                                shake = true;
                            }
                        }
                    }
                    // Garden.update removes the animation in the same frame alpha reaches zero, so
                    // the particle is disposed once.
                    if (alpha <= 0)
                        particle.dispose();
                } else {
                    // Spray move in a circle
                    sprayDeg += delta*4;
                    posX = (targetX-5) + MathUtils.cos(sprayDeg)*5;
                    posY = targetY + MathUtils.sin(sprayDeg)*13;
                    particle.setPosition(posX - 4, posY + 25);
                    particle.update(delta);

                    if (alpha <= 0)
                        particle.dispose();
                }
            }
        }

        void draw() {
            b.setColor(1, 1, 1, alpha < 1 ? alpha : 1);
            m.drawTexture(texture[type], posX, posY, mainType != FERTILIZER, false, 1, rot);
            b.setColor(1, 1, 1, 1);
            for (FertilizerSeed f : seedz) {
                f.draw();
            }
            // The particle is only drawn, and in update only moved, for spray.
            if (mainType == SPRAY) {
                if (alpha < 1)
                    particle.setAlpha(alpha);
                particle.draw();
            }
        }

        Array<FertilizerSeed> seedz = new Array<>();

        /**
         * A seed that falls at 80 pixels per second and, after 50 pixels, fades out over a quarter
         * second.
         */
        class FertilizerSeed {

            float posX, posY, dstTravelled, seedAlpha;
            FertilizerSeed(float posX, float posY) {
                this.posX = posX;
                this.posY = posY;
                seedAlpha = 1;
            }

            void update() {
                float plus = delta*80;
                posY -= plus;
                dstTravelled += plus;
                if (dstTravelled > 50) {
                    if ((seedAlpha -= delta*4) < 0)
                        seedAlpha = 0;
                }
            }

            void draw() {
                // While the whole effect is fading, its alpha replaces the seed's own so both
                // vanish together.
                b.setColor(1, 1, 1, alpha < 1 ? alpha : seedAlpha);
                b.draw(a.fertilizerSeedR[type], posX, posY);
                b.setColor(1, 1, 1,1);
            }
        }
    }

    /**
     * Draws the shelf, flower slot and tab hit areas as translucent rectangles in the 480 by 800
     * screen space.
     */
    private void drawDebug() {
        Gdx.gl.glEnable( GL20.GL_BLEND );
        debug.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
        debug.updateMatrices();
        debug.setColor(Color.RED.r, Color.RED.g, Color.RED.b, 0.6f);
        debug.begin(ShapeRenderer.ShapeType.Filled);

        for (int i = 0; i < 8; i++) {
            debug.rect(shelfSlot[i].x, shelfSlot[i].y, shelfSlot[i].width, shelfSlot[i].height);
        }

        debug.setColor(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.2f);
        for (int i = 0; i < 9; i++) {
            debug.rect(flowerSlot[i].x, flowerSlot[i].y, flowerSlot[i].width, flowerSlot[i].height);
        }

        debug.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, 0.3f);
        for (int i = 0; i < 3; i++) {
            debug.rect(menuRect[i].x, menuRect[i].y, menuRect[i].width, menuRect[i].height);
        }
        debug.end();
        Gdx.gl.glDisable( GL20.GL_BLEND );
    }

    ShapeRenderer debug = new ShapeRenderer();
}
