/*
 * Drives an animated pet chicken built on a Spine skeleton. Each frame, update() promotes stored
 * dirt time to dirty spots, runs down the poke timer, steers the pupils, starts a random special
 * animation while idle, and pokes when a touch lands inside mainRoomBounds; draw() then starts any
 * queued animation once the current one completes, and renders. Animation names carry a mood
 * prefix from moodPrepend plus an underscore, so a plain name like "idle0" becomes, for example,
 * "glad_idle0". Outfit indices and dirt state go to preferences through saveData, and loadData
 * restores them by re-equipping through the equip methods, which swap slot attachments and tint
 * them.
 */
package com.fenlavex.chicken;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.fenlavex.chicken.interfaces.SpineListener;
import com.fenlavex.chicken.misc.Colors;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.SpineObject;
import com.fenlavex.chicken.utils.Tools;
import com.fenlavex.chicken.utils.shop.Colored;

import java.util.Random;

public class Chicken extends BaseClass implements SpineListener {
    /**
     * Only used to pick the random eye cooldown in moveEyesRandomly.
     */
    Random gen = new Random();
    /**
     * Frame time stored by update(); updatePoked, cleanSpot and eyesLookAt read it, so they depend
     * on update having run first in the frame.
     */
    float delta;

    /**
     * mood indexes moodPrepend, so SAD 0 selects the "sad" prefix.
     */
    public static final int SAD = 0, NEUTRAL = 1, GLAD = 2;
    public int mood;
    /**
     * Prefix for the dirt preference keys, giving names such as "chickenDirtT" and
     * "chickenDirtAlpha2".
     */
    static final String savePrep = "chicken";

    /** radius in which the eyes will stay within */
    public static final float EYE_RAD = 6.5f;


    /**
     * Spot i maps to skeleton slot "Dirt" + i, so spots 0 to 3 use slots Dirt0 to Dirt3.
     */
    public static final int DIRT_SPOTS = 4;
    /**
     * Seconds accumulated toward dirtying; elapseTime adds to it and updateDirt consumes it.
     */
    float dirtT;
    /** alpha of each dirt spot, 0 when the spot is clean */
    public float[] dirtAlpha = new float[DIRT_SPOTS];
    /**
     * 8 hours in seconds: 60 * 60 * 8 = 28800.
     */
    static final float EIGHT_HOURS = 60 * 60 * 8;

    /** current cloths the chicken is wearing */
    public int shirt = -1, glasses = -1, pants = -1, hat = -1, beard = -1;
    /**
     * Colour indices are rows of Colors.CLOTHES for shirt, pants and glasses, and rows of
     * Colors.HAT for hat and beard.
     */
    public int shirtColor, glassesColor, pantsColor, hatColor, beardColor;
    /**
     * skin selects the skeleton skin "body" + skin; pupils selects attachment "pupils/pupil" +
     * pupils.
     */
    public int skin, pupils;

    /**
     * eye is the current pupil offset and eases toward eye_target each frame; eye_origin is the
     * rest centre that targets are placed around.
     */
    Vector2 eye = new Vector2();
    Vector2 eye_target = new Vector2();
    Vector2 eye_origin = new Vector2();

    /**
     * Touch area for poking, in the same coordinates as main.x and main.y: x 177, y 263, width
     * 127, height 202.
     */
    public Rectangle mainRoomBounds = new Rectangle(177, 263, 127 , 202);

    /**
     * Seconds until the next special animation; it starts at 15 and is reset to 25 to 35 after
     * each one.
     */
    float specialT = 15;

    public SpineObject spine;
    /**
     * pupilLeftBone holds the skeleton bone "Pupil_Right" and pupilRightBone holds "Pupil_Left";
     * eye coordinates are in the space of the first, and the second gets a fixed y offset in
     * updateEyePosition.
     */
    Bone pupilLeftBone, pupilRightBone;

