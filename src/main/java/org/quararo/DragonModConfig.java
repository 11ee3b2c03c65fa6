/*
 * Holds two boolean switches, the dragon cinematic and the C418 pack, both true by default, which
 * AutoConfig stores under the name eddse-mod; logConfigState prints both to stdout.
 */
package org.quararo;

import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;

@Config(name = "eddse-mod")
public class DragonModConfig implements ConfigData {
    @ConfigEntry.Gui.Tooltip
    public boolean enableDragonCinematic = true;

    @ConfigEntry.Gui.Tooltip(count = 2)
    public boolean enableC418Pack = true;

    public void logConfigState() {
        System.out.println("[EDDSE Config] Dragon Cinematic: " + enableDragonCinematic + 
                         ", C418 Pack: " + enableC418Pack);
    }
}
