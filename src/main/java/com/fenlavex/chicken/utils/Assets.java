/*
 * Loads and holds the game's textures, atlas regions, font, Spine skeleton data, sounds and music
 * behind public fields, using one libGDX AssetManager. The constructor loads a small loading atlas
 * at once and only queues every other file. update() is then called repeatedly: each call draws a
 * progress bar and advances the manager, and once the queue is finished it copies every asset into
 * its field, frees the loading atlas and sets done. Apart from the loading regions, fields stay
 * null until that point. Each path passed to load must match the path later passed to get exactly.
 */
package com.fenlavex.chicken.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.fenlavex.chicken.utils.shop.Prices;

public class Assets {
    public Sound changeRoomS;
    public Sound timberFallS;
    public Sound paint_bucketS;
    public Sound paint_trashS;
    public Sound rimS;
    public Sound basketball_netS;
    /**
     * Filled by the loop in createSounds with boing0..boing3, so the array length and both loop
     * bounds of 4 must agree.
     */
    public Sound[] boingS = new Sound[4];
    /**
     * Filled with basket0..basket2; its length of 3 must match the loops in loadSounds and
     * createSounds.
     */
    public Sound[] basketS = new Sound[3];
    int currentMusicIndex = -1;
    public Sound coinS;
    public Sound diamondS;
    public Sound ouchS;
    public Sound buy_itemS;
    public Sound eatS;
    public Sound garden_doorS;
    public Sound soap_bubblesS;
    public Sound presentS;
    public Sound stickers_normalS;
    public Sound stickers_rareS;
    public Sound stickers_epicS;
    public Sound plate_fallS;
    public Sound aq_bubblesS;
    public Sound aq_foodS;
    public Sound aq_wipeS;
    public Sound evolve_impactS;
    public Sound evolve_stageS;
    public Sound evolveS;
    public Sound evolve_fartS;
    public Sound moy_lvlS;
    public Sound sticker_openS;
    public Sound lamp_iconS;
    public Sound garden_plantS;
    public Sound garden_sprayS;
    public Sound garden_fertilizerS;
    public Sound food_refuseS;
    public Sound aq_knockS;
    public Sound slideS;
    public Sound roomConnectS;
    public Sound moonS;
    public Sound sunS;
    public Sound garden_lvlS;
    /**
     * Each region is looked up by name in the items atlas inside createTextures; a name missing
     * from the atlas leaves the field null.
     */
    public TextureRegion trampolineR, basketHoopR, basketNetR, basketBoardR, basketPoleR, basketDotR, menuArrowR, smallArrowR,
            moveRightR, moveLeftR, moveUpR, bubbleR, basketBallFriendR, skateboardR, skateboardWheelR, blockColorIconR,
            gameRecordR;
    public TextureRegion button_shopR, button_returnR, button_restartR, button_exitR, loadingBarR,
            gardenTimeR, gardenSellR, gardenSignR, spongeR,
            flowerSeedlingR, pvpArrowR;
    public Texture statT, statBarT, roomT;
    public BitmapFont font;
    public TextureRegion cloudR, poopR, bucketR, menuR,
            blockWallR, blockFloorR, loading_gearR,
            loading_shadowR, loading_barR, loading_bkR, clockR,
            foodShortcutR, pageDotR, gardenMossR, pvpRoomR,
            settingsR, settingsOnR, settingsOffR, moveDownR,
            achievementIconR, levelOverlayR, rewardedR,
            promptDiamondsR, promptNoDiamondsR;
    /**
     * Each array is filled by index from names made of a prefix plus that index, so its length
     * sets how many names are looked up. For example, coinR with 20 slots asks for coin0 through
     * coin19. Arrays sized from Prices keep one region for each priced item.
     */
    public TextureRegion[] coinR = new TextureRegion[20],
            diamondR = new TextureRegion[10],
            blockColorR = new TextureRegion[4],
            decLeftR = new TextureRegion[Prices.MAINROOM_DEC_LEFT.length],
            decRightR = new TextureRegion[Prices.MAINROOM_DEC_RIGHT.length],
            outdoorDecSmallR = new TextureRegion[Prices.OUTDOOR_DEC_LEFT.length],
            doorR = new TextureRegion[Prices.OUTDOOR_DOOR.length],
            windowR = new TextureRegion[Prices.OUTDOOR_WINDOW.length],
            footballR = new TextureRegion[Prices.PLAYROOM_BALL.length],
            playroomDecRightR = new TextureRegion[Prices.PLAYROOM_DEC_RIGHT.length],
            playroomDecLeftR = new TextureRegion[Prices.PLAYROOM_DEC_LEFT.length],
            basketBallR = new TextureRegion[Prices.OUTDOOR_BALL.length],
            aqDecLeftR = new TextureRegion[Prices.AQ_DEC_LEFT.length],
            aqDecRightR = new TextureRegion[Prices.AQ_DEC_RIGHT.length],
            fertilizerR = new TextureRegion[3],
            gardenMenuR = new TextureRegion[3],
            gardenSnailR = new TextureRegion[2],
            gardenFlyR = new TextureRegion[2],
            bugSprayR = new TextureRegion[3],
            seedR = new TextureRegion[8],
            fertilizerOpenR = new TextureRegion[3],
            fertilizerSeedR = new TextureRegion[3],
            clockPartR = new TextureRegion[3],
            pantsR = new TextureRegion[Prices.PANTS.length],
            legLeftR = new TextureRegion[Prices.PANTS.length],
            legRightR = new TextureRegion[Prices.PANTS.length],
            shirtR = new TextureRegion[Prices.SHIRT.length],
            sleeveLeftR = new TextureRegion[Prices.SHIRT.length],
            sleeveRightR = new TextureRegion[Prices.SHIRT.length],
            hatR = new TextureRegion[Prices.HAT.length],
            glassesR = new TextureRegion[Prices.GLASSES.length],
            beardR = new TextureRegion[Prices.BEARD.length],
            pupilR = new TextureRegion[Prices.PUPIL.length],
            vegetableR = new TextureRegion[Prices.VEGETABLE.length],
            junkR = new TextureRegion[Prices.JUNK.length],
            drinkR = new TextureRegion[Prices.DRINK.length],
            candyR = new TextureRegion[Prices.CANDY.length],
            pastryR = new TextureRegion[10];
    /**
     * Taken from the manager in createTextures; the manager owns these textures, so they are
     * released by dispose().
     */
    public Texture fontT, whiteT, blackT;
    public TextureRegion whiteR, blackR;
    /**
     * Built from Spine JSON files against atlases the manager has loaded, after loading has
     * finished.
     */
    public SkeletonData chickenD, tutorialD, funD, hungerD, sleepD, giftD, plateD, level_upD;
    public SkeletonData clothesD, drumsD, foodD, fishD, gameD, guitarD, lampD, micD, outdoorD,
            petsD, pianoD, settingsD, shopD, soapD, playroomD, gardenD, drawD, cardsD, blocksD,
            cameraD, progressD, cookingD, garageD, toysD;
    /**
     * Set to true by update() on the frame the manager reports its queue empty, right after every
     * field has been filled.
     */
    public boolean done;
    /**
     * music is the current track that setMusic and setThemeMusic switch; themeMusic keeps the
     * track loaded from music0.mp3 so it can be restored.
     */
    public Music music, themeMusic;
    /**
     * Owns every queued asset; gets made before loading completes throw, which is why fields are
     * filled only in createTextures.
     */
    AssetManager manager;
    SpriteBatch batch;
    /**
     * items and menuA come from the manager, while loadingA is loaded directly and must therefore
     * be disposed separately in disposeLoading.
     */
    TextureAtlas items, menuA, loadingA;

