/*
 * A mutable holder filled by setters. Until they run, name is null and image is 0, which is never
 * a valid resource id.
 */
package com.alvonix.momento.model;

/**
 * One report category: its title and its icon's drawable id. Built in code, not parsed.
 */
public class Kategori {

    private String name;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

}
