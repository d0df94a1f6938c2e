package talsavel.lyricalvideostatus.technology.tktest.Utilities;

import talsavel.lyricalvideostatus.technology.support.API;

/**
 * Request addresses of the category screens and the category picked last.
 */
public class Utils {
    public static String strCategory;
    public static String strCategotyUrl = API.URL_CATEGORY;
    /**
     * The category name is appended to this address.
     */
    public static String strStatusByCategoryUrl = "http://status-api.example/videostatus/api/api.php?req=statusbycategory&category=";
}