    /**
     * Entries of specificMoveEyesAnims are matched as full mood-prefixed names; entries of
     * moveEyesAnims are matched under every mood prefix through anim().
     */
    public static String[] specificMoveEyesAnims = new String[]{"glad_poked0", "glad_poked1", "glad_poked2", "neutral_poked0", "sad_special1"
            ,"sad_special2", "sad_special3", "glad_special3"}, moveEyesAnims = new String[]{"idle0", "food_chew", "food_idle", "food_open", "talk", "walk"
            , "jump0", "jump1", "jump2", "jump3"};
    public static String[] idleAnimations = {"idle0"};
    /**
     * MathUtils.random(int) includes its bound, so 4 yields "special0" through "special4".
     */
    private static final int SPECIAL_ANIMATIONS = 4;
    public static String[] jumpingAnimations = {"jump0", "jump1", "jump2", "jump3"};
    public static final int ANIMS_IDLE = idleAnimations.length, ANIMS_JUMP = jumpingAnimations.length;
    public static String[] pokeAnimations = {"poked0", "poked1", "poked2", "poked3", "poked4"};
    /**
     * With the inclusive bound, poke picks "poked0" to "poked4", which are the five names in
     * pokeAnimations.
     */
    private static final int POKED_ANIMATIONS = 4;

    /**
     * Seconds left during which each frame adds fun after a poke.
     */
    float pokedT;
    /** amount of time eyes haven't be touched (for eye clicked animation) */
    float eyeTouchedT;
    /**
     * A single pending animation that draw() starts when the current one completes; setAnimation
     * clears it.
     */
    boolean queuedAnim;
    String queuedAnimName;
    boolean queuedAnimLoop;

    /**
     * Starts on "glad_idle0" and registers for Spine events before caching bones. The eye start
     * point is the bone's position lowered by 3.47. loadData re-equips clothes only when an outfit
     * was saved, so equipDefaultSkin follows to apply a skin on a fresh save too, where skin 0
     * gives "body0".
     */
    public Chicken(Game game) {
        super(game);

        spine = new SpineObject(game, assets.chickenD, "glad_idle0", 0,
                null);
        spine.setListener(this);
        pupilLeftBone = spine.getSkel().findBone("Pupil_Right");
        pupilRightBone = spine.getSkel().findBone("Pupil_Left");
        eye_origin.x = pupilLeftBone.getX();
        eye_target.x = pupilLeftBone.getX();
        eye.x = pupilLeftBone.getX();
        eye_origin.y = pupilLeftBone.getY() - 3.47f;
        eye_target.y = pupilLeftBone.getY() - 3.47f;
        eye.y = pupilLeftBone.getY() - 3.47f;
        loadData();
        equipDefaultSkin();
    }

    /**
     * The "shirt" key marks that an outfit was saved. Without it the fields keep their defaults,
     * -1 for items and 0 for colours, and nothing is equipped. beard falls back to its current
     * value, and the other missing integers read as 0. Dirt keys are read either way, and a
     * missing one yields 0.
     */
    public void loadData() {
        if (prefs.contains("shirt")) {
            pants = prefs.getInteger("pants");
            pantsColor = prefs.getInteger("pantsColor");
            shirt = prefs.getInteger("shirt");
            shirtColor = prefs.getInteger("shirtColor");
            hat = prefs.getInteger("hat");
            hatColor = prefs.getInteger("hatColor");
            glasses = prefs.getInteger("glasses");
            glassesColor = prefs.getInteger("glassesColor");
            beard = prefs.getInteger("beard", beard);
            beardColor = prefs.getInteger("beardColor");
            skin = prefs.getInteger("skin");
            pupils = prefs.getInteger("pupils");
            resetClothes();
        }
        dirtT = prefs.getFloat(savePrep + "DirtT");
        for (int i = 0; i < DIRT_SPOTS; i++) {
            dirtAlpha[i] = prefs.getFloat(savePrep + "DirtAlpha" + i);
        }
        // Pushes the restored alphas into the dirt slots so saved dirt shows at once.
        updateDirtVisuals();
    }

    /**
     * Writes the same keys loadData reads; no flush is made in this method.
     */
    public void saveData() {

        prefs.putInteger("pants", pants);
        prefs.putInteger("pantsColor", pantsColor);
        prefs.putInteger("shirt", shirt);
        prefs.putInteger("shirtColor", shirtColor);
        prefs.putInteger("hat", hat);
        prefs.putInteger("hatColor", hatColor);
        prefs.putInteger("glasses", glasses);
        prefs.putInteger("glassesColor", glassesColor);
        prefs.putInteger("beard", beard);
        prefs.putInteger("beardColor", beardColor);
        prefs.putInteger("skin", skin);
        prefs.putInteger("pupils", pupils);

        prefs.putFloat(savePrep + "DirtT", dirtT);
        for (int i = 0; i < DIRT_SPOTS; i++) {
            prefs.putFloat(savePrep + "DirtAlpha" + i, dirtAlpha[i]);
        }
    }

