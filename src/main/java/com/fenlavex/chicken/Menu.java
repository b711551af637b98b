/*
 * Drives the icon bar at the bottom of the game screen: 24 icons split into six pages of four,
 * paged with left and right arrow areas. Each update copies the touch state from Main, lets a tap
 * wake the sleeping chicken, advances the voice recorder and then handles taps. A tap on an icon
 * maps to an id that either sets game.roomToLoad and starts a room transition or runs an action
 * such as food, sleep, cleaning, screen capture or voice recording. Page changes slide the
 * incoming page in with a tween whose value draw passes to every visible icon as an offset.
 */
package com.fenlavex.chicken;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.fenlavex.chicken.interfaces.VoiceListener;
import com.fenlavex.chicken.rooms.Shop;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.MenuObject;
import com.fenlavex.chicken.utils.Tweenable;
import com.fenlavex.chicken.utils.VoiceRecorder;

public class Menu extends BaseClass {
    MenuObject foodS, lampS, settingsS, soapS, micS;

    public float delta;

    public boolean sleeping;

    private boolean menuTweening, justTouched, justStoppedSleeping;

    /**
     * Pages run from 0 to 5; nextMenu is -1 once a slide finishes, so draw shows only the active
     * page until the next change.
     */
    private int nextMenu, activeMenu;

    private float x, y;

    /**
     * Arrow hit areas on the right and left edges, placed just above the icon strip, which
     * handleInput treats as y below 123.
     */
    Rectangle nextRect = new Rectangle(400, 127, 80, 70), prevRect = new Rectangle(0, 127, 80, 70);

    Array<MenuObject> icons = new Array<MenuObject>();

    VoiceRecorder voiceRecorder;
    /**
     * Holds the slide offset, which runs from 0 to plus or minus 480 during a page change and is
     * reset to 0 when it completes.
     */
    Tweenable menuTween = new Tweenable();

    /**
     * Keeps the mic icon and the chicken's animation in step with the recorder's state, and lowers
     * the music target while recording fails and restores it when playback finishes.
     */
    VoiceListener voiceListener = new VoiceListener() {
        @Override
        public void startRecording() {
            micS.setAnimation("rec", true);
        }

        @Override
        public void failedToRecord() {
            communicator.requestPermissionMicrophone();

            game.chicken.setIdle();
            micS.setAnimation("idle", true);

            // Main only fades the music up toward MUSIC_VOLUME, so this lower target limits later
            // fade-ins rather than turning down a louder track.
            main.MUSIC_VOLUME = 0.3f;
        }

        @Override
        public void startPlayback() {
            micS.setAnimation("play", true);
            game.chicken.setAnimation("talk", false);
        }

        @Override
        public void finished() {
            main.MUSIC_VOLUME = Main.DEFAULT_MUSIC_VOLUME;

            micS.setAnimation("idle", true);
            game.chicken.setIdle();
        }
    };

    public Menu(Game game) {
        super(game);

        voiceRecorder = new VoiceRecorder(game);
        voiceRecorder.setListener(voiceListener);

        loadIcons();
    }

