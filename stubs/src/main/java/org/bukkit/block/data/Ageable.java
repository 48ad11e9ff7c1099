// Bukkit stand-in: a plain stand-in for the Minecraft server API, not the real one.
package org.bukkit.block.data;

import org.bukkit.Material;

public class Ageable extends BlockData {
    private int age;

    public Ageable(Material material) {
        super(material);
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