    /**
     * Minutes become seconds. For example, 960 minutes adds 57600 s, which is two eight-hour
     * periods for the next updateDirt.
     */
    public void elapseTime(int minutes) {
        dirtT += minutes * 60;
    }

    /**
     * True if any listed name plays under any of the three mood prefixes; an empty array gives
     * false.
     */
    public boolean animationType(String[] animations) {
        for (int i = 0; i < animations.length; i++)
            if (anim(animations[i]))
                return true;
        return false;
    }

    /**
     * Ignored while chewing or while a poke animation already plays. Otherwise it plays a random
     * poke, grants 1.5 s of fun gain, and queues idle0 to loop after the poke completes.
     */
    void poke() {
        if (anim("food_chew"))
            return;
        if (animationType(pokeAnimations)) return;
        String anim = "poked" + MathUtils.random(POKED_ANIMATIONS);
        pokedT = 1.5f;
        setAnimation(anim, false);
        queueIdle();

    }

    /**
     * Every eyeCD seconds (1.5 to 4) it picks a new target at a random angle 0 to 360 and radius
     * up to EYE_RAD around eye_origin. eyeCD starts at 0, so the first call with a positive delta
     * picks at once. The eye then closes 5% of the gap each call.
     */
    public void moveEyesRandomly(float delta) {
        eyeT += delta;
        if (eyeT > eyeCD) {
            eyeT = 0;
            eyeCD = gen.nextFloat() * 2.5f + 1.5f;
            int angle = MathUtils.random(360);
            float rad = MathUtils.random(EYE_RAD);
            eye_target.set(eye_origin.x + MathUtils.cosDeg(angle) * rad, eye_origin.y + MathUtils.sinDeg(angle)
                    * rad);
        }
        eye.lerp(eye_target, 0.05f);
        updateEyePosition();
    }

    public void setIdle() {
        setAnimation("idle0", true);
    }

    /**
     * Adds or removes the "body/shadow" attachment on the "Shadow" slot, and returns early when
     * the state already matches.
     */
    public void setShadowActive(boolean active) {
        if (active == shadowActive())
            return;
        spine.getSkel().findSlot("Shadow").setAttachment(active? spine.getSkel().getAttachment("Shadow", "body/shadow"): null);
    }

    public boolean shadowActive() {
        return spine.getSkel().findSlot("Shadow").getAttachment() != null;
    }

    /**
     * The order matters: delta must be stored before the dirt, poke and eye steps read it.
     */
    public void update(float delta) {

        this.delta = delta;
        updateDirt();
        updatePoked();
        this.eyesFollowPoint(game.x, game.y);

        // specialT keeps falling while another animation plays; once it is negative, the special
        // starts on the first frame the chicken is idle.
        if ((specialT -= delta) < 0 && animationType(idleAnimations)) {
            specialT = MathUtils.random(25f, 35f);
            String name = "special" + MathUtils.random(SPECIAL_ANIMATIONS);
            setAnimation(name, false);
            queueIdle();
        }
        // A touch outside mainRoomBounds does nothing here.
        if (main.justTouched && mainRoomBounds.contains(main.x, main.y)) {
            poke();
        }

    }

    /**
     * Fun rises by .002 per frame rather than per second, so the total depends on frame count; for
     * example, 90 frames at 60 fps give 0.18.
     */
    void updatePoked() {
        if (pokedT > 0) {
            pokedT -= delta;
            game.stats.modifyStat(Stats.FUN, .002f);
        }
    }

    /**
     * eyeT counts up to the cooldown eyeCD between random eye targets.
     */
    float eyeT, eyeCD;

    /**
     * Every whole eight hours in dirtT makes one random spot fully dirty; picks can repeat, and
     * the remainder is discarded by the reset. For example, 70000 s gives floor(2.43) = 2 picks,
     * and the leftover 12400 s is lost.
     */
    public void updateDirt() {
        if (dirtT >= EIGHT_HOURS) {
            int times = MathUtils.floor(dirtT / EIGHT_HOURS);
            for (int i = 0; i < times; i++) {
                int dirti = MathUtils.random(0, DIRT_SPOTS - 1);
                dirtAlpha[dirti] = 1;
            }
            updateDirtVisuals();
            dirtT = 0;
        }
    }

