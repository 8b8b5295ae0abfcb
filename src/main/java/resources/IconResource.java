package resources;

public final class IconResource {
    /**
     * Notification small icon, drawable/ic_notification (pinned in res/values/public.xml).
     */
    public static int id = 0x7f070000;
}
