package layaair.game.browser;

/** Stand-in for the LayaAir runtime's answer to a script's callWithBack: the value goes to the script. */
public class ExportJavaFunction {
    public static void CallBackToJS(Class<?> bridge, String method, Object value) {
        ConchJNI.RunJS("callback " + bridge.getName() + "." + method + " " + value);
    }
}
