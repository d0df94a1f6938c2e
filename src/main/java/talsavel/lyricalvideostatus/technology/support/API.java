/*
 * Shared string constants: three GET endpoints on one API script, each chosen by its req query
 * parameter, plus two broadcast key names and a shared-preferences file name.
 */
package talsavel.lyricalvideostatus.technology.support;

public class API {

    public static final String URL_CATEGORY = "http://status-api.example/videostatus/api/api.php?req=cactegory";
    public static final String POPULARSTATUS = "http://status-api.example/videostatus/api/api.php?req=popularstatus";
    public static final String SEARCHSTATUS = "http://status-api.example/videostatus/api/api.php?req=searchstatus";
    public static final String PUSH_NOTIFICATION = "pushNotification";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SHARED_PREF = "ah_firebase_videostatus";
}
