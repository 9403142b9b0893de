/*
 * Builds each web address once, when the class first loads, by appending a path to ApiClient's
 * base address. Changing api.base.url after that has no effect on these values. The base address
 * must end in a slash for these joins to form valid paths.
 */
package common;

import api.ApiClient;

/**
 * The web screens' addresses, on the same base address setting as the web API.
 */
public class Urls {
    public static final String primaryUrl = ApiClient.baseUrl() + "company";
    public static final String fallbackUrl = ApiClient.baseUrl() + "company/global";
    public static final String onlineEduUrl = ApiClient.baseUrl() + "online-edu";
    public static final String classTrialUrl = ApiClient.baseUrl() + "class-trial";
    public static final String aptitudeTestUrl = ApiClient.baseUrl() + "aptitude-test";
    public static final String educationCornerUrl = ApiClient.baseUrl() + "education-corner";
}