    /**
     * Loads the loading atlas immediately, because drawLoading needs its regions on the very first
     * update before the manager has loaded anything.
     */
    public Assets(SpriteBatch batch) {
        this.batch = batch;
        manager = new AssetManager();

        loadingA = new TextureAtlas("loading/items.atlas");
        loadingBackgroundR = loadingA.findRegion("background");
        loadingBarR = loadingA.findRegion("bar");

        // manager.load only queues a file; nothing is read until update() drives manager.update().
        manager.load("font.png", Texture.class);
        manager.load("white.png", Texture.class);
        manager.load("black.png", Texture.class);
        manager.load("stats/statBar.png", Texture.class);

        manager.load("items.atlas", TextureAtlas.class);
        // Skeleton atlases follow the path plus /skeleton.atlas layout that getSkeletonData
        // expects, so each one queued here can later be opened by its folder name alone.
        manager.load("pet/skeleton.atlas", TextureAtlas.class);
        manager.load("menu_icons/menu.atlas", TextureAtlas.class);
        manager.load("tutorial/skeleton.atlas", TextureAtlas.class);
        manager.load("gift/skeleton.atlas", TextureAtlas.class);
        manager.load("plate/skeleton.atlas", TextureAtlas.class);
        manager.load("level_up/skeleton.atlas", TextureAtlas.class);

        manager.load("stats/fun/skeleton.atlas", TextureAtlas.class);
        manager.load("stats/hunger/skeleton.atlas", TextureAtlas.class);
        manager.load("stats/sleep/skeleton.atlas", TextureAtlas.class);

        // Only this single track is queued; other Music objects reach the class through setMusic.
        manager.load("music/music0.mp3", Music.class);
        loadSounds();
    }

