package com.fenlavex.chicken.utils.shop;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.fenlavex.chicken.Game;
import com.fenlavex.chicken.misc.Colors;
import com.fenlavex.chicken.rooms.Shop;
import com.fenlavex.chicken.utils.BaseClass;
import com.fenlavex.chicken.utils.Tools;

/**
 * Maps numeric shop category codes to the game state they touch: 10-16 chicken wear and looks,
 * 20-24 main room, 30-33 food, 40-46 outdoor, 50-52 garden supplies, 60-65 playroom, 70-74
 * aquarium. A new code has to be added to every switch that should handle it. Each method falls
 * through to null, 0, false or no action for codes it does not list.
 */
public class Helper extends BaseClass {

    // color scheme categories
    final static int[] CLR_SCHEME_CLOTHES = {
            10,
            12,
            16
    };

    /**
     * Hats (11) and beards (15) share one palette, separate from the other wearables.
     */
    final static int[] CLR_SCHEME_HAT = {
            11,
            15,
    };

    /**
     * The wall palette also serves both carpets (22, 62), so carpets offer the same colors as
     * walls. Category 20 only gets this palette if Shop.COLORED_CATEGORIES lists it.
     */
    final static int[] CLR_SCHEME_WALL = {
            60,
            62,
            20,
            22
    };

    /**
     * Floors (61, 21) use their own palette.
     */
    final static int[] CLR_SCHEME_FLOOR = {
        61,
        21
    };

    /**
     * Only membership is tested, so the order here does not matter.
     */
    final static int[] FOOD_CATEGORIES = {
            31,
            33,
            32,
            30
    };

    // puts an item on
    public void equipItem(int category, int item, int clr) {
        // Unlisted codes, including food, garden supplies and fish (30-33, 50-52, 70), change
        // nothing. Item numbers are stored as given, with no range check.
        switch (category) {
            case 10:
                // Choosing the item already worn in the same color takes it off (-1). The same
                // item in another color just recolors it. For example, with shirt 3 in color 2
                // worn, equipItem(10, 3, 2) leaves the shirt at -1.
                g.chicken.shirt = (g.chicken.shirt == item && g.chicken.shirtColor == clr) ? -1 : item;
                // The color is stored even when the slot was just cleared, so the slot keeps the
                // last chosen color.
                g.chicken.shirtColor = clr;
                g.chicken.equipDefaultShirt();
                break;
            case 11:
                g.chicken.hat = (g.chicken.hat == item && g.chicken.hatColor == clr) ? -1 : item;
                g.chicken.hatColor = clr;
                g.chicken.equipDefaultHat();
                break;
            case 16:
                g.chicken.pants = (g.chicken.pants == item && g.chicken.pantsColor == clr) ? -1 : item;
                g.chicken.pantsColor = clr;
                g.chicken.equipDefaultPants();
                break;
            case 12:
                g.chicken.glasses = (g.chicken.glasses == item && g.chicken.glassesColor == clr) ? -1 : item;
                g.chicken.glassesColor = clr;
                g.chicken.equipDefaultGlasses();
                break;
            case 15:
                g.chicken.beard = (g.chicken.beard == item && g.chicken.beardColor == clr) ? -1 : item;
                g.chicken.beardColor = clr;
                g.chicken.equipDefaultBeard();
                break;
            // Pupils and skin have no empty state. Picking the current one keeps it, and no color
            // is stored.
            case 13:
                g.chicken.pupils = item;
                g.chicken.equipDefaultPupils();
                break;
            case 14:
                g.chicken.skin = item;
                g.chicken.equipDefaultSkin();
                break;

            // The main room wall has no color, so clr is dropped.
            case 20:
                g.mainRoom.wall = item;
                break;
            // The floor always replaces and never clears to -1, unlike the carpet below.
            case 21:
                g.mainRoom.floor = item;
                g.mainRoom.floorColor = clr;
                break;
            case 22:
                g.mainRoom.carpet = (g.mainRoom.carpet == item && g.mainRoom.carpetColor == clr) ? -1 : item;
                g.mainRoom.carpetColor = clr;
                break;
            case 23:
                // Decorations toggle on the item alone, since there is no color to compare.
                g.mainRoom.decLeft = (g.mainRoom.decLeft == item) ? -1 : item;
                break;
            case 24:
                g.mainRoom.decRight = (g.mainRoom.decRight == item) ? -1 : item;
                break;

            // From here on every slot is simply overwritten, so these can be swapped but never
            // cleared to -1.
            case 60:
                g.playroom.wall = item;
                g.playroom.wallColor = clr;
                break;
            case 61:
                g.playroom.floor = item;
                g.playroom.floorColor = clr;
                break;
            case 62:
                g.playroom.carpet = item;
                g.playroom.carpetColor = clr;
                break;
            case 65:
                g.playroom.ball = item;
                break;
            case 63:
                g.playroom.decLeft = item;
                break;
            case 64:
                g.playroom.decRight = item;
                break;

            case 40:
                g.outdoor.roof = item;
                break;
            case 43:
                g.outdoor.wall = item;
                break;
            case 46:
                g.outdoor.ball = item;
                break;
            case 42:
                g.outdoor.door = item;
                break;
            case 41:
                g.outdoor.window = item;
                break;
            case 45:
                g.outdoor.decLeft = item;
                break;
            case 44:
                g.outdoor.decRight = item;
                break;
            case 74:
                g.aquarium.sand = item;
                break;
            case 71:
                g.aquarium.decLeft = item;
                break;
            case 72:
                g.aquarium.decRight = item;
                break;
        }

    }

