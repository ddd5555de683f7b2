package com.eldetor.enguradvacedictionary;

/**
 * One card of the home grid: its name, the feature it opens, its background colour as "#RRGGBB"
 * and its icon's drawable id.
 */
public class HomeFeatures {
    private final String name;
    private final String feature;
    private final String color;
    private final int imageSrc;

    public HomeFeatures(String name, String feature, String color, int imageSrc) {
        this.name = name;
        this.feature = feature;
        this.color = color;
        this.imageSrc = imageSrc;
    }

    public String getName() {
        return name;
    }

    public String getFeature() {
        return feature;
    }

    public String getColor() {
        return color;
    }

    public int getImageSrc() {
        return imageSrc;
    }
}