    /**
     * Assigned in the constructor from loadingA, together with loadingBarR.
     */
    public TextureRegion loadingBackgroundR;

    /**
     * Queues every sound file; each path here must appear identically in createSounds or the get
     * there fails.
     */
    private void loadSounds() {
        manager.load("sounds4/rim.mp3", Sound.class);
        manager.load("sounds4/basketball_net.mp3", Sound.class);

        // Queues basket0.mp3 to basket2.mp3, matching the three slots of basketS.
        for (int i = 0; i < 3; i++) {
            manager.load("sounds4/basket" + i + ".mp3", Sound.class);
        }

        // Queues boing0.mp3 to boing3.mp3, matching the four slots of boingS.
        for (int i = 0; i < 4; i++) {
            manager.load("sounds4/boing" + i + ".mp3", Sound.class);
        }

        manager.load("sounds3/ouch.mp3", Sound.class);

        manager.load("sounds2/timberFall.mp3", Sound.class);
        manager.load("sounds2/changeRoom.mp3", Sound.class);

        manager.load("sounds1/coin.mp3", Sound.class);
        manager.load("sounds1/diamond.mp3", Sound.class);

        manager.load("sounds/roomConnect.mp3", Sound.class);
        manager.load("sounds/buy_item.mp3", Sound.class);
        manager.load("sounds/eat.mp3", Sound.class);
        manager.load("sounds/garden_door.mp3", Sound.class);
        manager.load("sounds/soap_bubbles.mp3", Sound.class);
        manager.load("sounds/garden_plant.mp3", Sound.class);
        manager.load("sounds/garden_spray.mp3", Sound.class);
        manager.load("sounds/lamp_icon.mp3", Sound.class);
        manager.load("sounds/moy_lvl.mp3", Sound.class);
        manager.load("sounds/paint_bucket.mp3", Sound.class);
        manager.load("sounds/paint_trash.mp3", Sound.class);
        manager.load("sounds/plate_fall.mp3", Sound.class);
        manager.load("sounds/present.mp3", Sound.class);
        manager.load("sounds/sticker_open.mp3", Sound.class);
        manager.load("sounds/stickers_epic.mp3", Sound.class);
        manager.load("sounds/stickers_normal.mp3", Sound.class);
        manager.load("sounds/stickers_rare.mp3", Sound.class);
        manager.load("sounds/aquarium_bubbles.mp3", Sound.class);
        manager.load("sounds/aquarium_food.mp3", Sound.class);
        manager.load("sounds/aquarium_wipe.mp3", Sound.class);
        manager.load("sounds/evolve_fart.mp3", Sound.class);
        manager.load("sounds/evolve_impact.mp3", Sound.class);
        manager.load("sounds/evolve_stage.mp3", Sound.class);
        manager.load("sounds/evolve.mp3", Sound.class);
        manager.load("sounds/garden_fertilizer.mp3", Sound.class);
        manager.load("sounds/garden_lvl.mp3", Sound.class);
        manager.load("sounds/sun.mp3", Sound.class);
        manager.load("sounds/moon.mp3", Sound.class);
        manager.load("sounds/aquarium_knock.mp3", Sound.class);
        manager.load("sounds/slide.mp3", Sound.class);

        // Pet voice files are queued in a separate method and fetched by createPetSounds.
        loadPetSounds();
    }

    /**
     * Filled by createPetSounds from the pet_sounds folder.
     */
    public Sound neutral_poked0S, neutral_poked1S, neutral_poked2S, neutral_poked3S, neutral_poked4S,
            sad_poked0S, sad_poked1S, sad_poked2S,
            neutral_special0S, neutral_special1S, neutral_special2S,
            glad_poked0S, glad_poked1S, glad_poked2S, glad_poked3S, glad_poked4S,
            sad_special0S, sad_special1S, sad_special2S, sad_special3S,
            glad_special0S, glad_special1S, glad_special2S, glad_special3S;

