package com.fenlavex.chicken.misc;

/**
 * Texts shown outside the game's own art, chosen once at start from the phone's language code.
 * NOTIFICATION is indexed by stat (HUNGER, FUN, SLEEP) and follows the chicken's name.
 */
public class Language {
	public static String NAMING, EXIT;
	public static String[] NOTIFICATION;

	public static void setLanguage(String code) {
		// "es", "es_ES" and "es-ES" all pick Spanish; unknown codes (and null) fall back to English.
		String c = String.valueOf(code).toLowerCase();
		if (c.startsWith("es")) set("Ponle nombre a tu pollito", "¿Quieres salir?", "tiene hambre!", "está aburrido!", "tiene sueño!");
		else if (c.startsWith("de")) set("Gib deinem Küken einen Namen", "Willst du das Spiel verlassen?", "hat Hunger!", "langweilt sich!", "ist müde!");
		else if (c.startsWith("fr")) set("Nomme ton poussin", "Veux-tu quitter le jeu ?", "a faim !", "s'ennuie !", "a sommeil !");
		else if (c.startsWith("pt")) set("Dê um nome ao seu pintinho", "Deseja sair?", "está com fome!", "está entediado!", "está com sono!");
		else set("Name your chicken", "Do you want to exit?", "is hungry!", "is bored!", "is sleepy!");
	}

	private static void set(String naming, String exit, String hungry, String bored, String sleepy) {
		NAMING = naming;
		EXIT = exit;
		NOTIFICATION = new String[]{hungry, bored, sleepy};
	}
}
