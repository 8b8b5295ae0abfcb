package resource_ids;

public final class ResourceIdsB {
    /**
     * One static resource id; the private constructor blocks instances.
     */
    public static int resourceId = 2131296321;

    private ResourceIdsB () {
        // This class is Non Instantiable.
    }
}