    /**
     * Queues the pet voice files; each path must appear identically in createPetSounds.
     */
    private void loadPetSounds() {
        manager.load("pet_sounds/food_refuse.mp3", Sound.class);
        manager.load("pet_sounds/glad_poked0.mp3", Sound.class);
        manager.load("pet_sounds/glad_poked1.mp3", Sound.class);
        manager.load("pet_sounds/glad_poked2.mp3", Sound.class);
        manager.load("pet_sounds/glad_poked3.mp3", Sound.class);
        manager.load("pet_sounds/glad_poked4.mp3", Sound.class);
        
        manager.load("pet_sounds/glad_special1.mp3", Sound.class);
        manager.load("pet_sounds/glad_special2.mp3", Sound.class);
        manager.load("pet_sounds/glad_special3.mp3", Sound.class);

        manager.load("pet_sounds/neutral_poked0.mp3", Sound.class);
        manager.load("pet_sounds/neutral_poked1.mp3", Sound.class);
        manager.load("pet_sounds/neutral_poked2.mp3", Sound.class);
        manager.load("pet_sounds/neutral_poked3.mp3", Sound.class);
        manager.load("pet_sounds/neutral_poked4.mp3", Sound.class);
        manager.load("pet_sounds/neutral_special2.mp3", Sound.class);

        manager.load("pet_sounds/sad_poked0.mp3", Sound.class);
        manager.load("pet_sounds/sad_poked1.mp3", Sound.class);
        manager.load("pet_sounds/sad_poked2.mp3", Sound.class);

        manager.load("pet_sounds/sad_special1.mp3", Sound.class);
        manager.load("pet_sounds/sad_special2.mp3", Sound.class);
        manager.load("pet_sounds/sad_special3.mp3", Sound.class);
    }

    /**
     * Called once per frame during loading. It draws before advancing, so every call shows a
     * progress bar, including the frame on which loading completes.
     */
    public void update() {
        drawLoading();

        // manager.update() loads part of the queue and returns true only once every queued asset
        // is ready. Only then can createTextures call get safely, and the loading atlas is freed
        // only after that.
        if (manager.update()) {
            createTextures();
            disposeLoading();
            done = true;
        }
    }

    /**
     * Draws the loading screen in its own begin/end pair, so it must not be called while the batch
     * is already drawing.
     */
    void drawLoading() {
        batch.begin();
        // Blending is switched off only for the full-screen background and switched back on so the
        // bar and later draws keep their transparency.
        batch.disableBlending();
        batch.draw(loadingBackgroundR, 0, 0);
        batch.enableBlending();

        // The bar's width is its full region width scaled by progress from 0 to 1. For example, a
        // 400-pixel bar at progress 0.25 is drawn 100 pixels wide, and its height never changes.
        batch.draw(loadingBarR, 56.2f, 203.4f, w(loadingBarR) * manager.getProgress(), h(loadingBarR));

        batch.end();
    }

