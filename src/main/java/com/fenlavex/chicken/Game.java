/*
 * Holds the game state shared by every room and drives each frame when no other room is open. Main
 * builds it with the constructor, which reads saved settings and currencies through loadData.
 * postConstruct must run next, because update, draw and save all use the rooms, chicken and
 * tutorial that only it creates. On each frame update works through a fixed priority of overlays
 * (tutorial, gift, rate prompt, level-up, settings, open room, main room), and draw renders layers
 * in the matching order. Room changes go through roomTransition, which calls back into
 * transitionDone to auto-save, dispose the old room and load the next one.
 */
package com.fenlavex.chicken;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.fenlavex.chicken.handlers.RoomHandler;
import com.fenlavex.chicken.interfaces.Communicator;
import com.fenlavex.chicken.interfaces.ConfirmInterface;
import com.fenlavex.chicken.interfaces.TransitionListener;
import com.fenlavex.chicken.misc.Language;
import com.fenlavex.chicken.names.Links;
import com.fenlavex.chicken.names.Misc;
import com.fenlavex.chicken.rooms.Aquarium;
import com.fenlavex.chicken.rooms.Arcade;
import com.fenlavex.chicken.rooms.Blocks;
import com.fenlavex.chicken.rooms.Cooking;
import com.fenlavex.chicken.rooms.Drums;
import com.fenlavex.chicken.rooms.Garage;
import com.fenlavex.chicken.rooms.Garden;
import com.fenlavex.chicken.rooms.Guitar;
import com.fenlavex.chicken.rooms.Outdoor;
import com.fenlavex.chicken.rooms.Paint;
import com.fenlavex.chicken.rooms.PetEvolution;
import com.fenlavex.chicken.rooms.Piano;
import com.fenlavex.chicken.rooms.Playroom;
import com.fenlavex.chicken.rooms.Shop;
import com.fenlavex.chicken.rooms.Stickers;
import com.fenlavex.chicken.rooms.Toys;
import com.fenlavex.chicken.utils.Assets;
import com.fenlavex.chicken.utils.Coin;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Transition;
import com.fenlavex.chicken.utils.Tweenable;

/**
 * Central game state shared by the rooms: assets, batch, communicator,
 * currencies, settings, room transitions and saving.
 */
public class Game implements TransitionListener{
    //Room transition types
    public static final int GAME_TO_ROOM = 0, ROOM_TO_GAME = 1, ROOM_TO_ROOM = 2;

    /**
     * Frame time saved by update so that draw and the coin helpers can use it without being passed
     * it.
     */
    public float delta;
    public boolean removedAds; //User has paid for ad removal
    public int coins, diamonds;
    /**
     * Touch position copied from Main at the start of each update, in the 480x800 coordinate space
     * the hit circles use.
     */
    public float x, y;

    public Tutorial tutorial;
    public SpineObject lvlUpAnimation;

    /**
     * Animation clocks: sleepAlpha is the sleep fade level, coinT and diamondT count time toward
     * the next icon frame, and diamondCD is the pause after a full diamond cycle.
     */
    float sleepAlpha, diamondT, coinT, diamondCD;
    /**
     * coinF and diamondF are the current frame indices into a.coinR and a.diamondR; coinsEarned
     * totals every coin added through addCoins and is saved.
     */
    int coinF, diamondF, coinsEarned;
    public float multiplayerT, autoSaveTimer = 30, adTimer = Main.ADS_INITIAL_CD; //Timers
    public boolean soundOn;
    boolean musicOn, notificationsOn;
    public Main m;
    public Assets a; //For easy access of assets
    public SpriteBatch b;
    public Communicator communicator;
    public Preferences prefs;
    public String name = ""; //The chicken's name
    float timePlayed;
    public SkeletonRenderer renderer;
    public Array<Coin> coinArray = new Array<Coin>();
    boolean showRatePrompt, rated, twoHoursRated;
    /**
     * Tap targets for the rate prompt's accept and deny buttons, in screen coordinates.
     */
    Circle promptAccept = new Circle(240, 272, 55), promptDeny = new Circle(387, 444, 35);
    public RoomHandler room;
    public RoomHandler roomToLoad; //The room that's waiting to be loaded
    Tweenable settingsTween;
    public Transition roomTransition;
    Menu menu;
    /**
     * Panel offset once fully open; settingsTween's x runs from 0 (hidden) to this value, and its
     * fraction also sets the backdrop alpha.
     */
    static final int SETTINGS_DST = 580;
    /**
     * Hit circles of the settings panel, valid only while the panel sits at SETTINGS_DST.
     */
    Circle closeSettingsCirc = new Circle(374, 512, 40);
    Circle soundCirc = new Circle(142, 393, 35);
    Circle musicCirc = new Circle(240, 393, 35);
    Circle notificationsCirc = new Circle(332, 393, 35);
    Circle fbCirc = new Circle(142, 293, 40);
    Circle rateCirc = new Circle(236, 293, 40);
    Circle nameCirc = new Circle(330, 293, 40);