    /**
     * Alpha falls by the frame delta, so rubbing a fully dirty spot clears it in about one second
     * of calls; it is clamped at 0. dirtSpot must be in 0 to 3.
     */
    public void cleanSpot(int dirtSpot) {
        dirtAlpha[dirtSpot] -= delta;
        if (dirtAlpha[dirtSpot] < 0) dirtAlpha[dirtSpot] = 0;
        updateDirtVisuals();
    }

    /**
     * Dirty spots get their "body/dirt" + i attachment with slot alpha equal to their dirt level;
     * clean spots lose the attachment.
     */
    public void updateDirtVisuals() {
        for (int i = 0; i < DIRT_SPOTS; i++) {
            Skeleton s = spine.getSkel();
            if (dirtAlpha[i] > 0) {
                s.findSlot("Dirt" + i).setAttachment(s.getAttachment("Dirt" + i, "body/dirt" + i));
                s.findSlot("Dirt" + i).getColor().a = dirtAlpha[i];
            } else {
                if (s.findSlot("Dirt" + i).getAttachment() != null)
                    s.findSlot("Dirt" + i).setAttachment(null);
            }
        }
    }

    /**
     * Reads the slot attachment rather than dirtAlpha, returning 1 or 0, so it reflects the last
     * updateDirtVisuals call.
     */
    public int isDirtVisible(int i) {
        if (spine.getSkel().findSlot("Dirt" + i).getAttachment() != null)
            return 1;
        return 0;
    }

    public void setAnimation(String name, boolean loop) {
        setAnimation(name, 0, loop);

    }

    /**
     * Clears any queued animation so draw() will not replace this explicit choice. A positive
     * randomAnims appends 0 to randomAnims - 1, so mood GLAD with "jump" and 4 gives "glad_jump0"
     * to "glad_jump3".
     */
    public void setAnimation(String name, int randomAnims, boolean loop) {
        queuedAnim = false;
        spine.setAnimation(moodPrepend[mood] + "_" + name + (randomAnims > 0 ? MathUtils.random(randomAnims - 1) : ""), loop);

    }

    public void addAnimation(String name, boolean loop) {
        addAnimation(name, 0, loop);

    }

    /**
     * Builds the name like setAnimation but leaves the queue untouched and hands the name to
     * spine.addAnimation.
     */
    public void addAnimation(String name, int randomAnims, boolean loop) {
        spine.addAnimation(moodPrepend[mood] + "_" + name + (randomAnims > 0 ? MathUtils.random(randomAnims - 1) : ""), loop);
    }

    /**
     * Outside the listed animations, eye is copied from the bone so that steering resumes from
     * where the animation left the pupil.
     */
    public void eyesFollowPoint(float x, float y) {
        if (animationType(moveEyesAnims) || specificAnimation(specificMoveEyesAnims)) {
            eyesLookAt(x, y);
        } else {
            eye.x = pupilLeftBone.getX();
            eye.y = pupilLeftBone.getY();
        }
    }

    /**
     * Unlike anim(), names are checked exactly, with no mood prefix added.
     */
    private boolean specificAnimation(String[] animations) {
        for (int i = 0; i < animations.length; i++)
            if (spine.animationActive(animations[i])) return true;
        return false;
    }

    /**
     * The second pupil takes the same offset shifted 57.19 in y, keeping both pupils moving
     * together.
     */
    public void updateEyePosition() {
        pupilLeftBone.setX(eye.x);
        pupilLeftBone.setY(eye.y);
        pupilRightBone.setX(eye.x);
        pupilRightBone.setY(eye.y + 57.19f);
    }

    /**
     * Returns false before the skeleton exists, and otherwise checks the name under all three mood
     * prefixes.
     */
    public boolean anim(String anim) {
        if (spine == null)
            return false;
        return spine.animationActive(moodPrepend[SAD] + "_" + anim) || spine.animationActive(moodPrepend[NEUTRAL] + "_" + anim)
                || spine.animationActive(moodPrepend[GLAD] + "_" + anim);
    }