    /**
     * Moves each loaded asset from the manager into its field. It runs only after the manager has
     * finished, since every get here needs its asset already loaded.
     */
    void createTextures() {
        fontT = manager.get("font.png", Texture.class);
        // Linear filtering smooths glyphs when the font is drawn scaled.
        fontT.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The region covers 512 by 512 pixels from the texture's top-left corner; font.fnt's glyph
        // coordinates are read relative to it, and false keeps the font unflipped.
        TextureRegion fontR = new TextureRegion(fontT, 512, 512);
        font = new BitmapFont(Gdx.files.internal("font.fnt"), fontR, false);

        whiteT = manager.get("white.png", Texture.class);
        // A 2 by 2 region from the top-left corner of the white texture; blackR below is built the
        // same way.
        whiteR = new TextureRegion(whiteT, 2, 2);

        blackT = manager.get("black.png", Texture.class);
        blackR = new TextureRegion(blackT, 2, 2);

        statBarT = manager.get("stats/statBar.png", Texture.class);

        // Every single region and every loadArray call below reads from this atlas, so it must be
        // assigned first.
        items = manager.get("items.atlas", TextureAtlas.class);
        button_shopR = items.findRegion("button_shop");
        basketDotR = items.findRegion("basketDot");
        menuArrowR = items.findRegion("menuArrow");
        moveRightR = items.findRegion("moveRight");
        moveLeftR = items.findRegion("moveLeft");
        moveUpR = items.findRegion("moveUp");
        bubbleR = items.findRegion("bubble");
        basketBallFriendR = items.findRegion("basketBallFriend");
        skateboardR = items.findRegion("skateboard");
        skateboardWheelR = items.findRegion("skateboardWheel");
        blockColorIconR = items.findRegion("blockColorIcon");
        gameRecordR = items.findRegion("gameRecord");
        trampolineR = items.findRegion("trampoline");
        basketHoopR = items.findRegion("basketHoop");
        basketNetR = items.findRegion("basketNet");
        basketBoardR = items.findRegion("basketBoard");
        basketPoleR = items.findRegion("basketPole");
        button_restartR = items.findRegion("button_restart");
        cloudR = items.findRegion("cloud");
        poopR = items.findRegion("poop");
        bucketR = items.findRegion("bucket");
        button_returnR = items.findRegion("button_return");
        menuR = items.findRegion("menu");
        blockWallR = items.findRegion("blockWall");
        blockFloorR = items.findRegion("blockFloor");
        foodShortcutR = items.findRegion("foodShortcut");
        pageDotR = items.findRegion("pageDot");
        smallArrowR = items.findRegion("smallArrow");
        loading_gearR = items.findRegion("loading_gear");
        loading_shadowR = items.findRegion("loading_shadow");
        loading_barR = items.findRegion("loading_bar");
        loading_bkR = items.findRegion("loading_bk");
        spongeR = items.findRegion("sponge");
        gardenMossR = items.findRegion("gardenMoss");
        moveDownR = items.findRegion("moveDown");
        pvpRoomR = items.findRegion("pvpRoom");
        settingsR = items.findRegion("settings");
        settingsOffR = items.findRegion("settingsOff");
        settingsOnR = items.findRegion("settingsOn");
        achievementIconR = items.findRegion("achievementIcon");
        gardenSellR = items.findRegion("gardenSell");
        clockR = items.findRegion("clock");
        gardenTimeR = items.findRegion("gardenTime");
        gardenSignR = items.findRegion("gardenSign");
        flowerSeedlingR = items.findRegion("flowerSeedling");
        levelOverlayR = items.findRegion("levelOverlay");
        pvpArrowR = items.findRegion("pvpArrow");
        rewardedR = items.findRegion("rewarded");
        promptDiamondsR = items.findRegion("promptDiamonds");
        promptNoDiamondsR = items.findRegion("promptNoDiamonds");
        button_exitR = items.findRegion("button_exit");

        // themeMusic is remembered separately so setThemeMusic can return to it after setMusic has
        // switched tracks.
        themeMusic = manager.get("music/music0.mp3", Music.class);
        music = themeMusic;
        // The theme starts at half volume, whereas setMusic sets a new track to 0.
        music.setVolume(0.5f);

        // Each call fills an array from prefix0 upward in the items atlas, up to the array's
        // length.
        loadArray(coinR, "coin");
        loadArray(outdoorDecSmallR, "outdoorDecSmall");
        loadArray(doorR, "door");
        loadArray(windowR, "window");
        loadArray(basketBallR, "basketball");
        loadArray(footballR, "football");
        loadArray(playroomDecRightR, "playroomDecRight");
        loadArray(playroomDecLeftR, "playroomDecLeft");
        loadArray(aqDecLeftR, "aqDecLeft");
        loadArray(aqDecRightR, "aqDecRight");
        loadArray(blockColorR, "blockColor");
        loadArray(fertilizerR, "fertilizer");
        loadArray(gardenMenuR, "gardenMenu");
        loadArray(gardenSnailR, "gardenSnail");
        loadArray(gardenFlyR, "gardenFly");
        loadArray(bugSprayR, "bugSpray");
        loadArray(seedR, "seed");
        loadArray(fertilizerOpenR, "fertilizerOpen");
        loadArray(fertilizerSeedR, "fertilizerSeed");
        loadArray(clockPartR, "clockPart");
        loadArray(vegetableR, "vegetable");
        loadArray(junkR, "junk");
        loadArray(drinkR, "drink");
        loadArray(candyR, "candy");
        loadArray(pastryR, "pastry");
        loadArray(decLeftR, "decLeft");
        loadArray(decRightR, "decRight");
        loadArray(diamondR, "diamond");

        // These atlases were queued under level_up, pet and tutorial in the constructor, so
        // getSkeletonData can find them by folder name.
        level_upD = getSkeletonData("level_up", 1);
        chickenD = getSkeletonData("pet", 1);
        tutorialD = getSkeletonData("tutorial", 1);

        // All menu icons share this one atlas, so they go through createSkeletonData with an
        // explicit atlas instead of a per-folder one.
        menuA = manager.get("menu_icons/menu.atlas", TextureAtlas.class);
        clothesD = createSkeletonData(menuA, "menu_icons/clothes", 1);
        drumsD = createSkeletonData(menuA, "menu_icons/drums", 1);
        foodD = createSkeletonData(menuA, "menu_icons/food", 1);
        fishD = createSkeletonData(menuA, "menu_icons/fish", 1);
        // Scale 1.1 enlarges this icon's skeleton by 10 percent compared with the others at 1.
        gameD = createSkeletonData(menuA, "menu_icons/game", 1.1f);
        guitarD = createSkeletonData(menuA, "menu_icons/guitar", 1);
        lampD = createSkeletonData(menuA, "menu_icons/lamp", 1);
        micD = createSkeletonData(menuA, "menu_icons/mic", 1);
        outdoorD = createSkeletonData(menuA, "menu_icons/outdoor", 1);
        petsD = createSkeletonData(menuA, "menu_icons/pets", 1);
        pianoD = createSkeletonData(menuA, "menu_icons/piano", 1);
        settingsD = createSkeletonData(menuA, "menu_icons/settings", 1);
        shopD = createSkeletonData(menuA, "menu_icons/shop", 1);
        soapD = createSkeletonData(menuA, "menu_icons/soap", 1);
        playroomD = createSkeletonData(menuA, "menu_icons/playroom", 1);
        gardenD = createSkeletonData(menuA, "menu_icons/garden", 1);
        drawD = createSkeletonData(menuA, "menu_icons/draw", 1);
        cardsD = createSkeletonData(menuA, "menu_icons/cards", 1);
        blocksD = createSkeletonData(menuA, "menu_icons/blocks", 1);
        cameraD = createSkeletonData(menuA, "menu_icons/camera", 1);
        // Scale 0.8 shrinks this icon's skeleton to 80 percent of its authored size.
        progressD = createSkeletonData(menuA, "menu_icons/progress", 0.8f);
        cookingD = createSkeletonData(menuA, "menu_icons/cooking", 1);
        garageD = createSkeletonData(menuA, "menu_icons/garage", 1);
        toysD = createSkeletonData(menuA, "menu_icons/toys", 1);

        plateD = getSkeletonData("plate", 1);
        giftD = getSkeletonData("gift", 1);
        funD = getSkeletonData("stats/fun", 1);
        hungerD = getSkeletonData("stats/hunger", 1);
        // Stat skeletons live in nested folders, so the folder path, not a bare name, forms the
        // atlas and JSON paths.
        sleepD = getSkeletonData("stats/sleep", 1);

        // Sounds are fetched only after the textures; the order does not matter because loading is
        // already complete.
        createSounds();

        // Clothing and face regions come from the pet skeleton atlas, not the items atlas, and are
        // passed to Tools.loadArray with their folder-style name prefixes.
        TextureAtlas petA = manager.get("pet/skeleton.atlas", TextureAtlas.class);
        Tools.loadArray(petA, pantsR, "pants/pant");
        Tools.loadArray(petA, legLeftR, "pants/legs/leg_left");
        Tools.loadArray(petA, legRightR, "pants/legs/leg_right");
        Tools.loadArray(petA, shirtR, "shirts/shirt");
        Tools.loadArray(petA, sleeveLeftR, "shirts/sleeves/sleeve_left");
        Tools.loadArray(petA, sleeveRightR, "shirts/sleeves/sleeve_right");
        Tools.loadArray(petA, hatR, "hat/hat");
        Tools.loadArray(petA, glassesR, "glasses/glasses");
        Tools.loadArray(petA, beardR, "beard/beard");
        Tools.loadArray(petA, pupilR, "pupils/pupil");
    }