    //Independent rooms
    public MainRoom mainRoom;
    public Garden garden;
    public Stickers stickers;
    public Paint paint;
    public Stats stats;
    public Blocks blocks;
    public Piano piano;
    public Drums drums;
    public Guitar guitar;
    public Arcade arcade;
    public Cooking cooking;
    public Aquarium aquarium;
    public Garage garage;
    public Toys toys;
    public Shop shop;
    public PetEvolution petEvolve;
    public Chicken chicken;
    public Outdoor outdoor;
    public Playroom playroom;

    /**
     * Constructs the {@code Game} object
     * @param main parent
     */
    Game(Main main) {
        this.m = main;
        a = main.assets;
        b = main.batch;
        communicator = main.communicator;
        prefs = main.prefs;
        renderer = new SkeletonRenderer();
        settingsTween = new Tweenable();
        //Add {@code Game} as a listener for transition events
        roomTransition = new Transition(this);
        // The transition is built with this object and also registered as its listener, so
        // transitionDone is called when a room change finishes.
        roomTransition.addListener(this);
        roomTransition.setSpeed(5);
        roomTransition.setBlackoutDuration(0.1f);
        // Runs last so that prefs has already been taken from Main.
        loadData();
    }

    /**
     * Creates the rooms and other game objects, fast-forwards
     * them by the time elapsed since the last session and
     * decides which prompts to show at start.
     */
    void postConstruct() {
        // The chicken is created before the rooms that receive this Game.
        chicken = new Chicken(this);

        shop = new Shop(this);
        mainRoom = new MainRoom(this);
        garden = new Garden(this);

        outdoor = new Outdoor(this);

        blocks = new Blocks(this);
        aquarium = new Aquarium(this);
        paint = new Paint(this);
        petEvolve = new PetEvolution(this);
        stickers = new Stickers(this);
        stats = new Stats(this);
        drums = new Drums(this);
        piano = new Piano(this);
        playroom = new Playroom(this);
        arcade = new Arcade(this);
        guitar = new Guitar(this);
        menu = new Menu(this);
        tutorial = new Tutorial(this);

        cooking = new Cooking(this);
        garage = new Garage(this);
        toys = new Toys(this);

        //Fast-forward time
        int time_elapsed = stats.time_elapsed;
        // stats must exist before this point because it supplies the elapsed minutes. The chicken
        // is set idle after forwarding so it starts from a neutral state.
        aquarium.elapseTime(time_elapsed);
        garden.elapseTime(time_elapsed);
        chicken.elapseTime(time_elapsed);
        mainRoom.elapseTime(time_elapsed);
        toys.elapseTime(time_elapsed);
        chicken.setIdle();

        //Level up animation
        lvlUpAnimation = new SpineObject(this, a.level_upD);
        lvlUpAnimation.setPosition(240, 400);

        // 1800 seconds is 30 minutes of play. Both this check and the two-hour one are skipped
        // while a gift is showing, so the prompt waits for a later launch.
        if(timePlayed>=1800 && !rated && !mainRoom.gift.active()) {
            rated = true;
            showRatePrompt = true;
            a.loadRatePrompt(true);
        }
        // 60 * 2 * 60 = 7200 seconds, two hours. If a player passes both thresholds before either
        // prompt shows, both blocks run in the same launch but set the same single prompt.
        if(timePlayed>= 60 * 2 * 60 && !twoHoursRated && !mainRoom.gift.active()) {
            showRatePrompt = true;
            twoHoursRated = true;
            a.loadRatePrompt(true);
        }
        if(!prefs.contains("tutorialCompleted")) {
            tutorial.load();
        }
        // Asks for a name only when no tutorial is running and the saved name is missing or empty,
        // prefilling the default "Chicky".
        if(!tutorial.active && (!prefs.contains("name") || prefs.getString("name").equals(""))) {
            setName(true);
        }
    }