    public void draw(float x, float y, float delta) {

        // A queued animation starts only after the current one completes; setAnimation then clears
        // the queue so it fires once.
        if (spine.isComplete() && queuedAnim) setAnimation(queuedAnimName, queuedAnimLoop);
        spine.setPosition(x, y);
        spine.render(delta);

    }

    public void setSize(float size) {
        spine.setSize(size);
    }

    public void setRotation(float rotation) {
        // Rotation is applied through the skeleton bone "Rotation_Bone".
        spine.setRotation(rotation, "Rotation_Bone");
    }

    public float getRotation() {
        return spine.getRotation("Rotation_Bone");
    }

    /**
     * Distance is clamped to EYE_RAD. The angle is shifted by -90 degrees as in eyesLookAt, and
     * the eye eases 10% of the way per call.
     */
    public void moveEyes(float angle, float distFromTouch) {

        if (distFromTouch > EYE_RAD) distFromTouch = EYE_RAD;
        eye_target.set(eye_origin.x + MathUtils.cosDeg(angle - 90) * distFromTouch,
                eye_origin.y + MathUtils.sinDeg(angle - 90) * distFromTouch);
        eye.lerp(eye_target, .1f);
        updateEyePosition();
    }

    /**
     * Any touch restarts the three-second follow window.
     */
    void eyesLookAt(float x, float y) {
        if (Gdx.input.isTouched()) eyeTouchedT = 0;
        eyeTouchedT += delta;
        // eyes follow the point for 3 seconds after the last touch, then wander randomly
        if (eyeTouchedT < 3) {
            // Reference point is 100 * size above the spine position. Adding PI reverses the
            // vector so it points toward (x, y). For example, a point straight to the right gives
            // atan2(0, negative) = PI, so the angle is 2PI, or 360 degrees; after the -90 shift,
            // the target sits at eye_origin plus (0, -6.5).
            float angle = (MathUtils.PI + MathUtils.atan2(spine.getY() + spine.getSize() * 100 - y, spine.getX() - x)) * MathUtils.radiansToDegrees;

            eye_target.set(eye_origin.x + MathUtils.cosDeg(angle - 90) * EYE_RAD, eye_origin.y + MathUtils.sinDeg(angle - 90) * EYE_RAD);
            eye.lerp(eye_target, 0.05f);
            updateEyePosition();
        } else {
            moveEyesRandomly(delta);
        }

    }

    /**
     * Sound events play at volume 1. All three food_refuse events share one sound. "basket" throws
     * only while the basket game is the current room, and unmatched names are ignored.
     */
    @Override
    public void onEvent(String eventName) {

        if (eventName.equals("glad_poked0")) {
            game.playSound(assets.glad_poked0S, 1);
        } else if (eventName.equals("glad_poked1")) {
            game.playSound(assets.glad_poked1S, 1);
        } else if (eventName.equals("glad_poked2")) {
            game.playSound(assets.glad_poked2S, 1);
        } else if (eventName.equals("glad_poked3")) {
            game.playSound(assets.glad_poked3S, 1);
        } else if (eventName.equals("glad_poked4")) {
            game.playSound(assets.glad_poked4S, 1);
        } else if (eventName.equals("glad_special1")) {
            game.playSound(assets.glad_special1S, 1);
        } else if (eventName.equals("glad_special2")) {
            game.playSound(assets.glad_special2S, 1);
        } else if (eventName.equals("glad_special3")) {
            game.playSound(assets.glad_special3S, 1);
        } else if (eventName.equals("neutral_poked0")) {
            game.playSound(assets.neutral_poked0S, 1);
        } else if (eventName.equals("neutral_poked1")) {
            game.playSound(assets.neutral_poked1S, 1);
        } else if (eventName.equals("neutral_poked2")) {
            game.playSound(assets.neutral_poked2S, 1);
        } else if (eventName.equals("neutral_poked3")) {
            game.playSound(assets.neutral_poked3S, 1);
        } else if (eventName.equals("neutral_poked4")) {
            game.playSound(assets.neutral_poked4S, 1);
        } else if (eventName.equals("neutral_special2")) {
            game.playSound(assets.neutral_special2S, 1);
        } else if (eventName.equals("sad_poked0")) {
            game.playSound(assets.sad_poked0S, 1);
        } else if (eventName.equals("sad_poked1")) {
            game.playSound(assets.sad_poked1S, 1);
        } else if (eventName.equals("sad_poked2")) {
            game.playSound(assets.sad_poked2S, 1);
        } else if (eventName.equals("sad_special1")) {
            game.playSound(assets.sad_special1S, 1);
        } else if (eventName.equals("sad_special2")) {
            game.playSound(assets.sad_special2S, 1);
        } else if (eventName.equals("sad_special3")) {
            game.playSound(assets.sad_special3S, 1);
        } else if (eventName.equals("glad_food_refuse")) {
            game.playSound(assets.food_refuseS, 1);
        } else if (eventName.equals("neutral_food_refuse")) {
            game.playSound(assets.food_refuseS, 1);
        } else if (eventName.equals("sad_food_refuse")) {
            game.playSound(assets.food_refuseS, 1);
        }
        else if (eventName.equals("basket")) {
            if(game.room == game.arcade.basket)
                game.arcade.basket.throwBall();
        }
    }