    public void loadIcons() {
        icons.add(new MenuObject(game, assets.shopD, 0, 52, "idle"));
        icons.add(new MenuObject(game, assets.gameD, 1, 38, "idle"));
        icons.add(foodS = new MenuObject(game, assets.foodD, 2, 55, "idle"));
        icons.add(lampS = new MenuObject(game, assets.lampD, 3, 41, "on"));
        icons.add(settingsS = new MenuObject(game, assets.settingsD, 4, 22, "idle"));
        icons.add(new MenuObject(game, assets.clothesD, 5, 22, "idle"));
        icons.add(new MenuObject(game, assets.soapD, 6, 26, "idle"));
        icons.add(new MenuObject(game, assets.outdoorD, 7, 52, "idle"));
        icons.add(new MenuObject(game, assets.petsD, 8, 55, "idle"));
        icons.add(new MenuObject(game, assets.fishD, 9, 42, "idle"));
        icons.add(new MenuObject(game, assets.playroomD, 10, 32, "idle"));
        icons.add(new MenuObject(game, assets.cameraD, 11, 43, "idle"));
        icons.add(new MenuObject(game, assets.pianoD, 12, 50, "idle"));
        icons.add(new MenuObject(game, assets.drumsD, 13, 48, "idle"));
        icons.add(new MenuObject(game, assets.guitarD, 14, 60, "idle"));
        icons.add(micS = new MenuObject(game, assets.micD, 15, 58, "idle"));
        icons.add(new MenuObject(game, assets.gardenD, 16, 25, "idle"));
        icons.add(new MenuObject(game, assets.drawD, 17, 20, "idle"));
        icons.add(new MenuObject(game, assets.blocksD, 18, 20, "idle"));
        icons.add(new MenuObject(game, assets.cardsD, 19, 52, "idle"));
        icons.add(new MenuObject(game, assets.cookingD, 20, 25, "idle"));
        icons.add(new MenuObject(game, assets.garageD, 21, 53, "idle"));
        icons.add(new MenuObject(game, assets.toysD, 22, 40, "idle"));
        icons.add(new MenuObject(game, assets.progressD, 23, 25, "idle"));

        // Places each icon of the starting page at one of the slot centres 60, 180, 300 and 420;
        // for example id 6 gives 6 % 4 * 120 + 60 = 300.
        for (MenuObject i : icons)
            if (i.menuGroup == activeMenu) i.setPosX(i.id % 4 * 120 + 60);
    }

    public void toggleFoodAnimation(boolean on) {
        if (on)
            foodS.setAnimation("selected", true);
        else
            foodS.setAnimation("idle", true);
    }

    public void update(float delta) {
        this.delta = game.delta;

        justTouched = main.justTouched;
        x = main.x;
        y = main.y;

        // This runs before handleInput so the tap that wakes the chicken is already flagged when
        // loadMenuItem sees it.
        justStoppedSleeping = stopSleeping();

        voiceRecorder.update(delta);
        handleInput();
    }

    boolean stopSleeping() {
        if (sleeping) {
            // Sleep rises by 0.0008 per update call rather than per second, so the rate follows
            // the frame rate.
            game.stats.modifyStat(Stats.SLEEP, 0.0008f);
            // Any tap anywhere wakes the chicken, and true is returned only on that frame.
            if (justTouched) {
                setSleeping(false);
                return true;
            }
        }
        return false;
    }

    void setSleeping(boolean sleep) {
        sleeping = sleep;
        if (sleep) {
            game.playSound(assets.moonS, 1);
            game.chicken.setAnimation("sleep_initiate", false);
            game.chicken.addAnimation("sleep_idle", true);

            lampS.setAnimation("off", true);
        } else {
            game.chicken.setAnimation("sleep_wake", false);
            game.chicken.queueIdle();

            game.playSound(assets.sunS, 1);

            lampS.setAnimation("on", true);
        }
    }

    void handleInput() {
        if (!game.roomTransition.active() && !menuTweening && justTouched) {
            if (nextRect.contains(x, y)) changeMenu(true);
            else if (prevRect.contains(x, y)) changeMenu(false);
            else if (y < 123) {
                // Each slot is 120 wide and page p holds ids 4p to 4p+3; for example on page 2 a
                // tap at x = 250 gives floor(2.08) + 8 = id 10, the playroom.
                loadMenuItem(MathUtils.floor(x / 120) + activeMenu * 4);
            }
        }
    }

