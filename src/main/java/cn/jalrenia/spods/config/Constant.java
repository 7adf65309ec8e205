package cn.jalrenia.spods.config;

public class Constant {
    public static final boolean DEBUG = false;
    /**
     * Can be overridden with the api.server system property, which is read once at class load, so
     * later changes have no effect.
     */
    public static final String API_SERVER = System.getProperty("api.server", "http://api.app.example/api/");


    public static final String USER_PROTOCOL = "http://www.app.example/userProtocol";

    public static final int DEFAULT_PRICE = 399;  //用户首次就可预定的价格


    //If the user has no prescribed price, return to the back end value. Just return the default parameter
    public static final int NOT_PRICE = 0;
}