    // gets texture regions for item
    public TextureRegion[] getItemTextures(int category) {
        // Food, garden and fish categories have textures here even though equipItem ignores them.
        // Any unlisted code gives null, so callers must check before indexing.
        switch (category) {
            case 10:
                return a.shirtR;
            case 11:
                return a.hatR;
            case 16:
                return a.pantsR;
            case 12:
                return a.glassesR;
            case 15:
                return a.beardR;
            case 13:
                return a.pupilR;
            case 14:
                return g.shop.skinR;

            case 20:
                return g.shop.wallR;
            case 21:
                return g.shop.floorR;
            case 22:
                return g.shop.carpetR;
            case 23:
                return a.decLeftR;
            case 24:
                return a.decRightR;

            case 60:
                return g.shop.playroomWallR;
            case 61:
                return g.shop.playroomFloorR;
            case 62:
                return g.shop.playroomCarpetR;
            case 65:
                return a.footballR;
            case 63:
                return a.playroomDecLeftR;
            case 64:
                return a.playroomDecRightR;

            case 40:
                return g.shop.shopRoofR;
            case 41:
                return a.windowR;
            case 42:
                return a.doorR;
            case 43:
                return g.shop.shopWallR;
            case 45:
                return a.outdoorDecSmallR;
            case 44:
                return g.shop.shopDecRightR;
            case 46:
                return a.basketBallR;

            case 50:
                return a.seedR;
            case 52:
                return a.bugSprayR;
            case 51:
                return a.fertilizerR;

            case 31:
                return a.candyR;
            case 33:
                return a.drinkR;
            case 32:
                return a.junkR;
            case 30:
                return a.vegetableR;

            case 70:
                return g.shop.shopFishR;
            case 74:
                return g.shop.aqSandR;
            case 71:
                return a.aqDecLeftR;
            case 72:
                return a.aqDecRightR;

        }
        return null;
    }

    // gets price of item
    public int getItemPrice(int category, int item) {
        // item indexes straight into the price table, so a value outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException. An unlisted code returns 0.
        switch (category) {
            case 10:
                return Prices.SHIRT[item];

            case 15:
                return Prices.BEARD[item];

            case 12:
                return Prices.GLASSES[item];

            case 11:
                return Prices.HAT[item];

            case 16:
                return Prices.PANTS[item];

            case 13:
                return Prices.PUPIL[item];

            case 14:
                return Prices.SKIN[item];

            case 22:
                return Prices.MAINROOM_CARPET[item];
            case 21:
                return Prices.MAINROOM_FLOOR[item];
            case 20:
                return Prices.MAINROOM_WALL[item];
            case 23:
                return Prices.MAINROOM_DEC_LEFT[item];
            case 24:
                return Prices.MAINROOM_DEC_RIGHT[item];

            case 62:
                return Prices.PLAYROOM_CARPET[item];
            case 61:
                return Prices.PLAYROOM_FLOOR[item];
            case 60:
                return Prices.PLAYROOM_WALL[item];
            case 63:
                return Prices.PLAYROOM_DEC_LEFT[item];
            case 64:
                return Prices.PLAYROOM_DEC_RIGHT[item];
            case 65:
                return Prices.PLAYROOM_BALL[item];

            case 45:
                return Prices.OUTDOOR_DEC_LEFT[item];
            case 40:
                return Prices.OUTDOOR_ROOF[item];
            case 43:
                return Prices.OUTDOOR_WALL[item];
            case 44:
                return Prices.OUTDOOR_DEC_RIGHT[item];
            case 46:
                return Prices.OUTDOOR_BALL[item];
            case 42:
                return Prices.OUTDOOR_DOOR[item];
            case 41:
                return Prices.OUTDOOR_WINDOW[item];


            case 30:
                return Prices.VEGETABLE[item];

            case 33:
                return Prices.DRINK[item];

            case 32:
                return Prices.JUNK[item];

            case 31:
                return Prices.CANDY[item];

            case 51:
                return Prices.FERTILIZER[item];

            case 52:
                return Prices.SPRAY[item];

            case 50:
                return Prices.SEEDS[item];

            case 70:
                return Prices.FISH[item];

            case 71:
                return Prices.AQ_DEC_LEFT[item];

            case 72:
                return Prices.AQ_DEC_RIGHT[item];

            case 74:
                return Prices.AQ_SAND[item];

        }
        return 0;
    }