    /**
     * Re-applies every stored item and colour; loadData relies on this after reading preferences.
     */
    public void resetClothes() {
        equipDefaultShirt();
        equipDefaultHat();
        equipDefaultGlasses();
        equipDefaultBeard();
        equipDefaultPants();
        equipDefaultPupils();
        equipDefaultSkin();
    }

    public void equipDefaultBeard() {
        equipBeard(beard, beardColor);
    }

    public void equipDefaultShirt() {
        equipShirt(shirt, shirtColor);
    }

    public void equipDefaultPants() {
        equipPants(pants, pantsColor);
    }

    public void equipDefaultHat() {
        equipHat(hat, hatColor);
    }

    public void equipDefaultGlasses() {
        equipGlasses(glasses, glassesColor);
    }

    public void equipDefaultPupils() {
        equipPupils(pupils);
    }

    public void equipDefaultSkin() {
        equipSkin(skin);
    }

    /**
     * Attachment names append the index, such as "shirts/shirt3". Shirts in Colored.SHIRT are
     * tinted with the Colors.CLOTHES row scaled from 0-255 to 0-1, and other shirts are reset to
     * white. Sleeves are recoloured only for indices in SLEEVES; others keep their previous tint.
     */
    public void equipShirt(int shirt, int color) {
        Skeleton s = spine.getSkel();
        s.findSlot("Shirt").setAttachment(s.getAttachment("Shirt", "shirts/shirt" + shirt));
        s.findSlot("Sleeve_Left")
                .setAttachment(s.getAttachment("Sleeve_Left", "shirts/sleeves/sleeve_left" + shirt));
        s.findSlot("Sleeve_Right")
                .setAttachment(s.getAttachment("Sleeve_Right", "shirts/sleeves/sleeve_right" + shirt));

        if (Tools.arrayContainsValue(Colored.SHIRT, shirt)) {
            s.findSlot("Shirt").getColor().set(Colors.CLOTHES[color][0] / 255f, Colors.CLOTHES[color][1] / 255f,
                    Colors.CLOTHES[color][2] / 255f, 1);
            if (Tools.arrayContainsValue(SLEEVES, shirt)) {
                s.findSlot("Sleeve_Left").getColor().set(Colors.CLOTHES[color][0] / 255f,
                        Colors.CLOTHES[color][1] / 255f, Colors.CLOTHES[color][2] / 255f, 1);
                s.findSlot("Sleeve_Right").getColor().set(Colors.CLOTHES[color][0] / 255f,
                        Colors.CLOTHES[color][1] / 255f, Colors.CLOTHES[color][2] / 255f, 1);
            }
        } else {
            s.findSlot("Shirt").getColor().set(Color.WHITE);
            if (Tools.arrayContainsValue(SLEEVES, shirt)) {
                s.findSlot("Sleeve_Left").getColor().set(Color.WHITE);
                s.findSlot("Sleeve_Right").getColor().set(Color.WHITE);
            }
        }

    }

    /**
     * Shirt indices whose sleeve slots get tinted or reset to white in equipShirt.
     */
    public static final int[] SLEEVES = {0, 1, 2, 4, 5, 8, 11, 13, 15, 17, 18, 19, 20, 21, 22, 23, 24};

