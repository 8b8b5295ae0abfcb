/*
 * When the static enabled flag is on, prints the object's text, or a null notice, after the given
 * color prefix and ends it with an ANSI reset code.
 */
package app.debug;

public class DebugLog {

    public static boolean enabled = true;

    //Printing the objects in Colors

    public static void log(Object object, String color) {
        if (enabled) {
            String printString = object == null ? "Object is null" : object.toString();
            System.out.println(color + printString + "\u001b[0m");
        }
    }

}