    // checks if item is equipped
    public boolean checkIfEquipped(int category, int item) {
        // Only the item number is compared, not the color. Once an item is worn in one color, it
        // reports as equipped in every color. An empty slot holds -1, which matches no table
        // index.
        switch (category) {
            case 10:
                return g.chicken.shirt == item;
            case 11:
                return g.chicken.hat == item;
            case 16:
                return g.chicken.pants == item;
            case 12:
                return g.chicken.glasses == item;
            case 15:
                return g.chicken.beard == item;
            case 13:
                return g.chicken.pupils == item;
            case 14:
                return g.chicken.skin == item;
            case 20:
                return g.mainRoom.wall == item;

            case 21:
                return g.mainRoom.floor == item;

            case 22:
                return g.mainRoom.carpet == item;

            case 23:
                return g.mainRoom.decLeft == item;

            case 24:
                return g.mainRoom.decRight == item;

            case 60:
                return g.playroom.wall == item;
            case 61:
                return g.playroom.floor == item;
            case 62:
                return g.playroom.carpet == item;
            case 65:
                return g.playroom.ball == item;
            case 63:
                return g.playroom.decLeft == item;
            case 64:
                return g.playroom.decRight == item;

            case 43:
                return g.outdoor.wall == item;
            case 46:
                return g.outdoor.ball == item;
            case 40:
                return g.outdoor.roof == item;
            case 42:
                return g.outdoor.door == item;
            case 41:
                return g.outdoor.window == item;
            case 44:
                return g.outdoor.decRight == item;
            case 45:
                return g.outdoor.decLeft == item;
            case 74:
                return g.aquarium.sand == item;
            case 71:
                return g.aquarium.decLeft == item;
            case 72:
                return g.aquarium.decRight == item;

        }
        return false;
    }

    // items that have a color scheme
    public int[] getColoredItemsArray(int category) {
        // Null means the category has no colored variants. The main room wall (20) is listed but
        // returns null like any unlisted code.
        switch (category) {
            case 10:
                return Colored.SHIRT;
            case 15:
                return Colored.BEARD;
            case 12:
                return Colored.GLASSES;
            case 11:
                return Colored.HAT;
            case 16:
                return Colored.PANTS;

            case 20:
                return null; // not imp
            case 21:
                return Colored.MAINROOM_FLOOR;
            case 22:
                return Colored.MAINROOM_CARPET;

            case 60:
                return Colored.PLAYROOM_WALL;
            case 61:
                return Colored.PLAYROOM_FLOOR;
            case 62:
                return Colored.PLAYROOM_CARPET;
        }
        return null;
    }

    // gets color of item
    public int getItemColor(int category, int item) {
        // item is not used. The result is the color of whatever currently fills the slot. Wall 20
        // and uncolored categories give 0.
        switch (category) {
            case 10:
                return g.chicken.shirtColor;
            case 15:
                return g.chicken.beardColor;
            case 12:
                return g.chicken.glassesColor;
            case 11:
                return g.chicken.hatColor;
            case 16:
                return g.chicken.pantsColor;

            case 20:
                return 0; // not imp
            case 21:
                return g.mainRoom.floorColor;
            case 22:
                return g.mainRoom.carpetColor;

            case 60:
                return g.playroom.wallColor;
            case 61:
                return g.playroom.floorColor;
            case 62:
                return g.playroom.carpetColor;
        }
        return 0;
    }

