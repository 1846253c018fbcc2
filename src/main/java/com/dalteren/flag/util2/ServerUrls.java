/*
 * Holds the server and suggestion endpoint strings as public static fields; because they are not
 * final, any code can reassign them at runtime.
 */
package com.dalteren.flag.util2;

public class ServerUrls {
    public static String REGISTER_URL = "https://flag-server.example/browser/register.php";
    public static String LOGIN_URL = "https://flag-server.example/browser/login.php";
    public static String EDIT_ACTIVITY_URL = "https://flag-server.example/browser/edit_activity.php";
    public static String REQUEST_PAYMENT_URL = "https://flag-server.example/browser/request_payment.php";
    /**
     * Ends with an open q parameter, so the search text is appended to this string.
     */
    public static String SUGGESTION_URL = "https://suggestqueries.google.com/complete/search?output=toolbar&hl=en&q=";
}
