package app.init;

/**
 * Статическая обёртка над Entity.join.
 */
public final class Strings
{
    /**
     * @param s1 Первая строка
     * @param s2 Вторая строка
     * @return Результат Entity.join для s1 и s2
     */
    public static String combine( String s1, String s2 )
    {
        // Delegates unchanged; null handling is whatever Entity.join does.
        return Entity.join( s1, s2 );
    }

    private Strings()
    {
    }
}