    /**
     * Loads the saved progress if the game has existed before
     * in some previous session, or sets the starting values
     * for a new player.
     */
    void loadData() {
        // A missing "soundOn" key is treated as a first launch, because save always writes it; a
        // new player starts with 530 coins and 2 diamonds and an empty name.
        if(!prefs.contains("soundOn")) {
            soundOn = true;
            musicOn = true;
            notificationsOn = true;
            coins = 530;
            diamonds = 2;
        }
        else {
            //Load saved settings
            name = prefs.getString("name");
            rated = prefs.getBoolean("rated");
            twoHoursRated = prefs.getBoolean("twoHoursRated");
            soundOn = prefs.getBoolean("soundOn");
            musicOn = prefs.getBoolean("musicOn");
            notificationsOn = prefs.getBoolean("notificationsOn");
            coins = prefs.getInteger("coins");
            diamonds = prefs.getInteger("diamonds");
            removedAds = prefs.getBoolean("removedAds");
            timePlayed = prefs.getFloat("timePlayed");
            coinsEarned = prefs.getInteger("coinsEarned");
        }
    }

    /**
     * Inputs a name string from the player
     * @param defaultName prefill the input with "Chicky" instead of the current name
     */
    public void setName(boolean defaultName) {
        // Local copy that shadows the field and is used only as the prefill text for the dialog.
        String name = this.name;
        if(defaultName) name = "Chicky";
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // Longer input is cut to its first 8 characters, so "Sir Clucksalot" becomes "Sir
                // Cluc"; an empty submission is stored as is.
                if(text.length()>8) text = text.substring(0, 8); // trim name to max 8 characters
                Game.this.name = text;
            }

