/*
 * Parses four comma-separated lists from the reader into int arrays, one per material kind, using
 * a built-in list when a key is missing; each default has 21 numbers, and the grass4 default
 * matches the web one.
 */
package gameconfig;

import config.BaseConfig;
import config.ConfigReader;

public class MaterialConfig extends BaseConfig {
    public int[] grassMaterial;
    public int[] webMaterial;
    public int[] iceMaterial;
    public int[] grass4Material;

    @Override
    public void load(ConfigReader reader) {
        super.load(reader);

        // Each value goes straight to Integer.parseInt without trimming, so an override with
        // spaces or non-digits throws NumberFormatException out of load; the failing array is
        // already replaced and zero-filled from the bad entry on, and the arrays after it keep
        // their previous contents.
        String[] str = reader.getString("materialGrass", "30,1,0,15,1,1,5,16,30,1,1,10,31,45,1,1,13,46,60,1,1").split(",");
        if(str != null && str.length > 0) {
            grassMaterial = new int[str.length];
            for (int i = 0; i < grassMaterial.length; i++) {
                grassMaterial[i] = Integer.parseInt(str[i]);
            }
        }

        str = reader.getString("materialWeb", "30,7,0,15,1,1,9,16,30,1,1,4,31,45,1,1,13,46,60,1,1").split(",");
        if(str != null && str.length > 0) {
            webMaterial = new int[str.length];
            for (int i = 0; i < webMaterial.length; i++) {
                webMaterial[i] = Integer.parseInt(str[i]);
            }
        }

        str = reader.getString("materialIce", "30,4,0,15,1,1,8,16,30,1,1,11,31,45,1,1,15,46,60,1,1").split(",");
        if(str != null && str.length > 0) {
            iceMaterial = new int[str.length];
            for(int i=0;i<iceMaterial.length;i++) {
                iceMaterial[i] = Integer.parseInt(str[i]);
            }
        }
        str = reader.getString("materialGrass4", "30,7,0,15,1,1,9,16,30,1,1,4,31,45,1,1,13,46,60,1,1").split(",");
        if(str != null && str.length > 0) {
            grass4Material = new int[str.length];
            for (int i = 0; i < grass4Material.length; i++) {
                grass4Material[i] = Integer.parseInt(str[i]);
            }
        }
    }
}