    void loadMenuItem(int id) {
        // Cleared first so only the cases below that choose a room start a transition.
        game.roomToLoad = null;

        switch (id) {
            case 0:
                game.roomToLoad = game.shop;
                break;
            case 1:
                game.roomToLoad = game.arcade;
                break;
            case 2:
                game.mainRoom.toggleFood();
                break;
            case 3:
                // Without this, the tap that just woke the chicken would put it straight back to
                // sleep when it landed on the lamp icon.
                if (justStoppedSleeping) break;

                setSleeping(true);
                break;
            case 4:
                game.toggleSettings();
                break;
            case 5:
                game.roomToLoad = game.shop;
                game.shop.setLoadCustomCategory(Shop.CLOTHES);
                break;
            case 6:
                game.mainRoom.toggleCleaning();
                break;
            case 7:
                game.roomToLoad = game.outdoor;
                game.playSound(assets.garden_doorS, 1);
                break;
            case 8:
                game.roomToLoad = game.petEvolve;
                break;
            case 9:
                game.roomToLoad = game.aquarium;
                break;
            case 10:
                game.roomToLoad = game.playroom;
                break;
            case 11:
                // Main writes the screenshot at the end of its next GAME frame.
                main.shareScreen = true;
                break;
            case 12:
                game.roomToLoad = game.piano;
                break;
            case 13:
                game.roomToLoad = game.drums;
                break;
            case 14:
                game.roomToLoad = game.guitar;
                break;
            case 15:
                // If recording fails, the listener asks for the microphone permission, and
                // onMicPermissionGranted calls start again.
                if (communicator.getAPI() != 21)
                    voiceRecorder.start();
                break;
            case 16:
                game.roomToLoad = game.garden;
                break;
            case 17:
                game.roomToLoad = game.paint;
                break;
            case 18:
                game.roomToLoad = game.blocks;
                break;
            case 19:
                game.roomToLoad = game.stickers;
                break;
            case 20:
                game.roomToLoad = game.cooking;
                break;
            case 21:
                game.roomToLoad = game.garage;
                break;
            case 22:
                game.roomToLoad = game.toys;
                break;
            case 23: //Rewarded video
                communicator.showRewardedVideo();
                break;
        }

        if (game.roomToLoad != null)
            game.roomTransition.start(Game.GAME_TO_ROOM);
    }

    void changeMenu(boolean next) {
        // Paging wraps around, so stepping back from page 0 goes to page 5 and stepping forward
        // from page 5 goes to page 0.
        nextMenu = activeMenu + (next ? 1 : -1);
        if (nextMenu < 0) nextMenu = 5;
        if (nextMenu > 5) nextMenu = 0;

        for (MenuObject i : icons)
            if (i.menuGroup == nextMenu) i.setPosX((next ? 480 : -480) + i.id % 4 * 120 + 60);

        menuTweening = true;

        Tween.to(menuTween, 0, 0.4f).target(next ? -480 : 480).ease(TweenEquations.easeOutCubic)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        // Only completion matters here; menuTweening blocks further taps until
                        // then.
                        if (type != COMPLETE) return;
                        menuTweening = false;

                        menuTween.setX(0);

                        activeMenu = nextMenu;

                        for (MenuObject i : icons)
                            if (i.menuGroup == activeMenu) i.setPosX(i.id % 4 * 120 + 60);

                        // With the offset back at 0 and the new page in its slots, clearing
                        // nextMenu stops the old page from being drawn.
                        nextMenu = -1;
                    }
                }).start(main.tweenManager);
    }

    public void draw() {
        batch.draw(assets.menuR, 0, 0);

        main.drawTexture(assets.menuArrowR, 26, 152, false, false, 1, 0);
        main.drawTexture(assets.menuArrowR, 454, 152, true, false, 1, 0);

        for (MenuObject i : icons) {
            // Icons of the current page and of any incoming page share the tween offset, so both
            // pages move together during a slide.
            if (i.menuGroup == activeMenu || i.menuGroup == nextMenu)
                i.draw(delta, menuTween.getX());
        }

    }

    public void onMicPermissionGranted() {
        voiceRecorder.start();
    }
}