            @Override
            public void canceled() {
                // Cancelling keeps the current name and only falls back to "Chicky" when none has
                // been set.
                if(Game.this.name.equals("")) Game.this.name = "Chicky";
            }
        }, Language.NAMING + " (max 8)", name, "");
    }

    /**
     * Plays an audio file, if sound is turned on
     * @param sound audio file to play
     */
    public void playSound(Sound sound) {
        playSound(sound, 1);
    }

    /**
     *  Plays an audio file, if sound is turned on, with a certain volume
     * @param sound      the audio file
     * @param vol        volume
     */
    public void playSound(Sound sound, float vol) {
        // Every sound goes through here, so turning the sound setting off silences them all.
        if(soundOn) sound.play(vol);
    }

    /**
     * Called to update every cycle
     * @param delta on this time cycle
     */
    void update(float delta) {
        this.delta = delta;
        this.x = m.x;
        this.y = m.y;
        // While the tutorial runs it takes the whole frame: play time does not count and no other
        // room or overlay updates; the chicken's eyes follow the highlighted spot.
        if(tutorial.active) {
            chicken.eyesLookAt(tutorial.highlight.x, tutorial.highlight.y);
            tutorial.update(delta);
            return;
        }
        timePlayed += delta;
        // mainRoom and garden and toys update while in cutscenes and off mainRoom
        mainRoom.updateAlways(delta);
        garden.updateAlways(delta);
        toys.updateAlways(delta);
        if(mainRoom.gift.active()) {
            mainRoom.updateGift();
            return;
        }
        if(showRatePrompt) {
            updateRatePrompt();
            return;
        }
        updateSleep();
        updateCurrencyVisuals();
        stats.update(delta);
        // The transition is paused while the open room is still loading assets, so the blackout
        // does not lift over an unloaded room.
        if(room == null || !room.loadingAssets) roomTransition.update(delta);

        if(lvlUpAnimation.active()) {
            // A tap only dismisses the level-up animation once it has reached its "lvl_up_idle"
            // loop; until then the tap is ignored and the frame still ends here.
            if(m.justTouched&&lvlUpAnimation.animationActive("lvl_up_idle")) {
                lvlUpAnimation.clearAnimations();
            }
            return;
        }
        if(settingsTween.getX()>0) {
            updateSettings();
            return;
        }
        if(room!=null) {
            // During a transition the room is frozen unless it is loading assets, so it is not
            // played while fading.
            if(!roomTransition.active() || room.loadingAssets) {
                room.update(delta);
            }
            return;
        }
        mainRoom.update(delta);
        menu.update(delta);
        // inputDelay of 0.5 seconds stops one held back press from opening the exit dialog again
        // on the following frames.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK) && m.inputDelay<0) {
            m.inputDelay = 0.5f;
            m.communicator.confirm(new ConfirmInterface() {
                @Override public void yes() {
                    Gdx.app.exit();
                }
                @Override public void no() {
                }
            }, Language.EXIT);
        }
        // Reached only when no room, overlay or settings panel took the frame.
        chicken.update(delta);
    }

    /**
     * Fades the screen towards black while the chicken sleeps,
     * and back out when it wakes up.
     */
    void updateSleep() {
        if(menu.sleeping) {
            // At delta * 3 the fade climbs about 0.05 per frame at 60 fps, reaching 0.6 in roughly
            // 0.2 seconds; it can overshoot slightly, which draw clamps back to 0.6.
            if(sleepAlpha<0.6f) {
                sleepAlpha += delta * 3;
            }
        }
        if(!menu.sleeping) {
            if(sleepAlpha>0) {
                sleepAlpha -= delta * 3;
            }
        }
    }

    /**
     * Updates the display that prompts a user to rate the game.
     * Appears once when the user has played for at least 30
     * mins, and again once at 2 hrs.
     */
    void updateRatePrompt() {
        // Touches outside both circles are ignored, so the prompt stays until one of them is
        // tapped; a.loadRatePrompt(false) releases its image either way.
        if(m.justTouched) {
            if(promptAccept.contains(x, y)) {
                twoHoursRated = true;
                showRatePrompt = false;
                a.loadRatePrompt(false);
                communicator.openURL(Links.gameMarket);
            }
            else if(promptDeny.contains(x, y)) {
                showRatePrompt = false;
                a.loadRatePrompt(false);
            }
        }
    }

    /**
     * Saves the data to the {@code Preferences} file.
     * @param showNotification schedule a notification if notifications are on
     */
    public void save(boolean showNotification) {
        // Nothing is written while the tutorial runs. save only stages values in prefs; autoSave
        // flushes them to storage afterwards.
        if(tutorial.active) return;
        prefs.putBoolean("soundOn", soundOn);
        prefs.putString("name", name);
        prefs.putBoolean("rated", rated);
        prefs.putInteger("coins", coins);
        prefs.putBoolean("twoHoursRated", twoHoursRated);
        prefs.putInteger("diamonds", diamonds);
        prefs.putBoolean("removedAds", removedAds);
        prefs.putBoolean("musicOn", musicOn);
        prefs.putBoolean("notificationsOn", notificationsOn);
        prefs.putFloat("timePlayed", timePlayed);
        prefs.putInteger("coinsEarned", coinsEarned);
        // Each room writes its own progress into the same Preferences.
        aquarium.saveData();
        garden.saveData();
        stats.saveData();
        paint.saveData();
        petEvolve.saveData();
        stickers.saveData();
        chicken.saveData();
        shop.saveData();
        mainRoom.saveData();
        outdoor.saveData();
        playroom.saveData();
        garage.saveData();
        toys.saveData();

        if(showNotification && notificationsOn) {
            // Lets stats schedule a notification only when the caller asks for it and the player
            // has left notifications on.
            stats.setNotification();
        }
    }

    /**
     * Shows an advertisement if the ad timer has run out
     * and the user has not paid to remove advertisements.
     */
    public void showInterstitial() {
        // adTimer is not reset here, so a paying player never starts the countdown.
        if(removedAds) return;
        if(adTimer<0) {
            // When the redirect manager wants a redirect, it takes the ad slot instead of the
            // interstitial.
            if(m.redirectManager.shouldShowRedirect()) {
                m.redirectManager.showRedirect();
            }
            else {
                communicator.showInterstitial();
            }
            // 150 s before the next ad may show. The timer is only reset when an ad or redirect is
            // actually shown.
            adTimer = Main.ADS_CD;
        }
    }

    /**
     * Renders the current room, or the main room with the
     * chicken, menu, currencies and overlays.
     */
    void draw() {
        // An open room draws itself, nothing is drawn while its assets load, and the tutorial is
        // layered over it.
        if(room!=null) {
            if(!room.loadingAssets) {
                room.draw();
            }
            if(tutorial.active) {
                tutorial.draw();
            }
            return;
        }
        // Fixes the camera to a 480x800 view so every coordinate in this method is in that space.
        b.getProjectionMatrix().setToOrtho2D(0, 0, 480, 800);
        b.begin();
        //Draw room
        mainRoom.draw();
        chicken.draw(240, 270, delta);
        mainRoom.drawInFront();
        drawCoins(0, 50, true);
        menu.draw();
        stats.draw(delta);
        drawSettings();

        if(showRatePrompt) {
            b.setColor(1, 1, 1, 0.7f);
            b.draw(a.blackR, 0, 0, 480, 800);
            b.setColor(1, 1, 1, 1);
            b.draw(a.ratePromptR, 240 - a.w(a.ratePromptR) / 2, 220);
        }
        if(sleepAlpha>0) {
            // The clamp catches the small overshoot that updateSleep can leave above 0.6.
            b.setColor(1, 1, 1, MathUtils.clamp(sleepAlpha, 0, 0.6f));
            b.draw(a.blackR, 0, 0, 480, 800);
            b.setColor(1, 1, 1, 1);
        }
        if(lvlUpAnimation.active()) {
            b.setColor(1, 1, 1, 0.6f);
            b.draw(a.blackR, 0, 0, 480, 800);
            b.setColor(Color.WHITE);
            lvlUpAnimation.render(delta);
            a.font.setColor(Color.WHITE);
            Skeleton s = lvlUpAnimation.getSkel();
            // The level number grows and shrinks with the "Frame" bone at 70% of its scale.
            a.font.getData().setScale(s.findBone("Frame").getScaleX() * 0.7f, s.findBone("Frame").getScaleY() * 0.7f);
            // The text is centred (alignment 1) in a 200-wide box starting 101 left of the
            // "Frame_Stars" bone, so it sits about one unit left of that bone.
            a.font.draw(b, Integer.toString(stats.level), s.getX() + s.findBone("Frame_Stars").getWorldX() - 101, s.getY() + s.findBone("Frame_Stars").getWorldY() + 23, 200, 1, false);
        }
        if(mainRoom.gift.active()) {
            // The backdrop follows the gift slot's alpha, so it fades in and out with the gift at
            // up to 0.6.
            b.setColor(1, 1, 1, 0.6f * mainRoom.gift.getSkel().findSlot("gift").getColor().a);
            b.draw(a.blackR, 0, 0, 480, 800);
            b.setColor(Color.WHITE);
            mainRoom.gift.render(delta);
        }
        // Flying coins are drawn last inside the batch, over every overlay.
        renderFlyingCoins();
        b.end();
        // Drawn after b.end(), so the tutorial manages its own drawing.
        if(tutorial.active) {
            tutorial.draw();
        }
    }

    /**
     * Checks input of user-selection for different settings
     */
    private void updateSettings() {
        // Taps count only when the panel sits exactly at SETTINGS_DST, so buttons are dead while
        // it slides; each tap triggers at most one branch.
        if(m.justTouched&&settingsTween.getX()==SETTINGS_DST) {
            if(closeSettingsCirc.contains(x, y)) {
                toggleSettings();
            }
            else if(soundCirc.contains(x, y)) {
                soundOn = !soundOn;
            }
            else if(musicCirc.contains(x, y)) {
                musicOn = !musicOn;
            }
            else if(notificationsCirc.contains(x, y)) {
                notificationsOn = !notificationsOn;
            }
            else if(fbCirc.contains(x, y)) {
                communicator.openURL(Links.facebook);
            }
            else if(rateCirc.contains(x, y)) {
                communicator.openURL(Links.gameMarket);
                // Rating from settings marks both prompts as done so neither appears again.
                twoHoursRated = true;
                rated = true;
            }
            else if(nameCirc.contains(x, y)) {
                setName(false);
            }
        }
    }

    /**
     * Displays the settings panel, which allows for
     * configuring different options.
     */
    private void drawSettings() {
        // Skipped entirely while the panel is fully hidden.
        if(settingsTween.getX()==0) return;
        // Backdrop alpha follows the slide: half open at x = 290 gives 0.35, fully open gives 0.7.
        b.setColor(1, 1, 1, settingsTween.getX()/ SETTINGS_DST * 0.7f);
        b.draw(a.blackR, 0, 0, 480, 800);
        b.setColor(1, 1, 1, 1);
        b.draw(a.settingsR, -340 + settingsTween.getX() - a.w(a.settingsR) / 2 + 7, 200);
        // At x = 580 the three toggles land at 144, 238 and 332, close to the centres of
        // soundCirc, musicCirc and notificationsCirc.
        m.drawTexture(soundOn ? a.settingsOnR : a.settingsOffR, -436 + settingsTween.getX(), 391, false, false, 1, 0);
        m.drawTexture(musicOn ? a.settingsOnR : a.settingsOffR, -342 + settingsTween.getX(), 391, false, false, 1, 0);
        m.drawTexture(notificationsOn ? a.settingsOnR : a.settingsOffR, -248 + settingsTween.getX(), 391, false, false, 1, 0);
    }

    /**
     * Simple litte tween for animating the sliding of the
     * settings panel in and out of sight
     */
    public void toggleSettings() {
        // Open or closed is read from the tween's current x, so toggling while it is still opening
        // sends it back to 0.
        boolean closing = settingsTween.getX()>0;
        if(!closing) playSound(a.changeRoomS);
        // Tween type 0 over one second; opening eases out quickly, closing eases in with a slight
        // backward pull.
        Tween.to(settingsTween, 0, 1).target(closing ? 0 : SETTINGS_DST).ease(closing ? TweenEquations.easeInBack : TweenEquations.easeOutQuint).start(m.tweenManager);
    }

    /**
     * With the main room's call (0, 50, true) the coin icon is at (8, 544) with its count at (58,
     * 579), and the diamonds start at (8, 495).
     */
    public void drawCoins(float x, float y, boolean diamonds) {
        b.draw(a.coinR[coinF], 8 + x, 494 + y);
        a.font.getData().setScale(0.48f);
        a.font.setColor(Color.WHITE);
        a.font.draw(b, Integer.toString(coins), 58 + x, 529 + y);
        if(diamonds) {
            drawDiamonds(8 + x, 490 + y - 45);
        }
    }

    public void drawDiamonds(float x, float y) {
        a.font.getData().setScale(0.48f);
        a.font.setColor(Color.WHITE);
        // The icon is 4 above y and the count 50 to the right and 34 above, so from (8, 495) the
        // icon is at y 499 and the count at (58, 529).
        b.draw(a.diamondR[diamondF], x, 4 + y);
        a.font.draw(b, Integer.toString(diamonds), 50 + x, 34 + y);
    }

    /**
     * Renders the coins in the current {@code coinArray}
     * array as they continue to fly through the sky
     */
    public void renderFlyingCoins() {
        // Walking backwards lets removeIndex drop a finished coin without skipping the one after
        // it.
        for(int i=coinArray.size-1;i>=0;i--) {
            Coin coin = coinArray.get(i);
            coin.update(delta);
            coin.draw();
            if(coin.alpha<=0 || coin.scale<=0) {
                coinArray.removeIndex(i);
            }
        }
    }

    /**
     * Same as renderFlyingCoins() but passes a friction value through to each coin's update.
     */
    public void renderFlyingCoins(float fric) {
        for(int i=coinArray.size-1;i>=0;i--) {
            Coin coin = coinArray.get(i);
            coin.update(delta, fric);
            coin.draw();
            if(coin.alpha<=0 || coin.scale<=0) {
                coinArray.removeIndex(i);
            }
        }
    }

    public void addCoins(int amt) {
        coins += amt;
        // Each coin also gives two experience points, so the 500-coin video reward adds 1000
        // experience.
        stats.addExperience(2 * amt);
        coinsEarned += amt;
    }

    void updateCurrencyVisuals() {
        coinT += delta;
        diamondT += delta;
        diamondCD -= delta;
        // Coin frames advance every Misc.COIN_CD seconds and loop through 20 frames, 0 to 19.
        if(coinT >= Misc.COIN_CD) {
            coinT = 0;
            coinF++;
            if(coinF>19) {
                coinF = 0;
            }
        }
        // Diamonds loop through 10 frames, then wait 2 seconds before the next cycle; diamondT
        // keeps growing during the wait, so the first frame after it advances at once.
        if(diamondT>=Misc.DIAMOND_CD && diamondCD<0) {
            diamondT = 0;
            diamondF++;
            if(diamondF>9) {
                diamondF = 0;
                diamondCD = 2;
            }
        }
    }

    @Override
    public void transitionDone(int roomToGo) {
        // Flying coins are cleared on every room change, so coins from the previous room are not
        // drawn on the next screen.
        coinArray.clear();
        switch(roomToGo) {
            case GAME_TO_ROOM:
                autoSave();
                mainRoom.dispose();
                roomToLoad.load();
                break;
            case ROOM_TO_GAME:
                autoSave();
                // Returning to the main room restores the chicken's normal size, rotation, idle
                // pose and shadow, which rooms may have changed.
                chicken.setSize(1);
                chicken.setIdle();
                chicken.setRotation(0);
                chicken.spine.setRotation(0, "root");
                chicken.setShadowActive(true);
                room.dispose();
                mainRoom.fixFoodOrigin();
                room = null;
                mainRoom.loadTextures();
                // The ad is only offered when coming back from a portrait room, before the
                // orientation is set for the main room.
                if(m.portrait) showInterstitial();
                m.setOrientation(true);
                break;
            case ROOM_TO_ROOM:
                autoSave();
                // Room-to-room keeps the chicken's size and pose but resets its rotation before
                // the next room loads.
                chicken.setRotation(0);
                chicken.spine.setRotation(0, "root");
                room.dispose();
                room = null;
                roomToLoad.load();
                break;
        }
    }

    void autoSave() {
        // autoSaveTimer is not decremented here; a save happens only after it has reached zero,
        // then it restarts at 30.
        if(autoSaveTimer<=0) {
            save(false);
            prefs.flush();
            autoSaveTimer = 30;
        }
    }

    public boolean settings() {
        // True while the settings panel is open or still sliding either way.
        return settingsTween.getX()>0;
    }

    public void onCompletedVideoAd() {
        addCoins(500);
        playSound(a.coinS);
        // 50 coins start at random points across the 480x800 screen and are removed by
        // renderFlyingCoins once faded or shrunk to nothing.
        for(int i=0;i<50;i++) {
            float xi = MathUtils.random(480);
            float yi = MathUtils.random(800);
            coinArray.add(new Coin(this, xi, yi, 1, true));
        }
    }
}
