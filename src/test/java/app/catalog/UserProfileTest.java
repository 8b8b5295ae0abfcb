/*
 * Round-trips a UserProfile through libGDX Json and checks that the capacity and the avatar's skin
 * name and model come back as they were written.
 */
package app.catalog;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Json;

import org.junit.Test;

public class UserProfileTest {

    @Test
    public void characterReadBackKeepsItsPortrait() {
        UserProfile profile = new UserProfile(3, "Hero", "avatar/3", null, null, null, 100, 5, "hero-skin", "hero");
        Json json = new Json();

        UserProfile copy = json.fromJson(UserProfile.class, json.toJson(profile));

        assertEquals(100, copy.capacity.get());
        assertEquals("hero-skin", copy.avatar.skinName);
        assertEquals("hero", copy.avatar.model);
    }
}
