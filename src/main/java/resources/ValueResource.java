package resources;

public final class ValueResource {
    /**
     * Notification text, string/app_name (pinned in res/values/public.xml).
     */
    public static int id = 0x7f0e0000;
}