    /**
     * Same rule as equipShirt, but through SpineObject helpers, passing the Colors.CLOTHES row
     * directly; leg slots follow LEGS.
     */
    public void equipPants(int index, int pantsColor) {
        spine.setAttachment("Pants", "pants/pant" + index);
        spine.setAttachment("Pant_Leg_Left", "pants/legs/leg_left" + index);
        spine.setAttachment("Pant_Leg_Right", "pants/legs/leg_right" + index);

        if (Tools.arrayContainsValue(Colored.PANTS, index)) {
            spine.setSlotColor("Pants", Colors.CLOTHES[pantsColor]);

            if (Tools.arrayContainsValue(LEGS, index)) {
                spine.setSlotColor("Pant_Leg_Left", Colors.CLOTHES[pantsColor]);
                spine.setSlotColor("Pant_Leg_Right", Colors.CLOTHES[pantsColor]);
            }

        } else {
            spine.setSlotColor("Pants", Color.WHITE);

            if (Tools.arrayContainsValue(LEGS, index)) {
                spine.setSlotColor("Pant_Leg_Left", Color.WHITE);
                spine.setSlotColor("Pant_Leg_Right", Color.WHITE);
            }
        }
    }

    /**
     * Pants indices whose leg slots get tinted or reset.
     */
    public static final int[] LEGS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};

    /**
     * Any exception from setSkin, such as an unknown skin name, falls back to "body0".
     */
    public void equipSkin(int skin) {

        try {
            spine.getSkel().setSkin("body" + skin);
        } catch (Exception e) {
            spine.getSkel().setSkin("body0");
        }
    }

    /**
     * Tinted from Colors.CLOTHES when the index is in Colored.GLASSES, white otherwise.
     */
    public void equipGlasses(int glasses, int color) {
        Skeleton s = spine.getSkel();
        s.findSlot("Glasses").setAttachment(s.getAttachment("Glasses", "glasses/glasses" + glasses));

        if (Tools.arrayContainsValue(Colored.GLASSES, glasses)) {
            s.findSlot("Glasses").getColor().set(Colors.CLOTHES[color][0] / 255f,
                    Colors.CLOTHES[color][1] / 255f, Colors.CLOTHES[color][2] / 255f, 1);
        } else
            s.findSlot("Glasses").getColor().set(Color.WHITE);


    }

    /**
     * Hats draw their tint from Colors.HAT, not Colors.CLOTHES.
     */
    public void equipHat(int hat, int color) {
        Skeleton s = spine.getSkel();
        s.findSlot("Hat").setAttachment(s.getAttachment("Hat", "hat/hat" + hat));

        if (Tools.arrayContainsValue(Colored.HAT, hat)) {
            s.findSlot("Hat").getColor().set(Colors.HAT[color][0] / 255f, Colors.HAT[color][1] / 255f,
                    Colors.HAT[color][2] / 255f, 1);
        } else
            s.findSlot("Hat").getColor().set(Color.WHITE);

    }

    /**
     * Beards also use the Colors.HAT palette; their membership list is Colored.BEARD.
     */
    public void equipBeard(int beard, int color) {
        Skeleton s = spine.getSkel();
        s.findSlot("Beard").setAttachment(s.getAttachment("Beard", "beard/beard" + beard));

        if (Tools.arrayContainsValue(Colored.BEARD, beard)) {
            s.findSlot("Beard").getColor().set(Colors.HAT[color][0] / 255f, Colors.HAT[color][1] / 255f,
                    Colors.HAT[color][2] / 255f, 1);
        } else
            s.findSlot("Beard").getColor().set(Color.WHITE);

    }

    /**
     * Both pupil slots receive the same attachment index.
     */
    public void equipPupils(int pupils) {
        Skeleton s = spine.getSkel();
        s.findSlot("Pupil_Left").setAttachment(s.getAttachment("Pupil_Left", "pupils/pupil" + pupils));
        s.findSlot("Pupil_Right").setAttachment(s.getAttachment("Pupil_Right", "pupils/pupil" + pupils));
    }

    /**
     * Indexed by SAD, NEUTRAL and GLAD; the order must match those constants.
     */
    public static final String[] moodPrepend = {"sad", "neutral", "glad"};

    /**
     * Only one animation can wait; a later call overwrites the earlier one.
     */
    public void queueAnimation(String name, boolean loop) {
        queuedAnim = true;
        queuedAnimName = name;
        queuedAnimLoop = loop;
    }

    public void queueIdle() {
        queueAnimation("idle0", true);

    }


}