    /**
     * Assigns each sound field from the manager; paths must match those queued in loadSounds.
     */
    private void createSounds() {
        buy_itemS = manager.get("sounds/buy_item.mp3", Sound.class);
        eatS = manager.get("sounds/eat.mp3", Sound.class);
        garden_doorS = manager.get("sounds/garden_door.mp3", Sound.class);
        soap_bubblesS = manager.get("sounds/soap_bubbles.mp3", Sound.class);

        coinS = manager.get("sounds1/coin.mp3", Sound.class);
        diamondS = manager.get("sounds1/diamond.mp3", Sound.class);

        timberFallS = manager.get("sounds2/timberFall.mp3", Sound.class);
        changeRoomS = manager.get("sounds2/changeRoom.mp3", Sound.class);

        ouchS = manager.get("sounds3/ouch.mp3", Sound.class);

        rimS = manager.get("sounds4/rim.mp3", Sound.class);
        basketball_netS = manager.get("sounds4/basketball_net.mp3", Sound.class);

        // Indices 0 to 2 match the basket files queued in loadSounds.
        for (int i = 0; i < 3; i++) {
            basketS[i] = manager.get("sounds4/basket" + i + ".mp3", Sound.class);
        }

        // Indices 0 to 3 match the boing files queued in loadSounds.
        for (int i = 0; i < 4; i++) {
            boingS[i] = manager.get("sounds4/boing" + i + ".mp3", Sound.class);
        }

        garden_plantS = manager.get("sounds/garden_plant.mp3", Sound.class);
        garden_sprayS = manager.get("sounds/garden_spray.mp3", Sound.class);
        lamp_iconS = manager.get("sounds/lamp_icon.mp3", Sound.class);
        moy_lvlS = manager.get("sounds/moy_lvl.mp3", Sound.class);
        paint_bucketS = manager.get("sounds/paint_bucket.mp3", Sound.class);
        paint_trashS = manager.get("sounds/paint_trash.mp3", Sound.class);
        plate_fallS = manager.get("sounds/plate_fall.mp3", Sound.class);
        presentS = manager.get("sounds/present.mp3", Sound.class);
        sticker_openS = manager.get("sounds/sticker_open.mp3", Sound.class);
        stickers_epicS = manager.get("sounds/stickers_epic.mp3", Sound.class);
        stickers_normalS = manager.get("sounds/stickers_normal.mp3", Sound.class);
        stickers_rareS = manager.get("sounds/stickers_rare.mp3", Sound.class);
        aq_bubblesS = manager.get("sounds/aquarium_bubbles.mp3", Sound.class);
        aq_foodS = manager.get("sounds/aquarium_food.mp3", Sound.class);
        aq_wipeS = manager.get("sounds/aquarium_wipe.mp3", Sound.class);
        evolve_fartS = manager.get("sounds/evolve_fart.mp3", Sound.class);
        evolve_impactS = manager.get("sounds/evolve_impact.mp3", Sound.class);
        evolve_stageS = manager.get("sounds/evolve_stage.mp3", Sound.class);
        evolveS = manager.get("sounds/evolve.mp3", Sound.class);
        garden_fertilizerS = manager.get("sounds/garden_fertilizer.mp3", Sound.class);
        garden_lvlS = manager.get("sounds/garden_lvl.mp3", Sound.class);
        sunS = manager.get("sounds/sun.mp3", Sound.class);
        moonS = manager.get("sounds/moon.mp3", Sound.class);
        roomConnectS = manager.get("sounds/roomConnect.mp3", Sound.class);
        aq_knockS = manager.get("sounds/aquarium_knock.mp3", Sound.class);
        slideS = manager.get("sounds/slide.mp3", Sound.class);

        createPetSounds();
    }

