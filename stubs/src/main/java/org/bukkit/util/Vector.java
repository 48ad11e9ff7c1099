// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.util;

public class Vector implements Cloneable {
    /**
     * These fields are public here; Bukkit's Vector keeps them protected behind getX, getY and
     * getZ.
     */
    public double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    public Vector subtract(Vector other) {
        return add(other.clone().multiply(-1));
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public Vector normalize() {
        return multiply(1 / length());
    }

    public double distance(Vector other) {
        return clone().subtract(other).length();
    }

    @Override
    public Vector clone() {
        return new Vector(x, y, z);
    }
}