    // sets preview clothes (for MOY shop)
    public void setMoyPreviewClothes(int category, int item, int clr) {
        // The chicken is set idle before every preview. Codes outside 10-16 do nothing more than
        // that.
        g.chicken.setIdle();
        switch (category) {
            case 10:
                g.chicken.equipShirt(item, clr);
                break;
            case 11:
                g.chicken.equipHat(item, clr);
                break;
            case 16:
                g.chicken.equipPants(item, clr);
                break;
            case 12:
                g.chicken.equipGlasses(item, clr);
                break;
            case 15:
                g.chicken.equipBeard(item, clr);
                break;
            case 13:
                g.chicken.equipPupils(item);
                break;
            case 14:
                g.chicken.equipSkin(item);
                break;
        }
    }

    // gets color scheme of the category
    public float[][] getColorScheme(int category) {
        // A category must be in Shop.COLORED_CATEGORIES before the palette groups are checked. A
        // code that is in a group but not in that list still gets null. The groups do not overlap,
        // so the check order only matters if a code is added to two groups.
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
        return null;
    }

    // adds items based  on their quantities
    public void addConsumableItem(int category, int quantity) {
        // Food goes to the main room keyed by its category code. Food codes match no case below,
        // so nothing is added twice. Garden slots 0, 1 and 2 are seeds, fertilizer and spray (50,
        // 51, 52) and must match getQuantity. Other codes are ignored.
        if(Tools.arrayContainsValue(FOOD_CATEGORIES, category))
            g.mainRoom.addFood(category, quantity);
        switch(category) {
            case 50:
                g.garden.addItem(0, quantity);
                break;
            case 51:
                g.garden.addItem(1, quantity);
                break;
            case 52:
                g.garden.addItem(2, quantity);
                break;

            case 70:
                g.aquarium.addFish(quantity);
                break;
        }
    }

    // gets quantity of item based on if item is a consumable or not
    public int getQuantity(int category, int item) {
        // Unlike addConsumableItem, this passes the item number as well as the category.
        if(Tools.arrayContainsValue(FOOD_CATEGORIES, category)) {
            return g.mainRoom.getFoodQuantity(category, item);
        }
        // Non-consumable categories always report 0.
        switch(category) {
            case 50:
                return g.garden.getItemQuantity(0, item);
            case 51:
                return g.garden.getItemQuantity(1, item);
            case 52:
                return g.garden.getItemQuantity(2, item);
            case 70:
                return g.aquarium.getItemQuantity(item);
        }
        return 0;
    }

    // gets level of item
    public int getLevelReq(int category, int item) {
        // item indexes the level table without a range check. Aquarium, food and garden codes are
        // not listed and return 0, as does any unknown code.
        switch(category) {
            case 13:
                return Level.PUPIL[item];
            case 14:
                return Level.SKIN[item];
            case 15:
                return Level.BEARD[item];
            case 12:
                return Level.GLASSES[item];
            case 11:
                return Level.HAT[item];
            case 10:
                return Level.SHIRT[item];
            case 16:
                return Level.PANTS[item];

            case 23:
                return Level.MAINROOM_DEC_LEFT[item];
            case 24:
                return Level.MAINROOM_DEC_RIGHT[item];
            case 22:
                return Level.MAINROOM_CARPET[item];
            case 20:
                return Level.MAINROOM_WALL[item];
            case 21:
                return Level.MAINROOM_FLOOR[item];

            case 65:
                return Level.PLAYROOM_BALL[item];
            case 63:
                return Level.PLAYROOM_DEC_LEFT[item];
            case 64:
                return Level.PLAYROOM_DEC_RIGHT[item];
            case 62:
                return Level.PLAYROOM_CARPET[item];
            case 61:
                return Level.PLAYROOM_FLOOR[item];
            case 60:
                return Level.PLAYROOM_WALL[item];

            case 42:
                return Level.OUTDOOR_DOOR[item];
            case 43:
                return Level.OUTDOOR_WALL[item];
            case 41:
                return Level.OUTDOOR_WINDOW[item];
            case 40:
                return Level.OUTDOOR_ROOF[item];
            case 45:
                return Level.OUTDOOR_DEC_LEFT[item];
            case 44:
                return Level.OUTDOOR_DEC_RIGHT[item];
            case 46:
                return Level.OUTDOOR_BALL[item];
        }
        return 0;
    }

    public Helper(Game g) {
        super(g);
    }
}