    /**
     * Assigns pet voice fields from files queued in loadPetSounds, using exactly the same paths.
     */
    private void createPetSounds() {
        food_refuseS = manager.get("pet_sounds/food_refuse.mp3", Sound.class);
        glad_poked0S = manager.get("pet_sounds/glad_poked0.mp3", Sound.class);
        glad_poked1S = manager.get("pet_sounds/glad_poked1.mp3", Sound.class);
        glad_poked2S = manager.get("pet_sounds/glad_poked2.mp3", Sound.class);
        glad_poked3S = manager.get("pet_sounds/glad_poked3.mp3", Sound.class);
        glad_poked4S = manager.get("pet_sounds/glad_poked4.mp3", Sound.class);
        
        glad_special1S = manager.get("pet_sounds/glad_special1.mp3", Sound.class);
        glad_special2S = manager.get("pet_sounds/glad_special2.mp3", Sound.class);
        glad_special3S = manager.get("pet_sounds/glad_special3.mp3", Sound.class);

        neutral_poked0S = manager.get("pet_sounds/neutral_poked0.mp3", Sound.class);
        neutral_poked1S = manager.get("pet_sounds/neutral_poked1.mp3", Sound.class);
        neutral_poked2S = manager.get("pet_sounds/neutral_poked2.mp3", Sound.class);
        neutral_poked3S = manager.get("pet_sounds/neutral_poked3.mp3", Sound.class);
        neutral_poked4S = manager.get("pet_sounds/neutral_poked4.mp3", Sound.class);
        neutral_special2S = manager.get("pet_sounds/neutral_special2.mp3", Sound.class);

        sad_poked0S = manager.get("pet_sounds/sad_poked0.mp3", Sound.class);
        sad_poked1S = manager.get("pet_sounds/sad_poked1.mp3", Sound.class);
        sad_poked2S = manager.get("pet_sounds/sad_poked2.mp3", Sound.class);

        sad_special1S = manager.get("pet_sounds/sad_special1.mp3", Sound.class);
        sad_special2S = manager.get("pet_sounds/sad_special2.mp3", Sound.class);
        sad_special3S = manager.get("pet_sounds/sad_special3.mp3", Sound.class);
    }

