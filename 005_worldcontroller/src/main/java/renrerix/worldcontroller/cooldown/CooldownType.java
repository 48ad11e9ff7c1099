/*
 * Values that a Cooldown stores and returns from getType to tell cooldowns apart.
 */
package renrerix.worldcontroller.cooldown;

public enum CooldownType {

    LIGHTNING,
    TSUNAMI,
    BOW,
    ENDERMAN_TP,
    HIT,
    WITCH,
    CREEPER_EXPLODE,
    GHAST_BALL,
    ENDER_DRAGON_BALL,
    BLAZE_BALL,
    DOLPHIN_LEAP;

}
