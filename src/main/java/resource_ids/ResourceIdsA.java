package resource_ids;

public final class ResourceIdsA {
    /**
     * One static resource id; the private constructor blocks instances.
     */
    public static int resourceId = 2131099737;

    private ResourceIdsA () {
        // This class is Non Instantiable.
    }
}