    /**
     * Builds skeleton data from a folder holding skeleton.atlas and skeleton.json. For example,
     * stats/fun takes stats/fun/skeleton.atlas from the manager and reads stats/fun/skeleton.json
     * straight from internal files. The atlas must already be loaded, but the JSON is read on the
     * spot.
     */
    SkeletonData getSkeletonData(String path, float scl) {
        TextureAtlas atlas = manager.get(path + "/skeleton.atlas", TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale multiplies bone positions and attachment sizes while the JSON is read, so it
        // must be set before readSkeletonData.
        json.setScale(scl);
        return json.readSkeletonData(Gdx.files.internal(path + "/skeleton.json"));
    }

    /**
     * Same as getSkeletonData, but the caller supplies the atlas, so several skeletons can share
     * one atlas such as the menu icons.
     */
    public SkeletonData createSkeletonData(TextureAtlas atlas, String path, float scl) {
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(scl);
        return json.readSkeletonData(Gdx.files.internal(path + "/skeleton.json"));
    }

    /**
     * Only swaps the reference; it neither stops the current track nor starts or adjusts the
     * theme.
     */
    public void setThemeMusic() {
        music = themeMusic;
    }

    /**
     * Skips the theme because the manager owns it and setThemeMusic must be able to reuse it. The
     * field is left pointing at the disposed track.
     */
    public void disposeMusic() {
        if (music != null && music != themeMusic) {
            music.dispose();
        }
    }

    /**
     * Stops the current track without disposing it, then switches to m. m must not be null,
     * because setVolume is called on it straight away.
     */
    public void setMusic(Music m) {
        if (music != null) {
            music.stop();
        }

        music = m;
        // The new track starts muted; its volume is left for the caller to raise.
        music.setVolume(0f);
    }

    /**
     * Fills each slot with the items region named s plus its index. For example, s = seed with 8
     * slots asks for seed0 to seed7, and a name missing from the atlas leaves that slot null.
     */
    void loadArray(TextureRegion[] region, String s) {
        for (int i = 0; i < region.length; i++) {
            region[i] = items.findRegion(s + i);
        }
    }

    /**
     * Returned as float so it can be used directly in batch draw sizes, as drawLoading does with
     * the bar width.
     */
    public float w(TextureRegion region) {
        return region.getRegionWidth();
    }

    public float h(TextureRegion region) {
        return region.getRegionHeight();
    }

    /**
     * Releases every asset the manager loaded, including the ones fields still refer to; the
     * fields are not cleared.
     */
    public void dispose() {
        manager.dispose();
    }

    /**
     * loadingA was created outside the manager, so manager.dispose() would not free it.
     */
    void disposeLoading() {
        loadingA.dispose();
    }

    /**
     * Created and freed by loadRatePrompt, outside the manager.
     */
    public Texture ratePromptT, sharePromptT;
    public TextureRegion ratePromptR;

    /**
     * true loads rate_prompt.png and takes a 329 by 236 region from its top-left corner; false
     * disposes that texture. Passing false therefore requires an earlier call with true.
     */
    public void loadRatePrompt(boolean load) {
        if (!load) {
            ratePromptT.dispose();
        } else {
            ratePromptT = new Texture("rate_prompt.png");
            ratePromptR = new TextureRegion(ratePromptT, 0, 0, 329, 236);
        }
    }

}
