/*
 * Coin prices for every shop category, one public static final int array per category, grouped as
 * clothing, main room, food, outdoor, garden, play room and aquarium. A price is read as
 * TABLE[item], so an item number at or past a table's length throws
 * ArrayIndexOutOfBoundsException. Inserting a price mid-table shifts the number of every later
 * item, so new items go at the end. Each item number that Colored lists for a category is below
 * the length of the matching table here; for example, Colored.SHIRT's highest, 23, falls within 29
 * shirt prices.
 */
package com.fenlavex.chicken.utils.shop;

/**
 * Price in coins of each shop item, indexed by item number within its category like Level. An
 * array's length is the number of items the shop offers in that category, so tables that also
 * have a Level table are exactly as long as it.
 */
public class Prices {
    /**
     * 29 prices, items 0 to 28. Prices do not rise with item number, so a table's order says
     * nothing about cost.
     */
    public static final int[] SHIRT = new int[]{150, 330, 670, 920, 950, 1200, 790, 1570, 1970, 2310, 1060, 2140, 2480, 1080, 510, 1660, 500, 1280, 1380, 1570, 2720, 1850, 1500, 2140, 2470, 2720, 3060, 3150, 3340};
    public static final int[] HAT = new int[]{280, 450, 1470, 580, 890, 980, 1580, 770, 1000, 900, 1690, 2000, 1200, 1290, 1600, 1690, 1870, 780, 1430, 2170, 2260, 2430, 2520, 2700, 2870, 2960};
    public static final int[] GLASSES = new int[]{260, 420, 590, 1190, 830, 1300, 1210, 1630, 1710, 1360, 920, 1860, 1120, 940, 1490, 660, 2000, 2290, 2500};
    public static final int[] PUPIL = new int[]{100, 630, 770, 520, 850, 1000, 1140, 1270, 220, 360, 410, 940, 1080, 1330, 1460, 1210, 750, 880, 1630, 1970, 2120, 2350};
    /**
     * Five skins, priced from 400 up to 8050, well above any other clothing item.
     */
    public static final int[] SKIN = new int[]{400, 2030, 4070, 6020, 8050};
    public static final int[] BEARD = new int[]{240, 390, 670, 500, 1250, 720, 880, 1150, 1700, 1020, 1210, 1360, 1520};
    public static final int[] PANTS = new int[]{150, 330, 520, 620, 800, 900, 1090, 1270, 1370, 1560, 1660, 1840, 2030};

    /**
     * 22 wall prices; the cheapest, 50, is item 0.
     */
    public static final int[] MAINROOM_WALL = new int[]{50, 390, 550, 620, 1130, 720, 1000, 1390, 140, 1620, 850, 1240, 1520, 750, 900, 850, 530, 680, 1110, 1270, 1700, 1970};
    public static final int[] MAINROOM_FLOOR = new int[]{120, 390, 550, 740, 650, 840, 1840, 1150, 1220, 1620, 1450, 1720, 2000, 2190, 2460, 2650, 2930, 2120, 1830, 1270, 1580};
    public static final int[] MAINROOM_CARPET = new int[]{120, 390, 1270, 620, 890, 1080, 1480, 1750, 1940, 2220, 490};
    public static final int[] MAINROOM_DEC_LEFT = new int[]{240, 390, 1150, 1460, 890, 720, 1600, 1030, 620, 1260, 1450, 1720, 2000, 2190, 2460, 970, 1490, 1760};
    public static final int[] MAINROOM_DEC_RIGHT = new int[]{720, 510, 910, 1220, 650, 600, 1480, 1630, 1820, 1020, 1090, 1720, 2000, 2190, 2460, 2650, 1370, 1040, 2070, 1150, 1700, 1130, 1800};

    /**
     * Each food table rises strictly with item number, so item 0 is the cheapest; vegetables, for
     * example, run from 50 to 260 over 8 items.
     */
    public static final int[] VEGETABLE = new int[]{50, 70, 90, 120, 150, 180, 220, 260};
    public static final int[] CANDY = new int[]{60, 80, 100, 130, 160, 200};
    public static final int[] JUNK = new int[]{80, 100, 140, 180, 220, 260};
    public static final int[] DRINK = new int[]{40, 60, 80, 110, 140, 170};

    /**
     * Roof, window, door and wall each offer five items, all starting at 120.
     */
    public static final int[] OUTDOOR_ROOF = new int[]{120, 510, 790, 980, 1250};
    public static final int[] OUTDOOR_WINDOW = new int[]{120, 510, 790, 1220, 1490};
    public static final int[] OUTDOOR_DOOR = new int[]{120, 390, 550, 740, 1250};
    public static final int[] OUTDOOR_WALL = new int[]{120, 390, 670, 860, 1130};
    public static final int[] OUTDOOR_DEC_RIGHT = new int[]{120, 390, 550, 980, 1490, 1320, 1600, 910, 1220, 1740, 1930, 2200, 2480, 2550};
    public static final int[] OUTDOOR_DEC_LEFT = new int[]{120, 390, 550, 620, 890, 1200, 1120, 1390, 1580, 1740, 1810};
    public static final int[] OUTDOOR_BALL = new int[]{120, 390, 670, 860, 1130, 1200};

    /**
     * Seeds follow Garden's 8 flower types; fertilizer and spray follow their 3 textures.
     */
    public static final int[] SEEDS = new int[]{100, 150, 200, 300, 400, 500, 700, 900};
    /**
     * Three items each: fertilizer doubles at each step (150, 300, 600), and spray runs 100, 250,
     * 500.
     */
    public static final int[] FERTILIZER = new int[]{150, 300, 600};
    public static final int[] SPRAY = new int[]{100, 250, 500};

    public static final int[] PLAYROOM_WALL = new int[]{120, 1110, 550, 620, 1250, 1560};
    /**
     * Only three floors; Colored.PLAYROOM_FLOOR tints items 0 and 2 of them.
     */
    public static final int[] PLAYROOM_FLOOR = new int[]{120, 870, 670};
    public static final int[] PLAYROOM_CARPET = new int[]{120, 870, 1270, 620, 1490};
    public static final int[] PLAYROOM_DEC_LEFT = new int[]{120, 870, 1150, 620, 1370};
    public static final int[] PLAYROOM_DEC_RIGHT = new int[]{120, 1350, 790, 500, 410};
    public static final int[] PLAYROOM_BALL = new int[]{120, 510, 790, 980, 1250, 1320, 1600, 430, 620, 900};

    /**
     * One entry per Aquarium fish type (ORANGE to STRIPES); a bought index becomes the fish type.
     */
    public static final int[] FISH = new int[]{200, 300, 400, 500, 700, 900, 1200, 1500, 2000};
    /**
     * The two decoration tables hold six items each, and sand holds four.
     */
    public static final int[] AQ_DEC_LEFT = new int[]{100, 400, 700, 1000, 1400, 1800};
    public static final int[] AQ_DEC_RIGHT = new int[]{100, 450, 750, 1100, 1500, 1900};
    public static final int[] AQ_SAND = new int[]{100, 300, 600, 900};
}
