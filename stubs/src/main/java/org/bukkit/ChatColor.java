// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
