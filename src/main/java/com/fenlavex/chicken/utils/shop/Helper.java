/*
 * Maps a numeric shop category and item index onto the state, textures, prices, level requirements
 * and color data behind it, using one switch per question over the Shop category constants.
 * Equipping flows through equipItem or setMoyPreviewClothes, which write clothing and room fields
 * reached through g. Consumable categories such as food, garden supplies and fish go through
 * addConsumableItem and getQuantity instead. The lookup methods index static tables in Prices,
 * Level and Colored by item, so item must be a valid index into that category's table. Categories
 * with no case fall to null, 0 or false, or to no change.
 */
package com.fenlavex.chicken.utils.shop;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.misc.Colors;
import com.fenlavex.chicken.rooms.Garden;
import com.fenlavex.chicken.rooms.Shop;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.Tools;

/**
 * Holds no state of its own beyond the static category groups. Each method reads or writes through
 * the g and a fields it gets from BaseClass, so its result follows whatever those hold at call
 * time.
 */
public class Helper extends BaseClass {

    // color scheme categories
    final static int[] CLR_SCHEME_CLOTHES = {
            Shop.CLOTHES_SHIRT,
            Shop.CLOTHES_GLASSES,
            Shop.CLOTHES_PANTS
    };

    /**
     * Hat and beard share a palette that is separate from the other clothes.
     */
    final static int[] CLR_SCHEME_HAT = {
            Shop.CLOTHES_HAT,
            Shop.CLOTHES_BEARD,
    };

    /**
     * Carpets are grouped with walls, so both carpet categories draw on Colors.WALL rather than
     * Colors.FLOOR.
     */
    final static int[] CLR_SCHEME_WALL = {
            Shop.PLAYROOM_WALL,
            Shop.PLAYROOM_CARPET,
            Shop.MAINROOM_WALL,
            Shop.MAINROOM_CARPET
    };

    final static int[] CLR_SCHEME_FLOOR = {
        Shop.PLAYROOM_FLOOR,
        Shop.MAINROOM_FLOOR
    };

    /**
     * addConsumableItem and getQuantity route food by a membership test on this array rather than
     * by switch cases, and they pass the category itself on to mainRoom as the food kind.
     */
    final static int[] FOOD_CATEGORIES = {
            Shop.FOOD_CANDY,
            Shop.FOOD_DRINK,
            Shop.FOOD_JUNK,
            Shop.FOOD_VEGETABLE
    };

    // puts an item on
    public void equipItem(int category, int item, int clr) {
        // For shirt, hat, pants, glasses, beard and the main-room carpet, picking the item already
        // worn in the same color toggles it off by storing -1, and the color is stored either way.
        // For example, with shirt 3 in color 2, equipItem(CLOTHES_SHIRT, 3, 2) leaves shirt at -1
        // and color 2, while equipItem(CLOTHES_SHIRT, 3, 5) keeps shirt 3 and recolors it to 5.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                g.chicken.shirt = (g.chicken.shirt == item && g.chicken.shirtColor == clr) ? -1 : item;
                g.chicken.shirtColor = clr;
                // Runs only after both shirt and shirtColor are written, including the -1
                // toggle-off value.
                g.chicken.equipDefaultShirt();
                break;
            case Shop.CLOTHES_HAT:
                g.chicken.hat = (g.chicken.hat == item && g.chicken.hatColor == clr) ? -1 : item;
                g.chicken.hatColor = clr;
                g.chicken.equipDefaultHat();
                break;
            case Shop.CLOTHES_PANTS:
                g.chicken.pants = (g.chicken.pants == item && g.chicken.pantsColor == clr) ? -1 : item;
                g.chicken.pantsColor = clr;
                g.chicken.equipDefaultPants();
                break;
            case Shop.CLOTHES_GLASSES:
                g.chicken.glasses = (g.chicken.glasses == item && g.chicken.glassesColor == clr) ? -1 : item;
                g.chicken.glassesColor = clr;
                g.chicken.equipDefaultGlasses();
                break;
            case Shop.CLOTHES_BEARD:
                g.chicken.beard = (g.chicken.beard == item && g.chicken.beardColor == clr) ? -1 : item;
                g.chicken.beardColor = clr;
                g.chicken.equipDefaultBeard();
                break;
            // Pupils and skin never toggle off and store no color, so clr is ignored for them.
            case Shop.CLOTHES_PUPIL:
                g.chicken.pupils = item;
                g.chicken.equipDefaultPupils();
                break;
            case Shop.CLOTHES_SKIN:
                g.chicken.skin = item;
                g.chicken.equipDefaultSkin();
                break;

            // The main-room wall stores no color, even when clr is given.
            case Shop.MAINROOM_WALL:
                g.mainRoom.wall = item;
                break;
            case Shop.MAINROOM_FLOOR:
                g.mainRoom.floor = item;
                g.mainRoom.floorColor = clr;
                break;
            case Shop.MAINROOM_CARPET:
                g.mainRoom.carpet = (g.mainRoom.carpet == item && g.mainRoom.carpetColor == clr) ? -1 : item;
                g.mainRoom.carpetColor = clr;
                break;
            // Main-room decorations toggle off on a repeat pick, with no color check.
            case Shop.MAINROOM_DEC_LEFT:
                g.mainRoom.decLeft = (g.mainRoom.decLeft == item) ? -1 : item;
                break;
            case Shop.MAINROOM_DEC_RIGHT:
                g.mainRoom.decRight = (g.mainRoom.decRight == item) ? -1 : item;
                break;

            // Playroom, outdoor and aquarium slots always take the new item with no toggle, so
            // choosing the worn item again leaves it in place.
            case Shop.PLAYROOM_WALL:
                g.playroom.wall = item;
                g.playroom.wallColor = clr;
                break;
            case Shop.PLAYROOM_FLOOR:
                g.playroom.floor = item;
                g.playroom.floorColor = clr;
                break;
            case Shop.PLAYROOM_CARPET:
                g.playroom.carpet = item;
                g.playroom.carpetColor = clr;
                break;
            case Shop.PLAYROOM_BALL:
                g.playroom.ball = item;
                break;
            case Shop.PLAYROOM_DEC_LEFT:
                g.playroom.decLeft = item;
                break;
            case Shop.PLAYROOM_DEC_RIGHT:
                g.playroom.decRight = item;
                break;

            case Shop.OUTDOOR_ROOF:
                g.outdoor.roof = item;
                break;
            case Shop.OUTDOOR_WALL:
                g.outdoor.wall = item;
                break;
            case Shop.OUTDOOR_BALL:
                g.outdoor.ball = item;
                break;
            case Shop.OUTDOOR_DOOR:
                g.outdoor.door = item;
                break;
            case Shop.OUTDOOR_WINDOW:
                g.outdoor.window = item;
                break;
            case Shop.OUTDOOR_DEC_LEFT:
                g.outdoor.decLeft = item;
                break;
            case Shop.OUTDOOR_DEC_RIGHT:
                g.outdoor.decRight = item;
                break;
            // Aquarium fish and the food and garden categories have no case here, so equipItem
            // leaves state unchanged for them.
            case Shop.AQUARIUM_SAND:
                g.aquarium.sand = item;
                break;
            case Shop.AQUARIUM_DEC_LEFT:
                g.aquarium.decLeft = item;
                break;
            case Shop.AQUARIUM_DEC_RIGHT:
                g.aquarium.decRight = item;
                break;
        }

    }

    // gets texture regions for item
    public TextureRegion[] getItemTextures(int category) {
        // Returns the region array for a category, taken from a for most categories and from
        // g.shop for the others, and the caller picks an item's region from it. Any category
        // without a case yields null, and indexing that result would throw NullPointerException.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                return a.shirtR;
            case Shop.CLOTHES_HAT:
                return a.hatR;
            case Shop.CLOTHES_PANTS:
                return a.pantsR;
            case Shop.CLOTHES_GLASSES:
                return a.glassesR;
            case Shop.CLOTHES_BEARD:
                return a.beardR;
            case Shop.CLOTHES_PUPIL:
                return a.pupilR;
            case Shop.CLOTHES_SKIN:
                return g.shop.skinR;

            case Shop.MAINROOM_WALL:
                return g.shop.wallR;
            case Shop.MAINROOM_FLOOR:
                return g.shop.floorR;
            case Shop.MAINROOM_CARPET:
                return g.shop.carpetR;
            case Shop.MAINROOM_DEC_LEFT:
                return a.decLeftR;
            case Shop.MAINROOM_DEC_RIGHT:
                return a.decRightR;

            case Shop.PLAYROOM_WALL:
                return g.shop.playroomWallR;
            case Shop.PLAYROOM_FLOOR:
                return g.shop.playroomFloorR;
            case Shop.PLAYROOM_CARPET:
                return g.shop.playroomCarpetR;
            case Shop.PLAYROOM_BALL:
                return a.footballR;
            case Shop.PLAYROOM_DEC_LEFT:
                return a.playroomDecLeftR;
            case Shop.PLAYROOM_DEC_RIGHT:
                return a.playroomDecRightR;

            case Shop.OUTDOOR_ROOF:
                return g.shop.shopRoofR;
            case Shop.OUTDOOR_WINDOW:
                return a.windowR;
            case Shop.OUTDOOR_DOOR:
                return a.doorR;
            case Shop.OUTDOOR_WALL:
                return g.shop.shopWallR;
            case Shop.OUTDOOR_DEC_LEFT:
                return a.outdoorDecSmallR;
            case Shop.OUTDOOR_DEC_RIGHT:
                return g.shop.shopDecRightR;
            case Shop.OUTDOOR_BALL:
                return a.basketBallR;

            case Shop.GARDEN_SEEDS:
                return a.seedR;
            case Shop.GARDEN_SPRAY:
                return a.bugSprayR;
            case Shop.GARDEN_FERTILIZER:
                return a.fertilizerR;

            case Shop.FOOD_CANDY:
                return a.candyR;
            case Shop.FOOD_DRINK:
                return a.drinkR;
            case Shop.FOOD_JUNK:
                return a.junkR;
            case Shop.FOOD_VEGETABLE:
                return a.vegetableR;

            case Shop.AQUARIUM_FISH:
                return g.shop.shopFishR;
            case Shop.AQUARIUM_SAND:
                return g.shop.aqSandR;
            case Shop.AQUARIUM_DEC_LEFT:
                return a.aqDecLeftR;
            case Shop.AQUARIUM_DEC_RIGHT:
                return a.aqDecRightR;

        }
        return null;
    }

    // gets price of item
    public int getItemPrice(int category, int item) {
        // Looks up the price by indexing the category's table in Prices with item. An item outside
        // that table's range throws ArrayIndexOutOfBoundsException instead of reaching the
        // default.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                return Prices.SHIRT[item];

            case Shop.CLOTHES_BEARD:
                return Prices.BEARD[item];

            case Shop.CLOTHES_GLASSES:
                return Prices.GLASSES[item];

            case Shop.CLOTHES_HAT:
                return Prices.HAT[item];

            case Shop.CLOTHES_PANTS:
                return Prices.PANTS[item];

            case Shop.CLOTHES_PUPIL:
                return Prices.PUPIL[item];

            case Shop.CLOTHES_SKIN:
                return Prices.SKIN[item];

            case Shop.MAINROOM_CARPET:
                return Prices.MAINROOM_CARPET[item];
            case Shop.MAINROOM_FLOOR:
                return Prices.MAINROOM_FLOOR[item];
            case Shop.MAINROOM_WALL:
                return Prices.MAINROOM_WALL[item];
            case Shop.MAINROOM_DEC_LEFT:
                return Prices.MAINROOM_DEC_LEFT[item];
            case Shop.MAINROOM_DEC_RIGHT:
                return Prices.MAINROOM_DEC_RIGHT[item];

            case Shop.PLAYROOM_CARPET:
                return Prices.PLAYROOM_CARPET[item];
            case Shop.PLAYROOM_FLOOR:
                return Prices.PLAYROOM_FLOOR[item];
            case Shop.PLAYROOM_WALL:
                return Prices.PLAYROOM_WALL[item];
            case Shop.PLAYROOM_DEC_LEFT:
                return Prices.PLAYROOM_DEC_LEFT[item];
            case Shop.PLAYROOM_DEC_RIGHT:
                return Prices.PLAYROOM_DEC_RIGHT[item];
            case Shop.PLAYROOM_BALL:
                return Prices.PLAYROOM_BALL[item];

            case Shop.OUTDOOR_DEC_LEFT:
                return Prices.OUTDOOR_DEC_LEFT[item];
            case Shop.OUTDOOR_ROOF:
                return Prices.OUTDOOR_ROOF[item];
            case Shop.OUTDOOR_WALL:
                return Prices.OUTDOOR_WALL[item];
            case Shop.OUTDOOR_DEC_RIGHT:
                return Prices.OUTDOOR_DEC_RIGHT[item];
            case Shop.OUTDOOR_BALL:
                return Prices.OUTDOOR_BALL[item];
            case Shop.OUTDOOR_DOOR:
                return Prices.OUTDOOR_DOOR[item];
            case Shop.OUTDOOR_WINDOW:
                return Prices.OUTDOOR_WINDOW[item];


            case Shop.FOOD_VEGETABLE:
                return Prices.VEGETABLE[item];

            case Shop.FOOD_DRINK:
                return Prices.DRINK[item];

            case Shop.FOOD_JUNK:
                return Prices.JUNK[item];

            case Shop.FOOD_CANDY:
                return Prices.CANDY[item];

            case Shop.GARDEN_FERTILIZER:
                return Prices.FERTILIZER[item];

            case Shop.GARDEN_SPRAY:
                return Prices.SPRAY[item];

            case Shop.GARDEN_SEEDS:
                return Prices.SEEDS[item];

            case Shop.AQUARIUM_FISH:
                return Prices.FISH[item];

            case Shop.AQUARIUM_DEC_LEFT:
                return Prices.AQ_DEC_LEFT[item];

            case Shop.AQUARIUM_DEC_RIGHT:
                return Prices.AQ_DEC_RIGHT[item];

            case Shop.AQUARIUM_SAND:
                return Prices.AQ_SAND[item];

        }
        // Reached only for categories with no price table, which are given a price of 0.
        return 0;
    }

    // checks if item is equipped
    public boolean checkIfEquipped(int category, int item) {
        // Compares only the item index, not the color, so an item worn in a different color still
        // reports as equipped. Once equipItem toggles a slot off, the slot holds -1, which matches
        // no array index.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                return g.chicken.shirt == item;
            case Shop.CLOTHES_HAT:
                return g.chicken.hat == item;
            case Shop.CLOTHES_PANTS:
                return g.chicken.pants == item;
            case Shop.CLOTHES_GLASSES:
                return g.chicken.glasses == item;
            case Shop.CLOTHES_BEARD:
                return g.chicken.beard == item;
            case Shop.CLOTHES_PUPIL:
                return g.chicken.pupils == item;
            case Shop.CLOTHES_SKIN:
                return g.chicken.skin == item;
            case Shop.MAINROOM_WALL:
                return g.mainRoom.wall == item;

            case Shop.MAINROOM_FLOOR:
                return g.mainRoom.floor == item;

            case Shop.MAINROOM_CARPET:
                return g.mainRoom.carpet == item;

            case Shop.MAINROOM_DEC_LEFT:
                return g.mainRoom.decLeft == item;

            case Shop.MAINROOM_DEC_RIGHT:
                return g.mainRoom.decRight == item;

            case Shop.PLAYROOM_WALL:
                return g.playroom.wall == item;
            case Shop.PLAYROOM_FLOOR:
                return g.playroom.floor == item;
            case Shop.PLAYROOM_CARPET:
                return g.playroom.carpet == item;
            case Shop.PLAYROOM_BALL:
                return g.playroom.ball == item;
            case Shop.PLAYROOM_DEC_LEFT:
                return g.playroom.decLeft == item;
            case Shop.PLAYROOM_DEC_RIGHT:
                return g.playroom.decRight == item;

            case Shop.OUTDOOR_WALL:
                return g.outdoor.wall == item;
            case Shop.OUTDOOR_BALL:
                return g.outdoor.ball == item;
            case Shop.OUTDOOR_ROOF:
                return g.outdoor.roof == item;
            case Shop.OUTDOOR_DOOR:
                return g.outdoor.door == item;
            case Shop.OUTDOOR_WINDOW:
                return g.outdoor.window == item;
            case Shop.OUTDOOR_DEC_RIGHT:
                return g.outdoor.decRight == item;
            case Shop.OUTDOOR_DEC_LEFT:
                return g.outdoor.decLeft == item;
            case Shop.AQUARIUM_SAND:
                return g.aquarium.sand == item;
            case Shop.AQUARIUM_DEC_LEFT:
                return g.aquarium.decLeft == item;
            case Shop.AQUARIUM_DEC_RIGHT:
                return g.aquarium.decRight == item;

        }
        // Food, garden and fish categories have no slot, so they always report false.
        return false;
    }

    // items that have a color scheme
    public int[] getColoredItemsArray(int category) {
        // Returns the Colored table for categories whose items can carry a color. MAINROOM_WALL
        // returns null, the same as categories with no case.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                return Colored.SHIRT;
            case Shop.CLOTHES_BEARD:
                return Colored.BEARD;
            case Shop.CLOTHES_GLASSES:
                return Colored.GLASSES;
            case Shop.CLOTHES_HAT:
                return Colored.HAT;
            case Shop.CLOTHES_PANTS:
                return Colored.PANTS;

            case Shop.MAINROOM_WALL:
                return null; // not imp
            case Shop.MAINROOM_FLOOR:
                return Colored.MAINROOM_FLOOR;
            case Shop.MAINROOM_CARPET:
                return Colored.MAINROOM_CARPET;

            case Shop.PLAYROOM_WALL:
                return Colored.PLAYROOM_WALL;
            case Shop.PLAYROOM_FLOOR:
                return Colored.PLAYROOM_FLOOR;
            case Shop.PLAYROOM_CARPET:
                return Colored.PLAYROOM_CARPET;
        }
        return null;
    }

    // gets color of item
    public int getItemColor(int category, int item) {
        // Returns the color that equipItem last stored for the category's slot. Categories that
        // store no color, including the main-room wall, return 0.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                return g.chicken.shirtColor;
            case Shop.CLOTHES_BEARD:
                return g.chicken.beardColor;
            case Shop.CLOTHES_GLASSES:
                return g.chicken.glassesColor;
            case Shop.CLOTHES_HAT:
                return g.chicken.hatColor;
            case Shop.CLOTHES_PANTS:
                return g.chicken.pantsColor;

            case Shop.MAINROOM_WALL:
                return 0; // not imp
            case Shop.MAINROOM_FLOOR:
                return g.mainRoom.floorColor;
            case Shop.MAINROOM_CARPET:
                return g.mainRoom.carpetColor;

            case Shop.PLAYROOM_WALL:
                return g.playroom.wallColor;
            case Shop.PLAYROOM_FLOOR:
                return g.playroom.floorColor;
            case Shop.PLAYROOM_CARPET:
                return g.playroom.carpetColor;
        }
        return 0;
    }

    // sets preview clothes (for MOY shop)
    public void setMoyPreviewClothes(int category, int item, int clr) {
        // setIdle runs first for every category, even those that have no case below.
        g.chicken.setIdle();
        // Unlike equipItem, this switch makes no toggle test of its own and hands item and clr
        // straight to the equip calls. Pupils and skin take no color.
        switch (category) {
            case Shop.CLOTHES_SHIRT:
                g.chicken.equipShirt(item, clr);
                break;
            case Shop.CLOTHES_HAT:
                g.chicken.equipHat(item, clr);
                break;
            case Shop.CLOTHES_PANTS:
                g.chicken.equipPants(item, clr);
                break;
            case Shop.CLOTHES_GLASSES:
                g.chicken.equipGlasses(item, clr);
                break;
            case Shop.CLOTHES_BEARD:
                g.chicken.equipBeard(item, clr);
                break;
            case Shop.CLOTHES_PUPIL:
                g.chicken.equipPupils(item);
                break;
            case Shop.CLOTHES_SKIN:
                g.chicken.equipSkin(item);
                break;
        }
    }

    // gets color scheme of the category
    public float[][] getColorScheme(int category) {
        // Categories outside Shop.COLORED_CATEGORIES return null before any group is checked.
        // After that the groups are tested in order and the first match wins. For example, if
        // PLAYROOM_CARPET passes the gate, it misses the clothes and hat groups and returns
        // Colors.WALL.
        if(!Tools.arrayContainsValue(Shop.COLORED_CATEGORIES, category))
            return null;
        if (Tools.arrayContainsValue(CLR_SCHEME_CLOTHES, category))
            return Colors.CLOTHES;
        if (Tools.arrayContainsValue(CLR_SCHEME_HAT, category))
            return Colors.HAT;
        if (Tools.arrayContainsValue(CLR_SCHEME_WALL, category))
            return Colors.WALL;
        if (Tools.arrayContainsValue(CLR_SCHEME_FLOOR, category))
            return Colors.FLOOR;
        // A category that passes the gate but sits in none of the four groups also yields null.
        return null;
    }

    // adds items based  on their quantities
    public void addConsumableItem(int category, int quantity) {
        // Food categories are passed whole to mainRoom.addFood. They match no switch case below,
        // so nothing else runs for them.
        if(Tools.arrayContainsValue(FOOD_CATEGORIES, category))
            g.mainRoom.addFood(category, quantity);
        // Garden categories are mapped onto Garden's own item constants, fish takes only a count,
        // and any other category adds nothing.
        switch(category) {
            case Shop.GARDEN_SEEDS:
                g.garden.addItem(Garden.SEED, quantity);
                break;
            case Shop.GARDEN_FERTILIZER:
                g.garden.addItem(Garden.FERTILIZER, quantity);
                break;
            case Shop.GARDEN_SPRAY:
                g.garden.addItem(Garden.SPRAY, quantity);
                break;

            case Shop.AQUARIUM_FISH:
                g.aquarium.addFish(quantity);
                break;
        }
    }

    // gets quantity of item based on if item is a consumable or not
    public int getQuantity(int category, int item) {
        // Food quantities are keyed by both category and item. Garden and fish categories use the
        // same mapping as addConsumableItem.
        if(Tools.arrayContainsValue(FOOD_CATEGORIES, category)) {
            return g.mainRoom.getFoodQuantity(category, item);
        }
        switch(category) {
            case Shop.GARDEN_SEEDS:
                return g.garden.getItemQuantity(Garden.SEED, item);
            case Shop.GARDEN_FERTILIZER:
                return g.garden.getItemQuantity(Garden.FERTILIZER, item);
            case Shop.GARDEN_SPRAY:
                return g.garden.getItemQuantity(Garden.SPRAY, item);
            case Shop.AQUARIUM_FISH:
                return g.aquarium.getItemQuantity(item);
        }
        // Non-consumable categories, such as clothes and room items, report 0.
        return 0;
    }

    // gets level of item
    public int getLevelReq(int category, int item) {
        // Returns the level requirement from the matching Level table. For example,
        // getLevelReq(CLOTHES_SHIRT, 2) reads Level.SHIRT[2] and returns 4. Food, garden and
        // aquarium categories have no table and return 0, and an item beyond a table's length
        // throws ArrayIndexOutOfBoundsException.
        switch(category) {
            case Shop.CLOTHES_PUPIL:
                return Level.PUPIL[item];
            case Shop.CLOTHES_SKIN:
                return Level.SKIN[item];
            case Shop.CLOTHES_BEARD:
                return Level.BEARD[item];
            case Shop.CLOTHES_GLASSES:
                return Level.GLASSES[item];
            case Shop.CLOTHES_HAT:
                return Level.HAT[item];
            case Shop.CLOTHES_SHIRT:
                return Level.SHIRT[item];
            case Shop.CLOTHES_PANTS:
                return Level.PANTS[item];

            case Shop.MAINROOM_DEC_LEFT:
                return Level.MAINROOM_DEC_LEFT[item];
            case Shop.MAINROOM_DEC_RIGHT:
                return Level.MAINROOM_DEC_RIGHT[item];
            case Shop.MAINROOM_CARPET:
                return Level.MAINROOM_CARPET[item];
            case Shop.MAINROOM_WALL:
                return Level.MAINROOM_WALL[item];
            case Shop.MAINROOM_FLOOR:
                return Level.MAINROOM_FLOOR[item];

            case Shop.PLAYROOM_BALL:
                return Level.PLAYROOM_BALL[item];
            case Shop.PLAYROOM_DEC_LEFT:
                return Level.PLAYROOM_DEC_LEFT[item];
            case Shop.PLAYROOM_DEC_RIGHT:
                return Level.PLAYROOM_DEC_RIGHT[item];
            case Shop.PLAYROOM_CARPET:
                return Level.PLAYROOM_CARPET[item];
            case Shop.PLAYROOM_FLOOR:
                return Level.PLAYROOM_FLOOR[item];
            case Shop.PLAYROOM_WALL:
                return Level.PLAYROOM_WALL[item];

            case Shop.OUTDOOR_DOOR:
                return Level.OUTDOOR_DOOR[item];
            case Shop.OUTDOOR_WALL:
                return Level.OUTDOOR_WALL[item];
            case Shop.OUTDOOR_WINDOW:
                return Level.OUTDOOR_WINDOW[item];
            case Shop.OUTDOOR_ROOF:
                return Level.OUTDOOR_ROOF[item];
            case Shop.OUTDOOR_DEC_LEFT:
                return Level.OUTDOOR_DEC_LEFT[item];
            case Shop.OUTDOOR_DEC_RIGHT:
                return Level.OUTDOOR_DEC_RIGHT[item];
            case Shop.OUTDOOR_BALL:
                return Level.OUTDOOR_BALL[item];
        }
        return 0;
    }

    /**
     * Passes the Game on to BaseClass.
     */
    public Helper(Game g) {
        super(g);
    }
}
